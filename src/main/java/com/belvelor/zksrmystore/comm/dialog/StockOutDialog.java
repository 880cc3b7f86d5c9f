/*
 * Collects a return quantity and purchase price for one StockOutProBean in a dialog and writes
 * them back into that bean in place. setData fills the fields from the bean and wires the buttons.
 * OK calls onOkClick only after addStockDetailBean accepts a non-zero whole quantity and computes
 * total_price; cancel passes the bean or null depending on checkItem.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;

/**
 * 商品退货
 */
public class StockOutDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnOkClickListener mListener;

    private TextView tv_code, tv_name, tv_storage_num, tv_stay;
    private EditText et_price_buy, et_stockout_num;
    private LinearLayout ll_price_buy;
    private Button btn_ok, btn_cancel;

    private StockOutProBean stockOutProBean;
    private String okStr;

    public interface OnOkClickListener {
        void onOkClick(StockOutProBean productStockDetail);
        void onCancelClick(StockOutProBean productStockDetail);
    }

    /**
     * The bean is kept by reference, so listeners receive the same object after the form is copied
     * into it.
     */
    public StockOutDialog(Context mContext, StockOutProBean productStockDetail, OnOkClickListener mListener) {
        super(mContext);

        this.mContext = mContext;
        this.stockOutProBean = productStockDetail;
        this.mListener = mListener;
    }

    /**
     * A non-empty okStr becomes the OK label and hides the cancel button.
     */
    public StockOutDialog(Context mContext, String okStr, StockOutProBean productStockDetail, OnOkClickListener mListener) {
        super(mContext);
        this.mContext = mContext;
        this.stockOutProBean = productStockDetail;
        this.mListener = mListener;
        this.okStr = okStr;
    }


    @Override
    protected int initViewId() {
        return R.layout.dialog_product_stockout;
    }

    @Override
    protected void initView(View view) {

        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_storage_num = (TextView) view.findViewById(R.id.tv_storage_num);
        tv_stay = (TextView) view.findViewById(R.id.tv_stay);

        et_price_buy = (EditText) view.findViewById(R.id.et_price_buy);
        et_stockout_num = (EditText) view.findViewById(R.id.et_stockout_num);

        ll_price_buy = (LinearLayout) view.findViewById(R.id.ll_price_buy);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        if (stockOutProBean != null) {
            setData();
        }
    }

    private void setData() {
        tv_code.setText(stockOutProBean.product_code);
        tv_name.setText(stockOutProBean.product_name);
        tv_storage_num.setText(stockOutProBean.stock_qty);
        tv_stay.setText(stockOutProBean.stay_qty);
        et_price_buy.setText(stockOutProBean.price);
        // A stored quantity of 0 leaves the field empty rather than showing "0".
        et_stockout_num.setText(stockOutProBean.qty != 0 ? stockOutProBean.qty + "" : "");

        et_stockout_num.requestFocus();

        if (!StringUtils.isEmpty(okStr)) {
            btn_ok.setText(okStr);
            btn_cancel.setVisibility(View.GONE);
        }
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addStockDetailBean()) {
                    mListener.onOkClick(stockOutProBean);
                    dismiss();
                }
            }
        });
        // The bean is updated only when the typed quantity is non-zero; otherwise the caller
        // receives null. The dialog closes in both cases.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改数据
                if (checkItem()) {
                    addStockDetailBean();
                    mListener.onCancelClick(stockOutProBean);
                } else {
                    mListener.onCancelClick(null);
                }
                dismiss();
            }
        });
    }

    /**
     * Reads the quantity as an int, rejects 0 (including empty input), normalises an empty price
     * or a lone "." to "0", and stores total_price as price times quantity in Java's double text
     * form; for example price "12.5" and quantity 2 give "25.0".
     */
    private boolean addStockDetailBean() {

        if (!StringUtils.isEmpty(et_stockout_num.getText().toString().trim())) {
            // The field takes a point, and a value such as "2.5" is refused as not a whole number.
            try {
                stockOutProBean.qty = Integer.parseInt(et_stockout_num.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils2.showShortToast(mContext, "退货数量须为整数");
                return false;
            }
        } else {
            stockOutProBean.qty = 0;
        }
        // Empty input reaches this check as well, because it was set to 0 just above.
        if (stockOutProBean.qty == 0) {
            ToastUtils2.showShortToast(mContext, "退货数量不能为0");
            return false;
        }

        String buy_price = et_price_buy.getText().toString();
        if (StringUtils.isEmpty(buy_price) || (buy_price.contains(".") && buy_price.length() == 1)) {
            buy_price = "0";
        }
        stockOutProBean.price = buy_price;
        stockOutProBean.total_price = Double.parseDouble(stockOutProBean.price)* stockOutProBean.qty + "";

        return true;
    }

    /**
     * 检测 退货数量
     */
    private boolean checkItem() {
        // Parsed as a double, so a value such as "2.5" counts as non-zero here, and the cancel
        // path then calls addStockDetailBean without checking its result.
        double stock_num = StringUtils.isEmpty(et_stockout_num.getText().toString().trim()) ? 0 : Double.parseDouble(et_stockout_num.getText().toString().trim());
        if (stock_num == 0) {
            return false;
        }
        return true;
    }
}
