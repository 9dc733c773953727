package com.fenretor.lyricalvideostatusmaker.utils;

/**
 * Has no members. The tutorial listeners are TutorialListener and TutorialHintListener.
 */
public final class PrefCallbacks {
}
