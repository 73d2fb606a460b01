// Stand-in for the school's backend, continued: the teacher's grading of the homework app (Urls under
// /shev/homework), working on the homework data HomeworkApi loads (homeworks, homeworkDeployments,
// homeworkSubmissions, homeworkNews). Each student's answer to one question is a "question submission"
// (homeworkSubmissions[].questions[]); its status goes GRADING -> COMPLETED (graded, result 100/50/0)
// -> CORRECTING (asked to correct) -> COMPLETED again once the teacher has seen the correction
// (answers[].correction). seed-homework-grading.json (loaded by BackendServer) adds corrections and
// comments to those items.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static backend.BackendServer.envelope;
import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.values;

final class HomeworkGrading {
    private final BackendServer s;

    private HomeworkGrading(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        HomeworkGrading g = new HomeworkGrading(s);
        for (JsonElement e : s.data.remove("corrections").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject answer = g.answer(str(c, "questionSubmissionId"), str(c, "answerId"));
            answer.add("correction", c.get("correction"));
        }
        for (JsonElement e : s.data.remove("comments").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject q = s.questionSubmission(str(c, "questionSubmissionId"))[1];
            c.remove("questionSubmissionId");
            c.addProperty("createTime", s.now() - c.remove("minutesAgo").getAsLong() * 60000);
            if (!q.has("comments")) {
                q.add("comments", new JsonArray());
            }
            q.getAsJsonArray("comments").add(c);
        }
        String hw = "/shev/homework/";
        s.login.put(hw + "startGradingHomework", r -> g.students(r, false));
        s.login.put(hw + "startReviewingHomeworkCorrection", r -> g.students(r, true));
        s.login.put(hw + "gradingHomework", g::answerOf);
        s.login.put(hw + "submitGradingResult", r -> g.grade(r, "GRADING", "COMPLETED"));
        s.login.put(hw + "reviewHomeworkCorrection", r -> g.grade(r, "CORRECTING"));
        s.login.put(hw + "recommendHomeworkSubmission", g::recommend);
        s.login.put(hw + "requireCorrection", g::requireCorrection);
        s.login.put(hw + "reviewHomeworkQuestionSingleSubmissionQA", g::comments);
        s.login.put(hw + "commentHomeworkQuestionSingleSubmission", g::comment);
    }

    // ------------------------------------------------------------------ lookups

