// Stand-in for the Hyphenate chat SDK: the chat manager of the in-process chat server. Every user's
// conversations are kept in memory; a sent text message is stored in the conversations of both people.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** user name -> (other person's user name -> conversation). */
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();

    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    /** The conversations are always in memory here, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The logged-in user's conversations, keyed by the other person's user name. */
    public Map<String, EMConversation> getAllConversations() {
        return conversationsOf(EMClient.getInstance().getCurrentUser());
    }

    /** The logged-in user's conversation with this person, or null when they have none. */
    public EMConversation getConversation(String username) {
        Map<String, EMConversation> all = getAllConversations();
        synchronized (all) {
            return all.get(username);
        }
    }

    /**
     * Delivers the message: it goes into the sender's conversation with the receiver and the receiver's
     * conversation with the sender. Both sides live in this process, so its message listeners are told
     * of it as received.
     */
    public void sendMessage(final EMMessage message) {
        add(message.getFrom(), message.getTo(), message);
        if (!message.getTo().equals(message.getFrom())) {
            add(message.getTo(), message.getFrom(), message);
        }
        // In the Hyphenate SDK a sent message does not come back through onMessageReceived. Here
        // every listener in the process hears it, including the sender's own.
        EMClient.onMain(new Runnable() {
            @Override
            public void run() {
                for (EMMessageListener listener : messageListeners) {
                    listener.onMessageReceived(Collections.singletonList(message));
                }
            }
        });
    }

    private static void add(String owner, String other, EMMessage message) {
        Map<String, EMConversation> all = conversationsOf(owner);
        synchronized (all) {
            EMConversation conversation = all.get(other);
            if (conversation == null) {
                conversation = new EMConversation(other);
                all.put(other, conversation);
            }
            conversation.messages.add(message);
        }
    }

    private static Map<String, EMConversation> conversationsOf(String user) {
        synchronized (conversations) {
            Map<String, EMConversation> all = conversations.get(user);
            if (all == null) {
                all = new LinkedHashMap<>();
                conversations.put(user, all);
            }
            return all;
        }
    }
}
