/*
 * Models a cross-tab body cell holding its X and Y axis depth, an index tied to an aggregation
 * info, an aggregation function name, a crosstab formula name and a use type that chooses which of
 * these names the cell. The depth and index properties are created only in setEditable. Their int
 * copies are filled either from those properties by toPrimitive or directly by setInt, and
 * writePrim serialises the copies after the superclass's primitives. getAggInfo finds the matching
 * JetRptCTAggInfo among the parent cross tab's children, and the property position map and
 * property group description are cached in static fields.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * The core member field in cross tab's body
 *
 */
public class JetRptCTAggField extends JetRptCTDBField{
	/**
	 * These three stay null until setEditable calls initDepthFields.
	 */
	public	JetNumber    xdepth;//Cross Tab X axis depth
	public  	JetNumber    ydepth;//Cross Tab Y axis depth
	public	JetNumber    index;//link with JetRptCTAggInfo.index

	public  	JetString    aggFunc;
	private JetColumnName crosstabFormula;
	private JetNumber useType;
	/**
	 * Runtime copies read by the getters and written by writePrim.
	 */
	public int iNXDepth;
	public int iNYDepth;

	public int iNIndex;
	
	// Primitive properties
	private boolean primPropAdded = false;
	private Hashtable primPropCache = new Hashtable(); 
	
	/**
	 * Name-to-id table used by toPrimitive and setInt; it holds the same three ids that
	 * getPrimProp adds to the inherited table.
	 */
	private static Hashtable primPropIds = new Hashtable();
	
	static{
		primPropIds.put("XDepth",   new Integer(98)             );
		primPropIds.put("YDepth",   new Integer(99)             );
		primPropIds.put("Index",    new Integer(101)              );
	}
	

	public JetRptCTAggField()
	{
		super();
		iNAlignment = 6;
		// Grows the inherited primitive count by three, matching the three values writePrim
		// appends.
		primProSize += 3;
		style.setDefault("CTAggField");
		// Makes sure "CTAggField" is in the style list: a new list is built if none exists, or the
		// entry is inserted at the front if it is missing, while an existing entry stays where it
		// is.
		if(style.getList() == null)
		{
			Vector styleList = new Vector();
			styleList.add("CTAggField");
			style.setList(styleList);
		}else if(!style.getList().contains("CTAggField"))
		{
			style.getList().insertElementAt("CTAggField", 0);
		}

		aggFunc = new JetString(this, "AggFunction");
		crosstabFormula = new JetColumnName(this, "CrosstabFormula");
		useType = new JetNumber(this, "UseType", 0);
		
		
	    // Use type choices are 0 to 3; getInstancePrefix and isBlank handle only 0, 1 and 2, so
	    // type 3 gets the default name and always counts as blank.
	    Vector vec = new Vector(4);
	    vec.add(0);
	    vec.add(1);
	    vec.add(2);
	    vec.add(3);
	    useType.setPropertyChoice(vec);

		
	}
	//	Primitive property support 
	public Hashtable getPrimProp()
	{
		// Built once per instance from the superclass's table plus the three depth and index ids;
		// later calls return the same mutable table.
		if(!primPropAdded)
		{        
			primPropAdded = true;

			primPropCache = super.getPrimProp();

			primPropCache.put("XDepth",   new Integer(98)             );
			primPropCache.put("YDepth",   new Integer(99)             );
			primPropCache.put("Index",    new Integer(101)              );
		}
		return primPropCache;
	}
	
