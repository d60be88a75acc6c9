/*
 * RecyclerView adapter base that owns the item list and keeps it in step with notify calls.
 * setDatas, addItems, insertItems and deleteItem change datas and then report exactly the range
 * that changed. Subclasses supply the view types and holders, and each holder is bound with the
 * item at its position.
 */
package com.tencent.grobot.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tencent.grobot.ui.adapter.ViewHolder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：持有数据列表，子类按类型创建ViewHolder
 */
public abstract class BaseViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected BaseViewHolder.OnItemClickListener clickListener;
    /**
     * getDatas returns this same list, so edits made through it bypass the notify calls.
     */
    protected List<T> datas = new ArrayList<T>();

    public BaseViewAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseViewHolder buildViewHolder(ViewGroup parent, int viewType);

    protected abstract int getItemViewTypeByPosition(int position);

    public void setClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public List<T> getDatas() {
        return datas;
    }

    /** 替换全部数据 */
    public void setDatas(List<T> list) {
        datas.clear();
        addNonNull(datas.size(), list);
        notifyDataSetChanged();
    }

    /** 追加到末尾 */
    public void addItems(List<T> list) {
        int start = datas.size();
        int count = addNonNull(start, list);
        if (count > 0) {
            notifyItemRangeInserted(start, count);
        }
    }

    /** 插入到开头（更早的历史消息） */
    public void insertItems(List<T> list) {
        // Items go in at 0 in list order, so inserting [a, b] before [x, y] gives [a, b, x, y].
        int count = addNonNull(0, list);
        if (count > 0) {
            notifyItemRangeInserted(0, count);
        }
    }

    public void deleteItem(int position) {
        // Positions out of range are ignored instead of throwing.
        if (position >= 0 && position < datas.size()) {
            datas.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** 刷新某一项的状态，由子类实现 */
    public void refreshItem(int position, int orderId, int state) {
    }

    /**
     * Inserts the non-null items of list together from index, keeping their order, and returns how
     * many went in. A null or empty list gives 0. For example, [a, null, b] at index 2 adds 2
     * items, at positions 2 and 3.
     */
    private int addNonNull(int index, List<T> list) {
        int count = 0;
        if (list != null) {
            for (T item : list) {
                if (item != null) {
                    datas.add(index + count, item);
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(datas.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeByPosition(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
