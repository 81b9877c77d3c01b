/*
 * Holds one protocol text, read through getContent, with no setter.
 */
package talrovik.bean;

/**
 * Protocol text (HTML).
 */
public class UserProtocol {
    private String content;

    public String getContent() {
        return content;
    }
}
