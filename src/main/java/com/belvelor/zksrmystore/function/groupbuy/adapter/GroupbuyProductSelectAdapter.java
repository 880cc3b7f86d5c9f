/*
 * Lets the user choose how many of each group-buy product to buy. Quantities live in buyNumMap,
 * keyed by product id and seeded by addData, so addData must run before getView or any getter. The
 * plus and minus buttons change one quantity and the running total, asking the listener through
 * canAddBuyNum before an increase. Typed input is applied when the field loses focus and is rolled
 * back if the listener refuses the new total. Price totals are reported through
 * onTotalPriceChanged, and getSelectedProducts turns the nonzero quantities into request beans.
 */
package com.belvelor.zksrmystore.function.groupbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelor.util.BigDecimalUtils;
import com.belvelor.util.StringUtils;
import com.belvelor.util.dialog.BaseListAdapter;
import com.belvelor.zksrmystore.R;
import com.belvelor.zksrmystore.comm.bean.GroupbuyProductBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupbuyProductSelectAdapter extends BaseListAdapter<GroupbuyProductBean> {
    /**
     * A single holder field shared by all rows and reassigned on every bind; the listeners read
     * their row data from tags and captured values, not from this field.
     */
    private ViewHolder holder = null;
    private String unit;
    private String specificationUnit;
    private int type;
    /**
     * Maps product id to the chosen quantity; it stays null until addData runs.
     */
    private HashMap<Integer, Integer> buyNumMap;
    /**
     * Running count changed by the +/- buttons; the typed-entry path checks getBuyNumSum() and
     * then resyncs this field from the map.
     */
    int totalBuyNum = 0;
    /**
     * Required: every callback on it is made without a null check.
     */
    private OnBuyChangeListener listener;

    public GroupbuyProductSelectAdapter(Context c, int type, String unit, String specificationUnit, OnBuyChangeListener listener) {
        super(c);
        this.type = type;
        this.unit = unit;
        this.specificationUnit = specificationUnit;
        this.listener = listener;
    }

    private class ViewHolder {
        TextView modelText;
        TextView groupPriceText;
        TextView totalPriceText;
        TextView unitText;
        Button subButton;
        Button addButton;
        EditText buyNumEdit;
    }

    public interface OnBuyChangeListener {
        /**
         * Receives a proposed overall quantity and returns whether the limit allows it.
         */
        boolean canAddBuyNum(int totalBuyNum);

        void onBuyNumChanged();

        void onTotalPriceChanged(double changedTotalPrice);
    }

    /**
     * Sums quantity times group_price with BigDecimalUtils for every nonzero entry; for example 2
     * at 9.5 and 1 at 3 give 22.0. It pairs index i with getItem(i) up to the map's size, so each
     * item needs a map entry of its own.
     */
    private double calcTotalPrice(boolean callback) {
        double total_amount = 0;
        for (int i = 0; i < buyNumMap.size(); i++) {
            Integer buy_num = buyNumMap.get(getItem(i).getId());
            // A product id with no entry here would fail when the Integer is unboxed.
            if (buy_num != 0) {
                String pay_price = getItem(i).group_price;

                total_amount = BigDecimalUtils.add2(total_amount, BigDecimalUtils.multiply2(buyNumMap.get(getItem(i).getId()), Double.parseDouble(pay_price)));
            }
        }
        if (callback) {
            listener.onTotalPriceChanged(total_amount);
        }
        return total_amount;
    }

    @Override
    public void addData(ArrayList<GroupbuyProductBean> assignments) {
        super.addData(assignments);
        buyNumMap = new HashMap<>();
        totalBuyNum = 0;
        for (int i = 0; i < getBeanList().size(); i++) {
            buyNumMap.put(assignments.get(i).getId(), assignments.get(i).buy_num);
            totalBuyNum += assignments.get(i).buy_num;
        }
    }

    /**
     * Sums the map again instead of trusting totalBuyNum, so a typed value is checked as it
     * stands.
     */
    public boolean checkBuyLimit() {
        int allBuyNum = getBuyNumSum();
        if (listener.canAddBuyNum(allBuyNum)) {
            return true;
        }
        return false;
    }

    public int getBuyNumSum() {
        int buyNumSum = 0;
        for (int i = 0; i < buyNumMap.size(); i++) {
            buyNumSum += buyNumMap.get(getItem(i).getId());
        }
        return buyNumSum;
    }

    public HashMap<Integer, Integer> getBuyNumMap() {
        return buyNumMap;
    }

    /**
     * Each nonzero quantity becomes a new bean whose apid is the product id and whose sale_price
     * is the group price; for example {5:2, 7:0} yields one bean, apid 5 with buy_num 2.
     */
    public ArrayList<GroupbuyProductBean> getSelectedProducts() {
        ArrayList<GroupbuyProductBean> list = new ArrayList<>();
        for (int i = 0; i < buyNumMap.size(); i++) {
            Integer buy_num = buyNumMap.get(getItem(i).getId());
            if (buy_num != 0) {
                GroupbuyProductBean bean = new GroupbuyProductBean();
                bean.apid = getItem(i).id;
                bean.buy_num = buyNumMap.get(getItem(i).getId());
                bean.sale_price = getItem(i).group_price;
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_groupbuy_order, null);
            holder.modelText = (TextView) convertView.findViewById(R.id.tv_model);
            holder.groupPriceText = (TextView) convertView.findViewById(R.id.tv_group_price);
            holder.totalPriceText = (TextView) convertView.findViewById(R.id.tv_total_price);
            holder.unitText = (TextView) convertView.findViewById(R.id.tv_min_buy_unit);
            holder.subButton = (Button) convertView.findViewById(R.id.btn_sub);
            holder.addButton = (Button) convertView.findViewById(R.id.btn_add);
            holder.buyNumEdit = (EditText) convertView.findViewById(R.id.et_buy_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupbuyProductBean bean = getItem(position);
        // Type 1 shows unit as the quantity unit; any other type counts in specificationUnit.
        if (type == 1) {
            holder.modelText.setText("型号:" + bean.model + " (" + unit + ")");
            holder.unitText.setText(unit);
        } else {
            holder.modelText.setText("型号:" + bean.model + " (" + bean.specifications + unit + "/" + specificationUnit + ")");
            holder.unitText.setText(specificationUnit);
        }
        holder.groupPriceText.setText(StringUtils.formatDecimal(bean.group_price));
        // The listeners are recreated on every bind so they capture this bind's position.
        holder.subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer buyNum = buyNumMap.get(getItem(position).getId());
                // Stops at zero, so a quantity never goes below 0.
                if (buyNum != 0) {
                    buyNum--;
                    buyNumMap.put(getItem(position).getId(), buyNum);
                    notifyDataSetChanged();
                    totalBuyNum--;
                    // Its return value is not used; the call lets the listener see the lowered
                    // total.
                    listener.canAddBuyNum(totalBuyNum);
                    calcTotalPrice(true);
                }
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked with the proposed total before anything changes; on refusal
                // the map and the count stay as they were.
                boolean canAddBuyNum = listener.canAddBuyNum(totalBuyNum + 1);
                if (canAddBuyNum) {
                    totalBuyNum++;
                    int buyNum = buyNumMap.get(getItem(position).getId()) + 1;
                    buyNumMap.put(getItem(position).getId(), buyNum);
                    notifyDataSetChanged();
                    calcTotalPrice(true);
                }
            }
        });
        holder.buyNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = ((EditText) v);
                String text = editText.getText().toString();

                // The row position rides on the tag slot keyed by R.id.tv_model, set in getView.
                int model = (int) v.getTag(R.id.tv_model);
                if (!hasFocus) {
                    int buyNum;
                    // Empty or non-digit text counts as 0. A digit string beyond int range makes
                    // Integer.parseInt throw.
                    if (!TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
                        buyNum = Integer.parseInt(text);
                        buyNumMap.put(getItem(model).getId(), buyNum);
                    } else {
                        buyNum = 0;
                        buyNumMap.put(getItem(model).getId(), 0);
                    }
                    // The new value is already in the map, so the check covers it.
                    boolean canAddBuyNum = checkBuyLimit();
                    if (canAddBuyNum) {
                        // Records the accepted value as the last good one for a later rollback.
                        v.setTag(R.id.et_buy_num, buyNum);
                    } else {
                        listener.onBuyNumChanged();
                        //此时获取上一个的购买数量
                        String o = v.getTag(R.id.et_buy_num).toString();
                        if (!TextUtils.isEmpty(o) && TextUtils.isDigitsOnly(o)) {
                            buyNumMap.put(getItem(model).getId(), Integer.parseInt(o));
                        } else {
                            buyNumMap.put(getItem(model).getId(), 0);
                        }
                        editText.setText(buyNum + "");//重置
                        notifyDataSetChanged();
                    }
                    // Resyncs the running count after a typed change, whether it was accepted or
                    // rolled back.
                    totalBuyNum = getBuyNumSum();
                    // The untyped tag holds this row's total-price TextView, attached in getView.
                    TextView totalPriceText = (TextView) v.getTag();
                    double v1 = BigDecimalUtils.multiply2(buyNumMap.get(getItem(position).getId()), Double.parseDouble(bean.group_price));
                    totalPriceText.setText(v1 + "");
                }
            }
        });
        // Seeds the rollback value with the current quantity on every bind.
        holder.buyNumEdit.setTag(R.id.et_buy_num, buyNumMap.get(getItem(position).getId()));
        holder.buyNumEdit.setTag(R.id.tv_model, position);
        holder.buyNumEdit.setTag(holder.totalPriceText);
        holder.buyNumEdit.setText(buyNumMap.get(getItem(position).getId()) + "");
        if (!StringUtils.isEmpty(holder.buyNumEdit.getText().toString().trim())) {
            double v1 = BigDecimalUtils.multiply2(buyNumMap.get(getItem(position).getId()), Double.parseDouble(bean.group_price));
            holder.totalPriceText.setText(v1 + "");
        }
        return convertView;
    }

    public int getBuyNum(int position) {
        return buyNumMap.get(getItem(position).getId());
    }

    /**
     * Recomputes the total without calling onTotalPriceChanged.
     */
    public double getTotalPrice() {
        return calcTotalPrice(false);
    }
}
