/*
 * Holds an ID as a prefix and a suffix and classifies it by the numeric band its prefix falls in.
 * Some bands stand alone, some need a suffix accepted by isValidChecksum, some are invalid, and
 * everything from 4000000000 up is a company ID. parse turns a digit string into the pair: its
 * leading digit decides whether the whole run is a prefix or splits into a fixed-width prefix and
 * a suffix. The string constructors and parseParts all funnel into parse, toString formats
 * according to getKind, and read and write move prefix then suffix through WireBuffer.
 */
package app.codec;

/**
 * An ID number made of a prefix and a suffix. Supports parsing, formatting, and validation of the ranges.
 */
public class IdNumber implements Persistable {

    /**
     * An invalid ID constant <code>KIND_INVALID=0</code>
     */
    public static final int KIND_INVALID = 0;

    /**
     * A standard ID constant <code>KIND_STANDARD=1</code>
     */
    public static final int KIND_STANDARD = 1;

    /**
     * A checked code, ie a prefix with a suffix <code>KIND_CHECKED=2</code>
     */
    public static final int KIND_CHECKED = 2;

    /**
     * A company ID <code>KIND_COMPANY=3</code>
     */
    public static final int KIND_COMPANY = 3;

    /**
     * String returned for invalid IDs
     */
    public static final String INVALID_TEXT = "Invalid ID";

    /**
     * The trailing part of the ID
     */
    private long suffix = 0L;

    /**
     * The leading part of the ID
     */
    private long prefix = 0L;

    /**
     * Default constructor
     */
    public IdNumber() {
        this(0L, 0L);
    }

    /**
     * Constructor using member values.
     * 
     * @param id the ID value to create from
     */
    public IdNumber(IdNumber id) {
        // Copies both parts, so later setter calls on either ID leave the other unchanged.
        this(id.prefix, id.suffix);
    }

