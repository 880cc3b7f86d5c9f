/*
 * Renders one row per group-buy order and runs that row's two buttons. One list-wide status, set
 * through setStatus, decides which buttons show, their labels and the time label, and is read
 * again when a button is clicked. Clicks go to OrderButtonClickListener. It reads the row position
 * from the button's tag and builds a join_id request. With status 1 it fetches payment info and
 * opens PayAct. With status 3 it confirms, posts the receipt and then calls OnOrderSucceedListener
 * so the caller can reload. The operation button opens a logistics web page for the order id.
 */
package com.belvelor.zksrmystore.function.groupbuy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.TimeUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderBean;
import com.belvelor.zksrmystore.comm.bean.GroupbuyOrderComfirmBean;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.function.groupbuy.GroupbuyExpressWebAct;
import com.belvelor.zksrmystore.function.payment.PayAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.BaseUrl;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.HashMap;
import java.util.Map;

public class GroupbuyOrderListAdapter extends BaseListAdapter<GroupbuyOrderBean> {
    /**
     * Applies to every row, not to one item; getView and OrderButtonClickListener both read it, so
     * a change only shows on rows rebound after the change.
     */
    private int status;
    /**
     * Optional; it is null-checked before onSuccess is called.
     */
    OnOrderSucceedListener listener;

    public GroupbuyOrderListAdapter(Context context) {
        super(context);
    }

    /**
     * Caches the row's child views on the row through setTag, so a recycled row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        ImageView typeIcon;
        TextView timeText;
        TextView groupbuyNameText;
        TextView productNameText;
        TextView buyNumText;
        TextView totalMoneyText;
        TextView deliveryStatusText;//发货状态
        TextView realPayText;//实际付款
        Button operationButton;//操作
        Button submitButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_orderlist, null);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.groupbuyNameText = (TextView) convertView.findViewById(R.id.tv_groupbuy_name);
            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.buyNumText = (TextView) convertView.findViewById(R.id.tv_buy_num);
            holder.totalMoneyText = (TextView) convertView.findViewById(R.id.tv_total_money);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_groupbuy_type);
            holder.realPayText = (TextView) convertView.findViewById(R.id.tv_real_pay);
            holder.operationButton = (Button) convertView.findViewById(R.id.btn_operation);
            holder.submitButton = (Button) convertView.findViewById(R.id.btn_submit);
            holder.deliveryStatusText = (TextView) convertView.findViewById(R.id.tv_delivery_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have been bound while status was 4, which disables this button, so it
        // is re-enabled on every bind before the status branches run.
        holder.submitButton.setEnabled(true);
        final GroupbuyOrderBean bean = getItem(position);
        // Hidden by default; only the status 3 branch shows it again.
        holder.deliveryStatusText.setVisibility(View.GONE);
        if (status == 1) {//待付款
            holder.operationButton.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setText("去支付");
            // For unpaid orders operation_time must hold a whole number, which is passed to
            // TimeUtils.formatMinutesSeconds; any other text makes Long.parseLong throw
            // NumberFormatException.
            holder.timeText.setText("剩余付款时间" + TimeUtils.formatMinutesSeconds(Long.parseLong(bean.operation_time)));
        } else if (status == 2) {
            holder.operationButton.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.GONE);
            holder.timeText.setText("下单时间: " + bean.operation_time);
        } else if (status == 3) {//待收货
            holder.operationButton.setVisibility(View.VISIBLE);
            // delivery_type 1 and 2 turn the operation button into a disabled label; any other
            // value enables it, and a click then opens the logistics page.
            if (bean.delivery_type == 1) {
                holder.operationButton.setText("送货上门");
                holder.operationButton.setEnabled(false);
            } else if (bean.delivery_type == 2) {
                holder.operationButton.setText("自提");
                holder.operationButton.setEnabled(false);
            } else {
                holder.operationButton.setText("查看物流");
                holder.operationButton.setEnabled(true);
            }
            holder.deliveryStatusText.setVisibility(View.VISIBLE);
            // Only item status 3 or 4 writes a delivery text; any other value writes nothing in
            // this pass.
            if (bean.status == 3) {
                holder.deliveryStatusText.setText("未发货");
            } else if (bean.status == 4) {
                holder.deliveryStatusText.setText("已发货");
            }
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setText("确认收货");
            holder.timeText.setText("下单时间: " + bean.operation_time);
        } else if (status == 4) {//已完成
            holder.operationButton.setVisibility(View.GONE);
            holder.submitButton.setVisibility(View.VISIBLE);
            holder.submitButton.setEnabled(false);
            holder.submitButton.setText("订单完成");
            holder.timeText.setText("收货时间: " + bean.operation_time);
        }
        // Only activity_type 1 or 2 selects a type icon; other values set no background here.
        if (bean.activity_type == 1) {
            holder.typeIcon.setBackgroundResource(R.mipmap.icon_tuan);
        } else if (bean.activity_type == 2) {
            holder.typeIcon.setBackgroundResource(R.mipmap.icon_qiang);
        }
        holder.groupbuyNameText.setText(bean.activity_name);
        holder.productNameText.setText(bean.product_name);
        holder.buyNumText.setText(StringUtils.buildCheckTotalNum(mContext, "数量: ", bean.sale_sum));
        holder.totalMoneyText.setText(StringUtils.buildCheckTotalNum(mContext, "总金额: ", StringUtils.formatDecimal(bean.total_amount)));
        // The paid amount is total_amount plus express_money, added as strings by BigDecimalUtils
        // and then formatted as currency; for example "100.00" and "8.00" give 108.00 before
        // formatting.
        holder.realPayText.setText(StringUtils.buildCheckTotalNum(mContext, "实付金额: ", StringUtils.formatCurrency(BigDecimalUtils.addStrings(bean.total_amount, bean.express_money))));
        // The position is stored on both buttons on every bind, because a recycled row moves to a
        // new position and the click handler looks up the item by this tag.
        holder.operationButton.setTag(position);
        holder.submitButton.setTag(position);
        holder.operationButton.setOnClickListener(new OrderButtonClickListener());
        holder.submitButton.setOnClickListener(new OrderButtonClickListener());
        return convertView;

    }

    public void setListener(OnOrderSucceedListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the list; rows show the new status only after the caller triggers a rebind.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Called only after a receipt confirmation request succeeds.
     */
    public interface OnOrderSucceedListener {
        void onSuccess();
    }

