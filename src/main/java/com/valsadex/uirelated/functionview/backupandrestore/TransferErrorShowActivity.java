/*
 * Shows the transfer items that failed, grouped into photo, video, audio and document sections,
 * and reads each group from a static list in DataContants. onCreate binds the views, then fills in
 * titles, counts and adapters only for groups whose list is non-empty, recording that in a
 * per-group flag, and then makes this activity the single click and item-click listener. Tapping a
 * section header toggles its list and hides the sections placed before it; on collapse the flags
 * restore only the non-empty ones. Tapping a row looks up the same static list by position and
 * passes that one FileNode to FileNodeOpenInstance to open.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.functionview.backupandrestore.adapter.TransferErrorAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so one instance serves the back button, all four section
 * headers and all four lists, telling them apart by view id.
 */
public class TransferErrorShowActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /*****************************相册*******************************/
    protected LinearLayout mErrorPhoto;
    protected TextView mErrorPhotoTitle;//相册
    protected TextView mErrorPhotoContent;//相册
    protected TextView mErrorPhotoValue;//相册
    protected ImageView mErrorPhotoExpand;//相册
    protected ListView mErrorPhotoList;//数据列表

    /*******************************视频*****************************/
    protected LinearLayout mErrorVideo;
    protected TextView mErrorVideoTitle;//视频
    protected TextView mErrorVideoContent;//视频
    protected TextView mErrorVideoValue;//视频
    protected ImageView mErrorVideoExpand;//视频
    protected ListView mErrorVideoList;//数据列表

    /********************************音频****************************/
    protected LinearLayout mErrorAudio;
    protected TextView mErrorAudioTitle;//音频
    protected TextView mErrorAudioContent;//音频
    protected TextView mErrorAudioValue;//音频
    protected ImageView mErrorAudioExpand;//音频
    protected ListView mErrorAudioList;//数据列表

    /********************************文件**************************/
    protected LinearLayout mErrorDoc;
    protected TextView mErrorDocTitle;//文件
    protected TextView mErrorDocContent;//文件
    protected TextView mErrorDocValue;//文件
    protected ImageView mErrorDocExpand;//文件
    protected ListView mErrorDocList;//数据列表

    /********************************其他**************************/
    protected TextView mTitle;
    protected ImageView mBack;//返回

    /**
     * Each flag is set to true in initData only when its DataContants list is non-null and
     * non-empty. onClick reads the flags when a later section collapses, so a group with no failed
     * items stays hidden instead of reappearing empty.
     */
    private boolean PHOTO_SHOW = false ;
    private boolean VIDEO_SHOW = false ;
    private boolean AUDIO_SHOW = false ;
    private boolean DOC_SHOW = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_error_show);
        SystemUtil.setStatusBarColor(this);

        // initView must run first, because initData and initListener dereference the view fields
        // it assigns and would throw NullPointerException if the order changed.
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);

        mErrorPhoto = (LinearLayout) findViewById(R.id.error_photo_ll);
        mErrorPhotoTitle = (TextView) findViewById(R.id.error_photo_title);
        mErrorPhotoContent = (TextView) findViewById(R.id.error_photo_content);
        mErrorPhotoValue = (TextView) findViewById(R.id.error_photo_value);
        mErrorPhotoList = (ListView) findViewById(R.id.error_photo_list);
        mErrorPhotoExpand = (ImageView) findViewById(R.id.error_show_expand);


        mErrorVideo = (LinearLayout) findViewById(R.id.error_video_ll);
        mErrorVideoTitle = (TextView) findViewById(R.id.error_video_title);
        mErrorVideoContent = (TextView) findViewById(R.id.error_video_content);
        mErrorVideoValue = (TextView) findViewById(R.id.error_video_value);
        mErrorVideoList = (ListView) findViewById(R.id.error_video_list);
        mErrorVideoExpand = (ImageView) findViewById(R.id.error_video_show_expand);

        mErrorAudio = (LinearLayout) findViewById(R.id.error_audio_ll);
        mErrorAudioTitle = (TextView) findViewById(R.id.error_audio_title);
        mErrorAudioContent = (TextView) findViewById(R.id.error_audio_content);
        mErrorAudioValue = (TextView) findViewById(R.id.error_audio_value);
        mErrorAudioList = (ListView) findViewById(R.id.error_audio_list);
        mErrorAudioExpand = (ImageView) findViewById(R.id.error_audio_show_expand);

        mErrorDoc = (LinearLayout) findViewById(R.id.error_doc_ll);
        mErrorDocTitle = (TextView) findViewById(R.id.error_doc_title);
        mErrorDocContent = (TextView) findViewById(R.id.error_doc_content);
        mErrorDocValue = (TextView) findViewById(R.id.error_doc_value);
        mErrorDocList = (ListView) findViewById(R.id.error_doc_list);
        mErrorDocExpand = (ImageView) findViewById(R.id.error_doc_show_expand);
    }

    /**
     * Titles and the shared error description are set for all four sections whether or not they
     * have data. Only sections with failed items are made visible and given a count and an
     * adapter.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.Transfer_Error_Detail_Titile,this));
        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mErrorPhotoTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo,this));
        mErrorVideoTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Video,this));
        mErrorAudioTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio,this));
        mErrorDocTitle.setText(Strings.getString(R.string.Add_Actionbar_Label_Files,this));

        mErrorPhotoContent.setText(Strings.getString(R.string.Transfer_Error_Content,this));
        mErrorVideoContent.setText(Strings.getString(R.string.Transfer_Error_Content,this));
        mErrorAudioContent.setText(Strings.getString(R.string.Transfer_Error_Content,this));
        mErrorDocContent.setText(Strings.getString(R.string.Transfer_Error_Content,this));

        // A null list and an empty list are treated the same: the section keeps its layout
        // visibility, its flag stays false and its ListView gets no adapter.
        if (DataContants.mPhototErrorTasks != null && DataContants.mPhototErrorTasks.size() > 0){
            PHOTO_SHOW = true;
            mErrorPhoto.setVisibility(View.VISIBLE);
            // The count is concatenated directly in front of the Transfer_Error_Value text with no
            // separator, so 3 failed photos gives "3" immediately followed by that string.
            mErrorPhotoValue.setText(DataContants.mPhototErrorTasks.size() +Strings.getString(R.string.Transfer_Error_Value,this));
            // The adapter receives the static list itself, and onItemClick later indexes that same
            // list by row position, so rows and lookups depend on both seeing the same contents.
            TransferErrorAdapter photo_adapter = new TransferErrorAdapter(TransferErrorShowActivity.this, DataContants.mPhototErrorTasks);
            mErrorPhotoList.setAdapter(photo_adapter);
        }
        if (DataContants.mVideotErrorTasks != null && DataContants.mVideotErrorTasks.size() > 0){
            VIDEO_SHOW = true;
            mErrorVideo.setVisibility(View.VISIBLE);
            mErrorVideoValue.setText(DataContants.mVideotErrorTasks.size() +Strings.getString(R.string.Transfer_Error_Value,this));
            TransferErrorAdapter video_adapter = new TransferErrorAdapter(TransferErrorShowActivity.this, DataContants.mVideotErrorTasks);
            mErrorVideoList.setAdapter(video_adapter);
        }
        if (DataContants.mAudiotErrorTasks != null && DataContants.mAudiotErrorTasks.size() > 0){
            AUDIO_SHOW = true;
            mErrorAudio.setVisibility(View.VISIBLE);
            mErrorAudioValue.setText(DataContants.mAudiotErrorTasks.size() +Strings.getString(R.string.Transfer_Error_Value,this));
            TransferErrorAdapter audio_adapter = new TransferErrorAdapter(TransferErrorShowActivity.this, DataContants.mAudiotErrorTasks);
            mErrorAudioList.setAdapter(audio_adapter);
        }
        if (DataContants.mDoctErrorTasks != null && DataContants.mDoctErrorTasks.size() > 0){
            DOC_SHOW = true;
            mErrorDoc.setVisibility(View.VISIBLE);
            mErrorDocValue.setText(DataContants.mDoctErrorTasks.size() +Strings.getString(R.string.Transfer_Error_Value,this));
            TransferErrorAdapter doc_adapter = new TransferErrorAdapter(TransferErrorShowActivity.this, DataContants.mDoctErrorTasks);
            mErrorDocList.setAdapter(doc_adapter);
        }

    }

    /**
     * The section headers get click listeners even when initData left them hidden. The lists get
     * item listeners even if they never received an adapter.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mErrorPhoto.setOnClickListener(this);
        mErrorVideo.setOnClickListener(this);
        mErrorAudio.setOnClickListener(this);
        mErrorDoc.setOnClickListener(this);

        mErrorPhotoList.setOnItemClickListener(this);
        mErrorVideoList.setOnItemClickListener(this);
        mErrorAudioList.setOnItemClickListener(this);
        mErrorDocList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            // Photo is the first section, so expanding it hides no other header; only its own list
            // and arrow change.
            case R.id.error_photo_ll:
                // Whether a tap expands or collapses depends on the list's current visibility, not
                // on a stored flag, so the layout's starting visibility decides what the first tap
                // does.
                if (mErrorPhotoList.getVisibility() == View.VISIBLE) {
                    mErrorPhotoList.setVisibility(View.GONE);
                    // The arrow image is swapped in step with the list, showing ic_expand_hide
                    // while the list is open and ic_expand_show while it is closed.
                    mErrorPhotoExpand.setImageResource(R.drawable.ic_expand_show);
                } else {
                    mErrorPhotoList.setVisibility(View.VISIBLE);
                    mErrorPhotoExpand.setImageResource(R.drawable.ic_expand_hide);
                }
                break;
            case R.id.error_video_ll:
                if (mErrorVideoList.getVisibility() == View.VISIBLE) {
                    mErrorVideoList.setVisibility(View.GONE);
                    mErrorVideoExpand.setImageResource(R.drawable.ic_expand_show);
                    // Collapsing video brings the photo header back only if photos had failures,
                    // while expanding it hides the photo header unconditionally.
                    mErrorPhoto.setVisibility(PHOTO_SHOW?View.VISIBLE:View.GONE);
                } else {
                    mErrorVideoList.setVisibility(View.VISIBLE);
                    mErrorVideoExpand.setImageResource(R.drawable.ic_expand_hide);
                    mErrorPhoto.setVisibility(View.GONE);
                }
                break;
            case R.id.error_audio_ll:
                if (mErrorAudioList.getVisibility() == View.VISIBLE) {
                    mErrorAudioList.setVisibility(View.GONE);
                    mErrorAudioExpand.setImageResource(R.drawable.ic_expand_show);
                    mErrorPhoto.setVisibility(PHOTO_SHOW?View.VISIBLE:View.GONE);
                    mErrorVideo.setVisibility(VIDEO_SHOW?View.VISIBLE:View.GONE);
                } else {
                    mErrorAudioList.setVisibility(View.VISIBLE);
                    mErrorAudioExpand.setImageResource(R.drawable.ic_expand_hide);
                    // Expanding a section hides every header before it and never touches the ones
                    // after it, so expanding audio leaves the document header as it was.
                    mErrorPhoto.setVisibility(View.GONE);
                    mErrorVideo.setVisibility(View.GONE);
                }
                break;
            case R.id.error_doc_ll:
                if (mErrorDocList.getVisibility() == View.VISIBLE) {
                    mErrorDocList.setVisibility(View.GONE);
                    mErrorDocExpand.setImageResource(R.drawable.ic_expand_show);
                    mErrorPhoto.setVisibility(PHOTO_SHOW?View.VISIBLE:View.GONE);
                    mErrorVideo.setVisibility(VIDEO_SHOW?View.VISIBLE:View.GONE);
                    // For example, if photo and audio have failures but video is empty, expanding
                    // documents hides all three headers. Collapsing then restores photo and audio,
                    // while video stays gone because VIDEO_SHOW is false.
                    mErrorAudio.setVisibility(AUDIO_SHOW?View.VISIBLE:View.GONE);
                } else {
                    mErrorDocList.setVisibility(View.VISIBLE);
                    mErrorDocExpand.setImageResource(R.drawable.ic_expand_hide);
                    mErrorPhoto.setVisibility(View.GONE);
                    mErrorVideo.setVisibility(View.GONE);
                    mErrorAudio.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // There is no default branch, so taps from any other AdapterView do nothing. Each branch
        // assumes the matching DataContants list is unchanged since initData; if it shrank,
        // get(position) would throw IndexOutOfBoundsException.
        switch (parent.getId()) {
            case R.id.error_photo_list:
                FileNode photoFileNode = DataContants.mPhototErrorTasks.get(position).getFileNode();
                // The collection passed alongside the node is a new one-element list that holds
                // only the tapped node.
                List<FileNode> photoList = new ArrayList<FileNode>();
                photoList.add(photoFileNode);
                // Every branch passes 0 as the first int argument. Only the second int differs by
                // list: 3 for photos, 2 for video, 1 for audio and 4 for documents.
                FileNodeOpenInstance.getInstance().openFile(TransferErrorShowActivity.this, 0 /*UseType*/, photoFileNode,
                        3 /*文件类型*/, photoList);
                break;

            case R.id.error_video_list:
                FileNode videoFileNode = DataContants.mVideotErrorTasks.get(position).getFileNode();
                List<FileNode> videoList = new ArrayList<FileNode>();
                videoList.add(videoFileNode);
                FileNodeOpenInstance.getInstance().openFile(TransferErrorShowActivity.this, 0 /*UseType*/, videoFileNode,
                        2 /*文件类型*/, videoList);
                break;

            case R.id.error_audio_list:
                FileNode audioFileNode = DataContants.mAudiotErrorTasks.get(position).getFileNode();
                List<FileNode> audioList = new ArrayList<FileNode>();
                audioList.add(audioFileNode);
                FileNodeOpenInstance.getInstance().openFile(TransferErrorShowActivity.this, 0 /*UseType*/, audioFileNode,
                        1 /*文件类型*/, audioList);
                break;
            case R.id.error_doc_list:
                // Same sequence as the other three branches: fetch the task at this row, take its
                // FileNode, wrap it alone in a list and open it.
                FileNode docFileNode = DataContants.mDoctErrorTasks.get(position).getFileNode();
                List<FileNode> docList = new ArrayList<FileNode>();
                docList.add(docFileNode);
                FileNodeOpenInstance.getInstance().openFile(TransferErrorShowActivity.this, 0 /*UseType*/, docFileNode,
                        4 /*文件类型*/, docList);
                break;
        }
    }
}
