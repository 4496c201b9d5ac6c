package jet.report.vct.legend;

import java.util.HashMap;
import java.util.Map;

import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.ShapeAssembler;
import jet.report.grpProps.JetShapeByProperties;
import jet.report.vct.JetRptVCTLegend;

/**
 * This is one legend whose style will be displayed as shape-change in one row/column.
 */
public class JetRptVCTShapeLegend extends JetRptVCTLegend implements ShapeAssembler
{
	/**
	 * The container of all the props as the shape change.
	 */
	JetShapeByProperties shapeByProps=new JetShapeByProperties(this);
	
	/**
	 * Build the legend for one column's sample figure.
	 */
	public JetRptVCTShapeLegend(){
		super();
		
		//Adjust the default value of JetShapeByProperties.
		this.shapeByProps.shapeName.setEnableAutoValue(true);
		this.shapeByProps.shapeName.setAsAutoValue(true);
		this.shapeByProps.patternName.set("Pattern1");
	}

	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTShapeLegend";
	}
	
	/**
	 * Get the indecial map object of the class.
	 */
	public HashMap getIndecialMap(){
		if( SEDU==null){
			synchronized( this.getClass() ){
				if(SEDU==null){
					//Calculate the indecial map
					HashMap edu=new HashMap();
					edu.putAll(super.getIndecialMap());
					
					// The shape-by entries are added after the inherited keys, once per class.
					JetShapeByProperties.fillIndecialMap(edu);
					
					//Save the indecial map
					SEDU=edu;
				}
			}
		}
		return SEDU;
	}
	//Static used as sedu, including all the fixed property's order information.
	private static HashMap SEDU=null;

	/**
	 * Get the component object type.
	 */
	public int getObjectType(){
		return 327701;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		return 4;
	}

	/**
	 * Get the used shape name property.
	 */
	public PropValueInfo getUsedShapeName()
	{
		// Returns the used shape as a PropValueInfo.
		return this.shapeByProps.getUsedShapeNameValue();
	}

	/**
	 * Get the used pattern name property. 
	 */
	public String getUsedPatternName()
	{
		// Returns the plain stored pattern string rather than a PropValueInfo, so no auto value is
		// resolved here.
		return this.shapeByProps.patternName.get();
	}

	/**
	 * In which use customized setting.
	 */
	public boolean isUseCustomizedSetting()
	{
		return this.shapeByProps.isCustomized.booleanValue();
	}

	/**
	 * Get the map from member name to work prop name for shape-changeable symbol 
	 * in the same row/column.
	 */
	public Map getMemberMapping()
	{
		// The mapping is built from shapeByProps on each call.
		return this.shapeByProps.toMemberMappingTable();
	}
}
