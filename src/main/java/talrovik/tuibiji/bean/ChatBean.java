/*
 * Holds one chat line of a machine room: a message id, the sender's name, the text, and a header
 * image address that is set but has no getter here.
 */
package talrovik.tuibiji.bean;

/**
 * One chat line of a machine room.
 */
public class ChatBean {
    /**
     * Kept as a String and read back through getInfo_id.
     */
    private String info_id;
    private String name;
    private String talk;
    private String headerUrl;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTalk() {
        return talk;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
