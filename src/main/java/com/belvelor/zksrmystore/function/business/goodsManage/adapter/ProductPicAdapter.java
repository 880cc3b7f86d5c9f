/*
 * Shows product pictures in a fixed set of three cells: getCount always reports 3. getView loads
 * an image only for cells whose position falls within the actual picture list, building each URL
 * as pic_domain followed by pic_url.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductPic;
import com.belvelor.zksrmystore.function.commAct.image.ScaleImageView;

//产品图片adapter
public class ProductPicAdapter extends BaseListAdapter<NObj_ProductPic> {


    public ProductPicAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        ScaleImageView picView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_img, null);
            holder.picView = (ScaleImageView) convertView.findViewById(R.id.iv_pro_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every cell is sized 480 by 480 whether or not it gets an image.
        holder.picView.setImageWidth(480);
        holder.picView.setImageHeight(480);
        // Positions past the end are skipped so getItem is only asked for pictures that exist;
        // with two pictures, cell 2 is sized but gets no setImageURI call.
        if (getBeanList().size() != 0) {
            if (position < getBeanList().size())
                holder.picView.setImageURI(Uri.parse(getItem(position).pic_domain + getItem(position).pic_url));
        }

        return convertView;
    }


    @Override
    public int getCount() {
        // Fixed at three whatever the list holds, so the list view always lays out three cells.
        return 3;
    }
}
