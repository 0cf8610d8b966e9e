// Stand-in for the app's server: the in-memory data of the backend, seeded from the class-path
// resource /backend/seed.json, plus the per-user state the rules change (likes, favourites,
// study records, exam attempts, error book, read marks, SMS codes). It also turns its records
// into the JSON beans the app parses. Callers hold the Store's lock.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    String baseUrl = "http://127.0.0.1/";
    private long nextId = 90000000L;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> labels = new LinkedHashMap<>();
    final List<JsonObject> userLabels = new ArrayList<>();        // mapId, userId, labelId, name
    final JsonArray categories;
    final Map<String, JsonObject> teachers = new LinkedHashMap<>();
    final Map<String, JsonObject> courses = new LinkedHashMap<>();
    final Map<String, JsonObject> lessons = new LinkedHashMap<>();  // in course order; + courseId, sectionId, sectionName
    final Map<String, JsonObject> exams = new LinkedHashMap<>();    // by lessonId
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> opinions = new ArrayList<>();
    final List<JsonObject> leaveMsgs = new ArrayList<>();
    final Map<String, JsonObject> notices = new LinkedHashMap<>();
    final List<String> banners = new ArrayList<>();
    final List<JsonObject> activateCodes = new ArrayList<>();
    final JsonObject version;

    // per-user state; keys are "userId:otherId"
    final Set<String> praises = new HashSet<>();
    final Set<String> favorites = new LinkedHashSet<>();
    final Map<String, JsonObject> myLessons = new LinkedHashMap<>();  // user:lesson -> {id,userId,lessonId,viewFlag}
    final Map<String, Integer> examStatus = new HashMap<>();         // user:lesson -> 1 passed, -1 failed
    final Map<String, JsonObject> attempts = new HashMap<>();        // myExamId -> attempt
    final Map<String, LinkedHashSet<String>> errorBook = new LinkedHashMap<>(); // user:lesson -> question ids
    final Map<String, String> lastErrorAttempt = new HashMap<>();     // user:lesson -> myExamId
    final Set<String> noticeRead = new HashSet<>();
    final Set<String> noticeHidden = new HashSet<>();
    final Set<String> msgRead = new HashSet<>();
    final Set<String> msgHidden = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();               // phone -> last SMS code
    final Map<String, Integer> docDownloads = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();             // files/ path -> bytes

    private Store(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            put(users, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            put(labels, e.getAsJsonObject());
        }
        userLabels.addAll(objects(seed, "userLabels"));
        categories = seed.getAsJsonArray("categories");
        for (JsonElement e : seed.getAsJsonArray("teachers")) {
            put(teachers, e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            put(courses, course);
            for (JsonElement s : course.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                for (JsonElement l : section.getAsJsonArray("lessons")) {
                    JsonObject lesson = l.getAsJsonObject();
                    lesson.addProperty("courseId", str(course, "id"));
                    lesson.addProperty("sectionId", str(section, "id"));
                    lesson.addProperty("sectionName", str(section, "name"));
                    put(lessons, lesson);
                }
            }
        }
        for (JsonObject exam : objects(seed, "exams")) {
            exams.put(str(exam, "lessonId"), exam);
        }
        comments.addAll(objects(seed, "comments"));
        opinions.addAll(objects(seed, "opinions"));
        leaveMsgs.addAll(objects(seed, "leaveMsgs"));
        for (JsonObject notice : objects(seed, "notices")) {
            put(notices, notice);
        }
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            banners.add(e.getAsString());
        }
        activateCodes.addAll(objects(seed, "activateCodes"));
        version = seed.getAsJsonObject("version");

        for (JsonObject p : objects(seed, "praises")) {
            praises.add(key(str(p, "userId"), str(p, "courseId")));
        }
        for (JsonObject p : objects(seed, "favorites")) {
            favorites.add(key(str(p, "userId"), str(p, "courseId")));
        }
        for (JsonObject s : objects(seed, "studies")) {
            myLesson(str(s, "userId"), str(s, "lessonId")).addProperty("viewFlag", s.get("viewFlag").getAsInt());
        }
        for (JsonObject r : objects(seed, "examResults")) {
            examStatus.put(key(str(r, "userId"), str(r, "lessonId")), r.get("passFlag").getAsInt());
        }
        for (JsonObject r : objects(seed, "errorBook")) {
            LinkedHashSet<String> ids = new LinkedHashSet<>();
            for (JsonElement q : r.getAsJsonArray("questionIds")) {
                ids.add(q.getAsString());
            }
            errorBook.put(key(str(r, "userId"), str(r, "lessonId")), ids);
        }
        for (JsonObject r : objects(seed, "noticeRead")) {
            noticeRead.add(key(str(r, "userId"), str(r, "noticeId")));
        }
        for (JsonObject r : objects(seed, "msgRead")) {
            msgRead.add(key(str(r, "userId"), str(r, "msgId")));
        }
    }

    static Store load() {
        InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
        if (in == null) {
            throw new IllegalStateException("backend: class-path resource /backend/seed.json is missing");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            convertTimes(seed);
            return new Store(seed);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Seed times are "yyyy-MM-dd HH:mm"; the app reads epoch-ms text. */
    private static void convertTimes(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) {
                convertTimes(e);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                if (e.getKey().endsWith("Time") && e.getValue().isJsonPrimitive()) {
                    try {
                        long ms = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(e.getValue().getAsString()).getTime();
                        e.setValue(new com.google.gson.JsonPrimitive(String.valueOf(ms)));
                    } catch (ParseException ignored) {
                        // already epoch text
                    }
                } else {
                    convertTimes(e.getValue());
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------
    // helpers

    String newId() {
        return String.valueOf(nextId++);
    }

    static String key(String a, String b) {
        return a + ":" + b;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void put(Map<String, JsonObject> map, JsonObject o) {
        map.put(str(o, "id"), o);
    }

    private static List<JsonObject> objects(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(name);
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A files/ path from the data becomes an absolute URL of this server. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return baseUrl + "files/" + path;
    }

    String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The user's study record of a lesson, made on first use. */
    JsonObject myLesson(String userId, String lessonId) {
        String k = key(userId, lessonId);
        JsonObject record = myLessons.get(k);
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", newId());
            record.addProperty("userId", userId);
            record.addProperty("lessonId", lessonId);
            record.addProperty("viewFlag", 0);
            myLessons.put(k, record);
        }
        return record;
    }

    List<JsonObject> lessonsOf(String courseId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject lesson : lessons.values()) {
            if (str(lesson, "courseId").equals(courseId)) {
                list.add(lesson);
            }
        }
        return list;
    }

    /** 1 passed, -1 failed, 0 not yet tested, -2 the lesson has no exam. */
    int examFlag(String userId, String lessonId) {
        if (!exams.containsKey(lessonId)) {
            return -2;
        }
        Integer status = examStatus.get(key(userId, lessonId));
        return status == null ? 0 : status;
    }

    /** A course is passed when it has exams and the user passed every one of them. */
    boolean coursePassed(String userId, String courseId) {
        int tests = 0;
        for (JsonObject lesson : lessonsOf(courseId)) {
            int flag = examFlag(userId, str(lesson, "id"));
            if (flag == -2) {
                continue;
            }
            tests++;
            if (flag != 1) {
                return false;
            }
        }
        return tests > 0;
    }

    /** A course is started when the user has a study record or an exam result in it. */
    boolean courseStarted(String userId, String courseId) {
        for (JsonObject lesson : lessonsOf(courseId)) {
            String k = key(userId, str(lesson, "id"));
            if (myLessons.containsKey(k) || examStatus.containsKey(k)) {
                return true;
            }
        }
        return false;
    }

    List<String> learners(String courseId, boolean passed) {
        List<String> ids = new ArrayList<>();
        for (String userId : users.keySet()) {
            if (courseStarted(userId, courseId) && coursePassed(userId, courseId) == passed) {
                ids.add(userId);
            }
        }
        return ids;
    }

    /**
     * Course access is a purchase the user makes through an activation code, and this stand-in
     * refuses every activation, so no user ever holds access. Kept as the one place that says so.
     */
    boolean hasAccess(String userId, String courseId) {
        return false;
    }

    int praiseCount(String courseId) {
        int n = 0;
        for (String p : praises) {
            if (p.endsWith(":" + courseId)) {
                n++;
            }
        }
        return n;
    }

    int commentCount(String courseId) {
        int n = 0;
        for (JsonObject c : comments) {
            if (str(c, "courseId").equals(courseId)) {
                n++;
            }
        }
        return n;
    }

    //---------------------------------------------------------------------------------------
    // beans

    JsonObject userBean(JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String name : new String[]{"id", "userName", "realName", "sex", "userType", "deptName", "companyName",
                "phone", "email", "hxId", "hxPwd", "firstFlag"}) {
            bean.addProperty(name, str(user, name));
        }
        bean.addProperty("avator", url(str(user, "avator")));
        return bean;
    }

    /** The author fields of a comment, opinion or message: a user, or a teacher. */
    JsonObject person(String id) {
        JsonObject user = users.get(id);
        JsonObject p = new JsonObject();
        if (user != null) {
            p.addProperty("name", str(user, "realName"));
            p.addProperty("avator", url(str(user, "avator")));
            p.addProperty("hxId", str(user, "hxId"));
        } else {
            JsonObject teacher = teachers.get(id);
            p.addProperty("name", teacher == null ? "" : str(teacher, "teacherName"));
            p.addProperty("avator", teacher == null ? "" : url(str(teacher, "avator")));
            p.addProperty("hxId", teacher == null ? "" : str(teacher, "hxId"));
        }
        return p;
    }

    JsonObject courseBean(JsonObject course, String userId) {
        String id = str(course, "id");
        JsonObject teacher = teachers.get(str(course, "teacherId"));
        JsonObject bean = new JsonObject();
        bean.addProperty("id", id);
        bean.addProperty("name", str(course, "name"));
        bean.addProperty("cover", url(str(course, "cover")));
        bean.addProperty("teacherId", str(course, "teacherId"));
        bean.addProperty("teacherName", str(teacher, "teacherName"));
        bean.addProperty("studyNum", String.valueOf(learners(id, false).size() + learners(id, true).size()));
        bean.addProperty("praiseNum", String.valueOf(praiseCount(id)));
        bean.addProperty("commentNum", String.valueOf(commentCount(id)));
        bean.addProperty("praiseFlag", praises.contains(key(userId, id)) ? "1" : "0");
        bean.addProperty("favoriteFlag", favorites.contains(key(userId, id)) ? "1" : "0");
        bean.addProperty("passFlag", coursePassed(userId, id) ? "1" : "0");
        bean.addProperty("auth", hasAccess(userId, id) ? "1" : "0");
        StringBuilder cats = new StringBuilder();
        for (JsonElement c : course.getAsJsonArray("catIds")) {
            cats.append(cats.length() > 0 ? "," : "").append(c.getAsString());
        }
        bean.addProperty("courseTypeIds", cats.toString());
        return bean;
    }

    JsonObject questionBean(JsonObject exam, JsonObject question, int no, String answer) {
        JsonObject part = null;
        int partQuestions = 0;
        int order = 0;
        for (JsonElement p : exam.getAsJsonArray("parts")) {
            order++;
            if (str(p.getAsJsonObject(), "id").equals(str(question, "partId"))) {
                part = p.getAsJsonObject();
                break;
            }
        }
        for (JsonElement q : exam.getAsJsonArray("questions")) {
            if (str(q.getAsJsonObject(), "partId").equals(str(question, "partId"))) {
                partQuestions++;
            }
        }
        JsonObject composition = new JsonObject();
        composition.addProperty("id", str(part, "id"));
        composition.addProperty("partName", str(part, "partName"));
        composition.addProperty("orderNum", String.valueOf(order));
        composition.addProperty("questionNum", String.valueOf(partQuestions));

        JsonArray options = new JsonArray();
        String type = str(question, "type");
        if ("2".equals(type)) {
            options.add(option("0", "正确", ""));
            options.add(option("1", "错误", ""));
        } else {
            int rank = 0;
            for (JsonElement o : question.getAsJsonArray("options")) {
                options.add(option(String.valueOf(rank++), str(o.getAsJsonObject(), "desc"), url(str(o.getAsJsonObject(), "img"))));
            }
        }
        JsonObject q = new JsonObject();
        q.addProperty("questionType", type);
        q.addProperty("subjectContent", str(question, "content"));
        q.addProperty("imgPaths", "");
        q.addProperty("picType", "");
        q.add("questionOptionsList", options);

        JsonObject bean = new JsonObject();
        bean.addProperty("id", str(question, "id"));
        bean.addProperty("questionNo", String.valueOf(no));
        bean.addProperty("score", str(question, "score"));
        bean.addProperty("paperId", str(exam, "id"));
        bean.addProperty("questionId", str(question, "id"));
        bean.addProperty("compositionId", str(part, "id"));
        bean.add("composition", composition);
        bean.add("question", q);
        if (answer != null && !answer.isEmpty()) {
            JsonObject details = new JsonObject();
            details.addProperty("answer", answer);
            bean.add("myExamDetails", details);
        }
        return bean;
    }

    private static JsonObject option(String rank, String desc, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("optionRank", rank);
        o.addProperty("optionDesc", desc);
        o.addProperty("imgPaths", img);
        return o;
    }

    JsonObject question(JsonObject exam, String questionId) {
        for (JsonElement q : exam.getAsJsonArray("questions")) {
            if (str(q.getAsJsonObject(), "id").equals(questionId)) {
                return q.getAsJsonObject();
            }
        }
        return null;
    }

    /** Option ranks as a sorted comma list, so "2,0" and "0,2" compare equal. */
    static String normalizeAnswer(String answer) {
        List<String> ranks = new ArrayList<>();
        for (String r : answer.split(",")) {
            if (!r.trim().isEmpty()) {
                ranks.add(r.trim());
            }
        }
        java.util.Collections.sort(ranks);
        StringBuilder sb = new StringBuilder();
        for (String r : ranks) {
            sb.append(sb.length() > 0 ? "," : "").append(r);
        }
        return sb.toString();
    }
}
