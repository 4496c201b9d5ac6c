package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.util.IntVector;

/**
 * Operations for building and editing JetRptTabular objects. Editing methods return the refreshed
 * tabular. BORDER_TOP to BORDER_RIGHT use the same values 0 to 3 as the DIR_* codes in TableLogic,
 * and BORDER_ALL = 4 is extra. The cell index vectors passed to merge encode row * 10000 + column.
 * For example, 20001 is row 2, column 1. The encoding only separates row and column while the
 * column index is below 10000.
 */
public interface TabularLogic extends DataContainerLogic {
	
	/**
	 * Constant for top border
	 */
	public static final int BORDER_TOP = 0;
	
	/**
	 * Constant for bottom border
	 */
	public static final int BORDER_BOTTOM = 1;
	
	/**
	 * Constant for left border
	 */
	public static final int BORDER_LEFT = 2;
	
	/**
	 * Constant for right border
	 */
	public static final int BORDER_RIGHT = 3;
	
	/**
	 * Constant for all border	 
	 */
	public static final int BORDER_ALL = 4;
	
   /** 
    * Create a new tabular object
    * @param  rowNum  the num of rows for initial blank
    * @param  columnNum  the num of columns for initial blank
    * @return  tabular object instance
    */
	public JetRptTabular createTabular(int rowNum, int columnNum) ;
	
   /**
	 * Insert a row to the tabular
	 * @param locationIndex - insert row to this row number. Default value is JetRptConfig.getDefaultLocationIndex() 
	 * @param before - a boolean flag to indicate whether insert the row before the index 
	 * @param atLastColumn - a boolean flag to indicate whether insert the row to the last on on the specified tabular
	 * @return JetRptTabular - refresh tabular 
	 */
	public JetRptTabular insertRow(JetRptTabular tabular,int locationIndex,boolean before,boolean atLastColumn);
	
   /**
	 * Insert a column to the tabular
	 * @param locationIndex - insert column to this column number. Default value is JetRptConfig.getDefaultLocationIndex() 
	 * @param before - a boolean flag to indicate whether insert the column before the index 
	 * @param atLastColumn - a boolean flag to indicate whether insert the column to the last on on the specified tabular
	 * @return JetRptTabular - refreshed tabular 
	 */
	public JetRptTabular insertColumn(JetRptTabular tabular,int locationIndex,boolean before,boolean atLastColumn);
	
   /**
	 * Insert a row to the tabular
	 * @param tabular - insert row to
	 * @param locationIndex - insert row to this row number. Default value is JetRptConfig.getDefaultLocationIndex()
	 * @param before - a boolean flag to indicate whether insert the row before the index 
	 * @return JetRptTabular - refreshed tabular 
	 */
	public JetRptTabular insertRow(JetRptTabular tabular,int locationIndex,boolean before);
	
   /**
	 *  Insert a column to the tabular
	 * @param tabular - insert column to
	 * @param locationIndex - insert column to this column number. Default value is JetRptConfig.getDefaultLocationIndex()  
	 * @param before - a boolean flag to indicate whether insert the column before the index 
	 * @return JetRptTabular - refreshed tabular 
	 */
	public JetRptTabular insertColumn(JetRptTabular tabular,int locationIndex,boolean before);
	/**
	 * Delete tabular row cell
	 * @param tabular - delete row form this tabular object
	 * @param rowIndex - delete row cells at this location
	 * @return JetRptTabular - refreshed tabular object
	 */
	public JetRptTabular deleteRow(JetRptTabular tabular,int rowIndex) ;
	
	/**
	 * Delete a column cell
	 * @param tabular
	 * @param columnIndex - delete column at this location
	 * @return JetRptTabular - refreshed tabular object
	 */
	public JetRptTabular deleteColumn(JetRptTabular tabular,int columnIndex);
	
   /**
	 * Merge cells with the specified IntVector 
	 * @param tabular - to merge in this tabular 
	 * @param cellIndexVector - the content with format of row*10000+columnIndex
	 *     e.g. {10000,10002,20001,20002} means {row1,colum0,row1,colum2,row2,
	 *           colum1,row2,colum2}
	 * @return JetRptTabular - refreshed tabular object 
	 */
	public JetRptTabular merge(JetRptTabular tabular,IntVector cellIndexVector);
	
	/**
	 * Merge cells with the specified IntVector 
	 * @param tabular - to merge in this tabular 
	 * @param cellIndexVector - the content with format of row*10000+columnIndex
	 *     e.g. {10000,10002,20001,20002} means {row1,colum0,row1,colum2,row2,
	 *           colum1,row2,colum2}
	 * @param flags - true means the cell is empty and needn't to be moved.
	 * @return JetRptTabular - refreshed tabular object 
	 */
	public JetRptTabular merge(JetRptTabular tabular,IntVector cellIndexVector,boolean flags);
	
