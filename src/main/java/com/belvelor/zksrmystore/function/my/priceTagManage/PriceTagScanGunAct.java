/*
 * Screen where a product code is typed or sent by a scan gun and then looked up via
 * "business/queryProductViewByCode". One match is added to scannedList directly. Several matches
 * open a choice dialog, and none offers to open ProductAddAct with the code. scannedList keeps one
 * entry per pid and atom_product_id pair. On back, by button or key, it is returned as
 * "priceTagProBeanList" with RESULT_OK when scanMode is 7. The querying flag blocks overlapping
 * lookups, and the activity is pushed on ActivityStack in initView and popped in finish.
 */
package com.belvelor.zksrmystore.function.my.priceTagManage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.ActivityStack;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagUnderBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe:扫码枪扫码
 * 
 */
public class PriceTagScanGunAct extends BaseFrgAct implements View.OnClickListener {

	private Button submitButton;
	private EditText codeEdit;

	/**
	 * With the default 0, finishing returns no result to the caller.
	 */
	private int scanMode = 0;
	private ArrayList<NObj_PriceTagUnderBean> scannedList = new ArrayList<NObj_PriceTagUnderBean>();
	/**
	 * Set before each lookup and cleared in both callbacks, so queryProductByCode returns at once
	 * while a request is in flight.
	 */
	private boolean querying;

	@Override
	protected int getLayoutId() {
		return R.layout.act_price_tag_scan_gun;
	}

	@Override
	protected void initData() {

		scanMode = getIntent().getIntExtra("scanMode", 0);
		getIntent().getIntExtra("sid", 0);
	}

	@Override
	protected void initView() {

		ActivityStack.push(this);

		showTitleWithBack(true, "手工输入条码");
		leftButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.bt_submit);
		codeEdit = (EditText) findViewById(R.id.et_code);
		// An editor action with non-empty text runs the same checks as pressing submit. Returning
		// true consumes the action even when the field is empty.
		codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
					submitButton.performClick();
				}
				return true;
			}
		});
		codeEdit.requestFocus();

		submitButton.setOnClickListener(this);
	}

	@Override
	public void finish() {
		super.finish();

		// Because finish is overridden, every way of finishing pops the entry pushed in initView.
		ActivityStack.pop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ib_title_left:
			finishWithResult();
			break;
		// 提交
		case R.id.bt_submit:

			// Blank or whitespace-only input is rejected.
			if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
				ToastUtils2.showShortToast(context, "请输入商品码");
				return;
			}
			// The length is counted on the untrimmed text, and the untrimmed text is what gets
			// queried.
			if (codeEdit.getText().toString().length() < 6) {
				ToastUtils2.showShortToast(context, "请输入至少6位商品码，以便找到商品！");
				return;
			}
			queryProductByCode(codeEdit.getText().toString());
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @describe:添加扫码结果
	 */
	private void addScannedBean(NObj_PriceTagUnderBean bean) {
		// A bean with the same pid and atom_product_id replaces the earlier one, which is removed
		// before the append, so the latest scan ends up last.
		for (int i = 0; i < scannedList.size(); i++) {
			if (bean.pid == scannedList.get(i).pid
					&& bean.atom_product_id == scannedList.get(i).atom_product_id) {
				scannedList.remove(i);
				break;
			}
		}
		scannedList.add(bean);
		ToastUtils2.showShortToast(context, "添加成功！");
		// Clearing and refocusing leaves the field ready for the next code.
		codeEdit.setText("");
		codeEdit.requestFocus();
	}

	/**
	 * @describe:显示添加产品对话框
	 */
	private void showAddProductDialog(final String code) {

		// The code is passed as the "code" extra; the activity is started without a result, so
		// nothing from it is read back here.
		new ConfirmDialog(context, "没有扫到该产品，去添加一个吧！", "去添加",
				new BaseDialogFragment.DialogListener() {

					@Override
					public void onOkClick() {
						Intent intent = new Intent(context,
								ProductAddAct.class);
						intent.putExtra("code", code);
						startActivity(intent);
					}

					@Override
					public void onCancelClick() {
					}
				}).show();
	}

	/**
	 * @describe:完成并返回
	 */
	private void finishWithResult() {
		// Only scanMode 7 sets a result; in any other mode the caller gets no data.
		if (scanMode == 7) {
			Intent intent = new Intent();
			intent.putExtra("priceTagProBeanList", scannedList);
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * @describe:显示扫码结果选择项
	 * @param products
	 */
	private void showProductChoiceDialog(
			final List<NObj_PriceTagUnderBean> products, String code) {

		try {

			ArrayList<String> pnameList = new ArrayList<String>();

			for (NObj_PriceTagUnderBean obj : products) {

				// Packs with atom_product_id above zero get a suffix that separates them from
				// single items of the same name.
				pnameList
						.add(obj.product_name
								+ (obj.atom_product_id > 0 ? " - 多包装" : ""));

			}

			ListDialog dialog = new ListDialog(context, pnameList,
					new ListDialog.OnOkClickListener() {

						@Override
						public void onItemClick(int position) {

							addScannedBean(products.get(position));
						}
					});

			// The field is cleared and refocused whenever the dialog closes, whether or not an
			// item was picked.
			dialog.setOnDismissListener(new ListDialog.OnDissmissListener() {

				@Override
				public void onDismiss() {
					codeEdit.setText("");
					codeEdit.requestFocus();
				}
			});

			dialog.show();

		} catch (Exception e) {
		}

	}

	/**
	 * @describe:根据扫码结果查询产品
	 * @param code
	 *            指定商品码
	 */
	private void queryProductByCode(final String code) {
		// A repeat submit during a lookup is dropped, not queued.
		if (querying) {
			return;
		}
		querying = true;

		Map<String, Object> reqParams = new HashMap<String, Object>();
		reqParams.put("product_code", code);

		DJ_API.instance().postList(context,"business/queryProductViewByCode",
				reqParams, NObj_PriceTagUnderBean.class,
				new VolleyFactory.BaseRequest<List<NObj_PriceTagUnderBean>>() {

					@Override
					public void requestSucceed(int status,
							List<NObj_PriceTagUnderBean> beanList) {
						if (beanList != null && beanList.size() > 0) {

							// 选中一个
							if (beanList.size() == 1) {

								addScannedBean(beanList.get(0));

								// 显示选择框
							} else {

								showProductChoiceDialog(beanList, code);
							}

						} else {
							// With no match, the code is handed to the add-product dialog and the
							// field is cleared but not refocused.
							showAddProductDialog(code);
							codeEdit.setText("");
						}
						// The flag is reset on every success path, including the empty result.
						querying = false;
					}

					@Override
					public void requestFailed(int status, String errMsg) {
						querying = false;
					}
				}, true);
	}
}
