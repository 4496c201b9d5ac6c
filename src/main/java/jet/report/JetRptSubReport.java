/*
 * Defines a sub report object that runs a view of another report set inside the current report and
 * keeps its settings as named property objects. Its children are filtered by exact class into the
 * parameter links, the sub link containers and the return value containers. The Embedded setting
 * is also a runtime primitive. toPrimitive("Embedded") copies the property value and the name of
 * any formula that changes it into bNEmbedded, cFEmbedded and bFEmbedded. getEmbedded and
 * writePrim read only those copies, so toPrimitive must run first. The property index map is built
 * once and shared by all instances.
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
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * <p>
 * A sub report: a data object that runs another report (view of a report set file) inside this
 * one. Its children are the components laid out, the parameter links that pass values of this
 * report to the sub report's parameters, the containers of sub links that pass them to the
 * queries of its components, and the containers of the values the sub report returns.
 * </p>
 * An embedded sub report is laid out in the flow of its parent and shows its own page headers
 * and footers.
 */
public class JetRptSubReport extends JetRptQueryComponent {

	/** the report set (file) the sub report is taken from */
	public JetString reportSet = new JetString(this, "ReportSet");

	/** the view of the report that is run */
	public JetString view = new JetString(this, "View");

	/** the name shown for the sub report */
	public JetString subDispName = new JetString(this, "SubDispName");

	/** the data source, query and security of the sub report's data */
	public JetString sourceName = new JetString(this, "SourceName");
	public JetString security = new JetString(this, "Security");

	/** whether the result of the sub report may be cached and shared */
	public JetBoolean cache = new JetBoolean(this, "Cache", true);

	/**
	 * Design-time value of Embedded; the constructor lets a formula change it, and toPrimitive
	 * picks that formula up.
	 */
	public JetBoolean embedded = new JetBoolean(this, "Embedded", false);
	/**
	 * Literal Embedded value copied by toPrimitive; getEmbedded returns it when no formula is set
	 * and otherwise passes it to result.getBoolean with the formula name.
	 */
	public boolean bNEmbedded = false;
	/**
	 * True only when toPrimitive found a formula that changes Embedded; getEmbedded then asks the
	 * result instead of returning bNEmbedded.
	 */
	public boolean bFEmbedded = false;
	/**
	 * Name of that formula, as given by getRuntimeChangeBy; it stays null when no formula is set.
	 */
	public String cFEmbedded;

	/** what is added to the names of the sub report's objects: none, the report name or the record number */
	public JetEnumeration postfix = new JetEnumeration(this, "Postfix");

	/** the group fields the sub report can take from this report */
	public JetVector vAvlGroupFields = new JetVector(this, "AvlGroupFields");

	/** the mapping of those group fields to the sub report's fields */
	public JetMappingTable vAvlGrpFldsMap = new JetMappingTable(this, "AvlGroupFieldsMap");

	/** whether the parameters of the sub report are listed automatically */
	public JetBoolean paramListAuto = new JetBoolean(this, "ParamListAuto", false);

	/** the parameter values the sub report imports */
	public JetString importParamValues = new JetString(this, "ImportParamValues");

	/**
	 * Per-instance cache for getPrimProp; once the flag is set, the table is never rebuilt.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primProps = new Hashtable();

	/**
	 * The property ids this class handles in toPrimitive; others go to the superclass.
	 */
	private static Hashtable propIds = new Hashtable();

	static {
		// The id 146 must match the one getPrimProp adds, the case in toPrimitive and the id given
		// to addPrimByF.
		propIds.put("Embedded", 146);
	}

	public JetRptSubReport() {
		super();
		this.setObjectType(33);
		// Counts the primitive property that writePrim adds: Embedded.
		primProSize += 1;
		// Postfix keys are the positions in SUBREPORT_POSTFIX_NAMES, so key i stands for the i-th
		// name.
		for (int i = 0; i < EnumerationConstant.SUBREPORT_POSTFIX_NAMES.length; i++)
			postfix.add(EnumerationConstant.SUBREPORT_POSTFIX_NAMES[i], Integer.valueOf(i));
		// Selects key 0, the first name in that list.
		postfix.set(Integer.valueOf(0));
		// Lets a formula change Embedded; toPrimitive reads that formula back through
		// getRuntimeChangeBy.
		embedded.setCanChangeByOthers(true);
	}

	public String getInstancePrefix() {
		return "SubReport";
	}

	public String getPrefix() {
		return JResource.getMessage("SubReport");
	}

	/**
	 * The containers of sub links among the children, in child order; a new list on each call.
	 * Only children of exactly that class count.
	 */
	public List getSubLinkContainers() {
		return childrenOf(JetRptSubLinkContainer.class);
	}

