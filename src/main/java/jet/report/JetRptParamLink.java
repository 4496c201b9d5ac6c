package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * Sub link used for parameters, carrying an additional IsColumn property.
 */
public class JetRptParamLink extends JetRptSubLink {
	/** Editable IsColumn property, created when the object becomes editable */
	public JetNumber isColumn;
	/** Primitive value of the IsColumn property */
	public int isColumnValue = 0;
	private boolean primPropsInitialized = false;
	private Hashtable primProps = new Hashtable();
	
	private static Hashtable propCodes = new Hashtable();

	static
	{
		propCodes.put("IsColumn", new Integer(118));
		
	}

	/** Creates a new JetRptParamLink. */
	public JetRptParamLink() {
		super();
		// Counts the extra IsColumn primitive on top of those of the superclass. Both constructors
		// must do this.
		primProSize ++;
	}
	
	/** 
	 * Creates a JetRptParamLink on the specified report and field with 
	 * the specified label. 
	 */
	public JetRptParamLink(String associatedReportName, String fieldName, String label) {
		super(associatedReportName, fieldName, label);
		primProSize ++;
	}


	/**
	 * Built on the first call from the superclass table. Code 118 must match the code in
	 * propCodes.
	 */
	public Hashtable getPrimProp() {
		if(!primPropsInitialized)
		{
			primPropsInitialized = true;
			primProps = super.getPrimProp();
			primProps.put("IsColumn", new Integer(118));
		}
		return primProps;
	}

	/** 
	 * Makes this object editable and creates its editable IsColumn property.
	 */
	public void setEditable() {
		super.setEditable();
		createIsColumn();
	}

	/** Used internally to help with conversion during serialization. */
	public void toPrimitive(String propName) {
		// Until setEditable creates IsColumn, nothing is converted, superclass properties
		// included.
		if (isColumn == null) return;
		int temp = 0;
		Integer code = (Integer)propCodes.get(propName);
		if (code == null)
		{
			super.toPrimitive(propName);
			return ;
		}
		switch (code.intValue())
		{
			case 118:
				isColumnValue = isColumn.get();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets only the primitive value and leaves the editable property unchanged.
	 */
	public void setIsColumn(int i) {
		this.isColumnValue = i;
	}
	
	/** Gets the value of the IsColumn property. */
	public int getIsColumn() {
		return isColumnValue;
	}

    /** Gets the value of the IsColumn property. */
	public int getIsColumn(JRObjectResult x) {
		return isColumnValue;
	}

	public void setInt(String fieldName, int code) {
		int temp = 0;
		Integer key = (Integer)propCodes.get(fieldName);
		// Unknown names are ignored, not passed to the superclass.
		if (key == null)
		{
			return ;
		}
		switch (key.intValue())
		{
			case 118:
				isColumnValue = code;
				break;
			default:
				break;
		}
	}

	public short writePrim(short currPrimNumber, HashVector primitives, DataOutput do1, ImageProvider imgProvider) throws IOException
	{
		// The primitive number is shared by name across objects. A new number is taken only the
		// first time, and the next free number is returned.
		currPrimNumber = super.writePrim(currPrimNumber, primitives, do1, imgProvider);
		Short prim = (Short)primitives.get("IsColumn");
		if (prim == null)
		{
			prim = new Short(currPrimNumber++);
			primitives.put("IsColumn", prim);
		}
		WriterTool.writePrimUnit(prim, false, isColumnValue, null, do1, 5);

		return currPrimNumber;
	}

	/**
	 * Returns the prefix for auto-generated instance names of this class.
	 */
	public String getInstancePrefix() {
		return "ParamSubLink";
	}
	
	private static HashMap indexMapCache = null;
	public HashMap getIndecialMap(){
		if(indexMapCache == null){
			synchronized(getClass()){
				if(indexMapCache==null){
					HashMap indexMap = new HashMap();
					HashMap superMap = super.getIndecialMap ();
					indexMap.putAll(superMap);
					int startIndex = superMap.size();
					indexMap.put("IsColumn",startIndex++);
				 
					indexMapCache = indexMap;
				}
			}
		}
		return indexMapCache;
	}
	private void createIsColumn() {
		// The primitive value stays unchanged until toPrimitive("IsColumn") is called.
		isColumn = new JetNumber(this, "IsColumn", 0);
	}
}
