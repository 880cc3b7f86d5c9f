/*
 * Maps a bank code string to the drawable resource id of that bank's logo, testing each known code
 * in turn and returning the first match.
 */
package com.belvelor.zksrmystore.comm.helper;

import com.belvelor.zksrmystore.R;

public class BankLogoHelper {


    /**
     * bankType must be non-null because equals is called on it. Matching is exact and
     * case-sensitive, so "icbc" does not match "ICBC".
     */
    public static int getBankLogo(String bankType) {

        // Each branch returns at once, so a code matches at most one branch. Supporting another
        // bank takes a new branch plus its mipmap icon.
        if (bankType.equals("ICBC")) {
            return R.mipmap.icon_bank_icbc;
        }
        if (bankType.equals("BOC")) {
            return R.mipmap.icon_bank_boc;
        }
        if (bankType.equals("CCB")) {
            return R.mipmap.icon_bank_ccb;
        }
        if (bankType.equals("PSBC")) {
            return R.mipmap.icon_bank_psbc;
        }
        if (bankType.equals("ECITIC")) {
            return R.mipmap.icon_bank_ecitic;
        }
        if (bankType.equals("CEB")) {
            return R.mipmap.icon_bank_ceb;
        }
        if (bankType.equals("HX")) {
            return R.mipmap.icon_bank_hx;
        }
        if (bankType.equals("CMBCHINA")) {
            return R.mipmap.icon_bank_cmbchina;
        }
        if (bankType.equals("CIB")) {
            return R.mipmap.icon_bank_cib;
        }
        if (bankType.equals("SPDB")) {
            return R.mipmap.icon_bank_spdb;
        }
        if (bankType.equals("GDB")) {
            return R.mipmap.icon_bank_gdb;
        }
        if (bankType.equals("SHB")) {
            return R.mipmap.icon_bank_shb;
        }
        if (bankType.equals("CMBC")) {
            return R.mipmap.icon_bank_cmbc;
        }
        if (bankType.equals("BCCB")) {
            return R.mipmap.icon_bank_bccb;
        }
        if (bankType.equals("ABC")) {
            return R.mipmap.icon_bank_abc;
        }
        if (bankType.equals("SDB")) {
            return R.mipmap.icon_bank_sdb;
        }
        if (bankType.equals("BOCO")) {
            return R.mipmap.icon_bank_boco;
        }
        // Any unlisted code returns 0. Android never assigns 0 as a resource id, so a caller can
        // test for it and skip the logo.
        return 0;
    }

}
