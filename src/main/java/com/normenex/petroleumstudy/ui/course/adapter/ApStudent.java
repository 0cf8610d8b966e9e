/*
 * Binds BeStudent rows of layout_student_item for FrStudent, showing each student's avatar as a
 * round image and the real name.
 */
package com.normenex.petroleumstudy.ui.course.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.course.bean.BeStudent;
import com.normenex.petroleumstudy.view.RatioImage;

import java.util.List;

public class ApStudent extends CommonAdapter<BeStudent> {

    public ApStudent(Context context, List<BeStudent> mDatas) {
        super(context, mDatas, new int[]{R.layout.layout_student_item});
    }

    /**
     * Each bind sets both views from the given bean alone, so a recycled row keeps nothing from
     * its previous item.
     */
    @Override
    public void convert(ViewHolder viewHolder, final int position, BeStudent beStudent) {
        RatioImage imgAvtor = viewHolder.getView(R.id.img_avtor);
        TextView tvName = viewHolder.getView(R.id.tv_name);

        // showRoundImage receives the avatar address, the RatioImage target, and ico_default_user
        // as the default picture.
        ImageAsyUtil.showRoundImage(mContext, beStudent.getAvator(), imgAvtor, R.drawable.ico_default_user);

        tvName.setText(beStudent.getRealName());

    }


}
