package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.IntVector;
import jet.util.TextBreaker;

public abstract class AbstractActionExecutor {

    /**
     * The services are static, so all executors share them.
     */
    protected static EditObjectService editService;

    private static InsertObjectService insertService;

    protected static EditObjectPropertyService editPropService;

    protected Hashtable props = null;

    protected JetRptReport view = null;

    protected IActionEnvParameter actionEnvParam = null;

    /**
     * Both data sets start out as the same set, and only setResourceSet makes them differ.
     */
    private class DataSetInfo {

        private DataSet dataSet = null;

        private DataSet resourceSet = null;

        private Vector items = new Vector();

        private DataSetInfo(DataSet dataSet) {
            this.dataSet = dataSet;
            this.resourceSet = dataSet;
        }

        private void setResourceSet(DataSet resourceSet) {
            this.resourceSet = resourceSet;
        }

        private boolean isDataResource() {
            // A null resource set is never a data resource, and any non-zero resource type is.
            return resourceSet == null ? false
                    : resourceSet.getDataResourceType() != 0;
        }
    }

    /**
     * isFlowAction picks the replace path, which uses offset and lineType. The insert path uses
     * index.
     */
    private class InsertingInfo {

        boolean isFlowAction = false;

        int index, offset, lineType;
    }

    /**
     * By default the container is treated as increasing and pages are not reset.
     */
    private class IncreasingContainerInfo {

        boolean isIncContainer = true;

        boolean autoResetPage = false;
    }

    private Vector insertFields() throws ActionException,
            JRScheduleException {

        String compName = (String) props.get("comp_name");
        String titleName = (String) props.get("comp_title");
        String[] fieldNames = (String[]) props.get("field_names");

        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) props.get("field_ifno");
        Hashtable properties = (Hashtable) props.get("properties");

        JetObject comp = view.nameToObject(compName);

        DataSetInfo dsInfo = getDataSetInfo(comp, false,
                true);
        DataSet dataSet = dsInfo.dataSet;
        DataSet resourceSet = dsInfo.resourceSet;
        InsertingInfo insertingInfo = getInsertingInfo(comp);

        JetObject titleComp = null;
        if ((titleName != null))
            titleComp = view.nameToObject(titleName);

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        String flowPosition = EnumerationConstant.FLOW_POSITION[2];
        if ((fields == null) && (fieldNames != null)) {
            String posX = (String) props.get("position_x");
            String posY = (String) props.get("position_y");
            // With only names given, position_x and position_y must hold integers, or parseInt
            // throws. Negative pixel values are clamped to 0 before conversion to units.
            int xx = Integer.parseInt(posX);
            int yy = Integer.parseInt(posY);
            if (xx < 0)
                xx = 0;
            if (yy < 0)
                yy = 0;
            int left = Unit.convertPixelToUnit(xx);
            int top = Unit.convertPixelToUnit(yy);

            fields = new DisplayFieldInfo[fieldNames.length];
            for (int i = 0; i < fieldNames.length; i++) {
                JetUResourceEntity resourceEntity = null;
                String blName = "";
                String fieldName = "";
                String displayName = "";
                String aggFunction = "";
                // For a data resource the names are BL names resolved through the universe.
                // Otherwise they are plain field names, and the name doubles as the display name.
                if (dsInfo.isDataResource()) {
                    fieldName = "";
                    blName = fieldNames[i];
                    BLNode info = getBLNode(getUniverse(), resourceSet, blName);
                    resourceEntity = getResourceEntity(resourceSet, (DataElementInfo) info);
                    if (info instanceof MeasureInfo) {
                        aggFunction = ((MeasureInfo) info).getAggFunction();
                    }
                    displayName = info.getDisplayName();
                } else {
                    fieldName = fieldNames[i];
                    resourceEntity = getResourceEntityByName(
                            getUniverse(), resourceSet, fieldName);
                    displayName = fieldName;
                }
                // Every new entry is a data field (type 10), 6000 by 1037 units, and all entries
                // share the same top-left point.
                fields[i] = new DisplayFieldInfo(blName, // BlName
                        fieldName, // FieldName
                        displayName, // displayName
                        null,
                        // marks
                        6000, // width
                        1037, // height
                        left, // x
                        top);
                fields[i].setFieldType(10);
                fields[i].setProperty("position", flowPosition);

                setFieldInfoStyle(fields[i], resourceEntity, aggFunction);
            }
        } else if (fields != null) {
            Scope scope = new Scope(view, getUniverse(), resourceSet.getQueryInfo());
            for (int i = 0; i < fields.length; i++) {
                fields[i].setProperty("position", flowPosition);

                String blName = fields[i].getBLName();
                boolean isBlField = true;
                DataElementInfo info = null;
                String aggFunction = "";
                // A blank BL name means the entry names a plain field, which is looked up by name
                // instead of through the scope.
                if ((blName == null) || (blName.trim().length() == 0)) {
                    blName = fields[i].getFieldName();
                    isBlField = false;
                }
                String displayName = "";
                JetUResourceEntity resourceEntity = null;
                if (isBlField) {
                    info = (DataElementInfo) scope.getBLNodeByQualifiedDisplayName(blName);
                    resourceEntity = getResourceEntity(resourceSet, info);
                    if (info instanceof MeasureInfo) {
                        aggFunction = ((MeasureInfo) info).getAggFunction();
                    }
                    displayName = info.getDisplayName();
                } else {
                    resourceEntity = getResourceEntityByName(
                            getUniverse(), resourceSet, blName);
                    displayName = blName;
                }

                // A display name supplied by the caller is kept, and only a blank one is filled
                // in.
                if ((fields[i].getDisplayName() == null)
                        || (fields[i].getDisplayName().trim().length() == 0))
                    fields[i].setProperty("DisplayName", displayName);

                setFieldInfoStyle(fields[i], resourceEntity,
                        aggFunction);
            }
        }

