// Stand-in for the school's backend, continued: assigning homework in the homework app (Urls under /shev).
// seed-homework-assign.json adds a knowledge-point tree per subject with its version; a teacher's classes
// and groups are the school's departments (BackendServer.departments) that the teacher teaches.
// Publishing works on HomeworkApi's data: it deploys a homework to each chosen class or group, with a
// submission and a news item for each of its students and a news item for the teacher.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.BackendServer.envelope;
import static backend.BackendServer.page;
import static backend.BackendServer.str;

final class HomeworkAssign {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final BackendServer s;

    private HomeworkAssign(BackendServer s) {
        this.s = s;
    }

    static void register(BackendServer s) {
        HomeworkAssign api = new HomeworkAssign(s);
        s.login.put("/shev/kp/getKnowledgePoints", api::knowledgePoints);
        s.login.put("/shev/account/user/getRelateClasses", r -> page(r, api.departments(r.user, true)));
        s.login.put("/shev/account/user/getRelateGroups", r -> page(r, api.departments(r.user, false)));
        s.login.put("/shev/homework/publishHomework", api::publish);
    }

    /** The subject's tree and its version; no points when the app already holds that version. */
    private JsonObject knowledgePoints(BackendServer.Req r) {
        JsonArray out = new JsonArray();
        JsonObject tree = s.find("knowledgePointTrees", "subjectId", r.param("subjectId"));
        if (tree != null) {
            JsonObject item = new JsonObject();
            item.add("version", tree.get("version"));
            item.add("kps", str(tree, "version").equals(r.param("version")) ? new JsonArray() : tree.get("kps"));
            out.add(item);
        }
        return page(r, out);
    }

    /** The teacher's classes (named grade + class) or groups, each with the ids of its students. */
    private JsonArray departments(JsonObject teacher, boolean classes) {
        JsonArray out = new JsonArray();
        for (JsonObject d : s.departments()) {
            if (d.get("type").getAsInt() == (classes ? 1 : 2) && d.getAsJsonArray("teacherIds").contains(new JsonPrimitive(str(teacher, "id")))) {
                JsonObject row = new JsonObject();
                row.add("departmentId", d.get("departmentId"));
                row.add("name", d.get("name"));
                row.add("memberIds", d.get("memberIds"));
                out.add(row);
            }
        }
        return out;
    }

    /**
     * Deploys the teacher's homework to the chosen classes and groups from now until a day later. The
     * chosen knowledge points of the last level go on each of its questions; a homework without a name
     * is named after the day.
     */
    private JsonObject publish(BackendServer.Req r) {
        JsonObject homework = s.find("homeworks", "id", r.param("homeworkId"));
        if (homework == null || !str(homework, "teacherId").equals(str(r.user, "id"))) {
            return envelope("Invalid.HomeworkId", "作业不存在", null);
        }
        long now = s.now();
        if (str(homework, "name") == null) {
            homework.addProperty("name", new SimpleDateFormat("M月d日作业").format(new Date(now)));
        }
        JsonArray points = new JsonArray();
        JsonObject tree = s.find("knowledgePointTrees", "subjectId", str(homework, "subjectId"));
        JsonArray chosen = r.params.has("knowledgePointIds") ? r.params.getAsJsonArray("knowledgePointIds") : new JsonArray();
        for (JsonElement kp : tree == null ? new JsonArray() : tree.getAsJsonArray("kps")) {
            if (chosen.contains(kp.getAsJsonObject().get("id")) && kp.getAsJsonObject().get("depth").getAsInt() == 3) {
                JsonObject point = new JsonObject();
                point.add("id", kp.getAsJsonObject().get("id"));
                point.add("name", kp.getAsJsonObject().get("name"));
                points.add(point);
            }
        }
        for (JsonElement group : homework.getAsJsonArray("groups")) {
            for (JsonElement question : group.getAsJsonObject().getAsJsonArray("questions")) {
                if (points.size() > 0) {
                    question.getAsJsonObject().add("knowledgePoints", points);
                }
            }
        }
        JsonArray ids = r.params.getAsJsonArray("departmentIds");
        JsonArray departments = departments(r.user, true);
        departments.addAll(departments(r.user, false));
        for (JsonElement d : departments) {
            if (ids.contains(d.getAsJsonObject().get("departmentId"))) {
                deploy(homework, d.getAsJsonObject(), r.user, now);
            }
        }
        return envelope("success", "", new JsonObject());
    }

    private void deploy(JsonObject homework, JsonObject department, JsonObject teacher, long now) {
        JsonArray deployments = s.data.getAsJsonArray("homeworkDeployments");
        JsonObject deployment = new JsonObject();
        deployment.addProperty("id", "hd" + (deployments.size() + 1));
        deployment.add("homeworkId", homework.get("id"));
        deployment.add("departmentId", department.get("departmentId"));
        deployment.add("teacherId", teacher.get("id"));
        deployment.addProperty("status", "PROCESSING");
        deployment.addProperty("dateFrom", now);
        deployment.addProperty("dateThru", now + DAY);
        deployment.addProperty("isHurriedUp", false);
        deployment.addProperty("createTime", now);
        deployments.add(deployment);
        s.news(str(teacher, "id"), 1, deployment, null);
        for (JsonElement studentId : department.getAsJsonArray("memberIds")) {
            JsonObject submission = new JsonObject();
            submission.addProperty("id", str(deployment, "id") + "-" + studentId.getAsString());
            submission.add("deploymentId", deployment.get("id"));
            submission.add("studentId", studentId);
            submission.addProperty("status", "PROCESSING");
            submission.addProperty("submitTime", 0);
            submission.addProperty("isRecommended", false);
            JsonArray questions = new JsonArray();
            for (JsonElement group : homework.getAsJsonArray("groups")) {
                for (JsonElement q : group.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = new JsonObject();
                    question.addProperty("id", str(submission, "id") + "-q" + (questions.size() + 1));
                    question.add("questionId", q.getAsJsonObject().get("id"));
                    question.add("groupId", group.getAsJsonObject().get("id"));
                    question.addProperty("status", "PROCESSING");
                    JsonArray answers = new JsonArray();
                    for (int i = 1; i <= q.getAsJsonObject().getAsJsonArray("answers").size(); i++) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("id", str(question, "id") + "-a" + i);
                        answers.add(answer);
                    }
                    question.add("answers", answers);
                    questions.add(question);
                }
            }
            submission.add("questions", questions);
            s.data.getAsJsonArray("homeworkSubmissions").add(submission);
            s.news(studentId.getAsString(), 1, deployment, submission);
        }
    }
}
