/*
 * Holds one expression-based color rule for chart value display: an expression label and index, a
 * color, line settings and an area color. writeDS, readDS and propLength must agree on field order
 * and sizes. readDS skips the trailing fields for older versioned streams. Node color, color
 * index, the percentage flag and node properties live only in memory; they are neither streamed
 * nor copied by dup.
 */
package jet.datastream;

import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

public class DSChartShowValueFillColorByExpression {
	String expression = "";
	String color = "";
	String nodeColor="";
	int colorIndex= 0;
	int trans = 0;
	/**
	 * Starts at -2 until it is set or read from a stream.
	 */
	int expressionIndex = -2;
	boolean isPercentage = false;
	int nodeStyle = 0;
	/**
	 * Each instance owns its own line properties object. dup copies values into the target's
	 * object rather than sharing it.
	 */
	ChartLineProperties lineProperties = new ChartLineProperties();
	ChartNodeProperties nodeProperties = new ChartNodeProperties();
	private String areaColor = "";
	
	public DSChartShowValueFillColorByExpression(){}

	public void setExpressionLabel(String expression){
		this.expression = expression;
	}
	public void setColor(String color){
		this.color = color;
	}
	public void setColorIndex(int colorIndex){
		this.colorIndex = colorIndex;
	}
	public String getExpressionLabel(){
		return this.expression;
	}
	public String getColor(){
		return this.color;
	}
	public int getColorIndex(){
		return this.colorIndex;
	}
	public void setExpressionIndex(int expressionIndex){
		this.expressionIndex = expressionIndex;
	}
	public int getExpressionIndex(){
		return this.expressionIndex;
	}
	public void setNodeColor(String nodeColor) {
		this.nodeColor = nodeColor;
	}
	public String getNodeColor(){
		return this.nodeColor;
	}
	
	protected void writeDS(DataOutput dout)
	throws IOException {
		// This field order is exactly what readDS reads back.
		dout.writeUTF(this.expression);
		dout.writeUTF(this.color);
		dout.writeInt(this.expressionIndex);
		dout.writeUTF(this.lineProperties.getLineStringColor());
		dout.writeInt(this.lineProperties.getLineStyle());
		dout.writeFloat(this.lineProperties.getThickness());
		dout.writeUTF(this.areaColor);
	}
	
	protected void readDS( DataInput din, DSDataStreamable table)
	throws IOException, JRStopEngineException
	{

		this.expression = din.readUTF();
		this.color = din.readUTF();
		this.expressionIndex = din.readInt();
		// A stream that is not VersionControlable counts as version 0 and is read in full. A
		// versioned stream below 264272 stops after expressionIndex, leaving the line properties
		// and area color at their defaults.
		int version = 0;
		if(din instanceof VersionControlable){
			version = ((VersionControlable)din).getVersion();
		}
		if(version >= 264272 || version == 0){//version 0: input carries no version
			this.lineProperties.setLineStringColor( din.readUTF() );
			this.lineProperties.setLineStyle( din.readInt() );
			this.lineProperties.setThickness( din.readFloat() );
			this.areaColor = din.readUTF();
		}
	}

	protected int propLength()
	{
		// Mirrors writeDS byte for byte: each string costs a 2-byte prefix plus its encoded
		// length, and each int and the float cost 4 bytes. With every string empty, the total is
		// 2+2+4+2+4+4+2 = 20 bytes.
		int total = 0;
		
		total += 2 + JRObjectResult.UTFLength( this.expression );
		total += 2 + JRObjectResult.UTFLength( this.color );
	
		total += 4; //int	

		total += (2 + JRObjectResult.UTFLength( this.lineProperties.getLineStringColor()));
		total += 4;
		total += 4;

		total += (2 + JRObjectResult.UTFLength( this.areaColor ));
		
		return total;
	}
	
	public Object copyObject() {
		return dup( new DSChartShowValueFillColorByExpression());
	}
	
	/**
	 * Copies only the streamed fields into ecv and returns it; line settings are copied value by
	 * value.
	 */
	public DSChartShowValueFillColorByExpression dup(DSChartShowValueFillColorByExpression ecv) {
		ecv.expression = this.expression;
		ecv.color = this.color; 
		ecv.expressionIndex = this.expressionIndex; 
		ecv.lineProperties.setLineStringColor(this.lineProperties.getLineStringColor());
		ecv.lineProperties.setLineStyle(this.lineProperties.getLineStyle());
		ecv.lineProperties.setThickness(this.lineProperties.getThickness());
		ecv.areaColor = this.areaColor;
		return ecv;
	}
	/**
	 * Exposes the same fields that are streamed, under fixed key names, with numbers boxed.
	 */
	public HashMap getAppletProperties() {
		HashMap properties = new HashMap();
		properties.put("Expression", this.expression);
		properties.put("Color", this.color);
		properties.put("ExpressionIndex", Integer.valueOf(this.expressionIndex));
		properties.put("LinePropertiesColor", this.lineProperties.getLineStringColor());
		properties.put("LinePropertiesStyle", Integer.valueOf(this.lineProperties.getLineStyle()));
		properties.put("LinePropertiesThickness", Float.valueOf(this.lineProperties.getThickness()));
		properties.put("AreaColor", this.areaColor);
		return properties;
	}
	public void setIsPercentage(boolean isPercentage){
		this.isPercentage = isPercentage;
	}
	public boolean isPercentage(){
		return this.isPercentage;
	}
	public void setLineProperties(ChartLineProperties lineProperties){
		this.lineProperties = lineProperties;
	}
	public ChartLineProperties getLineProperties(){
		return this.lineProperties;
	}
	public void setNodeProperties(ChartNodeProperties nodeProperties){
		this.nodeProperties = nodeProperties;
	}
	public ChartNodeProperties getNodeProperties(){
		return this.nodeProperties;
	}
	public void setAreaColor(String areaColor) {
		this.areaColor = areaColor;
	}

	public String getAreaColor() {
		return this.areaColor;
	}
}
