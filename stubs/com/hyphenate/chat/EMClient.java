// Stand-in for the Hyphenate chat SDK: the client of a small chat server kept in this process. An account is a
// user name with a password (the app logs in with its user id); conversations and messages live in memory for
// the life of the process. Callbacks and listeners are answered on the main thread.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    /** The SDK's EMError codes for the answers given here. */
    static final int INVALID_USER_NAME = 101, INVALID_PASSWORD = 102, USER_NOT_LOGIN = 201;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private volatile String currentUser;
    private final java.util.Set<String> accounts = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    public static EMClient getInstance() {
        return instance;
    }

    /** Signs in: an empty user name or password is refused; otherwise the client is connected as that user. */
    public void login(final String userName, final String password, final EMCallBack callback) {
        // The SDK answers EMCallBack on a background thread; here the answer always comes on the
        // main thread.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (userName == null || userName.isEmpty()) {
                    callback.onError(INVALID_USER_NAME, "invalid user name");
                } else if (password == null || password.isEmpty()) {
                    callback.onError(INVALID_PASSWORD, "invalid password");
                } else {
                    // Any non-empty password is accepted, and the user name need not have gone
                    // through createAccount; the Hyphenate server checks both.
                    currentUser = userName;
                    callback.onSuccess();
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onConnected();
                    }
                }
            }
        });
    }

    /** Registers an account; an empty or already registered user name is refused, as the SDK throws. */
    public void createAccount(String userName, String password) throws Exception {
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty() || !accounts.add(userName)) {
            throw new Exception("account refused: " + userName);
        }
    }

    /** Signs out; the connection listeners hear of the disconnection. Returns 0 as the SDK does. */
    public int logout(boolean unbindToken) {
        if (currentUser != null) {
            currentUser = null;
            onMain(new Runnable() {
                @Override
                public void run() {
                    for (EMConnectionListener listener : connectionListeners) {
                        listener.onDisconnected(USER_NOT_LOGIN);
                    }
                }
            });
        }
        return 0;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
