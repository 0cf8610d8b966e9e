/*
 * Binds types into grid cells that show the name, with a solid background when the type is in the
 * selection list and an outlined one otherwise.
 */
package com.normenex.petroleumstudy.ui.main.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.bean.BeType;

import java.util.ArrayList;
import java.util.List;

public class ApType extends CommonAdapter<BeType> {

    /**
     * Empty by default, so every cell draws unselected until a list is set; ApChooseType hands in
     * its own live list.
     */
    private List<BeType> datasSelect = new ArrayList<BeType>();

    public ApType(Context context, List<BeType> mDatas) {

        super(context, mDatas, new int[]{R.layout.layout_type_item});
    }

    public void setDatasSelect(List<BeType> datasSelect) {

        this.datasSelect = datasSelect;
    }

    public List<BeType> getDatasSelect() {

        return datasSelect;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeType item) {

        TextView tvName = viewHolder.getView(R.id.tv_name);
        tvName.setText(item.getName());
        // Matched with contains, so BeType equality decides which cells are shaded.
        if (datasSelect.contains(item)) {
            tvName.setBackgroundResource(R.drawable.sp_tv_reck_solid_gray);
        } else {
            tvName.setBackgroundResource(R.drawable.sp_tv_reck_gray);
        }
    }
}
