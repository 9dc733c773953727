package app.attr;

import com.fenretor.lyricalvideostatusmaker.R;

public final class StyleableHolder {
    public static final class ImageCropStyleable {
        /**
         * Each ImageCropView_* constant indexes this array, so their values must match its entry
         * order.
         */
        public static final int[] ImageCropView;
        public static final int ImageCropView_gridInnerColor = 0;
        public static final int ImageCropView_gridInnerStroke = 1;
        public static final int ImageCropView_gridLeftRightMargin = 2;
        public static final int ImageCropView_gridOuterColor = 3;
        public static final int ImageCropView_gridOuterStroke = 4;
        public static final int ImageCropView_gridTopBottomMargin = 5;
        public static final int ImageCropView_outsideLayerColor = 6;
        public static final int ImageCropView_setInnerGridMode = 7;
        public static final int ImageCropView_setOuterGridMode = 8;

        static {
            // Nine entries, one for each index constant 0 through 8.
            ImageCropView = R.styleable.ImageCropView;
        }
    }
}
