/** Stand-in for spring.update.util.UpdatePreference (renamed UpdatePlugin-style library, not served): the versions the user chose to ignore, kept in SharedPreferences. */
package spring.update.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class UpdatePreference {

    private static final String PREFS_NAME = "update_preference";
    private static final String KEY_IGNORE_VERSIONS = "ignore_versions";

    private static Context context;
    /** removeIgnoreVersion() came before any check gave a context. */
    private static boolean pendingRemove;

    /** Called by the update check with the application context. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (pendingRemove) {
            pendingRemove = false;
            removeIgnoreVersion();
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized Set<String> getIgnoreVersions() {
        if (context == null) return new HashSet<>();
        return new HashSet<>(prefs().getStringSet(KEY_IGNORE_VERSIONS, new HashSet<String>()));
    }

    public static synchronized void saveIgnoreVersion(String versionName) {
        if (context == null) return;
        Set<String> versions = getIgnoreVersions();
        versions.add(String.valueOf(versionName));
        prefs().edit().putStringSet(KEY_IGNORE_VERSIONS, versions).apply();
    }

    /** Forgets every ignored version. */
    public static synchronized void removeIgnoreVersion() {
        if (context == null) {
            pendingRemove = true;
            return;
        }
        prefs().edit().remove(KEY_IGNORE_VERSIONS).apply();
    }
}
