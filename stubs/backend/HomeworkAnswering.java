// Stand-in for the part of the homework app's backend (Urls under /shev) where a student does a
// homework: start it, read its questions group by group, save each question's answers, hand it in,
// report an error in a question; and the handwriting page the app names (Urls.handwriting) with
// the formula images its answers point to (Urls.FORMULA_BASE_URL, one plain picture for any formula).
// It works on the data HomeworkApi loads: a submission's questions hold the answers given
// ({id, answer}, one per blank) and move from PROCESSING to GRADING once answered; handing the
// homework in moves the submission and all its questions to GRADING and tells the teacher
// (news type 2, and type 3 once the whole class has handed in). Error reports are kept in
// "errorReports".
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import static backend.BackendServer.envelope;
import static backend.BackendServer.page;
import static backend.BackendServer.str;
import static backend.BackendServer.values;

class HomeworkAnswering {
    private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>手写公式</title></head>"
            + "<body><canvas id=\"canvas\"></canvas></body></html>";
    private final BackendServer s;

    private HomeworkAnswering(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        HomeworkAnswering api = new HomeworkAnswering(s);
        String hw = "/shev/homework/";
        s.data.add("errorReports", new JsonArray());
        s.files.put("/handwriting/android.html", PAGE.getBytes(StandardCharsets.UTF_8));
        s.files.put("/cgi-bin/tex.cgi", formula());
        s.login.put(hw + "startHomework", api::start);
        s.login.put(hw + "getHomeworkQuestionSingleSubmissionsInfo", api::questions);
        s.login.put(hw + "nextHomeworkQuestionGroupSubmissionInfo", api::group);
        s.login.put(hw + "submitQuestionResult", api::saveAnswers);
        s.login.put(hw + "submitHomework", api::handIn);
        s.login.put(hw + "reportError", api::reportError);
    }

    /** A light blue 160x48 PNG with a blue border: a plain picture that shows on a white page. */
    private static byte[] formula() {
        BufferedImage image = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, x < 3 || y < 3 || x > 156 || y > 44 ? 0x1e88e5 : 0xe3f2fd);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The user's own submission, or null. */
    private JsonObject submission(BackendServer.Req r) {
        JsonObject submission = s.find("homeworkSubmissions", "id", r.param("homeworkSubmissionId"));
        return submission != null && str(submission, "studentId").equals(str(r.user, "id")) ? submission : null;
    }

    private static JsonObject notFound() {
        return envelope("Invalid.HomeworkSubmissionId", "作业不存在", null);
    }

    private static JsonObject handedIn() {
        return envelope("Invalid.HomeworkSubmissionStatus", "作业已提交", null);
    }

    private JsonObject start(BackendServer.Req r) {
        JsonObject submission = submission(r);
        if (submission == null) {
            return notFound();
        }
        return "PROCESSING".equals(str(submission, "status")) ? envelope("success", "", new JsonObject()) : handedIn();
    }

    /** The submission's questions in order, each with its group and the answers given so far ("" for none). */
    private JsonObject questions(BackendServer.Req r) {
        JsonObject submission = submission(r);
        if (submission == null) {
            return notFound();
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : submission.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("homeworkQuestionGroupId", q.get("groupId"));
            item.add("homeworkQuestionSingleSubmissionId", q.get("id"));
            JsonArray answers = new JsonArray();
            for (JsonElement a : q.getAsJsonArray("answers")) {
                JsonObject answer = new JsonObject();
                answer.add("homeworkQuestionSingleSubmissionAnswerId", a.getAsJsonObject().get("id"));
                String given = str(a.getAsJsonObject(), "answer");
                answer.addProperty("answer", given == null ? "" : given);
                answers.add(answer);
            }
            item.add("answers", answers);
            out.add(item);
        }
        return page(r, out);
    }

