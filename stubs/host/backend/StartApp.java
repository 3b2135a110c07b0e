/*
 * 宿主替身（stubs/，不是测试）：这里没有安卓设备，由 Robolectric 充当宿主。
 * 先在 127.0.0.1 起后端替身并设 backend.url，再像桌面启动器那样打开 MainActivity，
 * 打印首屏内容（页签、选中的页签、显示的页面、吐司）和种子用户的手机号、密码。
 * 运行：mvn -q test-compile exec:exec
 */
package backend;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("启动失败：" + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start(0);
        System.setProperty("backend.url", backend.url());
        System.out.println("后端替身：" + backend.url());
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // 等版本检测的应答
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            // On a device the main looper runs by itself, but here queued main-thread work only
            // runs when idle() is called, so the loop waits about one second (50 × 20 ms) for
            // replies, and anything later is never shown.
            shadowOf(Looper.getMainLooper()).idle();
        }
        RadioGroup tabs = main.findViewById(R.id.rg_main);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            labels.append(tab.isChecked() ? "[" + tab.getText() + "] " : tab.getText() + " ");
        }
        System.out.println("页签（[] 为选中）：" + labels.toString().trim());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() instanceof TextView) {
                System.out.println("显示的页面：" + ((TextView) fragment.getView()).getText());
            }
        }
        System.out.println("吐司：" + (ShadowToast.shownToastCount() == 0 ? "无" : ShadowToast.getTextOfLatestToast()));
        for (JsonElement u : backend.state.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            System.out.println("种子用户：手机号 " + user.get("mobile").getAsString()
                    + "，密码 " + user.get("password").getAsString());
        }
        backend.stop();
    }
}
