/*
 * Lets the user rate a teacher and write a text review. The teacher id comes from the "_id" string
 * extra. Submitting is checked locally first: a nonzero rating, then non-blank text. Only then
 * does it send the request behind a progress dialog. On success it shows a toast, sets RESULT_OK
 * and closes.
 */
package com.normenex.petroleumstudy.ui.opinion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.UserController;
import com.normenex.petroleumstudy.http.HttpAction;

/** 讲师评价
 */
public class OpinionActivity extends FxActivity{
    private EditText editText;
    private RatingBar ratingBar;
    private TextView tvSubmit;
    private String teacherId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_opinion);
        ratingBar = getView(R.id.ratingbar);
        editText = getView(R.id.ed_content);
        tvSubmit = getView(R.id.tv_submit);
        tvSubmit.setOnClickListener(onClick);
        teacherId = getIntent().getStringExtra("_id");
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_submit:
                    // Written as not greater than zero, so a zero rating is rejected before the
                    // text is checked.
                    if(!(ratingBar.getRating() > 0)){
                        ToastUtil.showToast(context,R.string.fx_set_scroe);
                    }else if(StringUtil.isEmpty(editText.getText().toString().trim())){
                        ToastUtil.showToast(context,R.string.fx_input_opinion);
                    }else{
                        showfxDialog();
                        httpData();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackNoText();
        setfxTtitle(R.string.fx_opinion_teacher);
    }

    @Override
    public void httpData() {
        FxCallback fxCallback = new FxCallback(this) {
            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                ToastUtil.showToast(context,R.string.fx_opinion_success);
                // RESULT_OK tells the launching screen that the review was stored; failures leave
                // the screen open.
                setResult(RESULT_OK);
                finishActivity();
            }
        };
        // Sends the untrimmed text and the float rating as a string, for example 4.5 becomes "4.5"
        // and 3 becomes "3.0".
        HttpAction.getInstance().httpOpinionTeacher(context,fxCallback,teacherId, UserController.getInstance().getUserId(),
                editText.getText().toString(),ratingBar.getRating() + "");
    }
}
