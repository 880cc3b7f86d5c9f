/*
 * Collects the store, supplier, invoice type and tax rate for a new stock-in order into one
 * NObj_ProductStockSrl, then hands it to the next screen and finishes. A store must be picked
 * through the current user's store dialog before the next button moves on. The supplier comes back
 * from StockInSupplierSelectorAct through onActivityResult, which also sets supplierMode. In mode
 * 0 the tax field is checked and StockAct opens; in mode 1 tax is skipped and PlatformStockInAct
 * opens with the chosen platform supplier. Supplier and tax defaults are prefilled from a
 * per-store cache of earlier stock detail lists.
 */
package com.belvelor.zksrmystore.function.business.stock;

import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.SpHelper;
import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetailList;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockSrl;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.comm.bean.Obj_PlatformSupplier;
import com.belvelor.zksrmystore.comm.bean.User;
import com.belvelor.zksrmystore.comm.dialog.ListDialog;
import com.belvelor.zksrmystore.function.my.supplierManage.stockin.StockInSupplierSelectorAct;

import java.util.ArrayList;

/**
 * 选择进货类型
 */
public class NewStockAct extends BaseFrgAct {

    /**
     * Each name's position in this list is the invoice_type value stored on stockSrl, so the order
     * of the four names added in initView must stay fixed.
     */
    private ArrayList<String> invoiceTypeNames;

    private TextView storeSelectTv;
    private TextView supplierSelectTv;
    private Button taxTypeBtn;
    private EditText taxValueEt;
    private Button nextBtn;

    /**
     * One request object, filled in across this screen and passed whole as the next screen's
     * parameter.
     */
    private NObj_ProductStockSrl stockSrl;

    /**0 是用户资料供货商，1 是平台供货商*/
    private int supplierMode =0;

    /**
     * Tax row, hidden when a platform supplier is chosen and shown again for a user-data supplier.
     */
    private View taxLayout;
    /**
     * Set only when the selector returns a platform supplier; read in the mode-1 branch of the
     * next button.
     */
    private Obj_PlatformSupplier platformSupplier;

    @Override
    protected int getLayoutId() {
        return R.layout.new_stock_act;
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "进货");
        stockSrl = new NObj_ProductStockSrl();

        invoiceTypeNames = new ArrayList<>();
        invoiceTypeNames.add("其它");
        invoiceTypeNames.add("增值税");
        invoiceTypeNames.add("普通税");
        invoiceTypeNames.add("收据");

