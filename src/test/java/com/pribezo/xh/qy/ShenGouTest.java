/*
 * Robolectric tests for the allotment-eligibility screen and its detail screen. They check the tab
 * counts, the summary panel, rows per tab, how late or unreadable answers are handled, paging by
 * pulling, and the tab indicator's final position. row joins the title, amount and state texts of
 * a freshly inflated adapter row with "|". indicatorX plays the indicator's animation to its end
 * by hand and reads the final x translation.
 */
package com.pribezo.xh.qy;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pribezo.xh.qy.utils.ScreenUtils;
import com.pribezo.xh.qy.view.activity.ChouJiangActivity;
import com.pribezo.xh.qy.view.activity.ShenGouActivity;
import com.pribezo.xh.qy.view.activity.ShengouDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 配售资格及其明细
 */
public class ShenGouTest extends AppTest {

    /**
     * An empty text leaves nothing between bars; for example "白茶 1 批|×1|" has no state.
     */
    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_amount)).getText()
                + "|" + ((TextView) row.findViewById(R.id.tv_state)).getText();
    }

    @Test
    public void shenGouShowsCountsPanelListsAndOpensDetails() throws Exception {
        login();
        ShenGouActivity shenGou = start(ShenGouActivity.class);
        // Each tab label carries its count in parentheses.
        waitFor(() -> text(shenGou, R.id.rb_yizhongjiang).equals("已中奖(1)"));
        assertEquals("未使用(9)", text(shenGou, R.id.rb_weishiyong));
        assertEquals("已使用(1)", text(shenGou, R.id.rb_yishiyong));
        waitFor(() -> text(shenGou, R.id.tv_zige_count).equals("10"));
        assertEquals("6 2 1", text(shenGou, R.id.tv_ke_yong) + " " + text(shenGou, R.id.tv_dai_ji_huo)
                + " " + text(shenGou, R.id.tv_shi_xiao));
        assertEquals("待激活资格在下个交易日激活", text(shenGou, R.id.tv_notActivationDsesc));

        ListView list = shenGou.findViewById(R.id.lv_shengou);
        click(shenGou, R.id.rb_yishiyong);
        waitFor(() -> list.getCount() == 1);
        assertEquals("白茶 1 批|×1|", row(list, 0));
        click(shenGou, R.id.rb_yizhongjiang);
        // The count alone may already be 1 from the previous tab's row, so the wait also needs the
        // new tab's row.
        waitFor(() -> list.getCount() == 1 && row(list, 0).startsWith("红茶"));
        assertEquals("红茶 2 批|×2|", row(list, 0));
        assertEquals(View.VISIBLE, list.getVisibility());

        // 回到填过的页签，列表与适配器的行数一致；连着两次切到已中奖，行不重复
        click(shenGou, R.id.rb_yishiyong);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        click(shenGou, R.id.rb_yizhongjiang);
        assertEquals(list.getAdapter().getCount(), list.getCount());
        click(shenGou, R.id.rb_yishiyong);
        click(shenGou, R.id.rb_yizhongjiang);
        // Three apply/winprize requests, one per click on that tab; the count of 1 afterwards
        // shows that repeated answers did not add duplicate rows.
        waitFor(() -> requests("apply/winprize") == 3);
        waitForRequest("apply/winprize");
        assertEquals(1, list.getAdapter().getCount());

        // The index in this array is the state extra: 0 for available, 1 for inactive, 2 for
        // expired.
        int[] rows = {R.id.rl_keyong, R.id.rl_daijihuo, R.id.rl_yishixiao};
        for (int state = 0; state < rows.length; state++) {
            click(shenGou, rows[state]);
            assertEquals(state, nextStarted(shenGou, ShengouDetailActivity.class).getIntExtra("state", -1));
        }
        click(shenGou, R.id.tv_look);
        nextStarted(shenGou, ChouJiangActivity.class);

        // 未使用、已中奖的应答读不了：提示，不崩
        answerNotJson();
        click(shenGou, R.id.rb_weishiyong);
        waitForToast("数据异常，请稍后再试");
        ShadowToast.reset();
        click(shenGou, R.id.rb_yizhongjiang);
        waitForToast("数据异常，请稍后再试");
    }

    @Test
    public void noPrizesShowsEmptyLayout() {
        // An empty prizes array gives a count of 0. The tab then shows the empty layout and hides
        // the list without requesting apply/winprize.
        backend.user(PHONE).add("prizes", new JsonArray());
        login();
        ShenGouActivity shenGou = start(ShenGouActivity.class);
        waitFor(() -> text(shenGou, R.id.rb_yizhongjiang).equals("已中奖(0)"));
        click(shenGou, R.id.rb_yizhongjiang);
        assertEquals(View.VISIBLE, shenGou.findViewById(R.id.ln_empty).getVisibility());
        assertEquals(View.GONE, shenGou.findViewById(R.id.lv_shengou).getVisibility());
        assertFalse(backend.paths.contains("apply/winprize"));
    }

    /** 指示条动画结束时的横向位置 */
    private static float indicatorX(ShengouDetailActivity detail) {
        Animation animation = detail.findViewById(R.id.iv_flag).getAnimation();
        Transformation transformation = new Transformation();
        // Zero sizes are enough for a translation. The call at time 0 starts the animation and the
        // call at 10000 ms is past its end, leaving the final matrix.
        animation.initialize(0, 0, 0, 0);
        animation.getTransformation(0, transformation);
        animation.getTransformation(10000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // MTRANS_X is the matrix's x translation.
        return values[Matrix.MTRANS_X];
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void detailOpensOnGivenStateAndPagesEachTab() throws Exception {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShengouDetailActivity.class).putExtra("state", 1);
        ShengouDetailActivity detail = start(ShengouDetailActivity.class, intent);
        ListView list = detail.findViewById(R.id.lv_shengoudetail);
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_daijihuo)).isChecked());
        // Opened with state 1, the inactive tab is checked, and only its first page is requested
        // from any list.
        waitFor(() -> list.getCount() == 2);
        assertEquals("推荐奖励待激活||待激活", row(list, 0));
        assertEquals("[apply/listinactive/1]", backend.paths.stream().filter(p -> p.startsWith("apply/list")).toList().toString());
        // The indicator moves one third of the screen width per tab, so tab 1 sits at width/3 and
        // tab 0 at 0.
        int offset = ScreenUtils.getScreenWidth(detail) / 3;
        assertEquals(offset, indicatorX(detail), 0.5);

        click(detail, R.id.rb_keyong);
        waitFor(() -> list.getCount() == 5);
        assertEquals("买入赠送 1||可用", row(list, 0));
        assertEquals(0, indicatorX(detail), 0.5);

        View pull = detail.findViewById(R.id.pull_refresh);
        // Dragging upward loads page 2 of the available list; a second drag at the last page sends
        // nothing, leaving two requests.
        drag(pull, 400, 100);
        waitFor(() -> list.getCount() == 6);
        assertEquals("推荐奖励 6||可用", row(list, 5));
        drag(pull, 400, 100);
        waitFor(() -> true);
        assertEquals(2, requests("apply/listcanuse/"));

        // 上拉之后直接切换页签：新页签从第 1 页加载
        click(detail, R.id.rb_yishixiao);
        waitFor(() -> list.getCount() == 1);
        assertEquals("过期的买入赠送||已失效", row(list, 0));
        // The expired list starts at page 1, even though the previous tab had reached page 2.
        assertEquals("[apply/listoutdate/1]", backend.paths.stream().filter(p -> p.startsWith("apply/listoutdate")).toList().toString());
        drag(pull, 100, 400);
        // 下拉时出的提示条，刷新的应答到了才收起
        View header = ((ViewGroup) pull).getChildAt(0);
        waitFor(() -> requests("apply/listoutdate/1") == 2 && header.getVisibility() == View.GONE);
        // The refresh leaves the single expired row in place.
        assertEquals(1, list.getCount());

        // 上一个页签的请求还没应答就又切换：那个应答（这里读不了）丢掉，不混进当前页签
        ShadowToast.reset();
        answerNotJson();
        click(detail, R.id.rb_keyong);
        // Restored right after the first click, so only the abandoned available-list request gets
        // the unreadable answer.
        System.setProperty("backend.url", backend.url());
        click(detail, R.id.rb_yishixiao);
        waitFor(() -> list.getAdapter().getCount() == 1);
        waitForRequest("apply/listoutdate/1");
        // No toast means the abandoned answer was dropped, not handled.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("过期的买入赠送||已失效", row(list, 0));

        // 下拉刷新的应答读不了：有提示，行留着
        answerNotJson();
        drag(pull, 100, 400);
        waitForToast("数据异常，请稍后再试");
        // The failed refresh leaves the existing row in the adapter.
        assertEquals(1, list.getAdapter().getCount());
    }
}
