/*
 * Runs the scan loop across the main thread, the camera and a private decode thread. Each request
 * gets one preview frame sent to decodeHandler; decode crops and reads it and posts
 * DECODE_SUCCEEDED or DECODE_FAILED to the activity's capture handler. A failure asks for the next
 * frame at once, and a success hands the result to the activity and stops the loop. State gates
 * the loop: autofocus repeats only in PREVIEW, a restart acts only in SUCCESS, and DONE after quit
 * blocks both.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.camera.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.belvelor.zksrmystore.function.business.goodsManage.ProductScanAct;
import com.belvelor.zksrmystore.function.business.goodsManage.camera2.CameraManager;
import com.belvelor.zksrmystore.function.business.goodsManage.zxing.view.ViewfinderResultPointCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程：把预览帧交给解码线程，解出条码就交给 ProductScanAct.handleDecodeResult，否则取下一帧。
 * After a result, decoding waits until restartPreviewAndDecode is called.
 */
public final class CaptureHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ProductScanAct activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Set up once in the constructor and then used only on the decode thread, so frames are
     * decoded one after another.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private State state;

    /**
     * @param decodeFormats the formats to look for; null or empty looks for every format
     * @param characterSet  the charset of 2D codes, or null
     */
    public CaptureHandler(ProductScanAct activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(activity.getViewfinderView()));
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Bound to the decode thread's looper, which keeps the decode work off this handler's
        // thread.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starts in SUCCESS so that the restart below passes its check; the preview must already
        // be running for requestPreviewFrame to act.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // focus again and again while scanning
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Leaving PREVIEW stops both the frame requests and the focus loop until a
                // restart.
                state = State.SUCCESS;
                Bitmap barcode = message.getData().getParcelable("barcode_bitmap");
                activity.handleDecodeResult((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // A frame without a code is followed right away by a request for the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the decode thread. The frame comes landscape, so its luminance plane is turned
     * upright first, then only the framing rect is decoded.
     */
    private void decode(byte[] data, int width, int height) {
        // Turns the luminance plane 90 degrees clockwise into a frame that is height wide and
        // width tall. Pixel (x, y) lands in row x, column height - 1 - y, so with width 4 and
        // height 3, pixel (0, 0) ends at row 0, column 2. Only the first width * height bytes are
        // read, which hold the Y plane of NV21 frames.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        Rect rect = CameraManager.get().getFramingRectInPreview();
        // Clamps the crop to the turned frame so the bounds stay inside the data. With a frame 720
        // wide, left 90 and a rect width of 540 keep width 540, because 720 - 90 = 630 is larger.
        int left = Math.max(0, Math.min(rect.left, height - 1));
        int top = Math.max(0, Math.min(rect.top, width - 1));
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, left, top,
                Math.min(rect.width(), height - left), Math.min(rect.height(), width - top), false);
        Result result = null;
        try {
            result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every frame, whether a code was found or not; the
            // hints set in the constructor remain.
            multiFormatReader.reset();
        }
        Handler handler = activity.getCaptureHandler();
        // With no capture handler left on the activity, the result of this frame is dropped.
        if (handler == null) {
            return;
        }
        if (result != null) {
            Message message = Message.obtain(handler, DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(handler, DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * 停止解码
     */
    public void quit() {
        // DONE stops later AUTO_FOCUS messages and restartPreviewAndDecode from starting anything
        // again. The decode thread gets up to 500 ms to finish, and results already queued are
        // removed.
        state = State.DONE;
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * 重新开始预览和解码
     */
    public void restartPreviewAndDecode() {
        // Because it acts only in SUCCESS, repeated calls while scanning don't request a second
        // frame.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
