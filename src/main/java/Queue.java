/**
 * A fixed-capacity ring buffer of ints. add writes at wstand and get reads at rstand, each index
 * wrapping to 0 when it reaches max, and count tracks how many values are stored. Adding beyond
 * capacity or reading from an empty queue prints a message and ends the JVM with System.exit(1).
 */
public class Queue {
	int q[];
	int wstand = 0, rstand = 0, count, max = 0;

	public Queue( int max ) {
		q = new int[max];
		wstand = rstand = 0;
		count = 0;
		this.max = max;
	}

	public void add( int i ) {
		q[wstand] = i;
		wstand++;
		count++;
		if( count>max ) {
			System.out.println("Error: Queue overrun!!!");
			System.out.println("Surface not connected!");
			System.out.println("Use Parameter <PARAM NAME=\"sort\" VALUE=\"false\"> ");
			System.exit(1);
		}
		if( wstand==max )
			wstand = 0;
	}

	public int elements() {
		return( count );
	}

	public int get() {
		int i = q[rstand];
		rstand++;
		count--;
		if ( count < 0 ) {
			System.out.println("Error: Queue underrun!!! No more Elements left!");
			System.out.println("Surface not connected!");
			System.out.println("Use Parameter <PARAM NAME=\"sort\" VALUE=\"false\"> ");
			System.exit(1);
		}
		if( rstand==max )
			rstand = 0;

		return( i );
	}
}
