/*
 * Holds a triangle mesh as indexed points and triangles, scales it around the origin, projects it
 * to raster coordinates and orders its triangles for back-to-front painting. Points and triangles
 * are filled through setPunkt and setDreieck, init rescales them, projektion applies transfMatrix
 * and the perspective divide, beleuchtung computes each triangle's normal, bounding box, plane
 * constant and lighting cosine, and sortTable then builds and reorders the inner DrawList,
 * splitting triangles along each other's planes when no plain reordering works. Points created by
 * splitting are stored in the draw list and addressed by indices from anzahlPunkte upward, which
 * getPunkt resolves. A second group of methods (check, check2, flip, getD2) tests segments against
 * triangles in the points' getOldPunkt coordinates and flips shared edges, relying on the
 * per-point triangle lists built by Dreieckzuordnung.
 */
import java.util.Vector;

public class DreiDObjekt {
    private DreiDApplet mother;
    /**
     * Eye distance used by the perspective divide: each point is scaled by abstandAuge /
     * (abstandAuge - z), so z = 0 keeps its size and z = 350000 doubles it.
     */
    private final float abstandAuge = 700000;
    /**
     * Viewport mapping from setViewport; a raster coordinate is round((factor * x + offsetX) /
     * scaleX), so these stay 0 and divide by zero until setViewport runs.
     */
    private int scaleX, offsetX, scaleY, offsetY;
    private int anzahlPunkte, anzahlDreiecke;
    private DreiDPunkt[] punkte;
    /**
     * dreieckeSafe holds the corner copies taken by storeDreiecke, which restoreDreiecke rebuilds
     * dreiecke from.
     */
    private DreiDTriangle[] dreiecke, dreieckeSafe;
    /**
     * Count of triangles found facing away in the last beleuchtung call; sortTable starts its scan
     * after this many draw-list entries.
     */
    private int anzahlBackFace;
    /**
     * Per-frame paint order, rebuilt by initDrawList and reordered and grown by sortTable.
     */
    private DrawList drawList = new DrawList();

    /**
     * Applied to every mesh point in projektion to produce the transformed coordinates.
     */
    public DreiDMatrix transfMatrix = new DreiDMatrix();

    /**
     * Array sizes are fixed here; entries stay null until setPunkt and setDreieck fill them, and
     * the backup array until storeDreiecke runs.
     */
    public DreiDObjekt(int punkte, int dreiecke) {
        anzahlPunkte = punkte;
        anzahlDreiecke = dreiecke;
        this.punkte = new DreiDPunkt[anzahlPunkte];
        this.dreiecke = new DreiDTriangle[anzahlDreiecke];
        dreieckeSafe = new DreiDTriangle[anzahlDreiecke];
    }

    /**
     * Records for each point the indices of the triangles that use it; must run after all
     * triangles are set and before getD2 or flip, which look up neighbours through these lists.
     */
    public void Dreieckzuordnung() {
        for (int i = 0; i < anzahlDreiecke; i++) {
            punkte[dreiecke[i].getA()].addDreieck(i);
            punkte[dreiecke[i].getB()].addDreieck(i);
            punkte[dreiecke[i].getC()].addDreieck(i);
        }
    }

    // A->B->C counterclockwise?
    private int areaSign(int[] A, int[] B, int[] C) {
        int areaSign = 0;
        // Twice the signed area as the cross product of B−A and C−A in long; e.g. A(0,0), B(1,0),
        // C(0,1) gives 1·1 − 0·0 = 1, so the sign is +1.
        long area2 = ((long) B[0] - A[0]) * ((long) C[1] - A[1])
                - ((long) C[0] - A[0]) * ((long) B[1] - A[1]);
        // The area should be an integer.
        if (area2 > 0.5) {
            areaSign = 1;
        } else if (area2 < -0.5) {
            areaSign = -1;
        } else {
            areaSign = 0;
        }
        return areaSign;
    }

    /**
     * Runs after projektion, since it reads raster and transformed coordinates, and before
     * sortTable, which relies on the boxes, normals, cosines and back-face count set here.
     */
    public void beleuchtung() {
        int[] dummyMin = new int[3], dummyMax = new int[3], B = new int[3];
        long[] normal = new long[3];
        anzahlBackFace = 0;
        for (int i = 0; i < anzahlDreiecke; i++) {
            normalVectRaster(i, normal);
            dreiecke[i].setMark(false);
            // The raster-space normal's z sign decides the facing; front faces get their normal
            // recomputed in transformed space and a bounding box over raster x, raster y and
            // transformed z.
            if (normal[2] > 0) {
                normalVectBeleuchtung(i, normal);
                dummyMin[0] = punkte[dreiecke[i].getA()].getRX();
                dummyMin[1] = punkte[dreiecke[i].getA()].getRY();
                dummyMin[2] = punkte[dreiecke[i].getA()].getTZ();
                B[0] = punkte[dreiecke[i].getB()].getRX();
                B[1] = punkte[dreiecke[i].getB()].getRY();
                B[2] = punkte[dreiecke[i].getB()].getTZ();
                dummyMax[0] = punkte[dreiecke[i].getC()].getRX();
                dummyMax[1] = punkte[dreiecke[i].getC()].getRY();
                dummyMax[2] = punkte[dreiecke[i].getC()].getTZ();
                // Per axis, orders the A and C values into min and max, then widens the range with
                // B's value.
                for (int j = 0; j < 3; j++) {
                    if (dummyMax[j] < dummyMin[j]) {
                        int s = dummyMax[j];
                        dummyMax[j] = dummyMin[j];
                        dummyMin[j] = s;
                    }
                    if (B[j] > dummyMax[j]) {
                        dummyMax[j] = B[j];
                    } else if (B[j] < dummyMin[j]) {
                        dummyMin[j] = B[j];
                    }
                }
            } else {
                // Back faces get Integer.MIN_VALUE as both z bounds, so inserting by minimum z in
                // initDrawList puts them first, where sortTable skips them.
                dummyMax[2] = Integer.MIN_VALUE;
                dummyMin[2] = dummyMax[2];
                anzahlBackFace++;
            }
            // Lighting cosine as |nz| / (|nx| + |ny| + |nz|), a value from 0 to 1: normal (0,0,5)
            // gives 1, (3,4,0) gives 0; a zero normal gives 0/0, which is NaN in double.
            long betragZ = Math.abs(normal[2]);
            dreiecke[i].setCosa((double) betragZ
                    / (Math.abs(normal[0]) + Math.abs(normal[1]) + betragZ));
            // Plane constant n·A from the first corner's transformed coordinates, stored with the
            // normal so other code can compare any point's n·p against it.
            long Dummy = dot(i, 0, normal);
            dreiecke[i].setNV(normal, Dummy);
            dreiecke[i].setMin(dummyMin);
            dreiecke[i].setMax(dummyMax);
        }
    }

    /**
     * Assumes C is on the line through A and B; compares x, or y when the segment is vertical,
     * e.g. A(0,0), B(4,0), C(2,0) gives true.
     */
    public boolean between1(int[] A, int[] B, int[] C) {
        // Test if C is between A and B
        if (A[0] != B[0]) {
            return (((A[0] <= C[0]) && (C[0] <= B[0])) || ((A[0] >= C[0]) && (C[0] >= B[0])));
        } else {
            return (((A[1] <= C[1]) && (C[1] <= B[1])) || ((A[1] >= C[1]) && (C[1] >= B[1])));
        }
    }

    /**
     * Returns false when the triangle already has both A and B as corners, since A–B is then its
     * own edge; otherwise the segment A–B is tested against the triangle in getOldPunkt
     * coordinates and passes only for result '0' (no contact) or 'V'.
     */
    public boolean check(int mainTriangle, int A, int B) {
        int i, j, anz;
        char code;
        boolean ret = true;
        anz = 0;
        int[][] dummyPolygon = new int[3][3];
        // Zaehlen, ob Punkte im Triangle enthalten ist.
        for (j = 0; j < 3; j++) {
            if (dreiecke[mainTriangle].getPunkt(j) == A) {
                anz++;
            } else if (dreiecke[mainTriangle].getPunkt(j) == B) {
                anz++;
            }
        }
        if (anz >= 2) {
            ret = false;
        }
        if (ret) {
            // Alle anderen testen.
            for (j = 0; j < 3; j++) {
                for (i = 0; i < 3; i++) {
                    dummyPolygon[j][i] = punkte[dreiecke[mainTriangle].getPunkt(j)].getOldPunkt(i);
                }
            }
            code = segTriInt(dummyPolygon, A, B);
            // Every other segTriInt code, including crossings, edge contacts and coplanar
            // overlaps, makes the result false.
            if ((code == '0') || (code == 'V')) {
            } else {
                ret = false;
            }
            return ret;
        } else {
            return ret;
        }
    }

