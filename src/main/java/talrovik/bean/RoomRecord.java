/*
 * One room log row: seven fields get Gson keys from @SerializedName, while log_num1, log_num2 and
 * machine_name have no annotation and use their own names as keys. The times stay unparsed Strings
 * and the counts are ints, so an absent count reads as 0.
 */
package talrovik.bean;

import com.google.gson.annotations.SerializedName;

public class RoomRecord {

    @SerializedName("log_id")
    private String logId;
    @SerializedName("gxsj")
    private String leaveTime;// 离开房间时间
    @SerializedName("lrsj")
    private String entryTime;// 进入房间时间
    /**
     * The key "zt" feeds a field named consumeCoin; since the field is a String, any arithmetic on
     * it needs a parse first.
     */
    @SerializedName("zt")
    private String consumeCoin;
    @SerializedName("machine_logo")
    private String machineLogo;
    @SerializedName("machine_id")
    private String machineId;// 直播间
    /**
     * Bound as an int through the annotation: a missing key leaves 0, and a non-integer value in
     * the JSON makes Gson fail the parse.
     */
    @SerializedName("log_time_num")
    private int logTimeNum;

    /**
     * These unannotated ints are keyed "log_num1" and "log_num2", and both default to 0.
     */
    private int log_num1;
    private int log_num2;
    private String machine_name;

    public int getLog_num1() {
        return log_num1;
    }

    public void setLog_num1(int log_num1) {
        this.log_num1 = log_num1;
    }

    public int getLog_num2() {
        return log_num2;
    }

    public void setLog_num2(int log_num2) {
        this.log_num2 = log_num2;
    }


    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }


    public String getConsumeCoin() {
        return consumeCoin;
    }

    public void setConsumeCoin(String consumeCoin) {
        this.consumeCoin = consumeCoin;
    }

    public String getMachineLogo() {
        return machineLogo;
    }

    public void setMachineLogo(String machineLogo) {
        this.machineLogo = machineLogo;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public int getLogTimeNum() {
        return logTimeNum;
    }

    public void setLogTimeNum(int logTimeNum) {
        this.logTimeNum = logTimeNum;
    }
}