        Vector objects = new Vector();
        Vector rptObjects = new Vector();
        JetRptField txtRptObject = null;
        if (titleComp != null) {
            // A label is built for every field, but only the label and the data field of the first
            // entry become report objects and get inserted.
            DisplayFieldInfo[] textFields = new DisplayFieldInfo[fields.length];
            for (int i = 0; i < fields.length; i++) {
                textFields[i] = new DisplayFieldInfo(
                        "", "", // BlName, FieldName
                        fields[i].getDisplayName(), // displayName
                        null,
                        // marks
                        6000, // width
                        1037,// height
                        fields[i].getX(), // x
                        fields[i].getY());
                textFields[i].setFieldType(9);
                textFields[i].setProperty("position", flowPosition);

                copyFieldProperties(textFields[i], fields[i]);

                textFields[i].setProperty("HorizontalAlignment",
                        EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);
            }

            txtRptObject = createField(getUniverse(), resourceSet, textFields[0]);

            // The label width is made to fit its text so that the field placed beside it does not
            // overlap it.
            fitWidthToText(txtRptObject, textFields[0].getDisplayName());
        }

        // objects and rptObjects are parallel lists: entry i of objects is the parent that
        // receives entry i of rptObjects. On the non-flow path, positions, linetypes and
        // line_offsets follow the same order.
        objects.add(comp);

        JetRptField rptObject = null;
        if ((fields != null) && (fields.length > 0)) {
            rptObject = createField(getUniverse(), resourceSet, fields[0]);
            applyProperties(rptObject, properties, null);
            rptObjects.add(rptObject);
        }

        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();
            positions.addElement(insertingInfo.index);
            linetypes.addElement(0);
            line_offsets.addElement(0);

