/*
 * Holds one product together with its user and price text, and toPostJsno turns a chosen subset of
 * those fields plus a caller's message into a JSON string. All values are kept as strings, so the
 * JSON carries them as strings too, proPrice included. Only six keys are written; class_id,
 * user_img, user_nickname, userCost, the music fields, product_mp3, tv_one, tv_two and dollImg
 * never reach the JSON.
 */
package talrovik.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo implements Serializable {
    private String class_id;
    private String product_id;
    private String product_name;
    private String user_id;
    private String user_img;
    private String user_nickname;
    /**
     * Text, so it is copied into the JSON as given, with no numeric check or formatting.
     */
    private String proPrice;
    private String userCost;
    private String product_alias;
    private String user_music;
    private String user_is_music;

    /**
     * Explicit no-arg constructor; every field starts null, including the music fields that
     * default to "" in Game and GameItem.
     */
    public GameInfo() {
    }

    private String product_mp3;


    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getProPrice() {
        return proPrice;
    }

    public void setProPrice(String proPrice) {
        this.proPrice = proPrice;
    }

    public String getUserCost() {
        return userCost;
    }

    public void setUserCost(String userCost) {
        this.userCost = userCost;
    }


    public String getProduct_alias() {
        return product_alias;
    }

    public void setProduct_alias(String product_alias) {
        this.product_alias = product_alias;
    }


    public String getUser_music() {
        return user_music;
    }

    public void setUser_music(String user_music) {
        this.user_music = user_music;
    }

    public String getUser_is_music() {
        return user_is_music;
    }

    public void setUser_is_music(String user_is_music) {
        this.user_is_music = user_is_music;
    }

    public String getProduct_mp3() {
        return product_mp3;
    }

    public void setProduct_mp3(String product_mp3) {
        this.product_mp3 = product_mp3;
    }


    private String tv_one;
    private String tv_two;

    public String getTv_one() {
        return tv_one;
    }

    public void setTv_one(String tv_one) {
        this.tv_one = tv_one;
    }

    public String getTv_two() {
        return tv_two;
    }

    public void setTv_two(String tv_two) {
        this.tv_two = tv_two;
    }

    private String dollImg;

    public String getDollImg() {
        return dollImg;
    }

    public void setDollImg(String dollImg) {
        this.dollImg = dollImg;
    }

    // The product alias is sent under the "username" key
    public String toPostJsno(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null from any getter here removes the key instead of writing a JSON null, so unset
            // fields are simply absent from the output.
            jsonObject.put("user_id", getUser_id());
            jsonObject.put("proPrice", getProPrice());
            // Concatenating with "" turns a null message into the four-letter text null, so the
            // message key is always present; for example, a null message gives "message":"null".
            jsonObject.put("message", "" + message);
            jsonObject.put("username", getProduct_alias());
            jsonObject.put("product_id", getProduct_id());
            jsonObject.put("product_name", getProduct_name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
