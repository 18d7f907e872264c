/** Stand-in for spring.update.callback.UpdateCheckCB (renamed UpdatePlugin-style library, not served): results of the update check, on the main thread. */
package spring.update.callback;

import spring.update.model.Update;

public interface UpdateCheckCB {

    void hasUpdate(Update update);

    void noUpdate();

    /** code: HTTP status, or -1 when the request or the parser failed. */
    void onCheckError(int code, String errorMsg);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
