/*
 * Callback contract with one method that receives a list of plain String results.
 */
package com.melnono.viewmodel.home.presenter;

import java.util.List;

public interface GetSearchKeyHotListPresenter {
    void getSearchKeyHotList(List<String> result);
}
