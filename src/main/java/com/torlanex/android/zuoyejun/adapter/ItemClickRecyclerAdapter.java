/*
 * Base RecyclerView adapter in which each row's layout resource id doubles as its view type:
 * getItemViewType returns getItemLayout(position), and onCreateViewHolder inflates that id into a
 * BaseViewHolder. On bind it attaches the optional click listener, which reports the row position
 * as an int, then hands off to the subclass's onBindItem. BaseViewHolder caches child views by id
 * so repeated lookups can skip findViewById.
 */
package com.torlanex.android.zuoyejun.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torlanex.android.zuoyejun.callbacks.IntValueListener;

/**
 * 列表项，点击事件的Adapter
 */
public abstract class ItemClickRecyclerAdapter extends RecyclerView.Adapter
{

    private IntValueListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds as long as holders come from createHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createHolder(parent, viewType);
    }

    public BaseViewHolder createHolder(ViewGroup parent, int layoutId)
    {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public void bindHolder(BaseViewHolder holder, final int position)
    {
        if (itemClickListener != null)
        {
            // Attached only if a listener exists at bind time, and position is captured then, so
            // the value reported is the one the row had when it was last bound.
            holder.getItemView().setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            itemClickListener.onValueChanged(position);
                        }
                    });
        }

        onBindItem(holder, position);

    }

    @Override
    public int getItemViewType(int position)
    {
        return getItemLayout(position);
    }

    protected abstract void onBindItem(BaseViewHolder holder, int position);

    protected abstract int getItemLayout(int position);

    public void setItemClickListener(IntValueListener listener)
    {
        this.itemClickListener = listener;
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder
    {

        protected final SparseArray<View> viewCache = new SparseArray();
        protected View rootView;

        public BaseViewHolder(View itemView)
        {
            super(itemView);
            this.rootView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id)
        {
            // The first lookup of an id searches the row and caches the result; later lookups
            // return the cached view.
            View view = this.viewCache.get(id);
            if (view == null)
            {
                view = this.rootView.findViewById(id);
                this.viewCache.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with
            // ClassCastException at the caller's assignment.
            return (T) view;
        }

        public View getItemView()
        {
            return this.rootView;
        }
    }

}