	/**
	 * Unmerge cells
	 * @param tabular - unmerge in this tabular
	 * @param rowIndex - the row index of this cell  
	 * @param columnIndex - the column index of this cell
	 *  @param flag - whether move the content of the cell to the grid or remove the content
	 * @return JetRptTabular - refreshed tabular object  
	 */
	public JetRptTabular split(JetRptTabular tabular,int rowIndex,int columnIndex,int flag);
	
	/**
	 * Split cells
	 * @param tabular - split in this tabular
	 * @param cellIndex - the index of this cell  
	 * @param rowRatios - an array holding the width of each new cell
	 *  @param columnRatios - an array holding the height of each new cell
	 *  
	 * @return JetRptTabular - refreshed tabular object  
	 */
	public JetRptTabular split(JetRptTabular tabular,int cellIndex, double[] rowRatios, double[] columnRatios);
	
	/**
	 * Append a row at the end
	 * @param tabular - append row to this tabular
	 * @return JetRptTabular - refreshed tabular object
	 */
	public JetRptTabular appendRow(JetRptTabular tabular);
	
	/**
	 * Append a column at the end
	 * @param tabular - append column to this tabular
	 * @return JetRptTabular - refreshed tabular object
	 */
	public JetRptTabular appendColumn(JetRptTabular tabular);
	
	/**
	 * Change tabular total width
	 * @param tabular - change total width of this tabular
	 * @param newwidth - new total width of the tabular
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular tabular,int newwidth);
	
	/**
	 * Change tabular total height 
	 * @param tabular - change total heigth of this tabular
	 * @param newheight - new total height of the tabular
	 */
	public JetRptTabular changeTotalHeight(JetRptTabular tabular,int newheight);
	
	/**
	 * Change tabular cell width at locationIndex with the new value
	 * @param tabular - change tabular cell of this tabular
	 * @param locationIndex - tabular cell index to be changed. Default value is JetRptConfig.getDefaultLocationIndex() 
	 * @param newwidth - new cell width
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tabular,int locationIndex, int newwidth);
	
	/**
	 * Change tabular cell width at locationIndex with the new value
	 * @param tabular - change tabular cell of this tabular
	 * @param locationIndex - tabular cell index to be changed
	 * @param newwidth - new cell width
	 * @param flag - an additional boolean option
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular tabular,int locationIndex, int newwidth, boolean flag);
	
	/**
	 * Change tabular height at locationIndex with the new value
	 * @param tabular - change tabular height of this tabular
	 * @param locationIndex - tabular to get tabular cell height 
	 * @param newheight - new cell height
	 */
	public JetRptTabular changeTabularCellHeight(JetRptTabular tabular,int locationIndex, int newheight);
	
	/**
	 * Change tabular height at locationIndex with the new value
	 * @param tabular - change tabular height of this tabular
	 * @param locationIndex - tabular to get tabular cell height 
	 * @param newheight - new cell height
	 * @param flag - an additional boolean option
	 */
	public JetRptTabular changeTabularCellHeight(JetRptTabular tabular,int locationIndex, int newheight, boolean flag);
	
	/**
	 * Change tabular row grid's height at locationIndex with the new value
	 * @param tabular - change tabular row grid of this tabular
	 * @param locationIndex - tabular row grid at this location to be changed
	 * @param newheight - new row grid height
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular tabular,int locationIndex, int newheight);
	
	/**
	 * Change tabular column grid's width at locationIndex with the new value
	 * @param tabular - change tabular column grid of this tabular
	 * @param locationIndex - tabular column grid at this location to be changed
	 * @param newwidth - new column grid width
	 */
	public JetRptTabular setColumnGridWidth(JetRptTabular tabular,int locationIndex, int newwidth);
	
	/**
	 * Set tabular border spacing with the new value
	 * @param tabular - set tabular border spacing of this tabular
	 * @param newspacing - new border spacing
	 */
	public JetRptTabular setTabularBorderSpacing(JetRptTabular tabular,int newspacing, int direction);
	
   /**
	 * Delete column group  
	 * @param tabular - delete column groups in this tabular 
	 * @param columnsIndex - the delete column groups with the column index. The content of this vector is the column index
	 * @return JetRptTabular - refreshed tabular object 
	 */
	public JetRptTabular deleteColumnGroup(JetRptTabular tabular,IntVector columnsIndex);
	
