/*
 * Swipe-to-reveal list adapter for wrong-answer lessons, built on BaseSwipeAdapter. generateView
 * inflates a row around the swip_layout SwipeLayout, and fillValues binds one lesson to that row.
 * Rows are grouped under section headers, and a header is drawn only at the first row of each run
 * of equal section ids. The details, test and delete views of every row share one click listener,
 * which finds the lesson through the position stored in the view's tag. Delete is handed to the
 * registered OnDelectListener, and the adapter does not handle it itself.
 */
package com.normenex.petroleumstudy.ui.errorbook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valbevik.framework.text.StringUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.fr.FrClassList;
import com.normenex.petroleumstudy.ui.errorbook.ErrorBookLessonActivity;
import com.normenex.petroleumstudy.ui.errorbook.bean.BeErrorLesson;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.List;

/**
 * 说明：错题本课程列表adapter
 */

public class ApErrorLeeson extends BaseSwipeAdapter {
    private List<BeErrorLesson> datas;
    private String sectionId;
    private Context context;
    private OnDelectListener onDelectListener;

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setOnDelectListener(OnDelectListener onDelectListener) {
        this.onDelectListener = onDelectListener;
    }

    public void reFresh() {
        sectionId = "";
        super.notifyDataSetChanged();
    }

    public ApErrorLeeson(Context context, List<BeErrorLesson> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, whatever its position.
        return R.id.swip_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = View.inflate(context, R.layout.layout_error_lesson_item, null);
        SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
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
        // Swiping is switched on explicitly for every newly inflated row.
        swipeLayout.setSwipeEnabled(true);
        return view;
    }

    @Override
    public void fillValues(int position, View view) {
        BeErrorLesson beErrorLesson = datas.get(position);
        View vDelect = view.findViewById(R.id.swipe_delete);
        View ll_setion = view.findViewById(R.id.ll_setion);
        TextView tvSectionName = view.findViewById(R.id.tv_setion_name);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvDetails = view.findViewById(R.id.tv_details);
        TextView tvTest = view.findViewById(R.id.tv_test);
        tvName.setText(beErrorLesson.getName());
        // A row gets the section header when the row above belongs to another section.
        if (position > 0 && StringUtil.sameStr(datas.get(position - 1).getSectionId(), beErrorLesson.getSectionId())) {
            // Visibility is set in both branches so that a reused row view does not keep the
            // previous row's header state.
            ll_setion.setVisibility(View.GONE);
        } else {
            // Example: with section ids A, A, B, rows 0 and 2 get headers and row 1 does not. Row
            // 0 always gets a header because the position > 0 test fails.
            ll_setion.setVisibility(View.VISIBLE);
            tvSectionName.setText(beErrorLesson.getSectionName());
            sectionId = beErrorLesson.getSectionId();
        }
        tvDetails.setOnClickListener(onClick);
        tvTest.setOnClickListener(onClick);
        vDelect.setOnClickListener(onClick);
        // The tags are rewritten on every bind so that a reused view points at its current
        // position.
        tvDetails.setTag(position);
        tvTest.setTag(position);
        vDelect.setTag(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public BeErrorLesson getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * 点击事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This relies on fillValues having set an Integer tag on the clicked view. The
            // position is read at click time, so it matches the list as it was last bound.
            int position = (int) view.getTag();
            BeErrorLesson beErrorLesson = datas.get(position);
            // Any open swipe rows are collapsed before acting, so no row is left open after
            // navigating away or deleting.
            closeAllItems();
            switch (view.getId()) {
                case R.id.tv_details:
                    ExamJumpUtil.getInstance().startVedioActivity(context,
                            beErrorLesson.getId(), beErrorLesson.getName());
                    break;
                case R.id.tv_test:
                    // The context is cast to ErrorBookLessonActivity here, so an adapter built
                    // with any other context throws ClassCastException when the test button is
                    // tapped.
                    ExamJumpUtil.getInstance().startPaperActivity((ErrorBookLessonActivity) context,
                            beErrorLesson.getId(), beErrorLesson.getName(), true, FrClassList.QUESTION);
                    break;
                case R.id.swipe_delete:
                    if (onDelectListener != null) {
                        // If no listener is registered, a delete tap only closes the open rows.
                        onDelectListener.onDelect(position, beErrorLesson);
                    }
                    break;
            }
        }
    };


    /**
     * The adapter never removes the row itself. The listener has to update the list and call
     * reFresh before the row disappears.
     */
    public interface OnDelectListener {
        void onDelect(int position, BeErrorLesson beErrorLesson);
    }
}
