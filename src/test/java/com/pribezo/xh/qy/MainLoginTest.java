/*
 * Robolectric tests for MainActivity's bottom tabs, the login screen, the version check and exit
 * on a second back press. shownFragment returns the class of the one visible fragment and fails if
 * two are visible at once. preindex reads the "preindex" int from GlobalConfig, which the tests
 * expect to hold the chosen tab's number negated. The login and version tests go through the
 * shared backend and check the token GlobalConfig holds or the toast shown afterwards.
 */
package com.pribezo.xh.qy;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.view.activity.AccountActivity;
import com.pribezo.xh.qy.view.activity.AgainActivity;
import com.pribezo.xh.qy.view.activity.LoginActivity;
import com.pribezo.xh.qy.view.activity.MainActivity;
import com.pribezo.xh.qy.view.activity.MarketActivity;
import com.pribezo.xh.qy.view.activity.ModifyPwdActivity;
import com.pribezo.xh.qy.view.activity.PayActivity;
import com.pribezo.xh.qy.view.activity.ShareActivity;
import com.pribezo.xh.qy.view.activity.ShenGouActivity;
import com.pribezo.xh.qy.view.activity.ShouHuoAddressActivity;
import com.pribezo.xh.qy.view.fragment.Fragment01;
import com.pribezo.xh.qy.view.fragment.Fragment02;
import com.pribezo.xh.qy.view.fragment.Fragment03;
import com.pribezo.xh.qy.view.fragment.Fragment04;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 主界面的页签、登录、版本检测、两次返回退出
 */
public class MainLoginTest extends AppTest {

    private static Class<?> shownFragment(MainActivity main) {
        // Runs one wait on an already-true condition before the fragment list is read.
        waitFor(() -> true);
        Class<?> shown = null;
        // Checks every fragment rather than the first visible one, so two pages shown together
        // fail the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertNull("同时显示了两个页面", shown);
                shown = fragment.getClass();
            }
        }
        return shown;
    }

    private static int preindex() {
        return GlobalConfig.getInt(RuntimeEnvironment.getApplication(), "preindex", 0);
    }

    @Test
    public void tabsSwapPagesAndIndexExtraOpensTab() {
        MainActivity main = start(MainActivity.class);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_01)).isChecked());
        assertEquals(Fragment01.class, shownFragment(main));

        click(main, R.id.rb_02);
        assertEquals(Fragment02.class, shownFragment(main));
        // Choosing tab 2 stores -2 as preindex, and tab 3 stores -3.
        assertEquals(-2, preindex());
        click(main, R.id.rb_03);
        assertEquals(Fragment03.class, shownFragment(main));
        assertEquals(-3, preindex());

        // An "index" extra of -3, the same negative form as preindex, opens straight on the third
        // tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", -3);
        MainActivity opened = start(MainActivity.class, intent);
        assertTrue(((RadioButton) opened.findViewById(R.id.rb_03)).isChecked());
        assertEquals(Fragment03.class, shownFragment(opened));

        // 重建（如转屏）后用系统恢复的页面，不再叠加新的
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.recreate();
        assertEquals(Fragment03.class, shownFragment(controller.get()));
        // Two fragments after recreate means the restored ones were reused; adding fresh ones on
        // top would raise the count.
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void myTabAsksForLoginThenReturnsToIt() {
        MainActivity main = start(MainActivity.class);
        // The fourth tab without a token starts login instead, yet still records -4 so that login
        // can return there.
        click(main, R.id.rb_04);
        nextStarted(main, LoginActivity.class);
        assertEquals(-4, preindex());

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tv_login);
        // Phone is checked before password, and neither empty field may reach the backend's login
        // path.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, "");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.paths.contains("login"));

        type(login, R.id.et_pwd, "wrong-password");
        click(login, R.id.tv_login);
        // A wrong password gets the server's message and stores no token.
        waitForToast("手机号或密码错误");
        assertFalse(GlobalConfig.isHaveToken());

        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tv_login);
        waitFor(GlobalConfig::isHaveToken);
        assertEquals(PHONE, GlobalConfig.getString(login, "phone", ""));
        // Success stores the phone, restarts MainActivity with index -4 and finishes the login
        // screen.
        Intent back = nextStarted(login, MainActivity.class);
        assertEquals(-4, back.getIntExtra("index", 0));
        assertTrue(login.isFinishing());

        MainActivity mine = start(MainActivity.class, back);
        assertEquals(Fragment04.class, shownFragment(mine));
        // The visible fragment's root view is the ListView of entries.
        ListView entries = (ListView) mine.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::isVisible).findFirst().get().getView();
        // Entries in list order, each with the activity it must start; the list must have exactly
        // this many rows.
        Class<?>[] pages = {AccountActivity.class, PayActivity.class, ShenGouActivity.class, ShouHuoAddressActivity.class,
                ShareActivity.class, AgainActivity.class, MarketActivity.class, ModifyPwdActivity.class};
        assertEquals(pages.length, entries.getCount());
        for (int i = 0; i < pages.length; i++) {
            entries.performItemClick(null, i, i);
            nextStarted(mine, pages[i]);
        }
    }

    @Test
    public void versionCheckToastsOnlyForNewerCode() {
        start(MainActivity.class);
        waitForRequest("version/getandroidversion");
        // The seeded backend version does not trigger the toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // With androidVersion 2 the check must toast; backend paths are cleared so later request
        // counts start again.
        backend.state.addProperty("androidVersion", 2);
        backend.paths.clear();
        start(MainActivity.class);
        waitForToast("有新版本了，请您及时更新");

        // 不是整数的版本号：不比较，也不崩
        backend.state.addProperty("androidVersion", "1.2.0");
        ShadowToast.reset();
        start(MainActivity.class);
        // Waits for the second request since the clear, then for it to finish, so the missing
        // toast is checked after its answer was handled.
        waitFor(() -> requests("version/getandroidversion") == 2);
        waitForRequest("version/getandroidversion");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExitsListedActivities() {
        MainActivity main = start(MainActivity.class);
        AccountActivity account = start(AccountActivity.class);
        // The first back press only toasts and leaves the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // The second press finishes AccountActivity too, not just main.
        assertTrue(account.isFinishing());
    }
}
