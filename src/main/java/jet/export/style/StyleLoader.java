/*
 * Loads style group schemas into JetUStyleGroup objects and caches them in a static table. On a
 * cache miss getStyleGroupByName calls loadStyleGroup. loadStyleGroup opens the file through
 * XSSerializer, checks its notation and creates an OutputReport for tag lookup. It then turns each
 * complex type into a style object whose properties applyValues and setProperty fill.
 */
package jet.export.style;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.export.xml.LoadXSDException;
import jet.export.xml.OutputControl;
import jet.export.xml.OutputReport;
import jet.export.xml.PropertyValue;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSSerializer;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.universe.JetUStyleGroup;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.util.Propertiable;

/**
 * Reads the style group files (group name + "_stl.xsd") that StyleToXSD writes back into
 * JetUStyleGroups, and keeps the groups loaded so far by name.
 */
public class StyleLoader extends OutputControl
{
	/**
	 * The style groups loaded so far, by group name. Removing a name makes the next load read
	 * its file again.
	 */
	public static Hashtable loadedGroups = new Hashtable();

	public StyleLoader()
	{
	}

	/**
	 * Returns the loaded style group of the name; a group not loaded yet is read from the style
	 * path. Null when there is no such group or it cannot be read.
	 */
	public static JetUStyleGroup getStyleGroupByName(String groupName)
	{
		// Null or blank names return null without touching the cache.
		if (groupName == null || groupName.trim().length() == 0)
			return null;
		JetUStyleGroup group = (JetUStyleGroup) loadedGroups.get(groupName);
		// With no style path set, only groups already in the cache can be found.
		if (group == null && ReportEnv.stylePath != null)
		{
			try
			{
				// The path is joined by plain concatenation, so stylePath must end with a
				// separator; group "Basic" is read from stylePath + "Basic_stl.xsd".
				group = new StyleLoader().loadStyleGroup(ReportEnv.stylePath + groupName
						+ StyleToXSD.STYLEGROUP_FILE_EXTENSION);
			}
			catch (LoadXSDException e)
			{
				// A failed load caches nothing, so a later call reads the file again.
				group = null;
			}
		}
		return group;
	}

	/**
	 * Reads the style group file: one style per complex type, in file order, each built as an
	 * object of its style type with the property values of the file. The group is kept in
	 * loadedGroups under its name and returned.
	 */
	public JetUStyleGroup loadStyleGroup(String path) throws LoadXSDException
	{
		XSSerializer ser;
		try
		{
			ser = XSSerializer.setExistXSFile(path, false, true, false);
		}
		catch (IOException e)
		{
			throw new LoadXSDException(200020, new String[] { path }, e);
		}
		// A null serializer is reported with the same error as an I/O failure.
		if (ser == null)
			throw new LoadXSDException(200020, new String[] { path }, null);
		String notation = ser.getNotation();
		// The file's notation must equal StyleToXSD's public id, ignoring case, or the file is
		// rejected.
		if (notation == null || !notation.equalsIgnoreCase(StyleToXSD.publicId))
			throw new LoadXSDException(200017, new String[] { path, notation }, null);
		// applyValues looks tags up through outputRpt, so it must be set before any style is read.
		outputRpt = new OutputReport(this, null);

		String groupName = getAttributeDefault(ser, StyleToXSD.ELT_GROUPNAME);
		// With no group name attribute, the file name is used minus the extension, so
		// "Basic_stl.xsd" gives "Basic".
		if (groupName == null)
		{
			groupName = new File(path).getName();
			if (groupName.endsWith(StyleToXSD.STYLEGROUP_FILE_EXTENSION))
				groupName = groupName.substring(0, groupName.length()
						- StyleToXSD.STYLEGROUP_FILE_EXTENSION.length());
		}
		JetUStyleGroup group = new JetUStyleGroup(groupName,
				getAttributeDefault(ser, StyleToXSD.ELT_DESCRIPTION));

		Vector types = ser.getStlKeys();
		for (int i = 0; i < types.size(); i++)
		{
			XSComplexType ct = (XSComplexType) types.elementAt(i);
			String stlName = ct.getAttDefault(StyleToXSD.ATT_STLNAME);
			String stlType = ct.getAttDefault(StyleToXSD.ATT_STLTYPE);
			// Types lacking a style name or style type are skipped rather than treated as errors.
			if (stlName == null || stlType == null)
				continue;
			JetObject obj = XMLToObject.createObject(XMLToObject.getTag(stlType));
			applyValues(obj, ct, StyleToXSD.getObjectType(stlType));
			group.addStyle(obj, stlName, stlType, ct.getAttDefault(StyleToXSD.ATT_DESCRIPTION));
		}
		// Cached under the name from the file, replacing any earlier group of that name; this name
		// can differ from the one getStyleGroupByName was asked for.
		loadedGroups.put(groupName, group);
		return group;
	}

	private static String getAttributeDefault(XSSerializer ser, String name)
	{
		XSAttribute att = (XSAttribute) ser.attributes.get(name);
		return att != null ? att.getDefault() : null;
	}

	/**
	 * Sets each property of obj that the type holds a value for: attributes for tags with the
	 * attribute header, simple elements for the others.
	 */
	private void applyValues(JetObject obj, XSComplexType ct, int objType)
	{
		Hashtable props = obj.getProperties();
		Enumeration keys = props.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			// Properties with no tag are skipped.
			String tag = outputRpt.getTag(key, true);
			if (tag == null)
				continue;
			String value;
			if (outputRpt.isAttStartTag(tag))
				value = ct.getAttDefault(OutputReport.trimHeader(tag));
			else
				value = ct.getValue(tag);
			// A missing or empty value leaves the property's current value in place.
			if (value == null || value.length() == 0)
				continue;
			Propertiable prop = (Propertiable) props.get(key);
			// Only the property named by enumPropNames[1][0] resolves its enumeration by the
			// object type, and every other property uses index 1.
			int idx = key.equalsIgnoreCase((String) PropertyValue.enumPropNames[1][0]) ? objType : 1;
			setProperty(value, key, prop, idx);
		}
	}

	/**
	 * Converts the text of the file by the property type: 2 color as "0x" and hex RGB
	 * (Transparent keeps the color), 3 enumeration name, 4 inches to units; others as text.
	 */
	private static void setProperty(String value, String key, Propertiable prop, int idx)
	{
		switch (prop.getPropType())
		{
		case 2:
			if (!value.equalsIgnoreCase("Transparent"))
				((JetColor) prop).set(new Color(Integer.parseInt(value.substring(2), 16)));
			break;
		case 3:
			Object enumValue = PropertyValue.getInterValue(key, value, idx);
			// An enumeration name with no mapping leaves the property unchanged.
			if (enumValue != null)
				((JetEnumeration) prop).set(enumValue);
			break;
		case 4:
			((JetUnitNumber) prop).setUnitValue((int) (Unit.convertInchToUnit(Double.parseDouble(value)) + 0.5));
			break;
		default:
			prop.set(value);
			break;
		}
	}
}
