/*
 * Drives the app's OpenFire arcade room end to end under Robolectric against the local backend
 * server. Each test signs in through Phone, opens a machine from the Home tab's arcade grid, then
 * taps, holds and clicks the room's views, and checks labels, dialogs and the server's Store for
 * balances and machine state. Time moves two ways: real sleeps space taps apart, while later()
 * advances the main looper and then waits for the app's network calls. Some tests also fix Store's
 * clock, so the server's automatic play moves only in known steps. The fields room and user carry
 * the open room and its account between the helpers, and the @After method finishes a room that is
 * still open.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.RoomApi;
import server.Store;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.game.base.act.BaseGameActivity;
import talrovik.game.fragment.OpenFireGameFragment;
import talrovik.tuibiji.OutMoneyResultDialog;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.view.AddMoneyDialog;
import talrovik.tuibiji.view.BackTuibiFragmentDialog;
import talrovik.tuibiji.view.CharterCardDialog;
import talrovik.tuibiji.view.LastTimeGameDialog;
import talrovik.tuibiji.view.OutMoneyConfirmFragmentDialog;
import talrovik.tuibiji.view.PushCoinSettingDialog;
import talrovik.ui.activity.FunctionActivity;

/** J9 (arcade) and J41: the OpenFire room, from the Home tab's arcade grid to leaving. */
@RunWith(RobolectricTestRunner.class)
public class OpenFireRoomJobsTest {

    /**
     * A new Phone per test instance; its activity stack is what top(), settle() and open() work
     * on.
     */
    private final Phone phone = new Phone();
    /**
     * Main tabs activity returned by signIn; openMachine clicks its arcade grid.
     */
    private FunctionActivity tabs;
    /**
     * The room under test, or null when the last openMachine opened none; leave() and every room
     * helper read it.
     */
    private OpenFireGameActivity room;
    /**
     * Store's record of the signed-in account, used to read its balance on the server side.
     */
    private Store.User user;

    /**
     * Runs before every test so the app's shared models and notification observers start fresh and
     * the server property points at the running backend.
     */
    @Before
    public void server() {
        Phone.startServer();
    }

    /**
     * Several tests fix Store's clock, so it goes back to the system clock here; a still-open room
     * is finished and its leave request allowed to reach the server before the next test.
     */
    @After
    public void leave() {
        Store.setClock(Clock.systemDefaultZone());
        if (room != null && !room.isDestroyed()) {
            room.finish();
            phone.settle();
            phone.waitForNetwork();
        }
    }

    @Test
    public void homeOpensTheArcadeRoomWithItsGameItem() {
        signIn("g12-home");
        openMachine(0);
        // The room is opened with the machine's item as a JSON string extra: machine 0 is arc01,
        // priced at 50 coins, bound to the signed-in user.
        JsonObject item = new JsonParser().parse(room.getIntent().getStringExtra("json_data")).getAsJsonObject();
        assertEquals("arc01", item.get("machine_id").getAsString());
        assertEquals(50, item.get("machine_price").getAsInt());
        assertEquals(user.id, item.get("user_id").getAsString());
        assertEquals("201", text(R.id.tv_game_position));
        // A new account holds 100 coins, which the balance label shows once the room's first
        // refresh is in.
        assertEquals("余额：100", text(R.id.test_current_user_money));
        assertEquals("开始游戏", text(R.id.frt_mojie_btn_start_game));
    }

