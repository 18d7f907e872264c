/*
 * Handles JPush notification broadcasts. When a notification arrives, it posts a "get_message"
 * string event and, if the custom extra JSON has biz_type 6, a course-refresh event. When the user
 * opens a notification, it parses the same extra JSON into a JPushBean and jumps to the page its
 * action names via ActionUtils. The context from the latest broadcast is kept in a field so the
 * jump can use it.
 */
package com.melnono.appjlr.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.melnono.appjlr.jpush.bean.JPushBean;
import com.melnono.appjlr.utils.ActionUtils;
import com.melnono.common.utils.RxBus;

public class JlrJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JlrJPushReceiver";
    
    private Context mContext;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Stored before the null check so that dispenseEvent, reached later through
        // parseExtraData, has a context to start the jump from.
        mContext = context;
        if (bundle == null) {
            return;
        }
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //通知消息到达
            RxBus.get().post("get_message", "message");
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                    String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);
                    if (TextUtils.isEmpty(extraData)) {
                        Log.i(TAG, "This message has no Extra data");
                        // Returns from onReceive itself, so no further keys are scanned.
                        return;
                    }
                    JPushBean jPushBean = JSON.parseObject(extraData, JPushBean.class);
                    if (jPushBean.getBiz_type() == 6) {
                        RxBus.get().post("REFRESH_JIZAN_COURSE", "集赞成功");
                    }
                }
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            parseExtraData(bundle);
        }
    }
    
    
    /**
     * 解析自定义数据
     */
    private void parseExtraData(Bundle bundle) {
        
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                
                String extraData = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.i(TAG, "extraData：" + extraData);
                if (TextUtils.isEmpty(extraData)) {
                    Log.i(TAG, "This message has no Extra data");
                    return;
                }
                // Malformed JSON or a failing jump is caught and logged, so the receiver does not
                // crash.
                try {
                    JPushBean jPushBean = JSON.parseObject(extraData, JPushBean.class);
                    dispenseEvent(jPushBean);
                } catch (Exception e) {
                    Log.i(TAG, "通知消息事件分发出现异常:" + e.getMessage());
                }
                // Bundle keys are unique, so stopping after the match skips only the remaining
                // unrelated keys.
                break;
            }
        }
    }
    
    /**
     * 分发通知点击事件并跳转
     */
    private void dispenseEvent(JPushBean jPushBean) {
        if (jPushBean == null) {
            return;
        }
        RxBus.get().post("click_notice", "点击通知");
        
        ActionUtils.generalJump(mContext, jPushBean.getAction());
    }
    
}
