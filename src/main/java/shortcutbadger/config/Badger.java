/*
 * Contract for applying a badge count to a component and reporting which launchers an
 * implementation supports.
 */
package shortcutbadger.config;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {

    void executeBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;

    List<String> getSupportLaunchers();

}
