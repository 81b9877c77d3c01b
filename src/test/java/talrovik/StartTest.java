/*
 * Tests which screen the launcher opens, depending on whether a login is saved. Each test starts
 * the backend server and clears the in-memory login, then launches through a Phone and checks the
 * activity that results. With a saved login, it also checks that the saved id and nickname are
 * restored into Constant.LoginInfo.userInfo.
 */
package talrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrovik.Utilities.SPUtil;
import talrovik.base.Constant;
import talrovik.ui.activity.FunctionActivity;
import talrovik.ui.activity.LoginActivity;

/** J1: the launcher opens the login screen, or with a saved login restores it and opens the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        Phone.startServer();
        // Clears any login left in memory by an earlier test, so only saved preferences decide
        // what the launcher opens.
        Constant.LoginInfo.userInfo = null;
    }

    @Test
    public void withoutSavedLoginOpensLogin() {
        assertTrue(new Phone().launch() instanceof LoginActivity);
    }

    @Test
    public void savedLoginIsRestoredAndOpensMainTabs() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh application, so this saved login does not reach the
        // other test.
        SPUtil.saveZJLoginInfo(app, "{\"code\":\"success\",\"user_id\":\"77\",\"user_nickname\":\"kept\"}");
        assertTrue(new Phone().launch() instanceof FunctionActivity);
        // Id "77" and nickname "kept" come from the saved JSON, which proves the login was parsed
        // back into memory.
        assertEquals("77", Constant.LoginInfo.userInfo.getId());
        assertEquals("kept", Constant.LoginInfo.userInfo.getUser_nickname());
    }
}
