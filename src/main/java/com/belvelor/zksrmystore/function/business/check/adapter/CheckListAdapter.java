/*
 * Backs an editable product-check list. Each NObj_ProductCheck row shows name, last check time,
 * stock, customer-held and counted quantity, a status derived from those three numbers, and a
 * delete button. addData merges by product_id, so adding a product already in the list replaces
 * its entry instead of duplicating it. Deletion runs through DeleteClickListener and
 * DeleteConfirmListener, which remove the row and report to the OnAllHandledListener given at
 * construction.
 */
package com.belvelor.zksrmystore.function.business.check.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.NObj_ProductCheck;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description: 产品盘点item adapter
 */

public class CheckListAdapter extends BaseListAdapter<NObj_ProductCheck>
{


    /**
     * 删除商品后的回调接口
     */
    public interface OnAllHandledListener
    {
        void onDeleted();
    }

    /**
     * Package-private so DeleteConfirmListener can call onDeleted after a confirmed removal; it
     * holds the listener the constructor received.
     */
    OnAllHandledListener callback;


    public CheckListAdapter(Context context, OnAllHandledListener listener)
    {
        super(context);
        this.callback = listener;


    }


    @Override
    public void addData(ArrayList<NObj_ProductCheck> list)
    {
        // A null list is ignored, and the backing list is created on first use so merging also
        // works on an empty adapter.
        if (list == null) return;

        if (mBeanList == null) mBeanList = new ArrayList<NObj_ProductCheck>();

        if (mBeanList.size() > 0)
        {
            // 移除已存在的同一商品，由新数据替换
            Iterator<NObj_ProductCheck> iterator = getBeanList().iterator();
            // Existing entries are removed through the iterator so the list can shrink while it is
            // walked. With [A(1), B(2)] and incoming [B'(2), C(3)], B is dropped and the result is
            // [A, B', C], so a replaced product moves to the end.
            while (iterator.hasNext())
            {
                NObj_ProductCheck bean = iterator.next();

                for (NObj_ProductCheck checkBean : list)
                {
                    // Ids are compared with ==, and the break stops after the first match because
                    // one hit is enough to drop the existing entry.
                    if (checkBean.product_id == bean.product_id)
                    {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        mBeanList.addAll(list);
        notifyDataSetChanged();
    }


    public void refresh(boolean isClearAll)
    {
        notifyDataSetChanged();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ProductCheckHolder holder;
        if (convertView == null)
        {
            holder = new ProductCheckHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_check_product, null);
            holder.goodsNameText = (TextView) convertView.findViewById(R.id.agi_tv_goods_name);
            holder.lastTimeText = (TextView) convertView.findViewById(R.id.agi_tv_last_inventory_time);
            holder.inventoryText = (TextView) convertView.findViewById(R.id.agi_tv_inventory_num);
            holder.stayNumText = (TextView) convertView.findViewById(R.id.agi_tv_keep_goods_num);
            holder.thisNumText = (TextView) convertView.findViewById(R.id.agi_tv_this_num);
            holder.statusText = (TextView) convertView.findViewById(R.id.agi_tv_inventory_status);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ProductCheckHolder) convertView.getTag();
        }

        NObj_ProductCheck bean = getItem(position);

        holder.goodsNameText.setText("商品名：" + bean.product_name);
        holder.lastTimeText.setText("上次盘点时间：" + (TextUtils.isEmpty(bean.last_ck_time) ? "" : bean.last_ck_time));
        holder.inventoryText.setText("库存：" + bean.stock_qty);

        holder.stayNumText.setText("寄存：" + bean.stay_qty);
        holder.thisNumText.setText("本次盘点：" + bean.chek_qty);

        // The counted quantity is compared against the expected one: chek_qty minus stay_qty minus
        // stock_qty. With counted 10, customer-held 3 and stock 5 the result is 2 (盘盈, status 1);
        // counted 8 gives 0 (正常, 0) and counted 6 gives -2 (盘亏, -1).
        double selfInventory = StringUtils.parseDouble(bean.chek_qty)
                - StringUtils.parseDouble(bean.stay_qty) - StringUtils.parseDouble(bean.stock_qty);

        if (selfInventory > 0)
        {
            holder.statusText.setText("盘盈");
            // bean.status is written here while the row is drawn, so the bean carries the status
            // from its latest rendering.
            bean.status = 1;
        }

        if (selfInventory == 0)
        {
            holder.statusText.setText("正常");
            bean.status = 0;
        }

        if (selfInventory < 0)
        {
            holder.statusText.setText("盘亏");
            bean.status = -1;
        }

        // A new listener is bound on every getView because recycled rows change position; it
        // captures the position being drawn now.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        return convertView;
    }

    /**
     * Holds one row's views, including the delete ImageView, so rebinding skips the lookups.
     */
    private class ProductCheckHolder
    {
        TextView goodsNameText;
        TextView lastTimeText;//上次盘点时间
        TextView inventoryText;//库存
        TextView stayNumText;//客户存货
        TextView thisNumText;//本次盘点
        TextView statusText;//库存状态

        ImageView deleteButton;
    }

}
