/*
 * Builds a stock-in order for one store: products are added through search, scan, scan-gun or
 * category pickers, each line is edited in a dialog, a counterfoil photo can be attached, and the
 * order is submitted. initData reads the intent extras into baseParam, editMode, stockSrlId and
 * orderName, and the click and result handlers depend on those fields. Outside edit mode the lines
 * are also kept as a draft in SpHelper under a key built from the current store id. That draft is
 * restored on start, rewritten when picker results arrive, and removed on an empty exit or a
 * successful submit. After a successful submit, new prices go into the product cache in the
 * background and the screen finishes.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetailList;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStorageSrl;
import com.belvelor.zksrmystore.comm.bean.UploadImageBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockDialog;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;
import com.belvelor.zksrmystore.comm.func.ProductStockMgr;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductCategoryAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.stock.adapter.StockDetailAdapter;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货单
 * 
 */
public class StockAct extends BaseFrgAct {
	/**
	 * True only when startInEditMode passed true. It changes the submit button text, turns off the
	 * per-store draft, and lets exit skip the confirmation dialog.
	 */
	private boolean editMode;// 编辑模式
	private ListView productListView = null;
	private StockDetailAdapter stockAdapter = null;// adapter
	private StockDialog stockDialog;
	private TextView codeView;
	private ImageButton codeScanButton, codeScanGunButton;
	private Button submitButton;
	private SimpleDraweeView counterfoilImage;
	private Button photoButton;
	/**
	 * Created lazily on the first photo tap and reused for later taps.
	 */
	private com.tbruyelle.rxpermissions3.RxPermissions permissionRequester;
	private String orderName;
	/**
	 * Read from the "empStockSrlId" extra, defaulting to 0 when absent, and sent as empStockSrlId
	 * on submit.
	 */
	private int stockSrlId;

	/**
	 * Order header holding supplier, invoice, tax, counterfoil and store fields. Its supplier
	 * fields are copied onto lines, and its counterfoil fields are replaced after an upload.
	 * initData reads store_name and sid from it directly, so the "baseParam" extra must be
	 * present.
	 */
	private NObj_ProductStockSrl baseParam;

	@Override
	protected int getLayoutId() {
		return R.layout.act_stock;
	}

