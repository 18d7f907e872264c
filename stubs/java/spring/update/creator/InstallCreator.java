/** Stand-in for spring.update.creator.InstallCreator (renamed UpdatePlugin-style library, not served): builds the "install now?" dialog shown when the apk is downloaded. */
package spring.update.creator;

import android.app.Activity;
import android.app.Dialog;

import java.io.File;

import spring.update.UpdateBuilder;
import spring.update.model.Update;

public abstract class InstallCreator {

    private UpdateBuilder builder;

    /** Set by the update flow before create() is called. */
    public void setBuilder(UpdateBuilder builder) {
        this.builder = builder;
    }

    /** The dialog to show (the flow shows it); null shows nothing. */
    public abstract Dialog create(Update update, File file, Activity activity);

    protected void sendToInstall(File file) {
        if (builder != null) builder.install(file);
    }

    protected void sendUserCancel() {
        if (builder != null) builder.userCancel();
    }
}
