package talrovik.bean;

/**
 * Answer of a coin-pusher order. resultCode -10 marks a failed or unreadable answer; it is
 * 0 unless set, so an answer parsed from the server counts as good.
 */
public class CoinAndSwingBean {
    private int resultCode;
    /**
     * Balance after the order, as number text.
     */
    private String cost;
    /**
     * Coins won (key spelled as the server sends it).
     */
    private String cionCount;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCost() {
        return cost;
    }

    public String getCionCount() {
        return cionCount;
    }
}
