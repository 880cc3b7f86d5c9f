/*
 * Lets the user page through and search products and, depending on the selectMode passed in the
 * launching Intent, open a product's details, return one product, or collect stock-in, stock-count
 * or stock-out lines through dialogs. queryProducts loads pages into GoodsListAdapter, driven by
 * pull-down (page 1), pull-up (next page), the search button, the keyboard action and a category
 * picked in ProductCategoryAct. Item clicks open the dialog for the current mode. Confirmed lines
 * build up in stockDetails or stockOutBeans. Cancelling a dialog, the back key and the title
 * finish button all end in finishWithResult, which picks what to hand back for that mode. pageNo,
 * queryText and categoryId are shared by every query path, and resetQuery resets them together.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.ClearEditText;
import com.belvelor.widget.refresh.PullToRefreshView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCate;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.comm.dialog.StockDialog;
import com.belvelor.zksrmystore.comm.dialog.StockOutDialog;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.GoodsListAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品搜索页面
 */

public class ProductSearchAct extends BaseFrgAct {

    private ImageButton finishButton;
    private ClearEditText searchInput;
    private TextView searchButton;
    private PullToRefreshView refreshView;
    private ListView productList;
    private LinearLayout emptyView;
    private Button addButton;

    /**
     * Values handled here: 10 returns one picked product, 0, 1 and 4 open product details, 2 and 5
     * collect stock-in lines, 3 records stock counts, and 6 collects stock-out lines. It defaults
     * to 0 when the extra is absent.
     */
    private int selectMode;//选择模式，由调用方传入
    private String comeFrom;
    private int categoryId = 0;
    private int storeId = 0;

    private GoodsListAdapter adapter;
    /**
     * Holds the most recently opened stock-in dialog. Each click builds a new one and overwrites
     * this reference.
     */
    private StockDialog stockDialog;

    /**
     * Search text sent as queryVal on every page request. It is empty until a search runs, and
     * resetQuery empties it again.
     */
    private String queryText = "";

    /**
     * Stock-in lines picked so far. It is seeded from the caller's origStockList and returned
     * whole under productStockDetailList in modes 2 and 5.
     */
    private ArrayList<NObj_ProductStockDetail> stockDetails = new ArrayList<>();
    /**
     * Header passed by the caller as baseParam. Its supplier, invoice type and tax rate are copied
     * onto every stock-in line before the dialog opens.
     */
    private NObj_ProductStockSrl stockSrl;
    /**
     * Stock-out lines picked in mode 6. They are returned under stockOutProList when the page
     * closes.
     */
    private ArrayList<StockOutProBean> stockOutBeans = new ArrayList<>();

    private String productCode = "";

    /**
     * 分页参数
     */
    private int pageNo = 1;
    private int pageSize = 20;

    //替换或添加商品明细
    private void addStockDetail(NObj_ProductStockDetail item) {

        // Iterates over a copy so that removing from stockDetails inside the loop does not trip
        // the list's concurrent-modification check.
        ArrayList<NObj_ProductStockDetail> tmpStockDetailList = new ArrayList<>();

        tmpStockDetailList.addAll(stockDetails);

        for (NObj_ProductStockDetail object : tmpStockDetailList) {
            // A line is keyed by product_id together with package_product_id. The same product in
            // a different package is a separate line.
            if (object.product_id == item.product_id && object.package_product_id == item.package_product_id) {
                //先删除
                stockDetails.remove(object);
            }
        }

        // The new line always goes at the end, so a replaced line moves. For example, with lines
        // A, B, C, re-adding B gives A, C, B.
        stockDetails.add(item);
    }

    //替换或添加出库商品
    private void addStockOutBean(StockOutProBean item) {
        // Same replace-then-append pattern as addStockDetail, keyed only by pid, with a copy used
        // so removal during iteration is allowed.
        ArrayList<StockOutProBean> tmpList = new ArrayList<>();
        tmpList.addAll(stockOutBeans);
        for (StockOutProBean object : tmpList) {
            if (object.pid == item.pid) {
                //先删除
                stockOutBeans.remove(object);
            }
        }
        stockOutBeans.add(item);
    }

