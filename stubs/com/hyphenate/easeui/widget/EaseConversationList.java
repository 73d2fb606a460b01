// Stand-in for the EaseUI chat UI library: the list of conversations. Each row shows the other person's name
// (from the name list the app stores, else the user name), a second line and the time of the last message.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.bean.GetStudentListResponseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseConversationList extends ListView {

    private List<EMConversation> conversations = new ArrayList<>();
    private final List<EMConversation> shown = new ArrayList<>();
    private final Map<String, String> names = new HashMap<>();
    private EaseConversationListHelper helper;
    private CharSequence query = "";

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_chat_history, parent, false);
            }
            // Only the name, second line and time are set. The EaseUI row also fills in the avatar
            // and the unread count.
            EMConversation conversation = getItem(position);
            EMMessage last = conversation.getLastMessage();
            ((TextView) view.findViewById(R.id.name)).setText(nameOf(conversation));
            ((TextView) view.findViewById(R.id.message)).setText(helper != null
                    ? helper.onSetItemSecondaryText(last) : last.getBody().getMessage());
            ((TextView) view.findViewById(R.id.time)).setText(
                    new SimpleDateFormat("MM-dd HH:mm").format(new Date(last.getMsgTime())));
            return view;
        }
    };

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows these conversations; nameListJson is the stored JSON list of people (userId, name). */
    public void init(List<EMConversation> conversations, String nameListJson) {
        this.conversations = conversations;
        List<GetStudentListResponseModel> people = nameListJson == null ? null : new Gson().<List<GetStudentListResponseModel>>fromJson(
                nameListJson, new TypeToken<List<GetStudentListResponseModel>>() {
                }.getType());
        if (people != null) {
            for (GetStudentListResponseModel person : people) {
                names.put(person.userId, person.name);
            }
        }
        setAdapter(adapter);
        refresh();
    }

    public void setConversationListHelper(EaseConversationListHelper helper) {
        this.helper = helper;
    }

    /** Shows the conversations again (after the list given to init changed), keeping the filter. */
    public void refresh() {
        filter(query);
    }

    /** Shows only the conversations whose name contains the text; an empty text shows all. */
    public void filter(CharSequence text) {
        query = text;
        shown.clear();
        for (EMConversation conversation : conversations) {
            if (nameOf(conversation).contains(text)) {
                shown.add(conversation);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return shown.get(position);
    }

    private String nameOf(EMConversation conversation) {
        String name = names.get(conversation.getUserName());
        return name != null ? name : conversation.getUserName();
    }

    /** Gives the second line of a row from the conversation's last message. */
    public interface EaseConversationListHelper {
        String onSetItemSecondaryText(EMMessage lastMessage);
    }
}
