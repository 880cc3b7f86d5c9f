/*
 * Renders each bank as a single text row showing its name with that bank's logo drawn to its left,
 * and reuses recycled row views through a holder kept in the view tag.
 */
package com.belvelor.zksrmystore.comm.dialog.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BankBean;
import com.belvelor.zksrmystore.comm.helper.BankLogoHelper;

public class BankListAdapter extends BaseListAdapter<BankBean> {

	public BankListAdapter(Context context) {
		super(context);
	}

	/**
	 * Caches the row's text view so a recycled row skips the findViewById lookup.
	 */
	private class ViewHolder {
		public TextView tv_str;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_string, null);

			viewHolder.tv_str = (TextView) convertView.findViewById(R.id.tv_str);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_str.setText(getItem(position).bank_name);
		// The logo resource is chosen from the bank code, and the drawable gets explicit bounds at
		// its minimum size because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
		// draws nothing without bounds.
		Drawable drawable= mContext.getResources().getDrawable(BankLogoHelper.getBankLogo(getItem(position).bank_code));
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		viewHolder.tv_str.setCompoundDrawables(drawable, null, null, null);

		return convertView;
	}
}
