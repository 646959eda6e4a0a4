package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter for StickyGridHeadersGridView: items next to each other with the same header id form
 * one group, shown under one header view.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    /**
     * The header of the group that the item at this position belongs to.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
