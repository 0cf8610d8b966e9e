/*
 * Checks the favourites list for an employee account. Eleven courses are favourited through
 * HttpAction, and the list shows a first page of ten, then one more after loading. Tapping a row's
 * cancel button takes that course out. Each success callback bumps the counter in done, and the
 * list opens only once all eleven have answered, so its first load sees every favourite.
 */
package com.normenex.petroleumstudy.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.ListView;

import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyStoreTest {

    @Test
    public void favouritesArePagedAndACourseTakenOutLeaves() throws Exception {
        FrMine mine = Mine.open("E1006", "0");
        // eleven favourites, one more than a page
        int[] done = {0};
        for (int id = 401; id <= 411; id++) {
            HttpAction.getInstance().httpStore(RuntimeEnvironment.getApplication(), new FxCallback(RuntimeEnvironment.getApplication()) {
                @Override
                public void onSuccess(HeadJson json) {
                    done[0]++;
                }
            }, UserController.getInstance().getUserId(), "" + id);
        }
        AppHost.await(() -> done[0] == 11);
        MyStore store = Mine.tap(mine, R.id.rlStore, MyStore.class);
        ListView list = store.findViewById(R.id.listview);
        AppHost.await(() -> list.getCount() == 10);
        Mine.loadMore(store);
        AppHost.await(() -> list.getCount() == 11);

        // The first item is kept before the tap so the remaining ten can be compared against it
        // with equals after the list reloads.
        Object first = list.getItemAtPosition(0);
        // Every row in this list is already a favourite, so its button offers to cancel.
        assertEquals("取消", Mine.text(list.getChildAt(0), R.id.tv_like));
        Mine.click(list.getChildAt(0).findViewById(R.id.tv_like));
        AppHost.await(() -> list.getCount() == 10);
        for (int i = 0; i < 10; i++) {
            assertNotEquals(first, list.getItemAtPosition(i));
        }
    }
}
