/*
 * Shows the chat conversation list and handles its actions. Tapping a row opens ChatActivity for
 * that user, while a swipe delete stores the conversation in emConversation and shows fxDialog,
 * whose left button deletes it and refreshes the list. onResume and onHiddenChanged call httpData,
 * which asks the server for unread counts and shows or hides the notice and message markers. An
 * error row added in onViewCreated reports disconnects and, when clicked, shows the shared
 * progress dialog and logs in to chat again with the stored user's credentials.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.adapter.EaseConversationAdapater;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.util.NetUtils;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.chat.ChatActivity;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;
import com.normenex.petroleumstudy.ui.chat.constant.PreferenceManager;
import com.normenex.petroleumstudy.ui.chat.db.InviteMessgeDao;
import com.normenex.petroleumstudy.ui.message.MessageActivity;
import com.normenex.petroleumstudy.ui.my.MyMessage;
import com.normenex.petroleumstudy.ui.notice.NoticeActivity;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

/**
 * 我的消息聊天界面
 */
public class FrChat extends EaseConversationListFragment {

    /**
     * Created lazily by initProgressBar and shown while re-login runs; loginHx dismisses it on
     * empty credentials, on success and on error.
     */
    private ProgressDialog dialog;
    /**
     * Set in onViewCreated from the inflated error row; onConnectionDisconnected writes to it, so
     * it must run after the view is created.
     */
    private TextView errorText;
    private FxDialog fxDialog;
    /**
     * The conversation waiting for confirmation: set by the delete listener, read and cleared by
     * fxDialog's left button.
     */
    private EMConversation emConversation;
    /**
     * Clicking the error row retries the chat login with the current user's stored chat id and
     * password.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            initProgressBar();
            loginHx(UserController.getInstance().getUser().getHxId(),
                    UserController.getInstance().getUser().getHxPwd());
        }
    };

    @Override
    protected void setUpView() {
        super.setUpView();
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((EaseConversationAdapater) conversationListView.getAdapter()).closeItem(position);
                EMConversation conversation = conversationListView.getItem(position);
                String username = conversation.getUserName();
                // A conversation with the logged-in user's own name shows a toast instead of
                // opening a chat.
                if (username.equals(EMClient.getInstance().getCurrentUser()))
                    ToastUtil.showToast(getActivity(), R.string.Cant_chat_with_yourself);
                else {
                    // 进入聊天页面
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // ChatActivity receives the other party's user name under the key "userId".
                    intent.putExtra("userId", username);
                    startActivity(intent);
                }

            }
        });
        ((EaseConversationAdapater) conversationListView.getAdapter()).setOnDelectListener(new EaseConversationAdapater.OnDelectListener() {
            @Override
            public void onDelectMessage(EMConversation conversation) {
                ((EaseConversationAdapater) conversationListView.getAdapter()).closeAllItems();
                // The dialog callbacks take no conversation argument, so the target must be stored
                // in the field before the dialog is shown.
                FrChat.this.emConversation = conversation;
                // If the dialog is already open it is not shown again, but emConversation is still
                // replaced, so confirming deletes the most recent one.
                if (fxDialog != null && !fxDialog.isShowing()) {
                    fxDialog.show();
                }
            }
        });
        // The right button does nothing and leaves emConversation set; the next delete request
        // overwrites it.
        fxDialog = new FxDialog(getContext()) {
            @Override
            public void onRightBtn(int which) {

            }

            @Override
            public void onLeftBtn(int which) {
                if (emConversation != null) {
                    try {
                        EMClient.getInstance().chatManager().deleteConversation(emConversation.getUserName(), false);
                        // Also removes the locally stored invite messages kept under the same user
                        // name.
                        InviteMessgeDao dao = new InviteMessgeDao(getActivity());
                        dao.deleteMessage(emConversation.getUserName());
                        // Cleared only when both deletions succeed; if either throws, the stack
                        // trace is printed and the field keeps its value.
                        emConversation = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The list is refreshed whether or not the deletion threw.
                    refresh();

                }
            }
        };
        fxDialog.setMessage(R.string.fx_message_delect);
    }

    /**
     * Scrolls the list to the first row; does nothing before the list view exists or while its
     * adapter is missing or empty.
     */
    public void setSelection() {
        if (conversationListView != null) {
            if (conversationListView.getAdapter() == null || conversationListView.getAdapter().getCount() == 0) {
                return;
            }
            conversationListView.setSelection(0);
        }
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // With a network present the server is unreachable, so a different message is shown than
        // when there is no network at all.
        if (NetUtils.hasNetwork(getActivity())) {
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both the conversation list and the unread counts are reloaded each time the fragment
        // resumes.
        refresh();
        httpData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the unread counts are fetched here
        // as well.
        if (!hidden) {
            httpData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with no parent and added to errorItemContainer; the whole row, not only its
        // text, triggers the login retry.
        View errorView = View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = errorView.findViewById(R.id.tv_connect_errormsg);
        errorView.setOnClickListener(onClick);
        setfxTtitle(R.string.fx_message);
        // The back control without text is shown only when the host activity is MyMessage.
        if (getActivity() instanceof MyMessage) {
            onBackNoText();
        }
    }

    @Override
    public void onPublicMessageClick() {
        ((EaseConversationAdapater) conversationListView.getAdapter()).closeAllItems();
        // Open swiped rows are closed before leaving, as in onMyMessageClick.
        ExamJumpUtil.getInstance().startBaseActivity(getContext(), NoticeActivity.class);

    }

    @Override
    public void onMyMessageClick() {
        ((EaseConversationAdapater) conversationListView.getAdapter()).closeAllItems();
        ExamJumpUtil.getInstance().startBaseActivity(getContext(), MessageActivity.class);
    }

    @Override
    public void httpData() {
        FxCallback callback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson headjson) {
                super.onSuccess(headjson);
                // Each count only switches its marker: zero hides the view, while any other value,
                // e.g. 3, shows it.
                int leaveMsgNum = headjson.parsingInt("leaveMsgNum");
                int noticeNum = headjson.parsingInt("noticeNum");
                if (noticeNum == 0) {
                    viewPublic.setVisibility(View.GONE);
                } else {
                    viewPublic.setVisibility(View.VISIBLE);
                }
                if (leaveMsgNum == 0) {
                    viewMessage.setVisibility(View.GONE);
                } else {
                    viewMessage.setVisibility(View.VISIBLE);
                }
            }
        };
        // The request is keyed by the current user's id; the callback above applies the result.
        HttpAction.getInstance().httpUnReadMsg(getContext(), callback, UserController.getInstance().getUserId());
    }

