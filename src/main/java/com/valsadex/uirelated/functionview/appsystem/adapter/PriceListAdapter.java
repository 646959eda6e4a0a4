/*
 * The adapter keeps the list it was given and does not copy it, so the caller's changes show after
 * notifyDataSetChanged; getView fills each row straight from its PriceInfoBean.
 */
package com.valsadex.uirelated.functionview.appsystem.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsadex.uirelated.otherabout.bean.PriceInfoBean;
import com.valsadex.onemodern.R;

import java.util.List;

/**
 * Lists the remote-access prices that the server gives: the period in months with its tag, the
 * price and the original price (struck through). It only shows them; nothing here buys or opens
 * anything.
 */
public class PriceListAdapter extends BaseAdapter {

    private Context mContext;
    private List<PriceInfoBean> mPriceList;
    private Handler mHandler;

    public PriceListAdapter(Context context, List<PriceInfoBean> priceList, Handler handler) {
        this.mContext = context;
        this.mPriceList = priceList;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mPriceList == null ? 0 : mPriceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPriceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the bean's list ID, not the row position.
        return mPriceList.get(position).getListID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder: each bind looks up the four TextViews again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.price_list_item, null);
        }
        PriceInfoBean bean = mPriceList.get(position);
        TextView time = (TextView) convertView.findViewById(R.id.price_item_time);
        TextView tag = (TextView) convertView.findViewById(R.id.price_item_tag);
        TextView price = (TextView) convertView.findViewById(R.id.price_item_price);
        TextView originPrice = (TextView) convertView.findViewById(R.id.price_item_origin_price);
        // Numbers are shown as String.valueOf gives them, with no unit or currency added.
        time.setText(String.valueOf(bean.getListTime()));
        // A missing tag shows as an empty text.
        tag.setText(bean.getPriceTag() == null ? "" : bean.getPriceTag());
        price.setText(String.valueOf(bean.getDiscountPrice()));
        originPrice.setText(String.valueOf(bean.getOriginPrice()));
        // OR-ing keeps the view's other paint flags, and setting the flag on every bind does no
        // harm to recycled rows that already have it.
        originPrice.setPaintFlags(originPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
