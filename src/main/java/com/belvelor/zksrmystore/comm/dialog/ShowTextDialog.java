/*
 * Shows a title and a message in a dialog whose only action is to close it. The constructor keeps
 * both texts, initView looks up the views of R.layout.dialog_confirm, and initData writes the
 * texts and wires the OK button. initData uses the views that initView finds, so initView must run
 * first.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseDialogFragment;
import com.belvelor.zksrmystore.R;

/**
 * 只读文字对话框：标题 + 内容，一个关闭按钮（用 ConfirmDialog 的布局，隐藏取消按钮）。
 */
@SuppressLint("ValidFragment")
public class ShowTextDialog extends BaseDialogFragment {

    private LinearLayout ll_title_layout;
    private TextView     tv_title;
    private TextView     tv_msg;
    private Button       btn_ok;
    private Button       btn_cancel;

    private String       title;
    private String       content;

    /**
     * Only stores the texts; nothing reaches a view before initData.
     */
    public ShowTextDialog(Context context, String title, String content) {
        super(context);
        this.title = title;
        this.content = content;
    }

    @Override
    protected int initViewId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initView(View v) {
        ll_title_layout = (LinearLayout) v.findViewById(R.id.ll_title_layout);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_msg = (TextView) v.findViewById(R.id.tv_msg);
        btn_ok = (Button) v.findViewById(R.id.btn_ok);
        btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
    }

    @Override
    protected void initData() {
        tv_title.setText(title);
        // Made visible even when the title is null or empty, which leaves a blank title row.
        ll_title_layout.setVisibility(View.VISIBLE);
        tv_msg.setText(content);
        btn_cancel.setVisibility(View.GONE);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with no callback, so the caller learns nothing about the dismissal.
                dismiss();
            }
        });
    }
}
