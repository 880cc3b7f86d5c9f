/*
 * Binds pickup detail rows to list items, each showing product name, quantity taken, operator,
 * time, remark and barcode. getView follows the view holder pattern: the item layout is inflated
 * and its text views are looked up once, then kept in the view's tag and reused when the list
 * recycles a row.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BProductStay;

/**
 * @Description : 取货记录适配器
 */
public class PickupHistoryAdapter extends BaseListAdapter<NObj_BProductStay> {

    public PickupHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PickupHistoryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pickup_history_detail_list_item, null);
            holder = new PickupHistoryHolder();
            holder.productNameView = (TextView) convertView.findViewById(R.id.aphli_tv_name);
            holder.takeNumView = (TextView) convertView.findViewById(R.id.aphli_tv_num);
            holder.operatorView = (TextView) convertView.findViewById(R.id.aphli_tv_operator);
            holder.timeView = (TextView) convertView.findViewById(R.id.aphli_tv_time);
            holder.remarkView = (TextView) convertView.findViewById(R.id.aphli_remark);
            holder.codeView = (TextView) convertView.findViewById(R.id.aphli_code);
            // The holder rides on the view's tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (PickupHistoryHolder) convertView.getTag();
        }

        NObj_BProductStay item = getItem(position);

        holder.productNameView.setText(item.product_name);
        holder.takeNumView.setText("取货数量:" + item.take_num);
        // The operator appears as the staff name, a hyphen, then the login name.
        holder.operatorView.setText(item.emp_name + "-" + item.login_name);
        holder.timeView.setText("取货时间:" + item.order_time);
        // A null or empty remark or barcode leaves only the label, instead of printing the word
        // null after it.
        holder.remarkView.setText( "备注:"+(TextUtils.isEmpty(item.remark)?"":item.remark));
        holder.codeView.setText( "条码:"+(TextUtils.isEmpty(item.product_code)?"":item.product_code));

        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class PickupHistoryHolder {
        public TextView productNameView;
        public TextView takeNumView;
        public TextView operatorView;
        public TextView timeView;//取货时间
        public TextView remarkView;//备注
        public TextView codeView;//条码
    }
}
