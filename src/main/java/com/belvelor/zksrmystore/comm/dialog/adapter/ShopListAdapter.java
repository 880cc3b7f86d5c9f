/*
 * Fills a store list with one row per store showing only its store name, and reuses recycled rows
 * through a holder kept in the view tag.
 */
package com.belvelor.zksrmystore.comm.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;

public class ShopListAdapter extends BaseListAdapter<NObj_Store> {

	public ShopListAdapter(Context context) {
		super(context);
	}

	private class ViewHolder {
		public TextView tv_shopname;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Builds an inflater from the inherited context here instead of using the inherited
			// inflater, and inflates a store-row layout rather than the plain string row the other
			// adapters use.
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_shoplist, null);
			viewHolder.tv_shopname = (TextView) convertView
					.findViewById(R.id.tv_shopname);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		NObj_Store vob = getItem(position);

		viewHolder.tv_shopname.setText(vob.store_name);

		return convertView;
	}
}
