/*
 * Binds each NObj_ProductCheckDetail to an adapter_check_history_detail row showing order time,
 * product name, barcode, and the book, customer-held and real quantities. Like the other list
 * adapters here, it recycles rows through a holder kept in the view tag, inflating and looking up
 * views only when convertView is null.
 */
package com.belvelor.zksrmystore.function.business.check.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheckDetail;

/**
 * 适配 历史盘点单详情列表
 * <p/>
 */
public class DetailAdapter extends BaseListAdapter<NObj_ProductCheckDetail>
{

    public DetailAdapter(Context context)
    {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CheckDetailHolder holder;
        if (convertView == null)
        {
            holder = new CheckDetailHolder();
            convertView = mInflater.inflate(R.layout.adapter_check_history_detail, null);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.codeText = (TextView) convertView.findViewById(R.id.tv_product_code);
            holder.productNameText = (TextView) convertView.findViewById(R.id.tv_product_name);
            holder.stockText = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.stayText = (TextView) convertView.findViewById(R.id.tv_stay);
            holder.checkText = (TextView) convertView.findViewById(R.id.tv_check);

            convertView.setTag(holder);
        }
        else
        {
            holder = (CheckDetailHolder) convertView.getTag();
        }

        // The bean for this position supplies every field. book_qty fills stockText, stay_qty
        // fills stayText and real_qty fills checkText.
        NObj_ProductCheckDetail bean = getItem(position);

        // Apart from the barcode, which gets a label, each field is set as the bean's raw text
        // with no prefix.
        holder.dateText.setText(bean.order_time);
        holder.productNameText.setText(bean.product_name);
        holder.codeText.setText("条码：" + bean.product_code);
        // 结果不使用，显示原值
        StringUtils.identity(bean.book_qty);
        holder.stockText.setText(bean.book_qty);
        StringUtils.identity(bean.stay_qty);
        holder.stayText.setText(bean.stay_qty);
        StringUtils.identity(bean.real_qty);
        holder.checkText.setText(bean.real_qty);

        return convertView;
    }


    /**
     * Holds one detail row's six TextViews so rebinding a recycled row only sets text.
     */
    private class CheckDetailHolder
    {
        TextView dateText;
        TextView codeText;
        TextView productNameText;
        TextView stockText;
        TextView stayText;
        TextView checkText;
    }


}
