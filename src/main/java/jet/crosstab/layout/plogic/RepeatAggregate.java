/*
 * Builds the crosstab's output field grids from an InputCrosstab and report templates when
 * aggregates repeat, either once per row group (bRow true) or once per column group (bRow false).
 * All state is injected through setters before use. The builders write DSCTField objects into
 * arrays held by the CTBlock, and they read and write column widths and row heights in the
 * CTSpaceManager. buildXHeader lays out titles, the x header and its aggregate labels, and in
 * column mode it sets body column widths. buildYHeaderAndBody does the same for the y header and
 * body cells, skipping columns whose width is -1 and rows whose height is -1, so it depends on
 * sizes already recorded. resetAggFieldWidths reshapes the per-aggregate width table in the space
 * manager.
 */
package jet.crosstab.layout.plogic;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.crosstab.CTBlock;
import jet.crosstab.layout.CTCCUtil;
import jet.crosstab.layout.CTFieldsBuilder;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CTTemplateObjects;
import jet.crosstab.layout.CrosstabVariables;
import jet.crosstab.layout.util.CTRuntimeTools;
import jet.crosstab.layoutinput.InputCTGroup;
import jet.crosstab.layoutinput.InputCTHdrCell;
import jet.crosstab.layoutinput.InputCrosstab;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.util.JRInterruptedException;

/**
 * aggregate crosstab:
 * 	Builds the header, label and body fields of a crosstab whose aggregates
 * 	are repeated, either within rows or within columns.
 */
//==========================================================
public class RepeatAggregate 
{
	
	private CTBlock block = null;
	private CTSpaceManager space = null;
	private CrosstabVariables ctps = null;
	private InputCrosstab dataCrosstab = null;
	
	/**
	 * Number of row header levels, which is also the first x header column, since x header fields
	 * are stored after the title columns.
	 */
	private int rowDepth = -1;
	private int colDepth = -1;
	/**
	 * Number of repetitions: x header groups and body column groups in column mode, y header row
	 * groups and label groups in row mode.
	 */
	private int aggCount = -1;
	/**
	 * Only reset to 0 here, when the row header is suppressed.
	 */
	private int currentX = -1;
		
	/**
	 * The first element of each entry is used by updateRowHeight as an aggregate template index.
	 */
	private int[][] aggps = null;
	
	/**
	 * Looks up templates by kind code, x layer, y layer and aggregate index; here kind 0 is cast
	 * to title fields, 1 to db fields, 2 to text fields, 3 to labels and 4 to body db fields.
	 */
	private CTTemplateObjects rptObjects = null;
	private CTFieldsBuilder fieldsBuilder = null;
	private CTCCUtil pUtil = null;
	
