/*
 * Binds members to the rows of a filter list, each row showing name, consumption total and points.
 * A holder stored in the row's tag saves the view lookups when a row is recycled.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;

/**
 * @Description : 会员列表筛选适配器
 */
public class VipFilterAdapter extends BaseListAdapter<NObj_VipInfoApp> {

    public VipFilterAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipFilterHolder holder = null;
        if (convertView == null) {
            // mInflater is inherited from BaseListAdapter.
            convertView = mInflater.inflate(R.layout.item_vip_filter, null);
            holder = new VipFilterHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.consumeView = (TextView) convertView.findViewById(R.id.tv_consume);
            holder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            convertView.setTag(holder);
        } else {
            holder = (VipFilterHolder) convertView.getTag();
        }

        NObj_VipInfoApp item = getItem(position);
        holder.nameView.setText(item.vip_name);
        // Sale money goes through StringUtils.formatCurrency, while the score is shown as its
        // plain string form.
        holder.consumeView.setText(StringUtils.formatCurrency(item.sale_money));
        holder.scoreView.setText(item.vip_score + "");
        return convertView;
    }

    private class VipFilterHolder {
        TextView nameView;
        TextView consumeView;
        TextView scoreView;
    }
}
