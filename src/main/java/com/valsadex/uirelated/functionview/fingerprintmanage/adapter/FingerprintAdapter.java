/*
 * RecyclerView adapter that shows the name of each fingerFp as one text row and reports row taps
 * by position to an optional listener; setList swaps in a new list and redraws all rows.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.jni.finger.fingerFp;

import java.util.List;

/**
 * 类描述：指纹适配器
 **/

public class FingerprintAdapter extends RecyclerView.Adapter<FingerprintAdapter.ViewHolder> {
    private Context mContext;
    private List<fingerFp> mList;
    private ItemClickListener mItemClickListener;

    public FingerprintAdapter(Context context, List<fingerFp> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fingerprint_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A click handler is added only if the listener was set before binding, and it captures
        // the position at bind time.
        if (null != mItemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(position);
                }
            });
        }
        holder.mItemTextview.setText(mList.get(position).getname());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mItemTextview;

        public ViewHolder(View itemView) {
            super(itemView);
            mItemTextview=itemView.findViewById(R.id.item_tv);
        }
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    /**
     * The list reference itself is stored, and notifyDataSetChanged rebinds every row.
     */
    public void setList(List<fingerFp> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