    /**
     * Builds the x header fields.
     * 
     * @param bRow true: the x header is built once
     *             false: the x header is repeated for each aggregate, with its
     *                    aggregate labels and body column widths
     */
	//===========================================
	public void buildXHeader(boolean bRow)
	//===========================================
	{
		DSCTField[][] xhdFlds = block.getXhdFlds();
		DSCTField[][] labFlds = block.getLabFlds();
		InputCTHdrCell[][] inputXHeader = dataCrosstab.getxHdr();
			
		// Titles go into the corner columns 0..rowDepth-1, and header values start after them.
		fillTitles(bRow, xhdFlds);
			
		//now fill all values
		int xLen = rowDepth; //this is the x header start
		// The header array is indexed [row][column]: m is the number of header columns and n the
		// number of header rows.
		int m = inputXHeader[0].length;
		int n = inputXHeader.length; 

		//fill holes if exists
		if( m > 0 ) {   //At least one column
			// When the total column is on the right and the first body column has zero width,
			// cells from zero-width columns are carried onto the next visible column.
			if( !ctps.isColumnTotalOnLeft() //the aggregate column is on the right
				&& space.getBodyColWidthByIndex(0) == 0 ) { //the leftmost 
				inputXHeader = fillHoles(inputXHeader, m);
			}
		}

		
		// In row mode the header is laid out once; in column mode it is repeated aggCount times,
		// each copy m columns further right.
		int ic = 1;
		if( !bRow )
		{
			ic = aggCount;
		}
		
		for( int k = 0; k < ic; k++ )
		{	
			for( int i = 0; i < m; i++ )
			{
				for( int j = 0; j < n; j++ )
				{
					InputCTHdrCell temp = inputXHeader[j][i];
						
					if( temp != null )
					{
						//columns of zero width get no header fields
						if( space.getBodyColWidthByIndex(i) == 0 )
						{
							// Leaves the row loop, so no later row of this column gets a field
							// either; the check uses i, not i + xLen, so every copy follows the
							// widths of the first m body columns.
							break; //for loop
						}
							
						DSCTField fld = null;
						if( temp.getType() ) //type is db
						{
							// Db templates are matched by header row j with aggregate index 0.
							JetRptField fz = rptObjects.getMatchedRptField((short)1, j, -1, 0);
							
							fld = fieldsBuilder.createDbDSField( ctps.getEnv(),
							         			(JetRptDBField) fz,
							         			(DbValue) temp.getValue(),
												i + xLen,
												j );
							fld.setAllCompLevelValues(temp.getFormulaValues());
							
							// Example: rowDepth 2, m 3 and aggCount 2 put the first copy in
							// columns 2..4 and the second in 5..7.
							xhdFlds[j][i + xLen] = fld;
						}
						else
						{
							JetRptCTHdTextField tabCell = (JetRptCTHdTextField)rptObjects.getMatchedRptField((short)2, j, -1, 1);
								
							// Text cells whose template has SuppressAggreate set get no field, so
							// the slot stays null.
							if( !pUtil.getBooleanPropertyByName("SuppressAggreate", tabCell) )
							{
								fld = fieldsBuilder.createStrDSField( ctps.getEnv(), tabCell,
										i + xLen,
										j );
								xhdFlds[j][i + xLen] = fld;
							}
						}

//=================fill XHeader label==================================	
						if( !bRow && rptObjects.isHasAggLabel() )
						{
							// The label template is chosen by the cell's layer and the current
							// copy k, so each copy gets its own aggregate's label.
							int tabId = temp.getLayer();
							int defs = ctps.getCtCrossTabDef().getMaxAggDefsLength();
							JetRptCTHdLabelField tabCell =
                			(JetRptCTHdLabelField)rptObjects.getMatchedRptField((short)3, tabId, -1, k);
                		
							if( tabCell != null )	
							{
								fld = fieldsBuilder.createStrDSField( ctps.getEnv(), tabCell,
																i + xLen,
																-1 );

								// Label rows count from 0, not from rowDepth: in the example
								// above, columns 2..7 map to label rows 0..5.
								labFlds[i + xLen - rowDepth][0] = fld;
									
								// Records on the block that header labels exist.
								if( !block.isNeedHdLabel() )
								{
									block.setNeedHdLabel(true);
								}
							}
                		}
					}
				}
			}
			xLen += m;
		} //end k
		
		if( !bRow )
		{
			// Column mode rewrites body column widths: aggregate i, column index gets that
			// aggregate's field width plus a horizontal gap on each side, e.g. field 60 and gap 2
			// give 64 at body column i*m+index.
			int offset = 0;
			//one group of m body columns for each aggregate
			for(int i = 0; i < aggCount; i++)
			{
				for(int index = 0; index < m; index++)
				{
					int aggw = space.getAggFieldsWidthByIndex(index, i);
					int tw = aggw + ctps.getHorizontalGap()*2;
							
					space.setBodyColWidth(offset+index, tw);
				}
				offset = offset+m;
			}
		}
		
	} //buildXHeader
	 
