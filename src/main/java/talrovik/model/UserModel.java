package talrovik.model;

import android.app.Application;
import android.text.TextUtils;

import talrovik.Utilities.GsonUtils;
import talrovik.Utilities.SPUtil;
import talrovik.bean.Game;

/**
 * The current game session: the machine the player is in and the player. setUserInfo takes the
 * Game JSON a game room is opened with; user id and code come from it, or from the saved login
 * when the JSON has none.
 */
public class UserModel extends BaseModel {

    private Game game = new Game();

    public UserModel(Application application) {
        super(application);
    }

    public void setUserInfo(String gameJson) {
        Game newGame = GsonUtils.fromJson(gameJson, Game.class);
        game = newGame != null ? newGame : new Game();
    }

    public String getUserId() {
        if (!TextUtils.isEmpty(game.getUser_id())) {
            return game.getUser_id();
        }
        return SPUtil.getUserId(context);
    }

    public String getUserCode() {
        if (game.getUser_code() != 0) {
            return String.valueOf(game.getUser_code());
        }
        return SPUtil.getUserCode(context);
    }

    /**
     * The machine id.
     */
    public String getProductId() {
        return game.getMachine_id();
    }

    /**
     * The machine alias.
     */
    public String productAlias() {
        return game.getMachine_alias();
    }

    /**
     * The machine's group number.
     */
    public String getGroupCode() {
        return game.getMachine_group_num();
    }

    public String getMachineTypes() {
        return game.getMachine_types();
    }

    public String getMachinePosition() {
        return game.getMachine_position();
    }

    /**
     * The charter card chosen for the next start (its reactivity_id).
     */
    public String getCharterCardId() {
        return game.getCharterCardId();
    }

    public void setCharterCardId(String charterCardId) {
        game.setCharterCardId(charterCardId);
    }
}
