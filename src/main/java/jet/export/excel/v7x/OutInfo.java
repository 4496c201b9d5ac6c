/*
 * Holds a row space and a column space value, both zero until set.
 */
package jet.export.excel.v7x;

class OutInfo {
		private int rowSpace = 0; 
		private int colSpace = 0; 
		
		int getRowSpace(){
		    return rowSpace;
		}
		void setRowSpace(int row) {
		    rowSpace = row;

		}
		int getColSpace(){
		    return colSpace;
		}
		void setColSpace(int col){
		    colSpace = col;
		}
		    
	    }
