// Stand-in for the homework part of the homework app's backend (Urls under /shev): homework, its
// deployments to classes and groups, the students' submissions and the news they make, from seed-homework.json
// (loaded by BackendServer, which moves its times so that its "seedTime" is the moment the server starts).
//
// The data:
// - homeworks: {id, name, subjectId, teacherId, teacherName, createTime, groups: [{id, createMethod,
//   statement {statement, images [{url}], audios [{url, duration}]}, analysis {analysis, images},
//   questions: [{id, type TK/XZ/PD/JD, answers [{standardAnswer, answerRef}], knowledgePoints [{id, name}], hard}]}]}
// - homeworkDeployments: {id, homeworkId, departmentId (a class or group of BackendServer.departments), teacherId,
//   status CREATED/PROCESSING/GRADING/COMPLETED, dateFrom, dateThru, isHurriedUp, createTime}
// - homeworkSubmissions, one per student of the department and deployment: {id, deploymentId, studentId,
//   status PROCESSING/GRADING/CORRECTING/COMPLETED, submitTime (0: not yet), isRecommended,
//   questions: [{id, questionId, groupId, status PROCESSING/GRADING/CORRECTING/COMPLETED, result 0/50/100
//   once graded, answers [{id, answer, correction}] (one per blank), comments [{userId, userName, avatar,
//   content {text, image, voice}, createTime}]}]}
// - homeworkNews, one per user it is shown to: {id, userId, type 1-9, homeworkDeploymentId,
//   homeworkSubmissionId, departmentId, departmentMessage, createTime}; the homework's name, class,
//   subject, counts, the student's and the teacher's names are read from the data when asked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.values;

class HomeworkApi {
    private final BackendServer s;

    private HomeworkApi(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        s.files.put("/files/hw-numberline.wav", wav());
        HomeworkApi api = new HomeworkApi(s);
        String hw = "/shev/homework/";
        s.login.put("/shev/homeworkReport/news/getTotalNewsList", api::news);
        s.login.put("/shev/homeworkReport/news/getStudentTotalNewsList", api::news);
        s.login.put(hw + "getHomeworkDeployments", r -> page(r, api.deployments(r, false)));
        s.login.put(hw + "getHomeworkDeploymentsWithGradingSubmission", r -> page(r, api.deployments(r, true)));
        s.login.put(hw + "getEarliestHomeworkDeployment", r -> api.waitingForGrading(r, false));
        s.login.put(hw + "getLatestHomeworkDeployment", r -> api.waitingForGrading(r, true));
        s.login.put(hw + "getHomeworkSubmissions", api::submissions);
        s.login.put(hw + "getHomeworkSubmission", api::submissionOfDeployment);
        s.login.put(hw + "getHomeworkOverview", r -> page(r, values(api.deploymentRow(api.deployment(r.param("homeworkDeploymentId"))))));
        s.login.put("/shev/homeworkReport/getQuestionRate", api::questionRate);
        s.login.put(hw + "reviewHomework", api::reviewHomework);
        s.login.put(hw + "nextHomeworkQuestionGroupDetail", api::groupDetail);
        s.login.put(hw + "reviewHomeworkQuestion", api::reviewQuestion);
        s.login.put(hw + "getHomeworkQuestionSingleSubmissionSummary", api::questionSummary);
        s.login.put(hw + "createHomework", api::createHomework);
        s.login.put(hw + "createQuestions", api::createQuestions);
    }

    // ------------------------------------------------------------------ lookups

