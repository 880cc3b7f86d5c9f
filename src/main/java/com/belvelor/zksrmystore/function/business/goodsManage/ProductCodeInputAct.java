/*
 * Lets the user type a product code by hand and returns it, trimmed, to the calling screen under
 * the "code" extra with result code 1. An empty or blank entry shows a toast and keeps the screen
 * open.
 */
package com.belvelor.zksrmystore.function.business.goodsManage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.ToastUtils2;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;

public class ProductCodeInputAct extends BaseFrgAct {

    private EditText codeEdit;
    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.act_product_code_input;
    }

    @Override
    protected void initData() {
        showTitleWithBack(true, "手工输入条码");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        submitButton = (Button) findViewById(R.id.bt_submit);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action submits through the button's click path, but only if the field
                // has text. This check is untrimmed, so all-space input still goes on, and the
                // trimmed check in onClick then shows the toast. Returning true consumes the
                // action even when the field is empty.
                if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                    submitButton.performClick();
                }
                return true;
            }
        });
        codeEdit.requestFocus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_submit) {
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastUtils2.showShortToast(context, "请输入商品码");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("code",codeEdit.getText().toString().trim());
            // Result code 1 is not RESULT_OK (-1), so a caller must test for 1.
            setResult(1, intent);
            finish();
        }
    }
}
