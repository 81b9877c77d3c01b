/*
 * Drives HGDQPlugin the way the web runtime would: each call gets a SimpleWebview built around the
 * signed-in screen and a JSONArray holding a callback id and a JSON item string. After each call
 * the Phone settles, and the test checks which activity or popup is now on top. Each test first
 * signs in a new account. The room openers reach the game room when toActivityName is empty, and
 * the named screen when it is set. Each opened screen is finished before the next call so that
 * Phone.top() and settle() point at the newest one.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import io.dcloud.common.DHInterface.SimpleWebview;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrovik.dollMachine.DollMachineActivity;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.pushingCoins.PushingCoinsActivity;
import talrovik.tuibiji.HGDQPlugin;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.ui.activity.AboutUsActivity;
import talrovik.ui.activity.EventDetailActivity;
import talrovik.ui.activity.FunctionActivity;

/** J42: the web runtime (its stand-in, played here as in the README) calls HGDQPlugin's methods. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobTest {

    /**
     * Static so the count survives the new test instance JUnit builds for each method; sign-ins go
     * plugin-1, plugin-2 and so on, so no two tests in this class share an account.
     */
    private static int accounts;
    private Phone phone;
    private SimpleWebview webview;
    /**
     * A plain instance with no runtime setup; every call below hands it the webview explicitly.
     */
    private final HGDQPlugin plugin = new HGDQPlugin();

    @Before
    public void signIn() {
        // The server is started first because signIn on the next lines is the first call that
        // needs it.
        Phone.startServer();
        phone = new Phone();
        // The webview is built around the activity signIn returns, which is the screen the plugin
        // calls start from.
        webview = new SimpleWebview(phone.signIn("plugin-" + ++accounts));
    }

    /** The arguments the web side sends: a callback id, then the data. */
    private static JSONArray args(String data) {
        // Index 0 is the callback id and index 1 the item as a JSON string, not a JSONObject;
        // args("{}") gives ["cb","{}"].
        return new JSONArray().put("cb").put(data);
    }

    /**
     * Builds the JSON by concatenation, so ids and names must not contain quotes;
     * item("push01","") gives
     * {"machine_id":"push01","machine_price":10,"toActivityName":"","eventId":"A1"}, and the fixed
     * eventId A1 is what the event-detail case reads back.
     */
    private static String item(String machineId, String toActivityName) {
        return "{\"machine_id\":\"" + machineId + "\",\"machine_price\":10,\"toActivityName\":\"" + toActivityName
                + "\",\"eventId\":\"A1\"}";
    }

    @Test
    public void opensEachRoomAndScreenThatTheWebSideNames() {
        plugin.openMachineWaWaNative(webview, args(item("doll01", "")));
        assertTrue(phone.settle() instanceof DollMachineActivity);
        phone.top().finish();

        plugin.openMachineTuiBiJiNative(webview, args(item("push01", "")));
        assertTrue(phone.settle() instanceof PushingCoinsActivity);
        phone.top().finish();

        // The same coin-pusher call with a non-empty toActivityName opens the named screen instead
        // of the room.
        plugin.openMachineTuiBiJiNative(webview, args(item("push01", "aboutUsActivity")));
        assertTrue(phone.settle() instanceof AboutUsActivity);
        phone.top().finish();

        plugin.openMachineTuiBiJiNative(webview, args(item("push01", "eventDetailActivity")));
        Activity event = phone.settle();
        assertTrue(event instanceof EventDetailActivity);
        // The item's eventId travels into the detail screen's intent extras.
        assertEquals("A1", event.getIntent().getStringExtra("eventId"));
        event.finish();
        // Finishing the detail screen returns to FunctionActivity, the screen the calls started
        // from.
        assertTrue(phone.settle() instanceof FunctionActivity);
    }

    @Test
    public void sharePopupShowsOverTheCallingScreen() {
        // sharePopup opens no activity, so the check asks Robolectric's application shadow for the
        // latest PopupWindow instead.
        plugin.openMachineTuiBiJiNative(webview, args(item("push01", "sharePopup")));
        phone.settle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void openFireRoomOpensWithItsDataAndQuitRoomClosesIt() {
        String json = item("arc01", "");
        plugin.openMachineWanShengYeNative(webview, args(json));
        Activity room = phone.settle();
        assertTrue(room instanceof OpenFireGameActivity);
        // The whole item string comes back under json_data, so it must match character for
        // character.
        assertEquals(json, room.getIntent().getStringExtra("json_data"));

        // quitRoomNative takes an empty argument array and closing the room leaves
        // FunctionActivity on top.
        plugin.quitRoomNative(webview, new JSONArray());
        assertTrue(phone.settle() instanceof FunctionActivity);
    }

    /** A game item with a music address and a null music flag: the coin-pusher and OpenFire rooms open. */
    @Test
    public void roomsOpenForAGameItemWithANullMusicFlag() {
        // replace swaps every "{", but item has only one, so the two keys land first:
        // {"user_is_music":null,"machine_mp3":"...","machine_id":"push01",...}.
        String item = item("push01", "").replace("{", "{\"user_is_music\":null,\"machine_mp3\":\"https://app.example/bg.mp3\",");
        plugin.openMachineTuiBiJiNative(webview, args(item));
        assertTrue(phone.settle() instanceof PushingCoinsActivity);
        phone.top().finish();
        plugin.openMachineWanShengYeNative(webview, args(item.replace("push01", "arc01")));
        assertTrue(phone.settle() instanceof OpenFireGameActivity);
        plugin.quitRoomNative(webview, new JSONArray());
        assertTrue(phone.settle() instanceof FunctionActivity);
    }

    @Test
    public void aNameTheAppDoesNotKnowOpensNothing() {
        // The first item has no toActivityName or price and the second names a screen no branch
        // matches; after both, the home screen must still be on top.
        plugin.openMachineTuiBiJiNative(webview, args("{\"machine_id\":\"push01\"}"));
        plugin.openMachineTuiBiJiNative(webview, args(item("push01", "noSuchScreen")));
        assertTrue(phone.settle() instanceof FunctionActivity);
    }

    @Test
    public void chatCallsHandTheirDataToTheApplication() throws Exception {
        // chatData is private, so it is read by reflection from the application singleton after
        // each call.
        Field chat = BocaiApplication.class.getDeclaredField("chatData");
        chat.setAccessible(true);
        plugin.addCahtMsgNative(webview, new JSONArray().put("{\"talk\":\"hi\"}"));
        assertEquals("{\"talk\":\"hi\"}", chat.get(BocaiApplication.getInstance()));
        // The second call writes the same field, so the assert sees only the latest payload.
        plugin.addHoodleCahtMsgNative(webview, new JSONArray().put("{\"talk\":\"ball\"}"));
        assertEquals("{\"talk\":\"ball\"}", chat.get(BocaiApplication.getInstance()));
    }
}
