/*
 * Builds an editing action that inserts a set of paragraphs at a position counted through the
 * contents of a container, or of a page segment. build() first resolves the target container and
 * child index, which may also queue a split of an existing paragraph. It then adds one insert
 * action per paragraph. Because findInsertPosition may add the split, any split always precedes
 * the inserts within the action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.ParagraphAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.universe.JetUUniverse;

public class ImportParagraphActionBuilder extends EditingActionBuilder {
    private IReport report;
    private JetContainable container;
    private JetRptObject sourceObject;
    private JetRptParagraph[] paragraphs;
    private ParagraphLogic paragraphLogic;
    /**
     * Scratch reference that holds whichever atomic action was created most recently, whether a
     * split or an insert.
     */
    private AtomicAction action;
    /**
     * position is the caller's offset measured in position units across the items. insertIndex is
     * the child index that findInsertPosition derives from it.
     */
    private int position, insertIndex;
    private JetUUniverse universe;

    public ImportParagraphActionBuilder(Object universe, Object report, Object sourceObject, int position, JetRptParagraph[] paragraphs) {
        this.report = report == null ? null : (IReport)report;
        this.sourceObject = (JetRptObject)sourceObject;
        this.position = position;
        this.paragraphs = paragraphs;
        paragraphLogic = ObjectLogicFactory.getParagraphLogic();

        this.universe = (JetUUniverse)universe;
    }

    @Override
    public Action build() {
        // Must run before the loop, because it sets container and insertIndex and may add a split
        // step that has to come ahead of the inserts.
        findInsertPosition();
        // Walks the paragraphs backwards and inserts each at one fixed index. If each insert
        // places its paragraph before the child already at that index, the paragraphs end up in
        // array order.
        for (int i = paragraphs.length - 1; i >= 0; i--) {
            action = new OtherObjectAction();
            ((OtherObjectAction)action).prepareToInsert(universe, 35, report, container, paragraphs[i], insertIndex);
            this.getAction().addAtomicAction(action);
        }
        return this.getAction();
    }

    /**
     * Finds the container and child index to insert at, splitting a paragraph
     * when the position falls inside it.
     */
    private void findInsertPosition() {
        Vector items = new Vector();
        // For a data container, every child is searchable, and the default is to append at the
        // end. For example, a container with 5 children gives insertIndex 5.
        if (sourceObject instanceof IDataContainer) {
            container = (IDataContainer)sourceObject;
            items = container.getChildren();
            insertIndex = items.size();
        } else if (sourceObject instanceof JetRptPageStart ||
                   sourceObject instanceof JetRptPageBreaker) {
            // For a page start or page breaker, the items are the following siblings up to the
            // next page breaker or page end. Such a terminator must follow, or childs.get runs
            // past the list. The default insertion point is just before that terminator. For any
            // other source object, container is not set, items stays empty and insertIndex keeps
            // its current value.
            container = sourceObject.getParent();
            Vector childs = container.getChildren();
            int i = sourceObject.getIndexInChildren() + 1;
            while(!(childs.get(i) instanceof JetRptPageBreaker) && !(childs.get(i) instanceof JetRptPageEnd)) {
                items.add(childs.get(i++));
            }
            insertIndex = ((JetRptObject)childs.get(i)).getIndexInChildren();
        }

        int pos = 0;
        for (int j = 0; j < items.size(); j++) {
            JetRptObject obj = (JetRptObject)items.get(j);
            // Templates whose display property is "false", or whose position key matches
            // FLOW_POSITION[2], are skipped and use up no position units.
            if (obj instanceof JRObjectTemplate
                && (obj.nameToProperty(((JRObjectTemplate)obj).display.getName())
                    .getInspValue().equalsIgnoreCase(Boolean.FALSE.toString())
                    ||
                    ((JRObjectTemplate)obj).position.getCurKey().equalsIgnoreCase(EnumerationConstant.FLOW_POSITION[2]))) {
                continue;
            }
            // A non-paragraph template takes two units. With pos 0, position 0 inserts before it,
            // and positions 1 or 2 insert after it. Position 3 moves pos to 2 and goes on to the
            // next item.
            if (obj instanceof JRObjectTemplate && !(obj instanceof JetRptParagraph)) {
                if (position > pos + 2) {
                    pos += 2;
                    continue;
                } else if (position == pos) {
                    insertIndex = obj.getIndexInChildren();
                    return;
                } else if (position == pos + 1 || position == pos + 2) {
                    insertIndex = obj.getIndexInChildren() + 1;
                    return;
                }
            } else if (obj instanceof JetRptParagraph) {
                // A paragraph takes size + 1 units. The offset i = position - pos picks the case:
                // 0 inserts before, size or size + 1 inserts after, and any other offset splits
                // the paragraph at i and inserts after it. Example: pos 4, size 10, position 9
                // gives i = 5, so the paragraph is split at 5. If no item matches, the default
                // insertIndex set above remains.
                int size = paragraphLogic.getParagraphSize((JetRptParagraph)obj);
                if (position > pos + size + 1) {
                    pos = pos + size + 1;
                    continue;
                } else if (position >= pos) {
                    int i = position - pos;
                    if (i == 0) {
                        insertIndex = obj.getIndexInChildren();
                        return;
                    } else if (i == size || i == size + 1) {
                        insertIndex = obj.getIndexInChildren() + 1;
                        return;
                    } else {
                        action = new ParagraphAction();
                        ((ParagraphAction)action).prepareToSplite(obj, i);
                        this.getAction().addAtomicAction(action);
                        insertIndex = obj.getIndexInChildren() + 1;
                        return;
                    }
                }
            }
        }
    }
}
