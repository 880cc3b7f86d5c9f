/*
 * Shows one stock-in order passed as a serialized Intent extra and lets the user view its receipt
 * photo, approve it, delete it, or edit it and submit the changes. stockInfo is the single model:
 * row edits, recomputed totals and an uploaded photo are all written into it, bindStockInfo
 * re-renders the header from it, and save posts it whole. initData reads views and the adapter
 * that initView creates, so initView must run first. Edit mode is the adapter's delete mode, and
 * the photo click branches on it.
 */
package com.belvelor.zksrmystore.function.business.goodsWarehousing;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BaseFileLoadBean;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrlList;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockDialog;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StockInDetailAct extends BaseFrgAct {

    private StockDetailAdapter stockInAdapter = null;
    private StockDialog stockDialog;
    private NObj_ProductStockSrl stockInfo;
    /**
     * Created on the first photo tap in edit mode and reused for later taps.
     */
    private com.tbruyelle.rxpermissions3.RxPermissions permissionHelper;

    private TextView shopNameView;
    private TextView dateView;
    private TextView supplierView;
    private TextView orderView;
    private TextView stockInPriceView;
    private TextView stockInCountView;

    private SimpleDraweeView photoView;
    private ListView productListView;

    private LinearLayout operationLayout;
    private Button deleteButton;
    private Button editButton;
    private Button okButton;
    private Button saveButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stockin_detail;
    }

    @Override
    protected void initData() {
        // The order is read from the extra keyed by the bean's class name; when it is absent
        // nothing is bound.
        stockInfo = (NObj_ProductStockSrl) getIntent().getSerializableExtra(NObj_ProductStockSrl.class.getName());
        if (stockInfo != null) {
            // Only an order whose status equals 1 shows the approve, delete and edit bar; for any
            // other status this code leaves the bar as inflated.
            if (stockInfo.status == 1){//审核显示
                operationLayout.setVisibility(View.VISIBLE);
            }
            bindStockInfo();
        }

    }
    private void bindStockInfo() {
        // The image address is the domain and the relative url joined as strings; a photo upload
        // replaces both parts.
        photoView.setImageURI(Uri.parse(stockInfo.counterfoil_domain + stockInfo.counterfoil_url));
        shopNameView.setText("店名：" + stockInfo.store_name);
        supplierView.setText("供应商：" + stockInfo.sup_name);
        orderView.setText("单号：" + stockInfo.srl);
        dateView.setText("时间：" + stockInfo.order_time);

        stockInAdapter.setData(stockInfo.detailList);
        stockInPriceView.setText("总进价：" + StringUtils.formatCurrencyString(stockInfo.total_real_pay));
        String stockNum = stockInfo.stock_num;
        StringUtils.identity(stockNum);
        // The kind count is detailList.size(), the number of rows, while stock_num is the piece
        // total, which after an edit holds a double string such as "4.0".
        stockInCountView.setText("总计 " + stockInfo.detailList.size() + " 种商品，共 " + stockNum + " 件");
    }
    @Override
    protected void initView() {
        showTitleWithBack(true, "入库单详情");

        shopNameView = (TextView) findViewById(R.id.tv_shopname);
        dateView = (TextView) findViewById(R.id.tv_date);
        supplierView = (TextView) findViewById(R.id.tv_supplier);
        orderView = (TextView) findViewById(R.id.tv_order);
        stockInPriceView = (TextView) findViewById(R.id.tv_stockin_price);
        stockInCountView = (TextView) findViewById(R.id.tv_stockin_count);

        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        productListView = (ListView) findViewById(R.id.lv_product);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        editButton = (Button) findViewById(R.id.btn_edit);
        okButton = (Button) findViewById(R.id.btn_ok);
        saveButton = (Button) findViewById(R.id.btn_save);

        photoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // On row delete, price and quantity totals are rebuilt from the remaining rows rather than
        // adjusted by the removed one.
        stockInAdapter = new StockDetailAdapter(context, new StockDetailAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // The adapter has removed the row from the list it holds, stockInfo.detailList;
                // the totals are summed from that list.
                double totalPrice = 0;
                double totalNum = 0;
                for (NObj_ProductStockDetail stockDetail : stockInAdapter.getBeanList()){
                    //商品总进价
                    totalPrice += StringUtils.multiplyStrings(stockDetail.stock_num , stockDetail.stock_price);
                    //商品数量叠加
                    totalNum += StringUtils.parseDouble(stockDetail.stock_num);
                    // Gift pieces add to the count only when is_giveaway equals 2, and never to
                    // the price total. Example: rows with stock_num 2 and 1, the second with
                    // is_giveaway 2 and giveaway_num 1, give totalNum 2 + 1 + 1 = 4.0.
                    if (stockDetail.is_giveaway == 2){
                        totalNum += StringUtils.parseDouble(stockDetail.giveaway_num);
                    }
                }
                // Totals are stored back by concatenating a double with an empty string, so 4
                // pieces become "4.0"; bindStockInfo then redisplays them.
                stockInfo.stock_num = totalNum + "";
                stockInfo.total_real_pay = totalPrice + "";
                bindStockInfo();
            }
        });
        productListView.setAdapter(stockInAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current photo as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Both request codes are handled alike: resolve an image Uri, then upload it.
            case 310:
            case 320:
                Uri origUri = null;
                // With no Intent returned, the temp_image.jpg file from StorageUtils is used
                // instead, so an image written to that file can still be uploaded.
                if (data == null){//无返回数据时使用临时图片文件
                    File file = StorageUtils.createImageFile(context, "temp_image.jpg");
                    origUri = Uri.fromFile(file);
                }
                else {
                    origUri = data.getData();
                }
                if (origUri != null) {
                    // The Uri is turned into a file path before posting to file/upload.
                    DJ_API.instance().postImage(context,4, "file/upload", StorageUtils.getFilePathFromUri(context, origUri)
                            , BaseFileLoadBean.class, new VolleyFactory.BaseRequest<BaseFileLoadBean>() {
                        @Override
                        public void requestSucceed(int action, BaseFileLoadBean entity) {
                            // The returned domain and url go into stockInfo so a later save
                            // submits the new photo, and the view switches to it at once.
                            stockInfo.counterfoil_domain = entity.domain;
                            stockInfo.counterfoil_url = entity.url;
                            photoView.setImageURI(Uri.parse(entity.domain +entity.url));
                        }

                        @Override
                        public void requestFailed(int action, String reason) {

                        }
                    }, true);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo :
                // In edit mode a tap on the photo replaces it; otherwise it opens the full-screen
                // viewer.
                if (stockInAdapter.isDeleteMode()){
                    if (permissionHelper == null) {
                        permissionHelper = new com.tbruyelle.rxpermissions3.RxPermissions(StockInDetailAct.this);
                    }
                    // The combined request yields one result for both permissions: granted only
                    // when both are; rationale when one was denied but may be asked again;
                    // otherwise it was denied for good and the user is sent to this app's system
                    // settings page.
                    permissionHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                                @Override
                                public void accept(com.tbruyelle.rxpermissions3.Permission permissionResult) throws Exception {
                                    if (permissionResult.granted) {
                                        PhotoPickerPopup picker = new PhotoPickerPopup(context);
                                        picker.show2(view);
                                    } else if (permissionResult.shouldShowRequestPermissionRationale) {
                                        ToastUtils.showShort(R.string.tips_permission_of_file_failed);
                                    } else {
                                        ToastUtils.showShort(R.string.tips_permission_of_file_need);
                                        // 跳转到手机原生设置页面
                                        Intent intent = new Intent();
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
                                        startActivity(intent);
                                    }
                                }
                            });
                }else {
                    //查看
                    if (!TextUtils.isEmpty(stockInfo.counterfoil_domain) && !TextUtils.isEmpty(stockInfo.counterfoil_url)){
                        // The viewer opens only when both photo parts are non-empty, with a
                        // one-image list shown from index 0.
                        Intent it = new Intent(context,
                                ImageBrowserActivity.class);
                        it.putExtra("IMAGELIST",
                                new String[] { stockInfo.counterfoil_domain + stockInfo.counterfoil_url });
                        it.putExtra("IMAGEINDEX", 0);
                        startActivity(it);
                    }
                }
                break;
            case R.id.btn_ok :
                //审核
                new StockConfirmDialog(context, "确定审核通过该入库单吗", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // Approval sends only the order id; on success result code 1 goes back to
                        // the caller and the screen closes, while a failure leaves it open.
                        Map<String, String> params = new HashMap();
                        params.put("stockId", "" + stockInfo.id);
                        DJ_API.instance().post(context, "business/stock/updateExamineProductStock", params, NObj_ProductStockSrlList.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrlList>() {
                            @Override
                            public void requestSucceed(int action, NObj_ProductStockSrlList entity) {
                                setResult(1);
                                finish();
                            }

                            @Override
                            public void requestFailed(int action, String reason) {

                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
            case R.id.btn_delete :
                //删除
                new ConfirmDialog(context, "确认删除入库单吗", new BaseDialogFragment.DialogListener() {

                    @Override
                    public void onOkClick() {
                        // Deletion follows the same pattern as approval: id only, result code 1
                        // and finish on success.
                        Map<String, String> params = new HashMap();
                        params.put("stockId", "" + stockInfo.id);
                        DJ_API.instance().post(context, "business/stock/deleteProductStock", params, NObj_ProductStockSrlList.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrlList>() {
                            @Override
                            public void requestSucceed(int action, NObj_ProductStockSrlList entity) {
                                setResult(1);
                                finish();
                            }

                            @Override
                            public void requestFailed(int action, String reason) {

                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
            case R.id.btn_edit :
                //修改
                stockInAdapter.setDeleteMode(true);
                operationLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                photoView.setEnabled(true);
                supplierView.setEnabled(true);
                productListView.setEnabled(true);
                //点击item修改数量
                productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The dialog is handed the adapter's own row object; both its callbacks
                        // ignore their argument and re-read every row from the adapter to rebuild
                        // the totals, as the delete callback does.
                        stockDialog = new StockDialog(context, "确定", (NObj_ProductStockDetail) stockInAdapter.getItem(position), new StockDialog.OnOkClickListener() {
                            @Override
                            public void onOkClick(NObj_ProductStockDetail product) {
                                // Refresh the list first so any change the dialog made to the row
                                // shows, then recompute the totals.
                                stockInAdapter.notifyDataSetChanged();
                                double totalNum = 0;
                                double totalPrice = 0;
                                for (NObj_ProductStockDetail stockDetail : stockInAdapter.getBeanList()){
                                    //商品总进价
                                    totalPrice += StringUtils.multiplyStrings(stockDetail.stock_num , stockDetail.stock_price);
                                    //商品数量叠加
                                    totalNum += StringUtils.parseDouble(stockDetail.stock_num);
                                    if (stockDetail.is_giveaway == 2){
                                        totalNum += StringUtils.parseDouble(stockDetail.giveaway_num);
                                    }
                                }
                                stockInfo.stock_num = totalNum + "";
                                stockInfo.total_real_pay = totalPrice + "";
                                bindStockInfo();
                            }

                            // The cancel path recalculates the same way as OK and delete,
                            // including gift quantities.
                            @Override
                            public void onCancelClick(NObj_ProductStockDetail product) {
                                stockInAdapter.notifyDataSetChanged();
                                double totalNum = 0;
                                double totalPrice = 0;
                                for (NObj_ProductStockDetail stockDetail : stockInAdapter.getBeanList()){
                                    //商品总进价
                                    totalPrice += StringUtils.multiplyStrings(stockDetail.stock_num , stockDetail.stock_price);
                                    totalNum += StringUtils.parseDouble(stockDetail.stock_num);
                                    if (stockDetail.is_giveaway == 2){
                                        totalNum += StringUtils.parseDouble(stockDetail.giveaway_num);
                                    }
                                }
                                stockInfo.stock_num = totalNum + "";
                                stockInfo.total_real_pay = totalPrice + "";
                                bindStockInfo();
                            }
                        });
                        stockDialog.show();
                    }
                });
                break;
            case R.id.btn_save :
                //保存
                new StockConfirmDialog(context, "确定提交入库单吗", new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // Save posts the whole stockInfo, including the rows, the totals and the
                        // photo fields changed in edit mode.
                        DJ_API.instance().post(context, "business/stock/updateSubmitProductStock", stockInfo, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
                            @Override
                            public void requestSucceed(int action, NObj_ProductStockSrl entity) {
                                ToastUtils2.showShortToast(context , "修改成功");
                                // When every row has been removed there is nothing left to show,
                                // so the screen closes after the toast.
                                if (stockInAdapter.getCount() == 0){
                                    finish();
                                    return;
                                }
                                // Otherwise edit mode is left by reversing each change made by the
                                // edit button; the row click listener stays attached.
                                stockInAdapter.setDeleteMode(false);
                                operationLayout.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                                photoView.setEnabled(false);
                                supplierView.setEnabled(false);
                                productListView.setEnabled(false);
                            }

                            @Override
                            public void requestFailed(int action, String reason) {

                            }
                        }, true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                }).show();
                break;
        }
    }
}
