/*
 * Stand-in for the closed itron card-reader SDK's helper com.itron.android.ftf.Util. Only the member
 * the app calls: HexToBin, which turns a hex string into its bytes.
 */
package com.itron.android.ftf;

public class Util {

	/** "0A1B" gives {0x0A, 0x1B}; an odd trailing digit is ignored. */
	public static byte[] HexToBin(String hex) {
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
