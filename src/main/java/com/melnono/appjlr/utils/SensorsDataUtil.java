package com.melnono.appjlr.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analytics events of the app sent through Sensors Analytics.
 */
public class SensorsDataUtil {

    /**
     * Records a button tap. Null values are left out of the event.
     *
     * @param belongModule module the page belongs to, e.g. "首页"
     * @param pageTitle    page the button is on
     * @param buttonType   kind of button, e.g. "普通按钮" or "banner"
     * @param buttonName   what the button says or does
     */
    public static void buttonClickTrack(String belongModule, String pageTitle, String buttonType, String buttonName) {
        try {
            JSONObject properties = new JSONObject();
            putIfNotNull(properties, "belong_module", belongModule);
            putIfNotNull(properties, "page_title", pageTitle);
            putIfNotNull(properties, "button_type", buttonType);
            putIfNotNull(properties, "button_name", buttonName);
            SensorsDataAPI.sharedInstance().track("MelnoNoFinance_app_buttonClick", properties);
        } catch (Exception e) {
            // Analytics never stops what the user is doing.
            e.printStackTrace();
        }
    }

    private static void putIfNotNull(JSONObject properties, String key, String value) throws JSONException {
        if (value != null) {
            properties.put(key, value);
        }
    }
}
