/*
 * Holds the items in mBeanList and reports count, items and position ids to the list view. Every
 * mutator changes the list and then calls notifyDataSetChanged so the view redraws. getBeanList
 * and getData return the live list, so changes made through it show only after a later notify.
 */
package com.belvelor.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：数据保存在 mBeanList 中，子类只需实现 getView。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Context mContext;

    protected LayoutInflater mInflater;

    protected ArrayList<T> mBeanList = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mBeanList.size();
    }

    @Override
    public T getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }

    /**
     * Shows the given list (kept, not copied); null empties the adapter.
     */
    public void setData(ArrayList<T> data) {
        mBeanList = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<T> data) {
        if (data != null) {
            // A null list adds nothing, but the adapter still notifies.
            mBeanList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mBeanList.add(item);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to count-1.
        mBeanList.remove(position);
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        // Removes only the first item that is equal to the argument. When T is Integer, an int
        // argument selects removeData(int) instead.
        mBeanList.remove(item);
        notifyDataSetChanged();
    }

    public void clearData() {
        mBeanList.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getBeanList() {
        return mBeanList;
    }

    public ArrayList<T> getData() {
        return mBeanList;
    }
}
