/*
 * Binds members to the main member list and tracks which ones are selected. Each item carries its
 * own isSelected flag. getView draws that flag as a checked or unchecked icon and reports taps on
 * the select button to the OnItemSelectListener by position. selectedCount and selectedPhones read
 * the same flags back across all loaded items, and setting selectMode to 1 hides the button.
 */
package com.belvelor.zksrmystore.function.business.vipManage.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_VipInfoApp;

/**
 * @Description : 会员列表界面适配器
 */
public class VipListAdapter extends BaseListAdapter<NObj_VipInfoApp> {
    /**
     * Receives the row position when a select button is tapped; when it is null, taps do nothing.
     */
    private OnItemSelectListener listener;
    public int selectMode = 0; // 为 1 时隐藏选择按钮

    public VipListAdapter(Context context, OnItemSelectListener itemSelectListener) {
        super(context);
        this.listener = itemSelectListener;
    }

    /**
     * Counts the items whose isSelected is true across all of getData, not just the visible rows.
     */
    public int selectedCount()
    {
        int selectedCount = 0;
        for (NObj_VipInfoApp vipInfoApp : this.getData())
        {
            if (vipInfoApp.isSelected)
            {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    /**
     * Joins the phones of selected members in list order, separated by commas.
     */
    public String selectedPhones()
    {
        String result = "";
        for (NObj_VipInfoApp vipInfoApp : this.getData())
        {
            if (vipInfoApp.isSelected)
            {
                // For example, phones 1 and 2 build "1,2,", which the return trims to "1,2"; with
                // none selected, the empty string is returned as is.
                result+=vipInfoApp.vip_phone+",";
            }
        }
        // 去掉末尾的逗号
        return result.isEmpty() ? result : result.substring(0, result.length()-1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        VipListHolder holder = null;
        if (convertView == null) {
            holder = new VipListHolder();
            view = mInflater.inflate(R.layout.item_vip_list, null);
            ImageView headerView = (ImageView) view.findViewById(R.id.iv_header);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.codeView = (TextView) view.findViewById(R.id.tv_code);
            holder.telView = (TextView) view.findViewById(R.id.tv_tel);
            holder.selectButton = (ImageButton) view.findViewById(R.id.ib_select);
            holder.levelView = (TextView) view.findViewById(R.id.tv_vip_level);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (VipListHolder) view.getTag();
        }


        NObj_VipInfoApp item = getItem(position);
        holder.nameView.setText(item.vip_name);
        // The score is wrapped in an HTML font tag and parsed by Html.fromHtml, so only the number
        // takes the colour #FC5717.
        holder.codeView.setText(Html.fromHtml("积分：" + "<font color='#FC5717'>" + item.vip_score + "</font>"));
        holder.telView.setText("手机：" + item.vip_phone);



        // The text is cleared when the level is empty, so a recycled row never keeps the previous
        // member's level.
        if (!TextUtils.isEmpty(item.vip_level_name))
        {
            holder.levelView.setText(item.vip_level_name);
        }
        else
            holder.levelView.setText("");


        // Both branches set the visibility, so a recycled row never carries the button's state
        // from another row.
        if(this.selectMode != 1) {
            holder.selectButton.setVisibility(View.VISIBLE);
            if (!item.isSelected)
                holder.selectButton.setImageResource(R.mipmap.icon_unselect);
            else
                holder.selectButton.setImageResource(R.mipmap.icon_selected);
        }
        else
            holder.selectButton.setVisibility(View.GONE);
        // The listener is rebound on every call because a recycled view now stands for a different
        // position.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return view;
    }

    /**
     * Implemented by the caller to react to a tap on a row's select button.
     */
    public interface OnItemSelectListener {
        void onItemSelected(int pos);
    }

    private class VipListHolder {
        TextView nameView;
        TextView codeView;
        TextView telView;
        TextView levelView;
        ImageButton selectButton;
    }
}
