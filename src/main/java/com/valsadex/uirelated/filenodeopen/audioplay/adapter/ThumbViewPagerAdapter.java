/*
 * Builds one image page per entry of the player's song list; only the page at the player's current
 * index gets the saved cover, and other pages get the default picture. mIsAnimating remembers
 * whether turning is on, so a current page created later starts turning at once, while
 * mCurrentImage points at the current page until it is destroyed. startAnimation and
 * clearAnimation switch that state from outside.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.valsadex.onemodern.R;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

/**
 * One page per song of the play list. The page of the song that plays shows its cover, and turns
 * while the song plays.
 */
public class ThumbViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    /** The image of the current song's page, when the caller gives one. */
    private ImageView mThumbImage;
    private ImageView mCurrentImage;
    private boolean mIsAnimating = false;

    public ThumbViewPagerAdapter(Context context, ImageView thumbImage) {
        this.mContext = context;
        this.mThumbImage = thumbImage;
    }

    @Override
    public int getCount() {
        return MusicPlayerInstance.getInstance().isNotData() ? 0 : MusicPlayerInstance.getInstance().getDataSize();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so notifyDataSetChanged rebuilds all pages and reads the
        // current index, cover and turning state again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean isCurrent = position == MusicPlayerInstance.getInstance().getCurIndex();
        // The caller's image is used only while it has no parent; a view already in one container
        // cannot be added to another, so a second current page gets a new ImageView.
        ImageView imageView = (isCurrent && mThumbImage != null && mThumbImage.getParent() == null)
                ? mThumbImage : new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        Bitmap thumb = MusicDatarTempSave.getInstance().getmThumb();
        if (isCurrent && thumb != null && !thumb.isRecycled()) {
            imageView.setImageBitmap(thumb);
        } else {
            imageView.setImageResource(R.drawable.ic_musicplay_bg1);
        }
        if (isCurrent) {
            mCurrentImage = imageView;
            if (mIsAnimating) {
                rotate(imageView);
            }
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing the animation first stops a turning page that is leaving the pager.
        view.clearAnimation();
        container.removeView(view);
        // Forgetting the current page keeps startAnimation from turning a view that is no longer
        // shown.
        if (view == mCurrentImage) {
            mCurrentImage = null;
        }
    }

    /** Turns the current song's page. */
    public void startAnimation() {
        mIsAnimating = true;
        if (mCurrentImage != null) {
            rotate(mCurrentImage);
        }
    }

    public void clearAnimation() {
        mIsAnimating = false;
        if (mCurrentImage != null) {
            mCurrentImage.clearAnimation();
        }
    }

    private void rotate(View view) {
        // A view that is already turning keeps its animation, so a second start does not jump the
        // angle back to 0.
        if (view.getAnimation() != null) {
            return;
        }
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 20 seconds, at constant speed around the view's centre, repeated
        // until cleared.
        rotate.setDuration(20000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}
