/*
 * Writes a registration record to a binary file at fixed byte offsets, reads it back with checksum
 * checks, derives a 16-character device code from Build properties and the android_id setting, and
 * checks registration key strings against arithmetic digit rules. writeLicense and every read
 * method share one file layout: header int at 20, marker at 100, extra int at 120, middle block at
 * 300, tail block at 380, device code at 480 and completeness flag at 2000. Any change to an
 * offset or an XOR mask must be made on both sides, or the readers will reject or misread files.
 * The device-code builders read only system state and keep no shared fields. The verify and
 * validate methods are pure string arithmetic.
 */
package zaltarex.android.spell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 注册码、设备码的生成、保存与校验
 */
public final class LicenseUtil {

    public static boolean enabled;

    /**
     * Returns the magnitude of x by negating negatives. For Integer.MIN_VALUE the negation
     * overflows in int arithmetic and the result stays negative, so callers that take % 10 or
     * format the value can still see a minus sign.
     */
    static int abs(int x) {
        return x < 0 ? 0 - x : x;
    }

    /**
     * 写入授权码：注册码+设备码+标志位（记录注册码是否齐全）。授权码使用头、中、尾3段。
     *
     * @param fname       文件名
     * @param middleKey   注册码中
     * @param headerKey   注册码头（数字）
     * @param tailKey     注册码尾
     * @param deviceCode  设备码
     * @return 1=保存成功  -1=保存失败
     */
    public static int writeLicense(String fname, String middleKey,
                                  String headerKey, String tailKey, int deviceCode) {
        // Stays 1 unless an IOException reaches the catch block below. Exceptions of other types,
        // such as a NumberFormatException from parsing headerKey, are not caught here and
        // propagate to the caller.
        int ret = 1;
        int length, c, cc, i;
        try {
            // Mode "rw" creates the file if it is missing and otherwise writes in place without
            // truncating. Offsets this call does not touch, such as 120 (read back as extraCode),
            // keep whatever bytes the file already held.
            RandomAccessFile output = new RandomAccessFile(fname, "rw");

            // 写入头部。
            if (headerKey != null) {
                // The header must be a decimal int string. It is stored XORed with the fixed mask,
                // and the readers apply the same mask again to restore it, because XOR with one
                // mask twice is the identity.
                c = Integer.parseInt(headerKey) ^ 0x93874dd3;
                output.seek(20);
                output.writeInt(c);
            }
            // Zero or negative device codes write neither the marker at offset 100 nor the code at
            // 480. A later read then returns whatever the file already held at those offsets, or
            // fails with an IOException if the file is shorter.
            if (deviceCode > 0) {
                output.seek(100);
                output.writeInt(783423);
                output.seek(480);
                output.writeInt(deviceCode);
            }

            // 写入中部。
            length = 0;
            // The middle block is laid out as an int length, then the masked key bytes, then an
            // int sum of the unmasked bytes. The readers parse it in exactly that order.
            if (middleKey != null) {
                length = middleKey.length();
                byte[] key = middleKey.getBytes();
                c = 0;
                // The sum is taken before masking, on the signed byte values. The readers unmask
                // first and then sum, so both sides compare totals of the same plain bytes.
                for (i = 0; i < key.length; i++) {
                    c += key[i];
                    // The mask depends only on position: i*i+i gives 0, 2, 6, 12 for i = 0..3. For
                    // example 'A' (65) at index 2 becomes 65 ^ 6 = 71, 'G'. The compound
                    // assignment narrows the result back to a byte.
                    key[i] ^= i * i + i;
                }
                // The block is 8 bytes plus the key, so it ends before the tail block at 380 only
                // while the key encodes to at most 72 bytes.
                output.seek(300);
                output.writeInt(length);
                output.write(key);
                output.writeInt(c);
            }

            // 写入尾部。
            length = 0;
            // The tail block has the same length, masked bytes and sum layout as the middle block,
            // but uses a different mask.
            if (tailKey != null) {
                length = tailKey.length();
                byte[] key = tailKey.getBytes();
                c = 0;
                for (i = 0; i < key.length; i++) {
                    c += key[i];
                    // The mask is (i^3 + i) mod 23. Index 1 gives 2, index 2 gives 10, and index 3
                    // gives 30 mod 23 = 7. The readers must use the identical expression.
                    key[i] ^= (i * i * i + i) % 23;
                }
                // This block ends before the device code at offset 480 only while the tail encodes
                // to at most 92 bytes.
                output.seek(380);
                output.writeInt(length);
                output.write(key);
                output.writeInt(c);
            }

            // 设置检测标志。
            c = 2000;
            // The flag at offset 2000 records whether all three key parts were supplied. Readers
            // only parse the header, middle and tail when they find 3468578. Any other value,
            // including the 248664874 written here, makes them return just the marker, device code
            // and extra fields.
            if (tailKey == null || middleKey == null || headerKey == null) // 有缺少的注册码
                cc = 248664874;
            else
                cc = 3468578;
            output.seek(c);
            output.writeInt(cc);

            output.close();

        } catch (IOException e) {
            // Only I/O failures are mapped to the -1 return value. The stack trace goes to
            // standard error.
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    /**
     * 生成设备码
     *
     * @param context 程序上下文
     * @return 设备码字符串
     */
    public static String buildDeviceCode(Context context) {
        // The device code is built from MODEL, SDK, RELEASE, then SERIAL on newer releases, then
        // android_id, concatenated in that order. The string therefore changes if any of these
        // values changes, or if the order of the concatenation is edited.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        // RELEASE is parsed for its first two numeric parts. A release containing non-digit text,
        // such as a suffix after the number, makes parseInt throw NumberFormatException, which
        // this method does not catch.
        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        // Worked parses: "10" gives high 10 and mid 0; "2.3" gives high 2 and mid 3; "4.4.2" gives
        // high 4 and mid 4, because only the text between the first two dots is used for mid.
        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        // SERIAL is appended for release 2.3 and above. For example "2.2" gives high 2 and mid 2
        // and is skipped, while "2.3" and "5.0" are included.
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        // android_id is appended only when the setting returns a non-null value, so a device
        // without one gets a code built from the Build fields alone.
        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        // min starts above any byte value and max starts at 0. After the scan below, max stays 0
        // when every byte is negative, and min stays 9999 when data is empty.
        int max = 0, min = 9999, count;

        // data.getBytes() uses the platform default charset, so non-ASCII model names or IDs
        // contribute multi-byte sequences whose bytes are negative.
        byte[] bytes = data.getBytes();

        String result = "";

        // First component: the signed sum of all bytes. Int overflow wraps rather than failing.
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        // Second component: the product of all non-zero bytes, starting from 1. Skipping zeros
        // keeps a single 0 byte from collapsing the product. For long inputs the product wraps
        // many times in int arithmetic.
        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        // Third component: the XOR of all bytes. Negative bytes are sign-extended to int first, so
        // the result can be negative before abs.
        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        // Worked case for the bytes 'A' (65) and '1' (49): min ends at 49 and max at 65, so the
        // next lines append 3185 (49*65) and then 16 (65-49).
        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        // Every byte is then appended in decimal. Negative bytes add a '-' sign, so result is not
        // guaranteed to hold digits only before the length step.
        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        // Results longer than 14 characters are folded. The first 14 characters form the head, and
        // pass i adds the tail character at index i % 14, as a digit, into head position i % 14,
        // modulo 10.
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                // Example: head '3' and tail '8' give (3 + 8) % 10 = 1, stored as '1'. A '-' (45)
                // counts as -3 in this sum, so a position can end up as a character just below
                // '0'.
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        // The final two characters are a check: the byte sum of the 14-character body, mod 100,
        // zero-padded. A sum of 683 appends "83", and a sum of 700 appends "00". The returned
        // string is therefore 16 characters.
        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }


    /**
     * 生成识别码
     *
     * @param context 程序上下文
     * @return 识别码字符串
     */
    public static String buildFingerprint(Context context) {
        // Runs the same steps as buildDeviceCode on the same inputs, so on a given device it
        // returns the identical 16-character string. An edit to one copy without the others makes
        // their outputs diverge.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        // Same release cut-off as the device code. A single-part release such as "9" gives high 9
        // and mid 0, so SERIAL is included.
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                // Fold example: for a result of 20 characters the tail has 6 characters. Only
                // passes 0..5 run, so head positions 6..13 keep their original characters.
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        // Check example: if the body's bytes sum to 712, abs(712) % 100 = 12 and "12" is appended.
        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成签名符
     *
     * @param context 程序上下文
     * @return 签名符字符串
     */
    public static String buildSignature(Context context) {
        // Same derivation as buildDeviceCode, from the same Build fields and android_id, yielding
        // the same string on one device.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            // Padding always ends, because result already holds at least the five numeric
            // components here, so each doubling strictly lengthens it.
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成特征值
     *
     * @param context 程序上下文
     * @return 特征值字符串
     */
    public static String buildChecksum(Context context) {
        // Same derivation as buildDeviceCode. For a given device the 16-character result matches
        // the other builders in this class.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        // min * max cannot overflow: bytes lie in -128..127, so the product's magnitude is at most
        // 16384 before abs.
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成标识符
     *
     * @param context 程序上下文
     * @return 标识符字符串
     */
    public static String buildIdentifier(Context context) {
        // Same derivation as buildDeviceCode, returning the same string for the same device state.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            // The loop bound is the tail length, and i % 14 never exceeds i, so the index into the
            // tail always stays inside it.
            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成标志码
     *
     * @param context 程序上下文
     * @return 标志码字符串
     */
    public static String buildHashCode(Context context) {
        // Same derivation as buildDeviceCode, returning the same string for the same device state.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成唯一号
     *
     * @param context 程序上下文
     * @return 唯一号字符串
     */
    public static String buildUniqueCode(Context context) {
        // Same derivation as buildDeviceCode, returning the same string for the same device state.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成密钥码
     *
     * @param context 程序上下文
     * @return 密钥码字符串
     */
    public static String buildKeyCode(Context context) {
        // Same derivation as buildDeviceCode, returning the same string for the same device state.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /**
     * 生成证书值
     *
     * @param context 程序上下文
     * @return 证书值字符串
     */
    public static String buildCertificate(Context context) {
        // Same derivation as buildDeviceCode, returning the same string for the same device state.
        String data = "";
        if (android.os.Build.MODEL != null)
            data += android.os.Build.MODEL;
        if (android.os.Build.VERSION.SDK != null)
            data += android.os.Build.VERSION.SDK;
        if (android.os.Build.VERSION.RELEASE != null)
            data += android.os.Build.VERSION.RELEASE;

        String ver = android.os.Build.VERSION.RELEASE;
        int first = ver.indexOf(".");
        int second;
        int high, mid;

        if (first == -1) {
            high = Integer.parseInt(ver);
            mid = 0;
        } else {
            second = ver.indexOf(".", first + 1);
            if (second == -1) {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, ver.length()));
            } else {
                high = Integer.parseInt(ver.substring(0, first));
                mid = Integer.parseInt(ver.substring(first + 1, second));
            }
        }
        if (high > 2 || (high == 2 && mid >= 3))
            data += android.os.Build.SERIAL; // Serial属性值是在高版本中有

        String androidid = Settings.System.getString(context.getContentResolver(), "android_id");
        if (androidid != null)
            data += androidid;

        int i, code = 0;
        int max = 0, min = 9999, count;

        byte[] bytes = data.getBytes();

        String result = "";

        for (i = 0; i < bytes.length; i++)
            code += bytes[i];
        result += String.valueOf(abs(code));

        for (code = 1, i = 0; i < bytes.length; i++)
            if (bytes[i] != 0) // 排除0值
                code *= bytes[i];
        result += String.valueOf(abs(code));

        for (code = 0, i = 0; i < bytes.length; i++)
            code ^= bytes[i];
        result += String.valueOf(abs(code));

        for (i = 0; i < bytes.length; i++) {
            if (min > bytes[i])
                min = bytes[i];
            if (max < bytes[i])
                max = bytes[i];
        }
        count = abs(min * max);
        result += String.valueOf(count);
        code = abs(max - min);
        result += String.valueOf(code);

        for (i = 0; i < bytes.length; i++) {
            result += String.valueOf(bytes[i]);
        }

        // 控制字符串长度
        int resultLength = result.length();
        if (resultLength > 14) {
            byte[] ystem = result.substring(0, 14).getBytes();
            byte[] xtsuem = result.substring(14, resultLength).getBytes();

            for (i = 0; i < xtsuem.length; i++) {
                ystem[i % 14] = (byte) ((ystem[i % 14] - 48 + xtsuem[i % 14] - 48) % 10 + 48);
            }

            result = new String(ystem);
        } else if (resultLength < 14) {
            while (resultLength < 14) {
                result += result;
                resultLength = result.length();
            }
            result = result.substring(0, 14);
        }

        bytes = result.getBytes();
        code = 0;
        for (i = 0; i < bytes.length; i++)
            code += bytes[i];

        result += String.format("%02d", abs(code) % 100);

        return result;
    }

    /************************授权码读取***************************/

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo readLicense(String fname) {
        // Parses a file in the layout written by writeLicense. It returns null on an I/O failure
        // or a checksum mismatch. It returns a partly filled LicenseInfo when the completeness
        // flag at 2000 is not the full value.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        // flag is preset to the incomplete value. Every path that returns a non-null info also
        // overwrites it with the value read from offset 2000.
        info.flag = 248664874;
        try {
            // Read-only mode needs an existing file. A missing file raises FileNotFoundException,
            // an IOException, so the method returns null.
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            // The fields at 120, 100 and 480 are read on every path before the flag check. A file
            // shorter than 2004 bytes makes a readInt hit end of file, which throws EOFException,
            // and the method returns null.
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            // When the keys were not all supplied at write time, the file is closed and info is
            // returned holding only the extra code, marker, device code and flag.
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                // Undoes the header mask applied by writeLicense, turning the stored int back into
                // the parsed header number.
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                // The stored length sizes the buffer directly. A negative value makes the array
                // allocation throw NegativeArraySizeException, which is not an IOException and so
                // escapes this method.
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                // The bytes are unmasked first and then summed, mirroring writeLicense, which
                // summed before masking. Both totals therefore cover the same plain bytes.
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                // A sum mismatch means the middle block does not match what writeLicense stored,
                // and the whole result is discarded as null.
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        // Keys are assigned only after both blocks pass their sums. The byte
                        // arrays are turned back into Strings with the default charset.
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            // An EOF or other I/O error anywhere in the read discards all partly read fields.
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo loadLicense(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo parseLicense(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo readLicenseFile(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo loadLicenseFile(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo parseLicenseFile(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /**
     * 读取授权码
     *
     * @param fname 文件名
     * @return 授权信息，注册码校验失败或读取失败时为null
     */
    public static LicenseInfo readRegistration(String fname) {
        // Same steps and layout as readLicense, giving the same result for the same file.
        int i, c;
        LicenseInfo info = new LicenseInfo();
        info.flag = 248664874;
        try {
            RandomAccessFile input = new RandomAccessFile(fname, "r");
            input.seek(120);
            info.extraCode = input.readInt();
            input.seek(100);
            info.marker = input.readInt();
            input.seek(480);
            info.deviceCode = input.readInt();
            input.seek(2000);
            info.flag = input.readInt();
            if (info.flag != 3468578) { // 注册码不齐全
                input.close();
            } else {
                // 读取头部。
                input.seek(20);
                int headerCode = input.readInt() ^ 0x93874dd3;

                // 读取中部。
                input.seek(300);
                int length = input.readInt();
                byte[] middle = new byte[length];
                input.read(middle);
                int sum = input.readInt();
                c = 0;
                for (i = 0; i < length; i++) {
                    middle[i] ^= i * i + i;
                    c += middle[i];
                }
                if (c != sum) {
                    input.close();
                    info = null;
                } else {
                    // 读取尾部。
                    input.seek(380);
                    length = input.readInt();
                    byte[] tail = new byte[length];
                    input.read(tail);
                    sum = input.readInt();
                    c = 0;
                    for (i = 0; i < length; i++) {
                        tail[i] ^= (i * i * i + i) % 23;
                        c += tail[i];
                    }
                    if (c != sum) {
                        input.close();
                        info = null;
                    } else {
                        input.close();
                        info.headerCode = headerCode;
                        info.middleKey = new String(middle);
                        info.tailKey = new String(tail);
                    }
                }
            }
        } catch (IOException e) {
            info = null;
        }
        return info;
    }

    /************************注册码验证***************************/

    /**
     * 检验头部的一个验证码
     *
     * @param code          验证码
     * @param security      注册码中
     * @param certification 注册码尾
     * @return 正确不正确
     */
    static boolean verifyFirstSegment(String code, String security, String certification) {
        // Checks one digit of certification against a value derived from code and security. code
        // needs at least 13 bytes, security at least 7 and certification at least 4, or array
        // indexing throws.
        boolean ret;
        byte[] headers = new byte[20];
        byte[] codes = code.getBytes();
        byte[] securities = security.getBytes();
        byte[] certifications = certification.getBytes();
        // XOR of two ASCII digits lies in 0..15, and % 10 maps it to a digit. For example '5' (53)
        // ^ '3' (51) = 6 gives '6', which must equal certification character 3.
        headers[0] = (byte) ((codes[12] ^ securities[6]) % 10 + 48);
        ret = headers[0] == certifications[3];
        return ret;
    }

    /**
     * 检验中部的一个验证码
     *
     * @param code          验证码
     * @param security      注册码中
     * @param certification 注册码尾
     * @return 正确不正确
     */
    static boolean verifyMiddleSegment(String code, String security, String certification) {
        // Derives a three-digit value from the first 10 bytes of code and security and compares it
        // with characters 7..9 of certification. All three strings need at least 10 characters.
        boolean ret;
        byte[] codes = code.getBytes();
        byte[] securities = security.getBytes();
        int i, sum = 0, result, f;
        double ds;
        //密码测试
        for (i = 0; i < 10; i++) {
            // (int) sqrt(i*i+i) always equals i, since i*i <= i*i+i < (i+1)*(i+1). Across the loop
            // it adds 0+1+...+9 = 45, and the i^3 terms add 2025.
            ds = Math.sqrt(i * i + i);
            // Java % keeps the sign of the left operand, so f ranges from -12 to 12. A code digit
            // of '1' or a security digit of '0' or '2' makes f zero.
            f = (codes[i] - 49) * (securities[i] - 50) * (securities[i] - 48) % 13;
            sum += f + (int) ds + i * (i * i);
        }
        sum = abs(sum);
        sum %= 1000;
        // Values below 100 are shifted into 131..230, so the result is always three digits. Worked
        // case: if every code byte is '1', all f are 0, sum = 2070, 2070 % 1000 = 70, and 70 + 131
        // = 201, so certification characters 7..9 must be "201".
        result = sum < 100 ? sum + 131 : sum;
        ret = String.valueOf(result).equals(certification.substring(7, 10));
        return ret;
    }

    /**
     * 检验尾部的一个验证码
     *
     * @param code          验证码
     * @param security      注册码中
     * @param certification 注册码尾
     * @return 正确不正确
     */
    static boolean verifyTailSegment(String code, String security, String certification) {
        // Derives a three-digit value from code bytes 10 onward and compares it with characters
        // 10..12 of certification. security must reach index len - 9, and certification needs at
        // least 13 characters.
        boolean ret;
        byte[] codes = code.getBytes();
        byte[] securities = security.getBytes();
        // A code of 10 characters or fewer runs no iterations, leaving sum at 0, which maps to
        // 111.
        int sum = 0, i, result, len = code.length();
        //密码测试
        for (i = 10; i < len; i++)
            sum += i * (i * i) + (codes[i] - 49) * (securities[i - 10] - 48) * (securities[i - 8] - 48) % 13 + i * i * (codes[i] + i - 49);
        // The % 13 binds to the three-factor product only. Worked case for an 11-character code
        // ending in '1': i = 10 adds 1000 + 0 + 100 * (49 + 10 - 49) = 2000, 2000 % 1000 = 0, and
        // 0 + 111 = 111, so certification characters 10..12 must be "111".
        sum = abs(sum);
        sum %= 1000;
        // The shift maps 0..99 into 111..210, so every outcome has three digits to compare.
        result = sum < 100 ? sum + 111 : sum;
        ret = String.valueOf(result).equals(certification.substring(10, 13));
        return ret;
    }

    /**
     * 检验校验码：前3位数字算出第14位
     *
     * @param code 验证码
     * @return 正确不正确
     */
    static boolean validateCheckDigit(String code) {
        // Derives a digit from the first three characters of code and compares it with the
        // character at index 13. code must have at least 14 characters, and its first three must
        // parse as an int.
        int length = 16;
        int value = Integer.parseInt(code.substring(0, length - 13));
        // Worked case for prefix "123": (1+3) * (12+2) * (3+1) = 224, plus 123 % 17 = 4, gives
        // 228, and 228 % 10 = 8. So code character 13 must be '8'.
        int result = (value / 100 + 3) * (value / 10 + 2) * (value % 10 + 1);
        result += value % 17;
        result = abs(result) % 10;
        // With length fixed at 16, the substring indices resolve to 13..14, a single character.
        return String.valueOf(result).equals(code.substring(length - 3, length - 2));
    }

    /**
     * 检验10位注册码
     *
     * @param code 验证码
     * @return 正确不正确
     */
    public static boolean validateTenDigitKey(String code) {
        // Accepts only exactly 10 ASCII digits. Digits 0..4 drive a value that must reproduce
        // digit 6, and all of digits 0..6 drive a value whose three decimal digits must equal
        // digits 7, 8 and 9.
        int i, value = 0, key = 10;//长度
        int[] random = new int[key];
        // The length test counts characters, and the digit test below inspects the encoded bytes.
        // Non-digit bytes, including negative bytes from non-ASCII text, fall outside 0..9 and are
        // rejected.
        if (code.length() == key) {
            byte[] bytes = code.getBytes();
            for (i = 0; i < key; i++) {
                random[i] = bytes[i] - 48;//转为数字
                if (random[i] < 0 || random[i] > 9)//超出范围
                    return false;
            }
        } else
            return false;
        //头部6位效验（只有0~3位参与计算）
        for (i = 0; i < key - 4; i++) {
            // The loop runs i from 0 to 5, but only cases 0..3 exist, so iterations 4 and 5 leave
            // value unchanged.
            switch (i) {
                case 0:
                    // For i = 0, the later multiply by i % 5 is a multiply by 0. Whatever this
                    // line computes, this case always leaves value at 0 before case 1 runs.
                    value += random[i] * random[i] * random[i] + random[i] * (random[i] + 2) * (random[i] + 1) + i * 411 * (random[i + 1] + random[i + 1]) + i % 3 * (random[i + 1] + 139) + i;
                    value *= random[i];
                    value += i % 3 * (i + 1) + random[i] + (21 - i * i) + random[i + 1] % 7;
                    value *= (i % 5);
                    value %= 7;
                    value += i * i;
                    break;
                case 1:
                case 2:
                    // Cases 1 and 2 read random[i-1], random[i] and random[i+1], so together they
                    // use digits 0 through 3.
                    value += (random[i + 1] + random[i - 1]) * 139 + random[i] * i * (13 - i) + i % 4 * (random[i - 1] % 5);
                    value += random[i - 1] + i + random[i] * random[i + 1];
                    value += i * i * random[i] % 13;
                    value += ((random[i] * random[i] + random[i] % 17) * (i % 5) % 11 + i * i + i * 327 * (random[i] + random[i]) + i % 7 * (random[i - 1] + 47) + i) * random[i];
                    value += random[i] + i % 3 * i * i + random[i + 1] + i * i + i % 7 * (i % 5) * i * i * i;
                    value += random[i] + (211 - i * i) + (random[i - 1] * random[i] + i + i);
                    break;
                case 3:
                    // Case 3 reads random[1] through random[4]. Digit 4 therefore also affects the
                    // head value, through the random[i + 1] terms.
                    value += ((random[i - 1] + i * 41) * 23 + i + random[i] + (21 - i * i) + (random[i - 1] + i % 13) * random[i - 1] + i % 7) * random[i - 2];
                    value += i % 7 + random[i - 1] * 133 % 21 + (random[i] * random[i - 2] + i) * i;
                    value += i * 2 * i * (i * 411) * (random[i - 1] + i * 113 + random[i - 1]) + random[i - 1] % 17;
                    value += random[i - 1] * random[i + 1] + i + i;
                    value += (random[i] * random[i] * (i % 5 + random[i + 1] % 17) % 11 + i * i + i % 5 * (random[i - 1] + 131) + i) * random[i];
                    value += i % 3 * i * i + i * i % (random[i] + 1);
                    break;
            }
        }
        // value * value can wrap in int arithmetic, and Java % keeps the sign, so square lies in
        // -9..9.
        int square = value * value % 10;
        // mix is forced to 0..9 by abs, so the divisor mix + 1 used below is at least 1 and never
        // zero.
        int mix = abs((value / 5 + (value * 2 * value * value + value * 3 * value) + 174) % 10);
        int check = square * square * square + mix * square * mix / 3 + mix * square * 4;
        // The expected digit 6 is the last decimal digit, as a magnitude, of a mix of square, mix
        // and check. Any single-digit change in digits 0..4 can change it.
        if (random[6] != abs((square * square % (mix + 1) + square * mix * square + check) % 10)) {
            return false;
        }
        //中部7位效验
        value = 0;
        // Iteration 0 and iteration 6 use special formulas. Iterations 1..5 combine each digit
        // with both neighbours, so digits 0..6 all take part.
        for (i = 0; i <= 6; i++) {
            if (i > 0) {
                if (i == 6) {
                    // At i = 6 there is no random[7] term, so the check digits 7..9 never feed
                    // into their own value.
                    value += (i + 1) * i * (i + 4);
                    value += random[i - 1] * random[i - 1] * random[i];
                    value += (i * 2 * random[i - 1] * random[i] * random[i] + random[i - 1] * i) % 17;
                } else {
                    value += random[i + 1] * random[i - 1] * i;
                    value += random[i - 1] * random[i] * random[i + 1];
                    value += (i * 2 * random[i - 1] * random[i + 1] * random[i] + random[i - 1] * i) % 5;
                }
            } else {
                // The first pass mixes digits 0 and 1. The trailing - random[i] cancels one
                // random[i] inside the parentheses.
                value += random[i] * random[i + 1] * (random[i] + random[i + 1] % 7 + i * 11 + random[i] % 11 + (random[i] + i + random[i + 1]) * 13 - random[i]);
                value += random[i] * random[i + 1] * i;
            }
        }
        // This adds squared and cubic terms of the running value, which wrap in int arithmetic.
        // The final digits are therefore sensitive to every earlier step.
        value += random[0] * random[1] + random[3] * random[5] + value * value + (random[4] * random[5] + random[2] * random[5] * value * random[6]) * value;
        // abs after % 1000 gives 0..999. For example, if value % 1000 is -347, the check digits
        // must be 3, 4 and 7.
        value = abs(value % 1000);
        // Digits 7, 8 and 9 must equal the hundreds, tens and units of value. For value 47 they
        // must read 0, 4 and 7.
        if (random[7] != value / 100)
            return false;
        if (random[8] != value / 10 % 10)
            return false;
        if (random[9] != value % 10)
            return false;
        // Reached only when the character checks, the digit-6 check and all three tail digits
        // pass.
        return true;
    }
}