    //按选择模式返回结果并关闭页面
    private void finishWithResult() {
        // Hidden first so the keyboard does not outlive the page in any mode.
        KeyboardUtils.hideKeyboard(searchInput);
        // In mode 10 the item click has already set RESULT_OK or RESULT_CANCELED, so the page only
        // closes and does not touch that result.
        if (selectMode == 10) {
            finish();
            return;
        }

        // Modes 0, 1 and 4 close without calling setResult. Any mode value not tested here only
        // hides the keyboard and leaves the page open.
        if (selectMode == 0) {
            finish();
        }
        if (selectMode == 1) {
            finish();
        }
        // The whole accumulated list is returned, including lines seeded from origStockList, not
        // just those added on this visit.
        if (selectMode == 2 || selectMode == 5) {
            Intent result = new Intent();
            result.putExtra("productStockDetailList", stockDetails);
            setResult(RESULT_OK, result);
            finish();
        }
        if (selectMode == 3) {
            // Count lines were already stored through CheckHelper.saveCheckList, so the result
            // carries no extras and only signals completion.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        if (selectMode == 4) {
            finish();
        }
        if (selectMode == 6) {
            Intent result = new Intent();
            result.putExtra("stockOutProList", stockOutBeans);
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {

        // initView passes selectMode to GoodsListAdapter, so it depends on these fields already
        // being filled from the Intent. cid and sid default to 0.
        selectMode = getIntent().getIntExtra("selectMode", 0);
        comeFrom = getIntent().getStringExtra("ComeFrom");
        categoryId = getIntent().getIntExtra("cid", 0);
        storeId = getIntent().getIntExtra("sid", 0);

        return R.layout.act_product_search;
    }

    @Override
    protected void initView() {

        finishButton = (ImageButton) findViewById(R.id.ib_title_finish);
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);

        refreshView = (PullToRefreshView) findViewById(R.id.view_refresh);
        productList = (ListView) findViewById(R.id.lv_product);

        emptyView = (LinearLayout) findViewById(R.id.ll_no_product);
        addButton = (Button) findViewById(R.id.btn_add_product);

        finishButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        adapter = new GoodsListAdapter(context, selectMode);

        productList.setAdapter(adapter);

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down always restarts at page 1, so the response replaces the list instead
                // of appending.
                pageNo = 1;

                queryProducts(false);
            }
        });

        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // pageNo moves ahead before the request. queryProducts steps it back if the load
                // fails, so the next pull-up retries the same page.
                pageNo++;

                queryProducts(false);
            }
        });

        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The row is returned to the caller under the key product. A null row still closes
                // the page, with RESULT_CANCELED.
                if (selectMode == 10) {
                    Intent intent = new Intent();

                    NObj_ProductApp product = (NObj_ProductApp) adapter.getItem(position);

                    if (product != null) {

                        intent.putExtra("product", product);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED, intent);
                    }

                    finishWithResult();
                    return;
                }

                if (selectMode == 0 || selectMode == 1 || selectMode == 4) {
                    //查看商品详情
                    Intent intent = new Intent(context, ProductDetailAct.class);
                    intent.putExtra("id", ((NObj_ProductApp) adapter.getItem(position)).getId());
                    startActivity(intent);
                }

                // Items with getHas_package() == 0 build their stock line straight from the list
                // row. Others first fetch full product info with packages, because the row alone
                // lacks the package data.
                if (selectMode == 2 || selectMode == 5) {
                    if (((NObj_ProductApp) adapter.getItem(position)).getHas_package() == 0) {
                        NObj_ProductStockDetail item = ((NObj_ProductApp) adapter.getItem(position)).toProductMin4Stock().toProductStockDetail();
                        // If an equal line was already picked, the existing object is returned.
                        // The supplier fields set next then change that entry inside stockDetails
                        // in place.
                        NObj_ProductStockDetail finalItem = findOrAddStockDetail(item);
                        finalItem.sup_id = stockSrl.sup_id;
                        finalItem.sup_name = stockSrl.sup_name;
                        finalItem.sup_tel = stockSrl.sup_tel;
                        finalItem.invoice_type = stockSrl.invoice_type;
                        finalItem.tax_rate = stockSrl.tax_rate;

                        // OK stores the line and leaves the page open so more products can be
                        // picked. Cancel stores a non-null line and then closes, returning the
                        // list.
                        stockDialog = new StockDialog(context, finalItem, new StockDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(NObj_ProductStockDetail item) {
                                addStockDetail(item);
                            }

                            @Override
                            public void onCancelClick(NObj_ProductStockDetail item) {
                                if (item != null) {
                                    addStockDetail(item);
                                }

                                finishWithResult();
                            }
                        });

                        stockDialog.show();
                    } else {
                        //先获得包含包装信息的商品详情

                        HashMap<String, String> mapParam = new HashMap<String, String>();
                        // This request uses the logged-in user's current store id, not the sid
                        // extra stored in storeId.
                        mapParam.put("sid", MyApp.getCurrentUser().curStore().id + "");
                        mapParam.put("id", ((NObj_ProductApp) adapter.getItem(position)).getId() + "");
                        mapParam.put("needPackages", "1");
                        mapParam.put("needSetatomInPackages", "1");
                        DJ_API.instance().post(context, "business/queryProductInfoById", mapParam, NObj_ProductApp.class, new VolleyFactory.BaseRequest<NObj_ProductApp>() {
                            @Override
                            public void requestSucceed(int taskId, NObj_ProductApp product) {

                                NObj_ProductStockDetail item = product.toProductMin4Stock().toProductStockDetail();

                                NObj_ProductStockDetail finalItem = findOrAddStockDetail(item);
                                finalItem.sup_id = stockSrl.sup_id;
                                finalItem.sup_name = stockSrl.sup_name;
                                finalItem.sup_tel = stockSrl.sup_tel;
                                finalItem.invoice_type = stockSrl.invoice_type;
                                finalItem.tax_rate = stockSrl.tax_rate;

                                stockDialog = new StockDialog(context, finalItem, new StockDialog.OnOkClickListener() {
                                    @Override
                                    public void onOkClick(NObj_ProductStockDetail item) {
                                        addStockDetail(item);
                                    }

                                    @Override
                                    public void onCancelClick(NObj_ProductStockDetail item) {
                                        if (item != null) {
                                            addStockDetail(item);
                                        }

                                        finishWithResult();
                                    }
                                });

                                stockDialog.show();
                            }

                            @Override
                            public void requestFailed(int taskId, String errMsg) {

                            }
                        }, true);
                    }
                }

                if (selectMode == 3) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    // Both buttons save the count through CheckHelper. Cancel also closes the page
                    // with RESULT_OK.
                    CheckDialog checkDialog = new CheckDialog(context, ((NObj_ProductApp) adapter.getItem(position)).toProductCheck(), new CheckDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(NObj_ProductCheck check) {
                            CheckHelper.saveCheckList(context, check);
                        }

                        @Override
                        public void onCancelClick(NObj_ProductCheck check) {
                            CheckHelper.saveCheckList(context, check);
                            finishWithResult();
                        }
                    }, true);

                    checkDialog.show();
                }

                if (selectMode == 6) {
                    // Mirrors the stock-in flow, but lines go to stockOutBeans through
                    // addStockOutBean. No duplicate check runs before the dialog opens.
                    StockOutDialog stockOutDialog = new StockOutDialog(context, ((NObj_ProductApp) adapter.getItem(position)).toStockOutProBean(), new StockOutDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(StockOutProBean item) {
                            addStockOutBean(item);
                        }

                        @Override
                        public void onCancelClick(StockOutProBean item) {
                            if (item != null) {
                                addStockOutBean(item);
                            }

                            finishWithResult();
                        }
                    });
                    stockOutDialog.show();
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Earlier picks are loaded so that findOrAddStockDetail can spot repeats and so they are
        // returned again along with the new ones.
        ArrayList<NObj_ProductStockDetail> originStockDetails = (ArrayList<NObj_ProductStockDetail>) getIntent().getSerializableExtra("origStockList");

        if (originStockDetails != null) {
            stockDetails.addAll(originStockDetails);
        }

        stockSrl = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");

        // The first load uses the cid and sid from the Intent with an empty search text, without a
        // progress dialog.
        queryProducts(false);

        KeyboardUtils.setKeyboardState(searchInput, "open");

        // Mode 4 relabels the button to 搜索, which routes its clicks to the text search branch in
        // onClick, and keeps the soft keyboard hidden at start.
        if (selectMode == 4) {
            searchButton.setText("搜索");
            searchButton.setVisibility(View.VISIBLE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Always returns true, so every editor action is consumed even when the input is
                // empty.
                return ProductSearchAct.this.searchFromEditor();
            }

        });

    }

    private void queryProducts(final boolean showProgress) {

        ProductQueryReq param = new ProductQueryReq();

        if (selectMode == 1) {
            param.queryVal = queryText;
        }

        if (selectMode == 4) {
            if (!StringUtils.isEmpty(queryText)) {//有queryText才作为搜索条件
                param.queryVal = queryText;
            }
            if (categoryId != 0) {//有categoryId才作为搜索条件
                param.cid = categoryId;
            }
        }

        // pageSize stays at 20 for every request. pageNo decides both which page is asked for and,
        // on success, whether rows replace or append.
        param.pageNo = pageNo;
        param.pageSize = pageSize;
        param.queryVal = queryText;
        param.cid = categoryId;
        param.sid = storeId;

        DJ_API.instance().post(context, "business/queryProductInfoPage", param, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
            @Override
            public void requestSucceed(int taskId, NObj_PageProductApp data) {
                // A null response skips the list update, but the refresh indicators below still
                // stop.
                if (data != null) {

                    // The empty view appears only when the first page has no rows. An empty later
                    // page keeps the rows already shown.
                    if (data.rows.size() == 0 && pageNo == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        productList.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        productList.setVisibility(View.VISIBLE);

                        // As in the sale history list, pageNo is read when the response arrives:
                        // page 1 replaces the rows and later pages append.
                        if (pageNo == 1) {
                            adapter.setData(data.rows);
                        } else {
                            adapter.addData(data.rows);
                        }
                    }
                }

                refreshView.finishHeaderRefresh();
                refreshView.finishFooterRefresh();
            }

            @Override
            public void requestFailed(int taskId, String errMsg) {
                // Undoes the pull-up increment so pageNo still names the last page actually
                // loaded. Page 1 is never moved below 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                refreshView.finishHeaderRefresh();
                refreshView.finishFooterRefresh();
            }
        }, showProgress);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sub-page that returns no Intent is ignored.
        if (data == null) return;

        switch (requestCode) {

            case 0x111:
                // 0x111 is the request code used when starting ProductAddAct, so this is the newly
                // created product. Only modes 2 and 3 act on it.
                NObj_ProductApp item = (NObj_ProductApp) data.getSerializableExtra(NObj_ProductApp.class.getName());

                if (selectMode == 2) {
                    // Unlike the list click, this skips findOrAddStockDetail. If the product was
                    // already picked, confirming replaces its line through addStockDetail.
                    NObj_ProductStockDetail detail = item.toProductMin4Stock().toProductStockDetail();
                    detail.sup_id = stockSrl.sup_id;
                    detail.sup_name = stockSrl.sup_name;
                    detail.sup_tel = stockSrl.sup_tel;
                    detail.invoice_type = stockSrl.invoice_type;
                    detail.tax_rate = stockSrl.tax_rate;
                    stockDialog = new StockDialog(context, detail, new StockDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(NObj_ProductStockDetail item) {
                            addStockDetail(item);
                        }

                        @Override
                        public void onCancelClick(NObj_ProductStockDetail item) {
                            if (item != null) {
                                addStockDetail(item);
                            }

                            finishWithResult();
                        }
                    });
                    stockDialog.show();
                } else if (selectMode == 3) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    // The new product goes through the same count dialog as a list click in mode
                    // 3, and is saved on either button.
                    CheckDialog checkDialog = new CheckDialog(context, item.toProductCheck(), new CheckDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(NObj_ProductCheck check) {
                            CheckHelper.saveCheckList(context, check);//增加商品
                        }

                        @Override
                        public void onCancelClick(NObj_ProductCheck check) {
                            CheckHelper.saveCheckList(context, check);//增加商品
                            finishWithResult();
                        }
                    }, true);
                    checkDialog.show();
                }

                break;

            // 0x106 is the request code for ProductCategoryAct. The chosen category replaces
            // categoryId, while queryText and pageNo keep the values resetQuery left behind.
            case 0x106:
                NObj_ProductCate category = (NObj_ProductCate) data.getSerializableExtra(NObj_ProductCate.class.getName());
                categoryId = category.id;

                queryProducts(true);

                break;
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ib_title_finish) {
            finishWithResult();
        } else if (id == R.id.btn_add_product) {
            // ProductAddAct is told the mode and reports back through request code 0x111.
            Intent createProduct = new Intent(context, ProductAddAct.class);
            createProduct.putExtra("code", productCode);
            createProduct.putExtra("selectMode", selectMode);
            startActivityForResult(createProduct, 0x111);
        } else if (id == R.id.tv_search) {
            if (!TextUtils.isEmpty(searchButton.getText().toString().trim())) {
                // Search clears the query, list and input before opening the category picker,
                // whose choice comes back as request code 0x106.
                if (searchButton.getText().toString().trim().equals("分类")) {
                    resetQuery();
                    searchInput.setText("");
                    Intent intent = new Intent(context, ProductCategoryAct.class);
                    intent.putExtra("selectMode", true);
                    intent.putExtra("ComeFrom", comeFrom);
                    startActivityForResult(intent, 0x106);
                } else if (searchButton.getText().toString().trim().equals("搜索")) {
                    // An empty input only shows a toast. The current query and list stay as they
                    // are.
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        ToastUtils2.showShortToast(context, "请输入查询条件");
                        return;
                    }

                    // Clears the category and page before the text is read, so a text search
                    // covers all categories from page 1.
                    resetQuery();

                    queryText = searchInput.getText().toString().trim();

                    if (StringUtils.isEmpty(queryText)) {
                        return;
                    }

                    queryProducts(true);
                }
            }
        } else if (id == R.id.tv_search) {

            searchFromEditor();
        }
    }

    private boolean searchFromEditor() {
        // The reset happens before the text is checked. Pressing the keyboard action on empty
        // input therefore clears the list and sends no request.
        resetQuery();

        queryText = searchInput.getText().toString().trim();

        if (StringUtils.isEmpty(queryText)) {

            return true;
        }

        queryProducts(true);

        return true;
    }

    private void resetQuery() {
        // Also empties the adapter at once, so old rows vanish before the new response arrives.
        pageNo = 1;
        productCode = "";
        categoryId = 0;
        queryText = "";
        adapter.clearData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled, so modes 2, 5 and 6 still return their
        // lists. Held-key repeats fall through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private NObj_ProductStockDetail findOrAddStockDetail(NObj_ProductStockDetail item) {

        ArrayList<NObj_ProductStockDetail> tmpStockDetailList = new ArrayList<>();

        tmpStockDetailList.addAll(stockDetails);

        for (NObj_ProductStockDetail object : tmpStockDetailList) {

            // Logs each existing key beside the incoming one, useful when tracing why a line did
            // or did not match.
            LogUtils.logWarn("item:" + object.product_id + "|" + object.package_product_id + ",input:" + item.product_id + "|" + item.package_product_id);

            // The first line with the same product and package wins. The user is told it is
            // already added, and that object is returned for editing.
            if (object.product_id == item.product_id && object.package_product_id == item.package_product_id) {
                ToastUtils2.showShortToast(context, "本商品已经添加，您可以继续修改");
                return object;
            }
        }

        // Nothing is added to stockDetails here. The line is only stored when a dialog callback
        // calls addStockDetail.
        return item;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page leaves the foreground, for example when a detail or
        // add page opens on top.
        KeyboardUtils.hideKeyboard(searchInput);
    }
}