    @Test
    public void oneGameFromStartToSettlementThenLeave() {
        enter("g12-play", 0);
        assertEquals("1人", text(R.id.view_room_count_tv_person_count));
        // One person in the room, two entries in the position list, and a clock in hh:mm:ss form.
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.position_recycler_view)).getAdapter().getItemCount());
        assertTrue(text(R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));

        start();
        // A coin push costs the machine's price: 100 - 50 = 50.
        tap(R.id.frt_mojie_right_bottom_ibt_coin, 0);
        phone.waitFor("coin pushed", () -> text(R.id.test_current_user_money).equals("余额：50"));
        // Four fire taps with no hold; waiting for the network lets every fire order be answered
        // before paying out.
        for (int i = 0; i < 4; i++) tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        phone.waitForNetwork();

        tap(R.id.out_money_btn);
        // Confirming the pay-out starts the settlement, and the latest dialog stays showing while
        // it runs.
        click(dialog(OutMoneyConfirmFragmentDialog.class).getView(), R.id.dialog_normal_ok);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        View result = settlement();
        // The game pays 51 coins, so the balance goes from 50 to 101, both on the result dialog
        // and in Store.
        assertEquals("获取51币", ((TextView) result.findViewById(R.id.tv_get_coin)).getText().toString());
        assertEquals("余额101", ((TextView) result.findViewById(R.id.tv_balance_coin)).getText().toString());
        assertEquals(101, Store.user(user.id).balance);
        click(result, R.id.dialog_normal_ok);
        later(1100); // a refresh asked before the settlement may answer after it: the next one is current
        assertEquals("余额：101", text(R.id.test_current_user_money));
        // After settling, the start button shows again, so a new game can begin.
        assertEquals(View.VISIBLE, room.findViewById(R.id.frt_mojie_btn_start_game).getVisibility());

        // The room's own back button destroys it at once; after its leave request the machine
        // reads "2" again and another user no longer sees this account in the room.
        tap(R.id.test_btn_back);
        assertTrue(room.isDestroyed());
        phone.waitForNetwork();
        assertEquals("2", Store.machine("arc01").zt);
        assertFalse(peopleIn("arc01").contains(user.id));
    }

    @Test
    public void entryAndStartNeedEnoughCoins() {
        signIn("g12-coins");
        // The account holds 100 coins and machine 1 refuses entry with a toast, so openMachine
        // leaves room null.
        openMachine(1);
        assertTrue(ShadowToast.showedToast("进入房间至少需要200金币"));
        assertNull(room);

        // 100 - 60 = 40 coins: enough to enter arc01 but under its 50-coin price.
        Store.addCost(user.id, 60, "test");
        openMachine(0);
        phone.waitFor("balance", () -> text(R.id.test_current_user_money).equals("余额：40"));
        // Starting with 40 coins shows AddMoneyDialog instead of a game, and the machine stays at
        // "2".
        tap(R.id.frt_mojie_btn_start_game);
        assertNotNull(dialog(AddMoneyDialog.class));
        phone.waitForNetwork();
        assertEquals("2", Store.machine("arc01").zt);

        click(dialog(AddMoneyDialog.class).getView(), R.id.dialog_add_money_back);
        // 40 + 10 = 50 coins; the next refresh, within a second, shows it, and the start now
        // succeeds and moves the machine to "1".
        Store.addGain(user.id, 10, "70", "test");
        later(1000);
        assertEquals("余额：50", text(R.id.test_current_user_money));
        start();
        assertEquals("1", Store.machine("arc01").zt);
    }

    @Test
    public void controlsReachTheMachineUntilTheLastSecondsThenLeavingPaysOut() {
        enter("g12-controls", 0);
        start();
        // Clears earlier logs so sentOrders and the answer count below see only this game's
        // orders.
        ShadowLog.clear();
        int[] moves = {R.id.fire_machine_upward_btn, R.id.fire_machine_down_btn, R.id.fire_machine_left_btn,
                R.id.fire_machine_right_btn};
        for (int id : moves) tap(id, 0);
        tap(R.id.frt_mojie_right_bottom__ibt_strengthen_cannon);
        tap(R.id.frt_mojie_right_bottom_ibt_coin, 0);
        phone.waitForNetwork();
        for (int i = 0; i < 4; i++) tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        phone.waitForNetwork();
        List<String> sent = sentOrders();
        Collections.sort(sent);
        // The codes are strings, so the sort is lexicographic: "11" and "12" fall between "1" and
        // "2". Fourteen orders went out and fourteen answers came back with status "1".
        assertEquals("[1, 11, 12, 2, 2, 2, 2, 3, 5, 6, 6, 6, 6, 7]", sent.toString());
        assertEquals(14, ShadowLog.getLogsForTag("postGameOrder").stream()
                .filter(l -> l.msg.startsWith("response") && l.msg.contains("\"status\":\"1\"")).count());

        // 165 s into the game, then up to ten more single seconds until LastTimeGameDialog shows,
        // when the countdown label reads 10s.
        later(165000);
        for (int i = 0; i < 10 && dialog(LastTimeGameDialog.class) == null; i++) later(1000);
        assertEquals("10s", text(R.id.test_A1_time));
        // Confirming the dialog pushes another coin, 50 - 50 = 0, and restarts the game's time, so
        // one second later the label reads 179s.
        click(dialog(LastTimeGameDialog.class).getView(), R.id.dialog_normal_confirm);
        phone.waitFor("coin pushed", () -> text(R.id.test_current_user_money).equals("余额：0"));
        later(1000);
        assertEquals("179s", text(R.id.test_A1_time));

        // back while playing: give up the game, the credits (50 - 4 shots of 2 + a catch of 10, + 50) are paid out
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        phone.settle();
        // With the balance at 0 before paying out, the final 102 is exactly the paid-out credits;
        // 7 s of looper time covers the settlement before the room closes.
        click(dialog(BackTuibiFragmentDialog.class).getView(), R.id.dialog_normal_ok);
        later(7000);
        phone.waitFor("room left", () -> room.isDestroyed());
        phone.waitForNetwork();
        assertEquals(102, Store.user(user.id).balance);
        assertEquals("2", Store.machine("arc01").zt);
        assertFalse(peopleIn("arc01").contains(user.id));
    }

    @Test
    public void autoCoinAndAutoFireRunOnTheServer() throws Exception {
        // With Store's clock fixed, the server's automatic coins and shots come only when the test
        // moves the clock on.
        Instant t0 = Instant.now();
        Store.setClock(Clock.fixed(t0, ZoneId.systemDefault()));
        // 100 + 1000 = 1100 coins.
        enter("g12-auto", 1000);
        start();
        // Holding the coin button for a second opens PushCoinSettingDialog, and confirming it
        // turns auto coin on; the fire button works the same way two lines below.
        tap(R.id.frt_mojie_right_bottom_ibt_coin, 1000);
        click(dialog(PushCoinSettingDialog.class).getView(), R.id.dialog_normal_ok);
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 1000);
        click(dialog(PushCoinSettingDialog.class).getView(), R.id.dialog_normal_ok);
        later(300);
        // One coin is pushed at once: 1100 - 50 = 1050.
        assertEquals(1050, Store.user(user.id).balance);

        // 3 s: 3 coins and 3 shots; the balance falls below 20 prices, so the room switches auto coin off
        Store.setClock(Clock.fixed(t0.plusSeconds(3), ZoneId.systemDefault()));
        later(1000);
        // 1050 - 3 × 50 = 900, which is under 20 × 50 = 1000.
        phone.waitFor("auto coins", () -> text(R.id.test_current_user_money).equals("余额：900"));
        phone.waitForNetwork();
        // Three more server seconds pass with auto coin off, so the balance stays at 900.
        Store.setClock(Clock.fixed(t0.plusSeconds(6), ZoneId.systemDefault()));
        later(1000);
        assertEquals(900, Store.user(user.id).balance);

        // A short tap on the fire button while auto fire is on cancels auto fire and shows a
        // toast.
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        assertTrue(ShadowToast.showedCustomToast("取消自动发炮", R.id.toast_normal_text));
        phone.waitForNetwork();
        Store.setClock(Clock.fixed(t0.plusSeconds(9), ZoneId.systemDefault()));
        later(1000);

        // credits: 50 + 150 pushed, 8 shots of 1 (held, 6 automatic, tapped) with catches of 5 at the 4th and 8th
        tap(R.id.out_money_btn);
        click(dialog(OutMoneyConfirmFragmentDialog.class).getView(), R.id.dialog_normal_ok);
        View result = settlement();
        // 50 + 150 - 8 × 1 + 2 × 5 = 202 credits paid out, and 900 + 202 = 1102.
        assertEquals("获取202币", ((TextView) result.findViewById(R.id.tv_get_coin)).getText().toString());
        assertEquals(1102, Store.user(user.id).balance);
    }

    @Test
    public void charterCardGamePlaysWithTheCardsCoinsUntilItsTimeIsUp() {
        Instant t0 = Instant.now();
        Store.setClock(Clock.fixed(t0, ZoneId.systemDefault()));
        enter("g12-charter", 0);
        startCharterGame();
        // The card's countdown starts just under its 30 minutes.
        assertTrue(text(R.id.tv_charter_card_count_down).startsWith("29:"));

        tap(R.id.frt_mojie_right_bottom_ibt_coin, 0);
        // A coin push takes the card's coins, 300 - 50 = 250, while the account's own 100 coins
        // stay untouched.
        phone.waitFor("coin pushed", () -> text(R.id.test_current_user_money).equals("包机卡余额：250"));
        for (int i = 0; i < 4; i++) tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        phone.waitForNetwork();
        assertEquals(100, Store.user(user.id).balance);

        // the room is asked at least once a minute until the card's 30 minutes are over: it settles by itself
        for (int s = 50; s <= 1800 && dialog(OutMoneyResultDialog.class) == null; s += 50) {
            Store.setClock(Clock.fixed(t0.plusSeconds(Math.min(s, 1800)), ZoneId.systemDefault()));
            later(1000);
        }
        View result = settlement();
        Matcher won = Pattern.compile("获得了(\\d+)币").matcher(((TextView) result.findViewById(R.id.tv_hint)).getText());
        assertTrue(won.find());
        // The number won, read from the hint text, goes to the account on top of its 100 coins.
        assertEquals(100 + Integer.parseInt(won.group(1)), Store.user(user.id).balance);
    }

    @Test
    public void chatSoundAndCustomerService() throws Exception {
        enter("g12-chat", 0);
        tap(R.id.push_coin_machine_comment_iv);
        // Sending an empty line shows the empty-content toast.
        tap(R.id.test_chat_send);
        assertTrue(ShadowToast.showedCustomToast("内容不能为空", R.id.toast_normal_text));
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("大家好");
        tap(R.id.test_chat_send);
        phone.waitForNetwork();
        // Three seconds let the chat list and the announcement refresh; the announcement carries
        // the machine's name, and the input row is hidden after sending.
        later(3000);
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        assertTrue(chat.getAdapter().getCount() >= 1);
        assertTrue(text(R.id.fire_tv_announcement).contains("万圣夜1号"));
        assertEquals(View.GONE, room.findViewById(R.id.test_chat_ll).getVisibility());

        start();
        // soundPool is private in BaseGameActivity, so reflection reads it to check which sounds
        // the room plays.
        Field f = BaseGameActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        org.robolectric.shadows.ShadowSoundPool sounds = shadowOf((android.media.SoundPool) f.get(room));
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.open_fire_btn));
        CheckBox sound = room.findViewById(R.id.mojie_sound);
        // Checking the sound box mutes the fire sound, and unchecking it brings the sound back.
        tap(R.id.mojie_sound);
        assertTrue(sound.isChecked());
        // Clearing the played list lets the next check see only the tap made while muted.
        sounds.clearPlayed();
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        assertFalse(sounds.wasResourcePlayed(R.raw.open_fire_btn));
        tap(R.id.mojie_sound);
        tap(R.id.frt_mojie_right_bottom__ibtn_open_cannon, 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.open_fire_btn));

        // The customer service button opens the customer_service_url string with ACTION_VIEW.
        room.findViewById(R.id.ibtn_game_kefu).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, service.getAction());
        assertEquals(room.getString(R.string.customer_service_url), service.getDataString());
    }

    @Test
    public void machineGoingIntoRepairClosesTheRoom() {
        enter("g12-repair", 0);
        try {
            // With the machine set to "0" in Store, the room's next refresh, within a second,
            // closes the room with a toast and takes the account out of it.
            Store.machine("arc01").zt = "0";
            later(1000);
            phone.waitFor("room closed", () -> room.isDestroyed());
            assertTrue(ShadowToast.showedToast("机器维修中，请稍后再来"));
            phone.waitForNetwork();
            assertFalse(peopleIn("arc01").contains(user.id));
        } finally {
            // Store is shared by every test in the JVM, so arc01 goes back to "2" even when an
            // assertion fails.
            Store.machine("arc01").zt = "2";
        }
    }

    @Test
    public void closingAllPagesClosesTheRoom() {
        enter("g12-exit", 0);
        // Finishing every page of the app also finishes the room.
        BocaiApplication.getInstance().exitApplication();
        phone.settle();
        assertTrue(room.isDestroyed());
        phone.waitForNetwork();
    }

    @Test
    public void aTapThatCancelsAutoCoinPushesOneCoin() {
        Store.setClock(Clock.fixed(Instant.now(), ZoneId.systemDefault()));
        enter("g12-auto-off", 1000);
        start();
        // Holding the coin button opens the auto coin dialog; 300 ms after confirming, the first
        // automatic coin is in.
        tap(R.id.frt_mojie_right_bottom_ibt_coin, 1000);
        click(dialog(PushCoinSettingDialog.class).getView(), R.id.dialog_normal_ok);
        later(300);
        // The log is cleared and the balance read after that first coin, so only the next tap's
        // effect is measured.
        ShadowLog.clear();
        int balance = Store.user(user.id).balance;
        tap(R.id.frt_mojie_right_bottom_ibt_coin, 0);
        assertTrue(ShadowToast.showedCustomToast("取消自动投币", R.id.toast_normal_text));
        phone.waitForNetwork();
        // The short tap both cancels auto coin and sends one push, order 5, costing one price of
        // 50.
        assertEquals("[5]", sentOrders().toString());
        assertEquals(balance - 50, Store.user(user.id).balance);
    }

    /** The same line said twice shows twice; a plain "error" answer to a line is dropped. */
    @Test
    public void chatShowsALineSaidAgainAndDropsAPlainErrorAnswer() throws Exception {
        enter("g12-chat-2", 0);
        tap(R.id.push_coin_machine_comment_iv);
        ((EditText) room.findViewById(R.id.test_chat_edt)).setText("同一句");
        tap(R.id.test_chat_send);
        phone.waitForNetwork();
        later(3000);
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        int lines = chat.getCount();
        // Another user says the same line straight to the server; the next refresh adds it as a
        // new line, with the list held to at most 20.
        ClawRoomJobsTest.post("doll_addMsg.do", "{\"user_id\":\"u2\",\"machine_id\":\"arc01\",\"info_text\":\"同一句\"}");
        later(3000);
        assertEquals(Math.min(lines + 1, 20), chat.getCount());
        try {
            // doll_addMsg.do now answers plain "error" text. Nothing is asserted after it, so the
            // block checks that sending and waiting still complete.
            BackendServer.route("doll_addMsg.do", req -> BackendServer.Reply.text("error"));
            tap(R.id.push_coin_machine_comment_iv);
            ((EditText) room.findViewById(R.id.test_chat_edt)).setText("你好");
            tap(R.id.test_chat_send);
            phone.waitForNetwork();
        } finally {
            // Puts the room API's routes back so later tests reach the usual handlers.
            RoomApi.register();
        }
    }

    @Test
    public void roomOpenedAgainDuringACharterGameGoesOnWithIt() {
        Store.setClock(Clock.fixed(Instant.now(), ZoneId.systemDefault()));
        enter("g12-charter-2", 0);
        startCharterGame();

        // Kept so it can be put back into room for leave() to finish.
        OpenFireGameActivity first = room;
        room = (OpenFireGameActivity) phone.open(new Intent(first.getIntent()));
        later(1000);
        // The new room picks the running game up: the card's 300 coins and a visible pay-out
        // button.
        phone.waitFor("charter game again", () -> text(R.id.test_current_user_money).equals("包机卡余额：300"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.out_money_btn).getVisibility());
        // Only the second room is finished here.
        room.finish();
        phone.settle();
        phone.waitForNetwork();
        room = first;
    }

    /** A room order without an answer the app can read (an HTML page; no server) closes the room, as a refused one does. */
    @Test
    public void roomOrdersWithoutAReadableAnswerCloseTheRoom() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with an HTML body, which the app cannot read as JSON.
        page.createContext("/", ex -> {
            byte[] html = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        });
        page.start();
        // Keeps the backend's address so it can be restored; switching the property after entry
        // sends the room's next refresh to the page server.
        String server = System.getProperty("server");
        String elsewhere = "http://127.0.0.1:" + page.getAddress().getPort();
        try {
            enter("g12-no-answer", 0);
            System.setProperty("server", elsewhere);
            later(1000);
            phone.waitFor("room closed on a page", () -> room.isDestroyed());

            // Back on the backend a new room opens; then the page server is stopped, so the next
            // refresh finds no server at that port.
            System.setProperty("server", server);
            openMachine(0);
            page.stop(0);
            System.setProperty("server", elsewhere);
            later(1000);
            phone.waitFor("room closed without a server", () -> room.isDestroyed());
        } finally {
            // Stops the page server and restores the property even if a wait times out; leaveRoom
            // takes the account out of arc01, because the room's orders went to the page server or
            // nowhere.
            page.stop(0);
            System.setProperty("server", server);
            Store.leaveRoom(user.id, "arc01");
        }
    }

    // ---------------------------------------------------------------- the user's hands

    /** Picks the first of the user's two charter cards and waits for its game to start with the card's 300 coins. */
    private void startCharterGame() {
        // Opens CharterCardDialog and waits until its list shows both cards.
        tap(R.id.iv_charter_card);
        CharterCardDialog cards = dialog(CharterCardDialog.class);
        RecyclerView list = cards.getView().findViewById(R.id.rv);
        phone.waitFor("cards", () -> list.getChildCount() == 2);
        // The first card is selected with no pause; ok follows 310 ms later so the tap is not
        // dropped as too quick.
        tap(list.getChildAt(0), 0);
        tap(cards.getView().findViewById(R.id.dialog_normal_ok), 310);
        later(1000);
        phone.waitFor("charter game", () -> text(R.id.test_current_user_money).equals("包机卡余额：300"));
    }

    private void signIn(String account) {
        tabs = phone.signIn(account);
        user = Store.userByAccount(account);
        // Spaces this click from the sign-in taps, since taps closer than 300 ms apart are
        // dropped.
        pause(310);
        tabs.findViewById(R.id.tv_arcade).performClick();
        RecyclerView grid = tabs.findViewById(R.id.recycler);
        // Waits until the grid shows both machines, with the first named as the room's
        // announcement expects.
        phone.waitFor("arcade machines", () -> grid.getChildCount() == 2
                && "万圣夜1号".equals(((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }

    /** Taps a machine of the arcade grid; a room that opens is entered (its first refresh is in). */
    private void openMachine(int index) {
        // Any earlier room is finished first, and room is cleared so a refused entry leaves it
        // null.
        if (room != null) room.finish();
        room = null;
        pause(310);
        ((RecyclerView) tabs.findViewById(R.id.recycler)).getChildAt(index).performClick();
        phone.waitForNetwork();
        // A room exists only when a room activity ends on top; a non-empty tv_time shows that its
        // first refresh has answered.
        if (phone.top() instanceof OpenFireGameActivity) {
            room = (OpenFireGameActivity) phone.top();
            phone.waitFor("first refresh", () -> !text(R.id.tv_time).isEmpty());
        }
    }

    private void enter(String account, int moreCoins) {
        signIn(account);
        // Coins are added on the server before the room opens, so the first refresh shows them.
        Store.addGain(user.id, moreCoins, "70", "test");
        openMachine(0);
    }

    private void start() {
        tap(R.id.frt_mojie_btn_start_game);
        // The pay-out button becomes visible once the game has started.
        phone.waitFor("game started", () -> room.findViewById(R.id.out_money_btn).getVisibility() == View.VISIBLE);
        phone.waitForNetwork(); // a refresh asked before the next order may answer after it
    }

    private void tap(int id) {
        tap(room.findViewById(id), 310);
    }

    /** A tap after a pause (quick taps are dropped); buttons with touch handling are touched for holdMs. */
    private void tap(int id, long holdMs) {
        View v = room.findViewById(id);
        // Down and up carry the same event time and position (1, 1); holdMs is real time slept
        // between them. A hold of 1000 ms opens the auto-play dialogs, and 0 acts as a plain tap.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        pause(holdMs);
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 1, 1, 0));
        phone.settle();
    }

    private void tap(View v, long pauseMs) {
        pause(pauseMs);
        v.performClick();
        phone.settle();
    }

    private void click(View root, int id) {
        // Clicks a view inside a dialog or result view with no pause.
        tap(root.findViewById(id), 0);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test.
            throw new AssertionError(e);
        }
    }

    /** Lets ms of the phone's time pass, then waits for the answers. */
    private void later(long ms) {
        // Advances the main looper's clock, running delayed posts such as the room's periodic
        // refresh, then waits for the requests they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        phone.waitForNetwork();
    }

    /** Waits out the settlement (snapshot after 2 s + the machine's delay, upload, order); returns the result. */
    private View settlement() {
        // 8 s of looper time covers the delayed settlement steps; then it waits in real time for
        // the result dialog.
        later(8000);
        phone.waitFor("settlement", () -> dialog(OutMoneyResultDialog.class) != null);
        return dialog(OutMoneyResultDialog.class).getView();
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(Class<T> cls) {
        // The room's dialogs are child fragments of the game fragment held in base_game_title_frt.
        Fragment game = room.getSupportFragmentManager().findFragmentById(R.id.base_game_title_frt);
        T found = null;
        for (Fragment f : ((OpenFireGameFragment) game).getChildFragmentManager().getFragments()) {
            // The last added match that is not being removed wins; null when none is showing.
            if (cls.isInstance(f) && f.isAdded() && !f.isRemoving()) found = (T) f;
        }
        return found;
    }

    private static List<String> sentOrders() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("postGameOrder")) {
            // Order lines start with "url=" and carry the order code as a quoted number under
            // "message"; answer lines are skipped.
            Matcher m = Pattern.compile("\"message\":\"(\\d+)\"").matcher(l.msg);
            if (l.msg.startsWith("url=") && m.find()) sent.add(m.group(1));
        }
        return sent;
    }

    /** The people in a machine's room as another user sees them (who looks in and leaves again). */
    private static List<String> peopleIn(String machineId) {
        // The seed-1 account plays the other user looking into the room.
        String seedUser = Store.userByOpenid("seed-1").id;
        String body;
        try {
            // Sent with its own synchronous OkHttpClient, outside the app's client, so
            // waitForNetwork does not count it.
            body = new OkHttpClient().newCall(new Request.Builder().url(Store.base() + "/DaiShu_Web/doll_updateDollData.do")
                    .post(new FormBody.Builder().add("mapStr", "{\"user_id\":\"" + seedUser + "\",\"machine_id\":\""
                            + machineId + "\",\"state\":\"-1\"}").build()).build()).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // Collects the user_id of every entry in the answer's roomData array.
        List<String> ids = new ArrayList<>();
        new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("roomData")
                .forEach(p -> ids.add(p.getAsJsonObject().get("user_id").getAsString()));
        return ids;
    }
}
