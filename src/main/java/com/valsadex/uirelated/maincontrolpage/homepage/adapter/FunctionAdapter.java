/*
 * Shows a list of FunctionBean items as RecyclerView rows built from item_function_list, each with
 * an image, a title and a prompt text. The adapter keeps the list passed to its constructor, so
 * that list's size and order decide the rows. An optional listener is told the position of a
 * clicked row. Set it before rows are bound, because onBindViewHolder adds the click handler only
 * if a listener exists at bind time.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {

    private List<FunctionBean> mlist;
    private Context mContext;
    private ItemClickListener mItemClickListener;

    public FunctionAdapter(Context mContext, List<FunctionBean> mlist){
        this.mContext = mContext;
        this.mlist = mlist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_function_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        FunctionBean bean = mlist.get(position);
        holder.mImg.setImageResource(bean.getImg());
        holder.mTitle.setText(bean.getTitle());
        holder.mPrompt.setText(bean.getPrompt());

        // A row bound while no listener is set gets no click handler of its own. A recycled holder
        // keeps any handler it was given by an earlier bind.
        if(mItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the final parameter captured at bind time, so the listener
                    // gets the row's index as of its last bind.
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size, so the list must not be null.
        return mlist.size();
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    /**
     * Finds the three child views once per inflated row, so later binds reuse them and don't
     * repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView mImg;
        private TextView mTitle,mPrompt;
        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.item_function_img);
            mTitle = (TextView) view.findViewById(R.id.item_function_title);
            mPrompt = (TextView) view.findViewById(R.id.item_function_prompt);
        }
    }
}
