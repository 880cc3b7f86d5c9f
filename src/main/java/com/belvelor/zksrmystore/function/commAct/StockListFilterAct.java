/*
 * Collects purchase-list filters (a date range, a supplier and a booking state) and returns them
 * to the caller with result code 1. initView binds the views and routes their clicks to onClick.
 * The date and supplier fields open picker screens with request codes 257 and 258.
 * onActivityResult keeps their answers in the inherited title and subtitle fields and in supplier.
 * The filterMode extra, read in initData, can hide the booking choice.
 */
package com.belvelor.zksrmystore.function.commAct;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.DateSelectorDao;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;

/**
 *
 * 进货单列表筛选
 */

public class StockListFilterAct extends BaseFrgAct {

    private TextView dateText;
    private EditText supplierEdit;
    private LinearLayout accountLayout;

    private RadioButton unaccountRadio;
    private RadioButton accountRadio;

    private Button okButton;

    private NObj_Supplier supplier;
    /**
     * 0 means neither radio was tapped, 1 is 未记账 and 2 is 已记账. The value is sent back unchanged as
     * the accountType extra.
     */
    private int accountType = 0;//记录选择的记账类型（未记账、已记账）

    @Override
    protected void initData() {

        // filterMode 1 hides the booking row, so accountType then stays 0. accountLayout must
        // already be bound by initView for this to work.
        int filterMode = getIntent().getIntExtra("filterMode", 0);
        if (filterMode == 1) {
            accountLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {

        showTitleWithBack(true, "筛选");

        dateText = findViewById(R.id.tv_date_select);
        supplierEdit = findViewById(R.id.et_select_supplier);
        accountLayout = findViewById(R.id.ll_account_layout);
        RadioGroup accountRadioGroup = findViewById(R.id.rg_account);
        unaccountRadio = findViewById(R.id.btn_unaccount);
        accountRadio = findViewById(R.id.btn_account);
        okButton = findViewById(R.id.btn_ok);

        dateText.setOnClickListener(this);
        // Tapping the supplier field opens the selector. The returned extra uses the supplier
        // object, not whatever text is in the field.
        supplierEdit.setOnClickListener(this);
        unaccountRadio.setOnClickListener(this);
        accountRadio.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored for both request codes. The result code is never checked,
        // so any returned data is accepted.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 257://日期时间选择
                final DateSelectorDao dateSelector = (DateSelectorDao) data.getSerializableExtra(DateSelectorDao.class.getName());
                // The chosen start and end dates are stored in the inherited title and subtitle
                // fields, which the OK button sends as BeginDate and EndDate.
                title = dateSelector.startDate;
                subtitle = dateSelector.endDate;
                dateText.setText(dateSelector.dateStr);
                break;
            case 258://选择供应商
                // Read under the same SupplierInfo key that the OK button uses when passing the
                // supplier back.
                supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                supplierEdit.setText(supplier.SupName);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date_select://选择日期
                startActivityForResult(new Intent(context, DateSelectorActivity.class), 257);
                break;
            case R.id.et_select_supplier://选择供应商
                Intent intent = new Intent(context, SupplierSelectorAct.class);
                intent.putExtra("SelectMode", true);
                startActivityForResult(intent, 258);
                break;
            case R.id.btn_ok://确定
                // Until the pickers return, BeginDate and EndDate carry whatever title and
                // subtitle already held, and SupplierInfo is null.
                Intent intent1 = new Intent();
                intent1.putExtra("BeginDate", title);
                intent1.putExtra("EndDate", subtitle);
                intent1.putExtra("SupplierInfo", supplier);
                intent1.putExtra("accountType", accountType);
                setResult(1, intent1);
                finish();
                break;
            case R.id.btn_unaccount://未记账

                // Radio taps only record the type; nothing is sent until OK is pressed.
                accountType = 1;
                break;
            case R.id.btn_account://已记账

                accountType = 2;
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_list_filter;
    }
}
