/*
 * Fragment that shows one picture in a PhotoView. It loads the path and gif flag found in its
 * bundle and passes taps to a click listener set by whoever creates it.
 */
package com.valbevik.framework.image;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bm.library.PhotoView;
import com.valbevik.framework.R;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.ui.FxFragment;

public class FrPhoto extends FxFragment {

    private PhotoViewActivity.OnImageClick onImageClick;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_album_photo, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout root is cast to PhotoView, so the root view of fr_album_photo must be a
        // PhotoView.
        PhotoView imageView = (PhotoView) rootView;
        // The keys "_object" and "_type" match the ones PhotoViewActivity.PagerAdapter.getItem
        // puts in the argument bundle.
        String path = bundle.getString("_object");
        //初始化带gif动画的gif
        boolean isGif = bundle.getBoolean("_type");
        if (isGif) {
            // Gif files go through the gif loader, still images through showImageFile; both calls
            // pass the pictures_no drawable.
            ImageAsyUtil.showGifImage(getActivity(), path, imageView, R.drawable.pictures_no);
        } else {
            ImageAsyUtil.showImageFile(getContext(), path, imageView, R.drawable.pictures_no);
        }
        imageView.enable();
        imageView.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is optional; without one a tap does nothing.
            if (onImageClick != null) {
                onImageClick.onItemClick();
            }
        }
    };

    public void setOnImageClick(PhotoViewActivity.OnImageClick onImageClick) {
        this.onImageClick = onImageClick;
    }
}
