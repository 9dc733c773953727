package com.fenretor.lyricalvideostatusmaker;

import connectivity.ConnectionCallbacks;

/**
 * Stores the connection check's outcome in Application.isOnline so other components can read it
 * after this callback has fired.
 */
final class Application$1 implements ConnectionCallbacks.Listener
{
    final Application application;
    
    Application$1(final Application application) {
        this.application = application;
    }
    
    @Override
    public final void onResult(final boolean result) {
        Application.isOnline = result;
    }
}
