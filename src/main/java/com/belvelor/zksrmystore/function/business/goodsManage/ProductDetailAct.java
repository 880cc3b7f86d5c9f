/*
 * Shows one product, fetched by the id passed in the "id" extra, and offers actions on it.
 * onResume calls loadProduct each time the screen comes back, so changes made in screens opened
 * from here show on return. Each successful load replaces product and rebinds the fields through
 * bindProduct. Most actions open another screen with either the whole product or one of its ids;
 * the stock check and the price tag post to the server from here instead, and a saved check
 * reloads the product. product stays null until the first load succeeds.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.widget.DJ_ListView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagBean;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.Obj_BProductCheckParam;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductCheckList;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.bean.business.ProductDetailReq;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.ProductPicAdapter;
import com.belvelor.zksrmystore.function.business.goodsManage.adapter.StoreStockAdapter;
import com.belvelor.zksrmystore.function.my.productTransfer.ProductTransferAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 商品详情
 */
public class ProductDetailAct extends BaseFrgAct {

    private TextView nameText, stockText, stockPriceText, salePriceText, codeText; // 名字、存货、价格、条码等
    private TextView discountText, stockListToggle, multiPackageText;
    private LinearLayout editLayout, uploadImgLayout, multiCodeLayout, stockHistoryLayout, checkLayout, saleHistoryLayout; // editlayout编辑
    private LinearLayout multiPackageLayout, adjustLayout; // 多包装/调整
    private GridView picGrid;
    private DJ_ListView stockList;
    private ProductPicAdapter picAdapter;
    /**
     * Created once in initView and refilled by each bindProduct with the product's store stock
     * list.
     */
    private StoreStockAdapter stockAdapter;
    /**
     * Read from the "id" extra, -1 when absent, and sent unchanged on every load.
     */
    private int productId;
    /**
     * Replaced by each successful loadProduct; the click handlers pass on or read this object.
     */
    private NObj_ProductApp product;
    /**
     * Tracks the stock list toggle; it starts false, so the first tap makes the list visible.
     */
    private boolean stockListVisible;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_detail;
    }

    @Override
    protected void initData() {
        // Only the id is read here; the first load comes from onResume.
        productId = getIntent().getIntExtra("id", -1);
    }

    @Override
    protected void initView() {
        // The title gets the 价签 text only when the current store id is above 0; otherwise
        // showTitleWithBack is used without it.
        if (MyApp.getCurrentUser().curStore().id > 0) {
            showTitleWithText(true, "商品详情", "价签");
        } else {
            showTitleWithBack(true, "商品详情");
        }
        picGrid = (GridView) findViewById(R.id.gv_pro_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        stockText = (TextView) findViewById(R.id.tv_stock);
        stockPriceText = (TextView) findViewById(R.id.tv_stock_price);
        salePriceText = (TextView) findViewById(R.id.tv_sale_price);
        codeText = (TextView) findViewById(R.id.tv_code);
        discountText = (TextView) findViewById(R.id.tv_is_discount);
        stockListToggle = (TextView) findViewById(R.id.tv_stocklist);
        editLayout = (LinearLayout) findViewById(R.id.ll_edit);
        uploadImgLayout = (LinearLayout) findViewById(R.id.ll_upload_img);
        multiCodeLayout = (LinearLayout) findViewById(R.id.ll_multicode);
        stockHistoryLayout = (LinearLayout) findViewById(R.id.ll_stock_history);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        saleHistoryLayout = (LinearLayout) findViewById(R.id.ll_sale_history);
        multiPackageLayout = (LinearLayout) findViewById(R.id.ll_multi_package);
        adjustLayout = (LinearLayout) findViewById(R.id.ll_adjust);
        stockList = (DJ_ListView) findViewById(R.id.lv_stock);
        multiPackageText = (TextView) findViewById(R.id.tv_multipackage);

        stockList.setMeasure(true);
        stockListToggle.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        uploadImgLayout.setOnClickListener(this);
        multiCodeLayout.setOnClickListener(this);
        stockHistoryLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        saleHistoryLayout.setOnClickListener(this);
        multiPackageLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);
        stockAdapter = new StoreStockAdapter(context);
        stockList.setAdapter(stockAdapter);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        Intent intent;
        // Every action but the stock list reads product. It stays null until the first load
        // succeeds, so a tap before that does nothing; the price tag, too, is only submitted once
        // product details have loaded.
        if (vid != R.id.tv_stocklist && product == null) return;
        if (vid == R.id.tv_stocklist) {
            // Only visibility changes here; the list already holds the store stocks set by the
            // last bind.
            if (stockListVisible) {
                stockListVisible = false;
                stockList.setVisibility(View.GONE);
            } else {
                stockListVisible = true;
                stockList.setVisibility(View.VISIBLE);
            }
        } else if (vid == R.id.ll_edit) {
            // ProductAddAct is reused in edit mode and receives the whole product under the
            // class-name key, the same key used for the upload, stock-history and sale-history
            // screens.
            intent = new Intent(context, ProductAddAct.class);
            intent.putExtra("editMode", true);
            intent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(intent);
        } else if (vid == R.id.ll_upload_img) {
            intent = new Intent(context, ProductImgUploadAct.class);
            intent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(intent);
        } else if (vid == R.id.ll_multicode) {
            // Products whose is_weigh is 3 open ProductImeiListActivity with product_id and name;
            // all others open ProductMultiCodeAct with the whole product.
            if (product.getIs_weigh() == 3) {
                // 串号调整
                intent = new Intent(context, ProductImeiListActivity.class);
                intent.putExtra("id", product.getProduct_id());
                intent.putExtra("product_name", product.getProduct_name());
                startActivity(intent);
            } else {
                intent = new Intent(context, ProductMultiCodeAct.class);
                intent.putExtra(NObj_ProductApp.class.getName(), product);
                startActivity(intent);
            }
        } else if (vid == R.id.ll_stock_history) {
            intent = new Intent(context, ProductStockHistoryAct.class);
            intent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(intent);
        } else if (vid == R.id.ll_check) {
            // 盘点
            MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                @Override
                public void BackStore(NObj_Store store, int sid_Isgroup) {
                    // sid is taken from the current user's current store at the moment this
                    // callback runs.
                    final Obj_BProductCheckParam param = new Obj_BProductCheckParam();
                    param.sid = MyApp.getCurrentUser().curStore().id;
                    param.product_id = product.getId();
                    // Fetches the data CheckDialog shows; a failure here shows nothing.
                    DJ_API.instance().post(context, "business/check/queryProductQtyBySidForCheck", param, NObj_ProductCheck.class, new VolleyFactory.BaseRequest<NObj_ProductCheck>() {
                        @Override
                        public void requestSucceed(int resultCode, final NObj_ProductCheck result) {
                            // The dialog is built from the fetched result. OK submits the check
                            // object the dialog hands back, and Cancel does nothing.
                            new CheckDialog(context, "确定", result, new CheckDialog.OnOkClickListener() {
                                @Override
                                public void onOkClick(NObj_ProductCheck nObj_productCheck) {
                                    // The confirmed check is stamped with the current store id and
                                    // sent as a one-element list.
                                    nObj_productCheck.sid = MyApp.getCurrentUser().curStore().id;
                                    ArrayList<NObj_ProductCheck> checks = new ArrayList<NObj_ProductCheck>();
                                    checks.add(nObj_productCheck);
                                    DJ_API.instance().post(context, "business/check/saveSubmitProductCheck", checks, Obj_ProductCheckList.class, new VolleyFactory.BaseRequest<Obj_ProductCheckList>() {
                                        @Override
                                        public void requestSucceed(int resultCode, Obj_ProductCheckList result) {
                                            ToastUtils2.showShortToast(context, "提交成功");
                                            // Reloading after a saved check refreshes the stock
                                            // figures that bindProduct shows.
                                            loadProduct();
                                        }

                                        @Override
                                        public void requestFailed(int returnCode, String msg) {

                                        }
                                    }, true);
                                }

                                @Override
                                public void onCancelClick(NObj_ProductCheck nObj_productCheck) {

                                }
                            }, true).show();
                        }

                        @Override
                        public void requestFailed(int returnCode, String msg) {

                        }
                    }, true);
                }
            }, 1, false);
        } else if (vid == R.id.ll_sale_history) {
            intent = new Intent(context, ProductSaleHistoryAct.class);
            intent.putExtra(NObj_ProductApp.class.getName(), product);
            startActivity(intent);
        } else if (vid == R.id.ll_multi_package) {
            // 多包装
            intent = new Intent(context, ProductMultiPkgAct.class);
            // ProductMultiPkgAct, like ProductImeiListActivity, receives getProduct_id() under
            // "id", whereas ProductTransferAct and the check and price-tag requests use getId().
            intent.putExtra("id", product.getProduct_id());
            intent.putExtra("product_name", product.getProduct_name());
            startActivity(intent);
        } else if (vid == R.id.ll_adjust) {
            intent = new Intent(context, ProductTransferAct.class);
            intent.putExtra("id", product.getId());
            startActivity(intent);
        } else if (R.id.tv_title_right == v.getId()) {
            // Posts a print request for this one product in the current store; only a success is
            // reported, with a toast.
            NObj_PriceTagParams priceTagParams = new NObj_PriceTagParams();
            priceTagParams.sid = MyApp.getCurrentUser().curStore().id;
            NObj_PriceTagBean bean = new NObj_PriceTagBean();
            bean.pid = product.getId();
            priceTagParams.productIdList.add(bean);
            DJ_API.instance().post(context, "business/tag/submitProPriceTagPrint", priceTagParams, Object.class, new VolleyFactory.BaseRequest<Object>() {
                @Override
                public void requestSucceed(int resultCode, Object result) {
                    ToastUtils2.showShortToast(context, "价签提交成功！");
                }

                @Override
                public void requestFailed(int returnCode, String msg) {

                }
            }, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadProduct();
    }

    //绑定商品数据
    private void bindProduct() {
        // A new picture adapter is made on each bind, so every reload fills a fresh grid.
        picAdapter = new ProductPicAdapter(context);
        picGrid.setAdapter(picAdapter);
        picAdapter.setData(product.getPicList());
        codeText.setText("条码: " + product.getProduct_code());
        nameText.setText("品名: " + product.getProduct_name());
        // Both prices go through formatCurrencyString before the labelled text is built, while the
        // stock quantity is shown as the string the server sent.
        stockPriceText.setText(StringUtils.buildCheckTotalNum(context, "成本: ", StringUtils.formatCurrencyString(product.getBuying_price())));
        salePriceText.setText(StringUtils.buildCheckTotalNum(context, "售价: ", StringUtils.formatCurrencyString(product.getSale_price())));
        String stockQty = product.getStock_qty();
        StringUtils.identity(stockQty);
        stockText.setText(StringUtils.buildCheckTotalNum(context, "库存: ", stockQty));
        // is_score 1 shows 是; any other value shows 否.
        discountText.setText(StringUtils.buildCheckTotalNum(context, "积分商品: ", product.getIs_score() == 1 ? "是" : "否"));
        stockAdapter.setData(product.getStoreStockList());
        // The label changes only for is_weigh 3, the same test the multi-code click uses, and is
        // never set back in this class.
        if (product.getIs_weigh() == 3) {
            multiPackageText.setText("串号");
        }
    }

    //加载商品
    private void loadProduct() {
        // Each call sets every need* flag to 1 and sid to 0; the same request is sent by onResume
        // and after a saved check.
        ProductDetailReq req = new ProductDetailReq();
        req.id = productId;
        req.needPackages = 1;
        req.needPics = 1;
        req.needSetatomInPackages = 1;
        req.needStoreStocks = 1;
        req.sid = 0;
        DJ_API.instance().post(context, "business/queryProductInfoById", req, NObj_ProductApp.class, new VolleyFactory.BaseRequest<NObj_ProductApp>() {
            @Override
            public void requestSucceed(int resultCode, NObj_ProductApp result) {
                // A failed request leaves the previous product and the screen as they were.
                product = result;
                bindProduct();
            }

            @Override
            public void requestFailed(int returnCode, String msg) {

            }
        }, true);
    }

}