    /**
     * Tests all three edges of triangle Triangle against the triangle spanned by points D0, D1,
     * D2, using getOldPunkt coordinates; each edge must give '0' or 'V', and the later edges are
     * only tested while the earlier ones passed.
     */
    public boolean check2(int Triangle, int D0, int D1, int D2) {
        char ret, code1;
        int i;
        boolean bret = true;
        int[][] dummyPolygon = new int[3][3];
        i = 0;
        while (i < 3) {
            dummyPolygon[0][i] = punkte[D0].getOldPunkt(i);
            dummyPolygon[1][i] = punkte[D1].getOldPunkt(i);
            dummyPolygon[2][i] = punkte[D2].getOldPunkt(i);
            i++;
        }
        ret = segTriInt(dummyPolygon, dreiecke[Triangle].getPunkt(0),
                dreiecke[Triangle].getPunkt(1));
        if ((ret == '0') || (ret == 'V')) {
        } else {
            bret = false;
        }
        if (bret) {
            code1 = segTriInt(dummyPolygon, dreiecke[Triangle].getPunkt(1),
                    dreiecke[Triangle].getPunkt(2));
            if ((code1 == '0') || (code1 == 'V')) {
            } else {
                bret = false;
            }
        }
        if (bret) {
            code1 = segTriInt(dummyPolygon, dreiecke[Triangle].getPunkt(2),
                    dreiecke[Triangle].getPunkt(0));
            if ((code1 == '0') || (code1 == 'V')) {
            } else {
                bret = false;
            }
        }
        return bret;
    }

    /**
     * Decides whether two draw-list entries' raster projections are kept apart: true means no
     * overlap was found, which sortTable takes as leaving their order alone. Note poly1 is the
     * entry at Polygon2 and poly2 the one at Polygon1.
     */
    private boolean checkBilder(int Polygon1, int Polygon2) {
        int[] A1 = new int[2];
        int[] B1 = new int[2];
        int[] C1 = new int[2];
        int[] D1 = new int[2];
        int anz = 0;
        boolean quer = true;
        int inpoly = 0;
        DreiDTriangle poly1 = drawList.get(Polygon2);
        DreiDTriangle poly2 = drawList.get(Polygon1);
        // Test if corners of poly1 are in poly2
        while (inpoly == 0) {
            // The scan only advances while corners lie on poly2's boundary (inPoly 0): the first
            // corner strictly inside gives false, the first one outside ends the scan, and all
            // corners on the boundary also give false.
            inpoly = inPoly(poly2, getPunkt(poly1.getPunkt(anz)).getRX(), getPunkt(poly1
                    .getPunkt(anz)).getRY());
            if (inpoly == 1) {
                quer = false;
            } else {
                anz++;
            }
            if (anz >= poly1.anzahlPunkte) {
                quer = false;
                inpoly = 2;
            }
        }
        // Test if corners of poly2 are in poly1
        if (quer) {
            // Same scan with the roles swapped, reached only when the first scan left quer true.
            inpoly = 0;
            anz = 0;
            while (inpoly == 0) {
                inpoly = inPoly(poly1, getPunkt(poly2.getPunkt(anz)).getRX(), getPunkt(poly2
                        .getPunkt(anz)).getRY());
                if (inpoly == 1) {
                    quer = false;
                } else {
                    anz++;
                }
                if (anz >= poly2.anzahlPunkte) {
                    quer = false;
                    inpoly = 2;
                }
            }
        }
        // Any proper crossing of an edge of poly2 with an edge of poly1 (segSegInt '1') makes the
        // result false; touching at endpoints or collinear overlap does not.
        if (quer) {
            for (int i = 0; i < poly2.anzahlPunkte; i++) {
                int ipp = i + 1;
                if (ipp >= poly2.anzahlPunkte) {
                    ipp = 0;
                }
                DreiDPunkt punkt = getPunkt(poly2.getPunkt(i));
                A1[0] = punkt.getRX();
                A1[1] = punkt.getRY();
                punkt = getPunkt(poly2.getPunkt(ipp));
                B1[0] = punkt.getRX();
                B1[1] = punkt.getRY();
                for (int j = 0; j < poly1.anzahlPunkte; j++) {
                    int jpp = j + 1;
                    if (jpp >= poly1.anzahlPunkte) {
                        jpp = 0;
                    }
                    punkt = getPunkt(poly1.getPunkt(j));
                    C1[0] = punkt.getRX();
                    C1[1] = punkt.getRY();
                    punkt = getPunkt(poly1.getPunkt(jpp));
                    D1[0] = punkt.getRX();
                    D1[1] = punkt.getRY();
                    if (segSegInt(A1, B1, C1, D1) == '1') {
                        quer = false;
                    }
                }
            }
            return quer;
        } else {
            return quer;
        }
    }

    // NV.Anfpunkt
    public long dot(int px, int py, int pz, long[] NV) {
        long ret = 0;
        // Each int coordinate is promoted to long before multiplying with the long normal, so
        // products and sum are computed in 64 bits.
        ret = px * NV[0] + py * NV[1] + pz * NV[2];
        return ret;
    }

    // NV.Anfpunkt
    public long dot(int At, int Anp, long[] NV) {
        long ret = 0;
        // Dot product of the normal with the Anp-th corner of mesh triangle At, using transformed
        // coordinates.
        int p = dreiecke[At].getPunkt(Anp);
        ret = getPunkt(p).getTX() * NV[0] + getPunkt(p).getTY() * NV[1] + getPunkt(p).getTZ()
                * NV[2];
        return ret;
    }

    // NV.Anfpunkt
    public long dot(DreiDTriangle Poly, int Anp, long[] NV) {
        long ret = 0;
        // Same as the overload above but for any draw-list polygon, so split points beyond
        // anzahlPunkte are resolved through getPunkt.
        int p = Poly.getPunkt(Anp);
        ret = getPunkt(p).getTX() * NV[0] + getPunkt(p).getTY() * NV[1] + getPunkt(p).getTZ()
                * NV[2];
        return ret;
    }

    // NV.Punkt
    public long dot(int[] Punkt, long[] NV) {
        long ret = 0;
        // Used with a triangle corner to get the plane constant n·T0 in segPlaneInt.
        ret = Punkt[0] * NV[0] + Punkt[1] * NV[1] + Punkt[2] * NV[2];
        return ret;
    }

    /**
     * Flips edge t of triangle m (from corner t to corner t+1) with the neighbour across it: the
     * shared edge v0–v1 is replaced by the diagonal os1–os2. Returns false and changes nothing
     * when getD2 finds no neighbour; needs the point lists from Dreieckzuordnung.
     */
    public boolean flip(int m, int t) {
        int os0, os1, os2, v0, v1, v2, mus, old;
        mus = 0;
        old = t + 1;
        if (old >= dreiecke[m].anzahlPunkte) {
            old = 0;
        }
        v0 = dreiecke[m].getPunkt(t);
        v1 = dreiecke[m].getPunkt(old);
        // Locates v0's position in the neighbour as mus; the value written to old is not read
        // again.
        int ot = getD2(m, t);
        boolean ret = false;
        if (ot >= 0) {
            ret = true;
            for (int i = 0; i < 3; i++) {
                v2 = dreiecke[ot].getPunkt(i);
                if (v2 == v0) {
                    mus = i;
                } else if (v2 == v1) {
                    old = i;
                }
            }
            // os1 is the corner of m before corner t, which is m's corner off the edge v0–v1.
            os0 = t - 1;
            if (os0 < 0) {
                os0 = 2;
            }
            os1 = dreiecke[m].getPunkt(os0);
            // os2 is the corner following v0 in ot, which is ot's corner off the shared edge when
            // ot runs that edge as v1 then v0.
            os0 = mus + 1;
            if (os0 > 2) {
                os0 = 0;
            }
            os2 = dreiecke[ot].getPunkt(os0);
            // Austauschen der Gegenueberliegenden Punkte:
            dreiecke[m].setPoint(0, os1, 0);
            dreiecke[m].setPoint(1, v0, 0);
            dreiecke[m].setPoint(2, os2, 0);
            dreiecke[ot].setPoint(0, os1, 0);
            dreiecke[ot].setPoint(1, os2, 0);
            dreiecke[ot].setPoint(2, v1, 0);
            // Dreieckindexe der Punkte anpassen:
            punkte[os1].addDreieck(ot);
            punkte[v0].delDreieck(ot);
            punkte[v1].delDreieck(m);
            punkte[os2].addDreieck(m);
        }
        return ret;
    }

