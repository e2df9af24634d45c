/*
 * A button whose minimum and preferred size are both fixed at the given width and height, which
 * default to 40 by 25.
 */
import java.awt.Button;
import java.awt.Dimension;

public class MyButton extends Button {
	private int maxx = 40, maxy = 25;

	MyButton( String s ) {
		super(s);
	}

	MyButton( String s, int x, int y ) {
		super(s);
		maxx = x;
		maxy = y;
	}

	public Dimension getMinimumSize() {
		return( new Dimension( maxx, maxy ) );
	}

	public Dimension getPreferredSize() {
		return( getMinimumSize() );
	}
}
