/*
 * Requests the list of SpecifyNodeBean entries for a library and library type from QuestionServer
 * and hands it to SpecifyNodePresenter. getSpecifyNodeList builds a string map that includes a
 * JSON-encoded screen_params value, installs a fresh subscriber bound to the shared BasePresenter
 * in mSubscriber, and calls the server. requestNext forwards the unwrapped list.
 */
package com.melnono.viewmodel.question;

import android.content.Context;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melnono.data.question.model.SpecifyNodeBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.question.presenter.SpecifyNodePresenter;
import com.melnono.viewmodel.server.QuestionServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class SpecifyNodeListViewModel extends BaseViewModel<JsonResponse<List<SpecifyNodeBean>>> {

    private QuestionServer server;
    private BasePresenter base;
    private SpecifyNodePresenter specifyNode;

    public SpecifyNodeListViewModel(Context context, BasePresenter base, SpecifyNodePresenter specifyNode) {
        server = new QuestionServer(context);
        this.base = base;
        this.specifyNode = specifyNode;
    }

    /**
     * 获取专项列表
     * @param libraryId
     * @param type
     */
    public void getSpecifyNodeList(int libraryId, String type, HashMap<String ,Integer > hashMap){
        HashMap<String, String> map = new HashMap<>();
        // libraryId is sent as decimal text, so 4 becomes "4", and type goes in as library_type
        // unchanged.
        map.put("library_id",String.valueOf(libraryId));
        map.put("library_type",type);
        try {
            // screen_params is a fastjson object holding a single fixed entry, which serialises to
            // {"province_id":"-1"}.
            JSONObject object = new JSONObject();
            object.put("province_id","-1");
            map.put("screen_params",object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSubscriber = getSub();
        server.getSpecifyNodeList(mSubscriber,map);

    }

    public Subscriber<JsonResponse<List<SpecifyNodeBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<SpecifyNodeBean>>, List<SpecifyNodeBean>>(base) {

            @Override
            public void requestNext(List<SpecifyNodeBean> beanList) {
                    // The presenter is called with no null check, so specifyNode must be non-null
                    // when a response arrives.
                    specifyNode.getSpecifyNode(beanList);
            }
        };
    }
}
