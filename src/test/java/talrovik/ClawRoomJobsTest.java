package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.RoomApi;
import server.Store;
import talrovik.base.Constant;
import talrovik.bean.GameItem;
import talrovik.dollMachine.DollMachineActivity;
import talrovik.dollMachine.fragment.DollMachineFailFragment;
import talrovik.dollMachine.fragment.DollMachineSuccessFragment;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.view.BackTuibiFragmentDialog;
import talrovik.ui.activity.FunctionActivity;

/** J9 (claw machines) and J38: from Home into the claw-machine room, a game, chat, leaving. */
@RunWith(RobolectricTestRunner.class)
public class ClawRoomJobsTest {

    private final Phone phone = new Phone();

    @Before
    public void server() {
        Phone.startServer();
        Constant.LoginInfo.userInfo = null;
    }

    /** Signs in and taps the row of the given machine in Home's list (after tapping the list's tab, if any). */
    static Activity tapMachine(Phone phone, String account, int tab, String machineId) {
        Activity home = phone.signIn(account);
        if (tab != 0) home.findViewById(tab).performClick();
        RecyclerView list = home.findViewById(R.id.recycler);
        String name = Store.machine(machineId).name;
        phone.waitFor(name, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i).findViewById(R.id.tv_name);
                if (row.getText().toString().equals(name)) return true;
            }
            return false;
        });
        try {
            Thread.sleep(350); // the list ignores a tap within 300 ms of the last one
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(name)) row.performClick();
        }
        return phone.settle();
    }

    /** Runs the app's clock on by the given seconds, a second at a time. */
    static void advance(Phone phone, int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            phone.settle();
        }
    }

    static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text != null) return text;
        return ((TextView) t.getView().findViewById(R.id.toast_normal_text)).getText().toString();
    }

    static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    static <T extends DialogFragment> T dialog(Phone phone, Activity room, Class<T> cls) {
        Fragment body = ((DollMachineActivity) room).getSupportFragmentManager().findFragmentById(R.id.game_content_fl);
        phone.waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : body.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return false;
        });
        for (Fragment f : body.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** J9 + J38: a free claw machine opens the room; start, move, grab, fail, again, catch, leave. */
    @Test
    public void playsAClawGameFromHome() {
        Activity room = tapMachine(phone, "g10-claw-1", 0, "doll01");
        assertTrue(room instanceof DollMachineActivity);
        GameItem item = (GameItem) room.getIntent().getSerializableExtra("GAME_ITEM_DATA");
        assertEquals("doll01", item.getMachine_id());
        Store.User me = Store.userByAccount("g10-claw-1");
        TextView people = room.findViewById(R.id.view_room_count_tv_person_count);
        phone.waitFor("people", () -> people.getText().toString().startsWith("1人"));
        assertTrue(ShadowLog.getLogsForTag("12").stream().anyMatch(l -> l.msg.contains("连接成功")));

        room.findViewById(R.id.doll_machine_start_game_btn).performClick();
        View controls = room.findViewById(R.id.doll_machine_handle_layout);
        phone.waitFor("controls", () -> controls.getVisibility() == View.VISIBLE);
        assertEquals(90, me.balance);
        assertEquals("1", Store.machine("doll01").zt);
        touch(room.findViewById(R.id.doll_machine_left_btn));
        room.findViewById(R.id.push_coin_machine_confirm_btn).performClick();
        DollMachineFailFragment fail = dialog(phone, room, DollMachineFailFragment.class);
        fail.getDialog().findViewById(R.id.dialog_continute_again).performClick();
        phone.waitFor("controls again", () -> controls.getVisibility() == View.VISIBLE);
        assertEquals(80, me.balance);
        room.findViewById(R.id.push_coin_machine_confirm_btn).performClick();
        DollMachineSuccessFragment won = dialog(phone, room, DollMachineSuccessFragment.class);
        won.getDialog().findViewById(R.id.cancel).performClick();
        phone.waitFor("machine released", () -> "2".equals(Store.machine("doll01").zt));

        TextView notice = room.findViewById(R.id.push_coin_tv_announcement);
        phone.waitFor("winner's notice", () -> notice.getText().toString().contains(me.nickname));
        assertEquals(1, Store.prizesOf(me.id).size());

        room.findViewById(R.id.base_title_ibt_back).performClick();
        confirmBack(phone, room);
        assertTrue(phone.top() instanceof FunctionActivity);
        phone.waitFor("left the room", () -> !RoomApi.people("doll01").contains(me.id));
        assertEquals(80, me.balance);
    }

    /** Taps OK in the room's leave dialog. */
    static void confirmBack(Phone phone, Activity room) {
        phone.settle();
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            if (f instanceof BackTuibiFragmentDialog) ((DialogFragment) f).getDialog().findViewById(R.id.dialog_normal_ok).performClick();
        }
        phone.settle();
    }
}
