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
 * This builder is use to adapt the height of page to the current template's height
 * 
 * 
 */

public class AdaptPageHeightActionBuilder extends EditingPropertyActionBuilder {

    /**
     * May be null when constructed. It is then looked up from the object on the first build and
     * kept for later builds.
     */
    private IReport report;

    private JetObject object;

    /**
     * Constructor AdaptPageHeightActionBuilder
     * 
     * @param report
     * @param object
     * @throws ActionBuilderException
     */
    public AdaptPageHeightActionBuilder(IReport report, JetObject object) throws ActionBuilderException {
        super();
        // check parameters again
        if (object == null) {
            // An object is required, because build walks up its parent chain to find the page.
            throw new ActionBuilderException("");
        }
        this.report = report;
        this.object = object;
    }

    /**
     * Creates an action
     * 
     * @return Action
     */
    @Override
    public Action build() {
        // The report is resolved here so callers may pass null. If the lookup also gives null, no
        // view is used for the edits, and a selected page panel yields an empty action.
        if (report == null) {
            report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object);
        }
        List rectObjects = new ArrayList();
        JetRptPagePanel page = null;
        // Which part gets resized: 0 is the page body area, 1 the page header and 2 the page
        // footer.
        int changedPart = 0;
        if (!(object instanceof JetRptPagePanel)) {
            // 1• If selected object is in a page header or footer,
            // walk up the parents till the header or footer is found
            JetObject tempObject = (JetObject) object.getParent();
            // Stops at the first header, footer, body or page panel ancestor. If none is found,
            // tempObject ends null and no templates are collected.
            while (tempObject != null) {
                if (tempObject instanceof JetRptPageHeaderPanel) {
                    changedPart = 1;
                    page = (JetRptPagePanel) tempObject.getParent();
                    break;
                } else if (tempObject instanceof JetRptPageFooterPanel) {
                    changedPart = 2;
                    page = (JetRptPagePanel) tempObject.getParent();
                    break;
                } else if (tempObject instanceof IRptBody) {
                    // 2• If selected object is in the report body,
                    // locate the page of the body
                    changedPart = 0;
                    page = ObjectLogicFactory.getPageLogic().getPage(tempObject);
                    break;
                } else if (tempObject instanceof JetRptPagePanel) {
                    changedPart = 0;
                    page = (JetRptPagePanel) tempObject;
                    break;
                }
                tempObject = (JetObject) tempObject.getParent();
            }
            // Templates are gathered from the whole ancestor the loop stopped at, not just from
            // the selected object.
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
            // The page could not be determined, so no edits are added.
            return getAction();
        }

