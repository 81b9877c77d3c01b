package talrovik.bean;

/**
 * Answer of an award claim; code "success" or "200" = claimed.
 */
public class GetAwardBean {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
