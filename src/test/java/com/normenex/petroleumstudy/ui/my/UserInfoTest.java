/*
 * Exercises the profile screen reached from the Mine tab in two flows: an avatar picked,
 * previewed, cropped and uploaded, and name, phone, email and sex edited. pictures gives the
 * gallery real files on disk and registers a media provider with Robolectric that lists them. edit
 * opens one field's EditActivity. save either expects a refusal toast or waits for the form to
 * finish and hands its result back through Mine.back. Values are read from UserInfoActivity and
 * finally from the Mine tab.
 */
package com.normenex.petroleumstudy.ui.my;

import static com.normenex.petroleumstudy.ui.my.Mine.click;
import static com.normenex.petroleumstudy.ui.my.Mine.text;
import static com.normenex.petroleumstudy.ui.my.Mine.toast;
import static com.normenex.petroleumstudy.ui.my.Mine.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;
import com.valbevik.framework.image.PhotoViewActivity;
import com.valbevik.framework.image.SelectPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /** The device's pictures as MediaStore lists them: two in DCIM, one in Screenshots. */
    private static String[] pictures() throws Exception {
        // The files sit under the app's cache directory in two parent folders, which gives the
        // picker its two folder entries.
        File root = RuntimeEnvironment.getApplication().getCacheDir();
        String[] paths = {root + "/DCIM/a.jpg", root + "/DCIM/b.jpg", root + "/Screenshots/c.png"};
        for (String path : paths) {
            new File(path).getParentFile().mkdirs();
            Files.write(new File(path).toPath(), new byte[]{1, 2, 3});
        }
        // The provider answers every query with every path, one per row. MatrixCursor needs
        // exactly as many values per row as columns, so this works only while the picker asks for
        // a single column.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(columns);
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        return paths;
    }

    private static void folder(SelectPhotoActivity select, int index) {
        ListView folders = select.findViewById(R.id.fw_photo_dir_list);
        click(select, R.id.fw_photo_dir);
        AppHost.await(() -> folders.getChildCount() == 2);
        // performItemClick takes the row view, its position and its id, and index serves as both
        // position and id here.
        folders.performItemClick(folders.getChildAt(index), index, index);
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        String[] pictures = pictures();
        UserInfoActivity info = Mine.tap(Mine.open("13800000005", "1"), R.id.imUser, UserInfoActivity.class);
        click(info, R.id.rlPhoto);
        SelectPhotoActivity select = AppHost.next(SelectPhotoActivity.class);
        GridView grid = select.findViewById(R.id.fw_photo_grid);
        // The picker loads asynchronously. The first folder it shows holds the two DCIM pictures.
        AppHost.await(() -> grid.getChildCount() == 2);
        // the thumbnails show the pictures, not the placeholder
        for (int i = 0; i < 2; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.fw_photo_image);
            // Thumbnails are decoded asynchronously. A drawable made from pictures_no means the
            // placeholder is still showing.
            AppHost.await(() -> thumbnail.getDrawable() != null
                    && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() != R.drawable.pictures_no);
        }

        // one picture at most: the second tick is refused; the preview moves the tick to the second
        click(grid.getChildAt(0).findViewById(R.id.fw_photo_select));
        click(grid.getChildAt(1).findViewById(R.id.fw_photo_select));
        toast("最多只能选择1张图片");
        // Tapping the picture itself, not its tick, opens the preview.
        click(grid.getChildAt(0).findViewById(R.id.fw_photo_image));
        PhotoViewActivity preview = AppHost.next(PhotoViewActivity.class);
        // This press unticks the shown first picture, which frees the single slot for the tick
        // placed on the second after the swipe. The title counts position over total.
        click(preview, R.id.tool_right);
        ((ViewPager) preview.findViewById(R.id.viewPage)).setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.tool_title));
        click(preview, R.id.tool_right);
        preview.onBackPressed();
        Mine.back(select, preview);
        // a preview started with no pictures has nothing to show and closes
        assertTrue(Robolectric.buildActivity(PhotoViewActivity.class).setup().get().isFinishing());
        // Back on the picker, the button reads one chosen out of at most one.
        assertEquals("完成(1/1)", text(select, R.id.tool_right));
        // Folder 1 holds the single screenshot. Switching folders keeps the earlier choice, as the
        // crop intent below confirms.
        folder(select, 1);
        assertEquals(1, grid.getCount());
        click(select, R.id.tool_right);
        Mine.back(info, select);

        // the crop app writes its picture where it was told and answers OK
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // pictures[1] is the second DCIM picture, the one ticked in the preview.
        assertEquals(Uri.fromFile(new File(pictures[1])), crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9});
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
        toast("上传成功");
        String avatar = UserController.getInstance().getUser().getAvator();
        assertTrue(avatar, avatar.startsWith(AppHost.server().baseUrl() + "files/upload/"));
        // The cropped file is gone once the upload has succeeded.
        assertFalse(cropped.exists());
    }

    private static EditActivity edit(UserInfoActivity info, int row) {
        click(info, row);
        return AppHost.next(EditActivity.class);
    }

    /** Saves the form: refused with this message, or (null) accepted and back on the profile. */
    private static void save(UserInfoActivity info, EditActivity edit, String refused) {
        click(edit, R.id.btn_save);
        if (refused != null) {
            toast(refused);
            assertFalse(edit.isFinishing());
        } else {
            // On success the form finishes, and its result is passed back by hand so the profile
            // shows the new value.
            AppHost.await(edit::isFinishing);
            Mine.back(info, edit);
        }
    }

    @Test
    public void internalUserEditsNamePhoneEmailAndSex() {
        FrMine mine = Mine.open("E1002", "0");
        UserInfoActivity info = Mine.tap(mine, R.id.tvName, UserInfoActivity.class);
        assertEquals("钻井工程部", text(info, R.id.tvDepar));
        assertEquals("第二钻井公司", text(info, R.id.tvWork));

        EditActivity edit = edit(info, R.id.rlName);
        // A name of a single space is refused the same way as an empty one.
        type(edit, R.id.ed_name, " ");
        save(info, edit, "请输入您的姓名");
        type(edit, R.id.ed_name, "吴刚强");
        save(info, edit, null);
        assertEquals("吴刚强", text(info, R.id.tvName));

        // no phone yet: the code goes to the new number
        edit = edit(info, R.id.rlPhone);
        // With no bound phone, the separate new-number row stays hidden and ed_phone takes the new
        // number.
        assertEquals(View.GONE, edit.findViewById(R.id.newPhone).getVisibility());
        // A number starting with 2 is refused by the format check before any code is sent.
        type(edit, R.id.ed_phone, "23900000004");
        click(edit, R.id.btnCode);
        toast("手机号格式不正确");
        type(edit, R.id.ed_phone, "13900000004");
        click(edit, R.id.btnCode);
        toast("验证码已发送");
        type(edit, R.id.ed_code, "12345");
        save(info, edit, "验证码错误");
        // lastCode reads the code the backend issued for that number, so the test never has to
        // know it in advance.
        type(edit, R.id.ed_code, AppHost.server().lastCode("13900000004"));
        save(info, edit, null);
        assertEquals("13900000004", text(info, R.id.tvPhone));
        // a bound phone: the code goes to the current number, the new one is saved
        edit = edit(info, R.id.rlPhone);
        assertEquals("当前手机号:13900000004", text(edit, R.id.ed_phone));
        // The code button is tapped without typing a number, and the code goes to the bound
        // number. That is why lastCode is asked for the old number below.
        click(edit, R.id.btnCode);
        toast("验证码已发送");
        type(edit, R.id.ed_newPhone, "13900000014");
        type(edit, R.id.ed_code, AppHost.server().lastCode("13900000004"));
        save(info, edit, null);
        assertEquals("13900000014", text(info, R.id.tvPhone));

        edit = edit(info, R.id.rlEmail);
        // An address with nothing after the @ is refused.
        type(edit, R.id.ed_email, "wugang@");
        save(info, edit, "邮箱格式不正确");
        type(edit, R.id.ed_email, "wugang@example.com");
        save(info, edit, null);
        assertEquals("wugang@example.com", text(info, R.id.tvEmail));

        click(info, R.id.rlSex);
        // Sex is chosen in a dialog rather than an EditActivity, and the dialog's left button
        // confirms.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.imGirl));
        click(dialog.findViewById(R.id.fw_dialog_left));
        // The label updates asynchronously after the choice, so the test waits for it.
        AppHost.await(() -> "女".equals(text(info, R.id.tvSex)));

        // the Mine tab follows
        assertEquals("吴刚强", text(mine.getView(), R.id.tvName));
        ImageView sex = mine.getView().findViewById(R.id.img_sex);
        // The Mine tab shows the new name and the girl icon without being reopened.
        assertEquals(R.drawable.ico_girl, shadowOf(sex.getDrawable()).getCreatedFromResId());
    }
}
