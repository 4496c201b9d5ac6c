package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Sum of height over all groups; an empty vector gives 0.
     */
    private int hashCode(Vector groups) {
        int total = 0;
        for (int i = 0; i < groups.size(); i++) {
            total += height((GroupInfo) groups.elementAt(i));
        }
        return total;
    }

    /**
     * Returns the group field's width when the group is created with its name, else 6000.
     */
    private int height(GroupInfo group) {
        if (group.doseCreateWithGroupName())
            return group.getGroupFieldInfo().getWidth();
        else
            return 6000;
    }

    /**
     * Copies into a new vector, so adding or removing entries leaves the detail's list intact; the
     * entries themselves are shared. A null detail gives an empty vector.
     */
    private Vector hide(DetailInfo detail) {
        Vector result = new Vector(0);
        if (detail == null)
            return result;
        Vector details = detail.getDisplayInfos();
        for (int i = 0; i < details.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) details.get(i);
            result.add(field);
        }
        return result;
    }

    /**
     * Lays out a header or footer: summaries with their titles first, then the remaining displays,
     * then sets the band height. Other owners are ignored.
     */
    private void hInfos(TableInfo table, Object owner, Vector excludedFields, int startIndex) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isHeader = true;
        if (owner instanceof HeaderInfo)
            header = (HeaderInfo) owner;
        else if (owner instanceof FooterInfo) {
            footer = (FooterInfo) owner;
            isHeader = false;
        } else {
            return;
        }
        Vector[] vectors = hasConditionalFormat(owner, excludedFields);
        Vector tableSummary = gpInfos(insertSummaryColumnFields(owner));
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "need caculate fields:");
            Width(tableSummary);
        }
        Vector summaryFieldInfos = vectors[0];
        Vector titleFieldInfos = vectors[1];
        Vector displays = vectors[2];

        int y = 0;
        int expectedEerror = 0;
        int detailColumnIndex = startIndex;
        // Only titles without a column yet are numbered, consecutively from startIndex.
        for (int j = 0; j < titleFieldInfos.size(); j++) {
            DisplayFieldInfo titleFieldInfo = (DisplayFieldInfo) titleFieldInfos.get(j);
            if (titleFieldInfo.getRefClmIndex() < 0)
                titleFieldInfo.setRefClmIndex(detailColumnIndex++);
        }
        // Reset so summary columns start at startIndex again, however many titles were numbered
        // above.
        detailColumnIndex = startIndex;
        // Walks backwards so that inserting a title at m shifts only entries already visited; the
        // lower indexes still to be read stay in place.
        for (int m = tableSummary.size() - 1; m >= 0; m--) {
            DisplayFieldInfo fieldInfo = (DisplayFieldInfo) tableSummary.get(m);
            if (summaryFieldInfos.contains(fieldInfo)) {
                // each summary gets its own title cell, placed left of the value
                int x = 0;
                int width = fieldInfo.getWidth();
                int height = fieldInfo.getHeight();
                DisplayFieldInfo displayField = new DisplayFieldInfo(null, null, fieldInfo.getDisplayName(), null, width, height, x, y);
                displayField.setFieldType(9);
                displayField.setProperties(getTitleProps(fieldInfo));
                displayField.setProperty("LogicColumn", "2");
                tableSummary.add(m, displayField);
                fieldInfo.setTitle(displayField);
                fieldInfo.setX(x + width);
                fieldInfo.setY(y);

                y += height;
                // x is always 0 here, so this is twice the summary width, e.g. 1200 gives 2400.
                // Because the loop runs from the end, the summary nearest the front of
                // tableSummary sets the final value.
                expectedEerror = x + width + width;

                // Horizontal tables put title and value in one column and move to a new column per
                // summary. Vertical tables put the value one column right of its title and reuse
                // startIndex for every summary.
                if (table.isHorizontal()) {
                    displayField.setRefClmIndex(detailColumnIndex);
                    fieldInfo.setRefClmIndex(detailColumnIndex);
                } else {
                    displayField.setRefClmIndex(detailColumnIndex);
                    fieldInfo.setRefClmIndex(detailColumnIndex + 1);
                }
                if (table.isHorizontal())
                    detailColumnIndex++;
            }
        }
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) displays.get(i);
            if (displayField.getRefClmIndex() < 0) {
                displayField.setRefClmIndex(startIndex);
            }
            // y already covers every summary row, so displays stack below them; each display's y
            // includes its own height.
            y += displayField.getHeight();
            displayField.setY(y);
        }

        // A zero extent leaves the band height unchanged. Horizontal bands take the doubled
        // summary width, vertical ones the total stacked height.
        if (table.isHorizontal()) {
            if (expectedEerror != 0)
                if (isHeader)
                    header.setHeight(expectedEerror);
                else
                    footer.setHeight(expectedEerror);
        } else {
            if (y != 0)
                if (isHeader)
                    header.setHeight(y);
                else
                    footer.setHeight(y);
        }
        resetOrderedFields(owner, tableSummary);
    }

    /**
     * Splits the owner's fields into summaries, titles and other displays; excluded fields are
     * dropped only from the last two. Existing summary titles are removed from the owner so hInfos
     * can rebuild them.
     */
    private Vector[] hasConditionalFormat(Object owner, Vector vector) {
        Vector allFields = insertSummaryColumnFields(owner);
        Vector[] vectors = new Vector[3];
        Vector summaryFieldInfos = new Vector(0);
        Vector titleFieldInfos = new Vector(0);
        Vector displays = new Vector();
        for (int i = 0; i < allFields.size(); i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) allFields.get(i);
            if (displayField.isSummary()) {
                if (displayField.getTitle() != null) {
                    if (owner instanceof HeaderInfo)
                        ((HeaderInfo) owner).removeDisplayInfo(displayField.getTitle());
                    else if (owner instanceof FooterInfo)
                        ((FooterInfo) owner).removeDisplayInfo(displayField.getTitle());
                    else if (owner instanceof DetailInfo)
                        ((DetailInfo) owner).removeDisplayInfo(displayField.getTitle());
                }
                summaryFieldInfos.add(displayField);
            } else if (!vector.contains(displayField)) {
                if (displayField.isTitle())
                    titleFieldInfos.add(displayField);
                else
                    displays.add(displayField);
            }
        }
        // Titles attached to any field are taken out of displays so they are not stacked a second
        // time as plain fields.
        for (int i = 0; i < allFields.size(); i++) {
            DisplayFieldInfo displayField = ((DisplayFieldInfo) allFields.get(i)).getTitle();
            if (displayField != null && displays.contains(displayField)) {
                displays.remove(displayField);
            }
        }
        vectors[0] = summaryFieldInfos;
        vectors[1] = titleFieldInfos;
        vectors[2] = displays;
        return vectors;
    }

    /**
     * Lays out groups top to bottom: each plain field alone, then per aggregate function its title
     * and summaries. Excluded fields apply only to a header whose parent is the table itself.
     */
    private void hasMoreElements(TableInfo table, Object owner, Vector fields, Vector excludedFields, int startIndex) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        boolean isAttachedHeader = false;
        if (owner instanceof HeaderInfo) {
            header = (HeaderInfo) owner;
            isAttachedHeader = header.getParent().equals(table);
        } else if (owner instanceof FooterInfo)
            footer = (FooterInfo) owner;
        else
            return;
        Vector vector = new Vector();
        if (isAttachedHeader) {
            for (int i = 0; i < fields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) fields.elementAt(i);
                if (!excludedFields.contains(displayField))
                    vector.add(displayField);
            }
        } else
            vector.addAll(fields);

        Object[] objects = insertColumn(table, vector);

        Hashtable aliasValues = (Hashtable) objects[0];
        Hashtable labels = (Hashtable) objects[1];
        Vector singleElements = (Vector) objects[2];
        // Detail-shown summaries join the column-shown ones; where both use the same function
        // name, the detail group replaces the column group.
        aliasValues.putAll((Hashtable) objects[3]);
        Vector summaryNames = (Vector) objects[4];

        Vector groupFields = new Vector(0);
        aliasValues.keys();
        int translation = 0;
        int index = startIndex;
        while (singleElements.size() > 0 || summaryNames.size() > 0) {
            groupFields.clear();
            if (singleElements.size() > 0) {
                DisplayFieldInfo field = (DisplayFieldInfo) singleElements.get(0);
                groupFields.add(field);
                singleElements.remove(0);
            } else {
                String string = (String) summaryNames.get(0);
                Object object = labels.get(string);
                if (object != null)
                    groupFields.add(object);
                groupFields.addAll((Vector) aliasValues.get(string));
                summaryNames.remove(0);
            }

            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) groupFields.get(i);
                // Each group moves down by the summed tallest heights of earlier groups, e.g. rows
                // 300 and 450 high put the third group at +750.
                displayField.setY(displayField.getY() + translation);
            }

            int[] sizes = null;

            if (footer != null)
                sizes = horizontal(footer, groupFields, false);
            else if (header != null)
                sizes = horizontal(header, groupFields, false);
            else
                return;

            int position = 0;
            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo displayField = (DisplayFieldInfo) groupFields.get(i);
                int width = displayField.getWidth();
                displayField.setX(position);
                position += width;

                if (displayField.getRefClmIndex() < 0) {
                    displayField.setRefClmIndex(index);
                }
            }
            translation += sizes[1];
            index++;
        }
    }

    /**
     * Measures a group. With translate the fields stack: width is the widest, height the sum.
     * Without it they sit side by side: width is the sum, height the tallest. A field whose title
     * attaches to owner counts twice along the summed side, e.g. widths 1000 and 1500 with the
     * second titled here give 4000.
     */
    private int[] horizontal(Object owner, Vector vector, boolean translate) {
        int width = 0;
        int height = 0;
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo displayField = (DisplayFieldInfo) vector.get(i);
            if (translate) {
                width = displayField.getWidth() > width ? displayField.getWidth() : width;
                height += displayField.getHeight();
                if (displayField.getTitleAttachingPlace() == owner)
                    height += displayField.getHeight();
            } else {
                width += displayField.getWidth();
                height = displayField.getHeight() > height ? displayField.getHeight() : height;
                if (displayField.getTitleAttachingPlace() == owner)
                    width += displayField.getWidth();
            }
        }
        return new int[]{width, height};
    }

    /**
     * Only tables in env 2 with a data set are changed; the vector is edited in place and
     * returned.
     */
    private Vector indexOf(TableInfo table, Vector vector) {
        if (table.getDataSet() == null || table.getTableEnv() != 2)
            return vector;
        Vector seens = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo field = (DisplayFieldInfo) vector.get(i);
            // Only column-shown summaries (mode 1) that are not titles themselves (type 9) get
            // titles here.
            if (field.getFieldType() == 9 || !field.isSummary() || field.getShowSummaryColumn() != 1)
                continue;
            if (field.getTitle() == null) {
                DisplayFieldInfo displayFieldInfo = null;
                if (insertElementAt(table)) {
                    displayFieldInfo = new DisplayFieldInfo(null, null, field.getDisplayName(), null);
                    displayFieldInfo.setFieldType(9);
                }
                if (displayFieldInfo != null) {
                    displayFieldInfo.setParent(field.getParent());
                    displayFieldInfo.setProperty("LogicColumn", "2");
                    // Inserting at the field's index pushes the field to i+1, so the next pass
                    // sees it again; now that it has a title, it takes the else branch and records
                    // that title as seen.
                    vector.add(vector.indexOf(field), displayFieldInfo);
                    field.setTitle(displayFieldInfo);
                }
            } else {
                DisplayFieldInfo title = field.getTitle();
                if (seens.contains(title)) {
                    vector.remove(title);
                    if (insertElementAt(table)) {
                        DisplayFieldInfo displayFieldInfo = new DisplayFieldInfo(null, null, title.getDisplayName(), null);
                        displayFieldInfo.setProperty("LogicColumn", "2");
                        displayFieldInfo.setFieldType(9);
                        vector.add(vector.indexOf(field), title);
                        field.setTitle(displayFieldInfo);
                    }
                } else
                    seens.add(title);
            }
        }
        return vector;
    }

    /**
     * True only when createTableWay is not 1 and env is 1 or 2.
     */
    private boolean insertElementAt(TableInfo table) {
        return table.getTableEnv() == 2 && table.getCreateTableWay() != 1 ||
                table.getTableEnv() == 1 && table.getCreateTableWay() != 1;
    }

    /**
     * True for env 0 whatever createTableWay is, otherwise only when createTableWay is not 1.
     */
    private boolean insertGridColumn(TableInfo table) {
        return table.getCreateTableWay() != 1 || table.getTableEnv() == 0;
    }

    private Object[] insertColumn(TableInfo table, Vector vector) {
        return reGroupFields(table.getUniverse(), table.getDataSet(), vector, insertElementAt(table));
    }

    /**
     * Splits the fields by aggregate function.
     * Result: [0] summaries shown as columns, [1] their titles, [2] remaining fields,
     * [3] summaries shown as details, [4] aggregate function names in order of appearance.
     */
    protected Object[] reGroupFields(JetUUniverse universe, DataSet dataSet,
                                     Vector vector, boolean flag) {
        if (vector == null)
            return null;
        Object[] object = new Object[5];
        Hashtable hashtable = new Hashtable(0);
        Hashtable titles = new Hashtable(0);
        Vector plainFields = new Vector(0);
        Hashtable details = new Hashtable(0);
        String str = null;
        Vector summaryNames = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) vector.get(i);
            if (displayFieldInfo.getFieldType() == 9 ||
                    !displayFieldInfo.isSummary())
                continue;
            str = displayFieldInfo.getAggFunc();
            // Only a missing function is looked up; a blank lookup result maps to "" so such
            // summaries share one group. A function already set on the field is used as it is.
            if (str == null) {
                insertGridRow(universe, dataSet, displayFieldInfo);
                str = displayFieldInfo.getAggFunc();
                if (str == null || str.trim().length() == 0)
                    str = "";
            }
            if (displayFieldInfo.getShowSummaryColumn() == 1) {
                // With flag set, column summaries and their titles are marked for special layout
                // and left out of the groups and summaryNames; only the plain-field pass below
                // then considers them.
                if (flag) {
                    displayFieldInfo.setSpecialLayout(true);
                    if (displayFieldInfo.getTitle() != null)
                        displayFieldInfo.getTitle().setSpecialLayout(true);
                    continue;
                }
                Vector columnGroup = (Vector) hashtable.get(str);
                if (columnGroup == null) {
                    columnGroup = new Vector(0);
                    hashtable.put(str, columnGroup);
                }
                columnGroup.add(displayFieldInfo);
            } else if (displayFieldInfo.getShowSummaryColumn() == 2) {
                Vector detailGroup = (Vector) details.get(str);
                if (detailGroup == null) {
                    detailGroup = new Vector(0);
                    details.put(str, detailGroup);
                }
                detailGroup.add(displayFieldInfo);
            }

            DisplayFieldInfo displayFieldInfo2 = displayFieldInfo.getTitle();
            // Only a title present in the same vector counts; a later summary with the same
            // function replaces the earlier title.
            if (displayFieldInfo2 != null && vector.contains(displayFieldInfo2)) {
                displayFieldInfo2.setProperty("LogicColumn", "2");
                titles.put(str, displayFieldInfo2);
            }
            // Names are recorded in order of first appearance for every summary reaching this
            // point, including show modes other than 1 and 2.
            if (!summaryNames.contains(str))
                summaryNames.add(str);
        }
        // Each field enters plainFields at most once, and never when it is a collected title.
        for (int i = 0; i < vector.size(); i++) {
            DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) vector.get(i);
            if (!titles.containsValue(displayFieldInfo) &&
                    !invisible(hashtable, displayFieldInfo) &&
                    !invisible(details, displayFieldInfo) &&
                    !plainFields.contains(displayFieldInfo))
                plainFields.add(displayFieldInfo);
        }
        object[0] = hashtable;
        object[1] = titles;
        object[2] = plainFields;
        object[3] = details;
        object[4] = summaryNames;
        return object;
    }

    /**
     * Fills in summary info by field name from the universe, else by BL name. Without universe,
     * data set or either name nothing changes.
     */
    private void insertGridRow(JetUUniverse universe,
                               DataSet dataSet, DisplayFieldInfo displayFieldInfo) {
        if (universe == null || dataSet == null)
            return;
        String type = displayFieldInfo.getFieldName();
        JetUResourceEntity resourceEntity = null;
        if (type != null) {
            resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), type);
            if (resourceEntity instanceof JetUSummary) {
                String aggField = ((JetUSummary) resourceEntity).getFieldName();
                displayFieldInfo.setSummaryInfo(true, ((JetUSummary) resourceEntity).getFunction(), "");
                resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), aggField);
                // follow chained summaries down to the summarized field
                while (resourceEntity instanceof JetUSummary) {
                    aggField = ((JetUSummary) resourceEntity).getFieldName();
                    resourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), aggField);
                }
                // aggField is the last name looked up, the one that resolved to a non-summary
                // resource or to nothing.
                displayFieldInfo.setSumOnFieldName(aggField);
            } else {
                displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(), "", displayFieldInfo.getBreakFieldName());
            }
        } else {
            type = displayFieldInfo.getBLName();
            if (type != null) {
                BLNode BLNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataSet, type);
                if (BLNode == null) {
                    displayFieldInfo.setSummaryInfo(displayFieldInfo.isSummary(), "", displayFieldInfo.getBreakFieldName());
                } else {
                    // Only element type 5 nodes are read as measures; other nodes leave the field
                    // untouched, so its function stays null.
                    if (BLNode.getElementType() == 5) {
                        displayFieldInfo.setSummaryInfo(true, ((MeasureInfo) BLNode).getAggFunction(), null);
                        displayFieldInfo.setSumOnFieldName(((MeasureInfo) BLNode).getRefMappingName());
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * For a type 10 field, finds from index on the first summary with the same function whose
     * summarized field equals the field's name, or its BL name when the name is blank. Returns -1
     * otherwise; indexOf reports the first position of a repeated entry.
     */
    private int hideDetail(Vector vector, DisplayFieldInfo info,
                           String aggFunction, int index) {
        if (info.getFieldType() != 10)
            return -1;
        String fieldName = info.getFieldName();
        if (fieldName == null || fieldName.trim().length() == 0) {
            for (int i = index; i < vector.size(); i++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) vector.get(i);
                if (aggFunction.equals(displayInfo.getAggFunc())
                        && displayInfo.getSumOnFieldName().equals(
                        info.getBLName())) {
                    return vector.indexOf(displayInfo);
                }
            }
        } else {
            for (int i = index; i < vector.size(); i++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) vector.get(i);
                if (aggFunction.equals(displayInfo.getAggFunc())
                        && displayInfo.getSumOnFieldName().equals(fieldName)) {
                    return vector.indexOf(displayInfo);
                }
            }
        }

        return -1;
    }

    /**
     * Null owners and owners of other types are ignored.
     */
    private void insertReplaceElement(Object object,
                                      DisplayFieldInfo displayFieldInfo) {
        if (object == null)
            return;
        if (object instanceof HeaderInfo)
            ((HeaderInfo) object).removeDisplayInfo(displayFieldInfo);
        else if (object instanceof FooterInfo)
            ((FooterInfo) object).removeDisplayInfo(displayFieldInfo);
        else if (object instanceof DetailInfo)
            ((DetailInfo) object).removeDisplayInfo(displayFieldInfo);

    }

    /**
     * Lays out groups along the table direction: all leading fields as one group, then each plain
     * field alone, then all special-layout fields together, then per aggregate function its title,
     * column summaries and detail summaries.
     */
    private void hasNext(TableInfo table, Object owner, Vector fields, Vector relatedFields, Vector frontFields, int startIndex, boolean isHorizontal) {
        HeaderInfo header = null;
        FooterInfo footer = null;
        Object object = null;
        int refClmIndex = startIndex;
        if (owner instanceof HeaderInfo) {
            header = (HeaderInfo) owner;
            object = header.getParent();
            if (object instanceof GroupInfo) {
                object = ((GroupInfo) object).getGroupFieldInfo();
            }
        } else if (owner instanceof FooterInfo) {
            footer = (FooterInfo) owner;
            object = footer.getParent();
            if (object instanceof GroupInfo)
                object = ((GroupInfo) object).getGroupFieldInfo();
        } else
            return;
        Object[] objects = insertColumn(table, fields);
        Hashtable labels = (Hashtable) objects[1];
        // Reads as (titles exist and env 1) ? true : insertGridColumn(table), since ?: binds
        // looser than &&.
        boolean displayColumn = labels.size() > 0 && table.getTableEnv() == 1 ? true : insertGridColumn(table);
        if (!displayColumn) {
            refClmIndex = 0;
        }

        int decrementAfterGroup = 1;
        if (!displayColumn && startIndex > 0)
            decrementAfterGroup = 0;

        Hashtable aliasValues = (Hashtable) objects[0];
        if (aliasValues.size() > 0)
            adjustIndex(fields, aliasValues, relatedFields, startIndex, decrementAfterGroup);

        Vector plainFields = (Vector) objects[2];
        Hashtable details = (Hashtable) objects[3];
        Vector singleElements = new Vector(0);
        Vector groupFields = new Vector(0);
        Vector summaryNames = (Vector) objects[4];
        int translation = 0;
        Vector seens = new Vector(0);
        Vector leadingFields = new Vector(0);
        Vector specialFields = new Vector(0);
        // Removes by index while walking backwards; adding at 0 keeps leading and special fields
        // in their original order.
        for (int i = plainFields.size() - 1; i >= 0; i--) {
            DisplayFieldInfo field = (DisplayFieldInfo) plainFields.get(i);
            if (frontFields.contains(field) || field.isTitle()) {
                leadingFields.add(0, field);
                plainFields.remove(i);
            } else if (field.isSpecialLayout()) {
                specialFields.add(0, field);
                plainFields.remove(i);
            }
        }

        if (specialFields.size() > 0) {
            intValue(specialFields);
        }

        while (specialFields.size() > 0 || leadingFields.size() > 0 || plainFields.size() > 0 || summaryNames.size() > 0) {
            DisplayFieldInfo field = null;
            groupFields.clear();
            singleElements.clear();
            int refClmIndex1 = startIndex;
            if (leadingFields.size() > 0) {
                groupFields.addAll(leadingFields);
                leadingFields.clear();
            } else if (plainFields.size() > 0) {
                groupFields.add((DisplayFieldInfo) plainFields.get(0));
                plainFields.remove(0);
                // Only single plain fields use refClmIndex; every other group starts at
                // startIndex.
                refClmIndex1 = refClmIndex;
            } else if (specialFields.size() > 0) {
                groupFields.addAll(specialFields);
                specialFields.clear();
            } else {
                String aggFunction = (String) summaryNames.get(0);
                Object title = null;
                if (aliasValues.containsKey(aggFunction)) {
                    title = labels.get(aggFunction);
                    if (title != null && !seens.contains(title)) {
                        // With no title column and startIndex above 0, the title is kept out of
                        // the group and placed by itself in column refClmIndex.
                        if (startIndex > 0 && !displayColumn)
                            field = (DisplayFieldInfo) title;
                        else
                            groupFields.add(title);
                        seens.add(title);
                    } else if (seens.contains(title)
                            && (startIndex <= 0 || displayColumn)) {
                        // A title shared with an earlier function already holds startIndex, so
                        // these summaries start one column to the right.
                        refClmIndex1++;
                    }
                    groupFields.addAll((Vector) aliasValues.get(aggFunction));
                    Vector detailFields = (Vector) details.get(aggFunction);
                    if (detailFields != null)
                        singleElements.addAll(detailFields);
                } else {
                    title = labels.get(aggFunction);
                    if (title != null && !seens.contains(title)) {
                        if (startIndex > 0 && !displayColumn)
                            field = (DisplayFieldInfo) title;
                        else
                            groupFields.add(title);
                        seens.add(title);
                    } else if (seens.contains(title)
                            && (startIndex <= 0 || displayColumn)) {
                        refClmIndex1++;
                    }
                    singleElements.addAll((Vector) details.get(aggFunction));
                }
                summaryNames.remove(0);
            }

            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo grid = (DisplayFieldInfo) groupFields.get(i);
                if (isHorizontal)
                    grid.setX(grid.getX() + translation);
                else
                    grid.setY(grid.getY() + translation);
            }
            if (field != null) {
                if (isHorizontal) {
                    field.setX(field.getX() + translation);
                } else
                    field.setY(field.getY() + translation);
            }
            for (int i = 0; singleElements != null && i < singleElements.size(); i++) {
                DisplayFieldInfo detail = (DisplayFieldInfo) singleElements
                        .get(i);
                if (isHorizontal)
                    detail.setX(detail.getX() + translation);
                else
                    detail.setY(detail.getY() + translation);
            }
            Vector fieldsToMeasure = new Vector(groupFields);
            fieldsToMeasure.addAll(singleElements);

            int[] offset = null;
            if (footer != null)
                offset = horizontal(footer, fieldsToMeasure, isHorizontal);
            else if (header != null)
                offset = horizontal(header, fieldsToMeasure, isHorizontal);
            else
                return;
            // Each group starts where the previous one ended: horizontal tables advance by the
            // group's widest field, vertical ones by its tallest. The separately placed title in
            // field is not measured.
            if (isHorizontal)
                translation += offset[0];
            else
                translation += offset[1];
            int position = refClmIndex1;

            if (field != null)
                field.setRefClmIndex(refClmIndex);

            // Unset indexes continue consecutively; a preset one moves the counter just past it,
            // so later fields stay to its right.
            for (int i = 0; i < groupFields.size(); i++) {
                DisplayFieldInfo group = (DisplayFieldInfo) groupFields.get(i);
                group.getWidth();
                if (group.getRefClmIndex() < 0)
                    group.setRefClmIndex(position++);
                else
                    position = group.getRefClmIndex() + 1;
            }
            for (int i = 0; singleElements != null && i < singleElements.size(); i++) {
                DisplayFieldInfo detail = (DisplayFieldInfo) singleElements
                        .get(i);
                // Detail summaries always get startIndex plus their own detail column index,
                // overwriting any earlier value.
                detail.setRefClmIndex(startIndex
                        + detail.getDetailColumnIndex());
            }
        }
    }

}
