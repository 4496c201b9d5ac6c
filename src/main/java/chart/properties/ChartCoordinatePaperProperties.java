package chart.properties;

import chart.data.ChartDataFilter;
import chart.graphics.ChartTextStyle;

import java.util.Vector;

/**
 * Instances of this class represent the graph paper - 2D or 3D coordinate system and manage
 * all related properties.
 */

public class ChartCoordinatePaperProperties extends ChartComponentProperties implements Cloneable{

	/**
	 * Scale factors are multipliers per direction; the constructor sets all three to 1.0, so a
	 * fresh paper is unscaled.
	 */
	private float scaleX;
	private float scaleY;
	private float scaleZ;

	private float angleX;
	private float angleY;
	private float angleZ;

	/**
	 * Holds 12 floats in the 4*3 layout noted here; nothing in this class derives it from angleX,
	 * angleY or angleZ.
	 */
	private float[] rotationMatrix; //4*3 matrix

	private int graphPosition;

	private boolean reversePaintingOrder;

	private int perspective;

	private boolean interactive;

	private int[] valueLabelPositionList;

	private ChartDataFilter[] valueLabelFormatList;

	private boolean canUseDepth;

	private ChartTextStyle hintTextStyle;

	private boolean showTips;

	private boolean shadowContents;

	private boolean showWall;

	private ChartWallProperties wallProperties;

	private boolean showFloor;

	private ChartWallProperties floorProperties;

	private boolean showAxisX;

	private ChartAxisProperties axisXProperties;

	private boolean showAxisY;

	private ChartNumericAxisProperties axisYProperties;

	private boolean showAxisY2;

	private ChartNumericAxisProperties axisY2Properties;

	private boolean showAxisZ;

	private ChartAxisProperties axisZProperties;

	private ChartGraphProperties graphProperties;

	private boolean showCategoryAndSeries;

	/**
	 * Stays null until setValueMessage is called; the constructor does not create it.
	 */
	private Vector valueMessages;

	private int[] valueLabelSmartShow;

	/**
	 * Initialised here rather than in the constructor, so every instance starts with its own
	 * default line properties.
	 */
	private ChartLineProperties lineProperties= new ChartLineProperties();

	/**
	 * Typed as Object, so callers must cast it back to whatever type they stored.
	 */
	private Object orgNodeProperties;

	private int orgLayoutModel;

    ChartRectangleProperties rectangle = new ChartRectangleProperties();

	/**
	 * Package-private with default 0; read through getShowFiledType and written through
	 * setShowFieldType.
	 */
	int showFieldType;

	/**
	 * Typed as Object like orgNodeProperties; separate from the rectangle field above, which no
	 * shown accessor exposes.
	 */
	private Object rectangleProperties;

	/**
	 * The four paddings default to 0 and are kept apart from the margins inherited from
	 * ChartComponentProperties.
	 */
	private float topPadding;

	private float leftPadding;

	private float rightPadding;

	private float bottomPadding;

    /**
     * Defaults to false, so null values are not ignored unless setIsIgnoreNullValue(true) is
     * called.
     */
    private boolean ignoreNullValue;

	/**
	 * Construct the default propeties
	 */
	public ChartCoordinatePaperProperties() {
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.scaleZ = 1.0f;
		this.angleX = 0;
		this.angleY = 0;
		this.angleZ = 0;

		// All 12 entries start at zero and the angles set just above are not applied, so
		// getRotationMatrix returns zeros until setRotationMatrix replaces the array.
		this.rotationMatrix = new float[12];

		this.graphPosition = 0;

		this.reversePaintingOrder = false;

		this.perspective = 0;

		this.interactive = true;

		// The three value label arrays start null, meaning none has been set; readers of the
		// getters must handle null.
		this.valueLabelPositionList = null;

		this.valueLabelFormatList = null;

		this.valueLabelSmartShow = null;

		this.showTips = true;

		this.hintTextStyle = new ChartTextStyle();

		this.shadowContents = false;

		this.showWall = true;

		// Wall and floor get separate instances, so changing one through its getter never changes
		// the other.
		this.wallProperties = new ChartWallProperties();

		this.showFloor = true;

		this.floorProperties = new ChartWallProperties();

		this.showAxisX = true;

		// The x axis starts as a numeric axis held under the wider ChartAxisProperties type;
		// setAxisXProperties accepts any ChartAxisProperties.
		this.axisXProperties = new ChartNumericAxisProperties();

		this.showAxisY = true;

		// The left and right y axes get separate instances, so their settings never affect each
		// other.
		this.axisYProperties = new ChartNumericAxisProperties();

		this.showAxisY2 = true;

		this.axisY2Properties = new ChartNumericAxisProperties();
		// Only the right-hand y axis has its grid switched off by default, which keeps its grid
		// lines from being drawn over those of the left axis.
		this.axisY2Properties.setShowGrid(false);
		this.showAxisZ = true;

		// Unlike the x axis, the z axis starts as a plain ChartAxisProperties, not a numeric one.
		this.axisZProperties = new ChartAxisProperties();

		this.graphProperties = new ChartGraphProperties();

		this.canUseDepth = true;

		this.showCategoryAndSeries = false;
	}

