/*
 * Runs the chat tab: it hosts a conversation list as a child fragment, keeps that list refreshed,
 * and logs into the Hyphenate chat server when the stored app properties say it is not logged in
 * yet. The departmentId read from the arguments in initData is passed on to the list fragment when
 * that fragment is first created in initView. Tapping a conversation looks up the peer's display
 * name in a JSON student list kept in app properties, then opens ChatActivity. An EMClient message
 * listener refreshes the list on each incoming message; it is added in initView and removed in
 * onDestroyView, and onResume refreshes the list as well.
 */
package com.torlanex.android.zuoyejun.fragments.classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.torlanex.android.zuoyejun.activities.RegisterActivity;
import com.torlanex.android.zuoyejun.activities.classes.ChatActivity;
import com.torlanex.android.zuoyejun.net.model.response.GetStudentListResponseModel;
import com.torlanex.android.zuoyejun.tly.R;
import com.torlanex.android.zuoyejun.utils.AppPropertyHelper;
import com.torlanex.android.zuoyejun.utils.Logger;
import com.torlanex.android.zuoyejun.utils.ToastUtils;
import com.torlanex.android.zuoyejun.widgets.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment {
    private String departmentId;
    private ConversationListFragment conversationList;
    private EMMessageListener emMessageListener;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chats;
    }

    @Override
    protected void initData(Bundle data) {
        // The same "departmentId" key is used again when this value is copied into the
        // conversation list's own arguments.
        departmentId=getArguments().getString("departmentId");

    }

    @Override
    protected void initView(View rootView) {
        Button button= rootView.findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra button opens RegisterActivity and carries no data from this fragment.
                startActivity(new Intent(activity, RegisterActivity.class));
            }
        });

        // The child fragment manager keeps the list while this view is recreated (back on the tab,
        // or the screen restored): that one is reused, and a new one is added only the first time.
        conversationList = (ConversationListFragment) getChildFragmentManager().findFragmentById(R.id.framlayout_list);
        if (conversationList == null) {
            conversationList=new ConversationListFragment();
            Bundle bundle=new Bundle();
            bundle.putString("departmentId",departmentId);
            conversationList.setArguments(bundle);
            this.getChildFragmentManager().beginTransaction().add(R.id.framlayout_list,conversationList).commit();
        }
        // The listener is set outside the null check, so a reused list fragment is also bound to
        // this fragment instance and its current activity.
        conversationList.setItemClickListener(new ConversationListFragment.ConversationClickListener() {
            @Override
            public void onConversationClick(EMConversation conversation) {
                // The stored JSON array is parsed into GetStudentListResponseModel entries, and
                // the loop keeps the last entry whose userId equals the conversation's user name.
                // If no entry matches, the default-constructed model is used, and its initial name
                // field goes into the "userName" extra.
                String nameListJson = AppPropertyHelper.getImDepartmentNameList(appProperty);
                ArrayList<GetStudentListResponseModel>  getStudentListResponseModels = gson.fromJson(nameListJson,new TypeToken<ArrayList<GetStudentListResponseModel>>(){}.getType());
                GetStudentListResponseModel getStudentListResponseModel = new GetStudentListResponseModel();
                for(GetStudentListResponseModel model:getStudentListResponseModels){
                    if(model.userId.equals(conversation.getUserName())){
                        getStudentListResponseModel=model;
                    }
                }
                // ChatActivity receives the peer id under "userid" and the looked-up display name
                // under "userName".
                startActivity(new Intent(activity, ChatActivity.class).putExtra("userid", conversation.getUserName()).putExtra("userName",getStudentListResponseModel.name));
            }
        });
        // The list is refreshed once here so it is filled without waiting for the first incoming
        // message.
        conversationList.refreshConversations();
        // Only onMessageReceived does anything; command messages, read and delivery receipts, and
        // status changes leave the list as it is.
        emMessageListener = new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                //收到消息
                conversationList.refreshConversations();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                //收到透传消息
            }

            @Override
            public void onMessageReadAckReceived(List<EMMessage> messages) {
                //收到已读回执
            }

            @Override
            public void onMessageDeliveryAckReceived(List<EMMessage> message) {
                //收到已送达回执
            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                //消息状态变动
            }
        };
        // Registered each time initView runs, and removed in onDestroyView.
        EMClient.getInstance().chatManager().addMessageListener(emMessageListener);
        // Login runs after the listener is registered, so messages delivered once login succeeds
        // already reach the list.
        loginChatServer();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed again whenever the fragment comes back to the front, so
        // conversations changed while another screen, such as ChatActivity, was shown appear.
        conversationList.refreshConversations();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors the add in initView so the listener, which refers to conversationList, is
        // not kept by the chat manager after the view is gone.
        EMClient.getInstance().chatManager().removeMessageListener(emMessageListener);
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onNetSuccess(int sequence) {

    }

    @Override
    protected void onNetFailed(int sequence) {

    }
    private void loginChatServer(){
        // Nothing happens when the stored flag already marks the user as logged in; otherwise
        // login uses the stored user id.
        if (!AppPropertyHelper.isImLogin(appProperty)) {

            EMClient.getInstance().login(AppPropertyHelper.getUserId(appProperty), "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    // On success, all groups and conversations are loaded into the client, so
                    // later refreshes of the conversation list have data to show.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    Logger.log("登录聊天服务器成功！");

                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    Logger.log("登录聊天服务器失败！");
                    // The toast is posted through runOnUiThread, so it is shown on the main thread
                    // whatever thread delivers the SDK callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast(activity, "登录聊天服务器失败！");
                        }
                    });

                }
            });
        }
    }


}
