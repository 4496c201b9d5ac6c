/*
 * Maps a report's major, minor, build and service pack numbers onto a fixed ladder of ranks, so
 * upgrade code can order source versions with compareTo. Each constant holds one rank.
 * createUVersion returns one of the constants, and MAXSUPPORT marks the newest rank this code can
 * upgrade from.
 */
package jet.upgrade;

public final class UpgradeVersion implements Comparable {

    public final static UpgradeVersion V7X = new UpgradeVersion(0);
    public final static UpgradeVersion V8GA = new UpgradeVersion(10);
    public final static UpgradeVersion V8D1 = new UpgradeVersion(20);
    public final static UpgradeVersion V8D2 = new UpgradeVersion(30);
    public final static UpgradeVersion V9GA = new UpgradeVersion(40);
    public final static UpgradeVersion V9SP1 = new UpgradeVersion(50);
    public final static UpgradeVersion V9D1 = new UpgradeVersion(60);
    public final static UpgradeVersion V9SP1LINK = new UpgradeVersion(70);
    public final static UpgradeVersion V10GA = new UpgradeVersion(80);
    public final static UpgradeVersion V10D1 = new UpgradeVersion(90);
    public final static UpgradeVersion V11GA = new UpgradeVersion(100);
    public final static UpgradeVersion V11D1 = new UpgradeVersion(110);
    public final static UpgradeVersion V12 = new UpgradeVersion(120);
    public final static UpgradeVersion V13 = new UpgradeVersion(130);
    public final static UpgradeVersion V13D1 = new UpgradeVersion(140);
    public final static UpgradeVersion V13D1U1 = new UpgradeVersion(141);
    public final static UpgradeVersion V13D1U2 = new UpgradeVersion(142);
    public final static UpgradeVersion V13D5 = new UpgradeVersion(150);
    /**
     * Ranks above every other constant. createUVersion returns it for builds past 13520, so
     * callers see it as newer than MAXSUPPORT.
     */
    private final static UpgradeVersion UNSUPPORTED = new UpgradeVersion(Integer.MAX_VALUE);

    public final static UpgradeVersion MAXSUPPORT = V13D5;
    /**
     * The rank used for ordering. All ranks are non-negative, so the subtraction in compareTo
     * cannot overflow.
     */
    private int append = 0;

    protected UpgradeVersion(int ident) {
        this.append = ident;
    }

    public int compareTo(UpgradeVersion uversion) {
        return this.append - uversion.append;
    }

    public String toString() {
        return "UIDENT:" + append;
    }

    /**
     * Major 7 or lower always gives V7X, and majors 8 to 11 choose by minor. Any major of 12 or
     * more is ranked by build number alone.
     */
    public static UpgradeVersion createUVersion(int major, int minor, int build, int sp) {
        if (major <= 7) {
            return V7X;
        } else if (major == 8) {
            if (minor == 0) {
                return V8GA;
            } else if (minor == 1) {
                return V8D1;
            } else {
                return V8D2;
            }
        } else if (major == 9) {
            if (minor == 0) {
                if (sp == 0) {
                    return V9GA;
                } else {
                    // For 9.0 with a nonzero service pack, build 901 gives V9SP1LINK and any other
                    // build, such as 900, gives V9SP1.
                    if (build != 901) {
                        return V9SP1;
                    } else {
                        return V9SP1LINK;
                    }
                }
            } else {
                return V9D1;
            }
        } else if (major == 10) {
            if (minor == 0) {
                return V10GA;
            } else {
                return V10D1;
            }
        } else if (major == 11) {
            if (minor == 0) {
                return V11GA;
            } else {
                return V11D1;
            }
        }else {
            // Each bound is exclusive except the last. For example, build 13105 falls in 13100 to
            // 13109 and gives V13D1, build 13520 still gives V13D5, and 13521 gives UNSUPPORTED.
            if(build < 13000){
            	return V12;
            }else if(build < 13100){
            	return V13;
            }else if (build < 13110){
            	return V13D1;
            }else if (build < 13120){
            	return V13D1U1;
            }else if (build < 13500){
            	return V13D1U2;
            }else if (build <= 13520){
            	return V13D5;
            }else{
        		return UNSUPPORTED;
        	}
        }
    }

    /**
     * Raw Comparable entry point; an argument that is not an UpgradeVersion throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        return compareTo((UpgradeVersion) o);
    }
}
