/*
 * Gives a report object the class tag defined for its class name, falling back to the object's
 * instance prefix when ClassType has no tag for that class.
 */
package jet.report;

import jet.naming.ClassType;

/**
 * Names a report object by the tag its class has in the report file, the name style sheets and
 * saved reports use for it.
 */
public class UpgradeName
{
	private UpgradeName()
	{
	}

	/**
	 * The class tag of the object (for example "DBField", "Barcode"). A class that has no tag is
	 * named by its instance prefix.
	 */
	public static String getInstancePrefixTag(JetRptObject object)
	{
		String className = object.getClass().getName();
		// Looks up by the fully qualified runtime class name, so a subclass without its own tag
		// gets its instance prefix instead.
		if (ClassType.isDefinedClassName(className))
		{
			return ClassType.getClassTagByClassName(className);
		}
		return object.getInstancePrefix();
	}
}
