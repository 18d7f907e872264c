/*
 * Shows a paper of questions one per RecyclerView item. setData stores the question list, the
 * paper type and the callback, and it works out isSpecial for online and specified exams.
 * onBindViewHolder then builds one question: the stem, the option views, the answer and analysis
 * panel, the hand-in buttons and the theme. Taps on options write straight into the bound
 * QuestionBean's user answer list, so answers live in the shared list and survive rebinds. The
 * submit and hand-in buttons reach the host through QuestionAdapterCallback, which onDestory
 * clears. setBgMode and setCapitalMode only store values, which holders apply on their next bind.
 */
package com.melnono.appjlr.question.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnono.appjlr.R;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionListBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * Description:每题的适配器
 *
 */

public class QuestionAdapter extends RecyclerView.Adapter<QuestionViewHolder> {

    /**
     * These are the four codes getQuestionType returns for the known type strings, and the bind
     * logic compares against these codes rather than the raw strings.
     */
    private static final int QUESTIONTYPE_Radio = 40004;
    private static final int QUESTIONTYPE_Multiple = 40005;
    private static final int QUESTIONTYPE_Checkiing = 40006;
    private static final int QUESTIONTYPE_Uncertain = 40007;

    /**
     * The Activity is held weakly so the adapter does not keep it alive; the toast in the submit
     * listener checks get() for null before using it.
     */
    private WeakReference<Activity> activity;

    private QuestionPaperType type;//试卷类型

    private QuestionAdapterCallback callback;//交卷及跳转回调

    private QuestionListBean questionListBean;//大集合

    /**
     * Set only by setData: it is true for ONLINETEST and SPECIFY. It hides the analysis panel,
     * drops right/wrong marking on options and makes answering move on to the next question.
     */
    private boolean isSpecial = false;//是否是在线考试或指定考试

    /**
     * Values 1, 2 and 3 map to 12, 15 and 18 sp in onBindViewHolder; any other value falls back to
     * 15 sp.
     */
    private int capitalMode = 2;//字体大小

    /**
     * Compared with each holder's cached mode so that colours are only reapplied when a recycled
     * holder was last themed differently.
     */
    private int bgMode = 1;//1是日间模式 2是夜间模式

