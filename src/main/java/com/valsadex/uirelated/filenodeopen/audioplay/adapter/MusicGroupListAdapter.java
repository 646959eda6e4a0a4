/*
 * Lists music group names in the add-to-group dialog, one row per MusicGroupInfo, showing the name
 * with the icon hidden. The list is held by reference, so a caller can refill it in place or swap
 * it through the setter and then call notifyDataSetChanged.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.List;

public class MusicGroupListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MusicGroupInfo> mMusicGroupInfoList;

    public MusicGroupListAdapter(Context context, List<MusicGroupInfo> musicGroupInfoList) {
        this.mContext = context;
        this.mMusicGroupInfoList = musicGroupInfoList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (mMusicGroupInfoList != null && mMusicGroupInfoList.size() != 0) {
            return mMusicGroupInfoList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return mMusicGroupInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate only when no recycled row is supplied. Otherwise reuse the holder kept in its
        // tag.
        if (view ==null){
            view = View.inflate(mContext, R.layout.music_group_list_adapter, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(i);
        viewHolder.mGroupName.setText(musicGroupInfo.getGroupName());
        // The icon is hidden on every bind, not just on inflation, so recycled rows stay
        // consistent.
        viewHolder.addIconIV.setVisibility(View.GONE);
        return view;
    }

    private class ViewHolder{
        ImageView addIconIV;
        TextView mGroupName;
        public ViewHolder(View view) {
            addIconIV = view.findViewById(R.id.iv_group_list_icon);
            mGroupName = view.findViewById(R.id.group_list_name);
        }
    }

    /**
     * Swapping the list does not redraw the rows. notifyDataSetChanged must follow.
     */
    public void setmMusicGroupInfoList(List<MusicGroupInfo> mMusicGroupInfoList) {
        this.mMusicGroupInfoList = mMusicGroupInfoList;
    }
}
