package com.fenretor.lyricalvideostatusmaker;

import checker.Checker;

/**
 * Stores the checker outcome in a static field so other components can read it after this callback
 * has fired.
 */
final class Application$1 implements Checker.Listener
{
    final Application application;
    
    Application$1(final Application application) {
        this.application = application;
    }
    
    @Override
    public final void onResult(final boolean result) {
        Application.checkResult = result;
    }
}
