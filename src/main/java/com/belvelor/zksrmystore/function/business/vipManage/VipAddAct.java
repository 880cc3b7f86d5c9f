/*
 * Lets the user create a new member record or edit one passed in through the intent, then posts it
 * and returns it to the caller. initView binds the form views and routes both clicks to onClick,
 * and initData fills the form from the incoming record when there is one. onClick either opens the
 * date picker or runs submitVip. submitVip checks the two required fields, copies every field into
 * vipInfo and, after a successful post, sends that same object back under its class-name key with
 * RESULT_OK.
 */
package com.belvelor.zksrmystore.function.business.vipManage;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;
import com.belvelor.zksrmystore.comm.dialog.DatePickerDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

public class VipAddAct extends BaseFrgAct {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView birthdayText;
    private EditText addressEdit;
    private EditText qqEdit;
    private EditText weChatEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private LinearLayout birthdayLayout;
    private Button okButton;

    /**
     * Holds the record being edited, or null until submitVip creates one for a new member; its id
     * decides which success toast is shown.
     */
    private NObj_VipInfoApp vipInfo;

    /**
     * Only name and phone are required; every other field is sent trimmed and may be an empty
     * string.
     */
    private void submitVip() {
        if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            ToastUtils2.showShortToast(context, "手机不能为空");
            return;
        }
        // Reusing the object read in initData keeps its id and any fields the form does not show,
        // so the posted object still carries them.
        if (vipInfo == null) {
            vipInfo = new NObj_VipInfoApp();
        }
        vipInfo.vip_name = nameEdit.getText().toString().trim();
        vipInfo.vip_phone = phoneEdit.getText().toString().trim();
        vipInfo.vip_birthday = birthdayText.getText().toString().trim();
        // If neither radio is checked, vip_sex keeps its previous value: the loaded one when
        // editing, or whatever a new NObj_VipInfoApp starts with.
        if (maleRadio.isChecked())
            vipInfo.vip_sex = 1;
        if (femaleRadio.isChecked())
            vipInfo.vip_sex = 2;
        vipInfo.vip_addr = addressEdit.getText().toString().trim();
        vipInfo.qq = qqEdit.getText().toString().trim();
        vipInfo.weixin = weChatEdit.getText().toString().trim();
        DJ_API.instance().post(context, "business/vip/updateOrAddVipInfo", vipInfo, String.class,
                new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int method, String body) {
                        // The id chooses the message: above zero reports an edit, anything else an
                        // add.
                        ToastUtils2.showShortToast(context, vipInfo.id > 0 ? "修改成功" : "添加成功");
                        Intent intent = new Intent();
                        // The key matches the one initData reads, so a caller can read the saved
                        // record back the same way.
                        intent.putExtra(NObj_VipInfoApp.class.getName(), vipInfo);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void requestFailed(int method, String err_info) {
                    }
                });
    }

    @Override
    protected void initData() {
        // Null means the screen was opened to add a member; otherwise the form is pre-filled. This
        // writes to the views, so it depends on initView having bound them first.
        vipInfo = (NObj_VipInfoApp) getIntent().getSerializableExtra(NObj_VipInfoApp.class.getName());
        if (vipInfo != null) {
            showTitleWithBack(true, "修改资料");
            nameEdit.setText(vipInfo.vip_name);
            phoneEdit.setText(vipInfo.vip_phone);
            birthdayText.setText(vipInfo.vip_birthday);
            // A value other than 1 or 2 leaves both radios in their layout default state.
            if (vipInfo.vip_sex == 1)
                maleRadio.setChecked(true);
            if (vipInfo.vip_sex == 2)
                femaleRadio.setChecked(true);
            addressEdit.setText(vipInfo.vip_addr);
            qqEdit.setText(vipInfo.qq);
            weChatEdit.setText(vipInfo.weixin);
        } else {
            showTitleWithBack(true, "新增会员");
        }
    }

    @Override
    protected void initView() {
        SimpleDraweeView headerImageView = (SimpleDraweeView) findViewById(R.id.iv_header);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_tel);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        addressEdit = (EditText) findViewById(R.id.et_address);
        qqEdit = (EditText) findViewById(R.id.et_qq);
        weChatEdit = (EditText) findViewById(R.id.et_wecat);
        maleRadio = (RadioButton) findViewById(R.id.btn_male);
        femaleRadio = (RadioButton) findViewById(R.id.btn_female);
        okButton = (Button) findViewById(R.id.btn_ok);
        birthdayLayout = (LinearLayout) findViewById(R.id.ll_birthday);
        // Both listeners are this activity, whose onClick dispatches on the view id.
        okButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                submitVip();
                break;
            case R.id.ll_birthday:
                // The picker's formatted date string is written straight into birthdayText and
                // later submitted unchanged as vip_birthday.
                DatePickerDialog.getInstance(context, new DatePickerDialog.CallBack() {
                    @Override
                    public void call(String year, String month, String day, String date) {
                        birthdayText.setText(date);
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_vip_add;
    }
}
