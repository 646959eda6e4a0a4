/*
 * getView reads each bean's title and selection flag straight from the caller's list, so the
 * adapter keeps no choice of its own. A row shows the mark only while its bean is selected, and
 * two selected beans would both show it.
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
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;

import java.util.List;

/**
 * Single-choice rows (regions, channels): a title and a mark on the chosen one. The callers change
 * the beans' selection and call notifyDataSetChanged.
 */
public class WSChooseAdapter extends BaseAdapter {

    private Context mContext;
    private List<WSChooseBean> mChooseBeans;
    private Handler mHandler;

    public WSChooseAdapter(Context context, List<WSChooseBean> chooseBeans, Handler handler) {
        this.mContext = context;
        this.mChooseBeans = chooseBeans;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return mChooseBeans == null ? 0 : mChooseBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mChooseBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder: each bind looks up the two views again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ws_choose_list_item, null);
        }
        WSChooseBean bean = mChooseBeans.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.ws_choose_item_title);
        ImageView select = (ImageView) convertView.findViewById(R.id.ws_choose_item_select);
        title.setText(bean.getWSChTitle());
        // INVISIBLE keeps the mark's space, so titles stay in place whether or not the row is
        // chosen.
        select.setVisibility(bean.isChSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
