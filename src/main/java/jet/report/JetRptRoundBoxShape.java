/*
 * Models a report box with rounded corners by extending JetRptGTBox with one extra integer
 * property, CornerFactor, which is held in unit form in iNCornerFactor. The static primPropIds
 * table maps that name to id 108, so setInt and toPrimitive handle CornerFactor here and pass
 * other names to the superclass. After setEditable creates the cornerFactor editor control,
 * toPrimitive copies the control's value back into the integer field. writePrim, getIndecialMap
 * and getPropGrpsDesc each take the superclass result and add the CornerFactor entry; the last two
 * cache their result in static fields that every instance shares.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptRoundBoxShape extends JetRptGTBox{
	
	public JetUnitNumber cornerFactor;
	public int iNCornerFactor;				// CornerFactor
	
	private boolean primPropLoaded = false;
	
	private Hashtable primPropCache = new Hashtable();
	private static Hashtable primPropIds = new Hashtable();
	static
	{
	    primPropIds.put("CornerFactor", new Integer(108));								//CornerFactor
	}
	public JetRptRoundBoxShape()
	{
		primProSize++;
		// The default corner factor is 20 pixels, converted to the report's unit.
		this.iNCornerFactor = Unit.convertPixelToUnit(20);
		this.setObjectType(20);
		style.setDefault("RoundBoxShape");
		// Makes sure "RoundBoxShape" is in the style list, putting it first when it has to be
		// inserted.
		if (style.getList() == null)
		{
			Vector list = new Vector();
			list.add("RoundBoxShape");
			style.setList(list);
		}
		else if (style.getList().contains("RoundBoxShape") == false)
			style.getList().insertElementAt("RoundBoxShape", 0);
		
	}

	public Hashtable getPrimProp()
	{
		// The table is built once, from the superclass table plus id 108. Later calls return that
		// same Hashtable, so any change a caller makes to it persists.
		if(primPropLoaded==false)
		{
			primPropLoaded = true;
			primPropCache = super.getPrimProp();
			primPropCache.put("CornerFactor", new Integer(108));						// CornerFactor	
		}
		return primPropCache;
	}
	
	public void setEditable()
	{
		super.setEditable();
		initCornerFactor();
	
	}
	
	public void toPrimitive(String fieldname) {
		// If setEditable has not yet created the control, this does nothing, and even names other
		// than CornerFactor are not passed to the superclass.
		if (this.cornerFactor != null)
		{
			int objUnit = 0;
			Integer iptr = (Integer) primPropIds.get(fieldname);
			if (iptr==null){
				super.toPrimitive(fieldname);
				return;
			}
			switch (iptr.intValue())
			{
				case 108:
					iNCornerFactor = cornerFactor.getUnit();
					break;
				default:
						break;
			}
			
		}	
		
	}	
	
	public String getInstancePrefix() {
		return "RoundBoxShape";
	}

	public String getPrefix() {
		return JResource.getMessage("RoundBoxShape");
	} 
	
	//CornerFactor
	public int getCornerFactor(JRObjectResult rObj)
	{
		return iNCornerFactor;
	}
	
	public void setInt(String propertyName, int propertyValue, int unit) {
		boolean bProcess = false;
		int pid = 0;
		Integer iptr = (Integer) primPropIds.get(propertyName);
		if (iptr !=null){
			pid = iptr.intValue();
		}
		else
			super.setInt(propertyName, propertyValue, unit);

		switch (pid) {
			case 0:
				break;
			case 108: //CornerFactor
				// Converts the incoming value from the given unit before storing it.
				iNCornerFactor = Unit.upgrade(propertyValue, unit, false);
				bProcess = true;
				break;
			default:
				break;
		}

		if (bProcess == false)
			super.setInt(propertyName, propertyValue, unit);

	}
	public short 	writePrim(short id, HashVector propIds, DataOutput dout, ImageProvider imgPro) throws IOException
	{
		id = super.writePrim(id, propIds, dout, imgPro);
		Short propId = null;
		
		// Reuses an id that another object has already registered; otherwise it takes the next
		// free id and advances the counter this method returns.
		propId = (Short) propIds.get("CornerFactor");
		if (propId == null) {
			propId = id++;
			propIds.put("CornerFactor", propId);
		}
		WriterTool.writePrimUnit(propId, false, this.iNCornerFactor, null, dout, 4);
		
		return id; 
	}
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() 
	  {
	    	// Double-checked lock on the class object, so the static map is built only once.
	    	if(indecialMapCache == null){	    		
	    		synchronized (getClass()) {
	    			if (indecialMapCache == null){
			    		HashMap map = new HashMap();
			    		HashMap curmap = super.getIndecialMap();
			    		map.putAll(curmap);
			    		
			    		// CornerFactor takes the index equal to the inherited map's size. For
			    		// example, if the superclass map has 30 entries, CornerFactor gets index
			    		// 30.
			    		int index = curmap.size();
			    		//CornerFactor
			    		map.put("CornerFactor",index++);

			    		indecialMapCache = map;
	    			}
	    		}
	    	}
	 	    return indecialMapCache;
	  }
    private void initCornerFactor()
	{
		cornerFactor = new JetUnitNumber(this,"CornerFactor");
		// The control always starts at 20 pixels, whatever value iNCornerFactor currently holds.
		cornerFactor.setUnitValue(Unit.convertPixelToUnit(20));
		cornerFactor.enableAllChangeBys(false);
	}
    
    private static HashVector propGrpsDescCache = null;
    

	public HashVector getPropGrpsDesc()
	{	//RoundBoxShape属性编辑面板
		// Returns null when the object is not editable. The first editable instance builds the
		// shared cache.
		if (bEditable)
		{
			if (propGrpsDescCache!=null)
				return propGrpsDescCache;			
			
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null)
			{
				propGrpsDescCache = new HashVector();
			}
			//RoundBox Property
			propGrpsDescCache.remove("BoxProperty");
			String str1 = "RoundBoxProperty";
		
			List list1 = new Vector(4);			
			list1.add("CornerFactor");		
			list1.add("BorderColor");
			list1.add("BorderStyle");			
			list1.add("BorderWidth");
			propGrpsDescCache.put(str1,list1);
			//Accessibility
			String str3 = "Accessibility";
			List list3 = (List)propGrpsDescCache.get(str3);
			propGrpsDescCache.remove(str3);
			propGrpsDescCache.put(str3,list3);
			
			return propGrpsDescCache;
		
		}
		return null;
	}
	
}
