/** Stand-in for spring.update.UpdateConfig (renamed UpdatePlugin-style library, not served): the global settings of the update flow. */
package spring.update;

import spring.update.callback.UpdateCheckCB;
import spring.update.callback.UpdateDownloadCB;
import spring.update.creator.DialogCreator;
import spring.update.creator.DownloadCreator;
import spring.update.creator.InstallCreator;
import spring.update.model.CheckEntity;
import spring.update.model.UpdateParser;
import spring.update.strategy.MyStrategy;
import spring.update.strategy.UpdateStrategy;

public class UpdateConfig {

    private static final UpdateConfig DEFAULT = new UpdateConfig();

    private CheckEntity checkEntity;
    private UpdateParser jsonParser;
    private DialogCreator updateDialogCreator;
    private DownloadCreator downloadDialogCreator;
    private InstallCreator installDialogCreator;
    private UpdateStrategy strategy = new MyStrategy();
    private UpdateCheckCB checkCB;
    private UpdateDownloadCB downloadCB;

    public static UpdateConfig getConfig() {
        return DEFAULT;
    }

    public UpdateConfig checkEntity(CheckEntity checkEntity) {
        this.checkEntity = checkEntity;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    public UpdateConfig updateDialogCreator(DialogCreator updateDialogCreator) {
        this.updateDialogCreator = updateDialogCreator;
        return this;
    }

    public UpdateConfig downloadDialogCreator(DownloadCreator downloadDialogCreator) {
        this.downloadDialogCreator = downloadDialogCreator;
        return this;
    }

    public UpdateConfig installDialogCreator(InstallCreator installDialogCreator) {
        this.installDialogCreator = installDialogCreator;
        return this;
    }

    public UpdateConfig strategy(UpdateStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public UpdateConfig checkCB(UpdateCheckCB checkCB) {
        this.checkCB = checkCB;
        return this;
    }

    public UpdateConfig downloadCB(UpdateDownloadCB downloadCB) {
        this.downloadCB = downloadCB;
        return this;
    }

    public CheckEntity getCheckEntity() {
        return checkEntity;
    }

    public UpdateParser getJsonParser() {
        return jsonParser;
    }

    public DialogCreator getUpdateDialogCreator() {
        return updateDialogCreator;
    }

    public DownloadCreator getDownloadDialogCreator() {
        return downloadDialogCreator;
    }

    public InstallCreator getInstallDialogCreator() {
        return installDialogCreator;
    }

    public UpdateStrategy getStrategy() {
        return strategy;
    }

    public UpdateCheckCB getCheckCB() {
        return checkCB;
    }

    public UpdateDownloadCB getDownloadCB() {
        return downloadCB;
    }
}
