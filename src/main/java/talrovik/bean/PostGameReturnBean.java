package talrovik.bean;

/**
 * Answer of a game-coin query; all values are number text.
 */
public class PostGameReturnBean {
    private String message;
    private String status;
    private String cionCount;
    private String cost;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getCionCount() {
        return cionCount;
    }

    public String getCost() {
        return cost;
    }
}
