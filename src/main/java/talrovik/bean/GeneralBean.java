package talrovik.bean;

/**
 * Common answer envelope: code ("success" = OK), info (message) and payloads that are JSON
 * text decoded again by the caller.
 */
public class GeneralBean {
    private String code;
    private String info;
    private String data;
    private String dataList;
    private String list;
    /**
     * Claim result: 1 done, 2 event invalid, 3 already claimed, 4 update needed.
     */
    private int status;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }

    public String getDataList() {
        return dataList;
    }

    public String getList() {
        return list;
    }

    public int getStatus() {
        return status;
    }
}