    /**
     * Constructor using member values.
     * 
     * @param prefix value
     * @param suffix value
     */
    public IdNumber(long prefix, long suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    /**
     * Constructor using member values.
     * 
     * @param prefix value
     * @param suffix value
     */
    public IdNumber(UnsignedIntValue prefix, UnsignedIntValue suffix) {
        // The unsigned wrappers are widened with asLong, so a stored pattern of -1 becomes
        // 4294967295 rather than a negative long.
        this(prefix.asLong(), suffix.asLong());
    }

    /**
     * Common constructor
     * 
     * @param prefix value
     * @param suffix value
     */
    public IdNumber(String prefix, String suffix) {
        // Both parts start at zero and parse clears them on failure, so unparseable text leaves an
        // all-zero ID. The kind that parse returns is dropped here.
        this();
        parseParts(prefix, suffix);
    }

    /**
     * Alternate constructor
     * 
     * @param value a id number
     */
    public IdNumber(String value) {
        this();
        parse(value);
    }

    /**
     * Tests whether the text is a number that is a valid prefix.
     * 
     * @param text to be tested
     * @return <code>false</code> if malformed
     */
    public static boolean isValidString(String text) {
        boolean result = true;
        try {
            // Passes only text that parses as a long and lies in one of the bands that expect a
            // suffix. For example, "95000" is true and "12345" is false, while "abc" or null lands
            // in the catch and gives false.
            result = isValidPrefix(Long.parseLong(text));
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    /**
     * Tests a prefix/suffix ID pair for validity.
     * 
     * @param prefixText to be tested
     * @param suffixText to be tested
     * @return <code>true</code> for a valid pair
     */
    public static boolean isValidPair(String prefixText, String suffixText) {
        boolean result = true;
        try {
            // Only the suffix is judged against the prefix, through isValidChecksum; the prefix's
            // own band is not tested here. Either text failing to parse gives false.
            result = isValidChecksum(Long.parseLong(prefixText), Long.parseLong(suffixText));
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }

    /**
     * Test for a placeholder.
     * 
     * A placeholder is either an all-zero ID or an ID without suffix whose prefix lies from 4000000000 up to, but not
     * including, 4100000000.
     * 
     * @param id to be tested
     * @return <code>true</code> for a placeholder
     */
    public static boolean isPlaceholder(IdNumber id) {
        boolean result = true;
        if (id.getPrefix() == 0L && id.getSuffix() == 0L) {
            result = true;
        } else if (id.getSuffix() == 0L && id.getPrefix() >= 4000000000L && id.getPrefix() < 4100000000L) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    // ============================================================

    /**
     * Gets just the prefix of the ID.
     * 
     * @return prefix
     */
    public long getPrefix() {
        return prefix;
    }

    /**
     * Setter method for prefix.
     * 
     * @param prefix value
     */
    public void setPrefix(long prefix) {
        this.prefix = prefix;
    }

    /**
     * Setter method for prefix converted from UnsignedIntValue.
     * 
     * @param prefix value
     */
    public void setPrefix(UnsignedIntValue prefix) {
        this.prefix = prefix.asLong();
    }

    /**
     * Gets just the suffix of the ID.
     * 
     * @return suffix
     */
    public long getSuffix() {
        return suffix;
    }

    /**
     * Setter method for suffix.
     * 
     * @param suffix value
     */
    public void setSuffix(long suffix) {
        this.suffix = suffix;
    }

    /**
     * Setter for suffix converted from UnsignedIntValue.
     * 
     * @param suffix value
     */
    public void setSuffix(UnsignedIntValue suffix) {
        this.suffix = suffix.asLong();
    }

    /**
     * Determines the kind of this ID from the range its prefix lies in.
     * 
     * @return one of the <code>KIND_*</code> constants
     */
    public int getKind() {
        // The bands are tested from smallest upward, so each branch implies the value is at least
        // the previous bound. Prefixes 90000-99999, 800000-899999, 7000000-7999999,
        // 60000000-69999999 and 500000000-599999999 depend on isValidChecksum. Values below 10000
        // and the gaps just above each of those bands are invalid, and the rest below 4000000000
        // is standard. For example, prefix 95000 with suffix 12 gives KIND_CHECKED, and with
        // suffix 5 gives KIND_INVALID.
        long value = prefix;
        int code = KIND_STANDARD;

        if (value < 10000L) {
            code = KIND_INVALID;
        } else
        if (value < 90000L) {
            code = KIND_STANDARD;
        } else
        if (value < 100000L) {
            code = isValidChecksum(value, suffix) ? KIND_CHECKED : KIND_INVALID;
        } else
        if (value < 800000L) {
            code = KIND_STANDARD;
        } else
        if (value < 900000L) {
            code = isValidChecksum(value, suffix) ? KIND_CHECKED : KIND_INVALID;
        } else
        if (value < 1000000L) {
            code = KIND_INVALID;
        } else
        if (value < 7000000L) {
            code = KIND_STANDARD;
        } else
        if (value < 8000000L) {
            code = isValidChecksum(value, suffix) ? KIND_CHECKED : KIND_INVALID;
        } else
        if (value < 10000000L) {
            code = KIND_INVALID;
        } else
        if (value < 60000000L) {
            code = KIND_STANDARD;
        } else
        if (value < 70000000L) {
            code = isValidChecksum(value, suffix) ? KIND_CHECKED : KIND_INVALID;
        } else
        if (value < 100000000L) {
            code = KIND_INVALID;
        } else
        if (value < 500000000L) {
            code = KIND_STANDARD;
        } else
        if (value < 600000000L) {
            code = isValidChecksum(value, suffix) ? KIND_CHECKED : KIND_INVALID;
        } else
        if (value < 1000000000L) {
            code = KIND_INVALID;
        } else
        if (value < 4000000000L) {
            code = KIND_STANDARD;
        } else
        {
            // Any prefix of 4000000000 or more is a company ID whatever the suffix.
            code = KIND_COMPANY;
        }

        return code;
    }

    /**
     * The next valid prefix value for an ID.
     * 
     * The gaps between the prefix ranges are skipped over; past the last range it starts again at 10.
     * 
     * @param prefix current value
     * @return the next value
     */
    public static long nextValidPrefix(long prefix) {
        // Inside a band the prefix just steps by one, and a band's last value jumps to the start
        // of the next band. For example, 9998 gives 9999, 9999 gives 900000, and 999999 gives
        // 8000000. Negative values, values below 10, 699999999 and anything larger all give 10.
        long result = 10;
        if (prefix < 10L) {
            result = 10;
        } else if (prefix < 9999L) {
            result = prefix + 1L;
        } else if (prefix < 900000L) {
            result = 900000;
        } else if (prefix < 999999L) {
            result = prefix + 1L;
        } else if (prefix < 8000000L) {
            result = 8000000;
        } else if (prefix < 8999999L) {
            result = prefix + 1L;
        } else if (prefix < 70000000L) {
            result = 70000000;
        } else if (prefix < 79999999L) {
            result = prefix + 1L;
        } else if (prefix < 600000000L) {
            result = 600000000L;
        } else if (prefix < 699999999L) {
            result = prefix + 1L;
        } else {
            result = 10;
        }

        return result;
    }

    /**
     * Tests whether a prefix lies in one of the ranges that are combined with a suffix.
     * 
     * @param value the <code>prefix</code> part
     * @return <code>true</code> if the prefix lies in such a range
     */
    public static boolean isValidPrefix(long value) {
        // True for exactly the five bands that getKind sends through isValidChecksum, so the two
        // agree on which prefixes need a suffix. For example, 899999 is true and 900000 is false.
        boolean result = true;
        if (value < 90000L) {
            result = false;
        } else
        if (value < 100000L) {
            result = true;
        } else
        if (value < 800000L) {
            result = false;
        } else
        if (value < 900000L) {
            result = true;
        } else
        if (value < 7000000L) {
            result = false;
        } else
        if (value < 8000000L) {
            result = true;
        } else
        if (value < 60000000L) {
            result = false;
        } else
        if (value < 70000000L) {
            result = true;
        } else
        if (value < 500000000L) {
            result = false;
        } else
        if (value < 600000000L) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Tests whether a suffix lies in a range that is allowed for the given prefix.
     * 
     * A few special prefixes accept any suffix of at least 10.
     * 
     * @param prefix the prefix to be checked
     * @param suffix the suffix to be checked
     * @return <code>true</code> or <code>false</code>
     */
    public static boolean isValidChecksum(long prefix, long suffix) {
        boolean result = true;

        // These four prefixes bypass the banded test, so for them a suffix such as 50000 is
        // accepted even though the bands below would reject it.
        if (prefix == 90755 || prefix == 92000 || prefix == 92001 || prefix == 92002) {
            result = suffix >= 10 ? true : false;
        } else if (suffix < 10) {
            result = false;
        } else if (suffix < 10000) {
            result = true;
        } else if (suffix < 900000) {
            result = false;
        } else if (suffix < 1000000) {
            result = true;
        } else if (suffix < 8000000) {
            result = false;
        } else if (suffix < 9000000) {
            result = true;
        } else if (suffix < 70000000) {
            result = false;
        } else if (suffix < 80000000) {
            result = true;
        } else if (suffix < 600000000) {
            result = false;
        } else if (suffix < 700000000) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Formats the ID: the prefix followed by the suffix for a checked ID, the prefix alone for a standard or company
     * ID, and <code>INVALID_TEXT</code> otherwise.
     * 
     * @return the ID text
     */
    @Override
    public String toString() {
        String result = INVALID_TEXT;
        int kind = getKind();
        if (kind == KIND_CHECKED) {
            // The two parts are joined with no separator, so prefix 95000 and suffix 12 print as
            // 9500012.
            result = Long.toString(prefix) + Long.toString(suffix);
        } else if (kind == KIND_STANDARD || kind == KIND_COMPANY) {
            result = Long.toString(prefix);
        }

        return result;
    }

    /**
     * Compares two IDs to see if they match.
     * 
     * @param o the object to be compared
     * @return <code>true</code> if they match IDs
     */
    @Override
    public boolean equals(Object o) {
        // Both parts must match exactly and the kind is not compared, so two invalid IDs with
        // different parts are unequal.
        return (o instanceof IdNumber) ? ((IdNumber) o).suffix == suffix && ((IdNumber) o).prefix == prefix : false;
    }

    /**
     * Useful in hash tables when this object is used as a key.
     * 
     * @return Result
     */
    @Override
    public int hashCode() {
        // XOR of the two parts truncated to 32 bits. Equal IDs always hash alike, and an ID whose
        // prefix and suffix are swapped gets the same hash.
        return (int) (suffix ^ prefix);
    }

    /**
     * Break up the incoming text into an ID.
     * 
     * Leading whitespace and zeros are skipped, fewer than 18 digits are accepted and only whitespace may follow them.
     * A NUL character ends the text. On failure both parts are cleared.
     * 
     * @param text to be parsed
     * @return the ID kind
     */
    public int parse(String text) {
        // Collected digits
        char[] buf = new char[19];
        // The check on count rejects the text once an 18th digit is stored, so 19 slots always
        // suffice and the unused tail stays NUL.
        for (int index = 0; index < 19; index++) {
            buf[index] = '\0';
        }

        // point is the read position shared by the skip, collect and trailing-whitespace stages
        // below, and count is the number of significant digits gathered.
        int len = text.length();
        int point = 0;
        int count;

        // The outer loop only drives the skip stage: continue re-tests the next character, and
        // every other path leaves through break or return. Empty text or text of only skipped
        // characters reaches the digit stage with point at the end and collects nothing.
        label: while (true) {
            // Skip leading whitespace and zeros up to the first significant digit
            if (point < len) {
                char dch = text.charAt(point);
                if (dch < '1' || dch > '9') {
                    // A NUL before any significant digit ends the scan with a count of 0, which
                    // the length check below then rejects.
                    if (dch == '\0') {
                        // Empty data cannot yield an ID
                        count = 0;
                        break label;
                    }
                    // Tab through carriage return, spaces and zeros are all skipped, even when
                    // mixed, so " 0 095000" starts collecting at the 9. Any other character
                    // rejects the text.
                    if (dch >= '\t' && dch <= '\r' || dch == ' ' || dch == '0') {
                        point++;
                        continue;
                    }
                    suffix = 0L;
                    prefix = 0L;
                    return KIND_INVALID;
                }
            }

            // Collect the digits
            count = 0;
            // Collects the run of digits, including zeros after the first significant one. The
            // first non-digit, a NUL or the end of the text moves on to the trailing check.
            label1: while (true) {
                if (point < len) {
                    char dch = text.charAt(point);
                    if (dch == '\0') {
                        // End of string/digits
                        break label1;
                    }
                    if (dch >= '0' && dch <= '9') {
                        buf[count++] = dch;
                        point++;
                        // An 18th digit rejects the text, so at most 17 digits are ever parsed,
                        // which always fits in a long.
                        if (count >= 18) {
                            // Too many digits
                            suffix = 0L;
                            prefix = 0L;
                            return KIND_INVALID;
                        }
                        continue;
                    }
                }

                // Only whitespace may follow the digits
                for (; point < len; point++) {
                    char dch = text.charAt(point);
                    if (dch == '\0') {
                        break;
                    }
                    // Any non-whitespace after the digits, such as a letter or a dash, rejects the
                    // whole text rather than being ignored. A NUL stops this check early and is
                    // accepted.
                    if ((dch < '\t' || dch > '\r') && dch != ' ') {
                        suffix = 0L;
                        prefix = 0L;
                        return KIND_INVALID;
                    }
                }
                break;
            }
            break;
        }

        // Too few digits?
        if (count <= 4) {
            // Four or fewer significant digits, such as "00123" or "9999", cannot form an ID.
            suffix = 0L;
            prefix = 0L;
            return KIND_INVALID;
        }

        // The first digit selects how the digits are split
        switch (buf[0]) {
        // A leading 1 to 4 makes the whole run a prefix, accepted up to 4294967295. For example,
        // "4000000001" gives a company prefix and "4294967296" is rejected.
        case '1':
        case '2':
        case '3':
        case '4':
            {
                // Prefix only, within the unsigned 32-bit range
                long value = Long.parseLong(new String(buf, 0, count));
                if (value < 10000L) {
                    suffix = 0L;
                    prefix = 0L;
                    return KIND_INVALID;
                }
                if (value > 4294967295L) {
                    suffix = 0L;
                    prefix = 0L;
                    return KIND_INVALID;
                }
                prefix = value;
                suffix = 0L;
                // Every run of five or more digits starting with 1 to 4 lies in one of getKind's
                // standard bands or in the company band, so only the company bound needs testing.
                return value >= 4000000000L ? KIND_COMPANY : KIND_STANDARD;
            }
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
            // A leading digit d from 5 to 9 fixes the prefix width at 14 - d: 9 gives 5 digits, 8
            // gives 6, down to 5 giving 9. A run shorter than that width is a bare prefix; for
            // example, "80000" becomes prefix 80000.
            if (count < 14 - (buf[0] - '0')) {
                // Prefix only
                prefix = Long.parseLong(new String(buf, 0, count));
                suffix = 0L;
                return KIND_STANDARD;
            }
            // A split needs at least two and at most nine digits beyond the prefix width, so the
            // suffix has 2 to 9 digits. A run exactly one digit longer than the width, such as six
            // digits after a leading 9, falls through and is rejected.
            if (count >= 16 - (buf[0] - '0') && count <= 23 - (buf[0] - '0')) {
                // Prefix of a width given by the first digit, the rest is the suffix
                int width = 14 - (buf[0] - '0');
                // For example, "9500012" with width 5 gives prefix 95000 and suffix 12, which
                // isValidChecksum accepts, so the result is KIND_CHECKED.
                prefix = Long.parseLong(new String(buf, 0, width));
                suffix = Long.parseLong(new String(buf, width, count - width));
                // The leading digit and width always place the prefix in one of the bands
                // isValidPrefix accepts (8 with six digits gives 800000-899999), so only the
                // suffix needs testing.
                if (!isValidChecksum(prefix, suffix)) {
                    suffix = 0L;
                    prefix = 0L;
                    return KIND_INVALID;
                }
                return KIND_CHECKED;
            }
            suffix = 0L;
            prefix = 0L;
            return KIND_INVALID;
        default:
            suffix = 0L;
            prefix = 0L;
            return KIND_INVALID;
        }
    }

    /**
     * Parses the prefix and suffix texts joined together.
     * 
     * @param prefix value
     * @param suffix value
     */
    public void parseParts(String prefix, String suffix) {
        // The parts are concatenated before parsing, so the split comes from the leading digit,
        // not from where the caller divided the text. For example, "95" plus "00012" parses the
        // same as "9500012".
        parse(prefix + suffix);
    }

    /**
     * Converts from the distributed wire format byte sequence. This method lets <code>instance.read(buf)</code> act
     * like a constructor such as <code>new IdNumber(buf)</code> would.
     * 
     * @param buffer
     */
    @Override
    public void read(WireBuffer buffer) {
        // Prefix is read before suffix, matching the order write uses.
        prefix = buffer.readVarint64();
        suffix = buffer.readVarint64();
    }

    /**
     * Converts to the distributed wire format byte sequence.
     * 
     * @param buffer
     */
    @Override
    public void write(WireBuffer buffer) {
        buffer.writeLength(prefix);
        buffer.writeLength(suffix);
    }

}

// end
