/**
 * Stores a polygon as an array of point indices with a matching outline value for each corner,
 * plus data set from outside: bounding-box min and max for three axes, a three-component long
 * normal vector with a long companion value, a cosine defaulting to 0.5, a parent index defaulting
 * to -1 and a boolean mark. The one-argument constructor sizes both arrays for any corner count
 * and leaves them zero until setPoint fills each slot, while the three-argument form sets three
 * corners with outline values 0. setMax, setMin and setNV copy the first three array entries, and
 * getNV copies the normal out into the caller's array. getOutlineList returns the internal array
 * itself, so a caller's changes to it alter the triangle.
 */
public class DreiDTriangle {

	private int points[], outl[];
	private int max[] = new int[3];
	private int min[] = new int[3];
	private long normalVect[]= new long[3];
	private int mother = -1;
	private long dNV = 0L;
	private double cosa = 0.5;
	private boolean marke = false;
	protected int anzahlPunkte;

	public DreiDTriangle(int i) {
		points = new int[i];
		outl = new int[i];
		anzahlPunkte = i;
	}

	public DreiDTriangle(int i1, int i2, int i3) {
		points = new int[3];
		outl = new int[3];
		for( int count=0; count<3; count++ )
			outl[count] = 0;
		anzahlPunkte = 3;
		points[0] = i1;
		points[1] = i2;
		points[2] = i3;
	}

	public int getA () {
		return( points[0] );
	}

	public int getB () {
		return( points[1] );
	}

	public int getC () {
		return( points[2] );
	}

	public double getCosa () {
		return( cosa );
	}

	public int getMaxX() {
		return( max[0] );
	}

	public int getMaxY() {
		return( max[1] );
	}

	public int getMaxZ() {
		return( max[2] );
	}

	public int getMinX() {
		return( min[0] );
	}

	public int getMinY() {
		return( min[1] );
	}

	public int getMinZ() {
		return( min[2] );
	}

	public int getMother() {
		return( mother );
	}

	// Kopiert den Normalenvektor nach v und liefert dNV zurück.
	public long getNV(long v[]) {
		for( int i=0; i<3; i++ ) {
			v[i] = normalVect[i];
		}
		return( dNV );
	}

	public int getOutline(int i) {
		return( outl[i] );
	}

	public int[] getOutlineList() {
		return( outl );
	}

	public int getPunkt(int i) {
		return( points[i] );
	}

	public boolean isMarked() {
		return( marke );
	}

	public void setCosa(double c) {
		cosa = c;
	}

	public void setMark(boolean m) {
		marke = m;
	}

	public void setMax(int x[]) {
		max[0] = x[0];
		max[1] = x[1];
		max[2] = x[2];
	}

	public void setMin(int x[]) {
		min[0] = x[0];
		min[1] = x[1];
		min[2] = x[2];
	}

	public void setMother(int n) {
		mother = n;
	}

	public void setNV(long v[], long d) {
		for( int i=0; i<3; i++ ) {
			normalVect[i] = v[i];
		}
		dNV = d;
	}

	public void setPoint(int i, int j, int k) {
		points[i] = j;
		outl[i] = k;
	}
}
