// Stand-in for the school's backend server: one small HTTP server that answers the app's two URL
// tables (Urls under /shev, TLYUrls under /tly) and the plain files the app names (update info,
// images, notice pages, the about page, uploads). Its data comes from seed.json (the school: its
// users, classes and groups, held once for both apps) and the homework app's seed files, and is kept in memory; it checks
// the sign, the timestamp and the long ticket as the app computes them and answers in the envelopes the app's
// callbacks parse. Tests and the start command reach it through the JVM's http proxy settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlanex.android.zuoyejun.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;

public class BackendServer implements HttpHandler {

    private static final String STATIC_HOST = "http://static.example";
    private static final String UPDATE_JSON = "/android/update/update.json";

    /** One endpoint: gets the checked request, returns the whole envelope. */
    interface Api {
        JsonObject handle(Req r) throws Exception;
    }

    /** A signed request: its parameters (query, JSON body or form fields), the user of its ticket. */
    static class Req {
        String method;
        String apiPath;
        JsonObject params = new JsonObject();
        JsonObject user;
        String fileName;
        byte[] file;

        String param(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    private static final List<String> TIMES = Arrays.asList("createTime", "dateFrom", "dateThru", "submitTime");

    private final HttpServer server;
    final JsonObject data = new JsonObject();
    final Map<String, byte[]> files = new HashMap<>();
    private final KeyPair keyPair;
    // Endpoints anyone may call, and endpoints that need a known longTicket.
    final Map<String, Api> open = new HashMap<>();
    final Map<String, Api> login = new HashMap<>();
    private int uploads;
    // How far the server's clock is ahead of this machine's; requests must carry the server's time.
    private long clockOffset;

    private BackendServer() throws Exception {
        seed("seed.json");
        data.add("tokens", new JsonObject());
        data.add("tickets", new JsonObject());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();

        JsonObject update = data.getAsJsonObject("updateInfo");
        byte[] apk = "Stand-in update package of the app".getBytes(StandardCharsets.UTF_8);
        files.put(pathOf(str(update, "downloadUrl")), apk);
        update.addProperty("md5", md5(apk));

        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
    }

    private void routes() {
        open.put("/shev/system/getSystemTime", r -> page(r, values(new JsonPrimitive(String.valueOf(now())))));
        open.put("/shev/errormsg/getSystemErrorMessageMapping", r -> page(r, data.getAsJsonArray("errorMessages")));

        open.put("/tly/account/getNoticeMessageForApp", this::getNoticeMessageForApp);
        open.put("/tly/tenantNotice/getTenantNoticeByTenantId", this::getTenantNoticeByTenantId);
        open.put("/tly/application/getApplicationByAccessKey", this::getApplication);
        open.put("/tly/account/authenticate", this::authenticate);
        open.put("/tly/account/authorize", this::authorize);
        open.put("/tly/account/createSuggestion", this::createSuggestion);
        login.put("/tly/account/getUserByLongTicket", r -> page(r, values(tlyUser(r.user))));
        login.put("/tly/account/validatePassword", this::validatePassword);
        login.put("/tly/account/updatePassword", this::updatePassword);
        login.put("/tly/account/updateUserBasic", this::updateUserBasic);
        login.put("/tly/account/uploadAttachment", this::uploadAttachment);
        // Study tab: the timetable and the electives.
        login.put("/tly/syllabus/querySyllabusByClass", this::querySyllabusByClass);
        login.put("/tly/elective/getElectiveSyllabus", r -> page(r, electiveCourses(r.param("departmentId"), null)));
        login.put("/tly/elective/getElectiveByStudent", r -> page(r, electiveCourses(r.param("departmentId"), r.param("studentId"))));
        login.put("/tly/elective/queryElectiveClass", r -> page(r, electiveCourses(str(r.user, "tenantId"), null)));
        login.put("/tly/elective/getElectiveTime", this::getElectiveTime);
        login.put("/tly/elective/addMoblieElectiveStudentRela", this::addElectiveStudent);
        login.put("/tly/elective/delElectiveStudentRela", this::delElectiveStudent);
        // Cool classes, micro-course videos and video favourites.
        open.put("/tly/course/querySpecialCourse", r -> page(r, select("specialCourses", r, "queryType", "queryType")));
        login.put("/tly/course/queryMicroChildSort", r -> page(r, select("microSorts", r, "departmentId", "departmentId", "microSortCode", "microSortCode", "sortNo", "sortNo")));
        login.put("/tly/course/queryMicroDetail", r -> page(r, select("videos", r, "sortNo", "courseSortId", "fileType", "fileType", "departmentId", "departmentId")));
        login.put("/tly/course/addVideoClickCount", this::addVideoClickCount);
        login.put("/tly/course/isStudentFavorite", this::isStudentFavorite);
        login.put("/tly/course/addFavoriteVideo", this::addFavoriteVideo);
        login.put("/tly/course/delFavoriteVideo", r -> removeFavorites(r, r.param("resourceId")));
        login.put("/tly/course/emptyFavorite", r -> removeFavorites(r, null));
        login.put("/tly/course/getStudentFavoriteSort", this::getStudentFavoriteSort);
        login.put("/tly/course/getStudentFavorite", this::getStudentFavorite);
        // The school portal's home tab: one message by id, grades with their classes, user records.
        open.put("/tly/account/getNoticeMessageById", this::getNoticeMessageById);
        open.put("/tly/account/getClassesList", this::getClassesList);
        login.put("/tly/account/userRecordUpload", this::userRecordUpload);
        login.put("/tly/account/userRecordDownload", this::userRecordDownload);
        files.put("/files/school-calendar.pdf", PDF.getBytes(StandardCharsets.ISO_8859_1));
        files.put("/app-about/about.html", html("TLY", "版本 1.0"));
        seed("seed-homework.json");
        seed("seed-homework-classes.json");
        seed("seed-homework-assign.json");
        seed("seed-homework-grading.json");
        HomeworkAppLogin.register(this);
        HomeworkApi.register(this);
        HomeworkAssign.register(this);
        HomeworkAnswering.register(this);
        HomeworkGrading.register(this);
        HomeworkReport.register(this);
        HomeworkAppClasses.register(this);
    }

    // ------------------------------------------------------------------ API for tests

    /** Binds 127.0.0.1 on a free port and points the JVM's http proxy at it. */
    public static BackendServer start() {
        try {
            BackendServer backend = new BackendServer();
            backend.server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
            return backend;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The live data: the seed plus "tokens" and "tickets" (value: user id) and what POSTs changed. */
    public JsonObject data() {
        return data;
    }

    /** Files served by path, uploads included. */
    public Map<String, byte[]> files() {
        return files;
    }

    public void setUpdateInfo(int versionCode, String versionName, boolean forceUpdate) {
        JsonObject update = data.getAsJsonObject("updateInfo");
        update.addProperty("versionCode", versionCode);
        update.addProperty("versionName", versionName);
        update.addProperty("forceUpdate", forceUpdate);
    }

    /** Sets the server's clock this many milliseconds ahead of the machine's. */
    public void setClockOffset(long milliseconds) {
        clockOffset = milliseconds;
    }

    /** Makes a long ticket for the user, as a finished login would. */
    public String login(String username) {
        String ticket = UUID.randomUUID().toString();
        data.getAsJsonObject("tickets").addProperty(ticket, str(find("users", "username", username), "id"));
        return ticket;
    }

    // ------------------------------------------------------------------ endpoints

    private JsonObject getNoticeMessageForApp(Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject notice : newestFirst(data.getAsJsonArray("notices"), "updateTime")) {
            if (matches(notice, "messageType", r.param("messageType"))
                    && matches(notice, "departmentId", r.param("departmentId"))
                    && matches(notice, "tenantId", r.param("currentUserTenantId"))) {
                JsonObject out = notice.deepCopy();
                // The app parses content from a string holding the JSON of ContentModel.
                out.addProperty("content", notice.get("content").toString());
                items.add(out);
            }
        }
        return page(r, items);
    }

    private JsonObject getTenantNoticeByTenantId(Req r) {
        String tenantId = r.user != null ? str(r.user, "tenantId") : str(data.getAsJsonObject("tenant"), "id");
        JsonArray items = new JsonArray();
        for (JsonObject notice : newestFirst(data.getAsJsonArray("systemNotices"), "createTime")) {
            if (matches(notice, "tenantId", tenantId)) {
                items.add(notice);
            }
        }
        return page(r, items);
    }

    JsonObject getApplication(Req r) {
        RSAPublicKey key = (RSAPublicKey) keyPair.getPublic();
        JsonObject application = new JsonObject();
        application.addProperty("rsaModulus", key.getModulus().toString());
        application.addProperty("rsaPublicExponent", key.getPublicExponent().toString());
        application.addProperty("tenantId", str(data.getAsJsonObject("tenant"), "id"));
        return page(r, values(application));
    }

    JsonObject authenticate(Req r) {
        JsonObject user = find("users", "username", r.param("username"));
        if (user == null || !Objects.equals(str(user, "password"), decrypt(r.param("password")))) {
            return envelope("Invalid.Password", "用户名或密码错误", null);
        }
        String token = UUID.randomUUID().toString();
        data.getAsJsonObject("tokens").addProperty(token, str(user, "id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("tenantId", str(user, "tenantId"));
        answer.addProperty("token", token);
        answer.addProperty("serverTime", now());
        return page(r, values(answer));
    }

    JsonObject authorize(Req r) {
        JsonElement userId = data.getAsJsonObject("tokens").remove(String.valueOf(r.param("token")));
        if (userId == null) {
            return envelope("Invalid.Token", "登录凭证无效，请重新登录", null);
        }
        String ticket = UUID.randomUUID().toString();
        data.getAsJsonObject("tickets").add(ticket, userId);
        JsonObject user = find("users", "id", userId.getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("userType", user.get("userType").getAsInt() == 1 ? "T" : "S");
        answer.addProperty("longTicket", ticket);
        return page(r, values(answer));
    }

    private JsonObject validatePassword(Req r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("validateValue", Objects.equals(str(r.user, "password"), decrypt(r.param("password"))));
        return envelope("success", "", answer);
    }

    private JsonObject updatePassword(Req r) {
        if (!Objects.equals(str(r.user, "password"), decrypt(r.param("password")))) {
            return envelope("Invalid.Password", "原密码错误", null);
        }
        r.user.addProperty("password", decrypt(r.param("newPassword")));
        return envelope("success", "", JsonNull.INSTANCE);
    }

    private JsonObject updateUserBasic(Req r) {
        if (r.param("avatar") != null) {
            r.user.addProperty("avatar", r.param("avatar"));
        }
        return envelope("success", "", JsonNull.INSTANCE);
    }

    private JsonObject createSuggestion(Req r) {
        JsonObject suggestion = new JsonObject();
        suggestion.addProperty("id", "suggestion-" + (data.getAsJsonArray("suggestions").size() + 1));
        suggestion.addProperty("content", r.param("content"));
        suggestion.addProperty("userRef", r.param("userRef"));
        suggestion.addProperty("tenantId", r.param("currentUserTenantId"));
        suggestion.addProperty("userId", r.user != null ? str(r.user, "id") : null);
        suggestion.addProperty("createTime", System.currentTimeMillis());
        data.getAsJsonArray("suggestions").add(suggestion);
        return envelope("success", "", suggestion);
    }

    private JsonObject uploadAttachment(Req r) {
        String path = "/uploads/" + (++uploads) + "/" + r.fileName;
        files.put(path, r.file);
        JsonObject answer = new JsonObject();
        answer.add("values", values(new JsonPrimitive(STATIC_HOST + path)));
        return envelope("success", "", answer);
    }

    // ------------------------------------------------------------------ study tab: timetable and electives

    /** A class's lessons: each day of the seed lists its courses by period, from 1. */
    private JsonObject querySyllabusByClass(Req r) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("syllabus")) {
            JsonObject day = e.getAsJsonObject();
            if (str(day, "departmentId").equals(r.param("departmentId"))) {
                JsonArray courses = day.getAsJsonArray("courses");
                for (int i = 0; i < courses.size(); i++) {
                    JsonObject lesson = new JsonObject();
                    lesson.addProperty("weekDay", str(day, "weekDay"));
                    lesson.addProperty("classOrder", String.valueOf(i + 1));
                    lesson.add("courseName", courses.get(i));
                    items.add(lesson);
                }
            }
        }
        return page(r, items);
    }

    /** The school's elective courses with their count of students; with a student, only those the student holds. */
    private JsonArray electiveCourses(String tenantId, String studentId) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("electiveCourses")) {
            JsonObject course = e.getAsJsonObject().deepCopy();
            course.addProperty("count", electiveStudents(str(course, "courseId"), null));
            if (matches(course, "tenantId", tenantId) && (studentId == null || electiveStudents(str(course, "courseId"), studentId) > 0)) {
                items.add(course);
            }
        }
        return items;
    }

    /** How many students hold the course (or whether this student does). */
    private int electiveStudents(String courseId, String studentId) {
        int count = 0;
        for (JsonElement e : data.getAsJsonArray("electiveStudents")) {
            if (str(e.getAsJsonObject(), "courseId").equals(courseId) && matches(e.getAsJsonObject(), "studentId", studentId)) {
                count++;
            }
        }
        return count;
    }

    private boolean electiveOpen(String tenantId) {
        JsonObject window = data.getAsJsonObject("electiveWindow");
        long now = System.currentTimeMillis();
        return str(window, "tenantId").equals(tenantId) && window.get("openTime").getAsLong() <= now && now < window.get("closeTime").getAsLong();
    }

    /** result "1" while the school's choosing window is open, "0" otherwise. */
    private JsonObject getElectiveTime(Req r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", electiveOpen(r.param("departmentId")) ? "1" : "0");
        answer.addProperty("studentId", r.param("studentId"));
        return page(r, values(answer));
    }

    private JsonObject addElectiveStudent(Req r) {
        JsonObject course = find("electiveCourses", "courseId", r.param("courseDeploymentId"));
        if (course == null) {
            return envelope("Invalid.Course", "课程不存在", null);
        }
        if (!electiveOpen(str(course, "tenantId"))) {
            return envelope("Elective.Closed", "不在选课时间内", null);
        }
        if (electiveStudents(str(course, "courseId"), null) >= course.get("limit").getAsInt()) {
            return envelope("Elective.Full", "该课程人数已满", null);
        }
        JsonObject rela = new JsonObject();
        rela.addProperty("courseId", str(course, "courseId"));
        rela.addProperty("studentId", r.param("studentId"));
        data.getAsJsonArray("electiveStudents").add(rela);
        return envelope("success", "", JsonNull.INSTANCE);
    }

    private JsonObject delElectiveStudent(Req r) {
        JsonArray relas = data.getAsJsonArray("electiveStudents");
        for (int i = 0; i < relas.size(); i++) {
            JsonObject rela = relas.get(i).getAsJsonObject();
            if (str(rela, "courseId").equals(r.param("courseDeploymentId")) && str(rela, "studentId").equals(r.param("studentId"))) {
                relas.remove(i);
                return envelope("success", "", JsonNull.INSTANCE);
            }
        }
        return envelope("Invalid.Course", "未选该课程", null);
    }

    // ---- cool classes, micro-course videos and video favourites

    /** The items of a seed list whose fields match the request's parameters, given as field, parameter pairs. */
    private JsonArray select(String listKey, Req r, String... fieldParams) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(listKey)) {
            boolean all = true;
            for (int i = 0; i < fieldParams.length; i += 2) {
                all &= matches(e.getAsJsonObject(), fieldParams[i], r.param(fieldParams[i + 1]));
            }
            if (all) {
                items.add(e);
            }
        }
        return items;
    }

