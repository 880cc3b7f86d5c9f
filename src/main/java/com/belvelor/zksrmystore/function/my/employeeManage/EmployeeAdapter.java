/*
 * Renders each employee record into a list row, putting a fixed Chinese label before each field.
 * getView inflates the row layout only when no recycled view is passed in. It caches the five
 * TextViews in a holder kept as the view's tag, so later calls just rebind text from
 * getItem(position). A null or empty name, login name, phone or store name shows as the bare
 * label.
 */
package com.belvelor.zksrmystore.function.my.employeeManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_BEmployeeParam;

public class EmployeeAdapter extends
		BaseListAdapter<NObj_BEmployeeParam> {

	public EmployeeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EmployeeViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and each TextView is looked up once here.
		if (null == convertView) {
			holder = new EmployeeViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_employee_list,
					null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_emp_name);
			holder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_emp_position);
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_emp_no);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_emp_phone);
			holder.tvStore = (TextView) convertView
					.findViewById(R.id.tv_emp_store);

			// The holder stored as the tag is what the else branch reads back, letting recycled
			// rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (EmployeeViewHolder) convertView.getTag();
		}

		NObj_BEmployeeParam item = getItem(position);

		holder.tvName.setText("名称：" + (TextUtils.isEmpty(item.emp_name)? "" : item.emp_name));
		holder.tvPosition.setText("职务：" + item.getEmpTypeDesc());
		holder.tvNo.setText("工号：" + (TextUtils.isEmpty(item.login_name)? "" :item.login_name));
		holder.tvPhone.setText("联系电话："
				+ (TextUtils.isEmpty(item.phone) ? "" : item.phone));
		holder.tvStore.setText("常驻门店："
				+ (!TextUtils.isEmpty(item.store_name) ? item.store_name : ""));
		return convertView;
	}

	private class EmployeeViewHolder {
		TextView tvName;
		TextView tvPosition;
		TextView tvNo;
		TextView tvPhone;
		TextView tvStore;
	}

}
