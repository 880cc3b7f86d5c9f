/*
 * Shows one stock-in order, lets the user edit its lines, tax and supplier, and then save it, pay
 * the supplier or receive the goods. initData reads the order and mode flags from the intent. It
 * then either binds the passed copy directly (status -1) or replaces it with the server copy
 * through loadStockDetail, and bindStockInfo fills the views and the adapter. stockSrl is the
 * working order sent to the server, and baseSrl holds the supplier and tax defaults copied into
 * new lines. detailAdapter holds the lines, and updateTotals recomputes the totals from it after
 * each change. Saving goes through StockConfirmDialog to StockSubmitConfirmListener, which reads
 * stockSrl, status and detailAdapter directly.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.StorageUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.NObj_SupplierAccountInfo;
import com.belvelor.zksrmystore.comm.bean.Obj_ProductStorageSrl;
import com.belvelor.zksrmystore.comm.bean.PaySourceBean;
import com.belvelor.zksrmystore.comm.bean.UploadImageBean;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.comm.dialog.PayDialog;
import com.belvelor.zksrmystore.comm.dialog.StockConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.StockDialog;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductSearchAct;
import com.belvelor.zksrmystore.function.business.stock.adapter.StockDetailAdapter2;
import com.belvelor.zksrmystore.function.commAct.image.ImageBrowserActivity;
import com.belvelor.zksrmystore.function.commAct.image.PhotoPickerPopup;
import com.belvelor.zksrmystore.function.my.supplierManage.SupplierSelectorAct;
import com.belvelor.zksrmystore.function.payment.PayAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockDetailAct extends BaseFrgAct {
    private LinearLayout searchLayout;
    private TextView codeText;
    private ImageButton codeScanButton;
    private TextView srlText;
    private TextView dateText;
    private TextView supplierText;
    private TextView shopNameText;
    private TextView totalNumText;
    private TextView totalMoneyText;
    private TextView origTotalNumText;
    private ListView productList;

    private SimpleDraweeView photoView;
    private ImageView phoneButton;
    private ImageView smsButton;
    private Button photoButton;
    private Button editButton;
    private Button saveButton;
    private Button accountButton;
    private Button stockInButton;
    private TextView checkListText;

    private Button taxTypeButton;
    private EditText taxValueEdit;

    private com.tbruyelle.rxpermissions3.RxPermissions permissionHelper;

    /**
     * 详情数据
     */
    NObj_ProductStockSrl stockSrl;
    /**
     * Stays null until loadStockDetail succeeds. addProductToStockIn dereferences it without a
     * check and assumes the detail has loaded.
     */
    private NObj_ProductStockSrl baseSrl;
    /**
     * Intent extra. -1 binds the passed order without fetching and routes saves to
     * submitEmployeeStock. 0 adds the print icon to the title.
     */
    int status;
    /**
     * Intent extra. 0 shows pay and receive. 1 hides pay and keeps tax and supplier locked even in
     * edit mode. 2 hides photo, pay and receive.
     */
    private int typeMode;
    /**
     * Intent extra. When 1, the check-list link stays hidden in modes 0 and 1.
     */
    private int harvestStatus;
    /**
     * Package-private because StockSubmitConfirmListener and SubmitResponseListener read it. It is
     * created in initView.
     */
    StockDetailAdapter2 detailAdapter = null;
    /**
     * Dialog for a scanned product added through addProductToStockIn.
     */
    private StockDialog editDialog;
    /**
     * Dialog opened by tapping a row while in edit mode.
     */
    private StockDialog stockDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_stock_detail;
    }

    /**
     * Uses checkListText, accountButton, photoView and detailAdapter, which are all assigned in
     * initView, so initView must have run first.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        stockSrl = (NObj_ProductStockSrl) intent.getSerializableExtra(NObj_ProductStockSrl.class.getName());
        status = intent.getIntExtra("status", 0);
        typeMode = intent.getIntExtra("typeMode", 0);
        harvestStatus = intent.getIntExtra("harvestStatus", 0);

        if (typeMode == 0) {
            if (harvestStatus != 1) {
                checkListText.setVisibility(View.VISIBLE);
            } else {
                checkListText.setVisibility(View.GONE);
            }
        } else if (typeMode == 1) {
            //不要付款按钮
            accountButton.setVisibility(View.GONE);
            if (harvestStatus != 1) {
                checkListText.setVisibility(View.VISIBLE);
            } else {
                checkListText.setVisibility(View.GONE);
            }
        } else if (typeMode == 2) {
            photoView.setVisibility(View.GONE);
            photoButton.setVisibility(View.GONE);
            accountButton.setVisibility(View.GONE);
            stockInButton.setVisibility(View.GONE);
        }

        // In the status -1 branch baseSrl is never built, so it stays null and the null checks on
        // it elsewhere decide what is skipped. account_type 2 (settled) and 3 (settling) relabel
        // and disable the pay button.
        if (status != -1) {
            //加载详情
            loadStockDetail();
        } else {
            bindStockInfo();
            if (stockSrl.account_type == 2) {
                accountButton.setText("已结");
                accountButton.setEnabled(false);
            }
            if (stockSrl.account_type == 3) {
                accountButton.setText("结算中");
                accountButton.setEnabled(false);
            }
            // Order status 1 or 2 locks the order: no edit, no receive and no line deletion.
            if (stockSrl.status == 1 || stockSrl.status == 2) {
                editButton.setVisibility(View.GONE);
                stockInButton.setVisibility(View.GONE);
                //删除按钮
                detailAdapter.setDeleteVisible(false);
            }
        }
        // The list position equals the invoice_type code, so the index picked in the tax-type
        // dialog is stored as the code, and bindStockInfo maps the same codes 0–3 back to these
        // names.
        invoiceTypes = new ArrayList<>();
        invoiceTypes.add("其它");          //0
        invoiceTypes.add("增值税");        //1
        invoiceTypes.add("普通税");        //2
        invoiceTypes.add("收据");         //3
        // Tax type, tax rate and supplier start disabled and lose their icons until
        // setEditMode(true) enables them.
        taxTypeButton.setEnabled(false);
        taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        taxValueEdit.setEnabled(false);
        supplierText.setEnabled(false);
        supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    @Override
    protected void initView() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        codeText = (TextView) findViewById(R.id.tv_code);
        codeScanButton = (ImageButton) findViewById(R.id.ib_code_scan);
        srlText = (TextView) findViewById(R.id.tv_srl);
        dateText = (TextView) findViewById(R.id.tv_date);
        supplierText = (TextView) findViewById(R.id.tv_supplier);
        shopNameText = (TextView) findViewById(R.id.tv_shopname);
        totalNumText = (TextView) findViewById(R.id.tv_total_num);
        origTotalNumText = (TextView) findViewById(R.id.tv_orig_total_num);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
        taxTypeButton = (Button) findViewById(R.id.asd_tax_type_btn);
        taxValueEdit = (EditText) findViewById(R.id.asd_tax_value);
        productList = (ListView) findViewById(R.id.lv_product);

        photoView = (SimpleDraweeView) findViewById(R.id.iv_photo);
        phoneButton = (ImageView) findViewById(R.id.btn_phone);
        smsButton = (ImageView) findViewById(R.id.btn_sms);
        photoButton = (Button) findViewById(R.id.btn_photo);
        editButton = (Button) findViewById(R.id.btn_edit);
        saveButton = (Button) findViewById(R.id.btn_save);
        accountButton = (Button) findViewById(R.id.btn_account);
        stockInButton = (Button) findViewById(R.id.btn_stockin);
        checkListText = (TextView) findViewById(R.id.tv_check_stock_list);

        codeText.setOnClickListener(this);
        codeScanButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        accountButton.setOnClickListener(this);
        stockInButton.setOnClickListener(this);
        checkListText.setOnClickListener(this);
        supplierText.setOnClickListener(this);
        taxTypeButton.setOnClickListener(this);
        // taxFilter limits the decimal part to two digits, and the watcher below caps the value at
        // 100.
        taxValueEdit.setFilters(new InputFilter[]{taxFilter});
        taxValueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text leaves tax_rate untouched. A value over 100 drops the last character
                // through setText, which runs this watcher again on the shorter text; for example
                // "50" followed by "1" gives "501" and is cut back to "50". If parsing throws, "0"
                // is stored instead of the raw text. The text is written to baseSrl (once loaded)
                // and stockSrl so new lines and the saved order share it.
                String totalString = taxValueEdit.getText().toString();
                if (!totalString.isEmpty()) {
                    try {
                        double value = BigDecimalUtils.toDouble(totalString);
                        if (value > 100) {
                            taxValueEdit.setText(editable.toString().substring(0, totalString.length() - 1));
                            return;
                        }
                    } catch (Exception e) {
                        totalString = "0";
                    }
                    if (baseSrl != null) {
                        baseSrl.tax_rate = totalString;
                    }
                    stockSrl.tax_rate = totalString;
                }

            }
        });

        // After a row is deleted, the adapter's list becomes the order's detailList and the totals
        // are recomputed.
        detailAdapter = new StockDetailAdapter2(context, new StockDetailAdapter2.OnItemDeleteListener() {
            @Override
            public void onItemDeleted(int position) {
                stockSrl.detailList = detailAdapter.getBeanList();
                updateTotals();
            }
        });
        productList.setAdapter(detailAdapter);
    }

    /** 处理点击事件 */
    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.tv_code) {
            // Opens product search with selectMode 5, passing the supplier and tax defaults and
            // the lines already on the order.
            Intent intent = new Intent(context, ProductSearchAct.class);
            intent.putExtra("baseParam", baseSrl);
            intent.putExtra("selectMode", 5);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("origStockList", detailAdapter.getBeanList());
            startActivityForResult(intent, 261);
        } else if (id == R.id.ib_code_scan) {
            // Scan screen gets the same data as search: shop id, defaults and current lines.
            Intent intent = new Intent(context, ProductScanAct.class);
            intent.putExtra("scanMode", 1);
            intent.putExtra("sid", stockSrl.sid);
            intent.putExtra("baseParam", baseSrl);
            intent.putExtra("origStockList", detailAdapter.getBeanList());
            startActivityForResult(intent, 260);
        } else if (id == R.id.btn_phone) {
            // Dial and SMS both prefill the supplier phone stored on the order.
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stockSrl.sup_tel));
            startActivity(phoneIntent);
        } else if (id == R.id.btn_sms) {
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + stockSrl.sup_tel));
            startActivity(smsIntent);
        } else if (id == R.id.iv_photo) {
            // 查看大图
            if (StringUtils.isEmpty(stockSrl.counterfoil_url))
                return;

            Intent intent = new Intent(context, ImageBrowserActivity.class);
            intent.putExtra("IMAGELIST", new String[]{stockSrl.counterfoil_domain + stockSrl.counterfoil_url});
            intent.putExtra("IMAGEINDEX", 0);
            startActivity(intent);
        } else if (id == R.id.btn_photo) {
            // Created once and reused. requestEachCombined emits one combined result: granted
            // opens the photo picker; denied but still askable shows a toast; otherwise it shows a
            // toast and opens the app's system settings page.
            if (permissionHelper == null) {
                permissionHelper = new com.tbruyelle.rxpermissions3.RxPermissions(this);
            }
            permissionHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                  .subscribe(new Consumer<com.tbruyelle.rxpermissions3.Permission>() {
                      @Override
                      public void accept(com.tbruyelle.rxpermissions3.Permission permissionResult) throws Exception {
                          if (permissionResult.granted) {
                              PhotoPickerPopup popup = new PhotoPickerPopup(context);
                              popup.show2(view);
                          }
                          // 读文件权限申请失败
                          else if (permissionResult.shouldShowRequestPermissionRationale) {
                              ToastUtils.showShort(R.string.tips_permission_of_file_failed);
                          }
                          else {
                              ToastUtils.showShort(R.string.tips_permission_of_file_need);

                              Intent intent = new Intent();
                              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                              intent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
                              startActivity(intent);
                          }
                      }
                  });
        } else if (id == R.id.btn_edit) {
            setEditMode(true);
        } else if (id == R.id.btn_save) {
            confirmSubmit(true);
        } else if (id == R.id.btn_account) {
            // The server first locks the order for supplier settlement and returns the account
            // info that startPayment needs.
            Map<String, Object> body = new HashMap<>();
            body.put("stockId", stockSrl.id);
            DJ_API.instance().post(context, "business/stock/updateApplySupplierAccountLock", body, NObj_SupplierAccountInfo.class, new VolleyFactory.BaseRequest<NObj_SupplierAccountInfo>() {
                @Override
                public void requestSucceed(int statusCode, NObj_SupplierAccountInfo supplierAccountInfo) {
                    startPayment(supplierAccountInfo);
                }
                @Override
                public void requestFailed(int code, String message) {
                    Toast.makeText(StockDetailAct.this, message, Toast.LENGTH_SHORT).show();
                }
            }, true);
        } else if (id == R.id.btn_stockin) {
            // An empty order does nothing. With unchecked lines, for example 3, the text reports
            // the 3 unchecked items and the cancel button becomes "核单", which opens the check list
            // instead of just closing.
            if (stockSrl.detailList.size() == 0) {
                return;
            }
            final int count = countUncheckedItems();
            String message = "核单完成，确定要收货吗？";
            String cancelText = "取消";
            if (count > 0) {
                message = "您还有" + count + "件商品未核单，确定要收货吗？";
                cancelText = "核单";
            }

            ConfirmDialog dialog = new ConfirmDialog(context, "确认收货吗？",
                  message,
                  "收货", cancelText, new BaseDialogFragment.DialogListener() {
                  @Override
                  public void onOkClick() {
                      submitStockIn();
                  }
                  @Override
                  public void onCancelClick() {
                      if (count > 0) {
                          checkListText.performClick();
                      }
                  }
              });
            dialog.show();
        } else if (id == R.id.ib_title_right) {
            // Print request for the title-bar icon. Failures are ignored with no message.
            Map<String, Object> body = new HashMap<>();
            body.put("stockId", stockSrl.id);
            body.put("sid", stockSrl.sid);
            DJ_API.instance().post(context, "business/stock/savePrintProductStock", body, String.class, new VolleyFactory.BaseRequest<String>() {
                @Override
                public void requestSucceed(int statusCode, String s) {
                    ToastUtils2.showShortToast(StockDetailAct.this.context, "已向收银端发送打印请求");
                }

                @Override
                public void requestFailed(int code, String message) {

                }
            }, true);
        } else if (id == R.id.tv_check_stock_list) {
            // The check list gets the whole order and the defaults.
            Intent intent = new Intent(context, ScanGunStockAct.class);
            intent.putExtra("baseParam", baseSrl);
            intent.putExtra("title", "核对进货单");
            intent.putExtra(NObj_ProductStockSrl.class.getSimpleName(), stockSrl);
            startActivityForResult(intent, 274);
        } else if (id == R.id.tv_supplier) {
            // The supplier cannot be changed once the order is settled (account_type 2).
            if (stockSrl == null || stockSrl.account_type == 2)
                return;
            Intent intent = new Intent(context, SupplierSelectorAct.class);
            intent.putExtra("SelectMode", true);
            startActivityForResult(intent, 258);
        } else if (id == R.id.asd_tax_type_btn) {
            // The picked index is stored as invoice_type on stockSrl and, once loaded, on baseSrl.
            ListDialog dialog = new ListDialog(context, invoiceTypes, new ListDialog.OnOkClickListener() {
                @Override
                public void onItemClick(int index) {
                    taxTypeButton.setText(invoiceTypes.get(index));
                    // baseSrl is only updated once it has been loaded.
                    if (baseSrl != null) {
                        baseSrl.invoice_type = index;
                    }
                    stockSrl.invoice_type = index;
                }
            });
            dialog.show();
        }
    }

    /**
     * Limits the decimal part to two digits by trimming text inserted after the dot. Example: with
     * "12.3" already present, keep = 1, so one more digit is allowed there; with "12.34", keep = 0
     * and the new character is cut off, while digits before the dot still pass. The check reads
     * only the existing text, so it cannot see a dot that arrives in the same insertion.
     */
    private InputFilter taxFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion and always passes.
            if("".equals(source.toString())){
                return null;
            }
            String dValue = dest.toString();
            // split drops trailing empty parts, so "12." gives one part and the check is skipped;
            // the limit applies only once at least one decimal digit exists.
            String[] splitArray = dValue.split("\\.");
            if(splitArray.length>1){
                String dotValue = splitArray[1];
                // dend - dstart counts the characters being replaced. With "12.34" and "4"
                // selected (dstart 4, dend 5), keep = 2 - (2 - 1) = 1, so one digit may replace
                // it.
                int keep = 2 - (dotValue.length() - (dend - dstart));
                if(dstart > dValue.indexOf('.') && end - start > keep){
                    return keep > 0 ? source.subSequence(start, start + keep) : "";
                }
            }
            return null;
        }
    };
    /**
     * Invoice type names indexed by invoice_type code. Filled in initData.
     */
    private ArrayList<String> invoiceTypes;

    /**
     * The caller gets the result under request code 256. The context must be an Activity because
     * of the cast.
     */
    public static void start(Context context, NObj_ProductStockSrl stockInfo, int status, int typeMode, int harvestStatus) {
        Intent intent = new Intent(context, StockDetailAct.class);
        intent.putExtra(NObj_ProductStockSrl.class.getName(), stockInfo);
        intent.putExtra("status", status);
        intent.putExtra("typeMode", typeMode);
        intent.putExtra("harvestStatus", harvestStatus);
        ((Activity) context).startActivityForResult(intent, 256);
    }

    /**
     * 切换编辑模式
     */
    final void setEditMode(boolean isEdit) {
        if (isEdit) {
            searchLayout.setVisibility(View.VISIBLE);
            detailAdapter.setDeleteVisible(true);

            if (typeMode == 0 || typeMode == 1) {
                if (harvestStatus != 1) {
                    checkListText.setVisibility(View.VISIBLE);
                } else {
                    checkListText.setVisibility(View.GONE);
                }
                photoButton.setVisibility(View.VISIBLE);
            }

            editButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            accountButton.setVisibility(View.GONE);
            stockInButton.setVisibility(View.GONE);

            // Before opening the dialog, each tapped row takes the order's current supplier and
            // tax defaults from baseSrl, when loaded. Both OK and cancel hand the dialog's detail
            // to addData and recompute totals; how a line already present is treated depends on
            // the adapter.
            productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    NObj_ProductStockDetail detail = (NObj_ProductStockDetail) detailAdapter.getItem(i);
                    if (baseSrl != null) {
                        detail.sup_id = baseSrl.sup_id;
                        detail.sup_name = baseSrl.sup_name;
                        detail.sup_tel = baseSrl.sup_tel;
                        detail.invoice_type = baseSrl.invoice_type;
                        detail.tax_rate = baseSrl.tax_rate;
                    }
                    stockDialog = new StockDialog(context, "确定", detail, new StockDialog.OnOkClickListener() {
                        @Override
                        public void onOkClick(final NObj_ProductStockDetail productStockDetail) {
                            detailAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {{
                                add(productStockDetail);
                            }});
                            detailAdapter.notifyDataSetChanged();
                            updateTotals();
                        }

                        @Override
                        public void onCancelClick(final NObj_ProductStockDetail productStockDetail) {
                            detailAdapter.addData(new ArrayList<NObj_ProductStockDetail>() {{
                                add(productStockDetail);
                            }});
                            detailAdapter.notifyDataSetChanged();
                            updateTotals();
                        }
                    });
                    stockDialog.show();
                }
            });
            //增亮
            if (typeMode != 1) {
                taxTypeButton.setEnabled(true);
                taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down, 0);
                taxValueEdit.setEnabled(true);
                supplierText.setEnabled(true);
                supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.edit_supplier_ico, 0);
            }
        } else {
            // Mode 0 gets pay and receive back, mode 1 only receive, and mode 2 neither.
            if (typeMode == 0) {
                accountButton.setVisibility(View.VISIBLE);
                stockInButton.setVisibility(View.VISIBLE);
            }
            if (typeMode == 1) {
                stockInButton.setVisibility(View.VISIBLE);
            }

            //变暗
            taxTypeButton.setEnabled(false);
            taxTypeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            taxValueEdit.setEnabled(false);
            supplierText.setEnabled(false);
            supplierText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            searchLayout.setVisibility(View.GONE);
            detailAdapter.setDeleteVisible(false);
            photoButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            productList.setOnItemClickListener(null);
        }
    }

    /**
     * 加载进货单详情
     */
    private void loadStockDetail() {
        if (stockSrl == null)
            return;

        Map<String, Object> body = new HashMap<>();
        body.put("stockId", stockSrl.id);
        DJ_API.instance().post(context, "business/stock/getProductStockSrlDetailByid", body, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
            @Override
            public void requestSucceed(int statusCode, NObj_ProductStockSrl stockSrl) {
                StockDetailAct.this.stockSrl = stockSrl;
                bindStockInfo();
                if (StockDetailAct.this.stockSrl.account_type == 2) {
                    accountButton.setText("已结");
                    accountButton.setEnabled(false);
                }
                if (StockDetailAct.this.stockSrl.account_type == 3) {
                    accountButton.setText("结算中");
                    accountButton.setEnabled(false);
                }
                if (StockDetailAct.this.stockSrl.status == 1 || StockDetailAct.this.stockSrl.status == 2) {
                    editButton.setVisibility(View.GONE);
                    stockInButton.setVisibility(View.GONE);
                    //删除按钮
                    detailAdapter.setDeleteVisible(false);
                }
                // A separate object holding only shop, supplier and tax. The tax and supplier
                // handlers write to both objects, and its values are stamped onto lines as they
                // are edited or added.
                baseSrl = new NObj_ProductStockSrl();
                baseSrl.sid = StockDetailAct.this.stockSrl.sid;
                baseSrl.store_name = StockDetailAct.this.stockSrl.store_name;
                baseSrl.sup_id = StockDetailAct.this.stockSrl.sup_id;
                baseSrl.sup_name = StockDetailAct.this.stockSrl.sup_name;
                baseSrl.sup_tel = StockDetailAct.this.stockSrl.sup_tel;
                baseSrl.invoice_type = StockDetailAct.this.stockSrl.invoice_type;
                baseSrl.tax_rate = StockDetailAct.this.stockSrl.tax_rate;
            }

            @Override
            public void requestFailed(int code, String message) {

            }
        }, true);

    }

    /**
     * 显示基本信息
     */
    private void bindStockInfo() {
        if (status == 0) {
            showTitleWithIcon(true, stockSrl.store_name, R.mipmap.ico_print);
        } else {
            showTitleWithBack(true, stockSrl.store_name);//不能打印
        }
        searchLayout.setVisibility(View.GONE);

        shopNameText.setText(stockSrl.store_name);
        supplierText.setText("供应商：" + stockSrl.sup_name);
        srlText.setText("进货单号：" + stockSrl.srl);
        dateText.setText("日期：" + stockSrl.order_time);
        // Shows the formatted total_real_pay followed by the raw supplier_paid value in brackets.
        totalMoneyText.setText(StringUtils.buildCheckTotalNumLight(context, "总金额：", StringUtils.formatCurrencyString(stockSrl.total_real_pay)
              + "(供货商担负 " + stockSrl.supplier_paid + ")"));
        StringUtils.formatNumber(stockSrl.orig_stock_sum);
        origTotalNumText.setText(StringUtils.buildCheckTotalNumLight(context, "订货数：", stockSrl.orig_stock_sum));
        StringUtils.formatNumber(stockSrl.stock_num);
        totalNumText.setText(StringUtils.buildCheckTotalNumLight(context, "实收数：", stockSrl.stock_num));

        String taxTypeString = "未知";
        int type = stockSrl.invoice_type;
        if (type == 0) {
            taxTypeString = "其它";
        } else if (type == 1) {
            taxTypeString = "增值税";
        } else if (type == 2) {
            taxTypeString = "普通税";
        } else if (type == 3) {
            taxTypeString = "收据";
        }
        taxTypeButton.setText(taxTypeString);
        taxValueEdit.setText(stockSrl.tax_rate);

        detailAdapter.setData(stockSrl.detailList);
        photoView.setImageURI(Uri.parse(stockSrl.counterfoil_domain + stockSrl.counterfoil_url));
        totalMoneyText.setVisibility(View.VISIBLE);

        phoneButton.setVisibility(View.VISIBLE);
        smsButton.setVisibility(View.VISIBLE);
    }

    /**
     * 更新合计
     */
    private void updateTotals() {
        double totalMoney = 0, totalNum = 0;
        List<NObj_ProductStockDetail> detailList = detailAdapter.getBeanList();
        for (NObj_ProductStockDetail item : detailList) {
            totalMoney += StringUtils.parseDouble(item.stock_num) * StringUtils.parseDouble(item.stock_price);
            double sumNum = StringUtils.parseDouble(item.stock_num) + StringUtils.parseDouble(item.giveaway_num);
            totalNum += sumNum;
        }

        stockSrl.stock_num = "" + totalNum;
        stockSrl.total_real_pay = "" + totalMoney;
        StringUtils.formatNumber(stockSrl.stock_num);
        totalNumText.setText(StringUtils.buildCheckTotalNum(context, "实收数：", stockSrl.stock_num));
        StringUtils.formatNumber(stockSrl.orig_stock_sum);
        origTotalNumText.setText(StringUtils.buildCheckTotalNum(context, "订货数：", stockSrl.orig_stock_sum));
        totalMoneyText.setText(StringUtils.buildCheckTotalNum(context, "总金额", StringUtils.formatCurrencyString(stockSrl.total_real_pay)
              + "(供货商担负 " + StringUtils.formatCurrencyString(stockSrl.supplier_paid) + ")"));
    }

    /**
     * 提交收货
     */
    private void submitStockIn() {
        stockSrl.detailList = detailAdapter.getBeanList();
        ArrayList<NObj_ProductStockSrl> srlList = new ArrayList<>();
        srlList.add(stockSrl);
        Obj_ProductStorageSrl stockSrl = new Obj_ProductStorageSrl();
        stockSrl.srlList = srlList;
        DJ_API.instance().post(context, "business/stock/submitStockInSupplierStorage", stockSrl, NObj_ProductStockSrl.class, new VolleyFactory.BaseRequest<NObj_ProductStockSrl>() {
            @Override
            public void requestSucceed(int statusCode, NObj_ProductStockSrl srl) {
                ToastUtils2.showShortToast(context, "收货成功");
                finish();
            }
            @Override
            public void requestFailed(int code, String message) {
                Toast.makeText(StockDetailAct.this, message, Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * isEdit decides whether a successful save toasts and leaves edit mode. It is false when
     * called after a scanned line is added.
     */
    private void confirmSubmit(final boolean isEdit) {
        StockConfirmDialog dialog = new StockConfirmDialog(context, "确定提交进货单吗", new StockSubmitConfirmListener(this, isEdit));
        dialog.show();
    }

    /**
     * 开始付款
     */
    private void startPayment(NObj_SupplierAccountInfo accountInfo) {
        if (accountInfo != null) {
            PayDialog dialog = new PayDialog(this, accountInfo, new PayDialog.OperateInteface() {
                @Override
                public void done(final NObj_SupplierAccountInfo accountInfo) {
                    DJ_API.instance().post(context, "business/stock/updateAccountSupplierStorage", accountInfo, PaySourceBean.class, new VolleyFactory.BaseRequest<PaySourceBean>() {
                        @Override
                        public void requestSucceed(int statusCode, PaySourceBean paySourceBean) {
                            stockSrl.total_real_pay = "" + accountInfo.account_money;
                            Intent intent = new Intent(context, PayAct.class);
                            intent.putExtra(PaySourceBean.class.getName(), paySourceBean);
                            intent.putExtra(NObj_SupplierAccountInfo.class.getName(), accountInfo);
                            intent.putExtra("totalAmount", stockSrl.total_real_pay);
                            startActivityForResult(intent, 0x300);
                        }

                        @Override
                        public void requestFailed(int code, String msg) {
                            Toast.makeText(StockDetailAct.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }, true);
                }
            });
            dialog.show();
        }
    }

    /**
     * Last code queried, read back inside the query callback.
     */
    private String productCode = "";

    /**
     * 获取指定条码的商品信息
     */
    private void queryProductByCode(String code) {
        productCode = code;
        ProductQueryReq req = new ProductQueryReq();
        req.queryProductCode = productCode;
        DJ_API.instance().post(context, "business/queryProductInfoPage", req, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {

            @Override
            public void requestSucceed(int statusCode, final NObj_PageProductApp page) {
                if (page.getProductList().size() == 0){
                    askAddNewProduct(productCode);
                }else {
                    if (page != null && page.rows.size() > 0) {
                        // 提示添加到进货单
                        ConfirmDialog dialog = new ConfirmDialog(context, "扫描到新商品不在进货单中，是否添加到进货单中？",
                              new BaseDialogFragment.DialogListener() {
                                  @Override
                                  public void onOkClick() {
                                      NObj_ProductApp productApp = (NObj_ProductApp) page.rows.get(0);
                                      addProductToStockIn(productApp.toProductMin4Stock());
                                  }

                                  @Override
                                  public void onCancelClick() {

                                  }
                              });
                        dialog.show();
                    }
                }
            }

            @Override
            public void requestFailed(int code, String msg) {
                Toast.makeText(StockDetailAct.this,"获取商品信息失败，请确保网络正常后，重新扫描获取！", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * 添加商品到进货单
     */
    private void addProductToStockIn(NObj_ProductMin4Stock product) {
        final NObj_ProductStockDetail detail = product.toProductStockDetail();
        detail.sup_id = baseSrl.sup_id;
        detail.sup_name = baseSrl.sup_name;
        detail.sup_tel = baseSrl.sup_tel;
        detail.invoice_type = baseSrl.invoice_type;
        detail.tax_rate = baseSrl.tax_rate;
        editDialog = new StockDialog(context, "确定", detail, new StockDialog.OnOkClickListener() {
            @Override
            public void onOkClick(NObj_ProductStockDetail data) {
                data.local_is_check_stock = true;
                detailAdapter.addData(data);
                updateTotals();
                confirmSubmit(false);
            }

            @Override
            public void onCancelClick(NObj_ProductStockDetail data) {

            }
        });

        editDialog.show();
    }

    /**
     * 询问是否新增该商品
     */
    private void askAddNewProduct(final String code) {
        ConfirmDialog dialog = new ConfirmDialog(context, "此商品码不在此次进货单中，是否新增该商品?",
              new BaseDialogFragment.DialogListener() {
                  @Override
                  public void onOkClick() {
                      Intent intent = new Intent(context, ProductAddAct.class);
                      intent.putExtra("code", code);
                      intent.putExtra("editMode", false);
                      startActivityForResult(intent, 0x111);
                  }

                  @Override
                  public void onCancelClick() {
                      checkListText.performClick();
                  }
              });
        dialog.show();
    }

    /**
     * 统计商品还有几个没有核单
     */
    private int countUncheckedItems() {
        int count = 0;
        try {
            for (int i = 0; i < detailAdapter.getData().size(); i++) {
                if (!((NObj_ProductStockDetail) detailAdapter.getData().get(i)).local_is_check_stock) {
                    count++;
                }
            }
        } catch (Exception e) {
        }

        return count;
    }

    /**
     * 重置库存数量，之前核单的不用重置
     */
    private void resetStockCounts() {
        if (detailAdapter.getData().size() > 0) {
            for (int i = 0; i < detailAdapter.getData().size(); i++) {
                if (!((NObj_ProductStockDetail) detailAdapter.getData().get(i)).local_is_check_stock) {
                    ((NObj_ProductStockDetail) detailAdapter.getItem(i)).stock_num = "0.000";
                    ((NObj_ProductStockDetail) detailAdapter.getItem(i)).giveaway_num = "0.000";
                    ((NObj_ProductStockDetail) detailAdapter.getItem(i)).local_is_check_stock = true;
                }
            }

            detailAdapter.notifyDataSetChanged();
        }
    }
    /** 响应下一个页面的返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 0x102:
                // 供应商选择
                if (resultCode == RESULT_OK) {
                    // Updates the supplier on the order and, once loaded, on baseSrl, so lines
                    // added later carry the new supplier.
                    NObj_Supplier info = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                    if (info != null) {
                        stockSrl.sup_id = info.id;
                        stockSrl.sup_name = info.SupName;
                        stockSrl.sup_tel = info.Tel;
                        supplierText.setText("供货商：" + stockSrl.sup_name + " ");

                        if (baseSrl != null) {
                            baseSrl.sup_id = stockSrl.sup_id;
                            baseSrl.sup_name = stockSrl.sup_name;
                            baseSrl.sup_tel = stockSrl.sup_tel;
                        }
                    }
                }
                break;
            case 0x300:
                // 付款返回,重新加载详情
                if (accountButton.getVisibility() == View.VISIBLE) {
                    if (stockSrl != null) {
                        loadStockDetail();
                    } else {
                        finish();
                    }
                }
                break;

            case 0x104:
            case 0x105:
                // 新添加或选择的商品
                if (resultCode == RESULT_OK) {
                    // 获取新添加或选择的商品
                    ArrayList<NObj_ProductStockDetail> detailList = (ArrayList<NObj_ProductStockDetail>) data
                          .getSerializableExtra("productStockDetailList");
                    detailAdapter.addData(detailList);
                    stockSrl.detailList = detailAdapter.getBeanList();
                    updateTotals();
                }
                break;
            case 310:
            case 320:
                // 拍照返回/本地照片返回
                Uri uri;
                // Uses the returned URI if there is one; otherwise it falls back to the file
                // temp_image.jpg from StorageUtils. A successful upload stores the domain and url
                // on the order and shows the image.
                if (data != null && data.getData() != null) {
                    uri = data.getData();
                } else {
                    File imageFile = StorageUtils.createImageFile(context, "temp_image.jpg");
                    uri = Uri.fromFile(imageFile);
                }
                if (uri != null) {
                    // 上传图片
                    DJ_API.instance().postImage(context, 4,
                          "file/upload", StorageUtils.getFilePathFromUri(context, uri),
                          UploadImageBean.class, new VolleyFactory.BaseRequest<UploadImageBean>() {
                              @Override
                              public void requestSucceed(int statusCode, UploadImageBean bean) {
                                  stockSrl.counterfoil_domain = bean.domain;
                                  stockSrl.counterfoil_url = bean.url;
                                  photoView.setImageURI(Uri.parse(bean.domain + bean.url));
                              }

                              @Override
                              public void requestFailed(int code, String message) {
                              }
                          }, true);

                }
                break;

            case 0x111:
                // 新增商品返回
                if (resultCode == RESULT_OK) {
                    // The code returned by the add-product screen is trimmed and queried again.
                    // Empty codes are skipped.
                    String code = data.getStringExtra("code").trim();
                    if (!TextUtils.isEmpty(code)) {
                        queryProductByCode(code);
                    }
                }
                break;

            case 0x112:
                // The check list's order replaces stockSrl entirely, and totals are rebuilt from
                // its lines. Result status 0 stops there. Otherwise unchecked lines can first be
                // zeroed by resetStockCounts, and then the receive button is clicked
                // programmatically, which shows its own confirmation.
                stockSrl = (NObj_ProductStockSrl) data.getSerializableExtra("NObj_ProductStockSrl");
                final int nStatus = data.getIntExtra("status", 0);
                if (stockSrl != null) {
                    detailAdapter.setData(stockSrl.detailList);
                    // 更新合计
                    updateTotals();
                    if (nStatus == 0) {
                        return;
                    } else {
                        // 询问提交
                        final int count = countUncheckedItems();
                        if (count > 0) {
                            ConfirmDialog dialog = new ConfirmDialog(context, "核单提醒", "您有" + count
                                  + "个商品未核单，是否要将未核单商品的实收数置为0？", "确定", "取消",
                                  new BaseDialogFragment.DialogListener() {
                                      @Override
                                      public void onOkClick() {
                                          // 重置数量为0
                                          resetStockCounts();
                                          updateTotals();

                                          stockInButton.performClick();
                                      }

                                      @Override
                                      public void onCancelClick() {

                                      }
                                  });
                            dialog.show();
                        } else {
                            stockInButton.performClick();
                        }
                    }
                }

                break;
        }
    }
}
