package talrovik.bean;

/**
 * One picture of a post, a feedback or a reply: {"img": url}.
 */
public class CommentPic {
    private String img;

    public String getImg() {
        return img;
    }
}
