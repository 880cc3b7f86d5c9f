/*
 * Base for DialogFragments that use the shared dialog style. onCreateDialog builds the dialog and
 * applies the cancel flag. onCreateView inflates the subclass layout once, keeps it, and runs
 * initView on first creation and initData on every creation. show() adds the fragment through the
 * support fragment manager of the stored context.
 */
package com.belvelor.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.util.StyleRes;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected DialogListener mListener;

    /**
     * Defaults to true, so unless the two-argument constructor passes false, the dialog can be
     * cancelled by the back key and by an outside touch.
     */
    protected boolean canceledOnTouchOutside = true;

    protected Context mContext;

    private View rootView;

    /**
     * 设置视图ViewId
     */
    protected abstract int initViewId();

    /**
     * 初始化视图view
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected BaseDialogFragment(Context context) {
        this.mContext = context;
    }

    public BaseDialogFragment() {

    }

    protected BaseDialogFragment(Context context, boolean canceledOnTouchOutside) {
        this.mContext = context;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), StyleRes.style_dialog);
        dialog.setCancelable(canceledOnTouchOutside);//点击外部区域关闭
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // The fragment keeps its own cancelable flag and applies it to the dialog it shows, so it
        // is set to the same value as the dialog's.
        setCancelable(canceledOnTouchOutside);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is reused across view recreations. It is first detached from its old
        // parent, because a view that already has a parent can't be added again. initView runs
        // only when the view is first inflated, while initData runs every time.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(initViewId(), container, false);
            initView(rootView);
        }
        initData();
        return rootView;
    }

    /**
     * Needs mContext to be a FragmentActivity, set through a context-taking constructor; the
     * no-argument constructor leaves it null.
     */
    public void show() {
        show(((FragmentActivity) mContext).getSupportFragmentManager(), "Dialog");
    }

    public interface DialogListener {
        public void onOkClick();

        public void onCancelClick();
    }

}
