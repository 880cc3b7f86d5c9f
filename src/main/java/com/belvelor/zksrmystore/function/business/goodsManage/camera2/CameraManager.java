/*
 * Owns the single Camera used for scanning behind a static instance; init must create it before
 * get or getInstance return anything but null. openDriver opens and configures the camera and
 * startPreview starts frames. requestPreviewFrame and requestAutoFocus each arm a one-shot
 * callback that posts a message to a given handler, and stopPreview undoes all of this. The
 * framing-rect methods map the on-screen scan box into preview coordinates for decoding.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.camera2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的摄像头：打开、预览，把预览帧交给解码线程，并给出扫描框的位置。
 * The screen is portrait, so the preview is turned by 90 degrees.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Point screenResolution;
    private final AutoFocusHandler autoFocusHandler = new AutoFocusHandler();
    private final PreviewCallback previewCallback = new PreviewCallback();
    private Camera camera;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;

    private CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static CameraManager getInstance() {
        return get();
    }

    /**
     * Opens the back camera once and shows its preview on the holder's surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的摄像头");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            // Picks the supported preview size whose pixel count is nearest to the screen's. For a
            // 1080 x 1920 screen (2,073,600 pixels), 1920 x 1080 beats 1280 x 720; on a tie, the
            // size listed first stays.
            int screenPixels = screenResolution.x * screenResolution.y;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null) {
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs(size.width * size.height - screenPixels)
                            < Math.abs(best.width * best.height - screenPixels)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // Turns only the on-screen preview; frames passed to onPreviewFrame keep the sensor's
            // landscape orientation, which is why decoding turns them.
            camera.setDisplayOrientation(90);
            // Read back from the camera so that cameraResolution holds the size actually applied.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        }
        // Runs on every call, even when the camera is already open, so a new surface gets
        // attached.
        camera.setPreviewDisplay(holder);
    }

    public Camera getCamera() {
        return camera;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * ProductScanAct calls only this when it pauses, so the camera is released here as well and
     * openDriver opens it again on resume.
     */
    public void stopPreview() {
        if (camera == null) {
            return;
        }
        if (previewing) {
            // Clearing the handlers of both callbacks keeps a late frame or focus result from
            // reaching a handler after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusHandler.setHandler(null, 0);
            previewing = false;
        }
        camera.release();
        camera = null;
    }

    /**
     * The next preview frame goes to the handler as message.obj, with its width and height as
     * arg1 and arg2.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Does nothing before startPreview or after stopPreview; each call delivers at most one
        // frame.
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler.setHandler(handler, message);
            try {
                camera.autoFocus(autoFocusHandler);
            } catch (RuntimeException e) {
                // a camera without auto focus keeps its fixed focus
            }
        }
    }

    /**
     * 扫描框：屏幕宽度的 3/4，居中。
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            // The height is two thirds of the width and the box is centred both ways. A 1080 x
            // 1920 screen gives width 810, height 540 and Rect(135, 690, 945, 1230), computed once
            // and cached.
            int width = screenResolution.x * 3 / 4;
            int height = width * 2 / 3;
            int left = (screenResolution.x - width) / 2;
            int top = (screenResolution.y - height) / 2;
            framingRect = new Rect(left, top, left + width, top + height);
        }
        return framingRect;
    }

    /**
     * The framing rect in the coordinates of a preview frame turned upright, which is
     * cameraResolution.y wide and cameraResolution.x high.
     */
    public Rect getFramingRectInPreview() {
        // Copies the cached rect so that scaling doesn't change it. cameraResolution is set only
        // in openDriver, so this needs an opened camera.
        Rect rect = new Rect(getFramingRect());
        // Screen x scales by the preview's height and screen y by its width. With a 1280 x 720
        // preview on a 1080 x 1920 screen, left 135 becomes 90 and top 690 becomes 460.
        rect.left = rect.left * cameraResolution.y / screenResolution.x;
        rect.right = rect.right * cameraResolution.y / screenResolution.x;
        rect.top = rect.top * cameraResolution.x / screenResolution.y;
        rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
        return rect;
    }

    private final class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Clearing the handler after one send gives each request a single message. arg1 and
            // arg2 carry cameraResolution, not a size read from the frame.
            if (handler != null && cameraResolution != null) {
                handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                handler = null;
            }
        }
    }
}