    /**
     * One handler serves both buttons and tells them apart by view id; it keeps no state apart
     * from the position tag and the adapter's current status.
     */
    public class OrderButtonClickListener implements View.OnClickListener {
        public void onClick(View v) {
            int id = v.getId();
            // Unboxes the Integer tag set in getView.
            int position = (int) v.getTag();
            if (id == R.id.btn_submit) {
                Map<String, String> params = new HashMap<>();
                // Both requests send the order item's id as join_id.
                params.put("join_id", getItem(position).id + "");
                // Submit is hidden with status 2 and disabled with status 4, so only statuses 1
                // and 3 lead to a request.
                if (status == 1) {//去支付
                    DJ_API.instance().post(mContext, "business/getBusinessPayOrderInfo", params, GroupbuyOrderComfirmBean.class, new VolleyFactory.BaseRequest<GroupbuyOrderComfirmBean>() {
                        @Override
                        public void requestSucceed(int flag, GroupbuyOrderComfirmBean response) {
                            Intent intent = new Intent(mContext, PayAct.class);
                            intent.putExtra(PaySourceBean.class.getName(), response.paySource);
                            // The server's pay_money string is parsed to a double for PayAct, and
                            // paySource goes under the PaySourceBean class-name key.
                            intent.putExtra("totalAmount", Double.parseDouble(response.pay_money));
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void requestFailed(int flag, String error_info) {

                        }
                    }, true);
                } else if (status == 3) {//判断是否是确认收货
                    // Nothing is posted until the user presses OK; cancelling does nothing.
                    new ConfirmDialog(mContext, mContext.getString(R.string.get_product_title), new BaseDialogFragment.DialogListener() {
                        @Override
                        public void onOkClick() {
                            // Reuses the params map built above, so the same join_id is sent.
                            DJ_API.instance().post(mContext, "business/receivingBusinessActOrder", params, String.class, new VolleyFactory.BaseRequest<String>() {
                                @Override
                                public void requestSucceed(int flag, String response) {
                                    // The toast is shown first, then the owner is told so it can
                                    // reload the list.
                                    ToastUtils2.showShortToast(mContext, "操作成功");
                                    if (listener != null) {
                                        listener.onSuccess();
                                    }
                                }

                                @Override
                                public void requestFailed(int flag, String error_info) {

                                }
                            }, true);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                }

            } else if (id == R.id.btn_operation) {
                //查看物流
                GroupbuyOrderBean bean = getItem(position);
                // The logistics URL is BaseUrl.queryLogistics with the order id appended.
                Intent intent = new Intent(mContext, GroupbuyExpressWebAct.class);
                intent.putExtra("url", BaseUrl.queryLogistics + bean.id);
                mContext.startActivity(intent);
            }
        }
    }
}
