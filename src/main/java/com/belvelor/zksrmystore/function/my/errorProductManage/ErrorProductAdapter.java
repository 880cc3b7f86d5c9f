/*
 * Binds each problem product to a list row showing status, first barcode, name, cost, sale price,
 * stock and category, each after a Chinese label. It uses the view-holder pattern: the row is
 * inflated and its seven TextViews looked up only when no recycled view is supplied. The holder
 * rides in the view's tag. Prices go through StringUtils.formatCurrencyString, while status and
 * stock are concatenated as they are.
 */
package com.belvelor.zksrmystore.function.my.errorProductManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;

public class ErrorProductAdapter extends
		BaseListAdapter<NObj_ProductApp> {

	public ErrorProductAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ErrorProductViewHolder holder = null;
		// Inflate and look up views only for a fresh row; recycled rows reuse the holder from
		// their tag.
		if (null == convertView) {
			holder = new ErrorProductViewHolder();
			convertView = mInflater
					.inflate(R.layout.adapter_error_product_list, null);
			holder.tvCode = (TextView) convertView.findViewById(R.id.tv_product_code);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_product_status);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_product_name);
			holder.tvBuyingPrice = (TextView) convertView
					.findViewById(R.id.tv_buyying_price);
			holder.tvSalePrice = (TextView) convertView
					.findViewById(R.id.tv_sale_price);
			holder.tvStock = (TextView) convertView.findViewById(R.id.tv_stock);
			holder.tvCate = (TextView) convertView
					.findViewById(R.id.tv_product_cate);
			convertView.setTag(holder);
		} else {
			holder = (ErrorProductViewHolder) convertView.getTag();
		}
		NObj_ProductApp item = getItem(position);
		// String concatenation turns a null status into the text "null" after the label.
		holder.tvStatus.setText("状态：" + item.getComplete_state());
		// Only the first barcode is shown, and an empty code list shows the bare label;
		// getCodeList() must not return null here.
		holder.tvCode.setText("条码："+ (item.getCodeList().size() > 0 ? item.getCodeList().get(0) : ""));
		holder.tvName.setText("品名："+ (TextUtils.isEmpty(item.getProduct_name()) ? "" : item.getProduct_name()));
		// Cost and sale price are both shown in whatever form formatCurrencyString returns.
		holder.tvBuyingPrice.setText("成本："+StringUtils.formatCurrencyString(item.getBuying_price()));
		holder.tvSalePrice.setText("售价："+StringUtils.formatCurrencyString(item.getSale_price()));
		holder.tvStock.setText("库存："+ item.getStay_qty());
		holder.tvCate
				.setText("分类："+ (!TextUtils.isEmpty(item.getCls_name()) ? item.getCls_name() : ""));
		return convertView;

	}

	private class ErrorProductViewHolder {
		TextView tvName;
		TextView tvCode;
		TextView tvStatus;
		TextView tvBuyingPrice;
		TextView tvSalePrice;
		TextView tvStock;
		TextView tvCate;
	}

}