	/**
	 * Get the x rotation angle
	 * @return float
	 */
	public float getAngleX(){
		return this.angleX;
	}

	/**
	 * Set the x rotation angle
	 * @param aX The angle in degree
	 */
	public void setAngleX(float aX){
		// Stores the angle only; rotationMatrix is not recomputed, so angle and matrix change
		// independently.
		this.angleX = aX;
	}

	/**
	 * Get the y rotation angle
	 * @return float
	 */
	public float getAngleY(){
		return this.angleY;
	}

	/**
	 * Set the y rotation angle
	 * @param aY The angle in degree
	 */
	public void setAngleY(float aY){
		this.angleY = aY;
	}

	/**
	 * Get the z rotation angle
	 * @return float
	 */
	public float getAngleZ(){
		return this.angleZ;
	}

	/**
	 * Set the z rotation angle
	 * @param aZ The angle in degree
	 */
	public void setAngleZ(float aZ){
		this.angleZ = aZ;
	}

	/**
	 * Get the total rotation matrix that is composed of x, y, and z angles
	 * @return float[]
	 */
	public float[] getRotationMatrix(){
		// Returns the stored array itself, so writes by the caller change this object's matrix.
		return this.rotationMatrix;
	}

	/**
	 * Set the total rotation matrix that is composed of x, y, and z angles
	 * @param t an array of float
	 */
	public void setRotationMatrix(float[] t){
		// Keeps the caller's array by reference, with no length check; an array of any length, or
		// null, is accepted as is.
		this.rotationMatrix = t;
	}

	/**
	 * Get the properties for the primary axis that is the axis
	 * below the graph
	 * @return ChartAxisProperties
	 */
	public ChartAxisProperties getAxisXProperties() {
		return this.axisXProperties;
	}

	/**
	 *Set the properties for the primary axis that is the axis
	 * below the graph
	 * @param axisXProperties
	 */
	public void setAxisXProperties(ChartAxisProperties axisXProperties) {
		// The getters and setters for axes, wall, floor and graph share objects by reference;
		// nothing here copies them.
		this.axisXProperties = axisXProperties;
	}

	/**
	 * Get the properties for the right hand side axis. The axis properties
	 * are the same as axisYProperties
	 * @return ChartNumericAxisProperties
	 */
	public  ChartNumericAxisProperties getAxisY2Properties() {
		return this.axisY2Properties;
	}

	/**
	 * Set the properties for the right hand side axis. The axis properties
	 * are the same as axisYProperties
	 * @param axisY2Properties
	 */
	public void setAxisY2Properties(ChartNumericAxisProperties axisY2Properties) {
		this.axisY2Properties = axisY2Properties;
	}

	/**
	 * Get the properties for the left hand side axis.
	 * @return ChartNumericAxisProperties
	 */
	public ChartNumericAxisProperties getAxisYProperties() {
		return this.axisYProperties;
	}

	/**
	 * Set the properties for the left hand side axis
	 * @param axisYProperties
	 */
	public void setAxisYProperties(ChartNumericAxisProperties axisYProperties) {
		this.axisYProperties = axisYProperties;
	}

	/**
	 * Get the properties for the z axis
	 * @return ChartAxisProperties
	 */
	public ChartAxisProperties getAxisZProperties() {
		return this.axisZProperties;
	}

	/**
	 * Set the properties for the z axis
	 * @param axisZProperties
	 */
	public void setAxisZProperties(ChartAxisProperties axisZProperties) {
		this.axisZProperties = axisZProperties;
	}

	/**
	 * The floor is painted behind the graph. It is the plane that is
	 * constructed by two axes - x and z.
	 * @return ChartWallProperties
	 */
	public ChartWallProperties getFloorProperties() {
		return this.floorProperties;
	}

