/**
 * Holds one 3D point in three forms: its original coordinates x, y, z, a transformed copy tx, ty,
 * tz, and a 2D raster position rx, ry. The setters store these values and the getters return them
 * unchanged. Alongside the point it keeps a growable int list that callers add to and remove from
 * one entry at a time, and resetDreieck empties it.
 */
public class DreiDPunkt {

    private int x, y, z;
	private int rx, ry;
	private int tx, ty, tz;
	private int anzahlDreiecke = 0;
	private int liste[];

    public DreiDPunkt(int xi, int yi, int zi) {
        x = xi;
        y = yi;
        z = zi;
		rx = 0;
		ry = 0;
    }

	/**
	 * Copies the old list into a new array one entry longer and appends i, so each add costs time
	 * linear in the list length; duplicates are kept.
	 */
	public void addDreieck( int i ) {
		int h[] = new int[anzahlDreiecke+1];

		anzahlDreiecke++;
		for( int count = 1; count < anzahlDreiecke; count++ ) {
			h[count-1] = liste[count-1];
		}
		h[anzahlDreiecke-1] = i;
		liste = h;
	}

	/**
	 * The new array is exactly one entry shorter, so the code expects i to be in the list exactly
	 * once.
	 */
	public void delDreieck( int i ) {
		int h[] = new int[anzahlDreiecke-1];
		int count1, count2;

		for( count1 = count2 = 0; count1 < anzahlDreiecke; count1++ ) {
			if( liste[count1] != i ) {
				h[count2] = liste[count1];
				count2++;
			}
		}
		anzahlDreiecke--;
		liste = h;
	}

	public int getAnzahlDreiecke() {
		return( anzahlDreiecke );
	}

	public int getDreieck( int n ) {
		return( liste[n] );
	}

	public int getOldPunkt( int i ) {
		if( i==0 )
			return( x );
		else if( i==1 )
			return( y );
		else
			return( z );
	}

	public int getRX() {
		return( rx );
	}

	public int getRY() {
		return( ry );
	}

	public int getTX() {
		return( tx );
	}

	public int getTY() {
		return( ty );
	}

	public int getTZ() {
		return( tz );
	}

    public int getX() {
        return( x );
    }

    public int getY() {
        return( y );
    }

    public int getZ() {
        return( z );
    }

	public void resetDreieck() {
		anzahlDreiecke = 0;
		// Setting the list to null is enough, because a following addDreieck copies nothing when
		// the count is 0.
		liste = null;
	}

	public void setRasterPunkt( int xi, int yi ) {
		rx = xi;
		ry = yi;
	}

	public void setTransfPunkt( int xi, int yi, int zi ) {
		tx = xi;
		ty = yi;
		tz = zi;
	}

    public void setX( int i ) {
        x = i;
    }

    public void setY( int i ) {
        y = i;
    }

    public void setZ( int i ) {
        z = i;
    }
}
