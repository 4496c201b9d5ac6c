package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;

/**
 * Builds a set of <code>Action</code> for creating a field object.
 */
public class CreateFieldActionBuilder extends CreatingActionBuilder
{
	/**
	 * Constant of the object type
	 */
	public static final int OBJECT_TYPE_DBFIELD = 26;
	
	/**
	 * Constant of the object type
	 */
    public static final int OBJECT_TYPE_SYSFIELD = 30;

    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_PARAMFIELD = 31;
	
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_LABEL = 37;
	
	/**
	 * Constant of the object type
	 */
	public static final int OBJECT_TYPE_MAPDBFIELD = 28;
	
	/**
	 * Constant of the object type
	 */
	public static final int OBJECT_TYPE_MAPTEXTFIELD = 29;
    
    /**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 71;
	
	/**
	 * Name of the field
	 */
	private String name;

	/**
	 * The source of the field
	 */
	private String source;
	
	/**
	 * Object type of the field
	 */
	private int objectType;
	/**
	 * Specifies the extra info needs by some kind of field to set it's source. 
	 */
	private int extra;
	
	/**
	 * 
	 * @param type
	 *            object type of the field
	 * @param fieldName
	 *            name of the field
	 * @param source
	 *            source of the field
	 * @param extra
	 *            extra info of the field
	 * @throws ActionBuilderException
	 *            when the object type is not one of the field types
	 */
	public CreateFieldActionBuilder(int type, String fieldName,String source, int extra)
			throws ActionBuilderException
	{
        
        // Only these seven object types are accepted; this check is what lets build() rely on its
        // switch always assigning an action.
        switch(type)
        {
            case CreateFieldActionBuilder.OBJECT_TYPE_DBFIELD:
            case CreateFieldActionBuilder.OBJECT_TYPE_LABEL:
            case CreateFieldActionBuilder.OBJECT_TYPE_MAPDBFIELD:
            case CreateFieldActionBuilder.OBJECT_TYPE_MAPTEXTFIELD:
            case CreateFieldActionBuilder.OBJECT_TYPE_MAPADDTEXTFIELD:
            case CreateFieldActionBuilder.OBJECT_TYPE_SYSFIELD:
            case CreateFieldActionBuilder.OBJECT_TYPE_PARAMFIELD:
                break;
            default:
                throw new ActionBuilderException(new ClassCastException());
        }
        
		// Fields are set only after the type check passes.
		objectType = type;
		name = fieldName;
		this.source = source;
		this.extra = extra;
	}
	/**
	 * Create a field object
	 * @param objectType
	 *            object type of the field
	 * @param fieldName
	 *            name of the field
	 * @param source
	 *            source of the field
	 * @param extra
	 *            extra info of the field
	 * @param isDynamicSummary
	 *            whether the summary is dynamic
	 * @param startingGroup
	 *            group by value, must be &lt;= 0 for a dynamic summary
	 * @throws ActionBuilderException
	 */
	public CreateFieldActionBuilder(int objectType,String fieldName,String source, int extra,boolean isDynamicSummary,int startingGroup)
    throws ActionBuilderException
    {
	    // The type is validated first, so an invalid type fails before the summary check.
	    this(objectType,fieldName,source,extra);
	    // A dynamic summary needs startingGroup <= 0, e.g. 0 or -1 pass and 1 throws; without a
	    // dynamic summary any value is accepted.
	    if( isDynamicSummary && startingGroup > 0)
	        throw new ActionBuilderException("The value of group by in dynamic summary must be <=0");
    }
	
	/**
	 * Creates the action set for the field type
	 * 
	 * @return <code>Action</code> set
	 */
	public Action build()
	{
		FieldAction atomicAction = null;
		// Every case makes the same call with its own type and the stored name, source and extra.
		// There is no default because the constructor admits only these types, so atomicAction is
		// never null when added.
		switch( objectType )
		{
			case OBJECT_TYPE_DBFIELD:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
						OBJECT_TYPE_DBFIELD,
						this.name ,
						this.source,
						this.extra);
			}
			break;
			
			case OBJECT_TYPE_LABEL:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
						OBJECT_TYPE_LABEL,
						this.name,
						this.source,
						this.extra );
			}
			break;
			
			case OBJECT_TYPE_MAPDBFIELD:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
						OBJECT_TYPE_MAPDBFIELD,
						this.name,
						this.source,
						this.extra);
			}
			break;
			
			case OBJECT_TYPE_MAPTEXTFIELD:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
					OBJECT_TYPE_MAPTEXTFIELD,
					this.name,
					this.source,
					this.extra);
			}
			break;
            
            case OBJECT_TYPE_MAPADDTEXTFIELD:
            {
                atomicAction = new FieldAction();
                atomicAction.prepareToCreate(
                    OBJECT_TYPE_MAPADDTEXTFIELD,
                    this.name,
                    this.source,
                    this.extra);
            }
            break;
            
            
			case OBJECT_TYPE_SYSFIELD:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
					OBJECT_TYPE_SYSFIELD,
					this.name,
					this.source,
					this.extra );
			}
			break;
			
			case OBJECT_TYPE_PARAMFIELD:
			{
				atomicAction = new FieldAction();
				atomicAction.prepareToCreate(
					OBJECT_TYPE_PARAMFIELD,
					this.name,
					this.source,
					this.extra );
			}
			break;
			
		}
		
		getAction().addAtomicAction(atomicAction);

		return getAction();
	}
}
