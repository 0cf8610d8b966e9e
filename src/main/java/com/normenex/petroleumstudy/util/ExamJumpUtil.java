/*
 * Gathers the app's screen launches behind one shared instance. Each method packs its arguments
 * into a Bundle under short keys ("_id", "_ids", "_title", "_type", "_object", "_array",
 * "_boolean") and passes it to the inherited startBaseActivity or startBaseActivityForResult. The
 * same key carries different types on different screens, so each target must read a key with the
 * type its launcher wrote. Fixed request codes for photo selection and profile editing are
 * declared here so that results can be matched.
 */
package com.normenex.petroleumstudy.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.valbevik.framework.image.SelectPhotoActivity;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.util.JumpUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.normenex.petroleumstudy.ui.chat.ChatActivity;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;
import com.normenex.petroleumstudy.ui.course.CourseActivity;
import com.normenex.petroleumstudy.ui.course.StudentListActivity;
import com.normenex.petroleumstudy.ui.errorbook.ErrorBookLessonActivity;
import com.normenex.petroleumstudy.ui.errorbook.ErrorBookReportActivity;
import com.normenex.petroleumstudy.ui.main.ChooseTypeActivity;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeType;
import com.normenex.petroleumstudy.ui.main.bean.BeTypeGroup;
import com.normenex.petroleumstudy.ui.my.EditActivity;
import com.normenex.petroleumstudy.ui.notice.NoticeWebView;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;
import com.normenex.petroleumstudy.ui.opinion.CommentActivity;
import com.normenex.petroleumstudy.ui.opinion.OpinionActivity;
import com.normenex.petroleumstudy.ui.paper.ExamResultActivity;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.paper.bean.BeExamResult;
import com.normenex.petroleumstudy.ui.teacher.TeacherDetailsActivity;
import com.normenex.petroleumstudy.ui.video.CNPCVideoActivity;

import java.util.ArrayList;

public class ExamJumpUtil extends JumpUtil {

    /**
     * Shared instance, filled in by getInstance.
     */
    public static ExamJumpUtil jump;

    private ExamJumpUtil() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static ExamJumpUtil getInstance() {
        if (jump == null) {
            synchronized (ExamJumpUtil.class) {
                if (jump == null) {
                    jump = new ExamJumpUtil();
                }
            }
        }
        return jump;
    }


    /**
     * H5详情
     */
    public void startNoticeDetailsActivity(Context context, String url, BeNotice bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_object", bean);
        bundle.putString("_url", url);
        startBaseActivity(context, NoticeWebView.class, bundle, 0);
    }

    /**
     * 纠错详情
     */
    public void startErrorBookReportActivity(Context context, String url, String examId, String lessonId, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        // The lesson id goes under "_id" and the exam id under "_ids".
        bundle.putString("_id", lessonId);
        bundle.putString("_ids", examId);
        bundle.putString("_title", name);
        startBaseActivity(context, ErrorBookReportActivity.class, bundle, 0);
    }

    /**
     * 课程详情
     */
    public void startCourseActivity(Context context, BeCourse bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("_object", bean);
        startBaseActivity(context, CourseActivity.class, bundle, 0);
    }

    /**
     * 老师详情
     */
    public void startTeacherDetails(Activity context, String id, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", id);
        // The caller's requestCode is passed through unchanged to the result launch.
        startBaseActivityForResult(context, TeacherDetailsActivity.class, bundle, requestCode);
    }

