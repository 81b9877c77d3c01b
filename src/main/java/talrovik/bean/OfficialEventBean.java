package talrovik.bean;

/**
 * Answer of the official event list; list is a JSON array of OfficialEvent.
 */
public class OfficialEventBean {
    private String code;
    private String list;

    public String getCode() {
        return code;
    }

    public String getList() {
        return list;
    }
}
