/*
 * Builds an editing action that formats a table from a TransferTableInfo. The table settings go to
 * the given table and, when getOriginalObject returns a different instance, to that object too.
 * The component title is then reformatted only if the info's title-updated flag is set. The
 * constructors that take a plain TableInfo wrap it and clear that flag, so they skip the title
 * step. The constructors that take a TransferTableInfo keep whatever flag the caller set. A
 * private helper sums group-tree heights, counting zero-height headers and footers as a fixed
 * size.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.TransferTableInfo;

public class FormatTableBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private TransferTableInfo tableInfo;
    /**
     * Defaults to true. The shorter constructors also pass true explicitly.
     */
    private boolean includeChildren = true;

    public FormatTableBuilder(Object report, Object table, TableInfo tableInfo) {
        this(report, table, tableInfo, true);
    }

    public FormatTableBuilder(Object report, Object table, TableInfo tableInfo, boolean includeChildren) {
        this.report = report == null ? null : (IReport)report;
        this.table = (JetRptNewTable)table;
        // Wrapping the plain TableInfo and clearing the flag means build() never adds the title
        // FieldAction for builders made through these two constructors.
        this.tableInfo = new TransferTableInfo(tableInfo);
        this.tableInfo.setTitleObjInfoUpdated(false);
        this.includeChildren = includeChildren;
    }

    public FormatTableBuilder(Object report, Object table, TransferTableInfo tableInfo) {
        this(report, table, tableInfo, true);
    }

    public FormatTableBuilder(Object report, Object table, TransferTableInfo tableInfo, boolean includeChildren) {
        this.report = report == null ? null : (IReport)report;
        this.table = (JetRptNewTable)table;
        // The caller's TransferTableInfo is stored by reference, so its title-updated flag at the
        // time build() runs decides whether the title is formatted.
        this.tableInfo = tableInfo;
        this.includeChildren = includeChildren;
    }

    @Override
    public Action build() {
        TableAction action = new TableAction();
        action.prepareToFormat(table, tableInfo.getTableInfo());
        this.getAction().addAtomicAction(action);

        Object object = this.getOriginalObject(report, table);
        // An identity check ensures a second TableAction is added only when the original object is
        // a separate instance.
        if (object != table) {
            action = new TableAction();
            action.prepareToFormat(object, tableInfo.getTableInfo());
            this.getAction().addAtomicAction(action);
        }

        // Title formatting follows both table steps and uses the same DisplayFieldInfo for the
        // table and, where it differs, the original object.
        if (tableInfo.isTitleObjInfoUpdated()) {
            DisplayFieldInfo dinfo = tableInfo.getTitleObjInfo();

            FieldAction fieldAction = new FieldAction();
            fieldAction.prepareToFormatComponentTitle(table, dinfo);
            this.getAction().addAtomicAction(fieldAction);

            if (object != table) {
                fieldAction = new FieldAction();
                // The original object is cast to JRObjectTemplate here, so whenever it differs
                // from the table it must be of that type.
                fieldAction.prepareToFormatComponentTitle((JRObjectTemplate)object, dinfo);
                this.getAction().addAtomicAction(fieldAction);
            }
        }

        return this.getAction();
    }

    /**
     * Sums heights as in the section builder, except that a header or footer whose height is 0 is
     * counted as 1037. Detail heights are added unchanged. Example: a visible footer of height 0
     * plus a visible header of 250 give 1037 + 250 = 1287. An invisible item still adds nothing,
     * whatever its substituted height.
     */
    private int totalHeight(GroupInfo gpInfo) {
        int total = 0;
        Vector footerInfo  = gpInfo.getFooterInfos();
        Iterator fti = footerInfo.iterator();
        while(fti.hasNext()) {
            FooterInfo info = (FooterInfo)fti.next();
            int height = info.getHeight() == 0 ? 1037 : info.getHeight();
            if (!info.isInvisible()) {
                total += height;
            }
        }

        Vector headerInfo  = gpInfo.getHeaderInfos();
        Iterator hti = headerInfo.iterator();
        while(hti.hasNext()) {
            HeaderInfo info = (HeaderInfo)hti.next();
            int height = info.getHeight() == 0 ? 1037 : info.getHeight();
            if (!info.isInvisible()) {
                total += height;
            }
        }

        Object[] children = gpInfo.getChildren().toArray();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DetailInfo) {
                DetailInfo info = (DetailInfo) children[i];
                if (!info.isInvisible()) {
                    total += info.getHeight();
                }
            } else if (children[i] instanceof GroupInfo) {
                // Nested groups contribute their own recursive totals, including the same
                // zero-height substitution.
                total += totalHeight((GroupInfo)children[i]);
            }
        }
        return total;
    }
}