    /**
     * 意见建议
     */
    public void startOpiionActivity(Activity context, String id, int requestcode) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", id);
        startBaseActivityForResult(context, OpinionActivity.class, bundle, requestcode);
    }

    /**
     * 聊天
     */
    public void startChatActivity(Context context, String nick, String imId, String avatar) {
        /**保存联系人到本地*/
        EaseUser easeUser = new EaseUser(imId);
        easeUser.setNick(nick);
        easeUser.setAvatar(avatar);
        // The contact is written to the local database before the chat screen starts, so the nick
        // and avatar given here are stored under imId.
        DemoDBManager.getInstance().saveContact(easeUser);
        Bundle bundle = new Bundle();
        bundle.putString("userId", imId);
        bundle.putString("nick", nick);
        startBaseActivity(context, ChatActivity.class, bundle, 0);
    }

    /**
     * 学生列表
     */
    public void startStudentListActivity(Context context, String courseId, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", courseId);
        // Here "_type" is an int position, while other screens store a boolean or a String under
        // the same key.
        bundle.putInt("_type", position);
        startBaseActivity(context, StudentListActivity.class, bundle, 0);
    }

    /**
     * 试卷
     */
    public void startPaperActivity(Activity context, String id, String name, boolean isErrorBook, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", id);
        bundle.putString("_title", name);
        // "_type" is a boolean here, and the position argument serves as the request code.
        bundle.putBoolean("_type", isErrorBook);
        startBaseActivityForResult(context, PaperActivity.class, bundle, position);
    }

    /**
     * 课程评论
     */
    public void startCommentActivity(Activity context, BeCourse bean, int position) {
        Bundle bundle = new Bundle();
        // The whole BeCourse object is stored as a Serializable under "_id", not as a string id.
        bundle.putSerializable("_id", bean);
        startBaseActivityForResult(context, CommentActivity.class, bundle, position);
    }

    /**
     * 成绩单
     *
     * @param id      下一课程ID
     * @param idnext  课程id
     * @param name    课程名称
     */
    public void startExamRsultActivity(Activity context, BeExamResult examResult, String type, String id, String idnext, String name, boolean hasPassed) {
        // Whatever the parameter notes say, id is stored under "_id" and idnext under "_ids". This
        // is a plain launch with request code 0, even though an Activity is taken.
        Bundle bun = new Bundle();
        bun.putSerializable("_object", examResult);
        bun.putString("_type", type);
        bun.putString("_id", id);
        bun.putString("_ids", idnext);
        bun.putString("_title", name);
        bun.putBoolean("_boolean", hasPassed);
        startBaseActivity(context, ExamResultActivity.class, bun, 0);
    }

    /**
     * 纠错列表
     */
    public void startErrorLessonActivity(Activity context, String id, String name, int code) {
        Bundle bundle = new Bundle();
        bundle.putString("_id", id);
        bundle.putString("_title", name);
        startBaseActivityForResult(context, ErrorBookLessonActivity.class, bundle, code);
    }

    /**
     * 选择分类
     */
    public void startChooseTypeActivity(Activity context, ArrayList<BeType> beTypes, ArrayList<BeTypeGroup> beGroups, int requestCode) {
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so both lists travel as serializable extras: types under
        // "_object" and groups under "_array".
        bundle.putSerializable("_object", beTypes);
        bundle.putSerializable("_array", beGroups);
        startBaseActivityForResult(context, ChooseTypeActivity.class, bundle, requestCode);
    }

    /**
     * 播放课程视频
     * @param id 课程ID
     * @param name 课程名称
     */
    public void startVedioActivity(Context context, String id,String name) {
        Bundle bundle = new Bundle();
        bundle.putString("_id",id);
        bundle.putString("_title",name);
        startBaseActivity(context, CNPCVideoActivity.class,bundle,0);
    }

    /**
     * Fixed codes let onActivityResult tell photo selection (1001), cropping (1002) and profile
     * edits (1003) apart.
     */
    public static final int ACTION_SELECT_PHOTO = 1001;    //选择图片的requestCode
    public static final int ACTION_CORP_PHOTO = 1002;    //裁切图片的requestCode
    public static final int ACTION_EDIT_USER = 1003; //修改资料

    public void startSelectPhotoActivity(Object activity, int num, boolean isImg) {
        Bundle bundle = new Bundle();
        // "_object" holds the number of items to select and "_type" whether images are being
        // picked.
        bundle.putInt("_object", num);
        bundle.putBoolean("_type", isImg);
        // Anything that is not an FxActivity is cast to FxFragment, so any other object type
        // throws ClassCastException.
        if (activity instanceof FxActivity)
            startBaseActivityForResult(((FxActivity) activity), SelectPhotoActivity.class, bundle, ACTION_SELECT_PHOTO);
        else
            startBaseActivityForResult(((FxFragment) activity), SelectPhotoActivity.class, bundle, ACTION_SELECT_PHOTO);
    }

    /**
     * 编辑资料
     */
    public void startEditActivity(Activity context, String title, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("_type", type);
        bundle.putString("_title", title);
        // Always uses ACTION_EDIT_USER, so every edit result returns under 1003 whatever the type
        // value.
        startBaseActivityForResult(context, EditActivity.class, bundle, ACTION_EDIT_USER);
    }

}
