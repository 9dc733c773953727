package com.fenretor.lyricalvideostatusmaker.Extera;

/**
 * Empty base of ScreenDimens.
 */
public class BlankHolder {
}
