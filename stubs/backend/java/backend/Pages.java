// Stand-in for the app's server: the HTML pages the app shows in a WebView (notice, course
// details, teacher intro, error-book report, user agreement), built from the data. Signed pages
// carry sign = MD5 of the query "k=v&..." (keys ascending, sign left out) plus the sign key;
// a wrong or missing sign gets an error page.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import static backend.Store.key;
import static backend.Store.str;

class Pages {

    /** The app's sign key (CNPCConfig.MD5Key). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";

    static class Page {
        final int status;
        final String html;

        Page(int status, String html) {
            this.status = status;
            this.html = html;
        }
    }

    private final Store db;

    Pages(Store db) {
        this.db = db;
    }

    /** The page for a GET path, or null when there is none. */
    Page page(String path, Map<String, String> params) {
        if (path.equals("/v1/protocol") || path.equals("/v1/protocol/")) {
            return new Page(200, protocol());
        }
        if (path.startsWith("/course/")) {
            JsonObject course = db.courses.get(path.substring("/course/".length()));
            return course == null ? null : new Page(200, course(course));
        }
        if (!path.equals("/v1/notice") && !path.equals("/v1/course") && !path.equals("/v1/teacher")
                && !path.equals("/v1/errorBookReport")) {
            return null;
        }
        if (!signed(params)) {
            return new Page(403, error("签名错误"));
        }
        String id = params.get("id");
        switch (path) {
            case "/v1/notice": {
                JsonObject notice = db.notices.get(id);
                return notice == null ? notFound() : new Page(200, notice(notice));
            }
            case "/v1/course": {
                JsonObject course = db.courses.get(id);
                return course == null ? notFound() : new Page(200, course(course));
            }
            case "/v1/teacher": {
                JsonObject teacher = db.teachers.get(id);
                return teacher == null ? notFound() : new Page(200, teacher(teacher));
            }
            default: {
                String k = key(String.valueOf(params.get("userId")), String.valueOf(params.get("lessonId")));
                JsonObject attempt = db.attempts.get(db.lastErrorAttempt.get(k));
                return attempt == null ? notFound() : new Page(200, report(attempt));
            }
        }
    }

    static boolean signed(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                query.append(query.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(query + SIGN_KEY).equalsIgnoreCase(sign);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Page notFound() {
        return new Page(404, error("内容不存在"));
    }

    static String error(String message) {
        return html("出错了", "<p class=\"error\">" + esc(message) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;padding:12px;color:#333}h1{font-size:18px}"
                + ".meta{color:#999;font-size:12px}.right{color:#2a8c3a}.wrong{color:#c8372d}</style>"
                + "</head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String time(String epochMs) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(epochMs)));
        } catch (NumberFormatException e) {
            return epochMs;
        }
    }

    private String notice(JsonObject n) {
        // the notice text in the data is HTML already
        return html(str(n, "title"), "<h1>" + esc(str(n, "title")) + "</h1><p class=\"meta\">"
                + time(str(n, "addTime")) + "</p>" + str(n, "content"));
    }

    private String course(JsonObject c) {
        JsonObject teacher = db.teachers.get(str(c, "teacherId"));
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(str(c, "name"))).append("</h1>");
        body.append("<p class=\"meta\">讲师：").append(esc(str(teacher, "teacherName"))).append(' ')
                .append(esc(str(teacher, "typeName"))).append("</p>");
        body.append("<p>").append(esc(str(c, "intro"))).append("</p><h2>课程目录</h2>");
        for (JsonElement s : c.getAsJsonArray("sections")) {
            body.append("<h3>").append(esc(str(s.getAsJsonObject(), "name"))).append("</h3><ul>");
            for (JsonElement l : s.getAsJsonObject().getAsJsonArray("lessons")) {
                body.append("<li>").append(esc(str(l.getAsJsonObject(), "name"))).append("</li>");
            }
            body.append("</ul>");
        }
        return html(str(c, "name"), body.toString());
    }

    private String teacher(JsonObject t) {
        return html(str(t, "teacherName"), "<h1>" + esc(str(t, "teacherName")) + "</h1><p class=\"meta\">"
                + esc(str(t, "name")) + " " + esc(str(t, "typeName")) + "</p><p>" + esc(str(t, "appIntro")) + "</p>");
    }

    /** The answers of the user's last error-book attempt on the lesson, question by question. */
    private String report(JsonObject attempt) {
        String lessonId = str(attempt, "lessonId");
        JsonObject exam = db.exams.get(lessonId);
        JsonObject answers = attempt.getAsJsonObject("answers");
        StringBuilder body = new StringBuilder();
        body.append("<h1>").append(esc(str(exam, "name"))).append(" 错题报告</h1>");
        int right = 0;
        int total = 0;
        StringBuilder rows = new StringBuilder();
        for (JsonElement id : attempt.getAsJsonArray("questionIds")) {
            JsonObject q = db.question(exam, id.getAsString());
            String mine = str(answers, id.getAsString());
            String correct = Store.normalizeAnswer(str(q, "answer"));
            boolean ok = correct.equals(mine);
            total++;
            right += ok ? 1 : 0;
            rows.append("<li><p>").append(esc(str(q, "content"))).append("</p><p class=\"")
                    .append(ok ? "right" : "wrong").append("\">你的答案：")
                    .append(mine.isEmpty() ? "未作答" : letters(q, mine)).append("　正确答案：")
                    .append(letters(q, correct)).append("</p></li>");
        }
        body.append("<p class=\"meta\">共").append(total).append("题，答对").append(right).append("题</p><ol>")
                .append(rows).append("</ol>");
        Object left = db.errorBook.get(key(str(attempt, "userId"), lessonId));
        body.append("<p>").append(left == null ? "本课时错题已全部订正。" : "仍有错题待订正，可重新作答。").append("</p>");
        return html("错题报告", body.toString());
    }

    private static String letters(JsonObject q, String answer) {
        StringBuilder sb = new StringBuilder();
        for (String rank : answer.split(",")) {
            if ("2".equals(str(q, "type"))) {
                sb.append("0".equals(rank) ? "正确" : "错误");
            } else {
                sb.append((char) ('A' + Integer.parseInt(rank)));
            }
        }
        return sb.toString();
    }

    private static String protocol() {
        return html("用户协议", "<h1>用户协议</h1>"
                + "<p>欢迎使用本学习平台。注册即表示你同意遵守平台的学习纪律与信息安全规定。</p>"
                + "<p>一、账号仅限本人使用，不得转借他人。</p>"
                + "<p>二、课程内容仅用于内部学习，未经许可不得传播。</p>"
                + "<p>三、平台依法保护你的个人信息。</p>");
    }
}
