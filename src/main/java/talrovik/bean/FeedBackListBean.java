/*
 * Read-only holder of the feedback list answer: a code and the feedback entries, both null until
 * filled.
 */
package talrovik.bean;

import java.util.ArrayList;

/**
 * Answer of the user's feedback list.
 */
public class FeedBackListBean {
    private String code;
    private ArrayList<FeedBackBean> feedBackBeans;

    public String getCode() {
        return code;
    }

    public ArrayList<FeedBackBean> getFeedBackBeans() {
        return feedBackBeans;
    }
}
