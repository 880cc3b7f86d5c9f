/*
 * Binds each NObj_ProductCheckSrl record to an adapter_check_history row showing time, checker,
 * store name and three numbers: item_num, pankui and panying. Rows are recycled through a
 * CheckHistoryHolder kept in the view tag, so views are looked up only when a row is inflated.
 */
package com.belvelor.zksrmystore.function.business.check.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheckSrl;

/**
 * 适配 历史盘点单
 * <p/>
 */
public class CheckHistoryAdapter extends BaseListAdapter<NObj_ProductCheckSrl>
{

    public CheckHistoryAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CheckHistoryHolder holder;
        if (convertView == null)
        {
            holder = new CheckHistoryHolder();
            convertView = mInflater.inflate(R.layout.adapter_check_history, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.storeText = (TextView) convertView.findViewById(R.id.tv_store);
            holder.totalText = (TextView) convertView.findViewById(R.id.tv_total);
            holder.lossText = (TextView) convertView.findViewById(R.id.tv_check_loss);
            holder.profitText = (TextView) convertView.findViewById(R.id.tv_check_profit);

            convertView.setTag(holder);
        }
        else
        {
            // A recycled row carries the holder set when it was inflated, so this cast holds
            // because this adapter inflates all of its own rows.
            holder = (CheckHistoryHolder) convertView.getTag();
        }

        NObj_ProductCheckSrl bean = getItem(position);

        holder.dateText.setText("时间：" + bean.ck_time);
        holder.nameText.setText("盘点人：" + bean.check_name);
        holder.storeText.setText("门店：" + bean.store_name);
        // The three numeric fields pass through StringUtils.toPlainString before display; pankui
        // fills lossText and panying fills profitText.
        holder.totalText.setText(StringUtils.toPlainString(bean.item_num));
        holder.lossText.setText(StringUtils.toPlainString(bean.pankui));
        holder.profitText.setText(StringUtils.toPlainString(bean.panying));

        return convertView;
    }


    /**
     * Holds the six TextViews of one history row so rebinding only sets text.
     */
    private class CheckHistoryHolder
    {
        TextView dateText;
        TextView nameText;
        TextView storeText;
        TextView totalText;
        TextView lossText;
        TextView profitText;
    }


}