	/**
	 * Fill title fields of the x and y header into the x header fields.
	 * If no title field is found, a grid info spanning the header corner is created.
	 */
    //------------------------------------------------------- 
	private void fillTitles(boolean bRow, DSCTField[][] xhdFlds)
	//------------------------------------------------------- 
	{
		
		// Stays 1 unless at least one title template is found.
		int notitle = 1; /*true*/
		// Row mode: row titles for the first rowDepth-1 levels go across header row 0, and column
		// titles go down the last corner column rowDepth-1.
		if( bRow )
		{
			for( int i = 0; i < rowDepth - 1; i++ )
			{
				JetRptCTHdDBTitleField tabCell = (JetRptCTHdDBTitleField)rptObjects.getMatchedRptField((short)0, -1, i, -1);	
				if( tabCell == null )
				{
					continue;
				}
				notitle = 0; /*false*/
				DSCTField fld = fieldsBuilder.createStrDSField(ctps.getEnv(),
					                       tabCell,
					                       0,
					                       -1);
				// The title size comes from the template's Width and Height properties, passed
				// through adjustWH.
				int idx = pUtil.getIntPropertyByName("Width", tabCell);
				fld.setWidth(CTRuntimeTools.adjustWH(idx));
				idx = pUtil.getIntPropertyByName("Height", tabCell);
				fld.setHeight(CTRuntimeTools.adjustWH(idx));
				xhdFlds[0][i] = fld;
					
			}
			for( int i = 0; i < colDepth; i++ )
			{
				JetRptCTHdDBTitleField tabCell = (JetRptCTHdDBTitleField)rptObjects.getMatchedRptField((short)0, i, -1, -1);
				if( tabCell == null )
				{
					continue;
				}
				notitle = 0; /*false*/
				DSCTField fld = fieldsBuilder.createStrDSField(ctps.getEnv(),
								   tabCell,
								   0,
								   -1);
					
				int idx = pUtil.getIntPropertyByName("Width", tabCell);
				fld.setWidth(CTRuntimeTools.adjustWH(idx));
				idx = pUtil.getIntPropertyByName("Height", tabCell);
				fld.setHeight(CTRuntimeTools.adjustWH(idx));
					
				xhdFlds[i][rowDepth - 1] = fld;
			}
		} 
		else
		{
			 // Column mode: row titles go across the last corner row colDepth-1, and column titles
			 // for the first colDepth-1 levels go down column 0.
			 for( int i = 0; i < rowDepth; i++ )
			 {
				 JetRptCTHdDBTitleField tabCell = (JetRptCTHdDBTitleField)rptObjects.getMatchedRptField((short)0, -1, i, -1);
				 if( tabCell == null )
				 {
					 continue;
				 }
				 notitle = 0; /*false*/
				 DSCTField fld = fieldsBuilder.createStrDSField(ctps.getEnv(),
								   tabCell,
								   0,
								   -1);
				int idx = pUtil.getIntPropertyByName("Width", tabCell);
				fld.setWidth(CTRuntimeTools.adjustWH(idx));
				idx = pUtil.getIntPropertyByName("Height", tabCell);
				fld.setHeight(CTRuntimeTools.adjustWH(idx));
					
				xhdFlds[colDepth - 1][i] = fld;
			 }
			 for( int i = 0; i < colDepth - 1; i++ )
			 {
				JetRptCTHdDBTitleField tabCell = (JetRptCTHdDBTitleField)rptObjects.getMatchedRptField((short)0, i, -1, -1);
				if( tabCell == null )
				{
					continue;
				}
				notitle = 0; /*false*/
				DSCTField fld = fieldsBuilder.createStrDSField(ctps.getEnv(),
								   tabCell,
								   0,
								   -1);
				int idx = pUtil.getIntPropertyByName("Width", tabCell);
				fld.setWidth(CTRuntimeTools.adjustWH(idx));
				idx = pUtil.getIntPropertyByName("Height", tabCell);
				fld.setHeight(CTRuntimeTools.adjustWH(idx));
				 
				xhdFlds[i][0] = fld;
			}
			 		 
		} 
			if( notitle == 1 ) /*true*/
			{
				CTGridInfo ghi = new CTGridInfo();
				ghi.setColSpan(colDepth);
				ghi.setRowSpan(rowDepth);
			}
	}