        storeSelectTv = (TextView) findViewById(R.id.nsa_select_store_tv);
        supplierSelectTv = (TextView) findViewById(R.id.nsa_select_suppliner_tv);
        taxTypeBtn = (Button) findViewById(R.id.nsa_tax_type_btn);
        taxValueEt = (EditText) findViewById(R.id.nsa_tax_value);
        // Caps input after the decimal point at two digits; the whole-number part is not limited
        // here.
        taxValueEt.setFilters(new InputFilter[]{decimalFilter});
        nextBtn = (Button) findViewById(R.id.nsa_next_btn);
        taxLayout = findViewById(R.id.ll_stockin_tax);
        // The store text view gets its click listener in initData instead.
        supplierSelectTv.setOnClickListener(this);
        taxTypeBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    private InputFilter decimalFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // An empty source is a deletion; returning null accepts the change as typed.
            if ("".equals(source.toString())) {
                return null;
            }
            //限制两位小数点
            String dValue = dest.toString();
            // The dot is escaped because split takes a regex; text with no dot gives one part and
            // skips the limit.
            String[] splitArray = dValue.split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                // Here keep is how many more decimal places fit, counting any replaced characters.
                // Only input placed after the dot is cut; with "12.34" nothing more passes there.
                // The split only sees the old text, so a paste into text that ends in a dot, or
                // one that brings its own dot, can still go past two places.
                int keep = 2 - (dotValue.length() - (dend - dstart));
                // Example: with dest "12.3", typing "45" at the end gives keep 1, and dstart 4
                // lies past the dot at 2, so only "4" is inserted. Input placed before the dot is
                // never cut.
                if (dstart > dValue.indexOf('.') && end - start > keep) {
                    return keep > 0 ? source.subSequence(start, start + keep) : "";
                }
            }

            return null;
        }
    };

    @Override
    protected void initData() {
        storeSelectTv.setOnClickListener(this);
        taxTypeBtn.setText(invoiceTypeNames.get(0));
        // sid 0 keeps the next button refusing until a store is picked.
        stockSrl.sid=0;
        stockSrl.store_name = "";
        // The cache key uses the user's current store id, so supplier and tax may be prefilled
        // even though sid is still 0.
        restoreSupplierFromCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.nsa_select_store_tv: {
                    // The callback ignores its arguments and reads the chosen store back from the
                    // user's curStore.
                    MyApp.getCurrentUser().showStoreSelect(context, new User.SelectStoreInterface() {
                        @Override
                        public void BackStore(NObj_Store obj, int intType) {
                            storeSelectTv.setText("门店：" + MyApp.getCurrentUser().curStore().store_name);
                            stockSrl.sid = MyApp.getCurrentUser().curStore().id;
                            stockSrl.store_name = MyApp.getCurrentUser().curStore().store_name;
                            // Reloads defaults for the new store; a cached entry replaces any
                            // supplier chosen earlier, while an empty or absent cache leaves it in
                            // place.
                            restoreSupplierFromCache();                            
                        }
                    },1,false);
                }
                break;
            case R.id.nsa_select_suppliner_tv: {
                Intent intent=new Intent(context, StockInSupplierSelectorAct.class);
                intent.putExtra("SelectMode",true);
                // Request code 258 is the one onActivityResult matches.
                startActivityForResult(intent,258);
                }
                break;
            case R.id.nsa_tax_type_btn: {
                new ListDialog(context, invoiceTypeNames ,new ListDialog.OnOkClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        taxTypeBtn.setText(invoiceTypeNames.get(position));
                        // The list position is stored directly as the invoice type.
                        stockSrl.invoice_type = position;
                    }
                }).show();
            }
            break;
            case R.id.nsa_next_btn: {
                if(stockSrl.sid<=0) {
                    ToastUtils2.showShortToast(this,"请选择指定门店");
                    return;
                }
                if(supplierMode==0) {
                    // An empty field sends "0.0"; otherwise the typed text is stored as it is.
                    if(!TextUtils.isEmpty(taxValueEt.getText())) {
                        // The text is parsed as a double; 100 itself is accepted, and anything
                        // above it is rejected without leaving the screen.
                        if (BigDecimalUtils.toDouble(taxValueEt.getText().toString()) > 100) {
                            ToastUtils2.showShortToast(this, "税率不能超过100");
                            return;
                        }
                        stockSrl.tax_rate = taxValueEt.getText().toString();
                    }
                    else
                        stockSrl.tax_rate = "0.0";
                    // Without a supplier id the order still goes on, under a placeholder name.
                    if(stockSrl.sup_id<=0)
                    {
                        stockSrl.sup_name="未知供货商";
                    }
                    StockAct.startWithOrderName(context,"进货",stockSrl);
                } else {
                    // The platform path does not read the tax field; tax_rate keeps whatever the
                    // cache or an earlier step set.
                    Intent intent = new Intent(context, PlatformStockInAct.class);
                    intent.putExtra("baseParam", stockSrl);
                    intent.putExtra("extra_platform_supplier", platformSupplier);
                    startActivity(intent);
                }

                // Reached from both branches, so this screen closes once the next one starts; the
                // early returns above keep it open.
                NewStockAct.this.finish();
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the selector is left without a choice, leaves the current
        // supplier unchanged.
        if (data == null) return;
        if (requestCode == 258) {
            if (resultCode == 1000) {  //平台供货商
                platformSupplier = (Obj_PlatformSupplier) data.getSerializableExtra("SupplierInfo");
                // The returned supplier's id, name and phone overwrite any values restored from
                // the cache.
                stockSrl.sup_id = platformSupplier.getId();
                stockSrl.sup_name = platformSupplier.getSupplierName();
                stockSrl.sup_tel = platformSupplier.getPhone();
                supplierSelectTv.setText("供货商：" + stockSrl.sup_name);
                taxLayout.setVisibility(View.GONE);
                // Mode 1 sends the next button to PlatformStockInAct instead of StockAct.
                supplierMode = 1;
            } else if (resultCode == 1001) {  //用户资料供货商
                NObj_Supplier supplier = (NObj_Supplier) data.getSerializableExtra("SupplierInfo");
                stockSrl.sup_id = supplier.id;
                stockSrl.sup_name = supplier.SupName;
                stockSrl.sup_tel = supplier.Tel;
                supplierSelectTv.setText("供货商：" + stockSrl.sup_name);
                taxLayout.setVisibility(View.VISIBLE);
                supplierMode = 0;
            }
        }
    }
    /**
     * 用缓存填充默认供货商信息
     */
    private void restoreSupplierFromCache() {
        // Any exception thrown while reading or applying the cache is swallowed, leaving whatever
        // fields were already set.
        try {
            // One cache entry per store, keyed by the current store id.
            String key = "NObj_ProductStockDetailList_" + MyApp.getCurrentUser().curStore().id;
            NObj_ProductStockDetailList old = SpHelper.getInstance(context).getObject(key, NObj_ProductStockDetailList.class);
            if (old != null && old.size() > 0) {
                // Only the first saved detail supplies the defaults.
                NObj_ProductStockDetail o = old.get(0);
                stockSrl.sup_id = o.sup_id;
                stockSrl.sup_name = o.sup_name;
                stockSrl.sup_tel = o.sup_tel;
                // A negative cached type falls back to 0, keeping the index valid for
                // invoiceTypeNames.
                stockSrl.invoice_type =(o.invoice_type >= 0) ? o.invoice_type : 0;
                stockSrl.tax_rate = o.tax_rate;
                // Only stockSrl, the tax field and the invoice button are refreshed here;
                // supplierSelectTv and supplierMode stay as they were.
                taxValueEt.setText(stockSrl.tax_rate);
                taxTypeBtn.setText(invoiceTypeNames.get(stockSrl.invoice_type));
            }
        } catch (Exception ex) {
            //ignore
        }
    }
}
