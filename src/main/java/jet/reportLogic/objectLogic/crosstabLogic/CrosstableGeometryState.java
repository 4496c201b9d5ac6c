/*
 * Computes and holds the sizes of a crosstab's cells: header level widths and heights by tree
 * depth, aggregate body cell sizes, aggregate title sizes, gaps, and how aggregates wrap into
 * groups. Construction scans the crosstab's children twice. The first pass counts header depths
 * and aggregates and sizes the flat arrays, and the second copies each child's width or height
 * into its slot. colWidthes and rowHeights are then derived from the aggregate arrays. The
 * aggregate getters and setters turn a (depth, aggregate index) pair into a flat array slot that
 * depends on isVertical, boundaryValue and isRepeatAgg, while the resize methods spread a size
 * difference over these arrays with distribute and the total-size getters add the gap padding
 * back.
 */
package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;

/**
 * Crosstab geometry state; contains layout sizes of header and body fields, breaks and gaps.
 */
public class CrosstableGeometryState {
    public static final int SCALE = 1;
    /**
     * Floor that distribute lifts a shrinking positive cell to, so no cell it shrinks ends below
     * this length.
     */
    public static final int DefaultMinGridCellLength = 300;   
    /**
     * Number of column header levels, one more than the deepest x-header depth found; rowSize
     * counts row header levels the same way.
     */
    public int columnSize               = 0;
    public int rowSize                  = 0;
    /**
     * Number of aggregates; init sets it to the highest aggregate field index plus one, so it is
     * at least 1 once init has run.
     */
    public int aggInfoSize              = 0;
    /**
     * Width of each row header level indexed by depth; colHeights holds column header heights the
     * same way, and both keep one slot even when there are no header levels.
     */
    public int[] rowWidths;
    public int[] colHeights;
    /**
     * Flat arrays of aggregate body sizes whose length and slot layout depend on the layout mode;
     * only getAggFieldWidth, getAggFieldHeight and their setters know the mapping.
     */
    public int[] aggHeightList;
    public int[] aggWidthList;
    /**
     * Aggregate label title sizes: only aggTitleWidths is filled in vertical layout and only
     * aggTitleHeights in horizontal, and both are empty when the crosstab has no label field.
     */
    public int[] aggTitleWidths;
    public int[] aggTitleHeights;
    /**
     * Derived by applyRowHeights from aggHeightList, one slot per row level plus one for the body;
     * colWidthes is derived the same way from aggWidthList.
     */
    public int[] rowHeights;
    public int[] colWidthes;
    /**
     * Number of aggregates per group when positive, and -1 otherwise; the group split applies only
     * when it is positive, below aggInfoSize and isRepeatAgg is false.
     */
    public int boundaryValue;
    public boolean isVertical;
    public boolean has_M_Label          = false;
    public boolean has_D_Label          = false;
    public boolean hasSpecialAgg        = false;
    /**
     * Number of groups of boundaryValue aggregates, rounded up, and read only on paths where the
     * group split applies.
     */
    public int aggBreakNumber           = 0;
    public boolean isRepeatAgg          = false;
    public int vGap;
    public int hGap;

    /**
     * Builds the state so that, when several aggregate fields map to one slot, the last one
     * written wins.
     */
    public CrosstableGeometryState(JetRptCTCrossTab ctCrossTab){
        init(ctCrossTab);
    }

    /**
     * With byIndex true, a slot shared by several aggregate fields keeps the largest width and
     * height among them instead of the last written.
     */
    public CrosstableGeometryState(JetRptCTCrossTab ctCrossTab, boolean  byIndex){
        init(ctCrossTab, byIndex);
    }

    /**
     * Resets counts, flags and arrays so init starts from zero; rowHeights and colWidthes are left
     * alone because init reallocates them.
     */
    private void clearState() {
        columnSize               = 0;
        rowSize                  = 0;
        aggInfoSize              = 0;
        rowWidths                = null;
        colHeights               = null;
        aggHeightList            = null;
        aggWidthList             = null;
        aggTitleWidths           = null;
        aggTitleHeights          = null;
        boundaryValue            = 0;
        isVertical               = false;
        has_M_Label              = false;
        has_D_Label              = false;
        aggBreakNumber           = 0;
        isRepeatAgg              = false;
        vGap                     = 0;
        hGap                     = 0;
    }

    private CrosstableGeometryState init(JetRptCTCrossTab ctCrossTab) {
        return init(ctCrossTab, false);
    }

