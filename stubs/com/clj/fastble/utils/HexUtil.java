/*
 * Stand-in for FastBle's com.clj.fastble.utils.HexUtil (the library can't be had here).
 * Real work: bytes to a lowercase hex string, as FastBleManagerSvr compares key packets against
 * lowercase hex commands.
 */
package com.clj.fastble.utils;

public class HexUtil {

    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encodeHexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(DIGITS_LOWER[(b & 0xF0) >>> 4]);
            sb.append(DIGITS_LOWER[b & 0x0F]);
        }
        return sb.toString();
    }
}