    public int getAnzahlBackFace() {
        return anzahlBackFace;
    }

    public int getAnzahlDreiecke() {
        return anzahlDreiecke;
    }

    public int getAnzahlDreieckeGesamt() {
        return drawList.anz();
    }

    public int getAnzahlPunkte() {
        return anzahlPunkte;
    }

    // provides the index of the neighbouring triangle sharing the given edge
    public int getD2(int m, int Edge2) {
        // returns -1 if no such triangle exists
        int pu;
        boolean ret = false;
        int ret1 = -1;
        // Edge Edge2 runs from corner Edge2 to the next corner, wrapping 2 to 0.
        int t = Edge2 + 1;
        if (t >= 3) {
            t = 0;
        }
        int v0 = dreiecke[m].getPunkt(Edge2);
        int v1 = dreiecke[m].getPunkt(t);
        // checks if next triangle is found at point v0.
        for (int i = 0; i < punkte[v0].getAnzahlDreiecke(); i++) {
            // Searches only triangles listed at v0, excluding m, for one that also has v1 as a
            // corner; once found, ret stops further overwriting so the first match is returned.
            if (!ret) {
                ret1 = punkte[v0].getDreieck(i);
                if (ret1 != m) {
                    for (int j = 0; j < 3; j++) {
                        pu = dreiecke[ret1].getPunkt(j);
                        if (pu == v1) {
                            ret = true;
                        }
                    }
                }
            }
        }
        if (!ret) {
            ret1 = -1;
        }
        return ret1;
    }

    public DreiDTriangle getDrawList(int I) {
        return drawList.get(I);
    }

    public DreiDTriangle getDreieck(int I) {
        return dreiecke[I];
    }

    /**
     * Tolerance for plane tests: 2·|n|²/(|nx|+|ny|+|nz|), which lies between about 1.15·|n| and
     * 2·|n|, i.e. roughly one to two coordinate units of distance in n·p terms. E.g. (3,4,0) gives
     * 2·(25/7) = 2·3 = 6 after truncation.
     */
    private long getEps(long[] NV) {
        long ret, Summe;
        Summe = Math.abs(NV[0]) + Math.abs(NV[1]) + Math.abs(NV[2]);
        // Laenge von NV ...
        ret = (long) (((double) NV[0] * NV[0] + (double) NV[1] * NV[1] + (double) NV[2] * NV[2])
                / Summe);
        ret *= 2;
        return ret;
    }

    /**
     * Position 0–2 of point m in triangle p, or -1 if absent; with a repeated corner the last
     * position wins.
     */
    public int getIndex(int p, int m) {
        int i;
        int ret = -1;
        for (i = 0; i < 3; i++) {
            if (m == dreiecke[p].getPunkt(i)) {
                ret = i;
            }
        }
        return ret;
    }

    /**
     * Returns the index i of the edge from corner i to corner i+1 whose infinite line lies nearest
     * to (pux, puy) in raster coordinates, by squared distance to the foot of the perpendicular;
     * ties keep the earlier edge and -1 is returned only for a polygon without corners.
     */
    public int getLine(DreiDTriangle Poly, int pux, int puy) {
        int ret;
        int md = Integer.MAX_VALUE;
        int sum;
        int[] n = new int[2];
        int dummy, ox, oy, mr, xx, yy, xx1, yy1;
        int ipp;
        DreiDPunkt punkt, punkt1;
        ret = -1;
        for (int i = 0; i < Poly.anzahlPunkte; i++) {
            ipp = i + 1;
            if (ipp == Poly.anzahlPunkte) {
                ipp = 0;
            }
            punkt = getPunkt(Poly.getPunkt(i));
            punkt1 = getPunkt(Poly.getPunkt(ipp));
            n[0] = punkt1.getRX() - punkt.getRX();
            n[1] = punkt1.getRY() - punkt.getRY();
            // With edge direction n, the edge line is n0·y − n1·x = dummy and the perpendicular
            // through the query is n0·x + n1·y = ox; solving both gives the foot (xx, yy). E.g.
            // edge (0,0)→(4,0), point (2,3): dummy 0, ox 8, foot (32/16, 0/16) = (2,0), squared
            // distance 9.
            dummy = n[0] * punkt.getRY() - n[1] * punkt.getRX();
            ox = (n[1] * puy + n[0] * pux);
            oy = (ox * n[1] + n[0] * dummy);
            ox = (ox * n[0] - dummy * n[1]);
            // A zero-length edge makes mr 0 and the integer division below throws
            // ArithmeticException; the divisions also truncate the foot point toward zero.
            mr = n[0] * n[0] + n[1] * n[1];
            // Schnittpunkt der Normalen durch (pux, puy) mit der Geraden
            xx = (ox / mr);
            yy = (oy / mr);
            xx1 = (pux - xx);
            yy1 = (puy - yy);
            sum = sqr(xx1) + sqr(yy1);
            if (sum < md) {
                ret = i;
                md = sum;
            }
        }
        return ret;
    }

    /**
     * The corner of triangle m that is neither v0 nor v1, or -1 if every corner matches one of
     * them.
     */
    public int getP3(int m, int v0, int v1) {
        int pos2 = -1;
        for (int i = 0; i < 3; i++) {
            int v2 = dreiecke[m].getPunkt(i);
            if (v2 != v0) {
                if (v2 != v1) {
                    pos2 = v2;
                }
            }
        }
        return pos2;
    }

    /**
     * Indices below anzahlPunkte are mesh points; larger ones address points created by split,
     * stored in the draw list at position I − anzahlPunkte.
     */
    public DreiDPunkt getPunkt(int I) {
        DreiDPunkt ret;
        if (I < anzahlPunkte) {
            ret = punkte[I];
        } else {
            ret = drawList.getPunkt(I - anzahlPunkte);
        }
        return ret;
    }

    /**
     * True when corner p of draw-list entry dreieck lies more than eps above the plane n·x = nv.
     */
    private boolean groeser(int dreieck, int p, long[] NV, long nv, long eps) {
        boolean ret = false;
        if (dot(drawList.get(dreieck), p, NV) > nv + eps) {
            ret = true;
        }
        return ret;
    }

    /**
     * Compares only x and y, as used by segInt on projected 2D points.
     */
    private boolean ident(int[] A, int[] B) {
        boolean ret = true;
        if (A[0] != B[0]) {
            ret = false;
        }
        if (A[1] != B[1]) {
            ret = false;
        }
        return ret;
    }

    /**
     * Handles a segment lying in the triangle's plane: drops axis Skip[0] (the normal's largest
     * component from segPlaneInt) to get 2D copies, then classifies both endpoints with inTri2D.
     */
    private char inPlane(int[][] poly, int[] Skip, int[] A, int[] B) {
        int pos;
        int[] newA = new int[2];
        int[] newB = new int[2];
        int[][] newPoly = new int[3][2];
        pos = 0;
        for (int i = 0; i < 3; i++) {
            if (i != Skip[0]) {
                newA[pos] = A[i];
                newB[pos] = B[i];
                for (int j = 0; j < 3; j++) {
                    newPoly[j][pos] = poly[j][i];
                }
                pos++;
            }
        }
        char code1 = inTri2D(newPoly, newA);
        char code2 = inTri2D(newPoly, newB);
        // Precedence: any endpoint inside wins, then on an edge, then both on vertices, then
        // degenerate; all other mixes, including 'e' and a single 'V', fall back to the 2D
        // edge-crossing test in segInt.
        if ((code1 == 'F') || (code2 == 'F')) {
            return 'F';
        } else if ((code1 == 'E') || (code2 == 'E')) {
            return 'E';
        } else if ((code1 == 'V') && (code2 == 'V')) {
            return 'V';
        } else if ((code1 == 'X') || (code2 == 'X')) {
            return 'X';
        } else {
            return segInt(newPoly, newA, newB);
        }
    }

