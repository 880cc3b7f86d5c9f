/*
 * Supplies ViewPager pages for a list of image URIs. instantiateItem creates one PhotoDraweeView
 * per position, and destroyItem removes it again. Tapping a photo finishes the hosting activity,
 * so the context must be an Activity. The default bitmap decoded in the constructor lives until
 * recycleBitmap is called.
 */
package com.belvelor.zksrmystore.function.commAct.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.belvelor.widget.imagebrowser.OnPhotoTapListener;
import com.belvelor.widget.imagebrowser.PhotoDraweeView;
import com.belvelor.zksrmystore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that builds a new PhotoDraweeView per position. The pre-inflated pageViews only
 * fix the count.
 */
public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    private List<View> pageViews = new ArrayList<View>();//全部view
    private Bitmap defaultBitmap;//默认bitmap

    private Context context;
    /**
     * Indexed by pager position, so it needs at least as many entries as pageViews has views.
     */
    private List<String> imageUrls = null;

    public PhotoPagerAdapter(Context context, List<View> pageViews, List<String> urls) {
        this.context = context;
        this.pageViews = pageViews;
        imageUrls = urls;
        // Decoded on every construction; recycleBitmap releases it.
        this.defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This removes the PhotoDraweeView that instantiateItem added for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = pageViews.get(position);

        final PhotoDraweeView photoView = new PhotoDraweeView(context);
        photoView.setEnabled(false);
        // Each URL string is parsed as is into a Uri for the view to load.
        photoView.setImageURI(Uri.parse(imageUrls.get(position)));
        // The cast in the listener requires context to be an Activity, and a tap closes the whole
        // browser.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                ((Activity) context).finish();
            }
        });


        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The returned view is the page key matched by isViewFromObject through identity.
        return photoView;
    }

    /**
     * Calling this again does nothing, because the field is set to null after the first recycle.
     */
    public void recycleBitmap() {
        if (this.defaultBitmap != null) {
            this.defaultBitmap.recycle();
            this.defaultBitmap = null;
        }
    }

    public List<View> getPageViews() {
        return pageViews;
    }
}
