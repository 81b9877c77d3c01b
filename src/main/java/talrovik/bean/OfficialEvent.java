/*
 * Maps one record to Java names through Gson @SerializedName: five fields take fixed snake_case
 * keys, while activity_logo has no annotation and is matched by its own name. All values are
 * Strings with plain accessors, so both time values are held as unparsed text.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class OfficialEvent {


    /**
     * The field is spelled enentContent, and its getter and setter repeat that spelling. Renaming
     * the field keeps the key "activity_text" because of the annotation, but renaming the
     * accessors affects every caller.
     */
    @SerializedName("activity_text")
    private String enentContent;
    @SerializedName("activity_id")
    private String eventId;
    @SerializedName("gxsj")
    private String modifyTime;
    @SerializedName("lrsj")
    private String createTime;
    @SerializedName("activity_title")
    private String activityTitle;
    private String activity_logo;

    public String getActivity_logo() {
        return activity_logo;
    }

    public void setActivity_logo(String activity_logo) {
        this.activity_logo = activity_logo;
    }

    public String getEnentContent() {
        return enentContent;
    }

    public void setEnentContent(String enentContent) {
        this.enentContent = enentContent;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }
}
