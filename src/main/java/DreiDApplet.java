import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * The start: reads the parameters, builds the controls and hands their events on to the canvas.
 * The controls draw into images, so they are set up once they are displayable.
 */
public class DreiDApplet extends Applet implements ActionListener {
	/**
	 * The angle that the grooves of a wheel move a stand unit, alpha/20 in MyRotate.
	 */
	private final double schritt = Math.PI/280;
	private MyCanvas canvas;
	private MyRotate rotX, rotY, rotZ;
	private MyZoom zoom;
	private MyAnzeige anzeige;
	private MyTextArea text;
	private MyButton mode, punkte, reset, check, data, matrix;
	private boolean geladen = false, maus = false;
	private int mausX, mausY;

	public void actionPerformed( ActionEvent e ) {
		Object q = e.getSource();
		if( q==mode )
			canvas.toggleMode();
		else if( q==punkte )
			canvas.togglePunkt();
		else if( q==reset ) {
			canvas.reset();
			rotX.reset();
			rotY.reset();
			rotZ.reset();
			zoom.reset();
		}
		else if( q==check )
			canvas.check();
		else if( q==data )
			canvas.writeData();
		else if( q==matrix )
			canvas.printMatrix();
	}

	/**
	 * Runs the setup as soon as the applet becomes displayable.
	 */
	public void addNotify() {
		super.addNotify();
		zeigeAn();
	}

	public void clr() {
		text.setText( "" );
	}

	public boolean getStatusAnzeige() {
		return( anzeige.getStatus() );
	}

	public void init() {
		canvas = new MyCanvas( 401, 401 );
		canvas.setMother( this );
		String s = getParameter( "sort" );
		if( "false".equals( s ) )
			canvas.setSort( false );
		s = getParameter( "mode" );
		if( s != null )
			canvas.setStartMode( s );
		if( "true".equals( getParameter( "showpoints" ) ) )
			canvas.setShowPoints();
		s = getParameter( "bcolor" );
		if( s != null )
			canvas.setBColor( Color.decode( s ) );
		s = getParameter( "fcolor" );
		if( s != null )
			canvas.setFColor( Color.decode( s ) );
		s = getParameter( "lcolor" );
		if( s != null )
			canvas.setLColor( Color.decode( s ) );
		canvas.setShading( getParameter( "shading" ) );

		rotX = new MyRotate( 0 );
		rotY = new MyRotate( 1 );
		rotZ = new MyRotate( 2 );
		zoom = new MyZoom();
		anzeige = new MyAnzeige();
		text = new MyTextArea( 460, 100 );
		mode = knopf( "Mode" );
		punkte = knopf( "Points" );
		reset = knopf( "Reset" );
		check = knopf( "Check" );
		data = knopf( "Data" );
		matrix = knopf( "Matrix" );

		setBackground( Constant.appletColor );
		setLayout( new GridBagLayout() );
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		add( zeile( new Component[] { canvas, rotX, zoom } ), c );
		add( zeile( new Component[] { rotY, rotZ } ), c );
		add( zeile( new Component[] { mode, punkte, reset, check, data, matrix, anzeige } ), c );
		add( text, c );

		canvas.addMouseListener( new MouseAdapter() {
			public void mouseEntered( MouseEvent e ) {
				canvas.threadStart();
			}
			public void mouseExited( MouseEvent e ) {
				canvas.threadStop();
				weckeMaus();
			}
			public void mousePressed( MouseEvent e ) {
				mausX = e.getX();
				mausY = e.getY();
			}
			public void mouseClicked( MouseEvent e ) {
				canvas.performFlip();
			}
		} );
		canvas.addMouseMotionListener( new MouseMotionAdapter() {
			public void mouseMoved( MouseEvent e ) {
				canvas.setMouseXY( e.getX(), e.getY() );
				weckeMaus();
			}
			public void mouseDragged( MouseEvent e ) {
				canvas.doAll( -(e.getY()-mausY)*schritt, (e.getX()-mausX)*schritt, 0 );
				mausX = e.getX();
				mausY = e.getY();
			}
		} );
		rad( rotX );
		rad( rotY );
		rad( rotZ );
		// The knob follows the pointer, and the object's size is (stand+1)/20 times its start size.
		zoom.addMouseMotionListener( new MouseMotionAdapter() {
			public void mouseDragged( MouseEvent e ) {
				int alt = zoom.getStand();
				zoom.setStand( 104-e.getY() );
				canvas.scale( (zoom.getStand()+1)/(double)(alt+1) );
			}
		} );
		zeigeAn();
	}

	/**
	 * Drops all white space, so that a parameter written over several lines loads.
	 */
	public static String killSpace( String s ) {
		StringBuffer b = new StringBuffer();
		for( int i=0; i<s.length(); i++ ) {
			if( !Character.isWhitespace( s.charAt( i ) ) )
				b.append( s.charAt( i ) );
		}
		return( b.toString() );
	}

	private MyButton knopf( String s ) {
		MyButton b = new MyButton( s, 60, 25 );
		b.addActionListener( this );
		return( b );
	}

	/**
	 * Dragging along a wheel moves its grooves by the pixels moved, and the object turns with
	 * them: the upright wheel about x, the flat one about y, the arched one about z.
	 */
	private void rad( final MyRotate r ) {
		r.addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e ) {
				mausX = e.getX();
				mausY = e.getY();
			}
		} );
		r.addMouseMotionListener( new MouseMotionAdapter() {
			public void mouseDragged( MouseEvent e ) {
				int d = ( r==rotX ) ? e.getY()-mausY : e.getX()-mausX;
				mausX = e.getX();
				mausY = e.getY();
				r.setStand( r.getStand()+d );
				if( r==rotX )
					canvas.rotateX( -d*schritt );
				else if( r==rotY )
					canvas.rotateY( d*schritt );
				else
					canvas.rotateZ( d*schritt );
			}
		} );
	}

	public void resetAnzeige() {
		anzeige.reset();
	}

	public void setAnzeige( int p ) {
		anzeige.set( p );
	}

	public void setAnzeige( boolean fehlerfrei ) {
		anzeige.set( fehlerfrei );
	}

	public void setPaintedAnzeige( boolean state ) {
		anzeige.setPainted( state );
	}

	/**
	 * Ends the edge-picking thread.
	 */
	public void stop() {
		canvas.resetThread();
		weckeMaus();
	}

	public void waitPaintedAnzeige() {
		anzeige.waitPainted();
	}

	/**
	 * Blocks the edge-picking thread until the next mouse event on the canvas.
	 */
	public synchronized void waitMouse() {
		while( !maus ) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		maus = false;
	}

	private synchronized void weckeMaus() {
		maus = true;
		notifyAll();
	}

	public void wr( String s ) {
		text.append( s+"\n" );
	}

	/**
	 * Sets the controls up and loads the object, once, when they are displayable.
	 */
	private synchronized void zeigeAn() {
		if( !geladen && canvas != null && canvas.isDisplayable() ) {
			geladen = true;
			anzeige.init();
			zoom.init();
			rotX.init();
			rotY.init();
			rotZ.init();
			canvas.getObjekt( getParameter( "points" ), getParameter( "triangles" ) );
		}
	}

	private Panel zeile( Component k[] ) {
		Panel p = new Panel();
		for( int i=0; i<k.length; i++ )
			p.add( k[i] );
		return( p );
	}
}
