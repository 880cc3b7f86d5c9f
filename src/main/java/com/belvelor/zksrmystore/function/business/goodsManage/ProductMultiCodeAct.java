/*
 * Edits the list of barcodes of one product and saves it. The product arrives in the intent and
 * its code list fills a BarcodeAdapter. Codes are added by typing or from the scan screen, whose
 * result with request code 0 only fills the input box. The title icon sends the product with
 * operate type 1 and the adapter's barcodes as one string, and the screen closes on success. Added
 * codes are appended without any duplicate check.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.BarcodeAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class ProductMultiCodeAct extends BaseFrgAct {
    private TextView productNameView;
    private EditText codeInput;
    private ImageView scanView;
    private TextView addCodeView;
    private ListView codeListView;

    /**
     * Null when the intent lacks the extra, in which case initData returns before the adapter is
     * created.
     */
    private NObj_ProductApp product;

    private BarcodeAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_multicode;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        product = (NObj_ProductApp) intent.getSerializableExtra(NObj_ProductApp.class.getName());
        if (product == null)
            return;
        // initData reads views that initView looks up, so initView must run first.
        productNameView.setText(product.getProduct_name());
        adapter = new BarcodeAdapter(context);
        codeListView.setAdapter(adapter);

        adapter.setData(product.getCodeList());
    }

    @Override
    protected void initView() {
        showTitleWithIcon(true, "一品多码", R.mipmap.icon_ok);

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        codeInput = (EditText) findViewById(R.id.et_code);
        scanView = (ImageView) findViewById(R.id.iv_code_scan);
        addCodeView = (TextView) findViewById(R.id.tv_add_code);
        codeListView = (ListView) findViewById(R.id.lv_code);

        scanView.setOnClickListener(this);
        addCodeView.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data the input keeps its current text.
        if (data == null)
            return;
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
            }
                break;
            case R.id.tv_add_code: {
                // Whitespace-only input is ignored, and added text is trimmed, so "  12 " is
                // stored as "12".
                if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
                    return;
                }
                adapter.addData(codeInput.getText().toString().trim());
                codeInput.setText("");
            }
                break;
            // The product's code field is overwritten from the adapter's current list just before
            // saving. On failure nothing is shown and the screen stays open.
            case R.id.ib_title_right: {
                product.setOperateType(1);//修改
                product.setProduct_code(adapter.getBarcodesString());
                DJ_API.instance().post(context, "business/modifyProductCodeSingler", product, String.class, new VolleyFactory.BaseRequest<String>() {
                    @Override
                    public void requestSucceed(int tag, String result) {
                        ToastUtils2.showShortToast(context, "修改成功");
                        finish();
                    }

                    @Override
                    public void requestFailed(int tag, String result) {
                    }
                }, true);
            }
                break;
        }
    }

}
