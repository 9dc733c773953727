package com.fenretor.lyricalvideostatusmaker.Activity;

import java.io.File;
import java.util.Comparator;

final class CreationActivity1$2 implements Comparator {
    final CreationActivity1 activity;
    
    CreationActivity1$2(final CreationActivity1 activity) {
        this.activity = activity;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        // Compares o2 before o, so files are ordered by last-modified time with the newest first.
        return Long.compare(((File)o2).lastModified(), ((File)o).lastModified());
    }
}
