package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.StringToolKit;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic
{
    /**
     * Resets the size of the header title and label fields: a vertical layout
     * works on their heights, a horizontal one on their widths. Without any
     * span set they get 0, otherwise a default size where none is set yet.
     */
    private void VAlignment(JetRptCTCrossTab sourceCT, boolean isVer, boolean isHSet, boolean isVSet, boolean isSpanSet)
    {
        // The isHSet and isVSet, description whether the cell is set the span.
        Vector v = sourceCT.getChildren();
        JetRptCTHdTextField tmpField;

        for (int i = 0; i < v.size(); i++)
        {
            JetRptObject jetObj = (JetRptObject) v.get(i);
            if (jetObj instanceof JetRptCTHdTextField)
            {
                tmpField = (JetRptCTHdTextField) jetObj;
                // A vertical layout checks isHSet and a horizontal one checks isVSet. Title fields
                // are sized only when they are not an x-header in the vertical case, and only when
                // they are an x-header in the horizontal case. Label fields are sized in both
                // cases.
                if (isVer)
                {
                    // for the unit always TU_twips
                    if (!isSpanSet && !isHSet)
                    { // is auto span
                        if (tmpField instanceof JetRptCTHdDBTitleField && (!tmpField.isXheader.get()))
                        {
                            tmpField.height.setUnitValue(0);
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.height.setUnitValue(0);
                        }
                    }
                    else if (tmpField.height.getUnit() == 0)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && !tmpField.isXheader.get())
                        {
                            // 1037 twips is 1037 / 1440 = 0.72 inch.
                            tmpField.height.setUnitValue(1037); // default
                                                                // 0.72"
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.height.setUnitValue(1037);
                        }
                    }
                }
                else
                {
                    if (!isSpanSet && !isVSet)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && tmpField.isXheader.get())
                        {
                            tmpField.width.setUnitValue(0);
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.width.setUnitValue(0);
                        }
                    }
                    else if (tmpField.width.getUnit() == 0)
                    {
                        if (tmpField instanceof JetRptCTHdDBTitleField && tmpField.isXheader.get())
                        {
                            // 4800 twips is 4800 / 1440 = 3.33 inch.
                            tmpField.width.setUnitValue(4800); // default 3.33"
                        }
                        else if (tmpField instanceof JetRptCTHdLabelField)
                        {
                            tmpField.width.setUnitValue(4800);
                        }
                    }

                }
            }
        }
    }

    /**
     * False when no data set is found for the container.
     */
    private boolean isBlDataSet(IDataContainer dataContainer)
    {
        boolean useBl = false;
        DataSet ds = getUsedDataSet(dataContainer);
        if (ds != null && ds.fromBl())
        {
            useBl = true;
        }
        return useBl;
    }

    /**
     * Rewrites the conditional format expressions of the crosstab's children
     * so that their references use the names available in the crosstab. A
     * format that can't be converted removes the object's conditional formats.
     * @param universe
     * @param ct
     */
    private void add(JetUUniverse universe, JetRptCTCrossTab ct)
    {

        ConditionalFormattingLogic cfl = ObjectLogicFactory.getConditionalFormattingLogic();

        // Worked out once for the crosstab and used for every child.
        boolean useBl = isBlDataSet(ct);

        Vector children = ct.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            JetObject jetObj = (JetObject) children.get(i);
            if (jetObj instanceof ConditionalFormatable)
            {
                ConditionalFormatable cfObj = (ConditionalFormatable) jetObj;
                if (cfObj.hasConditionalFormat())
                {
                    // This list is trimmed in place below, and the trimmed list is then used for
                    // every format of this object.
                    List resourceRefsNameList = getAvailableRscListForConditionFM(universe, (JetRptField) cfObj, useBl);
                    // Each remove shifts the later entries left, so this drops every other entry
                    // from the front. For example, [a,b,c,d] keeps [b,d], [a,b,c,d,e,f] keeps
                    // [b,d,f], and an odd size such as [a,b,c,d,e] keeps [b,d,e].
                    int half = resourceRefsNameList.size() / 2;
                    for (int k = 0; k < half; k++)
                    {
                        resourceRefsNameList.remove(k);
                    }
                    Vector ccLeaves = cfObj.getConditionalFormatList().getChildren();
                    for (int j = 0; j < ccLeaves.size(); j++)
                    {
                        JetRptConditionalFormat jetConditionFormat = (JetRptConditionalFormat) ccLeaves.get(j);
                        IExpression iExpression;
                        try
                        {
                            iExpression = jetConditionFormat.getIExpression(true);
                            IExpression iExpNew = addResourceAttrsBack(iExpression, resourceRefsNameList);
                            if (iExpNew != null)
                            {
                                // The converted expression replaces the old one, and the report's
                                // conditional formatting is then forced to recompile.
                                jetConditionFormat.setIExpression(iExpNew);
                                if (JRLog.isTrace(6))
                                {
                                    JRLog.trace(6, "[ConditionalFormatting]Corsstab after action: ("
                                            + iExpression.toExpString() + ") be converted to (" + iExpNew.toExpString()
                                            + ")");
                                }
                                (basicComponentLogic.getIReportOf((JetObject) cfObj))
                                        .getConditionalFormattingManager().forceRecompile(true);
                            }
                        }
                        catch (ConditionException e)
                        {
                            cfl.removeConditionalFormatList(cfObj);
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                        catch (Error e)
                        {
                            // An Error raised while converting is handled like a
                            // ConditionException: the object loses all its conditional formats.
                            cfl.removeConditionalFormatList(cfObj);
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when every main column the link uses is found in the name lists, and false at
     * the first one that isn't. A null or empty link gives true, and so do link types other than
     * 0, 1, 3 and 6. Aggregate-form columns, and all columns when blresourceRefsNameList is null,
     * are looked up in resourceRefsNameList. Other columns are looked up in
     * blresourceRefsNameList, using their BL column when useBl is set.
     */
    private boolean addAll(SimpleLinkValue llv, List resourceRefsNameList, List blresourceRefsNameList, boolean useBl)
    {
        boolean same = true;

        if (llv == null || llv.isNormalLinkEmpty())
        {
            return same;
        }
        switch (llv.getNormalLinkType())
        {
        case 0:
        {
            ToReportValue toReportValue = llv.getLinkToRptValue();
            // Only a report value whose own normal link type is 0 is checked; any other type
            // passes as true.
            if (toReportValue.getNormalLinkType() == 0)
            { // sub link---conditional
                List queryVSLinks = toReportValue.getTargetConditions();
                if (queryVSLinks != null)
                {

                    JetRptSubLinkContainer queryVSLink;
                    for (Iterator iterQueryVSLink = queryVSLinks.iterator(); iterQueryVSLink.hasNext();)
                    {
                        queryVSLink = (JetRptSubLinkContainer) iterQueryVSLink.next();
                        List queryVSItems = queryVSLink.getSubLinks();
                        if (queryVSItems != null)
                        {

                            JetRptSubLink queryVSItem;
                            for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                            {
                                queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                                String mainColumn = queryVSItem.getMainColumn();
                                if (aggFunc(mainColumn) || blresourceRefsNameList == null)
                                {
                                    same = addCTFormula(mainColumn, resourceRefsNameList);
                                }
                                else
                                {
                                    if (useBl)
                                    {
                                        // With useBl the BL column replaces the main column before
                                        // the lookup; without it the main column itself is looked
                                        // up in the BL list.
                                        mainColumn = queryVSItem.blMainColumn.get();
                                    }
                                    same = addCTFormula(mainColumn, blresourceRefsNameList);
                                }
                                if (!same)
                                {
                                    return false;
                                }
                            }
                        }
                    }
                }
                List queryVPLinks = toReportValue.getParameterLinks();
                if (queryVPLinks != null)
                { // parameter link--conditional
                    for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                    {
                        JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                        String mainColumn = queryVPLink.getMainColumn();
                        if (aggFunc(mainColumn) || blresourceRefsNameList == null)
                        {
                            same = addCTFormula(mainColumn, resourceRefsNameList);
                        }
                        else
                        {
                            if (useBl)
                            {
                                mainColumn = queryVPLink.blMainColumn.get();
                            }
                            same = addCTFormula(mainColumn, blresourceRefsNameList);
                        }
                        if (!same)
                        {
                            return false;
                        }
                    }
                }
            }
        }
            break;
        case 1:
        case 3:
        {
            ToURLValue toURLValue = llv.getLinkToURLValue();
            List urlPatterns = toURLValue.getURLPatterns();
            URLPattern urlPat;
            String mainColumn = null;
            for (int i = 0; i < urlPatterns.size(); i++)
            {
                urlPat = (URLPattern) urlPatterns.get(i);
                // Only non-empty patterns of type 2 carry a column name; all other patterns are
                // skipped here and in append.
                if (!urlPat.isEmpty() && urlPat.getPatternType() == 2)
                {
                    mainColumn = urlPat.getPatternValue();
                    if (aggFunc(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = urlPat.getBLPatternValue();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
        }
            break;

        case 6:
        {
            ToContentValue toContentValue = llv.getLinkToContentValue();
            List queryVSItems = toContentValue.getTargetConditions();
            if (queryVSItems != null)
            {
                JetRptSubLink queryVSItem;
                for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                {
                    queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                    String mainColumn = queryVSItem.getMainColumn();
                    if (aggFunc(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = queryVSItem.blMainColumn.get();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
            List queryVPLinks = toContentValue.getParameterLinks();
            if (queryVPLinks != null)
            {
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                { // parameter link
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    if (aggFunc(mainColumn) || blresourceRefsNameList == null)
                    {
                        same = addCTFormula(mainColumn, resourceRefsNameList);
                    }
                    else
                    {
                        if (useBl)
                        {
                            mainColumn = queryVPLink.blMainColumn.get();
                        }
                        same = addCTFormula(mainColumn, blresourceRefsNameList);
                    }
                    if (!same)
                    {
                        return false;
                    }
                }
            }
        }
            break;
        }
        return same;
    }

    /**
     * List entries are trimmed but mainColumn is not, so " [a]" never matches "[a]". The match
     * ignores case. An empty list gives false.
     */
    private boolean addCTFormula(String mainColumn, List resourceRefsNameList)
    {
        boolean same = false;
        for (int i = 0; i < resourceRefsNameList.size(); i++)
        {
            String crosstabRef = ((String) resourceRefsNameList.get(i)).trim();
            if (crosstabRef.equalsIgnoreCase(mainColumn))
            {
                same = true;
                break;
            }
        }
        return same;
    }

    /**
     * Returns true when the name of every reference and formula in iE is found in nameList. A null
     * expression gives true, and any exception gives false.
     */
    private boolean addFlyFormulaMeasureSet(IExpression iE, List nameList)
    {
        boolean same = true;
        if (iE == null)
            return same;
        try
        {
            ExpressionToolKit.getFormulaChildren(iE);
            List referenceList = ExpressionToolKit.getALLRefForChildren(iE);
            Vector vecSequence = new Vector();
            if (referenceList != null)
                vecSequence.addAll(referenceList);
            for (int i = 0; i < vecSequence.size(); i++)
            {
                Object obj = vecSequence.get(i);
                String fieldName = null;
                if (obj instanceof IReference)
                {
                    fieldName = ((IReference) vecSequence.get(i)).getName().trim();
                }
                else if (obj instanceof IFormula)
                {
                    fieldName = ((IFormula) vecSequence.get(i)).getName().trim();
                }
                if (fieldName != null)
                {
                    same = addCTFormula(fieldName, nameList);
                    if (!same)
                    {
                        return false;
                    }
                }
            }

        }
        catch (Exception e)
        {
            same = false;
        }
        return same;
    }

    /**
     * Returns a renamed copy of originalExp, or null when nothing needed renaming or the
     * conversion threw.
     */
    private IExpression addResourceAttrsBack(IExpression originalExp, List nameList)
    {
        IExpression clonedIExp = null;
        try
        {
            // All renaming happens on this clone, so the original expression is not touched when a
            // rename throws part way and null is returned.
            clonedIExp = ExpressionToolKit.cloneExpression(originalExp);
            boolean needRefactor = false;
            List referenceList = ExpressionToolKit.getALLRefForChildren(clonedIExp);
            Vector vecSequence = new Vector();
            if (referenceList != null)
                vecSequence.addAll(referenceList);
            int i;
            for (i = 0; i < vecSequence.size(); i++)
            {
                Object obj = vecSequence.get(i);
                if (obj instanceof IReference)
                {
                    IReference iRef = (IReference) vecSequence.get(i);
                    String fieldName = iRef.getName().trim();
                    // Refactor the iRef for each name passed before a matching one
                    for (int j = 0; j < nameList.size()
                            && !((String) nameList.get(j)).trim().equalsIgnoreCase(fieldName); j++)
                    {
                        needRefactor = true;
                        String createNewFN = createField(fieldName, nameList);
                        ExpressionToolKit.rename(iRef, createNewFN);
                    }
                }
                else if (obj instanceof IFormula)
                {
                    IFormula iRef = (IFormula) vecSequence.get(i);
                    String fieldName = iRef.getName().trim();
                    // Refactor the iRef for each name passed before a matching one
                    for (int j = 0; j < nameList.size()
                            && !((String) nameList.get(j)).trim().equalsIgnoreCase(fieldName); j++)
                    {
                        needRefactor = true;
                        String createNewFN = createField(fieldName, nameList);
                        ExpressionToolKit.rename(iRef, createNewFN);
                    }
                }
            }
            // Null tells the caller that nothing was renamed, so it keeps the original expression.
            // This also covers an expression with no references and an empty name list.
            if (!needRefactor)
                return null;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return null;
        }
        return clonedIExp;
    }

    /**
     * Returns true for a main column name that starts with "[", ends with "]"
     * and holds "][" after its first character, like <E>[SUM][order][amount]</E>.
     * 
     * @param mainColumn
     * @return
     */
    private boolean aggFunc(String mainColumn)
    {
        // mainColumn must not be null. "[a][b]" gives true, while "[a]" gives false because it
        // holds no "][". Index 0 can't hold "][" once the name starts with "[", so end > 0 only
        // means found.
        boolean aggFun = false;
        if (mainColumn.startsWith("[") && mainColumn.endsWith("]"))
        {
            int end = mainColumn.indexOf("][");
            if (end > 0)
            {
                aggFun = true;
            }
        }
        return aggFun;
    }

    /**
     * All changes are made on the object cloneIt returns, and that object is the result.
     */
    private SimpleLinkValue append(SimpleLinkValue slv, List nameList, List bl_nameList)
    {
        SimpleLinkValue modifySLV = slv.cloneIt();
        String availableName;
        switch (modifySLV.getNormalLinkType())
        {
        case 0:
        {
            ToReportValue toReportValue = modifySLV.getLinkToRptValue();
            List queryVSLinks = toReportValue.getTargetConditions();
            if (queryVSLinks != null)
            {

                JetRptSubLinkContainer queryVSLink;
                for (Iterator iterQueryVSLink = queryVSLinks.iterator(); iterQueryVSLink.hasNext();)
                {
                    queryVSLink = (JetRptSubLinkContainer) iterQueryVSLink.next();

                    List queryVSItems = queryVSLink.getSubLinks();
                    if (queryVSItems != null)
                    {
                        JetRptSubLink queryVSItem;
                        for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                        { // sub link
                            queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                            String mainColumn = queryVSItem.getMainColumn();
                            availableName = null;
                            // Only main columns in aggregate form are rewritten: they become the
                            // matching name from nameList, or the sub link is removed when none
                            // matches. Plain columns stay as they are.
                            if (aggFunc(mainColumn))
                            {
                                availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, nameList, false);
                                if (availableName == null)
                                {
                                    ObjectLogicFactory.getBasicComponentLogic().remove(queryVSItem);
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6,
                                                "[ConditionalLink]Corsstab processSimpleLink remove: (" + mainColumn
                                                        + ") ");
                                    }
                                }
                                else
                                {
                                    queryVSItem.mainColumn.set(availableName);
                                    if (JRLog.isTrace(6))
                                    {
                                        JRLog.trace(6,
                                                "[ConditionalLink]Corsstab processSimpleLink reset: (" + mainColumn
                                                        + ") to " + "(" + availableName + ")");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            List queryVPLinks = toReportValue.getParameterLinks();
            if (queryVPLinks != null)
            { // parameter link
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                {
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    availableName = null;
                    if (aggFunc(mainColumn))
                    {
                        availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVPLink);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove parameter link: ("
                                                + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVPLink.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset parameter link: ("
                                                + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
        }
            break;

        case 1:
        case 3:
        {
            ToURLValue toURLValue = modifySLV.getLinkToURLValue();

            List urlPatterns = toURLValue.getURLPatterns();
            URLPattern urlPat;
            int size = urlPatterns.size();
            String mainColumn = null;
            boolean remove = false;
            // Walks the patterns from last to first. Each non-empty type 2 pattern whose column is
            // not in the lists gets a replacement name. The first one with no replacement stops
            // the walk, and then every pattern of the link is dropped, not just that one.
            while (--size >= 0)
            {
                urlPat = (URLPattern) urlPatterns.get(size);
                if (!urlPat.isEmpty() && urlPat.getPatternType() == 2)
                {
                    mainColumn = urlPat.getPatternValue();
                    boolean hasRef = false;
                    if (aggFunc(mainColumn))
                    {
                        hasRef = addCTFormula(mainColumn, nameList);
                    }
                    else if (bl_nameList != null)
                    {
                        hasRef = addCTFormula(mainColumn, bl_nameList);
                    }
                    if (!hasRef)
                    {
                        availableName = null;
                        if (aggFunc(mainColumn))
                        {
                            availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, nameList, false);
                        }
                        else
                        {
                            availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, bl_nameList, false);
                        }
                        if (availableName == null)
                        {
                            remove = true;
                            break;
                        }
                        else
                        {
                            // Only the pattern value changes; the BL pattern value is kept as it
                            // was.
                            urlPat.resetInstance(availableName, urlPat.getBLPatternValue());
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset patten: (" + mainColumn
                                                + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
            if (remove)
            {
                toURLValue.setURLPatterns(null);
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink remove pattens: ("
                            + urlPatterns + ") ");
                }
            }
            else
            {
                toURLValue.setURLPatterns(urlPatterns);
            }
        }
            break;
        case 6:
        {
            ToContentValue toContentValue = modifySLV.getLinkToContentValue();
            List queryVSItems = toContentValue.getTargetConditions();
            if (queryVSItems != null)
            {

                for (Iterator iterQueryVSItem = queryVSItems.iterator(); iterQueryVSItem.hasNext();)
                { // subLink
                    JetRptSubLink queryVSItem = (JetRptSubLink) iterQueryVSItem.next();
                    String mainColumn = queryVSItem.getMainColumn();
                    availableName = null;
                    if (aggFunc(mainColumn))
                    {
                        availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVSItem);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove: (" + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVSItem.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6, "[ConditionalLink]Corsstab processSimpleLink reset: ("
                                        + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
            List queryVPLinks = toContentValue.getParameterLinks();
            if (queryVPLinks != null)
            {
                for (Iterator iterQueryVPLink = queryVPLinks.iterator(); iterQueryVPLink.hasNext();)
                { // parameter link
                    JetRptParamLink queryVPLink = (JetRptParamLink) iterQueryVPLink.next();
                    String mainColumn = queryVPLink.getMainColumn();
                    availableName = null;
                    if (aggFunc(mainColumn))
                    {
                        availableName = appendAllActionInMtoAItemToActionContainer(mainColumn, nameList, false);
                        if (availableName == null)
                        {
                            ObjectLogicFactory.getBasicComponentLogic().remove(queryVPLink);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink remove parameter link: ("
                                                + mainColumn + ") ");
                            }
                        }
                        else
                        {
                            queryVPLink.mainColumn.set(availableName);
                            if (JRLog.isTrace(6))
                            {
                                JRLog.trace(6,
                                        "[ConditionalLink]Corsstab processSimpleLink reset parameter link: ("
                                                + mainColumn + ") to " + "(" + availableName + ")");
                            }
                        }
                    }
                }
            }
        }
            break;
        }
        return modifySLV;
    }

    /**
     * Splits a qualify name into the trimmed contents of its first three
     * bracketed parts, like <E>[order]</E> or <E>[SUM][order][amount]</E>.
     * Parts that are missing are empty.
     */
    public static String[] splitCrosstabCFQualifyName(String qualifyName)
    {
        String[] result = new String[3];
        // The match is lazy, so each part ends at its first "]": "[a[b]]" yields "a[b", and text
        // outside brackets is skipped.
        String regex = "\\[(.*?)\\]";
        Pattern pettern = Pattern.compile(regex);
        Matcher matcher = pettern.matcher(qualifyName);
        String mainColumn = "";
        String subColumn = "";
        String aggFunc = "";

        int count = 0;
        // Matches after the third are ignored. For example, " [ x ][y]" gives {"x", "y", ""}.
        // qualifyName must not be null.
        while (matcher.find())
        {
            if (count == 0)
            {
                mainColumn = matcher.group(1);
            }
            else if (count == 1)
            {
                subColumn = matcher.group(1);
            }
            else if (count == 2)
            {
                aggFunc = matcher.group(1);
            }
            count++;
        }
        mainColumn = mainColumn.trim();
        subColumn = subColumn.trim();
        aggFunc = aggFunc.trim();
        result[0] = mainColumn;
        result[1] = subColumn;
        result[2] = aggFunc;
        return result;
    }

    /**
     * Finds a name in nameList that can stand in for mainColumn, or returns null. With the flag
     * set, a miss is logged and thrown as an Error instead of returning null.
     */
    private String appendAllActionInMtoAItemToActionContainer(String mainColumn, List nameList,
            boolean isAcionInMtoAItemToActionContainer)
    {
        String[] splitedQualifyName = splitCrosstabCFQualifyName(mainColumn);
        String mainF = splitedQualifyName[0];
        String subColumn = splitedQualifyName[1];
        String aggFunc = splitedQualifyName[2];
        // With a third part present, the first entry that also has a third part is returned,
        // whatever its text is.
        if (aggFunc.length() > 0)
        {
            for (int k = 0; k < nameList.size(); k++)
            {
                String comparedQualifyName = (String) nameList.get(k);
                String[] comparedQualifyNameArray = splitCrosstabCFQualifyName(comparedQualifyName);
                String comAggFunc = comparedQualifyNameArray[2];
                if (comAggFunc.length() > 0)
                {
                    return comparedQualifyName;
                }
            }
        }
        else
        {
            // Without a third part, names are compared case-insensitively by their last piece
            // after splitting at ".", so "[order.amount]" matches "[sales.Amount]". The first part
            // is used, or the second when the first is empty; entries with a third part are
            // skipped.
            String base = mainF;
            if (base.length() == 0)
            {
                base = subColumn;
            }
            String[] baseParts = StringToolKit.splitString(base, ".");
            String baseColumnName = baseParts[baseParts.length - 1];
            for (int k = 0; k < nameList.size(); k++)
            {
                String comparedQualifyName = (String) nameList.get(k);
                String[] comparedQualifyNameArray = splitCrosstabCFQualifyName(comparedQualifyName);
                String comAggFunc = comparedQualifyNameArray[2];
                if (comAggFunc.length() > 0)
                {// not consider for aggregate function name
                    continue;
                }
                String compareName = comparedQualifyNameArray[0];
                if (compareName.length() == 0)
                {
                    compareName = comparedQualifyNameArray[1];
                }
                String[] comparedParts = StringToolKit.splitString(compareName, ".");
                String comparedColumnName = comparedParts[comparedParts.length - 1];
                if (baseColumnName.trim().equalsIgnoreCase(comparedColumnName.trim()))
                {
                    return comparedQualifyName;
                }

            }
        }
        if (isAcionInMtoAItemToActionContainer)
        {
            StringBuffer msg = new StringBuffer(
                    "[ConditionalFormatting] Can't find available qualifyname in ");
            msg.append(nameList);
            msg.append(
                    " which can replace the original qualifyname which is: ");
            msg.append(mainColumn);
            if (JRLog.isError(2))
            {
                JRLog.error(2, msg.toString());
            }
            // Being an Error, this passes through catch (Exception) blocks; add catches Error
            // explicitly and drops the object's conditional formats.
            throw new Error(msg.toString());
        }
        return null;
    }

    private void applyStyle(CTSumFldInfo sumfldinfo, JetRptCTAggField tmpField, AggFieldKey key)
    {
        // An empty vector leaves whatever the field saved before; the vector must not be null.
        Vector vector = sumfldinfo.getConditionalFormatInfoVector(key);
        if (vector.size() > 0)
        {
            tmpField.tempSaveConditionalFormatInfoVectorForCrosstab(vector);
        }
    }

    private void backColor(CTHdFldInfo hdFldInfo, JetRptCTHdDBField field)
    {
        // An empty vector leaves whatever the field saved before; the vector must not be null.
        Vector vector = hdFldInfo.getConditionalFormatInfoVector();
        if (vector.size() > 0)
        {
            field.tempSaveConditionalFormatInfoVectorForCrosstab(vector);
        }
    }
}
