/*
 * Contract for a module's early setup hook, which is created by reflection and given the
 * Application.
 */
package com.belvelor.util.module;

import android.app.Application;

public interface AheadModuleInit {
    boolean onInitAhead(Application application);
}
