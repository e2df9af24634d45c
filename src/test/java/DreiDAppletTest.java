/*
 * Runs the applet in a Frame on the event thread and checks it through what its components paint,
 * what its text area and the console show, and the stand of its wheels and zoom. Each test starts
 * one or more applets with parameters through starte, and ende disposes of them, once more after
 * the test for the last one. Controls are found by class, or by label for buttons, and get
 * synthetic AWT events through dispatchEvent, so no real pointer is needed. Where the picking
 * thread must act first, the tests poll with warte, zeige or laeuft.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

/**
 * Hosts DreiDApplet in a Frame, as javaws does, and drives its controls with AWT events.
 */
public class DreiDAppletTest {
	/**
	 * Six points, one at 100 and one at -100 on each axis.
	 */
	static final String OKTAEDER = "(100,0,0),(-100,0,0),(0,100,0),(0,-100,0),(0,0,100),(0,0,-100)";
	/**
	 * Eight triples of indices into those points; each uses point 4 or 5 and two of points 0 to 3.
	 */
	static final String OKTAEDER_DREIECKE = "(0,2,4),(2,1,4),(1,3,4),(3,0,4),(2,0,5),(1,2,5),(3,1,5),(0,3,5)";
	/**
	 * Colours as 0xRRGGBB, the form that bild leaves pixels in.
	 */
	static final int WEISS = 0xFFFFFF, ROT = 0xFF0000, GRUEN = 0x00FF00;
	private Frame rahmen;
	private DreiDApplet applet;

	/**
	 * Hands the applet its parameters from the map; a name not put there gives null, which the
	 * applet reads as unset.
	 */
	static class Stub implements AppletStub {
		Map<String, String> parameter = new HashMap<String, String>();

		public boolean isActive() {
			return( true );
		}

		public URL getDocumentBase() {
			return( null );
		}

		public URL getCodeBase() {
			return( null );
		}

		public String getParameter( String name ) {
			return( parameter.get( name ) );
		}

		public AppletContext getAppletContext() {
			return( null );
		}

		public void appletResize( int w, int h ) {
		}
	}

	/**
	 * Starts the applet with name, value pairs as its parameters.
	 */
	private DreiDApplet starte( String... p ) throws Exception {
		// The arguments alternate name and value, so an odd count fails at p[i+1].
		Stub stub = new Stub();
		for( int i=0; i<p.length; i+=2 )
			stub.parameter.put( p[i], p[i+1] );
		applet = new DreiDApplet();
		applet.setStub( stub );
		// init runs before pack: pack makes the applet displayable, and its addNotify then loads
		// the object only if init has already made the canvas.
		EventQueue.invokeAndWait( () -> {
			rahmen = new Frame();
			rahmen.add( applet );
			applet.init();
			rahmen.pack();
			rahmen.setVisible( true );
			applet.start();
		} );
		// Returns only once the canvas is on screen, or fails after about ten seconds.
		warte( () -> finde( MyCanvas.class ).isShowing() );
		return( applet );
	}

