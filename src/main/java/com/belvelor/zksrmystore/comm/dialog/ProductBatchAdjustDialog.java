/*
 * Asks for a transfer quantity for one ObjBProductStoreTransfer, prefilled with its stock_qty. On
 * OK it passes the product and the quantity, rounded to three decimals, to OnOkClickListener.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;

import java.math.BigDecimal;

public class ProductBatchAdjustDialog extends BaseDialogFragment {

    private EditText et_qty;

    private Button btn_ok;

    private Button btn_cancel;

    private ObjBProductStoreTransfer mPro = null;

    OnOkClickListener mListener;

    public ProductBatchAdjustDialog(Context context, ObjBProductStoreTransfer pro, OnOkClickListener mListener) {
        super(context);
        this.mListener = mListener;
        this.mPro = pro;
    }

    @Override
    protected void initData() {
        // mPro must be non-null here; focus goes to the quantity field.
        et_qty.setText(mPro.stock_qty);
        et_qty.requestFocus();
    }

    /**
     * The buttons use their own listeners, so this override does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View parentView) {
        et_qty = (EditText) parentView.findViewById(R.id.et_qty);
        btn_ok = (Button) parentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) parentView.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = et_qty.getText().toString();
                BigDecimal qtyBigDecimal;
                try {
                    // Text that BigDecimal cannot parse, such as "" or "abc", counts as 0 and is
                    // rejected below.
                    qtyBigDecimal = new BigDecimal(qty);
                } catch (Exception e) {
                    qtyBigDecimal = new BigDecimal("0");
                }
                // Zero and negatives are rejected; compareTo ignores scale, so "0.000" also fails.
                if (qtyBigDecimal.compareTo(new BigDecimal("0")) <= 0) {
                    ToastUtils2.showShortToast(mContext, "调货数量必须大于0");
                    return;
                }
                // setScale(3, ROUND_HALF_UP) fixes the output at three decimals: "1.2345" becomes
                // "1.235" and "2" becomes "2.000".
                mListener.onOkClick(mPro, qtyBigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).toString());
                dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCancelClick();
                dismiss();
            }
        });
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_new_adjust;
    }

    public interface OnOkClickListener {

        public void onOkClick(ObjBProductStoreTransfer pro, String qty);

        public void onCancelClick();
    }
}
