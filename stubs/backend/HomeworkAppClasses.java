// Stand-in for the school's backend, homework app part: classes and groups, their members, teachers,
// messages, albums and homework statistics (the class tab's endpoints under /shev). Classes, groups and
// users are the school's (BackendServer.departments and users); seed-homework-classes.json adds the groups,
// the class messages and the albums. Every homework figure is computed from the deployments and
// submissions the server holds (a student's record: each submission of theirs that has been graded);
// a student's ability value and relations are seed data on the user. Changes are kept in memory.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.envelope;
import static backend.BackendServer.matches;
import static backend.BackendServer.newestFirst;
import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.values;

class HomeworkAppClasses {
    private static final String USER = "/shev/account/user/";
    private static final String DEPARTMENT = "/shev/account/department/";
    private static final String REPORT = "/shev/homeworkReport/";
    /** Messages a page when the app names no page size. */
    private static final int MESSAGE_PAGE_SIZE = 10;

    private final BackendServer s;
    private final JsonObject data;

    private HomeworkAppClasses(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    static void register(BackendServer s) {
        HomeworkAppClasses c = new HomeworkAppClasses(s);
        s.login.put(USER + "getClassesList", r -> page(r, c.departmentList(r, 1)));
        s.login.put(USER + "getGroupsList", r -> page(r, c.departmentList(r, 2)));
        s.login.put(DEPARTMENT + "getClassBasic", c::getClassBasic);
        s.login.put(DEPARTMENT + "getGroupBasic", c::getGroupBasic);
        s.login.put(REPORT + "getStudentList", c::getStudentList);
        s.login.put(DEPARTMENT + "deleteGroupMember", c::deleteGroupMember);
        s.login.put(DEPARTMENT + "getExternalStudentList", c::getExternalStudentList);
        s.login.put(DEPARTMENT + "addGroupMember", c::addGroupMember);
        s.login.put(DEPARTMENT + "createGroup", c::createGroup);
        s.login.put(REPORT + "getStudentDetails/getTeacherStudentBasicDetails", c::getStudentDetails);
        s.login.put(USER + "getUserRelation", r -> page(r, s.user(r.param("roleTypeId")).getAsJsonArray("relations")));
        s.login.put(REPORT + "getStudentDetails/getSurvey", c::getSurvey);
        s.login.put(REPORT + "getStudentDetails/getStudentSurvey", c::getSurvey);
        s.login.put(REPORT + "getStudentDetails/getkonwledgeMastery", r -> page(r, c.knowledgeMastery(s.user(r.param("roleTypeId")))));
        s.login.put(REPORT + "getStudentDetails/getCorrectRate", c::getCorrectRate);
        s.login.put(REPORT + "getRecentCompletion", c::getRecentCompletion);
        s.login.put(USER + "getTeachersList", c::getTeachersList);
        s.login.put(USER + "getTeacherBasic", c::getTeacherBasic);
        s.login.put(USER + "getMyAlbum", c::getMyAlbum);
        s.login.put(DEPARTMENT + "getDepartmentMessage", c::getDepartmentMessage);
        s.login.put(DEPARTMENT + "deleteDepartmentMessage", c::deleteDepartmentMessage);
        s.login.put(REPORT + "getHomeworkCount", c::getHomeworkCount);
    }

    // ------------------------------------------------------------------ classes and groups

    /** The user's classes (type 1) or groups (type 2): those they teach or belong to. */
    private JsonArray departmentList(BackendServer.Req r, int type) {
        JsonArray items = new JsonArray();
        for (JsonObject d : s.departments()) {
            if (d.get("type").getAsInt() == type && (has(d, "teacherIds", userId(r)) || has(d, "memberIds", userId(r)))) {
                JsonObject item = new JsonObject();
                item.addProperty("schoolName", school());
                item.addProperty("gradeName", str(d, "gradeName"));
                item.addProperty("name", str(d, "name"));
                item.addProperty("departmentId", str(d, "departmentId"));
                item.add("classNumber", d.get("classNumber"));
                item.addProperty("avatar", str(d, "avatar"));
                item.addProperty("memberAmount", d.getAsJsonArray("memberIds").size());
                items.add(item);
            }
        }
        return items;
    }

    private JsonObject getClassBasic(BackendServer.Req r) {
        JsonObject d = s.department(r.param("departmentId"));
        if (d == null) {
            return page(r, new JsonArray());
        }
        JsonObject item = new JsonObject();
        item.addProperty("avatar", str(d, "avatar"));
        item.addProperty("classId", str(d, "departmentId"));
        item.addProperty("name", str(d, "name"));
        item.addProperty("classNumber", str(d, "classNumber"));
        return page(r, values(item));
    }

    private JsonObject getGroupBasic(BackendServer.Req r) {
        JsonObject d = s.department(r.param("departmentId"));
        if (d == null) {
            return page(r, new JsonArray());
        }
        JsonObject item = new JsonObject();
        item.addProperty("avatar", str(d, "avatar"));
        item.addProperty("classNumber", str(d, "classNumber"));
        item.addProperty("createrName", str(s.user(str(d, "createrId")), "name"));
        return page(r, values(item));
    }

    /** The members with their overall correct rate (whole percent) and their latest submit time. */
    private JsonObject getStudentList(BackendServer.Req r) {
        JsonObject d = s.department(r.param("departmentId"));
        JsonArray items = new JsonArray();
        for (JsonElement id : d == null ? new JsonArray() : d.getAsJsonArray("memberIds")) {
            JsonObject student = s.user(id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("name", str(student, "name"));
            item.addProperty("avatar", str(student, "avatar"));
            item.addProperty("userId", str(student, "id"));
            item.addProperty("type", "S");
            item.addProperty("homeworkCorrectRate", overallRate(student).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
            long newest = 0;
            for (JsonObject record : records(student)) {
                newest = Math.max(newest, record.get("submitTime").getAsLong());
            }
            item.addProperty("newestHomeworkSubmitTime", newest);
            items.add(item);
        }
        return page(r, items);
    }

    /** A group's teacher removes members; roleTypeId holds their ids joined by "_". */
    private JsonObject deleteGroupMember(BackendServer.Req r) {
        JsonObject group = managedGroup(r);
        if (group == null) {
            return envelope("Invalid.Department", "无权管理该群组", null);
        }
        JsonArray members = group.getAsJsonArray("memberIds");
        for (String id : String.valueOf(r.param("roleTypeId")).split("_")) {
            members.remove(new JsonPrimitive(id));
        }
        return envelope("success", "", JsonNull.INSTANCE);
    }

    /** The students of the teacher's classes, by class, less those already in the given group. */
    private JsonObject getExternalStudentList(BackendServer.Req r) {
        JsonObject group = s.department(r.param("departmentId"));
        JsonArray items = new JsonArray();
        for (JsonObject d : s.departments()) {
            if (d.get("type").getAsInt() != 1 || !has(d, "teacherIds", userId(r))) {
                continue;
            }
            JsonArray students = new JsonArray();
            for (JsonElement id : d.getAsJsonArray("memberIds")) {
                if (group == null || !group.getAsJsonArray("memberIds").contains(id)) {
                    JsonObject student = new JsonObject();
                    student.addProperty("studentId", id.getAsString());
                    student.addProperty("studentName", str(s.user(id.getAsString()), "name"));
                    students.add(student);
                }
            }
            if (students.size() > 0) {
                JsonObject item = new JsonObject();
                item.addProperty("className", str(d, "name"));
                item.add("studentList", students);
                items.add(item);
            }
        }
        return page(r, items);
    }

    private JsonObject addGroupMember(BackendServer.Req r) {
        JsonObject group = managedGroup(r);
        if (group == null) {
            return envelope("Invalid.Department", "无权管理该群组", null);
        }
        for (JsonElement id : r.params.getAsJsonArray("studentIdList")) {
            if (!group.getAsJsonArray("memberIds").contains(id)) {
                group.getAsJsonArray("memberIds").add(id);
            }
        }
        return envelope("success", "", JsonNull.INSTANCE);
    }

    /** A new group of the teacher with the picked students; its number follows the school's groups. */
    private JsonObject createGroup(BackendServer.Req r) {
        String name = r.param("name");
        if (name == null || name.trim().isEmpty()) {
            return envelope("Invalid.Name", "请输入群组名称", null);
        }
        int groups = 0;
        for (JsonObject d : s.departments()) {
            groups += d.get("type").getAsInt() == 2 ? 1 : 0;
        }
        JsonObject group = new JsonObject();
        group.addProperty("departmentId", "g-" + (groups + 1));
        group.addProperty("type", 2);
        group.addProperty("name", name.trim());
        group.addProperty("classNumber", 1001 + groups);
        group.addProperty("avatar", "");
        group.addProperty("createrId", userId(r));
        group.add("teacherIds", values(new JsonPrimitive(userId(r))));
        group.add("memberIds", r.params.getAsJsonArray("studentIdList").deepCopy());
        data.getAsJsonArray("groups").add(group);
        return envelope("success", "", JsonNull.INSTANCE);
    }

    // ------------------------------------------------------------------ a student's details

    private JsonObject getStudentDetails(BackendServer.Req r) {
        JsonObject student = s.user(r.param("roleTypeId"));
        if (student == null) {
            return page(r, new JsonArray());
        }
        JsonObject item = new JsonObject();
        item.addProperty("avatar", str(student, "avatar"));
        item.addProperty("name", str(student, "name"));
        item.add("gender", student.get("gender"));
        item.addProperty("studentId", str(student, "id"));
        item.addProperty("schoolName", school());
        JsonObject c = classOf(str(student, "id"));
        item.addProperty("gradeName", str(c, "gradeName"));
        item.addProperty("className", str(c, "name"));
        JsonArray rates = new JsonArray();
        for (JsonObject record : records(student)) {
            JsonObject rate = new JsonObject();
            rate.add("homeworkName", record.get("name"));
            rate.add("homeworkDeploymentId", record.get("deploymentId"));
            rate.addProperty("correctRate", ratio(record.get("marks").getAsDouble(), record.get("questions").getAsInt()));
            rate.add("createTime", record.get("createTime"));
            rates.add(rate);
        }
        item.add("correctRates", rates);
        return page(r, values(item));
    }

    /** Homework done and answered right, ability, and the rank by overall correct rate in the department and the grade. */
    private JsonObject getSurvey(BackendServer.Req r) {
        JsonObject student = s.user(r.param("roleTypeId"));
        JsonObject d = s.department(r.param("departmentId"));
        if (student == null || d == null) {
            return page(r, new JsonArray());
        }
        int correct = 0;
        for (JsonObject record : records(student)) {
            correct += record.get("correct").getAsInt();
        }
        List<JsonObject> grade = new ArrayList<>();
        for (JsonObject c : s.departments()) {
            if (c.get("type").getAsInt() == 1 && matches(c, "gradeName", str(d, "gradeName"))) {
                for (JsonElement id : c.getAsJsonArray("memberIds")) {
                    grade.add(s.user(id.getAsString()));
                }
            }
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : d.getAsJsonArray("memberIds")) {
            members.add(s.user(id.getAsString()));
        }
        JsonObject item = new JsonObject();
        item.addProperty("homeworkTotalAmount", records(student).size());
        item.addProperty("homeworkCorrectTotalAmount", correct);
        item.add("abilityValue", student.get("abilityValue"));
        item.addProperty("studentClassRank", rank(student, members));
        item.addProperty("studentGradeRank", rank(student, grade));
        return page(r, values(item));
    }

    /** The student's and the department's correct rate (whole percent) by month of the homework; none while nothing of the department is graded. */
    private JsonObject getCorrectRate(BackendServer.Req r) {
        JsonObject student = s.user(r.param("roleTypeId"));
        JsonObject d = s.department(r.param("departmentId"));
        JsonObject item = new JsonObject();
        item.add("studentMouthCorrectRate", monthly(student == null ? new ArrayList<>() : records(student)));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement id : d == null ? new JsonArray() : d.getAsJsonArray("memberIds")) {
            all.addAll(records(s.user(id.getAsString())));
        }
        item.add("classMouthCorrectRate", monthly(all));
        return page(r, all.isEmpty() ? new JsonArray() : values(item));
    }

    private JsonObject getRecentCompletion(BackendServer.Req r) {
        JsonObject student = s.user(r.param("roleTypeId"));
        JsonArray items = new JsonArray();
        for (JsonObject record : student == null ? new ArrayList<JsonObject>() : records(student)) {
            JsonObject item = new JsonObject();
            item.add("homeworkCompleteAmount", record.get("answered"));
            item.addProperty("questionAmount", str(record, "questions"));
            item.addProperty("correctRate", ratio(record.get("marks").getAsDouble() * 100, record.get("questions").getAsInt()));
            item.add("homeworkDeploymentId", record.get("deploymentId"));
            item.add("homeworkName", record.get("name"));
            item.add("createTime", record.get("createTime"));
            items.add(item);
        }
        return page(r, items);
    }

    // ------------------------------------------------------------------ teachers and their albums

    private JsonObject getTeachersList(BackendServer.Req r) {
        JsonObject d = s.department(r.param("departmentId"));
        JsonArray items = new JsonArray();
        for (JsonElement id : d == null ? new JsonArray() : d.getAsJsonArray("teacherIds")) {
            JsonObject teacher = s.user(id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("teacherId", str(teacher, "id"));
            item.addProperty("name", str(teacher, "name"));
            item.addProperty("avatar", str(teacher, "avatar"));
            item.add("subject", teacher.get("subject"));
            item.add("gender", teacher.get("gender"));
            items.add(item);
        }
        return page(r, items);
    }

    private JsonObject getTeacherBasic(BackendServer.Req r) {
        JsonObject teacher = s.user(r.param("roleTypeId"));
        if (teacher == null) {
            return page(r, new JsonArray());
        }
        JsonObject item = new JsonObject();
        item.addProperty("teacherId", str(teacher, "id"));
        item.addProperty("name", str(teacher, "name"));
        item.addProperty("avatar", str(teacher, "avatar"));
        item.add("gender", teacher.get("gender"));
        item.addProperty("subject", str(teacher, "subject"));
        item.addProperty("schoolName", school());
        return page(r, values(item));
    }

    /** The teacher's album entries, newest first; content is the JSON text of {text, images}. */
    private JsonObject getMyAlbum(BackendServer.Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject album : newestFirst(data.getAsJsonArray("teacherAlbums"), "createTime")) {
            if (matches(album, "userId", r.param("roleTypeId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("content", album.get("content").toString());
                item.add("createTime", album.get("createTime"));
                items.add(item);
            }
        }
        return page(r, items);
    }

    // ------------------------------------------------------------------ messages and statistics

    private JsonObject getDepartmentMessage(BackendServer.Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject message : newestFirst(data.getAsJsonArray("classMessages"), "createTime")) {
            if (matches(message, "departmentId", r.param("departmentId"))) {
                JsonObject author = s.user(str(message, "userId"));
                JsonObject item = new JsonObject();
                item.addProperty("id", str(message, "id"));
                item.addProperty("userId", str(message, "userId"));
                item.addProperty("userName", str(author, "name"));
                item.addProperty("avatar", str(author, "avatar"));
                item.addProperty("content", message.get("content").toString());
                item.add("createTime", message.get("createTime"));
                items.add(item);
            }
        }
        if (r.param("pageSize") == null) {
            r.params.addProperty("pageSize", MESSAGE_PAGE_SIZE);
        }
        return page(r, items);
    }

    /** Only the author deletes a message. */
    private JsonObject deleteDepartmentMessage(BackendServer.Req r) {
        JsonArray messages = data.getAsJsonArray("classMessages");
        for (int i = 0; i < messages.size(); i++) {
            JsonObject message = messages.get(i).getAsJsonObject();
            if (matches(message, "id", String.valueOf(r.param("messageId")))) {
                if (!matches(message, "userId", userId(r))) {
                    return envelope("Invalid.Permission", "只能删除自己发布的动态", null);
                }
                messages.remove(i);
                return envelope("success", "", JsonNull.INSTANCE);
            }
        }
        return envelope("Invalid.Message", "动态不存在", null);
    }

    /**
     * The department's homework by day of the last 90 days (by start, newest first): questions set, the
     * share of its students who handed in, the correct rate of what was graded, and the longest time
     * from the start to a hand-in.
     */
    private JsonObject getHomeworkCount(BackendServer.Req r) {
        Map<String, double[]> days = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        for (JsonObject deployment : newestFirst(data.getAsJsonArray("homeworkDeployments"), "dateFrom")) {
            long from = deployment.get("dateFrom").getAsLong();
            if (!matches(deployment, "departmentId", r.param("departmentId")) || "CREATED".equals(str(deployment, "status"))
                    || s.now() - from >= 90L * 24 * 60 * 60 * 1000) {
                continue;
            }
            // createTime, questions, students, handed in, marks, questions graded, longest time
            double[] sums = days.computeIfAbsent(day.format(from), d -> new double[]{from, 0, 0, 0, 0, 0, 0});
            JsonObject homework = s.find("homeworks", "id", str(deployment, "homeworkId"));
            for (JsonElement g : homework.getAsJsonArray("groups")) {
                sums[1] += g.getAsJsonObject().getAsJsonArray("questions").size();
            }
            for (JsonElement e : data.getAsJsonArray("homeworkSubmissions")) {
                JsonObject submission = e.getAsJsonObject();
                if (matches(submission, "deploymentId", str(deployment, "id"))) {
                    long submitTime = submission.get("submitTime").getAsLong();
                    sums[2]++;
                    sums[3] += submitTime > 0 ? 1 : 0;
                    if (graded(submission)) {
                        sums[4] += HomeworkReport.correctRate(submission) * submission.getAsJsonArray("questions").size();
                        sums[5] += submission.getAsJsonArray("questions").size();
                    }
                    sums[6] = Math.max(sums[6], submitTime > 0 ? submitTime - from : 0);
                }
            }
        }
        JsonArray items = new JsonArray();
        for (double[] sums : days.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("questionAmount", (int) sums[1]);
            item.addProperty("homeworkSubmitRate", sums[2] == 0 ? BigDecimal.ZERO : ratio(sums[3], (int) sums[2]));
            item.addProperty("homeworkCorrectRate", sums[5] == 0 ? BigDecimal.ZERO : ratio(sums[4], (int) sums[5]));
            item.addProperty("costLongestTime", (long) sums[6]);
            item.addProperty("createTime", (long) sums[0]);
            items.add(item);
        }
        return page(r, items);
    }

    // ------------------------------------------------------------------ helpers

    private String userId(BackendServer.Req r) {
        return str(r.user, "id");
    }

    private String school() {
        return str(data.getAsJsonObject("tenant"), "name");
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static boolean has(JsonObject o, String listKey, String value) {
        return o.getAsJsonArray(listKey).contains(new JsonPrimitive(value));
    }

    /** The group of the request, if the user is one of its teachers. */
    private JsonObject managedGroup(BackendServer.Req r) {
        JsonObject group = s.department(r.param("departmentId"));
        return group != null && group.get("type").getAsInt() == 2 && has(group, "teacherIds", userId(r)) ? group : null;
    }

    private JsonObject classOf(String studentId) {
        for (JsonObject d : s.departments()) {
            if (d.get("type").getAsInt() == 1 && has(d, "memberIds", studentId)) {
                return d;
            }
        }
        return null;
    }

    private static boolean graded(JsonObject submission) {
        return matches(submission, "status", "CORRECTING") || matches(submission, "status", "COMPLETED");
    }

    /**
     * The student's graded homework, newest first: its deployment and name, the questions set, those
     * answered, those answered right (result 100) and the marks (results over 100).
     */
    private List<JsonObject> records(JsonObject student) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject submission : newestFirst(data.getAsJsonArray("homeworkSubmissions"), "submitTime")) {
            if (student == null || !matches(submission, "studentId", str(student, "id")) || !graded(submission)) {
                continue;
            }
            JsonObject deployment = s.find("homeworkDeployments", "id", str(submission, "deploymentId"));
            JsonArray questions = submission.getAsJsonArray("questions");
            int answered = 0;
            int correct = 0;
            for (JsonElement q : questions) {
                boolean given = false;
                for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                    given |= str(a.getAsJsonObject(), "answer") != null && !str(a.getAsJsonObject(), "answer").isEmpty();
                }
                answered += given ? 1 : 0;
                correct += q.getAsJsonObject().has("result") && q.getAsJsonObject().get("result").getAsInt() == 100 ? 1 : 0;
            }
            JsonObject record = new JsonObject();
            record.add("submission", submission);
            record.add("deploymentId", deployment.get("id"));
            record.addProperty("name", str(s.find("homeworks", "id", str(deployment, "homeworkId")), "name"));
            record.add("createTime", deployment.get("createTime"));
            record.add("submitTime", submission.get("submitTime"));
            record.addProperty("questions", questions.size());
            record.addProperty("answered", answered);
            record.addProperty("correct", correct);
            record.addProperty("marks", HomeworkReport.correctRate(submission) * questions.size());
            out.add(record);
        }
        return out;
    }

    /** The student's knowledge points of graded questions, in the order met, with their mean result as 0-5 stars. */
    private JsonArray knowledgeMastery(JsonObject student) {
        Map<String, double[]> points = new LinkedHashMap<>();
        for (JsonObject record : records(student)) {
            for (JsonElement e : record.getAsJsonObject("submission").getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                JsonObject question = s.homeworkPart(null, str(q, "questionId"))[1];
                for (JsonElement kp : q.has("result") && question.has("knowledgePoints") ? question.getAsJsonArray("knowledgePoints") : new JsonArray()) {
                    double[] sums = points.computeIfAbsent(str(kp.getAsJsonObject(), "name"), k -> new double[2]);
                    sums[0] += q.get("result").getAsInt();
                    sums[1]++;
                }
            }
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, double[]> point : points.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("kpName", point.getKey());
            item.addProperty("kpCorrectRate", Math.round(point.getValue()[0] / point.getValue()[1] / 10) / 2.0);
            items.add(item);
        }
        return items;
    }

    /** Marks over questions set, in percent. */
    private BigDecimal overallRate(JsonObject student) {
        double marks = 0;
        int questions = 0;
        for (JsonObject record : records(student)) {
            marks += record.get("marks").getAsDouble();
            questions += record.get("questions").getAsInt();
        }
        return questions == 0 ? BigDecimal.ZERO : ratio(marks * 100, questions);
    }

    private static BigDecimal ratio(double part, int whole) {
        return BigDecimal.valueOf(part).divide(BigDecimal.valueOf(whole), 4, BigDecimal.ROUND_HALF_UP);
    }

    /** 1 + the number of students with a higher overall correct rate. */
    private int rank(JsonObject student, List<JsonObject> among) {
        BigDecimal rate = overallRate(student);
        int rank = 1;
        for (JsonObject other : among) {
            rank += overallRate(other).compareTo(rate) > 0 ? 1 : 0;
        }
        return rank;
    }

    private JsonArray monthly(List<JsonObject> records) {
        Map<String, double[]> months = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("M月");
        for (JsonObject record : records) {
            String month = format.format(record.get("createTime").getAsLong());
            double[] sums = months.computeIfAbsent(month, m -> new double[2]);
            sums[0] += record.get("marks").getAsDouble();
            sums[1] += record.get("questions").getAsInt();
        }
        JsonArray items = new JsonArray();
        for (Map.Entry<String, double[]> month : months.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("mouthName", month.getKey());
            item.addProperty("correctRate", Math.round(month.getValue()[0] * 100f / month.getValue()[1]));
            items.add(item);
        }
        return items;
    }
}
