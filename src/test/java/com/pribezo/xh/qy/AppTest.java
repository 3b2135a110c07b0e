/*
 * Base class for the app's Robolectric tests. Before each test a fresh Backend starts and its URL
 * is published as the backend.url system property. After each test it stops, along with the
 * optional non-JSON server. Helpers start activities, type and click, read the next started intent
 * and log in as the seeded user. Responses arrive from other threads, so the helpers wait by
 * idling the main looper and polling a condition.
 */
package com.pribezo.xh.qy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.view.activity.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * 各测试共用：每个测试一台新的后端替身（backend.url 指向它），等主线程回调的办法
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Credentials of the seeded user that login() types into the login page.
     */
    protected static final String PHONE = "13800005678";
    protected static final String PASSWORD = "123456";
    protected Backend backend;
    /**
     * Created by answerNotJson on its first call and reused for the rest of the test.
     */
    private HttpServer notJson;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("backend.url", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (notJson != null) {
            notJson.stop(0);
        }
    }

    /** 此后的请求都发到一台应答不是 JSON 的服务器（如网关的出错页） */
    protected void answerNotJson() throws IOException {
        if (notJson == null) {
            // Port 0 lets the system pick a free loopback port.
            notJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            notJson.createContext("/", ex -> {
                byte[] body = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
                // Status 200 with an HTML body, so a failure comes from parsing the body, not from
                // the HTTP status.
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            notJson.start();
        }
        // Only later requests are redirected; the Backend keeps running and stopBackend still
        // stops it.
        System.setProperty("backend.url", "http://127.0.0.1:" + notJson.getAddress().getPort());
    }

    /** 边跑主线程边等，最多 5 秒 */
    protected static void waitFor(BooleanSupplier condition) {
        // 250 rounds of 20 ms make up the 5 seconds. Each round idles, then checks, then sleeps,
        // so a condition that is already true returns after a single idle.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("等不到结果");
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 等某个接口被请求过，再多跑一会主线程，让应答回调跑完 */
    protected void waitForRequest(String path) {
        waitFor(() -> backend.paths.contains(path));
        // The condition can turn true as soon as the request arrives, before its response is
        // handled, so 15 more rounds of 20 ms (300 ms) keep the looper running.
        for (int i = 0; i < 15; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 已请求过几次以 prefix 开头的接口 */
    protected int requests(String prefix) {
        // Counts every matching request, so repeated calls to one path are each counted.
        return (int) backend.paths.stream().filter(p -> p.startsWith(prefix)).count();
    }

    /** 在下拉控件上从 fromY 拖到 toY 松手 */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Four moves split the drag evenly: from 100 to 500 they land at 200, 300, 400 and 500, 10
        // ms apart, all at x 100.
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 取这个页面打开的下一个页面，并按类名核对 */
    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("没有打开 " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    /** 用种子用户在登录页登录 */
    protected static LoginActivity login() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tv_login);
        // Login counts as done once GlobalConfig reports a token.
        waitFor(GlobalConfig::isHaveToken);
        return login;
    }
}
