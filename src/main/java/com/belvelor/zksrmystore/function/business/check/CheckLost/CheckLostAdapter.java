/*
 * Binds each NObj_ProductLostCheckSrl to a row of adapter_check_lost_list. The row shows product
 * name, barcode, stock quantity, customer-held quantity, last check time and checker. Rows are
 * recycled through a holder kept in the view tag, so the six findViewById lookups run only when a
 * new row is inflated. The two quantity lines go through StringUtils.buildCheckTotalNum, while the
 * other lines are plain label-plus-value concatenations.
 */
package com.belvelor.zksrmystore.function.business.check.CheckLost;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductLostCheckSrl;

/**
 * 适配
 * <p/>
 */
public class CheckLostAdapter extends BaseListAdapter<NObj_ProductLostCheckSrl>
{

    public CheckLostAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CheckLostItemHolder holder;
        // A null convertView means no recycled row is available, so the holder is created and
        // attached as the tag here; the else branch relies on that tag being a
        // CheckLostItemHolder.
        if (convertView == null)
        {
            holder = new CheckLostItemHolder();
            convertView = mInflater.inflate(R.layout.adapter_check_lost_list, null);
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.goodsCodeText = (TextView) convertView.findViewById(R.id.tv_goods_code);
            holder.stockQtyText = (TextView) convertView.findViewById(R.id.tv_current_stock);
            holder.stayQtyText = (TextView) convertView.findViewById(R.id.tv_current_stay);
            holder.checkTimeText = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.checkPeopleText = (TextView) convertView.findViewById(R.id.tv_check_people);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CheckLostItemHolder) convertView.getTag();
        }

        NObj_ProductLostCheckSrl bean = getItem(position);

        holder.goodsNameText.setText("名称：" + bean.product_name);
        holder.goodsCodeText.setText("条码：" + bean.product_code);

        // One local string is reused for both quantity lines; each call takes the adapter context,
        // a label and the raw quantity from the bean.
        String strTotal = StringUtils.buildCheckTotalNum(mContext, "当前库存：", bean.stock_qty);
        holder.stockQtyText.setText(strTotal);
        strTotal = StringUtils.buildCheckTotalNum(mContext, "客户存货：", bean.stay_qty);
        holder.stayQtyText.setText(strTotal);

        holder.checkTimeText.setText("盘点时间：" + bean.check_last_time);
        holder.checkPeopleText.setText("盘点人：" + bean.check_name);

        return convertView;
    }


    /**
     * Caches the six TextViews of one row so that rebinding a recycled row only sets text.
     */
    private class CheckLostItemHolder
    {
        TextView goodsNameText;
        TextView goodsCodeText;
        TextView stockQtyText;
        TextView stayQtyText;
        TextView checkTimeText;
        TextView checkPeopleText;
    }


}
