package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talrovik.base.Constant;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.activity.CommentDetailActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.fragment.FragmentCommunity;

/** J17-J20: post detail (comment, replies, like), expanding replies, a new post with pictures, the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {

    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
        Constant.LoginInfo.userInfo = null;
    }

    @Test
    public void j17_commentReplyAndLikeShowOnDetail() {
        RecyclerView feed = feed("g7-detail-1");
        CommentDetailActivity detail = openDetail(feed, 0);
        String me = Constant.LoginInfo.userInfo.getUser_nickname();
        TextView like = detail.findViewById(R.id.tv_like_num);
        int likes = Integer.parseInt(like.getText().toString());

        tap(like);
        phone.waitFor("liked", () -> like.getText().toString().equals("" + (likes + 1)));
        assertTrue(text(detail.findViewById(R.id.tv_like_list)).startsWith(me));

        tap(detail.findViewById(R.id.tv_comment_num));
        send(detail, "g7 first comment");
        phone.waitFor("comment", () -> reply(detail, "g7 first comment") != null);
        View row = reply(detail, "g7 first comment");
        assertEquals(me + "：g7 first comment", text(row.findViewById(R.id.tv_reply)));
        assertEquals("" + (likes + 1), like.getText().toString());

        tap(row.findViewById(R.id.tv_reply));
        assertEquals("回复给 " + me, ((EditText) detail.findViewById(R.id.et_content)).getHint().toString());
        send(detail, "g7 reply to comment");
        phone.waitFor("reply count", () -> text(reply(detail, "g7 first comment").findViewById(R.id.tv_reply_hint)).startsWith("展开1条"));

        RecyclerView children = expand(reply(detail, "g7 first comment"), 1);
        tap(children.getChildAt(0));
        send(detail, "g7 reply to reply");
        phone.waitFor("reply count", () -> text(reply(detail, "g7 first comment").findViewById(R.id.tv_reply_hint)).startsWith("展开2条"));
        children = expand(reply(detail, "g7 first comment"), 2);
        assertEquals(me + " 回复 " + me + "：g7 reply to comment", text(children.getChildAt(0)));
        assertEquals(me + " 回复 " + me + "：g7 reply to reply", text(children.getChildAt(1)));

        tap(like);
        phone.waitFor("unliked", () -> like.getText().toString().equals("" + likes));
    }

    // ---------------------------------------------------------------- user steps

    /** Signs in, opens the community tab and waits for the feed. */
    private RecyclerView feed(String account) {
        FunctionActivity main = phone.signIn(account);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bottom_tab_bar)).getChildAt(2);
        tap(tabs.getChildAt(1));
        RecyclerView list = community(main).getView().findViewById(R.id.recycler_view);
        phone.waitFor("feed", () -> list.getChildCount() > 0);
        return list;
    }

    private static FragmentCommunity community(FunctionActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentCommunity) return (FragmentCommunity) f;
        }
        throw new AssertionError("no community tab");
    }

    /** Taps a feed row's text and waits for the post detail to load. */
    private CommentDetailActivity openDetail(RecyclerView feed, int position) {
        tap(feed.getChildAt(position).findViewById(R.id.tv_content));
        CommentDetailActivity detail = phone.waitFor(CommentDetailActivity.class);
        phone.waitFor("detail", () -> text(detail.findViewById(R.id.tv_user_name)).length() > 0);
        return detail;
    }

    /** Types into the input box and taps send. */
    private void send(Activity screen, String words) {
        ((EditText) screen.findViewById(R.id.et_content)).setText(words);
        tap(screen.findViewById(R.id.tv_send));
    }

    /** The comment row of the detail whose text ends with words, or null. */
    private static View reply(Activity detail, String words) {
        RecyclerView list = detail.findViewById(R.id.recycler_reply);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row.findViewById(R.id.tv_reply)).endsWith("：" + words)) return row;
        }
        return null;
    }

    /** Taps a comment row's "展开N条评论" and waits for its n replies. */
    private RecyclerView expand(View row, int n) {
        tap(row.findViewById(R.id.tv_reply_hint));
        RecyclerView children = row.findViewById(R.id.recycler_child);
        phone.waitFor("replies", () -> children.getChildCount() == n);
        return children;
    }

    /** Taps as a user does: slower than the app's fast-click guard (300 ms). */
    private Activity tap(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue("tapped", view.performClick());
        return phone.settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
