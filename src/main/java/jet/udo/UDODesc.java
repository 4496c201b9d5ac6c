/*
 * Holds the six strings that describe one user defined object: its name and the class names of its
 * template, design object, result creator, renderer and result. The fields are package-private so
 * that UDOManager's file parser can fill a blank descriptor key by key.
 */
package jet.udo;

/**
 * This class describes a user defined object, it stores the class names of
 * required objects.
 */
public class UDODesc {
	/**
	 * Leaves every field null; the parser creates one of these for each "Begin" line.
	 */
	UDODesc() {
	}

	public UDODesc(String name, String template, String designobject,
			String resultcreator, String resultviewer, String resultobject)
			throws UnsupportedUDOException {
		this.name = name;
		this.template = template;
		this.designobject = designobject;
		this.pagingcreator = resultcreator;
		this.viewerobject = resultviewer;
		this.resultobject = resultobject;
	}

	final void checkInterface() throws UnsupportedUDOException {
	}

	public String getName() {
		return name;
	}

	public String getTemplate() {
		return template;
	}

	public String getDesignObject() {
		return designobject;
	}

	public String getJRObjectResultCreator() {
		return pagingcreator;
	}

	public String getRenderObject() {
		return viewerobject;
	}

	public String getResultObject() {
		return resultobject;
	}

	String template;

	String designobject;

	String pagingcreator;

	String viewerobject;

	String resultobject;

	String name;
}
