/*
 * Robolectric tests for the help-centre screens: the market list with its two tabs,
 * pull-to-refresh and detail page, the change-password flow, the more-detail panel, the share
 * records page and the agreement gate before re-applying. Each test starts activities through the
 * AppTest helpers and drives them by clicking and typing into view ids. It waits for the shared
 * backend's answers to be handled, then asserts on views, toasts, started intents or the request
 * paths the backend recorded. rowTitle and loadedUrl read what an adapter row or a content WebView
 * shows. pullDown starts a refresh the way the finished spinner animation would.
 */
package com.pribezo.xh.qy;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pribezo.xh.qy.bean.FivePriceBean;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.view.activity.AgainActivity;
import com.pribezo.xh.qy.view.activity.AgainApplyActivity;
import com.pribezo.xh.qy.view.activity.LoginActivity;
import com.pribezo.xh.qy.view.activity.MarketActivity;
import com.pribezo.xh.qy.view.activity.MarketDetailActivity;
import com.pribezo.xh.qy.view.activity.ModifyPwdActivity;
import com.pribezo.xh.qy.view.activity.MoreDetailActivity;
import com.pribezo.xh.qy.view.activity.ShareActivity;
import com.pribezo.xh.qy.view.activity.ShareListActivity;
import com.pribezo.xh.qy.widgets.SwipeRefreshView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 帮助中心、修改登录密码、更多详情、推荐分享、再入市规则
 */
public class HelpTest extends AppTest {