	/**
	 * There are three outcomes. Outside edit mode with lines, a dialog asks first. Outside edit
	 * mode with no lines, the draft is deleted and the screen closes. In edit mode the screen
	 * closes at once, because no draft is kept.
	 */
	private void confirmExit() {
		if (!editMode) {
			if (stockAdapter.getCount() > 0) {
				new ConfirmDialog(context, "\u662f\u5426\u9000\u51fa" + orderName + "\u8f66", new BaseDialogFragment.DialogListener() {
					@Override
					public void onOkClick() {
						// Saving the current lines on confirm lets the next initData restore them.
						// Cancel leaves the screen open.
						SpHelper.getInstance(context).putObject("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id, stockAdapter.getBeanList());
						finish();
					}

					@Override
					public void onCancelClick() {
					}
				}).show();
			} else {
				SpHelper.getInstance(context).remove("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id);
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Does nothing for an empty list. After confirmation it builds one request whose srlList comes
	 * from the adapter's supplier grouping, posts it, and finishes only on success. The failure
	 * callback is empty, so the lines stay on screen after a failed post.
	 */
	private void submitStock() {
		if (stockAdapter.getCount() == 0)  {
			return;
		}
		String tips = editMode ? "\u786e\u5b9a\u901a\u8fc7\u8be5\u8fdb\u8d27\u5355\u5417\uff1f" : "\u786e\u5b9a\u63d0\u4ea4" + orderName + "\u5355\u5417\uff1f";
		new StockConfirmDialog(context, tips, new BaseDialogFragment.DialogListener() {
			@Override
			public void onOkClick() {
				Obj_ProductStorageSrl storage = new Obj_ProductStorageSrl();
				storage.empStockSrlId = stockSrlId;
				storage.srlList = stockAdapter.groupBySupplier();
				// groupBySupplier may return null or an empty list. In that case the header copy
				// is skipped and the list is posted as it is.
				if (storage.srlList != null && storage.srlList.size() > 0) {
					for (int i= 0; i < storage.srlList.size(); i ++) {
						// Every group is given baseParam's supplier, invoice, tax, counterfoil and
						// store values, whatever supplier the grouping used.
						storage.srlList.get(i).sup_id = baseParam.sup_id;
						storage.srlList.get(i).sup_name = baseParam.sup_name;
						storage.srlList.get(i).sup_tel = baseParam.sup_tel;
						storage.srlList.get(i).invoice_type = baseParam.invoice_type;
						storage.srlList.get(i).tax_rate = baseParam.tax_rate;
						storage.srlList.get(i).counterfoil_domain = baseParam.counterfoil_domain;
						storage.srlList.get(i).counterfoil_url = baseParam.counterfoil_url;
						storage.srlList.get(i).store_name = baseParam.store_name;
					}
				}
				DJ_API.instance().post(context, "business/stock/submitSupplierStorage", storage, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
					@Override
					public void requestSucceed(int what, NObj_ProductStockSrl respond) {
						// 更新商品本地缓存
						updateProductPrices(storage.srlList);
						if (!editMode) {
							// Only the non-edit path wrote a draft, so only that path clears it.
							SpHelper.getInstance(context).remove("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id);
						}
						finish();
					}

					@Override
					public void requestFailed(int what, String errMsg) {
					}
				}, true);
			}

			@Override
			public void onCancelClick() {
			}
		}).show();
	}
	/**
	 * Updates the cached product prices from the submitted stock orders.
	 * @param storageSrlList the submitted stock orders
	 */
	private void updateProductPrices(ArrayList<NObj_ProductStockSrl> storageSrlList) {
		// Runs the cache updates off the UI thread. The Integer result is always null and nothing
		// reads it.
		new AsyncTask<List<NObj_ProductStockSrl>, Boolean, Integer>() {
			@Override
			protected Integer doInBackground(List<NObj_ProductStockSrl>... params) {
				for (NObj_ProductStockSrl srl : params[0]) {
					List<NObj_ProductStockDetail> products = srl.detailList;
					LogUtils.logDebug("update Product Price by Stock: product total count ---- " + products.size());
					for (NObj_ProductStockDetail product: products) {
						// atom_product_num is parsed as a double. For example, "1" or "0.5" passes
						// and updates the cache, while "6" skips the line.
						if (StringUtils.parseDouble(product.atom_product_num) <= 1.0) { // 直接售卖的原子商品才会更新进价及售价
							NObj_ProductApp pa = new NObj_ProductApp();
							pa.setId(product.product_id);
							pa.setProduct_id(product.product_id);
							pa.setSale_price(product.sale_price);
							pa.setVip_price(product.vip_price);
							pa.setBuying_price(product.stock_price);
							// The line's stock_price becomes both the buying price and the last
							// buying price in the cache.
							pa.setLast_buying_price(product.stock_price);
							ProductCacheMgr.getInstance().updateProductPrice(pa);
							LogUtils.logDebug("update Product Price by Stock: product id ---- " + product.product_id);
						}
					}
				}
				return null;
			}
		}.execute(storageSrlList);
	}
	/**
	 * Preloads the product data of the store.
	 */
	private void preloadProductData() {
		// Reads baseParam.sid, so this must be called after initData has set baseParam.
		ProductStockMgr.getInstance().cacheProductData(this, baseParam.sid);
	}

	/**
	 * Starts a new order with request code 0x100. The context is cast to Activity, so passing any
	 * other Context throws ClassCastException.
	 */
	public static void startWithOrderName(Context context, String orderName, NObj_ProductStockSrl srl) {
		Intent intent = new Intent(context, StockAct.class);
		intent.putExtra("orderName", orderName);
		intent.putExtra("baseParam", srl);
		((Activity) context).startActivityForResult(intent, 0x100);
	}

	/**
	 * Starts with prepared lines. When isEditMode is true, the draft is neither read nor written.
	 */
	public static void startInEditMode(Context context, boolean isEditMode, int id, ArrayList<NObj_ProductStockDetail> dataList, NObj_ProductStockSrl basement) {
		Intent intent = new Intent(context, StockAct.class);
		intent.putExtra("baseParam", basement);
		intent.putExtra("editMode", isEditMode);
		intent.putExtra("empStockSrlId", id);
		intent.putExtra("productStockDetailList", dataList);
		((Activity) context).startActivityForResult(intent, 0x100);
	}

	@Override
	protected void initData() {
		// baseParam is read first because the title, adapter, preload and line stamping below all
		// use it.
		this.baseParam = (NObj_ProductStockSrl) getIntent().getSerializableExtra("baseParam");
		editMode = getIntent().getBooleanExtra("editMode", false);
		stockSrlId = getIntent().getIntExtra("empStockSrlId", 0);
		orderName = getIntent().getStringExtra("orderName");
		titleView.setText(baseParam.store_name);
		// Supplies a default orderName when the extra is missing or empty, because the dialogs and
		// button labels concatenate it.
		if (StringUtils.isEmpty(orderName)) {
			orderName = "\u8fdb\u8d27";
		}
		// 预缓存商品数据（商品具体信息）
		preloadProductData();
		// The adapter must exist before either branch below calls addData.
		this.stockAdapter = new StockDetailAdapter(this.context, baseParam.sid);
		productListView.setAdapter(this.stockAdapter);
		if (!StringUtils.isEmpty(baseParam.counterfoil_url)) {
			// The image address is counterfoil_domain followed by counterfoil_url, the same form
			// used after an upload and in the image browser.
			counterfoilImage.setImageURI(Uri.parse(baseParam.counterfoil_domain + baseParam.counterfoil_url));
		}
		if (editMode) {
			submitButton.setText("\u5ba1\u6838\u901a\u8fc7");
		} else {
			submitButton.setText("\u751f\u6210" + orderName + "\u5355");
		}

		// In edit mode the lines come only from the intent extra. A missing extra leaves the list
		// empty.
		if (editMode) {
			ArrayList<NObj_ProductStockDetail> datas = (ArrayList<NObj_ProductStockDetail>) getIntent().getSerializableExtra("productStockDetailList");
			if (datas != null && datas.size() > 0) {
				if (baseParam != null) {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).sup_id = baseParam.sup_id;
						datas.get(i).sup_name = baseParam.sup_name;
						datas.get(i).sup_tel = baseParam.sup_tel;
						datas.get(i).invoice_type = baseParam.invoice_type;
						datas.get(i).tax_rate = baseParam.tax_rate;
						// Lines with is_elec equal to 1 are forced to is_weighed 3, so they are
						// stocked by weight.
						if (datas.get(i).is_elec == 1) {
							datas.get(i).is_weighed = 3;// 电子称条码，按重量入库
						}
					}
				}
			}
			if (datas != null) {
				this.stockAdapter.addData(datas);
			}
		} else {
			// Restores the draft saved for the current store id. A null result means nothing is
			// added.
			ArrayList<NObj_ProductStockDetail> datas = SpHelper.getInstance(this.context).getObject("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id,
					NObj_ProductStockDetailList.class);
			if (datas != null && datas.size() > 0) {
				if (baseParam != null) {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).sup_id = baseParam.sup_id;
						datas.get(i).sup_name = baseParam.sup_name;
						datas.get(i).sup_tel = baseParam.sup_tel;
						datas.get(i).invoice_type = baseParam.invoice_type;
						datas.get(i).tax_rate = baseParam.tax_rate;
						if (datas.get(i).is_elec == 1) {
							datas.get(i).is_weighed = 3;// 电子称条码，按重量入库
						}
					}
					// Saves the stamped lines back, so the draft carries the current header values
					// even if the user exits without changes.
					SpHelper.getInstance(this.context).putObject("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id, datas);
				}
			}
			if (datas != null) {
				this.stockAdapter.addData(datas);
			}
		}
	}

	@Override
	protected void initView() {
		// The right title button opens the category picker in onClick.
		showTitleWithText(true, "", "\u5206\u7c7b");
		codeView = (TextView) findViewById(R.id.tv_code);
		productListView = (ListView) findViewById(R.id.lv_product);
		counterfoilImage = (SimpleDraweeView) findViewById(R.id.iv_photo);
		submitButton = (Button) findViewById(R.id.btn_submit);
		codeScanButton = (ImageButton) findViewById(R.id.ib_code_scan);
		codeScanGunButton = (ImageButton) findViewById(R.id.ib_code_scan_gun);
		photoButton = (Button) findViewById(R.id.btn_photo);

		codeScanGunButton.setVisibility(View.VISIBLE);
		codeScanGunButton.setOnClickListener(this);
		codeView.setOnClickListener(this);
		counterfoilImage.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		codeScanButton.setOnClickListener(this);
		// The left title button and the back key both go through confirmExit.
		leftButton.setOnClickListener(this);
		productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// The tapped line is stamped with the header values before the dialog opens, so
				// the dialog works on current supplier data.
				NObj_ProductStockDetail bean = (NObj_ProductStockDetail) StockAct.this.stockAdapter.getItem(position);
				bean.sup_id = baseParam.sup_id;
				bean.sup_name = baseParam.sup_name;
				bean.sup_tel = baseParam.sup_tel;
				bean.invoice_type = baseParam.invoice_type;
				bean.tax_rate = baseParam.tax_rate;
				stockDialog = new StockDialog(context, "\u786e\u5b9a", (NObj_ProductStockDetail) StockAct.this.stockAdapter.getItem(position), new StockDialog.OnOkClickListener() {
					@Override
					public void onOkClick(final NObj_ProductStockDetail bean) {
						// Only OK copies stock_num and giveaway_num into the orig fields. Both OK
						// and cancel pass the line back to addData and refresh the list.
						bean.orig_stock_num = bean.stock_num;
						bean.orig_giveaway_num = bean.giveaway_num;
						stockAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {
							{
								add(bean);
							}
						});
						stockAdapter.notifyDataSetChanged();
					}
					@Override
					public void onCancelClick(final NObj_ProductStockDetail bean) {
						stockAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {
							{
								add(bean);
							}
						});
						stockAdapter.notifyDataSetChanged();
					}
				});
				// The dialog is kept in a field so that the supplier picker result (request code
				// 258) can be sent to it.
				stockDialog.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 258:// 选择供货商
			// stockDialog is set only by an item tap, so this result assumes a line dialog opened
			// the supplier picker.
			if (data == null) return;
			NObj_Supplier supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
			stockDialog.setSupplier(supplier);
			break;
		// Photo results arrive under 310 or 320. When no Uri is returned, the code falls back to
		// the temp_image.jpg file created by StorageUtils.
		case 310:// 选择拍照
		case 320:
			if (resultCode != Activity.RESULT_OK) return;
			Uri uri;
			if (data == null || data.getData() == null) {
				uri = Uri.fromFile(StorageUtils.createImageFile(this.context, "temp_image.jpg"));
			} else {
				uri = data.getData();
			}
			if (uri != null) {
				DJ_API.instance().postImage(context, 4, "file/upload", StorageUtils.getFilePathFromUri(context, uri), UploadImageBean.class, new VolleyFactory.BaseRequest<UploadImageBean>() {
					@Override
					public void requestSucceed(int what, UploadImageBean respond) {
						// Storing the uploaded domain and url in baseParam means a later submit
						// sends the counterfoil and a photo tap can open it.
						baseParam.counterfoil_domain = respond.domain;
						baseParam.counterfoil_url = respond.url;
						counterfoilImage.setImageURI(Uri.parse(respond.domain + respond.url));
					}

					@Override
					public void requestFailed(int what, String errMsg) {
					}
				}, true);
			}
			break;
		case 260:	// 扫描
		case 261:	// 搜索
		case 262:	// 分类
			if (data == null) {
				return;
			}
			ArrayList<NObj_ProductStockDetail> retList = (ArrayList<NObj_ProductStockDetail>) (data.getSerializableExtra("productStockDetailList"));
			// Request codes 260, 261 and 262 are the decimal values of 0x104, 0x105 and 0x106 used
			// in onClick, so results from scan, scan-gun, search and category all land here. Outside
			// edit mode the merged list is saved to the per-store draft right away, so an unexpected
			// exit still keeps the picked items.
			stockAdapter.addData(retList);
			if (!editMode) {
				SpHelper.getInstance(this.context).putObject("NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id, stockAdapter.getBeanList());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each branch that opens a picker uses a request code that onActivityResult maps back to
		// adding lines.
		int vid = v.getId();
		if (vid == R.id.ib_title_left) {
			confirmExit();
		} else if (vid == R.id.tv_code) {
			Intent intent = new Intent(this.context, ProductSearchAct.class);
			intent.putExtra("baseParam", baseParam);
			intent.putExtra("sid", baseParam.sid);
			intent.putExtra("selectMode", 2);
			intent.putExtra("ComeFrom", StockAct.class.getName());
			// The current lines are sent as origStockList along with baseParam, and the search
			// screen is opened with selectMode 2.
			intent.putExtra("origStockList", stockAdapter.getBeanList());
			startActivityForResult(intent, 0x105);
		} else if (vid == R.id.ib_code_scan) {
			Intent intent = new Intent(this.context, ProductScanAct.class);
			intent.putExtra("baseParam", baseParam);
			intent.putExtra("scanMode", 1);
			intent.putExtra("sid", baseParam.sid);
			intent.putExtra("origStockList", stockAdapter.getBeanList());
			startActivityForResult(intent, 0x104);
		} else if (vid == R.id.btn_submit) {
			submitStock();
		} else if (vid == R.id.tv_title_right) {
			Intent intent = new Intent(this.context, ProductCategoryAct.class);
			intent.putExtra("baseParam", baseParam);
			intent.putExtra("selectMode", 2);
			intent.putExtra("ComeFrom", StockAct.class.getName());
			// Unlike search, scan and scan-gun, the category picker is not given the current
			// lines.
			startActivityForResult(intent, 0x106);
		} else if (vid == R.id.ib_code_scan_gun) {
			Intent intent = new Intent(this.context, ScanGunStockAct.class);
			intent.putExtra("baseParam", baseParam);
			intent.putExtra("origStockList", stockAdapter.getBeanList());
			startActivityForResult(intent, 0x104);
		} else if (vid == R.id.iv_photo) {
			// The viewer opens only after a counterfoil exists, and it shows that single image at
			// index 0.
			if (StringUtils.isEmpty(baseParam.counterfoil_url)) return;
			Intent intent = new Intent(this.context, ImageBrowserActivity.class);
			intent.putExtra("IMAGELIST", new String[] {baseParam.counterfoil_domain + baseParam.counterfoil_url});
			intent.putExtra("IMAGEINDEX", 0);
			startActivity(intent);
		} else if (vid == R.id.btn_photo) {
			if (permissionRequester == null) {
				permissionRequester = new com.tbruyelle.rxpermissions3.RxPermissions(this);
			}
			// requestEachCombined emits one combined result for both storage permissions.
			permissionRequester.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<com.tbruyelle.rxpermissions3.Permission>() {
				@Override
				public void accept(com.tbruyelle.rxpermissions3.Permission permissionResult) throws Exception {
					// If granted, the photo picker popup is shown, anchored to the tapped button.
					if (permissionResult.granted) {
						PhotoPickerPopup popup = new PhotoPickerPopup(context);
						popup.show2(v);
					} else {
						// A plain denial only shows a toast. A denial where no rationale should be
						// shown adds a toast and opens this app's system settings page.
						if (permissionResult.shouldShowRequestPermissionRationale) {
							ToastUtils.showShort(R.string.tips_permission_of_file_failed);
						} else {
							ToastUtils.showShort(R.string.tips_permission_of_file_need);
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to confirmExit, so the draft rules apply to it as
		// well. Other keys fall through to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
