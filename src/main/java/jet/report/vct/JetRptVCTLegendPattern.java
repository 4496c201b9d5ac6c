/*
 * Holds one legend entry that is bound to a BL column name, kept in a single BLColumnName
 * property. The setter and getter work on that property directly. Its property index map adds that
 * one name after the parent's entries and is built once per class.
 */
package jet.report.vct;

import java.util.HashMap;

import jet.controls.JetBLColumnName;
import jet.report.JetRptTemplatible;
import jet.util.HashVector;

public class JetRptVCTLegendPattern extends JetRptTemplatible {
	
	protected JetBLColumnName blColName ;
	
	//================================================================= Class Indecial Mapping
	
	private static HashMap indecialMapCache = null ;
	
	/**
	 * BLColumnName gets the index equal to the parent map's size, the first index after the
	 * inherited entries.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int length = superMap.size() ;
					
					map.put("BLColumnName", length++) ;
					
					indecialMapCache = map ;
				}
			}
		}
		return indecialMapCache ;
	}
	
	public String getInstancePrefix() {
		return "VCTLegendPattern" ;
	}
	public final boolean canBeBrowse() { return  false ; }
	
	public HashVector getPropGrpsDesc() {
		return new HashVector(0);
		
	}
	
	public JetRptVCTLegend getParent()
	{
		return (JetRptVCTLegend) super.getParent() ; 
	}
	/****************************************************************************/
	
	public JetRptVCTLegendPattern() {
		super();
		// The property is created after super(), with this object as its owner.
		blColName = new JetBLColumnName(this,"BLColumnName");
	}
	public int getObjectType() {
		return 1;
	}
	
	/**
	 * Stores the name in the property, so the bound-field lists of the parent legend report it.
	 */
	public void setBlColumnName(String colName) {
		blColName.set(colName) ;
	}
	public String getBlColumnName() {
		return blColName.get() ;
	}
}
