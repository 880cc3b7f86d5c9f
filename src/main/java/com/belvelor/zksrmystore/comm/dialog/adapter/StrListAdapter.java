/*
 * Shows a list of plain strings, one per row, inflating each row view once and reusing it
 * afterwards through a holder stored in the view tag.
 */
package com.belvelor.zksrmystore.comm.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;

public class StrListAdapter extends BaseListAdapter<String> {

	public StrListAdapter(Context context) {
		super(context);
	}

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
		// The string is passed straight to setText, so a null entry shows as an empty row.
		viewHolder.tv_str.setText(getItem(position));
		
		return convertView;
	}
}
