/*
 * Lists photo albums for the camera-backup settings. Each row shows a thumbnail that Glide loads
 * from the album's file path, the album name, and a switch. The switch state is read from SpUtils
 * using the album path as the key. The adapter only displays that stored choice and writes nothing
 * back to SpUtils itself.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsadex.onemodern.R;
import com.valsadex.uirelated.otherabout.bean.AlbumCamera;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.LinkedList;

public class AlbumSetectAdapter extends BaseAdapter {

    private LinkedList<AlbumCamera> allPhotoAlbum;
    private Context mContext;
    /**
     * Helper passed in by the caller; getView queries it with getBoolean under each album's path
     * to set that row's switch.
     */
    private SpUtils spUtils;


    public AlbumSetectAdapter(Context context,LinkedList<AlbumCamera> list,SpUtils spUtils){
        this.mContext = context;
        this.allPhotoAlbum = list;
        this.spUtils = spUtils;
    }

    @Override
    public int getCount() {
        if(null != allPhotoAlbum && allPhotoAlbum.size() > 0){
            return allPhotoAlbum.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return allPhotoAlbum.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(null == view){
            view = View.inflate(mContext, R.layout.album_select_item,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder =(ViewHolder) view.getTag();
        }


        AlbumCamera albumCamera = allPhotoAlbum.get(i);
        String previewImage = albumCamera.getmFilePath();
        setThumb(previewImage,holder.albumIcon);

        String albumName = albumCamera.getmAlbumName();
        holder.albumName.setText(albumName);
        String  albumPath = albumCamera.getmAlbumPath();
        // An album path with no stored value reads as false, so an album shows unchecked until
        // true is saved under its exact path.
        boolean isSelect =spUtils.getBoolean(albumPath, false);
        holder.albumSelect.setChecked(isSelect);
        return view;
    }


    private void setThumb(String previewImage,ImageView imageView){

        // Shows the photo drawable until the image arrives and crops it to fill the view; because
        // Glide is handed the target ImageView on every bind, an earlier request for a recycled
        // view is replaced rather than left to overwrite the new row's thumbnail.
        Glide.with(mContext)
            .load(previewImage)
            .apply(new RequestOptions().placeholder(R.drawable.ic_file_photo).centerCrop())
            .into(imageView);

    }



    private class ViewHolder{
        ImageView albumIcon;
        TextView albumName;
        Switch albumSelect;

        public ViewHolder(View view){

            albumIcon = view.findViewById(R.id.album_image);
            albumName = view.findViewById(R.id.album_name);
            albumSelect = view.findViewById(R.id.album_select);
        }

    }
}
