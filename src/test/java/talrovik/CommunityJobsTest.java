/*
 * Robolectric tests that drive the community screens the way a user would, through a shared Phone
 * helper talking to a local backend started before each test. Each test starts from feed(), which
 * signs in with an account of its own, opens the community tab and returns the feed list. Taps go
 * through Phone, and waitFor polls a condition because the backend answers asynchronously. On the
 * post detail, reply(), replies() and expand() find a comment row by the text after its full-width
 * colon and read the reply count out of its expand hint. Picture tests write small PNG files to
 * the cache dir and return them as the result of the gallery pick intent.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import talrovik.base.Constant;
import talrovik.bean.CommentPic;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.CommentDetailActivity;
import talrovik.ui.activity.CommentPushActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.PhotoViewActivity;
import talrovik.ui.adapter.CommentPicAdapter;
import talrovik.ui.fragment.FragmentCommunity;

/** J17-J20: post detail (comment, replies, like), expanding replies, a new post with pictures, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    /**
     * One Phone per test instance; its static server is started in server() before each test.
     */
    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
        // Clears the signed-in user so each test starts with no session; tests later read the
        // nickname back from this field after signing in.
        Constant.LoginInfo.userInfo = null;
    }

    @Test
    public void j17_commentReplyAndLikeShowOnDetail() {
        RecyclerView feed = feed("g7-detail-1");
        CommentDetailActivity detail = openDetail(feed, row(feed, "晒一下这周的战利品"));
        String me = Constant.LoginInfo.userInfo.getUser_nickname();
        EditText box = detail.findViewById(R.id.et_content);
        TextView like = detail.findViewById(R.id.tv_like_num);
        // Baseline like count: the first tap must raise it by exactly one and the last tap of the
        // test must bring it back.
        int likes = Integer.parseInt(text(like));
        phone.tap(like);
        phone.waitFor("liked", () -> text(like).equals("" + (likes + 1)));
        // The like list must begin with the current user's nickname followed by the list
        // separator, so the new liker is put first.
        assertTrue(text(detail.findViewById(R.id.tv_like_list)).startsWith(me + "、"));

        // Tapping the comment count aims the input box at the post itself, not at a reply.
        phone.tap(detail.findViewById(R.id.tv_comment_num));
        send(detail, "g7 first comment");
        phone.waitFor("comment", () -> reply(detail, "g7 first comment") != null);
        // Comment rows render as nickname, full-width colon, text, which is the shape reply()
        // matches on.
        assertEquals(me + "：g7 first comment", text(reply(detail, "g7 first comment").findViewById(R.id.tv_reply)));
        // Posting the comment reloads the detail, and the raised like count must survive that
        // reload.
        assertEquals("liked after reload", "" + (likes + 1), text(like));

        // Reply count taken from the comment's expand hint before replying; replies() gives 0 when
        // there is no hint.
        int replies = replies(detail, "厉害了！");
        phone.tap(reply(detail, "厉害了！").findViewById(R.id.tv_reply));
        // Tapping a comment's text aims the next send at that comment's author, which the box hint
        // names.
        assertEquals("回复给 大熊", box.getHint().toString());
        send(detail, "g7 reply to comment");
        phone.waitFor("reply", () -> replies(detail, "厉害了！") == replies + 1);
        // expand() waits for exactly replies + 1 child rows, so the new reply is the last one, at
        // index replies.
        RecyclerView children = expand(reply(detail, "厉害了！"), replies + 1);
        assertEquals(me + " 回复 大熊：g7 reply to comment", text(children.getChildAt(replies)));

        // Tapping a child reply aims the next send at that reply's author instead of the
        // comment's.
        phone.tap(children.getChildAt(0));
        assertEquals("回复给 糖糖", box.getHint().toString());
        send(detail, "g7 reply to reply");
        phone.waitFor("reply to reply", () -> replies(detail, "厉害了！") == replies + 2);
        children = expand(reply(detail, "厉害了！"), replies + 2);
        assertEquals(me + " 回复 糖糖：g7 reply to reply", text(children.getChildAt(replies + 1)));

        // A second tap on the like count unlikes.
        phone.tap(like);
        phone.waitFor("unliked", () -> text(like).equals("" + likes));
    }

    @Test
    public void j18_expandingRepliesShowsWhoRepliedToWhom() {
        RecyclerView feed = feed("g7-expand-1");
        View post = feed.findViewHolderForAdapterPosition(row(feed, "晒一下这周的战利品")).itemView;
        // The feed row's reply hint also opens the detail, without going through openDetail().
        phone.tap(post.findViewById(R.id.tv_reply_hint));
        CommentDetailActivity detail = phone.waitFor(CommentDetailActivity.class);
        phone.waitFor("detail", () -> reply(detail, "厉害了！") != null);
        View comment = reply(detail, "厉害了！");
        assertEquals("大熊：厉害了！", text(comment.findViewById(R.id.tv_reply)));
        TextView hint = comment.findViewById(R.id.tv_reply_hint);
        int replies = replies(detail, "厉害了！");
        // Hint format is the fixed prefix, the count, then the suffix with the arrow; replies()
        // strips it back to the number.
        assertEquals("展开" + replies + "条评论 ▼", text(hint));
        RecyclerView children = expand(comment, replies);
        assertEquals("糖糖 回复 大熊：谢谢！", text(children.getChildAt(0)));
        // Once expanded, the hint is hidden.
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void commentAndReplyWithAngleBracketsShowAsTyped() {
        RecyclerView feed = feed("g7-brackets-1");
        CommentDetailActivity detail = openDetail(feed, row(feed, "晒一下这周的战利品"));
        String me = Constant.LoginInfo.userInfo.getUser_nickname();
        phone.tap(detail.findViewById(R.id.tv_comment_num));
        // Angle brackets must come back as typed, not be dropped or interpreted as markup.
        send(detail, "选 <VIP3> 房间");
        phone.waitFor("comment", () -> reply(detail, "选 <VIP3> 房间") != null);
        int replies = replies(detail, "厉害了！");
        phone.tap(reply(detail, "厉害了！").findViewById(R.id.tv_reply));
        send(detail, "我也要 <VIP3>");
        phone.waitFor("reply", () -> replies(detail, "厉害了！") == replies + 1);
        RecyclerView children = expand(reply(detail, "厉害了！"), replies + 1);
        assertEquals(me + " 回复 大熊：我也要 <VIP3>", text(children.getChildAt(replies)));
    }

    @Test
    public void j19_newPostWithTwoPicturesHeadsTheFeed() throws Exception {
        RecyclerView feed = feed("g7-post-1");
        // The post button sits outside the feed, so it is looked up from the root view.
        phone.tap(feed.getRootView().findViewById(R.id.ib_comment));
        CommentPushActivity push = phone.waitFor(CommentPushActivity.class);
        ((EditText) push.findViewById(R.id.et_content)).setText("g7 two pictures");
        RecyclerView grid = push.findViewById(R.id.recycler);
        for (int n = 1; n <= 2; n++) {
            pick(grid, picture("g7-pic-" + n));
            // The grid holds the picked pictures plus one add slot, so after n picks it has n + 1
            // cells; the copy is final so the lambda can capture it.
            int cells = n + 1;
            phone.waitFor("upload", () -> grid.getChildCount() == cells);
        }
        phone.tap(push.findViewById(R.id.tv_push));
        // A successful post closes the push screen and returns to FunctionActivity.
        phone.waitFor(FunctionActivity.class);
        assertEquals("发布动态成功", ShadowToast.getTextOfLatestToast());

        // Pull to refresh so the feed reloads and the new post becomes row 0.
        pull(feed);
        phone.waitFor("new post", () -> text(feed.getChildAt(0).findViewById(R.id.tv_content)).equals("g7 two pictures"));
        RecyclerView pics = feed.getChildAt(0).findViewById(R.id.recycler);
        ArrayList<CommentPic> urls = ((CommentPicAdapter) pics.getAdapter()).getImages();
        assertEquals(2, urls.size());
        // Uploaded pictures are served from Store under names that begin with "up-".
        for (CommentPic pic : urls) assertTrue(pic.getImg().startsWith(Store.imageUrl("up-")));
        int plain = row(feed, "晒一下这周的战利品");
        pics = feed.findViewHolderForAdapterPosition(plain).itemView.findViewById(R.id.recycler);
        // A post without pictures still has a picture grid, but its adapter is empty.
        assertEquals("a post without pictures", 0, pics.getAdapter().getItemCount());
    }

    @Test
    public void j20_photoViewerOpensOnTappedPictureAndPages() {
        RecyclerView feed = feed("g7-photos-1");
        int post = row(feed, "推币机的节奏终于摸到了");
        RecyclerView pics = feed.findViewHolderForAdapterPosition(post).itemView.findViewById(R.id.recycler);
        // Tapping the second picture (index 1) must open the viewer on that same index.
        phone.tap(pics.getChildAt(1));
        PhotoViewActivity viewer = phone.waitFor(PhotoViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        TextView count = viewer.findViewById(R.id.mTvImageCount);
        assertEquals(1, pager.getCurrentItem());
        // The count label is 1-based: index 1 of 3 pictures shows "2/3".
        assertEquals("2/3", text(count));
        pager.setCurrentItem(2);
        // settle lets the pager's page change reach the count label before it is read.
        phone.settle();
        assertEquals("3/3", text(count));
        // Tapping a page closes the viewer and returns to the main screen.
        phone.tap(pager.getChildAt(pager.getChildCount() - 1));
        assertTrue(phone.top() instanceof FunctionActivity);
    }

    @Test
    public void emptyTextIsRefused() {
        RecyclerView feed = feed("g7-empty-1");
        CommentDetailActivity detail = openDetail(feed, 0);
        String comments = text(detail.findViewById(R.id.tv_comment_num));
        // Empty text is refused locally with a toast, so it is checked at once, with no wait for
        // the network.
        send(detail, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(comments, text(detail.findViewById(R.id.tv_comment_num)));

        // Back to the main screen to try the same refusal on a new post.
        phone.back();
        phone.tap(feed.getRootView().findViewById(R.id.ib_comment));
        CommentPushActivity push = phone.waitFor(CommentPushActivity.class);
        // A post with neither text nor pictures is refused and the push screen stays on top.
        phone.tap(push.findViewById(R.id.tv_push));
        assertEquals("请输入动态内容或者选择想要分享的图片！", ShadowToast.getTextOfLatestToast());
        assertSame(push, phone.top());
    }

    @Test
    public void sendPostsWhatTheHintSaysAndShowsARefusal() {
        RecyclerView feed = feed("g7-hint-1");
        CommentDetailActivity detail = openDetail(feed, 0);
        phone.tap(detail.findViewById(R.id.tv_comment_num));
        send(detail, "g7 hint comment");
        phone.waitFor("comment", () -> reply(detail, "g7 hint comment") != null);

        // Tapping a comment aims at a reply; tapping the post text afterwards must aim back at the
        // post, shown by the plain hint.
        phone.tap(reply(detail, "g7 hint comment").findViewById(R.id.tv_reply));
        phone.tap(detail.findViewById(R.id.tv_content));
        assertEquals("评论", ((EditText) detail.findViewById(R.id.et_content)).getHint().toString());
        send(detail, "g7 second comment");
        phone.waitFor("second comment", () -> reply(detail, "g7 second comment") != null);
        // The earlier comment's reply area stays hidden, so the second send went to the post
        // rather than becoming a reply to that comment.
        assertEquals(View.GONE, ((View) reply(detail, "g7 hint comment").findViewById(R.id.tv_reply_hint).getParent()).getVisibility());

        // Row count before the refused send, to prove no row is added.
        int rows = ((RecyclerView) detail.findViewById(R.id.recycler_reply)).getAdapter().getItemCount();
        // Whitespace-only text is refused with a different toast, which is awaited, and it adds no
        // row.
        send(detail, "   ");
        phone.waitFor("refusal", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, ((RecyclerView) detail.findViewById(R.id.recycler_reply)).getAdapter().getItemCount());
    }

    @Test
    public void atMostNinePicturesOneRemovedAndAPostOfPicturesAlone() throws Exception {
        RecyclerView feed = feed("g7-nine-1");
        phone.tap(feed.getRootView().findViewById(R.id.ib_comment));
        CommentPushActivity push = phone.waitFor(CommentPushActivity.class);
        RecyclerView grid = push.findViewById(R.id.recycler);
        for (int n = 1; n <= 9; n++) {
            pick(grid, picture("g7-nine-" + n));
            int pictures = n;
            // A picture counts only once its cell shows a delete button, which the loop waits for
            // after each pick.
            phone.waitFor("upload", () -> cellsWithPicture(grid) == pictures);
        }
        // At nine pictures the grid shows exactly nine cells, so the add slot is gone.
        assertEquals("no add slot after nine", 9, grid.getChildCount());
        phone.tap(grid.getChildAt(0).findViewById(R.id.iv_del));
        assertEquals(8, cellsWithPicture(grid));
        // Removing one picture leaves 8 pictures plus the add slot again, 9 cells in all.
        assertEquals("the add slot is back", 9, grid.getChildCount());

        phone.tap(push.findViewById(R.id.tv_push));
        phone.waitFor(FunctionActivity.class);
        pull(feed);
        // The post has no text, so it is found by the author name, which equals the account here.
        phone.waitFor("new post", () -> text(feed.getChildAt(0).findViewById(R.id.tv_user_name)).equals("g7-nine-1"));
        View post = feed.getChildAt(0);
        // A post without text hides its text view.
        assertEquals(View.GONE, post.findViewById(R.id.tv_content).getVisibility());
        assertEquals(8, ((RecyclerView) post.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- user steps

    /** Signs in, opens the community tab and waits for the feed. */
    private RecyclerView feed(String account) {
        FunctionActivity main = phone.signIn(account);
        // Child 2 of the bottom bar, then its child 1, is the view that selects the community tab;
        // the indices follow the bar's own layout.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(2);
        phone.tap(tabs.getChildAt(1));
        RecyclerView list = community(main).getView().findViewById(R.id.recycler_view);
        // Waits until at least one row is laid out, so callers can read rows at once.
        phone.waitFor("feed", () -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Finds the community fragment among those the activity holds; fails the test when none is
     * attached.
     */
    private static FragmentCommunity community(FunctionActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCommunity) return (FragmentCommunity) f;
        }
        throw new AssertionError("no community tab");
    }

    /** Scrolls the feed until the post with the given text shows; returns its position. */
    private int row(RecyclerView feed, String words) {
        // Scrolls to each position in turn so its holder is bound; positions without a bound
        // holder are skipped, and the first match wins.
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            phone.settle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            if (row != null && text(row.itemView.findViewById(R.id.tv_content)).equals(words)) return i;
        }
        throw new AssertionError("no post " + words);
    }

    /** Pulls the feed down to refresh it. */
    private void pull(RecyclerView feed) {
        // The pull gesture goes to the view two levels above the feed, dragged down by 980.
        phone.drag((View) feed.getParent().getParent(), 980);
    }

    /** Taps the picture grid's add slot, chooses the gallery, and the gallery hands back the picture. */
    private void pick(RecyclerView grid, File picture) {
        // The last cell of the grid is the add slot.
        phone.tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.im_show_gallery));
        // Item 0 of the chooser dialog must start an ACTION_PICK intent, which is checked before
        // the result is delivered.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(Intent.ACTION_PICK, shadowOf(phone.top()).peekNextStartedActivityForResult().intent.getAction());
        // Hands the file URI back as a successful result to the activity that started the pick.
        phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Cells of the picture grid that show a picture (their delete button shows). */
    private static int cellsWithPicture(RecyclerView grid) {
        int n = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out cells are counted, and a cell counts when its delete button is
            // visible.
            if (grid.getChildAt(i).findViewById(R.id.iv_del).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    /** A small PNG in the app's cache dir, as a gallery would hand over. */
    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        // A 40 by 30 RGB image; the name's hash shifts the fill colour a little so different names
        // give different files.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, 0xF0A030 + name.hashCode() % 16);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Taps a feed row's text and waits for the post detail to load. */
    private CommentDetailActivity openDetail(RecyclerView feed, int position) {
        phone.tap(feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content));
        CommentDetailActivity detail = phone.waitFor(CommentDetailActivity.class);
        // The detail counts as loaded once the author name is filled in.
        phone.waitFor("detail", () -> text(detail.findViewById(R.id.tv_user_name)).length() > 0);
        return detail;
    }

    /** Types into the input box and taps send. */
    private void send(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(words);
        // Sends whatever the box holds, so sending an empty or whitespace string goes through the
        // same tap.
        phone.tap(screen.findViewById(R.id.tv_send));
    }

    /** The comment row of the detail whose text ends with words, or null. */
    private static View reply(Activity detail, String words) {
        // Searches only laid-out children, so a row scrolled off screen is not found, and the
        // first row whose text ends with the colon and words is returned.
        RecyclerView list = detail.findViewById(R.id.recycler_reply);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row.findViewById(R.id.tv_reply)).endsWith("：" + words)) return row;
        }
        return null;
    }

    /** The number of replies the comment row shows in its "展开N条评论" (0 when none or not shown yet). */
    private static int replies(Activity detail, String words) {
        View row = reply(detail, words);
        String hint = row == null ? "" : text(row.findViewById(R.id.tv_reply_hint));
        // Removes every non-digit, so a hint reading "展开3条评论 ▼" gives 3; a missing row or an empty
        // hint gives 0.
        return hint.isEmpty() ? 0 : Integer.parseInt(hint.replaceAll("\\D", ""));
    }

    /** Taps a comment row's "展开N条评论" and waits for its n replies. */
    private RecyclerView expand(View row, int n) {
        phone.tap(row.findViewById(R.id.tv_reply_hint));
        RecyclerView children = row.findViewById(R.id.recycler_child);
        // Waits until the child list holds exactly n rows; more or fewer keeps it waiting.
        phone.waitFor("replies", () -> children.getChildCount() == n);
        return children;
    }

    private static String text(View view) {
        // Fails with a ClassCastException when the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
