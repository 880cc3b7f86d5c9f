/*
 * Binds ImeiBean rows to a checkbox and a serial text, keeping each bean's isChecked value (1
 * checked, 0 not) in step with the box. Rows reuse inflated views through ViewHolder. Both a
 * direct checkbox toggle and a tap on the row change the bean.
 */
package com.belvelor.zksrmystore.function.imei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.ImeiBean;

public class ImeiAdapter extends BaseListAdapter<ImeiBean> {

    public ImeiAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means a fresh row; otherwise the holder stored in the tag is reused,
        // and its views still show the previous row until they are rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_imei_pos, null, false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_imei_select);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_imei_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(((ImeiBean) getItem(position)).serial_number);
        // The listener is replaced before setChecked so that, on a reused row, the setChecked call
        // below fires this position's listener and writes the same value back. Otherwise the old
        // listener would write onto the row the view used to show.
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((ImeiBean) getItem(position)).isChecked = 1;
                } else {
                    ((ImeiBean) getItem(position)).isChecked = 0;
                }
            }
        });
        if (((ImeiBean) getItem(position)).isChecked == 1) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean based on the box's current state, then notifyDataSetChanged
                // rebinds the row so the checkbox shows the new value.
                if (viewHolder.checkBox.isChecked()) {
                    ((ImeiBean) getItem(position)).isChecked = 0;
                } else {
                    ((ImeiBean) getItem(position)).isChecked = 1;
                }
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    public class ViewHolder {
        CheckBox checkBox;
        TextView textView;
    }
}
