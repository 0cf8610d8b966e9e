/*
 * Initialises app-wide services once when the process starts and keeps the running application
 * object in a static field. onCreate sets up sharing, chat, the shared HTTP client and its signing
 * key, the user controller, the storage root and the media player, in that order.
 */
package com.normenex.petroleumstudy;

import android.app.Application;

import com.alivc.player.AccessKey;
import com.alivc.player.AccessKeyCallback;
import com.alivc.player.AliVcMediaPlayer;
import com.valbevik.framework.FxtxConstant;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.umeng.UmengShare;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.concurrent.TimeUnit;

public class AppApplication extends Application {

	public static AppApplication getInstance() {
		if (instance == null) {
			synchronized (AppApplication.class) {
				if (instance == null) {
					instance = new AppApplication();
				}
			}
		}
		return instance;
	}

	public static AppApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		UmengShare.initSharePlat(AppApplication.this);
		ExamJumpUtil.getInstance();

		ImHelper.getInstance().init(this);

		// Read, write and connect timeouts are each 100000 ms, which is 100 seconds, on the one
		// shared client.
		OkHttpClientManager.getInstance().getOkHttpClient().setReadTimeout(100000, TimeUnit.MILLISECONDS);
		OkHttpClientManager.getInstance().getOkHttpClient().setWriteTimeout(100000, TimeUnit.MILLISECONDS);
		OkHttpClientManager.getInstance().getOkHttpClient().setConnectTimeout(100000, TimeUnit.MILLISECONDS);
		OkHttpClientManager.getInstance().signKey = CNPCConfig.MD5Key;
		// Must run before any code calls UserController.getInstance(), which returns null until
		// then.
		UserController.initController(this);
		//初始化根目录
		FxtxConstant.initFxtxFile(this, CNPCConfig.ROOTFile);
		AliVcMediaPlayer.init(getApplicationContext(), "YOUR_BUSINESS_ID", new AccessKeyCallback() {
			@Override
			public AccessKey getAccessToken() {
				return new AccessKey("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
			}
		});
		// Set last, after every service above has been initialised.
		instance = this;
	}

}
