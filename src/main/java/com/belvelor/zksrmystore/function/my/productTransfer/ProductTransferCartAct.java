/*
 * Builds a cart of products to move from one store to another and submits it as one transfer
 * batch. ProductTransferSession is the shared state: it holds the from and to stores, the batch
 * object and the product list, and this screen edits that list and redraws the adapter from it
 * through refreshCart. Products arrive from the search or scanner screens with quantity 1, while
 * items whose is_weigh is 3 first pass through ImeiManagerActivity and get a quantity equal to
 * their serial count. TransferBatch checks every quantity, stamps store data onto each item and
 * the batch, asks for confirmation with a remark and posts the batch.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.imei.ImeiManagerActivity;
import com.belvelor.zksrmystore.function.my.productTransfer.adapter.TransferCartAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.math.BigDecimal;
import java.util.List;

public class ProductTransferCartAct extends BaseFrgAct
{
   

    private TextView codeView;
    private ImageButton scanGunButton;
    private Button commitButton;
    private TransferCartAdapter cartAdapter = null;
    private ListView productListView;
    private TextView fromStoreView;
    private TextView toStoreView;
    /**
     * Holds the session's product list from the last commit attempt; it is the same list assigned
     * to the batch's productList.
     */
    List<ObjBProductStoreTransfer> transferList = null;

    @Override
    protected void initData() {
        // fromStoreView, toStoreView and cartAdapter are only assigned in initView, so this relies
        // on initView having run first. The cart is emptied on each creation so items left in the
        // session are not carried over.
        showStoreNames();

        ProductTransferSession.getInstance().clearProducts();
        refreshCart();
    }

    @Override
    protected void initView() {
        showTitleWithText(true, "新增门店调货", "清空");
        cartAdapter = new TransferCartAdapter(this);

        codeView = (TextView)findViewById(R.id.tv_code);

        scanGunButton = (ImageButton)findViewById(R.id.ib_code_scan_gun);
        commitButton = (Button)findViewById(R.id.btn_commit);
        productListView = (ListView)findViewById(R.id.lv_product);
        TextView title_text_view = (TextView)findViewById(R.id.tv_title);
        fromStoreView = (TextView)findViewById(R.id.tv_store_name_from);
        toStoreView = (TextView)findViewById(R.id.tv_store_name_to);

        codeView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        scanGunButton.setOnClickListener(this);

        // Only the scanner-gun button is offered on this screen; the camera scan button is hidden.
        scanGunButton.setVisibility(View.VISIBLE);
        ImageButton scanButton = (ImageButton)findViewById(R.id.ib_code_scan);
        scanButton.setVisibility(View.GONE);

        productListView.setAdapter(cartAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_new_adjust;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if(vid == R.id.tv_code){

            // Searches the supplying store's products; the result comes back to onActivityResult
            // under 0X105.
            Intent intent = new Intent(context, ProductSearchAct.class);
            intent.putExtra("sid", ProductTransferSession.getInstance().getFromStore().id);
            intent.putExtra("selectMode", 10);
            intent.putExtra("cid", 0);
            startActivityForResult(intent, 0X105);
        }
        else if(vid == R.id.btn_commit){

            TransferBatch();
        }
        else if(vid == R.id.ib_code_scan_gun){

            //扫码
            Intent intents = new Intent(context,ProductTransferNewAct.class);
            // Scanning also targets the supplying store and returns under 0x104, which
            // onActivityResult handles the same way as a search result.
            intents.putExtra("sid", ProductTransferSession.getInstance().getFromStore().id);
            startActivityForResult(intents, 0x104);
        }
        else if (vid == R.id.ib_back){

            finish();
        }
        else if (vid == R.id.tv_title_right){
            // The right title button, labelled to clear, empties the session cart and redraws it.
            ProductTransferSession.getInstance().clearProducts();
            refreshCart();
        }
    }

    private void TransferBatch(){
        // An empty cart is rejected before any batch data is touched.
        if(ProductTransferSession.getInstance().getProductCount() <= 0){
            ToastUtils2.showShortToast(this, "请至少添加一件商品");
            return;
        }

        ObjBProductStoreTransferSrl srlObject = ProductTransferSession.getInstance().getSrl();

        double total_qty = 0.0;
        // srl is blanked before sending, so any value left on the session batch is not posted.
        srlObject.srl = "";

        transferList = ProductTransferSession.getInstance().getProducts();
        for (ObjBProductStoreTransfer objBProductStoreTransfer : transferList) {
            // -1 stays in place when stock_qty cannot be parsed, so an unparsable quantity fails
            // the check below just like zero or a negative one.
            double order_qty = -1;

            try {
                BigDecimal bigTransferQty = new BigDecimal(objBProductStoreTransfer.stock_qty);
                order_qty = bigTransferQty.doubleValue();
                // e.g. quantities "2" and "1.5" give total_qty 3.5; "1" and "2" give 3.0, which
                // the message shows as 3.0.
                total_qty+=order_qty;

            }catch (Exception ex){
            }

            if(order_qty <= 0){
                ToastUtils2.showShortToast(this, objBProductStoreTransfer.product_name +  " 的数量不正确，数量必须大于0" );
                // Returning here leaves earlier items already stamped with store data, but nothing
                // is posted and no dialog opens.
                return;
            }

            // Each line carries both store ids and names, matching the batch-level fields set
            // below.
            objBProductStoreTransfer.from_sid = ProductTransferSession.getInstance().getFromStore().id;
            objBProductStoreTransfer.from_store_name =  ProductTransferSession.getInstance().getFromStore().store_name;

            objBProductStoreTransfer.to_sid = ProductTransferSession.getInstance().getToStore().id;
            objBProductStoreTransfer.to_store_name =  ProductTransferSession.getInstance().getToStore().store_name;
        }
        srlObject.productList = transferList;

        srlObject.from_sid = ProductTransferSession.getInstance().getFromStore().id;
        srlObject.from_store_name =  ProductTransferSession.getInstance().getFromStore().store_name;
        srlObject.to_sid = ProductTransferSession.getInstance().getToStore().id;
        srlObject.to_store_name =  ProductTransferSession.getInstance().getToStore().store_name;

        String message = "";
        // The summary shows the summed quantity and both store names for the user to check before
        // confirming.
        message += "1.共计 " + total_qty + " 件商品\r\n";
        message += "2.供货门店：“" + srlObject.from_store_name +  "”\r\n";
        message += "3.收货门店：“" + srlObject.to_store_name +  "”";

        ConfirmProductTransferDialog dialog = new ConfirmProductTransferDialog(this, message, new ConfirmProductTransferDialog.OnConfirmListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onOkClick(String remark) {
                // The remark typed into the dialog is stored on the session batch, which is the
                // object posted below.
                ProductTransferSession.getInstance().getSrl().remark = remark;

                DJ_API.instance().post(ProductTransferCartAct.this,
                        "business/ProductTransferBatch",
                        ProductTransferSession.getInstance().getSrl(),
                        String.class,
                        new VolleyFactory.BaseRequest<String>() {
                            @Override
                            public void requestSucceed(int requestId, String bean) {
                                // On success the cart is cleared and RESULT_OK with status 1 is
                                // handed back to the calling screen before this one closes.
                                ToastUtils2.showShortToast(ProductTransferCartAct.this, " 调货成功！");
                                ProductTransferSession.getInstance().clearProducts();
                                Intent intent = new Intent();
                                intent.putExtra("status", 1);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void requestFailed(int requestId, String errorMsg) {

                            }
                        }, true);
            }
        });

        dialog.show();
    }

    public void refreshCart(){
        // The adapter shows the session list, so any change to the session needs this call to
        // become visible.
        cartAdapter.setData(ProductTransferSession.getInstance().getProducts());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 0X105 || requestCode == 0X104){  // 商品搜索或扫码返回的商品，数量记为1

            if(resultCode == RESULT_OK){
                // Only a RESULT_OK with a non-null product changes the cart.
                NObj_ProductApp productApp = (NObj_ProductApp) data.getSerializableExtra("product");

                if(productApp != null){
                    // These items are not given a fixed quantity here; they go to
                    // ImeiManagerActivity first and come back under 0x115, so this branch adds
                    // nothing to the cart.
                    if(productApp.getIs_weigh() == 3){  //串码商品，先进入串码管理
                        //扫码
                        Intent intent = new Intent();
                        intent.setClass(this, ImeiManagerActivity.class);
                        intent.putExtra("extra_imei_handler", productApp);
                        startActivityForResult(intent, 0x115);
                        return;
                    }

                    ObjBProductStoreTransfer transfer = new ObjBProductStoreTransfer();
                    transfer.product_code = productApp.getProduct_code();
                    transfer.pid = productApp.getId();
                    transfer.product_name = productApp.getProduct_name();
                    // Quantity starts at 1; before_stock_qty_from and before_stock_qty_to both
                    // take the stock figure of the selected product.
                    transfer.stock_qty = "1";
                    transfer.before_stock_qty_from = productApp.getStock_qty();
                    transfer.before_stock_qty_to = productApp.getStock_qty();

                    ProductTransferSession.getInstance().addProduct(transfer);

                    refreshCart();
                }


            }
        }
        else if(requestCode == 0x115){  // 串码商品 处理

            if(resultCode != RESULT_OK) return;
            NObj_ProductApp productApp = (NObj_ProductApp) data.getSerializableExtra("product");


            ObjBProductStoreTransfer transfer = new ObjBProductStoreTransfer();
            transfer.product_code = productApp.getProduct_code();
            transfer.pid = productApp.getId();
            transfer.product_name = productApp.getProduct_name();

            transfer.productSnsList = productApp.getProductSnsList();
            // Quantity equals the number of serials chosen, e.g. three serials give "3"; a null
            // list counts as 0.
            transfer.stock_qty = (productApp.getProductSnsList() == null ? 0 : productApp.getProductSnsList().size()) + "";
            transfer.before_stock_qty_from = productApp.getStock_qty();
            transfer.before_stock_qty_to = productApp.getStock_qty();

            // With no serials left the item is removed from the cart instead of being added with
            // quantity 0, which TransferBatch would reject.
            if(productApp.getProductSnsList() == null || productApp.getProductSnsList().size() == 0){
                ProductTransferSession.getInstance().removeProduct(transfer);
            }
            else{
                ProductTransferSession.getInstance().addProduct(transfer);
            }

            refreshCart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawing on resume picks up cart changes made while another screen was in front.
        refreshCart();
    }

    private void showStoreNames(){
        // Both names come from the session, which has to hold the from and to stores by the time
        // this screen opens.
        fromStoreView.setText("供货：" + ProductTransferSession.getInstance().getFromStore().store_name );
        toStoreView.setText("收货：" + ProductTransferSession.getInstance().getToStore().store_name);
    }

}
