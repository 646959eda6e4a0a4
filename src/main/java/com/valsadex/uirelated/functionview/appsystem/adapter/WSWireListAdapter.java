/*
 * Each row comes from a WSWireInfoBean in the caller's list: its title, plus a mark while
 * isWSCheck is true. To move the mark, the caller changes those flags and calls
 * notifyDataSetChanged.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.bean.WSWireInfoBean;

import java.util.List;

/**
 * The wired ways to reach the internet (PPPoE, static, DHCP), with a mark on the one in use.
 */
public class WSWireListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WSWireInfoBean> mWireList;
    private Handler mHandler;

    public WSWireListAdapter(Context context, List<WSWireInfoBean> wireList, Handler handler) {
        this.mContext = context;
        this.mWireList = wireList;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mWireList == null ? 0 : mWireList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWireList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Shares the row layout and view ids of WSChooseAdapter, so a change to that layout
            // affects both lists.
            convertView = View.inflate(mContext, R.layout.ws_choose_list_item, null);
        }
        WSWireInfoBean bean = mWireList.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.ws_choose_item_title);
        ImageView select = (ImageView) convertView.findViewById(R.id.ws_choose_item_select);
        title.setText(bean.getWSTitle());
        // INVISIBLE keeps the mark's space in every row.
        select.setVisibility(bean.isWSCheck() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
