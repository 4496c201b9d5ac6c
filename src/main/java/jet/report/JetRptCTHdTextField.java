/*
 * Models a cross-tab header text cell that adds three runtime properties (IsXHeader, Depth and
 * SuppressAggreate, with ids 48 to 50) and four accessibility properties to the inherited text
 * field. The editable property objects exist only after setEditable. toPrimitive copies their
 * values into the bN/iN primitive fields, and setInt and setChangeBy write those fields directly.
 * When SuppressAggreate is bound by name through a runtime change-by value or setChangeBy,
 * getSuppressAggreate evaluates that name against a JRObjectResult, with the stored value as the
 * default. writePrim serializes the three values after the parent's, and the index map and
 * property groups extend the parent's through static caches.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.report.mode.common.RptRenderer;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * Table Header define the colume header
 */
public class JetRptCTHdTextField extends JetRptTextField
{
	/**
	 * Editable property objects created only in initEditable, so they stay null until setEditable
	 * runs.
	 */
	public JetBoolean isXheader;
	public JetNumber depth;
	public JetBoolean suppressAggreate;

	/**
	 * Primitive values used at runtime, filled by toPrimitive from the property objects or written
	 * directly by setInt.
	 */
	public boolean bNIsXHeader = false;
	public int iNDepth;
	public boolean bNSuppressAggreate = false;
	/**
	 * bFSuppressAggreate is true once SuppressAggreate is bound by name, and cFSuppressAggreate
	 * holds that name.
	 */
	public boolean bFSuppressAggreate = false;
	public String cFSuppressAggreate;
	
	/**
	 * Guards the one-time build of primProps in getPrimProp.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primProps = new Hashtable();
	/**
	 * Maps each added property name to its id; the ids serve both as switch cases and as the
	 * offset passed to addPrimByF.
	 */
	private static Hashtable propIds = new Hashtable();
	static
	{
		propIds.put("IsXHeader", Integer.valueOf(48));
		propIds.put("Depth", Integer.valueOf(49));
		propIds.put("SuppressAggreate", Integer.valueOf(50));
	}

	/**
	 * Edit flags matching those set on the property objects in initEditable, where only
	 * SuppressAggreate gets 1.
	 */
	public int iIsXHEdFlag = 0;
	public int iDepthEdFlag = 0;
	public int iSuppAggEdFlag = 1;

	/**
	* Accessibility properties
	*/
	public JetString abbr;
	public JetString axis;
	public JetString headers;
	public JetStringList scope;

	/**
	 * Static, so one map is built for and shared by every instance.
	 */
	private static HashMap indecialMapCache = null;
	public JetRptCTHdTextField()
	{
		super();
		initTextDefaults();
		// Counts the three extra primitives that writePrim appends after the parent's.
		primProSize += 3;
		sNText = "Total";
		iNAlignment = 1;
		bNAutoFit = false;
		iIsXHEdFlag = 0;
		iDepthEdFlag = 0;
		iSuppAggEdFlag = 1;
		setObjectType(263);
		// Runs after initTextDefaults so the accessibility properties created there are locked
		// too.
		this.lockPropsForBL();
	}

	private void lockPropsForBL(){
		// Marks every registered property as not changeable by BL. setEditable calls this again so
		// the properties it creates are covered as well.
		for (JetProperty p : (Collection<JetProperty>) this.getProperties().values()) {
			p.setCanChangeByBL(false);
		}
	}

	public Hashtable getPrimProp()
	{
		// The first call takes the parent's table, adds the three ids and keeps it. Later calls
		// return that same table.
		if (!primPropsLoaded)
		{
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("IsXHeader", Integer.valueOf(48));
			primProps.put("Depth", Integer.valueOf(49));
			primProps.put("SuppressAggreate", Integer.valueOf(50));
		}
		return primProps;
	}