    public QuestionAdapter(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * A null list leaves the previous list and paper type in place, and a null callback keeps the
     * previous callback; nothing here triggers a rebind, so the caller must notify the adapter.
     */
    public void setData(QuestionListBean questionListBean, QuestionPaperType type, QuestionAdapterCallback callback) {
        if (questionListBean != null) {
            this.questionListBean = questionListBean;
            this.type = type;

            if (type == QuestionPaperType.ONLINETEST || type == QuestionPaperType.SPECIFY) {
                isSpecial = true;
            } else {
                isSpecial = false;
            }
        }

        if (callback != null)
            this.callback = callback;
    }

    @NonNull
    @Override
    public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every item inflates the same layout whatever the viewType.
        View view = LayoutInflater.from(activity.get()).inflate(R.layout.adapter_questiondetail, parent, false);
        ScreenAdapterTools.getInstance().loadView(view);
        return new QuestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuestionViewHolder holder, final int position) {
        // A position past the end of the list shows the failure UI instead of a question.
        if (questionListBean == null || position >= questionListBean.getQuestion_list().size()) {
            holder.loadFail(true);//没有数据就显示拉取失败UI
        } else {
            holder.loadFail(false);

            final QuestionBean bean = questionListBean.getQuestion_list().get(position);//当前是哪一道的题目

            //加载题干
            String stem = "";
            // A material question gets a marker and its shared parent passage before its own stem,
            // separated by two HTML breaks because the stem is rendered as rich text. Example:
            // parent P and single-choice stem S give "（材料题）P<br><br>（单选题）S".
            if (bean.getParent_id() > 0) {
                stem += "（材料题）";
                if (!TextUtils.isEmpty(bean.getParent_stem())) {
                    stem += bean.getParent_stem() + "<br><br>";
                }
            }

            stem += getQuestionTypeTitle(bean.getType());
            stem += bean.getStem();

            holder.gtv_question_stem.setRichText(stem);

            // Holders are recycled, so the previous question's options must be removed before this
            // question's options are added.
            holder.option_group.removeAllViews();//选项添加前清除一下已有的选项

            //加载选项
            if (bean.getOptions() != null && bean.getOptions().size() > 0) {

                int count = bean.getOptions().size();//集合长度

                // Review-style papers (FLAWSWEEPER, COLLECTED, WRONG_ANALYSIS) show their options
                // read-only.
                if (type == QuestionPaperType.FLAWSWEEPER || type == QuestionPaperType.COLLECTED || type == QuestionPaperType.WRONG_ANALYSIS) {
                    //复习跟收藏的

                    holder.option_group.setChildClickable(false);//不可以点击

                } else {
                    holder.option_group.setChildClickable(true);
                }

                //考试中的单选跟判断使用单独的选项样式
                if (isSpecial && (getQuestionType(bean.getType()) == QUESTIONTYPE_Radio || getQuestionType(bean.getType()) == QUESTIONTYPE_Checkiing)) {//单选跟判断
                    // In exams, single-choice and true/false questions use the separate option
                    // style 400001; every other case, including unknown types, uses 400002.
                    holder.option_group.setType(400001);
                } else {
                    holder.option_group.setType(400002);
                }


                for (int i = 0; i < count; i++) {

                    int state = 0;//是哪一种状态(对或错或者其他)

                    // This is the state handed to OptionView. It is 40003 where no right/wrong is
                    // shown, which covers exams and daily multiple or uncertain choice. Otherwise
                    // it is 40001 when the option index is in the correct answer list and 40002
                    // when it is not. Example: answer [1] gives option 0 state 40002 and option 1
                    // state 40001.
                    if (isSpecial || (type == QuestionPaperType.DAILY && (getQuestionType(bean.getType()) == QUESTIONTYPE_Multiple || getQuestionType(bean.getType()) == QUESTIONTYPE_Uncertain))) {//考试||每日练习中的多选或不定项的情况下，无对错

                        state = 40003;
                    } else {

                        state = 40002;//默认是错误

                        for (int j : bean.getAnswer()) {//判断当前是否是正确的答案
                            if (j == i) {
                                state = 40001;//是正确
                                break;
                            }
                        }
                    }

                    OptionView optionView = new OptionView(activity.get(), state);//创建选项视图

                    optionView.setRichText(bean.getOptions().get(i).getContent());

                    // The option label is a letter built from the index; 65 is 'A', so index 0
                    // shows "A" and index 2 shows "C".
                    optionView.setCheckBoxText(String.valueOf((char) (65 + i)));

                    holder.option_group.addOptionView(optionView);
                }
            }

            //加载解析
            if (!isSpecial) {

                // A null answer list, when nothing has been picked yet, counts as empty.
                int user_answer_size = bean.getUser_answer() == null ? 0 : bean.getUser_answer().size();

                // Outside exams the answer panel is filled on every bind, with the chosen indexes
                // joined as letters by "、". Example: user answer [0, 2] becomes "A、C".
                String user_answer_content = "";

                for (int i = 0; i < user_answer_size; i++) {

                    user_answer_content += (char) (65 + bean.getUser_answer().get(i));

                    if (i < user_answer_size - 1) {
                        user_answer_content += "、";
                    }
                }

                holder.tv_user_answer.setText(user_answer_content);

                // The correct answer is joined the same way, so answer [1] shows "B".
                int answer_size = bean.getAnswer().size();

                String answer_content = "";

                for (int i = 0; i < answer_size; i++) {

                    answer_content += (char) (65 + bean.getAnswer().get(i));

                    if (i < answer_size - 1) {
                        answer_content += "、";
                    }
                }
                holder.tv_right_answer.setText(answer_content);

                // Empty fields are set to "" on purpose, so a recycled holder never keeps text
                // from another question; the same holds for the fields below.
                if (!TextUtils.isEmpty(bean.getRight_rate())) {
                    holder.tv_right_rate.setText(bean.getRight_rate());
                } else {
                    holder.tv_right_rate.setText("");
                }

                if (!TextUtils.isEmpty(bean.getEasy_option())) {
                    holder.tv_easy_option.setText(bean.getEasy_option());
                } else {
                    holder.tv_easy_option.setText("");
                }

                if (!TextUtils.isEmpty(bean.getKnowledge_point())) {
                    holder.tv_knowledge_point.setText(bean.getKnowledge_point());
                } else {
                    holder.tv_knowledge_point.setText("");
                }

                if (!TextUtils.isEmpty(bean.getAnalysis())) {
                    holder.gtv_analysis.setRichText(bean.getAnalysis());
                } else {
                    holder.gtv_analysis.setRichText("");
                }

                if (!TextUtils.isEmpty(bean.getSource())) {
                    holder.tv_question_source.setText(bean.getSource());
                } else {
                    holder.tv_question_source.setText("");
                }
            }

//加载手动交卷以及交卷再看
            if ((type == QuestionPaperType.DAILY || type == QuestionPaperType.SPECIFY || type == QuestionPaperType.ONLINETEST)) {
                // In ONLINETEST the hand-in button appears on every question, labelled "交卷". In
                // DAILY and SPECIFY it appears only on the last question, labelled "交卷并查看".
                // Example: with 10 DAILY questions, positions 0 to 8 hide it and position 9 shows
                // it.
                holder.tv_lasthandin.setVisibility(View.VISIBLE);

                if (position < questionListBean.getQuestion_list().size() - 1 && type != QuestionPaperType.ONLINETEST) {
                    // The listener is cleared so a recycled holder cannot hand in from a question
                    // that is not the last.
                    holder.tv_lasthandin.setVisibility(View.GONE);
                    holder.tv_lasthandin.setOnClickListener(null);
                } else {
                    if (type == QuestionPaperType.ONLINETEST) {
                        holder.tv_lasthandin.setText("交卷");
                    } else {
                        holder.tv_lasthandin.setText("交卷并查看");
                    }

                    holder.tv_lasthandin.setVisibility(View.VISIBLE);
                    holder.tv_lasthandin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if (callback != null) {
                                // The hand-in itself is left to the host; after onDestory the
                                // callback is null and the tap is only tracked.
                                callback.handin();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                }
            } else {
                // Other paper types never show the hand-in button.
                holder.tv_lasthandin.setVisibility(View.GONE);
                holder.tv_lasthandin.setOnClickListener(null);
            }

            //收藏跟复习中的UI逻辑
            if (type == QuestionPaperType.FLAWSWEEPER || type == QuestionPaperType.COLLECTED || type == QuestionPaperType.WRONG_ANALYSIS) {
                // Review papers open with the analysis shown and the options locked. The
                // highlighted options are then the user's earlier answer if there is one;
                // otherwise they stay on the correct answer that showAnalysisAndAnswer already
                // set.
                showAnalysisAndAnswer(holder, bean);//先展现解析内容

                if (bean.getUser_answer() == null || bean.getUser_answer().size() <= 0) {
                    holder.option_group.setAnswer(bean.getAnswer());
                } else {
                    holder.option_group.setAnswer(bean.getUser_answer());
                }

            } else {//其他类型：多选和不定项显示提交按钮
                // Multiple and uncertain choice need a separate submit because a single tap cannot
                // finish the answer.
                if (getQuestionType(bean.getType()) == QUESTIONTYPE_Multiple || getQuestionType(bean.getType()) == QUESTIONTYPE_Uncertain) {
                    holder.tv_handin.setVisibility(View.VISIBLE);

                    holder.tv_handin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            // In exams, submit only moves on and shows the toast when at least one
                            // option is picked; outside exams it shows the correct answer and the
                            // analysis at once.
                            if (isSpecial) {
                                if (bean.getUser_answer() != null && bean.getUser_answer().size() > 0) {
                                    onHandinClick(position);

                                    if (activity.get() != null) {
                                        ToastUtils.getCenterMessageToast(activity.get(), "答案提交成功").show();
                                    }
                                }
                            } else {
                                holder.option_group.changeToAnalysis(bean.getAnswer());//变为解析
                                showAnalysisAndAnswer(holder, bean);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    // Other question types finish on tap, so the button is hidden and its listener
                    // cleared for recycled holders.
                    holder.tv_handin.setVisibility(View.GONE);
                    holder.tv_handin.setOnClickListener(null);
                }

                // The listener edits the bean's user answer list in place and creates that list on
                // the first pick.
                holder.option_group.setOnOptionClickListener(new OptionViewGroup.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(int index, boolean isAdd) {

                        if (isAdd) {
                            if (bean.getUser_answer() != null) {

                                // For any type other than multiple or uncertain choice, unknown
                                // types included, a new pick replaces the old answer.
                                if (getQuestionType(bean.getType()) != QUESTIONTYPE_Multiple && getQuestionType(bean.getType()) != QUESTIONTYPE_Uncertain) {//不是多选的时候
                                    bean.getUser_answer().clear();//清除当前的回答集
                                }

                                bean.getUser_answer().add(index);//当前集合加1
                            } else {//若为空进来什么也没有选

                                List<Integer> answer = new LinkedList<>();

                                answer.add(index);

                                bean.setUser_answer(answer);
                            }

                            // These single-answer types finish on the pick itself: exams jump to
                            // the next question, and other papers show the analysis.
                            if (getQuestionType(bean.getType()) != QUESTIONTYPE_Multiple && getQuestionType(bean.getType()) != QUESTIONTYPE_Uncertain) {//不是多选的时候选中就跳转或显示解析
                                if (isSpecial) {
                                    onHandinClick(position);//跳转到下一个
                                } else {
                                    showAnalysisAndAnswer(holder, bean);
                                }
                            }
                        } else {//点击的已经选中的移除掉
                            // The cast picks List.remove(Object), which removes the value index
                            // rather than the element at that position. Example: list [2, 0] with
                            // index 0 becomes [2].
                            bean.getUser_answer().remove((Integer) index);
                        }
                    }
                });

                // When an answered question is rebound, exams keep the options editable with the
                // analysis hidden. Practice papers instead show the analysis and hide submit, as
                // if the answer had already been submitted.
                if (bean.getUser_answer() != null && bean.getUser_answer().size() > 0) {
                    holder.option_group.setAnswer(bean.getUser_answer());

                    if (isSpecial) {
                        holder.showAnalysis(false);
                        holder.option_group.setChildClickable(true);
                    } else {
                        holder.option_group.changeToAnalysis(bean.getAnswer());
                        holder.tv_handin.setVisibility(View.GONE);
                        showAnalysisAndAnswer(holder, bean);
                    }

                } else {
                    // A question with no answer yet starts editable with the analysis hidden.
                    holder.option_group.setChildClickable(true);
                    holder.showAnalysis(false);
                }
            }

            //颜色分布
            if (bgMode == 1) {
                // Container colours are only reapplied when the holder's cached mode differs, and
                // the holder records the new mode first.
                if (holder.getBgMode() != bgMode) {
                    holder.setBgMode(bgMode);
                    holder.scroll.setBackgroundColor(activity.get().getResources().getColor(R.color.app_color_white));
                    holder.gtv_question_stem.setTextColor(activity.get().getResources().getColor(R.color.app_six_three));
                    holder.tv_knowledge_point.setTextColor(activity.get().getResources().getColor(R.color.app_six_three));
                    holder.gtv_analysis.setTextColor(activity.get().getResources().getColor(R.color.app_six_three));
                    holder.tv_question_source.setTextColor(activity.get().getResources().getColor(R.color.app_six_three));
                    holder.rl_analysis.setCardBackgroundColor(activity.get().getResources().getColor(R.color.app_color_white));
                    holder.rl_knowledge_point.setCardBackgroundColor(activity.get().getResources().getColor(R.color.app_color_white));
                    holder.rl_question_source.setCardBackgroundColor(activity.get().getResources().getColor(R.color.app_color_white));
                }
            } else {
                // Night mode applies the dark background and the translucent card colour, again
                // only when the mode has changed.
                if (holder.getBgMode() != bgMode) {
                    holder.setBgMode(bgMode);
                    holder.scroll.setBackgroundColor(activity.get().getResources().getColor(R.color.dark_bg));
                    holder.gtv_question_stem.setTextColor(activity.get().getResources().getColor(R.color.app_six_nine));
                    holder.tv_knowledge_point.setTextColor(activity.get().getResources().getColor(R.color.app_six_nine));
                    holder.gtv_analysis.setTextColor(activity.get().getResources().getColor(R.color.app_six_nine));
                    holder.tv_question_source.setTextColor(activity.get().getResources().getColor(R.color.app_six_nine));
                    holder.rl_analysis.setCardBackgroundColor(activity.get().getResources().getColor(R.color.color_1AFFFFFF));
                    holder.rl_knowledge_point.setCardBackgroundColor(activity.get().getResources().getColor(R.color.color_1AFFFFFF));
                    holder.rl_question_source.setCardBackgroundColor(activity.get().getResources().getColor(R.color.color_1AFFFFFF));
                }
            }

            //选项颜色跟随白天晚上 模式变化
            if (bgMode == 1) {
                // Option text colour is set on every bind without the cache check, because the
                // option views were rebuilt above for this bind.
                holder.option_group.setTextColor(activity.get().getResources().getColor(R.color.app_six_three));
            } else {
                holder.option_group.setTextColor(activity.get().getResources().getColor(R.color.app_six_nine));
            }

            //字体大小
            float textSize = 15f;
            // Example: capitalMode 3 gives 18 sp, while an unexpected value such as 0 keeps the 15
            // sp default.
            if (capitalMode == 1) {
                textSize = 12f;
            } else if (capitalMode == 2) {
                textSize = 15f;
            } else if (capitalMode == 3) {
                textSize = 18f;
            }

            // The fixed text views are only resized when the holder's cached size mode differs.
            if (holder.getCapitalMode() != capitalMode) {
                holder.setCapitalMode(capitalMode);

                holder.gtv_question_stem.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                holder.tv_knowledge_point_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.tv_knowledge_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.tv_analysis_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.gtv_analysis.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.tv_question_source_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                holder.tv_question_source.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            // Option views are new on every bind, so their size is applied every time.
            holder.option_group.setTextSize(textSize);
        }
    }

    /**
     * Gives the label placed before the stem; unknown type strings add nothing.
     */
    private String getQuestionTypeTitle(String type) {
        switch (type) {
            case "single_choice":
                return "（单选题）";
            case "multiple_choice":
                return "（多选题）";
            case "uncertain_choice":
                return "（不定向选择题）";
            case "determine":
                return "（判断题）";
            default:
                return "";
        }
    }

    /**
     * Maps the type string to a QUESTIONTYPE code. An unknown string gives 0, which matches none
     * of them, so such a question behaves like a single-answer one.
     */
    private int getQuestionType(String type) {
        switch (type) {
            case "single_choice":
                return 40004;
            case "multiple_choice":
                return 40005;
            case "uncertain_choice":
                return 40007;
            case "determine":
                return 40006;
            default:
                return 0;
        }
    }

    /**
     * 显示解析，正确答案变色
     *
     * @param bean 当前题
     */
    private void showAnalysisAndAnswer(QuestionViewHolder holder, QuestionBean bean) {
        // Shows the result for a question: the analysis is shown, the options are locked and the
        // correct answer is highlighted. The user's answer text is rebuilt here because a pick or
        // submit after the bind may have changed the list.
        holder.showAnalysis(true);
        holder.option_group.setChildClickable(false);
        holder.option_group.setAnswer(bean.getAnswer());

        String user_answer_content = "";

        int user_answer_size = bean.getUser_answer() == null ? 0 : bean.getUser_answer().size();

        for (int i = 0; i < user_answer_size; i++) {

            user_answer_content += (char) (65 + bean.getUser_answer().get(i));

            if (i < user_answer_size - 1) {
                user_answer_content += "、";
            }
        }

        holder.tv_user_answer.setText(user_answer_content);
    }

    /**
     * 处理点击事件
     */
    private void onHandinClick(int position) {//position 是当前题目的下标
        // Only exams move on. On the last question, next equals the list size and nothing happens,
        // so handing in is left to the hand-in button. Example: with 10 questions, position 9
        // gives next 10 and no move.
        if (isSpecial) {//跳转下一题
            int next = position + 1;

            if (next < questionListBean.getQuestion_list().size()) {
                if (callback != null) {
                    callback.moveToPosition(next);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // An adapter with no data or no question list reports zero items.
        if (questionListBean != null && questionListBean.getQuestion_list() != null) {
            return questionListBean.getQuestion_list().size();
        } else {
            return 0;
        }
    }

    /**
     * Drops the host callback; the listeners check it for null, so later taps do not reach the
     * host.
     */
    public void onDestory() {
        if (callback != null) {
            callback = null;
        }
    }

    //手动交卷并查看
    public interface QuestionAdapterCallback {
        /**
         * Called from the hand-in button.
         */
        void handin();//交卷

        /**
         * Called with position + 1 after an exam question is answered.
         */
        void moveToPosition(int index);//跳转
    }

    /**
     * The value is only stored and takes effect on items bound after the change.
     */
    public void setCapitalMode(int capitalMode) {
        this.capitalMode = capitalMode;
    }

    public int getCapitalMode() {
        return capitalMode;
    }

    /**
     * Like the size mode, this is only stored and takes effect on the next bind.
     */
    public void setBgMode(int bgMode) {
        this.bgMode = bgMode;
    }

    public int getBgMode() {
        return bgMode;
    }
}
