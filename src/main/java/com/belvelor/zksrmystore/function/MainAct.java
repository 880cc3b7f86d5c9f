/*
 * Hosts the start screen as a tab container with one tab that embeds MerchantAct, chosen through a
 * radio group in the layout. After the tab is built, it reads an optional "bundlePush" extra from
 * the launching intent to open the news center or a group-buy detail screen. It then registers the
 * current user's industry tag with the push SDK on devices below Android 7.0. The public static
 * isResumed flag lets other classes check whether this screen has resumed.
 */
package com.belvelor.zksrmystore.function;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.belvelor.util.AppMetaUtils;
import com.belvelor.util.BaseApp;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.groupbuy.GroupbuyDetailAct;
import com.belvelor.zksrmystore.function.my.newsCenter.MyNewsAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页(采用TabHost作了封装)
 */
public class MainAct extends TabActivity {
    // 记录activity是否可见
    public static boolean isResumed = false;
    /**
     * Kept as a field because the radio group's listener switches tabs through it after onCreate
     * has returned.
     */
    private TabHost tabHost;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_main);

        BaseApp.activities.add(this);

        tabHost = getTabHost();
        Intent mhomeInent = new Intent().setClass(this, MerchantAct.class);
        // The tag "商家" is the key the radio listener passes to setCurrentTabByTag, so the two
        // strings must match.
        TabSpec homeTabSpec = tabHost.newTabSpec("商家").setIndicator("商家").setContent(mhomeInent);
        tabHost.addTab(homeTabSpec);//添加标签，内容为mhomeInent
        RadioGroup group = (RadioGroup) this.findViewById(R.id.main_tab_group);

        // The listener is attached before rb_manage is checked below, so that initial check fires
        // onCheckedChanged and selects the merchant tab.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_manage:
                        tabHost.setCurrentTabByTag("商家");
                        break;
                }
            }
        });
        ((RadioButton) this.findViewById(R.id.rb_manage)).setChecked(true);

        // Runs after the tab is set up, so any screen it starts opens on top of the main tabs.
        handlePushIntent();
    }

    private void handlePushIntent() {
        Bundle bdBundle = getIntent().getBundleExtra("bundlePush");

        // 跳转到主界面时，判断是否点击消息栏进入
        if (bdBundle != null) {

            String type = bdBundle.getString("type");

            // 跳转到消息中心
            if ("1".equals(type)) {

                Intent intent = new Intent(this, MyNewsAct.class);
                startActivity(intent);
            }
            // 跳转到团购详情
            else if ("11".equals(type)) {

                // act_id arrives as a string, e.g. "25", and is forwarded as int 25; a missing or
                // empty id skips the jump.
                String actId = bdBundle.getString("act_id");
                if (!StringUtils.isEmpty(actId)) {
                    Intent intent = new Intent(this, GroupbuyDetailAct.class);
                    intent.putExtra("act_id", Integer.parseInt(actId));
                    startActivity(intent);
                }
            }
        }

        // Tag registration runs whether or not a push bundle was present; an empty tag only logs a
        // warning and is still added to the list.
        if (StringUtils.isEmpty(MyApp.getCurrentUser().industry_tag)) {
            LogUtils.logWarn("Tag设置失败, Tag值为空 !!!!");
        }
        List<String> tagList = new ArrayList<String>();
        tagList.add(MyApp.getCurrentUser().industry_tag);
        // On API 24 and above the push service is neither started nor tagged here.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//低于7.0时启动推送
            PushManager.startWork(getApplicationContext(), 0,
                    AppMetaUtils.getMetaData(getApplicationContext(), "api_key"));
            PushSettings.enableDebugMode(getApplicationContext(), BaseApp.debug);
            PushManager.setTags(this, tagList);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isResumed = false;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true on every resume; it is cleared only in onDestroy, not in onPause.
        isResumed = true;
    }
}