    // gives 1 if inside, 0 if on the boundary and -1 if outside or degenerate
    public int inPoly(DreiDTriangle Poly, int pux, int puy) {
        // A point counts as inside when, for every edge, c1 ≥ c0 on that edge's line a·y + b·x =
        // c0, so only polygons wound in the matching direction report 1. E.g. triangle
        // (0,0),(4,0),(0,4) with point (1,1): the three tests are 4 ≥ 0, −8 ≥ −16 and 4 ≥ 0,
        // giving 1.
        int ret = 0;
        int a, b, c0, c1;
        boolean inter = true, bound = false, line = true;
        DreiDPunkt punkt, punkt1;
        for (int i = 0; i < Poly.anzahlPunkte; i++) {
            if (inter) {
                int ipp = i + 1;
                if (ipp == Poly.anzahlPunkte) {
                    ipp = 0;
                }
                punkt = getPunkt(Poly.getPunkt(i));
                punkt1 = getPunkt(Poly.getPunkt(ipp));
                a = punkt1.getRX() - punkt.getRX();
                b = punkt.getRY() - punkt1.getRY();
                c0 = a * punkt.getRY() + b * punkt.getRX();
                c1 = a * puy + b * pux;
                if ((a != 0) || (b != 0)) {
                    line = false;
                }
                // Once one edge puts the point on the outer side, later edges are skipped and the
                // result is -1.
                if (c1 < c0) {
                    inter = false;
                }
                if (c1 == c0) {
                    bound = true;
                }
            }
        }
        if (inter) {
            ret = 1;
            if (bound) {
                ret = 0;
            }
        } else {
            ret = -1;
        }
        // line stays true only when every edge has zero length, which forces -1 even if all tests
        // passed.
        if (line) {
            ret = -1;
        }
        return ret;
    }

    // F: point inside the triangle
    // E/e: point on an edge (positive/negative orientation)
    // V: point on a vertex
    // X: degenerate triangle
    // 0: point outside
    private char inTri2D(int[][] poly, int[] punkt) {
        // Signs of the areas the point forms with each directed edge; three equal nonzero signs
        // mean inside for either winding of poly.
        int a1 = areaSign(punkt, poly[0], poly[1]);
        int a2 = areaSign(punkt, poly[1], poly[2]);
        int a3 = areaSign(punkt, poly[2], poly[0]);
        // One zero with the other two of equal sign means the point is on that edge's segment; one
        // zero with opposite signs elsewhere ends up as '0'.
        if (((a1 == 0) && (a2 > 0) && (a3 > 0)) || ((a2 == 0) && (a1 > 0) && (a3 > 0))
                || ((a3 == 0) && (a1 > 0) && (a2 > 0))) {
            return 'E';
        } else if (((a1 == 0) && (a2 < 0) && (a3 < 0)) || ((a2 == 0) && (a1 < 0) && (a3 < 0))
                || ((a3 == 0) && (a1 < 0) && (a2 < 0))) {
            return 'e';
        } else if (((a1 > 0) && (a2 > 0) && (a3 > 0)) || ((a3 < 0) && (a1 < 0) && (a2 < 0))) {
            return 'F';
        } else if ((a1 == 0) && (a2 == 0) && (a3 == 0)) {
            return 'X';
        } else {
            if (((a1 == 0) && (a2 == 0)) || ((a1 == 0) && (a3 == 0)) || ((a2 == 0) && (a3 == 0))) {
                return 'V';
            } else {
                return '0';
            }
        }
    }

    /**
     * Projects triangle and point onto the two axes other than Abw[0] and classifies the point
     * there with inTri2D.
     */
    private char inTri3D(int[][] T, int[] Abw, int[] P1) {
        int ik;
        int[] Plane2 = new int[2];
        int[][] Triangle2 = new int[3][2];
        ik = 0;
        for (int j = 0; j < 3; j++) {
            if (j != Abw[0]) {
                Plane2[ik] = P1[j];
                for (int ji = 0; ji < 3; ji++) {
                    Triangle2[ji][ik] = T[ji][j];
                }
                ik++;
            }
        }
        return inTri2D(Triangle2, Plane2);
    }

    /**
     * Centres the object on the origin and scales it so its radius becomes about D. E.g. x in
     * [0,10] with y and z at 0: centre 5, radius 5, D = 1000 gives fakt 200, so x = 0 becomes
     * −1000 and x = 10 becomes 1000.
     */
    public void init(int D) {
        int maxx = Integer.MIN_VALUE, minx = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE, miny = Integer.MAX_VALUE;
        int maxz = Integer.MIN_VALUE, minz = Integer.MAX_VALUE, Exx, Exy, Exz;
        double MaxLength = 0.0;
        double z;
        int fakt, offx, offy, offz;
        for (int i = 0; i < anzahlPunkte; i++) {
            if (punkte[i].getX() < minx) {
                minx = punkte[i].getX();
            }
            if (punkte[i].getX() > maxx) {
                maxx = punkte[i].getX();
            }
            if (punkte[i].getY() < miny) {
                miny = punkte[i].getY();
            }
            if (punkte[i].getY() > maxy) {
                maxy = punkte[i].getY();
            }
            if (punkte[i].getZ() < minz) {
                minz = punkte[i].getZ();
            }
            if (punkte[i].getZ() > maxz) {
                maxz = punkte[i].getZ();
            }
        }
        // Centre of the bounding box, in integer division, from which the radius is measured.
        Exx = (maxx + minx) / 2;
        Exy = (maxy + miny) / 2;
        Exz = (maxz + minz) / 2;
        for (int i = 0; i < anzahlPunkte; i++) {
            z = Math.sqrt(sqr((double) punkte[i].getX() - Exx)
                    + sqr((double) punkte[i].getY() - Exy)
                    + sqr((double) punkte[i].getZ() - Exz));
            if (z > MaxLength) {
                MaxLength = z;
            }
        }
        // The factor is rounded to an integer, so the resulting radius is only approximately D.
        fakt = (int) Math.round(D / MaxLength);
        offx = fakt * (maxx + minx) / 2;
        offy = fakt * (maxy + miny) / 2;
        offz = fakt * (maxz + minz) / 2;
        // Each coordinate is scaled and then shifted by fakt times the box centre, putting the
        // centre at the origin.
        for (int i = 0; i < anzahlPunkte; i++) {
            punkte[i].setX(punkte[i].getX() * fakt - offx);
            punkte[i].setY(punkte[i].getY() * fakt - offy);
            punkte[i].setZ(punkte[i].getZ() * fakt - offz);
        }
    }

    /**
     * Rebuilds the draw list from the mesh triangles only, discarding split pieces and points,
     * inserted in ascending minimum z.
     */
    public void initDrawList() {
        drawList.reset();
        for (int i = 0; i < anzahlDreiecke; i++) {
            drawList.add(i);
        }
    }

    /**
     * True when corner p of draw-list entry dreieck lies more than eps below the plane n·x = nv.
     */
    private boolean kleiner(int dreieck, int p, long[] NV, long nv, long eps) {
        boolean ret = false;
        if (dot(drawList.get(dreieck), p, NV) < nv - eps) {
            ret = true;
        }
        return ret;
    }

    /**
     * Normal as (A−B)×(A−C) on transformed coordinates; resolves corners through getPunkt, so
     * split points are accepted.
     */
    private void normalVect(DreiDTriangle poly, long[] ret) {
        long A1 = getPunkt(poly.getA()).getTX() - getPunkt(poly.getB()).getTX();
        long A2 = getPunkt(poly.getA()).getTY() - getPunkt(poly.getB()).getTY();
        long A3 = getPunkt(poly.getA()).getTZ() - getPunkt(poly.getB()).getTZ();
        long B1 = getPunkt(poly.getA()).getTX() - getPunkt(poly.getC()).getTX();
        long B2 = getPunkt(poly.getA()).getTY() - getPunkt(poly.getC()).getTY();
        long B3 = getPunkt(poly.getA()).getTZ() - getPunkt(poly.getC()).getTZ();
        ret[0] = (A2 * B3 - A3 * B2);
        ret[1] = (A3 * B1 - A1 * B3);
        ret[2] = (A1 * B2 - A2 * B1);
    }

    /**
     * Same cross product (A−B)×(A−C) on raw 3D arrays, as used for segment-plane tests in
     * getOldPunkt coordinates.
     */
    public void normalVect(int[][] poly, long[] ret) {
        long A1 = poly[0][0] - poly[1][0];
        long A2 = poly[0][1] - poly[1][1];
        long A3 = poly[0][2] - poly[1][2];
        long B1 = poly[0][0] - poly[2][0];
        long B2 = poly[0][1] - poly[2][1];
        long B3 = poly[0][2] - poly[2][2];
        ret[0] = (A2 * B3 - A3 * B2);
        ret[1] = (A3 * B1 - A1 * B3);
        ret[2] = (A1 * B2 - A2 * B1);
    }