	@After
	public void ende() throws Exception {
		// Also called inside tests before a new starte; applet.stop ends the picking thread before
		// the Frame goes.
		if( applet != null ) {
			EventQueue.invokeAndWait( () -> {
				applet.stop();
				rahmen.dispose();
			} );
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T finde( Class<T> k ) {
		return( (T)finde( applet, k, null ) );
	}

	/**
	 * Searches depth first and returns the first match, or null. A label is compared only when
	 * given, and then each match of k is cast to Button, so k must then be a Button class.
	 */
	private Component finde( Container c, Class<?> k, String label ) {
		for( Component t : c.getComponents() ) {
			if( k.isInstance( t ) && ( label==null || label.equals( ((Button)t).getLabel() ) ) )
				return( t );
			if( t instanceof Container ) {
				Component r = finde( (Container)t, k, label );
				if( r != null )
					return( r );
			}
		}
		return( null );
	}

	private void knopf( String label ) throws Exception {
		Component b = finde( applet, MyButton.class, label );
		// The event goes straight to the button and on to the applet, whose actionPerformed picks
		// the action by the event's source.
		EventQueue.invokeAndWait( () -> b.dispatchEvent(
				new ActionEvent( b, ActionEvent.ACTION_PERFORMED, label ) ) );
	}

	private void maus( Component c, int id, int x, int y ) throws Exception {
		// Only a drag carries the pressed first button, as a real drag does; the click count is
		// always 1.
		EventQueue.invokeAndWait( () -> c.dispatchEvent( new MouseEvent( c, id,
				System.currentTimeMillis(), id==MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0,
				x, y, 1, false, MouseEvent.BUTTON1 ) ) );
	}

	/**
	 * Drags along c from (x1, y1) to (x2, y2).
	 */
	private void ziehe( Component c, int x1, int y1, int x2, int y2 ) throws Exception {
		// The press stores the start point in the applet, so the single drag event moves the whole
		// distance at once.
		maus( c, MouseEvent.MOUSE_PRESSED, x1, y1 );
		maus( c, MouseEvent.MOUSE_DRAGGED, x2, y2 );
		maus( c, MouseEvent.MOUSE_RELEASED, x2, y2 );
	}

	/**
	 * What the component paints, as 0xRRGGBB a pixel, row by row.
	 */
	private int[] bild( Component c ) throws Exception {
		BufferedImage b = new BufferedImage( c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB );
		// paint is called into the image directly, so the result does not depend on the screen.
		EventQueue.invokeAndWait( () -> c.paint( b.getGraphics() ) );
		int p[] = b.getRGB( 0, 0, c.getWidth(), c.getHeight(), null, 0, c.getWidth() );
		for( int i=0; i<p.length; i++ )
			p[i] &= 0xFFFFFF;
		return( p );
	}

	private int pixel( Component c, int x, int y ) throws Exception {
		// Rows are c.getWidth() long, so on the 401-pixel canvas (200, 100) is element
		// 100*401+200.
		return( bild( c )[y*c.getWidth()+x] );
	}

	private int lampe() throws Exception {
		// The lamp's colour, read at one fixed pixel of the status display.
		return( pixel( finde( MyAnzeige.class ), 20, 12 ) );
	}

	private String text() {
		return( finde( MyTextArea.class ).getText() );
	}

	private void warte( BooleanSupplier b ) throws Exception {
		// Polls at most 200 times, 50 milliseconds apart, then asserts, so a condition still false
		// after about ten seconds fails the test.
		for( int i=0; i<200 && !b.getAsBoolean(); i++ )
			Thread.sleep( 50 );
		assertTrue( b.getAsBoolean() );
	}

	/**
	 * Moves the pointer onto the canvas at (x, y) and waits for the lamp to show farbe.
	 */
	private void zeige( Component c, int x, int y, int farbe ) throws Exception {
		// Entering starts the picking thread, and the move gives it the pointer's position and
		// wakes it from waitMouse.
		maus( c, MouseEvent.MOUSE_ENTERED, x, y );
		maus( c, MouseEvent.MOUSE_MOVED, x, y );
		for( int i=0; i<200 && lampe()!=farbe; i++ )
			Thread.sleep( 50 );
		// Compares hex strings so that a failure message shows both colours readably.
		assertEquals( Integer.toHexString( farbe ), Integer.toHexString( lampe() ) );
	}

	/**
	 * What the Matrix button prints on the console.
	 */
	private String matrix() throws Exception {
		PrintStream alt = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// printMatrix writes to System.out, so the output is caught in a buffer; invokeAndWait has
		// returned before the finally, so the text is complete when out is restored.
		System.setOut( new PrintStream( b, true ) );
		try {
			knopf( "Matrix" );
		} finally {
			System.setOut( alt );
		}
		return( b.toString() );
	}

	/**
	 * The nine entries of the printed matrix, rounded to three places.
	 */
	private String matrixWerte() throws Exception {
		String r = "";
		// Splits the three printed rows into nine numbers; rounding to three places turns the tiny
		// cosine of a quarter turn into 0.0.
		for( String z : matrix().trim().split( "\\s+" ) )
			r += Math.round( Double.parseDouble( z )*1000 )/1000.0 + " ";
		return( r.replace( "-0.0", "0.0" ).trim() );
	}

	private int[] bild() throws Exception {
		return( bild( finde( MyCanvas.class ) ) );
	}

	@Test
	public void startZeigtDasObjektFlachMitRotenKanten() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		// (200, 100) lies on an edge, (120, 120) inside a face and (90, 90) on the background
		// outside the object.
		assertEquals( ROT, pixel( c, 200, 100 ) );
		int flaeche = pixel( c, 120, 120 );
		assertNotEquals( WEISS, flaeche );
		assertNotEquals( ROT, flaeche );
		assertEquals( WEISS, pixel( c, 90, 90 ) );
		ende();
		// A malformed point, or a triangle index past the points, gives the cube.
		starte( "points", "(100,0,0),(-100;0,0)", "triangles", OKTAEDER_DREIECKE );
		assertNotEquals( WEISS, pixel( finde( MyCanvas.class ), 90, 90 ) );
		ende();
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE+",(0,1,6)" );
		assertNotEquals( WEISS, pixel( finde( MyCanvas.class ), 90, 90 ) );
	}

