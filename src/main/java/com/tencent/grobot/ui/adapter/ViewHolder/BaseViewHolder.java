package com.tencent.grobot.ui.adapter.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewHolder的基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * The adapter's type is passed through to onItemClick so that one listener can tell which kind
     * of row was clicked.
     */
    protected int viewHolderType;
    protected OnItemClickListener clickListener;

    /**
     * 构建子项对象
     *
     * @param context      上下文
     * @param parent       父容器
     * @param layoutId     布局Id
     * @param listener     子项点击回调
     */
    public BaseViewHolder(Context context, ViewGroup parent, int layoutId, int viewHolderType, OnItemClickListener listener) {
        // attachToRoot is false because RecyclerView adds the view itself. The chat holders pass a
        // null parent, and then the layout root's own layout params are not applied.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.viewHolderType = viewHolderType;
        this.clickListener = listener;
    }

    /**
     * 绑定数据
     *
     * @param entity 数据实体对象
     */
    public abstract void bindData(T entity);

    /**
     * 定义子项点击回调接口
     */
    public interface OnItemClickListener {

        /**
         * 子项点击处理
         *
         * @param v 触发事件的组件
         */
        void onItemClick(View v, int position, int viewHolderType, Object entity);
    }
}
