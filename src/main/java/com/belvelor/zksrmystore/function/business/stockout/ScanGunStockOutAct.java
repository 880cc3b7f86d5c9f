/*
 * Builds a list of products to return by looking up codes that are typed on an on-screen
 * calculator keypad or entered through the code field's editor action. A lookup through
 * ProductCacheMgr either turns the matching product into the current StockOutProBean and fills the
 * form, or offers to open ProductAddAct for an unknown code. The keypad types into whichever of
 * the code, price or quantity fields was last tapped, as tracked by selectedViewId. The "next"
 * button and the title's right button check the current entry and store it in proBeans, keeping
 * one entry per pid. The right button then returns that list as the "stockOutProList" extra with
 * RESULT_OK.
 */
package com.belvelor.zksrmystore.function.business.stockout;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.ActivityStack;
import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.LogUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.widget.calculator.CalculatorView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.StockOutProBean;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;

import java.util.ArrayList;
import java.util.List;

public class ScanGunStockOutAct extends BaseFrgAct implements OnClickListener{

    private EditText etCode;
    private TextView tvCode;
    private TextView tvName;
    private TextView tvStorageNum;
    private TextView tvStay;
    private TextView etPriceBuy;
    private TextView etStockoutNum;
    private CalculatorView calculatorView;
    private Button btnNext;

    /**
     * initView calls tvCode.performClick(), so this holds the code field's id before any key is
     * pressed and the keypad starts out typing the code.
     */
    private int selectedViewId;//监听焦点：根据id改变背景颜色记录当前选中的view

    /**
     * Holds the entry being edited. It is null until a search finds a product, and it is reset to
     * null after each save attempt.
     */
    private StockOutProBean mCurrentBean = null;
    private NObj_ProductApp mProduct = null;

    /**
     * Stays -1 only until initData runs, which reads the "sid" extra and falls back to 0 when it
     * is absent. The value scopes every product search.
     */
    private int sid = -1;
    /**
     * Holds the entries collected so far, with at most one per pid because addOrReplaceBean
     * removes duplicates first.
     */
    private ArrayList<StockOutProBean> proBeans = new ArrayList<StockOutProBean>();

    @Override
    protected void initData() {
        sid = getIntent().getIntExtra("sid", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_scan_gun_stockout;
    }

    @Override
    protected void initView() {
        showTitleWithText(true,"退货","结束");
        // Paired with ActivityStack.pop() in the finish() override, so any exit through finish
        // keeps the stack balanced.
        ActivityStack.push(this);
        etCode = (EditText) findViewById(R.id.et_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvStorageNum = (TextView) findViewById(R.id.tv_storage_num);
        tvStay = (TextView) findViewById(R.id.tv_stay);
        etPriceBuy = (TextView) findViewById(R.id.et_price_buy);
        etStockoutNum = (TextView) findViewById(R.id.et_stockout_num);
        calculatorView = (CalculatorView) findViewById(R.id.view_calculator);
        btnNext = (Button) findViewById(R.id.btn_next);

        tvCode.setOnClickListener(fieldClickListener);
        etPriceBuy.setOnClickListener(fieldClickListener);
        etStockoutNum.setOnClickListener(fieldClickListener);

        // Leaves without setting a result, so the entries gathered in proBeans are not returned.
        leftButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 暂存1个商品
                if (mCurrentBean != null) {
                    // If validation fails, a toast explains why, and the product is still dropped
                    // because mCurrentBean is cleared and the inputs are wiped.
                    if (collectCurrentBean()) {
                        addOrReplaceBean(mCurrentBean);
                    }
                    mCurrentBean = null;
                }
                // 清空输入栏
                clearInputs();
                // Reselects the code field so the next keypad digits go into the code.
                tvCode.performClick();
            }
        });

