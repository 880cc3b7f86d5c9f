/*
 * Builds a list of products for price-tag printing in a chosen store and submits it. Rows come
 * back from ProductScanAct (request 275) or PriceTagScanGunAct (276), both started with scanMode
 * 7. They arrive as the "priceTagProBeanList" extra and are merged into the adapter. Tapping the
 * title opens the store picker, which sets submitParams.sid. Submit copies the adapter rows into
 * submitParams.productIdList and posts them, and the right title button clears the list after
 * confirmation.
 */
package com.belvelor.zksrmystore.function.my.priceTagManage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagParams;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;

/**
 * @describe:商品价签主页面
 * 
 */
public class PriceTagAct extends BaseFrgAct {

	private Button scanButton;
	private Button scanGunButton;
	private Button submitButton;
	private ListView priceTagListView;	
	private PriceTagAdapter priceTagAdapter;
	
	/**
	 * sid is set from the current store on entry and on each store pick; productIdList is rebuilt
	 * from the adapter just before each submit.
	 */
	private NObj_PriceTagParams submitParams=new NObj_PriceTagParams();//提交打印参数实体
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_price_tag;
	}

	private void setListeners() {
		// All four views route to onClick, which switches on the view id.
		titleView.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		scanGunButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		submitParams.sid = MyApp.getCurrentUser().curStore().id;
		titleView.setText(MyApp.getCurrentUser().curStore().store_name);
		// The store picker opens at once on entry, after sid and the title have been seeded from
		// the current store.
		titleView.performClick();
	}

	@Override
	protected void initView() {

		// The right-hand "清空" text is the tv_title_right button handled in onClick.
		showTitleWithText(true, "所有门店", "清空");

		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.mipmap.icon_arrow, 0);

		scanButton = (Button) findViewById(R.id.scan_btn);
		scanGunButton = (Button) findViewById(R.id.scan_gun_btn);
		submitButton = (Button) findViewById(R.id.submit_btn);
		
		priceTagListView = (ListView) findViewById(R.id.lv_price_tag);
		priceTagAdapter=new PriceTagAdapter(context);
		priceTagListView.setAdapter(priceTagAdapter);
		
		setListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return with no data intent is ignored before the request code is checked.
		if (data == null) {
			return;
		}
		// 扫码结果
		if ((requestCode == 275
				|| requestCode == 276)
				&& resultCode == Activity.RESULT_OK) {
			// The cast is unchecked; any exception is swallowed, so an extra of the wrong type
			// leaves the list unchanged.
			try {
				ArrayList<NObj_PriceTagUnderBean> beans = (ArrayList<NObj_PriceTagUnderBean>) data
						.getSerializableExtra("priceTagProBeanList");
				if (beans != null && beans.size()>0) {
					// The adapter replaces existing rows that have the same pid and
					// atom_product_id as a returned row.
					priceTagAdapter.addData(beans);;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 选择门店
		case R.id.tv_title:
			MyApp.getCurrentUser().showStoreSelect(context,
					new User.SelectStoreInterface() {

						@Override
						public void BackStore(NObj_Store store, int distance) {
							// Both sid and the title are read back from
							// getCurrentUser().curStore(), not from the store argument.
							submitParams.sid = MyApp.getCurrentUser().curStore().id;
							titleView.setText(MyApp.getCurrentUser()
									.curStore().store_name);
						}
					}, 1, false);

			break;

		// 扫码
		case R.id.scan_btn:

			Intent intent = new Intent(context, ProductScanAct.class);
			intent.putExtra("scanMode", 7);
			startActivityForResult(intent,
					275);
			break;

		// 扫码枪
		case R.id.scan_gun_btn:

			Intent intent2 = new Intent(context, PriceTagScanGunAct.class);
			intent2.putExtra("scanMode", 7);
			startActivityForResult(intent2,
					276);
			break;

		// 提交
		case R.id.submit_btn:
			// A store id of zero or less blocks the submit.
			if (submitParams.sid<=0) {
				ToastUtils2.showShortToast(this,"请选择指定门店");
				return;
			}
			if (priceTagAdapter.getData()==null || priceTagAdapter.getData().size()<=0) {
				ToastUtils2.showShortToast(this,"请增加商品价签");
				return;
			}
			// Clearing first stops repeated submits from piling up; the list is rebuilt from the
			// adapter rows every time.
			submitParams.productIdList.clear();
			for (NObj_PriceTagUnderBean bean: priceTagAdapter.getData()) {
				submitParams.productIdList.add(bean);
			}
			DJ_API.instance().post(context,"business/tag/submitProPriceTagPrint",
					submitParams,Object.class, new VolleyFactory.BaseRequest<Object>() {
				
				@Override
				public void requestSucceed(int status, Object result) {
					// On success only a dialog is shown; the list stays, so the same rows can be
					// submitted again.
					new ConfirmDialog(context, "价签提交成功！", new BaseDialogFragment.DialogListener() {
						
						@Override
						public void onOkClick() {
						}
						
						@Override
						public void onCancelClick() {
						}
					}).show();
				}
				
				@Override
				public void requestFailed(int status, String errMsg) {
				}
			},true);
			break;

		case R.id.tv_title_right:
			new ConfirmDialog(context, "确定清空价签列表吗？", new BaseDialogFragment.DialogListener() {
				
				@Override
				public void onOkClick() {
					// Both the adapter rows and the pending submit list are cleared.
					submitParams.productIdList.clear();
					priceTagAdapter.clearData();;
				}
				
				@Override
				public void onCancelClick() {
				}
			}).show();
			
			break;
		}

	}

}
