/*
 * Robolectric tests that drive the account screens through Phone, against a local backend started
 * before each test. Each test checks both what the screens show and what the server's Store holds.
 * Each test signs in under its own account name, so users created by one test don't meet another.
 * Helpers open Mine tab items, find shown dialogs, query the backend directly and read URLs into
 * bytes.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.BaseResp;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.Store;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.selector.PictureSelectActivity;
import talrovik.base.Constant;
import talrovik.bean.GeneralBean;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.tuibiji.daishugrabdoll.wxapi.WXEntryActivity;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.LoginActivity;
import talrovik.ui.activity.RemoveAccountActivity;
import talrovik.ui.activity.SettingActivity;
import talrovik.ui.activity.UserInfoActivity;
import talrovik.ui.activity.UserProtocolActivity;
import talrovik.view.ConfirmRemoveAccountDialog;
import talrovik.view.RemoveAccountSuccessDialog;

/** J2-J6: WeChat sign-in, protocol pages, settings and logout, account removal, profile edit; their rules and failures. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Expected toast texts, one for a failed sign-in and one for a refused removed account; tests
     * compare them with ShadowToast's latest text.
     */
    private static final String LOGIN_FAILED = "\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
    private static final String ACCOUNT_REMOVED = "\u60a8\u7684\u8d26\u53f7\u5df2\u6ce8\u9500\u3002";

    /**
     * Phone drives the screens (launch, open, tap, back, answer and the polling waitFor). JUnit
     * builds a new test instance per test, so each test gets a fresh Phone.
     */
    private final Phone phone = new Phone();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() {
        // userInfo is static, so it is cleared here; otherwise a user signed in by an earlier test
        // would still count as logged in.
        Phone.startServer();
        Constant.LoginInfo.userInfo = null;
    }

    @Test
    public void wechatSignInCreatesTheUserAndLogsIn() {
        // signIn runs the whole WeChat flow for the account. The asserts then tie together the
        // server's user row, the saved WeChat profile, and the user id kept both in memory and in
        // preferences.
        phone.signIn("g5-login-1");
        Store.User user = Store.userByAccount("g5-login-1");
        assertEquals(user.openid, SPUtil.getWxLoginInfo(app).getOpenid());
        assertEquals("g5-login-1", user.nickname);
        assertEquals(SPUtil.getWxLoginInfo(app).getHeadimgurl(), user.img);
        assertEquals(user.id, Constant.LoginInfo.userInfo.getId());
        assertEquals(user.id, SPUtil.getUserId(app));
        assertEquals(user.openid, SPUtil.getUserWXopenId(app));
    }

    @Test
    public void cancelledWeChatSignInStaysOnTheLoginScreen() {
        Activity login = phone.launch();
        // A cancelled auth response is packed into extras the way the SDK reads them and delivered
        // to WXEntryActivity. Getting the same login instance back shows the login screen is on
        // top again.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        assertTrue(phone.open(new Intent(app, WXEntryActivity.class).putExtras(extras)) == login);
        // A cancel must save nothing and leave the WeChat button visible for another try.
        assertNull(SPUtil.getWxLoginInfo(app));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_wx).getVisibility());
    }

    @Test
    public void protocolPagesShowTheBackendTexts() throws Exception {
        Activity login = phone.launch();
        // links[i] pairs with types[i]: the user protocol with init_id 100 and the privacy policy
        // with 101.
        int[] links = {R.id.tv_user_protocol, R.id.tv_privacy_protocol};
        String[] types = {"100", "101"};
        for (int i = 0; i < links.length; i++) {
            phone.tap(login.findViewById(links[i]));
            TextView content = phone.waitFor(UserProtocolActivity.class).findViewById(R.id.tv_content);
            // The expected text comes from the same endpoint the page calls and is rendered with
            // Html.fromHtml, so rendered text is compared and not raw markup.
            String html = backend("util_getUtilInitData.do", "{\"init_id\":\"" + types[i] + "\"}").get("content").getAsString();
            // Polled because the page loads its text asynchronously after opening.
            phone.waitFor("protocol " + types[i], () -> content.getText().toString().equals(Html.fromHtml(html).toString()));
            phone.back();
        }
    }

    @Test
    public void settingsSwitchIsSavedAndComesBackAfterLogout() {
        FunctionActivity main = phone.signIn("g5-settings-1");
        SettingActivity setting = openFromMine(main, R.id.iv_setting, SettingActivity.class);
        Switch game = setting.findViewById(R.id.switch_game_music);
        // A new user starts with game music on. One tap must store "0" on the server while button
        // music stays "1".
        assertTrue(game.isChecked());
        phone.tap(game);
        phone.waitFor("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Store.User user = Store.userByAccount("g5-settings-1");
        assertEquals("0", user.gameMusic);
        assertEquals("1", user.buttonMusic);

        // Logout must clear both saved logins. Signing in again reloads the switches from the
        // server, so the "0" seen afterwards shows the value was stored and not only kept on
        // screen.
        LoginActivity login = (LoginActivity) phone.tap(setting.findViewById(R.id.tv_logout));
        assertNull(SPUtil.getZjLoginInfo(app));
        assertNull(SPUtil.getWxLoginInfo(app));
        phone.tap(login.findViewById(R.id.tv_wx));
        phone.waitFor(FunctionActivity.class);
        assertEquals(user.id, Constant.LoginInfo.userInfo.getId());
        assertEquals("0", Constant.LoginInfo.userInfo.getUser_game_music());
        assertEquals("1", Constant.LoginInfo.userInfo.getUser_button_music());
    }

    @Test
    public void removedAccountIsRefusedAtTheNextSignIn() {
        FunctionActivity main = phone.signIn("g5-remove-1");
        SettingActivity setting = openFromMine(main, R.id.iv_setting, SettingActivity.class);
        // The agreement row is tapped before confirming; without it, removal stops at a toast, as
        // screensRefuseAnEmptyNicknameAndAnUncheckedAgreement checks.
        RemoveAccountActivity remove = (RemoveAccountActivity) phone.tap(setting.findViewById(R.id.rl_remove_account));
        phone.tap(remove.findViewById(R.id.ll_protocol));
        phone.tap(remove.findViewById(R.id.tv_confirm));
        Dialog confirm = shown(ConfirmRemoveAccountDialog.class);
        phone.tap(confirm.findViewById(R.id.tv_negative));
        // Advances the main looper clock by 3 seconds so delayed work posted by the removal runs
        // and the success dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog success = shown(RemoveAccountSuccessDialog.class);
        assertFalse(confirm.isShowing());
        // The removed openid is kept on the device as a one-element JSON array, and the app's
        // saved login is gone.
        assertEquals("[\"" + Store.userByAccount("g5-remove-1").openid + "\"]", SPUtil.getRemoveAccounts(app));
        assertNull(SPUtil.getZjLoginInfo(app));

        // The success button leads to the login screen. The same WeChat account is then refused:
        // the toast shows, login stays on top and both saved logins stay empty.
        LoginActivity login = (LoginActivity) phone.tap(success.findViewById(R.id.dialog_remove_account_success_ok));
        phone.tap(login.findViewById(R.id.tv_wx));
        phone.waitFor("refusal", () -> ACCOUNT_REMOVED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.top() instanceof LoginActivity);
        assertNull(SPUtil.getZjLoginInfo(app));
        assertNull(SPUtil.getWxLoginInfo(app));
    }

    @Test
    public void removedAccountsKeptWeChatSignInLeavesTheWeChatButtonOnStart() {
        // Seeds a device where the WeChat login of a removed account was kept. Start-up must match
        // its openid against the removed list, drop the saved login and show the toast.
        SPUtil.saveRemoveAccounts(app, "[\"wx-g5-removed-2\"]");
        SPUtil.saveWXLoginInfo(app, "{\"openid\":\"wx-g5-removed-2\",\"nickname\":\"g5-removed-2\"}");
        Activity login = phone.launch();
        assertEquals(ACCOUNT_REMOVED, ShadowToast.getTextOfLatestToast());
        assertNull(SPUtil.getWxLoginInfo(app));
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_wx).getVisibility());
    }

    @Test
    public void profileEditUploadsTheAvatarAndShowsTheNicknameOnMine() throws Exception {
        FunctionActivity main = phone.signIn("g5-profile-1");
        // Permissions are granted first so the picture picker opens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        UserInfoActivity info = openFromMine(main, R.id.rl_user, UserInfoActivity.class);
        Activity picker = phone.tap(info.findViewById(R.id.rl_user_icon));
        assertTrue(picker instanceof PictureSelectActivity);
        picker.findViewById(R.id.picture_select_album).performClick();
        // A real 300x200 PNG file is written so the upload has image bytes. The picker's answer
        // must return to UserInfoActivity.
        File photo = File.createTempFile("g5-photo", ".png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        assertTrue(phone.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))) == info);
        phone.waitFor("upload", () -> "上传头像成功，请点击保存".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) info.findViewById(R.id.et_nickname)).setText("g5 new name");
        ((EditText) info.findViewById(R.id.et_send_code)).setText("G5CODE");
        // The server keeps the et_send_code text in the user's paw field, as the assert below
        // expects.
        phone.tap(info.findViewById(R.id.tv_save));
        phone.waitFor("save", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Store.User user = Store.userByAccount("g5-profile-1");
        assertEquals("g5 new name", user.nickname);
        assertEquals("G5CODE", user.paw);
        // The stored image must be the uploaded file (its address carries "n=up-") and must be
        // downloadable, not just any non-empty value.
        assertTrue(user.img.contains("n=up-"));
        assertTrue(read(new URL(user.img)).length > 0);

        // Back on the main screen, the Mine tab must show the new name; this is polled because the
        // tab reloads it asynchronously.
        assertTrue(phone.back() == main);
        TextView name = main.findViewById(R.id.tv_username);
        phone.waitFor("nickname on Mine", () -> name.getText().toString().equals("g5 new name"));
    }

    @Test
    public void screensRefuseAnEmptyNicknameAndAnUncheckedAgreement() {
        FunctionActivity main = phone.signIn("g5-mistake-1");
        UserInfoActivity info = openFromMine(main, R.id.rl_user, UserInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_nickname)).setText("");
        // An empty nickname is refused on the screen with a toast, and the server keeps the old
        // name.
        phone.tap(info.findViewById(R.id.tv_save));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("g5-mistake-1", Store.userByAccount("g5-mistake-1").nickname);

        // The screen is opened directly. Confirming without the agreement checked must show a
        // toast, open no confirm dialog and store nothing, which getRemoveAccounts reports as "".
        RemoveAccountActivity remove = (RemoveAccountActivity) phone.open(new Intent(app, RemoveAccountActivity.class));
        phone.tap(remove.findViewById(R.id.tv_confirm));
        assertEquals("请选择阅读并同意用户协议&隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shown(ConfirmRemoveAccountDialog.class));
        assertEquals("", SPUtil.getRemoveAccounts(app));
    }

    @Test
    public void unreachableServerAndErrorAnswerEndInOnFailure() throws Exception {
        SPUtil.saveWXLoginInfo(app, "{\"openid\":\"wx-g5-offline-1\",\"nickname\":\"g5-offline-1\"}");
        String server = System.getProperty("server");
        int closed;
        // A port is taken from the OS and its socket closed at once, so connections to it are
        // refused. The old server property is restored in finally so later tests reach the backend
        // again.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty("server", "http://127.0.0.1:" + closed);
            Activity login = phone.launch();
            // The failed sign-in must end with the failure toast, the loading dialog closed and
            // the WeChat button visible again.
            phone.waitFor("login failure", () -> LOGIN_FAILED.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_wx).getVisibility());
        } finally {
            System.setProperty("server", server);
        }

        // A route that answers plain "error" instead of JSON. HttpHelper must call onFailure
        // exactly once and onSuccess never, so calls reads "[failure]".
        BackendServer.route("g5_error.do", req -> BackendServer.Reply.text("error"));
        List<String> calls = new ArrayList<>();
        HttpHelper.requestData("http://app.example/DaiShu_Web/g5_error.do", new HashMap(), GeneralBean.class,
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        calls.add("success");
                    }

                    @Override
                    public void onFailure() {
                        calls.add("failure");
                    }
                });
        // Waits for whichever callback comes first, then checks it was the only one.
        phone.waitFor("answer", () -> !calls.isEmpty());
        assertEquals("[failure]", calls.toString());
    }

    /** Opens the Mine tab of the main tabs, then taps one of its items. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromMine(FunctionActivity main, int item, Class<T> screen) {
        ViewGroup bar = main.findViewById(R.id.bottom_tab_bar);
        // The tap target is child 3 of the tab bar's last child, so this depends on the child
        // order of the tab bar layout.
        phone.tap(((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(3));
        phone.tap(main.findViewById(item));
        return phone.waitFor(screen);
    }

    /** The last shown dialog of a class (the Home tab's event popup may come up meanwhile), or null. */
    private static Dialog shown(Class<? extends Dialog> cls) {
        // The latest match is kept, so a dialog of another class shown in between doesn't hide it;
        // null when no dialog of that class was shown.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d)) last = d;
        }
        return last;
    }

    /** What the backend stand-in answers to an endpoint, as the app would ask it. */
    private static JsonObject backend(String endpoint, String mapStr) throws Exception {
        // The query is the same JSON the app sends, URL-encoded under mapStr, so the answer
        // matches what the screen receives.
        URL url = new URL(System.getProperty("server") + "/DaiShu_Web/" + endpoint + "?mapStr=" + URLEncoder.encode(mapStr, "UTF-8"));
        return new JsonParser().parse(new String(read(url), "UTF-8")).getAsJsonObject();
    }

    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read blocks until at least one byte arrives or returns -1 at the end of the stream,
            // so the loop ends only at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