            if (titleComp != null) {
                // When the label and the field share one container, both go in as one inner group
                // at a single position. The field is moved 300 units past the label's right edge,
                // so a label at x 0 with width 2000 puts the field at 2300.
                if (titleComp == comp) {
                    Vector embedVector = new Vector();
                    if (txtRptObject != null) {
                        embedVector.add(txtRptObject);
                    }
                    if (rptObject != null) {
                    	// rptObject was already queued on its own; it is taken out so that it is
                    	// inserted only once, inside the group with its label.
                    	rptObjects.remove(rptObject);
                        int txt_x = txtRptObject.x.getUnit() + txtRptObject.width.getUnit() + 300;

                        rptObject.x.setUnitValue(txt_x);
                        embedVector.add(rptObject);
                    }
                    rptObjects.add(embedVector);
                } else {
                    objects.add(titleComp);
                    if (txtRptObject != null)
                        rptObjects.add(txtRptObject);
                    positions.addElement(getInsertPosition(
                            titleComp));
                    linetypes.addElement(0);
                    line_offsets.addElement(0);
                }
            }

            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam,
                    objects, rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);
        } else {
            Vector positions = new Vector();
            Vector linetypes = new Vector();
            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            if (titleComp != null) {
                if (titleComp == comp) {
                    Vector embedVector = new Vector();
                    if (txtRptObject != null) {
                        embedVector.add(txtRptObject);
                    }
                    if (rptObject != null) {
                    	rptObjects.remove(rptObject);
                        // On the flow path the field is shifted from its own x by the label width
                        // with no gap, so a field at 500 after a 2000-wide label moves to 2500.
                        int txt_x = rptObject.x.getUnit() + txtRptObject.width.getUnit();

                        rptObject.x.setUnitValue(txt_x);
                        embedVector.add(rptObject);
                    }
                    rptObjects.add(embedVector);
                } else {
                    // On the flow path the title container always gets offset 0.
                    positions.add(0);
                    objects.add(titleComp);
                    if (txtRptObject != null)
                        rptObjects.add(txtRptObject);
                }
            }

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam, objects,
                    rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        // comp is looked up again by its instance name after the commands have been built.
        applyCSS(getDataContainer(view.nameToObject(comp.getInstName())), dsInfo);
        return cmds;
    }

    private void setFieldStyle(DataSet dataSet,
            DataElementInfo info,
            JetRptField rptObject) {
        String aggFunction = null;
        // The aggregation stays null for anything that is not a measure.
        if (info instanceof JetRptFlyMeasure) {
            aggFunction = ((JetRptFlyMeasure) info).getAggFunction();
        } else if (info instanceof MeasureInfo) {
            aggFunction = ((MeasureInfo) info).getAggFunction();
        }

        ObjectLogicFactory.getDataSetLogic().setFieldStyle(
            getResourceEntity(dataSet, info), aggFunction, rptObject);
    }

    private void fitWidthToText(JetRptField txtRptObject, String text) {

        // Only the bold and italic flags shape the measuring font, and its size comes from the
        // object's font size.
        int fontStyle = 0;
        if (txtRptObject.bold.booleanValue()) {
            fontStyle |= Font.BOLD;
        }
        if (txtRptObject.italic.booleanValue()) {
            fontStyle |= Font.ITALIC;
        }

        Font font = FontSets.getFont(txtRptObject.fontName.get(), fontStyle,
                txtRptObject.fontSize.getUnit(), Unit.getResolution());

        // The width is the text's pixel width in units, plus left and right padding, plus the
        // border width for each of the left and right borders not set to "None". Text of 1500
        // units with 100 padding per side and two 20-unit borders gives 1740.
        int width = Unit.convertPixelToUnit(TextBreaker.charsWidth(text, font,
                false), Unit.getResolution());
        width += (txtRptObject.leftPadding.getUnit() + txtRptObject.rightPadding.getUnit());

        if (isDifferent(txtRptObject.left.getCurKey(), "None")) width += txtRptObject.borderWidth.getUnit();

        if (isDifferent(txtRptObject.right.getCurKey(), "None")) width += txtRptObject.borderWidth.getUnit();

        txtRptObject.width.setUnitValue(width);
    }

    private Vector insertViewFields() throws ActionException,
            JRScheduleException {
        String compName = (String) props.get("comp_name");
        DisplayFieldInfo[] fields = (DisplayFieldInfo[]) props.get("field_ifno");
        String dhtmlBizView = (String) props.get("dhtml_view");

        JetObject comp = view.nameToObject(compName);
        if (!(comp instanceof JetContainable))
            throw new JRSInvalidParameterException();

        InsertingInfo insertingInfo = getInsertingInfo(comp);

        Vector components = new Vector();
        Vector rptObjects = new Vector();

        if (!isBlank(dhtmlBizView) && fields != null) {
            JetUResourceEntity resourceEntity = null;
            String aggFunction = null;
            // The entity variable lives outside the loop, so a field with a null field name is
            // styled with the entity found for the previous field, or null for the first. No
            // aggregation is passed here.
            for (DisplayFieldInfo info : fields) {
                if (info.getFieldName() != null) {
                    resourceEntity = getUniverse().getDatabase(dhtmlBizView).getResourceByName(info.getFieldName());
                }
                setFieldInfoStyle(info, resourceEntity, aggFunction);
            }
        }

        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();

            int position = insertingInfo.index;
            // Each field's title, when present, goes directly before the field at consecutive
            // positions. Starting at index 3 with two titled fields gives positions 3, 4, 5 and 6.
            for (int j = 0; fields != null && j < fields.length; j++) {
                DisplayFieldInfo tinfo = fields[j].getTitle();
                if (tinfo != null) {
                    components.add(comp);
                    positions.addElement(position);
                    rptObjects.add(createField(getUniverse(), null,
                            tinfo));
                    linetypes.addElement(0);
                    line_offsets.addElement(0);
                    position++;
                }

                components.add(comp);
                positions.addElement(position);
                rptObjects.add(createField(getUniverse(), null,
                        fields[j]));
                linetypes.addElement(0);
                line_offsets.addElement(0);
                position++;
            }
            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);

        } else {
            // On the flow path all titles and fields form one group, inserted into the one
            // container at the inserting offset.
            components.add(comp);
            Vector rptObjectsV = new Vector();
            for (int j = 0; fields != null && j < fields.length; j++) {
                DisplayFieldInfo tinfo = fields[j].getTitle();
                if (tinfo != null) {
                    rptObjectsV.add(createField(getUniverse(), null,
                            tinfo));
                }
                rptObjectsV.add(createField(getUniverse(), null,
                        fields[j]));
            }
            rptObjects.add(rptObjectsV);
            Vector positions = new Vector();
            Vector linetypes = new Vector();
            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam,
                    components, rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        return cmds;
    }

    /**
     * 得到将要插入对象在容器中的位置索引：
     * 报表体所在的页面板中，参考点为分页符时返回分页符后一个位置，
     * 否则返回pageStart后一个位置（没有pageStart时返回0）；其它情况返回0
     * 
     * @param container
     *            .
     * @return
     */
    private int getInsertPosition(JetObject container) {
        int position = 0;

        if (container instanceof JetRptReportBody) {
            String coord_pos = (String) props.get("start_position");
            // The start_position component is used as the page when given, and otherwise the
            // container's own page. Only a plain page panel yields a non-zero index.
            JetObject coord_comp = coord_pos == null ? ObjectLogicFactory.getPageLogic().getPage(
                    container) : view.nameToObject(coord_pos);
            JetRptPagePanel page = null;

            if (coord_comp instanceof JetRptPagePanel) {
                page = (JetRptPagePanel) coord_comp;
            }
            if (page == null || page instanceof JetRptSectionPagePanel) {
                return 0;
            }
            String coord_comp_name = (String) props.get("reference_point");

            coord_comp = coord_comp_name == null ? null : view.nameToObject(coord_comp_name);
            // A page breaker at sibling index 4 makes the insert land at 5.
            if (coord_comp instanceof JetRptPageBreaker) {
                position = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(
                        coord_comp);
                position++;
            } else {

                Vector compVect = page.getRefObjects();
                JetRptPageStart pageStart = null;
                // Only the first page start in the page's objects counts.
                for (int i = 0; i < compVect.size(); i++) {
                    JetObject c = (JetObject) compVect.get(i);
                    if (c instanceof JetRptPageStart) {
                        pageStart = (JetRptPageStart) c;
                        break;
                    }
                }

                if (pageStart == null) {
                    position = 0;
                } else {
                    position = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(pageStart) + 1;
                }
            }
        }

        return position;
    }

    /**
     * 判断对象是否为表格单元、表汇总单元、报表体或文本框
     * 
     * @param comp
     * @return
     */
    private boolean isContainerComponent(JetObject comp) {
        if (comp instanceof JetRptTableCell
                || comp instanceof JetRptTabularCell
                || comp instanceof JetRptReportBody
                || comp instanceof JetRptTextBox)
            return true;
        return false;
    }

    private Vector insertPicture() throws JRScheduleException,
            ActionException {
        String compName = (String) props.get("comp_name");
        String picPath = (String) props.get("picture_name");
        String txt = (String) props.get("display_name");
        String position_x = (String) props.get("position_x");
        String position_y = (String) props.get("position_y");
        String width = (String) props.get("width");
        String height = (String) props.get("height");
        Integer scalingMode = (Integer) props.get("picture_scalingmode");
        Hashtable properties = (Hashtable) props.get("properties");

        JetObject comp = view.nameToObject(compName);
        if (!(comp instanceof JetContainable))
            throw new JRSInvalidParameterException();

        InsertingInfo insertingInfo = getInsertingInfo(comp);

        // A missing position or size counts as 0, and a non-numeric one throws
        // NumberFormatException. The values are used as units directly, with no pixel conversion,
        // unlike in insertFields.
        int x = Integer.parseInt(position_x == null ? "0" : position_x);
        int y = Integer.parseInt(position_y == null ? "0" : position_y);
        int wid = Integer.parseInt(width == null ? "0" : width);
        int hei = Integer.parseInt(height == null ? "0" : height);

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        JetRptPicture rptObject = simpleComponentLogic.createSimplePicture(picPath, wid, hei);

        rptObject.displayName.set(txt);

        rptObject.x.setUnitValue(x);
        rptObject.y.setUnitValue(y);

        // The scaling mode is left at the picture's default unless one is supplied.
        if (scalingMode != null) rptObject.scalingMode.set(scalingMode);
        applyProperties(rptObject, properties, null);

        Vector components = new Vector();
        Vector rptObjects = new Vector();
        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();

        Vector cmds = null;
        if (!insertingInfo.isFlowAction) {
            IntVector positions = new IntVector();
            IntVector linetypes = new IntVector();
            IntVector line_offsets = new IntVector();

            components.add(comp);
            if (insertingInfo.index == -1) {
                if (comp instanceof JetRptReportBody) {
                    JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(
                            comp);
                    if (page == null || page instanceof JetRptSectionPagePanel) {
                        positions.addElement(-1);
                    } else {
                        // For a report body on an ordinary page, an index of -1 becomes the slot
                        // before the body's last child, so 5 children give position 4. Section
                        // pages and other containers pass -1 through unchanged.
                        positions.addElement(((JetRptReportBody) comp).getChildren().size() - 1);
                    }
                } else {
                    positions.addElement(-1);
                }
            } else {
                positions.addElement(insertingInfo.index);
            }

            rptObjects.add(rptObject);
            linetypes.addElement(0);
            line_offsets.addElement(0);

            cmds = insertService.insertObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, line_offsets,
                    increasingContainerInfo.isIncContainer);
        } else {
            components.add(comp);
            rptObjects.add(rptObject);
            Vector positions = new Vector();
            Vector linetypes = new Vector();

            positions.add(insertingInfo.offset);
            linetypes.add(insertingInfo.lineType);

            cmds = insertService.replaceObjectsInDifferentParents(actionEnvParam, components,
                    rptObjects, positions, linetypes, false,
                    increasingContainerInfo.isIncContainer);
        }

        return cmds;
    }

    /**
     * 根据数据集、资源和资源的数据类型，构造数据域对象
     * 
     * @param dataSet
     * @param fieldNames
     * @param fieldName
     * @return
     */
    private JetRptDBField createDBField(
            JetUUniverse universe,
            DataSet dataSet, String fieldNames, String fieldName) {

        SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

        Scope scope = new Scope(view, universe, dataSet.getQueryInfo());

        boolean isBlNode = false;

        String name = fieldNames;
        // A blank first name makes the lookup use the second name as a BL node. Binary and BLOB
        // columns get render type 3, and every other SQL type gets 0. dataSet must not be null,
        // because its query info builds the scope.
        if ((fieldNames == null) || (fieldNames.trim().length() == 0)) {
            name = fieldName;
            isBlNode = true;
        }

        JetUResourceEntity resourceEntity = scope.getResourceEntity(name, isBlNode);
        int type = Scope.getDataSqlType(resourceEntity);

        JetRptDBField dbField = null;
        switch (type) {
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BLOB:
            dbField = simpleComponentLogic.createDBField(
                    fieldNames, fieldName, 3);
            break;
        default:
            dbField = simpleComponentLogic.createDBField(
                    fieldNames, fieldName, 0);
            break;
        }
        return dbField;
    }

    private int getDataSqlType(DataSet dataSet, DataElementInfo info) {

        Scope scope = new Scope(view, getUniverse(), dataSet.getQueryInfo());
        return ObjectLogicFactory.getDataSetLogic().getDataSqlType(
                getUniverse(), scope, info);
    }

    private JetUResourceEntity getResourceEntity(DataSet dataSet,
            DataElementInfo info) {
        // A null info gives null without touching the data set.
        if (info == null)
            return null;
        return findResourceEntity(getUniverse(),
            dataSet, info);
    }

    private JetUResourceEntity findResourceEntity(
            JetUUniverse universe,
            DataSet dataSet, DataElementInfo info) {
        if (info == null)
            return null;
        // The entity is resolved from the data set's source, query, BL name and resource type.
        return ObjectLogicFactory.getDataSetLogic().getResourceEntity(
            universe, view, dataSet.getDataSourceName(),
            dataSet.getQueryName(),
            dataSet.getBlName(),
            dataSet.getDataResourceType(), info);

    }

    private JetUResourceEntity getResourceEntityByName(JetUUniverse universe,
            DataSet dataSet, String name) {
        return ObjectLogicFactory.getDataSetLogic().getResourceEntity(
            universe, view, dataSet,
            name, false);
    }

    /**
     * 根据信息创建系统对象
     * 
     * @param info
     * @return
     */
    private JetRptSystemField createSystemField(DisplayFieldInfo info) {
        int sysFieldType = info.getSystemFieldType();
        int renderType = info.getRenderType();

        JetRptSystemField rptObject = ObjectLogicFactory.getSimpleComponentLogic().createSystemField(
                sysFieldType, renderType);

        // The info's properties and marks are applied to the new system field.
        applyProperties(rptObject, info.getProperties(), info.getMarks());

        return rptObject;
    }

    /**
     * 根据字段的类型来创建字段
     * 
     * @param info
     * @return
     */
    private JetRptField createField(
            JetUUniverse universe,
            DataSet dataSet,
            DisplayFieldInfo info) {
        int renderType = info.getRenderType();
        int fieldType = info.getFieldType();

        String fieldName = info.getFieldName();
        String blName = info.getBLName();

        // The caller's info object is changed here: a missing position is set to FLOW_POSITION[2].
        if (info.getProperty("position") == null) {
            info.setProperty("position",
                    EnumerationConstant.FLOW_POSITION[2]);
        }

        JetRptField rptObject = null;

        switch (info.getFieldType()) {
        case 9: // text field
        {
            String displayName = info.getDisplayName();
            rptObject = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField(displayName, blName,
                    fieldType, renderType);
            break;
        }
        case 10: // data field
            // The field name goes into createDBField's first name parameter and the BL name into
            // its second.
            rptObject = createDBField(universe, dataSet, fieldName, blName);
            break;
        // A system field returns early because createSystemField already applies the properties
        // and marks.
        case 37: // system field
            return createSystemField(info);
        case 344: // parameter reference field
            rptObject = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(
                info.getFieldName(), info.getDataSourceName());
            ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction(
                (JetRptRefParameterField) rptObject);
            break;
        // Unknown field types give null, and no properties are applied.
        default:
            return null;
        }

        applyProperties(rptObject, info.getProperties(), info.getMarks());

        return rptObject;
    }
}
