/*
 * Packs and unpacks version numbers with the major part in the upper 16 bits and the minor part in
 * the lower 16. It also writes report sets or single report objects to numbered files in the
 * temporary path. Report sets go through saveReportSet, which may first copy the set and apply a
 * view center's browse filters and sort containers to the copy. Single objects use their own
 * index. Both static counters wrap after a count read from a system property, default 10, so later
 * saves overwrite earlier files in turn. Errors from ReportLoader.save are logged and not passed
 * to the caller.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.util.ReportTools;

public class VersionTools
{
	/**
	 * Suffix for saveReportSet file names; it advances after every save attempt and returns to 0
	 * when it wraps.
	 */
	private static int fileCounter = 0;

	/**
	 * Index used in the temporary file names of saved single object templates.
	 */
	private static int templateIndex = 0;

	public static final int getMajorVersion(int ver)
	{
		return ver >> 16;
	}


	public static final int getMinorVersion(int ver)
	{
		return ver & 0xffff;
	}


	public static final int createVersion(int major, int minor)
	{
		// Minor is masked to 16 bits so it cannot spill into the major part. For example,
		// createVersion(4, 0x900) gives 0x40900, from which getMajorVersion returns 4 and
		// getMinorVersion returns 0x900.
		return (major << 16) | (minor & 0xffff);
	}

	public static final void saveTypeTemplate(
		JetRptReportSet reportSet,
		String extention)
	{
		// Nothing is saved when Env.getFileType gives 0 for the extension.
		if(Env.getFileType(extention) == 0)
			return;
		saveReportSet(reportSet, false, null, "reportset", extention);
	}

	public static final void saveTypeTemplate(
		JetRptReportSet reportSet,
		IReportViewCenter viewCenter,
		String name,
		String type)
	{
		if(Env.getFileType(type) == 0)
			return;
		// withFilter true makes saveReportSet work on a copy carrying the view center's filters
		// and sorts.
		saveReportSet(reportSet, true, viewCenter, name, type);
	}

	public static final void saveTemplate(
		JetRptReportSet reportSet,
		String name)
	{
		saveReportSet(reportSet, false, null, name, ".rpt");
	}

	public static final void saveTemplate(JetObject object)
	{
		// A whole report set uses the shared fileCounter; any other object uses templateIndex,
		// which is only advanced in this method.
		if(object instanceof JetRptReportSet)
			saveReportSet((JetRptReportSet)object, false, null, "reportset", ".rpt");
		else{
		    try {
		    	String name, fullName;
				if(object instanceof JetRptDataContainer)
				{
					/**
					 * the data container and its data set are saved as two parts.
					 */
					fullName = Env.getTemporaryPath() +"DoNotOpenItAsRpt(part1)" + templateIndex
							+ ".rpt";
					name = object.getInstNameDirectly();
					if(name == null)
						name = "";
					ReportLoader.save(null, object, name, fullName);

					JetObject dataSet = ((JetRptDataContainer)object).getDataSet();
					if(dataSet != null)
					{
						// The data set file takes the same index as part1, so both halves share
						// one suffix.
						fullName = Env.getTemporaryPath() +"DoNotOpenItAsRpt(part2)" + templateIndex
								+ ".rpt";
						name = dataSet.getInstNameDirectly();
						if(name == null)
							name = "";
						ReportLoader.save(null, dataSet, name, fullName);
					}
				}
				else
				{
					fullName = Env.getTemporaryPath() +"DoNotOpenItAsRpt" + templateIndex
							+ ".rpt";
					name = object.getInstNameDirectly();
					if(name == null)
						name = "";
					ReportLoader.save(null, object, name, fullName);
				}
			} catch (Exception e) {
			    if (JRLog.isError(2)){
                    JRLog.error(2, e.getMessage(), e);
			    }
			}
			/**wrap the file index every 10 saves by default.*/
			templateIndex++;
			// The wrap count comes from the templateNrmNum property; a value that does not parse
			// keeps 10. With 10, the index runs 0 to 9 and the tenth increment sets it back to 0.
			int templatesNum = 10;
			if(System.getProperty("templateNrmNum") != null)
			{
				String num = System.getProperty("templateNrmNum");
				try
				{
					templatesNum = Integer.parseInt(num);
				}
				catch (Exception e)
				{
					/**do nothing*/
				}
			}
			// The zero test comes first, which resets after every save and keeps the modulo from
			// dividing by zero.
			if(templatesNum == 0 || templateIndex % templatesNum == 0)
			{
				templateIndex = 0;
			}
		}
	}

	/**
	 * Saves the report set to a temporary file.
	 */
	private static final void saveReportSet(
		JetRptReportSet reportSet,
		boolean withFilter,
		IReportViewCenter viewCenter,
		String name,
		String type)
	{

		if(withFilter)
		{
			// A deep copy is used so the caller's report set is not changed by the filters and
			// sorts. The copy gets a naming system, and is initialized if needed, before names are
			// looked up in it.
			reportSet = (JetRptReportSet) reportSet.deepDupWithName();
			reportSet.createNamingSystem();
			if(!reportSet.isAfterInit())
				JetObject.afterNewTree(reportSet);
			// viewCenter must be non-null on this path. Filter keys that do not name a component
			// in the copy, or name one without browse support, are skipped.
			Map filters = viewCenter.getBrowseFilters();
			if(filters != null && !filters.isEmpty())
			{
				for(String name1 : (Set<String>) filters.keySet())
				{
					JetObject jetObject = reportSet.nameToObject(name1);
					if(jetObject != null && ReportTools.supportBrowseAction(jetObject))
					{
					    IExpression iExpression = (IExpression) filters.get(name1);
						CvIExpression cvIs = new CvIExpression();
						JetFilterExpression filterExp = null;
						try {
							// If conversion fails, the error is logged and filterExp stays null,
							// which is still passed to setBrowserJetFilterExpression.
							filterExp = cvIs.cvIExpresstion(iExpression);
						} catch (ConditionException e) {
							if (JRLog.isError(2)){
							    JRLog.error(2, 220019, new Object[]{iExpression}, e);
							}
						}

						((JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic()).
						setBrowserJetFilterExpression((JetRptDataContainer)jetObject,
										  filterExp ,4098);
					}

				}

			}

			Map sorts = viewCenter.getRptSortContainers();
			if(sorts != null && !sorts.isEmpty())
			{
				for(String name2 : (Set<String>) sorts.keySet())
				{
					JetObject jetObject2 = reportSet.nameToObject(name2);
					if(jetObject2 != null && ReportTools.supportBrowseAction(jetObject2))
					{
					    JetRptSortContainer rptSortContainer = (JetRptSortContainer) sorts.get(name2);
						// Replaces any existing sort container of that data container with the one
						// from the view center.
						addSortContainer((JetRptDataContainer)jetObject2,rptSortContainer);
					}

				}

			}
		}

		// Blank names fall back to "reportset"; the file is temp path + name + counter + type, for
		// example reportset3.rpt.
		if(name == null || name.trim().length() == 0)
			name = "reportset";
		try
        {
            String fullName = Env.getTemporaryPath()+name+ fileCounter+ type;
            try
            {
                ReportLoader.save(null, reportSet, "", fullName);
            } catch (WriteFailureException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, e);
                }
                // Rethrown to the outer catch, which logs it again with its message.
                throw e;
            }
        } catch (Exception e)
        {
			if (JRLog.isError(2)){
			    JRLog.error(2, e.getMessage(), e);
			}
		}
		// The counter advances even when the save failed; the wrap rule matches the one for
		// templateIndex but reads templateNum.
		fileCounter++;
		int tempsNum = 10;
		if(System.getProperty("templateNum") != null)
		{
			String num = System.getProperty("templateNum");
			try
			{
				tempsNum = Integer.parseInt(num);
			}
			catch (Exception e)
			{
				/**do nothing*/
			}
		}

		if(tempsNum == 0 || fileCounter % tempsNum == 0)
		{
			fileCounter = 0;
		}

	}
	
	
	private static final JetRptSortContainer addSortContainer(JetRptDataContainer className, JetRptSortContainer pojo)
	{
		// Only the first existing sort container is removed. A null pojo then just leaves the
		// container without it and returns null; otherwise pojo is added through the component
		// logic, and add's result is returned.
		if(findSortContainer(className)!= null)

			removeSortContainer(className);

		if(pojo == null)
			return null;

		pojo = (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().
				add(className, pojo);

		return pojo;
	}

	private static final JetRptSortContainer findSortContainer(JetRptDataContainer className)
	{
		// Returns the first JetRptSortContainer child, or null when there are no children or none
		// match.
		Vector children = className.getChildren();
		for(int i = 0; children!= null && i < children.size(); i++)
		{
		    Object child = children.elementAt(i);
			if(child instanceof JetRptSortContainer)
				return (JetRptSortContainer) child;
		}
		return null;
	}

	private static final JetRptSortContainer removeSortContainer(JetRptDataContainer className)
	{
		// Removes only the first sort-container child and returns what remove gives back.
		Vector children = className.getChildren();
		for(int i = 0; children!= null && i < children.size(); i++)
		{
		    Object child = children.elementAt(i);
			if(child instanceof JetRptSortContainer)
				return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().
			            remove((JetObject)child);
		}
		return null;
	}

}
