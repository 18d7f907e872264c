/*
 * Declares the question data operations that QuestionFactory hands out as one type, so callers do
 * not see which source answers. Every method takes a string-to-string parameter map and returns an
 * RxJava Observable that emits a JsonResponse wrapping the typed result. Only the payload type
 * differs between calls. Subscription, threading and error delivery are left to the implementation
 * and the caller.
 */
package com.melnono.data.question.interactor;

import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.data.question.model.CollectedQuestionBean;
import com.melnono.data.question.model.ErrorQuestionBean;
import com.melnono.data.question.model.HandInQuestionBean;
import com.melnono.data.question.model.MoKaoOnlineTestLabelBean;
import com.melnono.data.question.model.MokaoCompetitionItemBean;
import com.melnono.data.question.model.MokaoFlawSweeperBean;
import com.melnono.data.question.model.MokaoMatchInfoBean;
import com.melnono.data.question.model.MokaoRankingBean;
import com.melnono.data.question.model.OnlineTestDetailBean;
import com.melnono.data.question.model.QuestionBean;
import com.melnono.data.question.model.QuestionInfoBean;
import com.melnono.data.question.model.QuestionLibraryBean;
import com.melnono.data.question.model.QuestionListBean;
import com.melnono.data.question.model.SpecifyNodeBean;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

public interface QuestionInteractor {

    /**
     * 获取题库首页
     * @param params
     * @return
     */
    Observable<JsonResponse<List<QuestionLibraryBean>>> getQuestionMainPage(HashMap<String, String> params);

    /**
     * 在线模考接口
     *
     * @param params 搜索参数
     * @return
     */
    Observable<JsonResponse<List<MokaoCompetitionItemBean>>> getMokaoList(HashMap<String, String> params);

    /**
     * 在线模考信息
     * @param params
     * @return
     */
    Observable<JsonResponse<MokaoMatchInfoBean>> getMokaoInfo(HashMap<String, String> params);

    /**
     * 报名模考赛事
     * @param params
     * @return
     */
    Observable<JsonResponse<Void>> applyMokao(HashMap<String, String> params);

    /**
     * 模考答案提交
     * @param params
     * @return
     */
    Observable<JsonResponse<HandInQuestionBean>> handInQuestion(HashMap<String, String> params);

    /**
     * 获取模考排名信息
     * @param params
     * @return
     */
    Observable<JsonResponse<MokaoRankingBean>> getMokaoRanking(HashMap<String, String> params);

    /**
     * 获取模考薄弱点
     * @param params
     * @return
     */
    Observable<JsonResponse<QuestionListBean>> getWrongQuestionAnalysis(HashMap<String, String> params);

    /**
     * 获取试题信息
     * @param params
     * @return
     */
    Observable<JsonResponse<QuestionInfoBean>> getQuestionInfo(HashMap<String, String> params);

    /**
     * 获取试题完整版dialog
     * @param params
     * @return
     */
    Observable<JsonResponse<List<FreeInfoBean>>> getQuestionFreeInfo(HashMap<String, String> params);

    /**
     * Emits a list of QuestionListBean, whereas getWrongQuestionAnalysis, getFlawSweeperDetail and
     * getDailyExerviceDetail each wrap a single one.
     */
    Observable<JsonResponse<List<QuestionListBean>>> getQuestionList(HashMap<String, String> params);

    /**
     * The payload is a list of SpecifyNodeBean.
     */
    Observable<JsonResponse<List<SpecifyNodeBean>>> getSpecifyNodeList(HashMap<String, String> params);

    /**
     * The payload bundles the paper id, time limit, answer start time and mock end time with the
     * question parts, so one call gives everything a timed test needs.
     */
    Observable<JsonResponse<OnlineTestDetailBean>> getOnlineTestQuestionsDetail(HashMap<String, String> params);

    /**
     * The payload is a list of ErrorQuestionBean.
     */
    Observable<JsonResponse<List<ErrorQuestionBean>>> getErrorQuestionList(HashMap<String, String> params);

    /**
     * Emits the list form of the flaw sweeper data. The detail for one entry comes from
     * getFlawSweeperDetail as a single QuestionListBean.
     */
    Observable<JsonResponse<List<MokaoFlawSweeperBean>>> getMokaoFlawSweeperList(HashMap<String, String> params);

    Observable<JsonResponse<QuestionListBean>> getFlawSweeperDetail(HashMap<String, String> params);

    Observable<JsonResponse<QuestionListBean>> getDailyExerviceDetail(HashMap<String, String> params);

    /**
     * The payload is a list of MoKaoOnlineTestLabelBean.
     */
    Observable<JsonResponse<List<MoKaoOnlineTestLabelBean>>> getMoKaoOnlineTestLabel(HashMap<String, String> params);

    /**
     * Emits full QuestionBean entries, each with options, the correct answer and the user answer
     * list.
     */
    Observable<JsonResponse<List<QuestionBean>>> getCollecteQuestionDetail(HashMap<String, String> params);

    /**
     * Emits per-type summaries with a count, not full questions; getCollecteQuestionDetail
     * supplies those.
     */
    Observable<JsonResponse<List<CollectedQuestionBean>>> getCollectedQuestionList(HashMap<String, String> params);

    /**
     * The payload is a Boolean inside the JsonResponse, separate from the envelope's own status.
     */
    Observable<JsonResponse<Boolean>> collecteQuestion(HashMap<String, String> params);


}
