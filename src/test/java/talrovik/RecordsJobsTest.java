/*
 * Checks the account record screens reached from the Mine tab against records written straight
 * into Store: recharge history after a paid order, the monthly bill, the room visit log and paged
 * charter cards. Each test signs in a new account, seeds records through Store, opens the screen
 * with fromTab and waits until the list holds the expected number of rows before reading any text.
 * me() reads the signed-in user id from Constant.LoginInfo, so it only works after a sign-in.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static talrovik.CoinsJobsTest.MINE;
import static talrovik.CoinsJobsTest.fromTab;
import static talrovik.CoinsJobsTest.row;
import static talrovik.CoinsJobsTest.rows;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import talrovik.base.Constant;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.BillActivity;
import talrovik.ui.activity.CharterCardActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.RechargeRecordActivity;
import talrovik.ui.activity.RoomRecordActivity;

/** J30–J33: recharge history, bill, room visit log and charter cards, from the records the backend wrote. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
    }

    /**
     * Throws ClassCastException if the id in the row is not a TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Needs a prior sign-in: with Constant.LoginInfo.userInfo null, getId throws a
     * NullPointerException.
     */
    static Store.User me() {
        return Store.user(Constant.LoginInfo.userInfo.getId());
    }

    @Test
    public void rechargeHistoryListsPaidRecharge() {
        Activity recharge = fromTab(phone, "g9-records-1", MINE, R.id.ll_recharge);
        // All four recharge packages must load before a payment method is picked.
        phone.waitFor("packages", () -> rows(recharge, R.id.recycler_view) == 4);
        phone.tap(recharge.findViewById(R.id.rl_alipay));
        phone.tap(recharge.findViewById(R.id.tv_commit));
        // The client reports the payment as failed, yet an order is recorded; paying it directly
        // in Store is what makes it appear in the history.
        phone.waitFor("Alipay outcome", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.payOrder(Store.lastOrder(me().id).id));

        phone.tap(recharge.findViewById(R.id.tv_title_right_btn));
        Activity history = phone.waitFor(RechargeRecordActivity.class);
        phone.waitFor("recharge rows", () -> rows(history, R.id.recycler_view) == 1);
        // One row, for the order paid in Store.
        assertEquals("支付宝充值6元，获得60金币", text(row(history, R.id.recycler_view, 0), R.id.tv_content));
    }

    @Test
    public void billShowsMonthHeadersWithTheirRows() {
        LocalDate now = LocalDate.now();
        // The clock is moved back 40 days only for the sign-in, so the sign-up credit is dated in
        // an earlier month; finally restores it even if sign-in fails.
        Store.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-40)));
        FunctionActivity main;
        try {
            main = phone.signIn("g9-records-2");
        } finally {
            Store.setClock(Clock.systemDefaultZone());
        }
        // addCost returns the new balance: the 100 credited at sign-up minus 10 is 90.
        assertEquals(90, Store.addCost(me().id, 10, "小熊娃娃机"));
        Activity bill = fromTab(phone, main, MINE, R.id.ll_bill);
        assertTrue(bill instanceof BillActivity);
        // Four rows: this month's header and the −10 cost, then the header of the month 40 days
        // back and the +100 credit; substring(0, 7) of an ISO date is its year-month part.
        phone.waitFor("bill rows", () -> rows(bill, R.id.recycler_view) == 4);
        assertEquals(now.toString().substring(0, 7), text(row(bill, R.id.recycler_view, 0), R.id.tv_title));
        assertEquals("-10", text(row(bill, R.id.recycler_view, 1), R.id.tv_coin));
        assertEquals(now.minusDays(40).toString().substring(0, 7), text(row(bill, R.id.recycler_view, 2), R.id.tv_title));
        assertEquals("+100", text(row(bill, R.id.recycler_view, 3), R.id.tv_coin));
    }

    @Test
    public void roomVisitLogListsVisitWithItsCost() {
        FunctionActivity main = phone.signIn("g9-records-3");
        // Entering, spending and leaving are written directly, so the log holds one finished visit
        // with its cost.
        Store.enterRoom(me().id, "doll01");
        Store.addCost(me().id, 10, "小熊娃娃机");
        Store.leaveRoom(me().id, "doll01");
        Activity log = fromTab(phone, main, MINE, R.id.ll_room);
        assertTrue(log instanceof RoomRecordActivity);
        phone.waitFor("visit rows", () -> rows(log, R.id.recycler_view) == 1);
        View visit = row(log, R.id.recycler_view, 0);
        assertEquals("小熊娃娃机", text(visit, R.id.tv_machine_name));
        assertEquals("花费金币：10币", text(visit, R.id.tv_consume));
    }

    @Test
    public void charterCardsComePagedByLoadMore() {
        FunctionActivity main = phone.signIn("g9-records-4");
        // Six cards are added here, but the pages end at 12, so the account already has 6 others;
        // the first page shows 10 and one scroll loads the remaining 2.
        for (int i = 0; i < 6; i++) {
            Store.addCharterCard(me().id, 3, 30, 300, 30, "活动");
        }
        Activity cards = fromTab(phone, main, MINE, R.id.ll_charter_card);
        assertTrue(cards instanceof CharterCardActivity);
        phone.waitFor("first page", () -> rows(cards, R.id.recyclerView) == 10);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        list.scrollBy(0, 10000);
        phone.waitFor("second page", () -> rows(cards, R.id.recyclerView) == 12);
        // A further scroll must load nothing; any request it makes is answered before the count is
        // checked again.
        list.scrollBy(0, 10000);
        phone.settle();
        phone.waitForNetwork();
        assertEquals(12, rows(cards, R.id.recyclerView));
        phone.back();
    }
}
