/*
 * Checks DreiDMatrix through transform, with points whose images are whole numbers or a rounded
 * half.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DreiDMatrixTest {
	private int[] bild( DreiDMatrix m, int x, int y, int z ) {
		int out[] = new int[3];
		m.transform( x, y, z, out );
		return( out );
	}

	@Test
	public void vierteldrehungenUmJedeAchse() {
		DreiDMatrix m = new DreiDMatrix();
		m.rotateX( Math.PI/2 );
		assertArrayEquals( new int[] { 0, 0, 100 }, bild( m, 0, 100, 0 ) );
		m.resetMatrix();
		m.rotateY( Math.PI/2 );
		assertArrayEquals( new int[] { 100, 0, 0 }, bild( m, 0, 0, 100 ) );
		m.resetMatrix();
		m.rotateZ( Math.PI/2 );
		assertArrayEquals( new int[] { 0, 100, 0 }, bild( m, 100, 0, 0 ) );
	}

	@Test
	public void drehungenFolgenAufeinanderUndSkalieren() {
		DreiDMatrix m = new DreiDMatrix();
		// x first turns to y about z, then that y turns to z about x.
		m.rotateZ( Math.PI/2 );
		m.rotateX( Math.PI/2 );
		assertArrayEquals( new int[] { 0, 0, 100 }, bild( m, 100, 0, 0 ) );
		m.scale( 2.5 );
		assertArrayEquals( new int[] { 0, 0, 250 }, bild( m, 100, 0, 0 ) );
		// The matrix is now 2.5 times the rows (0,-1,0), (0,0,-1), (1,0,0), so (0,0,-1) goes to
		// (0, 2.5, 0) and Math.round takes 2.5 up to 3.
		assertArrayEquals( new int[] { 0, 3, 0 }, bild( m, 0, 0, -1 ) );
		m.resetMatrix();
		// After resetMatrix every point maps to itself.
		assertArrayEquals( new int[] { 7, -8, 9 }, bild( m, 7, -8, 9 ) );
	}
}
