/*
 * Base for crosstab property handlers, each of which adjusts the cells of a DSCrossTab from
 * settings held in a shared CrosstabVariables. getAProperty maps one of the four type constants to
 * its handler, hands it the crosstab and the variables, then calls init; the caller later runs
 * dealWithLogic to apply the property.
 */
package jet.crosstab.layout.plogic;

import jet.crosstab.layout.CrosstabVariables;
import jet.datastream.DSCrossTab;

public abstract class CTAbstractP {
	DSCrossTab 						crosstab 				= null;
	CrosstabVariables 				ctps 					= null;
	
	//The property type
	public static final short LINE_COLOR 				= 0;
	public static final short OUTSIDE_AGGREGATE_TITLE 	= 1;
	public static final short USE_TABLE_STYLE 			= 2;
	public static final short DIMENSION_COLOR 			= 3;

	public abstract void init();

	public abstract void dealWithLogic();


	public static CTAbstractP getAProperty(int type, DSCrossTab c, CrosstabVariables variables) {
		CTAbstractP p = null;
		switch (type) {
			case LINE_COLOR:
				p = new LineColor();
				break;
			case OUTSIDE_AGGREGATE_TITLE:
				p = new OutsideAggregateTitle();
				break;
			case USE_TABLE_STYLE:
				p = new UseTableStyle();
				break;
			case DIMENSION_COLOR:
				p = new DimensionColor();
				break;
		}
		
		// An unknown type leaves p null, and null is returned. The setters run before init because
		// LineColor.init reads the variables.
		if (p != null) {			
			p.setCrosstab(c);
			p.setCtps(variables);
			p.init();			
		}
		return p;
	}

	public CrosstabVariables getCtps() {
		return ctps;
	}

	public void setCtps(CrosstabVariables ctps) {
		this.ctps = ctps;
	}

	public DSCrossTab getCrosstab() {
		return crosstab;
	}

	public void setCrosstab(DSCrossTab c) {
		this.crosstab = c;
	}	
}
