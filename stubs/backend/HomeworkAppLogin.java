// Stand-in for the school's backend, continued: the homework app's login endpoints (Urls under /shev).
// The RSA key, the tokens and the long tickets are BackendServer's, shared with the school portal's login;
// seed-homework-login.json adds the school's tenant name and the teachers' subjects.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

final class HomeworkAppLogin {

    static void register(BackendServer s) {
        try (InputStream in = HomeworkAppLogin.class.getResourceAsStream("/backend/seed-homework-login.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                s.data.add(entry.getKey(), entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.open.put("/shev/application/getApplicationByAccessKey", s::getApplication);
        s.open.put("/shev/user/authenticate", r -> authenticate(s, r));
        s.open.put("/shev/user/authorize", s::authorize);
        s.login.put("/shev/account/user/getUserByLongTicket", r -> BackendServer.page(r, BackendServer.values(user(s, r.user))));
    }

    /**
     * The user of the school named by tenantName. A password the server's key cannot decrypt was
     * encrypted with a key the server no longer has: "Invalid.Signature".
     */
    private static JsonObject authenticate(BackendServer s, BackendServer.Req r) throws Exception {
        if (s.decrypt(r.param("password")) == null) {
            return BackendServer.envelope("Invalid.Signature", "签名错误", null);
        }
        JsonObject tenant = s.find("homeworkTenants", "tenantName", r.param("tenantName"));
        JsonObject user = s.find("users", "username", r.param("username"));
        if (tenant == null || user == null || !Objects.equals(BackendServer.str(tenant, "tenantId"), BackendServer.str(user, "tenantId"))) {
            return BackendServer.envelope("Invalid.Password", "用户名或密码错误", null);
        }
        return s.authenticate(r);
    }

    /** The homework app's user model: GetUserByLongTickerResponseModel; grade and class of the user's department. */
    private static JsonObject user(BackendServer s, JsonObject user) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "name", "avatar", "gender", "phoneNumber"}) {
            out.add(key, user.get(key));
        }
        out.addProperty("schoolName", BackendServer.str(s.data.getAsJsonObject("tenant"), "name"));
        for (JsonElement grade : s.data.getAsJsonArray("grades")) {
            for (JsonElement c : grade.getAsJsonObject().getAsJsonArray("classes")) {
                if (Objects.equals(BackendServer.str(c.getAsJsonObject(), "classId"), BackendServer.str(user, "departmentId"))) {
                    out.addProperty("gradeName", BackendServer.str(grade.getAsJsonObject(), "gradeName"));
                    out.addProperty("className", BackendServer.str(c.getAsJsonObject(), "className"));
                }
            }
        }
        JsonObject subject = s.find("homeworkSubjects", "userId", BackendServer.str(user, "id"));
        out.addProperty("subjectId", BackendServer.str(subject, "subjectId"));
        return out;
    }
}
