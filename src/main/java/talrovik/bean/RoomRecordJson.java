package talrovik.bean;

/**
 * Answer of the room visit log; data is a JSON array of RoomRecord.
 */
public class RoomRecordJson {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
