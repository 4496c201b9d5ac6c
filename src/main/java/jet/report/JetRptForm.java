/*
 * Describes a form object with display name, id, action, disabled flag, method, target, external
 * title and a logic-column choice. The constructor sets the defaults: position 0, POST method and
 * the default target. getIndecialMap appends the form property names after the parent's indices.
 * getPropGrpsDesc reshapes the parent's property groups for the editor, and both results are
 * cached statically.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptForm extends JRObjectTemplate
{
	/**
	 * form method
	 */
	public final static int METHOD_GET = 0;
	/**
	 * These values index EnumerationConstant.FORM_METHOD to give the matching name constants
	 * below.
	 */
	public final static int METHOD_POST = 1;
	public final static String METHOD_GET_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_GET];
	public final static String METHOD_POST_STRNAME = EnumerationConstant.FORM_METHOD[METHOD_POST];

	public final static int TARGET_DEFAULT = 0;
	/**
	 * TARGET_CUSTOMER uses 7, after the six named targets, and has no name constant here.
	 */
	public final static int TARGET_CUSTOMER = 7;
	public final static int TARGET_BLANK   = 1;
	public final static int TARGET_MEDIA   = 2;
	public final static int TARGET_PARENT  = 3;
	public final static int TARGET_SEARCH  = 4;
	public final static int TARGET_SELF    = 5;
	public final static int TARGET_TOP     = 6;
	public final static String TARGET_DEFAULT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_DEFAULT];
	public final static String TARGET_BLANK_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_BLANK];
	public final static String TARGET_MEDIA_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_MEDIA];
	public final static String TARGET_PARENT_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_PARENT];
	public final static String TARGET_SEARCH_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SEARCH];
	public final static String TARGET_SELF_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_SELF];
	public final static String TARGET_TOP_STRNAME = EnumerationConstant.FORM_TARGET[TARGET_TOP];

	public JetString formDispName;
	public JetVector formComps;
	public JetString customeTarget;
	public JetString formId;
	public JetString action;
	public JetBoolean disabled;
	public JetEnumeration method;
	public JetEnumeration target;
	private JetString externalTitle;
	private JetNumber logicColumn;

	public JetRptForm()
	{
		initFormFields();
		setObjectType( 1048577 );
	}

	public String getInstancePrefix()
	{
		return "Form";
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if (indecialMapCache == null)
		{
			synchronized (getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap = new HashMap();
					HashMap superIndecialMap = super.getIndecialMap();
					indecialMap.putAll(superIndecialMap);

					int i = superIndecialMap.size();
					// Ten names continue after the parent's count; with 20 parent entries, FormId
					// gets 20 and LogicColumn 29.
					indecialMap.put("FormId", Integer.valueOf(i++));
					indecialMap.put("FormName", Integer.valueOf(i++));
					indecialMap.put("ExternalTitle", Integer.valueOf(i++));
					indecialMap.put("Disabled", Integer.valueOf(i++));
					indecialMap.put("CustomeTarget", Integer.valueOf(i++));
					indecialMap.put("FormAction", Integer.valueOf(i++));
					indecialMap.put("FormObject", Integer.valueOf(i++));
					indecialMap.put("FormTarget", Integer.valueOf(i++));
					indecialMap.put("FormMethod", Integer.valueOf(i++));
					indecialMap.put("LogicColumn", Integer.valueOf(i++));
					indecialMapCache = indecialMap;
				}
			}
		}		
		return indecialMapCache;
	}

	private void initFormFields()
	{
		formDispName = new JetString( this, "FormName" );
		formComps = new JetVector(this, "FormObject");
		customeTarget = new JetString( this, "CustomeTarget" );
		formId = new JetString( this, "FormId" );
		action = new JetString( this, "FormAction" );
		disabled = new JetBoolean( this, "Disabled", false );
		method = new JetEnumeration( this, "FormMethod", 39 );
		target = new JetEnumeration( this, "FormTarget", 40 );
		externalTitle = new JetString(this, "ExternalTitle");
		// position is an inherited control; it is set to 0 along with the method and target
		// defaults.
		position.set(Integer.valueOf(0));
		method.set(Integer.valueOf(METHOD_POST));
		target.set(Integer.valueOf(TARGET_DEFAULT));
		
		// sets up the logic column
		logicColumn = new JetNumber(this, "LogicColumn", 1);
		// Shown as a choice between "1" and "2" with 1 as the default, and locked against change
		// by BL, Fmtt and others.
		logicColumn.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector items = new Vector();
		items.add("1");
		items.add("2");
		logicColumn.setPropertyChoice(items);
		logicColumn.setCanChangeByBL(false);
		logicColumn.setCanChangeByFmtt(false);
		logicColumn.setCanChangeByOthers(false);
	}

	private static HashVector propGrpsDescCache = null;
	/**
	 * Returns null unless the object is editable. The first editable call duplicates the parent's
	 * groups and adds a "Form" group. It reduces "Others" to LogicColumn alone, drops Geometry,
	 * Color and Excel, and swaps ExternalID for ExternalTitle under Accessibility. Later calls
	 * return the cached result.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
		{
			if (propGrpsDescCache != null)
			{
				return propGrpsDescCache;
			}
			propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if (propGrpsDescCache == null)
			{
				propGrpsDescCache = new HashVector();
			}
			String propName = "Form";
			List lstGrpProp = new Vector(6);
			lstGrpProp.add("FormName");
			lstGrpProp.add("FormId");
			lstGrpProp.add("FormAction");
			lstGrpProp.add("Disabled");
			lstGrpProp.add("FormMethod");
			lstGrpProp.add("FormTarget");
			propGrpsDescCache.put(propName, lstGrpProp);

			propName = "Others";
			lstGrpProp = (List) propGrpsDescCache.get(propName);
			// Clearing drops every inherited "Others" entry before LogicColumn is added as the
			// only item.
			lstGrpProp.clear();
			lstGrpProp.add("LogicColumn");

			propName = "Geometry";
			propGrpsDescCache.remove(propName);
			propName = "Color";
			propGrpsDescCache.remove(propName);

			propName = "Excel";
			propGrpsDescCache.remove(propName);

			propName = "Accessibility";
			lstGrpProp = (List) propGrpsDescCache.get(propName);
			lstGrpProp.remove("ExternalID");
			lstGrpProp.add("ExternalTitle");
			// The Accessibility list is removed and then put back under the same name after its
			// entries are edited.
			propGrpsDescCache.remove(propName);
			propGrpsDescCache.put(propName, lstGrpProp);
			return propGrpsDescCache;
		}
		return null;
	}
}
