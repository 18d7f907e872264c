/*
 * Runs one question-answering session whose kind comes from the "question_type" extra: onCreate
 * reads the extras, initFragment mounts the matching fragment in rl_content, and initNet creates
 * that type's view models and starts the first load. Each load result reaches one of the presenter
 * callbacks, which stores the data, hides ll_loadfail and gives the fragment a
 * QuestionDetailCallBack that routes scratch paper, favorites, the answer card and hand-in back
 * here. Hand-in runs through handInPaper to HandInQuestionViewModel and ends in handInQuestion,
 * which opens the report. The loaders set questionListBean, startAnswerTime and
 * onlineTestDetailBean, and favorites and hand-in read them later.
 */
package com.melnono.appjlr.question.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnono.appjlr.R;
import com.melnono.appjlr.base.BaseActivity;
import com.melnono.appjlr.base.ToolBarType;
import com.melnono.appjlr.home.mokao.fragment.OnlineTestDetailFragment;
import com.melnono.appjlr.question.QuestionPaperType;
import com.melnono.appjlr.question.fragment.AnswerCardFragment;
import com.melnono.appjlr.question.fragment.CollectedQuestionDetailFragment;
import com.melnono.appjlr.question.fragment.DraftFragment;
import com.melnono.appjlr.question.fragment.QuestionDetailCallBack;
import com.melnono.appjlr.question.fragment.QuestionDetailFragment;
import com.melnono.appjlr.view.AlertDialog;
import com.melnono.appjlr.view.CustomLoadingDialog;
import com.melnono.appjlr.view.dialog.FirstAdvanceTipsDialog;
import com.melnono.common.string.LogUtils;
import com.melnono.common.sys.SystemUtil;
import com.melnono.common.utils.ToastUtils;
import com.melnono.data.question.model.OnlineTestDetailBean;
import com.melnono.data.question.model.QuestionAnswerBean;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionListBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.question.CollecteQuestionViewModel;
import com.melnono.viewmodel.question.CollectedQuestionDetailViewModel;
import com.melnono.viewmodel.question.DailyExerciseListViewModel;
import com.melnono.viewmodel.question.FlawSweeperViewModel;
import com.melnono.viewmodel.question.HandInQuestionViewModel;
import com.melnono.viewmodel.question.OnlineTestQuestionsViewModel;
import com.melnono.viewmodel.question.WrongQuestionAnalysisViewModel;
import com.melnono.viewmodel.question.presenter.CollecteQuestionDetailPresenter;
import com.melnono.viewmodel.question.presenter.CollecteQuestionPresenter;
import com.melnono.viewmodel.question.presenter.DailyExercisePresenter;
import com.melnono.viewmodel.question.presenter.FlawSweeperDetailPresenter;
import com.melnono.viewmodel.question.presenter.HandInQuestionPresenter;
import com.melnono.viewmodel.question.presenter.OnlineTestQuestionsPresenter;
import com.melnono.viewmodel.question.presenter.WrongQuestionAnalysisPresenter;
import com.zhl.cbdialog.CBDialogBuilder;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Serves as the presenter for all seven view models at once. Only the callback for the current
 * question type is expected to fire, because initNet creates just the view models that type needs.
 */
public class QuestionDetailActivity extends BaseActivity implements HandInQuestionPresenter, DailyExercisePresenter, FlawSweeperDetailPresenter, OnlineTestQuestionsPresenter, WrongQuestionAnalysisPresenter, CollecteQuestionDetailPresenter, CollecteQuestionPresenter {

