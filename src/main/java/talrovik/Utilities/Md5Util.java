/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 * generatePassword only delegates to encodeByMD5, which returns null for null input or when
 * digesting throws. The helpers below turn each digest byte into two table characters.
 */
package talrovik.Utilities;

import java.security.MessageDigest;

/**
 * MD5加密方法
 */

public class Md5Util {

    // 十六进制字符表
    private static final String[] hexDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 生成密码 : 对传入字符串做MD5并返回小写十六进制串
     */
    public static String generatePassword(String str) {
        return encodeByMD5(str);
    }

    private static String encodeByMD5(String originString) {
        if (originString != null) {
            try {
                //创建具有指定算法名称的信息摘要
                MessageDigest md = MessageDigest.getInstance("MD5");
                //使用指定的字节数组对摘要进行最后更新，然后完成摘要计算
                byte[] results = md.digest(originString.getBytes());
                //将得到的字节数组变成字符串返回
                return byteArrayToHexString(results).toLowerCase();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        // MD5 yields 16 bytes, so this loop always builds 32 characters.
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHexString(b[i]));
        }
        return resultSb.toString();
    }

    private static String byteToHexString(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -1 to 255. That splits into d1 = 15 and d2 =
        // 15, giving "ff".
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        // Each byte always yields exactly two characters, keeping leading zeros, so 0x0a gives
        // "0a".
        return hexDigits[d1] + hexDigits[d2];
    }


}
