/*
 * Builds a table indexed by ReconnectState ordinal that maps three states to case numbers 1, 2 and
 * 3; every other state maps to 0.
 */
package com.lanmefen.config;

// Ordinal lookup table used when switching on ReconnectState.
class SignalTypeSwitchMap {
    /**
     * The array is sized from values(), so any ordinal is a valid index, and unassigned entries
     * stay 0.
     */
    static final int[] switchMap = new int[ReconnectState.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves the other
        // entries filled.
        try {
            switchMap[ReconnectState.RECON_RS_SWITCH_SIGNAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            switchMap[ReconnectState.RECON_RS_REQUEST_SIGNAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            switchMap[ReconnectState.RECON_RS_LOGOFF_RECON.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
