/**
 * A non-blocking lock flag: testAndSet claims it and returns true only if it was free, returns
 * false at once otherwise, and free releases it.
 */
public class Monitor {
	private boolean blocked = false;

	public Monitor() {
		blocked = false;
	}

	public synchronized void free() {
		blocked = false;
	}

	public synchronized boolean testAndSet() {
		if( blocked == false ) {
			blocked = true;
			return( true );
		} else {
			return( false );
		}
	}
}