    private List<JsonObject> all(String key) {
        List<JsonObject> out = new ArrayList<>();
        s.data.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private JsonObject deployment(String id) {
        return s.find("homeworkDeployments", "id", id);
    }

    /** The name of the class or group the deployment went to. */
    String departmentName(JsonObject deployment) {
        return str(s.department(str(deployment, "departmentId")), "name");
    }

    private JsonObject homeworkOf(JsonObject deployment) {
        return s.find("homeworks", "id", str(deployment, "homeworkId"));
    }

    private List<JsonObject> questionsOf(JsonObject homework) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement group : homework.getAsJsonArray("groups")) {
            group.getAsJsonObject().getAsJsonArray("questions").forEach(q -> out.add(q.getAsJsonObject()));
        }
        return out;
    }

    private List<JsonObject> submissionsOf(JsonObject deployment) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject submission : all("homeworkSubmissions")) {
            if (str(submission, "deploymentId").equals(str(deployment, "id"))) {
                out.add(submission);
            }
        }
        return out;
    }

    /** Submitted: anything but PROCESSING; graded: CORRECTING or COMPLETED. */
    private int count(JsonObject deployment, String... statuses) {
        int n = 0;
        for (JsonObject submission : submissionsOf(deployment)) {
            n += Arrays.asList(statuses).contains(str(submission, "status")) ? 1 : 0;
        }
        return n;
    }

    private static void sortByDateFrom(List<JsonObject> list, boolean newestFirst) {
        list.sort((a, b) -> Long.compare(a.get("dateFrom").getAsLong(), b.get("dateFrom").getAsLong()) * (newestFirst ? -1 : 1));
    }

    private static boolean listed(String commaSeparated, String value) {
        return commaSeparated == null || commaSeparated.isEmpty() || Arrays.asList(commaSeparated.split(",")).contains(value);
    }

    // ------------------------------------------------------------------ news

    private JsonObject news(BackendServer.Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject item : BackendServer.newestFirst(s.data.getAsJsonArray("homeworkNews"), "createTime")) {
            if (!str(item, "userId").equals(str(r.user, "id"))) {
                continue;
            }
            JsonObject out = item.deepCopy();
            JsonObject submission = s.find("homeworkSubmissions", "id", str(item, "homeworkSubmissionId"));
            if (submission != null) {
                out.addProperty("studentName", str(s.user(str(submission, "studentId")), "name"));
            }
            JsonObject deployment = deployment(str(item, "homeworkDeploymentId"));
            if (deployment != null) {
                JsonObject homework = homeworkOf(deployment);
                out.addProperty("departmentName", departmentName(deployment));
                out.addProperty("teacherName", str(s.user(str(deployment, "teacherId")), "name"));
                out.addProperty("homeworkName", str(homework, "name"));
                out.add("subject", homework.get("subjectId"));
                out.addProperty("homeworkQuestionAmount", questionsOf(homework).size());
                out.addProperty("submittedAmount", count(deployment, "GRADING", "CORRECTING", "COMPLETED"));
                out.addProperty("checkAmount", count(deployment, "CORRECTING", "COMPLETED"));
                out.addProperty("noSubmittedAmount", count(deployment, "PROCESSING"));
                out.add("deadLineTime", deployment.get("dateThru"));
            }
            if (BackendServer.matches(out, "subject", r.param("filters"))) {
                items.add(out);
            }
        }
        return page(r, items);
    }

    // ------------------------------------------------------------------ lists

    /** A teacher's deployments (or those of the teacher userId names), newest first. */
    private JsonArray deployments(BackendServer.Req r, boolean withGradingSubmission) {
        String teacherId = r.param("userId") != null ? r.param("userId") : str(r.user, "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject deployment : all("homeworkDeployments")) {
            if (str(deployment, "teacherId").equals(teacherId) && BackendServer.matches(deployment, "status", r.param("status"))
                    && listed(r.param("departmentIds"), str(deployment, "departmentId"))
                    && (!withGradingSubmission || count(deployment, "GRADING") > 0)) {
                found.add(deployment);
            }
        }
        sortByDateFrom(found, true);
        JsonArray rows = new JsonArray();
        found.forEach(d -> rows.add(deploymentRow(d)));
        return rows;
    }

    private JsonObject deploymentRow(JsonObject deployment) {
        JsonObject homework = homeworkOf(deployment);
        JsonObject row = new JsonObject();
        row.addProperty("homeworkDeploymentId", str(deployment, "id"));
        row.addProperty("homeworkName", str(homework, "name"));
        row.addProperty("departmentName", departmentName(deployment));
        row.addProperty("status", str(deployment, "status"));
        row.addProperty("totalAmount", questionsOf(homework).size());
        row.addProperty("studentTotalAmount", submissionsOf(deployment).size());
        row.addProperty("studentSubmittedAmount", count(deployment, "GRADING", "CORRECTING", "COMPLETED"));
        row.add("dateFrom", deployment.get("dateFrom"));
        row.add("dateThru", deployment.get("dateThru"));
        row.add("isHurriedUp", deployment.get("isHurriedUp"));
        return row;
    }

    /** The teacher's first or last deployment (by start) with a submission waiting for grading. */
    private JsonObject waitingForGrading(BackendServer.Req r, boolean latest) {
        JsonArray rows = deployments(r, true);
        JsonArray out = new JsonArray();
        if (rows.size() > 0) {
            JsonObject row = rows.get(latest ? 0 : rows.size() - 1).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("homeworkDeploymentId", row.get("homeworkDeploymentId"));
            item.add("homeworkName", row.get("homeworkName"));
            item.add("departmentName", row.get("departmentName"));
            out.add(item);
        }
        return page(r, out);
    }

    /** The student's own submissions of started deployments, newest first. */
    private JsonObject submissions(BackendServer.Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject submission : all("homeworkSubmissions")) {
            JsonObject deployment = deployment(str(submission, "deploymentId"));
            if (str(submission, "studentId").equals(str(r.user, "id")) && !"CREATED".equals(str(deployment, "status"))
                    && BackendServer.matches(submission, "status", r.param("status"))
                    && BackendServer.matches(homeworkOf(deployment), "subjectId", r.param("subjectId"))
                    && listed(r.param("departmentId"), str(deployment, "departmentId"))) {
                JsonObject row = deploymentRow(deployment);
                row.addProperty("homeworkSubmissionId", str(submission, "id"));
                row.addProperty("status", str(submission, "status"));
                int answered = 0;
                for (JsonElement q : submission.getAsJsonArray("questions")) {
                    answered += "PROCESSING".equals(str(q.getAsJsonObject(), "status")) ? 0 : 1;
                }
                row.addProperty("submittedAmount", answered);
                found.add(row);
            }
        }
        sortByDateFrom(found, true);
        JsonArray rows = new JsonArray();
        found.forEach(rows::add);
        return page(r, rows);
    }

    /** The user's submissions of one deployment (a student's own). */
    private JsonObject submissionOfDeployment(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject submission : submissionsOf(deployment(r.param("homeworkDeploymentId")))) {
            if (str(submission, "studentId").equals(str(r.user, "id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("homeworkSubmissionId", str(submission, "id"));
                item.addProperty("status", str(submission, "status"));
                out.add(item);
            }
        }
        return page(r, out);
    }

    // ------------------------------------------------------------------ one homework

    private JsonObject questionRate(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject question : questionsOf(homeworkOf(deployment(r.param("homeworkDeploymentId"))))) {
            JsonObject item = new JsonObject();
            item.addProperty("homeworkQuestionSingleId", str(question, "id"));
            out.add(item);
        }
        return page(r, out);
    }

    private JsonObject reviewHomework(BackendServer.Req r) {
        JsonArray ids = new JsonArray();
        for (JsonElement group : homeworkOf(deployment(r.param("homeworkDeploymentId"))).getAsJsonArray("groups")) {
            ids.add(group.getAsJsonObject().get("id"));
        }
        JsonObject item = new JsonObject();
        item.add("homeworkQuestionGroupIds", ids);
        return page(r, values(item));
    }

    /** A group as the app reads it: statement and analysis as JSON text, the questions as its answer sheet. */
    private JsonObject groupDetail(BackendServer.Req r) {
        JsonObject group = s.homeworkPart(r.param("homeworkQuestionGroupId"), null)[0];
        JsonObject item = new JsonObject();
        item.addProperty("content", group.get("statement").toString());
        item.addProperty("analysis", group.get("analysis").toString());
        item.add("createMethod", group.get("createMethod"));
        JsonArray answers = new JsonArray();
        for (JsonElement q : group.getAsJsonArray("questions")) {
            JsonObject sheet = new JsonObject();
            sheet.add("type", q.getAsJsonObject().get("type"));
            sheet.add("answers", q.getAsJsonObject().get("answers"));
            answers.add(sheet);
        }
        item.add("answers", answers);
        return page(r, values(item));
    }

    private JsonObject reviewQuestion(BackendServer.Req r) {
        JsonObject group = s.homeworkPart(null, r.param("homeworkQuestionSingleId"))[0];
        JsonObject item = new JsonObject();
        item.add("createMethod", group.get("createMethod"));
        item.addProperty("content", group.get("statement").toString());
        return page(r, values(item));
    }

    /**
     * Who answered one question how: a choice question by the answer given, the others by the
     * result of the grading (100, 50 or 0), each with the names of its students.
     */
    private JsonObject questionSummary(BackendServer.Req r) {
        JsonObject question = s.homeworkPart(null, r.param("homeworkQuestionSingleId"))[1];
        boolean choice = "XZ".equals(str(question, "type"));
        JsonObject byAnswer = new JsonObject();
        for (JsonObject submission : all("homeworkSubmissions")) {
            for (JsonElement e : submission.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                String key = !str(q, "questionId").equals(str(question, "id")) ? null
                        : choice && !"PROCESSING".equals(str(q, "status")) ? str(q.getAsJsonArray("answers").get(0).getAsJsonObject(), "answer")
                        : str(q, "result");
                if (key != null) {
                    if (!byAnswer.has(key)) {
                        byAnswer.add(key, new JsonArray());
                    }
                    byAnswer.getAsJsonArray(key).add(str(s.user(str(submission, "studentId")), "name"));
                }
            }
        }
        JsonObject item = new JsonObject();
        item.add("questionType", question.get("type"));
        item.add("standardAnswerInfoList", question.get("answers"));
        item.add("userAnswerInfo", byAnswer);
        return page(r, values(item));
    }

    // ------------------------------------------------------------------ saving questions

    private JsonObject createHomework(BackendServer.Req r) {
        JsonArray homeworks = s.data.getAsJsonArray("homeworks");
        JsonObject homework = new JsonObject();
        homework.addProperty("id", "hw" + (homeworks.size() + 1));
        homework.addProperty("subjectId", Integer.parseInt(r.param("subjectId")));
        homework.addProperty("teacherId", str(r.user, "id"));
        homework.addProperty("teacherName", str(r.user, "name"));
        homework.addProperty("createTime", s.now());
        homework.add("groups", new JsonArray());
        homeworks.add(homework);
        JsonObject answer = new JsonObject();
        answer.add("homeworkId", homework.get("id"));
        return BackendServer.envelope("success", "", answer);
    }

    /** Adds one question group to the homework: its answer sheet items become its questions. */
    private JsonObject createQuestions(BackendServer.Req r) {
        JsonObject homework = s.find("homeworks", "id", r.param("homeworkId"));
        if (homework == null || !str(homework, "teacherId").equals(str(r.user, "id"))) {
            return BackendServer.envelope("Invalid.HomeworkId", "作业不存在", null);
        }
        JsonArray groups = homework.getAsJsonArray("groups");
        JsonObject group = new JsonObject();
        group.addProperty("id", str(homework, "id") + "-g" + (groups.size() + 1));
        group.add("createMethod", r.params.get("createMethod"));
        group.add("statement", r.params.get("statement"));
        group.add("analysis", r.params.get("analysis"));
        JsonArray questions = new JsonArray();
        for (JsonElement sheet : r.params.getAsJsonArray("answers")) {
            JsonObject question = sheet.getAsJsonObject().deepCopy();
            question.addProperty("id", str(group, "id") + "-q" + (questions.size() + 1));
            questions.add(question);
        }
        group.add("questions", questions);
        groups.add(group);
        JsonObject answer = new JsonObject();
        answer.add("homeworkGroupId", group.get("id"));
        return BackendServer.envelope("success", "", answer);
    }

    /** Three seconds of silence as a WAV file (8 kHz, 8 bit, mono): the voice of a question. */
    private static byte[] wav() {
        int samples = 3 * 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }
}
