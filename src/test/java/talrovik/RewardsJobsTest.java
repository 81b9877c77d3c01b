/*
 * Tests the member-level, ranking, official-event and daily sign-in screens by running the app
 * under Robolectric against a local backend server, driven through a Phone and the screen helpers
 * from CoinsJobsTest and RecordsJobsTest. Each test signs in, opens a screen from a bottom tab,
 * then polls with phone.waitFor until the views filled from network answers match. Some tests
 * change shared state: the signed-in user's record through me(), the handlers routed on
 * BackendServer, or the "server" system property. Those tests put the state back in a finally
 * block, so later tests and classes see the defaults.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static talrovik.CoinsJobsTest.MINE;
import static talrovik.CoinsJobsTest.fromTab;
import static talrovik.CoinsJobsTest.row;
import static talrovik.CoinsJobsTest.rows;
import static talrovik.CoinsJobsTest.showTab;
import static talrovik.CoinsJobsTest.text;
import static talrovik.RecordsJobsTest.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.RankApi;
import server.Store;
import talrovik.base.Constant;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.AttendActivity;
import talrovik.ui.activity.EventDetailActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.MemberGradeLevelActivity;
import talrovik.ui.activity.OfficialEventActivity;
import talrovik.ui.activity.RankingListActivity;
import talrovik.ui.fragment.GradeFragment;
import talrovik.ui.fragment.HeroismFragment;
import talrovik.view.MyDialog;

/** J34–J37: member levels, rankings, official events with their coins, daily sign-in with the reward video. */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobsTest {

    /**
     * Tab names, kept as escapes, passed as the tab argument of fromTab and showTab.
     */
    static final String COMMUNITY = "\u793e\u533a";
    static final String DISCOVER = "\u53d1\u73b0";

    /**
     * JUnit 4 makes a new instance for every test method, so each test drives its own Phone.
     */
    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
    }

    /** The text of the app's message dialog (MyDialog) on screen, if any. */
    static String dialogText() {
        // Returns the first MyDialog that is still showing, or null when there is none. Callers
        // compare with the literal on the left, so a null result fails the wait rather than
        // throwing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MyDialog && d.isShowing()) return ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
        }
        return null;
    }

    /**
     * Needed between two dialogs: dialogText returns the first showing MyDialog, so if the old one
     * stayed up it would be read again in place of the new one.
     */
    static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    /**
     * Throws AssertionError so that a missing page fails the test at once. The activity must be a
     * FragmentActivity or the cast fails.
     */
    static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * The fragment's view must already be created, or getView() gives null.
     */
    static String shown(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void memberLevelsListLevelsAndTheGapToTheNext() {
        Activity levels = fromTab(phone, "g9-rewards-1", DISCOVER, R.id.rl_level);
        assertTrue(levels instanceof MemberGradeLevelActivity);
        // Waits because the rows come from a network answer; six rows are expected.
        phone.waitFor("levels", () -> rows(levels, R.id.recycler_view) == 6);
        View second = row(levels, R.id.recycler_view, 1);
        assertEquals("VIP1", ((TextView) second.findViewById(R.id.tv_level_name)).getText().toString());
        // Expects a gap of 10 in the next-condition text, placed between the two escaped parts of
        // the message.
        assertEquals("\u8ddd\u79bb\u4e0b\u4e00\u7b49\u7ea7\u8fd8\u5dee" + 10 + "\u79ef\u5206",
                text(levels, R.id.tv_next_condition));
    }

    @Test
    public void topLevelMemberIsToldThereIsNoHigherLevel() {
        FunctionActivity main = phone.signIn("g9-rewards-5");
        // A vip value of 600 makes the server report level_num 5, which this test treats as the
        // highest level.
        me().vip = 600;
        try {
            // Opening the MINE tab refreshes the login, so the in-memory userInfo reaches level 5
            // before Discover is opened. Discover then offers the rl_max_level entry in place of
            // rl_level.
            showTab(phone, main, MINE);
            phone.waitFor("refreshed login", () -> Constant.LoginInfo.userInfo.getLevel_num() == 5);
            Activity levels = fromTab(phone, main, DISCOVER, R.id.rl_max_level);
            phone.waitFor("levels", () -> rows(levels, R.id.recycler_view) == 6);
            assertEquals("\u606d\u559c\uff01\u5f53\u524d\u5df2\u8fbe\u5230\u6700\u9ad8\u7b49\u7ea7", text(levels, R.id.tv_next_condition));
        } finally {
            me().vip = 0; // the backend stand-in's rankings are shared with other test classes
        }
    }

    @Test
    public void rankingsShowBothPagesAndTheirHints() {
        FunctionActivity main = phone.signIn("g9-rewards-2");
        // Both values are set to 1000000 so this user ranks first on both the heroism page and the
        // grade page.
        me().spent = 1000000;
        me().vip = 1000000;
        try {
            rankings(main);
        } finally {
            me().spent = 0; // the backend stand-in's rankings are shared with other test classes
            me().vip = 0;
        }
    }

    private void rankings(FunctionActivity main) {
        Activity ranking = fromTab(phone, main, COMMUNITY, R.id.rl_list);
        assertTrue(ranking instanceof RankingListActivity);
        // Rank 1 is reachable only because the caller raised spent and vip first.
        phone.waitFor("my rank", () -> text(ranking, R.id.tv_my_rank).equals("我的排名：1"));
        assertEquals("我的豪气值：1000000", text(ranking, R.id.tv_heroism_num));
        HeroismFragment heroism = fragment(ranking, HeroismFragment.class);
        assertEquals(me().nickname, shown(heroism, R.id.tv_first_username));
        assertEquals("1000000", shown(heroism, R.id.tv_heroism_level_first));
        GradeFragment grade = fragment(ranking, GradeFragment.class);
        // The grade page fills from its own request, so it is waited for separately from the
        // heroism page.
        phone.waitFor("grade page", () -> shown(grade, R.id.tv_first_username).equals(me().nickname));
        assertEquals("VIP5", shown(grade, R.id.tv_heroism_level_first));

        phone.tap(ranking.findViewById(R.id.iv_question_mark));
        assertEquals(ranking.getString(R.string.rank_heroism_hint), dialogText());
        // Closes the heroism hint so that dialogText reads the grade hint next.
        dismissDialogs();
        // Switching to the grade page makes the same question-mark button show the grade hint.
        phone.tap(ranking.findViewById(R.id.tv_grade));
        phone.tap(ranking.findViewById(R.id.iv_question_mark));
        assertEquals(ranking.getString(R.string.rank_grade_hint), dialogText());
    }

    /** A ranked user as myIndex_getRankingList.do gives one. */
    private static String rankedUser(String nickname) {
        // Builds one ranking entry with level_num "2", weight 5 and user_ranking "1". Both images
        // use the signed-in user's img.
        return "{\"user_nickname\":\"" + nickname + "\",\"user_img\":\"" + me().img + "\",\"level_img\":\"" + me().img
                + "\",\"level_num\":\"2\",\"weight\":5,\"user_ranking\":\"1\"}";
    }

    @Test
    public void rankingsOfOneUserOrWithoutAListShowWhatCame() {
        FunctionActivity main = phone.signIn("g9-rewards-6");
        String solo = rankedUser("solo");
        // First answer: a one-entry list plus the userMap, so each page's first entry shows
        // "solo".
        BackendServer.route("myIndex_getRankingList.do", req -> BackendServer.ok("查询成功", "list", "[" + solo + "]", "userMap", solo));
        try {
            Activity ranking = fromTab(phone, main, COMMUNITY, R.id.rl_list);
            phone.waitFor("heroism page", () -> shown(fragment(ranking, HeroismFragment.class), R.id.tv_first_username).equals("solo"));
            phone.waitFor("grade page", () -> shown(fragment(ranking, GradeFragment.class), R.id.tv_first_username).equals("solo"));
            phone.back();
            // Second answer: userMap only, with no list. The screen must still show rank 1.
            BackendServer.route("myIndex_getRankingList.do", req -> BackendServer.ok("查询成功", "userMap", solo));
            // The main activity stays under the closed rankings, so its rl_list can be tapped
            // again. tap returns the activity it opens.
            Activity again = phone.tap(main.findViewById(R.id.rl_list));
            phone.waitFor("my rank", () -> text(again, R.id.tv_my_rank).equals("我的排名：1"));
            // Lets the grade page's request finish too before going back.
            phone.waitForNetwork();
            phone.back();
            // Third answer: an empty body. The screen must not close itself.
            BackendServer.route("myIndex_getRankingList.do", req -> BackendServer.Reply.text(""));
            Activity empty = phone.tap(main.findViewById(R.id.rl_list));
            phone.waitForNetwork();
            assertFalse(empty.isFinishing());
        } finally {
            // Puts back the default ranking handler, replacing the routes set above.
            RankApi.register();
        }
    }

    @Test
    public void gradeRankingAnsweredAfterTheUserLeftIsDropped() {
        FunctionActivity main = phone.signIn("g9-rewards-7");
        String user = rankedUser("top");
        boolean[] left = {false};
        // the grade page's ranking answers only after the user has left the rankings
        BackendServer.route("myIndex_getRankingList.do", req -> {
            while ("1".equals(req.get("type")) && !left[0]) Store.class.wait(20);
            return BackendServer.ok("查询成功", "list", "[" + user + "," + user + "," + user + "]", "userMap", user);
        });
        try {
            Activity ranking = fromTab(phone, main, COMMUNITY, R.id.rl_list);
            phone.waitFor("my rank", () -> text(ranking, R.id.tv_my_rank).equals("我的排名：1"));
            phone.back();
            // The flag is written under the same monitor the handler waits on, so the waiting
            // thread sees it.
            synchronized (Store.class) {
                left[0] = true;
            }
            // Lets the delayed answer arrive after the activity has closed. The test passes if
            // handling it throws nothing.
            phone.waitForNetwork();
        } finally {
            RankApi.register();
        }
    }

    @Test
    public void eventCoinsAreClaimedOnceThenTheAppSaysAlreadyClaimed() {
        Activity events = fromTab(phone, "g9-rewards-3", DISCOVER, R.id.rl_event);
        assertTrue(events instanceof OfficialEventActivity);
        phone.waitFor("events", () -> rows(events, R.id.recycler_view) == 3);
        // Reads the balance before the claim, so the +50 check is relative to it.
        int balance = me().balance;
        phone.tap(row(events, R.id.recycler_view, 0));
        Activity detail = phone.waitFor(EventDetailActivity.class);
        phone.waitFor("claim button", () -> detail.findViewById(R.id.tv_button).getVisibility() == View.VISIBLE);
        assertEquals("领取金币", text(detail, R.id.tv_button));

        phone.tap(detail.findViewById(R.id.tv_button));
        phone.waitFor("claimed", () -> "恭喜您，金币领取成功".equals(dialogText()));
        // One claim adds 50 coins on the server.
        assertEquals(balance + 50, me().balance);
        dismissDialogs();
        phone.tap(detail.findViewById(R.id.tv_button));
        phone.waitFor("claimed before", () -> "已经领取过了，不能重复领取金币".equals(dialogText()));
        // A second claim is refused and leaves the balance unchanged.
        assertEquals(balance + 50, me().balance);
    }

    @Test
    public void eventListRefreshThatFailsStopsItsSpinner() throws Exception {
        Activity events = fromTab(phone, "g9-rewards-7", DISCOVER, R.id.rl_event);
        phone.waitFor("events", () -> rows(events, R.id.recycler_view) == 3);
        SwipeRefreshLayout pull = events.findViewById(R.id.swipe_refresh_layout);
        String server = System.getProperty("server");
        // Binding to port 0 picks a free port. Closing the socket at once leaves nothing
        // listening, so the app's requests there are refused and fail quickly.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // Drags the layout down 600 to start a pull-to-refresh.
            phone.drag(pull, 600);
            phone.waitFor("failure", () -> "查询会员等级失败。".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("server", server);
        }
        // After the failure the spinner must stop, and the rows already loaded (3) stay.
        assertFalse(pull.isRefreshing());
        assertEquals(3, rows(events, R.id.recycler_view));
    }

    @Test
    public void dailySignInMovesTheProgressThenTheRewardVideoRefreshes() {
        Activity attend = fromTab(phone, "g9-rewards-4", DISCOVER, R.id.rl_attend);
        assertTrue(attend instanceof AttendActivity);
        phone.waitFor("sign data", () -> text(attend, R.id.tv_attend).equals("立即签到"));
        phone.waitForNetwork(); // the layout says "立即签到" before the sign data comes
        assertEquals("已连续签到 0 天", text(attend, R.id.tv_days));
        // Seven rows are expected in the sign-in progress list.
        assertEquals(7, rows(attend, R.id.recycler));

        phone.tap(attend.findViewById(R.id.rl_attend));
        phone.waitFor("signed", () -> text(attend, R.id.tv_days).equals("已连续签到 1 天"));
        assertEquals("签到成功，获得10金币", ShadowToast.getTextOfLatestToast());
        // After signing in, the same button offers the reward video.
        assertEquals(" 观看视频领取20金币", text(attend, R.id.tv_attend));
        assertEquals(String.valueOf(me().balance), text(attend, R.id.tv_balance));

        // Records a gain for the user on the server. The wait below compares the balance label
        // with the server's balance after that gain.
        Store.addGain(me().id, 5, "150", "test");
        phone.tap(attend.findViewById(R.id.rl_attend));
        phone.waitFor("refresh after the video", () -> text(attend, R.id.tv_balance).equals(String.valueOf(me().balance)));
    }

    @Test
    public void dailySignInShowsWithNoLoginInMemoryAndTurningClosesItsSpinner() throws Exception {
        FunctionActivity main = phone.signIn("g9-rewards-6");
        // the app started again on this screen: the login is not in memory yet, the sign data shows all the same
        Constant.LoginInfo.userInfo = null;
        Activity attend = phone.open(new Intent(main, AttendActivity.class));
        phone.waitForNetwork();
        assertEquals("已连续签到 0 天", text(attend, R.id.tv_days));
        // Reads the balance straight from the server's store by account, without relying on the
        // cleared login.
        assertEquals(String.valueOf(Store.userByAccount("g9-rewards-6").balance), text(attend, R.id.tv_balance));
        // turned while the sign data is still on its way: the old screen's spinner goes with it
        String server = System.getProperty("server");
        // Unlike the closed port above, this socket stays open but never accepts. Connections wait
        // in its backlog with no reply, so the sign data request stays pending.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("server", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<AttendActivity> screen = Robolectric.buildActivity(AttendActivity.class).setup();
            // The latest dialog is the loading spinner shown while the sign data request is
            // pending.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // Recreating the activity simulates a turn of the device. The old instance's spinner
            // must be dismissed with it.
            screen.recreate();
            assertFalse(spinner.isShowing());
        } finally {
            System.setProperty("server", server);
        }
    }
}
