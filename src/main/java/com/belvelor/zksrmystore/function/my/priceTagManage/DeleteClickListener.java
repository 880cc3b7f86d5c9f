/*
 * Click handler for one row's delete icon. It asks for confirmation, and the OK in
 * ConfirmDeleteListener removes the row at the position given here.
 */
package com.belvelor.zksrmystore.function.my.priceTagManage;

import android.view.View;

import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener{ 
	  
	final PriceTagAdapter adapter;
	final int position;
	DeleteClickListener(PriceTagAdapter adapter,int position){
		this.adapter=adapter;
		this.position=position;
	}

	@Override  
	public void onClick(View v) {  
		new ConfirmDialog(adapter.mContext, "确定删除该商品价签吗？",new ConfirmDeleteListener(this)).show();
	}
}
