/*
 * Collects purchase-stock line items one product at a time. A product code comes from the code
 * edit box, the on-screen calculator keypad or a scan activity. It is matched against the lines of
 * a passed-in stock receipt (stockSrl) or looked up through ProductStockMgr and the server, and
 * the result fills the form fields. The keypad writes into whichever field focusedViewId marks.
 * "Next" validates the form and stores currentDetail into detailList or stockSrl.detailList, and
 * leaving the screen hands that collection back through setResult. The searching flag allows one
 * lookup at a time: handleScannedCode sets it and each completion path clears it.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.ActivityStack;
import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.DialogCallbacks.DialogListener;
import com.belvelor.widget.calculator.CalculatorView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.CheckStockBean;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductMin4Stock;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPkgMin4Stock;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.DatePickerDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialogG;
import com.belvelor.zksrmystore.comm.dialog.StockCheckDialog;
import com.belvelor.zksrmystore.comm.func.ProductStockMgr;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImeiActivity;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanGunStockAct extends BaseFrgAct implements OnClickListener {

    private RadioGroup giveawayGroup;

    private RadioButton giveawayNoRadio;

    private RadioButton giveawayYesRadio;

    private EditText codeEdit;

    private Button nextButton;

    private TextView codeScanText;

    private CalculatorView calculatorView;

    private TextView codeText;

    private TextView makeDateText;

    private TextView multiPackageText;

    private TextView nameText;

    private TextView storageNumText;

    private TextView stayText;

    private TextView stockNumText;

    private TextView giveawayNumText;

    private TextView shelfDaysText;

    private TextView priceBuyText;

    private TextView priceSoldText;

    private TextView vipPriceText;

    private LinearLayout multiPackageLayout;

    private LinearLayout giveawayLayout;

    /**
     * The receipt passed in as "NObj_ProductStockSrl". When it is non-null, lookups match only its
     * lines and saves replace lines inside it. When it is null, the screen works on detailList
     * instead.
     */
    private NObj_ProductStockSrl stockSrl;

    /**
     * Holds the supplier and invoice fields (sup_id, sup_name, sup_tel, invoice_type, tax_rate)
     * that are copied into every detail chosen on this screen.
     */
    private NObj_ProductStockSrl baseStockSrl;

    /**
     * The line being edited. Each resolved lookup replaces it, and "Next" swaps in a blank
     * instance after saving. The giveaway radio listener and the IMEI result both write into it
     * directly.
     */
    private NObj_ProductStockDetail currentDetail;

    /**
     * Seeded from the "origStockList" extra. Used only when stockSrl is null, and returned as
     * "productStockDetailList".
     */
    private ArrayList<NObj_ProductStockDetail> detailList = new ArrayList<>(); // 添加商品列表

    /**
     * Formats the default make date as today, for example 2-digit month and day such as
     * yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The last comma-separated serial list returned by the IMEI screen (request 277).
     */
    private String imeiText = "";

    private TextView imeiCodeView;

    /**
     * Id of the field last tapped through fieldClickListener. Every calculator callback compares
     * against it to decide which field the key affects.
     */
    private int focusedViewId;

    /**
     * Turns the seven input fields into a single-selection group. All of them get the plain bottom
     * border, then the tapped one gets the red border and its id becomes focusedViewId.
     */
    private OnClickListener fieldClickListener = new OnClickListener() {


        @Override
        public void onClick(View v) {
            codeText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            // codeText gets its 2px padding set again after each background swap, so switching
            // between the two drawables keeps its spacing the same.
            codeText.setPadding(2, 2, 2, 2);
            stockNumText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            giveawayNumText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            shelfDaysText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            priceBuyText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            priceSoldText.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            vipPriceText.setBackgroundResource(R.drawable.comm_bottom_border_bg);

            focusedViewId = v.getId();
            if (codeText.getId() == focusedViewId) {
                codeText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
                codeText.setPadding(2, 2, 2, 2);
            }
            if (stockNumText.getId() == focusedViewId) {
                stockNumText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (giveawayNumText.getId() == focusedViewId) {
                giveawayNumText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (shelfDaysText.getId() == focusedViewId) {
                shelfDaysText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (priceBuyText.getId() == focusedViewId) {
                priceBuyText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (priceSoldText.getId() == focusedViewId) {
                priceSoldText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (vipPriceText.getId() == focusedViewId) {
                vipPriceText.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_stock;
    }

    /**
     * Loads the extras. The radio buttons are enabled only when a detail already exists; otherwise
     * they stay disabled until fillForm enables them for a resolved product.
     */
    @Override
    protected void initData() {
        ArrayList<NObj_ProductStockDetail> origList = (ArrayList<NObj_ProductStockDetail>) this.getIntent()
                .getSerializableExtra("origStockList");
        if (origList != null) {
            // Copies into the existing list rather than replacing it, so detailList is never null
            // even without the extra.
            detailList.addAll(origList);
        }
        baseStockSrl = (NObj_ProductStockSrl) this.getIntent().getSerializableExtra("baseParam");

        if (currentDetail != null) {
            giveawayGroup.setEnabled(true);
            giveawayNoRadio.setEnabled(true);
            giveawayYesRadio.setEnabled(true);
            // 如果不是空的，做数据显示
            fillForm();
            stockNumText.performClick();
        } else {
            giveawayGroup.setEnabled(false);
            giveawayNoRadio.setEnabled(false);
            giveawayYesRadio.setEnabled(false);
        }
        makeDateText.setText(dateFormat.format(new Date()));

        // stockSrl is read here, and its presence decides the mode for all later lookups and
        // saves.
        stockSrl = (NObj_ProductStockSrl) this.getIntent().getSerializableExtra("NObj_ProductStockSrl");
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }


    /**
     * <p>本地匹配商品</p>
     *
     * @param code 商品条形码
     */
    public void searchLocalByCode(String code) {
        ArrayList<CheckStockBean> checkStockList = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        try {
            for (int i = 0; i < stockSrl.detailList.size(); i++) {
                // CheckStockBean keeps the index i, so the chosen entry can be fetched back from
                // stockSrl.detailList.
                if (stockSrl.detailList.get(i).product_code.contains(code)) {
                    checkStockList.add(new CheckStockBean(i, stockSrl.detailList.get(i).product_name, code));
                    nameList.add(stockSrl.detailList.get(i).product_name);
                }
            }
            if (checkStockList.size() <= 0) {
                if (code.length() < 3) {
                    ToastUtils2.showShortToast(context, "请至少输入3位以上条码");
                    searching = false;
                    return;
                }
                queryProductFromServer(code);
            } else if (checkStockList.size() == 1) {
                currentDetail = stockSrl.detailList.get(checkStockList.get(0).index);
                applyScannedDetail();
            } else {
                new StockCheckDialog(this, checkStockList, nameList, new StockCheckDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(CheckStockBean bean) {
                        currentDetail = stockSrl.detailList.get(bean.index);
                        // applyScannedDetail clears searching. On this multi-match path that
                        // happens only once an item is picked.
                        applyScannedDetail();
                    }
                }).show();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Pushes this activity onto ActivityStack; finish() pops it again. Binds all views and wires
     * the keypad, the radio group and the scan-gun editor action.
     */
    @Override
    protected void initView() {
        ActivityStack.push(this);

        showTitleWithText(true, "输入进货商品信息", "完成");
        leftButton.setOnClickListener(this);

        giveawayGroup = (RadioGroup) findViewById(R.id.rg_giveaway);
        giveawayNoRadio = (RadioButton) findViewById(R.id.rb_giveway_no);
        giveawayYesRadio = (RadioButton) findViewById(R.id.rb_giveway_yes);
        makeDateText = (TextView) findViewById(R.id.tv_make_date);

        multiPackageText = (TextView) findViewById(R.id.tv_multipackage);
        nameText = (TextView) findViewById(R.id.tv_name);
        storageNumText = (TextView) findViewById(R.id.tv_storage_num);
        stayText = (TextView) findViewById(R.id.tv_stay);
        multiPackageLayout = (LinearLayout) findViewById(R.id.ll_multi_package);
        LinearLayout priceLayout = (LinearLayout) findViewById(R.id.ll_price_buy);
        giveawayLayout = (LinearLayout) findViewById(R.id.ll_giveway);

        calculatorView = (CalculatorView) findViewById(R.id.view_calculator);
        nextButton = (Button) findViewById(R.id.btn_next);
        imeiCodeView = (TextView) findViewById(R.id.tv_imei_code);

        codeEdit = (EditText) findViewById(R.id.et_code);
        codeScanText = (TextView) findViewById(R.id.tv_code_scan);
        codeText = (TextView) findViewById(R.id.tv_code);
        stockNumText = (TextView) findViewById(R.id.et_stock_num);
        giveawayNumText = (TextView) findViewById(R.id.et_giveway_num);
        shelfDaysText = (TextView) findViewById(R.id.et_shelf_dys);
        priceBuyText = (TextView) findViewById(R.id.et_price_buy);
        priceSoldText = (TextView) findViewById(R.id.et_price_sold);
        vipPriceText = (TextView) findViewById(R.id.et_vip_price);
        codeText.setOnClickListener(fieldClickListener);
        stockNumText.setOnClickListener(fieldClickListener);
        giveawayNumText.setOnClickListener(fieldClickListener);
        shelfDaysText.setOnClickListener(fieldClickListener);
        priceBuyText.setOnClickListener(fieldClickListener);
        priceSoldText.setOnClickListener(fieldClickListener);
        vipPriceText.setOnClickListener(fieldClickListener);

        // Validates with toasts shown. A valid detail goes into detailList (no receipt) or
        // replaces its match in stockSrl. Then a fresh detail is created, the form is cleared, and
        // focus returns to the code field for the next scan.
        nextButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (validateInput(true)) {
                    if (stockSrl == null) {
                        addDetailToList(currentDetail); // 把当前的明细放到List里
                    } else {
                        updateDetailInSrl(currentDetail);
                    }
                    currentDetail = new NObj_ProductStockDetail();
                    clearInputs();
                    // 商品信息编辑框触发，正好触发扫描焦点
                    codeText.performClick();
                }
            }
        });

        // Opens the scan screen with the supplier context. The scanned code comes back in the 272
        // case of onActivityResult.
        codeScanText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductScanAct.class);
                intent.putExtra("baseParam", baseStockSrl);
                intent.putExtra("scanMode", 5);

                startActivityForResult(intent, 272);
            }
        });

        // The keypad shows no display of its own, and operators are disabled below, so it only
        // enters digits and the decimal point into the focused field.
        calculatorView.hideDisplay();
        calculatorView.setCalculatorClickListner(new CalculatorView.OnCalculatorClickListener() {

            // "=" acts as submit only for the code field. Other fields ignore it because their
            // values are read at validation time.
            @Override
            public void onEqualClick() {
                if (codeText.getId() == focusedViewId) {
                    String code = codeEdit.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        handleScannedCode(code);
                    }
                }

            }

            // On the code field, "clear" wipes the whole form through clearInputs. On any other
            // field it empties only that field.
            @Override
            public void onClearClick() {
                try {
                    if (codeText.getId() == focusedViewId) {
                        clearInputs();
                    }
                    if (stockNumText.getId() == focusedViewId) {
                        stockNumText.setText("");
                    }
                    if (giveawayNumText.getId() == focusedViewId) {
                        giveawayNumText.setText("");
                    }
                    if (shelfDaysText.getId() == focusedViewId) {
                        shelfDaysText.setText("");
                    }
                    if (priceBuyText.getId() == focusedViewId) {
                        priceBuyText.setText("");
                    }
                    if (priceSoldText.getId() == focusedViewId) {
                        priceSoldText.setText("");
                    }
                    if (vipPriceText.getId() == focusedViewId) {
                        vipPriceText.setText("");
                    }
                } catch (Exception e) {
                }

            }

            // Code digits are appended with no length or decimal limit, and codeText mirrors
            // codeEdit. The other fields go through appendInput with their decimal limit: 4 for
            // quantities (three decimals), 3 for prices (two decimals), and 0 for shelf days,
            // which sets no decimal limit.
            @Override
            public void onNumberClick(String num) {
                try {
                    if (codeText.getId() == focusedViewId) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(codeEdit.getText()).append(num);
                        codeEdit.setText(builder.toString());
                        codeText.setText(builder.toString());
                        return;
                    }
                    if (stockNumText.getId() == focusedViewId) {
                        appendInput(stockNumText, num, 4);
                    }
                    if (giveawayNumText.getId() == focusedViewId) {
                        appendInput(giveawayNumText, num, 4);
                    }
                    if (shelfDaysText.getId() == focusedViewId) {
                        appendInput(shelfDaysText, num, 0);
                    }
                    if (priceBuyText.getId() == focusedViewId) {
                        appendInput(priceBuyText, num, 3);
                    }
                    if (priceSoldText.getId() == focusedViewId) {
                        appendInput(priceSoldText, num, 3);
                    }
                    if (vipPriceText.getId() == focusedViewId) {
                        appendInput(vipPriceText, num, 3);
                    }
                } catch (Exception e) {
                }

            }
        });
        calculatorView.setOperateEnable(false);
        calculatorView.setPointVisible(true);

        // "No" stores is_giveaway 1, restores the buy price from currentDetail.stock_price and
        // shows the giveaway row. "Yes" stores 2, zeroes the buy price and the giveaway count, and
        // hides the row. currentDetail must be set before this fires; fillForm's setChecked calls
        // trigger it too.
        giveawayGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_giveway_no) {
                    currentDetail.is_giveaway = 1;

                    priceBuyText.setText(currentDetail.stock_price);
                    giveawayLayout.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_giveway_yes) {
                    currentDetail.is_giveaway = 2;

                    priceBuyText.setText("0");
                    giveawayLayout.setVisibility(View.INVISIBLE);
                    giveawayNumText.setText("0");
                }
            }
        });

        // Scan guns and the IME action key end input here. The code is echoed into codeText and
        // looked up. Returning true consumes the action so no default IME behaviour follows.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String code = codeEdit.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    codeEdit.setText(code);
                    codeText.setText(code);
                    handleScannedCode(code);
                }
                return true;
            }
        });

        // Focuses the edit box so scan-gun keystrokes land in it, highlights the code field for
        // the keypad, and hides the soft keyboard.
        codeEdit.requestFocus();
        codeText.performClick();
        KeyboardUtils.hideKeyboard(codeEdit);

        codeText.setVisibility(View.VISIBLE);

        makeDateText.setOnClickListener(this);
    }


    /**
     * Matches on both product_id and package_product_id, so the same product in another package
     * counts as distinct. On a match it returns the list's own object, so later edits change that
     * entry in place; addDetailToList then removes and re-adds it.
     */
    private NObj_ProductStockDetail findDuplicateDetail(NObj_ProductStockDetail detail) {
        for (NObj_ProductStockDetail stockDetail : detailList) {

            if (stockDetail.product_id == detail.product_id && stockDetail.package_product_id == detail.package_product_id) {
                ToastUtils2.showShortToast(context, "本商品已经添加，您可以继续修改");
                return stockDetail;
            }
        }

        return detail;
    }

    /**
     * Posts the code to business/queryProductInfoPage. An empty product list offers to create the
     * product. Otherwise, after confirmation, several rows open a picker and a single row is used
     * directly. Either way the supplier fields from baseStockSrl are copied in, the form is
     * filled, and focus moves to the stock quantity.
     */
    private void queryProductFromServer(final String code) {
        final ProductQueryReq bean = new ProductQueryReq();
        bean.queryProductCode = code;
        DJ_API.instance().post(context, "business/queryProductInfoPage", bean, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
            @Override
            public void requestSucceed(int requestCode, final NObj_PageProductApp app) {
                if (app.getProductList().size() == 0) {
                    showAddProductDialog(code);
                } else {
                    if (app != null && app.rows.size() > 0) {
                        new ConfirmDialog(context, "扫描到新商品不在进货单中，是否添加到进货单中？",
                                new DialogListener() {
                                    @Override
                                    public void onOkClick() {
                                        if (app.rows.size() > 1) {
                                            new ListDialogG<>(context, app.rows,
                                                    new ListDialogG.OnOkClickListener() {
                                                        @Override
                                                        public void onItemClick(Object o) {
                                                            NObj_ProductApp item = (NObj_ProductApp) o;
                                                            currentDetail = item.toProductMin4Stock().toProductStockDetail();
                                                            currentDetail.sup_id = baseStockSrl.sup_id;
                                                            currentDetail.sup_name = baseStockSrl.sup_name;
                                                            currentDetail.sup_tel = baseStockSrl.sup_tel;
                                                            currentDetail.invoice_type = baseStockSrl.invoice_type;
                                                            currentDetail.tax_rate = baseStockSrl.tax_rate;
                                                            fillForm();
                                                            stockNumText.performClick();
                                                        }
                                                    }).show();
                                        } else {
                                            currentDetail = ((NObj_ProductApp) app.rows.get(0)).toProductMin4Stock().toProductStockDetail();
                                            currentDetail.sup_id = baseStockSrl.sup_id;
                                            currentDetail.sup_name = baseStockSrl.sup_name;
                                            currentDetail.sup_tel = baseStockSrl.sup_tel;
                                            currentDetail.invoice_type = baseStockSrl.invoice_type;
                                            currentDetail.tax_rate = baseStockSrl.tax_rate;
                                            fillForm();
                                            stockNumText.performClick();
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        searching = false;
                                    }
                                }).show();
                    }
                }
                // searching is cleared as soon as the dialogs are shown, so another scan can start
                // while they are still open.
                searching = false;
            }

            @Override
            public void requestFailed(int requestCode, String message) {
                // A network failure only resets the flag and shows a toast; the form keeps
                // whatever it showed before.
                searching = false;
                Toast.makeText(ScanGunStockAct.this, "获取商品信息失败，请确保网络正常后，重新扫描获取！", Toast.LENGTH_SHORT).show();
            }
        }, true);
    }

    /**
     * Offers to create the product with the code prefilled in non-edit mode. The new product's
     * code comes back in case 273 and is looked up again.
     */
    private void showAddProductDialog(final String code) {
        new ConfirmDialog(context, "此商品码不存在，是否新增该商品?", new DialogListener() {

            @Override
            public void onOkClick() {
                Intent intent = new Intent(context, ProductAddAct.class);
                intent.putExtra("code", code);
                intent.putExtra("editMode", false);
                startActivityForResult(intent, 273);
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
        searching = false;
    }

    /**
     * Guard against overlapping lookups. Every success, failure, cancel and short-code path in the
     * lookup chain sets it back to false.
     */
    private boolean searching = false;


    /**
     * Ignores new codes while a lookup is running. Without a receipt, a code must have at least 3
     * characters and is searched in the current user's store through ProductStockMgr.
     * dealReqProductSearch then reports either no product or one chosen product. With a receipt,
     * matching stays local in searchLocalByCode.
     */
    private void handleScannedCode(final String code) {
        if (searching) {
            return;
        }
        searching = true;

        if (stockSrl == null) {
            if (code.length() < 3) {
                ToastUtils2.showShortToast(context, "请至少输入3位以上条码");
                searching = false;
                return;
            }
            final ProductStockMgr stockMgr = ProductStockMgr.getInstance().setContext(context);
            stockMgr.searchProductByCode2(MyApp.getCurrentUser().curStore().id, code, new ProductStockMgr.SearchResultListener() {
                @Override
                public void onSearchResut(List<NObj_ProductMin4Stock> result) {
                    stockMgr.dealReqProductSearch(code, (ArrayList<NObj_ProductMin4Stock>) result, new ProductStockMgr.ProductHandleListener() {

                        @Override
                        public void onProductEmptyResult(final String code) {
                            new ConfirmDialog(context, "没有扫到该产品，去添加一个吧！", "去添加", new DialogListener() {

                                @Override
                                public void onOkClick() {
                                    // Pops this activity from ActivityStack before opening the add
                                    // screen; the 273 result pushes it again.
                                    ActivityStack.pop();
                                    Intent intent = new Intent(context, ProductAddAct.class);
                                    intent.putExtra("code", code);
                                    startActivityForResult(intent, 273);
                                }

                                @Override
                                public void onCancelClick() {
                                }
                            }).show();
                            searching = false;
                        }

                        @Override
                        public void onProductHandle(NObj_ProductMin4Stock product) {
                            currentDetail = product.toProductStockDetail();
                            // If the product is already in detailList, editing continues on that
                            // existing line instead of a new one.
                            currentDetail = findDuplicateDetail(currentDetail);
                            currentDetail.sup_id = baseStockSrl.sup_id;
                            currentDetail.sup_name = baseStockSrl.sup_name;
                            currentDetail.sup_tel = baseStockSrl.sup_tel;
                            currentDetail.invoice_type = baseStockSrl.invoice_type;
                            currentDetail.tax_rate = baseStockSrl.tax_rate;
                            fillForm();
                            stockNumText.performClick();// 光标移到进货数量
                            searching = false;
                        }
                    }, new ProductStockMgr.CancelListener() {
                        @Override
                        public void onCancel() {
                            searching = false;
                            LogUtils.logWarn("ProductHandleListener:ProductStockMgr.CancelListener");
                        }
                    });
                }

                // A failed store search clears the form, but it leaves currentDetail as it was.
                @Override
                public void onSearchResutFailed() {
                    searching = false;
                    LogUtils.logWarn("onSearchResutFailed:reset ui");
                    clearInputs();
                }
            });
        } else {
            searchLocalByCode(code);
        }
    }

    // 清除界面上的数据输入
    private void clearInputs() {
        codeEdit.requestFocus();
        codeEdit.setText("");
        codeText.setText("");
        nameText.setText("");
        storageNumText.setText("");
        stayText.setText("");
        stockNumText.setText("");
        giveawayNumText.setText("");
        shelfDaysText.setText("");
        priceBuyText.setText("");
        priceSoldText.setText("");
        vipPriceText.setText("");
    }

    /**
     * Used for matches taken from the receipt. It marks the line as coming from the receipt,
     * stamps the supplier fields, fills the form and clears searching.
     */
    private void applyScannedDetail() {
        currentDetail.local_is_check_stock = true;
        currentDetail.sup_id = baseStockSrl.sup_id;
        currentDetail.sup_name = baseStockSrl.sup_name;
        currentDetail.sup_tel = baseStockSrl.sup_tel;
        currentDetail.invoice_type = baseStockSrl.invoice_type;
        currentDetail.tax_rate = baseStockSrl.tax_rate;
        fillForm();
        stockNumText.performClick();
        searching = false;
    }

    /**
     * Copies currentDetail into the form. Products with is_weighed 3 get is_elec 1, and their
     * quantity comes only from the IMEI screen (request 277): the quantity field stops taking
     * keypad focus and opens that screen when tapped. Multi-package products get a picker that
     * switches package id, code, name and prices.
     */
    private void fillForm() {
        giveawayNoRadio.setEnabled(true);
        giveawayYesRadio.setEnabled(true);
        if (currentDetail.is_giveaway == 1) {
            giveawayNoRadio.setChecked(true);
            giveawayYesRadio.setChecked(false);
            giveawayLayout.setVisibility(View.VISIBLE);
        }
        if (currentDetail.is_giveaway == 2) {
            giveawayNoRadio.setChecked(false);
            giveawayYesRadio.setChecked(true);
            giveawayLayout.setVisibility(View.INVISIBLE);
            giveawayNumText.setText("0");
        }
        // Reset to 0 on each fill, so a previous serial-tracked product does not leave is_elec
        // set.
        currentDetail.is_elec = 0;
        if (currentDetail.is_weighed == 3) {
            currentDetail.is_elec = 1;
            stockNumText.setHint("请添加串号");
            stockNumText.setFocusable(false);
            stockNumText.setClickable(true);
            imeiCodeView.setVisibility(View.VISIBLE);
            imeiCodeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductImeiActivity.class);
                    intent.putExtra(NObj_ProductStockDetail.class.getName(), currentDetail);
                    startActivityForResult(intent, 277);
                }
            });
            stockNumText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductImeiActivity.class);
                    intent.putExtra(NObj_ProductStockDetail.class.getName(), currentDetail);
                    startActivityForResult(intent, 277);
                }
            });

        } else {
            stockNumText.setHint("请输入进货数");
            stockNumText.requestFocus();
            imeiCodeView.setVisibility(View.GONE);
            // Gives the quantity field the keypad listener back, in case a serial-tracked product
            // replaced it earlier.
            stockNumText.setOnClickListener(fieldClickListener);
        }
        if (currentDetail.has_package == 0) {
            multiPackageLayout.setVisibility(View.GONE);
        } else {
            multiPackageLayout.setVisibility(View.VISIBLE);
            multiPackageText.setText(currentDetail.atom_product_num);
            multiPackageText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new ListDialog(context, currentDetail.getMultiPackageList(), new ListDialog.OnOkClickListener() {

                        @Override
                        public void onItemClick(int position) {
                            // The position from getMultiPackageList is used as an index into
                            // packageList, so both lists must be in the same order.
                            NObj_ProductPkgMin4Stock pkg = currentDetail.packageList.get(position);
                            currentDetail.package_product_id = pkg.id;
                            currentDetail.atom_product_num = pkg.atom_product_num;
                            multiPackageText.setText(pkg.atom_product_num);
                            codeEdit.setText(pkg.product_code);
                            codeText.setText(pkg.product_code);
                            nameText.setText(pkg.product_name);
                            vipPriceText.setText(pkg.vip_price);
                            priceBuyText.setText(pkg.stock_price);
                            priceSoldText.setText(pkg.sale_price);
                        }
                    }).show();
                }
            });
        }

        // These assignments run after the radio listener has fired, so the stored stock_price and
        // giveaway_num are what the fields finally show.
        codeEdit.setText(currentDetail.product_code);
        codeText.setText(currentDetail.product_code);
        nameText.setText(currentDetail.product_name);

        shelfDaysText.setText(currentDetail.shelf_dys);
        makeDateText.setText(dateFormat.format(new Date()));
        // The leading space is removed again by trim() in validateInput.
        vipPriceText.setText(" " + currentDetail.vip_price);

        storageNumText.setText(currentDetail.stock_qty);
        stayText.setText(currentDetail.stay_qty);
        priceBuyText.setText(currentDetail.stock_price);
        priceSoldText.setText(currentDetail.sale_price);
        stockNumText.setText(currentDetail.stock_num);
        giveawayNumText.setText(currentDetail.giveaway_num);
    }

    /**
     * Removes only the first line with the same product_id and package_product_id, then appends
     * the detail. An edited line therefore moves to the end of stockSrl.detailList.
     */
    private void updateDetailInSrl(NObj_ProductStockDetail detail) {
        detail.local_is_check_stock = true; // 数据来源是否进货单,全部设为是
        if (stockSrl.detailList.size() > 0) {
            for (int i = 0; i < stockSrl.detailList.size(); i++) { // 已进货了的明细中,找到一样的商品
                if (stockSrl.detailList.get(i).product_id == detail.product_id
                        && stockSrl.detailList.get(i).package_product_id == detail.package_product_id) { // 如果进货列表有当前这个商品，那就
                    stockSrl.detailList.remove(i); // 本地先删除这条重复数据，
                    break;
                }
            }
        }
        stockSrl.detailList.add(detail); // 再添加新的数据,相当于更新了

    }

    /**
     * Copies the form into currentDetail as it checks, so a failing call may already have written
     * some fields. The product code is taken from currentDetail, not from the edit box, so only a
     * resolved lookup can pass. Checks run in order: code, name, sale price (non-zero, at most
     * 1,000,000), quantity (non-zero), member price and buy price (at most 1,000,000). Giveaway
     * count has no check.
     */
    private boolean validateInput(boolean showToast) {
        if (currentDetail == null) {
            // A missing detail becomes an empty one, so the call fails at the code check instead
            // of on null.
            currentDetail = new NObj_ProductStockDetail();
        }
        if (StringUtils.isEmpty(currentDetail.product_code)) {
            if (showToast) {
                ToastUtils2.showShortToast(context, "请输入商品条码");
            }
            return false;
        }
        currentDetail.product_name = nameText.getText().toString();
        if (StringUtils.isEmpty(currentDetail.product_name)) {
            if (showToast) {
                ToastUtils2.showShortToast(context, "请输入商品名称");
            }
            return false;
        }

        currentDetail.shelf_dys = shelfDaysText.getText().toString();
        currentDetail.make_date = makeDateText.getText().toString().trim();
        String salePrice = priceSoldText.getText().toString().trim();

        if (StringUtils.isEmpty(salePrice)) {
            currentDetail.sale_price = "0";
        } else {
            // A lone "." from the keypad counts as 0, so "." as the sale price ends in the "can't
            // be 0" toast.
            if (salePrice.contains(".") && salePrice.length() == 1) {
                currentDetail.sale_price = "0";
            } else {
                currentDetail.sale_price = priceSoldText.getText().toString().trim();
            }
        }
        if (!StringUtils.isEmpty(currentDetail.sale_price)) {
            if (StringUtils.parseDouble(currentDetail.sale_price) != 0) { // 零售价不为0
                if (Double.parseDouble(currentDetail.sale_price) > 1000000) {
                    if (showToast) {
                        ToastUtils2.showShortToast(context, "售价输入过大");
                    }
                    return false;
                }
            } else {
                if (showToast) {
                    ToastUtils2.showShortToast(context, "售价不能为0");
                }
                return false;
            }
        } else {
            if (showToast) {
                ToastUtils2.showShortToast(context, "售价不能为0");
            }
            return false;
        }

        if (!StringUtils.isEmpty(stockNumText.getText().toString().trim())) {
            currentDetail.stock_num = stockNumText.getText().toString().trim();
        } else {
            currentDetail.stock_num = "0";
        }
        // An empty quantity has already become "0" above, so it fails here as well.
        if (StringUtils.parseDouble(currentDetail.stock_num) == 0) { // 进货数量为0
            if (showToast) {
                ToastUtils2.showShortToast(context, "进货数量不能为0");
            }
            return false;
        }

        String vipPrice = vipPriceText.getText().toString().trim();
        if (StringUtils.isEmpty(vipPrice)) {
            currentDetail.vip_price = "0";
        } else {
            if (vipPrice.contains(".") && vipPrice.length() == 1) {
                currentDetail.vip_price = "0";
            } else {
                currentDetail.vip_price = vipPrice;
            }
        }

        if (Double.parseDouble(currentDetail.vip_price) > 1000000) {
            if (showToast) {
                ToastUtils2.showShortToast(context, "会员价输入过大");
            }
            return false;
        }
        String buyPrice = priceBuyText.getText().toString().trim();
        if (StringUtils.isEmpty(buyPrice)) {
            currentDetail.stock_price = "0";
        } else {
            if (buyPrice.contains(".") && buyPrice.length() == 1) {
                currentDetail.stock_price = "0";
            } else {
                currentDetail.stock_price = buyPrice;
            }
        }

        if (Double.parseDouble(currentDetail.stock_price) > 1000000) {

            if (showToast) {
                ToastUtils2.showShortToast(context, "进价输入过大");
            }
            return false;
        }
        String giveNum = giveawayNumText.getText().toString().trim();
        if (StringUtils.isEmpty(giveNum)) {
            currentDetail.giveaway_num = "0";
        } else {
            if (giveNum.contains(".") && giveNum.length() == 1) {
                currentDetail.giveaway_num = "0";
            } else {
                currentDetail.giveaway_num = giveNum;
            }
        }
        return true;
    }

    /**
     * Rejects a "." when the text is empty or already has a point. It also rejects any key once
     * the point sits at index length minus dot. With dot 3, "12.34" has its point at 2 = 5 - 3 and
     * is full, while "12.3" still accepts a digit. Values over 1,000,000 are refused; returns
     * whether the text changed.
     */
    private boolean appendInput(TextView textView, String input, int dot) {
        String priceText = textView.getText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append(priceText);

        if (".".equals(input) && (priceText.length() == 0 || priceText.contains(".") == true)) {
            return false;
        }

        if (priceText.indexOf(".") > 0 && priceText.indexOf(".") == priceText.length() - dot) {
            //  小数位数已满 不允许再输入
            return false;
        }

        builder.append(input);
        if (Double.parseDouble(builder.toString()) > 1000000) {
            return false;
        }
        textView.setText(builder.toString());
        return true;
    }

    /**
     * The last date picked for the make date. makeDateText holds the value that is actually saved.
     */
    private String selectedDate;

    /**
     * Loops over a copy so that removing from detailList cannot throw
     * ConcurrentModificationException. Every entry with the same product_id and package_product_id
     * is dropped before the detail is appended, leaving at most one line per product and package.
     */
    private void addDetailToList(NObj_ProductStockDetail detail) {
        if (detail == null) {
            return;
        }

        ArrayList<NObj_ProductStockDetail> duplicateList = new ArrayList<>();
        duplicateList.addAll(detailList); // 采用克隆算法
        for (NObj_ProductStockDetail stockDetail : duplicateList) { // 循环List
            if (stockDetail.product_id == detail.product_id
                    && stockDetail.package_product_id == detail.package_product_id) { // 如果列表有当前这个商品，
                detailList.remove(stockDetail); // 先删除这条重复数据，
            }
        }
        if (detail != null) {
            detailList.add(detail); // 再把当前的明细放到List里
        }
    }

    /**
     * The make-date field opens the date picker. The right title button saves with status 1, and
     * the left one saves with status 0.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_make_date) {
            DatePickerDialog.getInstance(context, new DatePickerDialog.CallBack() {

                @Override
                public void call(String year, String month, String day, String date) {
                    selectedDate = date;
                    makeDateText.setText(selectedDate);
                }
            }).show();
        } else if (id == R.id.tv_title_right) {
            finishWithResult(1);
        } else if (id == R.id.ib_title_left) {
            finishWithResult(0);
        }
    }

    /**
     * Pops ActivityStack to match the push in initView, so every way out of the screen keeps the
     * stack balanced.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.pop();
    }

    /**
     * Saves the current form without toasts if it is valid, so a half-filled form is silently
     * skipped. It then returns detailList, or the receipt together with the status, always with
     * RESULT_OK.
     */
    private void finishWithResult(int status) {
        if (stockSrl == null) {
            if (validateInput(false)) {
                addDetailToList(currentDetail); // 把当前的明细放到List里
            }
            Intent intent = new Intent();
            intent.putExtra("productStockDetailList", detailList);
            setResult(RESULT_OK, intent);
        } else {

            if (validateInput(false)) {
                updateDetailInSrl(currentDetail);
            }
            Intent intent = new Intent();
            intent.putExtra("NObj_ProductStockSrl", stockSrl);
            intent.putExtra("status", status);
            setResult(RESULT_OK, intent);
        }
        finish();

    }

    /**
     * Routes the results of the screens started here. 273: a newly added product is looked up
     * again, through the server when a receipt is present. 272: a scanned code of at least 3
     * characters is looked up. 277: the serial list sets device_nus and the quantity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 273:
                if (resultCode == RESULT_OK) {// 如果新增商品进来
                    // Pushes again what the add-product dialog popped before starting
                    // ProductAddAct.
                    ActivityStack.push(this);
                    String code = data.getStringExtra("code");
                    if (stockSrl == null) {
                        handleScannedCode(code);
                    } else {
                        // With a receipt, the new product cannot be in its lines yet, so the code
                        // goes straight to the server instead of searchLocalByCode.
                        if (!TextUtils.isEmpty(code)) {
                            queryProductFromServer(code);
                        }
                    }
                }
                break;
            case 272:
                if (resultCode == RESULT_OK) {
                    String code = data.getStringExtra("code").trim();
                    if (!TextUtils.isEmpty(code)) {
                        codeEdit.setText(code);
                        codeText.setText(code);
                        if (!TextUtils.isEmpty(code) && code.length() >= 3) {
                            handleScannedCode(code);
                        }
                    }
                }
                break;
            case 277:
                if (resultCode == RESULT_OK) {
                    String imei = data.getStringExtra("extra_product_imei");
                    imei = imei == null ? "" : imei;
                    imeiText = imei;
                    currentDetail.device_nus = imei;
                    // The quantity is the number of serials, so "a,b,c" gives 3. The empty case is
                    // handled separately because splitting "" still yields one element.
                    if (!TextUtils.isEmpty(imei)) {
                        String[] imeis = imeiText.split(",");
                        stockNumText.setText(imeis.length + "");
                    } else {
                        stockNumText.setText("0");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and returns through finishWithResult; other keys, volume keys too, go on to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