    /**
     * Transformed-space normal of mesh triangle m, the one stored for front faces in beleuchtung.
     */
    private void normalVectBeleuchtung(int m, long[] ret) {
        long A1 = getPunkt(dreiecke[m].getA()).getTX() - getPunkt(dreiecke[m].getB()).getTX();
        long A2 = getPunkt(dreiecke[m].getA()).getTY() - getPunkt(dreiecke[m].getB()).getTY();
        long A3 = getPunkt(dreiecke[m].getA()).getTZ() - getPunkt(dreiecke[m].getB()).getTZ();
        long B1 = getPunkt(dreiecke[m].getA()).getTX() - getPunkt(dreiecke[m].getC()).getTX();
        long B2 = getPunkt(dreiecke[m].getA()).getTY() - getPunkt(dreiecke[m].getC()).getTY();
        long B3 = getPunkt(dreiecke[m].getA()).getTZ() - getPunkt(dreiecke[m].getC()).getTZ();
        ret[0] = (A2 * B3 - A3 * B2);
        ret[1] = (A3 * B1 - A1 * B3);
        ret[2] = (A1 * B2 - A2 * B1);
    }

    /**
     * Mixes raster x and y with transformed z, so the z component reflects the projected winding
     * used for back-face detection.
     */
    private void normalVectRaster(int pos, long[] ret) {
        long A1 = punkte[dreiecke[pos].getA()].getRX() - punkte[dreiecke[pos].getB()].getRX();
        long A2 = punkte[dreiecke[pos].getA()].getRY() - punkte[dreiecke[pos].getB()].getRY();
        long A3 = punkte[dreiecke[pos].getA()].getTZ() - punkte[dreiecke[pos].getB()].getTZ();
        long B1 = punkte[dreiecke[pos].getA()].getRX() - punkte[dreiecke[pos].getC()].getRX();
        long B2 = punkte[dreiecke[pos].getA()].getRY() - punkte[dreiecke[pos].getC()].getRY();
        long B3 = punkte[dreiecke[pos].getA()].getTZ() - punkte[dreiecke[pos].getC()].getTZ();
        ret[0] = (A2 * B3 - A3 * B2);
        ret[1] = (A3 * B1 - A1 * B3);
        ret[2] = (A1 * B2 - A2 * B1);
    }

    // Segment AB is on same line as C -> D
    // e: the collinear segments overlap
    // 0: otherwise
    private char parallelInt(int[] A, int[] B, int[] C, int[] D) {
        // Called for parallel segments: rejects them unless C is on AB's line, then reports
        // overlap if any endpoint lies within the other segment. E.g. A(0,0), B(4,0), C(2,0),
        // D(6,0) gives 'e'.
        if (areaSign(A, B, C) != 0) {
            return '0';
        }
        if (between1(A, B, C)) {
            return 'e';
        }
        if (between1(A, B, D)) {
            return 'e';
        }
        if (between1(C, D, A)) {
            return 'e';
        }
        if (between1(C, D, B)) {
            return 'e';
        }
        return '0';
    }

    /**
     * Projects one point from its transformed coordinates with the same formula projektion uses;
     * split uses it to give new cut points raster coordinates.
     */
    public void perspektive(DreiDPunkt currentPunkt) {
        float faktor;
        int[] punkte = new int[3];
        punkte[0] = currentPunkt.getTX();
        punkte[1] = currentPunkt.getTY();
        punkte[2] = currentPunkt.getTZ();
        // The divisor shrinks as z approaches abstandAuge, so points with larger z are magnified.
        faktor = abstandAuge / (abstandAuge - punkte[2]);
        currentPunkt.setRasterPunkt(Math.round((faktor * punkte[0] + offsetX) / scaleX),
                Math.round((faktor * punkte[1] + offsetY) / scaleY));
    }

    public void printMatrix() {
        System.out.println(transfMatrix.toString());
    }

    /**
     * Transforms and projects only the mesh points; split points get their coordinates when
     * berechnePunkt creates them.
     */
    public void projektion() {
        int[] outPunkt = new int[3];
        float faktor;
        for (int i = 0; i < anzahlPunkte; i++) {
            // Result is written into outPunkt, then stored as the point's transformed coordinates
            // before the raster mapping.
            transfMatrix.transform(punkte[i].getX(), punkte[i].getY(), punkte[i].getZ(), outPunkt);
            faktor = abstandAuge / (abstandAuge - outPunkt[2]);
            punkte[i].setTransfPunkt(outPunkt[0], outPunkt[1], outPunkt[2]);
            punkte[i].setRasterPunkt(Math.round((faktor * outPunkt[0] + offsetX) / scaleX),
                    Math.round((faktor * outPunkt[1] + offsetY) / scaleY));
        }
    }

    /**
     * Rebuilds every triangle from the copies made by storeDreiecke, which must have run first,
     * and resets each mother index to the triangle's own index.
     */
    public void restoreDreiecke() {
        int i;
        int[] ecken = new int[3];
        for (i = 0; i < anzahlDreiecke; i++) {
            ecken[0] = dreieckeSafe[i].getA();
            ecken[1] = dreieckeSafe[i].getB();
            ecken[2] = dreieckeSafe[i].getC();
            dreiecke[i] = null;
            dreiecke[i] = new DreiDTriangle(ecken[0], ecken[1], ecken[2]);
            dreiecke[i].setMother(i);
        }
        // Point-to-triangle lists are cleared, so Dreieckzuordnung must run again before getD2 or
        // flip.
        for (i = 0; i < anzahlPunkte; i++) {
            punkte[i].resetDreieck();
        }
    }

    /**
     * 2D test of segment AB against the triangle's three edges: returns '1' on a proper crossing,
     * or on an endpoint touch where neither edge endpoint coincides with A or B; otherwise '0'.
     * Once '1' is found the remaining edges are skipped.
     */
    private char segInt(int[][] poly, int[] A, int[] B) {
        char ret1, ret = '0';
        int ipp;
        for (int i = 0; i < 3; i++) {
            if (ret != '1') {
                ipp = i + 1;
                if (ipp >= 3) {
                    ipp = 0;
                }
                ret1 = segSegInt(poly[i], poly[ipp], A, B);
                // A touch ('v') counts as a crossing only when the edge and AB share no endpoint,
                // so segments meeting at a common corner are not reported.
                if (ret1 == 'v') {
                    if ((!ident(poly[i], A)) && (!ident(poly[i], B))) {
                        if ((!ident(poly[ipp], A)) && (!ident(poly[ipp], B))) {
                            ret = '1';
                        }
                    }
                }
                if (ret1 == '1') {
                    ret = '1';
                }
            }
        }
        return ret;
    }

    /**
     * Classifies segment Vorne→Hinten against T's plane, with parameter Abstand/Summe along the
     * segment. Returns 'p' if it lies in the plane, '1' if it crosses strictly between its
     * endpoints, 'q' or 'r' if only Vorne or Hinten is on the plane, else '0'.
     */
    private char segPlaneInt(int[][] T, int[] Vorne, int[] Hinten, int[] MaxAbw) {
        int[] Linie = new int[3];
        double helper;
        long[] NV = new long[3];
        long Abstand, Summe, betrag, max;
        int i;
        char ret;
        normalVect(T, NV);
        // Plane constant n·T0 for the plane n·x = n·T0.
        Abstand = dot(T[0], NV);
        // Finding maximaler absoluter Normalenanteil:
        max = 0;
        // MaxAbw[0] gets the axis of the normal's largest component, which the callers drop for 2D
        // projection; with a zero normal nothing is written and the caller's value stays.
        for (i = 0; i < 3; i++) {
            betrag = Math.abs(NV[i]);
            if (betrag > max) {
                max = betrag;
                MaxAbw[0] = i;
            }
        }
        // Plane constant minus n·Vorne, so a crossing parameter is Abstand / Summe. E.g. plane z =
        // 0 from (0,0,0),(1,0,0),(0,1,0) with normal (0,0,1), Vorne (0,0,−2), Hinten (0,0,2):
        // Abstand 2, Summe 4, parameter 0.5, giving '1'.
        Abstand -= dot(Vorne[0], Vorne[1], Vorne[2], NV);
        subVec(Hinten, Vorne, Linie);
        Summe = dot(Linie[0], Linie[1], Linie[2], NV);
        // Summe 0 means the segment is parallel to the plane: 'p' if it lies in it, otherwise no
        // contact.
        if (Summe == 0) {
            if (Abstand == 0) {
                ret = 'p';
            } else {
                ret = '0';
            }
        } else {
            // Outside the open range (0,1), Abstand 0 means Vorne touches the plane and Abstand
            // equal to Summe means Hinten does.
            helper = (double) Abstand / Summe;
            if ((helper > 0.0) && (helper < 1.0)) {
                ret = '1';
            } else {
                if (Abstand == 0) {
                    ret = 'q';
                } else if (Abstand == Summe) {
                    ret = 'r';
                } else {
                    ret = '0';
                }
            }
        }
        return ret;
    }

