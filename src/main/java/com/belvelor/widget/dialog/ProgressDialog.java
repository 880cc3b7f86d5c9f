/*
 * Shows download progress in a dialog that is driven by broadcasts. While the dialog is started,
 * it listens for a download action. Each intent updates the size text, then either updates the
 * progress bar and percentage or, once the downloaded size reaches the total, dismisses the
 * dialog. The receiver is registered in onStart and unregistered in onStop on the stored context.
 */
package com.belvelor.widget.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseDialog;
import com.belvelor.widget.IdRes;
import com.belvelor.widget.LayoutIds;

public class ProgressDialog extends BaseDialog {

    private String title, message;
    private TextView titleView, messageView, progressView, sizeView;
    private ProgressBar progressBar;
    private IntentFilter filter;
    /**
     * The context is kept so the receiver is registered and unregistered on the same one.
     */
    private Context context;

    public ProgressDialog(Context context, boolean cancelable, String title, String message) {
        super(context, cancelable);
        this.title = title;
        this.message = message;
        this.context = context;
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // The rate is shown as given, followed by a percent sign.
        progressView.setText(progress + "%");
    }

    public void updateSize(int downSize, int totalSize) {
        sizeView.setText(downSize + "/" + totalSize);
    }

    @Override
    protected void initData() {
        titleView.setText(title);
        messageView.setText(message);
        // Progress arrives only through this broadcast action; the receiver is registered while
        // the dialog shows.
        filter = new IntentFilter("com.belvelor.zksrmystore.action.downloadApk");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initData must have run first, since the filter is only created there. This registration
        // is paired with the unregister in onStop, which throws if the receiver is not registered.
        context.registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        context.unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void initView(View view) {
        titleView = ((TextView) view.findViewById(IdRes.tv_title));
        messageView = ((TextView) view.findViewById(IdRes.tv_msg));
        progressBar = ((ProgressBar) view.findViewById(IdRes.dialog_progress));
        progressView = ((TextView) view.findViewById(IdRes.tv_progress));
        sizeView = ((TextView) view.findViewById(IdRes.tv_size));
    }

    @Override
    protected int initViewId() {
        return LayoutIds.progress_dialog;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int rate = intent.getIntExtra("down_rate", 0);
            int downSize = intent.getIntExtra("down_size", 0);
            // When the extras are missing, the defaults give 0 downloaded of 100, so progress is
            // set to 0 and the dialog stays open.
            int totalSize = intent.getIntExtra("total_size", 100);
            updateSize(downSize, totalSize);
            // Example: down_size 512, total_size 1024 and down_rate 50 show "512/1024" and 50%;
            // 1024 of 1024 dismisses the dialog without updating the bar.
            if (downSize < totalSize)
                updateProgress(rate);
            else
                dismiss();
        }
    };
}
