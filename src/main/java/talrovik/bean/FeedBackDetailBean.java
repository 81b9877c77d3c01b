package talrovik.bean;

import java.util.ArrayList;

/**
 * Answer of a feedback thread: the feedback itself and the messages under it.
 */
public class FeedBackDetailBean {
    private String code;
    private FeedBackDetailDataBean data;
    private ArrayList<FeedBackReply> feedBackReplies;

    public String getCode() {
        return code;
    }

    public FeedBackDetailDataBean getData() {
        return data;
    }

    public ArrayList<FeedBackReply> getFeedBackReplies() {
        return feedBackReplies;
    }
}
