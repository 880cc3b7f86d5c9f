/*
 * Collects and validates one product's stock-in entry in a dialog: prices, quantity, giveaway
 * flag, package size, production date and serial numbers. The NObj_ProductStockDetail passed to
 * the constructor is filled into the form by setData and later overwritten in place from the form,
 * then handed back through OnOkClickListener. initView binds widgets and the giveaway radio
 * listener before initData adjusts the weighed flag and calls setData, which fills fields and
 * wires every button. OK only calls onOkClick and dismisses after addStockDetailBean succeeds;
 * cancel passes the object or null depending on checkItem. Serial numbers return through
 * onActivityResult from ProductImeiActivity and set the quantity to their count.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagBean;
import com.belvelor.zksrmystore.comm.bean.NObj_PriceTagParams;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPkgMin4Stock;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductStockDetail;
import com.belvelor.zksrmystore.comm.bean.NObj_Supplier;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductImeiActivity;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 添加，修改库存
 */
public class StockDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Used for toasts, intents and child dialogs; the no-argument constructor leaves this and
     * productStockDetail null, and initData then skips setData.
     */
    private Context mContext;
    private OnOkClickListener mListener;
    /**
     * Comma-separated serial numbers last returned by ProductImeiActivity; the same string is
     * stored in productStockDetail.device_nus.
     */
    private String mImeiStr = "";//串号

    private TextView tv_code, tv_name, tv_storage_num, tv_stay, tv_make_date, tv_multipackage;
    private TextView tv_imei,tv_price_tag;// 串号、价签 按钮
    private EditText et_price_buy, et_price_sold, et_stock_num, et_giveway_num, et_vip_price, et_shelf_dys;
    private RadioGroup rg_giveaway;
    private RadioButton rb_giveway_no, rb_giveway_yes;

    private LinearLayout ll_giveway, ll_price_buy, ll_multi_package;
    private Button btn_ok, btn_cancel;
    private TextView tv_note;//过时价格

    /**
     * Edited in place: listeners receive this same instance, so form values copied into it are
     * visible to the caller even after cancel.
     */
    private NObj_ProductStockDetail productStockDetail;
    /**
     * When non-empty, setData uses it as the OK label and hides the cancel button.
     */
    private String okStr;

    /**
     * onOkClick receives the object only after validation passes; onCancelClick receives the
     * object or null.
     */
    public interface OnOkClickListener {
        void onOkClick(NObj_ProductStockDetail productStockDetail);
        void onCancelClick(NObj_ProductStockDetail productStockDetail);
    }

    public interface OnDissmissListener{
        void onDismiss();
    }

    /**
     * Optional; called from onDismiss after the base class has handled the dismissal.
     */
    private OnDissmissListener mOnDissmissListener;

    public void setOnDismissListener(OnDissmissListener dismissListener){
        this.mOnDissmissListener = dismissListener;
    }

    public StockDialog() {
    }

    public StockDialog(Context mContext, NObj_ProductStockDetail productStockDetail, OnOkClickListener mListener) {
        super(mContext);

        this.mContext = mContext;
        this.productStockDetail = productStockDetail;
        this.mListener = mListener;
    }

    /**
     * Same as the three-argument constructor plus a custom OK label.
     */
    public StockDialog(Context mContext, String okStr, NObj_ProductStockDetail productStockDetail, OnOkClickListener mListener) {
        super(mContext);
        this.mContext = mContext;
        this.productStockDetail = productStockDetail;
        this.mListener = mListener;
        this.okStr = okStr;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_stock;
    }

    @Override
    protected void initView(View view) {

        rg_giveaway = (RadioGroup) view.findViewById(R.id.rg_giveaway);
        rb_giveway_no = (RadioButton) view.findViewById(R.id.rb_giveway_no);
        rb_giveway_yes = (RadioButton) view.findViewById(R.id.rb_giveway_yes);
        et_vip_price = (EditText) view.findViewById(R.id.et_vip_price);
        tv_make_date = (TextView) view.findViewById(R.id.tv_make_date);
        et_shelf_dys = (EditText) view.findViewById(R.id.et_shelf_dys);
        tv_multipackage = (TextView) view.findViewById(R.id.tv_multipackage);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_price_tag = (TextView) view.findViewById(R.id.tv_price_tag);

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_imei = (TextView) view.findViewById(R.id.tv_imei_tag);
        tv_storage_num = (TextView) view.findViewById(R.id.tv_storage_num);
        tv_stay = (TextView) view.findViewById(R.id.tv_stay);

        et_price_buy = (EditText) view.findViewById(R.id.et_price_buy);
        et_price_sold = (EditText) view.findViewById(R.id.et_price_sold);
        et_stock_num = (EditText) view.findViewById(R.id.et_stock_num);
        et_giveway_num = (EditText) view.findViewById(R.id.et_giveway_num);

        ll_multi_package = (LinearLayout) view.findViewById(R.id.ll_multi_package);
        ll_price_buy = (LinearLayout) view.findViewById(R.id.ll_price_buy);
        ll_giveway = (LinearLayout) view.findViewById(R.id.ll_giveway);

        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_note = (TextView) view.findViewById(R.id.tv_note);
        // is_giveaway uses 1 for "not a giveaway" and 2 for "giveaway"; picking giveaway zeroes
        // the purchase price and giveaway count and hides that row with INVISIBLE, which keeps its
        // layout space.
        rg_giveaway.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_giveway_no) {
                    productStockDetail.is_giveaway = 1;
                    et_price_buy.setText(productStockDetail.stock_price);
                    ll_giveway.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.rb_giveway_yes) {
                    productStockDetail.is_giveaway = 2;
                    et_price_buy.setText("0");
                    ll_giveway.setVisibility(View.INVISIBLE);
                    et_giveway_num.setText("0");
                }
            }
        });

        // Puts the cursor in the quantity field so the user can type the incoming amount straight
        // away.
        et_stock_num.requestFocus();

        tv_make_date.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // An electronic product (is_elec 1) is switched to is_weighed 3, the serial-number mode,
        // before setData reads that flag.
        if (productStockDetail != null) {
            if (productStockDetail.is_elec == 1) {
                productStockDetail.is_weighed = 3;
            }
            setData();
        }
        // Runs after setData, so the production date always opens as today's date in yyyy-MM-dd,
        // replacing the make_date value setData wrote.
        tv_make_date.setText(dateFormat.format(new Date()));
    }

    private void setData() {
        // In serial-number mode the quantity cannot be typed; tapping it opens ProductImeiActivity
        // with request code 1, and onActivityResult writes the count back.
        if (productStockDetail.is_weighed == 3) {
            et_stock_num.setHint("请添加串号");
            et_stock_num.setFocusable(false);
            et_stock_num.setClickable(true);
            et_stock_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductImeiActivity.class);
                    intent.putExtra(NObj_ProductStockDetail.class.getName(), productStockDetail);
                    startActivityForResult(intent, 1);
                }
            });
        }
        // 赠品设置
        if (productStockDetail.is_giveaway == 1) {// 不是
            // Checking a button programmatically also fires the radio listener set in initView,
            // which updates is_giveaway and the purchase price field.
            rb_giveway_no.setChecked(true);
            rb_giveway_yes.setChecked(false);
            ll_giveway.setVisibility(View.VISIBLE);
        }
        if (productStockDetail.is_giveaway == 2) {// 是
            rb_giveway_no.setChecked(false);
            rb_giveway_yes.setChecked(true);
            ll_giveway.setVisibility(View.INVISIBLE);
            et_giveway_num.setText("0");
        }

        // Without packages, the serial-number button is shown only for products in serial-number
        // mode, and is_elec is set to 1 for them.
        if (productStockDetail.has_package == 0) {
            ll_multi_package.setVisibility(View.GONE);
            if (productStockDetail.is_weighed == 3) {
                tv_imei.setVisibility(View.VISIBLE);
                productStockDetail.is_elec = 1;
            }
        } else {
            ll_multi_package.setVisibility(View.VISIBLE);
            tv_multipackage.setText(productStockDetail.atom_product_num);
            tv_multipackage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped position from getMultiPackageList is used as an index into
                    // packageList, so both lists must keep the same order and length.
                    new ListDialog(mContext, productStockDetail.getMultiPackageList(),new ListDialog.OnOkClickListener(){
                        @Override
                        public void onItemClick(int position) {
                            NObj_ProductPkgMin4Stock item = productStockDetail.packageList.get(position);
                            // Choosing a package switches the product being stocked: its id, size,
                            // code, name and three prices replace the current form values.
                            productStockDetail.package_product_id = item.id;
                            productStockDetail.atom_product_num = item.atom_product_num;
                            tv_multipackage.setText(item.atom_product_num);

                            tv_code.setText(item.product_code);
                            tv_name.setText(item.product_name);
                            et_vip_price.setText(""+item.vip_price);
                            et_price_buy.setText(item.stock_price);
                            et_price_sold.setText(item.sale_price);

                        }
                    }).show();
                }
            });
        }


        // Opens the same serial-number screen as the quantity field; the button's visibility is
        // controlled separately.
        tv_imei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductImeiActivity.class);
                intent.putExtra(NObj_ProductStockDetail.class.getName(), productStockDetail);
                startActivityForResult(intent, 1);
            }
        });

        tv_code.setText(productStockDetail.product_code);
        // Submits a price-tag print request for this product in the current store; success shows a
        // toast and failure is silent.
        tv_price_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(productStockDetail!=null){
                    NObj_PriceTagParams params = new NObj_PriceTagParams();
                    params.sid = MyApp.getCurrentUser().curStore().id;
                    NObj_PriceTagBean bean = new NObj_PriceTagBean();
                    bean.pid = productStockDetail.product_id;
                    params.productIdList.add(bean);
                    DJ_API.instance().post(mContext, "business/tag/submitProPriceTagPrint", params, Object.class, new VolleyFactory.BaseRequest<Object>(){

                        @Override
                        public void requestSucceed(int requestCode, Object response) {
                            ToastUtils2.showShortToast(mContext, "价签提交成功！");
                        }

                        @Override
                        public void requestFailed(int requestCode, String errorMsg) {

                        }
                    },false);
                }
            }
        });
        tv_name.setText(productStockDetail.product_name);
        et_shelf_dys.setText(productStockDetail.shelf_dys);
        // The leading space is stripped again by trim() when addStockDetailBean reads this field
        // back.
        tv_make_date.setText(" " + productStockDetail.make_date);
        // This leading space is also removed by trim() when the VIP price is read back.
        et_vip_price.setText(" " + productStockDetail.vip_price);
        tv_storage_num.setText(productStockDetail.stock_qty);
        tv_stay.setText(productStockDetail.stay_qty);
        et_price_buy.setText(productStockDetail.stock_price);
        et_price_sold.setText(productStockDetail.sale_price);
        et_stock_num.setText(productStockDetail.stock_num);
        // Moves the cursor to the end of the prefilled quantity so typing appends.
        et_stock_num.setSelection(et_stock_num.getText().length());
        et_giveway_num.setText(productStockDetail.giveaway_num);

        if (!StringUtils.isEmpty(okStr)) {
            btn_ok.setText(okStr);
            btn_cancel.setVisibility(View.GONE);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation failure shows a toast and keeps the dialog open; on success the
                // keyboard is closed before the listener runs and the dialog dismisses.
                if (addStockDetailBean()) {
                    closeKeyBoard();
                    mListener.onOkClick(productStockDetail);
                    dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改数据
                if (checkItem()) {
                    addStockDetailBean();
                    mListener.onCancelClick(productStockDetail);
                } else {
                    mListener.onCancelClick(null);
                }
                dismiss();
            }
        });

        // A positive remind_status shows the previous sale, VIP and purchase prices so the user
        // can compare them with the current values.
        if (productStockDetail.remind_status > 0) {
            tv_note.setVisibility(View.VISIBLE);
            tv_note.setText("原售价:" + productStockDetail.orig_sale_price +
                    "   原会员价:" + productStockDetail.orig_vip_price +
                    "   原进价:" + productStockDetail.orig_stock_price);
        } else
            tv_note.setVisibility(View.GONE);
    }

    /**
     * Copies the form into productStockDetail in order and returns false at the first failing
     * check, so fields written before that point, such as code, name, shelf days, date and sale
     * price, stay updated. Empty input or a lone "." becomes "0"; for example, a sale price of "."
     * becomes "0" and is then rejected with the sale-price toast.
     */
    private boolean addStockDetailBean() {
        productStockDetail.product_code = tv_code.getText().toString();
        productStockDetail.product_name = tv_name.getText().toString();
        productStockDetail.shelf_dys = et_shelf_dys.getText().toString();
        productStockDetail.make_date = tv_make_date.getText().toString().trim();
        String salePriceStr = et_price_sold.getText().toString().trim();
        if (StringUtils.isEmpty(salePriceStr) || (salePriceStr.contains(".") && salePriceStr.length() == 1)) {
            salePriceStr = "0";
        }
        productStockDetail.sale_price = salePriceStr;
        if (StringUtils.isNonPositive(productStockDetail.sale_price)) {
            ToastUtils2.showShortToast(mContext, "售价应大于0");
            return false;
        }
        if (!StringUtils.isEmpty(et_stock_num.getText().toString().trim())) {
            productStockDetail.stock_num = et_stock_num.getText().toString().trim();
        } else {
            productStockDetail.stock_num = "0";
        }
        // Products in serial-number mode may keep a zero quantity, since their count comes from
        // the serial list.
        if (StringUtils.isNonPositive(productStockDetail.stock_num) && productStockDetail.is_weighed != 3) {
            ToastUtils2.showShortToast(mContext, "进货数量要大于0");
            return false;
        }

        String vip_price = et_vip_price.getText().toString().trim();
        if (StringUtils.isEmpty(vip_price) || (vip_price.contains(".") && vip_price.length() == 1)) {
            vip_price = "0";
        }
        productStockDetail.vip_price = vip_price;

        String buy_price = et_price_buy.getText().toString().trim();
        if (StringUtils.isEmpty(buy_price) || (buy_price.contains(".") && buy_price.length() == 1)) {
            buy_price = "0";
        }
        productStockDetail.stock_price = buy_price;

        String giveway_num = et_giveway_num.getText().toString().trim();
        if (StringUtils.isEmpty(giveway_num) || (giveway_num.contains(".") && giveway_num.length() == 1)) {
            giveway_num = "0";
        }
        productStockDetail.giveaway_num = giveway_num;

        return true;
    }

    /**
     * 检测 进货数量，售价
     */
    private boolean checkItem() {
        String price_sold = et_price_sold.getText().toString().trim();
        double gPrice = StringUtils.isEmpty(price_sold) || (price_sold.contains(".") && price_sold.length() == 1) ? 0 : Double.parseDouble(price_sold);
        if (gPrice == 0) {
            return false;
        }
        double stock_num = StringUtils.isEmpty(et_stock_num.getText().toString().trim()) ? 0 : Double.parseDouble(et_stock_num.getText().toString().trim());
        if (stock_num == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the form. An empty list sets the quantity to "0"; otherwise the
        // quantity is the number of comma-separated entries, for example "A,B,C" gives 3, and
        // "A,B," gives 2 because split drops trailing empty strings.
        if (resultCode == Activity.RESULT_OK) {
            String keyString = data.getStringExtra("extra_product_imei");
            if (keyString == null) keyString = "";
            mImeiStr = keyString;
            productStockDetail.device_nus = keyString;
            if (!TextUtils.isEmpty(mImeiStr)) {
                String[] strings = mImeiStr.split(",");
                et_stock_num.setText("" + strings.length);
                et_stock_num.setSelection(et_stock_num.getText().length());
            } else
                et_stock_num.setText("0");
        }
    }

    private String startDateStr;
    /**
     * Instance field initialised before any constructor body runs, so initData can rely on it.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_make_date://生产日期
                // The picker callback supplies four strings; only endDate is used as the
                // production date.
                DatePickerDialog.getInstance(mContext, new DatePickerDialog.CallBack() {
                    @Override
                    public void call(String beginTime, String endTime, String startDate, String endDate) {
                        startDateStr = endDate;
                        tv_make_date.setText(startDateStr);
                    }
                }).show();
        }
    }

    /**
     * 键盘 取消
     */
    private void closeKeyBoard() {
        // Closes the keyboard for whichever editable field currently has focus; any exception from
        // KeyboardUtils is ignored.
        try {
            if (et_stock_num.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_stock_num, "close");
            }
            if (et_giveway_num.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_giveway_num, "close");
            }
            if (et_shelf_dys.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_shelf_dys, "close");
            }
            if (et_price_buy.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_price_buy, "close");
            }
            if (et_price_sold.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_price_sold, "close");
            }
            if (et_vip_price.hasFocus()) {
                KeyboardUtils.setKeyboardState(et_vip_price, "close");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(mOnDissmissListener!=null)
            mOnDissmissListener.onDismiss();
    }

    /**
     * Writes the supplier's id, name and phone into the edited object; productStockDetail must be
     * non-null when this is called.
     */
    public void setSupplier(NObj_Supplier supplier) {
        this.productStockDetail.sup_id = supplier.id;
        this.productStockDetail.sup_name = supplier.SupName;
        this.productStockDetail.sup_tel = supplier.Tel;
    }
}
