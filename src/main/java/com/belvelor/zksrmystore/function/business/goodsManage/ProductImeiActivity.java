/*
 * Lets the user build a list of serial numbers for one stock item and returns it to the caller as
 * a single comma-joined string. initData reads the stock detail from the intent and splits its
 * existing numbers into a BarcodeAdapter. New codes are typed or filled in from the scan screen,
 * which returns with request code 0. Each new code is checked against the list and then by a
 * server request before it is added. The title's right button joins the adapter data and returns
 * it under "extra_product_imei" with RESULT_OK. initData writes to views that initView looks up,
 * so initView must have run first.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.BarcodeAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加或编辑Imei码(序列号)
 */
public class ProductImeiActivity extends BaseFrgAct {
    private TextView productNameView;
    private EditText codeInput;
    private ImageView scanView;
    private TextView addCodeView;
    private ListView codeListView;

    /**
     * Supplies the product name, the product id for the server check and the starting serial list;
     * it stays null when the intent lacks the extra.
     */
    private NObj_ProductStockDetail stockDetail;
    /**
     * Seeded from device_nus in initData, then replaced by the adapter's data when the user
     * finishes.
     */
    private ArrayList<String> imeiList = new ArrayList();//IMIE列表

    private BarcodeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multicode;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extra key is the bean's fully qualified class name, so the caller must put it under
        // that same key.
        stockDetail = (NObj_ProductStockDetail) intent.getSerializableExtra(NObj_ProductStockDetail.class.getName());
        if (stockDetail == null)
            return;
        productNameView.setText(stockDetail.product_name);
        adapter = new BarcodeAdapter(context);
        codeListView.setAdapter(adapter);

        //转换已有的Imei码
        String imeis = stockDetail.device_nus;
        if (imeis != null && imeis.length() > 0) {
            // "A,B,C" becomes three entries; an empty device_nus is skipped, because split on ""
            // would return [""].
            String[] imeis2 = imeis.split(",");
            if (imeis2 != null) {
                Collections.addAll(imeiList, imeis2);
            }
        }
        adapter.setData(imeiList);
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "串号", "完成");
        productNameView = (TextView) findViewById(R.id.tv_product_name);
        codeInput = (EditText) findViewById(R.id.et_code);
        scanView = (ImageView) findViewById(R.id.iv_code_scan);
        addCodeView = (TextView) findViewById(R.id.tv_add_code);
        codeListView = (ListView) findViewById(R.id.lv_code);

        scanView.setOnClickListener(this);
        addCodeView.setOnClickListener(this);
    }

    /**
     * Checks in two steps: first an exact match against the adapter's list, then a server call
     * with the product id and code. Only a successful response adds the entry and clears the
     * input, and every failure is shown as a duplicate.
     */
    private void checkAndAddImei(String code) {
        ArrayList<String> beanList = adapter.getBeanList();
        // The comparison is exact and case-sensitive, so "A1" against a list holding "a1" passes
        // on to the server check.
        for (String imei : beanList) {
            if (imei.equals(code)) {
                Toast.makeText(this, "串号已存在", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Map params = new HashMap();
        params.put("pid", "" + stockDetail.product_id);
        params.put("serial_number", code);
        DJ_API.instance().post(context, "business/product/checkeProductSnHas", params, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int tag, String result) {
                //检查通过
                adapter.addData(codeInput.getText().toString().trim());
                codeInput.setText("");
            }

            @Override
            public void requestFailed(int tag, String result) {
                Toast.makeText(ProductImeiActivity.this, "串号已存在", Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    /**
     * Appends each entry plus a comma and then cuts the last character, so [A,B,C] gives "A,B,C";
     * a null or empty list gives "".
     */
    public String joinImeis(ArrayList<String> imeis) {
        String result = "";
        if (imeis != null && imeis.size() > 0){
            for (String imei : imeis) {
                result += imei + ",";
            }
            // For [X] the loop builds "X," and the substring trims it to "X".
            if (result.length() > 0 && imeis.size() > 0)
                result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // Request code 0 comes from the scan screen started in onClick; its "code" extra only
        // fills the input, and the user still has to tap add.
        switch (requestCode) {
            case 0:
                String code = data.getStringExtra("code");
                codeInput.setText(code);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_code_scan: {
                Intent intent = new Intent(context, ProductScanAct.class);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.tv_add_code: {
                // Blank or whitespace-only input is ignored without a message.
                String codeStr = codeInput.getText().toString().trim();
                if (StringUtils.isEmpty(codeStr)) {
                    return;
                }
                checkAndAddImei(codeStr);
                break;
            }
            case R.id.tv_title_right: {//完成按钮
                //返回结果
                imeiList = adapter.getData();
                String data = joinImeis(imeiList);
                // The launching intent is reused as the result, so its extras, including the stock
                // detail, go back along with the joined string.
                Intent intentFinish = getIntent();
                intentFinish.putExtra("extra_product_imei", data);
                setResult(RESULT_OK, intentFinish);
                finish();
                break;
            }
        }
    }

}
