/*
 * Holds the options for a cube query: a value-change flag and three pushdown flags for filter,
 * order and group, all false by default, on top of the settings inherited from AQueryOption. Each
 * setter calls checkCanBeChange before it assigns, and the shared defaultOption has canBeChange
 * cleared when the class loads. copy builds a new instance, copies the inherited settings through
 * super.copy and then copies these four flags. dump logs all of it when ad hoc debug logging is
 * on.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class CubeQueryOption extends AQueryOption {
    private static String className = "CubeQueryOption";

    public static final boolean Default_ValueChange = false;

    public static final boolean Default_Pushdown_Filter = false;

    public static final boolean Default_Pushdown_Order = false;

    public static final boolean Default_Pushdown_Group = false;

    /**
     * AQueryOption with default settings.
     */
    public static final CubeQueryOption defaultOption = new CubeQueryOption();

    private boolean valueChange = Default_ValueChange;

    /**
     *  Pushdown filter to data.
     */
    private boolean pushdownFilter = Default_Pushdown_Filter;

   /**
     *  Pushdown order to data.
     */
    private boolean pushdownOrder = Default_Pushdown_Order;
    
    /**
    *  Pushdown group to data.
    */
    private boolean pushdownGroup = Default_Pushdown_Group;
   
    /**
     * This block must stay after the defaultOption declaration, because static initializers run in
     * text order; placed earlier, it would see defaultOption as null.
     */
    static
    {
        defaultOption.canBeChange = false;
    }
    
    public boolean isValueChange() {
		return valueChange;
	}

	public void setValueChange(boolean valueChange) throws DSException {
		super.checkCanBeChange();
		this.valueChange = valueChange;
	}
	
    public boolean isPushdownFilter() {
		return pushdownFilter;
	}

	public void setPushdownFilter(boolean pushFilter) throws DSException {
		super.checkCanBeChange();
		this.pushdownFilter = pushFilter;
	}

	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushOrder) throws DSException {
		super.checkCanBeChange();
		this.pushdownOrder = pushOrder;
	}
		
	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) throws DSException {
		super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	public CubeQueryOption copy() throws DSException
    {
        CubeQueryOption newQueryOption = new CubeQueryOption();
        super.copy(newQueryOption);
        newQueryOption.valueChange = valueChange;
        newQueryOption.pushdownFilter = pushdownFilter;
        newQueryOption.pushdownOrder = pushdownOrder;
        newQueryOption.pushdownGroup = pushdownGroup;
        return newQueryOption;
    }
    
    @Override
    public void dump()
    {
        // Output appears only when DSLog reports ad hoc mode and debug logging is enabled. The two
        // indent calls are matched by two deIndent calls, so the log nesting stays balanced.
        if ( DSLog.isAdhoc() && log.isDebugEnabled() )
        {
            log.indent( className );
            log.debug("Cube query options: ");
            log.indent( className );

            super.dump();
            
            log.debug("valueChange: " + this.valueChange );
            log.debug("pushdownFilter: " + this.pushdownFilter );
            log.debug("pushdownOrder: " + this.pushdownOrder );
            log.debug("pushdownGroup: " + this.pushdownGroup );
            
            log.deIndent( className );
            log.debug("End Cube query options: ");
            log.deIndent( className );
        }
    }
}
