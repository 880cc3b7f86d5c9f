/*
 * Edits one check setting that applies to all stores: an on/off switch and a close date, which
 * start unticked and set to today's date. Ticking the switch opens the date picker at once by
 * simulating a tap on the date label, and taps on that label do nothing while the switch is off.
 * Saving asks for confirmation first and then posts both values. Success closes the screen with
 * result 1, while failure shows the server message and keeps the screen open.
 */
package com.belvelor.zksrmystore.function.my.storeManage;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.TimeUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.DatePickerDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class AllStoreSettingAct extends BaseFrgAct {
    private Button submitButton;
    private TextView closeDateView;
    private CheckBox checkBox;
    /**
     * Date sent as close_date; initData sets it to the current date, and the picker replaces it
     * with the chosen day.
     */
    private String closeDate = "";

    private void saveSetting() {
        Map<String, Object> param = new HashMap<>();
        // The switch maps to 1 when ticked and 2 when not; for example, a ticked box sends
        // check_flag 1.
        param.put("check_flag", checkBox.isChecked() ? 1 : 2);
        param.put("close_date", closeDate);
        DJ_API.instance().post(context, "business/updateAllStoreCheckCfg", param, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int op, String object) {
                ToastUtils2.showShortToast(context, "保存成功");
                setResult(1);
                finish();
            }

            @Override
            public void requestFailed(int op, String msg) {
                ToastUtils2.showShortToast(context, msg);
            }
        }, true);
    }

    /**
     * Only turning the switch on has an effect; turning it off leaves the last chosen date in
     * closeDate, and that date is still sent on save.
     */
    CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkBox.isChecked()) {
                // performClick goes through onClick, whose tv_close_date case passes the ticked
                // check and shows the picker.
                closeDateView.performClick();
            }
        }
    };

    @Override
    protected void initData() {
        showTitleWithBack(true, "系统设置");
        closeDate = TimeUtils.getCurrentDate();
        checkBox.setOnCheckedChangeListener(checkListener);
        closeDateView.setText(closeDate);
        closeDateView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        submitButton = (Button) findViewById(R.id.bt_submit);
        LinearLayout linearLayout_check_switch = (LinearLayout) findViewById(R.id.ll_check_onoff);
        closeDateView = (TextView) findViewById(R.id.tv_close_date);
        checkBox = (CheckBox) findViewById(R.id.cb_check_switch);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_close_date:
                if (!checkBox.isChecked()) {
                    return;
                }
                DatePickerDialog.getInstance(this, new DatePickerDialog.CallBack() {

                    @Override
                    public void call(String year, String month, String date, String selectday) {
                        // Only the last argument, the full selected day, is kept.
                        closeDate = selectday;
                        closeDateView.setText(closeDate);
                    }
                }).show();
                break;
            case R.id.bt_submit:
                // saveSetting runs only on OK; cancel leaves everything unchanged.
                new ConfirmDialog(context, "此配置将会应用到所有门店，您确认继续吗？", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        saveSetting();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_allstore_setting;
    }
}
