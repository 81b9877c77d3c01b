package talrovik.bean;

/**
 * Answer with a code and a message.
 */
public class InfoBean {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
