/*
 * Takes a product code typed or scanned into a text field, looks it up through ProductCacheMgr for
 * the current store, and opens a CheckDialog so a counted quantity can be recorded locally through
 * CheckHelper. A search runs when the field loses focus or when the submit button is pressed. A
 * found product is converted to a check entry. Confirming saves it and clears the field for the
 * next code, while cancelling saves it and closes the screen. An unknown code offers to open the
 * product-add screen with that code, and every finish or back press returns RESULT_OK with an
 * empty intent.
 */
package com.belvelor.zksrmystore.function.business.check;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductApp;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;
import com.belvelor.zksrmystore.comm.dialog.CheckDialog;
import com.belvelor.zksrmystore.comm.dialog.ConfirmDialog;
import com.belvelor.zksrmystore.comm.func.ProductCacheMgr;
import com.belvelor.zksrmystore.comm.helper.CheckHelper;
import com.belvelor.zksrmystore.function.business.goodsManage.ProductAddAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫码枪盘点录入
 */
public class ScanGunCheckAct extends BaseFrgAct {

    private EditText codeEdit;
    private Button submitButton;
    private ImageView deleteIcon;

    /**
     * Holds the check entry built from the latest found product; each successful lookup replaces
     * it before the dialog opens.
     */
    private NObj_ProductCheck pendingCheck;

    /**
     * The code is passed on as typed, with no trimming or empty check, and the lookup is scoped to
     * the current store's id.
     */
    private void searchByCode(String code) {
        final ProductCacheMgr mgr = ProductCacheMgr.getInstance().setContext(this);

        mgr.searchProductByCode(MyApp.getCurrentUser().curStore().id, code,
                new ProductCacheMgr.SearchResultListener() {

                    @Override
                    public void onSearchResut(List<NObj_ProductApp> result) {
                        // dealReqProductSearch chooses between the found and empty callbacks
                        // below, and the outer code parameter is captured here for it.
                        mgr.dealReqProductSearch(code, (ArrayList<NObj_ProductApp>) result, new ProductCacheMgr.ProductHandleListener() {
                                    @Override
                                    public void onProductHandle(
                                            final NObj_ProductApp productApp) {

                                        // The dialog receives this converted entry, not
                                        // productApp.
                                        pendingCheck = productApp.toProductCheck();

                                        /**
                                         * 搜索到产品，弹出盘点弹窗，可输入数量后，提交到盘点数据列表
                                         * 可以修改数量，可以离开不继续盘点（数据保存在本地）
                                         */
                                        final CheckDialog productCheckDialog = new CheckDialog(context, pendingCheck, new CheckDialog.OnOkClickListener() {
                                            @Override
                                            public void onOkClick(NObj_ProductCheck item) {
                                                /**
                                                 * 保存到本地
                                                 */
                                                CheckHelper.saveCheckList(context, item);

                                                // Clearing and refocusing the field readies it for
                                                // the next scanned code without leaving the screen.
                                                codeEdit.setText("");
                                                codeEdit.requestFocus();
                                            }

                                            @Override
                                            public void onCancelClick(NObj_ProductCheck item) {
                                                CheckHelper.saveCheckList(context, item);

                                                // 保存完关闭页面
                                                Intent intent = new Intent();
                                                // finish() below sets the same RESULT_OK again, so
                                                // the caller sees OK however the screen closes.
                                                setResult(Activity.RESULT_OK, intent);

                                                finish();
                                            }
                                        }, true);
                                        productCheckDialog.show();

                                    }
                                    @Override
                                    public void onProductEmptyResult(final String code) {
                                        // 确认后带着code跳转到新建产品页面
                                        final ConfirmDialog emptyParamDialog = new ConfirmDialog(context, "没有扫到该产品，去添加一个吧！", "去添加",
                                                new BaseDialogFragment.DialogListener() {
                                                    @Override
                                                    public void onCancelClick() {
                                                        // 关闭弹窗后focus
                                                        codeEdit.requestFocus();
                                                    }

                                                    @Override
                                                    public void onOkClick() {
                                                        // The unknown code is passed as the code extra. This
                                                        // screen stays open underneath, and the field is not
                                                        // refocused on this path.
                                                        Intent intent = new Intent(context, ProductAddAct.class);
                                                        intent.putExtra("code", code);
                                                        context.startActivity(intent);
                                                    }
                                                });
                                        emptyParamDialog.show();

                                    }
                                });
                    }

                });
    }

    @Override
    protected void initView() {
        showTitleWithBack(true, "扫码枪输入");
        codeEdit = (EditText) findViewById(R.id.et_code);
        submitButton = (Button) findViewById(R.id.bt_submit);
        deleteIcon = (ImageView) findViewById(R.id.icon_img_delete);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEdit.setText("");
            }
        });

        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is treated as the end of input. Together with the submit button
                // this gives two separate triggers, and nothing here stops both from searching the
                // same text.
                if (hasFocus == false) {
                    searchByCode(codeEdit.getText().toString());
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByCode(codeEdit.getText().toString());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_check_gun;
    }

    /**
     * Every finish, including the one after cancelling the dialog, reports RESULT_OK with no
     * extras, so callers learn only that the screen closed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A back press sets the same result before the default handling, so leaving with the back
        // key also reports OK.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);

        super.onBackPressed();
    }
}
