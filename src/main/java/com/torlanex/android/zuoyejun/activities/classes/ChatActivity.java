/*
 * Shows a one-to-one chat with one user, read from the chat SDK's local conversation for that user
 * id, and sends text messages to them. initData builds an adapter that reads the messages field on
 * every call, so loadMessages can swap in a new list and just notify. initView attaches the
 * adapter and loads once. Sending clears the box and reloads the whole conversation from the SDK.
 */
package com.torlanex.android.zuoyejun.activities.classes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torlanex.android.zuoyejun.adapter.ItemClickRecyclerAdapter;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.widgets.BaseActivity;
import com.lm.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One-to-one chat with the user in the extras "userid" and "userName": the messages with them,
 * oldest first, and a box to send a text message.
 */
public class ChatActivity extends BaseActivity {
    private String userId;
    /**
     * Replaced, not edited, by loadMessages; the adapter always reads this field, so it sees the
     * new list.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private ItemClickRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    private EditText messageInput;

    /**
     * userId goes into the extra used as both the conversation id and the recipient; name only
     * sets the toolbar title.
     */
    public static void start(Activity activity, String userId, String name) {
        activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userid", userId).putExtra("userName", name));
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override protected int getMenuId() {
        return 0;
    }

    @Override protected void initData(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra("userid");
        adapter = new ItemClickRecyclerAdapter() {
            @Override public int getItemCount() {
                return messages.size();
            }

            @Override protected void onBindItem(BaseViewHolder holder, int position) {
                TextView messageView = holder.getView(R.id.tv_message);
                messageView.setText(messages.get(position).getBody().getMessage());
                // The user's own messages sit on the right, the other side's on the left.
                messageView.setGravity(userId.equals(messages.get(position).getFrom()) ? Gravity.START : Gravity.END);
            }

            @Override protected int getItemLayout(int position) {
                return R.layout.item_chat_message;
            }
        };
    }

    @Override protected void initView() {
        enableHomeUp();
        setToolbarTitle(getIntent().getStringExtra("userName"));
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        messageInput = findViewById(R.id.et_message);
        findViewById(R.id.btn_send).setOnClickListener(clickListener);
        loadMessages();
    }

    private void loadMessages() {
        // A user with no stored conversation gives null here, which becomes an empty list rather
        // than a crash.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message, so 5 messages give position 4; with no messages the index
        // is clamped to 0.
        recyclerView.scrollToPosition(Math.max(messages.size() - 1, 0));
    }

    @Override protected void onViewClick(View view) {
        String text = messageInput.getText().toString().trim();
        // Blank or space-only input sends nothing and leaves the box as it is.
        if (!StringUtils.isEmpty(text)) {
            // The message is addressed to the same userId the conversation was loaded with.
            EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
            messageInput.setText("");
            loadMessages();
        }
    }

    @Override protected void initMenu(Menu menu) {

    }

    @Override protected void onBackAction() {
        finish();
    }

    @Override protected void onNetSuccess(int requestCode) {

    }

    @Override protected void onNetFailed(int requestCode) {

    }
}
