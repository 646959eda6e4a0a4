/*
 * Copies the SparseArray's values, in ascending key order, into a list of beans and a parallel
 * list of names shown in a single-choice ListView, with the selected entry checked. A tap maps the
 * row back to its bean by position, sends the choice and closes the dialog. The array is read only
 * once, at construction, so later changes to it do not show.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a subtitle track (type 1), an audio track (type 2) or a subtitle encoding
 * (type 3). The pick goes to the player's handler as message 16 with arg1 the type and arg2 the
 * id of the entry.
 */
public class SubtitleOrAudioListDialog extends Dialog {

    private Handler mHandler;
    private int mType;
    private SparseArray<SubtitleOrAudioBean> mList;

    public SubtitleOrAudioListDialog(Context context, Handler handler, int type, SparseArray<SubtitleOrAudioBean> list) {
        super(context);
        this.mHandler = handler;
        this.mType = type;
        this.mList = list;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        // Any type other than 1 or 2 gets the encoding title.
        int titleId = mType == 1 ? R.string.VideoView_Label_Subtitle
                : (mType == 2 ? R.string.VideoView_Label_Audio : R.string.VideoPlayer_Subtitleencode_Choose_Text);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.appwhite);
        TextView title = new TextView(context);
        title.setText(Strings.getString(titleId, context));
        title.setTextColor(context.getResources().getColor(R.color.apptextblack));
        title.setTextSize(16);
        int pad = (int) (14 * density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        final List<SubtitleOrAudioBean> beans = new ArrayList<SubtitleOrAudioBean>();
        List<String> names = new ArrayList<String>();
        // Stays -1 when no entry is selected, so nothing is checked; if several are selected, the
        // last one wins.
        int checked = -1;
        for (int i = 0; i < mList.size(); i++) {
            SubtitleOrAudioBean bean = mList.valueAt(i);
            beans.add(bean);
            names.add(bean.getShowContent());
            if (bean.isSelected()) {
                checked = i;
            }
        }
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = Message.obtain();
                msg.what = Constant.VIDEO_SETSUBTITLE_AUDIO;
                msg.arg1 = mType;
                // The row position indexes beans directly because names was filled in the same
                // order. For tracks the id is the player's track id; for encodings it is the value
                // the caller stored in the bean's id.
                msg.arg2 = beans.get(position).getId();
                mHandler.sendMessage(msg);
                dismiss();
            }
        });
        // At most six rows of 48dp are shown. Example at density 2: 3 entries give 288 px, while
        // 10 entries give 576 px and the list scrolls. An empty array gives a height of 0.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (Math.min(names.size(), 6) * 48 * density)));
        setContentView(root);
    }
}
