/*
 * Switches between an activation-code list fragment and an add-code fragment inside one container.
 * onCreate puts the list in place and registers a callback on the add fragment. The menu's add
 * item stacks the add fragment on top via the back stack and hides itself. The callback shows the
 * item again and refreshes the list when a code is added, and Back pops the stack before leaving
 * the screen.
 */
package com.normenex.petroleumstudy.ui.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.my.fr.FrActivatedCode;
import com.normenex.petroleumstudy.ui.my.fr.FrActivatedCodeAdd;

public class MyActivatedCode extends FxActivity {

    private FrActivatedCode frActivatedCode;
    private FrActivatedCodeAdd frActivatedCodeAdd;

    private FragmentManager manager;
    /**
     * Null until onCreateOptionsMenu runs, which is why setActionItemVisible checks it first.
     */
    public MenuItem addItem;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_activited_code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setfxTtitle(R.string.my_activated_code);
        frActivatedCode = new FrActivatedCode();
        frActivatedCodeAdd = new FrActivatedCodeAdd();

        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.fragment_container, frActivatedCode);
        transaction.commit();
        onBackNoText();

        frActivatedCodeAdd.setCodeAddedCallback(new CodeAddedCallback() {
            @Override
            public void success() {
                setActionItemVisible(true);
                frActivatedCode.refreshData();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_activited_code_menu, menu);
        addItem = menu.findItem(R.id.add);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setFxOnMenuItemClick(MenuItem menuItem) {
        super.setFxOnMenuItemClick(menuItem);
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.add:
                menuItem.setEnabled(false);
                toAddFragment();
                menuItem.setEnabled(true);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true only when it removed an entry, such as the add
        // fragment. With an empty stack the screen closes normally.
        if (!manager.popBackStackImmediate())
            super.onBackPressed();
    }

    public void setActionItemVisible(boolean visible) {
        if (addItem != null) {
            addItem.setVisible(visible);
        }
    }

    private void toAddFragment() {
        // The add item is hidden while the add fragment is shown; CodeAddedCallback makes it
        // visible again.
        setActionItemVisible(false);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
        // The add fragment is placed over the list instead of replacing it and is recorded on the
        // back stack, so Back removes it and reveals the list again.
        transaction.addToBackStack("frActivatedCode");
        transaction.add(R.id.fragment_container, frActivatedCodeAdd);
        transaction.commit();
    }

    public interface CodeAddedCallback {
        void success();
    }
}
