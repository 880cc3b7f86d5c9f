/*
 * Shows the paged serial numbers of one product. initData reads the product id and loads page 1
 * with a progress dialog. Pulling down resets pageNo to 1 and pulling up advances it, and both
 * reload without a dialog. loadData replaces the adapter's rows when pageNo is 1 and appends them
 * otherwise; success and failure both end the header and footer refresh animations.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.widget.ListView;

import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ImeiParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductImeiPageList;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ImeiAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

public class ProductImeiListActivity extends BaseFrgAct{
    private PullToRefreshView refreshView;
    private ListView listView;
    private ImeiAdapter adapter;
    /**
     * Read from the "id" extra, and 0 when that extra is missing.
     */
    private int productId;//产品ID

    @Override
    protected int getLayoutId() {
        return R.layout.act_imei_list;
    }

    @Override
    protected void initData() {
        showTitleWithBack(true, "串号");

        Intent intent = getIntent();
        productId = intent.getIntExtra("id", 0);
        String product_name = intent.getStringExtra("product_name");
        loadData(true);
    }

    @Override
    protected void initView() {
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        listView = (ListView) findViewById(R.id.lv_imei);

        adapter = new ImeiAdapter(this);
        listView.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNo = 1;
                loadData(false);
            }
        });
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request and rolled back on failure, so a failed
                // load-more asks for that page again next time.
                pageNo++;
                loadData(false);
            }
        });
    }

    /**
     * Sends the current pageNo and productId. The response handler reads pageNo again when the
     * reply arrives, so replacing or appending depends on pageNo at that moment, not when the
     * request was sent.
     */
    private void loadData(boolean showDialog) {
        ImeiParams params = new ImeiParams();
        params.pageNo = pageNo;
        params.productId = productId;
        DJ_API.instance().post(context, "business/getProductSnPage", params, NObj_ProductImeiPageList.class, new VolleyFactory.BaseRequest<NObj_ProductImeiPageList>() {
            @Override
            public void requestSucceed(int tag, NObj_ProductImeiPageList result) {
                if (pageNo == 1) {
                    adapter.setData(result.rows);
                } else {
                    adapter.addData(result.rows);
                }
                // Both animations are ended whichever gesture started the load, because one
                // callback serves both.
                refreshView.completeHeaderRefresh();
                refreshView.completeFooterRefresh();
            }

            @Override
            public void requestFailed(int tag, String result) {
                // Page 1 is never decremented, so a failed refresh stays on page 1 and keeps the
                // rows already shown.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.completeHeaderRefresh();
                refreshView.completeFooterRefresh();
            }
        }, showDialog);
    }

}
