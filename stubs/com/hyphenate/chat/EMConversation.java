// Stand-in for the Hyphenate chat SDK: a conversation with one person, its messages oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConversation {

    private final String userName;
    final List<EMMessage> messages = new CopyOnWriteArrayList<>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The other person's user name. */
    public String getUserName() {
        return userName;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
