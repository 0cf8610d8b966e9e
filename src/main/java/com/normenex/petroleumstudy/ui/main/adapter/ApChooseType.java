/*
 * Drives an expandable list of type groups in which both whole groups and single types can be
 * picked, keeping the picks in two lists: datasSelect for types and dataSelectGroup for groups.
 * Each group header shows an icon, a name, a pick icon and an expand icon. An expanded group gets
 * one child row holding a grid of its types, drawn by an ApType that is handed the same
 * datasSelect list, so the header and the grid read one selection. Taps on a header pick icon or
 * on a grid cell edit both lists and then call notifyDataSetChanged, which redraws the headers and
 * rebuilds the grids from the updated lists.
 */
package com.normenex.petroleumstudy.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.widgets.BasicGridView;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.bean.BeType;
import com.normenex.petroleumstudy.ui.main.bean.BeTypeGroup;

import java.util.ArrayList;
import java.util.List;

public class ApChooseType extends BaseExpandableListAdapter {

    private Context context;
    private List<BeTypeGroup> datas;
    /**
     * Picked types, matched with contains, so BeType equality decides what counts as picked; the
     * same list object is handed to every ApType grid, which shades a cell when its type is in
     * here.
     */
    private ArrayList<BeType> datasSelect = new ArrayList<BeType>();
    /**
     * Picked groups: the click handlers keep a group here while it was picked from its header or
     * while at least one of its types is in datasSelect.
     */
    private ArrayList<BeTypeGroup> dataSelectGroup = new ArrayList<BeTypeGroup>();

