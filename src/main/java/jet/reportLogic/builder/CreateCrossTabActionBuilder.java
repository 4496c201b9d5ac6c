package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;

/**
 * This class is used to build a set of <code>Action</code> for creating a crossTable object, or for
 * filling an existing one.
 * 
 * A new cross table object will be created in every call of the method <code>build()</code>.
 */
public class CreateCrossTabActionBuilder extends CreatingActionBuilder
{
    
    /**
     * Always set by every constructor; both paths in build() read its crosstab info and its title
     * info.
     */
    private TransferCTInfo transferInfo;
    
    /**
     * True only when built through the constructor that takes an existing crossTab; it selects the
     * fill path in build().
     */
    private boolean fillExisting = false;
    
    /**
     * Null unless fillExisting is true.
     */
    private JetRptCTCrossTab crossTab;
    
    /**
     * Constructs a builder for creating a cross table objects with the specified fields.
     * 
     * @param rowFields
     *            row fields
     * @param colFields
     *            column fields
     * @param valueFields
     *            value fields
     * @param vertical
     *            <code>true</code> specifies a vertical-oriented cross table; <code>false</code> specifies 
     * a horizontal-oriented cross table
     * @param boundary
     *            boundary of the cross table
     */
    public CreateCrossTabActionBuilder(Vector rowFields, Vector colFields, Vector valueFields, boolean vertical, int boundary)
    {
        CrosstableInfo info = new CrosstableInfo(null, null, null, rowFields, colFields, valueFields);
        info.setBoundary(boundary);
        // The flag is inverted: vertical true stores horizontal false.
        info.setHorizontal(!vertical);
        
        transferInfo = new TransferCTInfo(info);
        // These constructors take no title and mark the title info as not updated; the titled
        // constructor leaves that flag as TransferCTInfo sets it.
        transferInfo.setTitleObjInfoUpdated(false);
    }

    /**
     * Constructs a builder with <code>CreateCrossTabActionBuilder</code>
     * 
     * @param info
     *            cross table information
     */
    public CreateCrossTabActionBuilder(CrosstableInfo info)
    {
        transferInfo = new TransferCTInfo(info);
        transferInfo.setTitleObjInfoUpdated(false);
    }
    
    /**
     * Constructs a builder for the cross table objects with the specified data.
     * 
     * @param info
     *            cross table information
     * @param titleInfo
     *            title information definition of the cross table
     * @exception ActionBuilderException
     *            when <code>titleInfo</code> is not null and its field type is not 343
     */
    public CreateCrossTabActionBuilder(CrosstableInfo info, DisplayFieldInfo titleInfo)
    { 
        // Checked before anything is stored; a null title is accepted, any other title must have
        // field type 343.
        if( titleInfo != null && titleInfo.getFieldType() != 343 )
            throw new ActionBuilderException(new ClassCastException());
        
        transferInfo = new TransferCTInfo(info);
        transferInfo.setTitleObjInfo(titleInfo);
    }

    /**
     * Creates a crosstable and a title
     * 
     * @param info
     *            the definition of cross table
     */
    public CreateCrossTabActionBuilder(TransferCTInfo info)
    {
        transferInfo = info;
    }
    
    /**
     * Constructs a builder for updating exist crosstable object with the specified data.
     * 
     * @param crossTab
     *            the instance of cross table which to update
     * @param info
     *            the information of cross table which will fill in <code>crossTab</code>
     */
    public CreateCrossTabActionBuilder(JetRptCTCrossTab crossTab,TransferCTInfo info)
    { 
        transferInfo = info;
        this.crossTab = crossTab;
        fillExisting = true;
    }

    /**
     * Return a <code>Action</code> set of a cross table object for specified cross
     * table information. 
     *
     * @return <code>Action</code> set
     */
    public Action build()
    {        
        // The fill path adds two actions in order, filling the table and then formatting its
        // title; the create path adds a single action that receives both.
        if(fillExisting)
        {
            CrosstableAction crosstableAction = new CrosstableAction();
            crosstableAction.prepareToFill(crossTab,transferInfo.getCrosstableInfo());
            getAction().addAtomicAction(crosstableAction);
            
            FieldAction fieldAction = new FieldAction();
            fieldAction.prepareToFormatComponentTitle(crossTab,transferInfo.getTitleObjInfo());
            getAction().addAtomicAction(fieldAction);
        }
        else
        {
            CrosstableAction crosstableAction = new CrosstableAction();
            crosstableAction.prepareToCreate(transferInfo.getCrosstableInfo(),transferInfo.getTitleObjInfo());
            getAction().addAtomicAction(crosstableAction);
        }
        
        return getAction();
    }
}
