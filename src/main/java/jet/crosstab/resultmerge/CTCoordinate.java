/*
 * Mutable record of where merged crosstab parts sit: start and end x/y in page coordinates, the
 * column and row block last accepted, and the crosstab template. MergeSplittedCrosstab seeds it
 * from the first part and updates it as each later part is accepted and placed.
 */
package jet.crosstab.resultmerge;

import jet.datastream.DSTemplatible;

public class CTCoordinate {
    private int startX=0;
    private int startY=0;
    private int endX=0;
    private int endY=0;
    /**
     * currentCol and currentRow are block indexes, not pixel positions.
     */
    private int currentCol=0;
    private int currentRow=0;
    
    DSTemplatible tempalte=null;
    
    public CTCoordinate(DSTemplatible template)
    {
        this.tempalte = template;
    }
    
    public int getStartX() {
        return startX;
    }
    public void setStartX(int startX) {
        this.startX = startX;
    }
    public int getStartY() {
        return startY;
    }
    public void setStartY(int startY) {
        this.startY = startY;
    }
    public int getEndX() {
        return endX;
    }
    public void setEndX(int endX) {
        this.endX = endX;
    }
    public int getEndY() {
        return endY;
    }
    public void setEndY(int endY) {
        this.endY = endY;
    }
    public DSTemplatible getTempalte() {
        return tempalte;
    }
    public void setTempalte(DSTemplatible tempalte) {
        this.tempalte = tempalte;
    }

    public int getCurrentCol()
    {
        return currentCol;
    }

    public void setCurrentCol(int currentCol)
    {
        this.currentCol = currentCol;
    }

    public int getCurrentRow()
    {
        return currentRow;
    }

    public void setCurrentRow(int currentRow)
    {
        this.currentRow = currentRow;
    }
}