    /**
     * Intersects segments P0P1 and P2P3 in 2D: returns '1' for a crossing strictly inside both,
     * 'v' when they meet at an endpoint of either, '0' when they miss, or parallelInt's result for
     * parallel segments.
     */
    private char segSegInt(int[] P0, int[] P1, int[] P2, int[] P3) {
        char ret = '?';
        long fs, ft, fq;
        double s, t;
        // Denominator fs of both intersection parameters, computed in long; it is zero exactly
        // when the segments are parallel.
        fs = ((long) P0[0] * (P3[1] - P2[1]))
                + ((long) P1[0] * (P2[1] - P3[1]))
                + ((long) P3[0] * (P1[1] - P0[1]))
                + ((long) P2[0] * (P0[1] - P1[1]));
        // fs is an integer, so this is the test fs == 0.
        if (Math.abs(fs) <= 0.5) {
            ret = parallelInt(P0, P1, P2, P3);
        } else {
            // get the intersection location
            ft = (((long) P0[0] * (P3[1] - P2[1]))
                    + ((long) P2[0] * (P0[1] - P3[1]) + ((long) P3[0] * (P2[1] - P0[1]))));
            // s = ft/fs is the position along P0P1 and t = fq/fs along P2P3; a numerator of 0 or
            // fs puts the intersection at an endpoint, marked 'v'.
            if ((ft == 0) || (ft == fs)) {
                ret = 'v';
            }
            s = (double) ft / fs;
            fq = -(((long) P0[0] * (P2[1] - P1[1]))
                    + ((long) P1[0] * (P0[1] - P2[1])) + ((long) P2[0] * (P1[1] - P0[1])));
            if ((fq == 0) || (fq == fs)) {
                ret = 'v';
            }
            t = (double) fq / fs;
            // A strict interior intersection overrides 'v'; outside the closed range it becomes
            // '0'. E.g. (0,0)→(4,4) and (0,4)→(4,0): fs 32, ft 16, fq 16, so s = t = 0.5 and '1'.
            if ((s > 0.0) && (s < 1.0) && (t > 0.0) && (t < 1.0)) {
                ret = '1';
            } else {
                if ((s >= 0.0) && (s <= 1.0) && (t >= 0.0) && (t <= 1.0)) {
                } else {
                    ret = '0';
                }
            }
        }
        return ret;
    }

    /**
     * Called once the segment is known to cross the triangle's plane; the signs of the volumes A,
     * edge, B tell where the crossing point lies relative to each edge.
     */
    private char segTriCross(int[][] poly, int[] A, int[] B) {
        int a1 = volumeSign(A, poly[0], poly[1], B);
        int a2 = volumeSign(A, poly[1], poly[2], B);
        int a3 = volumeSign(A, poly[2], poly[0], B);
        // All three signs equal and nonzero means the segment passes through the face interior.
        if (((a1 > 0) && (a2 > 0) && (a3 > 0)) || ((a1 < 0) && (a2 < 0) && (a3 < 0))) {
            return 'f';
        } else if (((a1 <= 0) && (a2 <= 0) && (a3 <= 0)) || ((a1 >= 0) && (a2 >= 0) && (a3 >= 0))) {
            if ((a1 == 0) && (a2 == 0) && (a3 == 0)) {
                System.out.println("Error 1 in DreiDObjekt->segTriCross");
                // Segment and triangle are coplanar.
                return 'X';
            } else {
                // With no opposite signs, two zeros mean the segment goes through a vertex and one
                // zero means through an edge.
                if (((a1 == 0) && (a2 == 0)) || ((a1 == 0) && (a3 == 0)) || ((a2 == 0) && (a3 == 0))) {
                    return 'v';
                } else {
                    if ((a1 != 0) && (a2 != 0) && (a3 != 0)) {
                        System.out.println("Error 2 in DreiDObjekt->segTriCross");
                        // Shouldn't reach here.
                        return 'X';
                    } else {
                        return 'e';
                    }
                }
            }
        } else {
            return '0';
        }
    }

    /**
     * Classifies the segment from point D1 to point D2 against triangle PPolygon in getOldPunkt
     * coordinates, combining the plane test with the matching in-triangle or crossing test.
     */
    private char segTriInt(int[][] PPolygon, int D1, int D2) {
        int[] Bildebene = new int[1];
        int[] vorne = new int[3];
        int[] Hinten = new int[3];
        char code;
        for (int i = 0; i < 3; i++) {
            vorne[i] = punkte[D1].getOldPunkt(i);
            Hinten[i] = punkte[D2].getOldPunkt(i);
        }
        // An endpoint on the plane is classified inside the projected triangle, a coplanar segment
        // goes to inPlane, a strict crossing to segTriCross, and every other code is returned as
        // is.
        code = segPlaneInt(PPolygon, vorne, Hinten, Bildebene);
        if (code == 'q') {
            return inTri3D(PPolygon, Bildebene, vorne);
        } else if (code == 'r') {
            return inTri3D(PPolygon, Bildebene, Hinten);
        } else if (code == 'p') {
            return inPlane(PPolygon, Bildebene, vorne, Hinten);
        } else if (code != '1') {
            return code;
        } else {
            return segTriCross(PPolygon, vorne, Hinten);
        }
    }

    /**
     * Indices outside 0 to anzahlDreiecke−1 are ignored; the mother index records the source
     * triangle, which split copies onto its pieces.
     */
    public void setDreieck(int i, int a, int b, int c) {
        if ((i < anzahlDreiecke) && (i >= 0)) {
            dreiecke[i] = new DreiDTriangle(a, b, c);
            dreiecke[i].setMother(i);
        }
    }

    public void setMother(DreiDApplet Mother) {
        mother = Mother;
    }

    /**
     * Indices outside 0 to anzahlPunkte−1 are ignored.
     */
    public void setPunkt(int i, int x, int y, int z) {
        if ((i < anzahlPunkte) && (i >= 0)) {
            punkte[i] = new DreiDPunkt(x, y, z);
        }
    }

    /**
     * Offsets are added before dividing by scale, so they are in transformed units: scale 100,
     * offset 25000 and x 0 at factor 1 give raster 250.
     */
    public void setViewport(int scx, int ox, int scy, int oy) {
        scaleX = scx;
        offsetX = ox;
        scaleY = scy;
        offsetY = oy;
    }

