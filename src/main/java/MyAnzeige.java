/*
 * A status indicator canvas that draws into an offscreen image and copies that image to the screen
 * on paint. init must run before any drawing call, because it creates the image and its Graphics.
 * set(int) draws a yellow progress bar, set(boolean) draws a green or red fill, and reset clears
 * the inner area; each of them then requests a repaint. paint also raises a painted flag and wakes
 * waiting threads, so a thread can call setPainted(false), trigger a redraw and block in
 * waitPainted until the redraw has been painted.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class MyAnzeige extends Canvas {
	private int maxx = 40, maxy = 25;
	private boolean st = false;
	private Image img;
	private Graphics myg;
	private boolean painted = false;

	public MyAnzeige() {
	}

	public MyAnzeige( int x, int y ) {
		maxx = x;
		maxy = y;
	}

	/**
	 * Draws a sunken frame, black on the top and left edges and white on the bottom and right,
	 * with inner dark and light lines, and fills the inside with the applet color.
	 */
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

	public void paint( Graphics g ) {
		if( img != null )
			g.drawImage( img, 0, 0, null );
		notifyPainted();
	}

	public void update( Graphics g ) {
		paint( g );
	}

	public Dimension getMinimumSize() {
		return( new Dimension( maxx, maxy ) );
	}

	public Dimension getPreferredSize() {
		return( getMinimumSize() );
	}

	public boolean getStatus() {
		return( st );
	}

	public void init() {
		img = createImage( maxx, maxy );
		myg = img.getGraphics();
		fillmyRect( 0,0,maxx-1,maxy-1 );
	}

	public synchronized void notifyPainted() {
		painted = true;
		notifyAll();
	}

	public void reset() {
		st = false;
		myg.setColor( Constant.appletColor );
		myg.fillRect( 2,2,maxx-4,maxy-4 );
		repaint();
	}

	public void set( int p ) {
		if( p>=0 && p<=100 ) {
			st = true;
			myg.setColor( Constant.appletColor );
			myg.fillRect( 2,2,maxx-4,maxy-4 );
			myg.setColor( Constant.yellow );
			// For example, maxx 40 and p 50 give (36*50)/100 = 18 pixels of bar; multiplying
			// before dividing avoids losing the fraction to integer division.
			int length = (maxx-4)*p/100;
			myg.fillRect( 2,2,length,maxy-4 );
			repaint();
		}
	}

	public void set( boolean fehlerfrei ) {
		st = true;
		if( fehlerfrei ) {
			myg.setColor( Constant.green );
		} else {
			myg.setColor( Constant.red );
		}
		myg.fillRect( 2,2,maxx-4,maxy-4 );
		repaint();
	}

	public synchronized void setPainted( boolean state ) {
		painted = state;
	}

	/**
	 * An interrupt is swallowed and the loop keeps waiting until painted is true.
	 */
	public synchronized void waitPainted() {
		while( painted==false ) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
	}
}
