/*
 * Provides static helpers for the Bluetooth watch code. getSnStr pulls a serial number out of a
 * raw device byte buffer by checking model markers, optionally limited to one model through a
 * selector. getDeviceType and getDeviceName map a serial's prefix to a numeric type and a display
 * name. setWatchTarget pushes a step goal through HerRequest and reports success to a Handler. The
 * remaining methods convert between bytes, ints and hex strings, and two public static fields
 * carry the scene mode and sync state for other classes to read and set.
 */
package com.syderia.app.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.syderia.app.bluetooth.plus.HerRequest;
import com.syderia.app.data.model.UserInfo;
import com.syderia.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InWatchBlueUtils {

    /**
     * Public and static, so any class can read or replace it; nothing in this file assigns it.
     */
    public static ScenceMode currentScenceMode;

    /**
     * True while a data sync with the watch runs; no step target is sent then. Nothing in this
     * version's sync (SlidingUppanelActivity) sets it.
     */
    public static boolean isSyncDataing = false;

    /**
     * Sends steps as the watch's daily step target with the "setuserinfo" command, as the bind and
     * plan downloads do (HerRequest's frame carries only the target). Once the command is handed to
     * the link, handler gets message 1.
     */
    public static void setWatchTarget(Context context, int steps, Handler handler) {
        UserInfo user = UserInfo.getUserinfo();
        // The handler gets no message when setUserInfo returns false, so a caller cannot use this
        // Handler to learn about a failed send.
        if (HerRequest.setUserInfo(steps, user.userHeight, user.userWeight, user.userSex, 0)) {
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * ty limits which model branch may match: 6 PI, 5 P3, 1 HER, 4 Color, 2 Fusion+, 3 Young, and
     * 0 lets every branch try. Branches are tested in that order and the first match wins; the
     * result is null when none matches.
     */
    @SuppressLint("DefaultLocale")
    public static String getSnStr(byte[] snBytes, String name, int ty) {
        String snStr = null;
        String wholeString = null;
        try {
            // The UTF-8 text is used only to search for the "PI", "P3" and "HER" markers. UTF-8 is
            // a charset every Java platform must support, so the catch does not run in practice.
            wholeString = new String(snBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //定义一个数组接收20位sn码
        byte[] sncode;
        if (wholeString.contains("PI") && (ty == 6 || ty == 0)) {
            // PI serial: the 20 bytes at offsets 13 to 32, decoded with the default charset, so
            // snBytes needs at least 33 bytes.
            sncode = new byte[20];
            for (int i = 0; i < 20; i++) {
                sncode[i] = snBytes[i + 13];
            }
            snStr = new String(sncode);
        } else if (wholeString.contains("P3") && (ty == 5 || ty == 0)) {
            // P3 serial: the 20 bytes at offsets 17 to 36, so at least 37 bytes are needed.
            sncode = new byte[20];
            for (int i = 0; i < 20; i++) {
                sncode[i] = snBytes[i + 17];
            }
            snStr = new String(sncode);
        } else if (wholeString.contains("HER") && (ty == 1 || ty == 0)) {
            // Get SerialNumber
            int lenth_tag = 0;
            int past = 0;
            byte result[] = null;
            {
                // The buffer is read as length-prefixed records, where each length byte counts a
                // type byte plus the data after it. The walk stops at the first record whose type
                // byte is 0xFF and copies that record's data. Example: 02 01 06 05 FF A1 B2 C3 D4.
                // The first length is 2 and its type 01 is not FF, so the walk jumps to offset 3.
                // There the length is 5 and the type is FF, so result holds A1 B2 C3 D4.
                lenth_tag = snBytes[0] & 0xFF;
                while (lenth_tag != 0) {
                    past += 1;
                    result = new byte[lenth_tag - 1];
                    if ((snBytes[past] & 0xFF) != 0xff) {
                        past += lenth_tag;
                        if (past < snBytes.length - 1) {
                            lenth_tag = snBytes[past] & 0xFF;
                        } else {
                            // Once the next record would start at or beyond the last byte, the
                            // walk ends. If no 0xFF record was found, result is then the
                            // zero-filled array sized for the last record read.
                            lenth_tag = 0;
                        }
                        continue;
                    }
                    for (int i = 0; i < lenth_tag - 1; i++) {
                        result[i] = snBytes[past + i + 1];
                    }
                    break;
                }
            }

            String sn = "";
            // Data shorter than 12 bytes becomes two lowercase hex digits per byte, so the example
            // above gives "a1b2c3d4". Data of 12 bytes or more is decoded as text.
            if (result.length < 12) {
                for (int i = 0; i < result.length; i++) {
                    String distance_sn = Integer.toHexString(result[i] & 0xFF);
                    if (distance_sn.length() < 2) {
                        distance_sn = "0" + distance_sn;
                    }
                    sn += distance_sn;
                }
                return sn;
            }
            sn = new String(result);
            return sn;
        } else if (name.contains("olor") && (ty == 4 || ty == 0)) {
            // Color serial: hex digits 64 to 72 of the whole buffer with every '0' removed,
            // followed by digits 73 to 85 unchanged. For example, "1020304a0" shrinks to "1234a"
            // before the second part is appended. The whole result is lowercased.
            String ioStrig = StringUtils.toHex(snBytes);
            String sn1 = ioStrig.substring(64, 73);
            String sn2 = ioStrig.substring(73, 86);

            String[] snChar = sn1.split("");
            StringBuffer buffer = new StringBuffer();

            for (int i = 0; i < snChar.length; i++) {
                if (!snChar[i].equals("0")) {
                    buffer.append(snChar[i]);
                }
            }
            buffer.toString();
            snStr = (buffer + sn2).toLowerCase();
        } else if (name.contains("Fusion+") && (ty == 2 || ty == 0)) {
            // Get SerialNumber
            int lenth_tag = 0;
            int past = 0;
            byte result[] = null;
            {
                // Uses the same record walk as the HER branch; here both the hex form and the text
                // form are lowercased using the default locale.
                lenth_tag = snBytes[0] & 0xFF;
                while (lenth_tag != 0) {
                    past += 1;
                    result = new byte[lenth_tag - 1];
                    if ((snBytes[past] & 0xFF) != 0xff) {
                        past += lenth_tag;
                        if (past < snBytes.length - 1) {
                            lenth_tag = snBytes[past] & 0xFF;
                        }
                        continue;
                    }
                    for (int i = 0; i < lenth_tag - 1; i++) {
                        result[i] = snBytes[past + i + 1];
                    }
                    break;
                }
            }

            String sn = "";
            if (result.length < 12) {
                for (int i = 0; i < result.length; i++) {
                    String distance_sn = Integer.toHexString(result[i] & 0xFF);
                    if (distance_sn.length() < 2) {
                        distance_sn = "0" + distance_sn;
                    }
                    sn += distance_sn;
                }
            } else {
                sn = new String(result);
            }
            return sn.toLowerCase(Locale.getDefault());
        } else if (name.contains("Young") && (ty == 3 || ty == 0)) {
            String ioStrig = StringUtils.toHex(snBytes);
            // Young serial: hex digits 30 to 38 followed by 39 to 51. Unlike the Color branch,
            // every character is kept, zeros included.
            String sn1 = ioStrig.substring(30, 39);
            String sn2 = ioStrig.substring(39, 52);

            String[] snChar = sn1.split("");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < snChar.length; i++) {
                buffer.append(snChar[i]);
            }
            buffer.toString();
            snStr = (buffer + sn2).toLowerCase();
        }
        return snStr;
    }

    /**
     * Returns the 15 bytes at offsets 28 to 42, decoded with the default charset; snBytes needs at
     * least 43 bytes.
     */
    public static String getHerSnStr(byte[] snBytes) {
        byte[] sn = new byte[15];
        for (int i = 0; i < sn.length; i++) {
            sn[i] = snBytes[i + 28];
        }
        return new String(sn);
    }

    public static int getDeviceType(String sn) {
        // PI maps to 1, P3 to 3, HER to 4, and any other prefix to 0; this method never returns 2.
        int type = 0;
        if (sn.startsWith("PI")) {
            type = 1;
        } else if (sn.startsWith("P3")) {
            type = 3;
        } else if (sn.startsWith("HER")) {
            type = 4;
        }
        return type;
    }

    public static String getDeviceName(String sn) {
        String name = "";
        if (sn.startsWith("PI")) {
            name = "inWatch PI";
        } else if (sn.startsWith("P3")) {
            name = "inWatch Fusion";
        } else if (sn.startsWith("HER")) {
            name = "inWatch Her";
        } else if (sn.startsWith("a80101010a")) {
            name = "inWatch Fusion+";
        } else if (sn.startsWith("a801010116")) {
            name = "inWatch Young";
        } else if (sn.startsWith("a811115")) {
            name = "inWatch Color";
        }
        return name;
    }

    /**
     * Transform to HexString
     */
    public static List<String> printHexString(byte[] b) {
        // Converts each byte to two lowercase hex digits, one list entry per byte; for example,
        // 0x0A and 0xFF give ["0a", "ff"].
        List<String> list = new ArrayList<>();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            list.add(hex);
        }
        return list;
    }

    /**
     * Transform String
     */
    public static String str2HexStr(String str) {

        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");
        // Uses the platform default charset, so the output depends on it; with an ASCII-compatible
        // charset, "AB" gives "4142".
        byte[] bs = str.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            // Masking before the shift keeps a negative byte's sign extension out of the index, so
            // it stays within 0 to 15; for example, (byte)0xC3 yields 'C' and then '3'.
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString();
    }

    /**
     * Transform HexString
     */
    public static byte[] bytesToHexByte(byte[] src) {
        byte[] un = new byte[src.length];
        for (int i = 0; i < src.length; i++) {
            // Casting (b & 0xFF) back to byte restores the same bit pattern, so the returned array
            // holds exactly the input's values.
            un[i] = (byte) (src[i] & 0xFF);
        }
        return un;
    }

    /**
     * Transform Int
     */
    public static byte[] intToByteArray1(int i) {
        byte[] result = new byte[4];
        // Big-endian, with the most significant byte first: 0x01020304 gives {1, 2, 3, 4}, and -1
        // gives four 0xFF bytes.
        result[0] = (byte) ((i >> 24) & 0xFF);
        result[1] = (byte) ((i >> 16) & 0xFF);
        result[2] = (byte) ((i >> 8) & 0xFF);
        result[3] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * bytes to HexString
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array returns null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                // append(int) writes the digit character '0', which pads single-digit values: 0x05
                // becomes "05".
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * bytes to HexString
     */
    public static String bytes2hex01(byte[] bytes) {
        // Signum 1 reads the bytes as an unsigned number, so leading zeros disappear: {0x00, 0x0A}
        // gives "a" where bytesToHexString gives "000a", and an empty array gives "0".
        BigInteger bigInteger = new BigInteger(1, bytes);
        return bigInteger.toString(16);
    }

    public enum ScenceMode {
        Standard,
        Light,
        Shock,
        None,
    }

}
