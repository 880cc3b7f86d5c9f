/*
 * Compound password field: a RelativeLayout that inflates an edit text, an optional leading icon,
 * a show-password toggle and a clear button. The toggle and clear buttons appear only while the
 * field has focus and holds text, as tracked by the focus and text-change callbacks. A click on
 * the toggle swaps between plain and masked text and changes its icon; a click on clear empties
 * the text. The icons come from the PassWordEditText styleable attributes.
 */
package com.belvelor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 自定义密码输入框
 */
public class PassWordEditText extends RelativeLayout implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {
    private Context context;
    private EditText editText;//输入框
    private ImageView showButton;//显示密码按钮
    private ImageView deleteButton;//删除输入框
    private ImageView iconView;//icon图标展示
    /**
     * False until the first toggle click. Each click updates the transformation and the icon, and
     * then flips this flag.
     */
    private boolean passwordVisible;//密码是否可视

    /**
     * 初始化控件属性
     *
     * @param attrs
     */
    private void initAttributes(AttributeSet attrs) {
        // initViews must run before this, because this fills and hides the views it creates.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableRes.PassWordEditText);
        Drawable visibleDrawable = array.getDrawable(StyleableRes.PassWordEditText_visibleDrawable);//可视密码图标
        Drawable deleteDrawable = array.getDrawable(StyleableRes.PassWordEditText_deleteDrawable);//清除图标
        Drawable icon = array.getDrawable(StyleableRes.PassWordEditText_icon);//输入框图标

        applyDrawable(showButton, visibleDrawable);
        applyDrawable(deleteButton, deleteDrawable);
        if (icon != null) iconView.setImageDrawable(icon);

        // Both buttons start hidden even if applyDrawable has just made them visible; the focus
        // and text callbacks show them later.
        showButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

    }

    private void initViews() {
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout.
        View rootView = LayoutInflater.from(context).inflate(LayoutIds.password_edittext, this);
        editText = (EditText) rootView.findViewById(IdRes.ps_edit);
        showButton = (ImageView) rootView.findViewById(IdRes.ps_show);
        deleteButton = (ImageView) rootView.findViewById(IdRes.ps_delete);
        iconView = (ImageView) rootView.findViewById(IdRes.iv_icon);

        bindListeners();
    }

    private void bindListeners() {
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        showButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * A missing attribute drawable hides the image view instead of keeping whatever the layout
     * set.
     */
    private void applyDrawable(ImageView imageView, Drawable drawable) {
        if (drawable == null)
            imageView.setVisibility(GONE);
        else {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Returns the edit text's live Editable, so changes made to it change the field.
     */
    public Editable getEditAble() {
        return editText.getText();
    }

    /**
     * Only stores the context. The views are inflated and the listeners bound only by the
     * two-argument constructor.
     */
    public PassWordEditText(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.ps_show) {
            // HideReturnsTransformationMethod shows the characters; the else branch masks them
            // again with PasswordTransformationMethod.
            if (!passwordVisible) {//设置为可视密码
                showButton.setImageResource(DrawableRes.show_password);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showButton.setImageResource(DrawableRes.hide_password);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
        } else if (v.getId() == IdRes.ps_delete) {
            editText.setText("");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Uses this layout's hasFocus(), which is true while any child such as the edit text holds
        // focus, rather than the callback's argument. Gaining focus with empty text leaves the
        // buttons as they were.
        if (!hasFocus()) {//没有得到焦点
            deleteButton.setVisibility(GONE);
            showButton.setVisibility(GONE);
        } else {
            if (editText.getText().length() > 0) {//有内容
                showButton.setVisibility(VISIBLE);
                deleteButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Text changes made while the field is unfocused, such as through setEditText, leave the
        // buttons unchanged.
        if (hasFocus()) {
            if (text.length() > 0) {//输入框有文字
                deleteButton.setVisibility(VISIBLE);
                showButton.setVisibility(VISIBLE);
            } else {
                deleteButton.setVisibility(GONE);
                showButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setEditText(String value) {
        editText.setText(value);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initAttributes(attrs);
    }

}
