/*
 * Bundles what is needed to join a room: app id, room id, user, sign and an Android Context, all
 * as public fields that can be changed.
 */
package org.jaltavia.sdk.model.input;

import android.content.Context;

import androidx.annotation.NonNull;

import org.jaltavia.sdk.model.BRTCUser;

public class BRTCConfig {

  public String appId;

  public String roomId;

  public BRTCUser user;

  public String sign;

  public Context context;

  public BRTCConfig(@NonNull String appId, @NonNull String roomId, @NonNull BRTCUser user,
                    @NonNull String sign, @NonNull Context context) {
    this.roomId = roomId;
    this.user = user;
    this.sign = sign;
    this.appId = appId;
    this.context = context;
  }
}