	public void setEditable()
	{
		super.setEditable();
		initEditable();
		this.lockPropsForBL();
		// Must follow lockPropsForBL; SuppressAggreate is the only property here reopened for
		// binding by other objects.
		suppressAggreate.setCanChangeByOthers(true);
	}

	public void toPrimitive(String sPropName)
	{
		// Before setEditable the property objects are null, so the call does nothing at all, not
		// even the parent's conversion.
		if (suppressAggreate == null)
			return;
		String cFuncName = null;
		int iFNOffset = 0;
		Integer objIndex = (Integer)propIds.get(sPropName);
		// Names other than the three added properties are converted by the parent.
		if(objIndex == null)
		{
			super.toPrimitive(sPropName);
			return;
		}else
		{
			iFNOffset = objIndex.intValue();
		}
		switch (((Integer)propIds.get(sPropName)).intValue())
		{
			case 48 ://IsXHeader
				{
					bNIsXHeader = isXheader.get();
					break;
				}
			case 49 ://Depth
				{
					iNDepth = depth.get();
					break;
				}
			case 50 ://SuppressAggreate
				{
					bNSuppressAggreate = suppressAggreate.get();
					// A non-null runtime change-by value marks the property as bound. For example,
					// a name F gives bFSuppressAggreate true and addPrimByF("F", 50) below.
					cFSuppressAggreate = (String)suppressAggreate.getRuntimeChangeBy();
					bFSuppressAggreate = (cFSuppressAggreate != null);
					cFuncName = bFSuppressAggreate? cFSuppressAggreate:cFuncName;
					break;
				}

		}
		if (cFuncName != null)
			addPrimByF(cFuncName,iFNOffset);
	}

	public String getInstancePrefix()
	{
		return "CTTextField";
	}

	public String getPrefix()
	{
		return JResource.getMessage("CTTextField");
	}

	public boolean getIsXHeader(JRObjectResult datas)
	{
		return bNIsXHeader;
	}

	public int getDepth(JRObjectResult datas)
	{
		return iNDepth ;
	}

	/**
	 * Unbound, this returns the stored value. Bound, it evaluates the stored name against the
	 * result, with the stored value as the default.
	 */
	public boolean getSuppressAggreate(JRObjectResult jro)
	{
		if (!bFSuppressAggreate)
			return bNSuppressAggreate;
		return jro.getBoolean(cFSuppressAggreate, bNSuppressAggreate);
	}
	
	/**
	 * Same as the overload above, but evaluates the bound name against the given record.
	 */
	public boolean getSuppressAggreate(JRObjectResult jro, Record record)
	{
		if (!bFSuppressAggreate)
			return bNSuppressAggreate;
		return jro.getBoolean(cFSuppressAggreate, record, bNSuppressAggreate);
	}

	/**
	 * Sets one of the added properties from an int; other names go to the parent. For example,
	 * setInt("Depth", 3, n) sets iNDepth to 3.
	 */
	public void setInt(String sPropName, int iValue, int iFunctionNo)
	{
		boolean bSet = false;
		int iFNOffset = 0;
		Integer objIndex = (Integer)propIds.get(sPropName);
		if(objIndex != null)
		{
			iFNOffset = objIndex.intValue();
		}else
		{
			super.setInt(sPropName,iValue,iFunctionNo);
		}
		switch (iFNOffset)
		{
			case 48:
				// Any nonzero value means true, so both 2 and -1 set the flag.
				bNIsXHeader = (iValue == 0) ? false : true;
				bSet = true;
				break;
			case 49:
				iNDepth = iValue;
				bSet = true;
				break;
			case 50:
				bNSuppressAggreate = (iValue == 0) ? false : true;
				bSet = true;
				break;
		}
		if (!bSet)
			super.setInt(sPropName, iValue, iFunctionNo);
	}
	/**
	 * Only SuppressAggreate can be bound here, so a name for IsXHeader or Depth goes to the
	 * parent. A bound name is stored and registered at offset 50.
	 */
	public void setChangeBy(String sPropName, String cProgID)
	{
		boolean bSet = false;
		int iFNOffset = 0;
		Integer objIndex = (Integer)propIds.get(sPropName);
		if(objIndex != null)
		{
			iFNOffset = objIndex.intValue();
		}else
		{
			super.setChangeBy(sPropName,cProgID);
		}
		
		switch (iFNOffset)
		{

			case 50 :
				bFSuppressAggreate = true;
				bSet = true;
				cFSuppressAggreate = cProgID;
				break;
		}
		if (!bSet)
		{
			super.setChangeBy(sPropName, cProgID);
		}
		else
		{
			addPrimByF(cProgID, iFNOffset);
		}
	}

