/*
 * Describes one cross-tab aggregation: a function name, a relative field and an index that
 * JetRptCTAggField.getAggInfo matches against, plus label, mDMName, business column and
 * based-field properties. The label-related properties are created in the constructor, while
 * aggFunc, field and index appear only after setEditable. toPrimitive copies those three into
 * sNFunction, sNRelativeField and iNIndex, which setInt and setPrimUnit can also set directly.
 * writePrim serialises the three copies without calling the superclass, and the property position
 * map is cached in a static field.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetBLColumnName;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.crosstab.CTAggDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * This class define one aggregation function
 *
 */
public class JetRptCTAggInfo extends JetRptObject implements CTAggDef{
	public	JetString      aggFunc; //fld.sum	
	public	JetString      field;   //fld
	public   JetNumber index;  //0,1,..
	
	public String 		 sNFunction 			= "";
	public String 		 sNRelativeField 		= "";
	public int            iNIndex;
	
	/**
	 * Three, matching the three primitives writePrim writes.
	 */
	public short          primProSize         	= 3;
	
	public JetString label;
	public JetString mDMName;
	public JetBLColumnName blColumnName;
	
	private JetString basedField;
	
	public JetRptCTAggInfo()
	{
		super();
		
		initLabelFields();
		
	}
	
	/**
	 * Shared by all instances; maps Function to 113, RelativeField to 114 and Index to 101.
	 */
	private static Hashtable primPropIds = new Hashtable();
	private boolean primPropAdded = false;	
	
	static{
		primPropIds.put("Function",   new Integer(113)             );
		primPropIds.put("RelativeField",   new Integer(114)             );
		primPropIds.put("Index",    new Integer(101)              );		
	}

	public String getInstancePrefix(){
		return "CTAggInfo";
	}
	
	public boolean getRelativeFieldChBy() {
		return false;
	}	

//	Primitive property support 
	public Hashtable getPrimProp()
	{
		// The first call on each instance re-puts the same three entries; a clone is returned, so
		// callers cannot change the shared table.
		if(!primPropAdded)
		{
			primPropAdded = true;

			primPropIds.put("Function",   new Integer(113)             );
			primPropIds.put("RelativeField",   new Integer(114)             );
			primPropIds.put("Index",    new Integer(101)              );
		}
		return (Hashtable)primPropIds.clone();
	}
	
	public void setEditable(){
		super.setEditable();
		initAggFields();
	}
	
	public void toPrimitive(String propName)
	{
		// Nothing is copied before setEditable creates index.
		if(index == null)
			return;
		
		Integer id = (Integer)primPropIds.get(propName);
		if(id == null)
		{
			super.toPrimitive(propName);	
			return;			
		}

		switch(id.intValue())
		{
		case 101:
			iNIndex = index.get();
			break;
		case 113:
			sNFunction = aggFunc.get();
			break;
		case 114:
			sNRelativeField = field.get();
			break;			
		default:
			break;
		}
	}
	
		public int getIndex(){
			return this.iNIndex;
		}
	public boolean canBeBrowse(){
		return false;
	}
	public boolean isDistributive(){
		return false;
	}
	public String getFunction(JRObjectResult jo){
		return this.sNFunction;
	}
	public String getRelativeField(JRObjectResult jo){
		return this.sNRelativeField;
	}
	public int getIndex(JRObjectResult jo){
		return this.iNIndex;
	}

	//	no changeBy,bind.. properties

	public void setInt(String propName,int id)
	{
		int propId = 0;
		
		Integer ival = (Integer)primPropIds.get(propName);
		if(ival != null)
		{
			propId = ival.intValue();
		}
		switch(propId)
		{
		case 101:
			iNIndex = id;
			break;
		default:
			break;
		}
	}

	/**
	 * Function is stored as given, while RelativeField is upper-cased and also passed to
	 * addPrimByF with id 114; a null RelativeField value throws NullPointerException at
	 * toUpperCase.
	 */
	public void setPrimUnit(String propName, String value)
	{
		int propId = 0;
		Integer ival = (Integer)primPropIds.get(propName);
		if(ival != null)
		{
			propId = ival.intValue();
		}
		switch(propId)
		{
		case 113:
			this.sNFunction = value;
			break;
		case 114:
			sNRelativeField = value.toUpperCase();
			addPrimByF(value,114);
			break;
		default:
			break;
		}
	}
	/**
	 * Ids are counted from startId: with startId 5 and an empty ids table, Function gets 5,
	 * RelativeField 6 and Index 7, and 8 is returned; a name already in ids keeps its id.
	 */
	public short writePrim(short startId, HashVector ids, DataOutput out, ImageProvider ps) throws IOException{
		short tempId = startId;
		//Function
		Short id = (Short)ids.get("Function");
		if(id == null) 
		{
			id = tempId++;
			ids.put("Function", id);
		}
		WriterTool.writePrimString(id, false, this.sNFunction, null, out);
		//RelativeField
		id = (Short)ids.get("RelativeField");
		if(id == null) 
		{
			id = tempId++;
			ids.put("RelativeField", id);
		}
		WriterTool.writePrimString(id, false, this.sNRelativeField, null, out);
		//Index
		id = (Short)ids.get("Index");
		if(id == null) 
		{
			id = tempId++;
			ids.put("Index", id);
		}
		WriterTool.writePrimUnit(id, false, iNIndex, null, out, 5);
		return tempId;		
	}

	public String getRelativeField(){
		return this.sNRelativeField;
	}
	
	public String getBasedField(){
		return this.basedField.get();
	}
	public void setBasedField(String str){
		this.basedField.set(str);
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * With n parent entries, positions run from n for Index to n+6 for Function, in the order
	 * listed.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap hm = new HashMap();
					HashMap parent = super.getIndecialMap();
					hm.putAll(parent);				
					int cnt = parent.size();
					
					hm.put("Index", cnt++);	
					hm.put("BasedField", cnt++);	
					hm.put("BLColumnName", cnt++);	
					hm.put("MDMName", cnt++);	
					
					hm.put("RelativeField", cnt++);	
					hm.put("Label", cnt++);	
					hm.put("Function", cnt++);	
					indecialMapCache = hm;		
				}				
			}
		}
		return indecialMapCache;
	}
	
	private void initLabelFields(){
		label = new JetString(this, "Label");
		this.mDMName = new JetString(this,"MDMName");
		this.blColumnName= new JetBLColumnName(this,"BLColumnName",null);
		this.basedField = new JetString(this, "BasedField");
	}
	

	/**
	 * field holds a JetColumnName through a JetString-typed reference.
	 */
	private void initAggFields(){
		aggFunc = new JetString(this, "Function");
		field = new JetColumnName(this, "RelativeField");

	    index = new JetNumber(this,"Index");
	    
	    field.setEditFlag(0);
	    index.setEditFlag(0);

   
	}

	/**
	 * Blank only when field, aggFunc and blColumnName are all null or empty.
	 */
	public boolean isBlank(){
		return (this.field.get() == null || this.field.get().length() == 0)
		       && (this.aggFunc.get() == null || this.aggFunc.get().length() == 0)
		       && (this.blColumnName.get() == null || this.blColumnName.get().length() == 0)
		       ;
	}
}
