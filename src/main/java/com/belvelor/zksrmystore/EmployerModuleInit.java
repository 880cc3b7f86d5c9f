/*
 * Runs early module setup that re-applies the environment EvnConstants already reports; both hooks
 * return false.
 */
package com.belvelor.zksrmystore;

import android.app.Application;

import com.belvelor.util.module.AheadModuleInit;
import com.belvelor.zksrmystore.comm.utils.EvnConstants;

public class EmployerModuleInit implements AheadModuleInit {
    public boolean onInitLow(Application context) {
        return false;
    }

    @Override
    public boolean onInitAhead(Application context) {
        EvnConstants.updateEvn(EvnConstants.getEvn());
        return false;
    }
}
