/*
 * Feeds whole frames straight into TemperatureParser.dispatch and checks what reaches a Recorder
 * registered on the ZenridexBleManager singleton. One test decodes a card frame and a QR frame
 * that carry the same packed time. The other sends three frames that don't fit and expects no
 * event at all.
 */
package com.zenridex.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TemperatureParserTest {
    // 2023-05-17 08:09:07 packed as the device sends it: year-2000, month, day, hour, minute, second
    private static final int TIME = (23 << 26) | (5 << 22) | (17 << 17) | (8 << 12) | (9 << 6) | 7;
    /**
     * TIME is split into four bytes, most significant first, the order in which they sit in the
     * frames below.
     */
    private static final byte T0 = (byte) (TIME >>> 24), T1 = (byte) (TIME >>> 16), T2 = (byte) (TIME >>> 8), T3 = (byte) TIME;

    private final Recorder recorder = new Recorder();
    private TemperatureParser parser;

    @Before
    public void listen() {
        ZenridexBleManager.getInstance(RuntimeEnvironment.getApplication()).registerListener(recorder);
        parser = new TemperatureParser(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cardAndQrFramesCarryTheirIdTemperatureAndTime() {
        parser.dispatch((byte) 0x01, new byte[]{(byte) 0xFE, (byte) 0xFD, 0x11, 0x01, 0x00,
                0x78, 0x56, 0x34, 0x12, 0x01, 0x6D, T0, T1, T2, T3, 0x0D, 0x0A}, null);
        parser.dispatch((byte) 0x02, new byte[]{(byte) 0xFE, (byte) 0xFD, 0x12, 0x02, 0x00,
                0x03, 'A', 'B', 'C', 0x01, 0x70, T0, T1, T2, T3, 0x0D, 0x0A}, null);
        // The card bytes 78 56 34 12 come out reversed as 12345678, and the QR length byte 3 takes
        // 'A', 'B', 'C'. The temperatures 0x016D (365) and 0x0170 (368) are reported as 36.5 and
        // 36.8.
        assertEquals(Arrays.asList("card 12345678 36.5 2023-05-17 08:09:07",
                "qr ABC 36.8 2023-05-17 08:09:07"), recorder.events);
    }

    @Test
    public void framesThatDoNotFitAreDropped() {
        // temperature frame without its 0x1a marker
        parser.dispatch((byte) 0x00, new byte[]{(byte) 0xFE, (byte) 0xFD, 0x1B, 0x00, 0x00, 0x01, 0x6D, 0x0D, 0x0A}, null);
        // QR frame whose length byte runs past the end
        parser.dispatch((byte) 0x02, new byte[]{(byte) 0xFE, (byte) 0xFD, 0x12, 0x02, 0x00,
                0x09, 'A', 'B', 'C', 0x01, 0x70, T0, T1, T2, T3, 0x0D, 0x0A}, null);
        // unknown command
        parser.dispatch((byte) 0x05, new byte[]{(byte) 0xFE, (byte) 0xFD, 0x1A, 0x05, 0x00, 0x01, 0x6D, 0x0D, 0x0A}, null);
        // All three frames are dropped without a report: the list stays empty, holding no partial
        // or zero reading.
        assertEquals(Collections.emptyList(), recorder.events);
    }
}
