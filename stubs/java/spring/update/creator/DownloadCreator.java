/** Stand-in for spring.update.creator.DownloadCreator (renamed UpdatePlugin-style library, not served): the UI that follows the apk download. */
package spring.update.creator;

import android.app.Activity;

import spring.update.callback.UpdateDownloadCB;
import spring.update.model.Update;

public abstract class DownloadCreator {

    /** Callbacks (on the main thread) of the download that starts now; null for none. */
    public abstract UpdateDownloadCB create(Update update, Activity activity);
}
