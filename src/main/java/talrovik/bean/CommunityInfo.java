package talrovik.bean;

/**
 * Answer of the community feed. list and rankingList are JSON text decoded by the caller.
 */
public class CommunityInfo {
    private String code;
    /**
     * JSON array of CommentInfo.
     */
    private String list;
    /**
     * JSON array of CommunityRankingList.
     */
    private String rankingList;
    private String balance;

    public String getCode() {
        return code;
    }

    public String getList() {
        return list;
    }

    public String getRankingList() {
        return rankingList;
    }

    public String getBalance() {
        return balance;
    }
}
