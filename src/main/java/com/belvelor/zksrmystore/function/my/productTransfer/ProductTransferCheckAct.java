/*
 * Lets a user check a stock transfer order item by item and then confirm receipt. Items are found
 * by typed or scanned product code, first in the shared transfer order's product list and then on
 * the server. The chosen item is shown in the inputs, and the quantity typed on the calculator
 * keypad is written back to that item when the user moves on. The title "done" button either posts
 * the receipt directly or opens ProductTransferCorrectAct when the correction order has items.
 * Both routes finish with RESULT_OK and status 999, while back or the left title button finish
 * with status 0.
 */
package com.belvelor.zksrmystore.function.my.productTransfer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelor.util.ActivityStack;
import com.belvelor.util.KeyboardUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.ToastUtils2;
import com.belvelor.util.dialog.DialogCallbacks;
import com.belvelor.widget.calculator.CalculatorView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_PageProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.business.ProductQueryReq;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransfer;
import com.belvelor.zksrmystore.comm.bean.product.ObjBProductStoreTransferSrl;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.dialog.ListDialogG;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.net.DJ_API;
import com.belvelor.zksrmystore.net.volleyHelp.VolleyFactory;

import java.util.ArrayList;
import java.util.List;

public class ProductTransferCheckAct extends BaseFrgAct implements View.OnClickListener {

    private CalculatorView calculatorView;
    private TextView productNameView;
    private TextView codeScanView;
    private Button nextButton;


    private TextView productCodeInput;
    private TextView qtyInput;

    /**
     * Id of the input that keypad presses go to. It is set only by focusClickListener, and 0 means
     * neither input has been selected yet.
     */
    private int focusedViewId = 0;