	public void setEditable(){
		super.setEditable();
		initDepthFields();
	}
	
	
	public void toPrimitive(String propName)
	{
		// Before setEditable, index is null, so the call does nothing, even for names the
		// superclass would handle.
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
		case 99:
			iNYDepth = ydepth.get();
			break;
		case 98:
			iNXDepth = xdepth.get();
			break;
		default:
			break;
		}
	}
	
	
	protected boolean addToDatasource(){
		return false;
	}
	
	public int getIndex(){
		return this.iNIndex;
	}
	
	public String getPrefix(){
		return JResource.getMessage("CTAggField");
	}
	
	public int getXDepth(JRObjectResult jo){
		return this.iNXDepth;
	}
	public int getYDepth(JRObjectResult jo){
		return this.iNYDepth;
	}
	public int getIndex(JRObjectResult jo){
		return this.iNIndex;
	}
	
	/**
	 * For XDepth, YDepth and Index, the second argument (named id) is stored rather than value;
	 * other names are handed to the superclass.
	 */
	public void setInt(String propName, int id, int value)
	{
		boolean matched = false;
		int propId = 0;

		Integer ival = (Integer)primPropIds.get(propName);
		if(ival != null)
		{
			propId = ival.intValue();
		}
		else
		{
			super.setInt(propName, id, value);
		}

		switch(propId)
		{
		case 101:
			iNIndex = id;
			matched = true;
			break;
		case 99:
			iNYDepth = id;
			matched = true;
			break;      
		case 98:
			iNXDepth = id;
			matched = true;
			break;
		default:
			break;
		}
		if	(!matched)
			super.setInt(propName, id, value);
	}

	/**
	 * The superclass writes first, and its returned counter is the next free id. A name already
	 * present in ids keeps its id: if super returns 20 and ids lacks all three, XDepth gets 20,
	 * YDepth 21, Index 22, and 23 is returned.
	 */
	public short writePrim(short startId, HashVector ids, DataOutput out, ImageProvider ps) throws IOException{
		short tempId = super.writePrim(startId, ids, out, ps);

		//XDepth
		Short id = (Short)ids.get("XDepth");
		if(id == null) 
		{
			id = tempId++;
			ids.put("XDepth", id);
		}
		WriterTool.writePrimUnit(id, false, iNXDepth, null, out, 5);
		//YDepth
		id = (Short)ids.get("YDepth");
		if(id == null) 
		{
			id = tempId++;
			ids.put("YDepth", id);
		}
		WriterTool.writePrimUnit(id, false, iNYDepth, null, out, 5);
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
	
	/**
	 * Use type 0 joins column name and function, so "AMOUNT" and "Sum" give "AMOUNT_Sum", and two
	 * empty parts give "_", which becomes null. Type 1 takes the business column and type 2 the
	 * crosstab formula, and any null or empty result falls back to "CTAggField".
	 */
	public String getInstancePrefix(){
		String str=null;		
		if(this.useType.intValue()==0){
			str=this.sNColumnName+"_"+ this.aggFunc.get();
			
			if(str.equals("_"))str=null;
		}
		else if(this.useType.intValue()==1)
		    str=this.blColumnName.get();
		else if(this.useType.intValue()==2)
			str=this.crosstabFormula.get();
		if(str==null || str.isEmpty()){
			str="CTAggField";
		}
		return str;
	}
	
	public boolean canBeBrowse(){
		return !isBlank();
	}
	
	/**
	 * Matches this cell's primitive index against each aggregation info's index property; the
	 * result is null if the parent is not a cross tab or no index matches.
	 */
	public JetRptCTAggInfo getAggInfo(){
		JetObject ctCT = (JetObject)getParent();
		if(ctCT instanceof JetRptCTCrossTab){
			int idx = getIndex();
			Vector<?> vec = ctCT.getChildren();
			for(int i = 0 ; i < vec.size() ; i++){
				if(vec.elementAt(i) instanceof JetRptCTAggInfo){
					if(((JetRptCTAggInfo)vec.elementAt(i)).index.get() == idx){
						return (JetRptCTAggInfo)(vec.elementAt(i));
					}
				}
			}
		}
		return null;
	}
	/**
	 * One map shared by every instance, filled once under a lock on the class; with n parent
	 * entries, the new names get positions n to n+5 in the order listed.
	 */
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap hm = new HashMap();
					HashMap parent = super.getIndecialMap();
					hm.putAll(parent);				
					int cnt = parent.size();
					hm.put("XDepth", cnt++);
					hm.put("YDepth", cnt++);
					hm.put("Index",  cnt++);
					hm.put("AggFunction", cnt++);
					hm.put("CrosstabFormula", cnt++);
					hm.put("UseType", cnt++);
					indecialMapCache = hm;
				}				
			}
		}
		return indecialMapCache;
	}
	
	/**
	 * Alignment 6 matches iNAlignment from the constructor.
	 */
	private void initDepthFields(){
		xdepth   = new JetNumber(this, "XDepth");
	    ydepth   = new JetNumber(this, "YDepth");
	    index    = new JetNumber(this, "Index");
	    
	    this.align.set(Integer.valueOf(6));
	    
	    x.setEditFlag(0);
	    y.setEditFlag(0);
	    xdepth.setEditFlag(0);
	    ydepth.setEditFlag(0);
	    index.setEditFlag(0);
	    this.columnName.setEditFlag(0);
	    this.blColumnName.setEditFlag(0);
	}
	
	private static HashVector propGrpsDescCache=null;
	/**
	 * Returns null unless editable. The first editable instance builds a static copy of the
	 * superclass description and drops five layout entries from its "Others" group, and later
	 * calls return that same object.
	 */
	public HashVector getPropGrpsDescDirectly(){
		if(!bEditable)return null;
		
		if(propGrpsDescCache != null)
			return propGrpsDescCache;
        
		propGrpsDescCache = duplicatePropGrpsDesc(
			super.getPropGrpsDescDirectly()
			);

		if(propGrpsDescCache == null)
			propGrpsDescCache = new HashVector();

		List list=(List)propGrpsDescCache.get("Others");
		
		list.remove("direction");		
		list.remove("position");
		list.remove("display");
		list.remove("float");
		list.remove("clear");
		
		return propGrpsDescCache;
	}
	
	public String getUsedCTFName(){
		return crosstabFormula.toUnitString();
	}
	public String getUsedCTFDispName(){
		return crosstabFormula.getDispName();		
	}
	public int getUseTypeValue(){
		return useType.intValue();
	}
	public void setUsedCTFName(String value){
		this.crosstabFormula.set(value);
	}
	public void setUseTypeValue(int value){
		this.useType.set(value);
	}
	/**
	 * Use type 0 checks the function name and, if that is empty, the business column; type 1
	 * checks the business column and type 2 the formula name. Blank means the chosen string is
	 * null or empty.
	 */
	public boolean isBlank(){
		boolean blank=true;
		String str=null;
		if(this.useType.get()==0){
			str=this.aggFunc.get();
			if(str==null || str.length()==0){
				str=this.blColumnName.get();
			}
		}
		else if(this.useType.get()==1){
			str=this.blColumnName.get();
		}
		else if(this.useType.get()==2){
			str=getUsedCTFName();
		}
		if(str!=null && str.length()>0)blank=false;
		return blank;
	}
	
	public String toString(){
		return this.getPrefix()+"[ useType=" +this.useType.get() +",aggFunc="+this.aggFunc.get()+", column="+this.columnName.get()
		+",blColumn="+this.blColumnName.get()
		+",crosstabFormulaName="+this.getUsedCTFName()+"]";
	}
}
