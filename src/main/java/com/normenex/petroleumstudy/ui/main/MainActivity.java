/*
 * Main screen with four bottom-navigation tabs: index, course, message (chat) and mine. Fragments
 * are created up front, rebound when the framework reattaches them, and picked by tab position in
 * getShowFxFragment. While the activity is visible it listens for chat messages, caching sender
 * nickname and avatar and passing each message to the notifier. MainReceiver, registered for the
 * activity's whole life, forwards local broadcasts to mainReceiver. onActivityResult takes in the
 * course-type choice from ChooseTypeActivity and QR scan results, which trigger a lookup that
 * opens a video, paper or course.
 */
package com.normenex.petroleumstudy.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.GsonUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.ui.base.FxTabActivity;
import com.valbevik.framework.util.ActivityUtil;
import com.valbevik.framework.widgets.StatusBarCompat;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.config.CNPCConfig;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.chat.constant.ImHelper;
import com.normenex.petroleumstudy.ui.chat.db.DemoDBManager;
import com.normenex.petroleumstudy.ui.main.bean.BeCourse;
import com.normenex.petroleumstudy.ui.main.bean.BeType;
import com.normenex.petroleumstudy.ui.main.bean.BeTypeGroup;
import com.normenex.petroleumstudy.ui.main.bean.BeZxing;
import com.normenex.petroleumstudy.ui.main.bean.BeZxingResult;
import com.normenex.petroleumstudy.ui.main.fr.FrChat;
import com.normenex.petroleumstudy.ui.main.fr.FrCourse;
import com.normenex.petroleumstudy.ui.main.fr.FrIndex;
import com.normenex.petroleumstudy.ui.main.fr.FrMine;
import com.normenex.petroleumstudy.util.ExamJumpUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FxTabActivity {
    private FrIndex frIndex;
    private FrChat frChat;
    private FrCourse frCoutse;
    private FrMine frMine;
    private MainReceiver receiver;
    /**
     * Current course-type selection, updated in place from the chooser's result so every holder of
     * these list objects sees the new contents.
     */
    public ArrayList<BeType> datasSelect = new ArrayList<>();
    public ArrayList<BeTypeGroup> datasSelectGroup=new ArrayList<>();
    /**
     * Request code that marks results coming back from the course-type chooser.
     */
    public static final int COURSETYPE=1111;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        bottomNavigationBar = getView(R.id.tab_group);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // Active and inactive tab colours are both white.
        bottomNavigationBar.setActiveColor(R.color.white)
                .setInActiveColor(R.color.white);
        bottomNavigationBar.setBarBackgroundColor(R.color.fx_bottom_color);

        // The order of items fixes the positions used by getShowFxFragment: 0 index, 1 course, 2
        // message (FrChat), 3 mine.
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.main_index, R.string.index))
                .addItem(new BottomNavigationItem(R.drawable.main_course, R.string.course))
                .addItem(new BottomNavigationItem(R.drawable.main_msg, R.string.message))
                .addItem(new BottomNavigationItem(R.drawable.main_mine, R.string.mine))
                .setFirstSelectedPosition(0).initialise();
        bottomNavigationBar.setTabSelectedListener(this);
    }

    @Override
    public void setStatusBar() {
        StatusBarCompat.compatMain(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so broadcasts reach the activity even
        // while it is stopped.
        receiver = new MainReceiver(this);
        receiver.startReceiver();
    }

    @Override
    protected void onDestroy() {
        receiver.stopReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation: the left button finishes all tracked activities and moves
        // the task to the background, and the right button only closes the dialog; true consumes
        // the key either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FxDialog fDialog = new FxDialog(MainActivity.this) {
                @Override
                public void onRightBtn(int flag) {
                    dismiss();
                }

                @Override
                public void onLeftBtn(int flag) {
                    ActivityUtil.getInstance().finishAllActivity();
                    dismiss();
                    moveTaskToBack(false);
                }
            };
            fDialog.setMessage(getString(R.string.is_exit_app));
            fDialog.show();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected FxFragment initIndexFragment() {
        // All four tabs are built up front, and the index fragment is returned as the first one
        // shown.
        frChat = new FrChat();
        frCoutse = new FrCourse();
        frIndex = new FrIndex();
        frMine = new FrMine();
        return frIndex;
    }

    // The FragmentManager re-attaches the tabs' fragments when the activity is recreated.
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Rebinding the fields makes mainReceiver and refreshUIWithMessage act on the attached
        // instances rather than on ones created earlier.
        if (fragment instanceof FrIndex) frIndex = (FrIndex) fragment;
        if (fragment instanceof FrCourse) frCoutse = (FrCourse) fragment;
        if (fragment instanceof FrChat) frChat = (FrChat) fragment;
        if (fragment instanceof FrMine) frMine = (FrMine) fragment;
    }

    @Override
    protected FxFragment getShowFxFragment(int i) {
        // Positions outside 0 to 3 fall through and return null.
        FxFragment fx = null;
        switch (i) {
            case 0:
                if (frIndex == null) {
                    frIndex = new FrIndex();
                }
                fx = frIndex;
                break;
            case 1:
                if (frCoutse == null) {
                    frCoutse = new FrCourse();
                }
                fx = frCoutse;
                break;
            case 2:
                if (frChat == null) {
                    frChat = new FrChat();
                }
                fx = frChat;
                break;
            case 3:
                if (frMine == null) {
                    frMine = new FrMine();
                }
                fx = frMine;
                break;
        }
        return fx;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnreadLabel();
        ImHelper sdkHelper = ImHelper.getInstance();
        sdkHelper.pushActivity(this);
        // Paired with the removal and popActivity in onStop, so messages are handled here only
        // between onResume and onStop.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void updateUnreadLabel() {
        EMClient.getInstance().chatManager().getUnreadMsgsCount();
    }

    private void refreshUIWithMessage() {
        // Message callbacks are handed to the UI thread before fragments are touched.
        runOnUiThread(new Runnable() {
            public void run() {
                updateUnreadLabel();
                // The chat list is refreshed only while the chat tab is the one showing.
                if (MainActivity.this.curFragment instanceof FrChat && frChat != null) {
                    frChat.refresh();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ImHelper sdkHelper = ImHelper.getInstance();
        sdkHelper.popActivity(this);
        super.onStop();
    }

    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refreshUIWithMessage();
            for (EMMessage message : messages) {
                // Missing attributes default to empty strings, so a contact is saved only when a
                // nickname was sent, while every message still reaches the notifier.
                String avatar = message.getStringAttribute("avatar", "");
                String nickname = message.getStringAttribute("nick", "");
                if (!StringUtil.isEmpty(nickname)) {
                    EaseUser user = new EaseUser(message.getFrom());
                    user.setAvatar(avatar);
                    user.setNick(nickname);
                    DemoDBManager.getInstance().saveContact(user);
                }
                ImHelper.getInstance().getNotifier().onNewMsg(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };


    /**
     * 0：FrMine请求网络个人信息
     * 1：FrMine刷新个人信息显示
     * 2：标记首页和课程页需要刷新
     *
     * @param type
     */
    public void mainReceiver(int type) {
        //个人信息获取
        if (type == 0) {
            // Each branch skips fragments that are still null; type 2 only sets refresh flags and
            // leaves the reload to the fragments themselves.
            if (frMine != null) {
                frMine.httpData();
            }
            //个人信息设置刷新
        } else if (type == 1) {
            if (frMine != null) {
                frMine.setUserInfo();
            }
        } else if (type == 2) {
            if (frIndex != null) {
                frIndex.isReFresh = true;
            }
            if (frCoutse != null) {
                frCoutse.isRefresh = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled, and the two request codes are checked independently.
        if (resultCode==Activity.RESULT_OK){
            if (requestCode==COURSETYPE){
                if (data!=null){
                    ArrayList<BeType> types=(ArrayList<BeType>) data.getSerializableExtra("_object");
                    ArrayList<BeTypeGroup> groups=(ArrayList<BeTypeGroup>) data.getSerializableExtra("_array");
                    // A missing extra keeps the previous selection; present ones replace the
                    // contents of the existing lists.
                    if (types!=null){
                        datasSelect.clear();
                        datasSelect.addAll(types);
                    }
                    if (groups!=null){
                        datasSelectGroup.clear();
                        datasSelectGroup.addAll(groups);
                    }
                    // The course tab reloads at once only if it is currently showing.
                    if (curFragment instanceof FrCourse && frCoutse!=null){
                        frCoutse.indexHttp();
                    }
                }
            }
            // The scan result is a JSON string; a lookup runs only when it parses and both code
            // and type are non-empty.
            if (requestCode == CNPCConfig.ACTION_ZXING && data != null) {
                String result = data.getStringExtra("result");
                BeZxingResult temp = new GsonUtil().getJsonObject(result, BeZxingResult.class);
                if (temp != null && !StringUtil.isEmpty(temp.code) && !StringUtil.isEmpty(temp.type)) {
                    showfxDialog();
                    httpZxingResult(temp.code, temp.type);
                }
            }
        }
    }

    /**
     * 扫码结果
     */
    private void httpZxingResult(String id, final String type) {
        FxCallback fCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson baseJson) {
                super.onSuccess(baseJson);
                // The reply's "info" object is read, and type picks the target: "0" video, "2"
                // paper, "3" course; any other type does nothing. In each case auth must equal
                // "1", otherwise a toast says access is not permitted.
                BeZxing temp = baseJson.parsingObject("info", BeZxing.class);
                if (temp != null) {
                    switch (type) {
                        case "0":
                            if (StringUtil.sameStr(temp.getAuth(), "1")) {
                                ExamJumpUtil.getInstance().startVedioActivity(MainActivity.this.context, temp.getId(), temp.getName());
                            } else {
                                ToastUtil.showToast(MainActivity.this.context, "您没有观看该视频的权限");
                            }
                            break;
                        case "2":
                            if (StringUtil.sameStr(temp.getAuth(), "1")) {
                                ExamJumpUtil.getInstance().startPaperActivity(MainActivity.this, temp.getId(), temp.getName(), false, 0);
                            } else {
                                ToastUtil.showToast(MainActivity.this.context, "您还没有做这次练习的权限");
                            }
                            break;
                        case "3":
                            if (StringUtil.sameStr(temp.getAuth(), "1")) {
                                // The course screen takes a BeCourse, so one is built from the
                                // scanned id, auth and name.
                                BeCourse beCourse = new BeCourse();
                                beCourse.setId(temp.getId());
                                beCourse.setAuth(temp.getAuth());
                                beCourse.setName(temp.getName());
                                ExamJumpUtil.getInstance().startCourseActivity(MainActivity.this.context, beCourse);
                            } else {
                                ToastUtil.showToast(MainActivity.this.context, "您还没有学习该课程的权限");
                            }
                            break;
                    }
                }
            }
        };
        // Note the argument order: type is passed before the scanned id.
        HttpAction.getInstance().httpZxingResult(context,fCallback, UserController.getInstance().getUserId(), type, id);
    }
}
