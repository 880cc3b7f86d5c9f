/*
 * Searches a supplier's wholesale products page by page and lets the user pick quantities. The
 * picks are kept in the static PlatformStockInAct.selectedProducts map, which other stock-in
 * screens also use. initData builds the query filters from the supplier and stock parameters in
 * the intent and from the current user. initView wires search, pull-to-refresh and the adapter,
 * and each of these sets queryParams.pageNo before calling loadProducts. The adapter's callback
 * writes each changed quantity into the shared map and recomputes the total, the next button
 * forwards the map to OrderInfoAct, and a StockInOrderEvent closes the screen.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_WholeSaleProductList;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.belvelor.zksrmystore.comm.bean.WholeSaleProductParams;
import com.belvelor.zksrmystore.comm.bean.event.StockInOrderEvent;
import com.belvelor.zksrmystore.function.business.stock.adapter.WholesaleProductAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.Serializable;
import java.util.Map;

public class SearchProductAct extends BaseFrgAct implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.act_search_product;
    }

    ClearEditText keywordInput;
    ListView productList;
    PullToRefreshView refreshView;
    TextView totalPriceText;
    Button nextButton;
    ImageView cartIcon;

    private Obj_PlatformSupplier supplier;
    private NObj_ProductStockSrl stockParam;
    WholesaleProductAdapter adapter;

    /**
     * One mutable query is reused by every request. Only pageNo and queryVal change after
     * initData, so a pull-down or next page reuses the last submitted keyword, not whatever is
     * currently typed in the box.
     */
    WholeSaleProductParams queryParams = new WholeSaleProductParams();

    @Override
    protected void initData() {
        // Both extras are dereferenced below without a null check, so the caller must supply
        // "baseParam" and "extra_platform_supplier".
        stockParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        supplier = (Obj_PlatformSupplier)getIntent().getSerializableExtra("extra_platform_supplier");
        queryParams.pageNo = 1;
        queryParams.defaultOutSid =supplier.getDefault_out_sid();
        queryParams.defaultPriceType = supplier.getDefault_price_type();
        queryParams.storeUid = MyApp.getCurrentUser().id;
        queryParams.supId = supplier.getId();
        queryParams.supUid = supplier.getUid();
        queryParams.storeSid = stockParam.sid;

        // The shared map may already hold selections made on another screen, so the total is shown
        // on entry. For example, a price string "12.50" with count 3 adds 37.5.
        double totalMoney = 0;
        for (Obj_WholeSaleProduct product : PlatformStockInAct.selectedProducts.values()) {
            totalMoney += StringUtils.parseDouble(product.getWholesalePrice()) * product.getProCount();
        }
        totalPriceText.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalMoney)));
        // Registered here and unregistered in onDestroy, so the order-success event can close this
        // screen while it is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "搜索");
        keywordInput = (ClearEditText) findViewById(R.id.et_keyword);
        productList = (ListView) findViewById(R.id.lv_product);
        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        totalPriceText = (TextView) findViewById(R.id.tv_order_pay);
        nextButton = (Button) findViewById(R.id.btn_next);
        cartIcon = (ImageView) findViewById(R.id.iv_shopping_cart);
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pulling down restarts at page 1, so the response replaces the list instead of
                // appending to it.
                queryParams.pageNo = 1;
                loadProducts();
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is advanced before the request and rolled back on failure, so a failed
                // load is asked for again on the next pull.
                queryParams.pageNo++;
                loadProducts();
            }
        });

        // The callback lets the adapter read and update the shared selection map rather than keep
        // its own copy.
        adapter = new WholesaleProductAdapter(this, new WholesaleProductAdapter.StockInCallback() {
            @Override
            public void saveProduct(String key,Obj_WholeSaleProduct product) {
                //将用户的选择保存
                if (product.getProCount() == 0) {
                    PlatformStockInAct.selectedProducts.remove(key);
                } else {
                    PlatformStockInAct.selectedProducts.put(key, product);
                }
                //更新总金额
                double totalMoney = 0;
                for (Obj_WholeSaleProduct pd : PlatformStockInAct.selectedProducts.values()) {
                    totalMoney += StringUtils.parseDouble(pd.getWholesalePrice()) * pd.getProCount();
                }
                totalPriceText.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalMoney)));
            }

            @Override
            public Map<String, Obj_WholeSaleProduct> getSelectedProducts() {
                return PlatformStockInAct.selectedProducts;
            }
        });
        productList.setAdapter(adapter);


        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. It resets to page 1 and
                // stores the typed text as the keyword. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryParams.pageNo = 1;
                    queryParams.queryVal = keywordInput.getText().toString();
                    loadProducts();
                }
                return false;
            }
        });

        cartIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                Intent it = new Intent();
                // The shared map is passed as a Serializable extra, together with the supplier and
                // stock parameters, under the same keys the cart screen uses for OrderInfoAct.
                it.putExtra("extra_platform_products", (Serializable) PlatformStockInAct.selectedProducts);
                it.putExtra("extra_platform_supplier", supplier);
                it.putExtra("baseParam", stockParam);
                it.setClass(this, OrderInfoAct.class);
                startActivity(it);
                break;
            case R.id.iv_shopping_cart:
                break;
        }
    }

    private void loadProducts() {
        // Posts queryParams to the wholesale product page endpoint. The page number in effect when
        // the response arrives decides whether the rows replace or extend the list.
        DJ_API.instance().post(this, "wholesale/getWholesaleProductPageByParam", queryParams, NObj_WholeSaleProductList.class, new VolleyFactory.BaseRequest<NObj_WholeSaleProductList>() {
            @Override
            public void requestSucceed(int data, NObj_WholeSaleProductList obj) {
                // Page 1 means a new search or a pull-down, so the rows replace the adapter data;
                // any later page is appended.
                if (queryParams.pageNo == 1) {
                    adapter.setData(obj.rows);
                } else {
                    adapter.addData(obj.rows);
                }
                // Both completions are called because either the header or the footer gesture may
                // have started this request.
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }

            @Override
            public void requestFailed(int code, String info) {
                // Page 1 is never decremented, so a failed first load leaves pageNo at 1.
                if (queryParams.pageNo > 1) {
                    queryParams.pageNo--;
                }
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
            }
        }, false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventOrderSuccess(StockInOrderEvent event) {
        // Closes the search screen when a stock-in order succeeds.
        finish();
    }
}
