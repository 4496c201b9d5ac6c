/*
 * Describes one group inside a VCT object: a container whose header children are queried by type,
 * plus one IsColumnGroup flag that defaults to true. Each query walks getChildren() in order and
 * returns a new list, so callers may change the result without touching the children.
 * getAllVCTAxisDBs goes one level deeper and joins the axis DBs of each axis header into one list.
 * The property index map adds one entry to the parent map and is built once per class.
 */
package jet.report.vct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.report.JetRptContainer;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.util.HashVector;

public class JetRptVCTGroup extends JetRptContainer {
	
	public JetRptVCTGroup() {}
	
	//-----------------------------------------------------------------
	public String getInstancePrefix() { return "VCTGroup" ;}
	
	//================================================================= Class Indecial Mapping
	
	private static HashMap indecialMapCache = null ;
	
	/**
	 * Builds the map lazily, copying the parent map and appending this class's names at indexes
	 * that continue after it; the check is repeated inside the lock so only one thread fills the
	 * cache.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// If the parent map holds 10 entries, IsColumnGroup gets index 10.
					int length = superMap.size() ;
					
					map.put("IsColumnGroup", length++) ;
					
					indecialMapCache = map ;
				}
			}
		}
		return indecialMapCache ;
	}
	
	public HashVector getPropGrpsDesc() {
		return new HashVector(0);
		
	}
	
	//-----------------------------------------------------------------	
	
	protected JetBoolean isColGroup = new JetBoolean(this,"IsColumnGroup",true);
	
	public final boolean canBeBrowse() { return  false ; }
	
	/**
	 * this() runs first, which runs the field initializer that creates isColGroup as true, so the
	 * flag exists before it is overwritten here.
	 */
	public JetRptVCTGroup(boolean isCol) {
		this() ;
		isColGroup.set(isCol);
	}
	
	//-----------------------------------------------------------------	
	public final boolean isColumnGroup() 
	{
		return isColGroup.booleanValue() ;
	}
	
	//-----------------------------------------------------------------	
	
	public List getAllVCTHeaders() 
	{
		return filterChildren( JetRptVCTHeader.class ) ;
	}
	
	public List getAllDBHeaders() 
	{
		return filterChildren( JetRptVCTDBHeader.class ) ;
	}
	
	public List getAllAxisHeaders() 
	{
		return filterChildren( JetRptVCTAxisHeader.class ) ;
	}

	/**
	 * Keeps child order, skips children that are not instances of type, and returns an empty list
	 * when nothing matches.
	 */
	private List filterChildren(Class type)
	{
		List list = getChildren() ;
		List ret = new Vector( list.size() ) ;
		for( int i = 0 , n = list.size() ; i < n ; i ++ ) {
			Object o = list.get(i) ;
			if(type.isInstance(o))
				ret.add((JetRptVCTHeader)o) ;
		}
		return ret ;
	}

	/**
	 * Children that are not axis headers are skipped; the DB lists of the axis headers are
	 * appended in child order.
	 */
	public List getAllVCTAxisDBs() 
	{
		List list = getChildren() ;
		List ret = new Vector() ;
		Iterator iter = list.iterator() ;
		while (iter.hasNext()) {
			Object o = iter.next() ;
			if(o instanceof JetRptVCTAxisHeader) {
				ret.addAll( ((JetRptVCTAxisHeader)o).getVCTAxisDBs() ) ;
			}
		}
		return ret ;
	}
	
	public JetRptVCTObject getParent()
	{
		return (JetRptVCTObject) super.getParent() ; 
	}
}
