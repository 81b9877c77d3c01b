package talrovik.bean;

import java.util.ArrayList;

/**
 * Answer of the charter-card list requests: code ("success" = OK) and the cards.
 */
public class CharterCardBean {
    private String code;
    private ArrayList<CharterCard> data;

    public String getCode() {
        return code;
    }

    public ArrayList<CharterCard> getData() {
        return data;
    }
}
