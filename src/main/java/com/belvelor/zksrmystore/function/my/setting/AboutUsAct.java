/*
 * Shows the about screen with a back title and the app's version. The version label is filled
 * twice, from AppUtils in initView and as "V" plus AppInfoUtils' version name in initData, so
 * whichever of the two runs later decides the shown text.
 */
package com.belvelor.zksrmystore.function.my.setting;

import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.AppInfoUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;

public class AboutUsAct extends BaseFrgAct {

    private TextView tv_version;

    @Override
    protected void initData() {
        showTitleWithBack(true, "关于我们");
        tv_version.setText(String.valueOf("V"+ AppInfoUtils.getVersionName(this)));
    }

    @Override
    protected void initView() {
        TextView intro = (TextView) findViewById(R.id.tv_introduce);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(AppUtils.getAppVersionName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_about_us;
    }
}
