package talrovik.bean;

/**
 * Answer of the member levels: userInfo is JSON text of a MemberShipUserInfo, list a JSON
 * array of MemberShipGradeInfo.
 */
public class MembershipGradeJson {
    private String userInfo;
    private String list;

    public String getUserInfo() {
        return userInfo;
    }

    public String getList() {
        return list;
    }
}
