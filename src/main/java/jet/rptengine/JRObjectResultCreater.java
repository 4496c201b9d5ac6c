/*
 * Builds the result of one report template for one record, choosing the path by the template's
 * type. Sections are filled by a SectionPanelCreator, and group headers and footers also get their
 * group's value and level. Fields go through a JFieldCreater set up from the ExecuteEnv's
 * precision, translation and encoding settings, and text objects through a JTextObjCreater.
 * Objects of type 4096 go through a creator class found by their UDO name, and all others come
 * from the environment's recycler. Every path can return null, so callers must check before
 * adding.
 */
package jet.rptengine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSGroup;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.report.JetRptTextObject;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;

/**
 * Makes the result of one report object for a record, placed by the template's position: a section
 * is laid out with its children by a SectionPanelCreator, a field gets its formatted value from a
 * JFieldCreater, a text object is laid out from its RTF, and any other object gets the result of
 * its type. The result is given its parent but not added to it.
 */
public class JRObjectResultCreater
{
	/**
	 * Index 0 is not positive, so the template's own x is kept.
	 */
	public static JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate template, JRecord record,
			DSContainable parent, LayoutManager layoutManager) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		return createJRObjectResult(env, template, record, parent, layoutManager, 0);
	}

	/**
	 * @param index a positive value is the x of a field; others leave the template's x
	 * @return the result, or null when the object makes none (a field without a value to show, or
	 * an object type that has no result)
	 */
	public static JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate template, JRecord record,
			DSContainable parent, LayoutManager layoutManager, int index) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		// Sections ignore index and always take the overload with putResult true.
		if (template instanceof JetRptSection)
			return createJRObjectResult(env, template, record, parent, layoutManager, true);

		JRObjectResult result;
		if (template instanceof JetRptField)
		{
			JFieldCreater creater = new JFieldCreater((JetRptField) template);
			creater.setHighPrecision(env.isHighPrecision());
			// The values are translated as a field creator would: by the report's NLS bundle, or
			// else by the field's data mapping file.
			NLSBundleInfo nlsBundle = env.getNlsBundle();
			if (nlsBundle != null)
			{
				creater.setNlsManager(env.getFieldNLSManager());
				// The bundle itself goes to the creator only when bit 0x200 of its usage flags is
				// set; otherwise only the field NLS manager is used.
				if ((nlsBundle.getBundleUsage() & 0x200) == 512)
					creater.setNlsBundle(nlsBundle);
			}
			else
			{
				Propertiable mappingFile = template.getPropertyByName("DataMappingFile");
				// With a mapping file property and NLS needed, the manager is set only for a
				// non-empty path, and an empty path leaves the creator's manager unchanged.
				// Without the property, or when NLS is not needed, the manager is cleared.
				if (mappingFile != null && env.isNeedNLS())
				{
					String path = (String) mappingFile.getObject();
					if (path != null && path.length() != 0)
						creater.setNlsManager(env.getFieldNLSManager());
				}
				else
					creater.setNlsManager(null);
			}
			creater.setFromEncoding(env.getFromEncoding());
			creater.setToEncoding(env.getToEncoding());
			result = creater.createJRObjectResult(env, record, index, -1);
			// The parent is set only on a result that exists; a field with nothing to show returns
			// null to the caller.
			if (result != null)
				result.setParent(parent);
			// as a field creator does: the field's link is run for the record
			env.triggerLinkReport((JRVisiableResult) result, record, null);
			return result;
		}
		if (template instanceof JetRptTextObject)
		{
			JTextObjCreater creater = new JTextObjCreater();
			creater.rpt = (JetRptTextObject) template;
			creater.getDynTemplates();
			result = creater.createJRObjectResult(env.getEngine(), (JetRptTextObject) template, record, parent);
			creater.clearMem();
			// an auto-fit text object keeps the height it grew to
			int height = ((JRVisiableResult) result).getHeight();
			place((JRVisiableResult) result, template);
			if (height > template.iNHeight)
				((JRVisiableResult) result).setHeight(height);
			return result;
		}

		if (template.getObjectType() == 4096)
		{
			// An unknown UDO name makes no result.
			jet.udo.UDODesc desc = jet.udo.UDOManager.getUDO(template.getUDOName());
			if (desc == null)
				return null;
			try
			{
				// A new creator instance is made on every call, and one implementing
				// JRObjectResultCreatorExt also receives the ExecuteEnv. Any failure in loading,
				// casting or creating is logged and yields null.
				jet.udo.JRObjectResultCreator creator = (jet.udo.JRObjectResultCreator) com.mirevo.util.loader.DynamicClassManager
						.getInstance().getClass(desc.getJRObjectResultCreator()).newInstance();
				result = creator instanceof jet.udo.JRObjectResultCreatorExt ? ((jet.udo.JRObjectResultCreatorExt) creator)
						.createJRObjectResult(template, record, env) : creator.createJRObjectResult(template, record);
			}
			catch (Exception e)
			{
				com.mirevo.util.JRLog.error(2, e);
				return null;
			}
			if (result == null)
				return null;
			// a creator that sized the result (auto fit, word wrap) keeps its size
			JRVisiableResult v = (JRVisiableResult) result;
			// The position always comes from the template, and each size is kept only when it is
			// positive. A result of width 0 and height 80 on a 200 by 50 template ends up 200 by
			// 80.
			v.setBounds(template.iNX, template.iNY, v.getWidth() > 0 ? v.getWidth() : template.iNWidth,
					v.getHeight() > 0 ? v.getHeight() : template.iNHeight);
			result.setTemplateIndex((short) template.getTemplateIndex());
			result.setParent(parent);
			return result;
		}
		// Other types come from the recycler by object type. A table with no recycled object gets
		// a new DSTable, and any other type without one makes no result.
		result = env.getRecycler().recycleADSObject(template.getObjectType());
		if (result == null && template instanceof JetRptTable)
			result = new DSTable();
		if (result == null)
			return null;
		result.setTemplate(template);
		result.setTemplateIndex((short) template.getTemplateIndex());
		result.setParent(parent);
		// Only visible results get bounds; other results keep just the template, the index and the
		// parent.
		if (result instanceof JRVisiableResult)
			place((JRVisiableResult) result, template);
		return result;
	}

	/**
	 * Lays out a section with its children for the record.
	 *
	 * @param putResult false to only measure the section: a JSectionObjectFLM layout manager is not
	 * given it as its current section
	 */
	public static JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate section, JRecord record,
			DSContainable parent, LayoutManager layoutManager, boolean putResult) throws UserException, DSException,
			JRStopEngineException, JRScheduleException
	{
		SectionPanelCreator creator = new SectionPanelCreator(section, env);
		creator.init(record, parent, layoutManager, section.getObjectType(), putResult);
		JDSSection result = creator.getResult();
		// a group header or footer carries the value and the level (1 for the outermost group) of
		// its group, which drill-down, the exports and the viewers read: the current group, or the
		// one above it at the level of the section's group panel
		if (section instanceof JetRptGroupHeaderPanel || section instanceof JetRptGroupFooterPanel)
		{
			// level counts the JetRptGroupPanel ancestors of the section, so a header inside two
			// nested group panels gets level 2.
			int level = 0;
			for (Object p = ((JetRptSection) section).getParent(); p instanceof JetRptGroupPanel; p = ((JetRptGroupPanel) p).getParent())
				level++;
			Group group = env.getCurrentGroup();
			// The current group is walked up until its level is not above the section's: with
			// current level 3 and section level 2, its parent is used. If no such group exists,
			// groupValue and groupLevel are left unset.
			while (group != null && group.getGroupModel().getGroupLevel() > level)
				group = group.getParent();
			if (group != null)
			{
				result.groupValue = group.getGroupValue();
				result.groupLevel = level;
			}
		}
		return result;
	}

	/**
	 * Gives the result the position and size of its template.
	 */
	private static void place(JRVisiableResult result, JRObjectTemplate template)
	{
		result.setBounds(template.iNX, template.iNY, template.iNWidth, template.iNHeight);
	}

	/**
	 * @return the mark of a group in the result stream
	 */
	public static DSGroup createJRObjectResult(JetRptGroupPanel group, DSContainable parent)
	{
		// The group marker gets a template, an index and a parent, but no bounds.
		DSGroup result = new DSGroup();
		result.setTemplate(group);
		result.setTemplateIndex((short) group.getTemplateIndex());
		result.setParent(parent);
		return result;
	}
}