    /**
     * The first pass over the children fixes every array length and the second fills the arrays,
     * so all arrays exist before any setter runs; recalculateLayout at the end rebuilds colWidthes
     * and rowHeights from the filled data.
     */
    private CrosstableGeometryState init(JetRptCTCrossTab ctCrossTab, boolean byIndex) {
        clearState();
        // A zero or negative boundary from the crosstab becomes -1, which fails every group split
        // check below.
        int bv = ctCrossTab.boundaryValue.get();
        if(bv > 0)
            this.boundaryValue = bv;
        else{
            this.boundaryValue = -1;
        } 
        this.isVertical      = ctCrossTab.verticalLayout.get();
        this.isRepeatAgg     = ctCrossTab.repeatAgg.get();
        this.vGap            = ctCrossTab.vGap.getUnit();    
        this.hGap            = ctCrossTab.hGap.getUnit();
        int max_index        = 0;
        // Stays true only when every aggregate field is blank, and then the second pass takes
        // blank fields' sizes too, so the body still gets sizes.
        boolean containAmpty = true;
        Vector<?> cellList = ctCrossTab.getChildren();
        for(int count = 0; count < cellList.size(); count++) {
            Object cell = cellList.elementAt(count);
            if (cell instanceof JetRptCTAggField) {
                JetRptCTAggField ctAggField                = (JetRptCTAggField)cell;
                int aggIndex                               = ctAggField.getIndex();
                if(aggIndex > max_index)
                    max_index = aggIndex;
                if (!ctAggField.isBlank())
                    containAmpty                           = false;
            }
            if (cell instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField ctHdDBField              = (JetRptCTHdDBField)cell;
                boolean isHorizontal                       = ctHdDBField.isXheader.get();
                int treeDepth                              = ctHdDBField.depth.get();
                if (isHorizontal){
                    // Depths are zero based, so a deepest x-header depth of 2 gives columnSize 3.
                    if(treeDepth >= columnSize)
                        columnSize = treeDepth + 1;
                }
                else
                    if(treeDepth >= rowSize)
                        rowSize = treeDepth + 1;
            } else if (cell instanceof JetRptCTAggInfo) {
                if (((JetRptCTAggInfo)cell).index.get() >= aggInfoSize)  
                    aggInfoSize                      = ((JetRptCTAggInfo)cell).index.get() + 1;
            } else if(cell instanceof JetRptCTHdLabelField)
                has_M_Label = true;
            else if(cell instanceof JetRptCTHdDBTitleField)
                has_D_Label = true;
        }
        // Replaces the count gathered from aggregate info objects with the highest aggregate field
        // index plus one; indexes 0, 1 and 4 give 5.
        aggInfoSize = max_index + 1;
        // Needs the final aggInfoSize and boundaryValue, so it must stay after the scan and the
        // count above.
        aggBreakNumber = computeAggBreakNumber();
        // rowHeights and colWidthes get one slot more than the level count for the body position,
        // and with no levels each array has length 1.
        this.rowWidths = new int[(this.rowSize == 0)?1:this.rowSize];
        this.colHeights = new int[(this.columnSize == 0)?1:this.columnSize];
        this.rowHeights = new int[(this.rowSize == 0)?1:this.rowSize + 1];
        this.colWidthes = new int[(this.columnSize == 0)?1:this.columnSize + 1];
        if(this.aggInfoSize == 0){
            this.aggWidthList = new int[0];   
            this.aggHeightList = new int[0];
            this.aggTitleHeights = new int[0];
            this.aggTitleWidths = new int[0];  
        }else{
            // has_Label is 0 or 1 and multiplies the title array lengths, so the title arrays stay
            // empty when there is no label field of either kind.
            int has_Label = 0;
            if(this.has_D_Label || this.has_M_Label)
                has_Label = 1;
            //this.aggTitleWidths , this.aggTitleHeights  use one Dimension array
            if(this.isVertical){
                   if (this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg){
                    // With columnSize 1, aggInfoSize 5 and boundaryValue 2, aggBreakNumber is 3,
                    // so aggWidthList gets 2 * 3 = 6 slots, one per column level and group, and
                    // aggHeightList gets (rowSize + 1) * 2 slots, one per row level and position
                    // in a group.
                    this.aggWidthList = new int[(this.columnSize + 1) * this.aggBreakNumber]; // one field one breakNumber
                    this.aggHeightList = new int[(this.rowSize + 1) * this.boundaryValue];
                    this.aggTitleWidths = new int[this.aggBreakNumber * has_Label];              
                    this.aggTitleHeights      = new int[0];
                }else{
                    // Without the split, vertical layout keeps one width per column level and one
                    // height per row level and aggregate.
                    this.aggWidthList         = new int[this.columnSize + 1];
                    this.aggHeightList        = new int[(this.rowSize + 1) * this.aggInfoSize]; // one FIELD one HEIGHT  
                    this.aggTitleWidths = new int[1 * has_Label];
                    this.aggTitleHeights      = new int[0];        
                }     
            }
            else{                 
                // Horizontal layout mirrors the vertical case with widths and heights swapped:
                // widths per column level and position in a group, heights per row level and
                // group.
                if (this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg){
                    this.aggWidthList = new int[(this.columnSize + 1) * this.boundaryValue];
                    this.aggHeightList = new int[(this.rowSize + 1) * this.aggBreakNumber];
                    this.aggTitleWidths         = new int[0];                      
                    this.aggTitleHeights = new int[this.aggBreakNumber * has_Label];
                }else{
                    this.aggWidthList         = new int[(this.columnSize + 1) * this.aggInfoSize];
                    this.aggHeightList        = new int[this.rowSize + 1];
                    this.aggTitleWidths       = new int[0];
                    this.aggTitleHeights = new int[1 * has_Label];
                }
            }
        }
        // Record whether any DB header exists on each axis, so that a depth-0 text field sets that
        // axis's level size only when no DB header does.
        boolean existRow = false;
        boolean existCol = false;
        for(int count = 0; count < cellList.size(); count++) {
            Object cell = cellList.elementAt(count);             
            if (cell instanceof JetRptCTHdDBField) {
                JetRptCTHdDBField ctDBField     = (JetRptCTHdDBField)cell;
                int treeDepth          = ctDBField.depth.get();
                if (ctDBField.isXheader.get()) {
                    existCol = true;
                    this.colHeights[treeDepth]    = ctDBField.height.getUnit();                            
                }
                else {
                    existRow = true;
                    this.rowWidths[treeDepth]     = ctDBField.width.getUnit();                           
                }
            }
            else if (cell instanceof JetRptCTAggField) {
                // A blank aggregate field still counts if it has a positive width and height, or
                // if every aggregate field is blank.
                if(!((JetRptCTAggField)cell).isBlank() ||
                  (((JetRptCTAggField)cell).width.get() > 0 && ((JetRptCTAggField)cell).height.get() >0) || containAmpty == true){
                    JetRptCTAggField ctAggField          = (JetRptCTAggField)cell;
                    int aggIndex                         = ctAggField.index.get();
                    int xDepth                           = ctAggField.xdepth.get();
                    int yDepth                           = ctAggField.ydepth.get();

                    // A setter call also rebuilds the derived column or row sizes, so these calls
                    // keep colWidthes and rowHeights current during the scan.
                    if(byIndex) {
                        if(getAggFieldWidth(xDepth,aggIndex) < ctAggField.width.getUnit()) {
                            setAggFieldWidth(xDepth,aggIndex,ctAggField.width.getUnit());
                        }
                        if(getAggFieldHeight(yDepth, aggIndex) < ctAggField.height.getUnit()) {
                            setAggFieldHeight(yDepth, aggIndex, ctAggField.height.getUnit());
                        }
                    } else {
                        setAggFieldWidth(xDepth, aggIndex, ctAggField.width.getUnit());
                        setAggFieldHeight(yDepth, aggIndex, ctAggField.height.getUnit());
                    }
                }
            }

            else if (cell instanceof JetRptCTHdLabelField) {
                JetRptCTHdLabelField ctHdLabelField   =     (JetRptCTHdLabelField)cell;
                int aggIndex                          =     ctHdLabelField.index.get();
                // Each setter ignores a zero size and acts only in its own orientation, so a label
                // sets the title width in vertical layout and the title height in horizontal
                // layout.
                setVerticalAggTitleWidht(aggIndex, ctHdLabelField.width.getUnit());
                setHorizontalAggTitleHeight(aggIndex, ctHdLabelField.height.getUnit());
            }
            else if (cell instanceof JetRptCTHdTextField) {
                JetRptCTHdTextField ctTextField     = (JetRptCTHdTextField)cell;
                int treeDepth              = ctTextField.depth.get();
                if(treeDepth == 0) {
                    if (ctTextField.isXheader.get()) {
                        if(!existCol){
                            this.colHeights[treeDepth] = ctTextField.height.getUnit();
                        }
                    }
                    else {
                        if(!existRow){
                            this.rowWidths[treeDepth] = ctTextField.width.getUnit();
                        }
                    }
                }
            }
        }
        // Derived sizes are rebuilt once more after every field has been applied.
        recalculateLayout();
        return this;
    }

