/*
 * Builds and sends the app's HTTP requests through one shared instance. Most endpoint methods pick
 * a relative action path, append it to a base prefix from httpUrl, add form parameters to an
 * OkHttpRequest.Builder and pass the caller's ResultCallback to post or upload. The prefix is the
 * server root in url plus a folder chosen by an Environment key: baseUrl picks the one for
 * ordinary calls and fileUrl the one for uploads. The map is filled only in the private
 * constructor, so callers must go through getInstance. Response handling stays with the callbacks,
 * except in httpCode, which wires its own callback to drive a countdown timer.
 */
package com.normenex.petroleumstudy.http;

import android.content.Context;
import android.util.Pair;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.http.request.OkHttpRequest;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimerCount;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.TreeMap;

public class HttpAction {

    /**
     * 获取Url
     */
    public String getBaseUrl() {
        // Looks up the prefix for the current baseUrl; with baseUrl left at dev this is the server
        // root followed by "api/". Only dev and file are filled in the constructor, so any other
        // key returns null here.
        return httpUrl.get(baseUrl);
    }

    /**
     * Keys for httpUrl; each constant names a base prefix, but only dev and file are given a
     * value.
     */
    private enum Environment {
        online, dev, file
    }

    //---------------------------------------------------------------
    private static volatile HttpAction util;

    /**
     * Instance field initializers, including url, run before this body, so the prefixes are built
     * from the resolved server root: a root ending in "/" gives root + "api/" for dev and root +
     * "manager/" for file.
     */
    private HttpAction() {
        httpUrl.put(Environment.dev, url + "api/");
        httpUrl.put(Environment.file, url + "manager/");
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static HttpAction getInstance() {
        if (util == null) {
            synchronized (HttpAction.class) {
                if (util == null) {
                    util = new HttpAction();
                }
            }
        }
        return util;
    }

    //---------------------------------------------------------------------------------------
    public IdentityHashMap<Environment, String> httpUrl = new IdentityHashMap<>();
    /**
     * Selects the prefix that getHttpBuilder and getBaseUrl put in front of every action path.
     */
    private Environment baseUrl = Environment.dev;// 测试

    //文件地址
    private Environment fileUrl = Environment.file;

    /**
     * Server root, read from the system property "petroleumstudy.server" with a built-in fallback
     * when it is unset. It must end with a slash, because every prefix and link below is appended
     * to it directly.
     */
    private String url = System.getProperty("petroleumstudy.server", "https://study.example/");

    /**
     * These links are built on the bare server root, without the "api/" or "manager/" folder, and
     * are computed once when the instance is created.
     */
    public String NOTICEHTTPURL = url + "v1/notice";
    public String COURSEDETALS = url + "v1/course";
    public String TEACHERDETAILS = url + "v1/teacher";
    public String USERAPPOINTMENT = url + "v1/protocol/";
    public String ERRORBOOK = url + "v1/errorBookReport";
    public String ShareUrl = url + "course/";


    /**
     * Common start of the endpoint calls: tags the request with the caller's context and joins the
     * base prefix with the action path, so "v1/login.json" becomes root + "api/v1/login.json"
     * under the dev setting. Callers add their own parameters and call post.
     */
    public OkHttpRequest.Builder getHttpBuilder(Context context, String httpAction) {
        return new OkHttpRequest.Builder().tag(context)
                .url(httpUrl.get(baseUrl) + httpAction);
    }

    /**
     * 下载文件
     */
    public void httpDownFile(Context context, String url, ResultCallback resultCallback, String fileName, String filePath) {
        // Takes a complete URL and uses it as is, with no base prefix. The file is saved as
        // fileName inside filePath, and the outcome goes to resultCallback.
        new OkHttpRequest.Builder().tag(context).url(url)
                .destFileName(fileName).destFileDir(filePath).download(resultCallback);
    }


    /**
     * 文件上传
     */
    public void uploadNoticeFile(Context context, ResultCallback resultCallback, File files, TreeMap params, String action) {
        // Sends the single file as a part named "file", together with params, to the fileUrl
        // prefix plus action. For uploadImgFile this gives root +
        // "manager/v1/upload/imgFile.json".
        new OkHttpRequest.Builder().tag(context).url(httpUrl.get(fileUrl) + action)
                .files(new Pair<>("file", files)).params(params).upload(resultCallback);
    }

    public void uploadImgFile(Context context, ResultCallback resultCallback, File files) {
        // Image upload with no extra form parameters.
        uploadNoticeFile(context, resultCallback, files, null, "v1/upload/imgFile.json");
    }

    /***************************************************************************************************************************************************************/
    /**
     * 升级更新
     */
    public void httpUpdateApp(Context context, ResultCallback resultCallback) {
        // versionType and type are sent as the fixed values 0 and 1.
        getHttpBuilder(context, "v1/sys/update.json")
                .addParams("versionType", 0)
                .addParams("type", 1)
                .post(resultCallback);
    }

    /**
     * 获取验证码
     */
    public void httpCode(final FxActivity context, String phone, String type, final TimerCount count) {
        // Unlike the other endpoints, this builds its own FxCallback, so the timer starts only
        // after the server confirms the code was sent.
        getHttpBuilder(context, "v1/regist/sendSmsCode.json")
                .addParams("phone", phone)
                .addParams("type", type)
                .post(new FxCallback(context) {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Each override runs the base FxCallback handling first and then acts on
                        // the timer; a transport error makes the timer recover instead of start.
                        super.onError(request, e);
                        count.onRecover();
                    }


                    @Override
                    public void onFailure(String message) {
                        // A server-side failure recovers the timer the same way a transport error
                        // does.
                        super.onFailure(message);
                        count.onRecover();
                    }

                    @Override
                    public void onSuccess(HeadJson result) {
                        super.onSuccess(result);
                        // The countdown starts only here, so it never runs when the request fails.
                        count.start();
                        ToastUtil.showToast(context, R.string.code_send);
                    }

                });
    }

