/*
 * The screen hands over a list of WSBean rows, and getView binds each one through a ViewHolder
 * kept in the row's tag. Each row shows either the progress bar or the value text, and a switch
 * only when it has an on/off state. Switch changes reach the handler as messages, so the screen
 * must call setmHandler before any switch is touched, or the change is dropped.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.bean.WSBean;

import java.util.ArrayList;

/**
 * Rows of a setting list: a title, a value, a progress bar while the value is worked out, and for
 * rows with an on/off state a switch. Turning a switch sends message 1001 to the handler set with
 * setmHandler, arg1 0 for the 2.4G row (click type 102) and 1 for the 5G row (click type 103).
 */
public class WSAdapter extends BaseAdapter {

    public static final int MSG_SWITCH_CHANGED = 1001;

    private Context mContext;
    private ArrayList<WSBean> mSettingItems;
    private Handler mHandler;

    public WSAdapter(Context context, ArrayList<WSBean> settingItems) {
        this.mContext = context;
        this.mSettingItems = settingItems;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setmSettingItems(ArrayList<WSBean> settingItems) {
        this.mSettingItems = settingItems;
    }

    public void setmHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return mSettingItems == null ? 0 : mSettingItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mSettingItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows marked as not selectable (and rows with a switch) take no clicks.
        WSBean bean = mSettingItems.get(position);
        return !bean.isCanNotSelect() && !bean.isHasOnOff();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ws_setting_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final WSBean bean = mSettingItems.get(position);
        holder.mTitle.setText(bean.getWSTitle());
        holder.mInfo.setText(bean.getWSInfo() == null ? "" : bean.getWSInfo());
        // The progress bar and the value text are never visible together: one is VISIBLE, the
        // other GONE.
        holder.mProgress.setVisibility(bean.isShowProcessbar() ? View.VISIBLE : View.GONE);
        holder.mInfo.setVisibility(bean.isShowProcessbar() ? View.GONE : View.VISIBLE);
        // Cleared before setChecked because a recycled row still holds the listener of its
        // previous bean, and setChecked would fire it and send a message for the wrong row.
        holder.mSwitch.setOnCheckedChangeListener(null);
        if (bean.isHasOnOff()) {
            holder.mSwitch.setVisibility(View.VISIBLE);
            holder.mSwitch.setChecked(bean.isOn());
            holder.mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With no handler set, the change only moves the switch.
                    if (mHandler != null) {
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating one.
                        Message msg = Message.obtain();
                        msg.what = MSG_SWITCH_CHANGED;
                        // Only the row is reported, not isChecked: click type 103 gives 1 and
                        // every other type, 102 included, gives 0.
                        msg.arg1 = bean.getClickType() == 103 ? 1 : 0;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } else {
            holder.mSwitch.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the four child views, found once per inflated row, so rebinding a recycled row needs
     * no findViewById.
     */
    private static class ViewHolder {
        TextView mTitle;
        TextView mInfo;
        ProgressBar mProgress;
        Switch mSwitch;

        ViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.ws_item_title);
            mInfo = (TextView) view.findViewById(R.id.ws_item_info);
            mProgress = (ProgressBar) view.findViewById(R.id.ws_item_progress);
            mSwitch = (Switch) view.findViewById(R.id.ws_item_switch);
        }
    }
}
