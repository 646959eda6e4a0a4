/*
 * Shows the search-history keywords one row per entry, reusing row views through a ViewHolder kept
 * in each view's tag. Each row's delete icon passes its entry to the OnDeleteClickLisenser given
 * at construction, which handles removal from storage and from the list. The list is held by
 * reference, so changes made by the owner appear after notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;

import java.util.List;

/**
 *
 * 搜索界面list历史搜索记录适配器
 */
public class SearchHistoryAdapter extends BaseAdapter{

    private Context mContext;

    private List<SearchKeyInfoBean> mSeachHistorList;

    private OnDeleteClickLisenser onDeleteClickLisenser;

    public SearchHistoryAdapter(Context context , List<SearchKeyInfoBean> mSeachHistorList , OnDeleteClickLisenser onDeleteClickLisenser) {
        this.mContext = context;
        this.mSeachHistorList = mSeachHistorList;
        this.onDeleteClickLisenser =onDeleteClickLisenser;
    }

    public interface OnDeleteClickLisenser{
        void onDeleteClick(SearchKeyInfoBean searchKeyInfoBean);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        if (mSeachHistorList == null || mSeachHistorList.size() == 0) {
            return 0;
        }
        return mSeachHistorList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSeachHistorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise its holder is taken
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.search_history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchKeyInfoBean searchKeyInfoBean = mSeachHistorList.get(position);
        viewHolder.searchHistoryPath.setText(searchKeyInfoBean.getmSearchHistoryKey());
        // The listener is set again on every bind, so a recycled row reports the entry it
        // currently shows, not the one it was first built for.
        viewHolder.searchHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClickLisenser.onDeleteClick(searchKeyInfoBean);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView searchHistoryIcon;
        TextView searchHistoryPath;
        public ViewHolder(View view){
            searchHistoryIcon = (ImageView) view.findViewById(R.id.search_history_item_delete);
            searchHistoryPath = (TextView) view.findViewById(R.id.search_history_item_key);
        }
    }

    /**
     * Only the reference is replaced; the caller must call notifyDataSetChanged to redraw.
     */
    public void setmSeachHistorList(List<SearchKeyInfoBean> mSeachHistorList) {
        this.mSeachHistorList = mSeachHistorList;
    }
}
