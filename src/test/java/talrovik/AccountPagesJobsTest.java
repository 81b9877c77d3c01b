/*
 * Robolectric tests for the screens reached from the Mine tab: the address book, feedback threads
 * with pictures, messages, static pages and camera permission handling. Each test signs in a fresh
 * account against the backend started before it, so server data doesn't cross tests. Lists are
 * read back by laying out their RecyclerView at a fixed size so every row holder exists, then
 * counting cells or joining rows into one comparable string. Picture grids are filled by tapping
 * the last slot, picking gallery or camera in the dialog, and answering the pending activity
 * result with a small PNG.
 */
package talrovik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import io.dcloud.common.DHInterface.SimpleWebview;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import talrovik.tuibiji.HGDQPlugin;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.AddAddressActivity;
import talrovik.ui.activity.AddressActivity;
import talrovik.ui.activity.CharterCardActivity;
import talrovik.ui.activity.ContactUsActivity;
import talrovik.ui.activity.FeedBackActivity;
import talrovik.ui.activity.FeedBackDetailActivity;
import talrovik.ui.activity.FeedBackListActivity;
import talrovik.ui.activity.FeedBackReplyActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.InstructionsActivity;
import talrovik.ui.activity.MessageActivity;

/** J21–J28: address book, messages, static pages and feedback, run from the Mine tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesJobsTest {

    /**
     * A new test instance per test, so each test has its own Phone and picture counter.
     */
    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
    }

    @Test
    public void addressBookAddEditDefaultDelete() {
        AddressActivity book = (AddressActivity) fromMine("g8-address-1", R.id.ll_address);
        // A new account's book starts empty, and the empty view shows.
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_none).getVisibility());

        // The numbers are list positions in the three lists of the region picker. The first
        // address added becomes the default, shown as "*" by rows().
        addAddress(book, "张三", "13800000001", 2, 1, 2, "科技园1号");
        addAddress(book, "李四", "13900000002", 0, 0, 3, "中关村2号");
        // Each row joins person, region with detail, and the default mark with "|"; rows are
        // separated by ";".
        assertEquals("收货人：张三|广东省  深圳市  南山区科技园1号|*;收货人：李四|北京市  北京市  海淀区中关村2号|-", rows(book));

        // edit the first (default) one: it stays the default
        phone.tap(row(book, 0).findViewById(R.id.tv_edit));
        AddAddressActivity form = phone.waitFor(AddAddressActivity.class);
        // The form opens filled with the row's values.
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("科技园9号");
        phone.tap(form.findViewById(R.id.tv_save));
        // The list reloads after the form closes, so this waits until the book is on top and the
        // new detail shows.
        phone.waitFor("the edit listed", () -> phone.top() == book && rows(book).contains("科技园9号"));
        assertEquals("收货人：张三|广东省  深圳市  南山区科技园9号|*;收货人：李四|北京市  北京市  海淀区中关村2号|-", rows(book));

        // make the second the default, delete the first
        phone.tap(row(book, 1).findViewById(R.id.tv_default));
        // The new default moves to the head of the list, so row 1 is now the old first address,
        // and deleting it leaves only the default.
        phone.waitFor("new default", () -> rows(book).startsWith("收货人：李四"));
        assertEquals("收货人：李四|北京市  北京市  海淀区中关村2号|*;收货人：张三|广东省  深圳市  南山区科技园9号|-", rows(book));
        phone.tap(row(book, 1).findViewById(R.id.tv_del));
        phone.waitFor("deleted", () -> count(book, R.id.recycler_view) == 1);

        // the backend holds the same: the book opened again lists it
        phone.back();
        // The book is reopened from the Mine tab and loads from the server, so the single
        // remaining row shows the delete and the default reached the backend.
        AddressActivity again = (AddressActivity) phone.tap(phone.top().findViewById(R.id.ll_address));
        phone.waitFor("list loaded", () -> count(again, R.id.recycler_view) > 0);
        assertEquals("收货人：李四|北京市  北京市  海淀区中关村2号|*", rows(again));
    }

    @Test
    public void feedbackSubmitThreadAndReply() throws Exception {
        FeedBackListActivity feedback = (FeedBackListActivity) fromMine("g8-feedback-1", R.id.ll_feedback);
        // The list loads asynchronously, so the empty view is polled.
        phone.waitFor("empty list", () -> feedback.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);

        // an older one: text only, the first type
        phone.tap(feedback.findViewById(R.id.tv_feedback));
        FeedBackActivity form = phone.waitFor(FeedBackActivity.class);
        ((EditText) form.findViewById(R.id.et_content)).setText("结算慢");
        phone.tap(form.findViewById(R.id.tv_save));
        // Saving closes the form and the list reloads with one entry.
        phone.waitFor("first listed", () -> phone.top() == feedback && count(feedback, R.id.recycler_view) == 1);

        // a machine problem with text and a picture heads the list
        phone.tap(feedback.findViewById(R.id.tv_feedback));
        form = phone.waitFor(FeedBackActivity.class);
        // Chooses the machine type; without this tap the form keeps its first type, as the older
        // entry shows.
        phone.tap(form.findViewById(R.id.tv_machine));
        ((EditText) form.findViewById(R.id.et_content)).setText("机器抓不起来");
        pickPicture(form, R.id.recycler);
        phone.tap(form.findViewById(R.id.tv_save));
        phone.waitFor("second listed", () -> phone.top() == feedback && count(feedback, R.id.recycler_view) == 2);
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_none).getVisibility());
        // Newest first: the machine problem is at 0 and the older one at 1. iv_tip marks the new
        // entry, whose thread already holds a staff reply.
        View first = row(feedback, R.id.recycler_view, 0);
        assertEquals("问题类型：机器问题", text(first, R.id.tv_type));
        assertEquals("问题类型：结算问题", text(row(feedback, R.id.recycler_view, 1), R.id.tv_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_tip).getVisibility());

        // its thread: the feedback with its picture and the staff reply
        phone.tap(first);
        FeedBackDetailActivity thread = phone.waitFor(FeedBackDetailActivity.class);
        // The thread loads asynchronously; its single reply comes from the server.
        phone.waitFor("thread loaded", () -> count(thread, R.id.recycler_reply) == 1);
        assertEquals("机器问题", text(thread, R.id.tv_type));
        assertEquals("机器抓不起来", text(thread, R.id.tv_content));
        assertEquals(1, count(thread, R.id.recycler));
        assertTrue(text(row(thread, R.id.recycler_reply, 0), R.id.tv_reply_content).contains("机器问题已收到"));

        // the user's reply with a picture joins the thread
        phone.tap(thread.findViewById(R.id.tv_send));
        FeedBackReplyActivity reply = phone.waitFor(FeedBackReplyActivity.class);
        ((EditText) reply.findViewById(R.id.et_content)).setText("还是不行");
        pickPicture(reply, R.id.recycler);
        phone.tap(reply.findViewById(R.id.tv_save));
        // The user's reply is listed after the staff reply, at index 1.
        phone.waitFor("reply listed", () -> phone.top() == thread && count(thread, R.id.recycler_reply) == 2);
        View mine = row(thread, R.id.recycler_reply, 1);
        assertEquals("还是不行", text(mine, R.id.tv_reply_content));
        // The reply's own picture grid sits inside a row, so it is laid out before its adapter
        // count is read.
        assertEquals(1, laidOut(mine.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // back in the list the unread mark is gone
        phone.back();
        // The thread was opened, so the mark must be gone as soon as back returns, without
        // polling.
        assertEquals(View.GONE, row(feedback, R.id.recycler_view, 0).findViewById(R.id.iv_tip).getVisibility());
    }

    @Test
    public void messagesListWhatTheBackendHoldsForTheUser() {
        FunctionActivity main = phone.signIn("g8-messages-1");
        // One message is stored for this user and one for another user id. Two rows must show: the
        // new message first, and one the new account already holds.
        Store.addMessage(Store.userByAccount("g8-messages-1").id, "发货通知", "您的娃娃已发货");
        Store.addMessage("someone-else", "别人的消息", "不该看到");
        MessageActivity messages = (MessageActivity) mine(main, R.id.rl_msg);
        phone.waitFor("messages loaded", () -> count(messages, R.id.recycler_view) == 2);
        View newest = row(messages, 0);
        assertEquals("发货通知", text(newest, R.id.tv_title));
        assertEquals("您的娃娃已发货", text(newest, R.id.tv_content));
        assertEquals("欢迎", text(row(messages, 1), R.id.tv_title));
    }

    @Test
    public void staticPagesOpenWithTheirLayoutsFromTheirStarters() throws Exception {
        FunctionActivity main = phone.signIn("g8-pages-1");
        // Each entry holds a Mine item id, the layout the screen should show and its title string
        // resource.
        int[][] menu = {{R.id.rl_about, R.layout.activity_about_us, R.string.about_us_title},
                {R.id.rl_bag, R.layout.activity_bag, R.string.mine_bag},
                {R.id.rl_order, R.layout.activity_order, R.string.mine_order}};
        for (int[] item : menu) {
            Activity page = mine(main, item[0]);
            assertShows(page, item[1], page.getString(item[2]));
            assertTrue(phone.back() == main);
        }
        // the charter card screen's title button opens the instructions
        Activity cards = mine(main, R.id.ll_charter_card);
        // The charter card screen shows its title-bar right button, which opens the instructions.
        assertTrue(cards instanceof CharterCardActivity);
        Activity instructions = phone.tap(cards.findViewById(R.id.tv_title_right_btn));
        assertTrue(instructions instanceof InstructionsActivity);
        assertShows(instructions, R.layout.activity_instructions, "\u4f7f\u7528\u8bf4\u660e");
        phone.back();
        phone.back();
        // the web side opens "contact us" through the plug-in
        new HGDQPlugin().openMachineTuiBiJiNative(new SimpleWebview(main),
                new JSONArray().put("").put("{\"toActivityName\":\"contactUsActivity\"}"));
        // The plug-in call starts the contact screen; settle returns the screen on top.
        Activity contact = phone.settle();
        assertTrue(contact instanceof ContactUsActivity);
        assertShows(contact, R.layout.activity_contact_us, contact.getString(R.string.feedback));
    }

    @Test
    public void addressFormChecksEachFieldAndTheDefaultMarkHolds() {
        AddressActivity book = (AddressActivity) fromMine("g8-address-2", R.id.ll_address);
        phone.tap(book.findViewById(R.id.tv_title_right_btn));
        AddAddressActivity form = phone.waitFor(AddAddressActivity.class);
        // The form checks its fields in order: name, phone, region, detail. Each save with one
        // more field filled must give the next toast. E.g. "2380000000" fails the phone check, and
        // "13800000003" passes it.
        String[] said = new String[4];
        said[0] = saveAndToast(form);
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("2380000000");
        said[1] = saveAndToast(form);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000003");
        said[2] = saveAndToast(form);
        pickRegion(form, 1, 0, 2);
        said[3] = saveAndToast(form);
        assertArrayEquals(new String[]{"请输入收货人姓名", "请检查手机号是否正确", "请选择省、市、区", "请输入详细地址"}, said);
        // After each refusal the form stays open.
        assertTrue(phone.top() == form);

        ((EditText) form.findViewById(R.id.et_address_detail)).setText("外滩1号");
        phone.tap(form.findViewById(R.id.tv_save));
        phone.waitFor("listed", () -> phone.top() == book && count(book, R.id.recycler_view) == 1);
        // The only address becomes the default by itself.
        assertEquals("收货人：王五|上海市  上海市  浦东新区外滩1号|*", rows(book));
        // "default" on the row that is the default already: it stays marked
        phone.tap(row(book, 0).findViewById(R.id.tv_default));
        // The request is async, so the test waits for the toast; the row must keep its mark.
        phone.waitFor("answered", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收货人：王五|上海市  上海市  浦东新区外滩1号|*", rows(book));
        // deleting the last one shows the empty view
        phone.tap(row(book, 0).findViewById(R.id.tv_del));
        phone.waitFor("empty", () -> book.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
        assertEquals(0, count(book, R.id.recycler_view));
    }

    @Test
    public void feedbackFormLimitsAndNeedsTextOrPictures() throws Exception {
        FeedBackListActivity feedback = (FeedBackListActivity) fromMine("g8-feedback-2", R.id.ll_feedback);
        phone.tap(feedback.findViewById(R.id.tv_feedback));
        FeedBackActivity form = phone.waitFor(FeedBackActivity.class);
        // An empty form is refused and stays open.
        assertEquals("请输入反馈内容或选择图片！", saveAndToast(form));
        assertTrue(phone.top() == form);

        // typing stops at 70 characters
        EditText text = form.findViewById(R.id.et_content);
        // 72 digits are appended one at a time; the field stops at 70, and the counter shows the
        // limit.
        for (int i = 0; i < 72; i++) text.append(String.valueOf(i % 10));
        assertEquals(70, text.getText().length());
        assertEquals("70/70", text(form, R.id.tv_text_count));
        text.setText("");

        // With three pictures the grid shows no add slot. Deleting the picture at 1 brings the
        // slot back, so the cell count stays 3 while the filled cells drop to 2.
        for (int i = 0; i < 3; i++) pickPicture(form, R.id.recycler);
        assertEquals(3, count(form, R.id.recycler));
        assertEquals(3, filled(form, R.id.recycler));
        phone.tap(row(form, R.id.recycler, 1).findViewById(R.id.iv_del));
        assertEquals(2, filled(form, R.id.recycler));
        assertEquals(3, count(form, R.id.recycler));

        // pictures alone, no text: sent with the two pictures left
        phone.tap(form.findViewById(R.id.tv_save));
        phone.waitFor("listed", () -> phone.top() == feedback && count(feedback, R.id.recycler_view) == 1);
        phone.tap(row(feedback, R.id.recycler_view, 0));
        FeedBackDetailActivity thread = phone.waitFor(FeedBackDetailActivity.class);
        // The thread waits for both pictures. The type falls back to the first one, and with no
        // text the content view is hidden.
        phone.waitFor("thread loaded", () -> count(thread, R.id.recycler) == 2);
        assertEquals("结算问题", text(thread, R.id.tv_type));
        assertEquals(View.GONE, thread.findViewById(R.id.tv_content).getVisibility());

        // a reply needs text or pictures too
        phone.tap(thread.findViewById(R.id.tv_send));
        FeedBackReplyActivity reply = phone.waitFor(FeedBackReplyActivity.class);
        assertEquals("请输入反馈内容或选择图片！", saveAndToast(reply));
        assertTrue(phone.top() == reply);
    }

    @Test
    public void feedbackScreensAskForTheCameraAndTakeItsPhotos() throws Exception {
        FunctionActivity main = phone.signIn("g8-camera-1");
        // Both feedback screens run the same checks. The reply screen is opened with the opinionId
        // and replyLogId extras.
        cameraPhotos(phone.open(new Intent(main, FeedBackActivity.class)));
        phone.back();
        cameraPhotos(phone.open(new Intent(main, FeedBackReplyActivity.class).putExtra("opinionId", "1").putExtra("replyLogId", "1")));
    }

    /** "Take a photo" on a feedback screen: refused, then allowed with the camera's two kinds of answer. */
    private void cameraPhotos(Activity screen) throws Exception {
        // With the camera denied, choosing the camera must request permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // storage allowed but not the camera, then the request dismissed: no camera, the user is told
        int[][] answers = {{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, {}};
        // First answer: storage granted and camera denied. Second: empty arrays, as when the
        // request is dismissed. Both must end in the same toast.
        for (int[] answer : answers) {
            // Reset each round so the check below can't pass on an earlier round's toast.
            ShadowToast.reset();
            tapAdd(screen, R.id.recycler, 1);
            String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
            // The permission answer goes back as an activity result carrying the requested names
            // and their results, the platform's extras for a permission request.
            phone.answer(Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", answer.length == 0 ? new String[0] : asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer));
            assertEquals("相机权限禁用了。请务必开启相机权", ShadowToast.getTextOfLatestToast());
        }
        // allowed: a camera that answers with the photo's address alone, then one whose thumbnail can't be stored
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera answers with a data Uri only; the photo uploads and fills one cell.
        tapAdd(screen, R.id.recycler, 1);
        phone.answer(Activity.RESULT_OK, new Intent().setData(png(screen)));
        phone.waitFor("photo uploaded", () -> filled(screen, R.id.recycler) == 1);
        tapAdd(screen, R.id.recycler, 1);
        // The camera answers with a 16x16 bitmap in the "data" extra. Once network work settles,
        // the grid still holds only the earlier picture.
        phone.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565)));
        phone.waitForNetwork();
        assertEquals(1, filled(screen, R.id.recycler));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the add slot of a picture grid and picks an item of the dialog it opens (0: gallery, 1: camera). */
    private void tapAdd(Activity screen, int grid, int item) {
        // The add slot is the grid's last item. Its image opens an AlertDialog, and item 0 or 1 is
        // clicked there.
        RecyclerView rv = laidOut(list(screen, grid));
        phone.tap(rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.im_show_gallery));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** A small PNG file's address. */
    private Uri png(Activity screen) throws Exception {
        // The counter gives each picked file its own name, e.g. pick1.png then pick2.png.
        File png = new File(screen.getCacheDir(), "pick" + (++pictures) + ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", png);
        return Uri.fromFile(png);
    }

    /** Taps the screen's save button and returns the toast it shows. */
    private String saveAndToast(Activity form) {
        // Reset so a save that shows no toast returns null instead of an old text.
        ShadowToast.reset();
        phone.tap(form.findViewById(R.id.tv_save));
        // settle lets the click's work run before the toast is read.
        phone.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen's title, and under it the texts of its own layout. */
    private static void assertShows(Activity page, int layout, String title) {
        // Checks the title, then compares every TextView text of the layout inflated fresh with
        // those under the content area, in the same depth-first order. A layout without texts
        // fails instead of passing on two empty lists.
        assertEquals(title, text(page, R.id.base_title_tv));
        List<String> expected = new ArrayList<>();
        texts(LayoutInflater.from(page).inflate(layout, null), expected);
        List<String> shown = new ArrayList<>();
        texts(page.findViewById(R.id.base_content_fl), shown);
        assertTrue(!expected.isEmpty());
        assertEquals(expected, shown);
    }

    private static void texts(View v, List<String> into) {
        // A view's own text comes before its children's, and views that aren't groups end the
        // recursion.
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), into);
        }
    }

    private int pictures;

    /** Taps the add slot of a picture grid, picks "from the gallery" and hands back a small PNG as the pick. */
    private void pickPicture(Activity screen, int grid) throws Exception {
        // The filled count rising by one shows the upload finished and the picture landed in the
        // grid.
        int before = filled(screen, grid);
        tapAdd(screen, grid, 0);
        phone.answer(Activity.RESULT_OK, new Intent().setData(png(screen)));
        phone.waitFor("picture uploaded", () -> filled(screen, grid) == before + 1);
    }

    /** Cells of a picture grid that hold a picture (they show the delete button). */
    private static int filled(Activity screen, int grid) {
        RecyclerView rv = laidOut(list(screen, grid));
        int n = 0;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // A cell counts as filled when its delete button shows; the add slot keeps it hidden.
            n += rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    private static int count(Activity a, int id) {
        return list(a, id).getAdapter().getItemCount();
    }

    /** Signs in, opens the Mine tab and taps one of its menu items; returns the screen it opens. */
    private Activity fromMine(String account, int item) {
        return mine(phone.signIn(account), item);
    }

    /** Opens the Mine tab and taps one of its menu items; returns the screen it opens. */
    private Activity mine(FunctionActivity main, int item) {
        // The Mine tab is found by the tag on its view, not by position. Settling after each tap
        // lets the tab load and the tapped screen open before the top screen is returned.
        phone.tap(main.findViewById(R.id.bottom_tab_bar).findViewWithTag("\u6211\u7684"));
        phone.settle();
        phone.tap(main.findViewById(item));
        return phone.settle();
    }

    private void addAddress(AddressActivity book, String name, String phoneNo, int province, int city, int district, String detail) {
        // The count before adding, so the wait below knows when the new row is listed.
        int before = count(book, R.id.recycler_view);
        phone.tap(book.findViewById(R.id.tv_title_right_btn));
        AddAddressActivity form = phone.waitFor(AddAddressActivity.class);
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phoneNo);
        pickRegion(form, province, city, district);
        ((EditText) form.findViewById(R.id.et_address_detail)).setText(detail);
        phone.tap(form.findViewById(R.id.tv_save));
        // Waits until the form has closed and the reloaded list holds one more row.
        phone.waitFor("the new address listed", () -> phone.top() == book
                && count(book, R.id.recycler_view) == before + 1);
    }

    private void pickRegion(Activity form, int province, int city, int district) {
        // The picker dialog holds three ListViews tagged province, city and district. Each gets an
        // item click at its position in that order, then the view tagged confirm is tapped.
        phone.tap(form.findViewById(R.id.rl_choose));
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        String[] tags = {"province", "city", "district"};
        int[] picks = {province, city, district};
        for (int i = 0; i < 3; i++) {
            ((ListView) root.findViewWithTag(tags[i])).performItemClick(null, picks[i], picks[i]);
        }
        phone.tap(root.findViewWithTag("confirm"));
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View row(Activity a, int pos) {
        return row(a, R.id.recycler_view, pos);
    }

    /** Row pos of a list, laid out. */
    private static View row(Activity a, int id, int pos) {
        // Laid out first, because findViewHolderForAdapterPosition gives null for rows that aren't
        // laid out.
        return laidOut(list(a, id)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static RecyclerView laidOut(View view) {
        RecyclerView rv = (RecyclerView) view;
        // Measured and laid out by hand at 1080x4000 px so holders exist for every row that fits,
        // even right after the list changed. Rows beyond that height would still have no holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The rows of the address list: person|region and detail|default mark, joined by ";". */
    private static String rows(AddressActivity book) {
        RecyclerView rv = laidOut(list(book, R.id.recycler_view));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView def = row.findViewById(R.id.tv_default);
            // The default mark is read from the resource of the left compound drawable:
            // address_selected gives "*", anything else "-".
            int mark = shadowOf(def.getCompoundDrawables()[0]).getCreatedFromResId();
            sb.append(i > 0 ? ";" : "").append(text(row, R.id.tv_person)).append('|').append(text(row, R.id.tv_region))
                    .append('|').append(mark == R.drawable.address_selected ? "*" : "-");
        }
        return sb.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
