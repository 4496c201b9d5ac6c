/*
 * Models a report field that shows a named report parameter, keeping each property in two forms:
 * editable property objects, which setEditable creates for SuppressedIfNull, Parameter and
 * DisplayNull, and plain sN/bN/cF/bF fields read at run time. toPrimitive copies one property from
 * its editable object into the plain fields, and setInt, setPrimUnit and setChangeBy fill those
 * fields directly. The getters return the plain value, or evaluate the named formula through a
 * JRObjectResult when a flag is set. writePrim appends the Parameter and DisplayNull strings after
 * the superclass's output, and the static indexMap and editPropGrps caches are built once and
 * shared by all instances.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public class JetRptParameterField extends JetRptField {
	/**
	 * Created only by setEditable, together with param and displayNull, so all three are null
	 * before that call.
	 */
	public JetBoolean suppressedIfNull;
	public JetColumnName param;
	public JetString displayNull;
	/**
	 * Static DisplayNull value; when bFDisplayNull is true the getters evaluate the formula named
	 * by cFDisplayNull instead and use this value only as the fallback.
	 */
	public String sNDisplayNull = "";
	public String cFDisplayNull;
	public boolean bFDisplayNull = false;
	/**
	 * Static SuppressedIfNull value, paired with bFSuppressedIfNull and cFSuppressedIfNull in the
	 * same way as the DisplayNull fields above.
	 */
	public boolean bNSuppressedIfNull = false;
	public boolean bFSuppressedIfNull = false;
	public String cFSuppressedIfNull;
	/**
	 * Parameter name, stored upper-cased by setPrimUnit; it also serves as the display field name
	 * and the instance prefix.
	 */
	public String sNParameter = "";
	public int iParamEdType;
	public int iParamEdFlag;
	/**
	 * Makes getPrimProp merge the three ids into the table only once per instance.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primProps = new Hashtable();
	/**
	 * Maps the three property names handled here to the ids switched on by the setters and
	 * toPrimitive; names not in it go to the superclass.
	 */
	private static Hashtable paramIds = new Hashtable();
	public JetRptDataSourceProperty dataSource;
    public JetBLColumnName blParam;
    public JetString dataMappingFile;
    public JetString valueDelimiter;
    
	/**
	 * initialization of the property id map
	 */
	static {
		paramIds.put("SuppressedIfNull", 32);
		paramIds.put("Parameter", 43);
		paramIds.put("DisplayNull", 44);
	}

	/**
	 * JetRptParameterField
	 *
	 */
	public JetRptParameterField() {
		super();
		setObjectType(261);
		initDataFields();
		// Grows by two, matching the Parameter and DisplayNull strings that writePrim writes after
		// the superclass's properties.
		primProSize += 2;
		// These match the editor type and flag that initParamFields gives the param property.
		iParamEdType = JetColumnName.PARAMCOL_EDITOR;
		iParamEdFlag = 2;
		sNDisplayNull = "";
	}

	/**
	 * getPrimProp
	 *
	 * @return Hashtable
	 */
	public Hashtable getPrimProp() {
		// The first call takes the superclass's table and adds the three ids; later calls return
		// that same table.
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("SuppressedIfNull", 32);
			primProps.put("Parameter", 43);
			primProps.put("DisplayNull", 44);
		}
		return primProps;
	}

	/**
	 * setEditable
	 */
	public void setEditable() {
		// The superclass is made editable first, then the edit-time property objects are created.
		super.setEditable();
		initParamFields();
	}

	/**
	 * toPrimitive
	 *
	 * @param propName String
	 */
	public void toPrimitive(String propName) {
		int i = 0;
		// Before setEditable displayNull is null, so the call does nothing, even for names the
		// superclass would handle.
		if (displayNull != null) {
			Integer integer = (Integer) paramIds.get(propName);
			String changeBy = null;
			if (integer == null) {
				super.toPrimitive(propName);
				return;
			} else {
				int propId = integer.intValue();
				switch (((Integer) paramIds.get(propName)).intValue()) {
					case 32:
						// A non-null runtime formula name sets the flag, so the getters evaluate
						// that formula instead of returning the static value.
						bNSuppressedIfNull = suppressedIfNull.get();
						cFSuppressedIfNull = (String) suppressedIfNull.
											 getRuntimeChangeBy();
						bFSuppressedIfNull = cFSuppressedIfNull != null;
						if (bFSuppressedIfNull) {
							changeBy = cFSuppressedIfNull;
						}
						i = 1;
						break;
					case 43:
						// The parameter name is registered through addPrimByF every time, whereas
						// the other cases register only a formula name, and only when one is
						// present.
						sNParameter = param.get();
						addPrimByF(sNParameter, 43);
						i = 1;
						break;
					case 44:
						sNDisplayNull = displayNull.get();
						cFDisplayNull = (String) displayNull.getRuntimeChangeBy();
						bFDisplayNull = cFDisplayNull != null;
						if (bFDisplayNull) {
							changeBy = cFDisplayNull;
						}
						i = 1;
						break;
				}
				if (changeBy != null) {
					addPrimByF(changeBy, propId);
				}
			}
		}
	}

	/**
	 * getInstancePrefix
	 *
	 * @return String
	 */
	public String getInstancePrefix() {
		String dspFldName = getDspFldName();
		// With no parameter name set, for example an empty sNParameter, the prefix falls back to
		// "ParameterField".
		if (dspFldName == null || dspFldName.length() == 0) {
			dspFldName = "ParameterField";
		}
		return dspFldName;
	}

	/**
	 * getDspFldName
	 *
	 * @return String
	 */
	public String getDspFldName() {
		return sNParameter;
	}

	/**
	 * getPrefix
	 *
	 * @return String
	 */
	public String getPrefix() {
		return JResource.getMessage("ParameterField");
	}

	/**
	 * getParameter
	 *
	 * @param result JRObjectResult
	 * @return String
	 */
	public String getParameter(JRObjectResult result) {
		return sNParameter;
	}

	/**
	 * getSuppressedIfNull
	 *
	 * @param result JRObjectResult
	 * @return boolean
	 */
	public boolean getSuppressedIfNull(JRObjectResult result) {
		// Without a formula the static value is returned; otherwise the named formula is
		// evaluated, with the static value as its default.
		if (!bFSuppressedIfNull) {
			return bNSuppressedIfNull;
		}
		return result.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
	}

	/**
	 * getSuppressedIfNull
	 *
	 * @param result JRObjectResult
	 * @param record Record
	 * @return boolean
	 */
	public boolean getSuppressedIfNull(JRObjectResult result, Record record) {
		if (!bFSuppressedIfNull) {
			return bNSuppressedIfNull;
		}
		return result.getBoolean(cFSuppressedIfNull, record, bNSuppressedIfNull);
	}

	/**
	 * getDisplayNull
	 *
	 * @param result JRObjectResult
	 * @return String
	 */
	public String getDisplayNull(JRObjectResult result) {
		if (!bFDisplayNull) {
			return sNDisplayNull;
		}
		return result.getString(cFDisplayNull, sNDisplayNull);
	}

	/**
	 * getDisplayNull
	 *
	 * @param result JRObjectResult
	 * @param record Record
	 * @return String
	 */
	public String getDisplayNull(JRObjectResult result, Record record) {
		if (!bFDisplayNull) {
			return sNDisplayNull;
		}
		return result.getString(cFDisplayNull, record, sNDisplayNull);
	}

	/**
	 * setInt
	 *
	 * @param propName String
	 * @param value int
	 * @param extra int
	 */
	public void setInt(String propName, int value, int extra) {
		boolean bRet = false;
		// Only SuppressedIfNull is handled here, and any non-zero value means true; other names
		// found in paramIds are not passed to the superclass, while names outside it are.
		if (paramIds.get(propName) != null) {
			switch (((Integer) paramIds.get(propName)).intValue()) {
				case 32:
					bNSuppressedIfNull = value != 0;
					bRet = true;
					break;
			}
		} else {
			if (!bRet) {
				super.setInt(propName, value, extra);
			}
		}
	}

	/**
	 * setPrimUnit
	 *
	 * @param propName String
	 * @param value String
	 */
	public void setPrimUnit(String propName, String value) {
		boolean bRet = false;
		if (paramIds.get(propName) != null) {
			switch (((Integer) paramIds.get(propName)).intValue()) {
				case 44:
					sNDisplayNull = value;
					bRet = true;
					break;
				case 43:
					// The name is stored upper-cased but registered unchanged, so "region" becomes
					// sNParameter "REGION" while addPrimByF receives "region".
					sNParameter = value.toUpperCase();
					addPrimByF(value, 43);
					bRet = true;
					break;
			}
		} else {
			if (!bRet) {
				super.setPrimUnit(propName, value);
			}
		}
	}

	/**
	 * setChangeBy
	 *
	 * @param propName String
	 * @param changeValue String
	 */
	public void setChangeBy(String propName, String changeValue) {
		boolean bRet = false;
		int id = 0;
		if (paramIds.get(propName) != null) {
			id = ((Integer) paramIds.get(propName)).intValue();
			switch (id) {
				case 44:
					bFDisplayNull = true;
					cFDisplayNull = changeValue;
					bRet = true;
					break;
				case 32:
					bFSuppressedIfNull = true;
					cFSuppressedIfNull = changeValue;
					bRet = true;
					break;
			}
		} else {
			if (!bRet) {
				super.setChangeBy(propName, changeValue);
			}
		}
		// Runs for every name; when the name is not in paramIds, the id passed is 0.
		addPrimByF(changeValue, id);
	}

	/**
	 * writePrim
	 *
	 * @param nextIndex short
	 * @param propIndex HashVector
	 * @param out DataOutput
	 * @param imageProvider ImageProvider
	 * @return short
	 * @throws IOException
	 */
	public short writePrim(short nextIndex, HashVector propIndex, DataOutput out,
						   ImageProvider imageProvider) throws IOException {
		// The superclass writes its properties first and returns the next free index.
		short writePrim = super.writePrim(nextIndex, propIndex, out, imageProvider);
		Short parameterIndex = (Short) propIndex.get("Parameter");
		// propIndex is shared across the objects being written, so an existing index is reused and
		// a new one is taken only when absent. For example, if the superclass returns 10 and both
		// names are absent, Parameter gets 10, DisplayNull gets 11, and 12 is returned.
		if (parameterIndex == null) {
			parameterIndex = new Short(writePrim++);
			propIndex.put("Parameter", parameterIndex);
		}
		WriterTool.writePrimString(parameterIndex.shortValue(), false, sNParameter,
								   null, out);
		Short displayNullIndex = (Short) propIndex.get("DisplayNull");
		if (displayNullIndex == null) {
			displayNullIndex = new Short(writePrim++);
			propIndex.put("DisplayNull", displayNullIndex);
		}
		// DisplayNull is written with its formula flag and name, while Parameter is always written
		// as a plain string.
		WriterTool.writePrimString(displayNullIndex.shortValue(), bFDisplayNull,
								   sNDisplayNull, cFDisplayNull, out);
		return writePrim;
	}

	/**
	 * indexMap
	 */
	private static HashMap indexMap = null;

	/**
	 * getIndecialMap
	 *
	 * @return HashMap
	 */
	public HashMap getIndecialMap() {
		// Double-checked lazy build of the map shared by all instances. The superclass's indexes
		// are kept and seven names follow, so a 20-entry superclass map gives DataSource 20
		// through DisplayNull 26.
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap indecialMap = super.getIndecialMap();
					map.putAll(indecialMap);
					int size = indecialMap.size();
					map.put("DataSource", size++);
					map.put("BLParameter", size++);
					map.put("DataMappingFile", size++);
					map.put("ValueDelimiter", size++);
					map.put("SuppressedIfNull", size++);
					map.put("Parameter", size++);
					map.put("DisplayNull", size++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	private void initDataFields(){
	  // Created in the constructor, unlike the three properties that wait for setEditable.
	  dataSource = new JetRptDataSourceProperty(this, "DataSource");
	  blParam = new JetBLColumnName(this, "BLParameter");
      dataMappingFile = new JetString(this, "DataMappingFile");

	  dataSource.setTransient(true);
      // Makes "ParameterField" the default style and ensures it is in the style list, creating the
      // list or inserting the name at the front when it is missing.
      style.setDefault("ParameterField"); //set default style
      if (style.getList() == null) {
        java.util.Vector vtTemp = new java.util.Vector();
        vtTemp.add("ParameterField");
        style.setList(vtTemp);
      }
      else if (!style.getList().contains("ParameterField")) {
        style.getList().insertElementAt("ParameterField", 0);
      }

      dataMappingFile.enableAllChangeBys(false);
      dataMappingFile.setEditorType(JetString.COMBO_EDITOR);

      //valueDelimiter
      valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
      }

	private void initParamFields() {
		suppressedIfNull = new JetBoolean(this, "SuppressedIfNull",
										  false);
		param = new JetColumnName(this, "Parameter");
		displayNull = new JetString(this, "DisplayNull");
		suppressedIfNull.setTransient(true);
		param.setEditorType(JetColumnName.PARAMCOL_EDITOR);
		param.setEditFlag(2);
		displayNull.set("");
	}

	/**
	 *
	 * @return int[]
	 */
	public int[] getCanUsedRenderTypes() {
		// A new array holding 0 to 14 is built on each call.
		return new int[] {
			   0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
	}

	private static HashVector editPropGrps = null;

	/**
	 *
	 * @return HashVector
	 */
	public HashVector getPropGrpsDescDirectly() {
		// Groups are offered only when the field is editable; the first such call fills the static
		// cache, which every instance then shares.
		if (!bEditable) {
			return null;
		}else if (editPropGrps != null) {
			return editPropGrps;
		}
		editPropGrps = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
		if (editPropGrps == null) {
			editPropGrps = new HashVector();

		}
		// Relies on the duplicated groups already containing both an Others list and an
		// Accessibility list.
		List others = (List) editPropGrps.get("Others");
		others.add("Parameter");
		others.add("SuppressedIfNull");
		others.add("DisplayNull");
		others.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
		others.add("ValueDelimiter");

		String key = "TOC";
		List list = new Vector(2);
		list.add("TOCAnchor");
		list.add("AnchorDispValue");
		editPropGrps.put(key, list);

		String accessKey = "Accessibility";
		// ExternalTitle and LongDesc are dropped from the Accessibility list, and the key is
		// removed and then put back with the edited list.
		List accessList = (List)editPropGrps.get(accessKey);
		accessList.remove("ExternalTitle");
		accessList.remove("LongDesc");
		editPropGrps.remove(accessKey);
		editPropGrps.put(accessKey, accessList);

		return editPropGrps;
	}
}
