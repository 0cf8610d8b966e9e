/*
 * Swipe-to-delete list adapter for leave messages, built on the swipe library's BaseSwipeAdapter.
 * generateView inflates a row and enables swiping, and fillValues binds a BeLeaveMsg into the row
 * each time it is shown. The list is shared with the owning screen by reference, so rows and count
 * reflect whatever that screen last put in it. Deletion itself happens elsewhere: the delete
 * button only forwards the row's position and message to the registered OnDelectListener.
 */
package com.normenex.petroleumstudy.ui.message.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.badge.BadgeImageView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;

import java.util.List;

public class ApMessage extends BaseSwipeAdapter {
    /**
     * Assigned from the constructor, not copied. getCount treats null as empty.
     */
    private List<BeLeaveMsg> datas;
    private Context context;

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    private OnDelectListener onDelectListener;

    public ApMessage(Context mContext, List<BeLeaveMsg> mList) {
        this.context = mContext;
        this.datas = mList;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id, so layout_message_list_item must contain it.
        return R.id.swip_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(context, R.layout.layout_message_list_item, null);
        final SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));


        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {

            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        swipeLayout.setSwipeEnabled(true);
        return view;
    }

    @Override
    public void fillValues(final int position, View view) {
        final BeLeaveMsg beMessage = datas.get(position);
        View vDelect = view.findViewById(R.id.swipe_delete);
        BadgeImageView imgAvtor = view.findViewById(R.id.img_avtor);
        View ll_container = view.findViewById(R.id.ll_container);
        TextView tvRead = view.findViewById(R.id.tv_read);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvTime = view.findViewById(R.id.tv_time);
        TextView tvContent = view.findViewById(R.id.tv_content);
        ImageAsyUtil.showRoundImage(context, beMessage.getUserAvator(), imgAvtor, R.drawable.ico_default_user);
        // The drawable and background are reset on every bind because rows are reused. Without
        // this, a row once bound to a teacher would keep the teacher icon and gray background for
        // a later ordinary message.
        tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ll_container.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        // Messages the current user sent show a fixed label, a hidden badge and no unread marker.
        if (StringUtil.sameStr(UserController.getInstance().getUserId(), beMessage.getAddUserId())) {
            tvName.setText(R.string.fx_send_message);
            imgAvtor.hiddenBadge();
            tvRead.setVisibility(View.GONE);
        } else {
            tvName.setText(Html.fromHtml(context.getString(R.string.fx_send_me_message, beMessage.getUserName())));
            // The unread marker shows for any receiverState other than exactly "1".
            if (StringUtil.sameStr(beMessage.receiverState, "1")) {
                tvRead.setVisibility(View.GONE);
            } else {
                tvRead.setVisibility(View.VISIBLE);
            }
            // userType 1 gets an icon after the name and a gray row background.
            if (beMessage.userType == 1) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_v_teacher, 0);
                ll_container.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray_wideing));
            }
        }
        tvContent.setText(beMessage.getContent());
        tvTime.setText(TimeUtil.timeFormat(beMessage.getAddTime(), TimeUtil.YYYYMMDDHHMM));
        // A new listener is set on each bind, so it always carries this bind's position and
        // message.
        vDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDelectListener != null) {
                    onDelectListener.onDelect(position, beMessage);
                }
            }
        });

    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public BeLeaveMsg getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever an earlier row is removed.
        return position;
    }

    public interface OnDelectListener {
        void onDelect(int position, BeLeaveMsg beMessage);
    }
}