    /**
     * Shared transfer order being checked. Its product list is changed in place: checked items get
     * a real quantity, and items found on the server are appended.
     */
    private ObjBProductStoreTransferSrl transferSrl = null;
    /**
     * Item shown in the inputs. Its quantity is saved from qtyInput on next, scan, finish and
     * back; null means no item is selected.
     */
    private ObjBProductStoreTransfer currentTransfer = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_transfer_check;
    }

    @Override
    protected void initData() {
        if (transferSrl == null) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    protected void initView() {

        // Read from the shared builder, the same instance that receiveGoods later asks to build a
        // correction order, so edits made here reach that order.
        transferSrl = ProductTransferSrlBuilder.getInstance().getSrl();

        // Paired with the ActivityStack.pop in the finish override.
        ActivityStack.push(this);

        showTitleWithText(true, "调货核单", "完成");
        leftButton.setOnClickListener(this);

        productNameView = (TextView) findViewById(R.id.tv_product_name);
        codeScanView = (TextView) findViewById(R.id.tv_code_scan);
        calculatorView = (CalculatorView) findViewById(R.id.view_calculator);
        nextButton = (Button) findViewById(R.id.btn_next);
        productCodeInput = (TextView) findViewById(R.id.et_product_code);
        qtyInput = (TextView) findViewById(R.id.et_transfer_qty);

        productCodeInput.setOnClickListener(focusClickListener);
        qtyInput.setOnClickListener(focusClickListener);

        // Stores the typed quantity on the current item, clears the screen, and makes the code
        // field the keypad target again for the next item.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQtyToTransfer(currentTransfer);
                currentTransfer = null;
                resetInputs();
                productCodeInput.performClick();
            }
        });

        // Saves the current item before leaving for the scanner; the scanned code comes back under
        // request 272 in onActivityResult.
        codeScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQtyToTransfer(currentTransfer);
                resetInputs();
                Intent intent = new Intent(context, ProductScanAct.class);
                intent.putExtra("scanMode", 0);
                startActivityForResult(intent, 272);
            }
        });


        // The keypad has no display of its own; its digits are routed to whichever input
        // focusedViewId names.
        calculatorView.hideDisplay();
        calculatorView.setCalculatorClickListner(new CalculatorView.OnCalculatorClickListener() {
            @Override
            public void onEqualClick() {
                submitCodeInput();
            }

            @Override
            public void onClearClick() {
                // Clearing while the code field is selected drops the whole current item. Clearing
                // while the quantity field is selected empties only the quantity.
                try {
                    if (productCodeInput.getId() == focusedViewId)
                        resetInputs();

                    if (qtyInput.getId() == focusedViewId)
                        qtyInput.setText("");

                } catch (Exception e) {
                }
            }

            @Override
            public void onNumberClick(String number) {
                try {
                    if (productCodeInput.getId() == focusedViewId) {
                        productCodeInput.setText(productCodeInput.getText() + number);
                    } else if (qtyInput.getId() == focusedViewId) {
                        // A remainLen of 4 limits the quantity to three decimal places (see
                        // appendCalcInput). Typed codes are appended with no limit.
                        appendCalcInput(qtyInput, number, 4);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Only digits and the decimal point are offered, because the quantity may be fractional.
        calculatorView.setOperateEnable(false);
        calculatorView.setPointVisible(true);

        productCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits the code on an editor action such as the soft keyboard's enter key, and
                // consumes the event even when the field is empty.
                String code = productCodeInput.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    productCodeInput.setText(code);
                    onCodeSubmitted(code);
                }
                return true;
            }
        });

        // Hides the soft keyboard so the on-screen calculator is used, and clicks the code field
        // so focusClickListener marks it as the keypad target.
        productCodeInput.requestFocus();
        KeyboardUtils.hideKeyboard(productCodeInput);
        productCodeInput.performClick();
    }

    private View.OnClickListener focusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resets both underlines, then marks only the clicked input in red, so one input at a
            // time appears selected.
            productCodeInput.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            qtyInput.setBackgroundResource(R.drawable.comm_bottom_border_bg);
            focusedViewId = v.getId();
            if (productCodeInput.getId() == focusedViewId) {
                productCodeInput.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
            if (qtyInput.getId() == focusedViewId) {
                qtyInput.setBackgroundResource(R.drawable.comm_red_bottom_border_bg);
            }
        }
    };


    /**
     * 收货
     */
    private void receiveGoods() {

        // The item still on screen is saved first so its quantity counts when the correction order
        // is built.
        if (currentTransfer != null) {
            saveQtyToTransfer(currentTransfer);
        }

        List<ObjBProductStoreTransfer> productList = ProductTransferSrlBuilder.getInstance().buildCorrectionSrl().productList;
        // An empty correction order is taken to mean no differences were found, so the receipt is
        // posted directly; otherwise the correction screen is opened.
        if (productList == null || productList.size() <= 0) {
            new ConfirmDialog(this, "收货确认", "当前补货单已经核对完成，实收数与订货数未发现有差异，确认收货吗？", "收货", new DialogCallbacks.DialogListener() {
                @Override
                public void onOkClick() {
                    // The checked items are kept aside because the order is posted with an empty
                    // product list. On failure they are added back, so the order can be submitted
                    // again.
                    final List<ObjBProductStoreTransfer> checkedList = transferSrl.productList;
                    transferSrl.orig_srl = transferSrl.srl;
                    transferSrl.productList = new ArrayList<>();
                    DJ_API.instance().post(context, "business/ProductTransferReceipt", transferSrl, Object.class, new VolleyFactory.BaseRequest<Object>() {
                        @Override
                        public void requestSucceed(int type, Object result) {
                            ToastUtils2.showShortToast(ProductTransferCheckAct.this, "已成功提交，本单收货完成！");
                            finishWithSuccess();
                        }

                        @Override
                        public void requestFailed(int errorCode, String msg) {
                            if (checkedList != null) {
                                transferSrl.productList.addAll(checkedList);
                            }
                        }
                    }, true);
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        } else {
            Intent intent = new Intent(context, ProductTransferCorrectAct.class);
            startActivityForResult(intent, 291);
        }
    }

    private void submitCodeInput() {
        // Acts only while the code field is the keypad target and holds text, so equals or enter
        // in the quantity field does nothing.
        if (productCodeInput.getId() == focusedViewId) {
            String code = productCodeInput.getText().toString();
            if (!TextUtils.isEmpty(code)) {
                onCodeSubmitted(code);
            }
        }
    }

    /**
     * 提示新增商品
     *
     * @param code
     */
    private void promptAddNewProduct(final String code) {
        // Reached when a code matches nothing locally or on the server. The add screen returns its
        // code under request 273, which is then queried again.
        new ConfirmDialog(context, "此商品码不在此次进货单中，是否新增该商品?", new DialogCallbacks.DialogListener() {
            @Override
            public void onOkClick() {
                Intent addIntent = new Intent(context, ProductAddAct.class);
                addIntent.putExtra("code", code);
                addIntent.putExtra("editMode", false);
                startActivityForResult(addIntent, 273);
            }

            @Override
            public void onCancelClick() {
            }
        }).show();
    }


    /**
     * 计算器控件追加输入值
     *
     * @param targetView
     * @param item
     */
    private boolean appendCalcInput(TextView targetView, String item, int remainLen) {
        // Appends one keypad key to the text and returns whether it was accepted. A point is
        // refused on empty text or when one is already present. With remainLen 4, "12.345" has its
        // point at index 2 = 6 - 4, so further keys are refused, while "12.34" (2 ≠ 1) still
        // accepts one. A result over 1000000 is refused, so "100000" followed by "1" is rejected.
        String oldVal = targetView.getText().toString().trim();

        StringBuilder numBuilder = new StringBuilder();
        numBuilder.append(oldVal);

        if (".".equals(item)) {
            if (oldVal.length() == 0 || oldVal.contains(".")) {
                return false;
            }
        }
        if (oldVal.indexOf(".") > 0 && (oldVal.indexOf(".") == oldVal.length() - remainLen)) {
            return false;
        }

        numBuilder.append(item);

        if (Double.parseDouble(numBuilder.toString()) > 1000000)
            return false;


        targetView.setText(numBuilder.toString());
        return true;
    }


    private void finishWithSuccess() {
        // Status 999 marks the receipt as completed, unlike the status 0 set by saveAndExit.
        Intent intent = new Intent();
        intent.putExtra("status", 999);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveAndExit() {
        if (currentTransfer != null) {
            saveQtyToTransfer(currentTransfer);
        }

        // Leaves without submitting, after keeping the typed quantity on the current item.
        Intent intent = new Intent();
        intent.putExtra("status", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 保存输入的数量到对象
     *
     * @param transfer
     */
    private void saveQtyToTransfer(ObjBProductStoreTransfer transfer) {
        if (transfer == null) {
            return;
        }
        // An empty quantity is stored as "0.000", so an item the user passed over still counts as
        // checked, with zero received.
        transfer.local_is_check = true;
        String qty = qtyInput.getText().toString();
        transfer.stock_qty_real = StringUtils.isEmpty(qty) ? "0.000" : qty;
    }

    /**
     * 从网络按编码查询商品信息
     *
     * @param code
     */
    private void queryProductByCode(final String code) {
        ProductQueryReq param = new ProductQueryReq();
        param.queryProductCode = code;
        DJ_API.instance().post(context, "business/queryProductInfoPage", param, NObj_PageProductApp.class, new VolleyFactory.BaseRequest<NObj_PageProductApp>() {
            @Override
            public void requestSucceed(int type, final NObj_PageProductApp result) {

                // No server match leads to the add-product prompt. Otherwise the first returned
                // row becomes a new line with id 0 and an ordered quantity of "0.000", appended to
                // the order, and the quantity field is selected.
                if (result.getProductList().size() == 0) {
                    promptAddNewProduct(code);
                } else {
                    if (result != null && result.rows.size() > 0) {
                        new ConfirmDialog(context, "扫描到新商品不在调货单中，是否添加到调货单中？", new DialogCallbacks.DialogListener() {
                            @Override
                            public void onOkClick() {
                                currentTransfer = new ObjBProductStoreTransfer();
                                currentTransfer.id = 0;
                                NObj_ProductApp product = result.rows.get(0);
                                currentTransfer.pid = product.getId();
                                currentTransfer.product_name = product.getProduct_name();
                                currentTransfer.product_code = product.getProduct_code();
                                currentTransfer.stock_qty = "0.000";

                                transferSrl.productList.add(currentTransfer);
                                markChecked();
                                qtyInput.performClick();
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void requestFailed(int errorCode, String msg) {
                // Only a toast is shown; the typed code stays in the field so the user can scan
                // again.
                Toast.makeText(ProductTransferCheckAct.this, "获取商品信息失败，请确保网络正常后，重新扫描获取！", Toast.LENGTH_SHORT).show();
            }
        }, true);

    }

    /**
     * 标记为已经检查
     */
    private void markChecked() {
        // Flags the item as checked as soon as it is selected, even before a quantity is saved,
        // then shows it and selects the quantity field.
        currentTransfer.local_is_check = true;
        showTransfer(currentTransfer);
        qtyInput.performClick();
    }

    /**
     * 输入的编码提交后处理，查询商品数据项；
     *
     * @param code
     */
    private void onCodeSubmitted(String code) {
        searchLocalProducts(code);
    }

    /**
     * 本地查询进货列表
     *
     * @param code
     */
    public void searchLocalProducts(String code) {
        // Matches are by substring, so "123" finds both "00123" and "12345". No match on a code
        // shorter than 3 characters shows a toast instead of a server query. One match is selected
        // directly, and several matches open a list dialog to pick from. Any exception during the
        // search is caught and ignored.
        ArrayList<ObjBProductStoreTransfer> searchList = new ArrayList<>();
        try {
            for (int i = 0; i < transferSrl.productList.size(); i++) {
                if (transferSrl.productList.get(i).product_code.contains(code)) {
                    searchList.add(transferSrl.productList.get(i));
                }
            }
            if (searchList.size() <= 0) {
                if (code.length() < 3) {
                    ToastUtils2.showShortToast(context, "请至少输入3位以上条码");
                    return;
                }
                queryProductByCode(code);
            } else if (searchList.size() == 1) {
                currentTransfer = searchList.get(0);
                markChecked();
            } else {
                new ListDialogG<ObjBProductStoreTransfer>(ProductTransferCheckAct.this, searchList, new ListDialogG.OnOkClickListener() {
                    @Override
                    public void onItemClick(Object object) {
                        currentTransfer = (ObjBProductStoreTransfer) object;
                        markChecked();
                    }
                }).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 清空输入，重置界面
     */
    private void resetInputs() {
        currentTransfer = null;
        productCodeInput.requestFocus();
        productNameView.setText("");
        qtyInput.setText("");
        productCodeInput.setText("");
    }


    /**
     * 显示进货数据对象到界面中
     *
     * @param data
     */
    private void showTransfer(ObjBProductStoreTransfer data) {
        // The quantity field starts with the ordered quantity. Keypad digits append to it, so a
        // prefilled "5.000" accepts no more digits until it is cleared.
        if (data == null) {
            return;
        }
        productCodeInput.setText(data.product_code);
        productNameView.setText(data.product_name);
        qtyInput.setText(data.stock_qty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 272:
                if (resultCode == RESULT_OK) {
                    // A scanned code is put in the field and searched as if typed.
                    String code = data.getStringExtra("code").trim();
                    if (!TextUtils.isEmpty(code)) {
                        productCodeInput.setText(code);
                        if (!TextUtils.isEmpty(code)) {
                            onCodeSubmitted(code);
                        }
                    }
                }
                break;
            case 273:
                if (resultCode == RESULT_OK) {
                    // Pushed again on return from the add screen before the returned code is
                    // queried.
                    ActivityStack.push(this);
                    String code = data.getStringExtra("code");
                    if (!TextUtils.isEmpty(code)) {
                        queryProductByCode(code);
                    }
                }
                break;
            case 291:
                // The correction screen returning OK means the receipt was submitted, so this
                // screen also finishes with status 999.
                if (resultCode == RESULT_OK) {
                    finishWithSuccess();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Pops the entry pushed in initView, whichever path ended the screen.
        super.finish();
        ActivityStack.pop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves progress and leaves. Enter submits the code. Other keys go on to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveAndExit();
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                submitCodeInput();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // The right title button completes receipt; the left one saves and leaves.
        switch (v.getId()) {
            case R.id.tv_title_right:
                receiveGoods();
                break;
            case R.id.ib_title_left:
                saveAndExit();
                break;
        }
    }
}
