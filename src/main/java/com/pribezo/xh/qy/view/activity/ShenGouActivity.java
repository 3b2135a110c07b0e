/*
 * Shows the user's placement qualifications in three tabs: unused, used and won. On start it
 * requests the tab counts and the unused summary, both sent as POSTs with the loginToken header.
 * Picking a tab slides an indicator, swaps which panel is visible, and fetches that tab's data.
 * Replies count as successful only when retCode is 1; they fill the TextViews or refill the lists
 * behind two adapters, which share one ListView. The shared state is currentIndex and offset,
 * which drive the animation, and winPrizeCount, which decides whether the won tab shows its list
 * or the empty layout.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.Bean_shengou;
import com.pribezo.xh.qy.bean.ShenGouWeiShiYong;
import com.pribezo.xh.qy.bean.ShenGouZhongJiang;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ScreenUtils;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.adapter.ShengouAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shengou)
public class ShenGouActivity extends BaseActivity {


    @ViewInject(R.id.rg_shengou)
    private RadioGroup shengouRg;
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.iv_flag)
    private ImageView flagIv;
    @ViewInject(R.id.ln_empty)
    private LinearLayout emptyLn;
    @ViewInject(R.id.lv_shengou)
    private ListView shengouLv;
    @ViewInject(R.id.tv_look)
    private TextView lookTv;
    @ViewInject(R.id.ln_weishiyong)
    private LinearLayout weishiyongLn;//未使用
    @ViewInject(R.id.ln_wsy_sg)
    private LinearLayout wsySgLn;
    @ViewInject(R.id.rl_keyong)
    private RelativeLayout keyongRl;//可用
    @ViewInject(R.id.rl_daijihuo)
    private RelativeLayout daijihuoRl;
    @ViewInject(R.id.rl_yishixiao)
    private RelativeLayout yishixiaoRl;
    //未使用
    @ViewInject(R.id.tv_zige_count)
    private TextView tv_zige_count;
    @ViewInject(R.id.tv_ke_yong)
    private TextView tv_ke_yong;// 可用
    @ViewInject(R.id.tv_dai_ji_huo)
    private TextView tv_dai_ji_huo;//待激活
    @ViewInject(R.id.tv_shi_xiao)
    private TextView tv_shi_xiao;//失效
    @ViewInject(R.id.tv_notUseDesc)
    private TextView tv_notUseDesc;
    @ViewInject(R.id.tv_notActivationDsesc)
    private TextView tv_notActivationDsesc;
    @ViewInject(R.id.tv_outDateDesc)
    private TextView tv_outDateDesc;
    @ViewInject(R.id.rb_weishiyong)
    private RadioButton rb_weishiyong;
    @ViewInject(R.id.rb_yishiyong)
    private RadioButton rb_yishiyong;
    @ViewInject(R.id.rb_yizhongjiang)
    private RadioButton rb_yizhongjiang;


    /**
     * Selected tab: 0 is unused, 1 is used, 2 is won. Multiplied by offset it gives the
     * indicator's current x, so each tab case builds its animation from it before overwriting it.
     */
    private int currentIndex;
    /**
     * Width in pixels of one tab and of the indicator, a third of the screen width; for example, a
     * 1080 px screen gives 360.
     */
    private int offset;
    /**
     * Raw count string from the count reply. It stays null until that reply succeeds, and the won
     * tab compares it against "0" to choose its layout.
     */
    private String winPrizeCount;
    private String usedCount;
    private String notUseCount;

    /**
     * Last unused summary received. It is only stored here; the views are filled directly in
     * parseWeiShiYong.
     */
    private ShenGouWeiShiYong.DataBean weiShiYongData;
    private List<ShenGouZhongJiang.DataBean> zhongJiangDatas;
    private ShengouAdapter zhongJiangAdapter;
    private ShengouAdapter shiYongAdapter;
    private List<Bean_shengou> zhongJiangLists;
    private List<Bean_shengou> shiYongLists;

    @Override
    public void initViewAndData() {
        rightIv.setImageResource(R.mipmap.ic_consult);
        rightIv.setVisibility(View.INVISIBLE);
        titleTv.setText("配售资格");
        shengouRg.setOnCheckedChangeListener(mOnCheckLis);
        ViewGroup.LayoutParams para = flagIv.getLayoutParams();
        // The indicator takes exactly one tab's width and a fixed 3 dp height, so translating it
        // by multiples of offset lines it up under tab 0, 1 or 2.
        offset = ScreenUtils.getScreenWidth(activity) / 3;
        para.width = offset;
        para.height = ScreenUtils.dip2px(activity, 3);
        flagIv.setLayoutParams(para);

        // Starts on the unused panel, which matches currentIndex's default of 0; the list and the
        // empty layout stay hidden until another tab is picked.
        weishiyongLn.setVisibility(View.VISIBLE);
        shengouLv.setVisibility(View.GONE);
        emptyLn.setVisibility(View.GONE);
        zhongJiangLists = new ArrayList<Bean_shengou>();
        shiYongLists = new ArrayList<Bean_shengou>();
        // Both adapters are built here but only attached to the single ListView when their tab is
        // chosen. The ListView swaps between them rather than each tab having its own view.
        shiYongAdapter = new ShengouAdapter(activity, shiYongLists);
        zhongJiangAdapter = new ShengouAdapter(activity, zhongJiangLists);
        // Called last, after both lists and adapters exist.
        getData();
    }


    @Override
    public void setListener() {
        // The radio group's listener is set in initViewAndData; here only the back button, the
        // look link and the three summary rows share monClickLis.
        backIv.setOnClickListener(monClickLis);
        lookTv.setOnClickListener(monClickLis);
        keyongRl.setOnClickListener(monClickLis);
        daijihuoRl.setOnClickListener(monClickLis);
        yishixiaoRl.setOnClickListener(monClickLis);
    }

    private void getData() {
        //默认未使用 加载数据
        getWeiShiYongData();
        // This request runs alongside the unused request with no fixed order between the replies.
        // Each reply updates its own views, except that the won tab later reads winPrizeCount from
        // this one.
        getCountData();
        //获取数量数据
    }

    private void getCountData() {
        String token = GlobalConfig.getToken();
        OkHttpUtils.post()
                .url("https://js.service.example/interfaces/app/apply/chancecount")
                .addHeader("loginToken", token)
                .build()
                .execute(new StringCallback() {

                    // On failure nothing is updated, so the tab labels keep their layout text and
                    // winPrizeCount keeps its previous value, null on first load.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        parseCountData(response);
                    }
                });
    }

    private void parseCountData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt yields 0 when retCode is missing or not a number, so such replies take the
            // toast branch.
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");
            if (retCode == 1) {
                // getJSONObject throws when data is absent; the catch below then leaves all three
                // labels and counts as they were. The counts use optString, so a missing one
                // becomes "" and its label reads with empty parentheses. For example,
                // winPrizeCount "3" gives "已中奖(3)".
                JSONObject data = json.getJSONObject("data");
                winPrizeCount = data.optString("winPrizeCount");
                rb_yizhongjiang.setText("已中奖" + "(" + winPrizeCount + ")");
                usedCount = data.optString("usedCount");
                rb_yishiyong.setText("已使用" + "(" + usedCount + ")");
                notUseCount = data.optString("notUseCount");
                rb_weishiyong.setText("未使用" + "(" + notUseCount + ")");
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取中奖数据
     */
    private void getZhongJiangData() {
        // The adapter was built on this same list instance, so it is cleared and refilled in place
        // rather than replaced. Reassigning zhongJiangLists would detach it from
        // zhongJiangAdapter. The clear waits for the reply (parseZhongJiangData), so the list the
        // view was just given is not emptied behind its back, and two replies do not add up.
        String token = GlobalConfig.getToken();
        OkHttpUtils.post()
                .url("https://js.service.example/interfaces/app/apply/winprize")
                .addHeader("loginToken", token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("配售资格%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("配售资格%s", response);
                        parseZhongJiangData(response);
                    }
                });

    }

    private void parseZhongJiangData(String response) {
        Gson gson = new Gson();
        ShenGouZhongJiang zhongJiangBean;
        try {
            // A syntax error shows a generic toast and returns before the clear, so the rows
            // already shown stay.
            zhongJiangBean = gson.fromJson(response, ShenGouZhongJiang.class);
        } catch (JsonSyntaxException e) {
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
            return;
        }
        // Same success rule as the count request: retCode 1 fills the list, anything else only
        // shows retMsg. A null data list still clears and notifies, so the list is redrawn empty.
        if (zhongJiangBean.getRetCode() == 1) {
            zhongJiangLists.clear();
            zhongJiangDatas = zhongJiangBean.getData();
            if (zhongJiangDatas != null) {
                for (int i = 0; i < zhongJiangDatas.size(); i++) {
                    ShenGouZhongJiang.DataBean dataBean = zhongJiangDatas.get(i);
                    Bean_shengou zhongJiang = new Bean_shengou();
                    // The count is turned into text by string concatenation; for example, 2
                    // becomes "2".
                    zhongJiang.count = dataBean.getCount() + "";
                    zhongJiang.name = dataBean.getPrizeName();
                    zhongJiang.time = dataBean.getModifyTime();
                    zhongJiangLists.add(zhongJiang);
                }
            }

            if (zhongJiangAdapter != null) {
                zhongJiangAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showMessage(activity, zhongJiangBean.getRetMsg());
        }
    }

    private void getHaveUseData() {
        // Cleared in place for the same reason: shiYongAdapter holds this exact list, and
        // refilling it plus notifyDataSetChanged is what refreshes the view. It too is cleared
        // when the reply arrives (parseUseData).
        String token = GlobalConfig.getToken();
        OkHttpUtils.post()
                .url("https://js.service.example/interfaces/app/apply/use")
                .addHeader("loginToken", token)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("配售资格已使用%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("配售资格已使用%s", response);
                        parseUseData(response);
                    }
                });
    }

    private void parseUseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String retMsg = json.optString("retMsg");
            int retCode = json.optInt("retCode");
            if (retCode == 1) {
                // Both data and datas are read with throwing getters before the clear. A reply
                // lacking either is caught below and the previous rows stay on screen.
                JSONObject data = json.getJSONObject("data");
                JSONArray datas = data.getJSONArray("datas");
                shiYongLists.clear();
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject beanObj = datas.getJSONObject(i);
                    Bean_shengou shiYong = new Bean_shengou();
                    // optString returns "" for a missing field, so an incomplete entry still
                    // becomes a row instead of being skipped.
                    shiYong.count = beanObj.optString("count");
                    shiYong.time = beanObj.optString("usedTime");
                    shiYong.name = beanObj.optString("prizeName");
                    shiYongLists.add(shiYong);
                }

                if (shiYongAdapter != null) {
                    shiYongAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showMessage(activity, retMsg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the only request that shows loadingDialog. Each callback dismisses it, and the
     * success path does so after parsing, so the dialog stays up until the summary views are
     * filled.
     */
    private void getWeiShiYongData() {
        //开始动画
        loadingDialog.show();
        //请求接口
        String token = GlobalConfig.getToken();
        OkHttpUtils.post()
                .url("https://js.service.example/interfaces/app/apply/notuse")
                .addHeader("loginToken", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        LogUtil.d("配售资格未使用%s", e.toString());
                        dialogDismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("配售资格未使用%s", response);
                        parseWeiShiYong(response);
                        dialogDismiss();
                    }
                });
    }

    /**
     * 解析未使用的数据
     *
     * @param response
     */
    private void parseWeiShiYong(String response) {
        Gson gson = new Gson();
        ShenGouWeiShiYong shenGouWeiShiYong;
        try {
            shenGouWeiShiYong = gson.fromJson(response, ShenGouWeiShiYong.class);
        } catch (JsonSyntaxException e) {
            ToastUtil.showMessage(activity, "数据异常，请稍后再试");
            return;
        }
        // When retCode is 1 but data is null, nothing is changed and the previous summary stays
        // visible.
        if (shenGouWeiShiYong.getRetCode() == 1) { //获取成功
            weiShiYongData = shenGouWeiShiYong.getData();
            if (weiShiYongData != null) {
                tv_zige_count.setText(weiShiYongData.getApplyCount()); //资格
                tv_ke_yong.setText(weiShiYongData.getNotUseCount());// 可用
                tv_dai_ji_huo.setText(weiShiYongData.getNotActivationCount());//待激活
                tv_shi_xiao.setText(weiShiYongData.getOutDateCount());//失效
                tv_notUseDesc.setText(weiShiYongData.getNotUseDesc());
                tv_notActivationDsesc.setText(weiShiYongData.getNotActivationDsesc());
                tv_outDateDesc.setText(weiShiYongData.getOutDateDesc());

            }
        } else {
            ToastUtil.showMessage(activity, shenGouWeiShiYong.getRetMsg());
        }
    }


    /**
     * 切换
     */
    RadioGroup.OnCheckedChangeListener mOnCheckLis = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // Each case does four things in the same order: animate the indicator from the old tab
            // to its own, record the new index, swap the visible panel, and request that tab's
            // data. Reselecting the unused tab reloads its summary, dialog included, every time.
            switch (checkedId) {
                case R.id.rb_weishiyong://未使用
                    // The start x is the previous tab's position. For example, with offset 360,
                    // going from won to unused moves from 720 to 0. setFillAfter keeps the
                    // indicator at the end position once the 500 ms run finishes.
                    Animation animation = new TranslateAnimation(currentIndex * offset,
                            0, 0, 0);
                    animation.setFillAfter(true);
                    animation.setDuration(500);
                    flagIv.startAnimation(animation);
                    currentIndex = 0;
                    weishiyongLn.setVisibility(View.VISIBLE);
                    shengouLv.setVisibility(View.GONE);
                    emptyLn.setVisibility(View.GONE);
                    getWeiShiYongData();
                    break;
                case R.id.rb_yishiyong://已使用
                    Animation anim = new TranslateAnimation(currentIndex * offset,
                            offset * 1, 0, 0);
                    anim.setFillAfter(true);
                    anim.setDuration(500);
                    flagIv.startAnimation(anim);
                    currentIndex = 1;

                    weishiyongLn.setVisibility(View.GONE);
                    shengouLv.setVisibility(View.VISIBLE);
                    emptyLn.setVisibility(View.GONE);
                    // The adapter is attached before the request goes out, so until the reply
                    // arrives the list shows whatever rows it held last time.
                    shengouLv.setAdapter(shiYongAdapter);
                    getHaveUseData();

                    break;
                case R.id.rb_yizhongjiang://已中奖
                    Animation zhongJiangAnim = new TranslateAnimation(currentIndex * offset,
                            offset * 2, 0, 0);
                    zhongJiangAnim.setFillAfter(true);
                    zhongJiangAnim.setDuration(500);
                    flagIv.startAnimation(zhongJiangAnim);
                    currentIndex = 2;
                    weishiyongLn.setVisibility(View.GONE);
                    shengouLv.setVisibility(View.GONE);
                    // These three settings are immediately replaced by whichever branch below
                    // runs.
                    emptyLn.setVisibility(View.VISIBLE);

                    // Only the exact string "0" selects the empty layout. A null value (count
                    // reply not yet received or failed), "" or any other count takes the list
                    // branch and fetches the won rows.
                    if ("0".equals(winPrizeCount)) { //已中奖 数量 为0 显示 就空布局
                        weishiyongLn.setVisibility(View.GONE);
                        shengouLv.setVisibility(View.GONE);
                        emptyLn.setVisibility(View.VISIBLE);
                    }else{
                        weishiyongLn.setVisibility(View.GONE);
                        shengouLv.setVisibility(View.VISIBLE);
                        emptyLn.setVisibility(View.GONE);
                        // Same pattern as the used tab: attach first, then refill the shared list
                        // when the reply arrives.
                        shengouLv.setAdapter(zhongJiangAdapter);
                        getZhongJiangData();
                    }

                    break;
            }
        }
    };


    private View.OnClickListener monClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    // Only closes this screen; any in-flight replies can still arrive in the
                    // callbacks above.
                    activity.finish();
                    break;
                case R.id.tv_look: //查看抽奖详情
                    // Opens ChouJiangActivity without extras.
                    Intent intent = new Intent(activity, ChouJiangActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_keyong: //可用
                    Intent keyongIntent = new Intent(activity, ShengouDetailActivity.class);
                    Bundle keyong = new Bundle();
                    // The three summary rows open the same ShengouDetailActivity and differ only
                    // in the "state" extra: 0 for available, 1 for pending activation, 2 for
                    // expired.
                    keyong.putInt("state", 0);
                    keyongIntent.putExtras(keyong);
                    startActivity(keyongIntent);
                    break;
                case R.id.rl_daijihuo: //待激活
                    Intent daihuoIntent = new Intent(activity, ShengouDetailActivity.class);
                    Bundle daijihuo = new Bundle();
                    daijihuo.putInt("state", 1);
                    daihuoIntent.putExtras(daijihuo);
                    startActivity(daihuoIntent);
                    break;
                case R.id.rl_yishixiao: //已失效
                    Intent shiXiaoIntent = new Intent(activity, ShengouDetailActivity.class);
                    Bundle shixiao = new Bundle();
                    shixiao.putInt("state", 2);
                    shiXiaoIntent.putExtras(shixiao);
                    startActivity(shiXiaoIntent);
                    break;
            }

        }
    };

}
