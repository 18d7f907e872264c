/** Stand-in for cn.jpush.android.api (push service not available): result of an alias/tags request; 0 means success. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