    private JsonObject addVideoClickCount(Req r) {
        JsonObject video = find("videos", "id", r.param("resourceId"));
        if (video == null) {
            return envelope("Invalid.ResourceId", "视频不存在", null);
        }
        video.addProperty("count", video.get("count").getAsLong() + 1);
        return envelope("success", "", JsonNull.INSTANCE);
    }

    private JsonObject isStudentFavorite(Req r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", select("favorites", r, "studentId", "studentId", "resourceId", "resourceId").size() > 0 ? "1" : "0");
        return page(r, values(answer));
    }

    private JsonObject addFavoriteVideo(Req r) {
        if (select("favorites", r, "studentId", "studentId", "resourceId", "resourceId").size() == 0) {
            JsonObject favorite = new JsonObject();
            favorite.addProperty("studentId", r.param("studentId"));
            favorite.addProperty("resourceId", r.param("resourceId"));
            favorite.addProperty("sortNo", r.param("sortNo"));
            data.getAsJsonArray("favorites").add(favorite);
        }
        return envelope("success", "", JsonNull.INSTANCE);
    }

    /** Removes the student's favourite of one video, or all of them when resourceId is null. */
    private JsonObject removeFavorites(Req r, String resourceId) {
        JsonArray favorites = data.getAsJsonArray("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject favorite = favorites.get(i).getAsJsonObject();
            if (matches(favorite, "studentId", r.param("studentId")) && matches(favorite, "resourceId", resourceId)) {
                favorites.remove(i);
            }
        }
        return envelope("success", "", JsonNull.INSTANCE);
    }