    /**
     * Both matrices are built from the aggregate arrays before either derived array is written.
     */
    private void recalculateLayout() {
        int[][] csizes = buildColumnWidthMatrix();
        int[][] rsizes = buildRowHeightMatrix();
        applyColumnWidths(csizes);
        applyRowHeights(rsizes);
    }

    /**
     * Rows are column levels and columns are aggregate indexes; each entry is read through
     * getAggFieldWidth, so several indexes can show the same stored slot.
     */
    private int[][] buildColumnWidthMatrix() {
        int[][] csizes = new int[this.colWidthes.length][this.aggInfoSize];
        for(int x = 0; x < this.columnSize + 1; x++){ 
            for(int y = 0; y < this.aggInfoSize; y++){
                csizes[x][y] = getAggFieldWidth(x, y);
            }
        }
        return csizes;
    }

    /**
     * Each column level's width is, in vertical split, the sum of the entries for indexes below
     * boundaryValue; in horizontal split, the sum of entries at the first index of each group;
     * otherwise the entry for aggregate 0.
     */
    private void applyColumnWidths(int[][] csizes) {
        for(int x = 0; x < this.colWidthes.length; x++){
            this.colWidthes[x] = 0;
            if(this.isVertical) {
                if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                    for(int mod = 0; mod < this.boundaryValue; mod++){
                        this.colWidthes[x] += csizes[x][mod];
                    }
                else
                    this.colWidthes[x] = csizes[x][0];
            } else{
                // With boundaryValue 2 and aggBreakNumber 3, only y = 0 and y = 2 pass the modulo
                // test and are added.
                if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg){
                    for(int y = 0; y < this.aggBreakNumber; y++){
                        if((y % this.boundaryValue) == 0)
                            this.colWidthes[x] += csizes[x][y];
                    }
                }else{
                    this.colWidthes[x] = csizes[x][0];
                }
            }
        }
    }

    /**
     * Rows are row levels and columns are aggregate indexes, each read through getAggFieldHeight.
     */
    private int[][] buildRowHeightMatrix() {
        int[][] rsizes = new int[this.rowHeights.length][this.aggInfoSize];
        for(int y = 0; y < this.rowSize + 1; y++){
            for(int z = 0; z < this.aggInfoSize; z++){
                rsizes[y][z] = getAggFieldHeight(y, z);
            }
        }
        return rsizes;
    }

    /**
     * Each row level's height is the largest entry among the indexes chosen for the mode: group
     * starts below aggBreakNumber in vertical split, every aggregate in plain vertical layout,
     * indexes below boundaryValue in horizontal split, and aggregate 0 otherwise.
     */
    private void applyRowHeights(int[][] rsizes) {
        for(int y = 0; y < this.rowHeights.length; y++){
            this.rowHeights[y] = 0;
            if(this.isVertical) {
                if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg){
                    for(int x = 0; x < this.aggBreakNumber; x++){
                        if(x%this.boundaryValue == 0)
                            if(rsizes[y][x] > this.rowHeights[y])
                                this.rowHeights[y] = rsizes[y][x];
                    }
                }
                else{
                    for(int z = 0; z < this.aggInfoSize; z++){
                        if(rsizes[y][z] > this.rowHeights[y])
                            this.rowHeights[y] = rsizes[y][z];
                    }
                }
            }
            else{
                if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                   for(int mod = 0; mod < this.boundaryValue; mod++){
                        if(rsizes[y][mod] > this.rowHeights[y])
                            this.rowHeights[y] = rsizes[y][mod];
                   }
                else
                    this.rowHeights[y] = rsizes[y][0];
            }
        }
    }

    /**
     * Sums the last columnSize - depth entries of colWidthes with 2 * hGap between neighbours;
     * with columnSize 2 and depth 0 that is colWidthes[2] + 2 * hGap + colWidthes[1].
     */
    public int getColCTDBFieldWidth(int depth){
        //  in this method just calculate the CT DB width ,except that the ct text field colWidthes
        int  fw = 0, m = this.columnSize - 1 - depth;
        for(int i = 0; i <= m; i++){
            if(i > 0)
    	        fw += this.hGap * 2;
            int len = this.colWidthes.length - 1;
            fw += this.colWidthes[len - i];
        }
        return  fw;
    }

    /**
     * Returns the derived width at this index directly, with no gap padding.
     */
    public int getColCTTextFieldWidth(int depth){
        return this.colWidthes[depth];
    }

    /**
     * Sums the last rowSize - depth entries of rowHeights with 2 * hGap between neighbours,
     * starting at the body slot.
     */
    public int getRowCTDBFieldHeight(int depth){
        int fh = 0, m = this.rowSize - 1 - depth; 
        for(int i = 0; i <= m; i++){
            if(i > 0)
    	        fh += this.hGap * 2;
            int len = this.rowHeights.length - 1;
            fh += this.rowHeights[len - i];
        }
        return  fh;
    }

    public int getRowCTTextFieldHeight(int depth){
        return this.rowHeights[depth];
    }

    /**
     * Ceiling division: aggInfoSize 5 and boundaryValue 2 give 2 with remainder 1, so 3. With
     * boundaryValue -1 the result is negative, but every reader sits behind the split check.
     */
    private int computeAggBreakNumber() {
        int number    = this.aggInfoSize / this.boundaryValue;
        int mod       = this.aggInfoSize % this.boundaryValue;
        if(mod != 0)
            number++;
        return number;
    }

    /**
     * Maps a column level and aggregate index to a slot. Vertical split uses xDepth *
     * aggBreakNumber + index / boundaryValue, so with 3 groups and boundaryValue 2, aggregate 3 at
     * level 1 reads slot 4. Horizontal split uses the position within the group, and plain
     * vertical layout ignores the index.
     */
    public int getAggFieldWidth(int xDepth, int index) {
        int width = 0;
        if(this.isVertical) {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                width = this.aggWidthList[xDepth * this.aggBreakNumber + index / this.boundaryValue];
            else
                width = this.aggWidthList[xDepth];
        }
        else {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                width = this.aggWidthList[xDepth * this.boundaryValue + index % this.boundaryValue];
            else
                width = this.aggWidthList[xDepth * this.aggInfoSize + index]; 
        }
        return  width;
    }

    /**
     * Writes through the same mapping as getAggFieldWidth and then rebuilds colWidthes, so the
     * whole width matrix is recomputed on every call.
     */
    public void setAggFieldWidth(int xDepth, int index, int width) {
        if(this.isVertical) {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggWidthList[xDepth * this.aggBreakNumber + index/this.boundaryValue] = width;
            else
                this.aggWidthList[xDepth] = width;
        }
        else {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggWidthList[xDepth * this.boundaryValue + index % this.boundaryValue] = width;
            else
                this.aggWidthList[xDepth * this.aggInfoSize + index] = width; 
        }
	applyColumnWidths(buildColumnWidthMatrix());
    }

    /**
     * Mirrors getAggFieldWidth: vertical split indexes by position in the group (level 1,
     * aggregate 3, boundaryValue 2 gives slot 3), horizontal split by group, and plain horizontal
     * layout ignores the index.
     */
    public int getAggFieldHeight(int yDepth, int index) {
        int height = 0;
        if(this.isVertical) {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                height = this.aggHeightList[yDepth * this.boundaryValue + index % this.boundaryValue];
            else
                height = this.aggHeightList[yDepth * this.aggInfoSize + index];
        }
        else {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                height = this.aggHeightList[yDepth * this.aggBreakNumber + index / this.boundaryValue];
            else
                height = this.aggHeightList[yDepth];
        }
        return  height;
    }

    /**
     * Writes through the getAggFieldHeight mapping and then rebuilds rowHeights from the full
     * height matrix.
     */
    public void setAggFieldHeight(int yDepth, int index, int height) {
        if(this.isVertical) {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggHeightList[yDepth * this.boundaryValue + index % this.boundaryValue] = height;
            else
                this.aggHeightList[yDepth * this.aggInfoSize + index] = height;
        }
        else {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggHeightList[yDepth * this.aggBreakNumber + index / this.boundaryValue] = height;
            else
                this.aggHeightList[yDepth] = height; 
        }
	applyRowHeights(buildRowHeightMatrix());
    }

    /**
     * Returns 0 when there are no title slots and -1 when there are slots but the layout is
     * horizontal; in split mode the aggregate's group picks the slot.
     */
    public int getVerticalAggTitleWidth(int index){
        int width = 0;
        if(this.aggTitleWidths.length > 0){
            if(this.isVertical) {
   	        if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                    width = this.aggTitleWidths[index / this.boundaryValue];
    	        else
    	            width = this.aggTitleWidths[0]; 
            }
            else
                width = -1;
        }
        return width;
    }

    /**
     * Requires at least one title slot when the layout is vertical and size is nonzero; init calls
     * it only for label fields, whose presence sets has_M_Label and so gives the array slots.
     */
    public void setVerticalAggTitleWidht(int index, int width){
        if(width == 0) return;
        if(this.isVertical) {
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggTitleWidths[index / this.boundaryValue] = width;
            else
    	        this.aggTitleWidths[0] = width;
        }
    }
    
    
    /**
     * Mirror of getVerticalAggTitleWidth: 0 with no slots, -1 in vertical layout, otherwise the
     * group's or the single title height.
     */
    public int getHorizontalAggTitleHeight(int index){
        int height = 0;
         if(this.aggTitleHeights.length > 0){
            if(this.isVertical)
    	        height = -1;
            else{
                if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                    height = this.aggTitleHeights[index / this.boundaryValue];
    	        else
    	            height = this.aggTitleHeights[0];
            }   
        }     
        return height;
    }

    /**
     * Needs a title slot when the layout is horizontal and height is nonzero; in vertical layout
     * the call changes nothing.
     */
    public void setHorizontalAggTitleHeight(int index, int height){
        if(height == 0) return;
        if(!(this.isVertical)){
            if(this.boundaryValue > 0 && this.boundaryValue < this.aggInfoSize && !this.isRepeatAgg)
                this.aggTitleHeights[index / this.boundaryValue] = height;
            else
    	        this.aggTitleHeights[0] = height;
        }
   }

    public int getRowCTDBFieldWidth(int row){
       return this.rowWidths[row];
    }

    /**
     * Writes only the level array; rowHeights, colWidthes and the aggregate arrays are not
     * adjusted.
     */
    public void setRowCTDBFieldWidth(int row, int width){
        this.rowWidths[row] = width;
    }

    public int getColCTDBFieldHeight(int col){
        return this.colHeights[col];
    }

    public void setColCTDBFieldHeight(int col, int height){
        this.colHeights[col] = height;
    }

    /**
     * Spreads the gap-free difference over the levels one unit at a time; widths 1000 and 2000
     * asked to total 3010 become 1005 and 2005.
     */
    public void setRowHeaderWidth(int width){
        int oldWidth = sum(this.rowWidths);
        distribute(this.rowWidths,0,this.rowWidths.length - 1, width - oldWidth);
    }

    public void setColHeaderHeight(int height){
        int oldHeight = sum(this.colHeights);
        distribute(this.colHeights,0,this.colHeights.length - 1, height - oldHeight);  
    }

    /**
     * Resizes the body by spreading the difference over every aggregate width slot; colWidthes is
     * not rebuilt here.
     */
    public void setAggBodyWidth(int width){
	int oldWidth    = sum(this.aggWidthList); 
	distribute(this.aggWidthList, 0, this.aggWidthList.length - 1,width - oldWidth);
    }

    public void setAggBodyHeight(int height){
	int oldHeight    = sum(this.aggHeightList); 
	distribute(this.aggHeightList, 0, this.aggHeightList.length - 1,height - oldHeight);
    }

    /**
     * An empty title array is left unchanged, because distribute returns at once on it.
     */
    public void setVerticalAggTitleListWidth(int width){
        int  oldWidth = sum(this.aggTitleWidths);
         distribute(this.aggTitleWidths,0,this.aggTitleWidths.length - 1, width - oldWidth);
    }

    public void setHorizontalAggTitleListHeight(int height){
        int  oldHeight = sum(this.aggTitleHeights);
        distribute(this.aggTitleHeights,0,this.aggTitleHeights.length - 1, height - oldHeight);
    }

    /**
     * Removes the 2 * hGap padding that getCrosstabWidth adds, leaving the gap-free width. With
     * hGap 10, two column header levels, two row levels and no repeat, it removes 3 * 20 for the
     * body and 2 * 20 for the row header, 100 in all.
     */
    private int widthForColumns(int width){
	if(this.isRepeatAgg && !this.isVertical){
             for(int x = 0; x < this.colHeights.length + 1; x++){
	        for(int y = 0; y < this.aggInfoSize; y++)
	        width -= 2 * this.hGap;        	
                }
	}else
            width -= (this.colHeights.length + 1) * 2 * this.hGap;
        if(this.rowSize == 0)
            width -= this.hGap * 2;
        else{
            for(int i = 0; i < this.rowWidths.length; i++)
                width -= this.hGap * 2;
        }
        if(this.aggTitleWidths.length > 0 && this.isVertical)
            width -= this.hGap * 2;
        return width;
    }

    //reorganize the crosstable at width point
    
    public void setCrosstableWidth(int width){
        // Joins row header widths, title widths and body widths into one array in that order,
        // spreads the difference in one distribute call, then copies the slices back in the same
        // order. The body widths come last, so the last body slot takes any remainder.
        int f1 = widthForColumns(width);
        int[] cols =  new int[this.rowWidths.length + this.aggTitleWidths.length + this.aggWidthList.length];
        System.arraycopy(this.rowWidths, 0, cols, 0, this.rowWidths.length);
        if(this.aggTitleWidths.length > 0)
            System.arraycopy(this.aggTitleWidths, 0, cols, this.rowWidths.length, this.aggTitleWidths.length);
        System.arraycopy(this.aggWidthList, 0, cols, this.rowWidths.length + this.aggTitleWidths.length, this.aggWidthList.length);
        distribute(cols, 0, cols.length - 1, f1 - sum(cols));
        int a = 0;
        for(int x = 0; x < this.rowWidths.length; x++){
            this.rowWidths[x] = cols[a++];
        }
        for(int y = 0; y < this.aggTitleWidths.length; y++){
            this.aggTitleWidths[y] = cols[a++];
        }
        for(int z = 0; z < this.aggWidthList.length; z++){
            this.aggWidthList[z] = cols[a++];
        }
        cols = null;
    }


    /**
     * Gap-free height for rows, mirroring widthForColumns with vGap, the repeated-aggregate case
     * in vertical layout, and horizontal titles.
     */
    private int heightForRows(int height){
        if(this.isRepeatAgg && this.isVertical){
            for(int x = 0; x < this.rowWidths.length + 1; x++){
	        for(int y = 0; y < this.aggInfoSize; y++)
	        height -= 2 * this.vGap;        	
            }
        }else
            height -= (this.rowWidths.length + 1) * 2 * this.vGap;
        if(this.columnSize == 0)
            height -= this.vGap * 2;
        else{
            for(int i = 0; i < this.colHeights.length; i++)
                height -= this.vGap * 2;
        }
        if(this.aggTitleHeights.length > 0 && !this.isVertical)
            height -= 2 * this.vGap;
        return height;
    }

    public void setCrosstableHeight(int height){
        // Same join, spread and copy-back as setCrosstableWidth, with column header heights, title
        // heights and body heights in that order.
        int f1 = heightForRows(height);
        int[] rows =  new int[this.colHeights.length + this.aggTitleHeights.length + this.aggHeightList.length];
        System.arraycopy(this.colHeights, 0, rows, 0, this.colHeights.length);
        if(this.aggTitleHeights.length > 0)
            System.arraycopy(this.aggTitleHeights, 0, rows, this.colHeights.length, this.aggTitleHeights.length);
        System.arraycopy(this.aggHeightList, 0, rows, this.colHeights.length + this.aggTitleHeights.length, this.aggHeightList.length);
        distribute(rows, 0, rows.length - 1, f1 - sum(rows));
        int a = 0;
        for(int x = 0; x < this.colHeights.length; x++){
            this.colHeights[x] = rows[a++];
        }
        for(int y = 0; y < this.aggTitleHeights.length; y++){
            this.aggTitleHeights[y] = rows[a++];
        }
        for(int z = 0; z < this.aggHeightList.length; z++){
            this.aggHeightList[z] = rows[a++];
        }
        rows = null;

    }

    /**
     * Each row header level adds its width plus 2 * hGap of padding.
     */
    public int getRowHeaderWidth(){
        int width = 0;
        for(int i = 0; i <  this.rowWidths.length; i++)
           width += this.hGap * 2 + this.rowWidths[i]; 
        return width;
    }

    /**
     * Walks from the deepest row level outward and stops after rowWidths.length - depth levels;
     * with three levels and depth 1 it adds the last two. A depth at or past the length never
     * matches, so every level is added.
     */
    public int getRowHeaderTextWidth(int depth){
        int width = 0;
        for(int i = this.rowWidths.length - 1; i >= 0; i--){
            width += this.hGap * 2 + this.rowWidths[i];
            depth++;
            if(depth == this.rowWidths.length)
                break;     
        }
        return width;
    }

    /**
     * Same outward walk as getRowHeaderTextWidth, over the column header heights.
     */
    public int getColHeaderTextHeight(int depth){
        int height = 0;
        for(int i = this.colHeights.length - 1; i >= 0; i--){
            height += this.hGap * 2 + this.colHeights[i];
            depth++;
            if(depth == this.colHeights.length)
                break; 
        }
        return height;
    }

    public int getColHeaderHeight(){
        int height = 0;
        for(int i = 0; i < this.colHeights.length; i++){
            height += this.vGap * 2 + this.colHeights[i];
        }
        return height;        
    }

    /**
     * Adds 2 * hGap once for the whole title column, and only in vertical layout with title slots.
     */
    public int getVerticalAggTitleListWidth(){
        int width = 0;
        if(this.aggTitleWidths.length > 0 && this.isVertical)
            width += 2 * this.hGap + sum(this.aggTitleWidths);       
        return width;
    }

    public int getHorizontalAggTitleListHeight(){
        int height = 0;
        if(this.aggTitleHeights.length > 0 && !this.isVertical)
            height += 2 * this.vGap + sum(this.aggTitleHeights);
        return height;
    }

    /**
     * Body width with 2 * hGap per column slot. With no aggregates each of the colHeights.length +
     * 1 slots counts 4800, and with repeated aggregates in horizontal layout each level and
     * aggregate pair counts once, a zero width also becoming 4800.
     */
    public int getAggBodyWidth(){
        int width = 0;
        if(this.aggInfoSize == 0){
            for(int x = 0; x < this.colHeights.length + 1; x++)
                width += 2 * this.hGap + 4800;
        }
        else if(this.isRepeatAgg && !this.isVertical){
            int xlimit = this.colHeights.length + 1;
            // With no column header levels there is only one column slot, the single entry of
            // colHeights, so the loop bound drops by one.
            if ( this.columnSize == 0 )
                xlimit = this.colHeights.length ;
            for(int x = 0; x < xlimit; x++){
                for(int y = 0; y < this.aggInfoSize; y++){
                    int w = getAggFieldWidth(x, y);
                    if(w == 0)
                       w = 4800;
                    width += 2 * this.hGap + w;
                }
            }
        }
        else{
            width += sum(this.aggWidthList) + (this.colHeights.length + 1) * 2 * this.hGap;
        }
        return width;
        
    }

    /**
     * Height counterpart of getAggBodyWidth, using 1037 as the default height and the repeated
     * case in vertical layout.
     */
    public int getAggBodyHeight(){
        int height = 0;
        if(this.aggInfoSize == 0){
            for(int x = 0; x < this.rowWidths.length + 1; x++)
                height += 2 * this.vGap + 1037;
        }
        else if(this.isRepeatAgg && this.isVertical){
            int ylimit = this.rowWidths.length + 1;
            if(this.rowSize == 0)
                ylimit = this.rowWidths.length;
            for(int y = 0; y < ylimit; y++){
                for(int z = 0; z < this.aggInfoSize; z++){
                    int h = getAggFieldHeight(y,z);
                    if(h == 0)
                     h = 1037;
                    height += 2 * this.vGap + h;
                }
            }
        }
        else{         
            height += sum(this.aggHeightList) + (this.rowWidths.length + 1) * 2 * this.vGap;
        }
        return height;
    }


    /**
     * Total width is the padded row header, the padded title column and the padded body;
     * setCrosstableWidth removes the same padding through widthForColumns.
     */
    public int getCrosstabWidth(){
        return   getRowHeaderWidth() + getVerticalAggTitleListWidth() + getAggBodyWidth();
    }

    public int getCrosstabHeight(){
        return getColHeaderHeight() + getHorizontalAggTitleListHeight() + getAggBodyHeight();
    }

    private int sum(int[] a){
        int rr = 0;
        for(int i = 0 ; i < a.length ; i++)
        rr+= a[i];             
        return rr;
    }
    /**
     * Starts at Integer.MIN_VALUE, so an empty array returns that value.
     */
    private int max(int[] a){
        int r  = 0x80000000;
       for(int i = 0 ; i < a.length ; i++)
    	   if (a[i] > r)
    	       r = a[i]; 
	   return  r;                   
    }
    
    // spreads x one unit at a time over the positive cells in [from, to]; the remainder goes to the last cell
    private void distribute(int[] a,int from, int to, int x) {
        int i = 0;
        // Empty or out-of-range bounds return with no change, which also keeps empty title arrays
        // away from the last-cell step.
        if (to < from || from < 0 || to >= a.length) return;
        // Growth hands one unit to each positive cell in turn, pass after pass, until x is used
        // up; zero cells never grow.
        if (x > 0) {
            while (x >= 1) {
                boolean changed = false;
                for (i = from; i <= to; i++) {
                    if (a[i] > 0) {
                        a[i]++;
                        x--;
                        changed = true;
                    }
                    if (x < 1) break;
                }
                // With no positive cell in range the pass changes nothing, so the loop ends and
                // the leftover goes to the last-cell step.
                if (!changed) break;
            }
        } else if (x < 0) {
            // Shrinking takes one unit from each positive cell per pass, but a cell that would
            // drop below DefaultMinGridCellLength is set to that floor instead.
            while (x <= -1) {
                boolean changed = false;
                for (i = from; i <= to; i++) {
                    if (a[i] > 0) {
                        int value = a[i] - 1;
                        if (value < DefaultMinGridCellLength)
                            value = DefaultMinGridCellLength;
                        a[i] = value;
                        x++;
                        changed = true;
                    }
                    if (x > -1) break;
                }
                if (!changed) break;
            }
        }
        // Uses the array's last index, not to; every caller passes the whole array, so the two are
        // the same cell.
        a[a.length - 1] += x;
    }
}