	/**
	 * See getFloorProperties.
	 * @param floorProperties
	 */
	public void setFloorProperties(ChartWallProperties floorProperties) {
		this.floorProperties = floorProperties;
	}

	/**
	 * Get the position of graph inside the coordinate system.
	 * @return int
	 */
	public int getGraphPosition() {
		return this.graphPosition;
	}

	/**
	 * Set the position of graph inside the coordinate system. <br>
	 * @param graphPosition
	 */
	public void setGraphPosition(int graphPosition) {
		this.graphPosition = graphPosition;
	}

	/**
	 * Get the properties of the graphs.
	 * @return ChartGraphProperties
	 */
	public ChartGraphProperties getGraphProperties() {
		return this.graphProperties;
	}

	/**
	 * Set the properties of the graphs.
	 * @param graphProperties
	 */
	public void setGraphProperties(ChartGraphProperties graphProperties) {
		this.graphProperties = graphProperties;
	}

	/**
	 * Get the text style of the hint line
	 * @return ChartTextStyle
	 */
	public ChartTextStyle getHintTextStyle(){
		return this.hintTextStyle;
	}

	/**
	 * Set the text style of the hint line
	 * @param hintTextStyle ChartTextStyle
	 */
	public void setHintTextStyle(ChartTextStyle hintTextStyle){
		this.hintTextStyle = hintTextStyle;
	}

	/**
	 * Get the type of perspective.
	 * @return int
	 */
	public int getPerspective() {
		return this.perspective;
	}

	/**
	 * Set the type of perspective.
	 * @param perspective
	 */
	public void setPerspective(int perspective) {
		this.perspective = perspective;
	}

 	/**
        * Indicates whether order of painting should be reversed or not.
        * @return boolean
	 */
	public boolean isReversePaintingOrder() {
		return this.reversePaintingOrder;
	}

	/**
	 * Set if order of painting should be reversed or not.
	 * @param reversePaintingOrder
	 */
	public void setReversePaintingOrder(boolean reversePaintingOrder) {
		this.reversePaintingOrder = reversePaintingOrder;
	}

	/**
	 * Get the scale in x direction.
	 * @return float
	 */
	public float getScaleX() {
		return this.scaleX;
	}

	/**
	 * Set the scale in x direction.
	 * @param scaleX
	 */
	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	/**
	 * Get the scale in y direction
	 * @return float
	 */
	public float getScaleY() {
		return this.scaleY;
	}

	/**
	 * Set the scale in y direction.
	 * @param scaleY
	 */
	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * Get the scale in z direction.
	 * @return float
	 */
	public float getScaleZ() {
		return this.scaleZ;
	}

	/**
	 * Set the scale in z direction.
	 * @param scaleZ
	 */
	public void setScaleZ(float scaleZ) {
		this.scaleZ = scaleZ;
	}

	/**
	 * Indicates whether graph objects cast shadows or not.
	 * @return boolean
	 */
	public boolean isShadowContents() {
		return this.shadowContents;
	}

	/**
	 * Set if graph objects cast shadows or not.
	 * @param shadowContents
	 */
	public void setShadowContents(boolean shadowContents) {
		this.shadowContents = shadowContents;
	}

	/**
	 * Indicates wheter to show the x axis or not
	 * @return boolean
	 */
	public boolean isShowAxisX() {
		return this.showAxisX;
	}

	/**
	 * Set if to show the x axis or not.
	 * @param showAxisX
	 */
	public void setShowAxisX(boolean showAxisX) {
		this.showAxisX = showAxisX;
	}

	/**
	 * Indicates wheter to show the y axis or not.
	 * @return boolean
	 */
	public boolean isShowAxisY() {
		return this.showAxisY;
	}

	/**
	 * Set if to show the y axis or not.
	 * @param showAxisY
	 */
	public void setShowAxisY(boolean showAxisY) {
		this.showAxisY = showAxisY;
	}

	/**
	 * Indicates wheter to show the right hand side y axis or not.
	 * @return boolean
	 */
	public boolean isShowAxisY2() {
		return this.showAxisY2;
	}

	/**
	 * Set if to show the right hand side y axis or not.
	 * @param showAxisY2
	 */
	public void setShowAxisY2(boolean showAxisY2) {
		this.showAxisY2 = showAxisY2;
	}