    /** One group as the student answers it: its statement and an answer sheet with a blank per answer (no correct answers). */
    private JsonObject group(BackendServer.Req r) {
        JsonObject submission = submission(r);
        if (submission == null) {
            return notFound();
        }
        JsonObject group = s.homeworkPart(r.param("homeworkQuestionGroupId"), null)[0];
        if (group == null) {
            return envelope("Invalid.HomeworkQuestionGroupId", "题组不存在", null);
        }
        JsonArray sheets = new JsonArray();
        for (JsonElement e : submission.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            for (JsonElement question : group.getAsJsonArray("questions")) {
                if (str(question.getAsJsonObject(), "id").equals(str(q, "questionId"))) {
                    JsonArray standard = question.getAsJsonObject().getAsJsonArray("answers");
                    JsonArray blanks = q.getAsJsonArray("answers");
                    JsonArray answers = new JsonArray();
                    for (int i = 0; i < blanks.size(); i++) {
                        JsonObject answer = new JsonObject();
                        answer.add("answerRef", standard.get(i).getAsJsonObject().get("answerRef"));
                        answer.add("homeworkQuestionSingleSubmissionAnswerId", blanks.get(i).getAsJsonObject().get("id"));
                        answers.add(answer);
                    }
                    JsonObject sheet = new JsonObject();
                    sheet.add("type", question.getAsJsonObject().get("type"));
                    sheet.add("homeworkQuestionSingleSubmissionId", q.get("id"));
                    sheet.add("answers", answers);
                    sheet.add("knowledgePoints", question.getAsJsonObject().get("knowledgePoints"));
                    sheet.add("hard", question.getAsJsonObject().get("hard"));
                    sheets.add(sheet);
                }
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("content", group.get("statement").toString());
        item.add("homeworkQuestionSingleSubmissions", sheets);
        return page(r, values(item));
    }

    /** Keeps the answers of one question by blank id; an answered question waits for grading. */
    private JsonObject saveAnswers(BackendServer.Req r) {
        JsonObject[] found = s.questionSubmission(r.param("homeworkQuestionSingleSubmissionId"));
        if (found[0] == null || !str(found[0], "studentId").equals(str(r.user, "id"))) {
            return envelope("Invalid.HomeworkQuestionSingleSubmissionId", "题目不存在", null);
        }
        if (!"PROCESSING".equals(str(found[0], "status"))) {
            return handedIn();
        }
        boolean answered = false;
        for (JsonElement given : r.params.getAsJsonArray("answers")) {
            String id = str(given.getAsJsonObject(), "homeworkQuestionSingleSubmissionAnswerId");
            String text = str(given.getAsJsonObject(), "answer");
            for (JsonElement blank : found[1].getAsJsonArray("answers")) {
                if (str(blank.getAsJsonObject(), "id").equals(id)) {
                    blank.getAsJsonObject().addProperty("answer", text);
                }
            }
            answered |= text != null && !text.isEmpty();
        }
        found[1].addProperty("status", answered ? "GRADING" : "PROCESSING");
        return envelope("success", "", new JsonObject());
    }

    private JsonObject handIn(BackendServer.Req r) {
        JsonObject submission = submission(r);
        if (submission == null) {
            return notFound();
        }
        if (!"PROCESSING".equals(str(submission, "status"))) {
            return handedIn();
        }
        submission.addProperty("status", "GRADING");
        submission.addProperty("submitTime", s.now());
        submission.getAsJsonArray("questions").forEach(q -> q.getAsJsonObject().addProperty("status", "GRADING"));
        JsonObject deployment = s.find("homeworkDeployments", "id", str(submission, "deploymentId"));
        s.news(str(deployment, "teacherId"), 2, deployment, null);
        boolean all = true;
        for (JsonElement e : s.data.getAsJsonArray("homeworkSubmissions")) {
            all &= !str(e.getAsJsonObject(), "deploymentId").equals(str(deployment, "id")) || !"PROCESSING".equals(str(e.getAsJsonObject(), "status"));
        }
        if (all) {
            s.news(str(deployment, "teacherId"), 3, deployment, null);
        }
        return envelope("success", "", new JsonObject());
    }

    private JsonObject reportError(BackendServer.Req r) {
        JsonArray reports = s.data.getAsJsonArray("errorReports");
        JsonObject report = new JsonObject();
        report.addProperty("id", "report-" + (reports.size() + 1));
        report.add("userId", r.user.get("id"));
        report.addProperty("homeworkQuestionGroupId", r.param("homeworkQuestionGroupId"));
        report.addProperty("content", r.param("content"));
        report.addProperty("createTime", s.now());
        reports.add(report);
        return envelope("success", "", new JsonObject());
    }
}
