/*
 * Drives the claw-machine room end to end under Robolectric. Each test signs an account in through
 * Phone, lays out Home's RecyclerView until the machine's row is found by name, and taps it. It
 * then works the room's views while checking the balances, machine state, prizes and people that
 * Store and RoomApi hold on the server side. Helpers move the main looper on a second at a time,
 * poll until a fragment is added, read the latest toast and post requests over HTTP as another
 * client would. Tests that reroute endpoints call RoomApi.register in a finally block.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.RoomApi;
import server.Store;
import talrovik.Utilities.SPUtil;
import talrovik.base.Constant;
import talrovik.bean.GameItem;
import talrovik.dollMachine.DollMachineActivity;
import talrovik.dollMachine.fragment.DollMachineFailFragment;
import talrovik.dollMachine.fragment.DollMachineSuccessFragment;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.view.AddMoneyDialog;
import talrovik.tuibiji.view.BackTuibiFragmentDialog;
import talrovik.ui.activity.FunctionActivity;

/** J9 (claw machines) and J38: from Home into the claw-machine room, a game, chat, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ClawRoomJobsTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
        // The sign-in lives in a static field, so clearing it stops one test's user from carrying
        // over into the next test in the same JVM.
        Constant.LoginInfo.userInfo = null;
    }

    /** Signs in and taps the row of the given machine in Home's list (after tapping the list's tab, if any). */
    static Activity tapMachine(Phone phone, String account, int tab, String machineId) {
        Activity home = phone.signIn(account);
        // A tab of 0 means the list Home shows first is used as it is.
        if (tab != 0) phone.tap(home.findViewById(tab));
        RecyclerView list = home.findViewById(R.id.recycler);
        String name = Store.machine(machineId).name;
        // The list can fill after Home's first layout, so this polls until a row with the name
        // from Store is laid out.
        phone.waitFor(name, () -> row(list, name) != null);
        phone.tap(row(list, name));
        return phone.waitForNetwork(); // the machine's details are asked before its room opens
    }

    /** The row of the list (laid out in full) that shows the name, or null. */
    private static View row(RecyclerView list, String name) {
        // RecyclerView creates child views only during layout. Without this fixed 1080x4000 pass,
        // getChildCount stays 0 and no row is ever found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The match is exact on the tv_name text, and the first matching child wins.
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) return row;
        }
        return null;
    }

    /** Runs the app's clock on by the given seconds, a second at a time. */
    static void advance(Phone phone, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // idleFor runs what the main looper has due within that second. Settling after each
            // tick lets answers be handled before the next tick, so advance(phone, 2) gives the
            // room's timers two separate runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            phone.settle();
        }
    }

    /** Lets the phone run for a moment, as between two taps of a user (answers come in meanwhile). */
    static void moment(Phone phone, long millis) {
        // This uses wall-clock time, not the looper's clock: waitFor keeps the phone running until
        // the deadline passes, e.g. 300 ms after the call.
        long end = System.currentTimeMillis() + millis;
        phone.waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // A toast built on its own layout has no text of its own for ShadowToast, so the text is
        // read from toast_normal_text inside its view.
        if (text != null) return text;
        return ((TextView) t.getView().findViewById(R.id.toast_normal_text)).getText().toString();
    }

    static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the down time and land 100 ms apart at (1,1). They are dispatched
        // straight to the view, so its touch handling runs instead of a click.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The room's body fragment (claw or coin pusher). */
    static Fragment body(Activity room) {
        return ((FragmentActivity) room).getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
    }

    /** Waits, running the clock on, until the manager shows a fragment of the class; returns it. */
    static <T extends Fragment> T shown(Phone phone, Supplier<FragmentManager> fm, Class<T> cls) {
        List<T> found = new ArrayList<>();
        phone.waitFor(cls.getSimpleName(), () -> {
            // The supplier is asked again on each poll, so a manager that appears or changes after
            // the call starts is still seen; only fragments already added count.
            for (Fragment f : fm.get().getFragments()) if (cls.isInstance(f) && f.isAdded()) found.add(cls.cast(f));
            // When nothing is found, the looper moves on 200 ms so dialogs posted with a delay can
            // appear. The list carries the result out of the lambda, and the first match is
            // returned.
            if (found.isEmpty()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** J9 + J38: a free claw machine opens the room; start, move, grab, fail, again, catch, leave. */
    @Test
    public void playsAClawGameFromHome() {
        // doll01 is a free machine, so tapping it opens the claw room rather than a refusal toast.
        Activity room = tapMachine(phone, "g10-claw-1", 0, "doll01");
        assertTrue(room instanceof DollMachineActivity);
        GameItem item = (GameItem) room.getIntent().getSerializableExtra("GAME_ITEM_DATA");
        assertEquals("doll01", item.getMachine_id());
        Store.User me = Store.userByAccount("g10-claw-1");
        TextView people = room.findViewById(R.id.view_room_count_tv_person_count);
        phone.waitFor("people", () -> people.getText().toString().startsWith("1人"));
        // The room's log under tag "12" must show the connection message before the game starts.
        assertTrue(ShadowLog.getLogsForTag("12").stream().anyMatch(l -> l.msg.contains("连接成功")));

        room.findViewById(R.id.doll_machine_start_game_btn).performClick();
        View controls = room.findViewById(R.id.doll_machine_handle_layout);
        phone.waitFor("controls", () -> controls.getVisibility() == View.VISIBLE);
        // Starting costs 10 coins: the account starts at 100, shown by the 90 and 10 left after
        // spending in other tests, so 100 - 10 = 90. Machine state zt reads "1" while the user
        // plays and "2" once it is released.
        assertEquals(90, me.balance);
        assertEquals("1", Store.machine("doll01").zt);
        touch(room.findViewById(R.id.doll_machine_left_btn));
        moment(phone, 300);
        // This first grab fails, and the fail dialog is shown through the body fragment's child
        // manager rather than the activity's.
        room.findViewById(R.id.push_coin_machine_confirm_btn).performClick();
        DollMachineFailFragment fail = shown(phone, () -> body(room).getChildFragmentManager(), DollMachineFailFragment.class);
        // "Again" starts a second game and takes another 10: 90 - 10 = 80.
        fail.getDialog().findViewById(R.id.dialog_continute_again).performClick();
        phone.waitFor("controls again", () -> controls.getVisibility() == View.VISIBLE);
        assertEquals(80, me.balance);
        // The second grab wins; cancelling the success dialog ends the game, and the machine's zt
        // turns back to "2".
        room.findViewById(R.id.push_coin_machine_confirm_btn).performClick();
        DollMachineSuccessFragment won = shown(phone, () -> body(room).getChildFragmentManager(), DollMachineSuccessFragment.class);
        won.getDialog().findViewById(R.id.cancel).performClick();
        phone.waitFor("machine released", () -> "2".equals(Store.machine("doll01").zt));

        TextView notice = room.findViewById(R.id.push_coin_tv_announcement);
        phone.waitFor("winner's notice", () -> notice.getText().toString().contains(me.nickname));
        // The win is recorded as exactly one prize for the user, and the room's notice names the
        // winner.
        assertEquals(1, Store.prizesOf(me.id).size());

        // Back does not leave at once: it opens the leave dialog that confirmBack answers.
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
        assertTrue(phone.top() instanceof FunctionActivity);
        phone.waitFor("left the room", () -> !RoomApi.people("doll01").contains(me.id));
        // Leaving charges nothing, so the balance stays at the 80 left after two games.
        assertEquals(80, me.balance);
    }

    /** Taps OK in the room's leave dialog. */
    static void confirmBack(Phone phone, Activity room) {
        shown(phone, ((FragmentActivity) room)::getSupportFragmentManager, BackTuibiFragmentDialog.class)
                .getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        // Settling after OK lets the room finish so the previous screen is on top.
        phone.settle();
    }

    /** J9 rules: a machine in repair, and a balance below the entry price, each give a toast on Home. */
    @Test
    public void homeRefusesAMachineInRepairOrATooLowBalance() {
        // doll04 is in repair: Home shows the repair toast and stays on FunctionActivity.
        Activity home = tapMachine(phone, "g10-claw-2", 0, "doll04");
        phone.waitFor("repair toast", () -> "机器维修中，请稍后再来".equals(toastText()));
        assertTrue(phone.top() instanceof FunctionActivity);
        // Spending 95 of the starting 100 leaves 5, below the 10 the room needs for entry.
        Store.addCost(Store.userByAccount("g10-claw-2").id, 95, "test spending");
        // Both the saved login and the static user are cleared, so a new Phone signs in again and
        // the lowered balance is read from the server.
        SPUtil.clearLoginInfo(home);
        Constant.LoginInfo.userInfo = null;
        Phone again = new Phone();
        tapMachine(again, "g10-claw-2", 0, "doll01");
        again.waitFor("balance toast", () -> "进入房间至少需要10金币".equals(toastText()));
        assertTrue(again.top() instanceof FunctionActivity);
    }

    /** Another player in the room: people, current player, a waiting start button; chat (not empty) and notice. */
    @Test
    public void chatAnnouncementAndAnotherPlayer() throws Exception {
        Activity room = tapMachine(phone, "g10-claw-3", 0, "doll02");
        TextView notice = room.findViewById(R.id.push_coin_tv_announcement);
        phone.waitFor("notice", () -> notice.getText().toString().startsWith("欢迎来到" + Store.machine("doll02").name));
        Store.User other = Store.user("u2");
        // This is a shared JSON prefix for user u2 on doll02, finished per request with a state or
        // a chat line.
        String them = "{\"user_id\":\"u2\",\"user_code\":\"" + other.code + "\",\"machine_id\":\"doll02\",";
        post("doll_updateDollData.do", them + "\"state\":\"2\"}");
        // After state "2" and then "1" from u2, the room should show u2 as the current player once
        // it refreshes.
        post("doll_updateDollData.do", them + "\"state\":\"1\"}");
        post("doll_addMsg.do", them + "\"info_text\":\"大家好\"}");
        TextView people = room.findViewById(R.id.view_room_count_tv_person_count);
        TextView player = room.findViewById(R.id.tuibi_game_user_nick_tv);
        // Two seconds of looper time give the room's periodic refresh a chance to pick up the
        // other player and the chat line.
        advance(phone, 2);
        phone.waitFor("the other player", () -> people.getText().toString().startsWith("2人") && player.getText().toString().equals(other.nickname));
        // Start stays disabled while another user holds the machine.
        assertFalse(room.findViewById(R.id.doll_machine_start_game_btn).isEnabled());

        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        TextView edit = room.findViewById(R.id.test_chat_edt);
        // A line of only spaces is refused with a toast and never sent.
        edit.setText("  ");
        room.findViewById(R.id.test_chat_send).performClick();
        assertEquals("内容不能为空", toastText());
        edit.setText("你好");
        room.findViewById(R.id.test_chat_send).performClick();
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        // The newest line sits at index 0, so the user's own line comes before the other player's
        // earlier one.
        phone.waitFor("my line", () -> chat.getAdapter() != null && chat.getAdapter().getCount() == 2
                && ((ChatBean) chat.getAdapter().getItem(0)).getTalk().equals("你好"));
        assertEquals("大家好", ((ChatBean) chat.getAdapter().getItem(1)).getTalk());

        // State "-1" from u2 frees the machine, and after a refresh Start is enabled again.
        post("doll_updateDollData.do", them + "\"state\":\"-1\"}");
        advance(phone, 2);
        phone.waitFor("machine free", () -> room.findViewById(R.id.doll_machine_start_game_btn).isEnabled());
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** Starting with a balance below the price opens the in-room recharge; Alipay there stays unpaid. */
    @Test
    public void tooLowBalanceOpensRechargeThatStaysUnpaid() {
        Activity room = tapMachine(phone, "g10-claw-4", 0, "doll02");
        Store.User me = Store.userByAccount("g10-claw-4");
        // 100 - 90 leaves 10 coins, which the room's start check treats as too few for doll02.
        Store.addCost(me.id, 90, "test spending");
        TextView balance = room.findViewById(R.id.push_coin_machine_balance_coin_tv);
        advance(phone, 2);
        phone.waitFor("balance 10", () -> balance.getText().toString().equals("10"));
        room.findViewById(R.id.doll_machine_start_game_btn).performClick();
        AddMoneyDialog recharge = shown(phone, ((FragmentActivity) room)::getSupportFragmentManager, AddMoneyDialog.class);
        RecyclerView packs = recharge.getDialog().findViewById(R.id.rv);
        // The in-room recharge offers four packs.
        assertEquals(4, packs.getAdapter().getItemCount());
        recharge.getDialog().findViewById(R.id.pay_ali).performClick();
        phone.waitFor("pay result", () -> "支付失败".equals(toastText()));
        assertFalse(Store.lastOrder(me.id).paid);
        assertEquals(10, me.balance);
        // A refused start claims no player slot on the machine.
        assertEquals(null, RoomApi.player("doll02"));
        recharge.getDialog().findViewById(R.id.dialog_add_money_back).performClick();
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** The room opened again over itself (as the web side can) and left again: the room below keeps refreshing. */
    @Test
    public void leavingTheSameRoomOpenedAgainKeepsTheFirstRefreshing() {
        Activity room = tapMachine(phone, "g10-claw-5", 0, "doll02");
        Store.User me = Store.userByAccount("g10-claw-5");
        // A copy of the room's own intent opens a second room of the same machine on top of the
        // first.
        phone.open(new Intent(room.getIntent()));
        phone.waitForNetwork();
        phone.top().finish();
        // Finishing the copy must leave the first room on top.
        assertEquals(room, phone.settle());
        phone.waitForNetwork();
        // Leaving through the copy removed the user from the machine's people on the server, even
        // though the first room is still open.
        assertFalse(RoomApi.people("doll02").contains(me.id));
        advance(phone, 3);
        // Within three seconds the first room's refresh must put the user back among the people.
        phone.waitFor("back by the refresh", () -> RoomApi.people("doll02").contains(me.id));
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** A plain "error" answer to a chat line is dropped, and one to a claw order is shown as an error. */
    @Test
    public void plainErrorAnswersOfChatAndClawOrders() {
        Activity room = tapMachine(phone, "g10-claw-6", 0, "doll01");
        try {
            // Both endpoints now answer a bare "error" body instead of JSON.
            BackendServer.route("doll_addMsg.do", req -> BackendServer.Reply.text("error"));
            BackendServer.route("doll_ZhuaWaWa.do", req -> BackendServer.Reply.text("error"));
            room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
            ((TextView) room.findViewById(R.id.test_chat_edt)).setText("你好");
            room.findViewById(R.id.test_chat_send).performClick();
            // The chat answer gives no toast; only the claw order's error is waited for next.
            phone.waitForNetwork();
            room.findViewById(R.id.doll_machine_start_game_btn).performClick();
            phone.waitFor("the order's error", () -> "返回数据错误！".equals(toastText()));
            // Clearing the last toast keeps the next wait from matching the toast already shown.
            ShadowToast.reset();
            // A 502 with an empty body must give the same error toast as the bare text.
            BackendServer.route("doll_ZhuaWaWa.do", req -> new BackendServer.Reply(502, "text/plain", new byte[0]));
            room.findViewById(R.id.doll_machine_start_game_btn).performClick();
            phone.waitFor("the failed order's error", () -> "返回数据错误！".equals(toastText()));
        } finally {
            // This runs even when a wait fails, so register always follows the rerouting.
            RoomApi.register();
        }
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
        // Leaving after the failed orders must leave doll01 with no player.
        phone.waitFor("machine released", () -> RoomApi.player("doll01") == null);
    }

    /** Posts mapStr to an endpoint of the backend stand-in, as another phone would. */
    static String post(String endpoint, String mapStr) throws Exception {
        // The URL is the server's base plus the fixed DaiShu_Web path and the endpoint name.
        HttpURLConnection c = (HttpURLConnection) new URL(Store.base() + "/DaiShu_Web/" + endpoint).openConnection();
        c.setDoOutput(true);
        // Setting doOutput makes this a POST whose form body is one field, mapStr, holding the
        // URL-encoded JSON.
        c.getOutputStream().write(("mapStr=" + URLEncoder.encode(mapStr, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body makes next
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
