/*
 * Hosts the app's four bottom tabs as fragments inside one container and switches among them when
 * the radio group selection changes. onCreate tints the status bar, injects views, takes back
 * fragments the fragment manager kept, then checks the first tab or the one named by the "index"
 * extra. Each check runs onCheckedChanged, which opens a transaction, lets one showFragment method
 * queue add, show and hide steps on it, and commits it. The chosen tab is saved as a negative code
 * that jumpToFragment can map back to a radio button. A background request compares the installed
 * version code with the server's and shows a toast when the server's is higher.
 */
package com.pribezo.xh.qy.view.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pribezo.xh.qy.MyApplication;
import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.ExitUtil;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.SystemBarTintManager;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.fragment.Fragment01;
import com.pribezo.xh.qy.view.fragment.Fragment02;
import com.pribezo.xh.qy.view.fragment.Fragment03;
import com.pribezo.xh.qy.view.fragment.Fragment04;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 主界面ui
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {

    /**
     * Each tab fragment is created only on first selection, or is taken back by tag in initData,
     * so the same tag is not added to the container twice.
     */
    private Fragment01 fragment01;
    private Fragment02 fragment02;
    private Fragment03 fragment03;
    private Fragment04 fragment04;


    //定义fragment的开启，提交
    private FragmentTransaction transaction;
    /**
     * Only created on KitKat and later; stays null on older systems.
     */
    protected SystemBarTintManager tintManager;
    /**
     * Negative code of the last selected tab, -1 to -4 in button order, the same values
     * jumpToFragment accepts.
     */
    public int preIndex;//跳转页面
    /**
     * Value of the "index" extra; 0 means no tab was asked for.
     */
    private int changeIndex = 0;
    private Intent intent;
    private Activity activity;
    private ExitUtil exitUtil;
    @ViewInject(R.id.rg_main)
    private RadioGroup mainRg;
    @ViewInject(R.id.container)
    private FrameLayout mcontainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.main);//通知栏所需颜色
        }
        MyApplication.getInstance().addActivityList(this);
        // Must come before initData and getData: it fills mainRg and binds the @Event listener,
        // and getData's check on mainRg only switches tabs once that listener exists.
        x.view().inject(this);
        // Runs before getData because checking a button calls onCheckedChanged, which needs
        // activity, and the fragments recovered here, already set.
        initData();
        getData();
        checkVersion();//版本检测更新
    }

    /**
     * 检验版本
     */
    private void checkVersion() {
        // The request sends no parameters; a network error is ignored, so the user simply sees no
        // update hint.
        OkHttpUtils
                .post()
                //判断版本号
                .url("https://js.backend.example/interfaces/app/version/getandroidversion")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean isupdate = false;
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An unparsable response ends the check without any message.
                        if (json == null) {
                            return;
                        }
                        String data = json.optString("data");
                        // An absent or empty data field skips the comparison.
                        if (data != null && !data.equals("")) {
                            // data must be a decimal integer versionCode. Example: installed 12
                            // and data "13" shows the toast; "12" or "11" does not. Any other
                            // value, such as "1.2.0", skips the check.
                            try {
                                if (packageInfo.versionCode < Integer.parseInt(data)) {
                                    isupdate = true;
                                }
                            } catch (NumberFormatException e) {
                                return;
                            }
                            if (isupdate) {//弹出Toast提示更新
                                Toast.makeText(MainActivity.this, "有新版本了，请您及时更新", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }

    //xutils注解实现监听，进行页面切换
    @Event(value = R.id.rg_main, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction for every selection; the show methods only queue steps on it, so
        // nothing on screen changes until the commit below.
        transaction = getSupportFragmentManager().beginTransaction();//开启事务
        switch (checkedId) {
            case R.id.rb_01://列表
                showFragment01();
                preIndex = -1;
                break;
            case R.id.rb_02://活动
                showFragment02();
                preIndex = -2;
                break;
            case R.id.rb_03://通知
                showFragment03();
                preIndex = -3;
                break;
            case R.id.rb_04://我的
                // Set before the token check, so -4 is saved even when the login screen opens
                // instead of the tab.
                preIndex = -4;
                //获取下最新的token
                String token = GlobalConfig.getToken();
                // Only whether a token exists is logged; its value is masked.
                LogUtil.d("登录获取本地token++%s", token == null ? null : "***");
                //本地有token则显示，否则跳转登录
                if (GlobalConfig.isHaveToken()) {
                    showFragment04();
                } else {
                    // No fragment step is queued in this case, so the fragment shown before stays
                    // visible while login opens.
                    UiUtils.startActivityEasy(activity, LoginActivity.class);
                }
                break;
        }
        LogUtil.d("preindex：：%s", preIndex);
        //保存入本地
        GlobalConfig.put(activity, "preindex", preIndex);
        transaction.commit();//提交事务
    }

    /**
     * Adds fragment01 under the same tag that initData looks up, then shows it and hides whichever
     * others exist; adding and showing in one transaction lets the first and later selections
     * share this path.
     */
    private void showFragment01() {
        if (fragment01 == null) {//为空new new new...
            fragment01 = new Fragment01();
            transaction.add(R.id.container, fragment01, "fragment01");//添加

        }
        transaction.show(fragment01);//向frame布局填充fragment01布局-显示
        //隐藏其他页面
        if (fragment02 != null) {
            transaction.hide(fragment02);//想frame布局填充fragment02布局-隐藏
        }
        if (fragment03 != null) {
            transaction.hide(fragment03);//想frame布局填充fragment03布局-隐藏
        }
        if (fragment04 != null) {
            transaction.hide(fragment04);//想frame布局填充fragment04布局-隐藏
        }
    }

    private void showFragment02() {
        if (fragment02 == null) {//为空new new new...
            fragment02 = new Fragment02();
            transaction.add(R.id.container, fragment02, "fragment02");//添加
        }
        transaction.show(fragment02);//向frame布局填充fragment02布局-显示
        //隐藏其他页面
        if (fragment01 != null) {
            transaction.hide(fragment01);//想frame布局填充fragment01布局-隐藏
        }
        if (fragment03 != null) {
            transaction.hide(fragment03);//想frame布局填充fragment03布局-隐藏
        }
        if (fragment04 != null) {
            transaction.hide(fragment04);//想frame布局填充fragment04布局-隐藏
        }
    }

    private void showFragment03() {
        if (fragment03 == null) {//为空new new new...
            fragment03 = new Fragment03();
            transaction.add(R.id.container, fragment03, "fragment03");//添加
        }
        transaction.show(fragment03);//向frame布局填充fragment03布局-显示
        //隐藏其他页面
        if (fragment01 != null) {
            transaction.hide(fragment01);//想frame布局填充fragment01布局-隐藏
        }
        if (fragment02 != null) {
            transaction.hide(fragment02);//想frame布局填充fragment02布局-隐藏
        }
        if (fragment04 != null) {
            transaction.hide(fragment04);//想frame布局填充fragment04布局-隐藏
        }
    }

    private void showFragment04() {
        if (fragment04 == null) {//为空new new new...
            fragment04 = new Fragment04();
            transaction.add(R.id.container, fragment04, "fragment04");//添加
        }
        transaction.show(fragment04);//向frame布局填充fragment04布局-显示
        //隐藏其他页面
        if (fragment01 != null) {
            transaction.hide(fragment01);//想frame布局填充fragment01布局-隐藏
        }
        if (fragment02 != null) {
            transaction.hide(fragment02);//想frame布局填充fragment02布局-隐藏
        }
        if (fragment03 != null) {
            transaction.hide(fragment03);//想frame布局填充fragment03布局-隐藏
        }
    }


    /**
     * 点击返回区
     */
    @Override
    public void onBackPressed() {
        // Like onKeyDown, back goes to exitUtil only: the first press toasts, a second one soon
        // after exits.
        exitUtil.exit();
    }

    /**
     * 拦截返回键，交给exitUtil处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the default finish does not run; any other
        // key goes to the framework.
        boolean flag;
        //用户按下返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitUtil.exit();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * 跳转
     *
     * @param changeIndex
     */

    private void jumpToFragment(int changeIndex) {
        // Checking a button fires onCheckedChanged, which does the actual switch and saving.
        // Example: -3 checks rb_03, so fragment03 is added and shown and fragment01, added earlier
        // by getData, is hidden. Values outside -1 to -4 leave the current tab.
        switch (changeIndex) {
            case -1:
                mainRg.check(R.id.rb_01);
                break;
            case -2:
                mainRg.check(R.id.rb_02);
                break;
            case -3:
                mainRg.check(R.id.rb_03);
                break;
            case -4:
                mainRg.check(R.id.rb_04);
                break;
            default:

                break;


        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Set first because onCheckedChanged uses it to save the index and to start the login
        // screen.
        activity = this;
        exitUtil = new ExitUtil(activity);
        transaction = getSupportFragmentManager().beginTransaction();
        // 重建时（如转屏）系统已恢复了各页面，接着用，不再新加
        FragmentManager manager = getSupportFragmentManager();
        // Looked up by the tags used in the add calls; each is null on a fresh start and holds the
        // system's recovered instance when the activity is rebuilt.
        fragment01 = (Fragment01) manager.findFragmentByTag("fragment01");
        fragment02 = (Fragment02) manager.findFragmentByTag("fragment02");
        fragment03 = (Fragment03) manager.findFragmentByTag("fragment03");
        fragment04 = (Fragment04) manager.findFragmentByTag("fragment04");

    }

    /**
     * 得到传过来的数据
     */
    private void getData() {
        //做0的判断
        //默认选中第一个
        mainRg.check(R.id.rb_01);
        intent = getIntent();
        if (intent != null) {
            // getIntExtra gives 0 when the extra is missing, which keeps the first tab; e.g. index
            // -2 first shows fragment01 and then switches to fragment02, leaving fragment01 added
            // but hidden.
            changeIndex = intent.getIntExtra("index", 0);
            LogUtil.d("preindex：changeIndex：%s", changeIndex);
            if (changeIndex != 0) {
                jumpToFragment(changeIndex);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Changes only the translucent-status bit and keeps every other window flag: true ORs the
        // bit in, false ANDs with its complement.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }
}
