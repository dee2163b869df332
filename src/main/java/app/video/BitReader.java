/*
 * Reads big-endian bit fields of 1 to 32 bits from a byte array, most significant bit first. It
 * keeps one byte loaded at a time and refills from the array when a request crosses a byte
 * boundary. A request over 32 bits, or one that exceeds the remaining data, returns 0, the same
 * value a real zero field gives.
 */
package app.video;

public class BitReader {

	private int byteIndex = 0;

	/**
	 * Bits still in the array beyond currentByte. The constructor already loads data[0], hence
	 * (len - 1) * 8, and len must be at least 1.
	 */
	private int bitsRemaining;

	/**
	 * Count of unread bits left in currentByte, taken from its most significant unread bit
	 * downward.
	 */
	private int bitsInCurrent;

	private byte currentByte = 0;

	private byte[] data;

	public BitReader(byte[] da, int len) {
		this.data = da;
		bitsRemaining = (len - 1) * 8;

		bitsInCurrent = 8;
		byteIndex = 1;
		currentByte = data[0];
	}

	public int readBits(int numBits) {
		if (numBits > 32)
			return 0;
		if (numBits == 0)
			return 0;

		int temp = 0;
		int result = 0;

		// The request fits in the loaded byte, so the wanted bits are shifted to the bottom and
		// the final mask drops the bits already read above them. Example: byte 0xAB, readBits(4)
		// leaves 4 bits and returns 0xA.
		if (bitsInCurrent >= numBits) {
			bitsInCurrent = bitsInCurrent - numBits;
			result = currentByte >> bitsInCurrent;
		}

		// else pack together byte (or other) boundaries
		else
		{
			// temp counts the bits still owed after using what is left of currentByte. Example:
			// with 4 bits left, readBits(12) puts them at bits 11..8, case 1 adds the next whole
			// byte at bits 7..0, and temp ends at 0.
			temp = numBits - bitsInCurrent;
			if (temp == 32)
			{
				result = 0;
				for (int i = 0; i < 4; i++)
				{
					temp -= 8;
					if (bitsRemaining < 8)
					{
						return 0;
					}
					bitsRemaining -= 8;
					result = result | ((data[byteIndex++] & 0xFF) << temp);
				}
			} // 32 bit unsigned
			else
				result = currentByte << temp;

			// temp is the number of bits left to set
			switch (temp / 8)
			{
			case 3:
				for (int i = 0; i < 3; i++)
				{
					temp -= 8;
					if (bitsRemaining < 8)
					{
						return 0;
					}
					bitsRemaining -= 8;
					result = result | ((data[byteIndex++] & 0xFF) << temp);
				}
				break;
			case 2:
				for (int i = 0; i < 2; i++)
				{
					temp -= 8;
					if (bitsRemaining < 8)
					{
						return 0;
					}
					bitsRemaining -= 8;
					result = result | ((data[byteIndex++] & 0xFF) << temp);
				}
				break;
			case 1:
				temp -= 8;
				if (bitsRemaining < 8)
				{
					return 0;
				}
				result = result | ((data[byteIndex++] & 0xFF) << temp);

				bitsRemaining -= 8;
				break;
			}

			// fraction of 8 remains
			if (bitsRemaining < temp)
			{
				return 0;
			}

			if (bitsRemaining > 0)
				currentByte = data[byteIndex++];

			bitsInCurrent = min(8, bitsRemaining);
			bitsInCurrent = bitsInCurrent - temp;
			bitsRemaining = bitsRemaining - min(8, bitsRemaining);

			result = result | ((currentByte >> bitsInCurrent) & mask[temp]);
		}

		result = result & mask[numBits];

		return result;
	}

	private int min(int a, int b)
	{
		return a > b ? b : a;
	}

	/**
	 * mask[n] keeps the low n bits, for n from 0 to 32.
	 */
	private static final int[] mask =
		{
				0, 0x00000001, 0x00000003, 0x00000007, 0x0000000F,
				0x0000001F, 0x0000003F, 0x0000007F, 0x000000FF,
				0x000001FF, 0x000003FF, 0x000007FF, 0x00000FFF,
				0x00001FFF, 0x00003FFF, 0x00007FFF, 0x0000FFFF,
				0x0001FFFF, 0x0003FFFF, 0x0007FFFF, 0x000FFFFF,
				0x001FFFFF, 0x003FFFFF, 0x007FFFFF, 0x00FFFFFF,
				0x01FFFFFF, 0x03FFFFFF, 0x07FFFFFF, 0x0FFFFFFF,
				0x1FFFFFFF, 0x3FFFFFFF, 0x7FFFFFFF, 0xFFFFFFFF
		};
}
