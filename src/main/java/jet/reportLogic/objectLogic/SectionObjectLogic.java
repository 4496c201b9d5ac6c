package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Please design new interface as package access class: 1st, if report veneer
 * has behaviours to call (added or changed) specific Resource, for example,
 * when dropping new report onto report canvas from browse panel of jet desktop,
 * if this report depending on a mapping table, matched mapping table should be
 * dropped to Resource list as well; 2nd, if a method is added or changed, this
 * file should be changed at sametime. 3rd, to be safety, define outter interface
 * as your declaration before you write code.
 */
public interface SectionObjectLogic  extends DataContainerLogic {

    /**
     * A section object is created either empty or from a SectionObjectInfo.
     */
    public JetRptSectionObject createSectionObject();

    public JetRptSectionObject createSectionObject(SectionObjectInfo sectionObjectInfo);


    public JetRptGroupPanel createGroupPanel(boolean createsubgroup);

    /**
     * @return jet.report.JetRptGroupPanel
     */
    public JetRptGroupPanel createGroupPanel();

    /**
     * @return jet.report.JetRptGroupPanel
     */
    public JetRptGroupPanel createGroupPanel(GroupInfo groupFields, DataSet dataSet);

    /**
     * @return jet.report.JetRptParallelGroupPanel
     */
    public JetRptParallelGroupPanel createParallelGroupPanel();

    /**
     * @return jet.report.JetRptParallelDetailPanel
     */
    public JetRptParallelDetailPanel createParallelDetailPanel();

    public JetRptGroupPanel createGroupPanel(String friendlyName, String textFieldName, boolean isParallel);

    /**
     * @return jet.report.JetRptDetailPanel
     */
    public JetRptDetailPanel createDetailPanel(boolean doColumnBar);

    /**
     * @return jet.report.JetRptDetailPanel
     */
    public JetRptDetailPanel createDetailPanel();