    /**
     * Reuses one non-cancelable spinner dialog, so repeated retries show the same dialog again
     * instead of stacking new ones.
     */
    private void initProgressBar() {
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setCancelable(false);
            dialog.setMessage(getString(R.string.fx_loading));
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        dialog.show();
    }

    private void loginHx(final String user, final String pwd) {
        // Empty credentials skip the login call entirely: the dialog is closed and an error toast
        // is shown.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ToastUtil.showToast(getContext(), R.string.fx_im_error);
        } else {
            EMClient.getInstance().login(user, pwd, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // Groups and conversations are loaded before refresh runs, so the list then
                    // shows the loaded conversations; the avatar, nickname and name are saved to
                    // preferences first.
                    ImHelper.getInstance().setCurrentUserName(user);
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    String nickName = UserController.getInstance().getUser().getRealName();
                    PreferenceManager.getInstance().setCurrentUserAvatar(UserController.getInstance().getUser().getAvator());
                    PreferenceManager.getInstance().setCurrentUserNick(nickName);
                    PreferenceManager.getInstance().setCurrentUserName(user);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    refresh();
                }

                @Override
                public void onError(final int code, final String message) {
                    // The dialog is dismissed first; the server's error message is then shown as a
                    // toast.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The toast is posted to the UI thread, unless the screen has been left meanwhile.
                    final Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.showToast(activity, message);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

            });
        }
    }
}
