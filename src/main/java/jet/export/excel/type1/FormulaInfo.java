/*
 * Holds one formula's function name, value and areas, plus every cell it is written to as an
 * int[4] row indexed by the Y, X, IXFE and SHNUM constants. The coordinate array grows and shrinks
 * by copying into a new array, and getCoordinate returns that array itself.
 */
package jet.export.excel.type1;

import java.util.Hashtable;

public class FormulaInfo {
    /**
     * Indexes into each coordinate row, matching the order the constructor, addCoor and replace
     * write.
     */
    public static final int X = 1;
    public static final int Y = 0;
    public static final int IXFE = 2;
    public static final int SHNUM = 3;
    // each entry: [y, x, ixfe, shnum]
    int[][] coors;
    double value;
    String funcName;
    Hashtable areas;
    /**
     * Stays false until setIsSupportedByExcel is called.
     */
    private boolean supportedByExcel = false;
    
    public void setIsSupportedByExcel(boolean supported)
    {
        this.supportedByExcel = supported;
    }
    
    public boolean getIsSupoortedByExcel()
    {
      return supportedByExcel;
    }
       

    public FormulaInfo(int shnum, int row, int col, int ixfe, double value, String funcName) {
        coors = new int[1][4];
        coors[0][0] = row;
        coors[0][1] = col;
        coors[0][2] = ixfe;
        coors[0][3] = shnum;
        this.value = value;
        this.funcName = funcName;
    }

    /**
     * Copies into an array one longer and appends, so n calls cost O(n^2) copying; earlier rows
     * are shared, not cloned.
     */
    public void addCoor(int shnum, int row, int col, int ixfe) {
        int len = coors.length;
        int[][] new_coors = new int[len + 1][4];
        for (int i = 0; i < len; i++) {
            new_coors[i] = coors[i];
        }
        new_coors[len][0] = row;
        new_coors[len][1] = col;
        new_coors[len][2] = ixfe;
        new_coors[len][3] = shnum;
        coors = new_coors;
    }
	/**
	 * Indexes at or past the end are ignored; otherwise later rows shift down one, so removing
	 * index 1 of three rows keeps rows 0 and 2.
	 */
	public void remove(int index) {
		int len = coors.length;
		if(index < len) {
			int[][] new_coords = new int[len - 1][4];
			for (int i = 0; i < index; i++) {
				new_coords[i] = coors[i];
			}
			
			for(int i = index + 1; i < len; i++ ){
			new_coords[i - 1] = coors[i];
			}
			coors = new_coords;
		}
	}
	
	/**
	 * Overwrites the row in place; indexes at or past the end are ignored.
	 */
	public void replace(int shnum, int row, int col, int ixfe, int index) {
		if(index < coors.length) {
			coors[index][0] = row;
			coors[index][1] = col;
			coors[index][2] = ixfe;
			coors[index][3] = shnum;
		}
	}
	
	public int getCoorSize() {
		return coors.length;
	}

    public void setAreas(Hashtable areas) {
        this.areas = areas;
    }

    public Hashtable getAreas() {
        return areas;
    }

    /**
     * Writes through the returned array change this object, and addCoor or remove replace the
     * array, so a held reference no longer tracks later changes.
     */
    public int[][] getCoordinate() {
        return coors;
    }

    public double getVale() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public String getFunction() {
        return funcName;
    }
}