    /**
     * Created only for types 1, 3 and 6. For any other type it stays null, and handInPaper then
     * submits nothing.
     */
    private HandInQuestionViewModel handInQuestionViewModel;
    private DailyExerciseListViewModel dailyExerciseListViewModel;
    private FlawSweeperViewModel flawSweeperViewModel;
    private OnlineTestQuestionsViewModel onlineTestQuestionsViewModel;
    private WrongQuestionAnalysisViewModel wrongQuestionAnalysisViewModel;
    private CollectedQuestionDetailViewModel collectedQuestionDetailViewModel;
    /**
     * Sends favorite toggles. It is created for types 1, 2, 4 and 5, so collecteQuestion does
     * nothing for types 3 and 6.
     */
    private CollecteQuestionViewModel collecteQuestionViewModel;
    /**
     * Only the fragment for the current type is non-null. The load callbacks and onKeyDown branch
     * on which one exists.
     */
    private QuestionDetailFragment questionDetailFragment;
    private OnlineTestDetailFragment onlineTestDetailFragment;
    private CollectedQuestionDetailFragment collectedQuestionDetailFragment;
    /**
     * Scratch paper and the answer card are built for every type and added on top of rl_content
     * when a fragment asks for them.
     */
    private DraftFragment draftFragment;
    private AnswerCardFragment mAnswerCardFragment;

    //  做题类型
    private int questionType;
    /**
     * Defaults to 1 when the extra is absent. It is passed to every load, favorite and hand-in
     * request.
     */
    private int libraryId;
    private String examMockId;//exam_mock_id在模考是模考专属id，//testbank_tall_new_id
    private int accountingType;//执业助理医师 1   //规培数据字典 見34
    private int knowledgePointId;//test_paper_type为specify时
    private int testspaperResultId;
    private String testPaperType;//模考：mock 专项:specify 每日一练:daily 考点测试 point 错题: wrong_question,过关考试 pass_answer 考点集:point_collection
    //  做题开始时间
    private long startAnswerTime = 0;
    //  错题记录   correct 全部错题  wrong 做错的题
    private String switchType;
    //  线上答卷记录需要这个
    private OnlineTestDetailBean onlineTestDetailBean;
    /**
     * Host for the question fragments. ll_loadfail is the failure view, and onKeyDown also reads
     * its visibility to decide whether the back key should trigger hand-in.
     */
    private RelativeLayout rl_content;
    private LinearLayout ll_loadfail;
    /**
     * collectType selects which favorites list type 5 pages through. collectCount is passed
     * unchanged to the collected fragment's setData.
     */
    private String collectType;
    private String collectCount;
    private int testPaperId;
    /**
     * The last loaded question list. collecteQuestion indexes into it by position, and for type 5
     * it grows as pages are appended.
     */
    private QuestionListBean questionListBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog is shown before any request starts. basePresenter dismisses it when a
        // load completes or fails.
        dialog = new CustomLoadingDialog(mContext);
        dialog.setNotifyMessage("加载中...");
        dialog.show();
        rl_content = findViewById(R.id.rl_content);
        ll_loadfail = findViewById(R.id.ll_loadfail);

        setSwipeBackEnable(false);
        // A missing extra gives 0. That mounts QuestionDetailFragment through the default branch,
        // but initNet shows the failure view because 0 has no loader.
        questionType = getIntent().getIntExtra("question_type", 0);

