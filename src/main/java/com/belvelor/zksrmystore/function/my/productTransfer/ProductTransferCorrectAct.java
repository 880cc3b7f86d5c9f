/*
 * Shows the correction order built from the shared transfer builder, with source and destination
 * store names and its item list, and submits it as the transfer receipt once the user confirms. On
 * success it returns RESULT_OK with status 0, which ProductTransferCheckAct treats under request
 * 291 as completion and then finishes with status 999 itself.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.DialogCallbacks;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.function.my.productTransfer.adapter.TransferDetailAdapter;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

public class ProductTransferCorrectAct extends BaseFrgAct {

    private TextView fromStoreView;
    private TextView toStoreView;
    private ListView detailList;
    private TransferDetailAdapter detailAdapter;
    private Button submitButton;

    private ObjBProductStoreTransferSrl transferSrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_transfer_correct;
    }

    @Override
    protected void initData() {
        // Built anew each time initData runs from the shared order's current state, so it reflects
        // the quantities saved on the check screen.
        transferSrl = ProductTransferSrlBuilder.getInstance().buildCorrectionSrl();
        if (transferSrl == null) {
            finish();
            return;
        }
        fromStoreView.setText("供货：" + transferSrl.from_store_name);
        toStoreView.setText("收货：" + transferSrl.to_store_name);
        detailAdapter.setData((ArrayList) transferSrl.productList);
    }

    @Override
    protected void initView() {

        showTitleWithBack(true, "提交调整单");

        fromStoreView = (TextView) findViewById(R.id.tv_from_store_name);
        toStoreView = (TextView) findViewById(R.id.tv_to_store_name);
        detailList = (ListView) findViewById(R.id.lv_detail);

        detailAdapter = new TransferDetailAdapter(this);
        detailList.setAdapter(detailAdapter);

        submitButton = (Button) findViewById(R.id.btn_correct);
        submitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_correct:
                // Submission requires confirming the dialog first; cancel leaves everything
                // unchanged.
                new ConfirmDialog(this, "调整单确认", "当前调货单已经核对完成，实收数与订货数存在差异，您确认提交此调整单吗？", "提交", new DialogCallbacks.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // Posts to the same receipt endpoint as the check screen's no-difference
                        // path, but with the correction order and its item list.
                        DJ_API.instance().post(context, "business/ProductTransferReceipt", transferSrl, Object.class, new VolleyFactory.BaseRequest<Object>() {
                            @Override
                            public void requestSucceed(int type, Object result) {
                                ToastUtils2.showShortToast(ProductTransferCorrectAct.this, "调整单已成功提交，本单收货完成！");
                                Intent intent = new Intent();
                                // The caller checks only resultCode, so the status value here does
                                // not change its handling.
                                intent.putExtra("status", 0);
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                            @Override
                            public void requestFailed(int errorCode, String msg) {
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
