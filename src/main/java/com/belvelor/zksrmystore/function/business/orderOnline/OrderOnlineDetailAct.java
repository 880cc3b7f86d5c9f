/*
 * Shows one online order passed in through the launching Intent, and lets the merchant dial the
 * customer, ship the order, complete it or cancel it. initData reads the status and the serialized
 * order from the Intent, fills the header views and the goods adapter, and hides the buttons that
 * do not fit that status. Each action posts to business/updateOnlineOrderStatus with the order's
 * id and a target status: 2 to ship, 4 to complete, -2 to cancel. When the response status is 0,
 * the screen sets RESULT_OK and finishes so the list can reload. Completing and cancelling first
 * go through dialogs, and both are refused when the order has a TenpayNo.
 */
package com.belvelor.zksrmystore.function.business.orderOnline;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_OnlineOrderSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.comm.params.Obj_BOnlineOrderParam;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * 在线订单详情
 */
public class OrderOnlineDetailAct extends BaseFrgAct {

    private TextView orderNumView;//单号
    private TextView orderTimeView;//时间
    private TextView contactsView;//联系人
    private TextView phoneView;//联系电话
    private TextView addressView;//地址
    private ListView goodsListView;
    private OrderOnlineDetailAdapter detailAdapter;
    private TextView totalMoneyView;//应付金额
    private TextView remarkView;//备注
    private Button deliverButton;//发货
    private Button finishButton;//完成
    private Button cancelButton;//取消
    /**
     * Read from the Intent extra "status" with a default of 0; a value other than 1, 2 or 4 leaves
     * all three action buttons visible.
     */
    private int status;//订单状态：1-待发货；2-已发货；4-已完成
    /**
     * Deserialized from the extra keyed by NObj_OnlineOrderSrl's class name, which is the key the
     * list screen writes; if it is null, the header views keep their layout text.
     */
    private NObj_OnlineOrderSrl order;//订单基本信息
    //支付方式
    private ArrayList<String> payTypes = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.act_order_online_detail;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "在线订单详情");
        orderNumView = (TextView) findViewById(R.id.aood_order_num);
        orderTimeView = (TextView) findViewById(R.id.aood_order_time);
        contactsView = (TextView) findViewById(R.id.aood_contacts);
        phoneView = (TextView) findViewById(R.id.aood_phone);
        addressView = (TextView) findViewById(R.id.aood_addr);
        goodsListView = (ListView) findViewById(R.id.lv_list);
        detailAdapter = new OrderOnlineDetailAdapter(context);
        goodsListView.setAdapter(detailAdapter);
        totalMoneyView = (TextView) findViewById(R.id.aood_total_money);
        remarkView = (TextView) findViewById(R.id.aood_remark);
        deliverButton = (Button) findViewById(R.id.aood_deliver_btn);
        finishButton = (Button) findViewById(R.id.aood_finish_btn);
        cancelButton = (Button) findViewById(R.id.aood_cancel_btn);

        phoneView.setOnClickListener(this);
        deliverButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        status = getIntent().getIntExtra("status", 0);
        order = (NObj_OnlineOrderSrl) getIntent().getSerializableExtra(NObj_OnlineOrderSrl.class.getName());

        // Contact, phone and address fall back to an empty string when null, while the other
        // fields are concatenated as they are, which Java renders as "null".
        if (order != null) {
            orderNumView.setText("单号：" + order.srl);
            orderTimeView.setText("时间：" + order.order_time);
            contactsView.setText("联系人：" + (order.realname == null ? "" : order.realname));
            phoneView.setText("电话：" + (order.mobile == null ? "" : order.mobile));
            addressView.setText("地址：" + (order.address == null ? "" : order.address));
            detailAdapter.setData(order.onlineOrderDltList);
            totalMoneyView.setText("应付总额：" + order.real_money);
            remarkView.setText("备注：" + order.remark);
        }

        // Status 1 (awaiting shipment) keeps ship and cancel, status 2 (shipped) keeps finish and
        // cancel, and status 4 (done) hides every action.
        if (status == 1) {
            finishButton.setVisibility(View.GONE);
        } else if (status == 2) {
            deliverButton.setVisibility(View.GONE);
        } else if (status == 4) {
            deliverButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        // Each label must keep the substring (现金, 银行卡 or 其它) that onItemClick looks for, or the
        // pick sets no payType.
        payTypes.add("现金支付");
        payTypes.add("银行卡支付");
        payTypes.add("其它支付");
    }


    @Override
    public void onClick(View v) {
        // One listener serves the phone text and the three buttons, all registered in initView.
        int id = v.getId();
        if (id == R.id.aood_phone) {//呼叫电话
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself; any exception, such as no app handling the intent, is swallowed.
            try {
                //用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.mobile));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (id == R.id.aood_deliver_btn) {//发货
            // Shipping posts at once, with no confirmation dialog, and passes empty payment
            // numbers.
            deliverOrder("", "");
        } else if (id == R.id.aood_finish_btn) {//完成订单，支付方式由商户自己选择
            // The param is final so that the dialog callback can fill payType into the same object
            // that later reaches showCompleteConfirm and completeOrder.
            final Obj_BOnlineOrderParam param = new Obj_BOnlineOrderParam();
            param.srlId = order.id;
            // An order with a non-empty TenpayNo is stopped here, before any dialog is shown.
            if (!TextUtils.isEmpty(order.TenpayNo)) {
                ToastUtils2.showShortToast(this, "该订单无法完成，请到收银端去处理");
                return;
            }
            ListDialog listDialog = new ListDialog(context, payTypes, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int index) {
                    // For example, picking index 1 ("银行卡支付") fails the 现金 test, matches 银行卡 and
                    // sets payType to 1; a label that matches no branch leaves payType as it was.
                    if (payTypes.get(index).contains("现金")) {
                        param.payType = 0;
                    } else if (payTypes.get(index).contains("银行卡")) {
                        param.payType = 1;
                    } else if (payTypes.get(index).contains("其它")) {
                        param.payType = 2;
                    } else if (payTypes.get(index).contains("微信")) {
                        param.payType = 3;
                    }
                    // The pay-type pick alone sends nothing; a second confirmation is needed
                    // first.
                    showCompleteConfirm(param);
                }
            });
            listDialog.show();

        } else if (id == R.id.aood_cancel_btn) {//取消订单
            // The same TenpayNo rule that blocks completion also blocks cancellation.
            if (!TextUtils.isEmpty(order.TenpayNo)) {
                ToastUtils2.showShortToast(this, "该订单无法取消，请到收银端去处理");
                return;
            }
            // Cancellation goes ahead only from the OK button; the dialog's cancel handler does
            // nothing.
            new ConfirmDialog(OrderOnlineDetailAct.this, "您确认要取消此订单吗?", new BaseDialogFragment.DialogListener() {

                @Override
                public void onOkClick() {
                    cancelOrder();
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Sends status -2 for this order's id; a response status of 0 closes the screen with
        // RESULT_OK, which makes the list screen reload page 1.
        Obj_BOnlineOrderParam param = new Obj_BOnlineOrderParam();
        param.srlId = order.id;
        param.status = -2;
        DJ_API.instance().post(context, "business/updateOnlineOrderStatus", param, Object.class,
                new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int status, Object t) {
                        // This status is the callback's response code and hides the activity's
                        // order-status field of the same name.
                        if (status == 0) {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "订单取消成功！");
                            OrderOnlineDetailAct.this.setResult(RESULT_OK);
                            OrderOnlineDetailAct.this.finish();
                        } else {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "订单取消失败！");
                        }
                    }

                    @Override
                    public void requestFailed(int status, String message) {

                    }
                });
    }


    /**
     * 发货
     */
    private void deliverOrder(String TenpayNo, String AlipayNo) {
        // Builds a new param with status 2 and the given payment numbers; the only caller in this
        // class passes empty strings.
        Obj_BOnlineOrderParam param = new Obj_BOnlineOrderParam();
        param.srlId = order.id;
        param.status = 2;
        param.TenpayNo = TenpayNo;
        param.AlipayNo = AlipayNo;

        DJ_API.instance().post(context, "business/updateOnlineOrderStatus", param, Object.class,
                new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int status, Object t) {
                        // Success closes the screen, while any other response code only shows a
                        // toast and leaves the screen open so the user can try again.
                        if (status == 0) {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "发货成功！");
                            OrderOnlineDetailAct.this.setResult(RESULT_OK);
                            OrderOnlineDetailAct.this.finish();
                        } else {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "发货失败！");
                        }
                    }

                    @Override
                    public void requestFailed(int status, String message) {

                    }
                });
    }

    /**
     * 完成
     */
    private void completeOrder(Obj_BOnlineOrderParam param) {
        // Overwrites status on the param built in onClick, which already holds srlId and payType,
        // and then posts that same object.
        param.status = 4;
        DJ_API.instance().post(context, "business/updateOnlineOrderStatus", param, Object.class,
                new VolleyFactory.BaseRequest<Object>() {
                    @Override
                    public void requestSucceed(int status, Object t) {
                        if (status == 0) {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "订单已完成！");
                            OrderOnlineDetailAct.this.setResult(RESULT_OK);
                            OrderOnlineDetailAct.this.finish();
                        } else {
                            ToastUtils2.showShortToast(OrderOnlineDetailAct.this, "订单操作失败！");
                        }
                    }

                    @Override
                    public void requestFailed(int status, String message) {

                    }
                });
    }

    /**
     * 完成确认
     */
    private void showCompleteConfirm(final Obj_BOnlineOrderParam param) {
        // Order number, time and name are placed on separate lines with \r\n so the merchant can
        // check the order before completing it.
        String message = "您确认要将订单设置为【已完成】吗？\r\n  订单号：" + order.srl + "\r\n" +
                "  时间：" + order.order_time + "\r\n" + "  姓名：" + order.realname;
        new ConfirmDialog(OrderOnlineDetailAct.this,
                message,
                new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onOkClick() {
                        // The param reaches completeOrder only after both the pay-type pick and
                        // this OK press.
                        completeOrder(param);
                    }
                    @Override
                    public void onCancelClick() {

                    }
                }).show();
    }

}
