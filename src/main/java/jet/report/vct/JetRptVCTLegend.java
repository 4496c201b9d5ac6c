/*
 * Base for VCT legends, which report their kind through getLegendType as one of the LEGENDTYPE
 * constants. Every child is expected to be a JetRptVCTLegendPattern. Both field-listing methods
 * return each pattern's BL column name in child order.
 */
package jet.report.vct;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.icontrols.assemble.Assembler;
import jet.report.JetRptTemplatibleContainer;
import jet.util.HashVector;

abstract public class JetRptVCTLegend extends JetRptTemplatibleContainer implements Assembler {
	/************************************************************************************/
	public static final int LEGENDTYPE_TEXT = 0;
	public static final int LEGENDTYPE_COLOR = 1;
	public static final int LEGENDTYPE_SLICE = 2;
	public static final int LEGENDTYPE_SIZE = 3;
	public static final int LEGENDTYPE_SHAPE = 4;
	public static final int LEGENDTYPE_DATALABEL = 5;
	
	/**
	 * Each subclass returns one of the LEGENDTYPE values above.
	 */
	abstract public int getLegendType() ;
	
	
	public final boolean canBeBrowse() { return  false ; }
	
	public HashVector getPropGrpsDesc() {
		return new HashVector(0);
		
	}
	
	/**
	 * Turns all change-bys on or off, enables the auto value as asked, and marks it active only
	 * when isAuto and isAsAuto are both true.
	 */
	protected final void setChangeByAndAuto(JetProperty prop, boolean isChangeBy, boolean isAuto, boolean isAsAuto)
	{
		prop.enableAllChangeBys(isChangeBy) ;
		prop.setEnableAutoValue(isAuto) ;
		if( isAuto && isAsAuto ) {
			prop.setAsAutoValue( true ) ;
		}
	}	
	
	public JetRptVCTDisplayType getParent()
	{
		return (JetRptVCTDisplayType) super.getParent() ; 
	}
	
	/************************************************************************************/
	
	public List getBLBoundFields() {
		// A child that is not a JetRptVCTLegendPattern causes a ClassCastException; a null column
		// name is added as null.
		List list = new Vector();
		Iterator iter = getChildren().iterator();
		while (iter.hasNext()) {
			list.add(((JetRptVCTLegendPattern)iter.next()).getBlColumnName()) ;
		}
		return list ;
	}	
	
	/*
	 * @see jet.icontrols.assemble.Assembler#getBoundFieldNames()
	 */
	public List getBoundFieldNames() {
		// Builds the same list as getBLBoundFields, one entry per child pattern in child order.
		List list = new Vector();
		Iterator iter = getChildren().iterator();
		while (iter.hasNext()) {
			JetRptVCTLegendPattern sor = (JetRptVCTLegendPattern)iter.next() ;
			list.add(sor.getBlColumnName()) ;
		}
		return list ;
	}	
}
