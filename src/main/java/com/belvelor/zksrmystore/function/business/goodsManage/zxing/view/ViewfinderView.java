/*
 * Draws the scanner overlay over the camera preview: a shaded mask around the framing rectangle
 * from CameraManager, corner brackets, a moving scan line, a hint text and dots for candidate
 * points. Points arrive through addPossibleResultPoint and sit in a set that onDraw takes each
 * frame, keeping the previous batch for one more frame. While no result bitmap is held, onDraw
 * schedules its own redraw of the frame area, which animates the line; while one is held the frame
 * shows it and the loop stops until clearResultBitmap invalidates again.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.zxing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.business.goodsManage.camera2.CameraManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 该view负责绘制扫描区域以及其它动画效果，
 * 扫描区域之外的范围被蒙上一层阴影。
 */
public final class ViewfinderView extends View {

    /**
     * 需要绘制的扫描线位置Y
     */
    private int scanLineY;

    /**
     * 根据密度不同定义四个角的长度
     */
    private int frameCornerLength;

    /**
     * 标识扫描线是否初始化
     */
    boolean scanLineInited;

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 掩模的颜色
     */
    private final int maskColor;

    /**
     * 结果图片的颜色
     */
    private final int resultColor;

    /**
     * result点的颜色
     */
    private final int possibleResultColor;

    /**
     * 视图内的result点
     */
    private Collection<ResultPoint> possibleResultPoints;

    /**
     * 最后的视图内的result点
     */
    private Collection<ResultPoint> lastPossibleResults;

    /**
     * Static, so each constructor call overwrites the one value shared by every instance; it
     * scales the corner length and the hint text size and offset.
     */
    private static float density;// 屏幕密度因子

    /**
     * 结果图像bitmap
     */
    private Bitmap resultBitmap;

    /**
     * 构造方法
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Corner length in pixels from 30 dp: at density 2.0 this is 60 px, while the bracket
        // thickness below stays a fixed 15 px.
        frameCornerLength = (int) (30 * density);
        // 初始化画笔
        paint = new Paint();
        Resources resources = getResources();
        // 初始化颜色
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        possibleResultColor = resources.getColor(R.color.possible_result_points);
        // 初始化可能的result点集合
        possibleResultPoints = new HashSet<>(5);
    }

    /**
     * 增加可能的result点
     * 
     * @param point 要添加的点
     */
    public void addPossibleResultPoint(ResultPoint point) {
        // Points only collect until the next frame, since onDraw swaps the set out; points equal
        // to one already held are kept once.
        possibleResultPoints.add(point);
    }

    /**
     * 清除结果图像
     */
    public void clearResultBitmap() {
        // Invalidating with no bitmap sends onDraw back to the animated branch, which restarts the
        // self-scheduled redraw.
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 获取扫描框区域
        Rect frame = CameraManager.get().getFramingRect();
        // With no framing rectangle nothing is drawn and no redraw is scheduled.
        if (frame == null) {
            return;
        }
        // The line start is set here because the frame is only known once CameraManager returns
        // it; later frames advance from the stored position.
        if (!scanLineInited) {
            scanLineInited = true;
            scanLineY = frame.top;
        }
        // 屏幕宽高
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 设置画笔颜色
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 画出取景框外的区域，分上下左右四部分
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The side strips run to frame.bottom + 1 and the right one starts at frame.right + 1, so
        // the frame's bottom row and right column stay unshaded and the four strips do not
        // overlap.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        if (resultBitmap != null) {
            //绘制扫描结果
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // 画取景框4个<角>
            paint.setColor(getResources().getColor(R.color.bg_title));

            // Each corner is two bars inside the frame edges: one frameCornerLength wide and 15 px
            // tall, one 15 px wide and frameCornerLength tall.
            canvas.drawRect(frame.left, frame.top, frame.left + frameCornerLength, frame.top + 15, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 15, frame.top + frameCornerLength, paint);

            canvas.drawRect(frame.right - frameCornerLength, frame.top, frame.right, frame.top + 15, paint);
            canvas.drawRect(frame.right - 15, frame.top, frame.right, frame.top + frameCornerLength, paint);

            canvas.drawRect(frame.left, frame.bottom - 15, frame.left + frameCornerLength, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - frameCornerLength, frame.left + 15, frame.bottom, paint);

            canvas.drawRect(frame.right - frameCornerLength, frame.bottom - 15, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - 15, frame.bottom - frameCornerLength, frame.right, frame.bottom, paint);
            // 绘制扫描线
            scanLineY += 5;
            // The line steps 5 px per frame and wraps: with top 100 and bottom 400 it is drawn at
            // 105, 110 … 395, then the step to 400 resets it to 100.
            if (scanLineY >= frame.bottom) {
                scanLineY = frame.top;
            }
            Rect mScanLine = new Rect();
            mScanLine.left = frame.left;
            mScanLine.top = scanLineY;
            mScanLine.right = frame.right;
            mScanLine.bottom = scanLineY + 18;
            // The line bitmap is stretched into an 18 px strip across the frame width.
            canvas.drawBitmap(((BitmapDrawable) (getResources().getDrawable(R.mipmap.qrcode_scan_line))).getBitmap(), null, mScanLine,
                    paint);
            // 画扫描框上方的文字
            paint.setColor(Color.WHITE);
            paint.setTextSize(18 * density);
            paint.setTypeface(Typeface.create("System", Typeface.BOLD));
            String text = getResources().getString(R.string.scan_text);
            float textWidth = paint.measureText(text);
            // Centred across the whole canvas, with the baseline 30 dp above the frame top.
            canvas.drawText(text, (width - textWidth) / 2, frame.top - 30 * density, paint);
            // 绘制可能的result点
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResults;
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                // The collected points are taken for this frame and a fresh set receives new ones;
                // this batch becomes next frame's trail, and an empty frame clears the trail.
                possibleResultPoints = new HashSet<>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(255);
                paint.setColor(possibleResultColor);
                for (ResultPoint point : currentPossible) {
                    // Point coordinates are offset by the frame's top-left corner, so they are
                    // taken as relative to the framing rectangle.
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                }
            }
            // The previous batch is drawn once more as 3 px dots beside the 6 px dots of the
            // current one.
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(possibleResultColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                }
            }
            // Only the frame rectangle is invalidated, about every 10 ms, which keeps the line and
            // dots moving without requesting the mask again.
            postInvalidateDelayed(10, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
