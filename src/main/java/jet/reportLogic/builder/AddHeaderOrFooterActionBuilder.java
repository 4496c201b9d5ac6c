package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PanelHeaderFooterAction;

/**
 * 
 * Add header or footer to an object
 * 
 * 
 */

public class AddHeaderOrFooterActionBuilder extends InsertingActionBuilder {

    /**
     * Report object
     */
    private IReport report;

    /**
     * The target to control
     */
    private JetContainable target;

    /**
     * The new section
     */
    private JetRptSection section;

    /**
     * Whether header or footer
     */
    private boolean isHeader;

    /**
     * Adaption height, if the height is not specified, use -1
     */
    private int unit;

    /**
     * Constructor of AddHeaderOrFooterActionBuilder
     * 
     * @param report
     *            IReport
     * @param target
     *            The target
     * @param isHeader
     *            Whether header or footer
     */
    public AddHeaderOrFooterActionBuilder(Object report, Object target, boolean isHeader) {
        // A height of -1 means no height was given.
        this(report, target, isHeader, -1);
    }

    /**
     * Constructor of AddHeaderOrFooterActionBuilder
     * 
     * @param report
     *            IReport
     * @param target
     *            The target
     * @param isHeader
     *            Whether header or footer
     * @param unit
     *            The height
     */
    public AddHeaderOrFooterActionBuilder(Object report, Object target, boolean isHeader, int unit) {
        super();
        this.report = (report == null) ? null : (IReport) report;
        this.target = (JetContainable) target;
        this.isHeader = isHeader;
        this.unit = unit;
        // The section-page-panel branch is tested first, so it takes precedence over the later
        // branches. A target matching none of them leaves section null.
        if (this.target instanceof JetRptSectionPagePanel) {
            // if target is JetRptSectionPagePanel
            if (this.isHeader) {
                this.section = new JetRptSectionPageHeader();
            } else {
                this.section = new JetRptSectionPageFooter();
            }
            // make it editable
            this.section.setEditable();

            // The new section takes the width of the enclosing section object.
            int pagePanelWidth = findSectionObject((JetRptObject) this.target).width.getUnit();
            this.section.width.setUnitValue(pagePanelWidth);

        } else if (this.target instanceof JetRptPagePanel) {
            // if target is JetRptPagePanel
            // create and set header or footer of page panel
            if (this.isHeader) {
                // Page panel headers and footers get no width set here.
                this.section = new JetRptPageHeaderPanel();
            } else {
                this.section = new JetRptPageFooterPanel();
            }
            // make it editable
            this.section.setEditable();
        } else if (this.target instanceof JetRptSectionObject) {
            // if target is JetRptSectionObject
            // create and set header or footer of JetRptSectionObject
            if (this.isHeader) {
                this.section = new JetRptSectionHeader();
            } else {
                this.section = new JetRptSectionFooter();
            }
            // make it editable
            this.section.setEditable();
            int jsoWidth = findSectionObject((JetRptObject) this.target).width.getUnit();
            this.section.width.setUnitValue(jsoWidth);
        } else if (this.target instanceof JetRptGroupPanel) {
            // if target is JetRptGroupPanel
            // create and set header or footer of JetRptGroupPanel
            if (this.isHeader) {
                this.section = new JetRptGroupHeaderPanel();
            } else {
                this.section = new JetRptGroupFooterPanel();
            }
            // make it editable
            this.section.setEditable();
            int jgpWidth = findSectionObject((JetRptObject) this.target).width.getUnit();
            this.section.width.setUnitValue(jgpWidth);
        }
    }

    /**
     * Constructor of AddHeaderOrFooterActionBuilder
     * 
     * @param report
     *            IReport
     * @param target
     *            The target
     * @param section
     *            The new section
     * @param unit
     *            The height
     */
    public AddHeaderOrFooterActionBuilder(Object report, Object target, Object section, int unit) {
        super();
        this.report = (report == null) ? null : (IReport) report;
        this.target = (JetContainable) target;
        // if section is Header or Footer
        if (section instanceof JetRptHeaderPanel) {
            // Only header or footer panels are accepted. Anything else, including null, is
            // reported as a wrapped ClassCastException.
            this.section = (JetRptSection) section;
            this.isHeader = true;
        } else if (section instanceof JetRptFooterPanel) {
            this.section = (JetRptSection) section;
            this.isHeader = false;
        } else {
            throw new ActionBuilderException(new ClassCastException());
        }
        this.unit = unit;
    }

    /**
     * Build an action
     * 
     * @return Action to operate on something
     */
    @Override
    public Action build() {
        PanelHeaderFooterAction action = new PanelHeaderFooterAction();
        if (isHeader) {
            action.prepareToAddHeader(target, section, unit);
        } else {
            action.prepareToAddFooter(target, section, unit);
        }
        this.getAction().addAtomicAction(action);

        // Page panels skip the container resize. All other targets resize their outermost
        // container.
        if (!(target instanceof JetRptPagePanel)) {
            // resize containers
            int unit = section.height.getUnit();
            // distance is 0
            JetRptObject container = (JetRptObject) target;
            // get parent
            container = (JetRptObject) container.getParent();
            // all size refer to out most templates(include object body)
            while (container != null) {
                // Climbs to the nearest report body or template ancestor. If neither exists,
                // container ends null.
                if (container instanceof JetRptReportBody || container instanceof JRObjectTemplate) {
                    break;
                }
                container = (JetRptObject) container.getParent();
            }
            resetContainerSize(report, container, 0, unit);
        }
        return this.getAction();
    }

    /**
     * Find the JetRptSectionObject containing the object, or the object itself
     * 
     * @param object
     * @return JetRptSectionObject
     */
    private JetRptSectionObject findSectionObject(JetRptObject object) {
        // Precondition: the object is, or lies inside, a JetRptSectionObject. Otherwise the walk
        // reaches a null parent and fails.
        while (!(object instanceof JetRptSectionObject)) {
            object = (JetRptObject) object.getParent();
        }
        return (JetRptSectionObject) object;
    }
}
