/*
 * List adapter for price-tag rows. addData merges an incoming batch: any existing row whose pid
 * and atom_product_id match an incoming row is removed, and then the whole batch is appended. Each
 * row shows the product name and barcode and a delete icon wired to a DeleteClickListener for its
 * position.
 */
package com.belvelor.zksrmystore.function.my.priceTagManage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagBean;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagUnderBean;

import java.util.ArrayList;

/**
 * @describe:价签列表适配器
 */
public class PriceTagAdapter  extends BaseListAdapter<NObj_PriceTagUnderBean>{

	public PriceTagAdapter(Context context) {
		super(context);
	}

	@Override
	public void addData(ArrayList<NObj_PriceTagUnderBean> beans) {
		// The backing list is created on first use so that addData also works on an empty adapter.
		if(mBeanList==null){
			mBeanList=new ArrayList<NObj_PriceTagUnderBean>();
		}
		
		if(beans!=null && beans.size()>0){
			
			// An existing bean with the pid and atom_product_id of an incoming one is removed, then
			// the whole batch is appended.
			if(mBeanList.size()>0){
				// A snapshot is iterated so that rows can be removed from getBeanList() inside the
				// loop. Example: existing [A(1,0), B(2,0)] plus incoming [A'(1,0), C(3,0)] gives
				// [B, A', C]. Duplicates within one incoming batch are kept.
				ArrayList<NObj_PriceTagUnderBean> emptyBeans = new ArrayList<NObj_PriceTagUnderBean>();
				emptyBeans.addAll(getBeanList());
				for(NObj_PriceTagBean bean : emptyBeans){
					for(NObj_PriceTagBean bean2 : beans){
						if(bean2.pid == bean.pid && bean2.atom_product_id == bean.atom_product_id ){
							getBeanList().remove(bean);
						}
					}
				}	
			}
			
			getBeanList().addAll(beans);		
			this.notifyDataSetChanged();
        }
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_price_tag, null);
			
			holder=new ViewHolder();
			holder.productNameView = (TextView)convertView.findViewById(R.id.tv_product_name);
			holder.productCodeView = (TextView)convertView.findViewById(R.id.tv_product_code);
			holder.deleteView = (ImageView)convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final NObj_PriceTagUnderBean bean = getItem(position);
		// A null or empty name or code shows only the label.
		holder.productNameView.setText("品名："+(TextUtils.isEmpty(bean.product_name)?"":bean.product_name));	
		holder.productCodeView.setText("条码："+(TextUtils.isEmpty(bean.product_code)?"":bean.product_code));	

		// A new listener is made on every bind, so a recycled view deletes the position it
		// currently shows.
		holder.deleteView.setOnClickListener(new DeleteClickListener(this,position));
		return convertView;
	}
	
	static class ViewHolder {
		TextView productNameView;
		TextView productCodeView;
		ImageView deleteView;
	}

}
