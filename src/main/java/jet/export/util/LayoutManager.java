/*
 * Base for layout strategies: a factory picks an implementation by mode, callers pass split
 * coordinates, a pair holder, per-coordinate priorities and limits through setParameter, run
 * calculate, and then read the template tables and alternation array it leaves behind. The getters
 * only return fields, so they show whatever calculate stored; in this base class those fields
 * start null.
 */
package jet.export.util;

import jet.export.excel.type1.Spliter;

/*
 * The base class of layout strategy.
 */
public abstract class LayoutManager 
{
    public static final int EDITABLE = 1;
    public static final int ABSOLUTE = 2;
   
    IntArrayList _spliteXY;
    IntHashtable _prioritys;
    int _maximalPriority;
    int []_alternation;
    LongKeyHashtable _template;
    LongKeyHashtable _shapeTemplate;
    LongKeyHashtable _imageTemplate;
    Spliter _pairHolder;
    int _minimalAlternation;
    
    /**
     * Both EDITABLE and ABSOLUTE yield an EditableLayoutManager; any other mode returns null, so
     * callers passing an unchecked mode must test the result.
     */
    public static LayoutManager getInstance(int mode)
    {
        switch(mode)
        {
            case EDITABLE:
            	return new EditableLayoutManager();
            case ABSOLUTE:
            	// absolute layout is served by the editable manager as well
            	return new EditableLayoutManager(); 
            default:
            	return null;
        }
    }
    
    /**
     * Stores the references as given, so changes the caller makes to these lists or tables before
     * calculate are seen by it.
     */
    public void setParameter(IntArrayList spliteXY,
					    		Spliter pairHolder,
					    		IntHashtable prioritys,
					    		int maximalPriority,
					    		int minimalAlternation)
    {
		_spliteXY = spliteXY;
		_prioritys = prioritys;
		_maximalPriority = maximalPriority;
		_pairHolder = pairHolder;
		_minimalAlternation = minimalAlternation;			    	
    }
    
    public LongKeyHashtable getTemplate()
    {
        return _template;
    }
    
    public LongKeyHashtable getShapeTemplate()
    {
        return _shapeTemplate;
    }
    
    public LongKeyHashtable getImageTemplate()
    {
        return _imageTemplate;
    }
    
    public int[] getAlternation()
    {
        return _alternation;
    }
	/**
	 * To calculate the template and alternation.
	 */
	public abstract void calculate();
}
//end class LayoutManager
