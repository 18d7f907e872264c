/** Stand-in for spring.update.strategy.MyStrategy (renamed UpdatePlugin-style library, not served): ask before downloading, show progress, ask before installing. */
package spring.update.strategy;

import spring.update.model.Update;

public class MyStrategy implements UpdateStrategy {

    @Override
    public boolean isShowUpdateDialog(Update update) {
        return true;
    }

    @Override
    public boolean isShowDownloadDialog() {
        return true;
    }

    @Override
    public boolean isAutoInstall() {
        return false;
    }
}
