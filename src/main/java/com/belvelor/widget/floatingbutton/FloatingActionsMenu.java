/*
 * Stacks the buttons declared in the layout vertically and adds a plus button below them after
 * inflation. Tapping the plus button toggles every other child between visible and gone.
 * setExpanded always changes the expanded flag and the plus button's 45-degree rotation together.
 */
package com.belvelor.widget.floatingbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 悬浮按钮菜单：点击底部的“+”按钮展开或收起布局里的各个按钮。
 */
public class FloatingActionsMenu extends LinearLayout {

    private AddFloatingActionButton addButton;
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Created here rather than in the constructor, so it is added after the layout's own
        // children and ends up at the bottom.
        addButton = new AddFloatingActionButton(getContext());
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = margin;
        addView(addButton, params);
        // Starts collapsed, with the layout's buttons hidden.
        setExpanded(false);
    }

    /**
     * 收起
     */
    public void collapse() {
        setExpanded(false);
    }

    /**
     * Needs addButton, which is set only in onFinishInflate, so collapse works only after
     * inflation.
     */
    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child except the plus button is shown or hidden, including children added
            // later in code.
            if (child != addButton) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            }
        }
        // the plus turns into a cross while the buttons show
        addButton.setRotation(expanded ? 45 : 0);
    }
}
