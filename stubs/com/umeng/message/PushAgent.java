// Stand-in for the Umeng push library: registration answers with a token made on this device; no push server is reached.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class PushAgent {

    private static PushAgent instance;
    private Context context;
    private Class<?> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
    }

    /** The device token is the SHA-1 hex of this device's ANDROID_ID. */
    public void register(IUmengRegisterCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            // The callback runs at once on the calling thread here, while the library's PushAgent
            // answers it asynchronously once registration completes.
            callback.onSuccess(token.toString());
        } catch (Exception e) {
            callback.onFailure("-1", e.getMessage());
        }
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }
}
