/*
 * Holds a response of code, info and several list payloads, all stored as raw strings with get/set
 * pairs and no parsing.
 */
package talrovik.bean;

public class HomeEventData {
    /**
     * code and info form the same pair found in CommentDetailBean and GetAwardList, but no shared
     * type links them.
     */
    private String code;
    /**
     * carouselList through groupList are kept as unparsed text, so each caller must decode the one
     * it needs; a bad value surfaces only then, not when this object is filled.
     */
    private String carouselList;
    private String activityList;
    private String announcementList;
    private String broadcastList;
    private String groupList;
    /**
     * Text, not a boolean; nothing here interprets it.
     */
    private String appStoreReview;
    private String info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAppStoreReview() {
        return appStoreReview;
    }

    public void setAppStoreReview(String appStoreReview) {
        this.appStoreReview = appStoreReview;
    }

    public String getGroupList() {
        return groupList;
    }

    public void setGroupList(String groupList) {
        this.groupList = groupList;
    }

    public String getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(String broadcastList) {
        this.broadcastList = broadcastList;
    }

    public String getAnnouncementList() {
        return announcementList;
    }

    public void setAnnouncementList(String announcementList) {
        this.announcementList = announcementList;
    }

    public String getActivityList() {
        return activityList;
    }

    public void setActivityList(String activityList) {
        this.activityList = activityList;
    }

    public String getCarouselList() {
        return carouselList;
    }

    public void setCarouselList(String carouselList) {
        this.carouselList = carouselList;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
