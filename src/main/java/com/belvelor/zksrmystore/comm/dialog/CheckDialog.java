/*
 * Shows one product's stock-count entry: code, name, stock and stay quantities, last count time,
 * an editable counted quantity fed by an embedded calculator, and a live profit/loss status.
 * initView binds the views. initData then swaps in any record CheckHelper already holds for the
 * product and calls setData. setData fills the views, writes status, sid and check_name onto the
 * NObj_ProductCheck, and wires the price-tag, OK and cancel handlers around that same object. The
 * caller gets the object back through OnOkClickListener; onDismiss refills the views from a blank
 * object and then notifies an optional OnDissmissListener.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.calculator.CalculatorView;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagBean;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

/**
 * 盘点弹框
 */
public class CheckDialog extends BaseDialogFragment {

	private TextView tv_code;
	private TextView tv_price_tag;
	private TextView tv_name;
	private TextView tv_stock_num;
	private TextView tv_stay_num;
	private TextView tv_last_checktime;
	private EditText et_check_num;
	private TextView tv_check_status;
	private CalculatorView calculatorView;
	private Button btn_ok;
	private Button btn_cancel;
	/**
	 * Set only by the constructors that take a listener; the OK and cancel handlers call it
	 * without a null check.
	 */
	private OnOkClickListener mListener;
	private NObj_ProductCheck mProductCheck;
	private String okText;
	/**
	 * When false, setData preloads the edit box with the record's saved chek_qty; initData forces
	 * it to false when an existing record is found.
	 */
	private boolean isNew;

	public CheckDialog() {
	}

	public CheckDialog(Context context, OnOkClickListener l) {
		super(context);
		mListener = l;
	}

	public CheckDialog(Context context, NObj_ProductCheck checkBean,
			OnOkClickListener l, boolean isNew) {
		super(context);
		mListener = l;
		mProductCheck = checkBean;
		this.isNew = isNew;
	}

	public CheckDialog(Context context, String text,
			NObj_ProductCheck checkBean, OnOkClickListener l, boolean isNew) {
		super(context);
		mListener = l;
		mProductCheck = checkBean;
		okText = text;
		this.isNew = isNew;
	}

	public CheckDialog(Context context) {
		super(context);
	}

	@Override
	protected int initViewId() {
		return R.layout.dialog_product_check;
	}

	@Override
	protected void initData() {
		// 首次查询商品的时候，判断是否为在盘点列表中
		if (mProductCheck != null) {
			// Looks the product up by product_id; a hit replaces the passed bean, so a product
			// already counted reopens with its stored quantity and status instead of starting
			// fresh.
			NObj_ProductCheck productCheck = CheckHelper.getCheckObject(
					getActivity(), mProductCheck.product_id);
			if (productCheck != null) {
				isNew = false;
				mProductCheck = productCheck;
			}
		}
		// Without a bean the views keep their layout contents and no OK, cancel or price-tag
		// handler is attached, since setData is what installs them.
		if (mProductCheck != null)
			setData(mProductCheck);
		// Each calculator change is copied into the edit box, which fires setData's TextWatcher
		// and recomputes the status.
		calculatorView.setListener(new CalculatorView.OnTextChangedListener() {

			@Override
			public void onTextChanged(String number) {
				et_check_num.setText(number);
			}
		});

	}

	@Override
	protected void initView(View v) {
		tv_code = (TextView) v.findViewById(R.id.tv_code);
		tv_price_tag = (TextView) v.findViewById(R.id.tv_price_tag);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		tv_stock_num = (TextView) v.findViewById(R.id.tv_stock_num);
		tv_stay_num = (TextView) v.findViewById(R.id.tv_stay_num);
		tv_last_checktime = (TextView) v.findViewById(R.id.tv_last_checktime);
		et_check_num = (EditText) v.findViewById(R.id.et_check_num);
		tv_check_status = (TextView) v.findViewById(R.id.tv_check_status);
		btn_ok = (Button) v.findViewById(R.id.btn_ok);
		btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
		calculatorView = (CalculatorView) v.findViewById(R.id.view_calculator);
	}

	private OnDissmissListener mOnDissmissListener;

	/**
	 * Notified from onDismiss after the views have been reset.
	 */
	public interface OnDissmissListener {
		void onDismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The base dismissal runs first; the views are then refilled from a blank object, which
		// setData also tags with the current store and user and rebinds the handlers to.
		super.onDismiss(dialog);
		// 清空扫描结果
		setData(new NObj_ProductCheck());
		if (mOnDissmissListener != null) {
			mOnDissmissListener.onDismiss();
		}
	}

	public void setOnDismissListener(
			OnDissmissListener onDissmissListener) {
		this.mOnDissmissListener = onDissmissListener;
	}

