/*
 * Index constants for the CircleImageView styleable array: each named int is the position of its
 * attribute's entry in the CircleImageView array, which has five entries.
 */
package app.attrs;

public final class CircleImageAttrs {
  public static final int CircleImageView_civ_border_color = 0;

  public static final int CircleImageView_civ_border_overlay = 1;

  public static final int CircleImageView_civ_border_width = 2;

  public static final int CircleImageView_civ_circle_background_color = 3;

  public static final int CircleImageView_civ_fill_color = 4;

  public static final int[] CircleImageView = {
		  0x7f030079,
		  0x7f03007a,
		  0x7f03007b,
		  0x7f03007c,
		  0x7f03007d
		  };
}
