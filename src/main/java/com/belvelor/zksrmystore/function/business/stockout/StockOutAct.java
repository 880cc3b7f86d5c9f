/*
 * Manages one supplier return order and has two modes. With no "editMode" extra it runs as a
 * return cart for the current store: the cart is restored from SpHelper, filled with products from
 * the search, scan and category screens, and submitted to the server. With "editMode" it loads the
 * order named by "srl_id" and shows it read-only, with buttons that depend on the order's status.
 * The edit button unlocks that order, and saving locks it again. Every path works on the shared
 * bean: the adapter's list is copied into bean.productDetails, and the totals are recomputed after
 * each change to the list.
 */
package com.belvelor.zksrmystore.function.business.stockout;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.StockOutBean;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockOutDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StockOutAct extends BaseFrgAct {
	/**
	 * Stays null in editMode until fetchReturnOrder succeeds. After that it holds the loaded
	 * order, or the cart, and every click handler reads it.
	 */
	private StockOutBean bean;
	private LinearLayout searchLayout;
	private TextView tvSupplier, tvTotalNum, tvTotalMoney, tvSrl, tvDate;
	private ImageButton ibCodeScan, ibCodeScanGun;
	private TextView tvCode;
	private ListView lvProduct;
	private ImageView btnPhone, btnSms;
	private Button btnEdit, btnAccount, btnPickup, btnSubmit, btnSave;
	/**
	 * Only used as the order id for fetchReturnOrder. It is 0 when the extra is absent.
	 */
	private int srlId;
	private boolean editMode;
	private StockOutProAdapter productAdapter = null;

	@Override
	protected int getLayoutId() {
		return R.layout.act_stockout;
	}

	@Override
	protected void initData() {
		srlId = getIntent().getIntExtra("srl_id", 0);
		editMode = getIntent().getBooleanExtra("editMode", false);
		// In non-edit mode showBean runs at once and touches the views and productAdapter, so
		// initView's fields must already be set by this point.
		if (editMode)
			fetchReturnOrder();
		else
			showBean();
	}

	@Override
	protected void initView() {
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		tvCode = (TextView) findViewById(R.id.tv_code);
		ibCodeScanGun = (ImageButton) findViewById(R.id.ib_code_scan_gun);
		ibCodeScan = (ImageButton) findViewById(R.id.ib_code_scan);
		tvSrl = (TextView) findViewById(R.id.tv_srl);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvSupplier = (TextView) findViewById(R.id.tv_supplier);
		tvTotalNum = (TextView) findViewById(R.id.tv_total_num);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		lvProduct = (ListView) findViewById(R.id.lv_product);
		btnPhone = (ImageView) findViewById(R.id.btn_phone);
		btnSms = (ImageView) findViewById(R.id.btn_sms);
		btnEdit = (Button) findViewById(R.id.btn_edit);
		btnSave = (Button) findViewById(R.id.btn_save);
		btnAccount = (Button) findViewById(R.id.btn_account);
		btnPickup = (Button) findViewById(R.id.btn_pickup);
		btnSubmit = (Button) findViewById(R.id.btn_submit);

		tvCode.setOnClickListener(this);
		ibCodeScanGun.setOnClickListener(this);
		ibCodeScan.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btnSms.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		btnAccount.setOnClickListener(this);
		btnPickup.setOnClickListener(this);
		tvSupplier.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);

		// The adapter removes the row itself. This callback copies its new list into the bean and
		// recomputes the totals, so the header and any later save match the list.
		productAdapter = new StockOutProAdapter(context, new StockOutProAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete(int position) {
				bean.productDetails = productAdapter.getBeanList();
				recalculateTotals();
			}
		});
		lvProduct.setAdapter(productAdapter);
		ibCodeScanGun.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes pair with onClick: 258 comes back from the supplier selector, 260 from
		// either scanner, 261 from product search and 262 from the category screen. Cancelled
		// results and results without data are ignored.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 258:
				NObj_Supplier supp = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
				if (supp != null) {
					// The phone and SMS buttons dial sup_tel. Submission requires sup_id to be
					// non-zero, so all three fields are copied together.
					bean.sup_id = supp.id;
					bean.sup_name = supp.SupName;
					bean.sup_tel = supp.Tel;
					tvSupplier.setText("供货商：" + bean.sup_name);
				}
				break;
			case 260:
			case 261:
			case 262:
				// All three product pickers return their picks under the same "stockOutProList"
				// key. The picks are appended to the current rows, not put in their place.
				productAdapter.addData((ArrayList<StockOutProBean>) data.getSerializableExtra("stockOutProList"));
				bean.productDetails = productAdapter.getBeanList();
				recalculateTotals();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// In editMode nothing is shown until the order has loaded.
		if (bean == null)
			return;
		switch (v.getId()) {
		case R.id.tv_code:
			Intent i = new Intent(context, ProductSearchAct.class);
			// Passes mode 6 and the store id to the picker. The picks come back through
			// onActivityResult code 261.
			i.putExtra("selectMode", 6);
			i.putExtra("sid", bean.sid);
			startActivityForResult(i, 261);
			break;
		case R.id.ib_code_scan_gun:
			// The scan gun and the camera scanner both report under code 260, so onActivityResult
			// treats their results the same way.
			i = new Intent(context, ScanGunStockOutAct.class);
			i.putExtra("sid", bean.sid);
			startActivityForResult(i, 260);
			break;
		case R.id.ib_code_scan:
			i = new Intent(context, ProductScanAct.class);
			i.putExtra("scanMode", 6);
			i.putExtra("sid", bean.sid);
			startActivityForResult(i, 260);
			break;
		case R.id.tv_supplier:
			i = new Intent(context, SupplierSelectorAct.class);
			i.putExtra("SelectMode", true);
			startActivityForResult(i, 258);
			break;

		case R.id.btn_phone:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.sup_tel)));
			break;
		case R.id.btn_sms:
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + bean.sup_tel)));
			break;
		case R.id.btn_edit:
			setEditable(true);
			break;
		case R.id.btn_save:
			saveReturnOrder(false);
			break;
		case R.id.btn_account:
			new ConfirmDialog(context, "确定结清该退货单吗", new BaseDialogFragment.DialogListener() {
				@Override
				public void onOkClick() {
					// Posts the whole bean. On success it refetches the order, so the new status
					// reaches setEditable and the buttons change. Failures leave the screen
					// unchanged.
					DJ_API.instance().post(context, "supplierReturn/audit", bean, String.class,
							new VolleyFactory.BaseRequest<String>() {
								@Override
								public void requestSucceed(int code, String result) {
									ToastUtils2.showShortToast(context, "操作成功");
									fetchReturnOrder();
								}

								@Override
								public void requestFailed(int code, String msg) {
								}
							}, true);
				}

				@Override
				public void onCancelClick() {

				}
			}).show();
			break;
		case R.id.btn_pickup:
			new ConfirmDialog(context, "确定执行取货操作吗", new BaseDialogFragment.DialogListener() {
				@Override
				public void onOkClick() {
					// Same round trip as the settle action, but against the pick-up endpoint. On a
					// status-0 order this is what advances it.
					DJ_API.instance().post(context, "supplierReturn/pickUp", bean, String.class,
							new VolleyFactory.BaseRequest<String>() {
								@Override
								public void requestSucceed(int code, String result) {
									ToastUtils2.showShortToast(context, "操作成功");
									fetchReturnOrder();
								}

								@Override
								public void requestFailed(int code, String msg) {
								}
							}, true);
				}

				@Override
				public void onCancelClick() {
				}
			}).show();
			break;
		case R.id.btn_submit:
			// A new cart can only be submitted with a supplier chosen and at least one product
			// row. Otherwise a toast is shown and nothing is sent.
			if (bean.sup_id == 0) {
				ToastUtils2.showShortToast(context, "请选择供货商");
				return;
			}
			if (productAdapter.getCount() == 0) {
				ToastUtils2.showShortToast(context, "请添加退货商品");
				return;
			}
			saveReturnOrder(true);
			break;
		case R.id.tv_title_right:
			Intent intent = new Intent();
			intent.setClass(this, ProductCategoryAct.class);
			intent.putExtra("selectMode", 6);
			startActivityForResult(intent, 262);
			break;
		case R.id.ib_title_right:
			// The print request carries the order id and store id only. The success toast reports
			// that the request was sent to the cashier side.
			HashMap<String, Object> params = new HashMap<>();
			params.put("stockId", bean.srl_id);
			params.put("sid", bean.sid);
			DJ_API.instance().post(context, "business/stock/savePrintProductStockOut", params, String.class,
					new VolleyFactory.BaseRequest<String>() {
						@Override
						public void requestSucceed(int code, String result) {
							ToastUtils2.showShortToast(context, "已向收银端发送打印请求");
						}
						
						@Override
						public void requestFailed(int code, String msg) {
						}
					}, true);
			break;
		}
	}

	// Without a loaded order, restores the per-store return cart (or starts a new one); otherwise shows the order read-only.
	private void showBean() {
		if (bean == null) {
			// Carts are stored under "StockOutBean" plus the store id, so each store keeps its own
			// cart. If none is stored, a new bean is bound to the current store.
			bean = SpHelper.getInstance(context).getObject(
					"StockOutBean" + MyApp.getCurrentUser().curStore().id, StockOutBean.class);
			if (bean == null) {
				bean = new StockOutBean();
				bean.sid = MyApp.getCurrentUser().curStore().id;
				bean.store_name = MyApp.getCurrentUser().curStore().store_name;
			}
			showTitleWithText(true, bean.store_name, "分类");
			searchLayout.setVisibility(View.VISIBLE);
			tvSrl.setVisibility(View.GONE);
			tvDate.setVisibility(View.GONE);
			tvSupplier.setText("供货商：" + (StringUtils.isEmpty(bean.sup_name) ? "未知供货商" : bean.sup_name));
			tvSupplier.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
			tvTotalNum.setText(StringUtils.buildCheckTotalNum(context, "总数量：", StringUtils.toPlainString(bean.total)));
			tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总金额：", StringUtils.formatCurrencyString(bean.amount)));
			// The adapter gets the stored list, so a restored cart reappears with its rows. The
			// rows stay editable in this branch.
			productAdapter.setData(bean.productDetails);
			productAdapter.setEditable(true);
			btnSubmit.setVisibility(View.VISIBLE);
			// Tapping a row opens StockOutDialog on the row object itself. On OK the totals are
			// recomputed. Cancel only refreshes the list, which redraws anything the dialog
			// changed in place.
			lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StockOutProBean item = (StockOutProBean) productAdapter.getItem(position);
					StockOutDialog dialog = new StockOutDialog(context, "确定", item, new StockOutDialog.OnOkClickListener() {
						@Override
						public void onCancelClick(StockOutProBean item) {
							productAdapter.notifyDataSetChanged();
						}

						@Override
						public void onOkClick(StockOutProBean item) {
							productAdapter.notifyDataSetChanged();
							recalculateTotals();
						}
					});
					dialog.show();
				}
			});
		} else {
			showTitleWithIcon(true, bean.store_name, R.mipmap.ico_print);
			searchLayout.setVisibility(View.GONE);
			// The read-only branch also runs after each successful fetch or refetch, because bean
			// is non-null by then.
			tvSrl.setText("退货单号：" + bean.srl);
			tvDate.setText("日期：" + bean.add_date);
			tvSupplier.setText("供货商：" + bean.sup_name);
			tvTotalNum.setText(StringUtils.buildCheckTotalNum(context, "总数量：", StringUtils.toPlainString(bean.total)));
			tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总金额：", StringUtils.formatCurrencyString(bean.amount)));
			productAdapter.setData(bean.productDetails);
			// The action buttons are left to setEditable, which chooses them by status.
			setEditable(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here for every back press, so the cart logic in confirmExit always runs
		// before leaving.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Keeps a non-empty return cart for the current store on exit, clears an empty one.
	private void confirmExit() {
		// In editMode the order lives on the server, so leaving never touches the local cart.
		if (!editMode) {
			if (bean.productDetails.size() > 0) {
				new ConfirmDialog(context, "是否退出退货车", new BaseDialogFragment.DialogListener() {
					@Override
					public void onOkClick() {
						// The cart is saved only when the user confirms. Cancel keeps the screen
						// open, and nothing is stored.
						SpHelper.getInstance(context).putObject(
								"StockOutBean" + MyApp.getCurrentUser().curStore().id, bean);
						finish();
					}

					@Override
					public void onCancelClick() {
					}
				}).show();
			} else {
				// An empty cart deletes its stored copy, so an empty cart is not restored next
				// time.
				SpHelper.getInstance(context).remove2("StockOutBean" + MyApp.getCurrentUser().curStore().id);
				finish();
			}
		} else {
			finish();
		}
	}

	private void setEditable(boolean editable) {
		// Unlocks a loaded order: the search bar and supplier picker come back, and Save takes the
		// place of the status buttons. The row-click listener matches the one used for a new cart.
		if (editable) {
			searchLayout.setVisibility(View.VISIBLE);
			tvSupplier.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
			tvSupplier.setEnabled(true);
			productAdapter.setEditable(true);
			btnEdit.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			btnAccount.setVisibility(View.GONE);
			btnPickup.setVisibility(View.GONE);
			lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					StockOutProBean item = (StockOutProBean) productAdapter.getItem(position);
					StockOutDialog dialog = new StockOutDialog(context, "确定", item, new StockOutDialog.OnOkClickListener() {
						@Override
						public void onCancelClick(StockOutProBean item) {
							productAdapter.notifyDataSetChanged();
						}

						@Override
						public void onOkClick(StockOutProBean item) {
							productAdapter.notifyDataSetChanged();
							recalculateTotals();
						}
					});
					dialog.show();
				}
			});
		} else {
			// Status 0 offers edit and pick-up, and status 1 offers only settle. With any other
			// status the buttons keep their current visibility.
			switch (bean.status) {
			case 0:
				btnEdit.setVisibility(View.VISIBLE);
				btnAccount.setVisibility(View.GONE);
				btnPickup.setVisibility(View.VISIBLE);
				btnSubmit.setVisibility(View.GONE);
				break;
			case 1:
				btnEdit.setVisibility(View.GONE);
				btnAccount.setVisibility(View.VISIBLE);
				btnPickup.setVisibility(View.GONE);
				btnSubmit.setVisibility(View.GONE);
				
				// An order with account_type 2 keeps the settle button visible but disabled and
				// relabelled as settled.
				if(bean.account_type == 2){
					btnAccount.setText("已结");
					btnAccount.setEnabled(false);
				}
				break;
			}
			searchLayout.setVisibility(View.GONE);
			tvSupplier.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			tvSupplier.setEnabled(false);
			productAdapter.setEditable(false);
			btnSave.setVisibility(View.GONE);
			// Removing the listener stops the rows from opening the edit dialog while the order is
			// locked.
			lvProduct.setOnItemClickListener(null);
		}
	}

	// Sums quantity and qty * price over the adapter's items and updates the totals.
	private void recalculateTotals() {
		// For example, rows of qty 2 at price "3.5" and qty 1 at price "4" give amount 2×3.5 + 1×4
		// = 11.0 and total 3, stored as bean.amount "11.0".
		double amount = 0;
		int total = 0;
		// Reads from the adapter and not from bean.productDetails, because the dialog and the
		// pickers change the adapter's rows first.
		List<StockOutProBean> tempList = productAdapter.getBeanList();
		for (StockOutProBean item : tempList) {
			amount += BigDecimalUtils.multiplySafe(item.qty + "", item.price);
			total += item.qty;
		}
		bean.total = total;
		// The amount is kept as a string built from the double sum. formatCurrencyString turns it
		// into the displayed value.
		bean.amount = amount + "";
		tvTotalNum.setText(StringUtils.buildCheckTotalNum(context, "总数量: ", StringUtils.toPlainString(bean.total)));
		tvTotalMoney.setText(StringUtils.buildCheckTotalNum(context, "总金额: ", StringUtils.formatCurrencyString(bean.amount)));
	}

	private void fetchReturnOrder() {
		HashMap<String, String> params = new HashMap<>();
		params.put("srl_id", srlId + "");
		// On failure bean keeps its old value. On a first load it stays null, and onClick keeps
		// ignoring taps.
		DJ_API.instance().post(context, "supplierReturn/queryReturnListSrl", params, StockOutBean.class,
				new VolleyFactory.BaseRequest<StockOutBean>() {
					@Override
					public void requestSucceed(int code, StockOutBean result) {
						// Replaces the whole bean, so any unsaved local edits are dropped, and
						// showBean then takes its read-only branch.
						bean = result;

						showBean();
					}

					@Override
					public void requestFailed(int code, String msg) {
					}
				}, true);
	}

	private void saveReturnOrder(final boolean isAdd) {
		// Copies the adapter's current rows into the bean before posting, so deletions and dialog
		// edits are included.
		bean.productDetails = productAdapter.getBeanList();
		// New carts (isAdd) and edits to a loaded order post to the same endpoint with the whole
		// bean.
		DJ_API.instance().post(context, "supplierReturn/addReturnList", bean, String.class,
				new VolleyFactory.BaseRequest<String>() {
					@Override
					public void requestSucceed(int code, String result) {
						if (isAdd) {
							// After a successful submit the stored cart for the current store is
							// deleted, so a new cart starts empty.
							SpHelper.getInstance(context).remove2("StockOutBean" + MyApp.getCurrentUser().curStore().id);
							ToastUtils2.showShortToast(context, "添加成功");
							finish();
						} else {
							ToastUtils2.showShortToast(context, "修改成功");
							// A saved edit locks the order again. If the user removed every row,
							// the screen closes.
							setEditable(false);
							if (productAdapter.getCount() == 0)
								finish();
						}
					}

					@Override
					public void requestFailed(int code, String msg) {
					}
				}, true);
	}
}