    /**
     * Inflates the row fresh from the adapter instead of reading a child of the list, so it works
     * without any layout pass, and returns title and time joined by one space.
     */
    private static String rowTitle(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_time)).getText();
    }

    /**
     * Reads the last URL handed to the activity's wv_content WebView through its Robolectric
     * shadow, not a rendered page.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadedUrl();
    }

    @Test
    public void marketListsTabsRefreshesAndOpensDetail() throws Exception {
        MarketActivity market = start(MarketActivity.class);
        ListView list = market.findViewById(R.id.lv_market);
        waitFor(() -> list.getCount() == 2);
        assertEquals("早盘行情回顾 2026-12-01 09:30", rowTitle(list, 0));

        // Switching tab sends a new marketwatch/list request for the other tab.
        click(market, R.id.rb_cyzx);
        // 旧页签的行立刻撤下，等应答时没有可点错的行
        assertEquals(0, list.getCount());
        waitFor(() -> list.getCount() == 1);
        assertEquals("新茶上市资讯 2026-12-02 10:00", rowTitle(list, 0));

        // 快速来回切换：只留最后那个页签的应答
        click(market, R.id.rb_szkp);
        click(market, R.id.rb_cyzx);
        // Waits for one row, then for the last marketwatch/list request to finish, then checks the
        // row again, so a late answer for the abandoned tab would show as an extra or wrong row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        waitForRequest("marketwatch/list");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("新茶上市资讯 2026-12-02 10:00", rowTitle(list, 0));

        SwipeRefreshView refresh = market.findViewById(R.id.refresh);
        pullDown(refresh);
        // Five requests by now: the first load, three tab clicks and this refresh; the spinner
        // must also have stopped.
        waitFor(() -> requests("marketwatch/list") == 5 && !refresh.isRefreshing());
        assertEquals(1, list.getCount());

        list.performItemClick(null, 0, 0);
        // The started intent is reused to open the detail page, so the detail sees exactly the
        // extras the list put in it.
        Intent open = nextStarted(market, MarketDetailActivity.class);
        MarketDetailActivity detail = start(MarketDetailActivity.class, open);
        assertEquals("新茶上市资讯", text(detail, R.id.tv_title));
        assertEquals("2026-12-02 10:00", text(detail, R.id.tv_time));
        assertEquals("帮助中心", text(detail, R.id.top_center_tit));
        assertEquals("https://js.backend.example/article/notice.html?type=shichang&id=M3", loadedUrl(detail));

        // Each row is the type extra, the expected title and the URL's type value; the article id
        // M3 from the clicked row must survive every type.
        String[][] kinds = {{"1", "公益详情", "gongyi"}, {"2", "会员之家", "huiyuan"}};
        for (String[] kind : kinds) {
            Activity other = start(MarketDetailActivity.class,
                    new Intent(open).putExtra("type", Integer.parseInt(kind[0])));
            assertEquals(kind[1], text(other, R.id.top_center_tit));
            assertEquals("https://js.backend.example/article/notice.html?type=" + kind[2] + "&id=M3", loadedUrl(other));
        }
    }

    /** 刷新没成（不通、应答不是 JSON）：下拉圈停下，坏应答有提示 */
    @Test
    public void marketRefreshFailureStopsSpinner() throws Exception {
        MarketActivity market = start(MarketActivity.class);
        ListView list = market.findViewById(R.id.lv_market);
        SwipeRefreshView refresh = market.findViewById(R.id.refresh);
        waitFor(() -> list.getCount() == 2);
        // With the backend stopped, the refresh cannot connect; the test only requires that the
        // spinner stops.
        backend.stop();
        pullDown(refresh);
        waitFor(() -> !refresh.isRefreshing());

        // Second failure mode: an answer that is not JSON must raise the data-error toast and also
        // leave the spinner stopped.
        answerNotJson();
        pullDown(refresh);
        waitForToast("数据异常，请稍后再试");
        assertFalse(refresh.isRefreshing());
    }

    /** 下拉刷新；Robolectric 不绘制，下拉圈的动画走不完，替它做动画结束时的事：回调刷新监听 */
    private static void pullDown(SwipeRefreshView refresh) throws Exception {
        // Drags downward from y 50 to 450; isRefreshing must be true at once, before any listener
        // has run.
        drag(refresh, 50, 450);
        assertTrue(refresh.isRefreshing());
        // The listener sits in SwipeRefreshLayout's private field mListener, so it is read
        // reflectively and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void modifyPasswordChecksThenChangesItWithCaptcha() {
        LoginActivity login = login();
        ModifyPwdActivity modify = start(ModifyPwdActivity.class);
        // The phone field shows the logged-in number with its middle four digits masked.
        assertEquals("138****5678", text(modify, R.id.et_phone));
        click(modify, R.id.tv_getyzm);
        waitForToast("验证码已发送");
        // The get-code button is disabled right after the code is sent.
        assertFalse(modify.findViewById(R.id.tv_getyzm).isEnabled());

        // Each row is code, password, confirmation and the expected toast; each row fills one more
        // field, so the checks must run in this order. " 12345 " is 7 characters but still gets
        // the too-short toast, so the length is judged after trimming to 5.
        String[][] steps = {
                {"", "", "", "请输入验证码"},
                {"000000", "", "", "请输入密码"},
                {"000000", " 12345 ", "", "密码长度不少于6位"},
                {"000000", "654321", "", "请确认密码"},
                {"000000", "654321", "654320", "两次密码输入不一致，请重新输入"},
        };
        for (String[] step : steps) {
            type(modify, R.id.et_code, step[0]);
            type(modify, R.id.et_pwd, step[1]);
            type(modify, R.id.et_confpwd, step[2]);
            click(modify, R.id.tv_complete);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // None of these local rejections may reach the password endpoint.
        assertFalse(backend.paths.contains("user/updatepassword"));

        // Takes the code the backend recorded for PHONE under "4" and types one certain to differ,
        // so only the server can reject it.
        String code = backend.sentCode(PHONE, "4");
        type(modify, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        // The confirmation now matches the password left in the field, so the code is the only
        // wrong input.
        type(modify, R.id.et_confpwd, "654321");
        click(modify, R.id.tv_complete);
        waitForToast("验证码错误");

        type(modify, R.id.et_code, code);
        click(modify, R.id.tv_complete);
        // Success ends the session: the screen finishes, the token is cleared and login is
        // started.
        waitFor(modify::isFinishing);
        assertNull(GlobalConfig.getToken());
        nextStarted(modify, LoginActivity.class);

        // The old password must now fail and the new one succeed.
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pwd, PASSWORD);
        click(login, R.id.tv_login);
        waitForToast("手机号或密码错误");
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.tv_login);
        waitFor(GlobalConfig::isHaveToken);
    }

    @Test
    public void moreDetailShowsUnitsAndDashesForNulls() {
        // Gson accepts these unquoted keys. dealAmount is null and the other shown fields are
        // absent, so they must print as "- -", while the given fields print with their units.
        FivePriceBean.DataBean data = new Gson().fromJson(
                "{currentPrice:12.5, increaseChange:3.2, amount:100, dealAmount:null}", FivePriceBean.DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreDetailActivity.class).putExtra("data", data);
        MoreDetailActivity more = start(MoreDetailActivity.class, intent);
        assertEquals("现价：12.5元/批", text(more, R.id.tv_xianjia));
        assertEquals("涨幅：3.2%", text(more, R.id.tv_zhang_fu));
        assertEquals("当前总量：100批", text(more, R.id.tv_current_count));
        assertEquals("总量：100批", text(more, R.id.tv_zong_liang));
        assertEquals("总成交额：- -", text(more, R.id.tv_all_money));
        assertEquals("最高：- -", text(more, R.id.tv_zui_gao));
        assertEquals("可用：- -", text(more, R.id.tv_ke_yong));
    }

    @Test
    public void shareOpensRecordsAndBackCloses() {
        ShareActivity share = start(ShareActivity.class);
        assertEquals("推荐分享", text(share, R.id.top_center_tit));
        click(share, R.id.top_image_right);
        // The top-right image opens the records page; each back button finishes only its own page.
        ShareListActivity records = start(ShareListActivity.class, nextStarted(share, ShareListActivity.class));
        assertEquals("分享记录", text(records, R.id.top_center_tit));
        click(records, R.id.top_image_back);
        assertTrue(records.isFinishing());
        click(share, R.id.top_image_back);
        assertTrue(share.isFinishing());
    }

    @Test
    public void againNeedsAgreementBeforeApplying() {
        AgainActivity again = start(AgainActivity.class);
        assertEquals("https://api.market.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_CONSIGNMENTAPPLY",
                loadedUrl(again));
        // With the box unticked, next only toasts: it neither starts an activity nor finishes.
        click(again, R.id.tv_next);
        assertEquals("是否同意相关协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.isFinishing());

        click(again, R.id.checkbox);
        click(again, R.id.tv_next);
        // Once the box is ticked, next starts the apply screen and finishes this one.
        nextStarted(again, AgainApplyActivity.class);
        assertTrue(again.isFinishing());
    }
}
