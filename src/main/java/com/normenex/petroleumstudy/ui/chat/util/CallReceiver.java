/*
 * A broadcast receiver that returns at once when the chat helper reports no logged-in user, and
 * otherwise does nothing more.
 */
package com.normenex.petroleumstudy.ui.chat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;

public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (!ImHelper.getInstance().isLoggedIn())
			return;

	}

}
