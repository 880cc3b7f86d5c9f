/*
 * Adapter for the lines of a correction view, showing each product's barcode, name, transferred
 * quantity, received quantity and the difference of received minus transferred. A row with id 0 is
 * treated as newly added, so its transferred quantity shows as 0.000 and counts as zero in the
 * difference.
 */
package com.belvelor.zksrmystore.function.my.productTransfer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;

/**
 * <p>Title：调货详细<br>
 */
public class TransferDetailAdapter extends BaseListAdapter<ObjBProductStoreTransfer>{

	public TransferDetailAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Views are inflated only when none is recycled; the holder in the tag keeps the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_product_transfer_correction_detail, null);
			viewHolder.tvBarcode = (TextView) convertView.findViewById(R.id.tv_barcode);
			viewHolder.tvQtyDiff = (TextView) convertView.findViewById(R.id.tv_qty_diff);
			viewHolder.tvProductName = (TextView)convertView.findViewById(R.id.tv_product_name);
			viewHolder.tvQty = (TextView)convertView.findViewById(R.id.tv_qty);
			viewHolder.tvQtyReal = (TextView)convertView.findViewById(R.id.tv_qty_real);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ObjBProductStoreTransfer data = getItem(position);
		viewHolder.tvBarcode.setText("条码: "+data.product_code);

		viewHolder.tvProductName.setText("名称: "+data.product_name);
		// The label and the difference both test id 0 the same way, so the zero they use for a new
		// row agrees.
		if (data.id == 0) {// 直接设置0 id=0是新增
			viewHolder.tvQty.setText("数量: 0.000");
		}else {
			viewHolder.tvQty.setText("数量: "+data.stock_qty);// 调货数量
		}
		String stockQtyReal = data.stock_qty_real;
		StringUtils.identity(stockQtyReal);
		viewHolder.tvQtyReal.setText(StringUtils.buildCheckTotalNum(mContext, "实收：", stockQtyReal));

		// 设置差异数
		try {
			double stockQty = 0;
			if (data.id == 0) {// 直接设置0
				stockQty = 0;
			}else {
				stockQty = Double.parseDouble(data.stock_qty);// 调货数量
			}
			double stockRealQty = Double.parseDouble(data.stock_qty_real);// 实收、纠错数
			// Example: transferred 5 and received 3 give -2; an added row received as 4 gives 4.
			double diff = stockRealQty - stockQty;// 实收数量-调货数量=差异量
			viewHolder.tvQtyDiff.setText(StringUtils.buildCheckTotalNum(mContext, "差异：", StringUtils.toPlainString(diff)));
		} catch (Exception e) {
			// A null or unparsable quantity ends up here, since Double.parseDouble throws for
			// both, and the difference shows as 0.
			viewHolder.tvQtyDiff.setText(StringUtils.buildCheckTotalNum(mContext, "差异：", StringUtils.toPlainString(0.0)));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvBarcode;
		TextView tvQtyDiff;
		TextView tvProductName;
		TextView tvQty;
		TextView tvQtyReal;
	}

}
