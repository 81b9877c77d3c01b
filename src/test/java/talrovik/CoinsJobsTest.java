/*
 * Buys coins through the recharge screen. Each test signs in, opens the main tab whose content
 * description matches MINE, taps the recharge entry and waits for four packs. It then picks a
 * channel and commits, checking the toast and the order Store records last for the user. Alipay's
 * answer comes from PayTask.setTestResultStatus, which the paid test sets and restores in a
 * finally block.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import talrovik.base.Constant;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.RechargeActivity;

/** J29: buying coins with WeChat Pay and Alipay, which answer unpaid unless a test sets paid. */
@RunWith(RobolectricTestRunner.class)
public class CoinsJobsTest {

    /**
     * The label of the main tab that holds the recharge entry; showTab matches it against content
     * descriptions.
     */
    static final String MINE = "\u6211\u7684";

    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
    }

    /** Signs in (or takes the main tabs), opens a main tab by its label and taps one of its views; returns the screen that opens. */
    static Activity fromTab(Phone phone, String account, String tab, int id) {
        // This overload signs in first and hands the FunctionActivity it gets to the overload
        // below.
        return fromTab(phone, phone.signIn(account), tab, id);
    }

    static Activity fromTab(Phone phone, FunctionActivity main, String tab, int id) {
        showTab(phone, main, tab);
        phone.tap(main.findViewById(id));
        return phone.settle();
    }

    static void showTab(Phone phone, FunctionActivity main, String tab) {
        ArrayList<View> found = new ArrayList<>();
        // Views are matched by content description, not shown text. The first match is tapped, and
        // no match makes get(0) throw.
        main.getWindow().getDecorView().findViewsWithText(found, tab, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        phone.tap(found.get(0));
        phone.settle();
    }

    static int rows(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        // An unset adapter counts as 0 rows, so waitFor can poll before the packages arrive.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static View row(Activity a, int id, int position) {
        RecyclerView rv = a.findViewById(id);
        // Only rows already laid out have a holder; for any other position this returns null and
        // itemView throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buyCoinsWithWeChatPayAndAlipayStaysUnpaid() {
        Activity screen = fromTab(phone, "g9-recharge-1", MINE, R.id.ll_recharge);
        assertTrue(screen instanceof RechargeActivity);
        phone.waitFor("packages", () -> rows(screen, R.id.recycler_view) == 4);
        Store.User me = Store.user(Constant.LoginInfo.userInfo.getId());
        assertEquals(String.valueOf(me.balance), text(screen, R.id.tv_balance));
        int balance = me.balance;

        // Position 1 is the second pack, which the order records as R2.
        phone.tap(row(screen, R.id.recycler_view, 1));
        phone.tap(screen.findViewById(R.id.rl_wechat));
        phone.tap(screen.findViewById(R.id.tv_commit));
        phone.waitFor("WeChat Pay order", () -> Store.lastOrder(me.id) != null);
        phone.waitFor("WeChat Pay outcome", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.top() instanceof RechargeActivity);
        Store.Order wx = Store.lastOrder(me.id);
        assertEquals("wechat", wx.channel);
        assertEquals("R2", wx.packId);
        assertFalse(wx.paid);

        ShadowToast.reset();
        phone.tap(screen.findViewById(R.id.rl_alipay));
        phone.tap(screen.findViewById(R.id.tv_commit));
        phone.waitFor("Alipay outcome", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Store.Order ali = Store.lastOrder(me.id);
        assertEquals("alipay", ali.channel);
        assertEquals("R2", ali.packId);
        assertFalse(ali.paid);
        // Neither unpaid order changed the balance.
        assertEquals(balance, me.balance);
    }

    @Test
    public void alipayAnsweringPaidShowsPaySuccess() {
        Activity screen = fromTab(phone, "g9-recharge-2", MINE, R.id.ll_recharge);
        phone.waitFor("packages", () -> rows(screen, R.id.recycler_view) == 4);
        phone.tap(screen.findViewById(R.id.rl_alipay));
        // Status "9000" makes PayTask answer paid for this commit only.
        PayTask.setTestResultStatus("9000");
        try {
            phone.tap(screen.findViewById(R.id.tv_commit));
            phone.waitFor("Alipay outcome", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // This restores the unpaid answer so later tests are not paid by accident.
            PayTask.setTestResultStatus("6001");
        }
        // No pack was tapped in this test, so the order holds the first pack, R1.
        assertEquals("R1", Store.lastOrder(Constant.LoginInfo.userInfo.getId()).packId);
    }
}
