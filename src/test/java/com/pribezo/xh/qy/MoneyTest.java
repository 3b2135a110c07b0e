/*
 * Robolectric tests for the money screens: the account overview, web recharge, binding and listing
 * bank cards, in-app recharge on two channels, paged recharge records and the notes pages. Most
 * tests log in first, so requests carry the token the backend issued. Tests then change the
 * backend's per-user JSON through seededUser and expect the new values after a refresh. CARD is a
 * card number that passes the Luhn check and is reused by both bank tests.
 */
package com.pribezo.xh.qy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pribezo.xh.qy.bean.ChongZhiRecordBean;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.view.activity.AccountActivity;
import com.pribezo.xh.qy.view.activity.AddBankActivity;
import com.pribezo.xh.qy.view.activity.BankListActivity;
import com.pribezo.xh.qy.view.activity.PayActivity;
import com.pribezo.xh.qy.view.activity.PayRecdActivity;
import com.pribezo.xh.qy.view.activity.PayWebViewActivity;
import com.pribezo.xh.qy.view.activity.PayplainActivity;
import com.pribezo.xh.qy.view.activity.TiXianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 资金管理、网页充值、银行卡、充值、充值记录、充值说明
 */
public class MoneyTest extends AppTest {

    /**
     * Passes the Luhn check; its last four digits appear in the bound card's row.
     */
    private static final String CARD = "6222021234567890128";

    /**
     * The backend's per-user JSON record for PHONE; edits to it show up in the backend's later
     * answers.
     */
    private JsonObject seededUser() {
        return backend.user(PHONE);
    }

    @Test
    public void accountShowsBalancesRefreshesAndOpensMoneyScreens() {
        login();
        AccountActivity account = start(AccountActivity.class);
        // Balances are shown with two decimals.
        waitFor(() -> text(account, R.id.tv_money).equals("1234.50"));
        assertEquals("1000.00", text(account, R.id.tv_keti));
        assertEquals("1200.25", text(account, R.id.tv_keyong));
        assertEquals("34.50", text(account, R.id.tv_dong_jie));
        assertEquals("0.00", text(account, R.id.tv_zeng));
        waitFor(() -> text(account, R.id.tv_shi_xiang).equals("提现申请 T+1 到账，单笔不低于 100 元。"));

        // 99.999 must display as 100.00, so the total is rounded to two places, not cut.
        seededUser().getAsJsonObject("funds").addProperty("totalFund", 99.999);
        click(account, R.id.ll_refresh);
        waitFor(() -> text(account, R.id.tv_money).equals("100.00"));

        click(account, R.id.tv_chongzhi);
        nextStarted(account, PayWebViewActivity.class);
        click(account, R.id.tv_tixian);
        nextStarted(account, TiXianActivity.class);
        click(account, R.id.tv_yinhangka);
        nextStarted(account, BankListActivity.class);
    }

    @Test
    public void accountWithoutTokenShowsServerMessage() {
        start(AccountActivity.class);
        // Without a token the toast comes from the server's answer.
        waitForToast("请先登录");
    }

