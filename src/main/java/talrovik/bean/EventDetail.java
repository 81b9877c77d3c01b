package talrovik.bean;

/**
 * One official event, decoded from EventDetailBean.activityMap.
 */
public class EventDetail {
    private String eventTitle;
    private String eventImg;
    /**
     * 0 = show only, 1 = claim coins, 2 = recharge.
     */
    private int eventType;
    /**
     * "#rrggbb".
     */
    private String buttonColor;

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventImg() {
        return eventImg;
    }

    public int getEventType() {
        return eventType;
    }

    public String getButtonColor() {
        return buttonColor;
    }
}