    /** The categories the student has favourites in, in the order they were first favoured. */
    private JsonObject getStudentFavoriteSort(Req r) {
        JsonArray sorts = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : select("favorites", r, "studentId", "studentId")) {
            JsonObject sort = find("microSorts", "sortNo", str(e.getAsJsonObject(), "sortNo"));
            if (sort != null && matches(sort, "departmentId", r.param("departmentId")) && !seen.contains(str(sort, "sortNo"))) {
                seen.add(str(sort, "sortNo"));
                JsonObject out = new JsonObject();
                out.addProperty("courseSortName", str(sort, "name"));
                out.addProperty("courseSortId", str(sort, "id"));
                out.addProperty("courseSortNo", str(sort, "sortNo"));
                sorts.add(out);
            }
        }
        return page(r, sorts);
    }

    private JsonObject getStudentFavorite(Req r) {
        JsonArray videos = new JsonArray();
        for (JsonElement e : select("favorites", r, "studentId", "studentId", "sortNo", "sortCodeNo")) {
            JsonObject video = find("videos", "id", str(e.getAsJsonObject(), "resourceId"));
            if (video != null && matches(video, "departmentId", r.param("departmentId"))) {
                videos.add(video);
            }
        }
        return page(r, videos);
    }

    // ------------------------------------------------------------------ school portal home tab

    private JsonObject getNoticeMessageById(Req r) {
        JsonObject notice = find("notices", "messageId", r.param("messageId"));
        if (notice == null) {
            return page(r, new JsonArray());
        }
        JsonObject out = notice.deepCopy();
        out.addProperty("content", notice.get("content").toString());
        return page(r, values(out));
    }

    /** Grades in seed order, each with its classes and their numbers of students. */
    private JsonObject getClassesList(Req r) {
        JsonArray grades = new JsonArray();
        if (matches(data.getAsJsonObject("tenant"), "id", r.param("currentUserTenantId"))) {
            for (JsonElement g : data.getAsJsonArray("grades")) {
                JsonObject grade = g.getAsJsonObject().deepCopy();
                for (JsonElement c : grade.getAsJsonArray("classes")) {
                    int members = 0;
                    for (JsonElement u : data.getAsJsonArray("users")) {
                        JsonObject user = u.getAsJsonObject();
                        members += user.get("userType").getAsInt() == 2 && user.getAsJsonArray("classIds").contains(c.getAsJsonObject().get("classId")) ? 1 : 0;
                    }
                    c.getAsJsonObject().addProperty("memberAmount", members);
                }
                grade.addProperty("classAmount", grade.getAsJsonArray("classes").size());
                grades.add(grade);
            }
        }
        return page(r, grades);
    }

    /** A user record is kept as a file of that user, served at the address the download names. */
    private JsonObject userRecordUpload(Req r) {
        files.put("/records/" + str(r.user, "id") + "/" + r.param("key"), String.valueOf(r.param("content")).getBytes(StandardCharsets.UTF_8));
        return envelope("success", "", JsonNull.INSTANCE);
    }

    private JsonObject userRecordDownload(Req r) {
        String path = "/records/" + str(r.user, "id") + "/" + r.param("key");
        JsonObject record = new JsonObject();
        record.addProperty("url", STATIC_HOST + path);
        return page(r, files.containsKey(path) ? values(record) : new JsonArray());
    }

    /** A one-page PDF: the school calendar that a notice links to. */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n";

    /** The TLY user model: TLYGetUserByLongTickerResponseModel. */
    JsonObject tlyUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("schoolId", str(user, "tenantId"));
        out.addProperty("id", str(user, "id"));
        out.addProperty("name", str(user, "name"));
        out.addProperty("departmentId", str(user, "departmentId"));
        out.addProperty("serverTime", now());
        out.add("gender", user.get("gender"));
        out.addProperty("avatar", str(user, "avatar"));
        JsonArray departments = new JsonArray();
        for (JsonElement classId : user.getAsJsonArray("classIds")) {
            for (JsonElement grade : data.getAsJsonArray("grades")) {
                for (JsonElement c : grade.getAsJsonObject().getAsJsonArray("classes")) {
                    if (str(c.getAsJsonObject(), "classId").equals(classId.getAsString())) {
                        JsonObject department = new JsonObject();
                        department.addProperty("schoolName", str(data.getAsJsonObject("tenant"), "name"));
                        department.addProperty("gradeName", str(grade.getAsJsonObject(), "gradeName"));
                        department.addProperty("className", str(c.getAsJsonObject(), "className"));
                        departments.add(department);
                    }
                }
            }
        }
        out.add("departments", departments);
        return out;
    }

    // ------------------------------------------------------------------ dispatch

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/shev/") || path.startsWith("/tly/")) {
                api(ex, path);
            } else {
                plain(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        Api api = open.containsKey(path) ? open.get(path) : login.get(path);
        if (api == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.apiPath = path.substring(path.indexOf('/', 1));
        // Signed pairs sorted as the app sorts them (String.compareTo).
        Map<String, String> signed = new TreeMap<>();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (r.method.equals("GET")) {
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.params.addProperty(key, value);
                signed.put(key, value);
            }
        } else if (contentType.startsWith("multipart/form-data")) {
            multipart(readAll(ex.getRequestBody()), contentType.substring(contentType.indexOf("boundary=") + 9), r, signed);
        } else {
            r.params = JsonParser.parseString(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only top-level strings, numbers and booleans are signed, numbers by their JSON text.
            for (Map.Entry<String, JsonElement> entry : r.params.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    signed.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }

        String sign = signed.remove("sign");
        StringBuilder text = new StringBuilder(r.method).append(r.apiPath);
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(Utils.APP_SECRET_KEY);

        JsonObject answer;
        if (!md5(text.toString().getBytes(StandardCharsets.UTF_8)).equals(sign)) {
            answer = envelope("Invalid.Signature", "签名错误", null);
        } else if (!path.equals("/shev/system/getSystemTime") && r.param("timestamp") != null
                && Math.abs(Long.parseLong(r.param("timestamp")) - now()) > 5 * 60 * 1000) {
            // The time endpoint answers any clock; every other request must be within 5 minutes.
            answer = envelope("Invalid.Timestamp", "请求时间与服务器时间不符", null);
        } else {
            JsonElement userId = data.getAsJsonObject("tickets").get(String.valueOf(r.param("longTicket")));
            r.user = userId == null ? null : find("users", "id", userId.getAsString());
            if (r.user == null && login.containsKey(path)) {
                answer = envelope("Invalid.LongTicket", "登录已过期，请重新登录", null);
            } else {
                answer = api.handle(r);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Plain URLs, matched by path: update info, stored files, generated images and notice pages. */
    private void plain(HttpExchange ex, String path) throws IOException {
        JsonObject notice = path.startsWith("/notices/") && path.endsWith(".html")
                ? find("notices", "messageId", path.substring(9, path.length() - 5)) : null;
        if (path.equals(UPDATE_JSON)) {
            send(ex, 200, "application/json; charset=utf-8", data.get("updateInfo").toString().getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(path)) {
            send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                    : "application/octet-stream", files.get(path));
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.hashCode() & 0xffffff));
        } else if (path.startsWith("/it/")) {
            // The picture the image pager demo names (img3.imgtn.bdimg.com/it/u=...).
            send(ex, 200, "image/png", png(path.hashCode() & 0xffffff));
        } else if (notice != null) {
            JsonObject content = notice.getAsJsonObject("content");
            send(ex, 200, "text/html; charset=utf-8", html(str(notice, "title"), content.has("text") ? str(content, "text") : ""));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    // ------------------------------------------------------------------ the school and its homework, for every endpoint

    /** Adds a seed file's entries to the data; the times of a seed with a "seedTime" move so that it is now. */
    private void seed(String file) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + file)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement seedTime = seed.remove("seedTime");
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                if (seedTime != null) {
                    moveTimes(entry.getValue(), now() - seedTime.getAsLong());
                }
                data.add(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void moveTimes(JsonElement e, long shift) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> moveTimes(x, shift));
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                if (TIMES.contains(field.getKey()) && field.getValue().getAsLong() > 0) {
                    e.getAsJsonObject().addProperty(field.getKey(), field.getValue().getAsLong() + shift);
                } else {
                    moveTimes(field.getValue(), shift);
                }
            }
        }
    }

    JsonObject user(String id) {
        return find("users", "id", id);
    }

    /**
     * The school's classes (type 1), whose teachers and students are the users of that class, then
     * the groups (type 2), whose teachers and members are kept on the group.
     */
    List<JsonObject> departments() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : data.getAsJsonArray("grades")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject d = new JsonObject();
                d.add("departmentId", c.get("classId"));
                d.addProperty("type", 1);
                d.addProperty("gradeName", str(g.getAsJsonObject(), "gradeName"));
                d.addProperty("name", str(g.getAsJsonObject(), "gradeName") + str(c, "className"));
                d.add("classNumber", c.get("classNumber"));
                d.add("avatar", c.get("avatar"));
                d.add("createrId", c.get("masterId"));
                d.add("teacherIds", new JsonArray());
                d.add("memberIds", new JsonArray());
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (u.getAsJsonObject().getAsJsonArray("classIds").contains(c.get("classId"))) {
                        d.getAsJsonArray(u.getAsJsonObject().get("userType").getAsInt() == 1 ? "teacherIds" : "memberIds").add(u.getAsJsonObject().get("id"));
                    }
                }
                out.add(d);
            }
        }
        data.getAsJsonArray("groups").forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    JsonObject department(String id) {
        for (JsonObject d : departments()) {
            if (Objects.equals(str(d, "departmentId"), id)) {
                return d;
            }
        }
        return null;
    }

    /** The submission holding the question submission of this id, and that question submission; or nulls. */
    JsonObject[] questionSubmission(String id) {
        for (JsonElement e : data.getAsJsonArray("homeworkSubmissions")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("questions")) {
                if (str(q.getAsJsonObject(), "id").equals(id)) {
                    return new JsonObject[]{e.getAsJsonObject(), q.getAsJsonObject()};
                }
            }
        }
        return new JsonObject[]{null, null};
    }

    /** The homework's question group of this id, or the group and its question of that id; or nulls. */
    JsonObject[] homeworkPart(String groupId, String questionId) {
        for (JsonElement h : data.getAsJsonArray("homeworks")) {
            for (JsonElement g : h.getAsJsonObject().getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (str(group, "id").equals(groupId)) {
                    return new JsonObject[]{group, null};
                }
                for (JsonElement q : group.getAsJsonArray("questions")) {
                    if (str(q.getAsJsonObject(), "id").equals(questionId)) {
                        return new JsonObject[]{group, q.getAsJsonObject()};
                    }
                }
            }
        }
        return new JsonObject[]{null, null};
    }

    /** A news item of the type for the user, on the deployment and the submission (may be null); names are read when asked. */
    void news(String userId, int type, JsonObject deployment, JsonObject submission) {
        JsonArray news = data.getAsJsonArray("homeworkNews");
        JsonObject item = new JsonObject();
        item.addProperty("id", "news-" + (news.size() + 1));
        item.addProperty("userId", userId);
        item.addProperty("type", type);
        item.add("homeworkDeploymentId", deployment.get("id"));
        item.add("departmentId", deployment.get("departmentId"));
        if (submission != null) {
            item.add("homeworkSubmissionId", submission.get("id"));
        }
        item.addProperty("createTime", now());
        news.add(item);
    }

    // ------------------------------------------------------------------ helpers

    private static byte[] html(String title, String text) {
        return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** The GET envelope: items paged by pageNumber (from 0) and pageSize (absent or 0: all). */
    static JsonObject page(Req r, JsonArray items) {
        int total = items.size();
        int pageNumber = r.param("pageNumber") == null ? 0 : Integer.parseInt(r.param("pageNumber"));
        int pageSize = r.param("pageSize") == null ? 0 : Integer.parseInt(r.param("pageSize"));
        if (pageSize <= 0) {
            pageSize = Math.max(total, 1);
        }
        int start = Math.min(pageNumber * pageSize, total);
        int end = Math.min(start + pageSize, total);
        JsonArray values = new JsonArray();
        for (int i = start; i < end; i++) {
            values.add(items.get(i));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("pageNumber", pageNumber);
        payload.addProperty("pageSize", pageSize);
        payload.addProperty("pageTotal", (total + pageSize - 1) / pageSize);
        payload.addProperty("startCount", start);
        payload.addProperty("endCount", end);
        payload.addProperty("totalCount", total);
        payload.add("values", values);
        return envelope("success", "", payload);
    }

    /** The POST envelope; error answers use it too (without payload). */
    static JsonObject envelope(String result, String message, JsonElement payload) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("result", result);
        envelope.addProperty("message", message);
        if (payload != null) {
            envelope.add("payload", payload);
        }
        return envelope;
    }

    static JsonArray values(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    JsonObject find(String listKey, String field, String value) {
        for (JsonElement e : data.getAsJsonArray(listKey)) {
            if (Objects.equals(str(e.getAsJsonObject(), field), value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> newestFirst(JsonArray list, String timeField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject());
        }
        out.sort((a, b) -> Long.compare(b.get(timeField).getAsLong(), a.get(timeField).getAsLong()));
        return out;
    }

    /** A filter that is not sent matches everything. */
    static boolean matches(JsonObject item, String field, String wanted) {
        return wanted == null || wanted.equals(str(item, field));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The app's RSAUtil: Base64 of RSA/ECB/PKCS1Padding over the UTF-8 text. Null if it does not decrypt. */
    String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String pathOf(String url) {
        return url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    private static void multipart(byte[] body, String boundary, Req r, Map<String, String> signed) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0) + boundary.length() + 2;
        // Each part starts after "\r\n"; "--" after a delimiter ends the body.
        while (body[pos] != '-') {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            String headers = new String(body, pos + 2, headersEnd - pos - 2, StandardCharsets.UTF_8);
            int end = indexOf(body, delimiter, headersEnd + 4);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                r.fileName = fileName;
                r.file = content;
            } else {
                String name = attribute(headers, "name");
                r.params.addProperty(name, new String(content, StandardCharsets.UTF_8));
                signed.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + delimiter.length;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** A solid-colour 320x160 PNG. */
    private static byte[] png(int rgb) throws IOException {
        int width = 320;
        int height = 160;
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter type: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }
}
