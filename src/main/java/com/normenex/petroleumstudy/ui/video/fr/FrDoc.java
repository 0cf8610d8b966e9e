/*
 * Shows one lesson document and lets the user download it once and then open the local copy. On
 * view creation it reads the study object, fills the labels, and checks whether a file with the
 * download name already exists in the download folder; that check sets the button to open or to
 * download. A download shows a progress dialog, and on success it flips the button to open and
 * calls httpData to report the document to the server. The isFile, file, fxDialog and progressBar
 * fields carry state between the click handler, the dialog and the download callback.
 */
package com.normenex.petroleumstudy.ui.video.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.OkHttpClientManager;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.controller.FileController;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.video.bean.BeStudy;
import com.normenex.petroleumstudy.util.OpFileUtil;
import com.squareup.okhttp.Request;

import java.io.File;

public class FrDoc extends FxFragment {
    private BeStudy beStudy;
    private ImageView imIco;
    private TextView tvName;
    private TextView tvType;
    private TextView tvSize;
    private Button btn_down;
    /**
     * True once the local copy is known to exist; it decides whether a click opens the file or
     * starts a download.
     */
    private boolean isFile;
    /**
     * Local target in the download folder. It is set only when the document has a name, which is
     * also the only case where the button is visible.
     */
    private File file;
    private FxDialog fxDialog;
    private ProgressBar progressBar;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_doc, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        beStudy = (BeStudy) bundle.getSerializable("_object");
        imIco = getView(R.id.imIco);
        tvName = getView(R.id.tvName);
        tvType = getView(R.id.tvType);
        tvSize = getView(R.id.tvSize);
        btn_down = getView(R.id.btn_down);
        if (beStudy != null) {
            if (!StringUtil.isEmpty(beStudy.getDocName())) {
                // Built from the same folder and name that the download request uses, so a
                // finished download is found here on the next visit.
                file = new File(new FileController().getDownFile(getContext()), getDownName());
                ImageAsyUtil.showNoneImage(getContext(), beStudy.getDocCover(), imIco, R.drawable.ico_doc_default);
                tvName.setText(beStudy.getDocName());
                tvName.setGravity(Gravity.LEFT);
                tvType.setText("文档类型:" + beStudy.getDocType());
                tvSize.setText("文档大小:" + beStudy.getDocSize());
                btn_down.setVisibility(View.VISIBLE);
            } else {
                tvName.setGravity(Gravity.CENTER);
                tvName.setText("暂无文档");
                btn_down.setVisibility(View.GONE);
            }
        } else {
            tvName.setGravity(Gravity.CENTER);
            tvName.setText("暂无文档");
            btn_down.setVisibility(View.GONE);
        }

        // Runs for every branch. With no document, file is null, so the text is set to download
        // but the button stays hidden.
        if (file != null && file.exists()) {
            btn_down.setText(R.string.fx_open);
            isFile = true;
        } else {
            isFile = false;
            btn_down.setText(R.string.fx_down);
        }

        btn_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFile) {
                    OpFileUtil.openFile((FxActivity) getActivity(), file.getAbsolutePath());
                } else {
                    // The dialog is built before the request so that progressBar exists when
                    // progress callbacks arrive.
                    initDownDialog();
                    HttpAction.getInstance().httpDownFile(
                            getContext()
                            , beStudy.getDocUrl()
                            , new ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToast(getContext(), ErrorCode.error(e));
                                }

                                @Override
                                public void inProgress(float progress) {
                                    super.inProgress(progress);
                                    // Progress runs from 0 to 1 and is scaled to the bar's 0-100
                                    // range with truncation: 0.376 gives 37.
                                    if (progressBar != null)
                                        progressBar.setProgress((int) (100 * progress));
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (fxDialog != null) fxDialog.dismiss();
                                    isFile = true;
                                    btn_down.setText(R.string.fx_open);
                                    httpData();
                                }
                            }
                            , getDownName()
                            , new FileController().getDownFile(getContext()));
                }
            }
        });

    }

    private String getDownName() {
        // Joins name and type with a dot, then File.getName keeps only the part after the last
        // path separator. A name "a/b" with type "pdf" gives "b.pdf" rather than a subfolder path.
        return new File(beStudy.getDocName() + "." + beStudy.getDocType()).getName();
    }

    public void initDownDialog() {
        // The left button cancels the download and the right button is hidden below. Because
        // isOnClickDismiss returns false, each handler dismisses the dialog itself.
        fxDialog = new FxDialog(getContext()) {
            @Override
            public void onRightBtn(int flag) {
                fxDialog.dismiss();
            }

            @Override
            public void onLeftBtn(int flag) {
                // Removes the partial file so the next visit does not find it and offer to open an
                // incomplete download.
                if (file.exists())
                    file.delete();
                // The download is tagged with the fragment's context, not this dialog's.
                OkHttpClientManager.getInstance().cancelTag(FrDoc.this.getContext());
                fxDialog.dismiss();
            }

            @Override
            public boolean isOnClickDismiss() {
                return false;
            }
        };
        // Back presses and outside touches do not close the dialog, which leaves the cancel button
        // as the way to stop the download.
        fxDialog.setCancelable(false);
        View contextView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update1,
                null);
        progressBar = contextView.findViewById(R.id.dialog_pb);
        progressBar.setMax(100);
        fxDialog.setMessage(beStudy.getDocName());
        fxDialog.addView(contextView);
        fxDialog.setRightBtnHide(View.GONE);
        fxDialog.getLeftButton().setText(R.string.fx_cancle);
        fxDialog.setCanceledOnTouchOutside(false);
        fxDialog.setTitle("正在下载...");
        progressBar.setVisibility(View.VISIBLE);
        fxDialog.show();
    }

    @Override
    public void httpData() {
        // Sends the document id and type. Both outcomes only close the loading dialog, so nothing
        // in the view depends on the reply.
        HttpAction.getInstance().httpDocUpdate(getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
            }
        }, beStudy.getDocId(), beStudy.getDocType());
    }
}
