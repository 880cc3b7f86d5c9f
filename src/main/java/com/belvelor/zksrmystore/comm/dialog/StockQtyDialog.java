/*
 * Shows a dialog with one stock row per store and hands the edited rows back through
 * OnOkClickListener. initView finds the views and attaches an empty StoreStockqtyAdapter to the
 * list. initData uses those views and that adapter, so it relies on initView having run first. It
 * fills the title, message and button text and gives the adapter its rows. The rows come from the
 * caller when the list constructor is used; otherwise initData builds them from the current user's
 * stores. Both buttons call the listener and then dismiss the dialog.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStoreStock;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.dialog.adapter.StoreStockqtyAdapter;

import java.util.ArrayList;

/** 库存修改  对话框 */
public class StockQtyDialog extends BaseDialogFragment {
	private String message;
	/** 标题（可不传） */
	private String title;
	/** 确定文字（可不传） */
	private String okStr;
	private OnOkClickListener mListener;
	private Button btn_cancel, btn_ok;
	private TextView tv_msg, tv_title;
	private LinearLayout ll_title_layout;
	private ListView lv_store_stockqty;
	private StoreStockqtyAdapter storeStockqtyAdapter;
	/**  NObj_ProductStoreStock 实体类对象列表*/
	private ArrayList<NObj_ProductStoreStock> productStoreStockList;
	
	/**
	 * Leaves the title and row list unset, so the title layout is not made visible and initData
	 * builds the rows from the user's stores.
	 */
	public StockQtyDialog(Context context, String message, String okStr, OnOkClickListener mListener) {
		super(context);
		this.message = message;
		this.okStr = okStr;
		this.mListener = mListener;
	}
	
	/**
	 * Takes ready-made rows; okStr stays null, so the OK button keeps the text from its layout.
	 */
	public StockQtyDialog(Context context, String message, ArrayList<NObj_ProductStoreStock> productStoreStockList, OnOkClickListener mListener) {
		super(context);
		this.message = message;
		this.mListener = mListener;
		this.productStoreStockList = productStoreStockList;
	}
	
	public StockQtyDialog(Context context, String title, String message, String okStr, OnOkClickListener mListener) {
		super(context);
		this.title = title;
		this.message = message;
		this.okStr = okStr;
		this.mListener = mListener;
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_stockqty;
	}

	@Override
	protected void initData() {
		// The title layout is made visible only for a non-empty title; otherwise its visibility is
		// left as the layout inflated it.
		if (!StringUtils.isEmpty(title)) {
			tv_title.setText(title);
			ll_title_layout.setVisibility(View.VISIBLE);
		}
		
		tv_msg.setText(message);// 内容
		if (!StringUtils.isEmpty(okStr)) {
			btn_ok.setText(okStr); // 确定的文字
		}
		// With no list from the caller, each store gets a new row that carries only the store's id
		// and name.
		if (productStoreStockList == null) {
			productStoreStockList = new ArrayList<NObj_ProductStoreStock>();
			ArrayList<NObj_Store> storeList = MyApp.getCurrentUser().getStoreList();
			// Removes the element at index 0 from the list that getStoreList returns before the
			// loop, so that store gets no row.
			storeList.remove(0);
			for (NObj_Store nObj_Store : storeList) {
				NObj_ProductStoreStock nObj_ProductStoreStock = new NObj_ProductStoreStock();
				nObj_ProductStoreStock.sid=nObj_Store.id;
				nObj_ProductStoreStock.store_name=nObj_Store.store_name;
				productStoreStockList.add(nObj_ProductStoreStock);
			}
		}
		storeStockqtyAdapter.setData(productStoreStockList);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends whatever list the adapter returns, not the field, so the listener sees the
				// rows as the adapter holds them after editing.
				mListener.onOkClick(storeStockqtyAdapter.getBeanList());
				dismiss();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onCancelClick();
				dismiss();
			}
		});
	}

	@Override
	protected void initView(View v) {
		ll_title_layout = (LinearLayout) v.findViewById(R.id.ll_title_layout);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		lv_store_stockqty = (ListView) v.findViewById(R.id.lv_store_stockqty);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		
		// The adapter starts with no data; initData supplies the rows later through setData.
		storeStockqtyAdapter = new StoreStockqtyAdapter(mContext);
		lv_store_stockqty.setAdapter(storeStockqtyAdapter);
	}
	
	public interface OnOkClickListener {
		void onOkClick(ArrayList<NObj_ProductStoreStock> productStoreStockList);
		void onCancelClick();
	}
}
