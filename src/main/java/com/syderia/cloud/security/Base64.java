/*
 * Converts between bytes and standard Base64 text. encode maps each 3 input bytes to 4 MAP
 * characters, adds a line feed after every 76 encoded characters, pads the last group with '=' and
 * decodes the result in the caller's charset. decode skips whitespace, strips trailing padding,
 * rebuilds bytes from 6-bit values and returns null on any other character. The class holds no
 * mutable state.
 */
package com.syderia.cloud.security;

import java.io.UnsupportedEncodingException;

/**
 * @Description: base64加密，解密的工具类
 * 
 */
public final class Base64 {

    /**
     * 码表 Code map
     */
    private static final byte[] MAP = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a',
            'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', '+', '/' };

    /**
     * * base64加密方法</br> Base64 encode.
     * @param in the 待加密的字节数组
     * @param code 输出字符串的编码
     * @return the string 加密出来的字符串
     * @throws UnsupportedEncodingException the unsupported encoding exception 不支持的编码异常
     */
    public static String encode(byte[] in, String code) throws UnsupportedEncodingException {
        int oDataLen = in.length * 4 / 3;
        // The buffer allows 4/3 of the input, one slot per 76 characters for line feeds, and 3
        // spare slots; for 5 input bytes that is 6 + 0 + 3 = 9, enough for the 8 output
        // characters.
        byte[] out = new byte[oDataLen + (oDataLen / 76 + 3)];
        int ip = 0;
        int op = 0;
        int i0, i1, i2, o0, o1, o2, o3;
        // 已插入的换行符数量
        int count = 0;
        // Only whole 3-byte groups go through the loop; the 1 or 2 leftover bytes are handled by
        // the switch.
        final int iEnd = in.length - in.length % 3;
        while (ip < iEnd) {
            i0 = in[ip++] & 0xff;
            i1 = in[ip++] & 0xff;
            i2 = in[ip++] & 0xff;
            o0 = i0 >>> 2;
            o1 = (i0 & 3) << 4 | i1 >>> 4;
            o2 = (i1 & 0x0f) << 2 | i2 >>> 6;
            o3 = i2 & 0x3f;
            out[op++] = MAP[o0];
            out[op++] = MAP[o1];
            out[op++] = MAP[o2];
            out[op++] = MAP[o3];
            // Subtracting count ignores line feeds already inserted, so a break falls after every
            // 19 groups; output ends with a line feed when its encoded length is a multiple of 76.
            if ((op - count) % 76 == 0) {
                if (op != 0) {
                    out[op++] = (byte) 0x0A;
                    count++;
                }
            }
        }

        switch (in.length % 3) {
            // One leftover byte gives two characters and two pads; for 0x41, o0 = 16 and o1 = 16,
            // so the tail is QQ==.
            case 1:
                i0 = in[ip++] & 0xff;
                o0 = i0 >>> 2;
                o1 = (i0 & 3) << 4;
                out[op++] = MAP[o0];
                out[op++] = MAP[o1];

                out[op++] = (byte) '=';
                out[op++] = (byte) '=';
                break;
            case 2:
                i0 = in[ip++] & 0xff;
                i1 = in[ip++] & 0xff;
                o0 = i0 >>> 2;
                o1 = (i0 & 3) << 4 | i1 >>> 4;
                o2 = (i1 & 0x0f) << 2;
                out[op++] = MAP[o0];
                out[op++] = MAP[o1];
                out[op++] = MAP[o2];
                out[op++] = (byte) '=';
                break;
            default:
                break;
        }

        return new String(out, 0, op, code);
    }

    /**
     * * 解密</br> Base64 decode .
     * @param in the 待解密的字节数组
     */
    public static byte[] decode(byte[] in) { return decode(in, in.length); }

    /**
     * * 解密</br> Base64 decode .
     * @param in the 待解密的字节数组
     * @param iLen the i len 待解密的字节数组长度
     */
    public static byte[] decode(byte[] in, int iLen) {
        // oLen is an upper bound taken from the raw length, including whitespace and padding; only
        // the op bytes actually written are copied out.
        int oLen = iLen / 4 * 3;
        if (oLen == 0) { return new byte[0]; }
        byte[] buffer = new byte[oLen];
        int padding = 0;
        // 去掉末尾的空白字符和填充符'='
        while (true) {
            // Walks back from the end past whitespace and '=', counting pads so the partial group
            // can be finished later.
            int c = in[iLen - 1];
            if (c != '\n' && c != '\r' && c != ' ' && c != '\t') {
                if (c != '=') {
                    break;
                }
                padding++;
            }
            iLen--;
        }
        int op = 0;
        int count = 0;
        int bits = 0;
        for (int ip = 0; ip < iLen; ip++) {
            int c = in[ip];
            if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
                continue;
            }
            int value;
            if (c >= 'A' && c <= 'Z') {
                value = c - 'A';
            } else if (c >= 'a' && c <= 'z') {
                // Offsets place each range in the alphabet: 'a' (97) - 71 = 26 and '0' (48) + 4 =
                // 52.
                value = c - 71;
            } else if (c >= '0' && c <= '9') {
                value = c + 4;
            } else if (c == '+') {
                value = 62;
            } else if (c == '/') {
                value = 63;
            } else {
                return null;
            }
            bits = bits << 6 | (byte) value;
            if (count % 4 == 3) {
                out_write: {
                    buffer[op++] = (byte) ((0xff0000 & bits) >> 16);
                    buffer[op++] = (byte) ((0xff00 & bits) >> 8);
                    buffer[op++] = (byte) (bits & 0xff);
                }
            }
            count++;
        }
        if (padding > 0) {
            // Shifting in the missing 6-bit groups aligns the partial group: for QQ==, bits 1040
            // shifted by 12 gives 0x410000, so the single byte 0x41 is written.
            bits <<= padding * 6;
            buffer[op++] = (byte) ((0xff0000 & bits) >> 16);
            if (padding == 1) {
                buffer[op++] = (byte) ((0xff00 & bits) >> 8);
            }
        }
        byte[] out = new byte[op];
        System.arraycopy(buffer, 0, out, 0, op);
        return out;
    }
}
