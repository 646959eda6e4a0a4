/*
 * Wraps a StickyGridHeadersSimpleAdapter in the inner HeadersAdapter, which turns the flat item
 * list into a list of cells padded so that each group starts a row with its header. The grid only
 * sees cells, so click listeners are wrapped and get the wrapped adapter's positions through
 * toItemPosition, and cells with no item are disabled and skipped. The layout depends on the
 * column count, so setNumColumns and the wrapped adapter's change notices rebuild it. Any other
 * adapter is passed through unchanged.
 */
package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows the items of a StickyGridHeadersSimpleAdapter in groups: each group starts
 * on a new row with its header in the row's first cell, and its items follow in the next rows.
 * Item click listeners get the adapter's own positions; header and empty cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {

    /**
     * The column count used to pad the rows; setNumColumns keeps it at 1 or more, so the modulo in
     * fillRow never divides by zero.
     */
    private int mNumColumns;
    private HeadersAdapter mHeadersAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // AUTO_FIT (-1) or 0 becomes one column here and in the grid, because the padding needs a
        // fixed count.
        mNumColumns = Math.max(1, numColumns);
        super.setNumColumns(mNumColumns);
        if (mHeadersAdapter != null) {
            mHeadersAdapter.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only the headers adapter is wrapped; for any other adapter mHeadersAdapter is null and
        // cell positions are item positions.
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mHeadersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mHeadersAdapter);
        } else {
            mHeadersAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and empty cells map to -1 and are dropped. The id passed on comes from
                // HeadersAdapter.getItemId, so it is the wrapped adapter's id.
                int item = toItemPosition(position);
                if (item >= 0) {
                    listener.onItemClick(parent, view, item, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int item = toItemPosition(position);
                // Returns false for cells with no item, so the long press is not consumed.
                return item >= 0 && listener.onItemLongClick(parent, view, item, id);
            }
        });
    }

    private int toItemPosition(int cell) {
        return mHeadersAdapter == null ? cell : mHeadersAdapter.itemAt(cell);
    }

    /**
     * Lays the wrapped adapter's items out in cells: a header cell and empty cells fill the first
     * row of each group, empty cells fill the group's last row. A GridView takes a row's height
     * from its last cell, so an empty cell is an invisible copy of the header or item beside it.
     */
    private class HeadersAdapter extends BaseAdapter {

        /**
         * CELL_EMPTY can never clash with a header code, because header codes are -(position + 2),
         * which is -2 or less.
         */
        private static final int CELL_EMPTY = -1;
        /**
         * Types 0 to 2 are reserved for headers and empty cells, and the wrapped adapter's types
         * are moved up by TYPES. Because empty cells have their own types, an invisible view is
         * only ever reused for another empty cell, never for a visible one.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_EMPTY_HEADER = 1;
        private static final int TYPE_EMPTY_ITEM = 2;
        private static final int TYPES = 3;

        private final StickyGridHeadersSimpleAdapter mAdapter;
        /** For each cell: the item position, or -(item position + 2) for the header of that item's group, or CELL_EMPTY. */
        private final List<Integer> mCells = new ArrayList<>();
        /** For each cell: the cell whose view an empty cell copies (the row's first cell), else -1. */
        private final List<Integer> mFill = new ArrayList<>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            // A change in the wrapped adapter rebuilds the cells and passes the change on to the
            // grid, so the cell list always matches the items.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    // rebuild has already sent a change notice; the invalidation is passed on as
                    // well.
                    notifyDataSetInvalidated();
                }
            });
            buildCells();
        }

        void rebuild() {
            buildCells();
            notifyDataSetChanged();
        }

        private void buildCells() {
            mCells.clear();
            mFill.clear();
            int count = mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // A group starts wherever the header id differs from the previous item's id, so
                // items with the same id that are not next to each other get separate headers.
                if (i == 0 || mAdapter.getHeaderId(i) != mAdapter.getHeaderId(i - 1)) {
                    // Example with 3 columns and items 0-3 in group A and item 4 in group B: cells
                    // are [-2,E,E, 0,1,2, 3,E,E, -6,E,E, 4,E,E]. That is 15 cells in 5 rows, and
                    // the empty cells copy the row starts 0, 6, 9 and 12.
                    fillRow();
                    mCells.add(-(i + 2));
                    mFill.add(-1);
                    fillRow();
                }
                mCells.add(i);
                mFill.add(-1);
            }
            fillRow();
        }

        private void fillRow() {
            // The index of the current row's first cell. Padding only happens when the row is
            // partly filled, so this is always a real header or item, never an empty cell.
            int rowStart = mCells.size() - mCells.size() % mNumColumns;
            while (mCells.size() % mNumColumns != 0) {
                mCells.add(CELL_EMPTY);
                mFill.add(rowStart);
            }
        }

        /**
         * Returns -1 for positions out of range and for header and empty cells, so callers can
         * test for >= 0.
         */
        int itemAt(int cell) {
            if (cell < 0 || cell >= mCells.size()) {
                return -1;
            }
            int value = mCells.get(cell);
            return value >= 0 ? value : -1;
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemAt(position);
            return item >= 0 ? mAdapter.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = itemAt(position);
            return item >= 0 ? mAdapter.getItemId(item) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // false makes the grid ask isEnabled for each cell, which keeps header and empty cells
            // from being clicked or highlighted.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return itemAt(position) >= 0;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            int value = mCells.get(position);
            if (value == CELL_EMPTY) {
                // An empty cell takes the empty-header or empty-item type from the row-start cell
                // whose view it copies.
                return mCells.get(mFill.get(position)) < 0 ? TYPE_EMPTY_HEADER : TYPE_EMPTY_ITEM;
            }
            if (value < 0) {
                return TYPE_HEADER;
            }
            int type = mAdapter.getItemViewType(value);
            // A negative type (the ignore type, -1) is passed through unshifted so the grid still
            // skips recycling for it; wrapped type 0 becomes 3.
            return type < 0 ? type : type + TYPES;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int value = mCells.get(position);
            if (value == CELL_EMPTY) {
                // An empty cell is a copy of its row's first cell made INVISIBLE. It takes up the
                // same space, so the grid gets the row height right without showing anything.
                int first = mCells.get(mFill.get(position));
                View empty = first < 0 ? mAdapter.getHeaderView(-first - 2, convertView, parent)
                        : mAdapter.getView(first, convertView, parent);
                empty.setVisibility(View.INVISIBLE);
                return empty;
            }
            if (value < 0) {
                // Decodes the header code back to the item position: -7 gives 5, and getHeaderView
                // returns the header of item 5's group.
                return mAdapter.getHeaderView(-value - 2, convertView, parent);
            }
            return mAdapter.getView(value, convertView, parent);
        }
    }
}
