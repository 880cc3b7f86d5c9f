/*
 * Shows a full-width popup from the bottom of the window with six share tiles for one URL. The
 * constructor inflates the layout, routes every tile to onClick and sets the size, animation and
 * touch behaviour. In onClick only the QQ friend and WeChat tiles pass the URL to ShareHelper. Two
 * tiles show a toast, and the message tile does nothing more. Every handled tile closes the popup.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.helper.ShareHelper;

public class ShareDialog extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    private String url;

    public ShareDialog(Context context, String url) {
        super();

        mContext = context;
        this.url = url;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_share, null);
        view.findViewById(R.id.ll_qq_friend).setOnClickListener(this);
        view.findViewById(R.id.ll_blog).setOnClickListener(this);
        view.findViewById(R.id.ll_message).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat).setOnClickListener(this);
        view.findViewById(R.id.ll_wechat_circle).setOnClickListener(this);
        view.findViewById(R.id.ll_qq_space).setOnClickListener(this);
        setContentView(view);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        this.setAnimationStyle(R.style.anim_bottom);// 设置动画

        this.setFocusable(true);// 设置弹出窗口可
        this.setOutsideTouchable(true); // 设置窗口可点击
        // A background drawable is set so that, together with outside-touchable, a tap outside the
        // popup dismisses it on older platform versions. Transparent keeps the layout's own look.
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
    }

    public void show(View anchorView){
        // This places the popup at the bottom centre of the window that holds the anchor, with no
        // offset. The anchor supplies only the window.
        showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.ll_qq_friend) {
            ShareHelper.shareQQStock(mContext, url);
            dismiss();
        } else if (v_id == R.id.ll_blog) {
            Toast.makeText(mContext, "使用微博账号登录", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (v_id == R.id.ll_message) {
            // The message tile only closes the popup and shares nothing.
            dismiss();
        } else if (v_id == R.id.ll_wechat) {
            ShareHelper.shareWechatStock(mContext, url);
            dismiss();
        } else if (v_id == R.id.ll_wechat_circle) {
            Toast.makeText(mContext, "微信朋友圈", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (v_id == R.id.ll_qq_space) {
            Toast.makeText(mContext, "使用QQ空间账号登录", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
