/*
 * Base screen for fragment activities. onCreate inflates the subclass layout from getLayoutId(),
 * puts a shared title bar at its top, then calls initView() and initData() in that order. The
 * show* helpers set up that title bar. The back arrow always finishes the activity, and the right
 * icon or text sends clicks to this class's onClick(). Each instance adds itself to
 * BaseApp.activities. It also registers a receiver so that one broadcast action can finish every
 * open screen. onPause and onResume report page statistics to TCAgent.
 */
package com.belvelor.zksrmystore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.belvelor.util.BaseApp;
import com.tendcloud.tenddata.TCAgent;

public abstract class BaseFrgAct extends FragmentActivity implements View.OnClickListener {

    protected ImageButton leftButton;

    protected ImageButton rightButton;

    protected TextView titleView;

    protected TextView rightTextView;

    public Context context;

    protected String title = "";

    protected String subtitle = "";

    // 默认从第1页开始
    protected int pageNo = 1;

    // 默认每页的数量
    protected int pageSize = 20;

    /**
     * Set in onCreate before initView() runs. All the title helpers and setTitleBarVisible
     * dereference it, so calling them before onCreate throws a NullPointerException.
     */
    private View titleBarView;

    protected abstract void initView();

    protected abstract void initData();

    protected abstract int getLayoutId();

    /**
     * 有返回箭头，并且显示文字的标题
     */
    protected void showTitleWithBack(boolean hasReturn, String title) {
        // hasReturn is not read here, so the back arrow is shown whatever is passed.
        titleBarView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 有返回按钮和右侧图标的标题
     */
    protected void showTitleWithIcon(boolean hasReturn, String title, int rightResId) {
        titleBarView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leftButton.setVisibility(View.VISIBLE);
        // Clicks on the right icon reach onClick(). That method is empty here, so a subclass must
        // override it to respond.
        rightButton.setImageResource(rightResId);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    /**
     * 右侧为文字的标题
     */
    protected void showTitleWithText(boolean hasReturn, String title, String rightText) {
        titleBarView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only this helper uses hasReturn. INVISIBLE hides the arrow but keeps its space in the
        // layout.
        leftButton.setVisibility(hasReturn ? View.VISIBLE : View.INVISIBLE);
        rightTextView.setText(rightText);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);
        // The icon is hidden but still wired to the same onClick() as the right text.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
    }

    protected void setTitleBarVisible(boolean ret) {
        // This only hides the bar. Passing true does nothing, so use a show* helper to bring it
        // back.
        if (!ret) {
            titleBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView below, because window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;

        // Inflated with no parent. The root must be a ViewGroup, because the title bar is inserted
        // into it further down.
        View v = getLayoutInflater().inflate(getLayoutId(), null);

        BaseApp.activities.add(this);

        // Runs only on API 21 through 24 (N_MR1 is 25), where it tints the status bar with
        // main_red.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.main_red));
        }

        titleBarView = LayoutInflater.from(context).inflate(R.layout.view_titlebar, null);

        leftButton = (ImageButton) titleBarView.findViewById(R.id.ib_title_left);
        rightButton = (ImageButton) titleBarView.findViewById(R.id.ib_title_right);
        rightTextView = (TextView) titleBarView.findViewById(R.id.tv_title_right);
        titleView = (TextView) titleBarView.findViewById(R.id.tv_title);

        // Index 0 places the title bar before the layout's own children. It is given LinearLayout
        // params, which match a LinearLayout root.
        v.setBackgroundColor(getResources().getColor(R.color.bg));
        ((ViewGroup) v).addView(titleBarView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .WRAP_CONTENT));

        setContentView(v);
        // Runs after setContentView and after the title bar fields are set. Subclasses can
        // therefore look up their views and call the title helpers from here.
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belvelor.activity.ALL_FINISH_BROADCAST");
        // This is paired with unregisterReceiver in onDestroy. Every instance that reached this
        // point finishes when a broadcast with this action arrives.
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * Compares the action again even though the filter only admits this one action. A broadcast
     * with a null action would throw a NullPointerException at the equals call.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.belvelor.activity.ALL_FINISH_BROADCAST")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this); //页面统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this); //页面统计
    }
}