        calculatorView.hideDisplay();
        calculatorView.setCalculatorClickListner(new CalculatorView.OnCalculatorClickListener() {

            @Override
            public void onNumberClick(String number) {
                try {
                    // Code digits are written to both fields: etCode is what the search reads, and
                    // tvCode is the highlighted display.
                    if (tvCode.getId() == selectedViewId) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(etCode.getText());
                        builder.append(number);

                        etCode.setText(builder.toString());
                        tvCode.setText(builder.toString());
                    } else {
                        if (etPriceBuy.getId() == selectedViewId) {
                            // The len argument limits decimals to len-1 digits, so a price takes
                            // one decimal place and a quantity takes two (see appendInput).
                            appendInput(etPriceBuy, number,2);
                        }

                        if (etStockoutNum.getId() == selectedViewId) {
                            appendInput(etStockoutNum, number,3);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onClearClick() {
                try {
                    if (tvCode.getId() == selectedViewId) {
                        etCode.setText("");
                        tvCode.setText("");
                        // Clearing the code wipes the whole form, while clearing price or quantity
                        // affects only that one field.
                        clearInputs();

                    } else {
                        if (etPriceBuy.getId() == selectedViewId) {
                            etPriceBuy.setText("");
                        }

                        if (etStockoutNum.getId() == selectedViewId) {
                            etStockoutNum.setText("");
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onEqualClick() {

                // 根据用户输入的编码搜索商品
                if (tvCode.getId() == selectedViewId) {
                    String code = etCode.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        // The keypad searches only codes of at least five characters. The
                        // editor-action path below searches any non-empty code.
                        if (code.length() >= 5) {
                            searchProduct(code);
                        }
                    }
                }
            }
        });

        calculatorView.setOperateEnable(false);
        calculatorView.setPointVisible(true);

        // Returning true consumes the action whether or not a search was started.
        etCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                String code = etCode.getText().toString();

                if (!TextUtils.isEmpty(code)) {
                    etCode.setText(code);
                    tvCode.setText(code);
                    searchProduct(code);
                }
                return true;
            }
        });

        // Keeps focus on etCode so that editor actions reach it, while the soft keyboard stays
        // hidden because input comes from the calculator keypad.
        etCode.requestFocus();
        tvCode.performClick();
        KeyboardUtils.hideKeyboard(etCode);

        tvCode.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityStack.pop();
    }

    @Override
    public void onClick(View v) {

        // The current entry is saved first. If it fails validation, the toast shows but the screen
        // still finishes, and that entry is left out.
        if (v.getId()== R.id.tv_title_right) {
            if (mCurrentBean != null) {
                // 暂存当前的商品
                if (collectCurrentBean()) {
                    addOrReplaceBean(mCurrentBean);
                }
                mCurrentBean = null;
            }
            // 清空输入栏
            clearInputs();
            // 返回退货单，把退货列表返回

            Intent intent = new Intent();
            intent.putExtra("stockOutProList", proBeans);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Resets all three fields to the plain border, then highlights only the clicked one. Padding
     * is set again after each background change because a new background drawable can replace the
     * view's padding.
     */
    private OnClickListener fieldClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            tvCode.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            tvCode.setPadding(2,2,2,2);

            etPriceBuy.setBackgroundResource(R.drawable.comm_bottom_border_bg);

            etStockoutNum.setBackgroundResource(R.drawable.comm_bottom_border_bg);

            selectedViewId = v.getId();
            if (tvCode.getId() == selectedViewId) {
                tvCode.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
                tvCode.setPadding(2,2,2,2);
            }

            if (etPriceBuy.getId() == selectedViewId) {
                etPriceBuy.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }

            if (etStockoutNum.getId() == selectedViewId) {
                etStockoutNum.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
        }
    };

    /**
     * Appends one keypad character and reports whether it was accepted. A point is refused on
     * empty text or a second point. A digit is refused once the text already has len-1 decimals:
     * with len 2, "12." accepts "5", but "12.5" has its point at 2 == 4-2 and is refused. Any
     * result above 1000000 is refused too.
     */
    private boolean appendInput(TextView view, String number, int len) {

        String numStr = view.getText().toString().trim();
        StringBuilder builder = new StringBuilder();
        builder.append(numStr);

        if (".".equals(number)) {
            if (numStr.length()== 0 || numStr.contains(".")) {
                // 判断编辑框中是否已经存在一个点
                return false;
            }
        }

        if (numStr.indexOf(".") > 0 && numStr.indexOf(".") == numStr.length() - len){
            return false;
        }

        builder.append(number);
        if (Double.parseDouble(builder.toString()) > 1000000 ) {
            return false;
        }
        view.setText(builder.toString());
        return true;
    }

    /**
     * 添加退货商品返回列表
     */
    private void addOrReplaceBean(StockOutProBean pro) {

        // Iterates over a copy so that removing items from proBeans cannot disturb the loop. A
        // replaced product moves to the end of the list.
        ArrayList<StockOutProBean> tmpList = new ArrayList<StockOutProBean>();
        tmpList.addAll(proBeans);
        for (StockOutProBean item : tmpList) {
            if (item.pid == pro.pid) {
                proBeans.remove(item);
            }
        }
        proBeans.add(pro);
    }

    /**
     * 采集界面数据, 退货数量为0时返回false
     */
    private boolean collectCurrentBean() {
        // Creates a bean when none exists, so the method never dereferences null.
        if (mCurrentBean == null) {
            mCurrentBean = new StockOutProBean();
        }
        if (!StringUtils.isEmpty(etStockoutNum.getText().toString().trim())) {
            // Quantity text can contain a point because the keypad shows it and appendInput
            // accepts it for this field; a value such as "2.5" is refused as not a whole number.
            try {
                // Any text that is not a whole number, such as "2.5", is rejected here before the
                // zero check.
                mCurrentBean.qty = Integer.parseInt(etStockoutNum.getText().toString().trim());
            } catch (NumberFormatException e) {
                ToastUtils2.showShortToast(context, "退货数量须为整数");
                return false;
            }
        } else {
            mCurrentBean.qty = 0;
        }
        // An empty quantity is treated as 0 and refused the same way as an explicit 0.
        if (mCurrentBean.qty==0) {
            ToastUtils2.showShortToast(context, "退货数量不能为0");
            return false;
        }

        String priceStr = etPriceBuy.getText().toString();
        // Because && binds tighter than ||, this means "empty, or a lone point". Both "" and "."
        // become "0", while "12." is kept and parses as 12.0.
        if (StringUtils.isEmpty(priceStr) || (priceStr.contains(".") == true) && (priceStr.length() == 1)) {
            priceStr = "0";
            mCurrentBean.price = priceStr;
        } else {
            mCurrentBean.price = priceStr;
        }

        // Stored as the text of a double, so price "12.5" with qty 3 gives "37.5", and price "2"
        // with qty 3 gives "6.0".
        mCurrentBean.total_price = ""+Double.parseDouble(mCurrentBean.price)*mCurrentBean.qty;
        return true;
    }


    /**
     * 将查找到的商品转为当前退货条目并显示
     */
    private void handleSelectedProduct() {
        // With no product found, the current entry and the form are left as they were.
        if (mProduct != null) {
            mCurrentBean = mProduct.toStockOutProBean();
            showCurrentBean();
        }
    }
    /**
     * Set before a lookup starts and cleared only in the three callbacks below, so a second search
     * while one is pending is ignored.
     */
    private boolean searching = false;

    // 根据code搜索商品
    private void searchProduct(final String code) {

        if (searching) return;
        searching = true;
        final ProductCacheMgr cacheMgr = ProductCacheMgr.getInstance().setContext(this);
        cacheMgr.searchProductByCode(sid, code, new ProductCacheMgr.SearchResultListener() {
            @Override
            public void onSearchResut(List<NObj_ProductApp> resultList) {

                // 处理数据
                cacheMgr.dealReqProductSearch(code,
                        (ArrayList<NObj_ProductApp>)resultList,
                        new ProductCacheMgr.ProductHandleListener() {
                            @Override
                            public void onProductEmptyResult(String code) {
                                // 查询不到商品：询问是否添加商品
                                showAddProductDialog(code);
                                searching = false;
                            }
                            @Override
                            public void onProductHandle(NObj_ProductApp product) {
                                mProduct = product;
                                LogUtils.logWarn("reqProductSearch: 查找商品，开始处理");
                                handleSelectedProduct();
                                searching = false;
                            }
                        }, new ProductCacheMgr.CancelListener() {
                            @Override
                            public void onCancel() {
                                searching = false;
                            }
                        });
            }
        });
    }

    /**
     * Confirming opens ProductAddAct with the unknown code through startActivity, so this screen
     * gets no result back. Cancelling does nothing, and the user has to search again.
     */
    private void showAddProductDialog(final String code){
        new ConfirmDialog(context, "没有扫到该产品，去添加一个吧！", "去添加", new BaseDialogFragment.DialogListener() {

            @Override
            public void onOkClick() {
                Intent i = new Intent(context,ProductAddAct.class);
                i.putExtra("code",code);
                startActivity(i);
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }

    // 清空输入栏
    private void clearInputs() {
        // Leaves mCurrentBean and selectedViewId alone, so callers must reset the bean and
        // reselect a field themselves.
        etCode.requestFocus();
        etCode.setText("");
        tvCode.setText("");
        tvName.setText("");
        tvStorageNum.setText("");
        tvStay.setText("");
        etPriceBuy.setText("");
        etStockoutNum.setText("");
    }

    // 设置输入栏
    private void showCurrentBean() {
        etCode.setText(mCurrentBean.product_code);
        tvCode.setText(mCurrentBean.product_code);
        tvName.setText(mCurrentBean.product_name);
        tvStorageNum.setText(mCurrentBean.stock_qty);
        tvStay.setText(mCurrentBean.stay_qty);
        etPriceBuy.setText(mCurrentBean.price);
        // A quantity of 0 is shown as empty so the keypad can type a fresh value.
        etStockoutNum.setText(mCurrentBean.qty!= 0?"" + mCurrentBean.qty:"");

        // Moves keypad input to the quantity field, which is what the user fills in next after a
        // product is found.
        etStockoutNum.performClick();


    }

}
