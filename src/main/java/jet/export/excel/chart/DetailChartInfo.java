/*
 * Turns a sum chart's field collection into a detail one: every exported field whose template is
 * the category template is stored, with its cell data, as a FieldInfo in the order added. isDetail
 * reports true so consumers read getCat. copy keeps the template setup without carrying over
 * collected fields.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;

/**
 * The bound fields of a detail chart: besides the axis fields it collects every exported field
 * of the category template, one category per record.
 */
public class DetailChartInfo extends SumChartInfo {

    /**
     * Stays null until the first category field arrives, so getCat returns null when none was
     * collected.
     */
    private List cat;

    public boolean isDetail(){
        return true;
    }

    protected void addToCat(DSDBField field, String temp, int type,
            int row) {
        // Does nothing when catRef is null; otherwise it compares catRef with the field's template
        // through equals.
        if (catRef != null && catRef.equals(field.getTemplate())) {
            if (cat == null) {
                cat = new ArrayList();
            }
            // One entry per call, duplicates included, so each record's category keeps its own
            // row.
            cat.add(new FieldInfo(field, temp, type, row));
        }
    }

    public List getCat() {
        return cat;
    }

    /**
     * The copy refers to the same templates and has no collected fields.
     */
    public ChartFieldInfo copy(){
        DetailChartInfo dci = new DetailChartInfo();
        // setParameter passes the template setup to the new object, whose cat list starts out
        // null.
        setParameter(dci);
        return dci;
    }
}
