/*
 * Checks the activation-code list: paging, the fields of a row, and the add form. The client
 * refuses an empty code and the server refuses a used one. tenMoreCodes reaches into the backend's
 * private store by reflection before the screen opens, so the first load already sees eleven codes
 * for the owner. A page holds ten rows, and Mine.loadMore fetches the eleventh.
 */
package com.normenex.petroleumstudy.ui.my;

import static com.normenex.petroleumstudy.ui.my.Mine.click;
import static com.normenex.petroleumstudy.ui.my.Mine.text;
import static com.normenex.petroleumstudy.ui.my.Mine.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.normenex.petroleumstudy.AppHost;
import com.normenex.petroleumstudy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyActivatedCodeTest {

    /** Ten more (expired) codes of the seed code's owner, so that the list has a second page. */
    @SuppressWarnings("unchecked")
    private static void tenMoreCodes() throws Exception {
        // These are reflective lookups of private fields. Renaming store or activateCodes in the
        // backend breaks them at run time, not at compile time.
        Field field = BackendServer.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(AppHost.server());
        field = store.getClass().getDeclaredField("activateCodes");
        field.setAccessible(true);
        List<JsonObject> codes = (List<JsonObject>) field.get(store);
        synchronized (store) {
            for (int i = 0; i < 10; i++) {
                // deepCopy of the first code keeps its owner and every other property, so each
                // copy differs from it only in activateCode.
                JsonObject code = codes.get(0).deepCopy();
                code.addProperty("activateCode", "TEST-" + i);
                codes.add(code);
            }
        }
    }

    @Test
    public void codesAreListedPagedAndAnAddIsRefusedByTheServer() throws Exception {
        tenMoreCodes();
        MyActivatedCode screen = Mine.tap(Mine.open("13800000001", "1"), R.id.rlActivatedCode, MyActivatedCode.class);
        ListView list = screen.findViewById(R.id.listview);
        // Ten rows is one full page. The seed code plus ten copies makes eleven, so the second
        // page must hold exactly one.
        AppHost.await(() -> list.getCount() == 10 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        SimpleDateFormat seed = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals("沉积相与储层分析", text(row, R.id.tv_title));
        assertEquals("JH8Q-27MX-P4LD", text(row, R.id.tv_code));
        // Both times are compared through the default date format, so the row is expected to show
        // only the date part of each stored time, in the device's locale.
        assertEquals(DateFormat.getDateInstance().format(seed.parse("2023-09-01 09:00")), text(row, R.id.tv_time));
        assertEquals(DateFormat.getDateInstance().format(seed.parse("2023-12-31 23:59")), text(row, R.id.tv_expire));
        Mine.loadMore(screen);
        AppHost.await(() -> list.getCount() == 11);

        // the menu's add opens the form; the server refuses an empty code and a used one
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        AppHost.await(() -> screen.findViewById(R.id.btn_code_add) != null);
        // addItem is hidden while the form is open. Back closes the form without leaving the
        // screen, and the item shows again.
        assertFalse(screen.addItem.isVisible());
        click(screen, R.id.btn_code_add);
        toast("请输入激活码");
        Mine.type(screen, R.id.ed_code, "JH8Q-27MX-P4LD");
        click(screen, R.id.btn_code_add);
        toast("该激活码已过期");
        screen.onBackPressed();
        AppHost.await(() -> screen.findViewById(R.id.btn_code_add) == null);
        assertTrue(screen.addItem.isVisible());
        // The count is still eleven because neither refused code was added.
        assertEquals(11, list.getCount());
    }
}