	/**
	 * Indicates wheter to show the z axis or not.
	 * @return boolean
	 */
	public boolean isShowAxisZ() {
		return this.showAxisZ;
	}

	/**
	 * Set if to show the z axis or not.
	 * @param showAxisZ
	 */
	public void setShowAxisZ(boolean showAxisZ) {
		this.showAxisZ = showAxisZ;
	}

	/**
	 * Indicates wheter to show the floor or not.
	 * @return boolean
	 */
	public boolean isShowFloor() {
		return this.showFloor;
	}

	/**
	 * Set if to show the floor or not.
	 * @param showFloor
	 */
	public void setShowFloor(boolean showFloor) {
		this.showFloor = showFloor;
	}

	/**
	 * Indicates wheter to show the wall or not.
	 * @return boolean
	 */
	public boolean isShowWall() {
		return this.showWall;
	}

	/**
	 * Set if to show the wall or not.
	 * @param showWall
	 */
	public void setShowWall(boolean showWall) {
		this.showWall = showWall;
	}

	/**
	 * Get a list of format for the value label on the graphs.
	 * @return ChartDataFilter[]
	 */
	public ChartDataFilter[] getValueLabelForamtList() {
		return this.valueLabelFormatList;
	}

	/**
	 * Set a list of format for the value label on the graphs.
	 * @param valueLabelFormatList an array of formats. Each format is an object
	 * which implements ChartDataFilter interface.
	 */
	public void setValueLabelForamtList(ChartDataFilter[] valueLabelFormatList) {
		this.valueLabelFormatList = valueLabelFormatList;
	}

	/**
	 * Get an array of position of value labels on graphs.
	 * @return an array of values to represent the position of value labels of graphs.
	 */
	public int[] getValueLabelPositionList() {
		return this.valueLabelPositionList;
	}

	/**
	 * Set an array of position of value labels on graphs.
	 * @param valueLabelPositionList
	 */
	public void setValueLabelPositionList(int[] valueLabelPositionList) {
		this.valueLabelPositionList = valueLabelPositionList;
	}

	/**
	 * Get properties for walls of coordinate system.
	 * @return  properties for walls of coordinate system.
	 */
	public ChartWallProperties getWallProperties() {
		return this.wallProperties;
	}

	/**
	 * Set properties for walls of coordinate system.
	 * @param wallProperties
	 */
	public void setWallProperties(ChartWallProperties wallProperties) {
		this.wallProperties = wallProperties;
	}

	/**
	 * Indicates wheter rotation of coordinate system is allowed.
	 * @return boolean
	 */
	public boolean isInteractive() {
		return this.interactive;
	}

	/**
	 * Set if rotation of coordinate system is allowed.
	 * @param interactive
	 */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * Indicates wheter tips are shown automaticly when mouse cursor enter a data
	 * item area in a graph.
	 * @return boolean
	 */
	public boolean isShowTips() {
		return this.showTips;
	}

	/**
	 * Set if tips are shown automaticly when mouse cursor enter a data
	 * item area in a graph.
	 * @param showTips
	 */
	public void setShowTips(boolean showTips) {
		this.showTips = showTips;
	}

	/**
	 * Indicates whether this coordinaet system can be drawn based on depth buffer.
	 * @return boolean
	 */
	public boolean isCanUseDepth() {
		return this.canUseDepth;
	}

	/**
	 * Set if this coordinaet system can be drawn based on depth buffer.
	 * @param canUseDepth
	 */
	public void setCanUseDepth(boolean canUseDepth) {
		this.canUseDepth = canUseDepth;
	}

	/**
	 * Indicates whether CategoryName(X Axis) and SeriesName(Z Axis) labels can be shown on
	 * 3D graph paper.
	 * @return showCategoryAndSeries
	 */
	public boolean isShowCategoryAndSeries() {
		return showCategoryAndSeries;
	}

	/**
	 * Set if CategoryName(X Axis) and SeriesName(Z Axis) labels will be shown on
	 * 3D graph paper.
	 * @param showCategoryAndSeries
	 */
	public void setShowCategoryAndSeries(boolean showCategoryAndSeries) {
		this.showCategoryAndSeries = showCategoryAndSeries;
	}


	/**
	 * Get all messages for graphs.
	 * @return Vector
	 */
	public Vector getValueMessages(){
		return this.valueMessages;
	}

	/**
	 * Set message to each axis or value.
	 * @param v the messages
	 */
	public void setValueMessage(Vector v){
		// The setter name is singular, but it replaces the whole vector returned by
		// getValueMessages.
		this.valueMessages = v;
	}