	/**
	 * 填充页面
	 * 
	 * @param productCheck
	 */
	public void setData(final NObj_ProductCheck productCheck) {
		// Tags the record with the current store id, so MyApp.getCurrentUser() and its curStore()
		// must be available whenever setData runs.
		productCheck.sid = MyApp.getCurrentUser().curStore().id;
		tv_code.setText("条码：" + productCheck.product_code);
		// Requests a printed price tag for this one product in the current store; only success is
		// reported, and a failed request shows nothing.
		tv_price_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (productCheck != null) {
					NObj_PriceTagParams params = new NObj_PriceTagParams();
					params.sid = MyApp.getCurrentUser().curStore().id;
					NObj_PriceTagBean pid = new NObj_PriceTagBean();
					pid.pid = productCheck.product_id;
					params.productIdList.add(pid);
					DJ_API.instance().post(mContext, "business/tag/submitProPriceTagPrint",
							params, Object.class,
							new VolleyFactory.BaseRequest<Object>() {

								@Override
								public void requestSucceed(int requestID,
										Object result) {
									ToastUtils2.showShortToast(mContext,
											"价签提交成功！");
								}

								@Override
								public void requestFailed(int requestID, String msg) {
								}
							}, false);
				}
			}
		});
		tv_name.setText("品名：" + productCheck.product_name);
		tv_last_checktime.setText("最近盘点时间："
				+ productCheck.last_ck_time);

		tv_stock_num.setText(StringUtils.buildCheckTotalNum(mContext, "库存：",
				productCheck.stock_qty));
		tv_stay_num.setText(StringUtils.buildCheckTotalNum(mContext, "寄存：",
				productCheck.stay_qty));

		// New entries leave the edit box as it stands rather than loading chek_qty.
		if (!isNew)
			et_check_num
					.setText(productCheck.chek_qty);

		// addTextChangedListener adds rather than replaces, so every setData call stacks another
		// watcher on the same box, each one updating the object it captured.
		et_check_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves the previous status in place; non-numeric text makes
				// Double.parseDouble throw NumberFormatException.
				if (!StringUtils.isEmpty(et_check_num.getText().toString()
						.trim())) {
					// Status is counted minus stay minus stock: counting 12 with stay 2 and stock
					// 8 gives 12 - 2 - 8 = 2, so 盘盈 with status 1; 10 gives 0 and 正常; 9 gives -1
					// and 盘亏 with status -1.
					double checkStatues = Double
							.parseDouble(et_check_num
									.getText().toString().trim())
							- StringUtils.parseDouble(productCheck.stay_qty)
							- StringUtils.parseDouble(productCheck.stock_qty);
					if (checkStatues > 0) {
						tv_check_status.setText("盘盈");
						productCheck.status = 1;
					}
					if (checkStatues == 0) {
						tv_check_status.setText("正常");
						productCheck.status = 0;
					}
					if (checkStatues < 0) {
						tv_check_status.setText("盘亏");
						productCheck.status = -1;
					}
				}
			}
		});

		// The same rule runs once at fill time, reading an empty box as 0, so a new product with
		// stock 5 and stay 0 opens as 盘亏: 0 - 0 - 5 = -5.
		double checkStatues = Double
				.parseDouble(StringUtils.isEmpty(et_check_num.getText()
						.toString().trim()) ? "0" : et_check_num.getText()
						.toString().trim())
				- StringUtils.parseDouble(productCheck.stay_qty)
				- StringUtils.parseDouble(productCheck.stock_qty);
		if (checkStatues > 0) {
			tv_check_status.setText("盘盈");
			productCheck.status = 1;
		}

		if (checkStatues == 0) {
			tv_check_status.setText("正常");
			productCheck.status = 0;
		}
		if (checkStatues < 0) {
			tv_check_status.setText("盘亏");
			productCheck.status = -1;
		}
		// The calculator is cleared while the edit box keeps its value.
		calculatorView.presetValue("");
		// The counter's name comes from the current user, overwriting any name on a loaded record.
		productCheck.check_name = MyApp.getCurrentUser().contact_name;
		productCheck.sid = MyApp.getCurrentUser().curStore().id;
		// A custom OK label turns this into a single-button dialog by hiding cancel.
		if (!StringUtils.isEmpty(okText)) {
			btn_ok.setText(okText);
			btn_cancel.setVisibility(View.GONE);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes a pending "3+4" on the calculator; the sum goes into the edit box.
				calculatorView.getResult();
				if (StringUtils.isEmpty(et_check_num.getText().toString()
						.trim())) {
					ToastUtils2.showShortToast(mContext, "输入盘点数量");
					return;
				}
				// The stored quantity is the edit-box text checked above.
				productCheck.chek_qty = et_check_num.getText().toString().trim();
				// The listener gets the same object this dialog edited, carrying status, sid,
				// check_name and the new chek_qty.
				mListener.onOkClick(productCheck);
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel still reports an entered count: an empty box passes null, otherwise the
				// object with chek_qty set the same way as on OK.
				calculatorView.getResult();
				if (StringUtils.isEmpty(et_check_num.getText().toString()
						.trim())) {
					mListener.onCancelClick(null);
				} else {
					productCheck.chek_qty = et_check_num.getText().toString().trim();
					mListener.onCancelClick(productCheck);
				}

				dismiss();
			}
		});
	}

	/**
	 * Both callbacks fire before dismiss(); onCancelClick may receive null when no quantity was
	 * entered.
	 */
	public interface OnOkClickListener {
		public void onOkClick(NObj_ProductCheck productCheck);

		public void onCancelClick(NObj_ProductCheck productCheck);
	}
}