    /**
     * 登录
     */
    public void httLogin(Context context, ResultCallback resultCallback, String type, String user, String pwd) {
        // Sends the credentials as the form fields userType, userName and password; LoginHttp
        // parses the result.
        getHttpBuilder(context, "v1/login.json")
                .addParams("userType", type)
                .addParams("userName", user)
                .addParams("password", pwd)
                .post(resultCallback);
    }

    /**
     * 忘记密码/注册
     */
    public void httpforgetOrreqist(Context context, ResultCallback resultCallback, String phone, String pwd, String code, int type) {
        String url;
        // Only type 1 selects the forgotten-password endpoint. Any other value, such as 0 or 2,
        // selects the registration endpoint, and both send the same phone, code and pwd fields.
        if (type == 1) {//忘记密码
            url = "v1/user/forgetPwd.json";
        } else {
            url = "v1/regist/speed.json";
        }

        getHttpBuilder(context, url)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("pwd", pwd)
                .post(resultCallback);
    }

    /**
     * 标签列表
     */
    public void htttSystemLabel(Context context, ResultCallback resultCallback, String userId) {
        // The user id is sent under the field name id here, while httpUserLabel sends it as
        // userId.
        getHttpBuilder(context, "v1/userLabel/userLabelList.json")
                .addParams("id", userId)
                .post(resultCallback);
    }

    /**
     * 增加标签
     */
    public void httpSaveLabel(Context context, ResultCallback resultCallback, String ids, String userId, int type) {
        String url;
        // TreeMap keeps the form keys in alphabetical order; userId is sent on both paths.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", userId);
        // Type 1 adds one custom label, whose text goes in as name. Any other type treats ids as a
        // comma-separated list of existing label ids, as LableHttp builds it.
        if (type == 1) {//自定义标签
            url = "v1/userLabel/addLabel.json";
            params.put("name", ids);
        } else {
            url = "v1/userLabel/batch/addLabels.json";
            params.put("userLabelIds", ids);
        }

        getHttpBuilder(context, url)
                .params(params)
                .post(resultCallback);
    }