    public ApChooseType(Context context, List<BeTypeGroup> datas) {

        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list instead of copying into it; the caller's list is then edited in place by
     * the click handlers and handed to every grid built afterwards.
     */
    public void setDatasSelect(ArrayList<BeType> datasSelect) {

        this.datasSelect = datasSelect;
    }

    /**
     * Replaces the picked-group list; header icons are derived from this list together with
     * datasSelect, so the two are read as a pair.
     */
    public void setDataSelectGroup(ArrayList<BeTypeGroup> dataSelectGroup) {

        this.dataSelectGroup = dataSelectGroup;
    }

    /**
     * Returns the live list, not a copy, so later taps keep changing what the caller holds.
     */
    public List<BeType> getDatasSelect() {

        return datasSelect;
    }

    public List<BeTypeGroup> getDataSelectGroup() {

        return dataSelectGroup;
    }

    @Override
    public int getGroupCount() {

        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Returns 1 instead of the number of types because all of a group's types sit in one grid
        // row built by getChildView; a group with null or empty children gets no row.
        return datas.get(groupPosition).getChildren() == null ? 0 : (datas.get(groupPosition).getChildren().size() == 0 ? 0 : 1);
    }

    @Override
    public BeTypeGroup getGroup(int groupPosition) {

        return datas.get(groupPosition);
    }

    @Override
    public BeType getChild(int groupPosition, int childPosition) {

        // childPosition indexes the type list directly; with at most one row per group it is 0,
        // which gives the group's first type.
        return datas.get(groupPosition).getChildren() == null ? null : datas.get(groupPosition).getChildren().get(childPosition);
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
        final BeTypeGroup beTypeGroup = datas.get(groupPosition);
        // A new header is inflated once and its views cached in a GroupHodle tag; a recycled
        // header reuses that holder, so every visibility and image below is set on each bind,
        // otherwise it would keep a previous group's state.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_type_group_item, null);
            hodle = new GroupHodle();
            hodle.lineUp = convertView.findViewById(R.id.view_line_up);
            hodle.tvName = convertView.findViewById(R.id.tv_name);
            hodle.imgChoose = convertView.findViewById(R.id.img_choose);
            hodle.imgExpence = convertView.findViewById(R.id.img_expence);
            hodle.img_group_avtor = convertView.findViewById(R.id.img_group_avtor);
            convertView.setTag(hodle);
        } else {
            hodle = (GroupHodle) convertView.getTag();
        }
        ImageAsyUtil.showNoneImage(context, beTypeGroup.getIcon(), hodle.img_group_avtor, R.drawable.ico_default_80_80);
        hodle.imgChoose.setVisibility(View.VISIBLE);
        if (groupPosition == 0) {
            hodle.lineUp.setVisibility(View.GONE);
        } else {
            hodle.lineUp.setVisibility(View.VISIBLE);
        }
        hodle.tvName.setText(beTypeGroup.getName());
        // The expand icon is hidden exactly when getChildrenCount reports no row for this group.
        if (beTypeGroup.getChildren() == null || beTypeGroup.getChildren().size() == 0) {
            hodle.imgExpence.setVisibility(View.GONE);
        } else {
            hodle.imgExpence.setVisibility(View.VISIBLE);
        }
        // The pick icon has three states: full when the group is picked and all its types are in
        // datasSelect, partial when the group is picked but some type is not, unpicked otherwise.
        // Example: with types A, B, C all picked the icon is full; unpicking B leaves the group
        // held by A and C, so it shows partial.
        if (dataSelectGroup.contains(beTypeGroup)) {
            if (datasSelect.containsAll(beTypeGroup.getChildren())) {
                hodle.imgChoose.setImageResource(R.drawable.ico_type_choose);
            } else {
                hodle.imgChoose.setImageResource(R.drawable.ico_multy_check);
            }
        } else {
            hodle.imgChoose.setImageResource(R.drawable.ico_type_unchoose);
        }
        if (isExpanded) {
            hodle.imgExpence.setImageResource(R.drawable.ico_type_expence);
        } else {
            hodle.imgExpence.setImageResource(R.drawable.ico_type_close);
        }
        hodle.imgChoose.setTag(groupPosition);
        hodle.imgExpence.setTag(groupPosition);
        // The listener captures this bind's group and holder, so it is replaced on each bind to
        // keep a recycled header from acting on an earlier group.
        hodle.imgChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps cycle the state: unpicked becomes full (group and all its types added),
                // partial becomes full, and full becomes unpicked (group and all its types
                // removed). Types are removed before being added so the list holds no duplicates.
                if (dataSelectGroup.contains(beTypeGroup)) {
                    if (datasSelect.containsAll(beTypeGroup.getChildren())) { // 父与子类全部选择的时候 再选择
                        dataSelectGroup.remove(beTypeGroup);
                        hodle.imgChoose.setImageResource(R.drawable.ico_type_unchoose);
                        if (beTypeGroup.getChildren() != null && beTypeGroup.getChildren().size() != 0) {
                            datasSelect.removeAll(beTypeGroup.getChildren());
                        }
                    } else {
                        // Partial state: the group stays picked and its types are topped up to the
                        // full set; the icon is redrawn by notifyDataSetChanged below.
                        datasSelect.removeAll(beTypeGroup.getChildren());
                        datasSelect.addAll(beTypeGroup.getChildren());
                    }
                } else {
                    dataSelectGroup.add(beTypeGroup);
                    hodle.imgChoose.setImageResource(R.drawable.ico_type_choose);
                    if (beTypeGroup.getChildren() != null && beTypeGroup.getChildren().size() != 0) {
                        datasSelect.removeAll(beTypeGroup.getChildren());
                        datasSelect.addAll(beTypeGroup.getChildren());
                    }
                }
                // Redraws every header and rebuilds the child grids, so pick icons and shaded
                // cells reflect both lists.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final ChildHodle hodle;
        final BeTypeGroup beTypeGroup = datas.get(groupPosition);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_type_child_item, null);
            hodle = new ChildHodle();
            hodle.gridView = convertView.findViewById(R.id.gridview);
            convertView.setTag(hodle);
        } else {
            hodle = (ChildHodle) convertView.getTag();
        }
        // A fresh ApType is built on each bind and given the current datasSelect list, so its
        // cells shade from the shared selection.
        final ApType apType = new ApType(context, beTypeGroup.getChildren());
        apType.setDatasSelect(datasSelect);
        hodle.gridView.setAdapter(apType);
        hodle.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the grid items, which are this same children list given to
                // ApType, so the tapped cell maps to this type.
                final BeType beType = beTypeGroup.getChildren().get(position);
                if (datasSelect.contains(beType)) {  // 取消 //
                    // After a type is unpicked, a picked group stays only while containOne still
                    // finds one of its types selected; a group that was not listed is added if
                    // other types of it remain picked.
                    datasSelect.remove(beType);
                    if (dataSelectGroup.contains(beTypeGroup)) {  // 不是都选择的 取消父亲
                        if (!containOne(beTypeGroup.getChildren())) {
                            dataSelectGroup.remove(beTypeGroup);
                        }
                    } else {
                        if (containOne(beTypeGroup.getChildren())) { // 选择 出现 父亲
                            dataSelectGroup.add(beTypeGroup);
                        }
                    }
                } else { // 选择 //
                    // Picking any single type also marks its group, so the header shows at least
                    // the partial state.
                    datasSelect.add(beType);
                    if (!dataSelectGroup.contains(beTypeGroup)) {
                        dataSelectGroup.add(beTypeGroup);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Returns true as soon as any type in the given list is in datasSelect, and false for an empty
     * list. Example: with datasSelect = [A] and list [B, A, C], the loop stops at A and returns
     * true.
     */
    private boolean containOne(List<BeType> datas) {

        boolean falg = false; // 假的
        for (BeType beType : datas) {
            if (datasSelect.contains(beType)) {
                falg = true;
            }
            if (falg) {
                break;
            }
        }
        return falg;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Cached header views, stored as the convertView tag so recycled headers skip findViewById.
     */
    class GroupHodle {

        TextView tvName;
        ImageView imgChoose;
        ImageView imgExpence;
        View lineUp;
        ImageView img_group_avtor;
    }

    class ChildHodle {

        BasicGridView gridView;
    }
}
