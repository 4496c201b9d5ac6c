/*
 * Localizes reports in two directions. The abstractNLSBundle overloads walk a report, report set
 * or local-cube object and record each translatable text, format string and font as a key whose
 * default is its current value. The translate methods walk the same trees and replace values
 * looked up in an INLSMap built from NLSApplyParam. Every lookup goes through translateText or
 * translateFont, which return null when there is nothing to change, so each translate method
 * reports whether it altered anything and callers OR these flags up the tree. Parameter prompts
 * are handled separately: doParameterPromptNLS rewrites ParamDesc prompts and records the
 * originals so undoParameterPromptNLS can restore them.
 */
package jet.reportLogic.objectLogic;

import chart.data.ChartDataFilter;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JetChartPropertyValues;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.lc.LCConfiguration;
import jet.lc.LCObject;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptColAttr;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartGroupRectTitle;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartOrgLine;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.common.RptRenderer;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.universe.JetUUniverse;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundleManager;
import jet.util.ValueToUnit;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;

/**
 * Has no fields, so every method works only on its arguments. The integer passed with each text is
 * a category code, and the collector and the translator must use the same code for the same
 * property or the lookup misses.
 */
class NLSLogicImpl implements NLSLogic
{
	/**
	 * Builds a bundle for a whole report set. First it records each used parameter's prompt under
	 * category 5, keyed by parameter name with the current prompt as default; this is the same key
	 * doParameterPromptNLS looks up. Then it walks every child of the report list that is a
	 * JetRptReport, and skips children of any other type.
	 */
	public NLSBundle abstractNLSBundle(JetUUniverse universe, JetRptReportSet rptSet, Locale locale)
	{
		NLSBundle nlsBund = NLSResourceBundleManager.newNLSBundleInstance(locale);
	
		ReportSetLogic rptSetLogic = ObjectLogicFactory.getReportSetLogic();
		Map map = rptSetLogic.getUsedParameters(universe, rptSet, true);
		Iterator iterator = map.entrySet().iterator();
		ParamDesc pd = null;
		Map.Entry entry = null;
		while (iterator.hasNext())
		{
			entry = (Map.Entry)iterator.next();
			pd = (ParamDesc)entry.getValue();
			nlsBund.setText(5, (String)entry.getKey(), pd.promptText);
		}

		// Each report is passed to the JetRptObject overload, not to the IReport overload, so the
		// root-label step done there is not applied to reports reached this way.
		List reports = rptSet.getReports().getChildren();
		for (int i = 0 ; i < reports.size(); i++)
		{
			Object obj = reports.get(i);
			if (obj instanceof JetRptReport)
				abstractNLSBundle(nlsBund, (JetRptReport)obj);
		}

		return nlsBund;
	}

	/**
	 * Collects a single report or local-cube object; any other IReport throws IllegalAccessError.
	 * Body children go first, then the report-level conditional format set when it is not null,
	 * then the type-specific parts. A JetRptReport adds its root label under category 0, its
	 * filter-control containers and the fields of its used data set. An LCObject adds its title
	 * under 7, its description under 8 and its configuration children.
	 */
	public NLSBundle abstractNLSBundle(IReport rpt, Locale locale)
	{
		if (!(rpt instanceof JetRptReport) && !(rpt instanceof LCObject))
			throw new IllegalAccessError("Not Support the Object does NOT report.");

		NLSBundle nlsBund = NLSResourceBundleManager.newNLSBundleInstance(locale);

		// collect body
		List vtemp = rpt.getIRptBody().getChildren();
		// A null child list counts as empty, so a report without body objects still gets the
		// type-specific keys below.
		int nsize = vtemp != null ? vtemp.size() : 0;

		JetObject obj = null;
		for (int i = 0; i < nsize; i++)
		{
			obj = (JetObject)vtemp.get(i);
			if (obj instanceof JetRptObject)
				abstractNLSBundle(nlsBund, (JetRptObject)obj);
		}

		JetRptConditionalFormatSet rptcfs = rpt.getConditionalFormatSet();

		if (rptcfs != null)
			abstractNLSBundle(nlsBund, rptcfs);

		if (rpt instanceof JetRptReport)
		{
			JetRptReport rptw = (JetRptReport)rpt;

			// The root label is its own key and default; translateReport reads the same
			// sNRootLabel under category 0 when it translates.
			String text = rptw.sNRootLabel;
			nlsBund.setText(0, text, text);

			List rptObjs = rptw.getChildren();
			int size = rptObjs.size();
			Object rptObj = null;
			for (int i = 0; i < size; i++)
			{
				rptObj = rptObjs.get(i);
				if (rptObj instanceof JetRptBnFilterCtrlContainer)
					abstractNLSBundle(nlsBund, (JetRptBnFilterCtrlContainer)rptObj);
			}

			List fields = rptw.getUsedDataSet();
			int nlen = fields.size();
			JetRptObject fieldObj;
			for(int t = 0; t < nlen; t++)
			{
				fieldObj = (JetRptObject)fields.get(t);
				abstractNLSBundle(nlsBund, fieldObj);
			}
		}
		else if (rpt instanceof LCObject)
		{
			LCObject lcobj = (LCObject)rpt;

			String title = lcobj.getTitle();
			// Titles use category 7, the same code translateReport uses for the local-cube title
			// and the title bar, and translateObject uses for filter-control and parameter-form
			// titles. Equal title text therefore resolves to the same lookup in each of those
			// places.
			nlsBund.setText(7, title, title);

			String desc = lcobj.getDescription();
			nlsBund.setText(8, desc, desc);

			LCConfiguration rptConf = lcobj.getConfigration();
			vtemp = rptConf.getChildren();
			for (int i = 0; i < vtemp.size(); i++)
			{
				obj = (JetObject)vtemp.get(i);
				if (obj instanceof JetRptObject)
					abstractNLSBundle(nlsBund, (JetRptObject)obj);
			}
		}

		return nlsBund;
	}

	/**
	 * Translates the report tree and its conditional formats, then recompiles the
	 * conditional-format formulas only when at least one format object reported a change. Unlike
	 * doProcessNLS it does not test the NLS model or call isReportNLSEmpty first; its only guard
	 * is a null table from createNLSTable, which skips all work.
	 */
	public void doFullProcessNLS(JetUUniverse universe, IReport rpt, NLSApplyParam nlsParam, 
			ResourceStore resourceStore)  throws IOException
	{
		// Every trace call is guarded by isTrace, so no trace work is done when level 6 tracing is
		// off.
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205016);

