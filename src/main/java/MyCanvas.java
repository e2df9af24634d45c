/*
 * Shows a triangulated 3D object in an off-screen image and lets the user pick edges and test
 * whether they can be flipped. getObjekt parses the point and triangle strings, or builds a cube
 * if they are missing or invalid, makes the triangle orientation consistent, sets the viewport and
 * draws the object. After that, the rotate and scale methods update the transform matrix, project
 * again and redraw through zeichneObjekt, and paint copies the image to the screen. threadStart
 * runs this object as a mouse thread that XOR-highlights the edge under the cursor, plus a
 * CheckFlip worker that tests the selected edge. CheckAllFlip tests every edge and stores the
 * flippable ones in a list. The inProgress monitor lets only one thread draw into myg at a time.
 * The painted flag, with wait/notify, lets the mouse thread wait for a paint. setMother and
 * getObjekt must run before any drawing call, because Objekt, bild and myg are created there.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Vector;

public class MyCanvas extends Canvas implements Runnable
{	private DreiDApplet mother;
	/**
	 * Diffuse colour, scaled by each face's cosa in flat; setShading splits it into this part and
	 * the ambient fColorA.
	 */
	private Color fColor = new Color(150, 150, 255);
	private Color fColorA = new Color(0, 0, 0);
	private Color bColor = new Color(255, 255, 255); //weiss
	/**
	 * Colour for the edges that fillTriangle draws in its second pass, used only in mode 3.
	 */
	private Color lColor = new Color(255, 0, 0);
	private Color hColor = new Color(0, 0, 255);	//blau

	private StatusVar statusVar = new StatusVar();
	private CheckFlip checkFlip = new CheckFlip();
	private CheckAllFlip checkAllFlip = new CheckAllFlip();

	private final int maxScale = 5;		  //Maststab bei Zoom
	private final int maxKoord = 500000;

	/**
	 * 0 draws points, 1 wireframe, 2 and 3 flat shading (3 also colours some edges with lColor), 4
	 * flat shading plus wireframe.
	 */
	private int mode = 3;               //different modes on startup (mode = 0-4)
	private boolean points = false;     //show points
	/**
	 * While true, zeichneObjekt XOR-overlays the edges stored in list on top of the picture.
	 */
	private boolean viewFlipable = false;

	//clipping and view
	private int gxmin;
	private int gxmax;
	private int gymin;
	private int gymax;
	private int wxmin;
  	private int wxmax;
  	private int wymin;
  	private int wymax;
  	private double AH;
	private int maxx = 401;
	private int maxy = 401;
	private int max;

	private DreiDObjekt Objekt;
	private Image bild;
	private Graphics myg;

	private boolean sortSwitch = true;
	private IntTupel mouseKoord = new IntTupel();
	private Thread t = null;
	private Thread checkThread = null;
	private Thread checkAll = null;
	/**
	 * Holds IntTripl entries (triangle, edge start index, third value), kept ascending by triangle
	 * so getIns can binary-search them.
	 */
	private Vector list = new Vector();

	private Monitor inProgress = new Monitor(); //nur ein Thread darf greszen
	/**
	 * Set by paint through notifyPainted and cleared by the mouse thread before repaint, so
	 * waitPainted blocks until a copy to the screen has happened.
	 */
	private boolean painted = false;
	private boolean markiert = false;	//Kante des Threads steht im Bild

	public MyCanvas(int parax, int paray)
	{
		super();
		setSize(parax, paray);
		// The size is read back after setSize, so the image and the clear rectangle use the size
		// the component reports.
		maxx = getSize().width;
		maxy = getSize().height;
	}

	/**
	 * Inserts with a third value of 0 at the binary-search position, keeping the list ordered by
	 * triangle. Example: triangles [2,5,9] and triangle 6 gives position 2, which yields
	 * [2,5,6,9].
	 */
	private void addFlipList(int triangle, int point)
	{	IntTripl si = new IntTripl(triangle, point, 0);
		int temp = getIns(0, list.size()-1, triangle);
		list.insertElementAt(si, temp);
	}

	public void check()
	{	if(list.size()==0)
		{	if((t==null) && ((checkAll==null)|| (!checkAll.isAlive())))
			{	checkAll = new Thread(checkAllFlip);
				checkAll.start();
			}
		}
		else
		{	viewFlipable = true;
			zeichneObjekt();
		}
	}

	/**
	 * State machine over the text after spaces are removed: '(' then three optionally signed digit
	 * runs separated by commas, then ')', with ',' between triples. Returns the number of closed
	 * triples, or -1 on the first bad character. Example: "(1,-2,3)" goes through states
	 * 0,1,3,1,2,3,1,4,5 and returns 1.
	 */
	private int checkFormat(String st)
	{	int index = 0;  //countsuccessfull format steps
		int state = 0;  //state of the parser
		int g = 0;
		int count = 0;
		int max = st.length();
		do
		{	switch(state)
			{	case 0:
				{	if(st.charAt(g)=='(') state = 1;
					else index = -1;
					break;
				}
				case 1:
				{	if(st.charAt(g)=='+' || st.charAt(g)=='-')	state = 2;
					else if(isNumber(st.charAt(g)))
					{	if(count<2) state = 3;	//nextCoord
						else state = 4;		//nextTriangl
					}
					else index = -1;
					break;
				}
				case 2:
				{	if(isNumber(st.charAt(g)))
					{	if(count<2) state = 3;	//nextCoord
						else state = 4;		//nextTriangl
					}
					else index = -1;
					break;
				}
				case 3:
				{	if(st.charAt(g)==',')
					{	state = 1;		//new coord
						count++;
					}
					else if(!isNumber(st.charAt(g))) index = -1;
					break;
				}
				case 4:
				{	if(st.charAt(g)==')')
					{	state = 5;		//next stage
						count = 0;
						index++;
					}
					else if(!isNumber(st.charAt(g))) index = -1;
					break;
				}
				case 5:
				{	if(st.charAt(g)==',') state = 0;		//new Triangl
					else index = -1;
					break;
				}
				default: break;
			}
			g++;
		}
		while(((index>=0) && (g<max)));
		return index;
	}

	public void clr()
	{	mother.clr();
	}

	/**
	 * All three rotations are applied to the matrix first, so there is one projection and one
	 * redraw.
	 */
	public void doAll(double parax, double paray, double paraz)
	{	Objekt.transfMatrix.rotateX(parax);
		Objekt.transfMatrix.rotateY(paray);
		Objekt.transfMatrix.rotateZ(paraz);
		Objekt.projektion();
		zeichneObjekt();
	}
	/**
	 * Used outside modes 2 and 3: marks every stored edge, visible or not.
	 */
	public void drawAllFlipable()
	{	int list_index[] = new int[3];
		for(int i=0; i<list.size(); i++)
		{	((IntTripl)list.elementAt(i)).get(list_index);
			pointOutLine(list_index[0], list_index[1]);
		}
	}

	public void drawFlipable()
	{	int list_index[] = new int[3];
		for(int i=0; i<list.size(); i++)
		{	((IntTripl)list.elementAt(i)).get(list_index);
			// Draws an entry only when its own triangle, or the triangle in its third field, has
			// getMinZ above Integer.MIN_VALUE.
			if(	Objekt.getDreieck(list_index[0]).getMinZ()>Integer.MIN_VALUE ||
				Objekt.getDreieck(list_index[2]).getMinZ()>Integer.MIN_VALUE)
			{	pointOutLine(list_index[0], list_index[1]);
			}
		}
	}

	/**
	 * Fills the polygon, then draws each edge i to i+1 (cyclic) exactly once. Edges with
	 * parablock[i]<0 or parablock[m]>0 use the fill colour, and the rest use lColor in mode 3. In
	 * other modes the current colour is kept for both passes.
	 */
	private void fillTriangle(int x[], int y[], int parablock[], int anzahl)
	{	myg.fillPolygon(x, y, anzahl);
		for(int i = 0; i<anzahl; i++)
		{	int m = i+1;
			if(m == anzahl) m= 0;
			if(parablock[i]<0 || parablock[m]>0)
			{	myg.drawLine(x[i], y[i], x[m], y[m]);
			}
		}
		if(mode==3) myg.setColor(lColor);
		for(int i = 0; i<anzahl; i++)
		{	int m = i+1;
			if(m == anzahl) m= 0;
			if(parablock[i]>=0 && parablock[m]<=0)
			{	myg.drawLine(x[i], y[i], x[m], y[m]);
			}
		}
	}

	private void flat()
	{	Objekt.beleuchtung();
		Objekt.sortTable();
		int max = Objekt.getAnzahlDreieckeGesamt();
		int anf = Objekt.getAnzahlBackFace();
		// Draw list entries before getAnzahlBackFace() are skipped, and the rest are drawn in
		// ascending order, so later faces paint over earlier ones.
		for(int i=anf; i<max; i++)
		{	DreiDTriangle dreieck = Objekt.getDrawList(i);
			int ndreieckX = dreieck.anzahlPunkte;
			int m[] =  new int[ndreieckX];
			int n[] =  new int[ndreieckX];
			int parablock[] =  dreieck.getOutlineList();

			for(int g=0; g<ndreieckX; g++)
			{	int idreieck = dreieck.getPunkt(g);
				m[g] = Objekt.getPunkt(idreieck).getRX();
				n[g] = Objekt.getPunkt(idreieck).getRY();
			}
			double cosa = dreieck.getCosa();

			// Ambient plus diffuse scaled by cosa. Example: ambient (0,0,0), fColor (150,150,255)
			// and cosa 0.5 give (75,75,127).
			int red = fColorA.getRed() + (int)(cosa*fColor.getRed());
			int blue = fColorA.getBlue() + (int)(cosa*fColor.getBlue());
			int green = fColorA.getGreen() + (int)(cosa*fColor.getGreen());
			Color color = new Color( red, green, blue);
			myg.setColor( color);

			fillTriangle(m, n, parablock, ndreieckX);
			if(points && (mode==3 || mode==2))
			{	myg.setColor(fColor);
				for(int g=0; g<ndreieckX; g++)
				{	if(parablock[g]==0)
					{	float scale = 1000000f/(1000000 -Objekt.getPunkt(dreieck.getPunkt(g)).getTZ());
						float msize = scale*scale*scale*10;
						if( msize<2) msize = 2;
						int size = Math.round(msize/2);
						myg.fillOval(m[g]-size, n[g]-size, (int)msize, (int)msize);
					}
				}
			}
		}
	}

	/**
	 * Returns 1, 2 or 3 when dpunkt is corner A, B or C of the triangle, and 0 when it is none of
	 * them.
	 */
	private int getIndex(int ddreieck, int dpunkt)
	{	int j = 0;
		if(Objekt.getDreieck(ddreieck).getA()==dpunkt) j = 1;
		if(Objekt.getDreieck(ddreieck).getB()==dpunkt) j = 2;
		if(Objekt.getDreieck(ddreieck).getC()==dpunkt) j = 3;
		return j;
	}

	/**
	 * Binary search on the triangle field. It returns the first matching index it meets, which
	 * with duplicates need not be the lowest. If there is no match it returns the insertion point
	 * a, which is 0 for an empty list.
	 */
	private int getIns(int a, int b, int k)	//Binaere Suche der ersten Stelle
	{ 	int m = -1;
		int temp[] = new int[3];
		while(m==-1 && a<=b)
		{	int index = (a+b)/2;
			((IntTripl)list.elementAt(index)).get(temp);
			if(k==temp[0]) m = index;
			else
			{	if(k>=temp[0]) a = index +1;
				else b = index-1;
			}
		}

		if(m==-1) m = a;
		return m;
	}

	public Dimension getMinimumSize()
	{	return(new Dimension(maxx, maxy));
	}

	public void getObjekt(String parapunkt, String paraflaeche)
	{	if(!loadObjekt(parapunkt, paraflaeche)) wuerfel();
		// Triangles are stored before sorting, so reset can restore the loaded orientation and
		// then orient it again.
		Objekt.storeDreiecke();
		Objekt.Dreieckzuordnung();
		if(sortSwitch) sortObjekt();
		// init needs Objekt to exist, since it hands the viewport to it; the object is then fitted
		// to the smaller world half-extent.
		init();
		Objekt.init(min(wxmax, wymax));
		Objekt.setMother(mother);
		Objekt.projektion();
		zeichneObjekt();
	}

	public Dimension getPreferredSize()
	{	return(getMinimumSize());
	}

	/**
	 * Skips counter closing brackets (and the comma after each one), then the '(' of the wanted
	 * triple, and parses its three comma-separated integers into speicher. Example:
	 * "(1,2,3),(4,-5,6)" with counter 1 parses "4,-5,6" to 4, -5, 6. A value that fails to parse
	 * leaves the old entry in speicher.
	 */
	private void getPunkt(int speicher[], String st, int counter)
	{	int index = 0;
		int count = 0;
		String s = null;

		while(count<counter	)
	        {       if(st.charAt(index)==')')
	        	{	count++;
	        		index++;	//skip the separating comma
	        	}
	        	index++;
	        }

		index++;
		s = st.substring(index, st.length());  //ab index
		index = s.indexOf(')');
		s = s.substring(0, index); //bis index
		for(int a=0; a<2; a++)
		{	index = s.indexOf(',');
			String k = s.substring(0, index);
			s = s.substring(index+1);
			try
			{	speicher[a] = Integer.parseInt(k);
			}
			catch(Exception e){}
		}
		try
		{	speicher[2] = Integer.parseInt(s);
		}
		catch(Exception e){}
	}

	/**
	 * Builds the face normal from the untransformed coordinates and returns its z part divided by
	 * the sum of absolute components, so the result lies in -1..1. Example: (0,0,5) gives 1 and
	 * (3,4,0) gives 0.
	 */
	private double inProdukt(int index)
	{	int x,y;
		double temp;
		long n[] = new long[3];
		int e[][] = new int[3][3];
		for(x = 0; x<3; x++)
		{	DreiDPunkt m = Objekt.getPunkt(Objekt.getDreieck(index).getPunkt(x));
			for(y=0; y<3; y++) e[x][y] = m.getOldPunkt(y);
		}
		Objekt.normalVect(e, n);
		temp = ((double)n[2])/((Math.abs(n[0]) + Math.abs(n[1]) + Math.abs(n[2])));
		return temp;
	}

	public void init()
	{	wxmax = 100000;
		wxmin = -1 * wxmax;
		gxmin = 0;
		gxmax = maxx -1;

		gymin = 0;
		gymax = maxy -1;

		double q = (double)gymax/(double)gxmax;
		wymin = (int)(q * wxmin);
		wymax = (int)(q * wxmax);

		// Example for 401x401: gxmax 400, AH 400/200000 = 0.002, h = b = 500, centre 200, so
		// setViewport(500, 100000, 500, 100000).
		AH =(double)(gxmax-gxmin)/(double)(wxmax-wxmin);
		int h = (int)Math.round( 1/AH);
		AH =(double)(gymax-gymin)/(q*wxmax - q*wxmin);
		int b = (int)Math.round( 1/AH);
		int x = (gxmax-gxmin)/2;
		int y = (gymax-gymin)/2;
		Objekt.setViewport(h, x*h, b, y*b);
		// A new off-screen image replaces the old one, so all later drawing goes to this bild
		// through myg.
		bild = createImage(maxx, maxy);
		myg = bild.getGraphics(); //Paintbrush
	}

	private boolean isNumber(char x)
	{	boolean e = false;
		if(x>='0' && x<='9') e = true;
		return e;
	}

	/**
	 * Looks at positions -2 to +4 around the search position for an entry with the same triangle
	 * and edge start. Every match gets paratri written to its third field, and the method returns
	 * whether any was found.
	 */
	private boolean isStoredFlipList(int triangle, int point, int paratri)
	{	int list_index[] = new int[3];
		boolean m = false;

		int temp = getIns(0, list.size()-1, triangle); //suche
		for(int i=-2; i<5; i++)
		{	if(((temp+i) < list.size()) && ((temp+i)>=0))
			{	((IntTripl)list.elementAt(temp+i)).get(list_index);
				if(list_index[0]==triangle && list_index[1]==point)
				{	m = true;
					((IntTripl)list.elementAt(temp+i)).set(list_index[0], list_index[1], paratri);
				}
			}
		}
		return m;
	}

	private boolean loadObjekt(String parapunkt, String paraflaeche)
	{	boolean m = true;
		boolean success = true;
		int x;
		int punktc = 0;
		int flaechec = 0;
		int st[] = new int[3];

		// Both strings must be present; spaces are removed before the format check and the
		// parsing.
		if(parapunkt!=null)
		{	parapunkt = DreiDApplet.killSpace(parapunkt);
		}
		else m = false;

		if(paraflaeche!=null)
		{	paraflaeche = DreiDApplet.killSpace(paraflaeche);
		}
		else m = false;

		if(m)
		{	punktc = checkFormat(parapunkt);
			if(punktc==-1) m = false;
			flaechec = checkFormat(paraflaeche);
			if(flaechec==-1) m = false;
		}

		if(m)  //sorgfaeltig parsen
		{	Objekt = new DreiDObjekt(punktc, flaechec);
			for(x =0; x<punktc; x++ )
			{	getPunkt(st, parapunkt, x);
				// The second coordinate is negated on load.
				st[1]= -1* st[1];
				Objekt.setPunkt(x, st[0], st[1], st[2]);
			}

			for(x =0; x<flaechec; x++)
			{	getPunkt(st, paraflaeche, x);
				// The triangle is stored before its indices are checked. Any index outside
				// 0..punktc-1 drops the whole object, and getObjekt then builds the cube.
				Objekt.setDreieck(x, st[0], st[1], st[2]);
				if(st[0]<0 || st[0]>=punktc) success = false;
				if(st[1]<0 || st[1]>=punktc) success = false;
				if(st[2]<0 || st[2]>=punktc) success = false;
			}
			if(!success)
			{	Objekt = null;
				m = false;
			}
		}
		return m;
	}

	public int min(int op1, int op2)
	{ 	op1 = ((op1<op2) ? op1 : op2);
		return op1;
	}


	public synchronized void notifyPainted()
	{	painted = true;
		this.notifyAll();
	}

	/**
	 * Copies the finished image rather than drawing here, then wakes any thread blocked in
	 * waitPainted.
	 */
	public void paint(Graphics g)
	{	if(bild!=null) g.drawImage(bild, 0, 0, null);	//zeichnet alles neu
		notifyPainted();
	}

	public void performFlip()
	{	int ptriangle[] = new int[3];
		// The third value is the check result: 3 flippable, 2 forbidden, 1 still computing, -1 no
		// selection.
		statusVar.getABC(ptriangle);
		if(ptriangle[2]==3)
        	{	wr("flip");
               	// The flip changes the triangles, so the stored flippable edges are dropped, and
               	// the next check() then runs a full check again.
               	list.setSize(0);
               	if(!Objekt.flip(ptriangle[0], ptriangle[1])) wr("Error - no polyhedra!");
          		zeichneObjekt();
          		mother.resetAnzeige();
          	}
          	else
          	{	if(ptriangle[2] == -1 && mode>1) wr("nothing selected!");
                if(ptriangle[2] == 1) wr("please wait");
                if(ptriangle[2] == 2) wr("forbidden");
          	}
	}

	/**
	 * Cyclic successor of a corner index, 0 to 1 to 2 to 0.
	 */
	private int plus1(int i)
	{	i++;
		if(i>=3) i = 0;
		return i;
	}

	/**
	 * A negative triangle draws nothing. XOR mode means drawing the same line twice restores the
	 * pixels underneath.
	 */
	private void pointOutLine(int triangle, int point)
	{	if(triangle>=0)
		{	DreiDTriangle dr = Objekt.getDreieck(triangle);
			int next = point+1;
			if(next == dr.anzahlPunkte) next = 0;
			// Drawn from the lower point index, so the same edge reached from the neighbouring
			// triangle, with its endpoints reversed, is erased on the same pixels.
			if(dr.getPunkt(point)>dr.getPunkt(next))
			{	int temp = point;
				point = next;
				next = temp;
			}
			myg.setXORMode(Constant.white);
			myg.setColor(Constant.black);
			myg.drawLine(	Objekt.getPunkt(dr.getPunkt(point)).getRX(),
						Objekt.getPunkt(dr.getPunkt(point)).getRY(),
						Objekt.getPunkt(dr.getPunkt(next)).getRX(),
						Objekt.getPunkt(dr.getPunkt(next)).getRY());
			myg.setPaintMode();
		}
	}

	public void printMatrix()
	{	Objekt.printMatrix();
	}

	/**
	 * Draws every point with the same size rule as the markers in flat.
	 */
	private void punkt()
	{	int anzahlP = Objekt.getAnzahlPunkte();
		myg.setColor(fColor);
		for(int i= 0; i< anzahlP; i++)
		{	float scale = 1000000f/(1000000 - Objekt.getPunkt(i).getTZ());
			float msize = scale*scale*scale*10;
			if( msize<2) msize = 2;
			int size = Math.round(msize/2);
			myg.fillOval( Objekt.getPunkt(i).getRX()-size, Objekt.getPunkt(i).getRY()-size, (int)msize, (int)msize);
		}
	}

	public void reset()
	{	viewFlipable = false;
		list.setSize(0);
		Objekt.transfMatrix.resetMatrix();
		Objekt.restoreDreiecke();  //Vorsicht mit Reihenfolge
		Objekt.Dreieckzuordnung();
		if(sortSwitch) sortObjekt();
		Objekt.projektion();
		zeichneObjekt();
	}

	/**
	 * Clearing the fields makes the mouse and check threads leave their loops, since each compares
	 * itself with its field.
	 */
	public void resetThread()
	{	t = null;
		checkThread = null;
		checkAll = null;
	}
	public void rotateX(double werte)
	{	Objekt.transfMatrix.rotateX(werte);
		Objekt.projektion();
		zeichneObjekt();
	}

	public void rotateY(double werte)
	{	Objekt.transfMatrix.rotateY(werte);
		Objekt.projektion();
		zeichneObjekt();
	}

	public void rotateZ(double werte)
	{	Objekt.transfMatrix.rotateZ(werte);
		Objekt.projektion();
		zeichneObjekt();
	}

	public void run()	//Thread
	{	Thread current = Thread.currentThread();
		boolean stop = false;
		int mouseX = -1;
		int mouseY = -1;
		int atriangle = -1;
		int apoint = -1;
		int btriangle = -1;
		int bpoint = -1;
		int temp[] = new int[2];
		// Runs until threadStop or resetThread clears t.
		while(current==t)
		{	mother.waitMouse();
			mouseKoord.get(temp);
			if(mouseX!=temp[0] || mouseY!=temp[1]) //another point
			{	stop = false;
				mouseX=temp[0];
				mouseY=temp[1];
				// Scans the draw list from the end, so the face painted last, which is on top, is
				// found first. Stops at -1 when no face contains the mouse.
				atriangle = Objekt.getAnzahlDreieckeGesamt();
				while(!stop)
				{	atriangle--;
					if(atriangle==-1) stop = true;
					else if(Objekt.inPoly(Objekt.getDrawList(atriangle), mouseX, mouseY)>=0)
					{	stop = true;
					}
				}

				if(atriangle>=0)
				{	if(viewFlipable)
					{	viewFlipable = false;
						zeichneObjekt();
					}
					// Maps the draw list entry back to its triangle, then picks the edge near the
					// mouse as a corner index.
					atriangle = Objekt.getDrawList(atriangle).getMother();
					apoint = Objekt.getLine(Objekt.getDreieck(atriangle), mouseX, mouseY);  //apoint = Index !
				}

				// Status 4 forgets the previous edge, so the current one is highlighted again.
				if(statusVar.getStatus()==4) btriangle = -1;
				// An edge whose endpoints match the previous edge in reverse, as seen from the
				// neighbouring triangle, counts as the same edge, and only the remembered triangle
				// is updated.
				if(!(btriangle==atriangle && bpoint==apoint))	//Spart repaint
				{	if(atriangle==-1
					|| btriangle==-1
					|| !((Objekt.getDreieck(atriangle).getPunkt(apoint) == Objekt.getDreieck(btriangle).getPunkt(plus1(bpoint))
					&&	Objekt.getDreieck(atriangle).getPunkt(plus1(apoint)) == Objekt.getDreieck(btriangle).getPunkt(bpoint))))
					{	statusVar.setAB(-1,apoint);
						// Both lines are XOR-drawn under the drawing lock: the first call erases the
						// old highlight, unless a redraw has cleared it, and the second draws the
						// new one.
						if(inProgress.testAndSet())
						{	if(markiert) pointOutLine(btriangle, bpoint);
							pointOutLine(atriangle, apoint);
							markiert = atriangle>=0;
							inProgress.free();
						}
						btriangle = atriangle;
						bpoint = apoint;
						setPainted(false);
						repaint(1);
						waitPainted();
						statusVar.setAB(atriangle,apoint);
					}
					else
					{	btriangle = atriangle;
						bpoint = apoint;
					}
				}
			}
			Thread.yield();
		}
		// XOR-drawing the last highlight again removes it when the thread is stopped, unless a
		// redraw has cleared it.
		if(inProgress.testAndSet())
		{	if(markiert) pointOutLine(atriangle, apoint);
			markiert = false;
			inProgress.free();
			repaint(1);
		}
	}

	public void scale(double value)
	{	Objekt.transfMatrix.scale(value);
		Objekt.projektion();
		zeichneObjekt();
	}

	public void setBColor(Color paracol)
	{	bColor = paracol;
	}

	public void setFColor(Color paracol)
	{	fColor =paracol;
	}

	public void setLColor(Color paracol)
	{	lColor =paracol;
	}

	public void setMother(DreiDApplet applet)
	{	mother = applet;
	}

	public void setMouseXY(int x, int y)
	{	mouseKoord.set(x,y);
	}

	public synchronized void setPainted(boolean flag)
	{	painted = flag;
	}

	/**
	 * m is the diffuse share in percent; bad or out-of-range text gives 50. Example: fColor
	 * (150,150,255) and m 50 give ambient (75,75,127) and diffuse (75,75,128), so cosa 1 restores
	 * the full colour. Each call splits the current fColor again.
	 */
	public void setShading(String st)
	{       int m = -1;
        try
        {       m= Integer.parseInt(st);
        }
        catch(Exception e){}
        if(m<0 || m>100) m=50;
        int m1 = 100-m;  //fColor wird um m erhellt

        int red = (fColor.getRed()*m1)/100;
        int green = (fColor.getGreen()*m1)/100;
        int blue = (fColor.getBlue()*m1)/100;
        fColorA = new Color(red, green, blue);   //Color ambient
        fColor = new Color(
        	fColor.getRed()-red,
        	fColor.getGreen()-green,
        	fColor.getBlue()-blue);
	}

	public void setShowPoints()
	{	points = true;
	}

	public void setSort(boolean pswitch)
	{	sortSwitch = pswitch;
	}

	public void setStartMode(String pmode)
	{       int m = Integer.parseInt(pmode);
        if(m<=4 && m>=0) mode = m;
	}

	/**
	 * Makes all triangles wind the same way. It starts at the triangles around the highest-z point
	 * and picks the one whose normal is most nearly along z. That triangle is turned to a positive
	 * z normal, and the orientation then spreads across shared edges.
	 */
	public void sortObjekt() 	//geht die flaechen durch
	{	int anzahlTriangle = Objekt.getAnzahlDreiecke();
		int anzahlPunkte = Objekt.getAnzahlPunkte();
		int mm = Objekt.getPunkt(0).getZ();
		int mi = 0;
		int defaultVal = 0;
		boolean found = false;
		Queue m = new Queue(anzahlTriangle);
		boolean t[] = new boolean[anzahlTriangle];

		for(int i=0; i<anzahlTriangle;i++) t[i] = false;
		for(int i=1; i<anzahlPunkte;i++)
		{	int l = Objekt.getPunkt(i).getZ();
			if(mm < l)
			{	mm = l;
				mi = i;
			}	  //ermittelt den maximalen eintrag
		}

		//Dreiecke am obersten Punkt
		for(int i=0; i<Objekt.getPunkt(mi).getAnzahlDreiecke(); i++)
		{
			mm = Objekt.getPunkt(mi).getDreieck(i);
			m.add(mm);
		}
		defaultVal = m.get();
		double d1;
		double d2;
		d1 = (inProdukt(defaultVal));
		while(m.count>0)
		{	mi = m.get();
			d2 = inProdukt(mi);
			if(Math.abs(d2)>Math.abs(d1))
			{	defaultVal = mi;
				d1 = d2;
			}
		}
		if(d1<0) tauscheTriangle(defaultVal);

		int a=0;
		int b=0;
		int parazh = 0;
		int i = 0;
		Queue s = new Queue(3*anzahlTriangle);
		for(int j =1; j<anzahlTriangle; j++)
		{
			found = false;
			i = 0;
			t[defaultVal] = true;

			a = Objekt.getDreieck(defaultVal).getA();
			b = Objekt.getDreieck(defaultVal).getB();
			mm = Objekt.getDreieck(defaultVal).getC();
			// The bits in w mark which of A, B, C are corners of the current triangle, so 3, 5 or
			// 6 mean exactly two corners are shared. The unvisited neighbour is queued with its
			// parent and mask.
			for(i = 0; i<anzahlTriangle; i++)
			{	if(t[i]==false)
				{	int w = 0;
					if(Objekt.getDreieck(i).getA()==a || Objekt.getDreieck(i).getA()==b || Objekt.getDreieck(i).getA()==mm ) w++;
					if(Objekt.getDreieck(i).getB()==a || Objekt.getDreieck(i).getB()==b || Objekt.getDreieck(i).getB()==mm ) w+=2;
					if(Objekt.getDreieck(i).getC()==a || Objekt.getDreieck(i).getC()==b || Objekt.getDreieck(i).getC()==mm ) w+=4;
					if(w==3 || w==5 || w==6)
					{	s.add(i);
						s.add(defaultVal);
						s.add(w);
					}
				}
			}
			while(!found)
			{	if(s.elements()==0) return;
				i = s.get();
				defaultVal = s.get();
				parazh = s.get();
				if(t[i]==false) found = true;
			}

			// a and b become the parent's positions of the shared corners, taken in the
			// neighbour's reverse order.
			if(parazh==3)
			{	a = getIndex(defaultVal, Objekt.getDreieck(i).getB());
				b = getIndex(defaultVal, Objekt.getDreieck(i).getA());
			}
			if(parazh==5)
			{	a = getIndex(defaultVal, Objekt.getDreieck(i).getA());
				b = getIndex(defaultVal, Objekt.getDreieck(i).getC());
			}
			if(parazh==6)
			{	a = getIndex(defaultVal, Objekt.getDreieck(i).getC());
				b = getIndex(defaultVal, Objekt.getDreieck(i).getB());
			}
			// a is moved to its cyclic predecessor. b equal to a means the parent runs the shared
			// edge in the same direction as the neighbour, so the neighbour is reversed. Example:
			// parent (0,1,2) and neighbour (0,1,5) give w 3, a 2 then 1, b 1, which turns the
			// neighbour into (1,0,5).
			if(a==1) a = 4;
			a--;
			if(b==a) tauscheTriangle(i);
			defaultVal = i;
		}
	}

	/**
	 * Swapping A and B reverses the winding of the triangle.
	 */
	private void tauscheTriangle(int index)
	{	DreiDTriangle dn = new DreiDTriangle(	Objekt.getDreieck(index).getB(),
				Objekt.getDreieck(index).getA(),
				Objekt.getDreieck(index).getC());
		Objekt.setDreieck(index, dn.getA(), dn.getB(), dn.getC());
	}


	public void threadStart()
	{	if(t == null)
		{	if(mode>1 && ((checkAll==null)||(!checkAll.isAlive())))
			{	checkThread = new Thread(checkFlip);
				t = new Thread(this);
				checkThread.start();
				t.start();
			}
		}
	}

	public void threadStop()
	{	checkThread = null;
		t = null;
		statusVar.reset();
		// The progress display is reset only when no full check is using it.
		if((checkAll==null)||(!checkAll.isAlive())) mother.resetAnzeige();
	}

	public boolean toggle(boolean flag)
	{	if(flag) flag = false;
		else flag = true;
		return flag;
	}

	public void toggleMode()
	{	if(inProgress.testAndSet())
		{	mode = ((mode+1)%5);
			inProgress.free();
			zeichneObjekt();
		}
	}

	public void togglePunkt()
	{	if(inProgress.testAndSet())
		{	points = toggle(points);
			inProgress.free();
			zeichneObjekt();
		}
	}

	public void update(Graphics g)
	{	paint(g);
	}

	public synchronized void waitPainted()
	{	while(!painted)
		{	try{this.wait();}
			catch(InterruptedException e){}
		}
	}

	/**
	 * Draws all three edges of every triangle, so shared edges are drawn twice, which is harmless
	 * in paint mode.
	 */
	private void wireframe()
	{	int anzahlT = Objekt.getAnzahlDreiecke();
		myg.setColor(fColor);
		if(points) punkt();
		for (int i = 0; i< anzahlT; i++)
		{	DreiDTriangle m = Objekt.getDreieck(i);
			int a = Objekt.getPunkt(m.getA()).getRX();
			int b = Objekt.getPunkt(m.getA()).getRY();
			int c = Objekt.getPunkt(m.getB()).getRX();
			int d = Objekt.getPunkt(m.getB()).getRY();
			int e = Objekt.getPunkt(m.getC()).getRX();
			int f = Objekt.getPunkt(m.getC()).getRY();
			myg.drawLine(a, b, c, d);
			myg.drawLine(c, d, e, f);
			myg.drawLine(e, f, a, b);
		}
	}

	public void wr(String str)
	{	mother.wr(str);
	}

	public void writeData()
	{	int anzahlTriangle = Objekt.getAnzahlDreiecke();
		clr();
		char c = '"';
		// Writes the current triangles as a "triangles" parameter tag, one triple per line, with
		// the closing quote after the last one.
		wr("<param name="+c+"triangles"+c+" value="+c);
		for(int i = 0; i<anzahlTriangle-1; i++)
		{	wr("("+Objekt.getDreieck(i).getA()+","+Objekt.getDreieck(i).getB()+","+Objekt.getDreieck(i).getC()+")"+",");
		}
		wr("("+Objekt.getDreieck(anzahlTriangle-1).getA()+","+Objekt.getDreieck(anzahlTriangle-1).getB()+","+Objekt.getDreieck(anzahlTriangle-1).getC()+")"+c+">");
	}

	private void wuerfel()
	{	Objekt = new DreiDObjekt(8, 12);
		Objekt.setPunkt(0, -1, 1, 1);
		Objekt.setPunkt(1, -1, -1, 1);
		Objekt.setPunkt(2, 1, 1, 1);
		Objekt.setPunkt(3, 1, -1, 1);
		Objekt.setPunkt(4, -1, 1, -1);
		Objekt.setPunkt(5, -1, -1, -1);
		Objekt.setPunkt(6, 1, 1, -1);
		Objekt.setPunkt(7, 1, -1, -1);
		Objekt.setDreieck(0, 3, 0, 1);
		Objekt.setDreieck(1, 3, 2, 0);
		Objekt.setDreieck(2, 5, 4, 6);
		Objekt.setDreieck(3, 5, 6, 7);
		Objekt.setDreieck(4, 5, 0, 4);
		Objekt.setDreieck(5, 5, 1, 0);
		Objekt.setDreieck(6, 2, 3, 6);
		Objekt.setDreieck(7, 6, 3, 7);
		Objekt.setDreieck(8, 6, 0, 2);
		Objekt.setDreieck(9, 6, 4, 0);
		Objekt.setDreieck(10, 3, 1, 5);
		Objekt.setDreieck(11, 3, 5, 7);
	}

	public void zeichneObjekt()
	{	if(inProgress.testAndSet())	//nur ein Thread zeichnet
		{	myg.setColor(bColor);
			// Clearing also erases any XOR highlight, which is why markiert is reset so the mouse
			// thread does not XOR it back.
			myg.fillRect(0, 0, maxx, maxy); //wichtig
			markiert = false;
			if(mode==0) punkt();
			if(mode==1) wireframe();
			if(mode==2) flat();
			if(mode==3) flat();
			if(mode==4)
			{	flat();
				wireframe();
			}
			if(viewFlipable)
			{	if(mode==2 || mode==3) drawFlipable();
				else drawAllFlipable();
			}
			inProgress.free();
		}
		repaint();
	}

