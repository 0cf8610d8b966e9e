/*
 * Full-screen pager for browsing photos from one folder and marking them as selected. The intent
 * gives the folder ("_object"), the file names ("_list") and the start index ("_id"), and each
 * page is an FrPhoto built for path + "/" + name. The selection lives in the static
 * GirdItemAdapter.mSelectedImage set under that same joined key. Both the right toolbar button and
 * the title read that shared set for the current page, and the button also changes it.
 */
package com.valbevik.framework.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valbevik.framework.R;
import com.valbevik.framework.anim.AnimUtil;
import com.valbevik.framework.image.adapter.GirdItemAdapter;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends FxActivity {

    private List<String> photos = new ArrayList<>();
    private String path = "";
    private int position = 0;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private boolean isHidden;

    private PagerAdapter adapter;

    @Override
    protected void initView() {
        path = getIntent().getStringExtra("_object");
        // A missing list becomes an empty one, so size and isEmpty calls still work, and onCreate
        // then closes the activity.
        photos = (List<String>) getIntent().getSerializableExtra("_list");
        position = getIntent().getIntExtra("_id", 0);
        if (photos == null) {
            photos = new ArrayList<>();
        }

        setContentView(R.layout.activity_photo_view);
        viewPager = getView(R.id.viewPage);
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        toolbar = getView(R.id.toolbar);

        // The page listener is added after this call, so the title for the starting page comes
        // from initTitle in onCreate.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int page) {
                // position tracks the current page for the title and for the selection button.
                position = page;
                initTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static final int PHOTOVIEW = 888;

    @Override
    public void finishActivity() {
        // Result code PHOTOVIEW (888) tells the caller that the viewer closed; the intent carries
        // no extras.
        Intent intent = new Intent(PhotoViewActivity.this, SelectPhotoActivity.class);
        setResult(PHOTOVIEW, intent);
        super.finishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no photos there is nothing to show.
        if (photos.isEmpty()) {
            // photos starts as an empty list, so it only has entries if initView has already read
            // them from the intent.
            finish();
            return;
        }
        onBackNoText();
        initTitle();
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // Toggles the current photo. A selected photo is removed and its icon cleared. An
        // unselected photo is added only while fewer than GirdItemAdapter.max are chosen, so with
        // max 9 and 9 already chosen a tap only shows the photo_max toast.
        if (GirdItemAdapter.mSelectedImage.contains(path + "/" + photos.get(position))) {
            GirdItemAdapter.mSelectedImage.remove(path + "/" + photos.get(position));
            onRightBtn(R.drawable.ico_im_not, 0);
        } else {
            if (GirdItemAdapter.mSelectedImage.size() < GirdItemAdapter.max) {
                onRightBtn(R.drawable.ico_im_ok, 0);
                GirdItemAdapter.mSelectedImage.add(path + "/" + photos.get(position));
            } else {
                ToastUtil.showToast(context, context.getString(R.string.photo_max, GirdItemAdapter.max));
            }
        }
    }

    private void initTitle() {
        // The counter starts at 1, so position 2 of 10 photos reads "3/10"; the right icon shows
        // whether the current photo is selected.
        setfxTtitle((position + 1) + "/" + photos.size());
        if (GirdItemAdapter.mSelectedImage.contains(path + "/" + photos.get(position))) {
            onRightBtn(R.drawable.ico_im_ok, 0);
        } else {
            onRightBtn(R.drawable.ico_im_not, 0);
        }
    }

    private OnImageClick onImageClick = new OnImageClick() {
        @Override
        public void onItemClick() {
            // isHidden starts false while the toolbar is visible, so the first tap hides it.
            if (!isHidden) {
                AnimUtil.hideDowntoUp(toolbar);
            } else {
                AnimUtil.showUptoDown(toolbar);
            }
            isHidden = !isHidden;
        }
    };

    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            String name = photos.get(position);
            Bundle bundle = new Bundle();
            // Only an all-lowercase or all-uppercase gif ending counts as animated; a mixed-case
            // ending such as ".Gif" loads as a still image.
            if (name.endsWith("gif") || name.endsWith("GIF")) {
                bundle.putString("_object", path + "/" + name);
                bundle.putBoolean("_type", true);
            } else {
                bundle.putString("_object", path + "/" + name);
                bundle.putBoolean("_type", false);
            }
            FrPhoto frPhoto = new FrPhoto();
            // Every page shares the one activity listener, so a tap on any photo toggles the
            // toolbar.
            frPhoto.setOnImageClick(onImageClick);
            frPhoto.setArguments(bundle);
            return frPhoto;
        }

        @Override
        public int getCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild its pages whenever
            // notifyDataSetChanged is called.
            return POSITION_NONE;
        }
    }

    /**
     * Callback that FrPhoto uses to report a tap on its image.
     */
    public interface OnImageClick {
        void onItemClick();
    }


}
