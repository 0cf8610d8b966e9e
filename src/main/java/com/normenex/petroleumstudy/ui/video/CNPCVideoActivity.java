/*
 * Runs a video lesson screen: it reads the lesson id from the intent, inflates the study layout
 * into infoFF, attaches a message input bar and requests the lesson data. Three tab labels switch
 * among document, exercise and comment fragments through switchContent, which hides the shown
 * fragment, adds or shows the target and records it in curFragment. When the lesson reply arrives
 * it is kept in beStudy, the video url is stored or played, and fragments already created are
 * updated. The input bar is shown only on the comment tab, and sending does nothing until beStudy
 * is loaded.
 */
package com.normenex.petroleumstudy.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.util.BaseUtil;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.video.bean.BeLeaveMsg;
import com.normenex.petroleumstudy.ui.video.bean.BeStudy;
import com.normenex.petroleumstudy.ui.video.fr.FrDoc;
import com.normenex.petroleumstudy.ui.video.fr.FrExercise;
import com.normenex.petroleumstudy.ui.video.fr.FrLeaveMsg;
import com.normenex.petroleumstudy.ui.video.view.FxInputText;

public class CNPCVideoActivity extends AliPlayerActivity {
	private TextView tvLabelDoc, tvLabelExercise, tvLabelLeaveMsg, tvLabelSelected;
	private FrDoc frDoc;
	private FrExercise frExercise;
	private FrLeaveMsg frLeaveMsg;
	protected FragmentManager fm;
	private FxFragment curFragment;
	private String lessonId;
	private FxInputText inputText;
	/**
	 * Stays null until the httpStudy reply parses; a tab opened before then gets null as its
	 * "_object" argument.
	 */
	private BeStudy beStudy;// 学习释义

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same id is sent with the study request and later copied into the parsed lesson,
		// which the send and the fragments then read.
		lessonId = getIntent().getStringExtra("_id");
		fm = getSupportFragmentManager();
		LayoutInflater.from(context).inflate(R.layout.view_study, infoFF);
		inputText = new FxInputText(context) {
			@Override
			public void httpSend(String sendText) {
				// Before the lesson has loaded, a send is silently dropped and the typed text is
				// kept.
				if (beStudy != null) {
					FxCallback fxCallback = new FxCallback(mContext) {
						@Override
						public void onSuccess(HeadJson json) {
							super.onSuccess(json);
							BeLeaveMsg sentMsg = json.parsingObject(BeLeaveMsg.class);
							// If the user left the comment tab while the request ran, the new
							// message is not added to the list and the field is not cleared.
							if (frLeaveMsg != null && frLeaveMsg.isVisible()) {
								frLeaveMsg.addSendMsg(sentMsg);
								inputText.edMsg.setText("");
							}
						}
					};
					HttpAction.getInstance().httpSendMsg(CNPCVideoActivity.this.context, fxCallback, beStudy.lessonId, null, UserController.getInstance().getUserId(),
							sendText);
				}
			}
		};
		inputText.initInputText(infoFF);
		// Hidden at start because the document tab is the first one selected.
		inputText.rootView.setVisibility(View.GONE);
		tvLabelDoc = getView(R.id.tv_doc);
		tvLabelExercise = getView(R.id.tv_exercise);
		tvLabelLeaveMsg = getView(R.id.tv_leave_msg);
		// Only the label is marked here; no fragment is shown until the lesson reply arrives, when
		// curFragment is still null.
		setLabelInfo(tvLabelDoc);
		tvLabelDoc.setOnClickListener(onClic);
		tvLabelExercise.setOnClickListener(onClic);
		tvLabelLeaveMsg.setOnClickListener(onClic);
		httpData();
	}

	/**
	 * Marks one label as selected and restores the previous one to unchecked styling; choosing the
	 * already selected label returns early after hiding the keyboard.
	 */
	public void setLabelInfo(TextView textView) {
		BaseUtil.hideSoftInput(context);
		if (tvLabelSelected != null) {
			if (textView.getId() == tvLabelSelected.getId()) {
				return;
			}
			tvLabelSelected.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
			tvLabelSelected.setBackgroundResource(R.drawable.ico_uncheck_tv);
		}
		textView.setTextColor(ContextCompat.getColor(context, R.color.app_bg));
		textView.setBackgroundResource(R.drawable.ico_check_tv);
		tvLabelSelected = textView;
	}

	/**
	 * Each tab builds its fragment on first click with whatever beStudy holds then, and later
	 * clicks reuse it.
	 */
	private View.OnClickListener onClic = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_doc:
					setLabelInfo(tvLabelDoc);
					if (frDoc == null) {
						frDoc = new FrDoc();
						Bundle bundler = new Bundle();
						bundler.putSerializable("_object", beStudy);
						frDoc.setArguments(bundler);
					}
					// On a click before any fragment is shown, curFragment is null, so nothing is
					// hidden.
					switchContent(curFragment, frDoc);
					inputText.rootView.setVisibility(View.GONE);
					break;
				case R.id.tv_exercise:
					setLabelInfo(tvLabelExercise);
					if (frExercise == null) {
						Bundle bundler = new Bundle();
						bundler.putSerializable("_object", beStudy);
						frExercise = new FrExercise();
						frExercise.setArguments(bundler);
					}
					switchContent(curFragment, frExercise);
					inputText.rootView.setVisibility(View.GONE);
					break;
				case R.id.tv_leave_msg:
					setLabelInfo(tvLabelLeaveMsg);
					if (frLeaveMsg == null) {
						Bundle bundler = new Bundle();
						bundler.putSerializable("_object", beStudy);
						frLeaveMsg = new FrLeaveMsg();
						frLeaveMsg.setArguments(bundler);
					}
					switchContent(curFragment, frLeaveMsg);
					inputText.rootView.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * from is normally curFragment, and is null on the first switch.
	 */
	public void switchContent(FxFragment from, FxFragment to) { // 切换碎片
		// A repeated click on the shown fragment starts no transaction.
		if (curFragment != to) { // 再次点击不生效
			FragmentTransaction ft = fm.beginTransaction();
			// 隐藏正在显示的fragment
			if (from != null) {
				ft.hide(from);
			}
			if (!to.isAdded()) {
				// The lesson's reply may add its first tab after the screen was left.
				ft.add(R.id.tab_fragment, to, to.getFxTag()).commitAllowingStateLoss();
			} else {
				ft.show(to).commit();
			}
			// Recorded at once, so the next switch hides this fragment.
			curFragment = to;
		}
	}

	@Override
	public void httpData() {
		showfxDialog();
		HttpAction.getInstance().httpStudy(context, new FxCallback(this) {
			@Override
			public void onSuccess(HeadJson json) {
				super.onSuccess(json);
				// If the reply yields no object, beStudy stays null and no tab or player changes.
				beStudy = json.parsingObject(BeStudy.class);
				if (beStudy != null) {
					beStudy.lessonId = lessonId;
					tvName.setText(beStudy.lessonName);
					// Without a surface yet there is no player: startToPlay prepares url once it comes.
					if (aliVcMediaPlayer != null && !StringUtil.isEmpty(beStudy.getVideoUrl())) {
						aliVcMediaPlayer.prepareAndPlay(beStudy.getVideoUrl());
					}
					url = beStudy.getVideoUrl();
					// Always a new document fragment; it replaces the shown one unless another tab
					// has been chosen meanwhile.
					frDoc = new FrDoc();
					Bundle bundler = new Bundle();
					bundler.putSerializable("_object", beStudy);
					frDoc.setArguments(bundler);
					// Example: with the exercise tab shown, the new document fragment is only
					// kept, and a later click on the document tab shows it; with an older document
					// fragment shown, that one is hidden and this one is added.
					if (curFragment == null || curFragment instanceof FrDoc) {
						switchContent(curFragment, frDoc);
					}
					// Tabs opened before the lesson arrived get it now.
					if (frExercise != null) {
						frExercise.setInfoShow(beStudy);
					}
					if (frLeaveMsg != null) {
						frLeaveMsg.beStudy = beStudy;
						frLeaveMsg.httpData();
					}
				}
			}
		}, UserController.getInstance().getUserId(), lessonId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void completPlay() {
		if (beStudy != null) {
			//更新视频播放状态
			HttpAction.getInstance().httpStudyType(context, new FxCallback(context) {
				@Override
				public void onSuccess(HeadJson json) {
					super.onSuccess(json);
					beStudy.viewFlag = 1;
					if (frExercise != null && frExercise.isAdded()) {
						frExercise.beStudy = beStudy;
						frExercise.setInfoShow(beStudy);
					}
				}
			},beStudy.getMyLessonId());
		}else{
			// Without lesson data there is nothing to report, so a data error toast is shown.
			ToastUtil.showToast(context,getString(R.string.fx_date_error));
		}
	}
}
