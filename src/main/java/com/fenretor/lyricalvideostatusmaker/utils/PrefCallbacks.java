package com.fenretor.lyricalvideostatusmaker.utils;

/**
 * Has no members. The tutorial listeners are PrefCallbacks$1 and PrefCallbacks$2.
 */
public final class PrefCallbacks {
}
