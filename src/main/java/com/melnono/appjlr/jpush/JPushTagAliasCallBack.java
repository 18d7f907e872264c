/*
 * Logs the outcome of a JPush alias-and-tag request: code 0 is logged as success, 6002 as a
 * timeout to retry after 60 seconds, and any other code as an error with its value.
 */
package com.melnono.appjlr.jpush;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JPushTagAliasCallBack implements TagAliasCallback {
    @Override
    public void gotResult(int responseCode, String alias, Set<String> tags) {
        
        switch (responseCode) {
            case 0:
                Log.i("JPush-----", "Set tag and alias success");
                break;
            case 6002:
                Log.i("JPush-----", "Failed to set alias and tags due to timeout. Try again after 60s.");
                break;
              
            default:
                Log.e("JPush-----", "Failed with errorCode = " + responseCode);
        }
    }
}