    /**
     * @param detailInfo
     * @return jet.report.JetRptDetailPanel
     */
    public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo);

    /**
     * @param sectionObject
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject removeSectionObject(JetRptObject sectionObject);

    /**
     * @param sectionObject
     * @param groupPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject, JetRptGroupPanel groupPanel, int position);

    /**
     * @param targetGroupPanel
     * @param groupPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel targetGroupPanel, JetRptGroupPanel groupPanel, int position);

    /**
     * @param targetGroupPanel
     * @param groupPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel targetGroupPanel, JetRptGroupPanel groupPanel, int position);

    /**
     * @param targetDetails
     * @param groupPanel
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel targetDetails, JetRptGroupPanel groupPanel);

    /**
     * @param removePanel
     * @param isFreeParallelPanel
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel removePanel, boolean isFreeParallelPanel);

    /**
     * Returns a JetRptGroupPanel for any JetRptObject passed as container.
     */
    public JetRptGroupPanel getGroupPanel(JetRptObject container);

    /**
     * @param fromGroupPanel
     * @param toGroupPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel fromGroupPanel, JetRptGroupPanel toGroupPanel, int position);

    /**
     * @param fromRptSection JetRptSection
     * @param toGroupPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject pivotRptSection(JetRptSection fromRptSection, JetRptSection toGroupPanel, int position);

    /**
     * @param groupPanel
     * @param detailPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int position);

    /**
     * @param sectionObject
     * @param detailPanel
     * @param position
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObject, JetRptDetailPanel detailPanel, int position);

    /**
     * @param detailPanel
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel);

    /**
     * Counterpart of getGroupPanel for detail panels; getSectionObject does the same for the
     * section object.
     */
    public JetRptDetailPanel getDetailPanel(JetRptObject container);

    /**
     * @param _section
     * @param refTable
     * @param refColumn
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject drillTo(JetUUniverse uUniverse, JetRptGroupPanel _section, String refTable, String refColumn);

    public JetRptSectionObject getSectionObject(JetRptObject container);

    /**
     * @param sectionObject
     * @param sectionHeader
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addSectionHeader(JetRptSectionObject sectionObject, JetRptSectionHeader sectionHeader, int index);

    /**
     * @param sectionObject
     * @param sectionFooter
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addSectionFooter(JetRptSectionObject sectionObject, JetRptSectionFooter sectionFooter, int index);

    /**
     * @param sectionObject
     * @param sectionPageHeader
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject sectionObject, JetRptSectionPageHeader sectionPageHeader, int index);

    /**
     * @param sectionObject
     * @param sectionPageFooter
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject sectionObject, JetRptSectionPageFooter sectionPageFooter, int index);

    /**
     * @param groupPanel
     * @param groupHeader
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addGroupHeader(JetRptGroupPanel groupPanel, JetRptGroupHeaderPanel groupHeader, int index);

    /**
     * @param groupPanel
     * @param groupFooter
     * @param index
     * @return jet.report.JetRptSectionObject
     */
    public JetRptSectionObject addGroupFooter(JetRptGroupPanel groupPanel, JetRptGroupFooterPanel groupFooter, int index);

    /**
     * These three queries deal with first-level parallel nodes. The two Vector results are raw, so
     * their element types are set by the implementation.
     */
    public Vector getBranchNamesInFirstLevelParallelNode(JetUUniverse uUniverse, JetRptSectionObject sectionObject);

    /**
     * The second argument is a plain Object, so the compiler cannot check what callers pass.
     */
    public Vector getFirstLevelParallelNode(JetRptSectionObject sectionObject, Object obj);

    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObject);

    /**
     * @param sectionObject
     * @return jet.reportLogic.objectInfo.SectionObjectInfo
     */
    public SectionObjectInfo getSectionObjectInfo(JetUUniverse uUniverse, JetRptSectionObject sectionObject);

    public Vector getGroupPanelInstNames(JetRptSectionObject sectionObject);

    public String getGroupByName(JetRptSectionObject groupPanel, String arrangeName);

    /**
     * Returns a plain int array; the method name says it holds width and height.
     */
    public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject);

    public void setSystemFieldStyle(JetUUniverse uUniverse, JetRptGroupPanel groupPanel, DataSet dataSet);

    /**
     * These four overloads repeat the three-argument addGroupPanel and addDetailPanel forms with
     * an extra isUnderline flag.
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel targetGroupPanel, JetRptGroupPanel groupPanel, int position, boolean isUnderline);

    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObject, JetRptGroupPanel groupPanel, int position, boolean isUnderline);

    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int position, boolean isUnderline);

    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObject, JetRptDetailPanel detailPanel, int position, boolean isUnderline);

    /**
     * Its parameters mirror createGroupPanel(GroupInfo, DataSet), plus the universe.
     */
    public GroupInfo getGroupInfo(JetUUniverse uUniverse, JetRptGroupPanel gp, DataSet dataSet);

    /**
     * Returns nothing; any result has to show up on secObjInfo or elsewhere.
     */
    public void count(SectionObjectInfo secObjInfo, boolean isCreateSent);

    /**
     * Same signature as SimpleComponentLogic.createField(DisplayFieldInfo).
     */
    public JetRptField createField(DisplayFieldInfo fieldInfo);

    /**
     * Takes any Map even though the parameter is named hashtable.
     */
    public void setPropertiesFromMap(JetRptObject object,Map hashtable);

    /**
     * Needs the universe, the report interface and the data set together with the field.
     */
    public DisplayFieldInfo getDisplayFieldInfo(JetUUniverse uUniverse, IReport reportIf, JetRptField f, DataSet ds);


    /**
     * Indent sizes come either from a whole SectionObjectInfo or from an explicit indent level.
     * The raw Hashtable leaves key and value types to the implementation.
     */
    public Hashtable getIndentSize(JetRptSectionObject sectionObject, SectionObjectInfo sectionObjectInformation);
    public Hashtable getIndentSize(JetRptSectionObject sectionObject, int indentLevel);

    public Vector getSectionMappingNames(JetUUniverse uUniverse, JetRptSection section);
    /**
     * setGroupInfo takes only the panel and the info. resetGroupName also needs the universe and
     * the data set behind the report.
     */
    public void setGroupInfo(JetRptGroupPanel jetRptGroupPanel, GroupInfo gpInfo);
    public void resetGroupName(JetUUniverse uUniverse, DataSet dsToReport, JetRptGroupPanel jetRptGroupPanel, GroupInfo gpInfo);

    /**
     * Takes any JetObject and returns a raw List.
     */
    public List getSortInfos(JetObject jetObject);

}
