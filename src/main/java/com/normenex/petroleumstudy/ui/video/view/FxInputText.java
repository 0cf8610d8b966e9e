/*
 * Inflates the input bar layout into a given parent and wires its send button, so that the trimmed
 * text goes through InputNullUtil's empty check and only non-empty text reaches httpSend. An empty
 * field instead shows the field's hint as a toast. initInputText must run before the public view
 * fields are used, and httpSend has an empty body here, so any sending depends on an override.
 */
package com.normenex.petroleumstudy.ui.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.util.InputNullUtil;

/**
 * 输入框提交
 */
public class FxInputText {

    public View rootView;

    public View sendView;

    public EditText edMsg;

    public Context mContext;

    public FxInputText(Context ctx) {
        mContext = ctx;
    }

    public void initInputText(ViewGroup viewGroup) {
        // With a non-null parent, this inflate call attaches the layout and returns the parent
        // itself, so the lookups below search the whole parent hierarchy.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_input, viewGroup);
        edMsg = view.findViewById(R.id.edLeaveMsg);
        sendView = view.findViewById(R.id.tv_send);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = edMsg.getText().toString().trim();
                // True only for non-empty trimmed text; empty input toasts the hint and sends
                // nothing.
                if (new InputNullUtil(mContext).isPutNull(msg, edMsg.getHint()))
                    httpSend(msg);
            }
        });
        rootView = view.findViewById(R.id.view_input);
    }

    public void httpSend(String str) {

    }

}
