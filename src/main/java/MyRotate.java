/*
 * A canvas showing a rotary wheel in one of three views chosen by the constructor argument, drawn
 * into an offscreen image that paint copies to the screen. View 0 draws a vertical strip of
 * grooves, view 1 a horizontal strip, and view 2 a curved dial over a background image that init
 * builds; any nonzero view swaps the default 21 by 110 size to 110 by 21. init creates the buffer,
 * frame and edge shading and then redraws at the current stand, so setStand must not be called
 * before init. Each setStand redraws the grooves shifted according to stand, so stepping stand
 * animates a rotation.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class MyRotate extends Canvas {
	private int stand = 0, ansicht = 0;
	private Image img, hintergrund;
	private Graphics myg, hintergrundG;
	private int maxx = 21, maxy = 110;
	private final int anz = 14;
	/**
	 * Stores the pixel row or column of each groove from the dark pass, so the light pass can draw
	 * its highlight one pixel further along.
	 */
	private int feld[] = new int[anz];
	/**
	 * The anz = 14 grooves, alpha apart, span half a turn.
	 */
	private final double von = Math.PI/2;
	private final double bis = 3*Math.PI/2;
	private final double alpha = Math.PI/14;
	private final int tx = maxx/2;

	public MyRotate( int i ) {
		ansicht = i;
		if( ansicht != 0 ) {
			int j = maxx;
			maxx = maxy;
			maxy = j;
		}
	}

	/**
	 * Shades the two long edges, white and light on one side and black and dark on the other; view
	 * 2 gets no shading here.
	 */
	private void drawExtra() {
		switch( ansicht ) {
			case 0:
				myg.setColor( Constant.white );
				myg.fillRect( 3,2,1,maxy-4 );
				myg.setColor( Constant.lightAppletColor);
				myg.fillRect( 4,2,1,maxy-4 );
				myg.setColor( Constant.black );
				myg.fillRect( maxx-4,2,1,maxy-4 );
				myg.setColor( Constant.darkAppletColor );
				myg.fillRect( maxx-5,2,1,maxy-4 );
				break;
			case 1:
				myg.setColor( Constant.white );
				myg.fillRect( 2,3,maxx-4,1 );
				myg.setColor( Constant.lightAppletColor);
				myg.fillRect( 2,4,maxx-4,1 );
				myg.setColor( Constant.black );
				myg.fillRect( 2,maxy-4,maxx-4,1 );
				myg.setColor( Constant.darkAppletColor );
				myg.fillRect( 2,maxy-5,maxx-4,1 );
				break;
		}
	}

	private void drawWheel() {
		// Drehwinkel-Versatz innerhalb eines Rillenabstands
		double d = alpha;
		// Example: stand 10 gives d = alpha/2, half a groove spacing, and stand 20, a whole one,
		// wraps back to 0. A negative stand gives a negative offset.
		d *= (stand % 20);
		d /= 20.0;
		switch( ansicht ) {
			case 0:
				myg.setColor( Constant.appletColor );
				myg.fillRect( 5,2,maxx-10,maxy-4 );
				myg.setColor( Constant.darkAppletColor );
				for( int count=0; count<anz; count++ ) {
					// Projects each groove angle onto the strip: the angles run from von = PI/2 in
					// steps of alpha, so (1 - sin) grows from 0 towards 2, and scaling by
					// (maxy-4)/2 plus 1 gives a row. For example, with maxy 110 and d 0, groove 0
					// lands on row 1, groove 7 (angle PI) on 1 + 1*53 = row 54, and groove 13 on
					// row 105, so the rows bunch together near both ends.
					feld[count] = 1 + (int)((1-Math.sin(alpha*count+d+von))*(maxy-4)/2.0);
					myg.fillRect( 5,feld[count],maxx-10,1 );
				}
				myg.setColor( Constant.lightAppletColor );
				for( int count=0; count<anz; count++ ) {
					myg.fillRect( 5,feld[count]+1,maxx-10,1 );
				}
				break;
			case 1:
				myg.setColor( Constant.appletColor );
				myg.fillRect( 2,5,maxx-4,maxy-10 );
				myg.setColor( Constant.darkAppletColor );
				for( int count=0; count<anz; count++ ) {
					feld[count] = 1 + (int)((1-Math.sin(alpha*count+d+von))*(maxx-4)/2.0);
					myg.fillRect( feld[count],5,1,maxy-10 );
				}
				myg.setColor( Constant.lightAppletColor );
				for( int count=0; count<anz; count++ ) {
					myg.fillRect( feld[count]+1,5,1,maxy-10 );
				}
				break;
			case 2:
				myg.drawImage( hintergrund, 2, 2, null );
				myg.setColor( Constant.lightAppletColor );
				for( int count=0; count<anz; count++ ) {
					// Turns each groove angle into degrees counted down from 180 and fills a
					// 3-degree wedge starting one degree before it; for example, d 0 and count 7
					// give m = 180 - 90 = 90, the top of the dial.
					int m = 180-(int)((d+count*alpha)*180/Math.PI);
					myg.fillArc( 3, 9, (maxx-6), maxy*2, m-1, 3 );
				}
				myg.setColor( Constant.appletColor );
				// This applet-colored half ellipse sits 4 pixels lower than the wedges and covers
				// their inner part, leaving only short groove marks along the rim.
				myg.fillArc( 3, 13, (maxx-6), maxy*2, 0, 180 );
				myg.setColor( Constant.white );
				myg.drawLine( 1, maxy-1, maxx-1, maxy-1 );
				myg.setColor( Constant.lightAppletColor );
				myg.drawLine( 2, maxy-2, maxx-2, maxy-2 );
				break;
		}
	}

	public void fillmyRect( int x1, int y1, int x2, int y2 ) {
		myg.setColor( Constant.appletColor );
		myg.fillRect( (x1+2),(y1+2),((x2-3)-x1),((y2-3)-y1) );
		myg.setColor( Constant.black );
		myg.drawLine( x1,y1,x2,y1 );
		myg.drawLine( x1,(y1+1),x1,y2 );
		myg.setColor( Constant.white );
		myg.drawLine( (x1+1),y2,x2,y2 );
		myg.drawLine( x2,(y1+1),x2,(y2-1) );
		myg.setColor( Constant.darkAppletColor );
		myg.drawLine( (x1+1),(y1+1),(x2-1),(y1+1) );
		myg.drawLine( (x1+1),(y1+2),(x1+1),(y2-1) );
		myg.setColor( Constant.lightAppletColor );
		myg.drawLine( (x1+2),(y2-1),(x2-1),(y2-1) );
		myg.drawLine( (x2-1),(y1+2),(x2-1),(y2-2) );
	}

	public int getMaxX() {
		return( maxx );
	}

	public int getMaxY() {
		return( maxy );
	}

	public Dimension getMinimumSize() {
		return( new Dimension( maxx, maxy ) );
	}

	public Dimension getPreferredSize() {
		return( getMinimumSize() );
	}

	public int getStand() {
		return( stand );
	}

	public void init() {
		if( ansicht == 2 ) {
			hintergrund = createImage( maxx-4, maxy-4 );
			hintergrundG = hintergrund.getGraphics();
			hintergrundG.setColor( Constant.appletColor );
			hintergrundG.fillRect( 0, 0, maxx-4, maxy-4 );
			hintergrundG.setColor( Constant.black );
			hintergrundG.drawArc( 1, 5, (maxx-7), maxy*2, 0, 70 );
			hintergrundG.setColor( Constant.darkAppletColor );
			hintergrundG.drawArc( 1, 5, (maxx-7), maxy*2, 70, 90 );
			hintergrundG.setColor( Constant.lightAppletColor );
			hintergrundG.drawArc( 1, 5, (maxx-7), maxy*2, 90, 110 );
			hintergrundG.setColor( Constant.white );
			hintergrundG.drawArc( 1, 5, (maxx-7), maxy*2, 110, 180 );
			hintergrundG.setColor( Constant.darkAppletColor );
			hintergrundG.drawArc( 1, 6, (maxx-7), maxy*2, 0, 90 );
			hintergrundG.setColor( Constant.lightAppletColor );
			hintergrundG.drawArc( 1, 6, (maxx-7), maxy*2, 90, 180 );
		}
		img = createImage( maxx, maxy );
		myg = img.getGraphics();
		myg.setColor( Constant.appletColor );
		fillmyRect( 0,0,maxx-1,maxy-1 );
		drawExtra();
		setStand( stand );
	}

	public void paint( Graphics g ) {
		if( img != null )
			g.drawImage( img, 0, 0, null );
	}

	public void update( Graphics g ) {
		paint( g );
	}

	public void reset() {
		setStand( 0 );
	}

	public void setStand( int x ) {
		stand = x;
		drawWheel();
		repaint();
	}
}
