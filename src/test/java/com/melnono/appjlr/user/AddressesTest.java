/*
 * Covers the shipping-address list and editor: adding through the region picker, making an address
 * the default, deleting, editing, checking each field in turn, and a refresh made with an expired
 * token. Most tests enter through userCenter and the address row, wait for the seeded address to
 * appear, drive the editor, then read the outcome from toasts and from the server's addresses
 * table. @Config gives a 360 by 1600 dp screen, so more rows fit on screen at once.
 */
package com.melnono.appjlr.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.melnono.appjlr.R;
import com.melnono.appjlr.user.activity.AddressEditActivity;
import com.melnono.appjlr.user.activity.AddressListActivity;
import com.melnono.common.cache.ACache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Manage shipping addresses. */
@Config(qualifiers = "w360dp-h1600dp")
public class AddressesTest extends UserJobs {

    /**
     * Waits until the seeded address's name shows, so the list has loaded before any row is looked
     * up.
     */
    private static AddressListActivity addressList() throws Exception {
        Activity home = userCenter();
        home.findViewById(R.id.rel_address).performClick();
        AddressListActivity list = next(home, AddressListActivity.class);
        waitUntil(() -> texts(list).contains("林小明"));
        return list;
    }

    /**
     * Confirms the picker without changing it, so its initial choice is taken; the add test
     * expects that choice to be saved as the province and area.
     */
    private static void pickRegion(AddressEditActivity edit) {
        edit.findViewById(R.id.tv_select_address).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickText(picker.getContentView(), "确定");
    }

    @Test
    public void addSetDefaultAndDelete() throws Exception {
        AddressListActivity list = addressList();
        // The toolbar's right image opens an empty editor for a new address.
        list.findViewById(R.id.toolbar_img_right) .performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小红");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13912345678");
        pickRegion(edit);
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("东直门南大街5号");
        edit.findViewById(R.id.btn_commit).performClick();
        // The editor closes itself only on success, so finishing marks the save as done.
        waitUntil(edit::isFinishing);
        assertEquals("添加地址成功", toast());
        JSONObject added = server.data().find("addresses", "name", "王小红");
        assertEquals("北京市", added.getString("province"));
        assertEquals("东城区", added.getString("area"));
        // A newly added address is not the default.
        assertEquals("0", added.getString("is_default"));

        // A new list instance loads from the server again, so the added row appears.
        AddressListActivity again = launch(AddressListActivity.class, list.getIntent());
        waitUntil(() -> texts(again).contains("王小红"));
        // Clicking a row's content makes that address the default; added is the server's own
        // record, so it shows the change without being fetched again.
        row(again.getWindow().getDecorView(), "王小红").findViewById(R.id.lin_content).performClick();
        waitUntil(() -> "设置成功".equals(toast()));
        assertEquals("1", added.getString("is_default"));
        // The seeded address, id 1, must lose its default flag at the same time.
        assertEquals("0", server.data().byId("addresses", 1).getString("is_default"));

        row(again.getWindow().getDecorView(), "林小明").findViewById(R.id.btn_delete).performClick();
        waitUntil(() -> "删除成功".equals(toast()));
        // Deleting the seeded row removes record 1 from the server.
        assertNull(server.data().byId("addresses", 1));
    }

    @Test
    public void editAnAddress() throws Exception {
        AddressListActivity list = addressList();
        row(list.getWindow().getDecorView(), "林小明").findViewById(R.id.btn_edit).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        // The editor opens filled with the stored detail.
        assertEquals("中关村大街1号", ((EditText) edit.findViewById(R.id.et_address_detail)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("中关村大街27号");
        edit.findViewById(R.id.btn_commit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("中关村大街27号", server.data().byId("addresses", 1).getString("detail"));
        // The area stays as stored because the region was not picked again.
        assertEquals("海淀区", server.data().byId("addresses", 1).getString("area"));
    }

    /**
     * Each commit reports only the first rule that fails, in the order name, phone, region,
     * detail; a seven-digit phone counts as wrong.
     */
    @Test
    public void eachFieldIsRequired() throws Exception {
        AddressListActivity list = addressList();
        list.findViewById(R.id.toolbar_img_right).performClick();
        AddressEditActivity edit = next(list, AddressEditActivity.class);
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写收货人姓名", toast());
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小红");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("1391234");
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号", toast());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13912345678");
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择所在区域", toast());
        pickRegion(edit);
        edit.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入详细地址", toast());
        // Every attempt was refused, so the server still holds only the seeded address and the
        // editor stays open.
        assertEquals(1, server.data().list("addresses").size());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void refreshWithARejectedLoginStopsSpinning() throws Exception {
        logIn(MOBILE);
        // Replaces the cached token with one the server rejects.
        ACache.get(RuntimeEnvironment.getApplication()).put("access_token", "expired");
        AddressListActivity list = launch(AddressListActivity.class, new Intent());
        waitUntil(() -> texts(list).contains("您还没有添加收货地址,请添加一个吧"));
        // After the rejected load the list shows its empty hint and the refresh layout returns to
        // None, so no spinner is left running.
        assertEquals(RefreshState.None, ((SmartRefreshLayout) list.findViewById(R.id.swipe_refresh)).getState());
    }
}