    /**
     * Build y header, its aggregate labels and the body fields
     */
	//===============================================================
	public void buildYHeaderAndBody(boolean bRow)
	//===============================================================
	{
		DSCTField[][] fllz = block.getYhdFlds(); //field
		DSCTField[][][] bodyFllz = block.getBodyFlds(); //body
		block.getYhdGrds();
		block.getBodyGrds();
		DSCTField[][] labFlds = block.getLabFlds();
		boolean bHasAggLab =  rptObjects.isHasAggLabel();
		
		InputCTHdrCell[][] inputYHeader = dataCrosstab.getyHdr();
		InputCTHdrCell temp = null;
		
		// currentX is only touched here.
		if( ctps.isSuppressRowHeader() )
		{
			currentX = 0;
		}
				
		// The y header array is indexed [level][row]: m is the number of header levels and n the
		// number of header rows.
		int m = inputYHeader.length;
		int n = inputYHeader[0].length;	
		
		int dsyLen = 0; /*Y Header row count offset in cache.*/
		// Row mode repeats the y header aggCount times, each copy n rows further down: n 4 and
		// aggCount 3 give rows 0..3, 4..7 and 8..11.
		int ic = bRow ? aggCount : 1;
				
		for( int k = 0; k < ic; k++ )
		{
			for( int i = 0; i < n; i++ )
			{
				temp = null;
				
				// Levels are scanned deepest first, so temp ends up as the deepest non-null cell
				// of the row, and that cell decides the row's height.
				for( int j = m - 1; j >= 0; j-- )
				{
					InputCTHdrCell x1 = inputYHeader[j][i];

					if( x1 != null )
					{
						if( temp == null )
						{
							temp = x1; //the first non-null cell at this column.
						}
						DSCTField fld = null;
								
						if( x1.getType() ) //true means db field, false is text field
						{							
							// Db templates are matched by level j; the field is placed at level j
							// and output row i + dsyLen.
							fld = fieldsBuilder.createDbDSField(
										ctps.getEnv(),
										(JetRptDBField)rptObjects.getMatchedRptField((short)1, -1, j , 0),
										(DbValue)x1.getValue(),
										j,
										i + dsyLen);
							fld.setAllCompLevelValues(x1.getFormulaValues());
						} 
						else 
						{
							JetRptCTHdTextField ctTxt = 
							(JetRptCTHdTextField)rptObjects.getMatchedRptField((short)2, -1, j , 1);
									
							fld = fieldsBuilder.createStrDSField(
										ctps.getEnv(),
										ctTxt,
										j,
										i + dsyLen 
										);
						}
						fllz[i + dsyLen][j]  = fld;
					}//not null
				} //for j, y header row count

				//set the height of a header row not yet measured
				if( temp != null && space.getBodyRowHeightByIndex(i + dsyLen) == -1 )
				{
					// Only rows still at -1 get a height here: the template Height plus a vertical
					// gap above and below, each adjusted, e.g. Height 20 and gap 3 give
					// adjustWH(20)+adjustWH(6). A db cell's template is taken at layer minus 1 and
					// a text cell's at its layer; text rows with SuppressAggreate keep -1.
					boolean bSuppressRow = false;
					JetRptField tabCell;
					if( temp.getType() )
					{
						tabCell = rptObjects.getMatchedRptField((short)1, -1, temp.getLayer() - 1, 0);
					}
					else
					{
						tabCell = rptObjects.getMatchedRptField((short)2, -1, temp.getLayer(), 1);
						bSuppressRow = pUtil.getBooleanPropertyByName("SuppressAggreate", tabCell);
					}
					int h = adjustSize(pUtil.getIntPropertyByName("Height", tabCell))
							+ adjustSize(ctps.getVerticalGap() * 2);
					if( !bSuppressRow )
					{
						space.setBodyRowHeight(i + dsyLen, h);
					}
				}
			} /*i, each column */ 
			dsyLen += n;
		}
		
/**========================
 * build aggregate label for y
 */		
		int cacheYLen = 0; /*label row offset*/
		// Row mode with labels gives one label per y header row and aggregate, from the template
		// at the deepest cell's layer, placed in column m after the header levels.
		if( bRow && bHasAggLab )
		{
			for( int j = 0; j < aggCount; j++ )
			{
				for( int i = 0; i < n; i++ )
				{
					int tabId = getYHeaderCell(i).getLayer();
					JetRptField fz =
						rptObjects.getMatchedRptField((short)3, -1, tabId, j);
					
					if( fz != null )
					{
						DSCTField fld = fieldsBuilder.createStrDSField(
								ctps.getEnv(),
								(JetRptCTHdTextField) fz,
								m,
								i + cacheYLen
							);
						labFlds[i + cacheYLen][0] = fld;
						
						if( !block.isNeedHdLabel() )
						{
							block.setNeedHdLabel(true);
						}
					}
				}
				cacheYLen += n;
			}
		}
					
		/*========================
		 * build loop to fill metrics or aggregate data
		 */
		InputCTGroup[][] inputBodyFllz = dataCrosstab.getBody();
		// The body array is indexed [column][row]: x body columns and n rows.
		int x = inputBodyFllz.length;
		int cacheCell = 0;
		
		// Row mode repeats each column's rows aggCount times (an); column mode repeats the whole
		// set of columns aggCount times (xx).
		int an = (bRow) ? aggCount : 1;
		int xx = (bRow) ? 1 : aggCount;
		
		// One shared empty table is given to fields whose cell has no formula values for this
		// aggregate.
		Hashtable emptyValues = new Hashtable<>();
		
		for( int ac = 0; ac < xx; ac++ )
		{
			 for( int ai = 0; ai < x; ai++ )
			 {
				 int yLen = 0; //row length offset in body cells
				 rows:
				 for( int aj = 0; aj < an; aj++ )
				 {
					for( int i = 0; i < n; i++ )
					{
						InputCTGroup bodyCell = inputBodyFllz[ai][i];
						
						// A body column whose width is still -1 is skipped entirely, for every
						// repetition.
						if( space.getBodyColWidthByIndex(ai) == -1 )
						{
							break rows;
						}
						// A row at height -1 ends only this repetition's row scan; the next
						// repetition starts again at row 0.
						if( space.getBodyRowHeightByIndex(i) == -1 )
						{
							break;
						}
						
						DbValue obj = null;
						int xTabId;
						int yTabId;
						// An empty body cell still gets a field if a template matches, with a null
						// value and layers taken from the deepest header cells of its column and
						// row.
						if( bodyCell == null )
						{
							InputCTHdrCell xtemp = getXHeaderCell(ai);
							InputCTHdrCell ytemp = getYHeaderCell(i);
							xTabId = xtemp.getLayer();
							yTabId = ytemp.getLayer();
						} //null handled
						else
						{
							xTabId = bodyCell.getXLayer();
							yTabId = bodyCell.getYLayer();										
						}
						// k is the aggregate index: the row repetition in row mode, the column
						// repetition in column mode.
						int k = bRow ? aj : ac;
						JetRptField templateObj = rptObjects.getMatchedRptField((short)4, xTabId, yTabId, k); 
						if( templateObj != null )
						{
							if( bodyCell != null )
							{
								obj = bodyCell.valAt(k);
							}
							DSCTField tempField = 
								fieldsBuilder.createDbDSField(
								ctps.getEnv(),
								(JetRptDBField) templateObj,
								obj,
								ai,
								i
								);
				
							// Formula values are set only for non-null cells.
							if( bodyCell != null )
							{
								Hashtable ht = bodyCell.getAllFormulaValuesByIndex(k);
								if( ht != null )
								{
									tempField.setAllCompLevelValues(ht);
								}
								else
								{
									tempField.setAllCompLevelValues(emptyValues);
								}
							}
							// In column mode with x 3 and aggCount 2, aggregate 0 fills columns
							// 0..2 and aggregate 1 fills 3..5; in row mode with n 4, repetition aj
							// fills rows 4*aj..4*aj+3. The field itself is created with the
							// unshifted ai and i.
							bodyFllz[i + yLen][ai + cacheCell][0] = tempField;
						}
		
						// A row whose height is exactly two vertical gaps has no content height
						// yet, so it gets the summed template heights unless it is suppressed.
						if( space.getBodyRowHeightByIndex(i + aj * n) == ctps.getVerticalGap() * 2 )
						{
							boolean bSuppressRow = false;
							// Suppression is checked only when the first level holds a text cell
							// and row i has height 0.
							temp = inputYHeader[0][i];
							/* no text label when bsuppress is true*/
							if( temp!= null && !temp.getType() && space.getBodyRowHeightByIndex(i) == 0 )
							{
								JetRptCTHdTextField tabCell = 
								(JetRptCTHdTextField)rptObjects.getMatchedRptField(
										(short)2, -1,  yTabId , 1);
								if( tabCell != null )
								{
									bSuppressRow = pUtil.getBooleanPropertyByName("SuppressAggreate", tabCell);
								}
							}
						
							if( !bSuppressRow )
							{
								updateRowHeight(i + aj * n, xTabId, yTabId);
							}
						}
					}
					yLen += n;
				}
			}
			cacheCell += x;
		} //ac
		
		/*================
		 * second pass: row heights from the body fields
		 */
		if( bRow )
		{
			// Second pass in row mode: each body row takes its height from its first non-null
			// field, adjusted, plus two vertical gaps, replacing earlier values; rows at height 0
			// keep it.
			int len = bodyFllz.length;
			
			for( int j = 0; j < len; j++ )
			{
				DSCTField[][] tff = bodyFllz[j];
				int rowLen = tff.length;
				for( int i = 0; i < rowLen; i++ )
				{
					if( tff[i][0] == null )
					{
						continue;
					}
					
					int h = adjustSize(tff[i][0].getHeight())
					                + ctps.getVerticalGap() * 2;
					
					if( space.getBodyRowHeightByIndex(j) != 0 )
					{
						space.setBodyRowHeight(j, h);
					}
					// Only the first non-null field of the row decides its height.
					break;
				}

			} //end of j
		}
	} //end 

/**
 * Returns the lowest non-null x header cell of the given column
 */
 private InputCTHdrCell getXHeaderCell(int x)
{
	InputCTHdrCell temp = null;
	InputCTHdrCell item = null;
	InputCTHdrCell[][] inputXHeader = dataCrosstab.getxHdr();
	
	// Scans from the last header row upward and returns the first non-null cell of column x, or
	// null if the column is empty.
	int p = inputXHeader.length - 1;
	
	for( int h = p; h >= 0; h-- )
	{
		if( inputXHeader[h][x] == null )
		{
			continue;
		}
		item = inputXHeader[h][x];
		break;
	}
	temp = item;
	return temp;
}

/**
 * Returns the lowest non-null y header cell of the given column
 * @param y
 * @return
 */
private InputCTHdrCell getYHeaderCell(int y)
{
	InputCTHdrCell temp = null;
	InputCTHdrCell item = null;
	InputCTHdrCell[][] inputYHeader = dataCrosstab.getyHdr();
	
	// Scans levels from the deepest and returns the first non-null cell of row y, or null if none.
	for( int yt = inputYHeader.length -1; yt >=0 ; yt-- )
	{
		if( inputYHeader[yt][y] == null )
		{
			continue;
		}
		item = inputYHeader[yt][y];
		break;
	}
	temp = item;
	return temp;
}

/**
 * Sets the body row height to the sum of the heights of the aggregate fields at the given layers
 * @param y
 * @param xLayer
 * @param yLayer
 */
private void updateRowHeight(int y, int xLayer, int yLayer)
{
	int h = -1;
	int height = 0;
	int t = -1;
	
	// Sums the adjusted Height of every matching body template, one lookup per aggps entry;
	// heights 15 and 20 with gap 2 give adjustWH(15)+adjustWH(20)+4.
	for( int z = 0; z < aggps.length; z++ )
	{
		t = aggps[z][0];
		JetRptField tabcell = 
			rptObjects.getMatchedRptField((short)4, xLayer, yLayer, t);
		if( tabcell != null )
		{
			int width = pUtil.getIntPropertyByName("Height", tabcell);
			height += adjustSize(width);
		}
	}
	height += ctps.getVerticalGap() * 2; //top+bottom
	
	// Nothing is set when the total is 0, which needs no matching templates and a zero gap.
	if( height > 0 )
	{
		space.setBodyRowHeight(y, height);
	}
}

/**
 * adjusts a size with CTRuntimeTools.adjustWH
 */
//======================================================
private int adjustSize(int width)
//======================================================
{
	return CTRuntimeTools.adjustWH(width);
}


public CTBlock getBlock() {
	return block;
}

public void setBlock(CTBlock block) {
	this.block = block;
}

public CTSpaceManager getSpace() {
	return space;
}

public void setSpace(CTSpaceManager space) {
	this.space = space;
}

public CrosstabVariables getCtps() {
	return ctps;
}

public void setCtps(CrosstabVariables ctps) {
	this.ctps = ctps;
}

public InputCrosstab getDataCrosstab() {
	return dataCrosstab;
}

public void setDataCrosstab(InputCrosstab dataCrosstab) {
	this.dataCrosstab = dataCrosstab;
}

public int getRowDepth() {
	return rowDepth;
}

public void setRowDepth(int rowDepth) {
	this.rowDepth = rowDepth;
}

public int getColDepth() {
	return colDepth;
}

public void setColDepth(int colDepth) {
	this.colDepth = colDepth;
}

public int getAggCount() {
	return aggCount;
}

public void setAggCount(int aggCount) {
	this.aggCount = aggCount;
}

public int getCurrentX() {
	return currentX;
}

public void setCurrentX(int currentX) {
	this.currentX = currentX;
}

public int[][] getAggps() {
	return aggps;
}

public void setAggps(int[][] aggps) {
	this.aggps = aggps;
}

public CTTemplateObjects getRptObjects() {
	return rptObjects;
}

public void setRptObjects(CTTemplateObjects rptObjects) {
	this.rptObjects = rptObjects;
}

public CTFieldsBuilder getFieldsBuilder() {
	return fieldsBuilder;
}

public void setFieldsBuilder(CTFieldsBuilder fieldsBuilder) {
	this.fieldsBuilder = fieldsBuilder;
}

public CTCCUtil getPUtil() {
	return pUtil;
}

public void setPUtil(CTCCUtil util) {
	pUtil = util;
}

/**
 * Splits the aggregate field widths of the space manager into one
 * single-element entry per aggregate definition and field.
 */
//============================================================================
public void resetAggFieldWidths(boolean bRepeatRow) {
//============================================================================
	
	int aggDefsCount = ctps.getCtCrossTabDef().getMaxAggDefsLength();
	// Widths are rearranged only in column mode with more than one aggregate definition and with
	// aggregate labels; otherwise they stay as they are.
	if (!bRepeatRow && 
		aggDefsCount > 1 &&
		rptObjects.isHasAggLabel())
	{
		int[][] waf = space.getAggFieldsWidth();
		if (waf != null)
		{
			int aggregateFieldsCount =  waf.length;
			int[][] waf2 = null;
			try{
				// Entry [i][j] (field i, aggregate j) moves to index i + j*fieldCount, grouping
				// fields by aggregate: with 2 fields and 3 aggregates, [1][2] goes to 5.
				waf2 = new int[aggregateFieldsCount * aggDefsCount][1];
				for( int i = 0; i < aggregateFieldsCount ; i++ )
				{
					int[] ii = waf[i];
					for( int j = 0; j < aggDefsCount; j++ )
					{
						int[] waf3 = new int[1];
						// Every waf row needs at least aggDefsCount entries; a shorter row throws
						// and ends in the generic catch.
						waf3[0] = ii[j];
						waf2[i + j * aggregateFieldsCount] = waf3;
					}
				}
			} catch(JRInterruptedException ie) {
				// Rethrown before the generic catch so an interruption is not turned into a logged
				// error.
				throw ie;
			} catch(Exception e) {
				// On failure the old width table is kept and a trace is written at level 3.
				waf2 = null;
				if(JRLog.isTrace(3)) {
					JRLog.trace(3, "repeat aggregate resetAggFieldWidths error");
				}
			}
		
			if( waf2 != null ) {
				space.setAggFieldsWidth(waf2);
			}
		}
	}
}


/**
 * fills a hole after zero-width columns with the last label found in them
 * @param inputXHeader
 * @param m
 */
//=========================================================================
private InputCTHdrCell[][] fillHoles(InputCTHdrCell[][] inputXHeader, int m)
//=========================================================================
{
	if (inputXHeader == null)
		return inputXHeader;
	InputCTHdrCell temp = null;
	// The last header row is left unchanged.
	int n = inputXHeader.length -1;
	for( int h = 0; h < n; h++, temp = null)
		for( int i = 0; i < m; i++ )
		{
			InputCTHdrCell temp2 = inputXHeader[h][i];
			// Within a row, the last non-null cell in a run of zero-width columns is carried to
			// the next column with nonzero width, replacing whatever was there: widths 0,0,50 and
			// cells A,null,B give A in column 2. temp resets after each placement and at each new
			// row.
			if( space.getBodyColWidthByIndex(i) == 0 ){
				if(  temp2!=null ){
					temp = temp2;
				}
			} else if( temp != null){
				inputXHeader[h][i] = temp;
				temp = null;
			}		
		}
	// The array is changed in place and the same reference is returned.
	return inputXHeader;
}


}
