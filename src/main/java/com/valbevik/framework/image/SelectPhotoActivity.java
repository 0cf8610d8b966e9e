/*
 * Lets the user pick up to a caller-given number of device images, grouped by folder. onCreate
 * starts a background thread running scanImages over MediaStore. Back on the UI thread,
 * onScanFinish builds one ImageFloder per folder and opens the largest through showFloder, which
 * needs the views bound in initView. Selection state lives in GirdItemAdapter's static fields, so
 * it survives switching folders and returning from the viewer; initView resets it. The done button
 * returns the chosen full paths under "_object".
 */
package com.valbevik.framework.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.image.adapter.GirdItemAdapter;
import com.valbevik.framework.image.adapter.ImageFloderAdapter;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从相册选图：按文件夹分组显示设备上的图片，最多选"_object"张。
 * 完成时返回RESULT_OK，"_object"为所选图片完整路径的ArrayList&lt;String&gt;。
 */
public class SelectPhotoActivity extends FxActivity {

    /**
     * Passed to each grid adapter for opening the viewer, and matched in onActivityResult to
     * refresh the marks.
     */
    private static final int REQUEST_PHOTO_VIEW = 1;

    private GridView gridView;
    private TextView tvEmpty;
    private TextView tvDir;
    private TextView tvDone;
    private View dirLayout;
    private ListView dirListView;

    /** 文件夹路径 -> 其中的图片文件名（按修改时间倒序） */
    private Map<String, ArrayList<String>> folderImages = new LinkedHashMap<String, ArrayList<String>>();
    /**
     * Same order as folderImages, which keeps first-seen order from the newest-first query, so the
     * folder holding the most recently modified image comes first. List rows index this list
     * directly.
     */
    private List<ImageFloder> floders = new ArrayList<ImageFloder>();
    private ImageFloderAdapter floderAdapter;
    private GirdItemAdapter gridAdapter;

    @Override
    protected void initView() {
        // Defaults to 1 when the caller gives no limit; being static, it applies to every grid
        // adapter.
        GirdItemAdapter.max = getIntent().getIntExtra("_object", 1);
        // The static list would otherwise still hold selections from an earlier picker session.
        GirdItemAdapter.mSelectedImage.clear();

        setContentView(R.layout.fw_activity_select_photo);
        gridView = getView(R.id.fw_photo_grid);
        tvEmpty = getView(R.id.fw_photo_empty);
        tvDir = getView(R.id.fw_photo_dir);
        dirLayout = getView(R.id.fw_photo_dir_layout);
        dirListView = getView(R.id.fw_photo_dir_list);
        tvDone = getView(R.id.tool_right);

        floderAdapter = new ImageFloderAdapter(this, floders);
        dirListView.setAdapter(floderAdapter);
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFloder(floders.get(position));
                dirLayout.setVisibility(View.GONE);
            }
        });
        dirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dirLayout.setVisibility(View.GONE);
            }
        });
        tvDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the scan ends, or when no images were found, tapping the folder title
                // does nothing.
                if (!floders.isEmpty()) {
                    dirLayout.setVisibility(dirLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GirdItemAdapter.mSelectedImage.isEmpty()) {
                    ToastUtil.showToast(context, R.string.fw_photo_choose);
                    return;
                }
                Intent intent = new Intent();
                // A copy, so the result does not share the static list that the next session
                // clears.
                intent.putStringArrayListExtra("_object", new ArrayList<String>(GirdItemAdapter.mSelectedImage));
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });
        // Sets the count label before any grid adapter exists.
        updateDone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fw_photo_title);
        // The dialog stays until the scan's UI callback dismisses it.
        showfxDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scanImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the activity is already finishing when the scan returns, all UI work
                        // is skipped, dialog included.
                        if (isFinishing()) {
                            return;
                        }
                        dismissfxDialog();
                        onScanFinish();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open folder list first; the null check covers views not yet bound.
        if (dirLayout != null && dirLayout.getVisibility() == View.VISIBLE) {
            dirLayout.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 在子线程查询MediaStore中的图片，按所在文件夹分组
     */
    private void scanImages() {
        // Filled locally and assigned to folderImages only at the end, so the field is replaced
        // whole.
        Map<String, ArrayList<String>> result = new LinkedHashMap<String, ArrayList<String>>();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = null;
        try {
            // Reads only the file path column for JPEG, PNG and GIF rows, newest modified first,
            // so each folder's name list is also newest first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png", "image/gif"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null) {
                        continue;
                    }
                    File file = new File(path);
                    File parent = file.getParentFile();
                    // Skips rows whose file no longer exists or that have no parent directory.
                    if (parent == null || !file.exists()) {
                        continue;
                    }
                    // For "/sdcard/DCIM/Camera/a.jpg" the key is "/sdcard/DCIM/Camera" and "a.jpg"
                    // is added to its list.
                    String dir = parent.getAbsolutePath();
                    ArrayList<String> names = result.get(dir);
                    if (names == null) {
                        names = new ArrayList<String>();
                        result.put(dir, names);
                    }
                    names.add(file.getName());
                }
            }
        } catch (Exception e) {
            // 没有读取权限或媒体库不可用时按无图片处理
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After an exception this still holds any folders collected before the failure.
        folderImages = result;
    }

    private void onScanFinish() {
        floders.clear();
        ImageFloder largest = null;
        for (Map.Entry<String, ArrayList<String>> entry : folderImages.entrySet()) {
            ImageFloder floder = new ImageFloder();
            floder.setDir(entry.getKey());
            // A folder's list is created only as its first name is added, so it is never empty;
            // index 0 is the newest image.
            floder.setFirstImagePath(entry.getKey() + "/" + entry.getValue().get(0));
            floder.setCount(entry.getValue().size());
            floders.add(floder);
            // Strict comparison keeps the earlier folder on a tie: two folders of 5 images each
            // open the first one.
            if (largest == null || floder.getCount() > largest.getCount()) {
                largest = floder;
            }
        }
        // No images: show the empty text and leave the grid without an adapter.
        if (largest == null) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvDir.setText(R.string.fw_photo_none);
            floderAdapter.changeData(floders);
            return;
        }
        showFloder(largest);
    }

    private void showFloder(ImageFloder floder) {
        for (ImageFloder f : floders) {
            // Identity comparison marks exactly the shown folder as selected.
            f.setSelected(f == floder);
        }
        floderAdapter.changeData(floders);
        tvEmpty.setVisibility(View.GONE);
        tvDir.setText(floder.getName() + "  (" + floder.getCount() + "张)");
        // A new adapter per folder, fed that folder's file names; selections persist because they
        // live in the static list.
        gridAdapter = new GirdItemAdapter(this, folderImages.get(floder.getDir()), floder.getDir(), REQUEST_PHOTO_VIEW);
        gridAdapter.setOnSelectChangeListener(new GirdItemAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int count) {
                updateDone();
            }
        });
        gridView.setAdapter(gridAdapter);
    }

    private void updateDone() {
        // Fills the label with the current selection count and the limit.
        tvDone.setText(getString(R.string.fw_photo_done, GirdItemAdapter.mSelectedImage.size(), GirdItemAdapter.max));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 大图浏览里可能改变了选择（返回码888或系统返回键），都刷新勾选状态
        if (requestCode == REQUEST_PHOTO_VIEW) {
            // Null when no folder has been shown, as after an empty scan.
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
            updateDone();
        }
    }
}