        // define header and footer panel of selected page
        JetRptPageHeaderPanel header = null;
        JetRptPageFooterPanel footer = null;
        Iterator iterator = page.getChildren().iterator();
        Object current;
        // find header panel and footer panel of selected page on the partition of first level
        while (iterator.hasNext()) {
            current = iterator.next();
            if (current instanceof JetRptPageHeaderPanel) {
                header = (JetRptPageHeaderPanel) current;
            }
            if (current instanceof JetRptPageFooterPanel) {
                footer = (JetRptPageFooterPanel) current;
            }
        }
        // the max height of all collected templates
        JRObjectTemplate template;
        // -1 means no template was found. Any template height of zero or more replaces it.
        int maxHeight = -1;
        iterator = rectObjects.iterator();
        while (iterator.hasNext()) {
            template = (JRObjectTemplate) iterator.next();
            // get template height
            int itemHeight;
            // For the third flow position the bottom edge counts, so Y is added to the height; y
            // 20 with height 100 gives 120. Other templates count their height only.
            if (template.getPosition().getInspValue().equals(EnumerationConstant.FLOW_POSITION[2])) {
                itemHeight = template.getY().getUnit() + template.getHeight().getUnit();
            } else {
                itemHeight = template.getHeight().getUnit();
            }
            if (itemHeight > maxHeight) {
                maxHeight = itemHeight;
            }
        }
        JetRptView view = null;
        if (report instanceof JetRptReport) {
            view = ((JetRptReport) report).getCurrentViewObject();
        }
        // With no templates there is nothing to adapt to, and the action stays empty.
        if (maxHeight != -1) {
            if (changedPart == 0) {
                // This is the space left for templates. For example, 1100 - 50 top - 50 bottom -
                // 100 header = 900.
                int currentTemplateSpace = this.getPageHeight(page) - page.topmargin.getUnit() - page.bottommargin.getUnit();
                if (header != null) {
                    currentTemplateSpace -= header.height.getUnit();
                }
                if (footer != null) {
                    currentTemplateSpace -= footer.height.getUnit();
                }
                // compare these values
                // if same do nothing else prepare to change height of page
                if (currentTemplateSpace != maxHeight) {
                    // This reverses the space calculation: max height 800 plus margins 50 and 50
                    // plus header 100 gives 1000.
                    int pageHeight = maxHeight + page.topmargin.getUnit() + page.bottommargin.getUnit();
                    if (header != null) {
                        pageHeight += header.height.getUnit();
                    }
                    if (footer != null) {
                        pageHeight += footer.height.getUnit();
                    }
                    PropertyAction pAction = new PropertyAction();
                    // Edits are only queued as atomic actions on the builder's action; nothing is
                    // changed here.
                    pAction.prepareToEditProperty(null, view, page, page.height.getName(), String.valueOf(pageHeight), false);
                    this.getAction().addAtomicAction(pAction);
                    // set page's pageType to custom size
                    pAction = new PropertyAction();
                    // Every page height edit is paired with setting the page type to the
                    // custom-size value.
                    pAction.prepareToEditProperty(null, view, page, page.pageType.getName(), "Custom size", false);
                    this.getAction().addAtomicAction(pAction);
                }
            } else if (changedPart == 1) {
                int currentHeaderSpace = header.height.getUnit();
                // compare these values
                // if same do nothing else prepare to change height of header
                if (currentHeaderSpace != maxHeight) {
                    PropertyAction pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, header, header.height.getName(), String.valueOf(maxHeight), false);
                    this.getAction().addAtomicAction(pAction);
                    // page height changes by the difference of the header height
                    int pageHeight = this.getPageHeight(page) + maxHeight - currentHeaderSpace;
                    // change page height
                    pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, page, page.height.getName(), String.valueOf(pageHeight), false);
                    this.getAction().addAtomicAction(pAction);
                    // set page's pageType to custom size
                    pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, page, page.pageType.getName(), "Custom size", false);
                    this.getAction().addAtomicAction(pAction);
                }
            } else if (changedPart == 2) {
                int currentFooterSpace = footer.height.getUnit();
                // compare these values
                // if same do nothing else prepare to change height of footer
                if (currentFooterSpace != maxHeight) {
                    PropertyAction pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, footer, footer.height.getName(), String.valueOf(maxHeight), false);
                    this.getAction().addAtomicAction(pAction);
                    // The page grows or shrinks by the footer's change, in the same way as for the
                    // header.
                    int pageHeight = this.getPageHeight(page) + maxHeight - currentFooterSpace;
                    // change page height
                    pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, page, page.height.getName(), String.valueOf(pageHeight), false);
                    this.getAction().addAtomicAction(pAction);
                    // set page's pageType to custom size
                    pAction = new PropertyAction();
                    pAction.prepareToEditProperty(null, view, page, page.pageType.getName(), "Custom size", false);
                    this.getAction().addAtomicAction(pAction);
                }
            }
        }

        // Returns the builder's action, which is empty when the height already matches.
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
        // A null parent gives an empty list.
        List rect = new ArrayList();
        if (parent == null) {
            return rect;
        }
        TreeIterater iterater = new TreeIterater(parent, false);
        Object current = parent;
        while ((current = iterater.next()) != null) {
            // The start node itself is never collected, even if it is a template.
            if (current.equals(parent)) {
                continue;
            }
            if (current instanceof JRObjectTemplate) {
                rect.add((JRObjectTemplate) current);
                // Templates nested inside a collected template are not collected separately,
                // because its branch is skipped.
                iterater.skipBranch();
            }
        }
        return rect;
    }
}
