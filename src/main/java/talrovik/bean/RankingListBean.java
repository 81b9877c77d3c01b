/*
 * Holder of a ranking screen's data, filled through setters: a code and an info message, the
 * viewer's own entry and the list of ranked users.
 */
package talrovik.bean;

import java.util.ArrayList;

/**
 * Ranking as shown: the user's own entry and the ranked users.
 */
public class RankingListBean {
    private String code;
    private String info;
    private UserInfo userInfo;
    private ArrayList<UserInfo> rankUsers;

    public void setCode(String code) {
        this.code = code;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<UserInfo> getRankUsers() {
        return rankUsers;
    }

    /**
     * Keeps the given list object itself, so later changes the caller makes to that list show here
     * too.
     */
    public void setRankUsers(ArrayList<UserInfo> rankUsers) {
        this.rankUsers = rankUsers;
    }
}