	/**
	 * Writes the parent's primitives first, then the three added ones. A name missing from propMap
	 * takes the next offset and is recorded, so later writes reuse the same slot. For example, if
	 * the parent returns 20 and none of the three is mapped, they get 20, 21 and 22 and the method
	 * returns 23.
	 */
	public short writePrim(
		short iProOffset,
		HashVector propMap,
		DataOutput out,
		ImageProvider im)
		throws IOException
			{
		iProOffset = super.writePrim(iProOffset, propMap, out, im);
		Short iFNOffset;

		iFNOffset = (Short)propMap.get("IsXHeader");
		if (iFNOffset == null)
		{
			iFNOffset = Short.valueOf(iProOffset++);
			propMap.put("IsXHeader", iFNOffset);
		}
		WriterTool.writePrimBool(
			iFNOffset,
			false,
			this.bNIsXHeader,
			null,
			out);

		iFNOffset = (Short)propMap.get("Depth");
		if (iFNOffset == null)
		{
			iFNOffset = Short.valueOf(iProOffset++);
			propMap.put("Depth", iFNOffset);
		}
		WriterTool.writePrimUnit(iFNOffset, false, iNDepth, null, out,5);

		iFNOffset = (Short)propMap.get("SuppressAggreate");
		if (iFNOffset == null)
		{
			iFNOffset = Short.valueOf(iProOffset++);
			propMap.put("SuppressAggreate", iFNOffset);
		}
		// Only SuppressAggreate carries a bound flag and name; the other two are always written as
		// plain values.
		WriterTool.writePrimBool(
			iFNOffset,
			bFSuppressAggreate,
			this.bNSuppressAggreate,
			cFSuppressAggreate,
			out);

		
		return iProOffset;
	}

	/**
	 * Built once under a class lock, with a second null check inside. The seven names get indices
	 * after the parent's in this fixed order. For example, a parent map of size 40 gives Scope 40
	 * up to SuppressAggreate 46.
	 */
	public HashMap getIndecialMap()
	{
		if( indecialMapCache == null )
		{
			synchronized(getClass()) {
				if( indecialMapCache == null )
				{
					HashMap hashMap = new HashMap();
					
					HashMap parentIndcialMap = super.getIndecialMap();
					hashMap.putAll(parentIndcialMap);
					int startIndex = parentIndcialMap.size();
					hashMap.put("Scope",startIndex++);
					hashMap.put("Abbr", startIndex++);
					hashMap.put("Headers",startIndex++);
					hashMap.put("Axis",startIndex++);
					hashMap.put("IsXHeader", startIndex++);
					hashMap.put("Depth", startIndex++);
					hashMap.put("SuppressAggreate", startIndex++);

					indecialMapCache = hashMap;
				}
			}
		}
		return indecialMapCache;

	}

