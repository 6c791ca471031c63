/*
 * Static Base64 encoding with the standard alphabet. encode packs each 3 input bytes into 4
 * characters, adds a newline after every 72 input bytes and pads the tail with '='. decode
 * reverses this into an array sized from the input length and the padding.
 */
package com.allaza.AGEphone.Activity.Data.Provisioning;

/**
 * Base64 encoder and decoder.
 */
public class Base64
{

	static String charSet;
	static byte []encodeData;
	static
	{
		// decode looks characters up in this string, while encode indexes the byte copy built
		// below.
		charSet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		encodeData = new byte[64];
		for (int nIndex = 0; nIndex < 64; nIndex++)
			encodeData[nIndex] = (byte) charSet.charAt(nIndex);
	}
	
	private Base64()
	{}
	
	public static String encode(String strData)
	{
		return encode(strData.getBytes());
	}
	
	public static String encode(byte []data)
	{
		return encode(data, 0, data.length);
	}
	
	public static String encode(byte []data, int off, int len)
	{
		// Four output characters per started 3-byte group plus one byte per inserted newline; 5
		// input bytes give 8.
		byte []encodeBuffer = new byte[(len + 2) / 3 * 4 + len / 72];
		// Position of the current byte inside its 3-byte group, 1 to 3, reset to 0 after the
		// third.
		int sixBitnumber_in_word = 0;
		int backupByte = 0;
		int dst = 0;
		int del = 0;
		int nMax = off + len;
		for (int nIndex = off; nIndex < nMax; nIndex++)
		{
			// Bytes are signed; the masks below drop the sign-extended bits.
			int nextVal = data[nIndex];
			sixBitnumber_in_word++;
			switch (sixBitnumber_in_word)
			{
				default:
				// Example "Man" (77, 97, 110): 77>>2 = 19 gives 'T'; then (77<<4 & 0x30) | 97>>4 =
				// 22 gives 'W'; then (97<<2 & 0x3c) | 110>>6 = 5 gives 'F', and 110 & 0x3f = 46
				// gives 'u', so the output is "TWFu".
				case 1: encodeBuffer[dst++] = encodeData[nextVal >> 2 & 0x3f]; break;
				case 2: encodeBuffer[dst++] = encodeData[backupByte << 4 & 0x30 | nextVal >> 4 & 0xf]; break;
				case 3: encodeBuffer[dst++] = encodeData[backupByte << 2 & 0x3c | nextVal >> 6 & 0x3]; encodeBuffer[dst++] = encodeData[nextVal & 0x3f]; sixBitnumber_in_word = 0; break;
			}
			// The next case needs this byte's low bits.
			backupByte = nextVal;
			del++;
			// line break after every 72 input bytes
			if (del >= 72)
			{
				encodeBuffer[dst++] = '\n';
				del = 0;
			}
		}

		// padding with '='
		switch (sixBitnumber_in_word)
		{
			default:
			case 0:
				break;

			// One leftover byte gives two characters and two '=' characters.
			case 1:
				encodeBuffer[dst++] = encodeData[backupByte << 4 & 0x30];
				encodeBuffer[dst++] = (byte) 61;
				encodeBuffer[dst++] = (byte) 61;
				break;

			// Two leftover bytes give three characters and one '='.
			case 2:
				encodeBuffer[dst++] = encodeData[backupByte << 2 & 0x3c];
				encodeBuffer[dst++] = (byte) 61;
				break;
		}
		return new String(encodeBuffer);
	}
	
	public static byte[] decode(String strSource)
	{
		int extra = 0;
		if (strSource.endsWith("="))
			extra++;
		if (strSource.endsWith("=="))
			extra++;
		// "TWFu" gives 3 bytes; "TQ==" gives 4/4*3 - 2 = 1 byte.
		int decodedLength = (strSource.length() + 3) / 4 * 3 - extra;
		byte[] returnArray = new byte[decodedLength];
		int sidx = 0;
		int didx = 0;
		try
		{
			for (; sidx < strSource.length(); sidx++)
			{
				// Any character outside the alphabet, '=' and line breaks included, ends decoding
				// and returns the array as filled so far.
				int ix = charSet.indexOf(strSource.charAt(sidx));
				if (ix == -1)
					return returnArray;
				// The position within each 4-character group decides how the 6 bits split between
				// the current byte and the next.
				switch (sidx % 4)
				{
				case 0:
					returnArray[didx] = (byte) (ix << 2);
					break;

				case 1:
					returnArray[didx++] |= (byte) (ix >> 4 & 0x3);
					returnArray[didx] = (byte) (ix << 4);
					break;

				case 2:
					returnArray[didx++] |= (byte) (ix >> 2 & 0xf);
					// With padded input, the start of the next byte can fall past the shortened
					// array; the exception caught below ends the loop and the filled bytes are
					// returned.
					returnArray[didx] = (byte) (ix << 6);
					break;

				case 3:
					returnArray[didx++] |= (byte) (ix & 0x3f);
					break;
				}
			}

		} catch (ArrayIndexOutOfBoundsException e)
		{
		}
		return returnArray;
	}
}
