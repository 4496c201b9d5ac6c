/*
 * Cell of a grid layout that records its row and column index, size, spans, merge flags, the
 * DSField it shows and the CTGridInfo it belongs to; all fields are public and can be changed
 * after construction.
 */
package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

public class CTCell {
    public int _width;
    public int _height;
    public int _colSpan, _rowSpan; /* >=1 (1 means no span)*/
    public int _colIndex, _rowIndex;
    public boolean _isMergeHead;
    public boolean _isMergeRowHead; //Is head layout in the row
    public DSField _object;
    public CTGridInfo _parent;

    /**
     * Builds a plain cell with no field, spans of 1, and both merge flags false.
     */
    public CTCell(int rowIndex, int colIndex, int mywidth, int myheight, CTGridInfo parent) {
        _rowIndex = rowIndex;
        _colIndex = colIndex;
        _width = mywidth;
        _height = myheight;
        _parent = parent;
        _object = null;
        _rowSpan = 1;
        _colSpan = 1;
        _isMergeHead = false;
        _isMergeRowHead = false;
    }

    /**
     * Builds a cell that holds a field and explicit spans, and marks it as head of both a merge
     * and a row layout; the spans are stored exactly as given.
     */
    public CTCell(int rowIndex, int colIndex, int mywidth, int myheight, int rowSpan, int colSpan, DSField object, CTGridInfo parent) {
        _rowIndex = rowIndex;
        _colIndex = colIndex;
        _width = mywidth;
        _height = myheight;
        _parent = parent;
        _object = object;
        _rowSpan = rowSpan;
        _colSpan = colSpan;
        _isMergeHead = true;
        _isMergeRowHead = true;
    }

    public CTGridInfo getGridInfo() {
        return _parent;
    }
}
