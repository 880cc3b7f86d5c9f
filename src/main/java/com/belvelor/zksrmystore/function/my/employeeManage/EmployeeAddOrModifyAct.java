/*
 * Shows one store employee as either a read-only detail or an editable form, and submits or
 * deletes that employee on the server. initData picks the mode from the intent: with no employee
 * extra it makes a new record in edit mode, and with one it shows that record read-only. The
 * title's edit icon later switches to edit mode through setEditable. The single operate button
 * deletes after a confirm dialog when not editable, and otherwise validates the form, copies it
 * into employee and posts it. Either successful request sets result 1 and finishes.
 */
package com.belvelor.zksrmystore.function.my.employeeManage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvelor.util.PasswordChecker;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.DialogCallbacks.DialogListener;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BEmployeeParam;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 新增或者修改员工信息页面
 */
public class EmployeeAddOrModifyAct extends BaseFrgAct {
    private EditText empNoEdit;
    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText wechatEdit;
    private EditText qqEdit;
    private Button storeButton;
    private Button positionButton;
    private Button maleButton;
    private Button femaleButton;
    private Button operateButton;
    private TextView birthdayText;
    private ImageView dateSelectIcon;
    /**
     * Holds the login-name row, which is shown except when a new employee is being created.
     */
    private TableRow empNoRow;

    private boolean editable;//是否可以编辑员工信息
    /**
     * Set by the password watcher as soon as the text differs from the stored password, and never
     * reset. Only while it is true is the password written back; it is validated then and for a
     * new employee.
     */
    private boolean passwordChanged = false;
    /**
     * The record that is shown and submitted. The dialogs and selectSex write store, type and sex
     * into it at once, while the text fields are copied in only at submit.
     */
    private NObj_BEmployeeParam employee;

    /**
     * 设置是否可以编辑页面
     *
     * @param editable 可编辑
     */
    private void setEditable(boolean editable) {
        // Stored so onClick can decide whether the operate button deletes or submits, and whether
        // the pickers respond.
        this.editable = editable;
        this.nameEdit.setFocusableInTouchMode(editable);
        this.passwordEdit.setFocusableInTouchMode(editable);
        this.phoneEdit.setFocusableInTouchMode(editable);
        this.wechatEdit.setFocusableInTouchMode(editable);
        this.qqEdit.setFocusableInTouchMode(editable);

        this.nameEdit.setFocusable(editable);
        this.passwordEdit.setFocusable(editable);
        this.phoneEdit.setFocusable(editable);
        this.wechatEdit.setFocusable(editable);
        this.qqEdit.setFocusable(editable);
        this.storeButton.setEnabled(editable);
        this.positionButton.setEnabled(editable);
        this.dateSelectIcon.setEnabled(editable);
        this.birthdayText.setEnabled(editable);
        this.maleButton.setEnabled(editable);
        this.femaleButton.setEnabled(editable);

        if (editable) {//可编辑模式
            // An id of zero or less marks a new employee, which has no login name yet, so its row
            // is hidden.
            if (employee.id <= 0) {//新增店员
                empNoRow.setVisibility(View.GONE);
            } else {//修改店员信息
                empNoRow.setVisibility(View.VISIBLE);
            }
            // Hiding the title's edit icon stops a second switch into edit mode.
            this.rightButton.setVisibility(View.INVISIBLE);
            this.storeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_arrow_down, 0);
            this.positionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_arrow_down, 0);
            this.dateSelectIcon.setVisibility(View.VISIBLE);
            // Both sex buttons are made visible again because read-only mode may have hidden one
            // of them.
            this.maleButton.setVisibility(View.VISIBLE);
            this.femaleButton.setVisibility(View.VISIBLE);

            // Redraws the radio images from the stored sex; with a value other than 1 or 2,
            // neither button is marked.
            if (employee.emp_sex == 1) {
                selectSex(true);
            } else if (employee.emp_sex == 2) {
                selectSex(false);
            }

