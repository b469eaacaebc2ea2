package com.syderia.app.bluetooth.plus.sdk;

public class StringOper {
	/**
	 * Expects exactly two hex digits. Null, empty or longer input returns 0.
	 */
	public static byte hexStringtoByte(String hexMs) {
		if (hexMs == null || hexMs.equals("") || hexMs.length() > 2) {
			return 0;
		}
		hexMs = hexMs.toUpperCase();
		char[] hexChars = hexMs.toCharArray();
		// For example, "a5" is upper-cased, then 'A' gives 10 and '5' gives 5, so the result is
		// (10 << 4) | 5 = 0xA5.
		return (byte) (charToByte(hexChars[0]) << 4 | charToByte(hexChars[1]));
	}

	public static byte[] hexStringToBytes(String hexMs) {
		if (hexMs == null || hexMs.equals("")) {
			return null;
		}
		hexMs = hexMs.toUpperCase();
		// With an odd length the last digit is dropped: "ABC" gives {0xAB}. Null or empty input
		// returns null.
		int MsLenght = hexMs.length() / 2;
		char[] hexChars = hexMs.toCharArray();
		byte[] d = new byte[MsLenght];
		for (int i = 0; i < MsLenght; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	public static String bytesToHexString(byte[] byteMs) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < byteMs.length; i++) {
			// A line break goes in before every 32nd byte, and each byte is written as two spaces
			// plus two lowercase hex digits.
			if (i % 32 == 0) {
				if (i != 0) {
					buf.append(" \n ");
				}
			}
			String tmp = Integer.toHexString(byteMs[i]);
			if (tmp.length() < 2) {
				tmp = "0" + tmp;
			}
			// Negative bytes sign-extend, so keep the last two digits: -1 gives "ffffffff", which
			// becomes "ff".
			if (tmp.length() > 2) {
				tmp = tmp.substring(tmp.length() - 2);
			}
			buf.append("  " + tmp);
		}
		return buf.toString();
	}

	public static int fourByteToInt(byte b1, byte b2, byte b3, byte b4) {
		int value = 0;
		// ((b1 & 0xFF)<<24): mask the byte, turn it into an integer 那么(从低往高数)第一位不变，第
		// 8位 以上全部是0
		// "<<24": shift the byte to one of the 4 bytes in a 32-bit integer
		value = (b1 & 0xFF) << 24 | (b2 & 0xFF) << 16 | (b3 & 0xFF) << 8
				| (b4 & 0xFF);
		return value;
	}

	public static int twoByteToInt(byte b1, byte b2) {
		int value = 0;
		// (b1 & 0xFF): mask the byte, turn it into an unsigned integer
		// "<<8": shift it into the high byte of a 16-bit value
		value = (b1 & 0xFF) << 8 | (b2 & 0xFF);
		return value;
	}

	public static int getDataLen(byte[] bt) {
		// The header is little-endian: type in bytes 0–1, length in bytes 2–3. For example,
		// {0x01,0x00,0x10,0x00} gives type 1 and length 16. It needs at least 4 bytes.
		return twoByteToInt(bt[3], bt[2]);
	}

	public static int getDataType(byte[] bt) {
		return twoByteToInt(bt[1], bt[0]);
	}

	public static byte[] combinationByte(byte[] arr1, byte[] arr2) {
		int allLen = arr1.length + arr2.length;
		byte newarr[] = new byte[allLen];
		for (int i = 0; i < allLen; i++) {
			if (i < arr1.length) {
				newarr[i] = arr1[i];
			} else {
				newarr[i] = arr2[i - arr1.length];
			}
		}
		return newarr;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