	@Test
	public void modeUndPointsSchaltenDieDarstellung() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		int flaeche = pixel( c, 120, 120 );
		knopf( "Points" );
		// A pixel next to the centre changes colour when the points are shown and reverts when
		// they are hidden.
		int punkt = pixel( c, 203, 203 );
		assertNotEquals( flaeche, punkt );
		knopf( "Points" );
		assertEquals( flaeche, pixel( c, 203, 203 ) );
		// 4: flat with a wireframe in the face colour.
		knopf( "Mode" );
		assertEquals( flaeche, pixel( c, 120, 120 ) );
		// The edge at (200, 100) now has the colour the marked point had.
		assertEquals( punkt, pixel( c, 200, 100 ) );
		// 0: points only.
		knopf( "Mode" );
		assertEquals( WEISS, pixel( c, 120, 120 ) );
		assertEquals( WEISS, pixel( c, 200, 100 ) );
		assertEquals( punkt, pixel( c, 203, 203 ) );
		// 1: wireframe.
		knopf( "Mode" );
		assertEquals( WEISS, pixel( c, 120, 120 ) );
		assertEquals( punkt, pixel( c, 200, 100 ) );
		// 2: flat, edges in the face colour.
		knopf( "Mode" );
		assertEquals( flaeche, pixel( c, 120, 120 ) );
		assertNotEquals( ROT, pixel( c, 200, 100 ) );
		// A fifth press returns to the starting mode with red edges.
		knopf( "Mode" );
		assertEquals( ROT, pixel( c, 200, 100 ) );
	}

	@Test
	public void parameterSetzenModusPunkteFarbenUndSchattierung() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE, "mode", "2",
				"bcolor", "#000000", "fcolor", "#102030", "lcolor", "#00FF00", "shading", "0" );
		MyCanvas c = finde( MyCanvas.class );
		// bcolor fills the background, here at the corner (5, 5).
		assertEquals( 0x000000, pixel( c, 5, 5 ) );
		// Shading 0 leaves the whole colour ambient, so every face has it.
		assertEquals( 0x102030, pixel( c, 120, 120 ) );
		knopf( "Mode" );
		// From mode 2 one press shows the edges in lcolor.
		assertEquals( GRUEN, pixel( c, 200, 100 ) );
		ende();
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE, "mode", "1",
				"showpoints", "true", "fcolor", "#102030", "shading", "100" );
		c = finde( MyCanvas.class );
		assertEquals( WEISS, pixel( c, 120, 120 ) );
		// With showpoints set the points are drawn in fcolor, while the wireframe leaves the face
		// white.
		assertEquals( 0x102030, pixel( c, 203, 203 ) );
		ende();
		// The highest point belongs to no triangle: only sort=false loads it.
		starte( "points", OKTAEDER+",(0,0,500)", "triangles", OKTAEDER_DREIECKE, "sort", "false" );
		assertNotEquals( WEISS, pixel( finde( MyCanvas.class ), 200, 150 ) );
	}

	@Test
	public void raederUndZiehenDrehenDasObjekt() throws Exception {
		starte();
		MyRotate rad[] = new MyRotate[3];
		// The first row holds canvas, rotX and zoom, so the upright wheel is its second component;
		// the applet's second row holds the other two wheels.
		Container zeile = finde( MyCanvas.class ).getParent();
		rad[0] = (MyRotate)zeile.getComponent( 1 );
		zeile = (Container)applet.getComponent( 1 );
		rad[1] = (MyRotate)zeile.getComponent( 0 );
		rad[2] = (MyRotate)zeile.getComponent( 1 );
		// 20 stand units move the grooves by one spacing, which shows the wheel as before.
		int ruhe[] = bild( rad[0] );
		ziehe( rad[0], 10, 10, 10, 30 );
		assertTrue( java.util.Arrays.equals( ruhe, bild( rad[0] ) ) );
		knopf( "Reset" );
		// 140 pixels are a quarter turn; the upright wheel turns the front downwards.
		ziehe( rad[0], 10, 10, 10, 150 );
		assertEquals( 140, rad[0].getStand() );
		// rotX turns by -140*PI/280 = -PI/2, so the row (0, c, -s) becomes (0, 0, 1) and (0, s, c)
		// becomes (0, -1, 0).
		assertEquals( "1.0 0.0 0.0 0.0 0.0 1.0 0.0 -1.0 0.0", matrixWerte() );
		knopf( "Reset" );
		ziehe( rad[1], 10, 10, 150, 10 );
		assertEquals( 140, rad[1].getStand() );
		// The flat wheel turns by +PI/2 about y: z goes to x and x to -z.
		assertEquals( "0.0 0.0 1.0 0.0 1.0 0.0 -1.0 0.0 0.0", matrixWerte() );
		knopf( "Reset" );
		ziehe( rad[2], 10, 10, 150, 10 );
		// The arched wheel turns by +PI/2 about z: x goes to y.
		assertEquals( "0.0 -1.0 0.0 1.0 0.0 0.0 0.0 0.0 1.0", matrixWerte() );
		knopf( "Reset" );
		// A horizontal drag of 140 on the canvas gives the same quarter turn about y as the flat
		// wheel.
		ziehe( finde( MyCanvas.class ), 100, 100, 240, 100 );
		assertEquals( "0.0 0.0 1.0 0.0 1.0 0.0 -1.0 0.0 0.0", matrixWerte() );
	}

	@Test
	public void zoomVergroessertBisFuenffach() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyZoom zoom = finde( MyZoom.class );
		// At the start size the corner (5, 5) is background.
		assertEquals( WEISS, pixel( finde( MyCanvas.class ), 5, 5 ) );
		ziehe( zoom, 10, 85, 10, 5 );
		// The knob takes 104 minus the pointer's y, 104-5 = 99, and the scale is (99+1)/(19+1) = 5
		// from the start stand of 19.
		assertEquals( 99, zoom.getStand() );
		assertEquals( "5.0 0.0 0.0 0.0 5.0 0.0 0.0 0.0 5.0", matrixWerte() );
		// Five times larger, the object reaches the corner.
		assertNotEquals( WEISS, pixel( finde( MyCanvas.class ), 5, 5 ) );
		// Past the top the knob stays, and so does the size.
		ziehe( zoom, 10, 5, 10, -20 );
		// 104+20 would be 124, yet the stand stays 99, so the scale factor (99+1)/(99+1) is 1.
		assertEquals( 99, zoom.getStand() );
		assertEquals( "5.0 0.0 0.0 0.0 5.0 0.0 0.0 0.0 5.0", matrixWerte() );
	}

	@Test
	public void kanteWirdGeprueft() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		int vorher[] = bild();
		// Pointing at (160, 140) turns the lamp green; the edge there also runs through (200,
		// 100), as both have x+y = 300, and that pixel turns from red to cyan.
		zeige( c, 160, 140, GRUEN );
		assertEquals( 0x00FFFF, bild()[100*401+200] );
		assertEquals( ROT, vorher[100*401+200] );
		ende();
		// A side of the cube's front face can't be flipped.
		starte();
		c = finde( MyCanvas.class );
		zeige( c, 85, 200, ROT );
	}

	@Test
	public void klickKipptEineGrueneKante() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		// A click before any pointer move has no edge to flip.
		maus( c, MouseEvent.MOUSE_CLICKED, 160, 140 );
		assertEquals( "nothing selected!\n", text() );
		zeige( c, 160, 140, GRUEN );
		maus( c, MouseEvent.MOUSE_CLICKED, 160, 140 );
		assertTrue( text().endsWith( "flip\n" ) );
		// The middle edge became the flat triangle in the picture's plane, seen head on.
		assertEquals( 0x9696FF, pixel( c, 120, 120 ) );
		ende();
		starte();
		c = finde( MyCanvas.class );
		// The pointer rests on an edge with a red lamp, so the click is refused.
		zeige( c, 85, 200, ROT );
		maus( c, MouseEvent.MOUSE_CLICKED, 85, 200 );
		assertEquals( "forbidden\n", text() );
	}

	@Test
	public void checkZaehltDieKippbarenKanten() throws Exception {
		starte();
		int vorher[] = bild();
		knopf( "Check" );
		// Check runs in its own thread; the text is read once no thread is in its run method.
		warte( () -> !laeuft( "MyCanvas$CheckAllFlip" ) );
		assertEquals( "6 edges\nflipable\n", text() );
		// The diagonal of the front face is marked.
		assertNotEquals( vorher[200*401+200], bild()[200*401+200] );
	}

	@Test
	public void dataLaedtDasselbeObjekt() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		zeige( c, 160, 140, GRUEN );
		maus( c, MouseEvent.MOUSE_CLICKED, 160, 140 );
		int gekippt[] = bild();
		// Leaving the canvas stops the picking thread before the data is written.
		maus( c, MouseEvent.MOUSE_EXITED, 160, 140 );
		knopf( "Data" );
		String data = text();
		assertTrue( data.startsWith( "<param name=\"triangles\" value=\"\n(" ) );
		ende();
		// Cuts the triangle list out of the param tag: 7 is the length of value=" and the list
		// ends at the last quote.
		String dreiecke = data.substring( data.indexOf( "value=\"" )+7, data.lastIndexOf( '"' ) );
		starte( "points", OKTAEDER, "triangles", dreiecke );
		knopf( "Data" );
		// Loading the written list gives the same list again and the same picture as the flipped
		// object.
		assertEquals( data, text() );
		assertTrue( java.util.Arrays.equals( gekippt, bild() ) );
	}

	@Test
	public void matrixSchreibtDieTransformation() throws Exception {
		starte();
		assertEquals( "1.0 0.0 0.0\n0.0 1.0 0.0\n0.0 0.0 1.0", matrix().trim() );
	}

	@Test
	public void resetMachtKippenDrehenUndZoomenRueckgaengig() throws Exception {
		starte( "points", OKTAEDER, "triangles", OKTAEDER_DREIECKE );
		MyCanvas c = finde( MyCanvas.class );
		int start[] = bild();
		knopf( "Data" );
		String data = text();
		zeige( c, 160, 140, GRUEN );
		maus( c, MouseEvent.MOUSE_CLICKED, 160, 140 );
		maus( c, MouseEvent.MOUSE_EXITED, 160, 140 );
		// Waits until the picking thread stopped by the exit has left its run method.
		warte( () -> !laeuft( "MyCanvas" ) );
		MyRotate rad = (MyRotate)c.getParent().getComponent( 1 );
		// A 40-pixel drag on the upright wheel, then the zoom knob to 104-50 = 54.
		ziehe( rad, 10, 10, 10, 50 );
		MyZoom zoom = finde( MyZoom.class );
		ziehe( zoom, 10, 85, 10, 50 );
		knopf( "Reset" );
		// Reset puts both stands back: 0 for the wheel and 19 for the zoom, where the scale is 1.
		assertEquals( 0, rad.getStand() );
		assertEquals( 19, zoom.getStand() );
		assertEquals( "1.0 0.0 0.0 0.0 1.0 0.0 0.0 0.0 1.0", matrixWerte() );
		knopf( "Data" );
		assertEquals( data, text() );
		assertTrue( java.util.Arrays.equals( start, bild() ) );
	}

	/**
	 * Whether a thread runs the run method of the class k, as the picking thread does MyCanvas's.
	 */
	private boolean laeuft( String k ) {
		// Only exact class names count, so MyCanvas does not match the nested
		// MyCanvas$CheckAllFlip.
		for( StackTraceElement s[] : Thread.getAllStackTraces().values() ) {
			for( StackTraceElement e : s ) {
				if( e.getClassName().equals( k ) && e.getMethodName().equals( "run" ) )
					return( true );
			}
		}
		return( false );
	}

	@Test
	public void stopBeendetDieKantensuche() throws Exception {
		starte();
		maus( finde( MyCanvas.class ), MouseEvent.MOUSE_ENTERED, 100, 100 );
		warte( () -> laeuft( "MyCanvas" ) );
		// stop runs on the event thread, and its wake-up releases a thread waiting in waitMouse.
		EventQueue.invokeAndWait( () -> applet.stop() );
		warte( () -> !laeuft( "MyCanvas" ) );
	}
}
