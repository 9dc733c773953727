/*
 * Process-wide static integers for an image size and the screen height and width, zero until some
 * code assigns them.
 */
package com.fenretor.lyricalvideostatusmaker.Extera;

public final class ScreenDimens extends BlankHolder {

    public static int imageSize;
    public static int screenHeight;
    public static int screenWidth;
}
