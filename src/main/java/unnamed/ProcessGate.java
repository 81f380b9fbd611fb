/*
 * Answers two questions for the owning context. The first is which process IDs are enabled: they
 * are parsed from a comma-separated setting and cached until the setting text changes. The second
 * is whether the current process is the app's main process. That answer is computed once under
 * double-checked locking and then kept in a volatile field.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public final class ProcessGate {
    public String cachedSpec;
    public HashSet cachedIds;
    public volatile Boolean mainProcessFlag;
    public final ContextHolder owner;

    public ProcessGate(ContextHolder contextHolder) {
        Preconditions2.checkNotNull(contextHolder);
        this.owner = contextHolder;
    }

    public final Set getEnabledProcessIds() {
        String spec = (String) SettingsStore.processIds.get();
        // The setting is parsed again only when nothing is cached or the text differs from the
        // cached one. For example, "1,2,x" yields {1, 2}, because entries that fail to parse are
        // skipped.
        if (this.cachedIds == null || this.cachedSpec == null || !this.cachedSpec.equals(spec)) {
            String[] split = TextUtils.split(spec, ",");
            HashSet set = new HashSet();
            for (String str : split) {
                try {
                    set.add(Integer.parseInt(str));
                } catch (NumberFormatException e) {
                }
            }
            this.cachedSpec = spec;
            this.cachedIds = set;
        }
        return this.cachedIds;
    }

    public final boolean isMainProcess() {
        // The volatile read skips the lock once the answer is known. The second check inside the
        // lock keeps two threads from both computing it.
        if (mainProcessFlag == null) {
            synchronized (this) {
                if (mainProcessFlag == null) {
                    ContextHolder contextHolder = owner;
                    ApplicationInfo applicationInfo = contextHolder.context.getApplicationInfo();
                    String processName = ProcessUtils.currentProcessName();
                    if (applicationInfo != null) {
                        String str = applicationInfo.processName;
                        // The process is main when the application's declared process name equals
                        // the current process name. A null declared name counts as not main.
                        mainProcessFlag = Boolean.valueOf(str != null && str.equals(processName));
                    }
                    // The analytics process name is also treated as main.
                    if ((mainProcessFlag == null || !mainProcessFlag.booleanValue()) && "com.google.android.gms.analytics".equals(processName)) {
                        mainProcessFlag = Boolean.TRUE;
                    }
                    // Only when no application info was available and the process is not the
                    // analytics one does this default to true and log a warning.
                    if (mainProcessFlag == null) {
                        mainProcessFlag = Boolean.TRUE;
                        Logger logger = contextHolder.logger;
                        ContextHolder.checkInitialized(logger);
                        logger.warn("My process not in the list of running processes");
                    }
                }
            }
        }
        return mainProcessFlag.booleanValue();
    }
}
