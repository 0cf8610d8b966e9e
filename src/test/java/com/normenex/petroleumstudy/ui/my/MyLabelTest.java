/*
 * Follows a user whose Mine tab shows the add-label button into the label screen. There the user
 * chooses system labels in SelectLabelActivity, adds their own, and deletes labels by tap. names
 * flattens a TagGroup into comma-joined texts so that order can be asserted as one string. tap
 * clicks every tag whose text matches each given name in turn. The last checks return to the Mine
 * tab, whose tag group must show the same labels in the same order.
 */
package com.normenex.petroleumstudy.ui.my;

import static com.normenex.petroleumstudy.ui.my.Mine.click;
import static com.normenex.petroleumstudy.ui.my.Mine.toast;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.label.SelectLabelActivity;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;
import com.valbevik.framework.widgets.tag.TagGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLabelTest {

    private static String names(TagGroup tags) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.append(i > 0 ? "," : "").append(((TextView) tags.getChildAt(i)).getText());
        }
        return out.toString();
    }

    private static void tap(TagGroup tags, String... names) {
        for (String name : names) {
            for (int i = 0; i < tags.getChildCount(); i++) {
                if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                    click(tags.getChildAt(i));
                }
            }
        }
    }

    @Test
    public void labelsAreChosenAddedAndDeletedAndTheMineTabFollows() {
        FrMine mine = Mine.open("13800000007", "1");
        MyLabel label = Mine.tap(mine, R.id.addTag, MyLabel.class);
        TagGroup tags = label.findViewById(R.id.tagGroup);

        click(label, R.id.tvLable);
        SelectLabelActivity select = AppHost.next(SelectLabelActivity.class);
        TagGroup system = select.findViewById(R.id.tagGroup);
        AppHost.await(() -> system.getChildCount() == 8);
        // The repeated name taps that tag twice, turning its choice off again. Only the first two
        // names end up chosen, listed in the order they were tapped.
        tap(system, "石油地质", "地球物理", "设备管理", "设备管理");
        click(select, R.id.tool_right);
        AppHost.await(select::isFinishing);
        // Robolectric doesn't hand a finished screen's result back by itself; Mine.back delivers
        // it to the label screen.
        Mine.back(label, select);
        AppHost.await(() -> "石油地质,地球物理".equals(names(tags)));

        // one's own label: empty is refused, one the user has is refused by the server, a new one goes last
        click(label, R.id.tvAdd);
        toast("请输入标签");
        Mine.type(label, R.id.edLabel, "地球物理");
        click(label, R.id.tvAdd);
        toast("标签已存在");
        Mine.type(label, R.id.edLabel, "海洋平台");
        click(label, R.id.tvAdd);
        AppHost.await(() -> tags.getChildCount() == 3);
        // A successful add clears the input field.
        assertEquals("", Mine.text(label, R.id.edLabel));

        // a tap deletes the label; the rest keep their order, here and on the Mine tab
        tap(tags, "石油地质");
        assertEquals("地球物理,海洋平台", names(tags));
        label.onBackPressed();
        AppHost.await(() -> "地球物理,海洋平台".equals(names(mine.getView().findViewById(R.id.tagGroup))));
        // Now that the user has labels, the Mine tab hides its add button.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.addTag).getVisibility());
    }
}
