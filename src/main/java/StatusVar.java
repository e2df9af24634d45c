/**
 * Synchronized holder of a pair x, y and a status z, starting at 0, 0 and -1. setAB sets z to 0,
 * or to -1 when x is negative. starteBerechnung moves z from 0 to 1. setStatus changes z only when
 * its pair matches the stored one, so a status reported for an older pair is dropped. getABC turns
 * status 3 into 4 after reading it.
 */
public class StatusVar {
	private int x, y, z;

	public StatusVar() {
		reset();
	}

	public synchronized void getAB(int i[]) {
		i[0] = x;
		i[1] = y;
	}

	public synchronized void getABC(int i[]) {
		i[0] = x;
		i[1] = y;
		i[2] = z;
		if( z==3 )
			z = 4;
	}

	public synchronized int getStatus() {
		return( z );
	}

	public synchronized void reset() {
		x = 0;
		y = 0;
		z = -1;
	}

	public synchronized void setAB(int i, int j) {
		x = i;
		y = j;
		if( x<0 )
			z = -1;
		else
			z = 0;
	}

	public synchronized void setStatus(int i, int j, int k) {
		if( i==x && j==y )
			z = k;
	}

	public synchronized void starteBerechnung(int i[]) {
		i[0] = x;
		i[1] = y;
		i[2] = z;
		if( z==0 && x>=0 )
			z = 1;
	}
}
