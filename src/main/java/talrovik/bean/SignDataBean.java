/*
 * Holds the fields of one sign-in data response, with names matching the keys in the sample below.
 * Values are read and written only through plain getters and setters, and no field is derived from
 * another. Several number-like values, such as code, award2, award3, today_is_sign and isRecharge,
 * are kept as strings, so callers compare them as text or parse them. signProgress and the watch,
 * coin and balance counts are ints.
 */
package talrovik.bean;

public class SignDataBean {

    /**
     * code : 1000
     * award2 : 200
     * award3 : 1000
     * today_is_sign : 0
     * signProgress : 0
     * rewardList : default,default,default,default,default,default,default
     * memberAward : 1000
     * isRecharge : 0
     * info : 成功
     */

    private String code;
    private String award2;
    private String award3;
    /**
     * Kept as a string; the sample value is "0", so an equality check must use the string form,
     * not an int.
     */
    private String today_is_sign;
    private int signProgress;
    /**
     * A single comma-separated string rather than a list; the sample holds seven entries, so
     * splitting it on commas gives one item per position.
     */
    private String rewardList;
    private String memberAward;
    private String isRecharge;
    private String info;
    private String isSharingRewards;
    /**
     * The int fields from here on stay 0 when never set, so a missing value reads the same as an
     * actual zero.
     */
    private int watchedTimesDay;
    private int receiveGoldCoins;
    private int cfgViewStart;
    private int maxWatchTimes;
    /**
     * An int, unlike the string-typed amounts above, so it can be used in arithmetic without
     * parsing.
     */
    private int userBalance;

    public int getMaxWatchTimes() {
        return maxWatchTimes;
    }

    public void setMaxWatchTimes(int maxWatchTimes) {
        this.maxWatchTimes = maxWatchTimes;
    }

    public int getCfgViewStart() {
        return cfgViewStart;
    }

    public void setCfgViewStart(int cfgViewStart) {
        this.cfgViewStart = cfgViewStart;
    }

    public int getWatchedTimesDay() {
        return watchedTimesDay;
    }

    public void setWatchedTimesDay(int watchedTimesDay) {
        this.watchedTimesDay = watchedTimesDay;
    }

    public int getReceiveGoldCoins() {
        return receiveGoldCoins;
    }

    public void setReceiveGoldCoins(int receiveGoldCoins) {
        this.receiveGoldCoins = receiveGoldCoins;
    }

    public String getIsSharingRewards() {
        return isSharingRewards;
    }

    public void setIsSharingRewards(String isSharingRewards) {
        this.isSharingRewards = isSharingRewards;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAward2() {
        return award2;
    }

    public void setAward2(String award2) {
        this.award2 = award2;
    }

    public String getAward3() {
        return award3;
    }

    public void setAward3(String award3) {
        this.award3 = award3;
    }

    public String getToday_is_sign() {
        return today_is_sign;
    }

    public void setToday_is_sign(String today_is_sign) {
        this.today_is_sign = today_is_sign;
    }

    public int getSignProgress() {
        return signProgress;
    }

    public void setSignProgress(int signProgress) {
        this.signProgress = signProgress;
    }

    public String getRewardList() {
        return rewardList;
    }

    public void setRewardList(String rewardList) {
        this.rewardList = rewardList;
    }

    public String getMemberAward() {
        return memberAward;
    }

    public void setMemberAward(String memberAward) {
        this.memberAward = memberAward;
    }

    public String getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(String isRecharge) {
        this.isRecharge = isRecharge;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(int userBalance) {
        this.userBalance = userBalance;
    }
}
