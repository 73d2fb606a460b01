// Stand-in for the Hyphenate chat SDK: told when the client connects (login) and disconnects (logout).
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
