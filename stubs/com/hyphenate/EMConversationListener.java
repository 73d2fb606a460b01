// Stand-in for the Hyphenate chat SDK: the conversation-list listener (the SDK's own spelling of its method).
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();
}
