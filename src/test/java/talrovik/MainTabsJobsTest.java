/*
 * Robolectric tests for the four main tabs (home lobby, community feed, discover and mine), driven
 * as a user would through the shared Phone helper. Each test signs in with an account of its own,
 * keeps the resulting FunctionActivity in main, and reaches a tab with tab(), which taps the
 * bottom bar view tagged with that tab's name. Expected values are read from, or changed in, the
 * in-process Store, and some tests replace a BackendServer route with a slow or failing handler,
 * calling the matching register() in finally to restore it. shownTab() insists on exactly one
 * visible fragment, and opens() checks that a tap starts a given screen and that Back returns to
 * main.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjm.bottomtabbar.BottomTabBar;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;
import server.BackendServer;
import server.CommunityApi;
import server.HomeApi;
import server.Store;
import talrovik.Utilities.AppInfoHelper;
import talrovik.base.Constant;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.*;
import talrovik.ui.fragment.FragmentCommunity;
import talrovik.ui.fragment.FragmentDiscovery;
import talrovik.ui.fragment.FragmentHome;
import talrovik.ui.fragment.FragmentMine;
import talrovik.view.EventDialog;

/** J7, J8, J10-J16: the main tabs (home lobby, community feed, discover, mine) as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobsTest {

    /**
     * Tab names used as the view tags of the bottom bar, found by findViewWithTag.
     */
    static final String HOME = "\u9996\u9875", COMMUNITY = "\u793e\u533a", DISCOVER = "\u53d1\u73b0", MINE = "\u6211\u7684";

    private final Phone phone = new Phone();
    /**
     * Set by signIn(); helpers that read main need a test to sign in first.
     */
    private FunctionActivity main;

    @Before
    public void server() {
        Phone.startServer();
        Constant.LoginInfo.userInfo = null;
    }

    private void signIn(String account) {
        main = phone.signIn(account);
    }

    private Activity tap(View v) {
        return phone.tap(v);
    }

    private Activity tab(String name) {
        BottomTabBar bar = main.findViewById(R.id.bottom_tab_bar);
        return tap(bar.findViewWithTag(name));
    }

    /** The tab on screen (the only fragment visible). */
    private Fragment shownTab() {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown.add(f);
        // Fails the test when no fragment, or more than one, is visible.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private View shown() {
        return shownTab().getView();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window, not just the content view.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void opens(View button, Class<?> screen) {
        // tap() returns the activity on top after the tap settles.
        assertTrue(screen.isInstance(tap(button)));
        phone.back();
        // Back from the opened screen must land on this very main activity.
        assertSame(main, phone.top());
    }

    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Lets time pass after the scroll so the row at that position is bound before its holder
        // is read.
        phone.pass(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForToast(String toast) {
        // Polls the latest toast, since it appears only after the backend answers.
        phone.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j7FourTabsShowTheirFragmentsRefreshOnSwitchAndBackTwiceExits() {
        signIn("g6-tabs");
        Store.User me = Store.userByAccount("g6-tabs");
        // Home and Mine are visited twice so that a repeat visit must refresh the tab.
        String[] tabs = {HOME, COMMUNITY, DISCOVER, MINE, HOME, MINE};
        Class<?>[] fragments = {FragmentHome.class, FragmentCommunity.class, FragmentDiscovery.class, FragmentMine.class,
                FragmentHome.class, FragmentMine.class};
        for (int i = 0; i < tabs.length; i++) {
            // The gift is added just before Mine is shown the second time, so only a fresh profile
            // request can show the new balance.
            if (i == 5) Store.addGain(me.id, 7, "150", "test gift");
            tab(tabs[i]);
            assertTrue(fragments[i].isInstance(shownTab()));
            // The application records the simple class name of the fragment on screen.
            assertEquals(fragments[i].getSimpleName(), BocaiApplication.getInstance().getCurrentFragmentName());
        }
        // Mine shown again asks the backend for the profile: the gift shows
        phone.waitFor("balance refresh", () -> text(shown(), R.id.tv_balance).equals("余额：" + me.balance));

        // The first Back only warns with a toast; the second Back finishes the activity.
        phone.pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        phone.pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void j8LobbySwitchesMachineGroupsRefreshesAndOpensMessagesAndRecharge() {
        signIn("g6-lobby");
        RecyclerView grid = shown().findViewById(R.id.recycler);
        // The coin count is padded with two spaces on each side.
        assertEquals("  " + Store.userByAccount("g6-lobby").balance + "  ", text(shown(), R.id.tv_coin_num));
        // The last entry returns to the doll group so switching back is checked as well.
        int[] buttons = {R.id.tv_doll, R.id.tv_coin_pusher, R.id.tv_arcade, R.id.tv_doll};
        String[] types = {"1", "2", "3", "1"};
        for (int b = 0; b < buttons.length; b++) {
            List<Store.Machine> group = new ArrayList<>();
            for (Store.Machine m : Store.machines()) if (m.types.equals(types[b])) group.add(m);
            // The doll group is shown by default, so the first round taps nothing.
            if (b > 0) tap(shown().findViewById(buttons[b]));
            phone.waitFor("group " + types[b], () -> grid.getAdapter().getItemCount() == group.size());
            for (int i = 0; i < group.size(); i++) {
                View row = row(grid, i);
                Store.Machine m = group.get(i);
                assertEquals(m.name, text(row, R.id.tv_name));
                assertEquals(m.price + "币/次", text(row, R.id.tv_cost));
                // Status text follows zt: "2" gives the idle label and any other value the second
                // one.
                assertEquals(m.zt.equals("2") ? "空闲中" : "维修中", text(row, R.id.tv_status));
                // The VIP lock icon shows exactly when the machine's entryVip is above 0.
                assertEquals(m.entryVip > 0, row.findViewById(R.id.iv_vip_limit).getVisibility() == View.VISIBLE);
            }
        }
        // pull to refresh shows a machine's new state
        Store.Machine doll = Store.machine("doll01");
        // Marks doll01 busy for the refresh; finally puts its state back so other tests see it
        // idle.
        doll.zt = "1";
        try {
            phone.drag(shown().findViewById(R.id.swipe_refresh_layout), 600);
            waitForToast("刷新成功");
            // doll01 is the first row of the doll grid, so its new status is read from row 0.
            assertEquals("热玩中", text(row(grid, 0), R.id.tv_status));
        } finally {
            doll.zt = "2";
        }
        opens(shown().findViewById(R.id.iv_msg), MessageActivity.class);
        opens(shown().findViewById(R.id.iv_recharge), RechargeActivity.class);
        opens(shown().findViewById(R.id.tv_coin_num), RechargeActivity.class);
    }

    @Test
    public void lobbyTabShowsOnlyItsOwnMachinesWhenAnAnswerIsLateOrFails() {
        signIn("g6-lobby-late");
        RecyclerView grid = shown().findViewById(R.id.recycler);
        int pushers = 0;
        for (Store.Machine m : Store.machines()) if (m.types.equals("2")) pushers++;
        int pusherCount = pushers;
        // One-element arrays let the route handler see the flag change made by the test thread.
        boolean[] go = {false};
        // the doll list asked again answers (with no machines) only after the user has gone to the coin pushers
        BackendServer.route("index_getMachineList.do", req -> {
            // Calls HomeApi.register() first, as the finally block does, then holds this request
            // by waiting on Store's monitor in 20 ms steps until go is set.
            HomeApi.register();
            while (!go[0]) Store.class.wait(20);
            return BackendServer.ok("查询成功", "data", "[]");
        });
        try {
            tap(shown().findViewById(R.id.tv_doll));
            tap(shown().findViewById(R.id.tv_coin_pusher));
            phone.waitFor("pushers", () -> grid.getAdapter().getItemCount() == pusherCount);
            // The flag is set while holding the same monitor the handler waits on.
            synchronized (Store.class) {
                go[0] = true;
            }
            phone.waitForNetwork();
            // The late empty doll answer must not replace the coin pushers now on screen.
            assertEquals(pusherCount, grid.getAdapter().getItemCount());
            // the arcade list fails: the coin pushers are not shown (and tapped) as arcade machines
            BackendServer.route("index_getMachineList.do", req -> {
                HomeApi.register();
                // Any later list request gets a non-JSON body.
                return BackendServer.Reply.text("error");
            });
            tap(shown().findViewById(R.id.tv_arcade));
            phone.waitForNetwork();
            // After the failed arcade request the grid is emptied rather than left showing the
            // coin pushers.
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            HomeApi.register();
        }
    }

    @Test
    public void lobbyTellsWhenTheBalanceIsTooLowForARoom() {
        signIn("g6-poor");
        RecyclerView grid = shown().findViewById(R.id.recycler);
        tap(shown().findViewById(R.id.tv_arcade));
        // The arcade group holds two machines here, and row 1 is arc02.
        phone.waitFor("arcade", () -> grid.getAdapter().getItemCount() == 2);
        View costly = row(grid, 1);
        assertEquals(Store.machine("arc02").name, text(costly, R.id.tv_name));
        tap(costly);
        // The refusal names the machine's entryCost, and no room screen opens.
        waitForToast("进入房间至少需要" + Store.machine("arc02").entryCost + "金币");
        assertSame(main, phone.top());
    }

    @Test
    public void j10BannerOpensSignInAndEventPopupOpensEventDetail() {
        signIn("g6-banner");
        // The banner's first child is its ViewPager.
        ViewPager pages = (ViewPager) ((ViewGroup) shown().findViewById(R.id.banner)).getChildAt(0);
        phone.waitFor("banner", () -> pages.getAdapter() != null);
        // Lets the banner pages lay out before they are counted and tapped.
        phone.pass(20);
        assertEquals(2, pages.getAdapter().getCount());
        // The second banner page opens nothing, while the first opens the sign-in screen.
        assertSame(main, tap(pages.getChildAt(1)));
        assertTrue(tap(pages.getChildAt(0)) instanceof AttendActivity);
        phone.back();

        EventDialog events = null;
        // Keeps the last EventDialog among the dialogs shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof EventDialog) events = (EventDialog) d;
        assertTrue(events.isShowing());
        ViewPager eventPages = (ViewPager) ((ViewGroup) events.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(1, eventPages.getAdapter().getCount());
        EventDetailActivity detail = (EventDetailActivity) tap(eventPages.getChildAt(0));
        // The event page receives the event id as the "eventId" extra and loads its title from the
        // backend.
        assertEquals("A1", detail.getIntent().getStringExtra("eventId"));
        phone.waitFor("event title", () -> text(detail, R.id.title).equals("新人福利：免费领金币"));
    }

    private static AlertDialog updateOffer() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matches the update dialog by its title prefix; String.valueOf turns a missing title
            // into "null" so it never matches.
            if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    @Test
    public void j11UpdateIsOfferedWhenTheBackendHasANewerVersion() {
        int mine = AppInfoHelper.getVersionCode(RuntimeEnvironment.getApplication());
        // One version code above the app's own; finally restores the backend to version 0.
        Store.setNewestVersion(mine + 1, "9.9", "新版本说明");
        try {
            signIn("g6-update");
            phone.waitFor("update dialog", () -> updateOffer() != null);
            AlertDialog offer = updateOffer();
            assertTrue(offer.isShowing());
            assertEquals("发现新版本 9.9", shadowOf(offer).getTitle().toString());
            assertEquals("新版本说明", shadowOf(offer).getMessage().toString());
        } finally {
            Store.setNewestVersion(0, "1.0", "当前版本");
        }
    }

    @Test
    public void updateIsNotOfferedForTheSameVersion() throws InterruptedException {
        // The backend reports the app's own version code, which must not count as newer.
        Store.setNewestVersion(AppInfoHelper.getVersionCode(RuntimeEnvironment.getApplication()), "1.0", "当前版本");
        signIn("g6-noupdate");
        RecyclerView grid = shown().findViewById(R.id.recycler);
        phone.waitFor("grid", () -> grid.getChildCount() > 0);
        // Nothing appears to wait for, so a fixed pause gives the version check time to answer
        // before the dialogs are inspected.
        Thread.sleep(1000);
        phone.settle();
        assertNull(updateOffer());
        Store.setNewestVersion(0, "1.0", "当前版本");
    }

    @Test
    public void j12FeedShowsRankingAndPostsLoadsMorePagesRefreshesAndOpensPictures() {
        signIn("g6-feed");
        tab(COMMUNITY);
        RecyclerView feed = shown().findViewById(R.id.recycler_view);
        phone.waitFor("feed", () -> feed.getAdapter().getItemCount() > 0);
        // The first page holds 10 posts.
        assertEquals(10, feed.getAdapter().getItemCount());
        phone.waitFor("ranking avatars", () -> ((ImageView) shown().findViewById(R.id.iv_user1)).getDrawable() != null);
        assertEquals("  " + Store.userByAccount("g6-feed").balance + "  ", text(shown(), R.id.tv_coin_num));

        // scroll to the end while pages come in, then once more: no page after the last
        List<Store.Post> posts = Store.posts();
        // Each poll scrolls far to the end, which asks for the next page, until every post in
        // Store is loaded.
        phone.waitFor("all pages", () -> {
            feed.scrollBy(0, 100000);
            return feed.getAdapter().getItemCount() >= posts.size();
        });
        // One more scroll after the last page must load nothing, so the count stays at the Store
        // total.
        feed.scrollBy(0, 100000);
        phone.pass(500);
        int count = feed.getAdapter().getItemCount();
        assertEquals(posts.size(), count);
        assertTrue(count > 10);
        // Walks from the end back to the top, checking each row against the post at the same
        // index.
        for (int i = count - 1; i >= 0; i--) {
            View row = row(feed, i);
            View content = row.findViewById(R.id.tv_content);
            // Post text is HTML, so the expected value goes through Html.fromHtml; a hidden text
            // view counts as an empty string.
            assertEquals(Html.fromHtml(posts.get(i).text).toString(), content.getVisibility() == View.VISIBLE ? text(row, R.id.tv_content) : "");
            assertEquals(posts.get(i).pics.size(), ((RecyclerView) row.findViewById(R.id.recycler)).getAdapter().getItemCount());
        }

        phone.drag(shown().findViewById(R.id.swipe_refresh_layout), 600);
        waitForToast("刷新成功");
        // A refresh goes back to just the first page of 10.
        assertEquals(10, feed.getAdapter().getItemCount());

        // k is the first post with at least two pictures.
        int k = 0;
        while (posts.get(k).pics.size() < 2) k++;
        RecyclerView pics = row(feed, k).findViewById(R.id.recycler);
        Activity photos = tap(pics.getChildAt(1));
        assertTrue(photos instanceof PhotoViewActivity);
        // The photo screen gets the post's whole picture list and the tapped index, 1.
        assertEquals(posts.get(k).pics, photos.getIntent().getStringArrayListExtra("list"));
        assertEquals(1, photos.getIntent().getIntExtra("position", -1));
    }

    @Test
    public void feedWithoutARankingShowsAndAFailedRefreshStopsWithAMessage() {
        signIn("g6-feed-fail");
        // The backend answers with an empty ranking list and a balance of 7.
        BackendServer.route("community_getCommunityInfo.do", req -> BackendServer.ok("查询成功", "list", "[]", "balance", "7"));
        try {
            tab(COMMUNITY);
            // The feed is taken as loaded once the padded balance "  7  " shows.
            phone.waitFor("feed", () -> text(shown(), R.id.tv_coin_num).equals("  7  "));
            BackendServer.route("community_getCommunityInfo.do", req -> BackendServer.Reply.text("error"));
            SwipeRefreshLayout pull = shown().findViewById(R.id.swipe_refresh_layout);
            phone.drag(pull, 600);
            waitForToast("刷新失败");
            // After the failed refresh the spinner must have stopped.
            assertFalse(pull.isRefreshing());
        } finally {
            CommunityApi.register();
        }
    }

    @Test
    public void j13LikeShowsAtOnceSurvivesAReloadAndUnlikes() {
        signIn("g6-like");
        tab(COMMUNITY);
        RecyclerView feed = shown().findViewById(R.id.recycler_view);
        phone.waitFor("feed", () -> feed.getAdapter().getItemCount() > 0);
        // Row 0's like count before liking.
        int likes = Integer.parseInt(text(row(feed, 0), R.id.tv_like_num));

        tap(row(feed, 0).findViewById(R.id.tv_like_num));
        waitForToast("点赞成功");
        // The count rises by one as soon as the like toast shows.
        assertEquals(String.valueOf(likes + 1), text(row(feed, 0), R.id.tv_like_num));
        assertTrue(text(row(feed, 0), R.id.tv_like_list).startsWith("g6-like"));

        phone.drag(shown().findViewById(R.id.swipe_refresh_layout), 600);
        waitForToast("刷新成功");
        // After a reload the like is still counted, so it was stored by the backend.
        assertEquals(String.valueOf(likes + 1), text(row(feed, 0), R.id.tv_like_num));
        assertTrue(text(row(feed, 0), R.id.tv_like_list).startsWith("g6-like"));

        tap(row(feed, 0).findViewById(R.id.tv_like_num));
        waitForToast("已取消点赞");
        assertEquals(String.valueOf(likes), text(row(feed, 0), R.id.tv_like_num));
        // After unliking, the like list is either not shown or no longer names this account.
        assertFalse(row(feed, 0).findViewById(R.id.ll_like_list).isShown()
                && text(row(feed, 0), R.id.tv_like_list).contains("g6-like"));
    }

    @Test
    public void j14DiscoverShowsTheUsersVipProgressAndOpensItsShortcuts() throws InterruptedException {
        signIn("g6-vip");
        Store.userByAccount("g6-vip").vip = 30;     // VIP1 (from 10), VIP2 from 50
        tab(MINE);
        // Opening Mine fetches the profile, which sets the level in userInfo that Discover then
        // reads.
        phone.waitFor("profile", () -> Constant.LoginInfo.userInfo.getLevel_num() == 1);
        tab(DISCOVER);
        assertEquals("VIP1", text(shown(), R.id.tv_level));
        // 20 is left to reach VIP2: 50 minus 30.
        assertEquals("充值20可升级到VIP2", text(shown(), R.id.tv_level_content));
        assertEquals("充值30/50", text(shown(), R.id.tv_current_level_num_tip));
        assertEquals("20", text(shown(), R.id.tv_current_level_num));
        // Progress runs within the current level: (30 - 10) / (50 - 10) gives 50.
        assertEquals(50, ((ProgressBar) shown().findViewById(R.id.progress_bar)).getProgress());

        opens(shown().findViewById(R.id.rl_attend), AttendActivity.class);
        opens(shown().findViewById(R.id.rl_event), OfficialEventActivity.class);
        opens(shown().findViewById(R.id.rl_recharge), RechargeActivity.class);
        opens(shown().findViewById(R.id.rl_level), MemberGradeLevelActivity.class);
        // the service page opens in the browser, another app: its intent is read before the phone settles
        Thread.sleep(320);
        // Clicked directly rather than through tap(), and the started intent is read straight from
        // the application's shadow.
        shown().findViewById(R.id.rl_service).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.customer_service_url), browser.getDataString());
    }

    @Test
    public void discoverShowsTheTopLevelPanelAtTheTopLevel() {
        signIn("g6-top");
        // A V value of 600 gives level 5, which the wait below confirms.
        Store.userByAccount("g6-top").vip = 600;
        tab(MINE);
        phone.waitFor("profile", () -> Constant.LoginInfo.userInfo.getLevel_num() == 5);
        tab(DISCOVER);
        // At the top level the progress panel is replaced by the top-level panel.
        assertEquals(View.GONE, shown().findViewById(R.id.rl_level).getVisibility());
        assertEquals(View.VISIBLE, shown().findViewById(R.id.rl_max_level).getVisibility());
        assertEquals("VIP5", text(shown(), R.id.tv_max_level));
        assertEquals("V值：600", text(shown(), R.id.tv_max_level_num));
        opens(shown().findViewById(R.id.rl_max_level), MemberGradeLevelActivity.class);
    }

    @Test
    public void j15ShareTheAppToAChatAndToMoments() {
        signIn("g6-share");
        tab(DISCOVER);
        int[] targets = {R.id.ll_wechat, R.id.ll_comment};
        // Paired with targets by index: the chat target sends to the session scene and the moments
        // target to the timeline scene.
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        for (int i = 0; i < targets.length; i++) {
            // WXAPIFactory.lastShared holds the last request sent; it is cleared before each share
            // so a stale request cannot pass.
            WXAPIFactory.lastShared = null;
            tap(shown().findViewById(R.id.rl_share));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            tap(popup.getContentView().findViewById(targets[i]));
            // Choosing a target dismisses the popup.
            assertFalse(popup.isShowing());
            SendMessageToWX.Req shared = WXAPIFactory.lastShared;
            assertNotNull(shared);
            assertEquals(scenes[i], shared.scene);
            // Both scenes share the same web page URL and must carry a thumbnail.
            assertEquals("https://www.app.example/", ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
            assertNotNull(shared.message.thumbData);
        }
        tap(shown().findViewById(R.id.rl_share));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The close button dismisses the popup without sharing.
        tap(popup.getContentView().findViewById(R.id.iv_close));
        assertFalse(popup.isShowing());
    }

    @Test
    public void j16MineShowsTheProfileAndEveryMenuItemOpensItsScreen() {
        signIn("g6-mine");
        Store.User me = Store.userByAccount("g6-mine");
        // The gift is added before Mine opens, so the balance shown must come from a fresh profile
        // request.
        Store.addGain(me.id, 25, "150", "test gift");
        tab(MINE);
        phone.waitFor("profile", () -> text(shown(), R.id.tv_balance).equals("余额：" + me.balance));
        assertEquals(me.nickname, text(shown(), R.id.tv_username));
        assertEquals("ID：" + me.code, text(shown(), R.id.tv_userid));
        phone.waitFor("avatar and level", () -> ((ImageView) shown().findViewById(R.id.iv_user)).getDrawable() != null
                && ((ImageView) shown().findViewById(R.id.iv_user_level)).getDrawable() != null);

        // items and screens are paired by index and must stay the same length and order.
        int[] items = {R.id.iv_setting, R.id.ll_recharge, R.id.ll_address, R.id.ll_room, R.id.rl_user, R.id.rl_order,
                R.id.rl_bag, R.id.ll_charter_card, R.id.rl_about, R.id.ll_bill, R.id.ll_feedback, R.id.rl_msg};
        Class<?>[] screens = {SettingActivity.class, RechargeActivity.class, AddressActivity.class,
                RoomRecordActivity.class, UserInfoActivity.class, OrderActivity.class, BagActivity.class,
                CharterCardActivity.class, AboutUsActivity.class, BillActivity.class, FeedBackListActivity.class,
                MessageActivity.class};
        for (int i = 0; i < items.length; i++) {
            opens(shown().findViewById(items[i]), screens[i]);
        }
    }

    /** The profile getMyUserBalance.do gives, without a level image. */
    private static Object profileWithoutLevelImage(Store.User me) {
        // Key and value pairs for the profile answer; no level image key is given.
        return BackendServer.ok("查询成功", "user_id", me.id, "user_code", me.code, "user_nickname", me.nickname,
                "user_img", me.img, "moneyHave", String.valueOf(me.balance));
    }

    @Test
    public void mineShowsAProfileWithoutLevelImageAndOneAnsweredAfterTheAppClosed() {
        signIn("g6-mine-late");
        Store.User me = Store.userByAccount("g6-mine-late");
        boolean[] closed = {false};
        // The first profile answers at once, without a level image.
        BackendServer.route("getMyUserBalance.do", req -> profileWithoutLevelImage(me));
        try {
            tab(MINE);
            phone.waitForNetwork();
            assertEquals("ID：" + me.code, text(shown(), R.id.tv_userid));
            // the next profile answers only after the user has left the app
            BackendServer.route("getMyUserBalance.do", req -> {
                while (!closed[0]) Store.class.wait(20);
                return profileWithoutLevelImage(me);
            });
            tab(HOME);
            tab(MINE);
            // Two Back presses exit, so main is destroyed before the answer arrives.
            phone.pressBack();
            phone.pressBack();
            assertTrue(main.isDestroyed());
            synchronized (Store.class) {
                closed[0] = true;
            }
            // Releases the held answer after the activity is gone; the test passes as long as
            // handling it throws nothing.
            phone.waitForNetwork();
        } finally {
            // Restores the normal account routes.
            AccountApi.register();
        }
    }
}
