/*
 * Displays a product name and a list of code strings, both passed in through intent extras, using
 * the shared multi-code layout in read-only form. The add and scan row is hidden in initView.
 * initData then fills a ReadOnlyBarcodeAdapter from the "extra_product_imei" list.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ReadOnlyBarcodeAdapter;

import java.util.ArrayList;

/**
 * Description : 只读显示商品串号列表
 */

public class ImeiShowActivity extends BaseFrgAct {

    private TextView productNameView;

    private EditText codeEdit;
    private ImageView scanView;
    private TextView addCodeView;
    private ListView codeList;
    private LinearLayout addImeiLayout;
    private ReadOnlyBarcodeAdapter imeiAdapter;
    private ArrayList<String> imeiList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multicode;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "串号");
        productNameView = (TextView)findViewById(R.id.tv_product_name);
        codeEdit = (EditText)findViewById(R.id.et_code);
        scanView = (ImageView)findViewById(R.id.iv_code_scan);
        addCodeView = (TextView)findViewById(R.id.tv_add_code);
        codeList = (ListView)findViewById(R.id.lv_code);
        addImeiLayout = (LinearLayout)findViewById(R.id.ll_add_imei);
        // Hiding the add row makes the shared act_product_multicode layout display-only.
        addImeiLayout.setVisibility(View.GONE);

        scanView.setOnClickListener(this);
        addCodeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // This replaces the field's empty list. getStringArrayListExtra returns null when the
        // extra is absent, and then no adapter is created and the list stays blank.
        imeiList = getIntent().getStringArrayListExtra("extra_product_imei");
        String productName = getIntent().getStringExtra("extra_product_name");
        if (imeiList != null){
            // An empty or missing name leaves the layout's own text in place.
            if (!TextUtils.isEmpty(productName)){
                productNameView.setText(productName);
            }
            imeiAdapter = new ReadOnlyBarcodeAdapter(context);
            codeList.setAdapter(imeiAdapter);
            imeiAdapter.setData(imeiList);
        }
    }
}
