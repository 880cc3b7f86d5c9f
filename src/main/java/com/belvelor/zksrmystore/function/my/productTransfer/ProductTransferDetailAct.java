/*
 * Shows one stock-transfer order taken from the ProductTransferSrlBuilder singleton, with its
 * header fields and product lines, and offers one action chosen by the order's status. Status 3
 * approves the order by posting its id, status 2 ships it out by posting the whole order, status 0
 * opens ProductTransferCheckAct for receiving, and any other status hides the action bar. initData
 * uses the views and adapter that initView sets up, so initView must run first. After a successful
 * post the screen shows a toast and closes.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ShowTextDialog;
import com.belvelor.zksrmystore.function.my.productTransfer.adapter.TransferDetailAdapter2;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductTransferDetailAct extends BaseFrgAct {

  private LinearLayout bottomLayout;
  private ListView detailList;
  private Button acceptButton;
  private TextView fromStoreView;
  private TextView toStoreView;
  private TextView kindsView;
  private TextView qtyView;
  private TextView statusView;
  private TextView nameView;

  // 调货主单
  private ObjBProductStoreTransferSrl transferSrl = null;
  private TransferDetailAdapter2 adapter;

  @Override
  protected int getLayoutId() {
    return R.layout.act_product_transfer_detail;
  }

  @Override
  protected void initData() {
    // A missing order leaves the adapter and bottom views unset, so this check must come before
    // any of them are touched.
    if (transferSrl == null) {
      finish();
      return;
    }
    //控制确认按钮
    if (transferSrl.status == 3) {
      //可以点击
      bottomLayout.setVisibility(View.VISIBLE);
      acceptButton.setOnClickListener(this);
    } else if (transferSrl.status == 2) {
      //可以点击
      bottomLayout.setVisibility(View.VISIBLE);
      acceptButton.setText("出库");
      acceptButton.setOnClickListener(this);
    } else if (transferSrl.status == 0) {
      bottomLayout.setVisibility(View.VISIBLE);
      acceptButton.setText("收货");
      acceptButton.setOnClickListener(this);
    } else {
      bottomLayout.setVisibility(View.GONE);
      acceptButton.setOnClickListener(null);
    }
    fromStoreView.setText("供货：" + transferSrl.from_store_name);
    toStoreView.setText("收货：" + transferSrl.to_store_name);
    kindsView.setText("种类：" + transferSrl.transfer_class);
    qtyView.setText("数量：" + transferSrl.transfer_num);
    statusView.setText("状态：" + transferSrl.getStatusStr());
    nameView.setText("调货人：" + transferSrl.transfer_name);
    // The adapter takes an ArrayList, so the product list is cast here; the adapter was built with
    // the same status in initView.
    adapter.setData((ArrayList) transferSrl.productList);
  }

  @Override
  protected void initView() {
    this.transferSrl = ProductTransferSrlBuilder.getInstance().getSrl();
    // The right title text "备注" is the remark button that onClick handles as tv_title_right.
    showTitleWithText(true, "调货明细", "备注");

    this.fromStoreView = (TextView) findViewById(R.id.tv_from_store_name);
    this.toStoreView = (TextView) findViewById(R.id.tv_to_store_name);
    this.kindsView = (TextView) findViewById(R.id.tv_kinds);
    this.qtyView = (TextView) findViewById(R.id.tv_qty);
    this.statusView = (TextView) findViewById(R.id.tv_status);
    this.nameView = (TextView) findViewById(R.id.tv_name);
    this.detailList = (ListView) findViewById(R.id.lv_detail);
    // The adapter is built with the status read from the builder above, so transferSrl must be
    // fetched before this line; a null srl returns here and initData calls finish().
    if (transferSrl == null) {
      return;
    }
    this.adapter = new TransferDetailAdapter2(this, transferSrl.status);
    this.detailList.setAdapter(this.adapter);

    // These two views are looked up after the null return above, so they stay null when there is
    // no order; initData finishes before it touches them.
    this.bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    this.acceptButton = (Button) findViewById(R.id.btn_accept);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_title_right) {
      // An empty or missing remark shows the fixed "无备注信息" text instead.
      String content = StringUtils.isEmpty(transferSrl.remark) ? "无备注信息" : transferSrl.remark;
      new ShowTextDialog(this, "备注", content).show();
    } else if (v.getId() == R.id.btn_accept) {
      // The status is read again on each click, so this branch matches the one initData used to
      // label the button.
      int nStatus = transferSrl.status;
      if (nStatus == 3) {
        new ConfirmDialog(this, "您确认要将该调货单审批通过吗？", new BaseDialogFragment.DialogListener() {
          @Override
          public void onOkClick() {
            Map<String, Object> map = new HashMap<>();
            // Approval sends only the order id as a map, unlike shipping below, which posts the
            // whole order object.
            map.put("id", transferSrl.id);
            DJ_API.instance().post(context, "business/ProductTransferToExamine", map, Object.class, new VolleyFactory.BaseRequest<Object>() {
              @Override
              public void requestSucceed(int requestCode, Object resultData) {
                ToastUtils2.showShortToast(context, "调货单审批成功");
                finish();
              }

              @Override
              public void requestFailed(int requestCode, String err) {

              }
            }, true);
          }

          @Override
          public void onCancelClick() {

          }
        }).show();

      } else if (nStatus == 2) {
        new ConfirmDialog(this, "您确认要将该调货单出库吗？", new BaseDialogFragment.DialogListener() {
          @Override
          public void onOkClick() {
            // The whole order object is the request body here.
            DJ_API.instance().post(context, "business/ProductTransferToDelivery", transferSrl, Object.class, new VolleyFactory.BaseRequest<Object>() {
              @Override
              public void requestSucceed(int requestCode, Object resultData) {
                ToastUtils2.showShortToast(context, "调货单出库成功");
                finish();
              }

              @Override
              public void requestFailed(int requestCode, String err) {

              }
            }, true);
          }

          @Override
          public void onCancelClick() {

          }
        }).show();
      } else if (nStatus == 0) {
        // Receiving happens on ProductTransferCheckAct; no extras are passed, and this screen
        // stays open underneath.
        startActivity(new Intent(this, ProductTransferCheckAct.class));
      }
    }
  }
}
