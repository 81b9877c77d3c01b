package talrovik.bean;

/**
 * One user of the community ranking row.
 */
public class CommunityRankingList {
    private String user_img;

    public String getUser_img() {
        return user_img;
    }
}
