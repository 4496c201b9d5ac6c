package chart.properties;

import java.util.Vector;

/**
 *  This class is used to manage all the messages for both axis and data items.
 */

public class ChartMessageProperties{
	/**
	 * Codes 0 to 3 are the only message types defined here; setMessageType and the constructors do
	 * not check against them.
	 */
	public static int MESSAGE_TYPE_AXIS = 0;
	public static int MESSAGE_TYPE_ZAXIS = 1;
	public static int MESSAGE_TYPE_LEGNEND = 2;
	public static int MESSAGE_TYPE_VALUE = 3;

	/**
	 * MESSAGE_TYPE_AXIS - axis messages
	 * MESSAGE_TYPE_ZAXIS - z axis messages
	 * MESSAGE_TYPE_LEGNEND - legend messages
	 * MESSAGE_TYPE_VALUE - data item messages
	 */
	private int messageType;

	private int chartType;

	//each axis corresponds to the value series in this axis
	private String valueName;

	//this attr is for z axis
	private String[] orignValueNames;

	/**
	 * alwasy save a vector with message object
	 */
	Vector messages;

	/**
	 * Construct default message properties
	 */
	public ChartMessageProperties(){
	}

	/**
	 * Construct message properties
	 * @param messageType
	 * @param vec
	 */
	public ChartMessageProperties(int messageType, Vector vec){
		// Sets only the type and messages; chartType stays 0 and both name fields stay null.
		this.messageType = messageType;
		this.messages = vec;
	}

	/**
	 * Construct message properties
	 * @param messageType
	 * @param chartType
	 * @param valName
	 * @param vec
	 */
	public ChartMessageProperties(int messageType, int chartType, String valName, Vector vec){
		// This overload and the next differ only in String versus String[] for the third argument,
		// so passing a bare null there does not compile without a cast.
		this.messageType = messageType;
		this.chartType = chartType;
		// Only valueName is set; orignValueNames stays null when this constructor is used.
		this.valueName = valName;
		this.messages = vec;
	}

	/**
	 * Construct message properties
	 * @param messageType
	 * @param chartType
	 * @param orignValNames
	 * @param vec
	 */
	public ChartMessageProperties(int messageType, int chartType, String[] orignValNames, Vector vec){
		this.messageType = messageType;
		this.chartType = chartType;
		// Only orignValueNames is set; valueName stays null when this constructor is used.
		this.orignValueNames = orignValNames;
		this.messages = vec;
	}

	/**
	 * Get message type
	 * @return int
	 */
	public int getMessageType() {
		return this.messageType;
	}

	/**
	 * Set message type
	 * @param i
	 */
	public void setMessageType(int i) {
		this.messageType = i;
	}

	/**
	 * Get the chart type that the axis belongs to.
	 * @return int
	 */
	public int getChartType() {
		return this.chartType;
	}

	/**
	 * Set the chart type that the axis belongs to.
	 * @param i
	 */
	public void setChartType(int i) {
		this.chartType = i;
	}

	/**
	 * Get value name
	 * @return String
	 */
	public String getValueName() {
		return this.valueName;
	}

	/**
	 * Set value name
	 * @param s
	 */
	public void setValueName(String s) {
		this.valueName = s;
	}


	/**
	 * Get message
	 * @return Vector
	 */
	public Vector getMessage() {
		// Returns the stored vector itself, so changes by the caller show up here.
		return this.messages;
	}

	/**
	 * Set message
	 * @param vec
	 */
	public void setMessage(Vector vec) {
		this.messages = vec;
	}

	/**
	 * Get Origin ValueName
	 * @return String[]
	 */
	public String[] getOrignValueNames() {
		return this.orignValueNames;
	}

	/**
	 * Set OrignValueName
	 * @param v
	 */
	public void setOrignValueNames(String[] v) {
		this.orignValueNames = v;
	}
}
