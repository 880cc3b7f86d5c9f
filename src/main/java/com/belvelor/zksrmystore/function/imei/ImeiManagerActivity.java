/*
 * Lets the user pick serial numbers of one product for a transfer and hands the picks back to the
 * caller. The product arrives as an intent extra. loadImeiList fetches that product's serials for
 * the session's source store and pre-checks any the transfer session already holds, and
 * ImeiAdapter shows them with checkboxes. Typing an exact serial and searching, by button or by
 * keyboard action, checks the matching row. Tapping the title's right text gathers every checked
 * serial into the product and returns it with RESULT_OK.
 */
package com.belvelor.zksrmystore.function.imei;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.widget.ClearEditText;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ImeiBean;
import com.belvelor.zksrmystore.comm.bean.ImeiListBean;
import com.belvelor.zksrmystore.comm.bean.ImeiPosParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.function.imei.adapter.ImeiAdapter;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferSession;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

public class ImeiManagerActivity extends BaseFrgAct {

    /**
     * Request parameters reused by loadImeiList; sid, oper and pid are overwritten on each call.
     */
    ImeiPosParams posParams = new ImeiPosParams();
    private ClearEditText keywordEdit;
    private TextView searchView;
    private ListView listView;
    private TextView confirmView;
    ImeiAdapter adapter;
    /**
     * Product passed in by the caller: loadImeiList reads its id, and the confirm action writes
     * the chosen serials back into it before returning it.
     */
    NObj_ProductApp product;

    @Override
    protected void initData() {
        // Must be set before loadImeiList runs, because the request reads product.getProduct_id().
        product = (NObj_ProductApp) getIntent().getSerializableExtra("extra_imei_handler");

        loadImeiList();
    }

    @Override
    protected void initView() {
        showTitleWithText(true,"串号","完成");
        keywordEdit = (ClearEditText) findViewById(R.id.et_keyword);
        searchView = (TextView) findViewById(R.id.tv_search);
        listView = (ListView) findViewById(R.id.lv_imei);
        confirmView = (TextView) findViewById(R.id.tv_title_right);

        adapter = new ImeiAdapter(this);
        listView.setAdapter(adapter);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the value of EditorInfo.IME_ACTION_SEARCH, so this runs when the keyboard's
                // search key is pressed, and it applies the same exact-match lookup as the search
                // button in onClick.
                if (actionId == 3) {
                    String keyword = keywordEdit.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        List<ImeiBean> list = adapter.getData();
                        for (ImeiBean bean : list) {
                            if (keyword.equals(bean.serial_number)) {
                                bean.isChecked = 1;
                                adapter.notifyDataSetChanged();
                                return false;
                            }
                        }
                        Toast.makeText(ImeiManagerActivity.this, "未找到对应串号", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false on both paths leaves the editor's default handling of the action
                // in place.
                return false;
            }
        });
        searchView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public void loadImeiList() {
        // The store id comes from the shared transfer session, so that session's source store has
        // to be set before this screen opens.
        posParams.sid = ProductTransferSession.getInstance().getFromStore().id;
        posParams.oper = 1;
        posParams.pid = product.getProduct_id();
        DJ_API.instance().post(this, "business/product/queryProductSnList", posParams, ImeiListBean.class, new VolleyFactory.BaseRequest<ImeiListBean>() {
            @Override
            public void requestSucceed(int requestCode, ImeiListBean o) {
                // 回显
                ArrayList<ImeiBean> list = new ArrayList<>();
                for (ImeiBean imeiBean : o) {
                    // Serials already present in the transfer session start checked, so reopening
                    // the screen shows earlier picks; the others keep the isChecked value they
                    // arrived with.
                    if (ProductTransferSession.getInstance().findByProductSn(imeiBean.serial_number) != null) {
                        imeiBean.isChecked = 1;
                    }
                    list.add(imeiBean);
                }
                adapter.setData(list);
            }

            @Override
            public void requestFailed(int requestCode, String error) {

            }
        }, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_imei_pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                String keyword = keywordEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    List<ImeiBean> list = adapter.getData();
                    for (ImeiBean bean : list) {
                        // The match is exact and case-sensitive, only the first equal serial is
                        // checked, nothing is unchecked here, and an empty keyword does nothing.
                        // For example, keyword "123" checks a row "123" but not a row "1234".
                        if (keyword.equals(bean.serial_number)) {
                            bean.isChecked = 1;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    Toast.makeText(this, "未找到对应串号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_title_right:
                List<String> productSnsList = new ArrayList<>();
                // Collects checked serials in the adapter's row order; if none are checked, the
                // product gets an empty list rather than null.
                for (ImeiBean data : adapter.getBeanList()) {
                    if (data.isChecked == 1) {
                        productSnsList.add(data.serial_number);
                    }
                }
                product.setProductSnsList(productSnsList);
                // The result travels in this activity's own launching intent, so its other extras,
                // including extra_imei_handler, go back to the caller too.
                getIntent().putExtra("product", product);
                setResult(Activity.RESULT_OK, getIntent());
                finish();
                break;
            default:
                break;
        }
    }
}
