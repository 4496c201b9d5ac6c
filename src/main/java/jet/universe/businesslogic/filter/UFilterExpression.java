/*
 * Base node of a filter expression tree: each node carries an integer type code and a
 * parenthesized flag, and keeps its sub-expressions in a child vector whose add and remove also
 * set or clear the child's parent link. The name-query and rename methods each build a fresh
 * UFilterExpressionTraverser and pass it an observer, so they act on the subtree rooted at this
 * node, not just its direct children. Subclasses store sub-expressions by position in the child
 * vector and return their own property-index map.
 */
package jet.universe.businesslogic.filter;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.convert.ReferenceNameCollector;
import jet.universe.businesslogic.filter.convert.ReferenceNameModifier;
import jet.universe.businesslogic.filter.convert.UFilterExpressionTraverser;
import jet.util.HashVector;

/**
 * Abstract Expression Class
 */
public abstract class UFilterExpression extends JetObject implements JetContainable {
    /**
     * Type code that the traverser and observers switch on before casting; the calculation
     * subclasses set it in their constructors, and a node whose code no traverser case matches is
     * neither reported nor descended into.
     */
    protected JetNumber type = new JetNumber(this, "type");

    protected JetBoolean isParenthesized = new JetBoolean(this, "isParenthesized", false);

    public boolean isParenthesized() {
        return isParenthesized.get();
    }

    public void parenthesize(boolean b) {
        isParenthesized.set(b);
    }

    public int getType() {
        return type.getInt();
    }

    public void setType(int type) {
        this.type.set(type);
    }

    /**
     * Ordered children; subclasses address them by index, so reordering this vector changes which
     * sub-expression each slot getter returns.
     */
    protected Vector children = new Vector();

    public JetObject add(JetObject exp) {
        children.add(exp);
        exp.setParent(this);
        return exp;
    }

    public JetObject remove(JetObject exp) {
        children.remove(exp);
        exp.setParent(null);
        return exp;
    }

    public void broadcast(JetObject obj, int s) {
    }

    public Vector getChildren() {
        return children;
    }

    public String getInstancePrefix() {
        return "UFilterExpression";
    }

    /**
     * Returns all referenced mapping, formula and parameter names.
     */
    public String[] getReferencedMappingNames() {
        // Collects mapping, formula and parameter names in that order, one entry per visited node,
        // so a name used twice appears twice.
        UFilterExpressionTraverser traverser = new UFilterExpressionTraverser();
        ReferenceNameCollector nameFinder = new ReferenceNameCollector();
        traverser.traverseExpressionTree(this, nameFinder);
        Vector mappingNames = nameFinder.collectMappingNames();

        String[] ret = new String[mappingNames.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String) mappingNames.elementAt(i);
        }

        return ret;
    }

    /**
     * Returns only references flagged as qualify names, which getReferencedMappingNames leaves
     * out.
     */
    public String[] getReferencedQualifyNames() {
        UFilterExpressionTraverser traverser = new UFilterExpressionTraverser();
        ReferenceNameCollector nameFinder = new ReferenceNameCollector();
        traverser.traverseExpressionTree(this, nameFinder);
        Vector qNames = nameFinder.collectQualifyNames();

        String[] ret = new String[qNames.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = (String) qNames.elementAt(i);
        }

        return ret;
    }

    /**
     * Renames every reference, formula and parameter named oldName in this
     * expression tree to newName.
     */
    public void updateReferenceName(String oldName, String newName) {
        UFilterExpressionTraverser traverser = new UFilterExpressionTraverser();
        ReferenceNameModifier nameModifier = new ReferenceNameModifier(oldName, newName);
        traverser.traverseExpressionTree(this, nameModifier);
    }

    private static final java.util.HashMap nameIdx = new java.util.HashMap(2);
    static {
        nameIdx.put("isParenthesized", new Integer(0));
        nameIdx.put("type", new Integer(1));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

    /**
     * Returns null rather than an empty group, so callers have to handle null.
     */
    public HashVector getPropertyGroups() {
        HashVector grps = super.getPropertyGroups();
        if (grps.size() == 0)
            return null;
        else
            return grps;
    }
}
