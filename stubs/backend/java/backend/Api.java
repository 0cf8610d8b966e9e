// Stand-in for the app's server: the rules of every api/ action the app posts (accounts and SMS
// codes, labels, courses, likes and favourites, comments, teacher opinions, lessons, exams and
// the error book, leave messages, notices, activation, scanning, the update check) and of the
// avatar upload under manager/. Every answer is the envelope {flag, msg, isLastPage, ...}:
// flag 200 is success, any other flag carries the message the app shows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.Store.key;
import static backend.Store.str;

class Api {

    private static final int PAGE_SIZE = 10;

    private final Store db;
    private final Random random = new Random();
    private Map<String, String> params;

    Api(Store db) {
        this.db = db;
    }

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("flag", 200);
        o.addProperty("msg", "成功");
        o.addProperty("isLastPage", 1);
        return o;
    }

    static JsonObject fail(int flag, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("msg", msg);
        o.addProperty("isLastPage", 1);
        return o;
    }

    /** A failed rule ends the action with its message. */
    private static class Refused extends RuntimeException {
        final int flag;

        Refused(int flag, String msg) {
            super(msg);
            this.flag = flag;
        }
    }

    private static void check(boolean condition, int flag, String msg) {
        if (!condition) {
            throw new Refused(flag, msg);
        }
    }

    /** A missing value, "" and the text "null" all count as absent (""). */
    private String p(String name) {
        String v = params.get(name);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    private int pageNum() {
        try {
            return Math.max(1, Integer.parseInt(p("pageNum")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private JsonObject user(String param) {
        JsonObject user = db.users.get(p(param));
        check(user != null, 401, "用户不存在，请重新登录");
        return user;
    }

    private JsonObject course(String param) {
        JsonObject course = db.courses.get(p(param));
        check(course != null, 404, "课程不存在");
        return course;
    }

    private JsonObject lesson(String param) {
        JsonObject lesson = db.lessons.get(p(param));
        check(lesson != null, 404, "课时不存在");
        return lesson;
    }

    /** Puts one page of items under key and sets isLastPage from the data. */
    private static JsonObject page(JsonObject out, String key, List<JsonObject> items, int pageNum, int size) {
        JsonArray array = new JsonArray();
        int from = (pageNum - 1) * size;
        for (int i = from; i < Math.min(items.size(), from + size); i++) {
            array.add(items.get(i));
        }
        out.add(key, array);
        out.addProperty("isLastPage", from + size >= items.size() ? 1 : 0);
        return out;
    }

    /** Copies the fields of a bean to the root of the envelope (the app parses the root). */
    private static JsonObject root(JsonObject bean) {
        JsonObject out = ok();
        for (Map.Entry<String, JsonElement> e : bean.entrySet()) {
            out.add(e.getKey(), e.getValue());
        }
        return out;
    }

    //---------------------------------------------------------------------------------------

    JsonObject call(String path, Map<String, String> params) {
        this.params = params;
        try {
            return dispatch(path);
        } catch (Refused r) {
            return fail(r.flag, r.getMessage());
        }
    }

    private JsonObject dispatch(String path) {
        switch (path) {
            case "v1/regist/sendSmsCode.json": return sendSmsCode();
            case "v1/regist/speed.json": return register();
            case "v1/user/forgetPwd.json": return forgetPwd();
            case "v1/login.json": return login();
            case "v1/user/updatePwd.json": return updatePwd();
            case "v1/user/updateRealName.json": return updateField("realName", "姓名");
            case "v1/user/updateEmail.json": return updateEmail();
            case "v1/user/updatePhone.json": return updatePhone();
            case "v1/user/updateSex.json": return updateSex();
            case "v1/user/updateAvator.json": return updateAvator();
            case "v1/sys/update.json": return appUpdate();
            case "v1/userLabel/userLabelList.json": return systemLabels();
            case "v1/userLabel/batch/addLabels.json": return addLabels();
            case "v1/userLabel/getUserLabels.json": return userLabels();
            case "v1/userLabel/addLabel.json": return addLabel();
            case "v1/userLabel/delMyLabel.json": return delLabel();
            case "v1/course/hot.json": return hot();
            case "v1/course/cat.json": return categories();
            case "v1/course/list.json": return courseList();
            case "v1/companyPraise/praise.json": return praise();
            case "v1/myFavorite/check.json": return favorite();
            case "v1/course/my.json": return myCourses();
            case "v1/course/favorite.json": return favoriteCourses();
            case "v1/course/info.json": return courseInfo();
            case "v1/course/lessonAndTest.json": return lessonAndTest();
            case "v1/course/users.json": return students();
            case "v1/course/appraise.json": return comments();
            case "v1/course/addAppraise.json": return addComment();
            case "v1/course/delete.json": return deleteComment();
            case "v1/teacher/teachers.json": return teacher();
            case "v1/course/teacher.json": return teacherCourses();
            case "v1/teacher/appraise.json": return opinions();
            case "v1/teacher/addAppraise.json": return addOpinion();
            case "v1/teacher/delete.json": return deleteOpinion();
            case "v1/lesson/study.json": return study();
            case "v1/myLesson/update.json": return videoWatched();
            case "v1/doc/update.json": return docDownloaded();
            case "v1/leaveMsg/lessonMsgList.json": return lessonMessages();
            case "v1/leaveMsg/userMsgList.json": return userMessages();
            case "v1/leaveMsg/createLeaveMsg.json": return createMessage();
            case "v1/leaveMsg/delLeaveMsg.json": return deleteLessonMessage();
            case "v1/leaveMsg/delUserLeaveMsg.json": return deleteUserMessage();
            case "v1/leaveMsg/setReadFlag.json": return readMessage();
            case "v1/exam/getExamInfo.json": return examPaper(false);
            case "v1/exam/getErrorBook.json": return examPaper(true);
            case "v1/exam/submitAnswer.json": return submitAnswer();
            case "v1/exam/submitPaper.json": return submitPaper();
            case "v1/course/myErrBook.json": return errorCourses();
            case "v1/course/errBookLesson.json": return errorLessons();
            case "v1/course/delErrBook.json": return deleteErrors();
            case "v1/user/unReadMsgCount.json": return unread();
            case "v1/notice/list.json": return noticeList();
            case "v1/notice/info.json": return noticeInfo();
            case "v1/notice/delete.json": return noticeDelete();
            case "v1/activate/list.json": return activateList();
            case "v1/activate/add.json": return activate();
            case "v1/scanning.json": return scan();
            default: return fail(404, "接口不存在");
        }
    }

    //---------------------------------------------------------------------------------------
    // accounts

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : db.users.values()) {
            if (!phone.isEmpty() && phone.equals(str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    private static boolean isPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** A code is good once: it must be the last one made for that phone. */
    private boolean useCode(String phone, String code) {
        String expected = db.codes.get(phone);
        if (expected != null && !code.isEmpty() && expected.equals(code)) {
            db.codes.remove(phone);
            return true;
        }
        return false;
    }

    private JsonObject sendSmsCode() {
        String phone = p("phone");
        check(isPhone(phone), 400, "请输入正确的手机号");
        if ("2".equals(p("type"))) {
            check(userByPhone(phone) != null, 400, "该手机号未注册");
        } else {
            check(userByPhone(phone) == null, 400, "该手机号已被注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        db.codes.put(phone, code);
        // No SMS goes out in this stub: the six-digit code is only kept in the codes map and
        // printed to standard output, where whoever drives the app must read it before
        // registering, resetting a password or changing a phone. The app's server instead sends
        // the code to that phone as an SMS, as the action's name and its reply "验证码已发送" say.
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        JsonObject out = ok();
        out.addProperty("msg", "验证码已发送");
        return out;
    }

    private JsonObject register() {
        String phone = p("phone");
        String pwd = p("pwd");
        check(isPhone(phone), 400, "请输入正确的手机号");
        check(userByPhone(phone) == null, 400, "该手机号已被注册");
        check(pwd.length() >= 6, 400, "密码至少6位");
        check(useCode(phone, p("code")), 400, "验证码错误");
        JsonObject user = new JsonObject();
        user.addProperty("id", db.newId());
        user.addProperty("userType", "1");
        user.addProperty("userName", phone);
        user.addProperty("phone", phone);
        user.addProperty("password", pwd);
        user.addProperty("realName", "用户" + phone.substring(7));
        user.addProperty("sex", "1");
        user.addProperty("email", "");
        user.addProperty("avator", "img/avatar-default.png");
        user.addProperty("deptName", "");
        user.addProperty("companyName", "");
        user.addProperty("hxId", "");
        user.addProperty("hxPwd", "");
        user.addProperty("firstFlag", "1");
        db.users.put(str(user, "id"), user);
        JsonObject out = ok();
        out.addProperty("msg", "注册成功");
        return out;
    }

    private JsonObject forgetPwd() {
        String phone = p("phone");
        JsonObject user = userByPhone(phone);
        check(user != null, 400, "该手机号未注册");
        check(p("pwd").length() >= 6, 400, "密码至少6位");
        check(useCode(phone, p("code")), 400, "验证码错误");
        user.addProperty("password", p("pwd"));
        return ok();
    }

    private JsonObject login() {
        String type = p("userType");
        String name = p("userName");
        check("0".equals(type) || "1".equals(type), 400, "请选择用户类型");
        check(!name.isEmpty(), 400, "请输入用户名");
        JsonObject found = null;
        for (JsonObject u : db.users.values()) {
            // members ("1") log in by phone, employees ("0") by employee number
            String login = "1".equals(type) ? str(u, "phone") : str(u, "userName");
            if (type.equals(str(u, "userType")) && name.equals(login)) {
                found = u;
            }
        }
        check(found != null, 400, "用户不存在");
        check(str(found, "password").equals(p("password")), 400, "密码错误");
        return root(db.userBean(found));
    }

    private JsonObject updatePwd() {
        JsonObject user = user("id");
        check(str(user, "password").equals(p("oldPassword")), 400, "原密码错误");
        check(p("password").length() >= 6, 400, "新密码至少6位");
        user.addProperty("password", p("password"));
        return ok();
    }

    private JsonObject updateField(String field, String label) {
        JsonObject user = user("id");
        check(!p(field).isEmpty(), 400, label + "不能为空");
        user.addProperty(field, p(field));
        return ok();
    }

    private JsonObject updateEmail() {
        check(p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), 400, "邮箱格式不正确");
        return updateField("email", "邮箱");
    }

    private JsonObject updateSex() {
        check(Arrays.asList("0", "1", "2").contains(p("sex")), 400, "性别不正确");
        return updateField("sex", "性别");
    }

    /** The code may come from the user's current phone (when there is one) or the new phone. */
    private JsonObject updatePhone() {
        JsonObject user = user("id");
        String phone = p("phone");
        check(isPhone(phone), 400, "请输入正确的手机号");
        JsonObject owner = userByPhone(phone);
        check(owner == null || owner == user, 400, "该手机号已被注册");
        String current = str(user, "phone");
        check((!current.isEmpty() && useCode(current, p("code"))) || useCode(phone, p("code")), 400, "验证码错误");
        user.addProperty("phone", phone);
        if ("1".equals(str(user, "userType"))) {
            user.addProperty("userName", phone);
        }
        return ok();
    }

    private JsonObject updateAvator() {
        JsonObject user = user("id");
        String avator = p("avator");
        check(!avator.isEmpty(), 400, "头像不能为空");
        check(avator.startsWith("http") || db.uploads.containsKey(avator), 400, "图片不存在");
        user.addProperty("avator", avator);
        return ok();
    }

    /** manager/v1/upload/imgFile.json: keeps the "file" part and names it by basePath + originalImg. */
    JsonObject upload(String path, Map<String, byte[]> files) {
        if (!"v1/upload/imgFile.json".equals(path)) {
            return fail(404, "接口不存在");
        }
        byte[] data = files.get("file");
        if (data == null || data.length == 0) {
            return fail(400, "请选择图片");
        }
        String name = "upload/" + db.newId() + ".jpg";
        db.uploads.put(name, data);
        JsonObject out = ok();
        out.addProperty("basePath", db.baseUrl + "files/");
        out.addProperty("originalImg", name);
        return out;
    }

    private JsonObject appUpdate() {
        JsonObject v = db.version;
        JsonObject entity = new JsonObject();
        entity.addProperty("codeNumber", v.get("codeNumber").getAsInt());
        entity.addProperty("versionName", str(v, "versionName"));
        entity.addProperty("forceUpdateFlag", v.get("forceUpdateFlag").getAsInt());
        entity.addProperty("size", str(v, "size"));
        entity.addProperty("content", str(v, "content"));
        entity.addProperty("url", db.url(str(v, "file")));
        JsonObject out = ok();
        out.add("entity", entity);
        return out;
    }

    //---------------------------------------------------------------------------------------
    // labels

    private JsonObject systemLabels() {
        user("id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject label : db.labels.values()) {
            JsonObject tag = new JsonObject();
            tag.addProperty("id", str(label, "id"));
            tag.addProperty("name", str(label, "name"));
            list.add(tag);
        }
        return page(ok(), "resultList", list, 1, Integer.MAX_VALUE / 2);
    }

    private JsonObject linkLabel(String userId, String labelId, String name) {
        JsonObject map = new JsonObject();
        map.addProperty("mapId", db.newId());
        map.addProperty("userId", userId);
        map.addProperty("labelId", labelId);
        map.addProperty("name", name);
        db.userLabels.add(map);
        return map;
    }

    private boolean hasLabel(String userId, String name) {
        for (JsonObject m : db.userLabels) {
            if (str(m, "userId").equals(userId) && str(m, "name").equals(name)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject addLabels() {
        JsonObject user = user("userId");
        String userId = str(user, "id");
        for (String id : p("userLabelIds").split(",")) {
            JsonObject label = db.labels.get(id.trim());
            if (label != null && !hasLabel(userId, str(label, "name"))) {
                linkLabel(userId, str(label, "id"), str(label, "name"));
            }
        }
        user.addProperty("firstFlag", "0");
        return ok();
    }

    private JsonObject userLabels() {
        String userId = str(user("userId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : db.userLabels) {
            if (str(m, "userId").equals(userId)) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", str(m, "labelId"));
                tag.addProperty("mapId", str(m, "mapId"));
                tag.addProperty("name", str(m, "name"));
                list.add(tag);
            }
        }
        return page(ok(), "resultList", list, 1, Integer.MAX_VALUE / 2);
    }

    private JsonObject addLabel() {
        String userId = str(user("userId"), "id");
        String name = p("name");
        check(!name.isEmpty(), 400, "标签不能为空");
        check(!hasLabel(userId, name), 400, "标签已存在");
        String labelId = "";
        for (JsonObject label : db.labels.values()) {
            if (str(label, "name").equals(name)) {
                labelId = str(label, "id");
            }
        }
        JsonObject out = ok();
        out.addProperty("mapId", str(linkLabel(userId, labelId, name), "mapId"));
        return out;
    }

    private JsonObject delLabel() {
        String userId = str(user("userId"), "id");
        for (Iterator<JsonObject> it = db.userLabels.iterator(); it.hasNext(); ) {
            JsonObject m = it.next();
            if (str(m, "userId").equals(userId) && str(m, "mapId").equals(p("mapId"))) {
                it.remove();
                return ok();
            }
        }
        return fail(404, "标签不存在");
    }

    //---------------------------------------------------------------------------------------
    // courses

    private List<JsonObject> courseBeans(String userId, List<JsonObject> courses) {
        List<JsonObject> beans = new ArrayList<>();
        for (JsonObject course : courses) {
            beans.add(db.courseBean(course, userId));
        }
        return beans;
    }

    /** Newest first. */
    private List<JsonObject> allCourses() {
        List<JsonObject> list = new ArrayList<>(db.courses.values());
        Collections.reverse(list);
        return list;
    }

    private JsonObject hot() {
        String userId = str(user("userId"), "id");
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject course : allCourses()) {
            if ("1".equals(str(course, "hot"))) {
                hot.add(course);
            }
        }
        JsonObject out = ok();
        JsonArray banners = new JsonArray();
        for (String banner : db.banners) {
            JsonObject b = new JsonObject();
            b.addProperty("picPath", db.url(banner));
            banners.add(b);
        }
        out.add("bannerList", banners);
        List<JsonObject> beans = courseBeans(userId, hot);
        // most studied first, then most liked; newest first among equals (the sort is stable)
        Collections.sort(beans, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byStudy = Integer.parseInt(str(b, "studyNum")) - Integer.parseInt(str(a, "studyNum"));
                return byStudy != 0 ? byStudy : Integer.parseInt(str(b, "praiseNum")) - Integer.parseInt(str(a, "praiseNum"));
            }
        });
        return page(out, "resultList", beans, pageNum(), PAGE_SIZE);
    }

    private JsonObject categories() {
        user("userId");
        JsonArray groups = new JsonArray();
        for (JsonElement g : db.categories) {
            JsonObject group = g.getAsJsonObject().deepCopy();
            group.addProperty("icon", db.url(str(group, "icon")));
            for (JsonElement c : group.getAsJsonArray("children")) {
                c.getAsJsonObject().addProperty("icon", db.url(str(c.getAsJsonObject(), "icon")));
            }
            groups.add(group);
        }
        JsonObject out = ok();
        out.add("resultList", groups);
        return out;
    }

    private boolean inCategory(JsonObject course, Set<String> catIds) {
        for (JsonElement c : course.getAsJsonArray("catIds")) {
            if (catIds.contains(c.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Grouped by category without filter and search; a flat list otherwise. */
    private JsonObject courseList() {
        String userId = str(user("userId"), "id");
        String name = p("name");
        Set<String> catIds = new HashSet<>();
        for (String id : p("catIds").split(",")) {
            if (!id.trim().isEmpty()) {
                catIds.add(id.trim());
                // a selected group stands for its children too
                for (JsonElement g : db.categories) {
                    if (str(g.getAsJsonObject(), "id").equals(id.trim())) {
                        for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children")) {
                            catIds.add(str(c.getAsJsonObject(), "id"));
                        }
                    }
                }
            }
        }
        if (catIds.isEmpty() && name.isEmpty()) {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonElement g : db.categories) {
                JsonObject group = g.getAsJsonObject();
                List<JsonObject> cats = new ArrayList<>();
                for (JsonElement c : group.getAsJsonArray("children")) {
                    cats.add(c.getAsJsonObject());
                }
                if (cats.isEmpty()) {
                    cats.add(group);
                }
                for (JsonObject cat : cats) {
                    JsonArray children = new JsonArray();
                    for (JsonObject course : allCourses()) {
                        if (inCategory(course, Collections.singleton(str(cat, "id")))) {
                            children.add(db.courseBean(course, userId));
                        }
                    }
                    if (children.size() > 0) {
                        JsonObject classfy = new JsonObject();
                        classfy.addProperty("catId", str(cat, "id"));
                        classfy.addProperty("catName", str(cat, "name"));
                        classfy.add("children", children);
                        groups.add(classfy);
                    }
                }
            }
            return page(ok(), "resultList", groups, pageNum(), PAGE_SIZE);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : allCourses()) {
            if ((catIds.isEmpty() || inCategory(course, catIds)) && str(course, "name").contains(name)) {
                found.add(course);
            }
        }
        return page(ok(), "resultList", courseBeans(userId, found), pageNum(), PAGE_SIZE);
    }

    private JsonObject toggle(Set<String> set) {
        String userId = str(user("userId"), "id");
        String courseId = str(course("courseId"), "id");
        String k = key(userId, courseId);
        if (!set.remove(k)) {
            set.add(k);
        }
        JsonObject out = ok();
        out.addProperty("status", set.contains(k) ? "1" : "0");
        return out;
    }

    private JsonObject praise() {
        JsonObject out = toggle(db.praises);
        out.addProperty("praiseNum", String.valueOf(db.praiseCount(p("courseId"))));
        return out;
    }

    private JsonObject favorite() {
        return toggle(db.favorites);
    }

    private JsonObject myCourses() {
        String userId = str(user("userId"), "id");
        boolean passed = "1".equals(p("passFlag"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : allCourses()) {
            String id = str(course, "id");
            if (db.courseStarted(userId, id) && db.coursePassed(userId, id) == passed) {
                list.add(course);
            }
        }
        return page(ok(), "resultList", courseBeans(userId, list), pageNum(), PAGE_SIZE);
    }

    private JsonObject favoriteCourses() {
        String userId = str(user("userId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (String k : db.favorites) {
            if (k.startsWith(userId + ":")) {
                list.add(0, db.courses.get(k.substring(userId.length() + 1)));
            }
        }
        return page(ok(), "resultList", courseBeans(userId, list), pageNum(), PAGE_SIZE);
    }

    private JsonObject courseInfo() {
        String userId = str(user("userId"), "id");
        JsonObject course = course("courseId");
        String id = str(course, "id");
        JsonObject bean = db.courseBean(course, userId);
        JsonObject teacher = db.teachers.get(str(course, "teacherId"));
        JsonObject info = new JsonObject();
        for (String name : new String[]{"name", "cover", "teacherId", "teacherName", "studyNum", "praiseNum",
                "commentNum", "praiseFlag", "favoriteFlag", "passFlag"}) {
            info.add(name, bean.get(name));
        }
        info.addProperty("addTime", str(course, "addTime"));
        info.addProperty("avator", db.url(str(teacher, "avator")));
        info.addProperty("levelName", str(teacher, "levelName"));
        info.addProperty("passNum", String.valueOf(db.learners(id, true).size()));
        info.addProperty("infoUrl", db.baseUrl + "v1/course?id=" + id);
        JsonObject out = ok();
        out.add("info", info);
        return out;
    }

    private JsonObject lessonAndTest() {
        String userId = str(user("userId"), "id");
        JsonObject course = course("courseId");
        boolean access = db.hasAccess(userId, str(course, "id"));
        JsonArray lessons = new JsonArray();
        JsonArray tests = new JsonArray();
        for (JsonObject lesson : db.lessonsOf(str(course, "id"))) {
            String lessonId = str(lesson, "id");
            JsonObject row = new JsonObject();
            row.addProperty("id", lessonId);
            row.addProperty("name", str(lesson, "name"));
            row.addProperty("sectionId", str(lesson, "sectionId"));
            row.addProperty("sectionName", str(lesson, "sectionName"));
            row.addProperty("studyFlag", access ? "1" : "0");
            row.addProperty("requirement", "");
            lessons.add(row);
            JsonObject exam = db.exams.get(lessonId);
            if (exam != null) {
                int passed = 0;
                for (String u : db.users.keySet()) {
                    if (db.examFlag(u, lessonId) == 1) {
                        passed++;
                    }
                }
                JsonObject test = row.deepCopy();
                test.addProperty("testId", str(exam, "id"));
                test.addProperty("testName", str(exam, "name"));
                test.addProperty("passNum", String.valueOf(passed));
                test.addProperty("studyFlag", access && db.myLessons.containsKey(key(userId, lessonId)) ? "1" : "0");
                tests.add(test);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("activatedFlag", access ? "1" : "0");
        info.addProperty("lessonsNum", String.valueOf(lessons.size()));
        info.addProperty("testsNum", String.valueOf(tests.size()));
        info.add("lessons", lessons);
        info.add("tests", tests);
        JsonObject out = ok();
        out.add("info", info);
        return out;
    }

    private JsonObject students() {
        JsonObject course = course("courseId");
        List<JsonObject> list = new ArrayList<>();
        for (String userId : db.learners(str(course, "id"), "1".equals(p("passFlag")))) {
            JsonObject user = db.users.get(userId);
            JsonObject student = new JsonObject();
            student.addProperty("realName", str(user, "realName"));
            student.addProperty("avator", db.url(str(user, "avator")));
            student.addProperty("hxId", str(user, "hxId"));
            list.add(student);
        }
        JsonObject out = ok();
        out.addProperty("count", String.valueOf(list.size()));
        return page(out, "resultList", list, pageNum(), PAGE_SIZE);
    }

    private JsonObject commentBean(JsonObject c) {
        JsonObject author = db.person(str(c, "userId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(c, "id"));
        bean.addProperty("content", str(c, "content"));
        bean.addProperty("addTime", str(c, "addTime"));
        bean.addProperty("addUserId", str(c, "userId"));
        bean.addProperty("realName", str(author, "name"));
        bean.addProperty("avator", str(author, "avator"));
        bean.addProperty("hxId", str(author, "hxId"));
        if (c.has("score")) {
            bean.addProperty("score", str(c, "score"));
        }
        return bean;
    }

    private List<JsonObject> newestFirst(List<JsonObject> all, String field, String value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            if (str(c, field).equals(value)) {
                list.add(0, commentBean(c));
            }
        }
        return list;
    }

    private JsonObject comments() {
        JsonObject course = course("id");
        List<JsonObject> list = newestFirst(db.comments, "courseId", str(course, "id"));
        JsonObject out = ok();
        out.addProperty("count", list.size());
        return page(out, "result", list, pageNum(), PAGE_SIZE);
    }

    private JsonObject addComment() {
        JsonObject course = course("id");
        String userId = str(user("userId"), "id");
        check(!p("content").isEmpty(), 400, "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", db.newId());
        c.addProperty("courseId", str(course, "id"));
        c.addProperty("userId", userId);
        c.addProperty("content", p("content"));
        c.addProperty("addTime", db.now());
        db.comments.add(c);
        JsonObject out = ok();
        out.add("entity", commentBean(c));
        return out;
    }

    /** The author's own only: a userId, when sent, must be the author's (the app sends none). */
    private void removeOwn(List<JsonObject> list, String ownerField, String ownerParam) {
        for (Iterator<JsonObject> it = list.iterator(); it.hasNext(); ) {
            JsonObject c = it.next();
            if (str(c, "id").equals(p("id")) && str(c, ownerField).equals(p(ownerParam))) {
                check(p("userId").isEmpty() || p("userId").equals(str(c, "userId")), 403, "只能删除自己的评论");
                it.remove();
                return;
            }
        }
        throw new Refused(404, "评论不存在");
    }

    private JsonObject deleteComment() {
        removeOwn(db.comments, "courseId", "courseId");
        return ok();
    }

    //---------------------------------------------------------------------------------------
    // teachers

    private JsonObject teacherRecord(String param) {
        JsonObject teacher = db.teachers.get(p(param));
        check(teacher != null, 404, "老师不存在");
        return teacher;
    }

    private JsonObject teacher() {
        JsonObject t = teacherRecord("id");
        JsonObject bean = new JsonObject();
        for (String name : new String[]{"id", "teacherName", "name", "typeName", "sex", "appIntro"}) {
            bean.addProperty(name, str(t, name));
        }
        bean.addProperty("avator", db.url(str(t, "avator")));
        return root(bean);
    }

    private JsonObject teacherCourses() {
        String userId = str(user("userId"), "id");
        String teacherId = str(teacherRecord("teacherId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : allCourses()) {
            if (str(course, "teacherId").equals(teacherId)) {
                list.add(course);
            }
        }
        return page(ok(), "resultList", courseBeans(userId, list), pageNum(), PAGE_SIZE);
    }

    private JsonObject opinionSummary(String teacherId, JsonObject out) {
        int count = 0;
        double sum = 0;
        for (JsonObject o : db.opinions) {
            if (str(o, "teacherId").equals(teacherId)) {
                count++;
                sum += Double.parseDouble(str(o, "score"));
            }
        }
        out.addProperty("count", String.valueOf(count));
        out.addProperty("score", String.format("%.1f", count == 0 ? 0 : sum / count));
        out.addProperty("sourceId", teacherId);
        return out;
    }

    private JsonObject opinions() {
        String teacherId = str(teacherRecord("id"), "id");
        JsonObject summary = opinionSummary(teacherId, new JsonObject());
        JsonObject out = ok();
        out.addProperty("avgScore", str(summary, "score"));
        out.addProperty("count", str(summary, "count"));
        return page(out, "result", newestFirst(db.opinions, "teacherId", teacherId), pageNum(), PAGE_SIZE);
    }

    private JsonObject addOpinion() {
        String teacherId = str(teacherRecord("id"), "id");
        String userId = str(user("userId"), "id");
        check(!p("content").isEmpty(), 400, "评价内容不能为空");
        double score;
        try {
            score = Double.parseDouble(p("score"));
        } catch (NumberFormatException e) {
            score = 0;
        }
        check(score > 0 && score <= 5, 400, "请为老师评分");
        JsonObject o = new JsonObject();
        o.addProperty("id", db.newId());
        o.addProperty("teacherId", teacherId);
        o.addProperty("userId", userId);
        o.addProperty("content", p("content"));
        o.addProperty("score", String.format("%.1f", score));
        o.addProperty("addTime", db.now());
        db.opinions.add(o);
        return ok();
    }

    private JsonObject deleteOpinion() {
        removeOwn(db.opinions, "teacherId", "teacherId");
        JsonObject out = ok();
        out.add("companyAppraise", opinionSummary(p("teacherId"), new JsonObject()));
        return out;
    }

    //---------------------------------------------------------------------------------------
    // lessons

    private JsonObject study() {
        String userId = str(user("userId"), "id");
        JsonObject lesson = lesson("lessonId");
        String lessonId = str(lesson, "id");
        JsonObject record = db.myLesson(userId, lessonId);
        JsonObject exam = db.exams.get(lessonId);
        JsonObject doc = lesson.getAsJsonObject("doc");
        JsonObject bean = new JsonObject();
        bean.addProperty("lessonId", lessonId);
        bean.addProperty("lessonName", str(lesson, "name"));
        bean.addProperty("videoUrl", db.url(str(lesson, "video")));
        bean.addProperty("myLessonId", str(record, "id"));
        bean.addProperty("docId", str(doc, "id"));
        bean.addProperty("docName", str(doc, "name"));
        bean.addProperty("docType", str(doc, "type"));
        bean.addProperty("docSize", str(doc, "size"));
        bean.addProperty("docCover", db.url(str(doc, "cover")));
        bean.addProperty("docUrl", db.url(str(doc, "file")));
        bean.addProperty("testName", str(exam, "name"));
        bean.addProperty("viewFlag", record.get("viewFlag").getAsInt());
        bean.addProperty("passFlag", db.examFlag(userId, lessonId));
        return root(bean);
    }

    private JsonObject videoWatched() {
        for (JsonObject record : db.myLessons.values()) {
            if (str(record, "id").equals(p("id"))) {
                record.addProperty("viewFlag", 1);
                return ok();
            }
        }
        return fail(404, "学习记录不存在");
    }

    private JsonObject docDownloaded() {
        for (JsonObject lesson : db.lessons.values()) {
            JsonObject doc = lesson.getAsJsonObject("doc");
            if (doc != null && str(doc, "id").equals(p("id"))) {
                Integer n = db.docDownloads.get(p("id"));
                db.docDownloads.put(p("id"), n == null ? 1 : n + 1);
                return ok();
            }
        }
        return fail(404, "文档不存在");
    }

    //---------------------------------------------------------------------------------------
    // leave messages: userType 1 = written by a teacher; receiverState "1" = read by the viewer

    private JsonObject messageBean(JsonObject m, String viewerId) {
        JsonObject author = db.person(str(m, "addUserId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(m, "id"));
        bean.addProperty("lessonId", str(m, "lessonId"));
        bean.addProperty("content", str(m, "content"));
        bean.addProperty("addTime", str(m, "addTime"));
        bean.addProperty("addUserId", str(m, "addUserId"));
        bean.addProperty("userName", str(author, "name"));
        bean.addProperty("userAvator", str(author, "avator"));
        bean.addProperty("hxId", str(author, "hxId"));
        bean.addProperty("userType", m.get("userType").getAsInt());
        boolean read = str(m, "addUserId").equals(viewerId) || db.msgRead.contains(key(viewerId, str(m, "id")));
        bean.addProperty("receiverState", read ? "1" : "0");
        return bean;
    }

    private int pageSize() {
        try {
            return Math.max(1, Integer.parseInt(p("pageSize")));
        } catch (NumberFormatException e) {
            return PAGE_SIZE;
        }
    }

    private JsonObject lessonMessages() {
        String lessonId = str(lesson("lessonId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : db.leaveMsgs) {
            if (str(m, "lessonId").equals(lessonId)) {
                list.add(0, messageBean(m, p("userId")));
            }
        }
        return page(ok(), "items", list, pageNum(), pageSize());
    }

    /** The user's own messages and those addressed to the user, less the ones the user removed. */
    private List<JsonObject> inbox(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : db.leaveMsgs) {
            boolean mine = str(m, "addUserId").equals(userId);
            if ((mine || str(m, "receiverId").equals(userId)) && !db.msgHidden.contains(key(userId, str(m, "id")))) {
                list.add(0, m);
            }
        }
        return list;
    }

    private JsonObject userMessages() {
        String userId = str(user("userId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : inbox(userId)) {
            list.add(messageBean(m, userId));
        }
        return page(ok(), "items", list, pageNum(), pageSize());
    }

    private JsonObject createMessage() {
        String userId = str(user("userId"), "id");
        JsonObject lesson = lesson("lessonId");
        check(!p("msg").isEmpty(), 400, "留言内容不能为空");
        String teacherId = p("teacherId");
        if (teacherId.isEmpty()) {
            teacherId = str(db.courses.get(str(lesson, "courseId")), "teacherId");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", db.newId());
        m.addProperty("lessonId", str(lesson, "id"));
        m.addProperty("userType", 0);
        m.addProperty("addUserId", userId);
        m.addProperty("receiverId", teacherId);
        m.addProperty("content", p("msg"));
        m.addProperty("addTime", db.now());
        db.leaveMsgs.add(m);
        return root(messageBean(m, userId));
    }

    private JsonObject message() {
        for (JsonObject m : db.leaveMsgs) {
            if (str(m, "id").equals(p("id"))) {
                return m;
            }
        }
        throw new Refused(404, "留言不存在");
    }

    private JsonObject deleteLessonMessage() {
        String userId = str(user("userId"), "id");
        JsonObject m = message();
        check(str(m, "addUserId").equals(userId), 403, "只能删除自己的留言");
        db.leaveMsgs.remove(m);
        return ok();
    }

    /** One's own message is deleted; a message to the user leaves only the user's list. */
    private JsonObject deleteUserMessage() {
        String userId = str(user("userId"), "id");
        JsonObject m = message();
        if (str(m, "addUserId").equals(userId)) {
            db.leaveMsgs.remove(m);
        } else {
            check(str(m, "receiverId").equals(userId), 403, "只能删除自己的留言");
            db.msgHidden.add(key(userId, str(m, "id")));
        }
        return ok();
    }

    private JsonObject readMessage() {
        String userId = str(user("userId"), "id");
        db.msgRead.add(key(userId, str(message(), "id")));
        return ok();
    }

    //---------------------------------------------------------------------------------------
    // exams and the error book

    private JsonObject examPaper(boolean errorBook) {
        String userId = str(user("userId"), "id");
        String lessonId = str(lesson("lessonId"), "id");
        JsonObject exam = db.exams.get(lessonId);
        check(exam != null, 404, "该课时没有练习");
        List<String> questionIds = new ArrayList<>();
        if (errorBook) {
            Set<String> wrong = db.errorBook.get(key(userId, lessonId));
            check(wrong != null && !wrong.isEmpty(), 404, "该课时没有错题");
            questionIds.addAll(wrong);
        } else {
            for (JsonElement q : exam.getAsJsonArray("questions")) {
                questionIds.add(str(q.getAsJsonObject(), "id"));
            }
        }
        String kind = errorBook ? "error" : "exam";
        // an open attempt of the same kind goes on, so answers given before are kept
        JsonObject attempt = null;
        for (JsonObject a : db.attempts.values()) {
            if (str(a, "userId").equals(userId) && str(a, "lessonId").equals(lessonId)
                    && str(a, "kind").equals(kind) && !a.get("submitted").getAsBoolean()) {
                attempt = a;
            }
        }
        if (attempt != null && errorBook) {
            JsonArray ids = new JsonArray();
            for (String id : questionIds) {
                ids.add(id);
            }
            attempt.add("questionIds", ids);
        }
        if (attempt == null) {
            attempt = new JsonObject();
            attempt.addProperty("id", db.newId());
            attempt.addProperty("userId", userId);
            attempt.addProperty("lessonId", lessonId);
            attempt.addProperty("kind", kind);
            attempt.addProperty("submitted", false);
            JsonArray ids = new JsonArray();
            for (String id : questionIds) {
                ids.add(id);
            }
            attempt.add("questionIds", ids);
            attempt.add("answers", new JsonObject());
            db.attempts.put(str(attempt, "id"), attempt);
        }
        JsonArray list = new JsonArray();
        JsonObject answers = attempt.getAsJsonObject("answers");
        for (int i = 0; i < questionIds.size(); i++) {
            String qid = questionIds.get(i);
            list.add(db.questionBean(exam, db.question(exam, qid), i, str(answers, qid)));
        }
        JsonObject out = ok();
        out.addProperty("myExamId", str(attempt, "id"));
        out.add("quesList", list);
        return out;
    }

    private JsonObject attempt() {
        JsonObject attempt = db.attempts.get(p("myExamId"));
        check(attempt != null, 404, "试卷不存在");
        check(!attempt.get("submitted").getAsBoolean(), 400, "试卷已提交");
        return attempt;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject submitAnswer() {
        JsonObject attempt = attempt();
        String qid = p("paperQueId");
        check(contains(attempt.getAsJsonArray("questionIds"), qid), 404, "题目不存在");
        String answer = Store.normalizeAnswer(p("answer"));
        JsonObject q = db.question(db.exams.get(str(attempt, "lessonId")), qid);
        int options = "2".equals(str(q, "type")) ? 2 : q.getAsJsonArray("options").size();
        String[] ranks = answer.isEmpty() ? new String[0] : answer.split(",");
        check(ranks.length <= 1 || "1".equals(str(q, "type")), 400, "该题只能选一个答案");
        for (String rank : ranks) {
            check(rank.matches("\\d+") && Integer.parseInt(rank) < options, 400, "答案不正确");
        }
        if (answer.isEmpty()) {
            attempt.getAsJsonObject("answers").remove(qid);
        } else {
            attempt.getAsJsonObject("answers").addProperty(qid, answer);
        }
        return ok();
    }

    /** Grades the attempt; wrong or missing answers go to the error book, right ones leave it. */
    private JsonObject submitPaper() {
        JsonObject attempt = attempt();
        String userId = str(attempt, "userId");
        String lessonId = str(attempt, "lessonId");
        JsonObject exam = db.exams.get(lessonId);
        JsonObject answers = attempt.getAsJsonObject("answers");
        String k = key(userId, lessonId);
        LinkedHashSet<String> wrongBook = db.errorBook.get(k);
        if (wrongBook == null) {
            wrongBook = new LinkedHashSet<>();
            db.errorBook.put(k, wrongBook);
        }
        int score = 0;
        int full = 0;
        for (JsonElement id : attempt.getAsJsonArray("questionIds")) {
            JsonObject q = db.question(exam, id.getAsString());
            int points = Integer.parseInt(str(q, "score"));
            full += points;
            boolean right = Store.normalizeAnswer(str(q, "answer")).equals(str(answers, id.getAsString()));
            if (right) {
                score += points;
                if ("error".equals(str(attempt, "kind"))) {
                    wrongBook.remove(id.getAsString());
                }
            } else {
                wrongBook.add(id.getAsString());
            }
        }
        if (wrongBook.isEmpty()) {
            db.errorBook.remove(k);
        }
        attempt.addProperty("submitted", true);
        attempt.addProperty("score", score);
        JsonObject out = ok();
        if ("error".equals(str(attempt, "kind"))) {
            db.lastErrorAttempt.put(k, str(attempt, "id"));
            return out;
        }
        boolean hadPassed = db.examFlag(userId, lessonId) == 1;
        boolean passed = score * 100 >= full * Integer.parseInt(str(exam, "passScore"));
        db.examStatus.put(k, hadPassed || passed ? 1 : -1);
        JsonObject result = new JsonObject();
        result.addProperty("passFlag", passed ? "1" : "0");
        result.addProperty("hasPassed", hadPassed ? "1" : "0");
        result.addProperty("totalScore", String.valueOf(score));
        out.add("myExam", result);
        String next = "";
        boolean after = false;
        String courseId = str(db.lessons.get(lessonId), "courseId");
        for (JsonObject lesson : db.lessonsOf(courseId)) {
            if (after) {
                next = str(lesson, "id");
                break;
            }
            after = str(lesson, "id").equals(lessonId);
        }
        out.addProperty("doNext", passed && !next.isEmpty() ? "1" : "0");
        out.addProperty("nextLessonId", next);
        return out;
    }

    private Set<String> errorCourseIds(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map.Entry<String, LinkedHashSet<String>> e : db.errorBook.entrySet()) {
            if (e.getKey().startsWith(userId + ":") && !e.getValue().isEmpty()) {
                ids.add(str(db.lessons.get(e.getKey().substring(userId.length() + 1)), "courseId"));
            }
        }
        return ids;
    }

    private JsonObject errorCourses() {
        String userId = str(user("userId"), "id");
        Set<String> ids = errorCourseIds(userId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject course : allCourses()) {
            if (ids.contains(str(course, "id")) && str(course, "name").contains(p("name"))) {
                list.add(course);
            }
        }
        return page(ok(), "resultList", courseBeans(userId, list), pageNum(), PAGE_SIZE);
    }

    private JsonObject errorLessons() {
        String userId = str(user("userId"), "id");
        String courseId = str(course("courseId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lesson : db.lessonsOf(courseId)) {
            Set<String> wrong = db.errorBook.get(key(userId, str(lesson, "id")));
            if (wrong != null && !wrong.isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(lesson, "id"));
                row.addProperty("name", str(lesson, "name"));
                row.addProperty("sectionId", str(lesson, "sectionId"));
                row.addProperty("sectionName", str(lesson, "sectionName"));
                list.add(row);
            }
        }
        return page(ok(), "lessons", list, 1, Integer.MAX_VALUE / 2);
    }

    private JsonObject deleteErrors() {
        String userId = str(user("userId"), "id");
        check(db.errorBook.remove(key(userId, str(lesson("lessonId"), "id"))) != null, 404, "错题不存在");
        return ok();
    }

    //---------------------------------------------------------------------------------------
    // notices

    private List<JsonObject> visibleNotices(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : db.notices.values()) {
            if (!db.noticeHidden.contains(key(userId, str(n, "id")))) {
                list.add(0, n);
            }
        }
        return list;
    }

    private JsonObject noticeBean(JsonObject n, String userId) {
        JsonObject bean = new JsonObject();
        for (String name : new String[]{"id", "title", "summary", "addTime", "viewNum"}) {
            bean.addProperty(name, str(n, name));
        }
        bean.addProperty("status", db.noticeRead.contains(key(userId, str(n, "id"))) ? "1" : "0");
        return bean;
    }

    private JsonObject unread() {
        String userId = str(user("userId"), "id");
        int notices = 0;
        for (JsonObject n : visibleNotices(userId)) {
            if (!db.noticeRead.contains(key(userId, str(n, "id")))) {
                notices++;
            }
        }
        int messages = 0;
        for (JsonObject m : inbox(userId)) {
            if ("0".equals(str(messageBean(m, userId), "receiverState"))) {
                messages++;
            }
        }
        JsonObject out = ok();
        out.addProperty("leaveMsgNum", messages);
        out.addProperty("noticeNum", notices);
        return out;
    }

    private JsonObject noticeList() {
        String userId = str(user("userId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : visibleNotices(userId)) {
            list.add(noticeBean(n, userId));
        }
        return page(ok(), "items", list, pageNum(), PAGE_SIZE);
    }

    private JsonObject notice() {
        JsonObject n = db.notices.get(p("id"));
        check(n != null, 404, "通知不存在");
        return n;
    }

    private JsonObject noticeInfo() {
        String userId = str(user("userId"), "id");
        JsonObject n = notice();
        if (db.noticeRead.add(key(userId, str(n, "id")))) {
            n.addProperty("viewNum", String.valueOf(Integer.parseInt(str(n, "viewNum")) + 1));
        }
        JsonObject out = ok();
        out.add("notices", noticeBean(n, userId));
        return out;
    }

    private JsonObject noticeDelete() {
        String userId = str(user("userId"), "id");
        db.noticeHidden.add(key(userId, str(notice(), "id")));
        return ok();
    }

    //---------------------------------------------------------------------------------------
    // activation and scanning

    private JsonObject activateList() {
        String userId = str(user("userId"), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : db.activateCodes) {
            if (str(c, "userId").equals(userId)) {
                JsonObject course = db.courses.get(str(c, "courseId"));
                JsonObject bean = new JsonObject();
                bean.addProperty("id", Long.parseLong(str(c, "id")));
                bean.addProperty("batchId", Long.parseLong(str(c, "batchId")));
                bean.addProperty("courseId", Long.parseLong(str(c, "courseId")));
                bean.addProperty("addUserId", Long.parseLong(userId));
                bean.addProperty("activateCode", str(c, "activateCode"));
                bean.addProperty("name", str(course, "name"));
                bean.addProperty("cover", db.url(str(course, "cover")));
                bean.addProperty("password", "");
                bean.addProperty("activateStatus", c.get("activateStatus").getAsBoolean());
                bean.addProperty("durability", c.get("durability").getAsInt());
                bean.addProperty("addTime", Long.parseLong(str(c, "addTime")));
                bean.addProperty("addUserTime", Long.parseLong(str(c, "addTime")));
                bean.addProperty("endTime", Long.parseLong(str(c, "endTime")));
                bean.addProperty("deleteFlag", "0");
                list.add(bean);
            }
        }
        return page(ok(), "resultList", list, pageNum(), PAGE_SIZE);
    }

    /** Activation is the purchase check of a licence server: this stand-in refuses every code. */
    private JsonObject activate() {
        user("userId");
        check(!p("code").isEmpty(), 400, "请输入激活码");
        for (JsonObject c : db.activateCodes) {
            if (str(c, "activateCode").equalsIgnoreCase(p("code"))) {
                return fail(400, "该激活码已过期");
            }
        }
        return fail(400, "激活码无效或密码错误");
    }

    private JsonObject scan() {
        String userId = str(user("userId"), "id");
        String type = p("type");
        String code = p("code");
        JsonObject info = new JsonObject();
        if ("3".equals(type)) {
            JsonObject course = db.courses.get(code);
            check(course != null, 404, "无效的二维码");
            info.addProperty("id", code);
            info.addProperty("name", str(course, "name"));
            info.addProperty("auth", db.hasAccess(userId, code) ? "1" : "0");
        } else if ("0".equals(type) || "2".equals(type)) {
            JsonObject lesson = db.lessons.get(code);
            check(lesson != null && ("0".equals(type) || db.exams.containsKey(code)), 404, "无效的二维码");
            info.addProperty("id", code);
            info.addProperty("name", "0".equals(type) ? str(lesson, "name") : str(db.exams.get(code), "name"));
            info.addProperty("auth", db.hasAccess(userId, str(lesson, "courseId")) ? "1" : "0");
        } else {
            throw new Refused(404, "无效的二维码");
        }
        JsonObject out = ok();
        out.add("info", info);
        return out;
    }
}