        libraryId = getIntent().getIntExtra("library_id", 1);
        //  执业助理医师  1   规培数据字典 見34
        accountingType = getIntent().getIntExtra("accounting_type", -1);
        testPaperType = getIntent().getStringExtra("test_paper_type");
        //  test_paper_type为specify时
        knowledgePointId = getIntent().getIntExtra("knowledge_point_id", 0);
        testspaperResultId = getIntent().getIntExtra("testpaper_result_id", 0);
        //exam_mock_id在模考是模考专属id，//testbank_tall_new_id
        examMockId = getIntent().getStringExtra("exam_mock_id");
        switchType = getIntent().getStringExtra("switch_type");
        testPaperId = getIntent().getIntExtra("testpaper_id", 0);
        collectType = getIntent().getStringExtra("collect_type");
        collectCount = getIntent().getStringExtra("collect_count");
        // The fragment must exist before the load starts, because each load callback checks its
        // fragment field and shows the failure view when that field is null.
        initFragment(questionType);
        initNet(questionType);
        // The tips dialog appears whenever the per-user flag in mNoClearACache is not true. The
        // key is the prefix plus the cached user id, and this method never sets the flag itself.
        if (!mNoClearACache.getAsBoolean("first_advance_tips_" + mACache.getAsString("my_user_id"))) {
            FirstAdvanceTipsDialog firstAdvanceTipsDialog = new FirstAdvanceTipsDialog(mContext);
            firstAdvanceTipsDialog.show();
        }
    }

    @Override
    protected ToolBarType setToolBarType() {
        return ToolBarType.NO;
    }

    //  做题类型:1.每日一练 2.薄弱点查漏  3.线上模考 4.错题解析  5.收藏夹  6.随堂练习
    private void initFragment(int questionType) {
        // Built up front for every type so the callbacks can add them later.
        draftFragment = new DraftFragment();
        mAnswerCardFragment = new AnswerCardFragment();
        // The default branch covers type 1 and any unknown type, including 0. Types 2 and 4 use
        // the collected-question fragment without a paging callback, and type 5 also wires paging.
        switch (questionType) {
            default:
                //  每日一练/专项练习
                questionDetailFragment = new QuestionDetailFragment();
                addFragment(R.id.rl_content, questionDetailFragment, "questionDetail");
                break;
            case 2:
                collectedQuestionDetailFragment = new CollectedQuestionDetailFragment();
                addFragment(R.id.rl_content, collectedQuestionDetailFragment, "collecteQuestion");
                break;
            case 3:
            case 6:
                onlineTestDetailFragment = new OnlineTestDetailFragment();
                addFragment(R.id.rl_content, onlineTestDetailFragment, "onlineTest");
                break;
            case 4:
                collectedQuestionDetailFragment = new CollectedQuestionDetailFragment();
                addFragment(R.id.rl_content, collectedQuestionDetailFragment, "collecteQuestion");
                break;
            case 5:
                collectedQuestionDetailFragment = new CollectedQuestionDetailFragment();
                // The fragment asks for further pages through this callback, and each page's
                // result arrives in getColledtedQuestionDetail, where it is appended. The null
                // check covers a request made before initNet has created the view model.
                collectedQuestionDetailFragment.setCallBack(new CollectedQuestionDetailFragment.CollectedPageCallBack() {
                    @Override
                    public void getDateByPage(int page) {
                        if (collectedQuestionDetailViewModel != null) {
                            collectedQuestionDetailViewModel.getCollectedQuestionsDetail(libraryId, collectType, page);
                        }
                    }
                });
                addFragment(R.id.rl_content, collectedQuestionDetailFragment, "collecteQuestion");
                break;
        }
    }

    /**
     * Each case creates its view models lazily, so the null checks keep a repeated call from
     * replacing existing ones, and then fires one load. Its result comes back to the matching
     * presenter method. Loaders receive basePresenter for start, completion and error handling.
     */
    private void initNet(int questionType) {
        switch (questionType) {
            case 1:
                if (dailyExerciseListViewModel == null) {
                    dailyExerciseListViewModel = new DailyExerciseListViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (handInQuestionViewModel == null) {
                    handInQuestionViewModel = new HandInQuestionViewModel(mContext, QuestionDetailActivity.this, this);
                }
                if (collecteQuestionViewModel == null) {
                    collecteQuestionViewModel = new CollecteQuestionViewModel(QuestionDetailActivity.this, this, this);
                }
                // The result arrives in getDailyExercise.
                dailyExerciseListViewModel.getDailyExerciseList(libraryId, "all", null, testPaperType, knowledgePointId);
                break;
            case 2:
                if (flawSweeperViewModel == null) {
                    flawSweeperViewModel = new FlawSweeperViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (collecteQuestionViewModel == null) {
                    collecteQuestionViewModel = new CollecteQuestionViewModel(QuestionDetailActivity.this, this, this);
                }
                // The result arrives in getFlawSweeperDetail. This type gets no hand-in view
                // model, so its fragment's hand-in just closes the screen.
                flawSweeperViewModel.getFlawSweeperList(libraryId, testPaperType, testspaperResultId);
                break;
            case 3:
                if (onlineTestQuestionsViewModel == null) {
                    onlineTestQuestionsViewModel = new OnlineTestQuestionsViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (handInQuestionViewModel == null) {
                    handInQuestionViewModel = new HandInQuestionViewModel(mContext, QuestionDetailActivity.this, this);
                }
                // Types 3 and 6 share one loader and differ only in the mode string, "normal"
                // versus "mock". Both results arrive in getOnlineTestQuestion.
                onlineTestQuestionsViewModel.getOnlineTestQuestion(libraryId, examMockId, "normal");
                break;
            case 4:
                if (wrongQuestionAnalysisViewModel == null) {
                    wrongQuestionAnalysisViewModel = new WrongQuestionAnalysisViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (collecteQuestionViewModel == null) {
                    collecteQuestionViewModel = new CollecteQuestionViewModel(QuestionDetailActivity.this, this, this);
                }
                // The result arrives in getWrongQuestionAnalysis, using switchType from the
                // intent.
                wrongQuestionAnalysisViewModel.getWrongQuestionAnalysis(libraryId, testspaperResultId, testPaperType, switchType);
                break;
            case 5:
                if (collectedQuestionDetailViewModel == null) {
                    collectedQuestionDetailViewModel = new CollectedQuestionDetailViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (collecteQuestionViewModel == null) {
                    collecteQuestionViewModel = new CollecteQuestionViewModel(QuestionDetailActivity.this, this, this);
                }
                // Starts at page 1. Later pages come from the paging callback set in initFragment.
                collectedQuestionDetailViewModel.getCollectedQuestionsDetail(libraryId, collectType, 1);
                break;
            case 6:
                if (onlineTestQuestionsViewModel == null) {
                    onlineTestQuestionsViewModel = new OnlineTestQuestionsViewModel(QuestionDetailActivity.this, basePresenter, this);
                }
                if (handInQuestionViewModel == null) {
                    handInQuestionViewModel = new HandInQuestionViewModel(mContext, QuestionDetailActivity.this, this);
                }
                onlineTestQuestionsViewModel.getOnlineTestQuestion(libraryId, examMockId, "mock");
                break;
            default:
                // Unknown types start no request and show the failure view at once.
                ll_loadfail.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called with the server's result id after a hand-in succeeds. For daily practice it first
     * stores the current time under a key built from user id, library and accounting type; for
     * example, user "42", library 1 and accounting type -1 give "42_1_-1". It then opens
     * AnswerReportActivity with that result id and finishes, so the back key does not return to
     * the submitted paper.
     */
    @Override
    public void handInQuestion(int result_id) {
        if (questionType == 1 && "daily".equals(testPaperType)) {
            final String dailyStudyInfo = mACache.getAsString("my_user_id") + "_" + libraryId + "_" + accountingType;
            mNoClearACache.put(dailyStudyInfo, String.valueOf(System.currentTimeMillis()));
        }
        Intent intent = new Intent(QuestionDetailActivity.this, AnswerReportActivity.class);
        intent.putExtra("library_id", libraryId);
        intent.putExtra("testpaper_result_id", result_id);
        intent.putExtra("test_paper_type", testPaperType);
        startActivity(intent);
        finish();
    }

    /**
     * @param questions
     * @param isAutoHandIn true 为手动交卷（弹窗确认），false 为自动交卷
     */
    private void handInPaper(List<QuestionAnswerBean> questions, boolean isAutoHandIn) {
        if (isAutoHandIn) {
            //手动交卷
            int count = 0;
            // Questions whose status is "none" count as unanswered. For example, 20 questions with
            // 3 at "none" give count 3, and the dialog names the 3 unanswered questions and offers
            // to continue.
            for (QuestionAnswerBean bean : questions) {
                if ("none".equals(bean.getStatus())) {
                    count++;
                }
            }
            String diaTitle = "";
            String sureButton = "";
            String cancleButton = "";
            if (count > 0) {
                diaTitle = "还有" + count + "道题未答，要交卷？";
                sureButton = "确认交卷";
                cancleButton = "继续答题";
            } else {
                //全部答完
                diaTitle = "您确定要交卷吗？";
                sureButton = "交卷";
                cancleButton = "取消";
            }
            // Button index 0 is the confirm button. Any other index only dismisses the dialog.
            AlertDialog.creatAlertDialog(QuestionDetailActivity.this, diaTitle, "", sureButton, cancleButton, true, new CBDialogBuilder.onDialogbtnClickListener() {
                @Override
                public void onDialogbtnClick(Context context, Dialog dialog, int which) {
                    if (which == 0) {
                        // A new loading dialog replaces the activity's field so basePresenter can
                        // dismiss it later. The handler's own dialog parameter shadows that field,
                        // which is why the qualified name is used.
                        QuestionDetailActivity.this.dialog = new CustomLoadingDialog(mContext);
                        QuestionDetailActivity.this.dialog.setNotifyMessage("加载中...");
                        QuestionDetailActivity.this.dialog.show();
                        // Nothing is submitted when no hand-in view model exists, which is every
                        // type except 1, 3 and 6.
                        if (handInQuestionViewModel != null) {
                            //  做题类型:1.每日一练 2.薄弱点查漏  3.线上模考 4.错题解析  5.收藏夹  6.随堂练习
                            if (questionType == 3 || questionType == 6) {
                                // The id sent depends on the type. Online tests use the paper id
                                // from onlineTestDetailBean, which getOnlineTestQuestion must
                                // already have stored. Specify papers send knowledgePointId, and
                                // all others send accountingType with its -1 default mapped to 0.
                                handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, onlineTestDetailBean.getTestpaper_id(), questions);
                            } else if ("specify".equals(testPaperType)) {
                                handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, knowledgePointId, questions);
                            } else {
                                handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, accountingType == -1 ? 0 : accountingType, questions);
                            }
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            }).show();
        } else {
            //自动交卷
            if (handInQuestionViewModel != null) {
                //  做题类型:1.每日一练 2.薄弱点查漏  3.线上模考 4.错题解析  5.收藏夹  6.随堂练习
                if (questionType == 3 || questionType == 6) {
                    // Uses the same id choice as the confirmed path, except that the last branch
                    // always sends 0 instead of accountingType.
                    handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, onlineTestDetailBean.getTestpaper_id(), questions);
                } else if ("specify".equals(testPaperType)) {
                    handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, knowledgePointId, questions);
                } else {
                    handInQuestionViewModel.handInQuestion(libraryId, testPaperType, startAnswerTime, 0, questions);
                }
            }
        }
    }

    /**
     * Toggles the favorite state of the question at position in questionListBean. It sends 2 when
     * the question is currently a favorite and 1 otherwise. It then flips the local flag with 1 -
     * is_favorite, so 1 becomes 0 and 0 becomes 1, and toasts the new state without waiting for
     * the request result. Only a missing or empty list is checked, so position must lie within the
     * list.
     */
    private void collecteQuestion(int position) {
        if (collecteQuestionViewModel != null) {
            if (questionListBean != null && questionListBean.getQuestion_list() != null && questionListBean.getQuestion_list().size() > 0) {
                QuestionBean questionBean = questionListBean.getQuestion_list().get(position);
                int is_favorite = questionBean.getIs_favorite();
                if (is_favorite == 1) {
                    collecteQuestionViewModel.collecteQuestion(libraryId, questionListBean.getQuestion_list().get(position).getId(), 2);
                } else {
                    collecteQuestionViewModel.collecteQuestion(libraryId, questionListBean.getQuestion_list().get(position).getId(), 1);
                }
                questionBean.setIs_favorite(1 - is_favorite);
                if (questionBean.getIs_favorite() == 1) {
                    ToastUtils.showShort(mContext, "收藏成功");
                } else {
                    ToastUtils.showShort(mContext, "取消收藏");
                }
            }
        }
    }

    /**
     * Shows the answer card over the current fragment with the given answers, remaining time and
     * paper type. Its callback forwards only hand-in; scratch paper, favorite and answer-sheet
     * requests from the card do nothing. New data is set on every call, and the isAdded check
     * keeps a second request from adding the fragment twice.
     */
    private void openAnswerCard(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType finalPaperType) {
        if (mAnswerCardFragment != null) {
            mAnswerCardFragment.setData(questionAnswerBeans, finalPaperType, restTime, new QuestionDetailCallBack() {
                @Override
                public void openScratchPaper() {

                }

                @Override
                public void collect(int position) {

                }

                @Override
                public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                    handInPaper(questionAnswerBeans, isHandIn);
                }

                @Override
                public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType finalPaperType) {

                }
            });
            if (!mAnswerCardFragment.isAdded()) {
                addFragment(R.id.rl_content, mAnswerCardFragment, true, "answercardFragment");
            }
        }
    }

    /**
     * Required by a presenter interface. Favorites go through collecteQuestion instead.
     */
    @Override
    public void collectQuestion() {

    }

    /**
     * Result for type 1. A null fragment or a null list shows the failure view. The paper type
     * comes from the title: the daily title keeps DAILY, the special-practice title gives SPECIFY,
     * and any other title falls back to DAILY.
     */
    @Override
    public void getDailyExercise(QuestionListBean questionListBean) {
        if (questionDetailFragment != null) {
            if (questionListBean != null) {
                this.questionListBean = questionListBean;
                ll_loadfail.setVisibility(View.GONE);
                startAnswerTime = questionListBean.getStart_answer_time();
                QuestionPaperType type = QuestionPaperType.DAILY;
                if ("每日一练".equals(questionListBean.getTitle())) {
                    type = QuestionPaperType.DAILY;
                } else if ("专项练习".equals(questionListBean.getTitle())) {
                    type = QuestionPaperType.SPECIFY;
                }
                // Copied into a final local so the anonymous callback can capture it.
                // toAnswerSheet uses this value and ignores the type the fragment passes in.
                QuestionPaperType finalPaperType = type;
                questionDetailFragment.setData(questionListBean, questionListBean.getTitle(), type, new QuestionDetailCallBack() {
                    @Override
                    public void openScratchPaper() {
                        // Adds the shared draftFragment on top of rl_content whenever the fragment
                        // asks for scratch paper.
                        addFragment(R.id.rl_content, draftFragment, true, "draftFragment");
                    }

                    @Override
                    public void collect(int position) {
                        collecteQuestion(position);
                    }

                    @Override
                    public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                        handInPaper(questionAnswerBeans, isHandIn);
                    }

                    @Override
                    public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType en) {
                        openAnswerCard(questionAnswerBeans, restTime, finalPaperType);
                    }
                });
            } else {
                ll_loadfail.setVisibility(View.VISIBLE);
            }
        } else {
            ll_loadfail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result for type 2. It stores the list for favorites and the start time, but this type has no
     * hand-in view model, so hand-in from the fragment just closes the screen.
     */
    @Override
    public void getFlawSweeperDetail(QuestionListBean questionListBean) {
        if (collectedQuestionDetailFragment != null) {
            if (questionListBean != null) {
                this.questionListBean = questionListBean;
                ll_loadfail.setVisibility(View.GONE);
                startAnswerTime = questionListBean.getStart_answer_time();
                // collectCount comes straight from the intent and may be null. FLAWSWEEPER and
                // testPaperType are passed through to the fragment.
                collectedQuestionDetailFragment.setData(questionListBean, collectCount, QuestionPaperType.FLAWSWEEPER, testPaperType, new QuestionDetailCallBack() {
                    @Override
                    public void openScratchPaper() {
                        addFragment(R.id.rl_content, draftFragment, true, "draftFragment");
                    }

                    @Override
                    public void collect(int position) {
                        collecteQuestion(position);
                    }

                    @Override
                    public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                        finish();
                    }

                    @Override
                    public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType en) {
                        openAnswerCard(questionAnswerBeans, restTime, en);
                    }
                });
            } else {
                ll_loadfail.setVisibility(View.VISIBLE);
            }
        } else {
            ll_loadfail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result for types 3 and 6. The bean is kept because handInPaper reads its test paper id. The
     * fragment receives 0 for type 3 and 1 for type 6; no other type mounts this fragment.
     */
    @Override
    public void getOnlineTestQuestion(OnlineTestDetailBean onlineTestDetailBean) {
        if (onlineTestDetailFragment != null) {
            if (onlineTestDetailBean != null) {
                startAnswerTime = onlineTestDetailBean.getStart_answer_time();
                this.onlineTestDetailBean = onlineTestDetailBean;
                ll_loadfail.setVisibility(View.GONE);
                //  做题类型:1.每日一练 2.薄弱点查漏  3.线上模考 4.错题解析  5.收藏夹  6.随堂练习
                int type = 0;
                if (questionType == 3) {
                    type = 0;
                } else if (questionType == 6) {
                    type = 1;
                }
                onlineTestDetailFragment.setData(type, onlineTestDetailBean, new QuestionDetailCallBack() {
                    @Override
                    public void openScratchPaper() {
                        addFragment(R.id.rl_content, draftFragment, true, "draftFragment");
                    }

                    // Online tests get no favorite handling, so this stays empty.
                    @Override
                    public void collect(int position) {
                    }

                    @Override
                    public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                        handInPaper(questionAnswerBeans, isHandIn);
                    }

                    @Override
                    public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType en) {
                        // The answer card always opens as ONLINETEST, whatever type the fragment
                        // passes.
                        openAnswerCard(questionAnswerBeans, restTime, QuestionPaperType.ONLINETEST);
                    }
                });
            } else {
                ll_loadfail.setVisibility(View.VISIBLE);
            }
        } else {
            ll_loadfail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result for type 4. The count given to the fragment is the list size as a string; for
     * example, 12 questions give "12", so the question list must be non-null here. Hand-in closes
     * the screen instead of submitting.
     */
    @Override
    public void getWrongQuestionAnalysis(QuestionListBean questionListBean) {
        if (collectedQuestionDetailFragment != null) {
            if (questionListBean != null) {
                this.questionListBean = questionListBean;
                ll_loadfail.setVisibility(View.GONE);
                startAnswerTime = questionListBean.getStart_answer_time();
                collectedQuestionDetailFragment.setData(questionListBean, questionListBean.getQuestion_list().size() + "", QuestionPaperType.WRONG_ANALYSIS, testPaperType, new QuestionDetailCallBack() {
                    @Override
                    public void openScratchPaper() {
                        addFragment(R.id.rl_content, draftFragment, true, "draftFragment");
                    }

                    @Override
                    public void collect(int position) {
                        collecteQuestion(position);
                    }

                    @Override
                    public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                        finish();
                    }

                    @Override
                    public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType en) {
                        openAnswerCard(questionAnswerBeans, restTime, en);
                    }
                });
            } else {
                ll_loadfail.setVisibility(View.VISIBLE);
            }
        } else {
            ll_loadfail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Result for type 5, called once per page. The first page becomes questionListBean, and later
     * pages are appended to its list, so collecteQuestion positions refer to the combined list.
     * The fragment receives only the newly loaded page, wrapped in a fresh QuestionListBean, and
     * the callback is rebuilt on every page.
     */
    @Override
    public void getColledtedQuestionDetail(List<QuestionBean> questionBeans) {
        if (collectedQuestionDetailFragment != null) {
            if (questionBeans != null) {
                QuestionListBean questionListBean = new QuestionListBean();
                questionListBean.setQuestion_list(questionBeans);
                if (this.questionListBean == null) {
                    this.questionListBean = questionListBean;
                } else {
                    this.questionListBean.getQuestion_list().addAll(questionBeans);
                }
                ll_loadfail.setVisibility(View.GONE);
                collectedQuestionDetailFragment.setData(questionListBean, collectCount, QuestionPaperType.COLLECTED, testPaperType, new QuestionDetailCallBack() {
                    @Override
                    public void openScratchPaper() {
                        addFragment(R.id.rl_content, draftFragment, true, "draftFragment");
                    }

                    @Override
                    public void collect(int position) {
                        collecteQuestion(position);
                    }

                    @Override
                    public void handIn(List<QuestionAnswerBean> questionAnswerBeans, boolean isHandIn) {
                        finish();
                    }

                    // Favorites have no answer card, so this request is ignored.
                    @Override
                    public void toAnswerSheet(List<QuestionAnswerBean> questionAnswerBeans, long restTime, QuestionPaperType en) {

                    }
                });
            } else {
                ll_loadfail.setVisibility(View.VISIBLE);
            }
        } else {
            ll_loadfail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The back key is intercepted only while content is shown, that is, while ll_loadfail is GONE.
     * For the practice and online-test fragments it collects the current answers, runs the
     * confirm-first hand-in path and consumes the event. Collected-question screens and load
     * failures fall through to the default back behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && ll_loadfail.getVisibility() == View.GONE) {
            //  拦截系统返回按钮,来自定义最后页提交试卷
            if (questionDetailFragment != null) {
                // getUserAnswer emits the answer list. The list is observed on the main thread
                // because handInPaper shows a dialog. Errors are ignored, so a failed emission
                // just leaves the user on the page.
                questionDetailFragment.getUserAnswer().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<QuestionAnswerBean> questionAnswerBeans) {
                        handInPaper(questionAnswerBeans, true);
                    }
                });
                return true;
            } else if (onlineTestDetailFragment != null) {
                // Same flow for online tests. questionDetailFragment is checked first, but
                // initFragment never creates both fragments.
                onlineTestDetailFragment.getUserAnswer().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<QuestionAnswerBean>>() {
                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(List<QuestionAnswerBean> questionAnswerBeans) {
                        handInPaper(questionAnswerBeans, true);
                    }
                });
                return true;
            } else {
                if (collectedQuestionDetailFragment != null) {
                    return super.onKeyDown(keyCode, event);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared callbacks given to every loading view model. As a field initializer it already exists
     * when onCreate calls initNet.
     */
    private BasePresenter basePresenter = new BasePresenter() {
        @Override
        public void requestStart() {
            LogUtils.e("=========开始请求============");
        }

        @Override
        public void requestComplete() {
            LogUtils.e("=========请求完成============");
            // Closes the loading dialog, whether onCreate or a confirmed hand-in opened it, once a
            // request ends.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void requestNext(String result) {
            LogUtils.e("=========请求成功============");
        }

        // On error the dialog closes and the failure view is shown. The message is toasted unless
        // it is empty or equals the login-failure text. When the device has no network, the
        // network-error text replaces it; for example, a timeout message received offline is shown
        // as the network message.
        @Override
        public void requestError(String msg) {
            LogUtils.e("=========请求异常============" + msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!TextUtils.isEmpty(msg) && !"登录失败".equals(msg)) {
                if (!SystemUtil.isNetworkAvailable(mContext)) {
                    msg = "网络异常";
                }
                ToastUtils.showShort(mContext, msg);
            }

            ll_loadfail.setVisibility(View.VISIBLE);

        }


        // Only logs; login failures get no dialog handling or failure view here.
        @Override
        public void logInError() {
            LogUtils.e("=========请求登录异常============");
        }
    };

    /**
     * Releases every view model that initNet created, calling onDestroyView and then onDestroy on
     * each. The null checks skip the view models this question type never used.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handInQuestionViewModel != null) {
            handInQuestionViewModel.onDestroyView();
            handInQuestionViewModel.onDestroy();
        }
        if (collecteQuestionViewModel != null) {
            collecteQuestionViewModel.onDestroyView();
            collecteQuestionViewModel.onDestroy();
        }
        if (dailyExerciseListViewModel != null) {
            dailyExerciseListViewModel.onDestroyView();
            dailyExerciseListViewModel.onDestroy();
        }
        if (flawSweeperViewModel != null) {
            flawSweeperViewModel.onDestroyView();
            flawSweeperViewModel.onDestroy();
        }
        if (onlineTestQuestionsViewModel != null) {
            onlineTestQuestionsViewModel.onDestroyView();
            onlineTestQuestionsViewModel.onDestroy();
        }
        if (wrongQuestionAnalysisViewModel != null) {
            wrongQuestionAnalysisViewModel.onDestroyView();
            wrongQuestionAnalysisViewModel.onDestroy();
        }
        if (collectedQuestionDetailViewModel != null) {
            collectedQuestionDetailViewModel.onDestroyView();
            collectedQuestionDetailViewModel.onDestroy();
        }
    }
}