	/**
	 * The containers of return values among the children, in child order.
	 */
	public List getSubReturnValueContainers() {
		return childrenOf(JetRptSubReturnValueContainer.class);
	}

	/**
	 * The parameter links among the children, in child order.
	 */
	public List getParameterLinks() {
		return childrenOf(JetRptParamLink.class);
	}

	/**
	 * Compares classes with == rather than instanceof, so an instance of a subclass of c is never
	 * returned.
	 */
	private List childrenOf(Class c) {
		Vector ret = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj.getClass() == c) {
				ret.add(obj);
			}
		}
		return ret;
	}

	/**
	 * Whether the sub report is embedded for result; a formula changing Embedded is evaluated
	 * for it.
	 */
	public boolean getEmbedded(JRObjectResult result) {
		// Until toPrimitive("Embedded") has run, both fields keep their initial false values, so
		// this returns false.
		if (!bFEmbedded)
			return bNEmbedded;
		return result.getBoolean(cFEmbedded, bNEmbedded);
	}

	/**
	 * Same as the one-argument form, but the formula is evaluated for the given record.
	 */
	public boolean getEmbedded(JRObjectResult result, Record record) {
		if (!bFEmbedded)
			return bNEmbedded;
		return result.getBoolean(cFEmbedded, record, bNEmbedded);
	}

	/**
	 * Static, so the map is built by the first call on any instance and then shared by all
	 * instances.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * Indices of this class's properties follow the parent's, in this order.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			// The second null check inside the lock keeps two threads that both saw null from
			// building the map twice.
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap sMap = super.getIndecialMap();
					indecialMap.putAll(sMap);
					// Indices continue after the parent's. For example, with 40 parent entries
					// ReportSet gets 40 and ImportParamValues gets 51, so reordering these lines
					// shifts every later index.
					int index = sMap.size();
					indecialMap.put("ReportSet", index++);
					indecialMap.put("View", index++);
					indecialMap.put("SubDispName", index++);
					indecialMap.put("SourceName", index++);
					indecialMap.put("Security", index++);
					indecialMap.put("Cache", index++);
					indecialMap.put("Embedded", index++);
					indecialMap.put("Postfix", index++);
					indecialMap.put("AvlGroupFields", index++);
					indecialMap.put("AvlGroupFieldsMap", index++);
					indecialMap.put("ParamListAuto", index++);
					indecialMap.put("ImportParamValues", index++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	public Hashtable getPrimProp() {
		// Built once per instance on top of the superclass table.
		if (!primPropsLoaded) {
			primPropsLoaded = true;
			primProps = super.getPrimProp();
			// Uses the same id 146 that propIds maps Embedded to.
			primProps.put("Embedded", Integer.valueOf(146));
		}
		return primProps;
	}

	/**
	 * Copies Embedded and the formula that changes it into the primitives; other names go to the
	 * superclass.
	 */
	public void toPrimitive(String propName) {
		// Names missing from propIds, which is every name except Embedded, are handled by the
		// superclass.
		Integer id = (Integer) propIds.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		switch (id.intValue()) {
		case 146:
			if (embedded == null)
				break;
			// Copies the current literal, then the formula name; bFEmbedded becomes true exactly
			// when a formula name was returned.
			bNEmbedded = embedded.get();
			cFEmbedded = (String) embedded.getRuntimeChangeBy();
			bFEmbedded = cFEmbedded != null;
			if (bFEmbedded)
				addPrimByF(cFEmbedded, 146);
			break;
		}
	}

	/**
	 * Writes Embedded after the superclass's primitives, under the index recorded for its name
	 * in allProps or the next free one.
	 */
	public short writePrim(short startfPropNo, HashVector allProps, DataOutput writer, ImageProvider ip) throws IOException {
		// The superclass writes its primitives first and returns the next free index.
		short propIndex = super.writePrim(startfPropNo, allProps, writer, ip);
		// An index already recorded for Embedded in allProps is reused, so the name keeps one
		// index across objects. For example, if the superclass returns 10 and there is no entry,
		// Embedded is written at 10 and 11 is returned; if an entry exists, 10 is returned
		// unchanged.
		Short writeIndex = (Short) allProps.get("Embedded");
		if (writeIndex == null) {
			writeIndex = propIndex++;
			allProps.put("Embedded", writeIndex);
		}
		// Writes the formula flag, the literal value and the formula name together, so the reader
		// can rebuild the same three fields.
		WriterTool.writePrimBool(writeIndex, bFEmbedded, bNEmbedded, cFEmbedded, writer);
		return propIndex;
	}
}
