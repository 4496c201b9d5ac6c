package jet.util;

/**
 * To define an interface that has some information
 * about current running information.
 *
 */
public interface RuntimeInfo {

	/**
	 * To set this JetReport whether uses high precision
	 *  for double and float.
	 * @param aBoolean
	 */
	void setHighPrecision(boolean aBoolean);
	
	/**
	 * To check this JetReport whether uses high precision
	 * for double and float.
	 * @return
	 */
	boolean isHighPrecision();
	
	/**
	 * To set export and style group
	 * @param group
	 */
	void setExportStyleGroup(String group);
	
	/**
	 * To get export and style group
	 * @return
	 */
	String getExportStyleGroup();
	
	/**
	 * Interface fields are implicitly public static final; these are the only values documented
	 * for setLayoutType.
	 */
	int COMMON_LAYOUT = 1;
	int LC_PREVIEW_LAYOUT = 2;
	
	/**
	 * To set the layout type for JetReport, most JetReport is common layout
	 * @param type COMMON_LAYOUT or LC_PREVIEW_LAYOUT
	 */
	void setLayoutType(int type);
	
	/**
	 * To get the layout type of JetReport, most JetReport is common layout
	 * @return COMMON_LAYOUT or LC_PREVIEW_LAYOUT
	 */
	int getLayoutType();
	
	/**
	 * Compare whether other RuntimeInfo object is same as this.
	 * @param other
	 * @return 
	 */
	boolean equals(Object other);
	
	/**
	 * This hashCode should just consider the accurate check attribute of this 
	 * object.
	 * @return
	 */
	int hashCode();
}
