package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.util.TreeIterater;

/**
 * 
 * This builder is use to adapt the width of page to the current template's width
 * 
 * 
 */

public class AdaptPageWidthActionBuilder extends EditingPropertyActionBuilder {

    /**
     * May be null when constructed. It is then looked up from the object on the first build and
     * kept.
     */
    private IReport report;

    private JetObject object;

    // also change the width of the page header and footer panels
    private boolean addPanels = false;

    /**
     * Optional templates that are given the new template width. Every element must be a
     * JRObjectTemplate, or the cast in build fails.
     */
    private List atomicActions = null;

    /**
     * Constructor AdaptPageWidthActionBuilder ..
     * 
     * @param object
     *            one object in report template
     */
    public AdaptPageWidthActionBuilder(IReport report, JetObject object, boolean addPanels, List atomicActions) throws ActionBuilderException {
        super();
        // check parameters again
        if (object == null) {
            throw new ActionBuilderException("");
        }
        this.report = report;
        this.addPanels = addPanels;
        this.atomicActions = atomicActions;
        this.object = object;
    }

    /**
     * Creates an action
     * 
     * @return Action
     */
    @Override
    public Action build() {
        // The report is resolved here so callers may pass null.
        if (report == null) {
            report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object);
        }
        List rectObjects = new ArrayList();
        JetRptPagePanel page = null;
        if (!(object instanceof JetRptPagePanel)) {
            // 1• If selected object is in a page header or footer,
            // walk up the parents till the header or footer is found
            JetObject tempObject = (JetObject) object.getParent();
            while (tempObject != null) {
                if (tempObject instanceof JetRptPageHeaderPanel) {
                    page = (JetRptPagePanel) tempObject.getParent();
                    break;
                } else if (tempObject instanceof JetRptPageFooterPanel) {
                    page = (JetRptPagePanel) tempObject.getParent();
                    break;
                } else if (tempObject instanceof IRptBody) {
                    // 2• If selected object is in the report body,
                    // locate the page of the body
                    page = ObjectLogicFactory.getPageLogic().getPage(tempObject);
                    break;
                } else if (tempObject instanceof JetRptPagePanel) {
                    page = (JetRptPagePanel) tempObject;
                    break;
                }
                tempObject = (JetObject) tempObject.getParent();
            }
            // Templates are gathered from the whole ancestor the loop stopped at. A null
            // tempObject leaves the list empty.
            if (tempObject != null) {
                rectObjects = collectTemplates(tempObject);
            }
        } else {
            // 3• If selected object is a page panel
            // collect all templates from report body
            page = (JetRptPagePanel) object;
            IRptBody body = null;
            if (report != null) {
                body = report.getIRptBody();
            }
            if (body == null) {
                // Without a body there is nothing to measure, so the action is returned empty.
                return getAction();
            }
            JetObject tempObject = (JetObject) body;
            rectObjects = collectTemplates(tempObject);
        }
        // at last, if page is still null, that means have no effect
        if (page == null) {
            return getAction();
        }

        // define header and footer panel of selected page
        JetRptPageHeaderPanel header = null;
        JetRptPageFooterPanel footer = null;
        // find header and footer panel of selected page
        Iterator iterator = page.getChildren().iterator();
        Object current;
        while (iterator.hasNext()) {
            current = iterator.next();
            if (current instanceof JetRptPageHeaderPanel) {
                header = (JetRptPageHeaderPanel) current;
            }
            if (current instanceof JetRptPageFooterPanel) {
                footer = (JetRptPageFooterPanel) current;
            }
        }

        // the max width of all collected templates
        JRObjectTemplate template;
        // -1 means no template was found.
        int maxRight = -1;
        iterator = rectObjects.iterator();
        while (iterator.hasNext()) {
            template = (JRObjectTemplate) iterator.next();
            // get template width
            int itemRight;
            // For the third flow position the right edge counts: x 30 with width 200 gives 230.
            // Other templates count their width only.
            if (template.getPosition().getInspValue().equals(EnumerationConstant.FLOW_POSITION[2])) {
                itemRight = template.getX().getUnit() + template.getWidth().getUnit();
            } else {
                itemRight = template.getWidth().getUnit();
            }
            if (itemRight > maxRight) {
                maxRight = itemRight;
            }
        }
        if (maxRight != -1) {
            // Width minus both margins, for example 850 - 50 - 50 = 750. Header and footer are not
            // subtracted here, unlike in the height case.
            int currentTemplateSpace = this.getPageWidth(page) - page.leftmargin.getUnit() - page.rightmargin.getUnit();
            // Margins wider than the page are treated as no space at all.
            if (currentTemplateSpace < 0) { // if below 0, set to 0
                currentTemplateSpace = 0;
            }
            if (currentTemplateSpace != maxRight) {
                // For example, max right 700 plus margins 50 and 50 gives a page width of 800.
                int pageWidth = maxRight + page.leftmargin.getUnit() + page.rightmargin.getUnit();

                JetRptView view = null;
                if (report instanceof JetRptReport) {
                    view = ((JetRptReport) report).getCurrentViewObject();
                }
                // change page width
                PropertyAction pAction = new PropertyAction();
                pAction.prepareToEditProperty(null, view, page, page.width.getName(), String.valueOf(pageWidth), false);
                this.getAction().addAtomicAction(pAction);
                // set page's pageType to custom size
                pAction = new PropertyAction();
                pAction.prepareToEditProperty(null, view, page, page.pageType.getName(), "Custom size", false);
                this.getAction().addAtomicAction(pAction);
                // then change width of header panel and footer panel
                if (addPanels) {
                    if (header != null) {
                        pAction = new PropertyAction();
                        pAction.prepareToEditProperty(null, view, header, header.width.getName(), String.valueOf(pageWidth), false);
                        this.getAction().addAtomicAction(pAction);
                    }
                    if (footer != null) {
                        pAction = new PropertyAction();
                        pAction.prepareToEditProperty(null, view, footer, footer.width.getName(), String.valueOf(pageWidth), false);
                        this.getAction().addAtomicAction(pAction);
                    }
                }

                // Each listed template is set to the template width max right and keeps its
                // current height. This happens only when the page width actually changes.
                if (atomicActions != null) {
                    Iterator ltr = atomicActions.iterator();

                    while (ltr.hasNext()) {
                        template = (JRObjectTemplate) ltr.next();
                        setWidthHeight(report, template, maxRight, template.height.getUnit(), false);
                    }
                }
            }
        }

        return this.getAction();
    }

    /**
     * Collect template objects from an object recursively at all levels
     * 
     * List type: element type is JRObjectTemplate
     * 
     * @param parent
     * @return collected template object
     */
    private List collectTemplates(JetObject parent) {
        List rect = new ArrayList();
        if (parent == null) {
            return rect;
        }
        TreeIterater iterater = new TreeIterater(parent, false);
        Object current = parent;
        // The start node is skipped, and branches below a collected template are not searched.
        while ((current = iterater.next()) != null) {
            if (current.equals(parent)) {
                continue;
            }
            if (current instanceof JRObjectTemplate) {
                rect.add((JRObjectTemplate) current);
                iterater.skipBranch();
            }
        }
        return rect;
    }
}