            operateButton.setText("提交");
        } else {//非编辑模式，获取店员信息时使用
            empNoRow.setVisibility(View.VISIBLE);
            this.storeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.positionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.dateSelectIcon.setVisibility(View.GONE);

            // Read-only mode keeps only the button for the stored sex and clears its radio image;
            // any other value leaves both buttons as they were.
            if (employee.emp_sex == 1) {
                maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                femaleButton.setVisibility(View.GONE);
            } else if (employee.emp_sex == 2) {
                maleButton.setVisibility(View.GONE);
                femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // This label matches onClick, which deletes when the page is not editable.
            operateButton.setText("删除");
        }
    }

    /**
     * 删除员工操作
     */
    private void deleteEmployee() {
        Map<String, String> params = new HashMap<>();
        // Only the id is sent. A failed call shows the server's message and keeps the page open.
        params.put("id", String.valueOf(employee.id));
        DJ_API.instance().post(context, "business/deleteEmployee", params, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int code, String data) {
                ToastUtils2.showShortToast(context, "删除成功");
                // Signals the caller with result 1, the same way a successful submit does.
                setResult(1);
                finish();
            }

            @Override
            public void requestFailed(int code, String errorMessage) {
                ToastUtils2.showShortToast(context, errorMessage);
            }
        }, true);
    }

    /**
     * 给按钮和编辑框绑定点击和值改变之后的改变监听
     */
    private void bindListeners() {
        operateButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
        positionButton.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        dateSelectIcon.setOnClickListener(this);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text that initData sets equals the stored password, so loading alone leaves
                // the flag false. A null stored password is shown as empty text, which differs
                // from null and sets the flag.
                if (!s.toString().equals(employee.password)) {
                    passwordChanged = true;
                }
            }
        });
    }

    /**
     * 设置员工性别
     *
     * @param isMale 是否是男性
     */
    private void selectSex(boolean isMale) {
        if (isMale) {
            // Sex is coded 1 for male and 2 for female, matching the checks in setEditable.
            employee.emp_sex = 1;
            maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_selected, 0);
            femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_normal, 0);
        } else {
            employee.emp_sex = 2;
            maleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_normal, 0);
            femaleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ico_radio_selected, 0);
        }
    }

    /**
     * 提交信息到服务器
     */
    private void submitEmployee() {
        // The whole employee object is posted as the request body, including the values the
        // dialogs wrote into it.
        DJ_API.instance().post(context, "business/editEmployee", employee, Integer.class, new VolleyFactory.BaseRequest<Integer>() {
            @Override
            public void requestSucceed(int code, Integer data) {
                ToastUtils2.showShortToast(context, "提交成功");
                setResult(1);
                finish();
            }

            @Override
            public void requestFailed(int code, String errorMessage) {
                ToastUtils2.showShortToast(context, errorMessage);
            }
        }, true);
    }

    @Override
    protected void initData() {
        // The employee arrives as a Serializable extra keyed by its class name; when the extra is
        // absent, a new employee is created.
        if ((employee = (NObj_BEmployeeParam) getIntent().getSerializableExtra(NObj_BEmployeeParam.class.getName())) == null) {//新增
            employee = new NObj_BEmployeeParam();
            showTitleWithBack(true, "新增店员");
            setEditable(true);
            // With exactly two stores in the list, the second entry at index 1 is preselected; any
            // other size leaves the store unset until one is picked.
            if (MyApp.getCurrentUser().getStoreList().size() == 2) {//门店列表只有两项时自动选中第二项
                employee.sid = MyApp.getCurrentUser().getStoreList().get(1).id;
                employee.store_name = MyApp.getCurrentUser().getStoreList().get(1).store_name;
                storeButton.setText(employee.store_name);
            }
        } else {//详细信息
            showTitleWithIcon(true, "店员详情", R.mipmap.ico_edit);
            // Read-only mode hides the button for the sex that was not chosen and shows the Delete
            // label.
            setEditable(false);
            empNoEdit.setText(TextUtils.isEmpty(employee.login_name) ? "" : employee.login_name);
            // Setting the password text fires the watcher, which compares the text with
            // employee.password.
            passwordEdit.setText(TextUtils.isEmpty(employee.password) ? "" : employee.password);
            nameEdit.setText(TextUtils.isEmpty(employee.emp_name) ? "" : employee.emp_name);
            phoneEdit.setText(TextUtils.isEmpty(employee.phone) ? "" : employee.phone);
            wechatEdit.setText(TextUtils.isEmpty(employee.weixin) ? "" : employee.weixin);
            qqEdit.setText(TextUtils.isEmpty(employee.qq) ? "" : employee.qq);
            storeButton.setText(TextUtils.isEmpty(employee.store_name) ? "" : employee.store_name);
            positionButton.setText(employee.getEmpTypeDesc());
            birthdayText.setText(TextUtils.isEmpty(employee.birthday) ? "" : employee.birthday);
        }
    }

    @Override
    protected void initView() {
        empNoRow = (TableRow) findViewById(R.id.tr_emp_no);
        empNoEdit = (EditText) findViewById(R.id.et_emp_no);
        // The login name is never editable, and setEditable does not change this field.
        empNoEdit.setFocusableInTouchMode(false);
        empNoEdit.setFocusable(false);

        passwordEdit = (EditText) findViewById(R.id.et_emp_pwd);
        nameEdit = (EditText) findViewById(R.id.et_emp_name);
        phoneEdit = (EditText) findViewById(R.id.et_emp_phone);
        wechatEdit = (EditText) findViewById(R.id.et_emp_wx);
        qqEdit = (EditText) findViewById(R.id.et_emp_qq);
        storeButton = (Button) findViewById(R.id.btn_stroe_name);
        positionButton = (Button) findViewById(R.id.btn_emp_position);
        birthdayText = (TextView) findViewById(R.id.tv_emp_birthday);
        dateSelectIcon = (ImageView) findViewById(R.id.iv_date_select);
        maleButton = (Button) findViewById(R.id.btn_emp_sex_boy);
        femaleButton = (Button) findViewById(R.id.btn_emp_sex_girl);
        operateButton = (Button) findViewById(R.id.bt_operate);

        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_employee_add_or_modify;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ib_title_right) {
            // Tapping the title's edit icon turns the detail view into an editable form without
            // reloading any data.
            titleView.setText("修改店员");
            setEditable(true);
        } else if (id == R.id.bt_operate) {
            if (!editable) {//非编辑模式下删除员工信息
                ConfirmDialog deleteDialog = new ConfirmDialog(this, "是否确认删除该员工?", new DialogListener() {
                    @Override
                    public void onOkClick() {
                        deleteEmployee();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                deleteDialog.show();
            } else {//编辑模式下提交员工信息
                // A negative sid or emp_type counts as not chosen. The checks run in order and
                // stop at the first one that fails, showing its message.
                if (employee.sid < 0) {
                    ToastUtils2.showShortToast(context, "请选择常驻门店");
                    return;
                }

                if (employee.emp_type < 0) {
                    ToastUtils2.showShortToast(context, "请选择店员职务");
                    return;
                }

                // Password checks run for a new employee or when the text was changed. Editing
                // other fields therefore keeps the stored password without re-validating it.
                if (passwordChanged || employee.id <= 0) {
                    if (StringUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        ToastUtils2.showShortToast(context, "请输入店员密码");
                        return;
                    }

                    if (!PasswordChecker.checkPassword(passwordEdit.getText().toString().trim())) {
                        ToastUtils2.showShortToast(context, passwordEdit.getHint().toString());
                        return;
                    }
                }

                if (StringUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入店员姓名");
                    return;
                }

                if (StringUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    ToastUtils2.showShortToast(context, "请输入店员手机");
                    return;
                }

                // A birthday that cannot be parsed leaves birthdayTime null, skips the date check
                // and is still submitted as typed.
                if (!StringUtils.isEmpty(birthdayText.getText().toString().trim())) {
                    String birthday = birthdayText.getText().toString().trim();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    Date birthdayTime = null;
                    try {
                        birthdayTime = sdf.parse(birthday);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (birthdayTime != null) {
                        // The parsed date is midnight at the start of that day. A birthday of
                        // today is therefore before the current time and passes, while tomorrow's
                        // date is rejected.
                        if (!birthdayTime.before(new Date())) {
                            ToastUtils2.showShortToast(context, "员工生日不能晚于今天");
                            return;
                        }
                    }
                }

                // Fields are copied into employee only after every check passes, so a rejected
                // submit leaves the record as it was.
                employee.login_name = empNoEdit.getText().toString().trim();
                // Without a change, employee keeps the password it arrived with in the intent.
                if (passwordChanged) {
                    employee.password = passwordEdit.getText().toString().trim();
                }
                employee.emp_name = nameEdit.getText().toString().trim();
                employee.phone = phoneEdit.getText().toString().trim();
                employee.birthday = birthdayText.getText().toString().trim();
                employee.qq = qqEdit.getText().toString().trim();
                employee.weixin = wechatEdit.getText().toString().trim();

                submitEmployee();
            }
        } else if (id == R.id.btn_stroe_name && editable) {//选择门店
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store selectStore, int totalItem) {
                    // The chosen store's id and name go straight into employee, which also clears
                    // the negative-sid check at submit.
                    employee.sid = selectStore.id;
                    employee.store_name = selectStore.store_name;
                    storeButton.setText(employee.store_name);
                }
            }, 1, false);
        } else if (id == R.id.btn_emp_position && editable) {//选择职位
            ListDialog positionDialog = new ListDialog(context, MyApp.getCurrentUser().getEmpPositionList(), new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int itemIndex) {
                    // The list index maps to emp_type as 0 to 2, 1 to 8, 2 to 4, 3 to 5, 4 to 6,
                    // and any other index to 3. For example, the fourth item, index 3, stores 5.
                    if (itemIndex == 0) {
                        employee.emp_type = 2;
                    } else if (itemIndex == 1) {
                        employee.emp_type = 8;
                    } else if (itemIndex == 2) {
                        employee.emp_type = 4;
                    } else if (itemIndex == 3) {
                        employee.emp_type = 5;
                    } else if (itemIndex == 4) {
                        employee.emp_type = 6;
                    } else {
                        employee.emp_type = 3;
                    }
                    positionButton.setText(employee.getEmpTypeDesc());
                }
            });
            positionDialog.show();
        } else if ((id == R.id.iv_date_select || id == R.id.tv_emp_birthday) && editable) {//选择生日
            com.belvelor.zksrmystore.comm.dialog.DatePickerDialog datePickerDialog = com.belvelor.zksrmystore.comm.dialog.DatePickerDialog.getInstance(context, new com.belvelor.zksrmystore.comm.dialog.DatePickerDialog.CallBack() {
                @Override
                public void call(String datetime, String date, String time, String year) {
                    // The callback's year argument becomes the birthday text, which submit later
                    // parses as yyyy-MM-dd.
                    birthdayText.setText(year);
                }
            });
            datePickerDialog.show();
        } else if ((id == R.id.btn_emp_sex_boy || id == R.id.btn_emp_sex_girl) && editable) {
            // Tapping a gender button selects the button that was tapped.
            selectSex(id == R.id.btn_emp_sex_boy);
        }
    }
}