//******************innere Klassen********************************
	private class CheckAllFlip implements Runnable
	{	CheckAllFlip()
		{
		}

		/**
		 * For each triangle and corner, the edge to the next corner is tested against every other
		 * triangle. The test uses the third corner of each of the two triangles on the edge. An
		 * edge already stored from the neighbour's side is skipped, and its entry gets this
		 * triangle in the third field.
		 */
		public void run()
		{	viewFlipable = false;
			list.setSize(0);//set sz 0
			int anzahlTriangle = Objekt.getAnzahlDreiecke();
			int paratriangle = 0;
			int i, point, a;
			int temp;
			int next=0;
			int zaehler = 0;
			// Progress per triangle. Example: 12 triangles give s 8.33, so 50 after the sixth. The
			// loop waits until each indicator step has been painted.
			double s = (double)100/(double)anzahlTriangle;
			boolean success = true;
			int mi;  //3ter punkt
			for(i=0; i<anzahlTriangle; i++)
			{	for(point=0;point<3; point++)
				{	next = point+1;
					if(next>=3) next = 0;
					success = true;
					paratriangle = Objekt.getD2(i, point);
					if(paratriangle>-1)
					{	mi = Objekt.getP3(i, Objekt.getDreieck(i).getPunkt(point), Objekt.getDreieck(i).getPunkt(next));
						a = Objekt.getP3(paratriangle, Objekt.getDreieck(i).getPunkt(point), Objekt.getDreieck(i).getPunkt(next));
                        for( temp=0; temp<anzahlTriangle; temp++)
						{	if(success)
							{	if(temp != paratriangle && temp !=i)
								{	if(isStoredFlipList(paratriangle, Objekt.getIndex(paratriangle, Objekt.getDreieck(i).getPunkt(next)), i))
										success = false;
									else
									{	if(!Objekt.check(temp, mi, a))
										{	success = false;
										}
										else
										{	if(!Objekt.check2(temp, mi, Objekt.getDreieck(i).getPunkt(point), a))
											{	success = false;
											}
											else
											{	if(!Objekt.check2(temp, mi, a, Objekt.getDreieck(i).getPunkt(next)))
												{	success = false;
												}
											}
										}
									}
								}
							}
						}

						if(success)
						{	zaehler++;
							addFlipList(i, point);
						}
					}
				}
				mother.setPaintedAnzeige(false);
				mother.setAnzeige((int)(s*(i+1)));
				//changed img, so repaint
				Thread.yield();
				mother.waitPaintedAnzeige();
			}
			if(zaehler==1) wr(zaehler+" edge");
			else wr(zaehler + " edges");
			wr("flipable");
			// The list is shown only after every triangle is done, so zeichneObjekt never overlays
			// a partial list.
			viewFlipable = true;
			zeichneObjekt();

			mother.setPaintedAnzeige(false);
			mother.resetAnzeige();
			mother.waitPaintedAnzeige();
		}
	}

	private class CheckFlip implements Runnable
	{	CheckFlip()
		{
		}

		/**
		 * Polls the shared status about every 20 ms. A request with status 0 and a triangle of 0
		 * or more starts a test of that edge. Ending it with status 3 means flippable and 2 means
		 * forbidden, and a status that drops to 0 or below during the test aborts it.
		 */
		public void run()
		{	Thread current = Thread.currentThread();
			int paraindex;	//primary
			int paratri;	//secondary
			int state;	//0 = flipable, -1 = forbidden, 1 = aborted
			int args[] = new int[3];
			StatusVar p = statusVar;
			int anzahlTriangle = Objekt.getAnzahlDreiecke();
			// Progress advances once per tested triangle and is painted before the next one is
			// checked.
			double s = 100/(double)(anzahlTriangle-1);
			int i;
			int a;
			int b;

			while(current==checkThread)
			{	p.starteBerechnung(args);
				if(args[2]==0 && args[0]>=0)
				{	state = 0;
					paraindex = args[1]+1;
					if(paraindex>=3) paraindex = 0;
					paratri = Objekt.getD2(args[0], args[1]);
					if(paratri>-1)
					{	a = Objekt.getP3(args[0], Objekt.getDreieck(args[0]).getPunkt(args[1]), Objekt.getDreieck(args[0]).getPunkt(paraindex));
                        b = Objekt.getP3(paratri, Objekt.getDreieck(args[0]).getPunkt(args[1]), Objekt.getDreieck(args[0]).getPunkt(paraindex));

						for( i=0; i<anzahlTriangle; i++)
						{	if(state==0)
							{	mother.setPaintedAnzeige(false);
								mother.setAnzeige((int)(s*i));
								mother.waitPaintedAnzeige();
								if(i != paratri && i!=args[0])
								{	if(!Objekt.check(i, a, b))
									{	state = -1;
									}
									else
									{	if(!Objekt.check2(i, a, Objekt.getDreieck(args[0]).getPunkt(args[1]), b))
										{	state = -1;
										}
										else
										{	if(!Objekt.check2(i, a, b, Objekt.getDreieck(args[0]).getPunkt(paraindex)))
											{	state = -1;
											}
										}
									}
								}
								Thread.yield();
								if(p.getStatus()<=0) state = 1;
							}
						}

						if(state==1)
						{	mother.resetAnzeige();
						}
						else
						{	if(state==0)
							{	p.setStatus(args[0], args[1], 3);
								mother.setAnzeige(true);
							}
							else
							{	p.setStatus(args[0], args[1], 2);
								mother.setAnzeige(false);
							}
						}
					}
					else
					{	p.setStatus(args[0], args[1], 2);
					}
				}
				// Clears a shown result once the selection is gone.
				if(args[2]<0 && mother.getStatusAnzeige())	//nur wenn ein anzeigezustand gemalt wurde
				{	mother.setPaintedAnzeige(false);
					mother.resetAnzeige();
					mother.waitPaintedAnzeige();
				}
				try{Thread.sleep(20);}
				catch(InterruptedException e){}
			}
		}
	}

	/**
	 * Entry of the flip list: triangle, corner index where the edge starts, and the triangle
	 * recorded by isStoredFlipList.
	 */
	private class IntTripl
	{	private int x;
		private int y;
		private int z;
		public IntTripl()
		{	x = 0;
			y = 0;
			z = 0;
		}

		public IntTripl(int a, int b, int c)
		{	x = a;
			y = b;
			z = c;
		}
		public void get(int speicher[])
		{	speicher[0] = x;
			speicher[1] = y;
			speicher[2] = z;
		}

		public void set(int a, int b, int c)
		{	x = a;
			y = b;
			z = c;
		}
	}

	/**
	 * Mouse position shared between the event side and the mouse thread; get and set are
	 * synchronized so x and y are always read as a pair.
	 */
	private class IntTupel
	{	private int x;
		private int y;
		public IntTupel()
		{	x = 0;
			y = 0;
		}

		public IntTupel(int a, int b)
		{	x = a;
			y = b;
		}
		public synchronized void get(int speicher[])
		{	speicher[0] = x;
			speicher[1] = y;
		}

		public synchronized void set(int a, int b)
		{	x = a;
			y = b;
		}
	}
}
