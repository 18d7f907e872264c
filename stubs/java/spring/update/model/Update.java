/** Stand-in for spring.update.model.Update (renamed UpdatePlugin-style library, not served): the update offer parsed from the check answer. */
package spring.update.model;

public class Update {

    private String updateUrl;
    private String versionName;
    private String updateContent;
    private boolean forced;
    /** Whether there is a newer version to install. */
    private boolean is_upgrade;

    /** The raw answer (or whatever the parser keeps) is not kept: nothing reads it. */
    public Update(String original) {
    }

    /** Nothing reads the time of the offer. */
    public void setUpdateTime(long updateTime) {
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public boolean isIs_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(boolean is_upgrade) {
        this.is_upgrade = is_upgrade;
    }

    /** Nothing reads whether the user may ignore this version. */
    public void setIgnore(boolean ignore) {
    }
}
