/*
 * Backs a list of bound bank cards where exactly one row is marked as chosen. setData resets the
 * selection so the first card is chosen, getView draws each row from that state, and setSelected
 * moves the mark and redraws. getSelectedItem reads the same state to return the chosen card.
 */
package com.belvelor.zksrmystore.function.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.BankBindCardBean;
import com.belvelor.zksrmystore.comm.helper.BankLogoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankBindCardAdapter extends BaseListAdapter<BankBindCardBean> {

	/**
	 * Keyed by list position. setData puts one entry per row with only position 0 true, and
	 * setSelected keeps at most one entry true.
	 */
	private Map<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();

	public BankBindCardAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns the item at the first position marked true. It returns null when nothing is marked,
	 * for example before setData or after an empty list.
	 */
	public BankBindCardBean getSelectedItem() {
		for (Integer key : selectedMap.keySet()) {
			if (selectedMap.get(key)) {
				return getItem(key);
			}
		}
		return null;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// Inflated rows keep their looked-up child views in a ViewHolder tag, so recycled rows
		// skip the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_bank_bind,
					null);
			vh = new ViewHolder();
			vh.nameView = (TextView) convertView
					.findViewById(R.id.tv_bank_name);
			vh.logoView = (ImageView) convertView
					.findViewById(R.id.iv_bank_logo);
			vh.selectView = (ImageView) convertView
					.findViewById(R.id.iv_select);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		BankBindCardBean item = getItem(position);

		vh.logoView.setBackgroundResource(BankLogoHelper.getBankLogo(item.bankcode));
		// Any cardtype other than exactly "DEBIT" is labelled a credit card. The label then adds
		// the last four digits, so a bankcardnum ending in "7890" shows as "…（7890）".
		String card = item.cardtype.equals("DEBIT") ? item.bankname+"储蓄卡" : item.bankname+ "信用卡";
		vh.nameView.setText(card+"（"+ item.bankcardnum.substring(item.bankcardnum.length()-4,item.bankcardnum.length())+"）");

		if (selectedMap.get(position)) {
			vh.selectView.setBackgroundResource(R.mipmap.icon_select);
		}else{
			vh.selectView.setBackgroundResource(R.color.transparent);
		}
		return convertView;
	}

	@Override
	public void setData(ArrayList<BankBindCardBean> datas) {
		// Rebuilds the selection for the new list so that only index 0 is true. This runs before
		// super.setData, so the map is ready when rows are redrawn.
		for (int i = 0; i < datas.size(); i++) {
			if (i==0) {
				selectedMap.put(0, true);
			}else{
				selectedMap.put(i, false);
			}
		}
		super.setData(datas);
	}

	public void setSelected(int position) {
		// Tapping the row that is already chosen does nothing and skips the redraw.
		if (selectedMap.get(position)) {
			return;
		}

		// Clears every mark before setting the new one, so only one row stays selected.
		for (Integer key : selectedMap.keySet()) {
			selectedMap.put(key, false);
		}
		selectedMap.put(position, true);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView logoView;
		TextView nameView;
		ImageView selectView;
	}


}
