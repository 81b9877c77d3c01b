/*
 * Receives the login result as a raw JSON string for the implementer to parse.
 */
package talrovik.listener;

public interface RespLoginUserInfoListener {
    void onLoginUserInfoResp(String loginResultJsonStr);
}
