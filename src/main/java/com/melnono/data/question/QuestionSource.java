/*
 * Fetches question-bank and mock-exam data by POSTing a parameter map to an endpoint, then parsing
 * the JSON reply into a typed JsonResponse that is delivered as an RxJava Observable on the
 * Android main thread. Every method except getMokaoFlawSweeperList stores each non-null reply in
 * the injected ObjectCache under a key made of the endpoint URL plus the JSON text of the
 * parameters. Only getQuestionInfo, getQuestionMainPage and getMoKaoOnlineTestLabel read that
 * cache back, replaying the stored reply when the request fails. getMokaoFlawSweeperList skips
 * caching and instead marks where each new day starts in its list for display.
 */
package com.melnono.data.question;

import com.alibaba.fastjson.JSON;
import com.http.okgo.OkGo;
import com.http.okgo.request.PostRequest;
import com.melnono.common.utils.DateUtils;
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

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonConvert;
import okhttp.rx.JsonResponse;
import okhttp.rx.RxAdapter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class QuestionSource implements QuestionInteractor {
    /**
     * The only shared state here. saveToCacheAction writes to it and getCacheByKey reads from it,
     * so both must build their keys in exactly the same way for a fallback to find a stored reply.
     */
    private final ObjectCache objectCache;

    public QuestionSource(ObjectCache objectCache) {
        this.objectCache = objectCache;
    }

    /**
     * Builds the side effect used in doOnNext, which stores each emitted reply under key. The
     * stored object is the whole JsonResponse wrapper, so a reply whose data is empty is still
     * cached. A null emission is skipped and cannot overwrite an earlier entry.
     */
    private Action1<Object> saveToCacheAction(final String key) {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o != null)
                    objectCache.put(o, key);
            }
        };

    }

    /**
     * Builds an onErrorResumeNext handler. After any error it replays the cached reply for key,
     * parsed as a JsonResponse of bClass, or of a list of bClass when isList is true. isList must
     * match the shape that was stored: getQuestionMainPage passes true because it caches a
     * JsonResponse<List<QuestionLibraryBean>>.
     */
    private <T> Func1<Throwable, Observable<? extends T>> getCacheByKey(final String key, final boolean isList, final Class<?> bClass) {
        return new Func1<Throwable, Observable<? extends T>>() {
            @Override
            public Observable<? extends T> call(Throwable throwable) {
                // Checking the cache first means a cache miss surfaces the network error rather
                // than an error from reading an empty cache entry.
                if (objectCache.isCached(key)) {
                    if (isList) {
                        return objectCache.getList(key, JsonResponse.class, bClass);
                    } else {
                        return objectCache.get(key, JsonResponse.class, bClass);
                    }

                } else {
                    // Re-emits the original failure, so the subscriber sees the same error it
                    // would have seen with no fallback.
                    return Observable.error(throwable);
                }

            }
        };
    }

    /**
     * The cache key depends on how the map serializes. For params {"page":"1"} the key is
     * BANK_QUESTION followed by {"page":"1"}, and two calls share an entry only when their maps
     * produce the same JSON string.
     */
    @Override
    public Observable<JsonResponse<List<QuestionListBean>>> getQuestionList(HashMap<String, String> paramsMap) {
        // The empty {} subclass of JsonConvert keeps the full generic type at runtime, so the
        // converter can parse the nested List<QuestionListBean>. doOnNext sits before observeOn,
        // so the cache write runs on the emitting thread and not on the main thread.
        return OkGo.post(QuestionUrl.BANK_QUESTION).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<QuestionListBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.BANK_QUESTION + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Order matters here. Because doOnNext comes before onErrorResumeNext, a reply replayed from
     * the cache is not written back again. Because onErrorResumeNext comes before observeOn, the
     * cached fallback is also delivered on the main thread.
     */
    @Override
    public Observable<JsonResponse<QuestionInfoBean>> getQuestionInfo(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.QUESTION_INFO).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<QuestionInfoBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.QUESTION_INFO + JSON.toJSONString(paramsMap)))
                .onErrorResumeNext(getCacheByKey(QuestionUrl.QUESTION_INFO + JSON.toJSONString(paramsMap), false, QuestionInfoBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * There is no fallback here, so a failed request reaches the subscriber as an error even when
     * an earlier reply for the same parameters is cached.
     */
    @Override
    public Observable<JsonResponse<Boolean>> collecteQuestion(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.COLLECTE_QUESTION).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<Boolean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.COLLECTE_QUESTION + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Submitting answers uses the same pipeline. The reply is cached under the submitted
     * parameters, but a failure is still passed through as an error.
     */
    @Override
    public Observable<JsonResponse<HandInQuestionBean>> handInQuestion(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.HANDIN_ANSWER).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<HandInQuestionBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.HANDIN_ANSWER + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getDailyExerviceDetail(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.DAILY_EXERCISE).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<QuestionListBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.DAILY_EXERCISE + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getFlawSweeperDetail(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.FLAW_SWEEPER).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<QuestionListBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.FLAW_SWEEPER + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply wraps a single OnlineTestDetailBean, not a list. Any fallback added to this method
     * would therefore need isList set to false.
     */
    @Override
    public Observable<JsonResponse<OnlineTestDetailBean>> getOnlineTestQuestionsDetail(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.ONLINE_TEST_DETAIL).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<OnlineTestDetailBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.ONLINE_TEST_DETAIL + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<List<QuestionBean>>> getCollecteQuestionDetail(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.COLLECTE_QUESTION_DETAIL).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<QuestionBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.COLLECTE_QUESTION_DETAIL + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<QuestionListBean>> getWrongQuestionAnalysis(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.WRONG_QUESTION_ANALYSIS).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<QuestionListBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.WRONG_QUESTION_ANALYSIS + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<List<CollectedQuestionBean>>> getCollectedQuestionList(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.COLLECTED_QUESTION_LIST).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<CollectedQuestionBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.COLLECTED_QUESTION_LIST + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Cached per parameter set, and not read back anywhere in this class.
     */
    @Override
    public Observable<JsonResponse<List<SpecifyNodeBean>>> getSpecifyNodeList(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.SPECIAL_EXERCISE_NODE).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<SpecifyNodeBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.SPECIAL_EXERCISE_NODE + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<JsonResponse<List<ErrorQuestionBean>>> getErrorQuestionList(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.FLAW_SWEEPER_LIST).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<ErrorQuestionBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.FLAW_SWEEPER_LIST + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The data type is Void, so the cached wrapper carries only the response status fields and no
     * payload.
     */
    @Override
    public Observable<JsonResponse<Void>> applyMokao(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.APPLY_MOKAO).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<Void>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.APPLY_MOKAO + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<MokaoMatchInfoBean>> getMokaoInfo(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.MOKAO_INFO).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<MokaoMatchInfoBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.MOKAO_INFO + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<List<MokaoCompetitionItemBean>>> getMokaoList(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.MOKAO_LIST).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<MokaoCompetitionItemBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.MOKAO_LIST + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<MokaoRankingBean>> getMokaoRanking(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.MOKAO_RANKING).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<MokaoRankingBean>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.MOKAO_RANKING + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This is a list reply, so the fallback passes isList true together with the element class
     * QuestionLibraryBean.
     */
    @Override
    public Observable<JsonResponse<List<QuestionLibraryBean>>> getQuestionMainPage(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.QUESTION_MAIN_PAGE).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<QuestionLibraryBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.QUESTION_MAIN_PAGE + JSON.toJSONString(paramsMap)))
                .onErrorResumeNext(getCacheByKey(QuestionUrl.QUESTION_MAIN_PAGE + JSON.toJSONString(paramsMap), true, QuestionLibraryBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonResponse<List<FreeInfoBean>>> getQuestionFreeInfo(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.QUESTION_FREE_INFO).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<FreeInfoBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.QUESTION_FREE_INFO + JSON.toJSONString(paramsMap)))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same cached-list fallback as getQuestionMainPage, keyed on MOKAO_ONLINE_TEST_LABEL plus the
     * parameters.
     */
    @Override
    public Observable<JsonResponse<List<MoKaoOnlineTestLabelBean>>> getMoKaoOnlineTestLabel(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.MOKAO_ONLINE_TEST_LABEL).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<MoKaoOnlineTestLabelBean>>>() {
                }, RxAdapter.create())
                .doOnNext(saveToCacheAction(QuestionUrl.MOKAO_ONLINE_TEST_LABEL + JSON.toJSONString(paramsMap)))
                .onErrorResumeNext(getCacheByKey(QuestionUrl.MOKAO_ONLINE_TEST_LABEL + JSON.toJSONString(paramsMap), true, MoKaoOnlineTestLabelBean.class))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Does no caching. The map step annotates the parsed list in place before it is delivered. An
     * item shows a date header only when its submit day differs from the previous item's, so the
     * list is expected to arrive already grouped by day. For example, items submitted on days A,
     * A, B get showDate true, false, true.
     */
    @Override
    public Observable<JsonResponse<List<MokaoFlawSweeperBean>>> getMokaoFlawSweeperList(HashMap<String, String> paramsMap) {
        return OkGo.post(QuestionUrl.MOKAO_FLAW_SWEEPER_LIST).params(paramsMap)
                .getCall(new JsonConvert<JsonResponse<List<MokaoFlawSweeperBean>>>() {
                }, RxAdapter.create())
                .map(new Func1<JsonResponse<List<MokaoFlawSweeperBean>>, JsonResponse<List<MokaoFlawSweeperBean>>>() {
                    @Override
                    public JsonResponse<List<MokaoFlawSweeperBean>> call(JsonResponse<List<MokaoFlawSweeperBean>> jsonResponse) {
                        // Null data (an error or login-expired reply) and an empty list fall
                        // through both branches and are returned unchanged.
                        int size = jsonResponse.getData() == null ? 0 : jsonResponse.getData().size();
                        // The loop starts at index 1 because item 0 has no predecessor. Item 0 is
                        // handled after the loop.
                        if (size > 1) {
                            for (int i = 1; i < size; i++) {
                                MokaoFlawSweeperBean itemBean = jsonResponse.getData().get(i);
                                MokaoFlawSweeperBean preItemBean = jsonResponse.getData().get(i - 1);
                                //时间戳按天分割
                                if (DateUtils.getDate(itemBean.getSubmit_time()).equals(DateUtils.getDate(preItemBean.getSubmit_time()))) {
                                    // Both branches set the same formatted date; only showDate
                                    // differs. submit_time is multiplied by 1000L to turn seconds
                                    // into the milliseconds Date expects, and the long literal
                                    // keeps the product from overflowing int.
                                    itemBean.setShowDate(false);
                                    itemBean.setDate(DateUtils.getDateOnlineTest(new Date(itemBean.getSubmit_time() * 1000L)));
                                } else {
                                    itemBean.setShowDate(true);
                                    itemBean.setDate(DateUtils.getDateOnlineTest(new Date(itemBean.getSubmit_time() * 1000L)));
                                }
                            }
                            // The first item always opens a group, so it always shows its date
                            // whatever the loop did.
                            MokaoFlawSweeperBean itemBean = jsonResponse.getData().get(0);
                            itemBean.setShowDate(true);//第一条是日期排序第一条显示
                            itemBean.setDate(DateUtils.getDateOnlineTest(new Date(itemBean.getSubmit_time() * 1000L)));
                        } else if (size == 1) {
                            MokaoFlawSweeperBean itemBean = jsonResponse.getData().get(0);
                            itemBean.setShowDate(true);//第一条是日期排序第一条显示
                            itemBean.setDate(DateUtils.getDateOnlineTest(new Date(itemBean.getSubmit_time() * 1000L)));
                        }
                        // Returns the same response object. Only the beans inside it were changed.
                        return jsonResponse;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
