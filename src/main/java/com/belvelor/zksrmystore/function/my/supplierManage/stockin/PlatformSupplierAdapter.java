/*
 * Binds each platform supplier to a row showing name, contact person, phone and address, each
 * behind a fixed label. Recycled rows are reused through a ViewHolder stored as the view's tag.
 */
package com.belvelor.zksrmystore.function.my.supplierManage.stockin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;

public class PlatformSupplierAdapter extends BaseListAdapter<Obj_PlatformSupplier> {
	
	public PlatformSupplierAdapter(Context context) {
		super(context);
	}
	
	private class ViewHolder {
		TextView nameView;
		TextView contactView;
		TextView phoneView;
		TextView addrView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_sup_management, null);
			
			// Only a freshly inflated row looks up its four TextViews; recycled rows get them back
			// from the tag set below.
			holder.nameView = ((TextView) convertView.findViewById(R.id.tv_sup_name));
			holder.phoneView = ((TextView) convertView.findViewById(R.id.tv_sup_phone));
			holder.contactView = ((TextView) convertView.findViewById(R.id.tv_sup_contact));
			holder.addrView = ((TextView) convertView.findViewById(R.id.tv_sup_addr));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Obj_PlatformSupplier supplier = getItem(position);
		// A null field becomes an empty string, so the label still shows and "null" is never
		// printed.
		holder.nameView.setText("供应商：" + (supplier.getSupplierName() == null?"":supplier.getSupplierName()));
		holder.contactView.setText("联系人：" + (supplier.getContactName() == null?"":supplier.getContactName()));
		holder.phoneView.setText("联系方式：" + (supplier.getPhone() == null?"":supplier.getPhone()));
		holder.addrView.setText("联系地址：" + (supplier.getContactAddr()!=null?supplier.getContactAddr():""));
		
		return convertView;
	}
}
