/*
 * Holds a fixed array of nine int values for the image crop view, plus named constants that give
 * each entry's position in that array, from 0 to 8.
 */
package app.attr;

public final class StyleableHolder {
    public static final class ImageCropStyleable {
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
            // The entries line up in order with the nine index constants above, so adding or
            // reordering an entry means updating the matching constant.
            ImageCropView = new int[]{2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130968860,
                    2130969024, 2130969093, 2130969094};
        }
    }
}