    /**
     * 列表标签
     */
    public void httpUserLabel(Context context, ResultCallback resultCallback, String userId) {
        getHttpBuilder(context, "v1/userLabel/getUserLabels.json")
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 删除标签
     */
    public void httpUserDel(Context context, ResultCallback resultCallback, String userId, String mpsId) {
        // The mpsId argument is sent as the field mapId, the key the server returns when a custom
        // label is added.
        getHttpBuilder(context, "v1/userLabel/delMyLabel.json")
                .addParams("userId", userId)
                .addParams("mapId", mpsId)
                .post(resultCallback);
    }

    /**
     * 修改密码
     */
    public void httpEditPwd(Context context, ResultCallback resultCallback, String userId, String oldPwd, String newPwd) {
        // The new password goes in as password and the current one as oldPassword, keyed by the
        // user id in id.
        getHttpBuilder(context, "v1/user/updatePwd.json")
                .addParams("password", newPwd)
                .addParams("id", userId)
                .addParams("oldPassword", oldPwd)
                .post(resultCallback);
    }

    /**
     * 点赞
     */
    public void httpZan(Context context, ResultCallback resultCallback, String userId, String courseId) {
        getHttpBuilder(context, "v1/companyPraise/praise.json")
                .addParams("userId", userId)
                .addParams("courseId", courseId)
                .post(resultCallback);
    }

    /**
     * 是否已经收藏过
     */
    public void httpStore(Context context, ResultCallback resultCallback, String userId, String courseId) {
        getHttpBuilder(context, "v1/myFavorite/check.json")
                .addParams("userId", userId)
                .addParams("courseId", courseId)
                .post(resultCallback);
    }

    /**
     * 课程--列表页
     */
    public void httCourseList(Context context, ResultCallback resultCallback, String userId, String pageNum, String catIds, String name) {
        // catIds and name are passed through as given to filter the list, and pageNum selects the
        // page.
        getHttpBuilder(context, "v1/course/list.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .addParams("catIds", catIds)
                .addParams("name", name)
                .post(resultCallback);
    }

    /**
     * 通知公告
     */
    public void httpPublicMessageList(Context context, ResultCallback resultCallback, String userId, String pageNum) {
        getHttpBuilder(context, "v1/notice/list.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }

    /**
     * 通知详情
     */
    public void httpNoticeDetails(Context context, ResultCallback resultCallback, String id, String userId) {
        getHttpBuilder(context, "v1/notice/info.json")
                .addParams("id", id)
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 删除通知
     */
    public void httpDelectNotice(Context context, ResultCallback resultCallback, String id, String userId) {
        getHttpBuilder(context, "v1/notice/delete.json")
                .addParams("id", id)
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 我的课程--列表
     */
    public void httpMyCourseList(Context context, ResultCallback resultCallback, String userId, String pageNum, String passFlag) {
        // passFlag is forwarded as a string alongside paging; httpStudentList sends the same field
        // for one course.
        getHttpBuilder(context, "v1/course/my.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .addParams("passFlag", passFlag)
                .post(resultCallback);
    }
    /**
     * 激活码--列表
     */
    public void getActivatedCodeList(Context context, ResultCallback resultCallback, String userId, int pageNum){
        // pageNum is an int here, while the other list endpoints take it as a String.
        getHttpBuilder(context,"v1/activate/list.json")
                .addParams("userId",userId)
                .addParams("pageNum",pageNum)
                .post(resultCallback);
    }
    /**
     * 激活码--添加
     */
    public void addActivatedCode (Context context, ResultCallback resultCallback,
                                  String userId, String code, String password){
        getHttpBuilder(context,"v1/activate/add.json")
                .addParams("userId",userId)
                .addParams("code",code)
                .addParams("password",password)
                .post(resultCallback);

    }
    /**
     * 我的收藏--列表
     */
    public void httpMyStoreList(Context context, ResultCallback resultCallback, String userId, String pageNum) {
        getHttpBuilder(context, "v1/course/favorite.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }

    /**
     * 首页
     */
    public void httpIndex(Context context, ResultCallback resultCallback, String userId, String pageNum) {
        getHttpBuilder(context, "v1/course/hot.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }

    /**
     * 课程--列表详情
     */
    public void httpClassList(Context context, ResultCallback resultCallback, String courseId, String userId) {
        getHttpBuilder(context, "v1/course/lessonAndTest.json")
                .addParams("courseId", courseId)
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 课程--详情
     */
    public void httpCourseDetails(Context context, ResultCallback resultCallback, String userId, String courseId) {
        getHttpBuilder(context, "v1/course/info.json")
                .addParams("userId", userId)
                .addParams("courseId", courseId)
                .post(resultCallback);
    }

    /**
     * 老师--详情
     */
    public void httpTeacherDetails(Context context, ResultCallback resultCallback, String id) {
        getHttpBuilder(context, "v1/teacher/teachers.json")
                .addParams("id", id)
                .post(resultCallback);
    }

    /**
     * 老师--课程列表接口
     */
    public void httpTeacherCourseList(Context context, ResultCallback resultCallback, String userId, String pageNum, String teacherId) {
        getHttpBuilder(context, "v1/course/teacher.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .addParams("teacherId", teacherId)
                .post(resultCallback);
    }

    /**
     * 老师--评价列表
     */
    public void httpTeacherOpinionList(Context context, ResultCallback resultCallback, String id, String pageNum) {
        getHttpBuilder(context, "v1/teacher/appraise.json")
                .addParams("id", id)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }
    /**
     * 老师--评论
     */
    public void httpOpinionTeacher(Context context, ResultCallback resultCallback, String id,String userId,String content,String score) {
        getHttpBuilder(context, "v1/teacher/addAppraise.json")
                .addParams("id", id)
                .addParams("userId", userId)
                .addParams("content", content)
                .addParams("score", score)
                .post(resultCallback);
    }

    /**
     * 看过该课的人
     */
    public void httpStudentList(Context context, ResultCallback resultCallback, String courseId, String passFlag, String pageNum) {
        getHttpBuilder(context, "v1/course/users.json")
                .addParams("courseId", courseId)
                .addParams("passFlag", passFlag)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }

    /**
     * 考试--试卷详情
     */
    public void httpPaper(Context context, ResultCallback resultCallback, String testId, String userId) {
        // The testId argument is sent under the field name lessonId; httpErrorBook does the same.
        getHttpBuilder(context, "v1/exam/getExamInfo.json")
                .addParams("lessonId", testId)
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 错题本
     */
    public void httpErrorBook(Context context, ResultCallback resultCallback, String testId, String userId) {
        getHttpBuilder(context, "v1/exam/getErrorBook.json")
                .addParams("lessonId", testId)
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 提交答案
     */
    public void httpSubmitAnswer(Context context, ResultCallback resultCallback, String myExamId, String paperQueId, String answer) {
        // Answers are sent one question at a time against myExamId; httpSubmitPaper then sends the
        // same myExamId on its own.
        getHttpBuilder(context, "v1/exam/submitAnswer.json")
                .addParams("myExamId", myExamId)
                .addParams("paperQueId", paperQueId)
                .addParams("answer", answer)
                .post(resultCallback);
    }

    /**
     * 提交试卷
     */
    public void httpSubmitPaper(Context context, ResultCallback resultCallback, String myExamId) {
        getHttpBuilder(context, "v1/exam/submitPaper.json")
                .addParams("myExamId", myExamId)
                .post(resultCallback);
    }

    /**
     * 评价列表
     */
    public void httpCommentList(Context context, ResultCallback resultCallback, String id, String pageNum) {
        getHttpBuilder(context, "v1/course/appraise.json")
                .addParams("id", id)
                .addParams("pageNum", pageNum)
                .post(resultCallback);
    }

    /**
     * 添加评论
     */
    public void addComment(Context context, ResultCallback resultCallback, String id, String userId, String content) {
        getHttpBuilder(context, "v1/course/addAppraise.json")
                .addParams("id", id)
                .addParams("userId", userId)
                .addParams("content", content)
                .post(resultCallback);
    }

    /**
     * 错题列表
     */
    public void httpErrorCourseList(Context context, ResultCallback resultCallback, String userId, String pageNum, String name) {
        getHttpBuilder(context, "v1/course/myErrBook.json")
                .addParams("userId", userId)
                .addParams("pageNum", pageNum)
                .addParams("name", name)
                .post(resultCallback);
    }

    /**
     * 错题--列表详情
     */
    public void httpErrorLessonList(Context context, ResultCallback resultCallback, String userId, String courseId) {
        getHttpBuilder(context, "v1/course/errBookLesson.json")
                .addParams("userId", userId)
                .addParams("courseId", courseId)
                .post(resultCallback);
    }

    /**
     * 错题删除
     */
    public void httpDelectError(Context context, ResultCallback resultCallback, String userId, String lessonId) {
        getHttpBuilder(context, "v1/course/delErrBook.json")
                .addParams("userId", userId)
                .addParams("lessonId", lessonId)
                .post(resultCallback);
    }

    /**
     * 分类列表
     */
    public void httpCourType(Context context, ResultCallback resultCallback, String userId) {
        getHttpBuilder(context, "v1/course/cat.json")
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 未读消息数
     */
    public void httpUnReadMsg(Context context, ResultCallback resultCallback, String userId) {
        getHttpBuilder(context, "v1/user/unReadMsgCount.json")
                .addParams("userId", userId)
                .post(resultCallback);
    }

    /**
     * 修改头像
     */
    public void httpAvator(Context context, ResultCallback resultCallback, String userId, String avator) {
        getHttpBuilder(context, "v1/user/updateAvator.json")
                .addParams("id", userId)
                .addParams("avator", avator)
                .post(resultCallback);
    }

    /**
     * 修改名字
     */
    public void httpName(Context context, ResultCallback resultCallback, String userId, String name) {
        getHttpBuilder(context, "v1/user/updateRealName.json")
                .addParams("id", userId)
                .addParams("realName", name)
                .post(resultCallback);
    }


    /**
     * 修改Email
     */
    public void httpEmail(Context context, ResultCallback resultCallback, String userId, String Email) {
        getHttpBuilder(context, "v1/user/updateEmail.json")
                .addParams("id", userId)
                .addParams("email", Email)
                .post(resultCallback);
    }

    /**
     * 修改电话
     */
    public void httpPhone(Context context, ResultCallback resultCallback, String userId, String phone, String code) {
        getHttpBuilder(context, "v1/user/updatePhone.json")
                .addParams("id", userId)
                .addParams("phone", phone)
                .addParams("code", code)
                .post(resultCallback);
    }

    /**
     * 修改性别
     */
    public void httpSex(Context context, ResultCallback resultCallback, String userId, String sex) {
        getHttpBuilder(context, "v1/user/updateSex.json")
                .addParams("id", userId)
                .addParams("sex", sex)
                .post(resultCallback);
    }

    /**
     * 学习
     */
    public void httpStudy(Context context, ResultCallback resultCallback, String userId, String lessonId) {
        getHttpBuilder(context, "v1/lesson/study.json")
                .addParams("userId", userId)
                .addParams("lessonId", lessonId)
                .post(resultCallback);
    }

    /**
     * 返回学习状态
     */
    public void httpStudyType(Context context, ResultCallback resultCallback, String myLessonId) {
        // Only the myLesson record id is sent.
        getHttpBuilder(context, "v1/myLesson/update.json")
                .addParams("id", myLessonId)
                .post(resultCallback);

    }

    /**
     * 学习更新
     */
    public void httpDocUpdate(Context context, ResultCallback resultCallback, String docId, String type) {
        getHttpBuilder(context, "v1/doc/update.json")
                .addParams("id", docId)
                .addParams("type", type)
                .post(resultCallback);

    }

    /**
     * 留言
     */
    public void httpLeaveMsg(Context context, ResultCallback resultCallback, String Id, int pageNum, boolean isUser) {
        // The builder is chosen first and then shared, so both endpoints receive the same paging
        // fields.
        OkHttpRequest.Builder builder;
        // true selects the lesson message list keyed by lessonId, and false the user message list
        // keyed by userId. The single Id argument fills whichever key applies.
        if (isUser)
            builder = getHttpBuilder(context, "v1/leaveMsg/lessonMsgList.json")
                    .addParams("lessonId", Id);
        else builder = getHttpBuilder(context, "v1/leaveMsg/userMsgList.json")
                .addParams("userId", Id);
        // The page size is fixed at 15, and pageNum is passed through unchanged.
        builder.addParams("pageNum", pageNum).addParams("pageSize", 15).post(resultCallback);
    }


    /**
     * 发送留言
     */
    public void httpSendMsg(Context context, ResultCallback resultCallback, String lessonId, String teacherId, String userId, String msg) {
        // One request carries the lesson, its teacher, the sending user and the message text.
        getHttpBuilder(context, "v1/leaveMsg/createLeaveMsg.json")
                .addParams("lessonId", lessonId)
                .addParams("teacherId", teacherId)
                .addParams("userId", userId)
                .addParams("msg", msg)
                .post(resultCallback);
    }

    /**
     * 删除留言
     */
    public void httpLeaveDelMsg(Context context, ResultCallback resultCallback, String userId, String id, boolean isLeave) {
        String strUrl;
        // isLeave picks between two delete endpoints that take the same userId and id fields.
        if (isLeave) {
            strUrl = "v1/leaveMsg/delLeaveMsg.json";
        } else {
            strUrl = "v1/leaveMsg/delUserLeaveMsg.json";
        }
        getHttpBuilder(context, strUrl).addParams("userId", userId)
                .addParams("id", id).post(resultCallback);
    }

    /**
     * 状态改为已读
     */
    public void httpReadMsgFlag(Context context, ResultCallback resultCallback, String userId, String id) {
        // Marks one message, by id, as read for the given user.
        getHttpBuilder(context, "v1/leaveMsg/setReadFlag.json")
                .addParams("userId", userId)
                .addParams("id", id)
                .post(resultCallback);
    }


    /**
     * 扫码结果
     */
    public void httpZxingResult(Context context, ResultCallback resultCallback, String userId, String type, String code) {
        // type and code are forwarded unchanged from the scan result, and the server interprets
        // them.
        getHttpBuilder(context, "v1/scanning.json")
                .addParams("userId", userId)
                .addParams("type", type)
                .addParams("code", code)
                .post(resultCallback);
    }

    /**
     * 删除评论
     */
    public void httpDelectComment(Context context, ResultCallback resultCallback, String id, String courseId) {
        // The comment id is sent together with its courseId; httpDelectOpinion does the same with
        // teacherId for teacher appraisals.
        getHttpBuilder(context, "v1/course/delete.json")
                .addParams("id", id)
                .addParams("courseId", courseId)
                .post(resultCallback);
    }
    /**
     * 删除观点
     */
    public void httpDelectOpinion(Context context, ResultCallback resultCallback, String id, String teacherId) {
        getHttpBuilder(context, "v1/teacher/delete.json")
                .addParams("id", id)
                .addParams("teacherId", teacherId)
                .post(resultCallback);
    }

}
