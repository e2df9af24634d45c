import java.awt.Color;

/**
 * The colours that the controls and the canvas draw with: the grey face of the controls, its
 * darker and lighter shade for the bevels, and the plain colours.
 */
public class Constant {
	public static final Color appletColor = new Color( 192, 192, 192 );
	public static final Color darkAppletColor = new Color( 128, 128, 128 );
	public static final Color lightAppletColor = new Color( 224, 224, 224 );
	public static final Color black = Color.black;
	public static final Color white = Color.white;
	public static final Color yellow = Color.yellow;
	public static final Color green = Color.green;
	public static final Color red = Color.red;
}
