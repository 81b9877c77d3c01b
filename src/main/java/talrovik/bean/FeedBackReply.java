package talrovik.bean;

/**
 * One message of a feedback thread.
 */
public class FeedBackReply {
    private String log_content;
    private String gxsj;
    /**
     * "admin" when the user wrote it (sent to the staff).
     */
    private String receiver;
    /**
     * JSON array of CommentPic.
     */
    private String log_addr;
    private String reply_log_id;

    public String getLog_content() {
        return log_content;
    }

    public String getGxsj() {
        return gxsj;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getLog_addr() {
        return log_addr;
    }

    public String getReply_log_id() {
        return reply_log_id;
    }
}
