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

/**
 * The groups that the user made, in the group list; the group that plays now shows the playing
 * icon.
 */
public class OurCreatSongListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MusicGroupInfo> mGroupInfos;
    private String mCurPlayGroup = "";

    public OurCreatSongListAdapter(Context context, List<MusicGroupInfo> groupInfos) {
        this.mContext = context;
        this.mGroupInfos = groupInfos;
    }

    /** Does not refresh the list; the caller calls notifyDataSetChanged. */
    public void setmGroupInfos(List<MusicGroupInfo> groupInfos) {
        this.mGroupInfos = groupInfos;
    }

    public void setCurPlayGroup(String groupName) {
        this.mCurPlayGroup = groupName == null ? "" : groupName;
    }

    @Override
    public int getCount() {
        return mGroupInfos == null ? 0 : mGroupInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, R.layout.music_group_list_adapter, null);
        }
        ImageView icon = view.findViewById(R.id.iv_group_list_icon);
        TextView name = view.findViewById(R.id.group_list_name);
        MusicGroupInfo info = mGroupInfos.get(i);
        name.setText(info.getGroupName());
        if (mCurPlayGroup.equals(info.getGroupName())) {
            icon.setImageResource(R.drawable.ic_playing_btn);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
