/*
 * List adapter for notice rows that can be swiped open to reveal a delete control. generateView
 * inflates each row and enables swiping on its swipe layout. fillValues binds a notice to the row:
 * title, summary, time, an unread marker and the delete click. The deletion itself is left to the
 * OnDelectListener set by the host. The list passed to the constructor is held by reference, so
 * the host's edits show up after notifyDataSetChanged.
 */
package com.normenex.petroleumstudy.ui.notice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.badge.BadgeImageView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.notice.bean.BeNotice;

import java.util.ArrayList;
import java.util.List;

public class ApNotice extends BaseSwipeAdapter {
    private List<BeNotice> datas = new ArrayList<BeNotice>();
    private Context context;
    private OnDelectListener onDelectListener;

    public ApNotice(Context context, List<BeNotice> datas) {
        this.context = context;
        // Storing the caller's list replaces the empty default, so getCount and getItem read the
        // host's live data.
        this.datas = datas;

    }

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swip_layout;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View v = View.inflate(context, R.layout.layout_notice_list_item, null);
        // The swipe layout is found by the same id that getSwipeLayoutResourceId reports, so that
        // id must exist in the row layout.
        SwipeLayout swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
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
        // Swiping is enabled on every row regardless of position.
        swipeLayout.setSwipeEnabled(true);
        return v;
    }

    @Override
    public void fillValues(final int position, View view) {
        final BeNotice beNotice = datas.get(position);
        View vDelect = view.findViewById(R.id.swipe_delete);

        BadgeImageView badgeImage = view.findViewById(R.id.img_public_message);
        TextView tvNum = view.findViewById(R.id.tv_num);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvTime = view.findViewById(R.id.tv_time);
        // Only status "1" hides the unread marker; any other status shows it.
        if (StringUtil.sameStr(beNotice.getStatus(), "1")) {
            tvNum.setVisibility(View.GONE);
        } else {
            tvNum.setVisibility(View.VISIBLE);
        }
        tvContent.setText(beNotice.getSummary());
        tvName.setText(beNotice.getTitle());
        tvTime.setText(TimeUtil.timeFormat(beNotice.getAddTime(), TimeUtil.YYYYMMDDHHMM));

        // The listener captures the position and notice from this bind, and a recycled view gets a
        // new listener on its next bind.
        vDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelectListener != null) {
                    onDelectListener.onDelect(position, beNotice);
                }
            }
        });

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows its empty view instead of failing.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public BeNotice getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a notice above is removed.
        return position;
    }

    public interface OnDelectListener {
        void onDelect(int position, BeNotice beNotice);
    }

}
