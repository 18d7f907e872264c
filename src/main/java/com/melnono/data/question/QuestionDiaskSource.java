/*
 * Implements QuestionInteractor by answering each question request from ObjectCache rather than
 * from the network. Each method turns its parameter map into JSON text with fastjson and appends
 * it to a QuestionUrl constant, so one endpoint called with different parameters reads different
 * cache entries. The lookup uses one of two forms. getList passes the element type of a list
 * payload. get passes the payload type. Both also pass JsonResponse.class as the wrapper. The
 * injected cache is the only shared state, and the methods need no particular call order.
 */
package com.melnono.data.question;

import com.alibaba.fastjson.JSON;
import com.melnono.data.cache.ObjectCache;
import com.melnono.data.home.model.FreeInfoBean;
import com.melnono.data.question.interactor.QuestionInteractor;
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
import com.melnono.data.question.url.QuestionUrl;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Observable;

/**
 * Reads question data from the local object cache, keyed by URL plus request parameters.
 */
public class QuestionDiaskSource implements QuestionInteractor {
    /**
     * The only state in this class, shared by every lookup; it is set once in the constructor and
     * never replaced.
     */
    private final ObjectCache objectCache;

    /**
     * The cache is stored as given, with no null check, so a null cache fails only later, with a
     * NullPointerException on the first lookup.
     */
    public QuestionDiaskSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    @Override
    public Observable<JsonResponse<List<QuestionListBean>>> getQuestionList(HashMap<String, String> params) {
        // getList receives QuestionListBean as the element type, which matches the
        // List<QuestionListBean> payload declared in the return type.
        return objectCache.getList(QuestionUrl.BANK_QUESTION + JSON.toJSONString(params), JsonResponse.class, QuestionListBean.class);
    }

    @Override
    public Observable<JsonResponse<QuestionInfoBean>> getQuestionInfo(HashMap<String, String> params) {
        // A hit needs the exact same JSON text that was used when the entry was stored. For
        // example, params {"id":"5"} give the key QuestionUrl.QUESTION_INFO followed by
        // {"id":"5"}, while an extra or differently valued entry gives a different key.
        return objectCache.get(QuestionUrl.QUESTION_INFO + JSON.toJSONString(params), JsonResponse.class, QuestionInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<Boolean>> collecteQuestion(HashMap<String, String> params) {
        // The payload type is Boolean, so the cached response carries only a true/false result.
        return objectCache.get(QuestionUrl.COLLECTE_QUESTION + JSON.toJSONString(params), JsonResponse.class, Boolean.class);
    }

    @Override
    public Observable<JsonResponse<HandInQuestionBean>> handInQuestion(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.HANDIN_ANSWER + JSON.toJSONString(params), JsonResponse.class, HandInQuestionBean.class);
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getDailyExerviceDetail(HashMap<String, String> params) {
        // This method and the next both read QuestionListBean. Only the URL prefix (DAILY_EXERCISE
        // or FLAW_SWEEPER) keeps their entries apart when the parameters are identical.
        return objectCache.get(QuestionUrl.DAILY_EXERCISE + JSON.toJSONString(params), JsonResponse.class, QuestionListBean.class);
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getFlawSweeperDetail(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.FLAW_SWEEPER + JSON.toJSONString(params), JsonResponse.class, QuestionListBean.class);
    }

    @Override
    public Observable<JsonResponse<OnlineTestDetailBean>> getOnlineTestQuestionsDetail(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.ONLINE_TEST_DETAIL + JSON.toJSONString(params), JsonResponse.class, OnlineTestDetailBean.class);
    }

    @Override
    public Observable<JsonResponse<List<QuestionBean>>> getCollecteQuestionDetail(HashMap<String, String> params) {
        // A list lookup whose element type is the plain QuestionBean rather than a list wrapper
        // bean.
        return objectCache.getList(QuestionUrl.COLLECTE_QUESTION_DETAIL + JSON.toJSONString(params), JsonResponse.class, QuestionBean.class);
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getWrongQuestionAnalysis(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.WRONG_QUESTION_ANALYSIS + JSON.toJSONString(params), JsonResponse.class, QuestionListBean.class);
    }

    @Override
    public Observable<JsonResponse<List<CollectedQuestionBean>>> getCollectedQuestionList(HashMap<String, String> params) {
        return objectCache.getList(QuestionUrl.COLLECTED_QUESTION_LIST + JSON.toJSONString(params), JsonResponse.class, CollectedQuestionBean.class);
    }

    @Override
    public Observable<JsonResponse<List<SpecifyNodeBean>>> getSpecifyNodeList(HashMap<String, String> params) {
        return objectCache.getList(QuestionUrl.SPECIAL_EXERCISE_NODE + JSON.toJSONString(params), JsonResponse.class, SpecifyNodeBean.class);
    }

    @Override
    public Observable<JsonResponse<List<ErrorQuestionBean>>> getErrorQuestionList(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.FLAW_SWEEPER_LIST + JSON.toJSONString(params), JsonResponse.class, ErrorQuestionBean.class);
    }

    @Override
    public Observable<JsonResponse<Void>> applyMokao(HashMap<String, String> params) {
        // Passing Void.class means the response is read only for its JsonResponse wrapper, with no
        // data payload to deserialize.
        return objectCache.get(QuestionUrl.APPLY_MOKAO + JSON.toJSONString(params), JsonResponse.class, Void.class);
    }

    @Override
    public Observable<JsonResponse<MokaoMatchInfoBean>> getMokaoInfo(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.MOKAO_INFO + JSON.toJSONString(params), JsonResponse.class, MokaoMatchInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<List<MokaoCompetitionItemBean>>> getMokaoList(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.MOKAO_LIST + JSON.toJSONString(params), JsonResponse.class, MokaoCompetitionItemBean.class);
    }

    @Override
    public Observable<JsonResponse<MokaoRankingBean>> getMokaoRanking(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.MOKAO_RANKING + JSON.toJSONString(params), JsonResponse.class, MokaoRankingBean.class);
    }

    @Override
    public Observable<JsonResponse<List<QuestionLibraryBean>>> getQuestionMainPage(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.QUESTION_MAIN_PAGE + JSON.toJSONString(params), JsonResponse.class, QuestionLibraryBean.class);
    }

    @Override
    public Observable<JsonResponse<List<FreeInfoBean>>> getQuestionFreeInfo(HashMap<String, String> params) {
        // Reuses FreeInfoBean from the home model package, but the key begins with
        // QuestionUrl.QUESTION_FREE_INFO and not with a home address.
        return objectCache.get(QuestionUrl.QUESTION_FREE_INFO + JSON.toJSONString(params), JsonResponse.class, FreeInfoBean.class);
    }

    @Override
    public Observable<JsonResponse<List<MoKaoOnlineTestLabelBean>>> getMoKaoOnlineTestLabel(HashMap<String, String> params) {
        return objectCache.get(QuestionUrl.MOKAO_ONLINE_TEST_LABEL + JSON.toJSONString(params), JsonResponse.class, MoKaoOnlineTestLabelBean.class);
    }

    @Override
    public Observable<JsonResponse<List<MokaoFlawSweeperBean>>> getMokaoFlawSweeperList(HashMap<String, String> params) {
        // As in every other method, the URL constant followed by the serialized parameters is the
        // whole cache key.
        return objectCache.get(QuestionUrl.MOKAO_FLAW_SWEEPER_LIST + JSON.toJSONString(params), JsonResponse.class, MokaoFlawSweeperBean.class);
    }
}