 	/**
	* Get SmartShow property of each series.
	 * @return valueSmartShow
	 */
	public int[] getValueLabelSmartShow(){
		return this.valueLabelSmartShow;
	}

	/**
	 * Set SmartShow property for each series.
	 * @param v the SmartShow values
	 */
	public void setValueLabelSmartShow(int[] v){
		this.valueLabelSmartShow = v;
	}

	/**
	 * Set lineProperties
	 */
	public void setLineProperties(ChartLineProperties lineProperties){
		this.lineProperties = lineProperties;
	}
	/**
	 * Get lineProperties
	 */
	public ChartLineProperties getLineProperties(){
		return this.lineProperties;
	}

	/**
	 * Set the node properties of organization chart
	 */
	public void setOrgNodeProperties(Object nodeProperties){
		this.orgNodeProperties = nodeProperties;
	}
	/**
	 * Get OrgNodeProperties
	 */
	public Object getOrgNodeProperties(){
		return this.orgNodeProperties;
	}

	/**
	 * Set the layout model of organization chart
	 */
	public void setOrgLayoutModel(int LayoutModel){
		this.orgLayoutModel = LayoutModel;
	}
	/**
	 * Get OrgLayoutModel
	 */
	public int getOrgLayoutModel(){
		return this.orgLayoutModel;
	}

	/**
	 *Set RectangleProperties
	 */
	public void setRectangleProperties(Object rectanglePro){
		this.rectangleProperties = rectanglePro;
	}

	/**
	 * Get rectangleProperties
	 */
	public Object getRectangleProperties(){
		return this.rectangleProperties;
	}

    /**
     * Get the show field type
     * @return int
     */
    public int getShowFiledType()
    {
        return showFieldType;
    }

    /**
     *	Set the show field type
	 */
	public void setShowFieldType(int type)
	{
		this.showFieldType = type;
	}

	/**
	 * Set leftMargin
	 */
	@Override
	public void setLeftMargin(float leftMargin)
	{
		// Writes the margin field inherited from ChartComponentProperties directly.
		this.leftMargin = leftMargin;
	}

	/**
	 * Get rightMargin
	 */
	@Override
	public float getRightMargin()
	{
		return this.rightMargin;
	}

	/**
	 * Set rightMargin
	 */
	@Override
	public void setRightMargin(float rightMargin)
	{
		this.rightMargin = rightMargin;
	}

	/**
	 * Get topMargin
	 */
	@Override
	public float getTopMargin()
	{
		return this.topMargin;
	}

	/**
	 * Set topMargin
	 */
	@Override
	public void setTopMargin(float topMargin)
	{
		this.topMargin = topMargin;
	}

	/**
	 * Get bottomMargin
	 */
	@Override
	public float getBottomMargin()
	{
		return this.bottomMargin;
	}

	/**
	 * Set bottomMargin
	 */
	@Override
	public void setBottomMargin(float bottomMargin)
	{
		this.bottomMargin = bottomMargin;
	}

	/**
	 * Set topPadding
	 */
	public void setTopPadding(float topMargin) {
	    // Despite the parameter name, this writes topPadding, not the inherited topMargin; the
	    // other three padding setters follow the same pattern.
	    topPadding = topMargin;
	}

	/**
	 * Set leftPadding
	 */
	public void setLeftPadding(float leftMargin) {
	    leftPadding = leftMargin;
	}

	/**
	 * Set rightPadding
	 */
	public void setRightPadding(float rightMargin) {
	    rightPadding = rightMargin;
	}

	/**
	 * Set bottomPadding
	 */
	public void setBottomPadding(float bottomMargin) {
	    bottomPadding = bottomMargin;
	}

	public float getTopPadding() {
	    return topPadding;
	}

	public float getLeftPadding() {
	    return leftPadding;
	}

	public float getRightPadding() {
	    return rightPadding;
	}

	public float getBottomPadding() {
	    return bottomPadding;
	}

    /**
     * Indicates wheter the null value is ignored
     * @return return true if ignore the null value
     */

    public boolean isIgnoreNullValue() {
        return ignoreNullValue;
    }
    /**
     * determine if the null value should be ignored
     * @param ignoreNullValue (boolean)
     */
    public void setIsIgnoreNullValue(boolean ignoreNullValue){
        this.ignoreNullValue = ignoreNullValue;
    }
}
