/*
 * Holds the styleable attribute array for the color seek bar and the index of each attribute
 * inside it, so that values read from that array can be looked up by position.
 */
package app.colorpicker;

import app.resources.R;

public abstract class  ColorSeekBarAttrs {
  
    public static int ColorSeekBar_barHeight = 1;
    public static int ColorSeekBar_barMargin = 2;
    public static int ColorSeekBar_bgColor = 3;
    public static int ColorSeekBar_colorBarPosition = 4;
    public static int ColorSeekBar_colorSeeds = 5;
    public static int ColorSeekBar_isVertical = 6;
    public static int ColorSeekBar_maxPosition = 7;
    public static int ColorSeekBar_showAlphaBar = 8;
    public static int ColorSeekBar_thumbHeight = 9;
    /**
     * Order matters: each ColorSeekBar_* constant is the position of its attribute in this array,
     * so alphaBarPosition is index 0 and barHeight is index 1.
     */
    public static int[] ColorSeekBar = {
      R.attr.alphaBarPosition,
      R.attr.barHeight,
      R.attr.barMargin,
      R.attr.bgColor,
      R.attr.colorBarPosition,
      R.attr.colorSeeds,
      R.attr.isVertical,
      R.attr.maxPosition,
      R.attr.showAlphaBar,
      R.attr.thumbHeight
    };
    public static int ColorSeekBar_alphaBarPosition = 0;
  
}
