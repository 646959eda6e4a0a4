/*
 * getView binds each WSApInfoBean through a ViewHolder in the row's tag. A row shows the SSID, a
 * lock unless security is 0, one of three signal icons picked from getLevel, and the joining
 * progress bar from the bean's join flag. restoreJoinStatus clears that flag in the list, and the
 * caller redraws afterwards.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.bean.WSApInfoBean;
import com.wd.jnibean.receivestruct.receivewifinetstruct.ApInfo;

import java.util.List;

/**
 * The networks that the device sees: name, a lock when it has security, its signal level, and a
 * progress bar while the device is joining it.
 */
public class WSApListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WSApInfoBean> mApList;
    private Handler mHandler;

    public WSApListAdapter(Context context, List<WSApInfoBean> apList, Handler handler) {
        this.mContext = context;
        this.mApList = apList;
        this.mHandler = handler;
    }

    /**
     * Ends the joining state of the row at this position.
     */
    public void restoreJoinStatus(int position) {
        // Positions outside the list, or a null list, are ignored; the row changes on screen only
        // after notifyDataSetChanged.
        if (mApList != null && position >= 0 && position < mApList.size()) {
            mApList.get(position).setJoin(false);
        }
    }

    @Override
    public int getCount() {
        return mApList == null ? 0 : mApList.size();
    }

    @Override
    public Object getItem(int position) {
        return mApList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ws_ap_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WSApInfoBean bean = mApList.get(position);
        ApInfo apInfo = bean.getApInfo();
        holder.mSsid.setText(apInfo.getWifiInfo().getSSID());
        // INVISIBLE rather than GONE keeps the lock's space in the row.
        holder.mLock.setVisibility(apInfo.getWifiInfo().getSecurity() == 0 ? View.INVISIBLE : View.VISIBLE);
        // If getDbm gives null, String.valueOf turns it into the text "null", which fails to parse
        // and gives 0.
        int level = getLevel(String.valueOf(apInfo.getDbm()));
        // Bands: up to 20 gives one bar, 21 to 50 two, above 50 three. So "\"65%\"" gives 65 and
        // three bars, while a 0 from bad text or any negative value gives one bar.
        if (level <= 20) {
            holder.mLevel.setImageResource(R.drawable.ic_settingview_wifi_intensity_1);
        } else if (level <= 50) {
            holder.mLevel.setImageResource(R.drawable.ic_settingview_wifi_intensity_2);
        } else {
            holder.mLevel.setImageResource(R.drawable.ic_settingview_wifi_intensity_3);
        }
        holder.mJoining.setVisibility(bean.isJoin() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Signal as a percent, from text such as "65" or "\"65%\""; 0 when it is not a number.
     */
    private int getLevel(String dbm) {
        if (dbm == null) {
            return 0;
        }
        // Strips every percent sign and double quote, then the spaces at the ends: "\"65%\""
        // becomes "65".
        String value = dbm.replace("%", "").replace("\"", "").trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Found once per inflated row, so rebinding does no lookups.
     */
    private static class ViewHolder {
        TextView mSsid;
        ImageView mLock;
        ImageView mLevel;
        ProgressBar mJoining;

        ViewHolder(View view) {
            mSsid = (TextView) view.findViewById(R.id.ws_ap_item_ssid);
            mLock = (ImageView) view.findViewById(R.id.ws_ap_item_lock);
            mLevel = (ImageView) view.findViewById(R.id.ws_ap_item_level);
            mJoining = (ProgressBar) view.findViewById(R.id.ws_ap_item_joining);
        }
    }
}
