/*
 * Fills the recharge list rows from card history records. It inflates a row layout only when the
 * ListView has none to recycle, and caches the row's TextViews in a tagged holder. Data storage
 * and getItem come from BaseListAdapter, which RechargeDetailsAct fills.
 */
package com.belvelor.zksrmystore.function.my.vipValueCard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BVipCardsHis;

/**
 * @Description 充值明细
 */
public class RechargeDetailsAdapter extends BaseListAdapter<NObj_BVipCardsHis> {

    public RechargeDetailsAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the five TextViews found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView timeText;
        TextView vipNameText;
        TextView storeNameText;
        TextView totalText;
        TextView rechargeText;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        // Without a recycled view a row is inflated and the holder set as its tag; a recycled view
        // gives back the holder stored earlier.
        if (view == null) {
            viewHolder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            view = layoutInflater.inflate(R.layout.item_recharge_details, null);

            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.vipNameText = (TextView) view.findViewById(R.id.tv_vip_name);
            viewHolder.storeNameText = (TextView) view.findViewById(R.id.tv_store_name);
            viewHolder.rechargeText = (TextView) view.findViewById(R.id.tv_recharge);
            viewHolder.totalText = (TextView) view.findViewById(R.id.tv_total);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        NObj_BVipCardsHis item = getItem(position);

        // Null or empty text fields show just their label, since TextUtils.isEmpty covers both.
        viewHolder.timeText.setText("时间:" + (TextUtils.isEmpty(item.opt_time) ? "" : item.opt_time));
        viewHolder.vipNameText.setText("会员：" + (TextUtils.isEmpty(item.vip_name) ? "" : item.vip_name));
        viewHolder.storeNameText.setText("门店：" + (TextUtils.isEmpty(item.store_name) ? "" : item.store_name));
        // The amount shows opt_money after the currency sign, and detail_explain is wrapped in
        // parentheses, so an explanation X shows as "(X)".
        viewHolder.totalText.setText("￥" + item.opt_money);
        viewHolder.rechargeText.setText("(" + item.detail_explain + ")");

        return view;
    }
}
