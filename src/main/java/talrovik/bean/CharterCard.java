/*
 * Holds one activity record: id, duration, count, period date, source text, machine type, update
 * field and status. It has plain accessors and no validation.
 */
package talrovik.bean;

public class CharterCard {


    /**
     * reactivity_id : 54
     * activity_duration : 25
     * activity_num : 99
     * periodDate : 2020-04-23
     * activity_source : 多多游，二等多多游，二等多多游，一等多多游，一等多多游，一等
     * machine_type : 30
     * gxsj :
     * zt : 10
     */

    private String reactivity_id;
    /**
     * Duration, count, machine type and status are ints, so they read as 0 until set. The id,
     * period date and update field stay strings.
     */
    private int activity_duration;
    private int activity_num;
    /**
     * The period date is kept as text and is never parsed here.
     */
    private String periodDate;
    /**
     * The source is one free-text string that, as in the sample above, can repeat entries joined
     * by commas; nothing here splits it.
     */
    private String activity_source;
    private int machine_type;
    private String gxsj;
    private int zt;

    public String getReactivity_id() {
        return reactivity_id;
    }

    public void setReactivity_id(String reactivity_id) {
        this.reactivity_id = reactivity_id;
    }

    public int getActivity_duration() {
        return activity_duration;
    }

    public void setActivity_duration(int activity_duration) {
        this.activity_duration = activity_duration;
    }

    public int getActivity_num() {
        return activity_num;
    }

    public void setActivity_num(int activity_num) {
        this.activity_num = activity_num;
    }

    public String getPeriodDate() {
        return periodDate;
    }

    public void setPeriodDate(String periodDate) {
        this.periodDate = periodDate;
    }

    public String getActivity_source() {
        return activity_source;
    }

    public void setActivity_source(String activity_source) {
        this.activity_source = activity_source;
    }

    public int getMachine_type() {
        return machine_type;
    }

    public void setMachine_type(int machine_type) {
        this.machine_type = machine_type;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public int getZt() {
        return zt;
    }

    public void setZt(int zt) {
        this.zt = zt;
    }
}