   /**
	 * Delete row group 
	 * @param tabular - delete row groups in this tabular 
	 * @param rowsIndex - the delete row groups with the rows index. The content of this vector is the row index
	 * @return JetRptTabular - refreshed tabular object 
	 */
	public JetRptTabular deleteRowGroup(JetRptTabular tabular,IntVector rowsIndex);
	
 /**
	 * Change tabular total width
	 * @param tabular - change total width of this tabular
	 * @param width - new total width of the tabular
	 */
	public JetRptTabular setTotalWidth(JetRptTabular tabular, int width);
	
 /**
	 * Change tabular total height 
	 * @param tabular - change total heigth of this tabular
	 * @param height - new total height of the tabular
	 */
	public JetRptTabular setTotalHeight(JetRptTabular tabular,int height);
	
   /**
	 * Change tabular cell width at locationIndex with the new value
	 * @param tabular - change tabular cell of this tabular
	 * @param locationIndex - tabular cell index to be changed. Default value is JetRptConfig.getDefaultLocationIndex() 
	 * @param width - new cell width
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular tabular,int locationIndex, int width);
	
   /**
	 * Change tabular height at locationIndex with the new value
	 * @param tabular - change tabular height of this tabular
	 * @param locationIndex - tabular to get tabular cell height 
	 * @param height - new cell height
	 */
	public JetRptTabular setTabularCellHeight(JetRptTabular tabular,int locationIndex, int height);
	
   /**
	 * Set tabular cells' border at locationIndex with the new value
	 * @param tabular - change tabular cells' border of this tabular
	 * @param locationIndex - tabular cells' boder at this location to be changed   Default value is JetRptConfig.getDefaultLocationIndex()
	 * @param direction  direction of the new border
	 */
	public JetRptTabular setTabularBorder(JetRptTabular tabular,int locationIndex, int direction);

   /**
	 * Return a tabular cell vector by the specified row index or column index
	 * @param tabular - tabular object
	 * @param isRowIndex - a boolean flag to indicate whether we select in row or column.
	 * @param index - row index or column index
	 *  @return Vector - a vector which holding JetRptTabularCell instances with the specified index  
	 */
	public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular tabular,boolean isRowIndex,int index);


   /**
    * Builds a tabular from a TabularInfo, unlike the overload that starts from blank row and
    * column counts.
    */
   public JetRptTabular createTabular(TabularInfo info);
   
   /**
    * Change the width of a tabular cell 
    * @param tabular - a JetRptTabular instance
    * @param cellIndexes - the indexes of the cells which need to change width
    * @param cellWidth - the cell width to be change to
    * @param firstLocationIndex
    */
   public JetRptTabular changeTabularCellsWidth(JetRptTabular tabular, int[] cellIndexes, int cellWidth, int firstLocationIndex);
   /**
    * Change multiple columns to the specified width
    * @param tabular - a JetRptTabular instance
    * @param columnIndexes - the column indexes
    * @param columnWidth - the column width
    */
   public JetRptTabular changeTabularCellsWidthByColumn(JetRptTabular tabular, int[] columnIndexes, int columnWidth);
   /**
    * Change the tabular cell height
    * @param tabular - a JetRptTabular instance
    * @param cellIndexes -the indexes of the cellIndexes which need to be change
    * @param cellHeight - the height to be change to
    * @param firstLocationIndex
    */
   public JetRptTabular changeTabularCellsHeight(JetRptTabular tabular, int[] cellIndexes, int cellHeight, int firstLocationIndex);
   /**
    * Change multiple rows to the specified height
    * @param tabular - a JetRptTabular instance
    * @param rowIndexes - the row indexes
    * @param rowHeight - the row height
    */
   public JetRptTabular changeTabularCellsHeightByRow(JetRptTabular tabular, int[] rowIndexes, int rowHeight);

   /**
    * Get tabular cell by the specified row index and column index
    * @param tabular - tabular object
    * @param rowIndex - row index of tabular object
    * @param columnIndex - column index of tabular object
    * @return JetRptTabularCell - tabular cell on the specified row and column
    */
   public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular tabular,int rowIndex,int columnIndex);
   
   /**
    * Move row group on the tabular
    * @param tabular - tabular
    * @param fromGroup - the row group to be moved 
    * @param toGroup - the group where we want to insert to   
    * @return tabular - tabular
    */
   public JetRptTabular moveRowGroup(JetRptTabular tabular,JetRptRowGroup fromGroup, JetRptRowGroup toGroup);
   
   /**
    * Move column group on the tabular
    * @param tabular - tabular
    * @param fromGroup - the column group to be moved   
    * @param toGroup - the group where we want to insert to   
    * @return tabular - tabular
    */
   public JetRptTabular moveColumnGroup(JetRptTabular tabular,JetRptColumnGroup fromGroup, JetRptColumnGroup toGroup);
}
