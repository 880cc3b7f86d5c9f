/*
 * Supplies one banner page that shows an image. createView inflates a SimpleDraweeView and keeps
 * it in a field, and bindView later loads the data string, parsed as a URI, into that same view,
 * so createView must run before bindView.
 */
package com.belvelor.widget.banner.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.belvelor.widget.banner.BannerItemFactory;
import com.belvelor.widget.LayoutIds;
import com.facebook.drawee.view.SimpleDraweeView;

public class BannerImageHolder implements BannerItemFactory.ItemViewFactory<String> {

    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means no container layout params are applied at this point.
        imageView = (SimpleDraweeView) inflater
                .inflate(LayoutIds.item_simpledraweeview, null);
        return imageView;
    }

    @Override
    public void bindView(Context context, int position, String data) {
        // 展示封面
        imageView.setImageURI(Uri.parse(data));
    }
}
