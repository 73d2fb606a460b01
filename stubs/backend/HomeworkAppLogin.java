// Stand-in for the school's backend, continued: the homework app's login endpoints (Urls under /shev).
// The RSA key, the tokens, the long tickets and the users are BackendServer's, shared with the school
// portal's login; the tenant's tenantName is the school's name at login, a teacher's subject is on the user.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Objects;

final class HomeworkAppLogin {

    static void register(BackendServer s) {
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
        JsonObject tenant = s.data.getAsJsonObject("tenant");
        JsonObject user = s.find("users", "username", r.param("username"));
        if (!BackendServer.matches(tenant, "tenantName", String.valueOf(r.param("tenantName"))) || user == null
                || !Objects.equals(BackendServer.str(tenant, "id"), BackendServer.str(user, "tenantId"))) {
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
        out.addProperty("subjectId", BackendServer.str(user, "subject"));
        return out;
    }
}
