/*
 * Binds GroupbuyProductBean rows that each have an editable purchase quantity. The quantity is
 * kept in buyNums, keyed by product id, and is mirrored into each bean's buy_num. The add and
 * subtract buttons and the text watcher each write to both places. addData rebuilds buyNums from
 * the new batch only, and setBuyNums swaps in a caller's map. getView reads buyNums without a null
 * check, so one of these two methods must run before the first bind. setEditable switches every
 * row's quantity controls on or off and rebinds them.
 */
package com.belvelor.zksrmystore.function.groupbuy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyProductBean;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupbuyProductAdapter extends BaseListAdapter<GroupbuyProductBean> {

	/**
	 * Maps a product id to its chosen quantity. An id that is not in the map is shown as 0.
	 */
	private HashMap<Integer, Integer> buyNums;
	private boolean editable = true;
	/**
	 * When type is 1, the model shows only single_unit. Otherwise it shows specifications,
	 * single_unit and complete_unit.
	 */
	private int type;
	public GroupbuyProductAdapter(Context context, int type) {
		super(context);
		this.type = type;
	}
	@Override
	public void addData(ArrayList<GroupbuyProductBean> data) {
		// The map is rebuilt from this batch alone, so ids from earlier batches drop out and show
		// 0 until they are changed again. If a batch has duplicate ids, the later entry wins.
		this.buyNums = new HashMap<>();
		for (int i = 0;i < data.size();i++){
			this.buyNums.put(data.get(i).getId(), data.get(i).buy_num);
		}
		super.addData(data);
	}
	public void setBuyNums(HashMap<Integer, Integer> buyNums){
		this.buyNums = buyNums;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View view = null;
		if (convertView == null) {

			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_groupbuy_detail_pro, null);
			holder.picView = (SimpleDraweeView) view.findViewById(R.id.iv_product_pic);
			holder.modelView = (TextView) view.findViewById(R.id.tv_model);
			holder.surplusView = (TextView) view.findViewById(R.id.tv_surplus_num);
			holder.groupPriceView = (TextView) view.findViewById(R.id.tv_group_price);
			holder.originalPriceView = (TextView) view.findViewById(R.id.tv_original_price);
			holder.maxBuyView = (TextView) view.findViewById(R.id.tv_max_buy_num);
			holder.saleNumView =  (TextView) view.findViewById(R.id.tv_sale_num);
			holder.subButton = (Button) view.findViewById(R.id.btn_sub);
			holder.addButton = (Button) view.findViewById(R.id.btn_add);
			holder.buyNumEdit = (EditText) view.findViewById(R.id.et_buy_num);
			view.findViewById(R.id.ll_groupbuy_count);
			holder.minBuyView = (TextView) view.findViewById(R.id.tv_min_buy_num);

			view.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		final GroupbuyProductBean product = getItem(position);
		// The image URI joins pic_domain and pic_url. A click opens the browser only when pic_url
		// is non-empty, and it passes a single-image array at index 0.
		holder.picView.setImageURI(Uri.parse(product.pic_domain + product.pic_url));
		holder.picView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(product.pic_url)) return;

				Intent intent = new Intent(mContext, ImageBrowserActivity.class);
				intent.putExtra("IMAGELIST", new String[]{product.pic_domain + product.pic_url});
				intent.putExtra("IMAGEINDEX", 0);
				mContext.startActivity(intent);
			}
		});
		if(type == 1){
			holder.modelView.setText(" " + product.model + " ("+product.single_unit+")");
		}else{
			holder.modelView.setText(" " + product.model + " ("+product.specifications+product.single_unit + "/" +product.complete_unit+")");
		}
		holder.minBuyView.setText("起购数量："+product.min_buy_num);

		if (this.editable) {
			holder.subButton.setEnabled(true);
			holder.addButton.setEnabled(true);
			holder.buyNumEdit.setEnabled(true);
		}else {
			holder.subButton.setEnabled(false);
			holder.addButton.setEnabled(false);
			holder.buyNumEdit.setEnabled(false);
		}

		holder.surplusView.setVisibility(View.GONE);
		holder.saleNumView.setText(StringUtils.buildCheckTotalNum(mContext,"已购数量: ", product.sale_num));
		// The remaining quantity falls back to "无上限" when surplus_num is empty.
		holder.maxBuyView.setText(StringUtils.buildCheckTotalNum(mContext,"剩余数量: ",StringUtils.isEmpty(product.surplus_num) ? "无上限" : product.surplus_num));

		final ViewHolder holderCopy = holder;

		// The previous bind's watcher is detached before setText, so setting this row's count does
		// not write to the position the row showed before.
		if (holder.buyNumWatcher != null) {
			holder.buyNumEdit.removeTextChangedListener(holder.buyNumWatcher);
		}
		int buyNum = buyNums.get(getItem(position).getId()) != null ? buyNums.get(getItem(position).getId()) : 0;
		holder.buyNumEdit.setText(buyNum+"");
		// The watcher is off here, so the bean takes the shown count itself (setBuyNums may have
		// changed it).
		getItem(position).buy_num = buyNum;
		// The watcher of the previous bind is removed above, so only this position is written.
		holder.buyNumWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typed text updates the bean's buy_num and buyNums, so the buttons count from it.
				getItem(position).buy_num = StringUtils.parseIntOrDefault(s.toString(), 0);
				buyNums.put(getItem(position).getId(), getItem(position).buy_num);
			}

			@Override
			public void afterTextChanged(Editable s) {
				//验证是否超过最大数量
				if(!StringUtils.isEmpty(product.surplus_num) && !"无上限".equals(product.surplus_num)){

					if (editable) {
						int enterNum = StringUtils.parseIntOrDefault(s.toString(), 0);
						// The typed int is compared against surplus_num parsed as a double.
						if (enterNum > StringUtils.parseDouble(product.surplus_num)) {
							ToastUtils2.showToastMessage(mContext, mContext.getString(R.string.act_sup_count_toast, product.surplus_num));
							holderCopy.buyNumEdit.setText(product.surplus_num);
							holderCopy.buyNumEdit.setSelection(holderCopy.buyNumEdit.getText().length());
						}
					}
				}
			}
		};
		holder.buyNumEdit.addTextChangedListener(holder.buyNumWatcher);

		// Add takes the current count from buyNums (0 if absent) and has no upper bound of its
		// own. The setText below fires the watcher, which syncs the count again and applies the
		// surplus clamp. The EditText is looked up in the button's parent, so both must share that
		// parent in the layout.
		holder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num;
				if(buyNums.get(getItem(position).getId()) != null){
					num = buyNums.get(getItem(position).getId());
				}else{
					num = 0;
				}
				buyNums.put(getItem(position).getId(), num + 1);
				getItem(position).buy_num = num + 1;
				((EditText)((View)v.getParent()).findViewById(R.id.et_buy_num)).setText(num + 1 + "");
				((View)v.getParent()).findViewById(R.id.et_buy_num).requestFocus();
			}
		});
		holder.subButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num;
				if(buyNums.get(getItem(position).getId()) != null){
					num = buyNums.get(getItem(position).getId());
				}else{
					num = 0;
				}
				// Subtract stops at 0 and never stores a negative count.
				if(num - 1 >= 0){
					buyNums.put(getItem(position).getId(), num - 1);
					getItem(position).buy_num = num - 1;
					((EditText)((View)v.getParent()).findViewById(R.id.et_buy_num)).setText(num - 1 + "");
					((View)v.getParent()).findViewById(R.id.et_buy_num).requestFocus();
				}
			}
		});

		holder.surplusView.setText(StringUtils.buildCheckTotalNum(mContext,"剩余数量: ", !StringUtils.isEmpty(product.surplus_num) ? product.surplus_num : "无上限"));
		holder.groupPriceView.setText("超值价: " + StringUtils.formatCurrencyString(product.group_price));
		if(StringUtils.isEmpty(product.original_price)){
			holder.originalPriceView.setVisibility(View.GONE);
		}else{
			holder.originalPriceView.setVisibility(View.VISIBLE);
			holder.originalPriceView.setText("原价: " + product.original_price);
		}
		holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		return view;
	}

	/**
	 * Rebinding applies the new enabled state to every visible row.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
		notifyDataSetChanged();
	}

	/**
	 * buyNumWatcher is kept on the holder so the next bind of this row can remove it.
	 */
	private class ViewHolder {
	    SimpleDraweeView picView;
	    TextView modelView;
		TextView surplusView;
		TextView groupPriceView;
		TextView originalPriceView;
		TextView maxBuyView;
		TextView saleNumView;
		TextView minBuyView;
		Button subButton;
		Button addButton;
		EditText buyNumEdit;
		TextWatcher buyNumWatcher;
	}
}
