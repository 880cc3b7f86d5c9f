/*
 * A Fresco SimpleDraweeView that sizes itself to keep a known image aspect ratio and reports image
 * changes to a listener. The caller supplies the image dimensions through setImageWidth and
 * setImageHeight. onMeasure then fits the view to the available width or, when only the height is
 * bounded, to the height. setImageBitmap and setImageDrawable tell OnImageChangeListener whether
 * the new image is empty.
 */
package com.belvelor.zksrmystore.function.commAct.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class ScaleImageView extends SimpleDraweeView {
    private OnImageChangeListener imageChangeListener;
    private Bitmap bitmap;
    /**
     * Kept between measure passes, so when both specs are UNSPECIFIED the previous choice is
     * reused.
     */
    private boolean scaleToWidth = false;
    /**
     * Zero means the size is unknown, and onMeasure then falls back to the default measuring.
     */
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        super(context);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    public OnImageChangeListener getImageChangeListener() {
        return imageChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A bounded width takes priority; the height decides only when the width spec is
        // UNSPECIFIED.
        if (widthMode == MeasureSpec.EXACTLY
                || widthMode == MeasureSpec.AT_MOST) {
            scaleToWidth = true;
        } else if (heightMode == MeasureSpec.EXACTLY
                || heightMode == MeasureSpec.AT_MOST) {
            scaleToWidth = false;
        }

        if (imageWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (scaleToWidth) {
            int w = width;
            // This uses integer maths. Width 400 for a 200x300 image gives h 600; if the height
            // limit is 500, w becomes 500*200/300 = 333 and h becomes 500.
            int h = w * imageHeight / imageWidth;
            if (height > 0 && h > height) {
                w = height * imageWidth / imageHeight;
                h = height;
            }
            setScaleType(ScaleType.CENTER_CROP);
            setMeasuredDimension(w, h);
        } else {
            int h = height;
            int w = h * imageWidth / imageHeight;
            int paddingHeight = 0;
            // Subtracts the grandparent's top and bottom padding from the height, and the cast
            // requires that grandparent to be a RelativeLayout. The width was computed before
            // this, so it does not shrink with the height.
            if (getParent() != null && getParent().getParent() != null) {
                paddingHeight += ((RelativeLayout) getParent().getParent())
                        .getPaddingTop()
                        + ((RelativeLayout) getParent().getParent())
                        .getPaddingBottom();
            }
            h -= paddingHeight;
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        // The listener receives true when the bitmap is null.
        if (imageChangeListener != null)
            imageChangeListener.onImageChanged(this.bitmap == null);
    }

    public void setImageChangeListener(OnImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The listener receives true when the drawable is null.
        if (imageChangeListener != null)
            imageChangeListener.onImageChanged(drawable == null);
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }


    /**
     * 图片更改
     */
    public interface OnImageChangeListener {
        void onImageChanged(boolean empty);
    }
}