    @Test
    public void webRechargeLoadsPageWithToken() {
        login();
        PayWebViewActivity pay = start(PayWebViewActivity.class);
        LinearLayout parent = pay.findViewById(R.id.ll_webpay);
        // The WebView is looked up as the first child of ll_webpay, not by id.
        WebView webView = (WebView) parent.getChildAt(0);
        // The page URL carries the current token as logintoken.
        assertEquals("https://app.example/product/recharge.html?logintoken=" + GlobalConfig.getToken(),
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bankCardIsBoundWithCaptchaAndListed() throws Exception {
        login();
        // Built through a controller so the test can pause and resume it later to make it reload.
        ActivityController<BankListActivity> controller = Robolectric.buildActivity(BankListActivity.class).setup();
        BankListActivity banks = controller.get();
        ListView list = banks.findViewById(R.id.lv_bank);
        waitForRequest("withdraw/listcard");
        // The seeded user starts with no cards.
        assertEquals(0, list.getCount());
        click(banks, R.id.tv_add);
        nextStarted(banks, AddBankActivity.class);

        AddBankActivity add = start(AddBankActivity.class);
        waitFor(() -> text(add, R.id.et_mobilePhone).equals("138****5678"));
        click(add, R.id.tv_getyzm);
        waitForToast("验证码已发送");
        assertFalse(add.findViewById(R.id.tv_getyzm).isEnabled());
        // The disabled button shows a countdown in seconds.
        assertTrue(text(add, R.id.tv_getyzm).contains("秒"));

        type(add, R.id.et_cardHolder, "张三");
        type(add, R.id.et_cardName, "工商银行");
        type(add, R.id.et_cardNo, CARD);
        click(add, R.id.checkbox);
        // Types a code certain to differ from the one sent under "5", so only the server can
        // reject it.
        type(add, R.id.et_code, "000000".equals(backend.sentCode(PHONE, "5")) ? "111111" : "000000");
        click(add, R.id.tv_confirm);
        waitForToast("验证码错误");
        assertFalse(add.isFinishing());

        answerNotJson();
        click(add, R.id.tv_confirm);
        waitForToast("数据异常，请稍后再试");
        // The progress dialog shown during the request must be closed after a data error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Points the backend.url property back at the backend, so later requests get real answers
        // again after answerNotJson.
        System.setProperty("backend.url", backend.url());

        type(add, R.id.et_code, backend.sentCode(PHONE, "5"));
        click(add, R.id.tv_confirm);
        waitFor(add::isFinishing);

        // Pausing and resuming makes the list request its cards again and pick up the new one.
        controller.pause().resume();
        waitFor(() -> list.getCount() == 1);
        // Row text: bank name, the card's last four digits after asterisks, and the holder,
        // separated by two spaces.
        assertEquals("工商银行  **** 0128  张三", list.getItemAtPosition(0));
    }

    @Test
    public void addBankConfirmChecksRunInOrder() {
        login();
        AddBankActivity add = start(AddBankActivity.class);
        waitFor(() -> text(add, R.id.et_mobilePhone).equals("138****5678"));
        // Each row is an optional field=value edit applied before the click, then the expected
        // toast. The box is never ticked, yet the last three rows get phone messages, so the phone
        // checks run before the agreement check.
        String[][] steps = {
                {"", "请输入持卡人姓名"},
                {"et_cardHolder=张三", "请输入持银行姓名"},
                {"et_cardName=工商银行", "请输入银行卡号"},
                {"et_cardNo=6222021234567890127", "请输入正确银行卡号"},
                {"et_cardNo=" + CARD, "请输入验证码"},
                {"et_code=123456", "是否同意相关协议"},
                {"et_mobilePhone=13900001111", "手机号码已经变更，请重新获取验证码"},
                {"et_mobilePhone=1390000", "请输入正确的手机号"},
                {"et_mobilePhone=", "请输入手机号"},
        };
        for (String[] step : steps) {
            if (!step[0].isEmpty()) {
                // Splitting with limit 2 keeps "et_mobilePhone=" as a name and an empty value; the
                // length check covers a row with no "=".
                String[] field = step[0].split("=", 2);
                // Turns the field name into its view id at runtime.
                type(add, add.getResources().getIdentifier(field[0], "id", add.getPackageName()),
                        field.length > 1 ? field[1] : "");
            }
            click(add, R.id.tv_confirm);
            // The row's edit is the failure message, so a broken step names itself.
            assertEquals(step[0], step[1], ShadowToast.getTextOfLatestToast());
        }
        // Every rejection above is local; captcha/check is never called.
        assertFalse(backend.paths.contains("captcha/check"));

        // 没拿到个人信息（未登录）时手机号靠手填，未获取验证码不能提交
        GlobalConfig.put(add, "token", null);
        AddBankActivity anonymous = start(AddBankActivity.class);
        waitForRequest("user/userinfo");
        type(anonymous, R.id.et_cardHolder, "张三");
        type(anonymous, R.id.et_cardName, "工商银行");
        type(anonymous, R.id.et_cardNo, CARD);
        type(anonymous, R.id.et_mobilePhone, PHONE);
        click(anonymous, R.id.tv_confirm);
        // With no code requested, an otherwise complete form is refused before any request.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payRechargesThroughUnpaidJPayOnBothChannels() throws Exception {
        login();
        PayActivity pay = start(PayActivity.class);
        waitFor(() -> text(pay, R.id.tv_shi_xiang).equals("充值即视为同意《充值协议》，到账以支付结果为准。"));
        click(pay, R.id.tv_confirm);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        type(pay, R.id.et_amount, "50");
        click(pay, R.id.tv_confirm);
        // The payment ends with the failure toast carrying -1. By then the backend has recorded a
        // recharge of the typed amount under the chosen channel, and the newest is at index 0.
        waitForToast("支付失败>-1 未支付（支付替身）");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject last = seededUser().getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("支付宝充值", last.get("typeName").getAsString());
        assertEquals("50", last.get("totalFee").getAsString());

        ShadowToast.reset();
        // rb_wx switches the channel, so the recorded typeName changes.
        click(pay, R.id.rb_wx);
        type(pay, R.id.et_amount, "80");
        click(pay, R.id.tv_confirm);
        waitForToast("支付失败>-1 未支付（支付替身）");
        last = seededUser().getAsJsonArray("recharges").get(0).getAsJsonObject();
        assertEquals("微信充值", last.get("typeName").getAsString());
        assertEquals("80", last.get("totalFee").getAsString());

        click(pay, R.id.tv_payrecd);
        nextStarted(pay, PayRecdActivity.class);
        click(pay, R.id.tv_payplain);
        nextStarted(pay, PayplainActivity.class);

        // 应答不是 JSON：提示，确认按钮还能再点
        answerNotJson();
        click(pay, R.id.tv_confirm);
        waitForToast("数据异常，请稍后再试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The listener is still attached, so the button can be tapped again.
        assertTrue(pay.findViewById(R.id.tv_confirm).hasOnClickListeners());
    }

    /** 屏幕高一些，一页记录放得下，列表既在顶部也在底部 */
    @Test
    @Config(qualifiers = "h1000dp")
    public void payRecordsPageByPullingAndStopAtLastPage() {
        login();
        PayRecdActivity records = start(PayRecdActivity.class);
        ListView list = records.findViewById(R.id.lv_payrecd);
        View pull = records.findViewById(R.id.pull_refresh);
        // The first page holds five records.
        waitFor(() -> list.getCount() == 5);
        ChongZhiRecordBean first = (ChongZhiRecordBean) list.getItemAtPosition(0);
        assertEquals("支付宝充值 2026-11-06 10:00 已到账 600",
                first.typeName + " " + first.rechargeTime + " " + first.status + " " + first.totalFee);

        // Dragging upward from y 400 to 100 loads page 2, which adds the sixth record.
        drag(pull, 400, 100);
        waitFor(() -> list.getCount() == 6);
        assertTrue(backend.paths.contains("recharge/list/2"));
        // Pulling past the last page sends nothing: only two recharge/list/ requests in all, and
        // still six rows.
        drag(pull, 400, 100);
        waitFor(() -> true);
        assertEquals(2, requests("recharge/list/"));
        assertEquals(6, list.getCount());

        // Dragging downward reloads page 1 and goes back to five rows.
        drag(pull, 100, 400);
        waitFor(() -> requests("recharge/list/1") == 2 && list.getCount() == 5);
        drag(pull, 100, 400);
        // The pull view's first child is the header shown while refreshing; it must hide once the
        // answer is handled.
        View header = ((ViewGroup) pull).getChildAt(0);
        waitFor(() -> requests("recharge/list/1") == 3 && header.getVisibility() == View.GONE);

        // 刷新没成（这里是未登录）时已有的记录留着
        GlobalConfig.put(records, "token", null);
        drag(pull, 100, 400);
        waitForToast("请先登录");
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void payplainShowsRechargeOrLimitNotes() {
        Activity notes = start(PayplainActivity.class);
        assertEquals("充值说明", text(notes, R.id.top_center_tit));
        assertEquals("https://app.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_RECHARGEDESC",
                shadowOf((WebView) notes.findViewById(R.id.wv_content)).getLastLoadedUrl());

        // The type extra is the string "1", not an int; without it the page shows the recharge
        // notes.
        Intent limit = new Intent(RuntimeEnvironment.getApplication(), PayplainActivity.class).putExtra("type", "1");
        Activity limits = start(PayplainActivity.class, limit);
        assertEquals("限额说明", text(limits, R.id.top_center_tit));
        assertEquals("https://app.example/article/notice.html?type=xitong&id=SYSTEMDESCTYPE_LIMITDESC",
                shadowOf((WebView) limits.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
