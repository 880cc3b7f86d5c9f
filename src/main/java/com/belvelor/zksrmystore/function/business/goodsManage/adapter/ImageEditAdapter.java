/*
 * Shows a list of image URIs, each sized 480 by 480 with a delete button. Deleting removes the
 * entry from the adapter, then reports the new count and the removed position to the
 * OnItemRemoveListener given to the constructor, which may be null.
 */
package com.belvelor.zksrmystore.function.business.goodsManage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.function.commAct.image.ScaleImageView;

/**
 * 图片列表
 */
public class ImageEditAdapter extends BaseListAdapter<String> {

    //回调接口
    public interface OnItemRemoveListener {
        /**
         * remaining is the count after removal; for example, deleting position 1 from three images
         * reports (2, 1).
         */
        void onItemRemoved(int remaining, int removedPos);
    }

    private OnItemRemoveListener listener;

    public ImageEditAdapter(Context context, OnItemRemoveListener onItemRemoveListener) {
        super(context);
        this.listener = onItemRemoveListener;
    }

    private class ViewHolder {
        ScaleImageView imageView;
        ImageButton deleteButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_product_imgedit, null);
            holder.imageView = (ScaleImageView) convertView.findViewById(R.id.iv_publish_image);
            holder.deleteButton = (ImageButton) convertView.findViewById(R.id.ib_publish_image_unselect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setImageWidth(480);
        holder.imageView.setImageHeight(480);
        holder.imageView.setImageURI(Uri.parse(getItem(position)));

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal happens before the callback, so getCount already reflects the smaller
                // list when the listener runs.
                removeData(position);
                if (listener != null) {
                    listener.onItemRemoved(getCount(), position);
                }
            }
        });

        return convertView;
    }


}
