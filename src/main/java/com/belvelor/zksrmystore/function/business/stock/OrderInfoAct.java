/*
 * Shows the stock-in order for the platform products picked in PlatformStockInAct, together with
 * the current store's contact details and a computed total, and submits it. Products come from
 * that screen's static selectedProducts map, while supplier ids come from the intent extra.
 * Submitting rebuilds the request's detail list and posts it. On success it broadcasts a
 * StockInOrderEvent, so the picking screen closes too.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.StringUtils;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.Obj_WholeSaleProduct;
import com.belvelor.zksrmystore.comm.bean.ReqWholesaleStockDetail;
import com.belvelor.zksrmystore.comm.bean.ReqWholesaleStockSrl;
import com.belvelor.zksrmystore.comm.bean.event.StockInOrderEvent;
import com.belvelor.zksrmystore.function.business.stock.adapter.WholesaleProductAdapter2;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 平台商品-进货单信息
 */
public class OrderInfoAct extends BaseFrgAct implements View.OnClickListener {

    TextView storeNameTv,contactNameTv,contactPhoneTv,contactAddrTv,orderPayTv;
    ListView orderListView;
    Button nextBtn;
    ArrayList<Obj_WholeSaleProduct> productList;
    /**
     * Same map instance as PlatformStockInAct.selectedProducts, not a copy.
     */
    Map<String,Obj_WholeSaleProduct> wholeSaleProducts;

    WholesaleProductAdapter2 orderAdapter;
    private Obj_PlatformSupplier platformSupplier;

    /**
     * Created once; submitOrder reuses it and refills only its detail list.
     */
    ReqWholesaleStockSrl stockRequest = new ReqWholesaleStockSrl();

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_info;
    }

    @Override
    protected void initData() {

        // The products are taken from the static map rather than from an intent extra.
        wholeSaleProducts = PlatformStockInAct.selectedProducts;
        NObj_ProductStockSrl baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
        platformSupplier = (Obj_PlatformSupplier) getIntent().getSerializableExtra("extra_platform_supplier");

        storeNameTv.setText("门店:"+MyApp.getCurrentUser().curStore().store_name);
        contactNameTv.setText("联系人:"+MyApp.getCurrentUser().curStore().contact_name);
        contactPhoneTv.setText("联系电话:"+MyApp.getCurrentUser().curStore().contact_phone);
        contactAddrTv.setText("地址:"+MyApp.getCurrentUser().curStore().contact_addr);

        // A fixed snapshot for the list and for submission; later changes to the map do not reach
        // it.
        productList = new ArrayList<Obj_WholeSaleProduct>(wholeSaleProducts.values());

        orderAdapter.setData(productList);
        //计算选中商品的金额
        double totalPay = 0.0;
        for(Obj_WholeSaleProduct product:wholeSaleProducts.values()){
            // The price is a string parsed to a double; for example, "2.50" with a count of 4 adds
            // 10.0.
            totalPay+=StringUtils.parseDouble(product.getWholesalePrice())*product.getProCount();
        }
        orderPayTv.setText(StringUtils.buildCheckTotalNum(context, "合计", StringUtils.formatCurrency(totalPay)));

        // Needs platformSupplier from the extra to be non-null.
        fillStockRequestDefaults();
    }

    @Override
    protected void initView() {
        // initData uses the views and the adapter created here, so this has to run first.
        showTitleWithBack(true, "进货单");

        storeNameTv = (TextView) findViewById(R.id.tv_store_name);
        contactNameTv = (TextView) findViewById(R.id.tv_contact_name);
        contactPhoneTv = (TextView) findViewById(R.id.tv_contact_phone);
        contactAddrTv = (TextView) findViewById(R.id.tv_contact_addr);

        orderPayTv = (TextView) findViewById(R.id.tv_order_pay);
        nextBtn = (Button) findViewById(R.id.btn_next);
        orderListView = (ListView) findViewById(R.id.lv_order);
        orderAdapter = new WholesaleProductAdapter2(this);
        orderListView.setAdapter(orderAdapter);

        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btn_next) {
            submitOrder();
        }
    }

    private void fillStockRequestDefaults() {
        stockRequest.defaultOutSid = platformSupplier.getDefault_out_sid();
        stockRequest.defaultPriceType = platformSupplier.getDefault_price_type();
        // The store id comes from the user's current store; the other fields are copied from the
        // supplier as they are.
        stockRequest.sid = MyApp.getCurrentUser().curStore().id;
        stockRequest.sup_uid = platformSupplier.getUid();
        stockRequest.dj_supplier_id = platformSupplier.getId();
        // A fresh list here; submitOrder clears and refills it on each press.
        stockRequest.detailList = new ArrayList<>();
    }

    private void submitOrder() {
        // 重新提交时不重复添加明细
        stockRequest.detailList.clear();
        for (Obj_WholeSaleProduct product : productList) {
            // A single product without a positive count stops the whole submission before anything
            // is sent.
            if(product.getProCount()<=0) {
                Toast.makeText(this,"请选择购买数量",Toast.LENGTH_SHORT).show();
                return;
            }
            ReqWholesaleStockDetail stockDetail = new ReqWholesaleStockDetail();
            stockDetail.product_code = product.getProductCode();
            stockDetail.product_id=product.getId();
            // The product id fills both product_id and sup_pid.
            stockDetail.sup_pid = product.getId();
            stockDetail.stock_num=product.getProCount()+"";
            stockDetail.stock_price = product.getWholesalePrice();
            stockRequest.detailList.add(stockDetail);
        }
        // On failure nothing here changes, and the button can be pressed again to resend.
        DJ_API.instance().post(context, "wholesale/saveDjSupplierPurchase", stockRequest, String.class, new VolleyFactory.BaseRequest<String>() {
            @Override
            public void requestSucceed(int type, String data) {
                Toast.makeText(OrderInfoAct.this,"下单成功",Toast.LENGTH_SHORT).show();
                // PlatformStockInAct subscribes to this event and finishes itself.
                EventBus.getDefault().post(new StockInOrderEvent(true));
                finish();
            }

            @Override
            public void requestFailed(int type, String failedMsg) {
            }
        },true);
    }
}
