/*
 * Lists the current user's stores in a popup, shown either as a dropdown under an anchor or in the
 * centre of the window. Picking a row stores its position as the user's store index, calls the
 * listener and closes the popup. Callers get the popup through instance(context), because show and
 * showCenter act on the static instance. Both methods work as a toggle: a call while the popup is
 * open only closes it.
 */
package com.belvelor.zksrmystore.comm.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.MyApp;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_Store;
import com.belvelor.zksrmystore.comm.dialog.adapter.ShopListAdapter;

/**
 * Single shared popup while it is open. It is built again for each opening, so it shows the
 * current user's stores as they are then.
 */
public class ShopListDialog extends PopupWindow {

    private ListView lv_shop;

    /**
     * The open popup, so a second call while it is open closes it. Cleared on dismiss, so the
     * next call builds a new one with its own context.
     */
    private static ShopListDialog instance;

    /**
     * The store list is read once, here, when the popup is built. The context must be a
     * FragmentActivity because of the cast below. The width is half the display width plus 50 px,
     * so a 1080 px display gives 590.
     */
    private ShopListDialog(Context context) {
        super();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_shoplist, null);
        lv_shop = view.findViewById(R.id.lv_shop);

        BaseListAdapter<NObj_Store> adapter = new ShopListAdapter(context);
        lv_shop.setAdapter(adapter);
        adapter.addData(MyApp.getCurrentUser().getStoreList());

        setFocusable(true);// 设置弹出窗口可
        setOutsideTouchable(true); // 设置窗口可点击
        setWidth(((FragmentActivity)context).getWindowManager().getDefaultDisplay().getWidth() / 2 + 50);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗口的高
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent)));
        setContentView(view);// 设置View
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                instance = null;
            }
        });
    }

    /**
     * The context is used only when no popup exists. An open popup is returned as it is, built
     * with its earlier context.
     */
    public static ShopListDialog instance(Context context) {
        if (instance == null) {
            instance = new ShopListDialog(context);
        }
        return instance;
    }

    /**
     * The row listener is set again on each opening, so the listener passed last is the one
     * called.
     */
    public void show(View anchorView, final OnShopSelectListener listener) {
        if (!instance.isShowing()) {
            lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is stored as the store index as it is, so the adapter rows
                    // must follow the order of getStoreList.
                    MyApp.getCurrentUser().setStoreIndex(position);
                    listener.onShopSelect();
                    instance.dismiss();
                }
            });
            // This offset centres the popup under the anchor. For example, an anchor 400 px wide
            // and a popup 590 px wide give 200 − 295 = −95, and the popup opens 10 px below the
            // anchor.
            int xPos = anchorView.getWidth() / 2 - instance.getWidth() / 2;
            instance.showAsDropDown(anchorView, xPos, 10);
        } else {
            instance.dismiss();
        }
    }

    public void showCenter(View anchorView, final OnShopSelectListener listener) {
        if (!instance.isShowing()) {
            lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MyApp.getCurrentUser().setStoreIndex(position);
                    listener.onShopSelect();
                    instance.dismiss();
                }
            });

            // The popup goes to the centre of the window that holds the anchor; the anchor's own
            // position is ignored.
            instance.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } else {
            instance.dismiss();
        }
    }

    public interface OnShopSelectListener {
        public void onShopSelect();
    }
}
