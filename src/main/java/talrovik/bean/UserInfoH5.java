/*
 * Holder of a user profile handed over by the web pages; every field is text set through its own
 * setter, and none has a getter.
 */
package talrovik.bean;

/**
 * User profile handed over by the web pages.
 */
public class UserInfoH5 {
    private String code;
    /**
     * The coin balance is kept as text, so no number parsing happens here.
     */
    private String coinBalance;
    private String id;
    private String img;
    private String nickName;
    /**
     * The button and game music settings are also kept as plain text.
     */
    private String userButtonMusic;
    private String userGameMusic;

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoinBalance(String coinBalance) {
        this.coinBalance = coinBalance;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserButtonMusic(String userButtonMusic) {
        this.userButtonMusic = userButtonMusic;
    }

    public void setUserGameMusic(String userGameMusic) {
        this.userGameMusic = userGameMusic;
    }
}
