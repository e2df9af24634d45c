/*
 * A canvas showing a vertical slider with a raised knob, drawn into an offscreen image that paint
 * copies to the screen. init creates the image and calls reset, which sets stand to 19. Each
 * setStand clears the buffer, redraws the track and the knob at a height derived from stand, and
 * repaints. stand stays within 0 to 99: a value outside that range is ignored, but the slider is
 * still redrawn at the old value.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class MyZoom extends Canvas {
	private int stand = 50;
	private Image img;
	private Graphics myg;
	private final int maxx = 21, maxy = 110;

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

	/**
	 * Draws the same frame as fillmyRect with the edge colors swapped, so the box looks raised
	 * instead of sunken.
	 */
	public void fillmyRectInvers( int x1, int y1, int x2, int y2 ) {
		myg.setColor( Constant.appletColor );
		myg.fillRect( (x1+2),(y1+2),((x2-3)-x1),((y2-3)-y1) );
		myg.setColor( Constant.white );
		myg.drawLine( x1,y1,x2,y1 );
		myg.drawLine( x1,(y1+1),x1,y2 );
		myg.setColor( Constant.black );
		myg.drawLine( (x1+1),y2,x2,y2 );
		myg.drawLine( x2,(y1+1),x2,(y2-1) );
		myg.setColor( Constant.lightAppletColor );
		myg.drawLine( (x1+1),(y1+1),(x2-1),(y1+1) );
		myg.drawLine( (x1+1),(y1+2),(x1+1),(y2-1) );
		myg.setColor( Constant.darkAppletColor );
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
		img = createImage( maxx, maxy );
		myg = img.getGraphics();
		reset();
	}

	public void paint( Graphics g ) {
		if( img != null )
			g.drawImage( img, 0, 0, null );
	}

	public void update( Graphics g ) {
		paint( g );
	}

	public void reset() {
		setStand( 19 );
	}

	public void setStand( int s ) {
		if( s>=0 && s<100 )
			stand = s;
		myg.clearRect( 0, 0, maxx, maxy );
		int x = maxx/2;
		fillmyRect( x-2,5,x+2,maxy-5 );
		// The knob's top edge is at 100 - stand, so a larger stand moves it up; for example, stand
		// 19 puts the box from y 81 to 90 and its two marker lines at 85 and 86.
		fillmyRectInvers( 0,100-stand,maxx-1,maxy-1-stand );
		myg.setColor( Constant.black );
		myg.drawLine( 4,104-stand,16,104-stand );
		myg.setColor( Constant.white );
		myg.drawLine( 4,105-stand,16,105-stand );
		repaint();
	}
}
