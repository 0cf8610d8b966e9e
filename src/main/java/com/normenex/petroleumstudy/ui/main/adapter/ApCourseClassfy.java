/*
 * Shows course categories as an expandable list: each header carries the category name and an
 * expand icon, and each expanded category holds one row with a grid of its courses. The grid is
 * filled by a new ApCourse built on each child bind, and the course action listener set here is
 * forwarded to it, so praise and favorite results reach the same receiver.
 */
package com.normenex.petroleumstudy.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.widgets.BasicGridView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.CourHttpUtils;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeCourseClassfy;

import java.util.List;

public class ApCourseClassfy extends BaseExpandableListAdapter {

    private Context context;
    private List<BeCourseClassfy> datas;
    /**
     * Forwarded to each ApCourse grid when a child row binds; a grid bound while it is unset gets
     * none.
     */
    private CourHttpUtils.OnCourseDealListener onCourseDealListener;

    public void setOnCourseDealListener(CourHttpUtils.OnCourseDealListener onCourseDealListener) {

        this.onCourseDealListener = onCourseDealListener;
    }

    public ApCourseClassfy(Context context, List<BeCourseClassfy> datas) {

        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getGroupCount() {

        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // One child row per category holding the whole course grid; a non-null but empty list
        // still gets that row, while a null list gets none.
        return datas.get(groupPosition).getChildren() == null ? 0 : 1;
    }

    @Override
    public BeCourseClassfy getGroup(int groupPosition) {

        return datas.get(groupPosition);
    }

    @Override
    public BeCourse getChild(int groupPosition, int childPosition) {

        // childPosition indexes the course list directly; with one row per group it is 0, giving
        // the first course.
        return datas.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final GroupHodle hodle;
        final BeCourseClassfy beCourseClassfy = datas.get(groupPosition);
        // Headers reuse the type-group layout but bind only the name, expand icon and top line;
        // the layout's other views are left as inflated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_type_group_item, null);
            hodle = new GroupHodle();
            hodle.imgExpence = convertView.findViewById(R.id.img_expence);
            hodle.tvName = convertView.findViewById(R.id.tv_name);
            hodle.viewLine = convertView.findViewById(R.id.view_line_up);
            convertView.setTag(hodle);
        } else {
            hodle = (GroupHodle) convertView.getTag();
        }
        // Only the first group hides its top divider.
        if (groupPosition == 0) {
            hodle.viewLine.setVisibility(View.GONE);
        } else {
            hodle.viewLine.setVisibility(View.VISIBLE);
        }
        hodle.tvName.setText(beCourseClassfy.getCatName());
        // The expand icon is set from isExpanded on each bind, since a recycled header keeps its
        // previous image.
        if (isExpanded) {
            hodle.imgExpence.setImageResource(R.drawable.ico_type_expence);
        } else {
            hodle.imgExpence.setImageResource(R.drawable.ico_type_close);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHodle hodle;
        final BeCourseClassfy beCourseClassfy = datas.get(groupPosition);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_grid, null);
            hodle = new ChildHodle();
            hodle.gridView = convertView.findViewById(R.id.gridview);
            convertView.setTag(hodle);
        } else {
            hodle = (ChildHodle) convertView.getTag();
        }
        // A new ApCourse is built on each bind, so the grid shows the current course list;
        // setBackClick is never called, so cover taps stay enabled.
        final ApCourse apCourse = new ApCourse(context, beCourseClassfy.getChildren(), R.layout.layout_course_item);
        hodle.gridView.setAdapter(apCourse);
        if (onCourseDealListener != null) {
            apCourse.setOnCourseDealListener(onCourseDealListener);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    class GroupHodle {

       private ImageView imgExpence;

        TextView tvName;

        View viewLine;
    }

    class ChildHodle {

        BasicGridView gridView;
    }
}
