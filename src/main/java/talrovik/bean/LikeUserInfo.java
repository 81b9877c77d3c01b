/*
 * Mutable holder of one user who liked a post: nickname and user code, both plain text, each with
 * its own getter and setter.
 */
package talrovik.bean;

/**
 * A user who liked a post.
 */
public class LikeUserInfo {
    private String user_nickname;
    private String user_code;

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_code() {
        return user_code;
    }

    public void setUser_code(String user_code) {
        this.user_code = user_code;
    }
}
