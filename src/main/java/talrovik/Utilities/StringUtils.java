package talrovik.Utilities;

public class StringUtils {

    /**
     * True for text that holds a value: not null, not empty and not the word "null".
     */
    public static boolean checkStringIsLegal(String str) {
        return str != null && !str.isEmpty() && !"null".equals(str);
    }

    /**
     * The resultStatus of an Alipay result text
     * {@code resultStatus={9000};memo={...};result={...}} ("9000" = paid), or "" when absent.
     */
    public static String alipaySubString(String result) {
        String head = "resultStatus={";
        int start = result.indexOf(head);
        if (start < 0) {
            return "";
        }
        start += head.length();
        int end = result.indexOf("}", start);
        if (end < 0) {
            return "";
        }
        return result.substring(start, end);
    }
}