		INLSMap nlsTable = nlsParam.createNLSTable(null);
		if (nlsTable != null)
		{
			translateReport(rpt, nlsTable);

			JetRptConditionalFormatSet rptcfs = rpt.getConditionalFormatSet();

			List vtemp = rptcfs.getChildren();
			int nsize = vtemp != null ? vtemp.size() : 0;
			boolean isTranslate = false;
			// Each conditional-format child is cast to JetRptObject and translated through the
			// general dispatcher, children included. The call runs before the OR so every format
			// is translated even after one has changed, and a single change is enough to trigger
			// recompilation.
			for (int i = 0; i < nsize; i++)
			{
				boolean blnTranslated = translateObject((JetRptObject)vtemp.get(i), nlsTable);
				isTranslate = blnTranslated || isTranslate;
			}

			if (isTranslate)
			{
				// The recompile flag is set and the compile runs only after all format children
				// have been translated, so the compile sees every new value.
				rpt.getConditionalFormattingManager().forceRecompile(true);
				rpt.getConditionalFormattingManager().compileCfFormula(universe, resourceStore);
			}
		}
		else
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205020);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205017);
	}
	
	/**
	 * Translates the report tree only and returns whether anything changed; conditional formats
	 * are left to doFullProcessNLS. It returns false without building a table when the NLS model
	 * is 2 or when isReportNLSEmpty finds no source of translations. Each return path writes the
	 * exit trace code, preceded by a different trace code for each skip reason.
	 */
	public boolean doProcessNLS(IReport rpt, NLSApplyParam nlsParam)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205014);
	
		// isReportNLSEmpty also treats model 2 as empty. Testing it here first makes this path log
		// its own skip code rather than the empty-bundle code.
		if (nlsParam.getNLSModel() == 2)
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205020);

			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205015);

			return false;
		}

		if (isReportNLSEmpty(rpt, nlsParam))
		{
			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205021);

			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205015);

			return false;
		}

		INLSMap nlsTable = nlsParam.createNLSTable(null);
		boolean translated = translateReport(rpt, nlsTable);

		if (JRLog.isTrace(6))
			JRLog.trace(6, 6205015);

		return translated;
	}

	/**
	 * Shared walk behind both apply methods. Body children go first. A JetRptReport then does its
	 * used data set, its root label, and its direct children by kind: filter-control containers
	 * and page panels through translateObject, title bars by title text under category 7, and
	 * JetRptConfig children one level down. An LCObject does its title, description and
	 * configuration children. Returns true if any step changed a value; any other IReport throws
	 * IllegalAccessError.
	 */
	private boolean translateReport(IReport rpt, INLSMap translator)
	{
		boolean isTranslated = false;

		if (!(rpt instanceof JetRptReport) && !(rpt instanceof LCObject))
			throw new IllegalAccessError("Not Support the Object does NOT report.");

		// collect body
		List vtemp = rpt.getIRptBody().getChildren();
		int nsize = vtemp != null ? vtemp.size() : 0;

		boolean blnTranslated = false; 
		JetObject obj = null;
		for (int i = 0; i < nsize; i++)
		{
			obj = (JetObject)vtemp.get(i);
			if (obj instanceof JetRptObject)
			{
				blnTranslated = translateObject((JetRptObject)obj, translator);
				// The call is made on its own line before the OR, so it runs for every child even
				// after a change was found. Putting the call on the right of || would
				// short-circuit and leave the rest of the tree untranslated.
				isTranslated = isTranslated || blnTranslated;
			}
		}

		if (rpt instanceof JetRptReport)
		{
			JetRptReport rptw = (JetRptReport)rpt;

			List fields = rptw.getUsedDataSet();
			int nlen = fields.size();
			JetRptObject fieldObj;
			for(int t = 0; t < nlen; t++)
			{
				fieldObj = (JetRptObject)fields.get(t);
				// The call sits on the left of ||, so it always runs, for the same reason as in
				// the body loop.
				isTranslated = translateObject(fieldObj, translator) || isTranslated;
			}

			String oldLabel = rptw.sNRootLabel;
			// translateText returns null both when no entry exists and when the entry equals the
			// current label, so a non-null result always means a real change. The rootLabel
			// property, when present, and the plain sNRootLabel string are both updated so the two
			// stay equal.
			String newLabel = translateText(translator, 0, oldLabel, oldLabel);
			if (newLabel != null)
			{
				if (rptw.rootLabel != null) rptw.rootLabel.set(newLabel);
				rptw.sNRootLabel = newLabel;
				isTranslated = true;

				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[]{"Report.RootLabel", oldLabel, newLabel});
			}

			List rptObjs = rptw.getChildren();
			int size = rptObjs.size();
			Object rptObj = null;
			for (int i = 0; i < size; i++)
			{
				rptObj = rptObjs.get(i);
				if (rptObj instanceof JetRptBnFilterCtrlContainer)
					isTranslated = translateObject((JetRptBnFilterCtrlContainer)rptObj, translator) || isTranslated;
				else if (rptObj instanceof JetRptPagePanel)
					isTranslated = translateObject((JetRptPagePanel)rptObj, translator) || isTranslated;
				else if (rptObj instanceof JetRptTitleBar)
				{
					oldLabel = ((JetRptTitleBar)rptObj).getTitleText();
					newLabel = translateText(translator, 7, oldLabel, oldLabel);
					if (newLabel != null)
					{
						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022, new String[]{"LC2Rpt.Title", oldLabel, newLabel});

						((JetRptTitleBar)rptObj).setTitleText(newLabel);
						isTranslated = true;
					}
				}
				else if (rptObj instanceof JetRptConfig)
				{
					// vtemp and nsize are reused from the body walk and reassigned for each
					// JetRptConfig. The config's children are translated through translateObject,
					// which recurses further only into containable children.
					vtemp = ((JetRptConfig)rptObj).getChildren();
					nsize = vtemp != null ? vtemp.size() : 0;
					for (int j = 0; j < nsize; j++)
					{
						obj = (JetObject)vtemp.get(j);
						if (obj instanceof JetRptObject)
						{
							blnTranslated = translateObject((JetRptObject)obj, translator);
							isTranslated = isTranslated || blnTranslated;
						}
					}
				}
			}
		}
		else if (rpt instanceof LCObject)
		{
			LCObject lcobj = (LCObject)rpt;

			// translate localcube title
			String oldTitle = lcobj.getTitle();
			// Uses category 7 with the title as both key and default, the same pair
			// abstractNLSBundle recorded; a null result leaves the title untouched.
			String newTitle = translateText(translator, 7, oldTitle, oldTitle);
			if (newTitle != null)
			{
				lcobj.setTitle(newTitle);
				isTranslated = true;

				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[]{"LC.Title", oldTitle, newTitle});
			}

			String oldDesc = lcobj.getDescription();
			String newDesc = translateText(translator, 8, oldDesc, oldDesc);
			if (newDesc != null)
			{
				lcobj.setDescription(newDesc);
				isTranslated = true;

				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[]{"LC.Description", oldDesc, newDesc});
			}

			LCConfiguration rptConf = lcobj.getConfigration();
			vtemp = rptConf.getChildren();
			// Unlike the body walk, this child list is not null-checked, so getConfigration and
			// getChildren must return non-null values for a local cube.
			for (int i = 0; i < vtemp.size(); i++)
			{
				obj = (JetObject)vtemp.get(i);
				if (obj instanceof JetRptObject)
				{
					blnTranslated = translateObject((JetRptObject)obj, translator);
					isTranslated = isTranslated || blnTranslated;
				}
			}
		}

		return isTranslated;
	}

	/**
	 * Decides whether applying NLS could change anything. A null parameter, or model 2, counts as
	 * empty. Otherwise a bundle info object, when present, decides alone through its empty flag.
	 * Without one, the report is empty only if all four sources are absent or empty: report
	 * bundle, font map, catalog bundle, and the dictionary for the parameter's locale. Example: an
	 * empty report bundle with a non-empty font map gives false, since fonts alone can still be
	 * translated.
	 */
	public boolean isReportNLSEmpty(IReport rpt, NLSApplyParam nlsParam)
	{
		if (nlsParam == null)
			return true;

		int numIgnoreParams = 0;
		boolean isEmpty = nlsParam.getNLSModel() == 2;
		if (!isEmpty)
		{
			NLSBundleInfo bundInfo = nlsParam.getBundInfo();
			if (bundInfo != null)
			{
				isEmpty = bundInfo.getIsEmptyBundle();
			}
			else
			{
				NLSBundle reportBundle = nlsParam.getReportNLSBundle();
				NLSFontMap fontMap = nlsParam.getFontmap();
				NLSBundle globalBundle = nlsParam.getCatalogNLSBundle();
				NLSDictionary dict = nlsParam.getDictionary();
				Locale locale = nlsParam.getLocale();
	
				isEmpty = (reportBundle == null || reportBundle.isEmpty())
							&& (fontMap == null || fontMap.isEmpty())
							&& (globalBundle == null || globalBundle.isEmpty())
							&& (dict == null || dict.isEmpty(locale));
			}
		}

		return isEmpty;
	}

	/**
	 * Dispatcher for one report object. It first handles the anchor text of any JRObjectTemplate.
	 * It then runs at most one type-specific branch, the first matching instanceof test, so a
	 * class that matches several tests is handled by the earliest one. Finally, if the object is
	 * containable, it translates every JetRptObject child recursively. The returned flag combines
	 * the branch result with the children's results.
	 */
	private boolean translateObject(JetRptObject obj, INLSMap translator)
	{
		boolean isTranslated = false;

		if (obj instanceof JRObjectTemplate)
		{
			// Anchor text uses category 6, the same code as the TOC root label, so equal texts of
			// either kind share one lookup.
			isTranslated = translateString(obj.anchorDispValue, 6, translator, "Component.TOCAnchor");
		}

		if (obj instanceof JetRptField)
		{
			isTranslated = translateField((JetRptField)obj, translator);
		}
		else if (obj instanceof JetRptPicture)
		{
			// The alt text is translated only when bFalt is false. sNalt is both key and default,
			// and both alt (if present) and sNalt receive the new value.
			if (((JetRptPicture)obj).bFalt == false)
			{
				String oldText = ((JetRptPicture)obj).sNalt;
				String newText = translateText(translator, 0, oldText, oldText);
				if (newText != null)
				{
					if (((JetRptPicture)obj).alt != null)
						((JetRptPicture)obj).alt.set(newText);
					((JetRptPicture)obj).sNalt = newText;
					isTranslated = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{"Picture.Alt", oldText, newText});
				}
			}
		}
		else if (obj instanceof JHyperLinkTmpl)
		{
			boolean blnTranslated = false;
			// A link with a display image translates its alt text unless the alt is bound to another value. A link
			// without one translates displayValue. The font is translated in both cases.
			if (!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
			{
				String oldAlt = ((JHyperLinkTmpl)obj).staticAlt;
				if (!((JHyperLinkTmpl)obj).hasAltChangeBy)
				{
					String newAlt = translateText(translator, 0, oldAlt, oldAlt);
					if (newAlt != null)
					{
						if (((JHyperLinkTmpl)obj).alt != null)
							((JHyperLinkTmpl)obj).alt.set(newAlt);
						((JHyperLinkTmpl)obj).staticAlt = newAlt;
						isTranslated = true;

						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022, new String[]{"HyperLink.Alt", oldAlt, newAlt});
					}
				}
			}
			else
			{
				isTranslated = translateString(((JHyperLinkTmpl)obj).displayValue, 0, 
												translator, "HyperLink.DisplayValue");
			}
			blnTranslated = translateFontFace(((JHyperLinkTmpl)obj).fontFace, ((JHyperLinkTmpl)obj).fontSize, translator, "HyperLink");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JRotatorTemplate)
		{
			isTranslated = translateString(((JRotatorTemplate)obj).text, 0, 
											translator, "JRotator.DisplayValue");
		}
		else if (obj instanceof JetRptChartLabel)
		{
			JetRptChartLabel cLabel = (JetRptChartLabel)obj;
			// A chart label is keyed by its instance name, with its text as the default, so two
			// labels showing the same text can get different translations; abstractNLSBundle
			// records the same key. A bound text is skipped, but the label's font is still
			// translated.
			if (!cLabel.text.isSetAnyChangeBy())
			{
				String strText = cLabel.text.get();
				String newText = translateText(translator, 0, 
					((JetRptChartLabel)obj).getInstNameDirectly(), strText);
				if (newText != null)
				{
					((JetRptChartLabel)obj).text.set(newText);
					isTranslated = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{"ChartLabel.Text", "*", newText});
				}
			}
			boolean blnTranslated = translateFontFace(cLabel.textStyle.fontName, cLabel.textStyle.fontSize, translator, "ChartLabel.Text");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptChartPlatform)
		{
			// Each of the seven chart data filters is translated on its own line before being
			// ORed, so every filter is processed whatever the earlier results. All of them use the
			// format category through translateChartFilter.
			JetRptChartPlatform rptcho = (JetRptChartPlatform)obj;

			boolean blnTranslated = false;
			blnTranslated = translateChartFilter(rptcho.categoryFilter, translator, "ChartObject.CategoryFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.hintPercentFilter, translator, "ChartObject.HintPercentFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.hintFilter, translator, "ChartObject.HintValueFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.primaryDataFilter, translator, "ChartObject.PriDataFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.secondaryDataFilter, translator, "ChartObject.SndDataFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.seriesFilter, translator, "ChartObject.SeriesFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(rptcho.motionFieldFilter, translator, "ChartObject.MotionFormat");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptChartLegend)
		{
			boolean blnTranslated = false;
			JetRptChartLegend chartLegend = (JetRptChartLegend)obj;

			blnTranslated = translateChartFilter(chartLegend.legendFilter, translator, "Legend.DataFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateChartFilter(chartLegend.valueFormat, translator, "Legend.ValueFormat");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(chartLegend.textStyle.fontName, chartLegend.textStyle.fontSize, translator, "Legend.Text");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptChartPaper)
		{
			boolean blnTranslated = false;
			JetRptChartPaper chartPaper = (JetRptChartPaper)obj;

			blnTranslated = translateFontFace(chartPaper.hintTextStyle.fontName, chartPaper.hintTextStyle.fontSize, translator, "Paper.HINT");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(chartPaper.axisX.labelTextStyle.fontName, chartPaper.axisX.labelTextStyle.fontSize, translator, "Paper.X");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(chartPaper.axisY.labelTextStyle.fontName, chartPaper.axisY.labelTextStyle.fontSize, translator, "Paper.Y");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(chartPaper.axisY2.labelTextStyle.fontName, chartPaper.axisY2.labelTextStyle.fontSize, translator, "Paper.Y2");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(chartPaper.axisZ.labelTextStyle.fontName, chartPaper.axisZ.labelTextStyle.fontSize, translator, "Paper.Z");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptTOC)
		{
			isTranslated = translateString(((JetRptTOC)obj).rootLabel, 6, 
											translator, "TOC.RootLabel");
		}
		else if (obj instanceof JetRptColAttr)
		{
			isTranslated = translateString(((JetRptColAttr)obj).displayName, 1,
											translator, "ColAttr.DisplayName");
		}
		else if (obj instanceof JetRptNavigationItem)
		{
			boolean blnTranslated = translateString(((JetRptNavigationItem)obj).getTextProperty(), 0,
												translator, "NavBtn.Text");
			isTranslated = blnTranslated;

			blnTranslated = translateFontFace(((JetRptNavigationItem)obj).getFontFaceProperty(), 
					((JetRptNavigationItem)obj).getFontSizeProperty(), translator, "NavBtn");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptFilterControl)
		{
			boolean blnTranslated = false;
			JetBoolean isTitleMappedName = ((JetRptFilterControl)obj).getIsTitleMappedName();
			// The title is translated only when it is not taken from a mapped name and the
			// mapped-name flag itself is not bound. A bound title text is then skipped again
			// inside translateString.
			if (!isTitleMappedName.booleanValue() && !isTitleMappedName.isSetAnyChangeBy())
			{
				isTranslated = translateString(((JetRptFilterControl)obj).getTitleTextProperty(), 7,
												translator, "FilterCtrl.Title");
			}

			blnTranslated = translateFontFace(((JetRptFilterControl)obj).getTitleFontFaceProperty(), 
					((JetRptFilterControl)obj).getTitleFontSizeProperty(), translator, "FilterCtrl.Title");
			isTranslated = isTranslated || blnTranslated;

			blnTranslated = translateFontFace(((JetRptFilterControl)obj).getFontFaceProperty(), 
					((JetRptFilterControl)obj).getFontSizeProperty(), translator, "FilterCtrl.Entry");
			isTranslated = isTranslated || blnTranslated;
			
			JetString format = ((JetRptFilterControl)obj).getFormatProperty();
			// The entry format goes through translateFormat (category 2) instead of
			// translateString, so a change is signalled by setting blnTranslated. With no change,
			// blnTranslated still holds the last font result, which was already ORed in, so the
			// final OR gives the same answer.
			if (!format.isSetAnyChangeBy())
			{
				String oldFormat = format.get();
				String newFormat = translateFormat(translator, oldFormat, oldFormat);
				if (newFormat != null)
				{
					format.set(newFormat);
					blnTranslated = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{"FilterCtrl.Entry.Format", oldFormat, newFormat});
				}
			}

			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptParamForm)
		{
			JetString title = ((JetRptParamForm)obj).getTitleTextProperty();
			if (!title.isSetAnyChangeBy())
			{
				isTranslated = translateString(title, 7, translator, "ParamForm.Title");
			}

			boolean blnTranslated = translateFontFace(((JetRptParamForm)obj).getTitleFontFaceProperty(), 
					((JetRptParamForm)obj).getTitleFontSizeProperty(), translator, "ParamForm.Title");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptMultiValueContainer)
		{
			boolean blnTranslated = translateFontFace(((JetRptMultiValueContainer)obj).fontName, 
					((JetRptMultiValueContainer)obj).fontSize, translator, "MVContainer");
			isTranslated = isTranslated || blnTranslated;
		}
		else if (obj instanceof JetRptParagraph)
		{
			// Paragraphs go through translateParagraph, which treats replace elements and style
			// elements differently.
			isTranslated = translateParagraph((JetRptParagraph)obj, translator) || isTranslated;
		}
		
		// Containers recurse after their own properties, depth first. A child that is not a
		// JetRptObject is skipped and counts as unchanged.
		if (obj instanceof JetContainable)
		{
			Vector vtemp = ((JetContainable)obj).getChildren();
			for (int i = 0; i < vtemp.size(); i++)
			{
				JetObject childObj = (JetObject)vtemp.elementAt(i);

				boolean blnTranslated = false;
				if (childObj instanceof JetRptObject)
				{
					blnTranslated = translateObject((JetRptObject)childObj, translator);
				}

				isTranslated = isTranslated || blnTranslated;
			}
		}
		
		return isTranslated;
	}

	/**
	 * Translates a field's text or format by subtype, then its font. Text fields translate their
	 * text under category 0, with two exceptions: chart group titles only have a format, and items
	 * inside a multi-value container write into dispTextIfInMV instead. Data, parameter, system
	 * and reference-parameter fields translate their format, and an image-rendered data field also
	 * translates its renderer's Alt text. The font step runs for every field.
	 */
	private boolean translateField(JetRptField obj, INLSMap translator)
	{
		boolean isTranslated = false;

		if (obj instanceof JetRptTextField)
		{
			if (obj instanceof JetRptChartGroupRectTitle)
			{
				isTranslated = translateFieldFormat((JetRptChartGroupRectTitle)obj, translator, "RectTitle.Format");
			}
			else if (obj.getParent() instanceof JetRptMultiValueContainer)
			{
				JetString textIfInMV = ((JetRptTextField)obj).dispTextIfInMV;
				// When dispTextIfInMV is automatic, null or empty, the field's own sNText is the
				// lookup key and the result goes into dispTextIfInMV, leaving sNText as it was.
				// Otherwise dispTextIfInMV's own value is translated in place. Example: text
				// "Name" in a container, empty display text, entry "Name"->"Nom": dispTextIfInMV
				// becomes "Nom" and sNText stays "Name".
				if (textIfInMV.isCurrentAutoValue() || textIfInMV.get() == null || textIfInMV.get().isEmpty())
				{
					if (((JetRptTextField)obj).bFText == false)
					{
						String oldText = ((JetRptTextField)obj).sNText;
						String newText = translateText(translator, 0, oldText, oldText);
						if (newText != null)
						{
							textIfInMV.set(newText);
							isTranslated = true;
	
							if (JRLog.isTrace(6))
								JRLog.trace(6, 6205022, new String[]{"MVItem.Label", oldText, newText});
						}					
					}
				}
				else
				{
					isTranslated = translateString(textIfInMV, 0, translator, "MVItem.Label");
				}
			}
			else
			{
				if (((JetRptTextField)obj).bFText == false)
				{
					String oldText = ((JetRptTextField)obj).sNText;
					String newText = translateText(translator, 0, oldText, oldText);
					if (newText != null)
					{
						if (((JetRptTextField)obj).text != null)
							((JetRptTextField)obj).text.set(newText);
						((JetRptTextField)obj).sNText = newText;
						isTranslated = true;
	
						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022, new String[]{"TextField.Text", oldText, newText});
					}
				}
			}
		}
		else if (obj instanceof JetRptDBField)
		{
			isTranslated = translateFieldFormat((JetRptDBField)obj, translator, "DBField.Format");

			RptRenderer renderer = ((JetRptDBField)obj).getCurrentUsedRenderer();
			// For render type 3 the renderer's "Alt" property is cast to JetString and translated
			// under category 0, matching what collectFieldText records for the same renderer.
			if (renderer != null && renderer.getRenderType() == 3)
			{
				JetString altProp = (JetString)renderer.getRenderPropertyByName("Alt");
				boolean blnTranslated = translateString(altProp, 0, translator, "DBField.ImageRender.Alt");
				isTranslated = isTranslated || blnTranslated;
			}
		}
		else if (obj instanceof JetRptParameterField)
		{
			isTranslated = translateFieldFormat((JetRptParameterField)obj, translator, "Parameter.Format");
		}
		else if (obj instanceof JetRptSystemField)
		{
			isTranslated = translateFieldFormat((JetRptSystemField)obj, translator, "SystemField.Format");
		}
		else if (obj instanceof JetRptRefParameterField)
		{
			isTranslated = translateFieldFormat((JetRptRefParameterField)obj, translator, "RefParamField.Format");
		}

		boolean isFontFaceTrans = false;
		boolean isFontSizeTrans = false;
		
		// translate font
		if (obj.bFFontFace == false)
		{
			String oldFontFace = obj.sNFontFace;
			int oldFontSize = obj.iNFontSize;
			Object[] newValue = translateFont(translator, oldFontFace, oldFontSize);
			if (newValue != null)
			{
				String newFontFace = (String)newValue[0];
				int newFontSize = (Integer)newValue[1];

				if (newFontFace != null && newFontFace.length() > 0 && !newFontFace.equals(oldFontFace))
				{
					if (obj.fontName != null)
						obj.fontName.set(newFontFace);
					obj.sNFontFace = newFontFace;
					isFontFaceTrans = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{"Field.FontFace", oldFontFace, newFontFace});
				}

				if (newFontSize > 0 && newFontSize != oldFontSize)
				{
					if (obj.fontSize != null)
						obj.fontSize.setUnitValue(newFontSize);
					obj.iNFontSize = newFontSize;
					isFontSizeTrans = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{"Field.FontSize", String.valueOf(oldFontSize), String.valueOf(newFontSize)});
				}
			}
		}

		return isTranslated || isFontFaceTrans || isFontSizeTrans;
	}

	/**
	 * Translates sNFormat under the format category unless bFFormat is set. Both the format
	 * property (when present) and sNFormat receive the new value; spName only labels the trace
	 * line.
	 */
	private boolean translateFieldFormat(JetRptField obj, INLSMap translator, String spName)
	{
		if (obj.bFFormat == false)
		{
			String oldFormat = obj.sNFormat;
			String newFormat = translateFormat(translator, oldFormat, oldFormat);
			if (newFormat != null)
			{
				if (obj.format != null)
					obj.format.set(newFormat);
				obj.sNFormat = newFormat;

				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, 6205022, new String[]{spName, oldFormat, newFormat});
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Translates the paragraph's own font, then its children: replace elements through
	 * translateObject and style elements through translateStyleElement. The font name and size are
	 * read before the paragraph font is translated, so style elements start from the untranslated
	 * font, which is the value collectParagraphFonts recorded in its keys. Any other child kind
	 * leaves blnTranslated at its last value, which was already counted.
	 */
	private boolean translateParagraph(JetRptParagraph obj, INLSMap translator)
	{
		String curFontName = obj.fontFace.get();
		int curFontSize = obj.fontSize.getUnit();

		// the paragraph font change is not counted in the result
		translateFontFace(obj.fontFace, obj.fontSize, translator, "TextSeg.Font");
		boolean isTranslated = false;

		List vtemp = obj.getChildren();
		boolean blnTranslated = false;
		for (int i = 0; i < vtemp.size(); i++)
		{
			JetObject childObj = (JetObject)vtemp.get(i);
			if (childObj instanceof JetRptParaReplaceElement)
			{
				blnTranslated = translateObject((JetRptObject)childObj, translator);
			}
			else if (childObj instanceof JetRptParaStyleElement)
			{
				blnTranslated = translateStyleElement((JetRptParaStyleElement)childObj, curFontName, curFontSize, translator);
			}

			isTranslated = isTranslated || blnTranslated;
		}

		return isTranslated;
	}

	/**
	 * Handles one style node and its nested nodes. Style type 0 holds a font name and type 3 a
	 * font size, both in the StyleNodeValue property; other types only pass the inherited values
	 * down. Type 0 looks up its own face with the inherited size and replaces only the face. Type
	 * 3 looks up the inherited face with its own size and replaces only the size. Children receive
	 * this node's untranslated face or size, so each lookup key matches one built by
	 * collectStyleFonts.
	 */
	private boolean translateStyleElement(JetRptParaStyleElement obj, String FontFace, int FontSize, INLSMap translator)
	{
		boolean isTranslated = false;

		if(obj.getStyleType() == 0)
		{
			JetString property = (JetString)obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue));

			Object[] value = null;
			FontFace = ((JetString)obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue))).toUnitString();
			value = translateFont(translator, FontFace, FontSize);

			if (value != null)
			{
				String strFont = (String)value[0];
				if (strFont != null && strFont.length() > 0 && !strFont.equals(FontFace))
				{
					property.set(strFont);
					isTranslated = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[] {"TextSeg.FontFace", FontFace, strFont});
				}
			}
		}
		else if (obj.getStyleType() == 3)
		{
			JetString property = (JetString)obj.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue));
			// The stored size is parsed as a double and truncated, so "10.5" becomes 10, exactly
			// as collectStyleFonts does; the two truncations must stay identical for the lookup
			// key to equal the collected one.
			FontSize = (int)Double.parseDouble(property.toUnitString());

			Object[] value = translateFont(translator, FontFace, FontSize);

			if (value != null)
			{
				int newSize = (Integer)value[1];
				if (newSize > 0 && newSize != FontSize)
				{
					property.setUnitValue(newSize + "");
					isTranslated = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new Object[]{"TextSeg.FontSize", FontSize, newSize});
				}
			}			
		}

		List vtemp = obj.getChildren();
		// Children are walked from last to first, the same order collectStyleFonts uses; the order
		// only affects visiting order, not the keys.
		for(int i = vtemp.size() - 1; i >= 0; i--)
		{
			JetObject element = (JetObject)vtemp.get(i);
			
			if (element instanceof JetRptParaStyleElement)
			{
				boolean blnTranslated = translateStyleElement((JetRptParaStyleElement)element, FontFace, FontSize, translator);
				isTranslated = isTranslated || blnTranslated;
			}
		}		

		return isTranslated;
	}

	/**
	 * Shared text step. A bound property is skipped; otherwise the current value is both key and
	 * default, and a changed result is written back and logged under spName. Returns true only
	 * when the value was replaced.
	 */
	private boolean translateString(JetString property, int type, INLSMap translator, String spName)
	{
		if (!property.isSetAnyChangeBy())
		{
			String oldText = property.get();
			String newText = translateText(translator, type, oldText, oldText);
			if (newText != null)
			{
				property.set(newText);

				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[]{spName, oldText, newText});

				return true;
			}
		}

		return false;
	}

	/**
	 * Font counterpart of translateString. When the face property is not bound, it looks up face
	 * and size together, then applies a non-empty different face and a positive different size
	 * separately. Only the face's binding is checked before the size is written. Example: face
	 * "Arial" and a size the map moves to 12 points: the face stays, Size gets 12 points converted
	 * to units, and the method returns true.
	 */
	private boolean translateFontFace(JetString property, JetUnitNumber Size, INLSMap translator, String spName)
	{
		boolean isFontFaceTrans = false;
		boolean isFontSizeTrans = false;
		
		if (!property.isSetAnyChangeBy())
		{
			Object[] translatedValue;
			String	oldString = property.get();
			int		curSize = Size.getUnit();
			translatedValue = translateFont(translator, oldString, curSize);
			if (translatedValue != null)
			{
				String newString = (String)translatedValue[0];
				int newSize = (Integer)translatedValue[1];

				if (newString != null && newString.length() > 0 && !newString.equals(oldString))
				{
					property.set(newString);
					isFontFaceTrans = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{spName + ".FontFace", oldString, newString});
				}

				if (newSize > 0 && newSize != curSize)
				{
					Size.setUnitValue(newSize);
					isFontSizeTrans = true;

					if (JRLog.isTrace(6))
						JRLog.trace(6, 6205022, new String[]{spName + ".FontSize", String.valueOf(curSize), String.valueOf(newSize)});
				}
			}
		}

		return isFontFaceTrans || isFontSizeTrans;
	}

	/**
	 * Translates every format string inside a chart data-filter vector. The vector is decoded into
	 * filter rows, each an Object array whose element 1 is the format; that format is the key and
	 * default under the format category and is replaced in place. Only when some row changed is
	 * the whole filter encoded back into a vector and stored. A null or empty filter list returns
	 * false without touching the property.
	 */
	private boolean translateChartFilter(JetVector property, INLSMap translator, String spName)
	{
		ChartDataFilter dataFilter = JetChartPropertyValues.mapChartDataFilter(property.get());
		List filters = dataFilter == null ? null : dataFilter.getFilters();
		if (filters == null || filters.isEmpty())
			return false;

		Object[] filter;
		boolean translated = false;
		for (int i = 0; i < filters.size(); i++)
		{
			filter = (Object[])filters.get(i);

			// filter[1] must be non-null, since toString is called on it for every row.
			String oldFormat = filter[1].toString();

			String newFormat = translateFormat(translator, oldFormat, oldFormat);
			if (newFormat != null)
			{
				filter[1] = newFormat;
				translated = true;
			}
		}

		if (translated)
		{
			// The vector is rebuilt and stored in both branches; the trace branch also keeps the
			// old vector so it can be logged.
			if (JRLog.isTrace(6))
			{
				Vector oldValue = property.get();
				Vector newValue = JetChartPropertyValues.mapChartDataFilterToVector(dataFilter);
				property.set(newValue);

				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205022, new String[]{spName, String.valueOf(oldValue), String.valueOf(newValue)});
			}
			else
			{
				property.set(JetChartPropertyValues.mapChartDataFilterToVector(dataFilter));
			}

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Core lookup: returns the translation for key textInd in category type. It returns null when
	 * the map has no entry, the entry is empty, or the translation equals textDef. Example: with
	 * "Total"->"Summe", translateText(t, 0, "Total", "Total") gives "Summe"; with "Total"->"Total"
	 * it gives null, so every caller treats an identity entry as no change.
	 */
	private String translateText(INLSMap translator, int type, String textInd, String textDef)
	{
		NLSValue nlsValue = translator.getTextValue(type, textInd);
		if (nlsValue == null || nlsValue.isEmptyValue())
			return null;

		String newText = nlsValue.getStringValue();
		if (!newText.equals(textDef))
			return newText;
		else
			return null;
	}
	
	/**
	 * Formats always use category 2, so a format string has one entry whether it belongs to a
	 * field, a filter control or a chart filter.
	 */
	private String translateFormat(INLSMap translator, String formatInd, String formatDef)
	{
		return translateText(translator, 2, formatInd, formatDef);
	}

	/**
	 * Report objects keep font sizes in units, but lookups are in points. The unit size is
	 * converted to points for the key, and the answer's point size is converted back and truncated
	 * to int. Returns a two-element array, font name then Integer size, or null when there is no
	 * non-empty entry.
	 */
	private Object[] translateFont(INLSMap translator, String fontNameInd, int fontSizeInd)
	{
		NLSFontValue fontValue = translator.getFontValue(fontNameInd, 
					ValueToUnit.convertUnitToPoint(fontSizeInd));
		if (fontValue == null || fontValue.isEmptyValue())
			return null;

		int fontSize = (int)ValueToUnit.convertPointToUnit(fontValue.getFontSize());
		return new Object[] {fontValue.getFontName(), fontSize};
	}

	/**
	 * Translates the prompts in ParamDescByName, keyed by parameter name under category 5 with the
	 * current prompt as default. When replacedPrompts is given, each replaced prompt's original is
	 * stored in it under its ParamDesc so undoParameterPromptNLS can restore it. A null nlsParam
	 * or model 2 changes nothing. Because put replaces an earlier value for the same ParamDesc,
	 * undo must run before prompts are translated again, or the stored value would be an already
	 * translated prompt.
	 */
	public void doParameterPromptNLS(NLSApplyParam nlsParam, Map ParamDescByName, Hashtable replacedPrompts)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205010);
		}

    	if (nlsParam != null)
        {		
			if (nlsParam.getNLSModel() != 2)
			{
				INLSMap translator = nlsParam.createNLSTable(null);
				Iterator iterator = ParamDescByName.entrySet().iterator();
				Map.Entry entry;
				ParamDesc pd;
				String oldPrompt;
				String newPrompt;
				while (iterator.hasNext())
				{
					entry = (Map.Entry)iterator.next();
					pd = (ParamDesc)entry.getValue();
					oldPrompt = pd.getPrompt();
					// The key is the parameter name, the same key abstractNLSBundle records for a
					// report set.
					newPrompt = translateText(translator, 5, (String)entry.getKey(), oldPrompt);
					if (newPrompt != null)
					{
						if (JRLog.isTrace(6))
							JRLog.trace(6, 6205022, new String[]{"Param.Prompt", oldPrompt, newPrompt});

						pd.setPrompt(newPrompt);
						if (replacedPrompts != null)
							replacedPrompts.put(pd, oldPrompt);
					}
				}
			}
			else
			{
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6205020);
			}
         }

			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, 6205011);
			}
	}

	/**
	 * Restores every prompt recorded by doParameterPromptNLS by writing the saved original back
	 * into its ParamDesc. replacedPrompts must not be null, and it is not cleared here, so the
	 * caller decides whether to reuse it.
	 */
	public void undoParameterPromptNLS(Hashtable replacedPrompts)
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205012);
		}

		ParamDesc paramDesc;
		Iterator iterator = replacedPrompts.entrySet().iterator();
		Map.Entry entry;
		while (iterator.hasNext())
		{
			entry = (Map.Entry)iterator.next();
			paramDesc = (ParamDesc)entry.getKey();

			if (JRLog.isTrace(6))
				JRLog.trace(6, 6205020, new String[] {"Param.Prompt", paramDesc.getPrompt(), (String)entry.getValue()});

			paramDesc.setPrompt((String)entry.getValue());
		}

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 6205013);
		}
	}
	
	/**
	 * Records every translatable value of one object and its descendants into nlsBund. It follows
	 * the same branches as translateObject, so each key the translator looks up has been
	 * collected; it also records display names under category 10 and conditional-format fonts.
	 * Bound hyperlink, rotator and anchor texts are recorded as an empty string, and most other
	 * bound properties are skipped.
	 */
	public void abstractNLSBundle(NLSBundle nlsBund, JetRptObject obj)
	{
		String fontFace;
		int fontSize;
		
		String text;
		
		if (obj instanceof JRObjectTemplate)
		{
			text = obj.anchorDispValue.isSetAnyChangeBy() ? "" : obj.anchorDispValue.get();
			nlsBund.setText(6, text, text);
		}
		
		// Display names are recorded under category 10 for data-stream templates other than
		// paragraphs, replace elements and the org-chart and line-node chart parts, and for page
		// panels. An object that passes the first test never reaches the page-panel test.
		if (obj instanceof DSTemplatible 
				&& !(obj instanceof JetRptParagraph) 
				&& !(obj instanceof JetRptParaReplaceElement)
				&& !(obj instanceof JetRptChartLineNodePattern)
				&& !(obj instanceof JetRptChartOrgLine)
				&& !(obj instanceof JetRptChartOrgNode))
		{
			if (!obj.displayName.isSetAnyChangeBy())
			{
				text = obj.displayName.get();
				nlsBund.setText(10, text, text);
			}
		}
		else if (obj instanceof JetRptPagePanel)
		{
			if (!obj.displayName.isSetAnyChangeBy())
			{
				text = obj.displayName.get();
				nlsBund.setText(10, text, text);
			}
		}
		
		if (obj instanceof JetRptField)
		{
			collectFieldText(nlsBund, (JetRptField)obj);
		}
		else if (obj instanceof JetRptPicture)
		{
			// The alt text is recorded whether or not bFalt is set, while translateObject only
			// translates it when bFalt is false.
			boolean hiding = ((JetRptPicture)obj).bFalt;
			String strVal = ((JetRptPicture)obj).sNalt;
			nlsBund.setText(0, strVal, strVal);
		}
		else if (obj instanceof JHyperLinkTmpl)
		{
			// Mirrors the hyperlink rule in translateObject: with a display image the static alt
			// is collected, otherwise displayValue, and a bound value is recorded as an empty
			// string. The font is collected in both cases.
			if (!((JHyperLinkTmpl)obj).displayImage.get().equalsIgnoreCase(""))
				text = ((JHyperLinkTmpl)obj).hasAltChangeBy ? "" : ((JHyperLinkTmpl)obj).staticAlt;
			else
				text = ((JHyperLinkTmpl)obj).displayValue.isSetAnyChangeBy() ? "" 
					: ((JHyperLinkTmpl)obj).displayValue.get();
			nlsBund.setText(0, text, text);

			collectFont(nlsBund, ((JHyperLinkTmpl)obj).fontFace, ((JHyperLinkTmpl)obj).fontSize);
		}
		else if (obj instanceof JRotatorTemplate)
		{
			text = ((JRotatorTemplate)obj).text.isSetAnyChangeBy() ? "" 
					: ((JRotatorTemplate)obj).text.get();
			nlsBund.setText(0, text, text);
		}
		else if (obj instanceof JetRptChartLabel)
		{
			JetRptChartLabel cLabel = (JetRptChartLabel)obj;
			if (!cLabel.text.isSetAnyChangeBy())
			{
				String strText = cLabel.text.get();
				// Keyed by instance name with the label text as default, the same pair
				// translateObject looks up.
				nlsBund.setText(0, ((JetRptChartLabel)obj).getInstNameDirectly(), strText);
			}
			
			collectFont(nlsBund, cLabel.textStyle.fontName, cLabel.textStyle.fontSize);
		}
		else if (obj instanceof JetRptChartPlatform)
		{
			JetRptChartPlatform rptcho = (JetRptChartPlatform)obj;

			// These are the seven filters translateChartFilter handles; each contributes its row
			// format strings as format keys.
			collectChartFilterFormats(nlsBund, rptcho.categoryFilter);
			collectChartFilterFormats(nlsBund, rptcho.hintPercentFilter);
			collectChartFilterFormats(nlsBund, rptcho.hintFilter);
			collectChartFilterFormats(nlsBund, rptcho.primaryDataFilter);
			collectChartFilterFormats(nlsBund, rptcho.secondaryDataFilter);
			collectChartFilterFormats(nlsBund, rptcho.seriesFilter);
			collectChartFilterFormats(nlsBund, rptcho.motionFieldFilter);
		}
		else if (obj instanceof JetRptChartLegend)
		{
			JetRptChartLegend chartLegend = (JetRptChartLegend)obj;
			
			collectChartFilterFormats(nlsBund, chartLegend.legendFilter);
			collectChartFilterFormats(nlsBund, chartLegend.valueFormat);
			
			collectFont(nlsBund, chartLegend.textStyle.fontName, chartLegend.textStyle.fontSize);
		}
		else if (obj instanceof JetRptChartPaper)
		{
			JetRptChartPaper chartPaper = (JetRptChartPaper)obj;
						
			collectFont(nlsBund, chartPaper.hintTextStyle.fontName, chartPaper.hintTextStyle.fontSize);
			collectFont(nlsBund, chartPaper.axisX.labelTextStyle.fontName, chartPaper.axisX.labelTextStyle.fontSize);
			collectFont(nlsBund, chartPaper.axisY.labelTextStyle.fontName, chartPaper.axisY.labelTextStyle.fontSize);
			collectFont(nlsBund, chartPaper.axisY2.labelTextStyle.fontName, chartPaper.axisY2.labelTextStyle.fontSize);
			collectFont(nlsBund, chartPaper.axisZ.labelTextStyle.fontName, chartPaper.axisZ.labelTextStyle.fontSize);
		}
		else if (obj instanceof JetRptTOC)
		{
			// The TOC root label is recorded even when bound, under category 6 like component
			// anchors.
			text = ((JetRptTOC)obj).rootLabel.get();
			nlsBund.setText(6, text, text);
		}
		else if (obj instanceof JetRptColAttr)
		{
			if (!((JetRptColAttr)obj).displayName.isSetAnyChangeBy())
			{
				text = ((JetRptColAttr)obj).displayName.get();
				nlsBund.setText(1, text, text);
			}
		}
		else if (obj instanceof JetRptNavigationItem)
		{
			JetString prop = ((JetRptNavigationItem)obj).getTextProperty();
			if (!prop.isSetAnyChangeBy())
			{
				text = prop.get();
				nlsBund.setText(0, text, text);
			}
			
			collectFont(nlsBund, ((JetRptNavigationItem)obj).getFontFaceProperty(), ((JetRptNavigationItem)obj).getFontSizeProperty());
		}
		else if (obj instanceof JetRptFilterControl)
		{
			JetBoolean isTitleMappedName = ((JetRptFilterControl)obj).getIsTitleMappedName();
			// Same two-level guard as in translateObject: the mapped-name flag must be false and
			// unbound, and then the title text itself must be unbound.
			if (!isTitleMappedName.booleanValue() && !isTitleMappedName.isSetAnyChangeBy())
			{
				JetString property = ((JetRptFilterControl)obj).getTitleTextProperty();
				if (!property.isSetAnyChangeBy())
				{
					text = property.get();
					nlsBund.setText(7, text, text);
				}
			}
			
			collectFont(nlsBund, ((JetRptFilterControl)obj).getTitleFontFaceProperty(), ((JetRptFilterControl)obj).getTitleFontSizeProperty());
			collectFont(nlsBund, ((JetRptFilterControl)obj).getFontFaceProperty(), ((JetRptFilterControl)obj).getFontSizeProperty());
			
			JetString prop = ((JetRptFilterControl)obj).getFormatProperty();
			if (!prop.isSetAnyChangeBy())
			{
				text = prop.get();
				nlsBund.setFormat(text, text);
			}
		}
		else if (obj instanceof JetRptParamForm)
		{
			JetString property = ((JetRptParamForm)obj).getTitleTextProperty();
			if (!property.isSetAnyChangeBy())
			{
				text = property.get();
				nlsBund.setText(7, text, text);
			}
			
			collectFont(nlsBund, ((JetRptParamForm)obj).getTitleFontFaceProperty(), ((JetRptParamForm)obj).getTitleFontSizeProperty());
		}
		else if (obj instanceof JetRptMultiValueContainer)
		{
			collectFont(nlsBund, ((JetRptMultiValueContainer)obj).fontName, ((JetRptMultiValueContainer)obj).fontSize);
		}
		else if (obj instanceof JetRptParagraph)
		{
			collectParagraphFonts(nlsBund, (JetRptParagraph)obj);
		}
		else if (obj instanceof JetRptConditionalFormat)
		{
			// A conditional format records its font face and size, with the size converted from
			// units to points, as both key and default.
			JetRptConditionalFormat condFormat = ((JetRptConditionalFormat)obj);
			fontFace = condFormat.getFontFace();
			fontSize = condFormat.getFontSize();
			double pointSize = ValueToUnit.convertUnitToPoint(fontSize);
			nlsBund.setFont(fontFace, pointSize, fontFace, pointSize);
		}

		// The recursion mirrors translateObject, so a container's children are collected after the
		// container's own values.
		if (obj instanceof JetContainable)
		{
			Vector vtemp = ((JetContainable)obj).getChildren();
			for (int i = 0; i < vtemp.size(); i++)
			{
				JetObject childObj = (JetObject)vtemp.elementAt(i);
				if (childObj instanceof JetRptObject)
					abstractNLSBundle(nlsBund, (JetRptObject)childObj);
			}
		}
	}

	/**
	 * Records a field's format, text and font. A field whose format or font flag is set
	 * contributes an empty format, or an empty face with size 0, instead of being skipped, so
	 * every field makes exactly one setFont call. Text fields record their text under category 0,
	 * or dispTextIfInMV when inside a multi-value container with a non-automatic, non-empty value.
	 * The other field kinds record their format, and data fields also record an image renderer's
	 * Alt.
	 */
	private void collectFieldText(NLSBundle nlsBund, JetRptField obj)
	{
		String oldFormat = obj.bFFormat ? "" : obj.sNFormat;

		String fontFace = null;
		int fontSize = 0;

		if (obj.bFFontFace == false)
		{
			fontFace = obj.sNFontFace;
			fontSize = obj.iNFontSize;
		}
		else
		{
			fontFace = "";
			fontSize = 0;
		}

		if (obj instanceof JetRptTextField)
		{
			if (obj instanceof JetRptChartGroupRectTitle)
			{
				nlsBund.setFormat(oldFormat, oldFormat);
			}
			else
			{
				boolean dispTextNull = true;
				if (obj.getParent() instanceof JetRptMultiValueContainer)
				{
					JetString textIfInMV = ((JetRptTextField)obj).dispTextIfInMV;
					// Same condition translateField uses to choose between sNText and
					// dispTextIfInMV, so the collected key is the one looked up later.
					if (textIfInMV.isCurrentAutoValue() || textIfInMV.get() == null || textIfInMV.get().isEmpty())
					{
						dispTextNull = true;
					}
					else
					{
						String text = textIfInMV.get();
						nlsBund.setText(0, text, text);
						dispTextNull = false;
					}
				}

				if (dispTextNull)
				{
					String text = ((JetRptTextField)obj).bFText ? "" : ((JetRptTextField)obj).sNText;
					nlsBund.setText(0, text, text);
				}
			}
		}
		else if (obj instanceof JetRptDBField)
		{
			RptRenderer renderer = ((JetRptDBField)obj).getCurrentUsedRenderer();
			if (renderer != null && renderer.getRenderType() == 3)
			{
				JetString prop = (JetString)renderer.getRenderPropertyByName("Alt");
				nlsBund.setText(0, prop.get(), prop.get());
			}
			nlsBund.setFormat(oldFormat, oldFormat);
		}
		else if (obj instanceof JetRptParameterField)
		{
			nlsBund.setFormat(oldFormat, oldFormat);

		}
		else if (obj instanceof JetRptSystemField)
		{
			nlsBund.setFormat(oldFormat, oldFormat);
		}
		else if (obj instanceof JetRptRefParameterField)
		{
			nlsBund.setFormat(oldFormat, oldFormat);			
		}

		double point = ValueToUnit.convertUnitToPoint(fontSize);
		nlsBund.setFont(fontFace, point, fontFace, point);
	}
	
	/**
	 * Records the paragraph font, then the full set of keys for each replace element. For each
	 * style element it records one font pair per text segment that sits under at least one face or
	 * size style. In the pairs from collectStyleFonts, null means not set by a style. A null keeps
	 * the face or size used by the previous pair, starting from the paragraph's own font, and
	 * sizes are converted from units to points before storing.
	 */
	private void collectParagraphFonts(NLSBundle nlsBund, JetRptParagraph obj)
	{
		collectFont(nlsBund, obj.fontFace, obj.fontSize);

		String fontFace = obj.fontFace.get();
		double size = ValueToUnit.convertUnitToPoint(obj.fontSize.getUnit());
		
		List vtemp = obj.getChildren();
		for (int i = 0; i < vtemp.size(); i++)
		{
			JetObject element = (JetObject)vtemp.get(i);
			
			if (element instanceof JetRptParaReplaceElement)
			{
				abstractNLSBundle(nlsBund, (JetRptParaReplaceElement)element);
			}
			else if (element instanceof JetRptParaStyleElement)
			{
				List fontList = new Vector();
				collectStyleFonts((JetRptParaStyleElement)element, null, null, fontList);
				String[] strFS;
				for (Iterator iter = fontList.iterator(); iter.hasNext();)
				{
					strFS = (String[])iter.next();
					if (strFS[0] != null)
						fontFace = strFS[0];
					if (strFS[1] != null)
						size = ValueToUnit.convertUnitToPoint(Integer.parseInt(strFS[1]));
					nlsBund.setFont(fontFace, size, fontFace, size);
				}
			}
		}
	}
	
	/**
	 * Walks a style node and its nested nodes, carrying the nearest face (type 0) and size (type
	 * 3) down as strings. Each text segment under at least one such style adds a {face, size}
	 * pair, with null for whatever no ancestor set. Example: a size-12 node holding a text segment
	 * and a face node "Arial" with another segment adds {"Arial","12"} first, since children are
	 * visited last to first, then {null,"12"}.
	 */
	private void collectStyleFonts(JetRptParaStyleElement element, String fontFace, String size, List fontList)
	{
		if(element.getStyleType() == 0)
		{
			fontFace = ((JetString)element.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue))).toUnitString();
		}
		else if (element.getStyleType() == 3)
		{
			double tsize = Double.parseDouble(((JetString)element.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.StyleNodeValue))).toUnitString());
			size = Integer.toString((int)tsize);
		}

		List vtemp = element.getChildren();
		for (int i = vtemp.size() - 1; i >= 0; i--)
		{
			JetObject para = (JetObject)vtemp.get(i);
			
			if (para instanceof JetRptParaStyleElement)
			{
				collectStyleFonts((JetRptParaStyleElement)para, fontFace, size, fontList);
			}
			else if (para instanceof JetRptParaTextSegment && (fontFace != null || size != null))
			{
				fontList.add(new String[]{fontFace, size});
			}
		}
	}
	
	/**
	 * Records a font pair unless the face is bound. The size is the unit property converted to
	 * points, matching the point size translateFont looks up, and, as in translateFontFace, only
	 * the face's binding is checked.
	 */
	private void collectFont(NLSBundle nlsBund, JetString fontFace, JetUnitNumber fontSize)
	{
		if (!fontFace.isSetAnyChangeBy())
		{
			String strVal = fontFace.get();
			double point = ValueToUnit.convertUnitToPoint(fontSize.getUnit());
			nlsBund.setFont(strVal, point, strVal, point);
		}
	}

	/**
	 * Records each filter row's format string, element 1 of the row, as a format key, using the
	 * same decoding as translateChartFilter so the keys match. A null or empty filter list adds
	 * nothing.
	 */
	private void collectChartFilterFormats(NLSBundle nlsBund, JetVector property)
	{
		ChartDataFilter dataFilter = JetChartPropertyValues.mapChartDataFilter(property.get());
		List filters = dataFilter == null ? null : dataFilter.getFilters();
		if (filters == null || filters.isEmpty())
			return;

		Object[] filter;
		for (int i = 0; i < filters.size(); i++)
		{
			filter = (Object[])filters.get(i);
			nlsBund.setFormat(filter[1].toString(),
				filter[1].toString());
		}
	}
}
