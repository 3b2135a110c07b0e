/*
 * Lists withdrawal bank cards as single text lines in a ListView. The adapter wraps cardList
 * directly, so parseData refills that list in place and then notifies the adapter. Loading happens
 * in onResume rather than once in setup, so coming back from AddBankActivity shows a newly added
 * card. Each load sends the stored token as the loginToken header.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.data.IP;
import com.pribezo.xh.qy.view.BaseActivity;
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

/**
 * 提现银行卡列表，回到本页时重新加载；添加进 AddBankActivity
 */
@ContentView(R.layout.activity_banklist)
public class BankListActivity extends BaseActivity {

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.lv_bank)
    private ListView bankLv;
    @ViewInject(R.id.tv_add)
    private TextView addTv;

    /**
     * The backing list owned by cardAdapter. Change its contents in place and never reassign it,
     * or the adapter keeps showing the old list.
     */
    private List<String> cardList;
    private ArrayAdapter<String> cardAdapter;

    @Override
    public void initViewAndData() {
        titleTv.setText("银行卡");
        cardList = new ArrayList<>();
        // simple_list_item_1 shows each string as one row of text.
        cardAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, cardList);
        bankLv.setAdapter(cardAdapter);
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        addTv.setOnClickListener(mOnClickLis);
    }

    /**
     * Initialized as a field, so it already exists when onCreate calls setListener.
     */
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
                case R.id.tv_add:
                    // No result is awaited; onResume reloads the list when this screen comes back.
                    startActivity(new Intent(activity, AddBankActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, because onResume follows onCreate, so the initial load needs
        // no separate call.
        getData();
    }

    private void getData() {
        OkHttpUtils.post()
                .url(IP.ti_xian_card_list)
                .addHeader("loginToken", GlobalConfig.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Errors are only logged; the list keeps whatever it showed before.
                        LogUtil.d("银行卡%s", e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("银行卡%s", response);
                        parseData(response);
                    }
                });
    }

    private void parseData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("retCode") == 1) {
                // Throws if data is missing or is not an array, which lands in the catch with the
                // list untouched.
                JSONArray data = json.getJSONArray("data");
                // Cleared only after data has parsed as an array, so repeated loads replace the
                // rows instead of appending to them.
                cardList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject card = data.getJSONObject(i);
                    // Joins name, number and holder with two spaces; optString turns a missing key
                    // into an empty string, e.g. cardName X, cardNo 1234, no holder gives X  1234
                    // with trailing spaces.
                    cardList.add(card.optString("cardName") + "  " + card.optString("cardNo") + "  " + card.optString("cardHolder"));
                }
                // Needed because the list was changed without going through the adapter.
                cardAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showMessage(activity, json.optString("retMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
