/*
 * Forwards ON_START events to AppOpenManager.onStart, ignoring calls flagged onAny and using the
 * logger's map so that onStart runs at most once per map.
 */
package com.nortaro.unfollowanalyzer;

import d.p.d_2;
import d.p.e_2;
import d.p.i_2;
import d.p.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void a(i_2 source, e_2.a  event, boolean  onAny, n logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == e_2.a.ON_START) {
                if (hasLogger) {
                    Integer calls = logger.a.get("onStart");
                    int mask = calls != null ? calls : 0;
                    // With a logger, bit 1 of its "onStart" entry marks a delivered call. For
                    // example, a stored 0 becomes 1 and onStart runs, while a stored 1 stays 1 and
                    // the call is skipped.
                    boolean alreadyCalled = (mask & 1) != 0;

                    logger.a.put("onStart", mask | 1);
                    // Skip if onStart was already delivered for this event.
                    if (alreadyCalled) {
                        return;
                    }
                }

                this.appOpenManager.onStart();
            }

        }
    }
}
