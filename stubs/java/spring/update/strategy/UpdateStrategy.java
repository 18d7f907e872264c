/** Stand-in for spring.update.strategy.UpdateStrategy (renamed UpdatePlugin-style library, not served): which dialogs the update flow shows. */
package spring.update.strategy;

import spring.update.model.Update;

public interface UpdateStrategy {

    /** Ask the user before downloading (else download at once). */
    boolean isShowUpdateDialog(Update update);

    /** Show the download progress dialog. */
    boolean isShowDownloadDialog();

    /** Install at once when downloaded (else ask with the install dialog). */
    boolean isAutoInstall();
}