	/**
	 * Creates the accessibility properties and makes CTTextField the default style, adding it at
	 * the front of an existing list when the list lacks it.
	 */
	private void initTextDefaults()
	{
		scope = new JetStringList(this, "Scope");
		abbr = new JetString(this, "Abbr");
		headers = new JetString(this, "Headers");
		axis = new JetString(this, "Axis");
		
		this.style.setDefault("CTTextField");
		if( this.style.getList() == null )
		{
			Vector styles = new Vector();
			styles.add("CTTextField");
			style.setList(styles);
		}
		else
		{
			// keep the existing list and put the default style first
			if( !this.style.getList().contains("CTTextField") )
				this.style.getList().insertElementAt("CTTextField", 0);
		}

		// Scope is a choice of None, Column or Row, defaulting to None, and cannot be bound by
		// other objects.
		Vector listValue = new Vector();
		listValue.add("None");
		listValue.add("Column");
		listValue.add("Row");
		this.scope.setList(listValue);
		scope.setEditorType(JetStringList.CHOICE_EDITOR);
		scope.setDefault("None");
		scope.setCanChangeByOthers(false);
	}

	/**
	 * Creates the three added properties and resets the inherited text, alignment and auto-fit
	 * values to the same defaults the constructor gives the primitive fields.
	 */
	private void initEditable()
	{
		isXheader = new JetBoolean(this, "IsXHeader");
		depth = new JetNumber(this, "Depth");
		suppressAggreate = new JetBoolean(this, "SuppressAggreate", false);
		text.set("Total");
		align.set(Integer.valueOf(1));
		autoFit.set(false);
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		suppressAggreate.setEditFlag(1);
	}
	
	public boolean isSupportMasterDetailLink()
	{
		return false;
	}
  
	// hides the properties that non-ART renderers do not support
	public final HashVector getPropGrpsDesc()
	{
		HashVector hv = this.getPropGrpsDescDirectly();
		return this.hideRendererProps(hv);
	}

	/**
	 * Static cache built from the parent's groups on the first editable call and shared by all
	 * instances afterwards.
	 */
	private static HashVector propGrpsDescCache = null;
		public HashVector getPropGrpsDescDirectly()
		{
			// A non-editable object gets null and leaves the cache untouched.
			if (bEditable)
			{
				if(propGrpsDescCache != null)
					return propGrpsDescCache;
				propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
				if(propGrpsDescCache == null)
					propGrpsDescCache = new HashVector();
				
				// Adds SuppressAggreate to the Others group and drops the layout and link entries
				// this cell does not list. Geometry, TOC and Excel are then dropped as whole
				// groups.
				List o= (List)propGrpsDescCache.get("Others");
				o.add("SuppressAggreate");
				o.remove("direction");
				o.remove("position");
				o.remove("display");
				o.remove("float");
				o.remove("clear");	
				o.remove("DetailReport");	
				o.remove("LogicColumn");
				List textFormat = (List)propGrpsDescCache.get("TextFormat");
				textFormat.remove("AutoFit");
				propGrpsDescCache.remove("Geometry");
				propGrpsDescCache.remove("TOC");
				propGrpsDescCache.remove("Excel");
				
				String s = "Accessibility";
				
				// The four accessibility properties are appended to the existing Accessibility
				// group.
				List a= (List)propGrpsDescCache.get(s);
				a.add("Abbr");
				a.add("Axis");	
				a.add("Headers");	
				a.add("Scope");	
				propGrpsDescCache.remove(s);
				propGrpsDescCache.put(s,a);
			  
				return propGrpsDescCache;
			}
			else
				return null;
		}
		/**
		 * 控制仅ART渲染模式下单元格属性.
		 * @param hv
		 * @return
		 */
		private HashVector hideRendererProps(HashVector hv)
		{
			// Works on what duplicatePropGrpsDesc returns. With no renderer the type is 0 and
			// nothing is hidden. Any other type hides Padding and WordWrap, and every type except
			// 3 also hides AutoFit.
			HashVector sourceHV = this.duplicatePropGrpsDesc(hv);
			RptRenderer renderer = this.getCurrentUsedRenderer();
			int renderType = renderer == null?0:renderer.getRenderType();
			if(renderType!= 0){
				sourceHV.remove("Padding");
				List textFormat = (List)sourceHV.get("TextFormat");
				textFormat.remove("WordWrap");
				if(renderType!= 3){
					textFormat.remove("AutoFit");
				}
			}
		return sourceHV;
	}
}
