/*
 * A read-only text area with the applet background color, whose minimum and preferred size are
 * both the width and height passed to the constructor.
 */
import java.awt.Dimension;
import java.awt.TextArea;

public class MyTextArea extends TextArea {
	private int maxx, maxy;

	MyTextArea( int x, int y ) {
		super();
		setEditable( false );
		setBackground( Constant.appletColor );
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
