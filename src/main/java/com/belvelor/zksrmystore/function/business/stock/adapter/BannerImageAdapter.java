/*
 * Shows wholesale banner images in a banner widget, which asks this factory to create each page
 * view and then to bind a banner record to it. createView inflates a SimpleDraweeView and keeps it
 * in a field, and bindView loads the record's image into that same stored view. So bindView must
 * come after a createView, and it always binds to the view made most recently.
 */
package com.belvelor.zksrmystore.function.business.stock.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.belvelor.widget.banner.BannerItemFactory;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.Obj_WholesaleBanner;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerImageAdapter implements BannerItemFactory.ItemViewFactory<Obj_WholesaleBanner> {

    private SimpleDraweeView bannerImage;
    @Override
    public View createView(Context context) {

        bannerImage = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.item_simpledraweeview, null);

        return bannerImage;
    }

    @Override
    public void bindView(Context context, int position, Obj_WholesaleBanner bean) {

        // The image address is the domain joined directly to the path with no separator added, so
        // the two parts must already fit together.
        bannerImage.setImageURI(Uri.parse(bean.getActivityDomain() + bean.getActivityUrl()));

    }
}
