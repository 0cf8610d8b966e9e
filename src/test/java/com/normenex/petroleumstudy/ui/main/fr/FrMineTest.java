/*
 * Drives the Mine tab as a seeded phone-number user under Robolectric. It first checks the profile
 * header the tab fills in, then taps each row and reads which screen that tap asked to start.
 * Mine.open does the login and switches to the tab. Mine.click refuses hidden or unclickable
 * views, so a row the layout hides fails the test instead of being clicked.
 */
package com.normenex.petroleumstudy.ui.main.fr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.my.EditPwdActivity;
import com.normenex.petroleumstudy.ui.my.Mine;
import com.normenex.petroleumstudy.ui.my.MyActivatedCode;
import com.normenex.petroleumstudy.ui.my.MyCourse;
import com.normenex.petroleumstudy.ui.my.MyErrorBook;
import com.normenex.petroleumstudy.ui.my.MyLabel;
import com.normenex.petroleumstudy.ui.my.MyMessage;
import com.normenex.petroleumstudy.ui.my.MyStore;
import com.normenex.petroleumstudy.ui.my.UserInfoActivity;
import com.valbevik.framework.widgets.tag.TagGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrMineTest {

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() {
        View view = Mine.open("13800000001", "1").getView();
        TagGroup tags = view.findViewById(R.id.tagGroup);
        // The tags arrive after an asynchronous load, so the header checks wait for the first tag
        // view before reading anything.
        AppHost.await(() -> tags.getChildCount() > 0);
        assertEquals("张明", Mine.text(view, R.id.tvName));
        ImageView sex = view.findViewById(R.id.img_sex);
        assertEquals(R.drawable.ico_boby, shadowOf(sex.getDrawable()).getCreatedFromResId());
        assertEquals("石油地质", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.addTag).getVisibility());

        // rows and screens are parallel arrays, where entry i of one belongs to entry i of the
        // other. Add or reorder entries in both together.
        int[] rows = {R.id.imUser, R.id.tvName, R.id.tagGroup, R.id.rlMsg, R.id.rlCourse, R.id.rlActivatedCode,
                R.id.rlError, R.id.rlStore, R.id.rlPwd};
        Class<?>[] screens = {UserInfoActivity.class, UserInfoActivity.class, MyLabel.class, MyMessage.class,
                MyCourse.class, MyActivatedCode.class, MyErrorBook.class, MyStore.class, EditPwdActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Mine.click(view.findViewById(rows[i]));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the screen its own click started. A click that starts nothing gives null and
            // fails here.
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }
}
