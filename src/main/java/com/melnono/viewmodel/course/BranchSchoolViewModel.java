/*
 * Loads a list of BranchSchoolBean entries from CourseServer, optionally filtered by oid, and
 * hands the list to BranchSchoolPresenter. getBranchSchoolList keeps a single subscriber in the
 * inherited mSubscriber and replaces it on each call.
 */
package com.melnono.viewmodel.course;

import android.content.Context;

import com.melnono.data.course.model.BranchSchoolBean;
import com.melnono.viewmodel.BasePresenter;
import com.melnono.viewmodel.BaseViewModel;
import com.melnono.viewmodel.RXSubscriber;
import com.melnono.viewmodel.course.presenter.BranchSchoolPresenter;
import com.melnono.viewmodel.server.CourseServer;

import java.util.HashMap;
import java.util.List;

import okhttp.rx.JsonResponse;

import rx.Subscriber;

public class BranchSchoolViewModel extends BaseViewModel<JsonResponse<List<BranchSchoolBean>>> {

    private BasePresenter base;
    private  CourseServer server;
    private BranchSchoolPresenter branchSchool;
    /**
     * base is passed to each RXSubscriber, and branchSchool receives the list. The context is used
     * only to build the CourseServer.
     */
    public BranchSchoolViewModel(Context context, BasePresenter base,BranchSchoolPresenter branchSchool) {
        server=new CourseServer(context);
        this.base=base;
        this.branchSchool=branchSchool;
    }
    public void getBranchSchoolList(int oid){
        HashMap<String, String> map = new HashMap<>();
        // A negative oid leaves the map empty, so the request is sent with no oid key. Zero and
        // above are sent as text; for example, 0 becomes "0" and 12 becomes "12".
        if (oid >= 0) {
            map.put("oid", String.valueOf(oid));
        }
        // A request not yet answered is cancelled, so only the latest request answers.
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        mSubscriber=getSub();
        server.getBranchSchoolList(mSubscriber,map);
    }

    private Subscriber<JsonResponse<List<BranchSchoolBean>>> getSub() {
        return new RXSubscriber<JsonResponse<List<BranchSchoolBean>>, List<BranchSchoolBean>>(base) {
            @Override
            public void requestNext(List<BranchSchoolBean> branchSchoolBean) {
                if (branchSchool!=null) {
                    branchSchool.getBranchSchoolList(branchSchoolBean);
                }
            }
        };
    }
}
