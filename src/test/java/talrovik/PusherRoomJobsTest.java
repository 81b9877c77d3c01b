/*
 * Exercises the coin-pusher room against the local backend: entering push01 from Home, starting a
 * game, pushing coins, auto-push, the idle countdown, repair, chat, sound, the announcement, a
 * refused start, the background service, and the prize ranking and claim screens. Helpers from
 * ClawRoomJobsTest drive taps, dialogs, toasts and the clock. RoomApi and Store are read to check
 * what the backend recorded, such as coins spent, balance and who holds the machine. startGame is
 * the shared entry for tests that need a running game. Tests that play leave through the back
 * button and confirmBack so push01 is released for the next test.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talrovik.ClawRoomJobsTest.advance;
import static talrovik.ClawRoomJobsTest.body;
import static talrovik.ClawRoomJobsTest.confirmBack;
import static talrovik.ClawRoomJobsTest.tapMachine;
import static talrovik.ClawRoomJobsTest.shown;
import static talrovik.ClawRoomJobsTest.toastText;
import static talrovik.ClawRoomJobsTest.touch;
import static talrovik.ClawRoomJobsTest.moment;
import static talrovik.ClawRoomJobsTest.post;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.RoomApi;
import server.Store;
import talrovik.base.Constant;
import talrovik.bean.GameItem;
import talrovik.game.GameActivity;
import talrovik.pushingCoins.AwardRankListActicity;
import talrovik.pushingCoins.GetAwardListActicity;
import talrovik.pushingCoins.GrayService;
import talrovik.pushingCoins.PushingCoinsActivity;
import talrovik.tuibiji.GetAwardResultDialog;
import talrovik.tuibiji.application.ForegroundCallbacks;
import talrovik.tuibiji.bean.ChatBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.dialog.CountdownDialog;
import talrovik.tuibiji.view.PushCoinSettingDialog;
import talrovik.ui.activity.FunctionActivity;

/** J9 (coin pushers) and J39: the coin-pusher room; J40: the prizes. */
@RunWith(RobolectricTestRunner.class)
public class PusherRoomJobsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
        // Clears any logged-in user a previous test left in this static field.
        Constant.LoginInfo.userInfo = null;
        // a fresh process: the tracker is registered with this application
        ReflectionHelpers.setStaticField(ForegroundCallbacks.class, "instance", null);
        ForegroundCallbacks.init(RuntimeEnvironment.getApplication());
    }

    /** Enters push01 from Home and starts a game (the start also pushes a coin). */
    private Activity startGame(String account) {
        // Fails early if tapping push01 opens anything but the coin-pusher room.
        Activity room = tapMachine(phone, account, R.id.tv_coin_pusher, "push01");
        assertTrue(room instanceof PushingCoinsActivity);
        View start = room.findViewById(R.id.push_coin_machine_start_game_btn);
        // The start is only clicked once the backend lists this user among push01's people, so the
        // room has been entered server-side.
        phone.waitFor("room state", () -> RoomApi.people("push01").contains(me(account).id));
        // the start's coin and the start's answer each start the idle timer: a moment apart, as on a phone
        // (the backend, which answers under Store's lock, is held while the phone's clock runs on)
        synchronized (Store.class) {
            start.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The swing layout becomes visible once the game has started, and is the signal that coin
        // controls are live.
        View coins = room.findViewById(R.id.push_coin_machine_swing_layout);
        phone.waitFor("coin controls", () -> coins.getVisibility() == View.VISIBLE);
        // The start's coin costs 10; later checks count spent in steps of 10 from here.
        phone.waitFor("first coin", () -> me(account).spent == 10);
        return room;
    }

    /**
     * Looked up by account each time; tests keep the returned user and poll its spent and balance
     * fields while the game runs.
     */
    private static Store.User me(String account) {
        return Store.userByAccount(account);
    }

    /** J9 + J39: a coin pusher opens its room; start, push coins (the third one pays), swing, leave. */
    @Test
    public void playsACoinPusherFromHome() {
        Activity room = startGame("g10-push-1");
        assertEquals("push01", ((GameItem) room.getIntent().getSerializableExtra("GAME_ITEM_DATA")).getMachine_id());
        Store.User me = me("g10-push-1");
        // The starting user is recorded as push01's current player.
        assertEquals(me.id, RoomApi.player("push01"));
        TextView balance = room.findViewById(R.id.push_coin_machine_balance_coin_tv);
        // The coin button is driven with touch rather than performClick; these two taps plus the
        // start's coin make three coins.
        touch(room.findViewById(R.id.push_coin_machine_coin_btn));
        moment(phone, 300);
        touch(room.findViewById(R.id.push_coin_machine_coin_btn));
        // spent 30 = three coins of 10 each.
        phone.waitFor("third coin", () -> me.spent == 30);
        TextView won = room.findViewById(R.id.frt_push_coin_machine_game_add_coin_1);
        phone.waitFor("winnings shown", () -> won.getText().toString().equals("20"));
        // Balance 90 = 100 credited at sign-up (the +100 the bill test shows) minus 30 spent plus
        // 20 won.
        assertEquals("90", balance.getText().toString());
        // Swing is clicked without any check; the test only needs leaving afterwards to still
        // work.
        room.findViewById(R.id.push_coin_machine_swing_btn).performClick();

        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
        assertTrue(phone.top() instanceof FunctionActivity);
        // Leaving must clear both the current player and the room's people list.
        phone.waitFor("machine released", () -> RoomApi.player("push01") == null && !RoomApi.people("push01").contains(me.id));
        // The balance is still 90 after leaving, so leaving charges nothing.
        assertEquals(90, me.balance);
    }

    /** Auto-push pushes at the chosen rate (2 a second: the next coin half a second later) until a tap cancels it. */
    @Test
    public void autoPushAtTheChosenRate() {
        Activity room = startGame("g10-push-2");
        Store.User me = me("g10-push-2");
        touch(room.findViewById(R.id.push_coin_machine_coin_btn));
        moment(phone, 300);
        touch(room.findViewById(R.id.push_coin_machine_coin_btn));
        // Same three-coin payout as the first test: 100 − 30 + 20 = 90.
        phone.waitFor("payout", () -> me.balance == 90);
        advance(phone, 2);
        room.findViewById(R.id.push_coin_machine_setting_iv).performClick();
        PushCoinSettingDialog settings = shown(phone, ((FragmentActivity) room)::getSupportFragmentManager, PushCoinSettingDialog.class);
        ((SeekBar) settings.getDialog().findViewById(R.id.seekbar)).setProgress(1);
        settings.getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        phone.settle();
        // spent 40 = the 30 before plus the first auto coin.
        phone.waitFor("first auto coin", () -> me.spent == 40);
        // Advancing exactly 500 ms must produce exactly one more coin, 40 to 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        phone.waitFor("next coin half a second later", () -> me.spent == 50);
        // A tap during auto-push both cancels it, checked by the toast, and still pushes its own
        // coin, 50 to 60.
        touch(room.findViewById(R.id.push_coin_machine_coin_btn));
        assertEquals("取消自动投币", toastText());
        phone.waitFor("the cancelling tap's coin", () -> me.spent == 60);
        // spent stays at 60 over three seconds; at 2 a second six more coins would have come had
        // the cancel failed.
        advance(phone, 3);
        assertEquals(60, me.spent);
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** Idle for 85 s: the countdown dialog; "go on" pushes; idle again: the game ends and the machine is free. */
    @Test
    public void idleCountdownThenTheGameEnds() {
        Activity room = startGame("g10-push-3");
        Store.User me = me("g10-push-3");
        // 85 s without a push brings up the countdown dialog, which sits in the room's body
        // fragment manager, not the activity's.
        advance(phone, 85);
        CountdownDialog countdown = shown(phone, () -> body(room).getChildFragmentManager(), CountdownDialog.class);
        countdown.getDialog().findViewById(R.id.dialog_countdown_positive).performClick();
        // spent 20 = the start's coin plus the one the positive button pushes.
        phone.waitFor("coin of 'go on'", () -> me.spent == 20);
        // The dialog is left unanswered this time; 91 s later the game has ended, push01 has no
        // player and the start button shows again.
        advance(phone, 91);
        phone.waitFor("machine released", () -> RoomApi.player("push01") == null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.push_coin_machine_start_game_btn).getVisibility());
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** Repair needs a game and waits 30 s between calls; chat; the sound switch mutes the room. */
    @Test
    public void repairChatAndSound() {
        Activity room = tapMachine(phone, "g10-push-4", R.id.tv_coin_pusher, "push01");
        View fix = room.findViewById(R.id.push_coin_machine_fix_btn);
        // No game yet, so this first repair tap is refused with a toast.
        fix.performClick();
        assertEquals("上机后才可呼叫维修", toastText());
        PushingCoinsActivity pusher = (PushingCoinsActivity) room;
        phone.waitFor("room state", () -> RoomApi.people("push01").contains(me("g10-push-4").id));
        // A plain click is enough here; this test does not need startGame's timed start.
        room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
        View coins = room.findViewById(R.id.push_coin_machine_swing_layout);
        phone.waitFor("coin controls", () -> coins.getVisibility() == View.VISIBLE);
        fix.performClick();
        phone.waitFor("repair called", () -> "上报成功，感谢您的反馈！".equals(toastText()));
        // Exactly one repair call is recorded for push01 after the accepted tap.
        assertEquals(1, RoomApi.repairCalls("push01").size());
        // Tapping again at once falls inside the 30 s wait and is answered by the waiting toast.
        fix.performClick();
        assertTrue(toastText().startsWith("已呼叫工作人员"));

        room.findViewById(R.id.push_coin_machine_comment_iv).performClick();
        ((TextView) room.findViewById(R.id.test_chat_edt)).setText("推币机好玩");
        room.findViewById(R.id.test_chat_send).performClick();
        ListView chat = room.findViewById(R.id.push_coin_machine_chat_lv);
        // The sent text must come back as the first ChatBean in the chat list's adapter.
        phone.waitFor("chat row", () -> chat.getAdapter() != null && chat.getAdapter().getCount() > 0);
        assertEquals("推币机好玩", ((ChatBean) chat.getAdapter().getItem(0)).getTalk());

        // Music starts on; each tap on the sound switch flips getBgMusic.
        assertTrue(pusher.getBgMusic());
        room.findViewById(R.id.push_coin_sound).performClick();
        assertFalse(pusher.getBgMusic());
        // Going home and back checks that the player stays paused rather than resuming on return
        // while muted.
        phone.home();
        phone.reopen();
        // paused is read by reflection from the static player that GameActivity holds.
        assertTrue("muted after coming back", ReflectionHelpers.getField(GameActivity.mPlayer, "paused"));
        room.findViewById(R.id.push_coin_sound).performClick();
        assertTrue(pusher.getBgMusic());
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** An announcement hidden by an empty one shows again when the same text is announced again. */
    @Test
    public void announcementShowsAgainAfterAnEmptyOne() {
        Activity room = tapMachine(phone, "g10-push-6", R.id.tv_coin_pusher, "push01");
        TextView notice = room.findViewById(R.id.push_coin_tv_announcement);
        phone.waitFor("notice", () -> notice.getVisibility() == View.VISIBLE && notice.getText().length() > 0);
        // The current text is kept so the finally block can restore it for later tests.
        String text = notice.getText().toString();
        try {
            // An empty notice hides the view; sending the earlier text again must show it, even
            // though it equals the last non-empty text.
            RoomApi.notice("push01", "");
            advance(phone, 2);
            phone.waitFor("notice hidden", () -> notice.getVisibility() == View.GONE);
            RoomApi.notice("push01", text);
            advance(phone, 2);
            // Every pending answer is let in before visibility is checked once, so a late poll
            // cannot pass by timing alone.
            phone.waitForNetwork();
            assertEquals(View.VISIBLE, notice.getVisibility());
        } finally {
            RoomApi.notice("push01", text);
        }
    }

    /** A start refused (someone took the machine meanwhile) is shown again when the room is made anew (turned). */
    @Test
    public void aRefusedStartOutlivesTheRoomBeingRecreated() throws Exception {
        Activity room = tapMachine(phone, "g10-push-7", R.id.tv_coin_pusher, "push01");
        phone.waitFor("room state", () -> RoomApi.people("push01").contains(me("g10-push-7").id));
        // A request as user u2 with its real code, left open so each post appends its own state
        // and closing brace.
        String them = "{\"user_id\":\"u2\",\"user_code\":\"" + Store.user("u2").code + "\",\"machine_id\":\"push01\",";
        // Two updates as u2 on push01, state 2 then state 1; after them this user's start is
        // refused.
        post("doll_updateDollData.do", them + "\"state\":\"2\"}");
        post("doll_updateDollData.do", them + "\"state\":\"1\"}");
        try {
            room.findViewById(R.id.push_coin_machine_start_game_btn).performClick();
            phone.waitFor("refusal", () -> "上机失败请重试！".equals(toastText()));
            // The toast record is reset so the next check only sees a toast shown after the
            // recreation.
            ShadowToast.reset();
            room = phone.recreate();
            assertTrue(room instanceof PushingCoinsActivity && !room.isFinishing());
            assertEquals("上机失败请重试！", toastText());
        } finally {
            // State -1 as u2 is posted in finally, so it is sent even when an assertion above
            // fails.
            post("doll_updateDollData.do", them + "\"state\":\"-1\"}");
        }
        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
    }

    /** GrayService runs while the room is in the background and stops when it comes back. */
    @Test
    public void grayServiceWhileInTheBackground() {
        tapMachine(phone, "g10-push-5", R.id.tv_coin_pusher, "push01");
        phone.settle();
        // Services started while entering are cleared so only those started by going home are
        // seen.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        phone.home();
        List<Service> running = phone.startServices();
        // The first service started in the background must be GrayService, running in the
        // foreground with a notification.
        assertTrue(running.get(0) instanceof GrayService);
        assertNotNull(shadowOf(running.get(0)).getLastForegroundNotification());
        phone.reopen();
        // Coming back stops it, and it appears as the next stopped service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(GrayService.class.getName(), stopped.getComponent().getClassName());
    }

    /** J40: the prize ranking with my place; my prizes, a claim marks one claimed, a second claim is refused. */
    @Test
    public void prizeRankingAndClaim() {
        Activity home = phone.signIn("g10-prize-1");
        Store.User me = me("g10-prize-1");
        // A single record of 50 prizes on push02 puts this user in first place.
        Store.addPrize(me.id, "push02", 50);
        // Opened straight from Home with the user's id, code and machine, not through a room.
        AwardRankListActicity.start(home, me.id, me.code, "push02");
        Activity rank = phone.settle();
        TextView myRank = rank.findViewById(R.id.tv_my_rank);
        phone.waitFor("my place", () -> myRank.getText().toString().equals("我的排名：1"));
        assertEquals("我的中奖数：50", ((TextView) rank.findViewById(R.id.tv_award_num)).getText().toString());
        assertEquals(me.nickname, ((TextView) rank.findViewById(R.id.tv_1_name)).getText().toString());
        RecyclerView rest = rank.findViewById(R.id.budget_rv);
        phone.waitFor("4th place", () -> rest.getChildCount() > 0);
        // The list under the top three starts at fourth place, so its first row reads 4.
        assertEquals("4", ((TextView) rest.getChildAt(0).findViewById(R.id.item_num)).getText().toString());

        rank.findViewById(R.id.btn_dump_get_award).performClick();
        Activity prizes = phone.settle();
        assertTrue(prizes instanceof GetAwardListActicity);
        RecyclerView list = prizes.findViewById(R.id.budget_rv);
        phone.waitFor("my prize", () -> list.getChildCount() == 1);
        phone.waitForNetwork(); // the list is asked twice on opening: an answer after the claim's would undo it
        TextView claim = list.getChildAt(0).findViewById(R.id.btn_get_award);
        claim.performClick();
        GetAwardResultDialog done = shown(phone, ((FragmentActivity) prizes)::getSupportFragmentManager, GetAwardResultDialog.class);
        // The backend marks the prize claimed by the time the result dialog is up.
        assertTrue(Store.prizesOf(me.id).get(0).claimed);
        phone.waitFor("claimed row", () -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.btn_get_award)).getText().toString().equals("已领取"));
        // The first dialog is closed before claiming again, so the refusal comes in a dialog that
        // find can pick up.
        done.getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        list.getChildAt(0).findViewById(R.id.btn_get_award).performClick();
        phone.waitFor("refusal", () -> {
            GetAwardResultDialog d = find(prizes, GetAwardResultDialog.class);
            return d != null && ((TextView) d.getDialog().findViewById(R.id.tv_award_num)).getText().toString().contains("已经领取");
        });
    }

    /**
     * Returns the first added fragment of the class from the activity's support manager, or null
     * while none is added, so waitFor keeps polling.
     */
    private static <T extends Fragment> T find(Activity a, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        return null;
    }
}
