/*
 * Binds each EMConversation of the list it is handed to a swipeable row: the contact's nick and
 * avatar from DemoDBManager, an unread badge, the last message text and time, and a delete button.
 * The list is kept by reference, not copied, so its owner changes the rows by editing that list
 * and calling notifyDataSetChanged. BaseSwipeAdapter calls generateView only for a new row but
 * fillValues on every bind, so fillValues must set every field, including empty and hidden states,
 * for reused rows.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.CNPCTimeText;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;

import java.util.List;

/**
 * A row of the conversation list: avatar, name, last message, its time and the unread count; swiping a row open
 * shows the delete button, which hands the conversation to the OnDelectListener.
 */
public class EaseConversationAdapater extends BaseSwipeAdapter {

    private final Context context;
    /**
     * Read live by getCount, getItem and fillValues, so edits show on the next
     * notifyDataSetChanged.
     */
    private final List<EMConversation> conversations;
    /**
     * Null until set; a delete tap then only closes the row.
     */
    private OnDelectListener onDelectListener;

    public EaseConversationAdapater(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Must match the SwipeLayout id inside ease_row_chat_history, because BaseSwipeAdapter
        // uses it to find the swipe view in each row.
        return R.id.ease_swipe_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // The row's SwipeLayout (R.id.ease_swipe_layout) opens from the right to show the delete button.
        return LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
    }

    @Override
    public void fillValues(final int position, View view) {
        final EMConversation conversation = conversations.get(position);
        ImageView avatar = view.findViewById(R.id.ease_avatar);
        TextView name = view.findViewById(R.id.ease_name);
        TextView unread = view.findViewById(R.id.ease_unread_number);
        TextView message = view.findViewById(R.id.ease_message);
        TextView time = view.findViewById(R.id.ease_time);
        View delete = view.findViewById(R.id.ease_delete);

        String username = conversation.getUserName();
        // The nick falls back to the chat user name when there is no saved contact or its nick is
        // empty; without a contact the avatar URL is null and ico_default_user is passed as the
        // fallback.
        EaseUser user = DemoDBManager.getInstance().getContact(username);
        name.setText(user != null && !StringUtil.isEmpty(user.getNick()) ? user.getNick() : username);
        ImageAsyUtil.showRoundImage(context, user == null ? null : user.getAvatar(), avatar, R.drawable.ico_default_user);

        int unreadCount = conversation.getUnreadMsgCount();
        if (unreadCount > 0) {
            // For example, 7 shows "7" and 150 shows "99+".
            unread.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            // Rows are reused, so the badge must be hidden here explicitly; INVISIBLE still keeps
            // its space in the layout.
            unread.setVisibility(View.INVISIBLE);
        }

        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            message.setText(getMessageDigest(lastMessage));
            time.setText(CNPCTimeText.getDateTime(String.valueOf(lastMessage.getMsgTime())));
        } else {
            // Cleared so that a reused row does not keep the previous conversation's text.
            message.setText("");
            time.setText("");
        }

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is closed before the listener runs, so its swipe state does not stay
                // open at a position that may then hold another conversation.
                closeItem(position);
                if (onDelectListener != null) {
                    onDelectListener.onDelectMessage(conversation);
                }
            }
        });
    }

    private String getMessageDigest(EMMessage message) {
        // Only text bodies get a preview; any other body type shows chat_unknown_message.
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        return context.getString(R.string.chat_unknown_message);
    }

    /**
     * The adapter removes nothing itself; deleting the conversation and refreshing the list are
     * left to the listener.
     */
    public interface OnDelectListener {
        void onDelectMessage(EMConversation conversation);
    }
}