    private JsonObject answer(String questionSubmissionId, String answerId) {
        for (JsonElement a : s.questionSubmission(questionSubmissionId)[1].getAsJsonArray("answers")) {
            if (str(a.getAsJsonObject(), "id").equals(answerId)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean corrected(JsonObject questionSubmission) {
        for (JsonElement a : questionSubmission.getAsJsonArray("answers")) {
            if (a.getAsJsonObject().has("correction")) {
                return true;
            }
        }
        return false;
    }

    /** The teacher's own question submission: the submission, the question submission and the deployment; or null. */
    private JsonObject[] own(BackendServer.Req r) {
        JsonObject[] found = s.questionSubmission(r.param("homeworkQuestionSingleSubmissionId"));
        JsonObject deployment = found[0] == null ? null : s.find("homeworkDeployments", "id", str(found[0], "deploymentId"));
        return deployment != null && str(deployment, "teacherId").equals(str(r.user, "id")) ? new JsonObject[]{found[0], found[1], deployment} : null;
    }

    private static JsonObject unknown() {
        return envelope("Invalid.HomeworkQuestionSingleSubmissionId", "该作答不存在", null);
    }

    // ------------------------------------------------------------------ endpoints

    /**
     * One entry per question of the deployment's homework, with the students who answered it. For
     * watching corrections only the answers corrected by the student, GRADING until the teacher
     * has seen the correction, and only the questions that have any.
     */
    private JsonObject students(BackendServer.Req r, boolean corrections) {
        JsonObject deployment = s.find("homeworkDeployments", "id", r.param("homeworkDeploymentId"));
        if (deployment == null || !str(deployment, "teacherId").equals(str(r.user, "id"))) {
            return envelope("Invalid.HomeworkDeploymentId", "作业不存在", null);
        }
        JsonArray out = new JsonArray();
        JsonObject homework = s.find("homeworks", "id", str(deployment, "homeworkId"));
        for (JsonElement g : homework.getAsJsonArray("groups")) {
            for (JsonElement hq : g.getAsJsonObject().getAsJsonArray("questions")) {
                JsonArray users = new JsonArray();
                for (JsonElement e : s.data.getAsJsonArray("homeworkSubmissions")) {
                    JsonObject submission = e.getAsJsonObject();
                    if (!str(submission, "deploymentId").equals(str(deployment, "id"))) {
                        continue;
                    }
                    for (JsonElement qe : submission.getAsJsonArray("questions")) {
                        JsonObject q = qe.getAsJsonObject();
                        String status = str(q, "status");
                        if (!str(q, "questionId").equals(str(hq.getAsJsonObject(), "id")) || "PROCESSING".equals(status)
                                || corrections && !corrected(q)) {
                            continue;
                        }
                        JsonObject user = new JsonObject();
                        user.add("userId", submission.get("studentId"));
                        user.addProperty("name", str(s.user(str(submission, "studentId")), "name"));
                        user.add("homeworkQuestionSingleSubmissionId", q.get("id"));
                        user.addProperty("homeworkQuestionSingleSubmissionStatus", corrections && "CORRECTING".equals(status) ? "GRADING" : status);
                        user.addProperty("homeworkQuestionSingleSubmissionResult", q.has("result") ? q.get("result").getAsInt() : 0);
                        user.add("homeworkQuestionGroupId", q.get("groupId"));
                        users.add(user);
                    }
                }
                if (!corrections || users.size() > 0) {
                    JsonObject item = new JsonObject();
                    item.add("userInfos", users);
                    out.add(item);
                }
            }
        }
        return page(r, out);
    }

    /** The question's standard answers beside the student's answers (the correction, once there is one). */
    private JsonObject answerOf(BackendServer.Req r) {
        JsonObject[] found = own(r);
        if (found == null) {
            return unknown();
        }
        JsonObject question = s.homeworkPart(null, str(found[1], "questionId"))[1];
        JsonArray answers = question.getAsJsonArray("answers");
        JsonArray info = new JsonArray();
        JsonArray given = found[1].getAsJsonArray("answers");
        for (int i = 0; i < given.size(); i++) {
            JsonObject a = given.get(i).getAsJsonObject();
            JsonObject standard = answers.get(Math.min(i, answers.size() - 1)).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("standardAnswer", standard.get("standardAnswer"));
            item.add("answerRef", standard.get("answerRef"));
            item.add("answer", a.has("correction") ? a.get("correction") : a.get("answer"));
            info.add(item);
        }
        JsonObject item = new JsonObject();
        item.add("type", question.get("type"));
        item.add("submissionIsRecommended", found[0].get("isRecommended"));
        item.add("answerInfo", info);
        return page(r, values(item));
    }

    /**
     * The teacher's result for an answer in one of the given states. Once the submission has no
     * answer left to grade it is graded (the student is told) or, with answers being corrected,
     * correcting; a deployment past its deadline is completed when no submission waits any more.
     */
    private JsonObject grade(BackendServer.Req r, String... from) {
        JsonObject[] found = own(r);
        if (found == null) {
            return unknown();
        }
        JsonObject q = found[1];
        if (!java.util.Arrays.asList(from).contains(str(q, "status"))) {
            return envelope("Invalid.Status", "该作答当前不能批改", null);
        }
        int result = Integer.parseInt(r.param("result"));
        if (result != 0 && result != 50 && result != 100) {
            return envelope("Invalid.Result", "批改结果无效", null);
        }
        q.addProperty("result", result);
        q.addProperty("status", "COMPLETED");
        JsonObject submission = found[0];
        String before = str(submission, "status");
        updateStatus(submission);
        if ("GRADING".equals(before) && !"GRADING".equals(str(submission, "status"))) {
            s.news(str(submission, "studentId"), 2, found[2], submission);
        }
        JsonObject deployment = found[2];
        boolean waiting = false;
        for (JsonElement e : s.data.getAsJsonArray("homeworkSubmissions")) {
            waiting |= str(e.getAsJsonObject(), "deploymentId").equals(str(deployment, "id")) && "GRADING".equals(str(e.getAsJsonObject(), "status"));
        }
        if ("GRADING".equals(str(deployment, "status")) && !waiting) {
            deployment.addProperty("status", "COMPLETED");
        }
        return envelope("success", "", new JsonObject());
    }

    /** A submitted submission: GRADING while an answer waits, else CORRECTING while one is corrected, else COMPLETED. */
    private static void updateStatus(JsonObject submission) {
        if ("PROCESSING".equals(str(submission, "status"))) {
            return;
        }
        String status = "COMPLETED";
        for (JsonElement e : submission.getAsJsonArray("questions")) {
            String q = str(e.getAsJsonObject(), "status");
            if ("GRADING".equals(q)) {
                status = q;
            } else if ("CORRECTING".equals(q) && !"GRADING".equals(status)) {
                status = q;
            }
        }
        submission.addProperty("status", status);
    }

    /** Turns the recommendation of the whole submission on or off; the student and the teacher are told when on. */
    private JsonObject recommend(BackendServer.Req r) {
        JsonObject[] found = own(r);
        if (found == null) {
            return unknown();
        }
        boolean on = !found[0].get("isRecommended").getAsBoolean();
        found[0].addProperty("isRecommended", on);
        if (on) {
            s.news(str(found[0], "studentId"), 7, found[2], found[0]);
            s.news(str(r.user, "id"), 7, found[2], found[0]);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("isRecommended", on);
        return envelope("success", "", answer);
    }

    /** Only a graded answer that is not fully right can be sent back; the student is told. */
    private JsonObject requireCorrection(BackendServer.Req r) {
        JsonObject[] found = own(r);
        if (found == null) {
            return unknown();
        }
        JsonObject q = found[1];
        if (!"COMPLETED".equals(str(q, "status")) || q.get("result").getAsInt() == 100) {
            return envelope("Invalid.Status", "该作答不需要订正", null);
        }
        q.addProperty("status", "CORRECTING");
        for (JsonElement a : q.getAsJsonArray("answers")) {
            a.getAsJsonObject().remove("correction");
        }
        updateStatus(found[0]);
        s.news(str(found[0], "studentId"), 9, found[2], found[0]);
        return envelope("success", "", JsonNull.INSTANCE);
    }

    /** The thread of an answer, oldest first; each content is the JSON text of a CommentItem. */
    private JsonObject comments(BackendServer.Req r) {
        JsonObject[] found = s.questionSubmission(r.param("homeworkQuestionSingleSubmissionId"));
        if (found[1] == null) {
            return unknown();
        }
        JsonArray out = new JsonArray();
        if (found[1].has("comments")) {
            for (JsonElement e : found[1].getAsJsonArray("comments")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("content", c.get("content").toString());
                out.add(c);
            }
        }
        return page(r, out);
    }

    private JsonObject comment(BackendServer.Req r) {
        JsonObject[] found = s.questionSubmission(r.param("homeworkQuestionSingleSubmissionId"));
        if (found[1] == null) {
            return unknown();
        }
        JsonObject c = new JsonObject();
        c.add("userId", r.user.get("id"));
        c.add("userName", r.user.get("name"));
        c.add("avatar", r.user.get("avatar"));
        c.add("content", JsonParser.parseString(r.param("comment")));
        c.addProperty("createTime", s.now());
        if (!found[1].has("comments")) {
            found[1].add("comments", new JsonArray());
        }
        found[1].getAsJsonArray("comments").add(c);
        return envelope("success", "", new JsonObject());
    }
}
