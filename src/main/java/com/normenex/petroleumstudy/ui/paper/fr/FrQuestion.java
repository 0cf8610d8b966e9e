/*
 * Shows one question of a paper and sends each selection to the server at once. The BePaper
 * arrives in the fragment's bundle. initData fills the title, builds the option adapter and
 * restores earlier choices from the saved comma-separated answer; it runs from both onViewCreated
 * and onResume. A tap updates the shared selection list, redraws the rows and submits the sorted
 * ranks. On success the answer is written into the paper's exam details and the activity's index
 * is refreshed; on failure the saved answer is reloaded, so the screen drops the unsaved choice.
 */
package com.normenex.petroleumstudy.ui.paper.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevik.framework.http.callback.FxCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.http.HttpAction;
import com.normenex.petroleumstudy.ui.paper.PaperActivity;
import com.normenex.petroleumstudy.ui.paper.adapter.ApQuestionItem;
import com.normenex.petroleumstudy.ui.paper.bean.BeExamDetails;
import com.normenex.petroleumstudy.ui.paper.bean.BePaper;
import com.normenex.petroleumstudy.ui.paper.bean.BeQuestionOptionsList;
import com.normenex.petroleumstudy.ui.paper.utils.PaperUtils;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrQuestion extends FxFragment {

    /**
     * Read from the bundle under the "_object" key; the question, its options and the answer
     * details all come from this object.
     */
    private BePaper bePaper;
    private TextView tvSectionName;
    private TextView tvQuestionName;
    private ListView listView;
    private ApQuestionItem adapter;
    private boolean isCanMultyChoose;
    private boolean isJudge;
    /**
     * The adapter reads this same list object, so changes here show after notifyDataSetChanged.
     */
    private List<BeQuestionOptionsList> datasSelect = new ArrayList<>();
    private AdapterView.OnItemClickListener onItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BeQuestionOptionsList beQuestionOptionsList = bePaper.getQuestion().getQuestionOptionsList().get(position);
            // Multiple choice toggles the tapped option but will not remove the last one: with {A}
            // chosen, tapping A again leaves {A}. Other types replace the choice, so exactly one
            // stays.
            if (isCanMultyChoose) {
                if (datasSelect.contains(beQuestionOptionsList)) {
                    if (datasSelect.size() != 1) {
                        datasSelect.remove(beQuestionOptionsList);
                    }
                } else {
                    datasSelect.add(beQuestionOptionsList);
                }
            } else {
                datasSelect.clear();
                datasSelect.add(beQuestionOptionsList);
            }
            adapter.setDatasSelect(datasSelect);
            adapter.notifyDataSetChanged();
            StringBuffer stringBuffer = new StringBuffer();
            // Sorting by numeric rank gives a stable answer string: choosing ranks 3 then 1 sends
            // "1,3", the same comma form that initData splits when restoring.
            Collections.sort(datasSelect);
            for (int i = 0; i < datasSelect.size(); i++) {
                if (i == datasSelect.size() - 1) {
                    stringBuffer.append(datasSelect.get(i).getOptionRank());
                } else {
                    stringBuffer.append(datasSelect.get(i).getOptionRank() + ",");
                }
            }
            httpTextAnswer(stringBuffer.toString());
        }
    };

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_question, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bePaper = (BePaper) bundle.getSerializable("_object");
        tvSectionName = getView(R.id.tv_section_name);
        tvQuestionName = getView(R.id.tv_question_name);
        listView = getView(R.id.listview);
        listView.setFocusable(false);
        initData();
    }

    private void initData() {
        if (bePaper != null) {
            // Type 2 gets two fixed options with ranks 0 and 1, which must be in place before the
            // adapter below is built from the options list.
            isJudge = bePaper.getQuestion() == null ? false : bePaper.getQuestion().getQuestionType() == 2;
            if (isJudge) {
                initJudgeItem();
            }
            if (bePaper.getMyExamDetails() != null) {
                // Cleared first because this method runs repeatedly and would otherwise keep a
                // choice that was never saved, or add duplicate entries.
                datasSelect.clear();
                String answer = bePaper.getMyExamDetails().getAnswer();
                if (!StringUtil.isEmpty(answer)) {
                    // Each piece becomes a rank-only option; since equality is by rank string,
                    // "0,2" marks the options with ranks 0 and 2.
                    String[] spilt = answer.split(",");
                    if (spilt != null && spilt.length > 0) {
                        for (int i = 0; i < spilt.length; i++) {
                            datasSelect.add(new BeQuestionOptionsList(spilt[i]));
                        }
                    }
                }
            } else {
                // Attaches empty details so that a later successful submit has an object to store
                // the answer on.
                BeExamDetails beExamDetails = new BeExamDetails("");
                bePaper.setMyExamDetails(beExamDetails);
            }
            isCanMultyChoose = bePaper.getQuestion() == null ? false : bePaper.getQuestion().getQuestionType() == 1;
            adapter = new ApQuestionItem(getContext(), bePaper.getQuestion().getQuestionOptionsList());
            listView.setAdapter(adapter);
            adapter.setDatasSelect(datasSelect);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(onItem);
            tvSectionName.setText(bePaper.getComposition().getPartName());
            tvQuestionName.setText(PaperUtils.getQuestionString(getContext(), PaperUtils.getQuestionType(bePaper.getQuestion().getQuestionType())));
            // The number shown is questionNo plus one, so questionNo 4 appears as "5."; the
            // subject text is trimmed.
            tvQuestionName.append(" " + (bePaper.getQuestionNo() + 1) + "." + bePaper.getQuestion().getSubjectContent().trim());
        }
    }

    private void initJudgeItem() {
        List<BeQuestionOptionsList> datas = new ArrayList<>();
        BeQuestionOptionsList correct = new BeQuestionOptionsList("0");
        correct.setOptionDesc("正确");
        BeQuestionOptionsList wrong = new BeQuestionOptionsList("1");
        wrong.setOptionDesc("错误");
        datas.add(correct);
        datas.add(wrong);
        bePaper.getQuestion().setQuestionOptionsList(datas);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the answer held in the paper's details object, which the submit callback
        // updates; initData clears the selection before rebuilding it, so repeated calls do not
        // pile up entries.
        initData();
    }

    /**
     * Submits the comma-joined ranks for this question under the activity's exam id; the local
     * selection stays as shown until the reply decides whether it is kept.
     */
    private void httpTextAnswer(final String answer) {
        // Taken now: once the user is two questions on, this page is gone when the reply comes.
        final PaperActivity activity = (PaperActivity) getActivity();
        FxCallback callback = new FxCallback(this) {

            @Override
            public void onSuccess(HeadJson json) {
                super.onSuccess(json);
                // Keeps the answer on this question (the same object as the activity's list entry),
                // and refreshes the index so its answered marks update.
                BeExamDetails beExamDetails = bePaper.getMyExamDetails();
                beExamDetails.setAnswer(answer);
                activity.initIndex();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                // Reloads from the saved answer so the rows drop the choice the server did not
                // take; this is skipped when the fragment is no longer added.
                if (isAdded())
                    initData();
            }

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
                // Same revert as for a failure reply.
                if (isAdded())
                    initData();
            }
        };
        HttpAction.getInstance().httpSubmitAnswer(getContext(), callback, activity.myExamId, bePaper.getId(), answer);
    }
}
