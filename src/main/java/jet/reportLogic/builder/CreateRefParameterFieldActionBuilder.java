package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;

/**
 * Creates a parameter field to display reference fields value.
 * 
 */
public class CreateRefParameterFieldActionBuilder extends CreatingActionBuilder
{
    private String name;
    private String dataSource;
    private int objectType;

    public CreateRefParameterFieldActionBuilder( String qualifiedName)
    {
        // Uses data source "Data Source 1" and object type 15 by default.
        this("Data Source 1",qualifiedName,15);
    }
    
    /**
     * Construct a <code>CreateRefParameterFieldActionBuilder</code>.
     * @param dataSource
     *            data source name
     * @param qualifiedName
     *            qualified name of the field
     */
    public CreateRefParameterFieldActionBuilder( String dataSource,String qualifiedName)
    {
        this(dataSource,qualifiedName,15);
    }
    
    
    /**
     * Protected so subclasses can pick another object type; the two public forms fix it at 15.
     */
    protected CreateRefParameterFieldActionBuilder( String dataSource,String qualifiedName,int objectType )
        throws ActionBuilderException
    {
        name =qualifiedName;
        this.dataSource = dataSource;
        this.objectType = objectType;
    }

    /**
     * Construct a <code>Action</code> set of creating the reference parameter field.
     * 
     * @return <code>Action</code> set
     */
    public Action build()
    {
        FieldAction dsAct = new FieldAction();
        // The fixed value 73 goes first and the stored objectType last, unlike
        // CreateFieldActionBuilder where the type leads.
        dsAct.prepareToCreate(73, dataSource, name,objectType);
        getAction().addAtomicAction(dsAct);
        return getAction();
    }
}
