/*
 * Dialog callback for a price-tag row: OK removes the row at the stored position from the stored
 * adapter, and cancel does nothing.
 */
package com.belvelor.zksrmystore.function.my.priceTagManage;

import com.belvelor.util.dialog.BaseDialogFragment;

class ConfirmDeleteListener implements BaseDialogFragment.DialogListener{ 
	  
	final DeleteClickListener listener;
	ConfirmDeleteListener(DeleteClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onCancelClick() {
		
	}

	@Override
	public void onOkClick() {
		listener.adapter.removeData(listener.position);
	}  
}
