/**
 * The transformation of the object in view coordinates. Every turn and scale is applied after
 * what the matrix already does, about the view's fixed axes, so turns add up.
 */
public class DreiDMatrix {
	private double m[][] = new double[3][3];

	public DreiDMatrix() {
		resetMatrix();
	}

	/**
	 * m becomes a times m.
	 */
	private void mult( double a[][] ) {
		double h[][] = new double[3][3];
		for( int i=0; i<3; i++ )
			for( int j=0; j<3; j++ )
				h[i][j] = a[i][0]*m[0][j] + a[i][1]*m[1][j] + a[i][2]*m[2][j];
		m = h;
	}

	public void resetMatrix() {
		for( int i=0; i<3; i++ )
			for( int j=0; j<3; j++ )
				m[i][j] = ( i==j ) ? 1.0 : 0.0;
	}

	/**
	 * Turns y towards z.
	 */
	public void rotateX( double w ) {
		double c = Math.cos( w ), s = Math.sin( w );
		mult( new double[][] { { 1, 0, 0 }, { 0, c, -s }, { 0, s, c } } );
	}

	/**
	 * Turns z towards x.
	 */
	public void rotateY( double w ) {
		double c = Math.cos( w ), s = Math.sin( w );
		mult( new double[][] { { c, 0, s }, { 0, 1, 0 }, { -s, 0, c } } );
	}

	/**
	 * Turns x towards y.
	 */
	public void rotateZ( double w ) {
		double c = Math.cos( w ), s = Math.sin( w );
		mult( new double[][] { { c, -s, 0 }, { s, c, 0 }, { 0, 0, 1 } } );
	}

	public void scale( double f ) {
		mult( new double[][] { { f, 0, 0 }, { 0, f, 0 }, { 0, 0, f } } );
	}

	public void transform( int x, int y, int z, int out[] ) {
		for( int i=0; i<3; i++ )
			out[i] = (int)Math.round( m[i][0]*x + m[i][1]*y + m[i][2]*z );
	}

	public String toString() {
		String s = "";
		for( int i=0; i<3; i++ )
			s += m[i][0] + " " + m[i][1] + " " + m[i][2] + "\n";
		return( s );
	}
}
