/*
 * Edits one packaging variant of a product as an ObjBProductPackaging. One constructor starts a
 * new variant with only the product name prefilled; the other edits an existing object, whose
 * fields initData copies into the inputs. OK runs addProductPackaging, which reads the inputs back
 * into the object and checks them. Only on success does it pass the object to OnOkClickListener
 * and close. The scan button starts ProductScanAct for a result from the host activity, and
 * setProductCode writes a code into the code field.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ObjBProductPackaging;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;

public class ProMultiPkgDialog extends BaseDialogFragment {

    private EditText et_code;

    private EditText et_name;

    private EditText et_price_buy;

    private EditText et_price_sold;

    private EditText et_vip_price;

    private EditText et_unit;

    private EditText et_specifications;

    private EditText et_single_num;

    private ImageButton ib_code_scan;

    private Button btn_ok;

    private Button btn_cancel;

    /**
     * Used only when no packaging object was given, to prefill the name field.
     */
    private String product_name = "";

    private OnOkClickListener mListener;

    /**
     * Null in create mode until OK creates it; in edit mode the object passed in is changed in
     * place.
     */
    private ObjBProductPackaging productPackaging;

    public ProMultiPkgDialog(Context context, String product_name, OnOkClickListener mListener) {
        super(context);
        this.mListener = mListener;
        this.product_name = product_name;
    }

    public ProMultiPkgDialog(Context context, ObjBProductPackaging productPackaging, OnOkClickListener mListener) {
        super(context);
        this.mListener = mListener;
        this.productPackaging = productPackaging;
    }



    /**
     * Needs initView to have run first, since et_code is found there.
     */
    public void setProductCode(String code) {
        et_code.setText(code);
    }

    @Override
    protected void initView(View parentView) {
        et_code = (EditText) parentView.findViewById(R.id.et_code);
        et_name = (EditText) parentView.findViewById(R.id.et_name);
        et_price_buy = (EditText) parentView.findViewById(R.id.et_price_buy);
        et_price_sold = (EditText) parentView.findViewById(R.id.et_price_sold);
        et_vip_price = (EditText) parentView.findViewById(R.id.et_vip_price);
        et_unit = (EditText) parentView.findViewById(R.id.et_unit);
        et_specifications = (EditText) parentView.findViewById(R.id.et_specifications);
        et_single_num = (EditText) parentView.findViewById(R.id.et_single_num);

        ib_code_scan = (ImageButton) parentView.findViewById(R.id.ib_code_scan);

        btn_ok = (Button) parentView.findViewById(R.id.btn_ok);
        btn_cancel = (Button) parentView.findViewById(R.id.btn_cancel);

        ib_code_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext must be a FragmentActivity; the result goes to that activity with
                // request code 0, not to this dialog.
                Intent intent = new Intent(mContext, ProductScanAct.class);
                ((FragmentActivity) mContext).startActivityForResult(intent, 0);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a false result the dialog stays open, showing the toast from
                // addProductPackaging.
                if (addProductPackaging()) {
                    mListener.onOkClick(productPackaging);
                    dismiss();
                }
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
    protected void initData() {
        // Prices and counts are copied as the stored strings.
        if (productPackaging != null) {
            et_code.setText(productPackaging.product_code);
            et_name.setText(productPackaging.product_name);
            et_price_buy.setText(productPackaging.buying_price);
            et_price_sold.setText(productPackaging.sale_price);
            et_vip_price.setText(productPackaging.vip_price);
            et_unit.setText(productPackaging.sale_unit);
            et_specifications.setText(productPackaging.product_spec);
            et_single_num.setText(productPackaging.atom_product_num);
        } else {
            et_name.setText(product_name);
        }
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_product_multipackage;
    }


    /**
     * Writes each field into productPackaging as it reads it, so a failed check leaves the earlier
     * fields already updated. Code and name must be non-empty after trimming, and the sale price
     * and contents count must be non-zero. Returns true only when all checks pass.
     */
    private boolean addProductPackaging() {
        if (productPackaging == null) {
            productPackaging = new ObjBProductPackaging();
        }
        productPackaging.product_code = et_code.getText().toString().trim();
        if (StringUtils.isEmpty(productPackaging.product_code)) {
            ToastUtils2.showShortToast(mContext, "请添加商品码");
            return false;
        }
        productPackaging.product_name = et_name.getText().toString().trim();
        if (StringUtils.isEmpty(productPackaging.product_name)) {
            ToastUtils2.showShortToast(mContext, "请添加商品名称");
            return false;
        }
        String sale_price = et_price_sold.getText().toString().trim();
        // Empty or a lone "." becomes "0", which is then rejected, as is any zero such as "0.0".
        if (StringUtils.isEmpty(sale_price)
                || (sale_price.contains(".") && sale_price.length() == 1)) {
            productPackaging.sale_price = "0";
        } else {
            productPackaging.sale_price = sale_price;
        }
        if (StringUtils.parseDouble(productPackaging.sale_price) == 0) {
            ToastUtils2.showShortToast(mContext, "销售价不能为0");
            return false;
        }

        // Handled like the sale price: "", "." and any zero such as "0.0" end in the count toast.
        String atom_product_num = et_single_num.getText().toString().trim();
        if (StringUtils.isEmpty(atom_product_num)
                || (atom_product_num.contains(".") && atom_product_num.length() == 1)) {
            productPackaging.atom_product_num = "0";
        } else {
            productPackaging.atom_product_num = atom_product_num;
        }
        if (StringUtils.parseDouble(productPackaging.atom_product_num) == 0) {
            ToastUtils2.showShortToast(mContext, "内装个数不能为0");
            return false;
        }

        // The buying and VIP prices are optional: empty or "." becomes "0", and zero is accepted.
        // Both are read without trimming.
        String buying_price = et_price_buy.getText().toString();
        if (StringUtils.isEmpty(buying_price)
                || (buying_price.contains(".") && buying_price.length() == 1)) {
            productPackaging.buying_price = "0";
        } else {
            productPackaging.buying_price = buying_price;
        }

        String vip_price = et_vip_price.getText().toString();
        if (StringUtils.isEmpty(vip_price)
                || (vip_price.contains(".") && vip_price.length() == 1)) {
            productPackaging.vip_price = "0";
        } else {
            productPackaging.vip_price = vip_price;
        }
        // Unit and spec may be empty.
        productPackaging.sale_unit = et_unit.getText().toString().trim();
        productPackaging.product_spec = et_specifications.getText().toString().trim();
        return true;
    }

    /**
     * onOkClick gets the checked object, whether new or edited.
     */
    public interface OnOkClickListener {
        public void onOkClick(ObjBProductPackaging productPackaging);

        public void onCancelClick();
    }

}
