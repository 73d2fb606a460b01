// Stand-in for the homework app's backend, continued: a student's homework report (Urls under /shev),
// on the homework data HomeworkApi loads into s.data. The report of one submission and the ranking of
// its class, the analysis of a question group, my answers to one question and one answer in full, a
// self-correction (kept in each answer's "correction", the question and the submission then CORRECTING,
// a news item of type 5 for the teacher), and the comment thread of one answer.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.BackendServer.envelope;
import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.values;

final class HomeworkReport {
    private final BackendServer s;

    private HomeworkReport(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        HomeworkReport api = new HomeworkReport(s);
        String hw = "/shev/homework/";
        s.login.put(hw + "getHomeworkReport", api::report);
        s.login.put("/shev/homeworkReport/getStudentRankList", api::rankList);
        s.login.put(hw + "reviewHomeworkAnalysis", api::analysis);
        s.login.put(hw + "myHomeworkAnswers", r -> page(r, values(api.myAnswers(r.param("homeworkQuestionSingleSubmissionId")))));
        s.login.put(hw + "reviewHomeworkAnswerDetail", r -> page(r, values(api.answerDetail(r.param("homeworkQuestionSingleSubmissionId")))));
        s.login.put(hw + "submitQuestionCorrectionResult", api::correct);
    }

    // ------------------------------------------------------------------ lookups

    /** The share of the marks a submission got: results (100, 50, 0; none before grading) over 100 a question. */
    static double correctRate(JsonObject submission) {
        JsonArray questions = submission.getAsJsonArray("questions");
        double sum = 0;
        for (JsonElement q : questions) {
            sum += q.getAsJsonObject().has("result") ? q.getAsJsonObject().get("result").getAsInt() : 0;
        }
        return questions.size() == 0 ? 0 : sum / (100.0 * questions.size());
    }

    /** The answer of one blank as it stands now: the correction once there is one. */
    private static String latest(JsonObject answer) {
        return str(answer, answer.has("correction") ? "correction" : "answer");
    }

    // ------------------------------------------------------------------ report and ranking

    private JsonObject report(BackendServer.Req r) {
        JsonObject submission = s.find("homeworkSubmissions", "id", r.param("homeworkSubmissionId"));
        JsonObject deployment = s.find("homeworkDeployments", "id", str(submission, "deploymentId"));
        JsonObject item = new JsonObject();
        item.addProperty("homeworkName", str(s.find("homeworks", "id", str(deployment, "homeworkId")), "name"));
        item.add("status", submission.get("status"));
        item.addProperty("homeworkCorrectRate", correctRate(submission));
        JsonArray questions = new JsonArray();
        for (JsonElement e : submission.getAsJsonArray("questions")) {
            JsonObject question = new JsonObject();
            question.add("homeworkQuestionGroupId", e.getAsJsonObject().get("groupId"));
            question.add("homeworkQuestionSingleSubmissionId", e.getAsJsonObject().get("id"));
            questions.add(question);
        }
        item.add("questions", questions);
        return page(r, values(item));
    }

    /** Every student the homework went to, in the order of the data (the app sorts). */
    private JsonObject rankList(BackendServer.Req r) {
        String deploymentId = str(s.find("homeworkSubmissions", "id", r.param("homeworkSubmissionId")), "deploymentId");
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("homeworkSubmissions")) {
            JsonObject submission = e.getAsJsonObject();
            if (str(submission, "deploymentId").equals(deploymentId)) {
                JsonObject row = new JsonObject();
                JsonObject student = s.user(str(submission, "studentId"));
                row.addProperty("name", str(student, "name"));
                row.addProperty("avatar", str(student, "avatar"));
                row.addProperty("homeworkCorrectRate", correctRate(submission));
                row.add("submitTime", submission.get("submitTime"));
                row.add("isRecommended", submission.get("isRecommended"));
                rows.add(row);
            }
        }
        return page(r, rows);
    }

    // ------------------------------------------------------------------ one question

    /** The group's statement and analysis, as JSON text. */
    private JsonObject analysis(BackendServer.Req r) {
        JsonObject group = s.homeworkPart(r.param("homeworkQuestionGroupId"), null)[0];
        JsonObject item = new JsonObject();
        item.addProperty("content", group.get("statement").toString());
        item.addProperty("analysis", group.get("analysis").toString());
        return page(r, values(item));
    }

    /** My answers to one question: one group, its answer and the question's answerRef per blank. */
    private JsonObject myAnswers(String id) {
        JsonObject q = s.questionSubmission(id)[1];
        JsonObject question = s.homeworkPart(null, str(q, "questionId"))[1];
        JsonObject item = new JsonObject();
        if (q.has("result")) {
            item.add("result", q.get("result"));
        }
        item.add("status", q.get("status"));
        item.add("type", question.get("type"));
        JsonArray answers = new JsonArray();
        for (int i = 0; i < q.getAsJsonArray("answers").size(); i++) {
            JsonObject given = q.getAsJsonArray("answers").get(i).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("answer", latest(given));
            answer.add("answerRef", question.getAsJsonArray("answers").get(i).getAsJsonObject().get("answerRef"));
            answer.add("homeworkQuestionSingleSubmissionAnswerId", given.get("id"));
            answers.add(answer);
        }
        item.add("answers", answers);
        return item;
    }

    /** One answer in full: per blank the standard answer beside mine. */
    private JsonObject answerDetail(String id) {
        JsonObject[] found = s.questionSubmission(id);
        JsonObject question = s.homeworkPart(null, str(found[1], "questionId"))[1];
        JsonObject item = new JsonObject();
        item.add("type", question.get("type"));
        item.add("submissionIsRecommended", found[0].get("isRecommended"));
        JsonArray answers = new JsonArray();
        for (int i = 0; i < found[1].getAsJsonArray("answers").size(); i++) {
            JsonObject answer = question.getAsJsonArray("answers").get(i).getAsJsonObject().deepCopy();
            answer.addProperty("answer", latest(found[1].getAsJsonArray("answers").get(i).getAsJsonObject()));
            answers.add(answer);
        }
        item.add("answerInfo", answers);
        return item;
    }

    /** Keeps the corrected answers for the teacher to review and tells the teacher. */
    private JsonObject correct(BackendServer.Req r) {
        JsonObject[] found = s.questionSubmission(r.param("homeworkQuestionSingleSubmissionId"));
        for (JsonElement e : r.params.getAsJsonArray("answers")) {
            String answerId = str(e.getAsJsonObject(), "homeworkQuestionSingleSubmissionAnswerId");
            for (JsonElement given : found[1].getAsJsonArray("answers")) {
                if (str(given.getAsJsonObject(), "id").equals(answerId)) {
                    given.getAsJsonObject().add("correction", e.getAsJsonObject().get("answer"));
                }
            }
        }
        found[1].addProperty("status", "CORRECTING");
        found[0].addProperty("status", "CORRECTING");
        JsonObject deployment = s.find("homeworkDeployments", "id", str(found[0], "deploymentId"));
        s.news(str(deployment, "teacherId"), 5, deployment, found[0]);
        return envelope("success", "", new JsonObject());
    }

}