    /**
     * Painter's ordering of the draw list, which initDrawList sorts by ascending minimum z. For
     * each entry Vorn it checks every later entry An2 whose box overlaps, keeps the order when
     * plane or projection tests allow it, otherwise moves An2 in front of Vorn or splits one of
     * them along the other's plane.
     */
    public void sortTable() {
        boolean Ok, Ok2, quer;
        int Vorn, Anf, An2, St = 0;
        long[] Dummy0 = new long[3], Dummy1 = new long[3];
        long NV1, NV2, Eps1, Eps2;
        // Dummy contains the normal or reference pt depending on purpose
        initDrawList();
        // The first anzahlBackFace entries are the back faces, sorted first by their
        // Integer.MIN_VALUE z bounds, so they are never compared.
        Vorn = anzahlBackFace;
        while (Vorn < drawList.anz() - 1) {
            Anf = Vorn + 1;
            while (Anf < drawList.anz()) {
                // Only pairs whose raster boxes overlap in x and y and whose z ranges overlap
                // (Vorn's maxZ above An2's minZ) can need a change.
                An2 = Anf;
                // Test ob Dreiecke bewegt werden muessen (Begrenzungsboxen ueberlappen).
                if ((drawList.get(Vorn).getMaxZ() > drawList.get(An2).getMinZ())
                        && (drawList.get(Vorn).getMinX() < drawList.get(An2).getMaxX())
                        && (drawList.get(Vorn).getMaxX() > drawList.get(An2).getMinX())
                        && (drawList.get(Vorn).getMaxY() > drawList.get(An2).getMinY())
                        && (drawList.get(Vorn).getMinY() < drawList.get(An2).getMaxY())) {
                    // NV1 and Dummy0 hold An2's plane constant and normal as taken from its getNV
                    // call, and Eps1 the tolerance for that plane.
                    NV1 = drawList.get(An2).getNV(Dummy0);
                    Eps1 = getEps(Dummy0);
                    Ok = true;
                    // Ok stays true when no corner of Vorn is above An2's plane by more than Eps1,
                    // which keeps the current order.
                    for (int i = 0; i < drawList.get(Vorn).anzahlPunkte; i++) {
                        if (Ok && groeser(Vorn, i, Dummy0, NV1, Eps1)) {
                            Ok = false;
                        }
                    }
                    if (!Ok) {
                        // Ok2 stays true when no corner of An2 is below Vorn's plane by more than
                        // Eps2, which also keeps the order.
                        NV2 = drawList.get(Vorn).getNV(Dummy1);
                        Eps2 = getEps(Dummy1);
                        Ok2 = true;
                        for (int i = 0; i < drawList.get(An2).anzahlPunkte; i++) {
                            if (Ok2 && kleiner(An2, i, Dummy1, NV2, Eps2)) {
                                Ok2 = false;
                            }
                        }
                        if (!Ok2) {
                            // If both plane tests fail but the projections were found apart, the
                            // order is kept.
                            quer = checkBilder(Vorn, An2);
                            if (!quer) {
                                // Reverse test: An2 may move before Vorn when none of its corners
                                // is above Vorn's plane.
                                Ok2 = true;
                                for (int i = 0; i < drawList.get(An2).anzahlPunkte; i++) {
                                    if (Ok2 && groeser(An2, i, Dummy1, NV2, Eps2)) {
                                        Ok2 = false;
                                    }
                                }
                                // The mark lets each entry be moved to the front at most once per
                                // beleuchtung call, which resets the marks.
                                if ((Ok2) && (!drawList.get(An2).isMarked())) {
                                    // Tausch
                                    drawList.get(An2).setMark(true);
                                    // After a move the new Vorn entry is the former An2; Anf
                                    // becomes Vorn + 2 after the increment at the loop's end.
                                    drawList.moveFront(Vorn, An2);
                                    Anf = Vorn + 1;
                                } else {
                                    // Second reverse test: An2 may also move when no corner of
                                    // Vorn is below An2's plane.
                                    Ok = true;
                                    for (int j = 0; j < drawList.get(Vorn).anzahlPunkte; j++) {
                                        if (Ok && kleiner(Vorn, j, Dummy0, NV1, Eps1)) {
                                            Ok = false;
                                        }
                                    }
                                    // Tauschen oder splitten ...
                                    if ((Ok) && (!drawList.get(An2).isMarked())) {
                                        // Tausch
                                        drawList.get(An2).setMark(true);
                                        drawList.moveFront(Vorn, An2);
                                        Anf = Vorn + 1;
                                    } else {
                                        // St counts every pass that reaches a split; after
                                        // 3·anzahlDreiecke of them the pair is left as it is.
                                        St = St + 1;
                                        if (St < (anzahlDreiecke * 3)) {
                                            if ((!Ok) && (!Ok2)) {
                                                // When both reverse tests fail, Vorn is cut by An2's
                                                // plane if An2 has the larger lighting cosine,
                                                // otherwise An2 is cut by Vorn's plane.
                                                if (drawList.get(An2).getCosa() > drawList.get(Vorn)
                                                        .getCosa()) {
                                                    drawList.split(Vorn, Dummy1, NV2, Dummy0, NV1);
                                                    Anf = Anf + 1;
                                                } else {
                                                    // split leaves the piece below Vorn's plane at An2's
                                                    // position, so that piece is the one moved in front
                                                    // of Vorn.
                                                    drawList.split(An2, Dummy0, NV1, Dummy1, NV2);
                                                    drawList.moveFront(Vorn, An2);
                                                    Anf = Vorn + 1;
                                                }
                                            } else if (!Ok) {
                                                // Splitting Vorn grows the list by one before An2,
                                                // so Anf + 1 is An2's new position and the loop's
                                                // increment moves past it.
                                                drawList.split(Vorn, Dummy1, NV2, Dummy0, NV1);
                                                Anf = Anf + 1;
                                            } else if (!Ok2) {
                                                drawList.split(An2, Dummy0, NV1, Dummy1, NV2);
                                                drawList.moveFront(Vorn, An2);
                                                Anf = Vorn + 1;
                                            } else {
                                                // Sonst muss Tausch erfolgen
                                                drawList.moveFront(Vorn, An2);
                                                // Reached when both reverse tests pass but An2 is
                                                // already marked; the move is done regardless.
                                                Anf = Vorn + 1;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                Anf++;
            }
            Vorn++;
        }
    }

    private double sqr(double x) {
        return x * x;
    }

    private int sqr(int x) {
        return x * x;
    }

    /**
     * Saves the current corners of every triangle for restoreDreiecke and sets each triangle's
     * mother index to its own index.
     */
    public void storeDreiecke() {
        for (int i = 0; i < anzahlDreiecke; i++) {
            int a = dreiecke[i].getA();
            int b = dreiecke[i].getB();
            int c = dreiecke[i].getC();
            dreieckeSafe[i] = new DreiDTriangle(a, b, c);
            dreiecke[i].setMother(i);
        }
    }

    private void subVec(int[] F, int[] S, int[] Ergeb) {
        Ergeb[0] = F[0] - S[0];
        Ergeb[1] = F[1] - S[1];
        Ergeb[2] = F[2] - S[2];
    }

    // A -> B -> C counterclockwise in plane defined by Orient?
    private int volumeSign(int[] A, int[] B, int[] C, int[] Orient) {
        // Sign of the determinant of A, B and C taken relative to Orient, in long; e.g. A(1,0,0),
        // B(0,1,0), C(0,0,1) with Orient at the origin give volume 1 and sign +1.
        int volumeSign;
        long vol;
        long ax, ay, az, bx, by, bz, cx, cy, cz;
        ax = (long) A[0] - Orient[0];
        ay = (long) A[1] - Orient[1];
        az = (long) A[2] - Orient[2];
        bx = (long) B[0] - Orient[0];
        by = (long) B[1] - Orient[1];
        bz = (long) B[2] - Orient[2];
        cx = (long) C[0] - Orient[0];
        cy = (long) C[1] - Orient[1];
        cz = (long) C[2] - Orient[2];
        vol = (ax * (by * cz - bz * cy)) + (ay * (bz * cx - bx * cz)) + (az * (bx * cy - by * cx));
        if (vol > 0) {
            volumeSign = 1;
        } else if (vol < 0) {
            volumeSign = -1;
        } else {
            volumeSign = 0;
        }
        return volumeSign;
    }

    /**
     * Ordered list of tuples, each naming either a mesh triangle or a polygon made by split;
     * polygon holds those split polygons and punkteListe the points created by cuts, addressed
     * globally as anzahlPunkte plus their position.
     */
    private class DrawList {
        private Vector polygon, list, punkteListe;

        DrawList() {
            polygon = new Vector();
            list = new Vector();
            punkteListe = new Vector();
        }

        /**
         * list is 0 for a mesh triangle with index into dreiecke, otherwise 1 with index into
         * polygon.
         */
        class Tupel {
            public int list; // 0=altes Polygon
            public int index;
        }

        /**
         * Inserts in ascending minimum z; getIns reads every existing entry as a mesh triangle, so
         * add is only valid while the list holds no split pieces, as in initDrawList.
         */
        public void add(int I) {
            Tupel inhalt = new Tupel();
            inhalt.list = 0;
            inhalt.index = I;
            int pos = getIns(0, list.size() - 1, getDreieck(inhalt.index).getMinZ());
            list.insertElementAt(inhalt, pos);
        }

        public int anz() {
            return list.size();
        }

        /**
         * Creates the point where segment a→b meets the plane NV·x = d, at l = (d − NV·a) / NV·(b
         * − a); e.g. a at z 0, b at z 10, NV (0,0,1), d 4 gives l 0.4 and z 4. split calls it only
         * for edges strictly crossing the plane, so the divisor is nonzero.
         */
        public int berechnePunkt(int a, int b, long d, long[] NV) {
            DreiDPunkt punkta = DreiDObjekt.this.getPunkt(a);
            DreiDPunkt punktb = DreiDObjekt.this.getPunkt(b);
            DreiDPunkt dummyPunkt = new DreiDPunkt(0, 0, 0);
            int returnValue = punkteListe.size() + anzahlPunkte;
            double l = 1.0;
            // The new point is projected with perspektive and appended, and its global index
            // anzahlPunkte + old list size is returned for use in polygon corners.
            l = ((double) (d - dot(punkta.getTX(), punkta.getTY(), punkta.getTZ(), NV))
                    / (dot(punktb.getTX() - punkta.getTX(), punktb.getTY() - punkta.getTY(),
                    punktb.getTZ() - punkta.getTZ(), NV)));
            dummyPunkt.setTransfPunkt(
                    punkta.getTX() + (int) Math.round(l * (punktb.getTX() - punkta.getTX())), punkta
                            .getTY()
                            + (int) Math.round(l * (punktb.getTY() - punkta.getTY())),
                    punkta.getTZ() + (int) Math.round(l * (punktb.getTZ() - punkta.getTZ())));
            perspektive(dummyPunkt);
            punkteListe.addElement(dummyPunkt);
            return returnValue;
        }

        /**
         * Resolves a tuple to the mesh triangle or the split polygon it refers to.
         */
        public DreiDTriangle get(int I) {
            Tupel dummy = (Tupel) list.elementAt(I);
            DreiDTriangle returnValue;
            if (dummy.list == 0) {
                returnValue = getDreieck(dummy.index);
            } else {
                returnValue = (DreiDTriangle) polygon.elementAt(dummy.index);
            }
            return returnValue;
        }

        /**
         * Binary search for the insert position by minimum z: an equal key returns its position,
         * otherwise the first position with a larger key. E.g. keys [−5, 0, 7] and d = 3 give 2.
         */
        private int getIns(int links, int rechts, int d) {
            long pos, linke, rechte;
            linke = links;
            rechte = rechts;
            int mitte = 0;
            int itemd = 0;
            pos = -1;
            while ((pos == -1) & (linke <= rechte)) {
                // Bounds are long so linke + rechte cannot overflow int.
                mitte = (int) ((linke + rechte) / 2);
                itemd = getDreieck(((Tupel) list.elementAt(mitte)).index).getMinZ();
                if (d == itemd) {
                    pos = mitte;
                } else if (d < itemd) {
                    rechte = mitte - 1;
                } else {
                    linke = mitte + 1;
                }
            }
            if (pos == -1) {
                pos = linke;
            }
            return (int) pos;
        }

        public DreiDPunkt getPunkt(int I) {
            return (DreiDPunkt) punkteListe.elementAt(I);
        }

        /**
         * Requires front < back: inserting at front shifts the moved tuple one place back, so back
         * + 1 is removed. E.g. [a, b, c] with moveFront(0, 2) becomes [c, a, b].
         */
        public void moveFront(int front, int back) {
            Tupel inhalt = (Tupel) list.elementAt(back);
            list.insertElementAt(inhalt, front);
            list.removeElementAt(back + 1);
        }

        /**
         * Clears tuples, split polygons and cut points, so indices from the previous sort no
         * longer refer to anything.
         */
        public void reset() {
            polygon.setSize(0);
            list.setSize(0);
            punkteListe.setSize(0);
        }

        /**
         * Bounding box over raster x, raster y and transformed z, the same axes beleuchtung uses
         * for mesh triangles, so split pieces compare with them in sortTable.
         */
        private void setMinMax(DreiDTriangle poly) {
            int[] mini = new int[3];
            int[] maxi = new int[3];
            DreiDPunkt punkt;
            for (int i = 0; i < 3; i++) {
                mini[i] = Integer.MAX_VALUE;
                maxi[i] = Integer.MIN_VALUE;
            }
            for (int i = 0; i < poly.anzahlPunkte; i++) {
                punkt = DreiDObjekt.this.getPunkt(poly.getPunkt(i));
                if (punkt.getRX() > maxi[0]) {
                    maxi[0] = punkt.getRX();
                }
                if (punkt.getRX() < mini[0]) {
                    mini[0] = punkt.getRX();
                }
                if (punkt.getRY() > maxi[1]) {
                    maxi[1] = punkt.getRY();
                }
                if (punkt.getRY() < mini[1]) {
                    mini[1] = punkt.getRY();
                }
                if (punkt.getTZ() > maxi[2]) {
                    maxi[2] = punkt.getTZ();
                }
                if (punkt.getTZ() < mini[2]) {
                    mini[2] = punkt.getTZ();
                }
            }
            poly.setMax(maxi);
            poly.setMin(mini);
        }

        /**
         * Cuts polygon Poly by the plane NV2·x = D2: corners with n·p above D2 go to newPoly1,
         * below to newPoly2, on the plane to both, and each strictly crossing edge adds its cut
         * point to both. E.g. dots [5, −5, 5] with D2 0 give newPoly1 (p0, c01, c12, p2) and
         * newPoly2 (c01, p1, c12).
         */
        public void split(int Poly, long[] NV1, long D1, long[] NV2, long D2) {
            DreiDTriangle poly = drawList.get(Poly);
            int currPos = poly.anzahlPunkte;
            DreiDTriangle newPoly1, newPoly2;
            // Buffers hold up to currPos + 2 corners, room for two cut points beyond the original
            // corners.
            DreiDTriangle dummyPoly1 = new DreiDTriangle(currPos + 2);
            int anzPoly1 = 0;
            DreiDTriangle dummyPoly2 = new DreiDTriangle(currPos + 2);
            int anzPoly2 = 0;
            // Test side of points to Slicing plane
            int ipp;
            long da, db;
            int ds;
            // db carries the dot of the next corner into the following iteration's da, so each
            // corner's dot is computed once.
            db = dot(poly, 0, NV2);
            for (int i = 0; i < currPos; i++) {
                if (i == currPos - 1) {
                    ipp = 0;
                } else {
                    ipp = i + 1;
                }
                da = db;
                db = dot(poly, ipp, NV2);
                // The cut point is computed with the corner below the plane passed first, in both
                // branches.
                if (da > D2) {
                    // Behind the Slicing plane NV2
                    dummyPoly1.setPoint(anzPoly1, poly.getPunkt(i), poly.getOutline(i));
                    anzPoly1++;
                    if (db < D2) {
                        ds = berechnePunkt(poly.getPunkt(ipp), poly.getPunkt(i), D2, NV2);
                        dummyPoly1.setPoint(anzPoly1, ds, -1);
                        anzPoly1++;
                        dummyPoly2.setPoint(anzPoly2, ds, 1);
                        anzPoly2++;
                    }
                }
                if (da < D2) {
                    // In front of the Slicing plane NV2
                    dummyPoly2.setPoint(anzPoly2, poly.getPunkt(i), poly.getOutline(i));
                    anzPoly2++;
                    if (db > D2) {
                        ds = berechnePunkt(poly.getPunkt(i), poly.getPunkt(ipp), D2, NV2);
                        dummyPoly1.setPoint(anzPoly1, ds, 1);
                        anzPoly1++;
                        dummyPoly2.setPoint(anzPoly2, ds, -1);
                        anzPoly2++;
                    }
                }
                // A corner exactly on the plane is shared by both pieces without adding a cut
                // point.
                if (da == D2) {
                    // On the Slicing plane NV2
                    dummyPoly1.setPoint(anzPoly1, poly.getPunkt(i), poly.getOutline(i));
                    anzPoly1++;
                    dummyPoly2.setPoint(anzPoly2, poly.getPunkt(i), poly.getOutline(i));
                    anzPoly2++;
                }
            }
            newPoly1 = new DreiDTriangle(anzPoly1);
            for (int i = 0; i < anzPoly1; i++) {
                newPoly1.setPoint(i, dummyPoly1.getPunkt(i), dummyPoly1.getOutline(i));
            }
            dummyPoly1 = null;
            newPoly2 = new DreiDTriangle(anzPoly2);
            for (int i = 0; i < anzPoly2; i++) {
                newPoly2.setPoint(i, dummyPoly2.getPunkt(i), dummyPoly2.getOutline(i));
            }
            dummyPoly2 = null;
            setMinMax(newPoly1);
            newPoly1.setCosa(poly.getCosa());
            newPoly1.setMother(poly.getMother());
            // Both pieces keep the plane NV1, D1 passed by the caller, which is the original
            // polygon's own plane, as well as its cosine and mother index.
            newPoly1.setNV(NV1, D1);
            setMinMax(newPoly2);
            newPoly2.setCosa(poly.getCosa());
            newPoly2.setMother(poly.getMother());
            newPoly2.setNV(NV1, D1);
            int index = polygon.size();
            polygon.addElement(newPoly1);
            polygon.addElement(newPoly2);
            Tupel T1, T2;
            T1 = new Tupel();
            T2 = new Tupel();
            T1.list = 1;
            T1.index = index;
            T2.list = 1;
            T2.index = index + 1;
            // newPoly1 replaces the entry at Poly and newPoly2 is inserted before it, so newPoly2,
            // the part below the plane, ends up at Poly and the list grows by one.
            list.setElementAt(T1, Poly);
            list.insertElementAt(T2, Poly);
        }

        /**
         * Swaps the tuples at lhs and rhs.
         */
        public void tausche(int lhs, int rhs) {
            Tupel dummy = (Tupel) list.elementAt(lhs);
            list.setElementAt(list.elementAt(rhs), lhs);
            list.setElementAt(dummy, rhs);
        }
    }
}
