/*
 * Shows an exam taken from the "entity" argument as a list of question types, each holding an
 * inner list of its questions. Each question is drawn as radio buttons, checkboxes or a text field
 * according to its type, and every answer is kept in the updata map keyed by question ID. A
 * Handler ticks first one second after the view is created, then every 60 seconds, counting recLen
 * down and changing the time colour near the end. Submitting runs loader LOADER_UPDATA, started
 * from the confirm dialog behind the activity's option view or by the countdown running out; it
 * sends the exam ID plus all of updata to the first link's URL. A MessageEntity reply shows its
 * text and finishes the host activity.
 */
package com.ralmelio.iliad.newstandard.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralmelio.iliad.newstandard.R;
import com.ralmelio.iliad.newstandard.actitvity.InitActivity;
import com.ralmelio.iliad.newstandard.adapter.BaseItemAdapter;
import com.ralmelio.iliad.newstandard.application.BaseApplication;
import com.ralmelio.iliad.newstandard.business.BusinessAsyncLoader;
import com.ralmelio.iliad.newstandard.business.IliadHandler;
import com.ralmelio.iliad.newstandard.entity.ExaminationEntity;
import com.ralmelio.iliad.newstandard.entity.MessageEntity;
import com.ralmelio.iliad.newstandard.entity.define.LinkDefine;
import com.ralmelio.iliad.newstandard.util.BusinessLogicUtil;
import com.ralmelio.iliad.newstandard.util.ConnectionUtil;
import com.ralmelio.iliad.newstandard.util.Utility;
import com.ralmelio.iliad.newstandard.widget.LoadMoreListView;
import com.ralmelio.iliad.newstandard.widget.SencondLoadMoreListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamFragment extends InitFragment {
    /**
     * Loader id taken once from the application when the fragment is built; it is both the id
     * passed to startLoader and the one onCreateLoader and onLoadFinished match against.
     */
    protected int LOADER_UPDATA = BaseApplication.getLoaderId();
    private ExaminationEntity examinationEntity;
    private LoadMoreListView ex_list;
    private int exam_choice_color;
    /**
     * Answers so far, keyed by question ID: a single answer ID for radio questions, comma-joined
     * answer IDs such as "5,7" for checkbox questions, and the typed text for text questions.
     * Every inner row reads and writes it, and onCreateLoader sends all of it with the submit.
     */
    private Map<String, String> updata;
    private Drawable edit_drawable;
    private TextView anser_time,tvOption;
    /**
     * Remaining time in 60-second ticks, seeded from AnswerTime in initData and lowered by one on
     * each handler tick.
     */
    private int recLen ;
    /**
     * The arguments bundle; both submit paths also hand it to startLoader, which is why onCreate
     * stores the link in it.
     */
    private Bundle bundle;
    private  int exam_time_color ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // Arguments are required here; if getArguments() returned null this line would throw.
        examinationEntity = bundle.getParcelable("entity");
        updata = new HashMap<>();
        // Looked up in the host activity's views, not this fragment's, so the activity must
        // already contain action_option_tv.
        tvOption = (TextView) getActivity().findViewById(R.id.action_option_tv);
        // Without at least one link no submit is wired from here: the option view gets no listener
        // and this code puts no KEY_NAME into the bundle, which the countdown's automatic submit
        // checks for.
        if (examinationEntity != null && examinationEntity.getLinks() != null&& examinationEntity.getLinks().size() > 0) {
            // Only the first link is used as the submit target.
            final LinkDefine linkDefine = examinationEntity.getLinks().get(0);
            Log.e("linkdefine",linkDefine.url);
            // onCreateLoader reads the link back from this bundle under LinkDefine.KEY_NAME, by hand
            // or when the countdown ends.
            bundle.putParcelable(LinkDefine.KEY_NAME, linkDefine);
            tvOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateClickView(v, new InitActivity.ClickAnimation() {
                        @Override
                        public void onClick(View v) {
                            if (linkDefine != null) {
                                // Tapping the option view only opens a confirmation; the submit
                                // itself starts from the dialog's confirm button.
                                showLogoutDialog();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * This and the next two link callbacks from the base class do nothing on this screen.
     */
    @Override
    public void doLinkInTablet(LinkDefine link) {

    }

    @Override
    public void doLinkFromParent(String url) {

    }

    @Override
    public void doLinkFromParentCompletely(String linkUrl) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_examination, container,false);
        initView(view);
        // initData must come after initView, since it fills ex_list and anser_time, and before the
        // first tick so that recLen is already seeded.
        initData();
        // First countdown tick after one second; the handler then reschedules itself every 60
        // seconds while time remains.
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops pending ticks so no tick updates the destroyed view's text or starts a submit
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; each tick runs there and may touch views.
     */
    private Handler handler = new Handler() {
        // 当有消息发送出来的时候就执行Handler的这个方法
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tick shows recLen, then reschedules only while recLen > 0, then decrements
                // it. With AnswerTime 30 the display goes 30, 29, and so on. The tick that shows 0
                // does not reschedule, drops recLen to -1 and submits. If AnswerTime is 0, the first
                // tick shows 0 and recLen becomes -1, but no automatic submit happens.
                case 1:
                    anser_time.setText(recLen + "");
                    if (recLen > 0) {
                        if(recLen == 5) {
                            // Fires once, because recLen passes through 5 only once on the way
                            // down.
                            showToast("答题时间还有5分钟，请注意时间！");
                        }
                        if(recLen <= 5){
                            anser_time.setTextColor(exam_time_color);
                        }
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 60000);    // send message
                    }
                    recLen--;
                    if(recLen < 0 && examinationEntity != null && examinationEntity.AnswerTime > 0 && bundle.containsKey(LinkDefine.KEY_NAME)){
                        startLoader(LOADER_UPDATA, bundle, ExamFragment.this);
                    }
                    break;
            }
        }
    };
    private void initData() {
        if (examinationEntity != null) {
            // If the entity is missing, no adapter is set and recLen stays 0, so the first tick
            // shows 0 and, with no entity, never submits.
            ex_list.setAdapter(new ExamAdapter(examinationEntity.getQuestionTypes()));
            anser_time.setText("" + examinationEntity.AnswerTime);
            recLen = examinationEntity.AnswerTime;
        }
        // Cached in fields because every inner row reads these when it builds its option views.
        exam_choice_color = getResources().getColor(R.color.exam_choice);
        exam_time_color = getResources().getColor(R.color.exam_time);
        edit_drawable = getResources().getDrawable(R.drawable.grayline_round_background);
    }

    private void initView(View view) {
        ex_list = (LoadMoreListView) view.findViewById(R.id.ex_list);
        anser_time = (TextView) view.findViewById(R.id.answerTime);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        Loader<Object> loader = null;
        if (id == LOADER_UPDATA) {
            LinkDefine define = bundle.getParcelable(LinkDefine.KEY_NAME);
            // Drops the first two characters of the link URL before joining the rest to the server
            // address, so the link URL must be at least two characters long or substring throws.
            String url = define.url.substring(2);
            url = ConnectionUtil.generateUrl(mApp.getServerIp(),
                    mApp.getServerPort(), url);
            BusinessLogicUtil.ParamBuilder pb = new BusinessLogicUtil.ParamBuilder();
            // Sends the exam ID under "ID", then the contents of updata, so each question ID
            // becomes a parameter whose value is its answer string.
            pb.setParam("ID", examinationEntity.getID(), true);
            pb.setParams(updata);
            BusinessAsyncLoader.Builder builder2 = new BusinessAsyncLoader.Builder(getActivity());
            // The HTTP method comes from the link, upper-cased, and the link itself is attached as
            // the loader's tag.
            builder2.setUrl(url).setHandler(new IliadHandler()).setParamBuilder(pb).setTag(define).setMethod(define.method.toUpperCase());
            loader = builder2.build();
            // The progress dialog opened here is closed in onLoadFinished when a MessageEntity
            // comes back.
            showProgressDialog(R.string.please_wait);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object entity) {
        if (loader.getId() == LOADER_UPDATA) {
            // Only a MessageEntity reply ends the exam: its text is shown, the dialog closed and
            // the host activity finished. Any other result reaches only the base class below.
            if (entity instanceof MessageEntity) {
                MessageEntity messageEntity = (MessageEntity) entity;
                showToast(messageEntity.message);
                dismissProgressDialog();
                getActivity().finish();
            }
        }
        super.onLoadFinished(loader, entity);
    }

    /**
     * Outer adapter with one row per question type; each row holds a title and an inner list that
     * gets a fresh SencondItemAdapter on every bind.
     */
    public class ExamAdapter extends
            BaseItemAdapter<ExaminationEntity.QuestionTypesBean> {

        public ExamAdapter(List<ExaminationEntity.QuestionTypesBean> items) {
            super(items, R.layout.exam_out_item);
        }

        class Holder {
            TextView tv1;
            LinearLayout check_detail_item_layout;
            SencondLoadMoreListView check_sencond_listview;
        }

        @Override
        protected void formatViewData(int position, View convertView, ExaminationEntity.QuestionTypesBean item) {
            // The holder lives under R.id.tag_1 so a recycled row reuses its looked-up views;
            // tag_2 is used by the inner rows.
            Holder holder = (Holder) convertView.getTag(R.id.tag_1);
            if (holder == null) {
                holder = new Holder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.class_title);
                holder.check_sencond_listview = (SencondLoadMoreListView) convertView.findViewById(R.id.sencond_listview);
                convertView.setTag(R.id.tag_1, holder);
            }
            if (item != null) {
                holder.tv1.setText(item.getName());
                List<ExaminationEntity.QuestionTypesBean.QuestionsBean> dataList = item.getQuestions();
                if (dataList != null && dataList.size() >= 0) {
                    ExamAdapter.SencondItemAdapter sencondItemAdapter = new ExamAdapter.SencondItemAdapter(dataList);
                    holder.check_sencond_listview.setAdapter(sencondItemAdapter);
                    Utility.setListViewHeightBasedOnChildren(holder.check_sencond_listview);
                }
            }
        }

        /**
         * Inner adapter with one row per question; every option view, whatever the question type,
         * is added into the row's RadioGroup.
         */
        class SencondItemAdapter extends BaseItemAdapter<ExaminationEntity.QuestionTypesBean.QuestionsBean> {
            int code;

            public SencondItemAdapter(List<ExaminationEntity.QuestionTypesBean.QuestionsBean> items) {
                super(items, R.layout.exam_inner_item);
            }

            class SencondHolder {
                TextView class_content;
                RadioGroup radioGroup;
                EditText ex_edit;
            }

            @SuppressLint("ResourceAsColor")
            @Override
            protected void formatViewData(int position, View convertView, final ExaminationEntity.QuestionTypesBean.QuestionsBean questionsBean) {
                SencondHolder holder = (SencondHolder) convertView.getTag(R.id.tag_2);
                if (holder == null) {
                    holder = new SencondHolder();
                    holder.class_content = (TextView) convertView.findViewById(R.id.class_content);
                    holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.class_choice);
                    convertView.setTag(R.id.tag_2, holder);
                    // The group is tagged with the question ID only when the holder is first made,
                    // and the add checks below compare against this tag, so a recycled row only
                    // receives option views for the question it was first built for.
                    holder.radioGroup.setTag(questionsBean.getID());
                }
                if (questionsBean != null) {
                    final List<ExaminationEntity.QuestionTypesBean.QuestionsBean.AnswersBean> list = questionsBean.getAnswers();
                    String title = questionsBean.getName();
                    if (title != null) {
                        holder.class_content.setText(title);
                        // Picks the input by question type: any type other than 1 that is below 4
                        // (for example 2 or 3) gets radio buttons, type 1 gets checkboxes, and
                        // type 4 or more gets a text field. A null answers list shows just the
                        // title.
                        if (list != null && questionsBean.getQuestionType() != 1&& questionsBean.getQuestionType() < 4) {
                            for (int i = 0; i < list.size(); i++) {
                                ExaminationEntity.QuestionTypesBean.QuestionsBean.AnswersBean innerBean = list.get(i);
                                RadioButton radioButton = new RadioButton(getActivity());
                                radioButton.setTextColor(exam_choice_color);
                                radioButton.setTextSize(18);
                                radioButton.setText(innerBean.getName());
                                radioButton.setTag(innerBean.getID());
                                radioButton.setPadding(0,20,0,20);
                                // Restores an earlier choice: the button is checked when updata
                                // holds this answer's ID for the question.
                                if (updata.containsKey(questionsBean.getID())) {
                                    if (updata.get(questionsBean.getID()).equals(innerBean.getID())) {
                                        radioButton.setChecked(true);
                                    } else {
                                        radioButton.setChecked(false);
                                    }
                                }
                                // A new button is added only while the group has fewer children
                                // than there are answers and the group belongs to this question,
                                // so binding the same row again does not duplicate options;
                                // buttons built but not added are discarded.
                                if(holder.radioGroup.getChildCount()<list.size()&&holder.radioGroup.getTag().equals(questionsBean.getID())) {
                                    holder.radioGroup.addView(radioButton);
                                }
                            }
                            // Set on every bind, replacing the previous listener. RadioGroup gives
                            // added buttons that have no id a generated one, and checkedId is
                            // matched against those ids to find the chosen button, whose tag, the
                            // answer ID, is stored as text.
                            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    for (int i = 0; i < group.getChildCount(); i++) {
                                        RadioButton rButton = (RadioButton) group.getChildAt(i);
                                        if (rButton.getId() == checkedId) {
                                            updata.put(questionsBean.getID(), "" + rButton.getTag());
                                        }
                                    }
                                }
                            });
                        } else if (list != null && questionsBean.getQuestionType() == 1) {
                            for (int i = 0;i < list.size();i++) {
                                ExaminationEntity.QuestionTypesBean.QuestionsBean.AnswersBean answersBean = list.get(i);
                                final CheckBox checkBox = new CheckBox(getActivity());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                // Each checkbox gets a fixed height from generator_item_height and
                                // 10-pixel margins; the MATCH_PARENT values given to the
                                // constructor are overwritten below.
                                final int minHeight = getResources().getDimensionPixelSize(R.dimen.generator_item_height);
                                lp.width=LinearLayout.LayoutParams.MATCH_PARENT;
                                lp.height=minHeight;
                                lp.bottomMargin=10;
                                lp.topMargin=10;
                                checkBox.setTextColor(exam_choice_color);
                                checkBox.setTextSize(18);
                                checkBox.setText(answersBean.getName());
                                checkBox.setTag(answersBean.getID());
                                checkBox.setLayoutParams(lp);
                                if(holder.radioGroup.getChildCount()<list.size()&&holder.radioGroup.getTag().equals(questionsBean.getID())) {
                                    holder.radioGroup.addView(checkBox);
                                }
                                if (updata.containsKey(questionsBean.getID())) {
                                    String string = updata.get(questionsBean.getID());
                                    // Matches whole IDs by wrapping both sides in commas: with
                                    // "3,12" stored, tag 12 gives ",12," inside ",3,12," and is
                                    // checked, while tag 1 gives ",1," and is not.
                                    if(string != null && (","+string+",").contains(","+checkBox.getTag()+",")){
                                        checkBox.setChecked(true);
                                    }else{
                                        checkBox.setChecked(false);
                                    }
                                }
                                // Attached after the checked state is restored, so restoring does
                                // not write back into updata.
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Checking appends ",ID" unless the ID is already listed,
                                        // or stores the ID alone when the question has no entry
                                        // yet: checking 5 then 7 gives "5", then "5,7".
                                        if(isChecked){
                                            String s = updata.get(questionsBean.getID());
                                            if(s!=null&&!(","+s+",").contains(","+checkBox.getTag()+",")){
                                                updata.put(questionsBean.getID(),s+","+ checkBox.getTag());
                                            }else if(s == null){
                                                updata.put(questionsBean.getID(),""+ checkBox.getTag());
                                            }
                                        }else{
                                            String s = updata.get(questionsBean.getID());
                                            if(s!=null&&s.contains(""+buttonView.getTag())){
                                                // remove the id wherever it sits in the comma separated list
                                                String replace = (","+s+",").replace(","+checkBox.getTag()+",",",");
                                                // Strips the padding commas: unchecking 5 from "5,7"
                                                // turns ",5,7," into ",7," and then "7"; unchecking
                                                // the only ID leaves ",", which becomes an empty
                                                // string, so the key stays with an empty value.
                                                replace = replace.length() > 1 ? replace.substring(1, replace.length() - 1) : "";
                                                updata.put(questionsBean.getID(),replace);
                                            }
                                        }
                                    }
                                });
                            }
                        }else if(list != null && questionsBean.getQuestionType() >= 4){
                            // Text questions get one EditText per bind, tagged with the question
                            // ID and filled from updata before its watcher is added, so the
                            // restore itself stores nothing.
                            final EditText editText = new EditText(getActivity());
                            editText.setTag(questionsBean.getID());
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            final int minHeight = getResources().getDimensionPixelSize(R.dimen.generator_item_height_multiply);
                            lp.width=LinearLayout.LayoutParams.MATCH_PARENT;
                            lp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
                            lp.bottomMargin=10;
                            lp.topMargin=10;
                            editText.setMinHeight(minHeight);
                            editText.setBackground(edit_drawable);
                            editText.setTextColor(exam_choice_color);
                            editText.setLayoutParams(lp);
                            editText.setPadding(10,5,10,5);
                            editText.setGravity(Gravity.TOP);
                            if(updata.containsKey(questionsBean.getID())&&editText.getTag().equals(questionsBean.getID())){
                                editText.setText(updata.get(questionsBean.getID()));
                            }
                            editText.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Every edit stores the whole current text, so updata holds
                                    // the latest answer.
                                    updata.put(questionsBean.getID(),""+editText.getText());
                                }
                            });
                            // The same add rule as in the choice branches applies, so the field is
                            // added only when the question's answers list has more entries than
                            // the group has children; with an empty list no field appears.
                            if(holder.radioGroup.getChildCount()<list.size()&&holder.radioGroup.getTag().equals(questionsBean.getID())) {
                                holder.radioGroup.addView(editText);
                            }
                        }
                    }}
            }
        }
    }

    /**
     * Asks for confirmation before submitting; confirming starts LOADER_UPDATA with the arguments
     * bundle, the same call the countdown makes when time runs out.
     */
    private void showLogoutDialog() {
        final AllDialogFragment allDialogFragment = new AllDialogFragment();
        allDialogFragment.setOnConfirmClick(new AllDialogFragment.OnConfirmClick() {
            @Override
            public void onClick(View view) {
                startLoader(LOADER_UPDATA, bundle, ExamFragment.this);
            }
        });
        allDialogFragment.setTitle("确定要提交本次考试吗？");
        allDialogFragment.show(getChildFragmentManager(), "allDialogFragment");

    }
}
