/*
 * A gradient variant of the chart legend. The constructor sets its margins, nominal size, font
 * size, icon size, icon gap and placement, and setEditable sets the width and height to the same
 * nominal size. getPropGrpsDesc returns the inherited property groups with the label spacing and
 * label filter entries removed, and caches that result.
 */
package jet.report.chart;

import guitools.toolkit.Unit;

import java.util.List;

import jet.util.HashVector;

public class JetRptChartGradientChartLegend extends JetRptChartLegend{
		public JetRptChartGradientChartLegend()
		{
			super();
			
			// These sizes are in internal units; the font size is converted from inches.
			topMargin.setUnitValue(300);
			rightMargin.setUnitValue(300);
			bottomMargin.setUnitValue(300);
			leftMargin.setUnitValue(300);
			// These match the width and height that setEditable applies, 7799 by 3001.
			iNWidth=7799;
			iNHeight=3001;
			textStyle.fontSize.setUnitValue( Unit.convertInchToUnit(0.1111111111111111));
			iconWidth.setUnitValue(7200);
			iconHeight.setUnitValue(720);
			iconTextGap.setUnitValue(288);
			
			placement.set(Integer.valueOf(3));
		}

		public void setEditable()
		{
			super.setEditable();
			width.setUnitValue(7799);
			height.setUnitValue(3001);
		}


		public int getObjectType()
		{
			return 80;
		}

		public  String getInstancePrefix()
		{
			return "ChartGradientLegend";
		}

		/**
		 * One cache is shared by every instance and built on the first editable call.
		 */
		private static HashVector propGrpsDesc = null;
	    
	    /**
	     * Returns the legend's property groups without the label spacing
	     * and label filter properties.
	     * 
	     * @return  a property groups descriptor vector, or null when not editable
	     */
		public HashVector getPropGrpsDesc()
		{
	
			// A non-editable legend gets null even when the cache is already filled.
			if (!bEditable)
				return null;
			
			if (propGrpsDesc != null)
				return propGrpsDesc; 
	
		    propGrpsDesc = duplicatePropGrpsDesc( super.getPropGrpsDesc() );
		    if (propGrpsDesc == null)
		    	propGrpsDesc = new HashVector();
	
		    
		    //Remove:
		    List list = (List) propGrpsDesc.get( "Legend" ); 
		    list.remove( "LabelVSpacing" );
		    list.remove( "LabelHSpacing" );
		    
		    list.remove( "LabelFilterSource" );
		
		    
			return propGrpsDesc;
		}
}
