package talrovik.bean;

/**
 * Answer of the event detail request; activityMap is JSON text of an EventDetail.
 */
public class EventDetailBean {
    private String code;
    private String activityMap;

    public String getCode() {
        return code;
    }

    public String getActivityMap() {
        return activityMap;
    }
}
