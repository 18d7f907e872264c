/*
 * Callback contract whose one method receives a single SpellDetailBean value.
 */
package com.melnono.viewmodel.user.presenter;

import com.melnono.data.user.model.SpellDetailBean;

public interface SpellDetailPresenter {

    void getSpellDetail(SpellDetailBean bean);
}
