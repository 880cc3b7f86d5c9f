/*
 * Turns a camera auto-focus result into a delayed Handler message whose what is set by setHandler
 * and whose obj is the boxed success flag.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.camera2;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class AutoFocusHandler implements Camera.AutoFocusCallback {

    private static final String TAG = AutoFocusHandler.class.getSimpleName();

    private Handler handler;
    private int messageWhat;

    /**
     * Needs to be called again before each auto-focus whose result should be reported, because
     * onAutoFocus clears the handler after one message and later callbacks are only logged.
     */
    void setHandler(Handler handler, int message) {
        this.handler = handler;
        this.messageWhat = message;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, success);
            // Report the result after a delay; the handler is used only once.
            handler.sendMessageDelayed(message, 1500L);
            handler = null;
        } else {
            Log.d(TAG, "Got auto-focus callback, but no handler for it");
        }
    }
}
