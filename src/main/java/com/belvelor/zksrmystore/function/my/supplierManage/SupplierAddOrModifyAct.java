/*
 * Screen for creating, viewing, editing or deleting a supplier. initData chooses the mode from
 * whether a supplier object came in the launching intent: if none came, it starts a blank record
 * in editable mode; otherwise it fills the fields and locks them. One operate button serves both
 * modes, and the editable flag set by setEditable decides whether a click deletes or validates and
 * submits. Both server calls finish the screen with result code 1 on success, so the caller can
 * reload its list.
 */
package com.belvelor.zksrmystore.function.my.supplierManage;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class SupplierAddOrModifyAct extends BaseFrgAct
{
    private EditText ltdInput;

    private EditText nameInput;

    private EditText telInput;

    private EditText faxInput;

    private EditText emailInput;

    private EditText addrInput;

    private EditText remarkInput;

    private Button operateButton;

    /**
     * The record being shown or built. Form values are copied into it just before saving, and its
     * id identifies it for deletion.
     */
    private NObj_Supplier supplier;

    /**
     * Holds the value from the last setEditable call; onClick reads it to choose between delete
     * and submit.
     */
    private boolean editable;

    /**
     * Switches all seven inputs together. Focusable, focusable-in-touch-mode and enabled are all
     * set, so a locked field can be neither typed into nor focused. The button label changes
     * between submit and delete to match the mode.
     */
    private void setEditable(boolean editable)
    {
        this.editable = editable;
        ltdInput.setFocusableInTouchMode(editable);
        nameInput.setFocusableInTouchMode(editable);
        telInput.setFocusableInTouchMode(editable);
        faxInput.setFocusableInTouchMode(editable);
        emailInput.setFocusableInTouchMode(editable);
        addrInput.setFocusableInTouchMode(editable);
        remarkInput.setFocusableInTouchMode(editable);

        ltdInput.setFocusable(editable);
        nameInput.setFocusable(editable);
        telInput.setFocusable(editable);
        faxInput.setFocusable(editable);
        emailInput.setFocusable(editable);
        addrInput.setFocusable(editable);
        remarkInput.setFocusable(editable);

        ltdInput.setEnabled(editable);
        nameInput.setEnabled(editable);
        telInput.setEnabled(editable);
        faxInput.setEnabled(editable);
        emailInput.setEnabled(editable);
        addrInput.setEnabled(editable);
        remarkInput.setEnabled(editable);

        if(editable)
        {
            operateButton.setText("提交");
        }
        else
        {
            operateButton.setText("删除");
        }
    }

    private void deleteSupplier()
    {
        Map<String,String> params = new HashMap<>();
        // Only the id is sent for a delete.
        params.put("id",String.valueOf(supplier.id));
        DJ_API.instance().post(context, "business/deleteSupplier",
                params,
                String.class,
                new VolleyFactory.BaseRequest<String>()
                {
                    @Override
                    public void requestSucceed(int stateCode, String info)
                    {
                        ToastUtils2.showShortToast(context,"删除成功");
                        // Result code 1 tells the list screen that its data changed and should be
                        // reloaded.
                        setResult(1);
                        finish();
                    }

                    @Override
                    public void requestFailed(int stateCode, String info)
                    {
                        ToastUtils2.showShortToast(context,info);
                    }
                }, true);
    }

    private void saveSupplier()
    {
        // New and edited records are both posted whole to the same endpoint; the Integer response
        // is parsed but not used beyond signalling success.
        DJ_API.instance()
                .post(context,"business/editSupplier",
                        supplier,
                        Integer.class,
                        new VolleyFactory.BaseRequest<Integer>()
                        {
                            @Override
                            public void requestSucceed(int stateCode, Integer info)
                            {
                                ToastUtils2.showShortToast(context,"提交成功");
                                setResult(1);
                                finish();
                            }

                            @Override
                            public void requestFailed(int stateCode, String info)
                            {
                                ToastUtils2.showShortToast(context,info);
                            }
                        }, true);
    }

    @Override
    protected void initData()
    {
        // The serialized supplier extra, keyed by the class name, selects the mode; the list
        // screen attaches it only when opening an existing row.
        supplier = (NObj_Supplier)getIntent().getSerializableExtra(NObj_Supplier.class.getName());
        if(supplier == null)
        {
            // Requires initView to have run already, because setEditable and the setText calls
            // below touch the input fields.
            supplier = new NObj_Supplier();
            showTitleWithBack(true,"新增供货商");
            setEditable(true);
        }
        else
        {
            // Existing records open locked with an edit icon in the title bar; a tap on that icon
            // is handled in onClick.
            showTitleWithIcon(true,"供货商详情",R.mipmap.ico_edit);
            setEditable(false);
            // Null or empty fields are shown as empty text.
            ltdInput.setText(TextUtils.isEmpty(supplier.SupName)?"":supplier.SupName);
            nameInput.setText(TextUtils.isEmpty(supplier.Contact)?"":supplier.Contact);
            telInput.setText(TextUtils.isEmpty(supplier.Tel)?"":supplier.Tel);
            faxInput.setText(TextUtils.isEmpty(supplier.Fax)?"":supplier.Fax);
            emailInput.setText(TextUtils.isEmpty(supplier.Email)?"":supplier.Email);
            addrInput.setText(TextUtils.isEmpty(supplier.Address)?"":supplier.Address);
            remarkInput.setText(TextUtils.isEmpty(supplier.Remark)?"":supplier.Remark);
        }
    }

    @Override
    protected void initView()
    {
        ltdInput = (EditText) findViewById(R.id.et_sp_ltd);
        nameInput = (EditText) findViewById(R.id.et_sp_name);
        telInput = (EditText) findViewById(R.id.et_sp_tel);
        faxInput = (EditText) findViewById(R.id.et_sp_fax);
        emailInput = (EditText) findViewById(R.id.et_sp_email);
        addrInput = (EditText) findViewById(R.id.et_sp_addr);
        remarkInput = (EditText) findViewById(R.id.et_sp_remark);

        operateButton = (Button) findViewById(R.id.bt_operate);
        operateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The base class gets the click first; the cases below handle this screen's own views.
        super.onClick(v);
        switch (v.getId())
        {
            // The title-bar right button unlocks the record for editing and is then hidden, so
            // edit mode is entered only once.
            case R.id.ib_title_right:
                titleView.setText("修改供货商");
                rightButton.setVisibility(View.INVISIBLE);
                setEditable(true);
                break;
            case R.id.bt_operate:
                // In locked mode the button reads as delete, so a confirmation dialog stands
                // between the click and deleteSupplier.
                if(!editable)
                {
                    new ConfirmDialog(this,
                            "是否确认删除该供应商?",
                            new BaseDialogFragment.DialogListener()
                            {
                                @Override
                                public void onOkClick()
                                {
                                    deleteSupplier();
                                }

                                @Override
                                public void onCancelClick()
                                {
                                }
                            }).show();
                }
                else
                {
                    // Company name, contact and phone are required. The first one that is empty
                    // after trimming shows its own hint as the toast and stops the submit; for
                    // example, a phone made only of spaces is rejected.
                    if(StringUtils.isEmpty(ltdInput.getText().toString().trim()))
                    {
                        ToastUtils2.showShortToast(context,ltdInput.getHint().toString());
                        return;
                    }
                    if(StringUtils.isEmpty(nameInput.getText().toString().trim()))
                    {
                        ToastUtils2.showShortToast(context,nameInput.getHint().toString());
                        return;
                    }
                    if(StringUtils.isEmpty(telInput.getText().toString().trim()))
                    {
                        ToastUtils2.showShortToast(context,telInput.getHint().toString());
                        return;
                    }
                    // Values are copied into the supplier only after every check passes, so a
                    // failed validation leaves the object untouched. Optional fields are stored
                    // trimmed and may be empty.
                    supplier.SupName = ltdInput.getText().toString().trim();
                    supplier.Contact = nameInput.getText().toString().trim();
                    supplier.Tel = telInput.getText().toString().trim();
                    supplier.Fax = faxInput.getText().toString().trim();
                    supplier.Email = emailInput.getText().toString().trim();
                    supplier.Address = addrInput.getText().toString().trim();
                    supplier.Remark = remarkInput.getText().toString().trim();

                    saveSupplier();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.act_supplier_add_or_modify;
    }
}
