/*
 * Shows a swipeable gallery of the image URIs passed in the IMAGELIST extra, starting at
 * IMAGEINDEX, with a position counter in the title. initView binds the ViewPager and its page
 * listener, and initData then builds the PhotoPagerAdapter on it, so initView has to run first.
 * onDestroy calls recycle on the image views inside the adapter's pre-inflated views and on its
 * default bitmap.
 */
package com.belvelor.zksrmystore.function.commAct.image;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belvelor.widget.imagebrowser.DJ_ZoomableImageView;
import com.belvelor.zksrmystore.BaseFrgAct;
import com.belvelor.zksrmystore.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageBrowserActivity extends BaseFrgAct {

    private ViewPager viewPager;

    /**
     * Static, so the last selected position is shared by all instances and outlives this activity.
     */
    public static int currentIndex;
    private PhotoPagerAdapter adapter;
    private List<String> imageUrls = new ArrayList<>();//全部图像路径

    /**
     * Inflates one item layout per image. The adapter uses the list size as its page count, and
     * onDestroy walks these views to recycle them.
     */
    private List<View> createPageViews(final int imageNum) {

        final List<View> pageViews = new ArrayList<>();
        for (int i = 0; i < imageNum; i++) {

            final View chooseView = LayoutInflater.from(this).inflate(R.layout.activity_image_browser_item, null);
            pageViews.add(chooseView);
        }

        return pageViews;
    }

    @Override
    protected void initData() {

        currentIndex = getIntent().getIntExtra("IMAGEINDEX", 0);

        imageUrls = Arrays.asList(getIntent().getStringArrayExtra("IMAGELIST"));
        // The title counts from one, so IMAGEINDEX 0 with three images shows 1/3.
        showTitleWithBack(true, (currentIndex + 1) + "/" + imageUrls.size());

        if (imageUrls == null || imageUrls.size() <= 0) {
            finish();
        } else {


            if (imageUrls != null && imageUrls.size() > 0) {
                adapter = new PhotoPagerAdapter(this, createPageViews(imageUrls.size()), imageUrls);
                viewPager.setAdapter(adapter);
                // Keeps one page on each side of the current page attached.
                viewPager.setOffscreenPageLimit(1);
                viewPager.setCurrentItem(currentIndex);
            }

        }
    }

    @Override
    protected void initView() {

        viewPager = findViewById(R.id.aib_vp_img);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

                currentIndex = i;
                // Refreshes the counter on each swipe: moving to index 2 of 5 shows 3/5.
                titleView.setText((currentIndex + 1) + "/" + adapter.getCount());
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exceptions thrown while recycling are caught and ignored.
        try {
            //回收pageViews的内容
            if (adapter != null && adapter.getPageViews() != null && adapter.getPageViews().size() > 0) {
                for (View view : adapter.getPageViews()) {

                    DJ_ZoomableImageView imageView = (DJ_ZoomableImageView) view.findViewById(R.id.aibi_zi_imageview);
                    imageView.recycle();
                }
                adapter.recycleBitmap();
            }

        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_browser;
    }
}
