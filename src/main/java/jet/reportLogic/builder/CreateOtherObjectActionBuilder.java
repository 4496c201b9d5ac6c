package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.ParagraphAction;

/**
 * Builds one create action for an object type chosen by number; the type is not validated, so any
 * int is accepted.
 */
public class CreateOtherObjectActionBuilder extends CreatingActionBuilder
{
    /**
     * Atomic action
     */
    private AtomicAction atomicAction;
    
    /**
     * Object type to create
     */
    private int objectType; 
    
    /**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_PAGE_START = 16;
	
	/**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_PAGE_END = 17;
	
	/**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_PAGE_BREAKER = 18;
	
    /**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_PARAGRAGH = 35;

	
	/**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_CHART_LABEL = 38;
	

	/**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_ARCSHAPE = 39;
	
	/**
     * Constant of the object type
     */
	public static final int OBJECT_TYPE_GTBOXSHAPE = 40;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_LINESHAPE = 41;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_OVALSHAPE = 42;
	
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_ROUNDBOXSHAPE = 43;
    
	
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_PICTURE = 45;
	
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_MAP = 46;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_BARCODE = 48;
	
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_GUIDELINE = 49;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_TEXTBOX = 50;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_FORM = 51;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_REPORT_HEADER = 57;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_REPORT_FOOTER = 58;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_PAGE_HEADER = 59;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_PAGE_FOOTER = 60;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_SECTION_PAGE_HEADER = 61;

    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
    
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_SECTION_HEADER = 63;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_SECTION_FOOTER = 64;
    
   
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_GEOUP_HEADER = 65;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_GEOUP_FOOTER = 66;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_DHTMLVIEW = 54;
    
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_CATEGORY_NODE = 55;
    /**
     * Constant of the object type
     */
    public static final int OBJECT_TYPE_BLNAME_NODE = 56;
    
    public static final int OBJECT_TYPE_CHARTORGNODE = 77;
    
	/**
	 * Constructs a builder for the specified type's object.
	 * 
	 * @param objectType
	 *            object type to create
	 */
	public CreateOtherObjectActionBuilder( int objectType)
	{
		// No range check: types outside the listed constants reach the default branch in build().
		this.objectType = objectType;
	}
	
	/**
	 * Returns a <code>Action</code> set of creating an object of the specified type.
	 * 
	 * @return atomic action
	 */
	public Action build()
	{		
	    // Reset on every call so each build adds a newly made action rather than the previous one.
	    atomicAction = null;
	    
		switch(objectType)
		{
			// Page start, end and breaker share one action class and differ only in the prepare
			// call.
			case OBJECT_TYPE_PAGE_START:

				atomicAction = new PageContorllerAction();
				((PageContorllerAction)atomicAction).prepareToCreatePageStart(); 
				break;
				
			case OBJECT_TYPE_PAGE_END:

				atomicAction = new PageContorllerAction();
				((PageContorllerAction)atomicAction).prepareToCreatePageEnd(); 
				break;
				
			case OBJECT_TYPE_PAGE_BREAKER:

				atomicAction = new PageContorllerAction();
				((PageContorllerAction)atomicAction).prepareToCreatePageBreaker();
				break;
				
			case OBJECT_TYPE_PARAGRAGH:
				atomicAction = new ParagraphAction();
				((ParagraphAction)atomicAction).prepareToCreate();
				break;
			case OBJECT_TYPE_FORM:
			    atomicAction = new FormAction();
			    ((FormAction)atomicAction).prepareToCreate();
			    break;
			    
			// All header and footer types go to one action class, which receives the type itself
			// to tell them apart.
			case OBJECT_TYPE_REPORT_HEADER:
			case OBJECT_TYPE_REPORT_FOOTER:
			case OBJECT_TYPE_PAGE_HEADER:
			case OBJECT_TYPE_PAGE_FOOTER:
			case OBJECT_TYPE_SECTION_PAGE_HEADER:
			case OBJECT_TYPE_SECTION_PAGE_FOOTER:
			case OBJECT_TYPE_SECTION_HEADER:
			case OBJECT_TYPE_SECTION_FOOTER:
			case OBJECT_TYPE_GEOUP_HEADER:
			case OBJECT_TYPE_GEOUP_FOOTER:
			    atomicAction = new PanelHeaderFooterAction();
			    ((PanelHeaderFooterAction)atomicAction).prepareToCreate(objectType);
			    break;
			 // Every other value, including listed constants such as OBJECT_TYPE_PICTURE,
			 // OBJECT_TYPE_MAP or OBJECT_TYPE_TEXTBOX, goes to the generic action with the raw
			 // type.
			 default:
			     atomicAction = new OtherObjectAction();
			     ((OtherObjectAction)atomicAction).prepareToCreate(objectType);
			     break;
			
		}
		
		getAction().addAtomicAction(atomicAction);
		return getAction();
	}

}
