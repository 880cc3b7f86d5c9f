/*
 * PopupWindow that shows a caller's adapter in a full-width list anchored to the bottom of the
 * screen. The constructor inflates the layout, wires item taps and sets size, focus, animation and
 * background, so show only has to place it. A tap passes the position to the listener and then
 * dismisses the popup.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belvelor.zksrmystore.R;

public class BottomListDialog extends PopupWindow {

    private Context mContext;
    private ListView lv_list;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BottomListDialog(Context context, BaseAdapter adapter, final OnItemClickListener onItemClickListener) {
        mContext = context;


        // Inflated with a null parent, so the layout root's own size params are dropped; the width
        // and height set below decide the popup's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_list, null);

        lv_list = (ListView) view.findViewById(R.id.lv_list);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClickListener.onItemClick(position);
                BottomListDialog.this.dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A focusable popup takes key input, so the back key dismisses it instead of reaching the
        // activity beneath.
        this.setFocusable(true);

        this.setAnimationStyle(R.style.anim_bottom);

        // A transparent drawable rather than none lets touches outside the popup dismiss it
        // without drawing any visible background.
        this.setBackgroundDrawable(new ColorDrawable(mContext
                .getResources().getColor(R.color.transparent)));
    }

    public void show(View v) {
        // Placed at the bottom with no offset; v only supplies the window token, so any view
        // attached to the target window works.
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

}
