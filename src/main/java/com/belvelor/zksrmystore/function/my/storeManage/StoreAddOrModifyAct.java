/*
 * Shows one store for viewing and editing, or an empty form for adding one, depending on whether a
 * store arrived in the intent under the NObj_Store class name. In view mode the fields are
 * read-only and the check switch and close date are shown. The title's edit icon unlocks the
 * fields, hides the switch row and shows submit. Submit validates the four text fields, copies
 * them into the store and posts it. Every finish, including the one after a successful submit,
 * posts an existing store's check settings again without a success message.
 */
package com.belvelor.zksrmystore.function.my.storeManage;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.dialog.DatePickerDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class StoreAddOrModifyAct extends BaseFrgAct {

    private EditText et_stroe_name;
    private EditText et_contact;
    private EditText et_phone;
    private EditText et_addr;
    private Button bt_submit;
    /**
     * Row holding the check switch and close date; it is visible only for an existing store in
     * view mode.
     */
    private LinearLayout linearLayout_check_switch;
    private TextView tv_close_date;
    private CheckBox cb_check_switch;
    /**
     * Date sent by the silent save; it keeps its initial value unless the loaded store has a date
     * or one is picked here.
     */
    private String close_date = "";
    /**
     * In add mode this is null until submit creates it; for an existing store it is the object
     * from the intent, updated in place.
     */
    private NObj_Store store;

    private void setupSubmitButton() {
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in the order name, contact, phone and address; the first one
                // that is empty after trimming gets a toast and stops the submit.
                String temp = et_stroe_name.getText().toString().trim();
                if (StringUtils.isEmpty(temp)) {
                    ToastUtils2.showShortToast(context, "请输入门店名称");
                    return;
                }
                temp = et_contact.getText().toString().trim();
                if (StringUtils.isEmpty(temp)) {
                    ToastUtils2.showShortToast(context, "请输入联系人");
                    return;
                }
                temp = et_phone.getText().toString().trim();
                if (StringUtils.isEmpty(temp)) {
                    ToastUtils2.showShortToast(context, "请输入电话");
                    return;
                }
                temp = et_addr.getText().toString().trim();
                if (StringUtils.isEmpty(temp)) {
                    ToastUtils2.showShortToast(context, "请输入地址");
                    return;
                }
                // A new store object is made only when adding; editing changes the object received
                // from the list.
                if (store == null) {
                    store = new NObj_Store();
                }
                // The fields are read and trimmed again rather than taken from temp, which by now
                // holds only the address.
                store.store_name = et_stroe_name.getText().toString().trim();
                store.contact_name = et_contact.getText().toString().trim();
                store.contact_addr = et_addr.getText().toString().trim();
                store.contact_phone = et_phone.getText().toString().trim();
                submitStore();
            }
        });
    }

    private void saveSilently() {
        // nothing to save when leaving the add screen: a new store (no id yet) is saved only by
        // its submit
        if (store == null || store.id == 0) {
            return;
        }
        // Checked gives 1 and unchecked gives 2, the same mapping as the all-store setting.
        store.check_flag = (cb_check_switch.isChecked() ? 1 : 2);
        // close_date holds the date loaded from the store, or the one picked on this screen if
        // the picker was used.
        store.close_date = close_date;
        // Sends the whole store object to the same endpoint as submit, so the text fields go too,
        // with whatever values the store holds at that moment.
        DJ_API.instance().post(context, "business/addOrUpdateBStore", store, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int op, String object) {
            }

            @Override
            public void requestFailed(int op, String msg) {
                ToastUtils2.showShortToast(context, msg);
            }
        }, false);
    }

    /**
     * On success the screen returns result 1 and finishes, which for an existing store also
     * triggers the silent save; on failure the screen stays open showing the server message.
     */
    private void submitStore() {
        DJ_API.instance().post(context, "business/addOrUpdateBStore", store, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int op, String object) {
                ToastUtils2.showShortToast(context, "提交成功");
                setResult(1);
                finish();
            }

            @Override
            public void requestFailed(int op, String msg) {
                ToastUtils2.showShortToast(context, msg);
            }
        }, true);
    }

    @Override
    protected void initData() {
        // StoreManageAct passes the tapped store under this key; with no extra the screen is in
        // add mode.
        store = (NObj_Store) getIntent().getSerializableExtra(NObj_Store.class.getName());
        if (store == null) {
            showTitleWithBack(true, "新增门店");
            bt_submit.setVisibility(View.VISIBLE);
            linearLayout_check_switch.setVisibility(View.GONE);
            et_stroe_name.setEnabled(true);
            et_contact.setEnabled(true);
            et_phone.setEnabled(true);
            et_addr.setEnabled(true);
        } else {
            showTitleWithIcon(true, "门店详情", R.mipmap.ico_edit);
            bt_submit.setVisibility(View.GONE);
            linearLayout_check_switch.setVisibility(View.VISIBLE);
            et_stroe_name.setEnabled(false);
            et_contact.setEnabled(false);
            et_phone.setEnabled(false);
            et_addr.setEnabled(false);
            et_stroe_name.setText(store.store_name);
            et_contact.setText(store.contact_name);
            et_phone.setText(store.contact_phone);
            et_addr.setText(store.contact_addr);
            // check_flag 1 ticks the switch; any other value, such as 2, leaves it unticked.
            cb_check_switch.setChecked(store.check_flag == 1);
            tv_close_date.setText(store.close_date);
            // An empty loaded date leaves close_date at its initial value, while the label still
            // shows the loaded text.
            if (!StringUtils.isEmpty(store.close_date)) {
                close_date = store.close_date;
            }
            // The date label gets a listener only when viewing an existing store; none is set here
            // in add mode.
            tv_close_date.setOnClickListener(this);
        }
        et_stroe_name.requestFocus();
        // Focusing the name field, clicking the switch row programmatically and hiding the
        // keyboard happen in both modes.
        linearLayout_check_switch.performClick();
        KeyboardUtils.hideKeyboard(et_stroe_name);
    }

    @Override
    protected void initView() {
        et_stroe_name = (EditText) findViewById(R.id.et_stroe_name);
        et_contact = (EditText) findViewById(R.id.et_contact);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addr = (EditText) findViewById(R.id.et_addr);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        linearLayout_check_switch = (LinearLayout) findViewById(R.id.ll_check_onoff);
        tv_close_date = (TextView) findViewById(R.id.tv_close_date);
        cb_check_switch = (CheckBox) findViewById(R.id.cb_check_switch);
        setupSubmitButton();
    }

    /**
     * Every exit through finish, including a successful submit and the back key, also runs the
     * silent save of an existing store's check settings.
     */
    @Override
    public void finish() {
        // The silent save starts after super.finish, so its request goes out while the activity is
        // closing; a failure toast still uses this context.
        super.finish();
        saveSilently();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The title's edit icon switches from view to edit mode; the check row is hidden, so the
        // silent save then sends the switch state as it was.
        if (id == R.id.ib_title_right) {
            titleView.setText("修改门店");
            linearLayout_check_switch.setVisibility(View.GONE);
            rightButton.setVisibility(View.INVISIBLE);
            et_stroe_name.setEnabled(true);
            et_contact.setEnabled(true);
            et_phone.setEnabled(true);
            et_addr.setEnabled(true);
            bt_submit.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_close_date) {
            // A date can be picked only while the switch is ticked; the picked date updates both
            // the label and close_date.
            if (!cb_check_switch.isChecked()) {
                return;
            }
            DatePickerDialog.getInstance(this, new DatePickerDialog.CallBack() {
                @Override
                public void call(String date, String month, String day, String fullDate) {
                    tv_close_date.setText(fullDate);
                    close_date = fullDate;
                }
            }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finish so the silent save runs. Other keys go on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_store_sdd_or_modify;
    }
}
