/*
 * Hosts the chat fragment FrChat. initView only sets the layout that provides R.id.container, and
 * onCreate, after super, creates the fragment, calls its onBackNoText and adds it to that
 * container in one committed transaction.
 */
package com.normenex.petroleumstudy.ui.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;

/**
 * @ClassName: MyMessage
 * @Description: 云聊
 */

public class MyMessage extends FxActivity {

    private FrChat frChat;
    private FragmentManager manager;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frChat = new FrChat();
        frChat.onBackNoText();
        manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.container, frChat).commit();
    }

}
