/*
 * Builds each row of a group list from a layout plus two text buttons made in code, and binds
 * those buttons to rename and delete dialogs that report back through the adapter's Handler. A
 * report of what 0 closes the last opened dialog and reloads the rows from the music database,
 * keeping only groups of type 2. The row whose group name equals the name given to setCurPlayGroup
 * shows the playing icon; the list shows a new name only after notifyDataSetChanged.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.DeleteMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RenameMusicGroupDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups that the user made, in the group list; the group that plays now shows the playing
 * icon. Each row offers Rename and Delete (RenameMusicGroupDialog, DeleteMusicGroupDialog); when
 * one succeeds, the list is read again, in place, from the database.
 */
public class OurCreatSongListAdapter extends BaseAdapter {

    private Context mContext;
    private List<MusicGroupInfo> mGroupInfos;
    /**
     * Starts empty and never holds null, since setCurPlayGroup maps null to "", so the equals in
     * getView needs no null check.
     */
    private String mCurPlayGroup = "";
    /**
     * Only the dialog opened last is held here, and it is the one the handler dismisses.
     */
    private Dialog mGroupDialog;

    /** What 0 comes from the rename and delete dialogs after they changed the group. */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mGroupDialog != null) {
                    mGroupDialog.dismiss();
                }
                List<MusicGroupInfo> groups = new ArrayList<MusicGroupInfo>();
                for (MusicGroupInfo info : DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList()) {
                    if (info.getGroupType() == 2) {
                        groups.add(info);
                    }
                }
                // The list is cleared and refilled rather than replaced, so a list the caller
                // passed in and still holds changes along with the adapter.
                mGroupInfos.clear();
                mGroupInfos.addAll(groups);
                notifyDataSetChanged();
            }
        }
    };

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
        // A null list gives zero rows, so the list view never asks getView for one.
        return mGroupInfos == null ? 0 : mGroupInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return mGroupInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position stands as the id, so an id names a different group after a reload changes
        // the order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Buttons are added only when a row is inflated; a recycled row already has them as its
        // last two children, which the child lookups below rely on.
        if (view == null) {
            view = View.inflate(mContext, R.layout.music_group_list_adapter, null);
            LinearLayout row = (LinearLayout) view;
            // Zero width with weight 1 lets the name take the space left over after the two
            // buttons, which keep their text width.
            row.findViewById(R.id.group_list_name).setLayoutParams(
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(rowButton(Strings.getString(R.string.Explorer_Button_File_Operate_Rename, mContext)));
            row.addView(rowButton(Strings.getString(R.string.App_Button_Delete, mContext)));
        }
        ImageView icon = view.findViewById(R.id.iv_group_list_icon);
        TextView name = view.findViewById(R.id.group_list_name);
        final MusicGroupInfo info = mGroupInfos.get(i);
        name.setText(info.getGroupName());
        LinearLayout row = (LinearLayout) view;
        // Listeners are set on every bind, not only on inflate, so a recycled row acts on the
        // group it now shows, held in the final info.
        row.getChildAt(row.getChildCount() - 2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupDialog = new RenameMusicGroupDialog(mContext, R.style.wdDialog, mHandler, info);
                mGroupDialog.show();
                mGroupDialog.setCanceledOnTouchOutside(false);
            }
        });
        row.getChildAt(row.getChildCount() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupDialog = new DeleteMusicGroupDialog(mContext, R.style.wdDialog, mHandler, info);
                mGroupDialog.show();
                mGroupDialog.setCanceledOnTouchOutside(false);
            }
        });
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // their group plays.
        if (mCurPlayGroup.equals(info.getGroupName())) {
            icon.setImageResource(R.drawable.ic_playing_btn);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private TextView rowButton(String text) {
        // Side padding is 12 dp turned into pixels, for example 12 × 3.0 = 36 px on a screen of
        // density 3.
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(mContext.getResources().getColor(R.color.apptakeaction));
        button.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // a button inside a list row would take the row's own tap away: the row is tapped on its name
        button.setFocusable(false);
        return button;
    }
}
