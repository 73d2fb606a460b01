/*
 * Shows the chat conversations that hold at least one message, newest first, with a search box
 * that filters them and an error banner driven by the connection state. loadConversations reads
 * every conversation from the chat client, drops empty ones and sorts the rest by last message
 * time. Reloads are posted to the handler as message 2, which refills the shared list and
 * refreshes the view, while connection callbacks post 0 or 1 to show or hide the banner. The
 * connection listener is added in setUpView and removed in onDestroy. The conflict flag survives
 * recreation through the saved state and stops refreshes when the fragment is shown again.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMConversationListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.torlanex.android.zuoyejun.activities.classes.NameListActivity;
import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.utils.AppAplication;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.lm.android.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 显示所有会话记录fragment
 */
public class ConversationListFragment extends EaseBaseFragment {

    /**
     * Last value passed to onHiddenChanged; onResume skips the refresh while it is true.
     */
    protected boolean hidden;
    /**
     * The handler clears and refills this same list object, the one passed to
     * conversationList.init, before calling refresh.
     */
    protected List<EMConversation> conversations = new ArrayList<EMConversation>();
    protected EaseConversationList conversationList;
    protected FrameLayout errorLayout;
    protected EditText searchEditText;
    protected ImageButton clearSearchButton;
    /**
     * Set by a disconnect carrying one of three codes, written to the saved state, and checked by
     * onHiddenChanged before refreshing.
     */
    protected boolean isConflict;
    /**
     * Read from the app property store in setUpView and handed to the list together with the
     * conversations.
     */
    private String nameListJson;

    /**
     * 会话点击回调
     */
    private ConversationClickListener itemClickListener;
    /**
     * Goes through refreshConversations, so several updates that arrive before the handler runs
     * cause only one reload.
     */
    protected EMConversationListener conversationUpdateListener = new EMConversationListener() {
        @Override
        public void onCoversationUpdate() {
            refreshConversations();
        }
    };

    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onDisconnected(int error) {
            // These three codes only set the conflict flag and leave the banner as it is; any
            // other code posts 0 to show the banner.
            if (error == 207 || error == 206 || error == 305) {
                isConflict = true;
            } else {
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onConnected() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Built with the no-argument constructor, it runs on the looper of the thread that created the
     * fragment, so listener callbacks change views there. 0 shows the banner, 1 hides it and 2
     * reloads.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showErrorView();
                    break;
                case 1:
                    hideErrorView();
                    break;
                case 2: {
                    //全部刷新
                    conversations.clear();
                    // The list is cleared first, so a conversation that has lost all its messages
                    // disappears on reload instead of staying behind.
                    conversations.addAll(loadConversations());
                    conversationList.refresh();
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    /**
     * Restored after a login conflict, the fragment keeps the conflict flag. The views are set up
     * either way: the framework requires the superclass call, and onResume refreshes the list,
     * which needs them.
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // A bundle without the key gives false, which leaves the flag unchanged.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            isConflict = true;
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The fragment must be given an arguments bundle, or this call throws; a missing key gives
        // a null department id.
        final String departmentId = getArguments().getString("departmentId");
        // 跳转到通讯录
        final ImageView iv_start_list = getView().findViewById(R.id.iv_start_list);
        iv_start_list.setBackground(DrawableUtils.getDrawableStateListRes(getResources(), R.drawable.ic_class_namelist, R.color.gray_light));
        // Kept in the inherited field that hideSoftKeyboard uses.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        conversationList = getView().findViewById(com.torlanex.android.zuoyejun.tly.R.id.list);
        conversationList.setConversationListHelper(new EaseConversationList.EaseConversationListHelper() {
            @Override
            public String onSetItemSecondaryText(final EMMessage lastMessage) {
                //屏蔽显示最后一条信息
                return null;
            }
        });
        searchEditText = getView().findViewById(com.torlanex.android.zuoyejun.tly.R.id.query);
        clearSearchButton = getView().findViewById(com.torlanex.android.zuoyejun.tly.R.id.search_clear);
        errorLayout = getView().findViewById(R.id.fl_error_item);
        iv_start_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                NameListActivity.startActivity(getActivity(), getResources().getString(com.torlanex.android.zuoyejun.tly.R.string.contacts_list), 3, departmentId);
            }
        });
    }

    @Override
    protected void setUpView() {
        AppPropertyDao appPropertyDao = AppAplication.getInstance().getDaoSession().getAppPropertyDao();
        // The first load runs here directly; later loads go through handler message 2.
        conversations.addAll(loadConversations());
        nameListJson = AppPropertyHelper.getImDepartmentNameList(appPropertyDao);
        conversationList.init(conversations, nameListJson);
        // The click listener is only attached if one was set before setUpView. Setting the first
        // listener later has no effect, but replacing an earlier one does, because the field is
        // read on each click.
        if (itemClickListener != null) {
            conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    EMConversation conversation = conversationList.getItem(position);
                    itemClickListener.onConversationClick(conversation);
                }
            });
        }
        //注册连接状态监听
        EMClient.getInstance().addConnectionListener(connectionListener);
        // 自动填充的数据
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override // 捕获内容的变化
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The list is filtered on every edit, and the clear button is visible only while
                // the text is non-empty.
                conversationList.filter(s);
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });
        // 清除查询的数据
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clearing the text fires onTextChanged with an empty sequence, which resets the
                // filter and hides the button.
                searchEditText.getText().clear();
                hideSoftKeyboard();
            }
        });

        // 隐藏软键盘
        conversationList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                hideSoftKeyboard();
                // Returning false lets the touch still reach the list for scrolling and item
                // clicks.
                return false;
            }
        });


    }

    protected void hideErrorView() {
        errorLayout.setVisibility(View.GONE);
    }

    protected void showErrorView() {
        errorLayout.setVisibility(View.VISIBLE);
    }


    public void refreshConversations() {
        // Coalesces reloads. For example, three calls made before the handler runs queue one
        // message and cause one reload.
        if (!handler.hasMessages(2))
            handler.sendEmptyMessage(2);
    }

    protected List<EMConversation> loadConversations() {
        // 获取所有会话记录
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // 将有消息的会话按最后一条消息的时间添加到sortList
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Empty conversations are skipped, so getLastMessage is only called where a
                // message exists.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // 对会话记录进行排序
        try {
            sortByTime(sortList);
        } catch (Exception e) {
            // If sorting fails, the error is printed and the list comes back in map order.
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        //得到有序的List数组
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }


    /**
     * 排序
     */
    private void sortByTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts in descending order. With times 100 and 200, compare returns 1 for (100, 200), so
        // 200 comes first; equal times return 0.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });

    }

    @Override
    protected void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input mode is not already
        // state-hidden and some view has focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Becoming visible reloads unless a conflict was recorded.
        if (!hidden && !isConflict) {
            refreshConversations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming reloads whenever the fragment is not hidden; this path does not check the
        // conflict flag.
        if (!hidden) {
            refreshConversations();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().removeConnectionListener(connectionListener);

    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when the flag is true, and the restore code treats absence as
        // false.
        if (isConflict) {
            outState.putBoolean("isConflict", true);
        }
    }


    /**
     * 设置conversation点击事件
     *
     * @param listener
     */
    public void setItemClickListener(ConversationClickListener listener) {
        // Must be set before setUpView runs for clicks to reach it.
        this.itemClickListener = listener;
    }

    /**
     * 对所有会话点击事件
     */
    public interface ConversationClickListener {
        void onConversationClick(EMConversation conversation);
    }
}
