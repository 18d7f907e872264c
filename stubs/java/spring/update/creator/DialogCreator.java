/** Stand-in for spring.update.creator.DialogCreator (renamed UpdatePlugin-style library, not served): builds the "new version" dialog; its buttons call back into the update flow. */
package spring.update.creator;

import android.app.Activity;
import android.app.Dialog;

import spring.update.UpdateBuilder;
import spring.update.model.Update;

public abstract class DialogCreator {

    private UpdateBuilder builder;

    /** Set by the update flow before create() is called. */
    public void setBuilder(UpdateBuilder builder) {
        this.builder = builder;
    }

    /** The dialog to show for this update (the flow shows it); null shows nothing. */
    public abstract Dialog create(Update update, Activity activity);

    /** The user wants the update: download it. */
    protected void sendDownloadRequest(Update update, Activity activity) {
        if (builder != null) builder.startDownload(update, activity);
    }

    /** The user ignores this version: it is not offered again (unless forced). */
    protected void sendUserIgnore(Update update) {
        if (builder != null) builder.userIgnore(update);
    }

    /** The user declined this time. */
    protected void sendUserCancel() {
        if (builder != null) builder.userCancel();
    }
}
