package jet.reportset;

import com.mirevo.jdbc.txt.StringTokenizer;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;

public class JetRptHDSDataSet extends JetRptDataSet {
    static final char[] VDELIMERS = new char[] { '\'', '|', '/', '\\', ',', ';', ':', '`' };
    private Vector roots = new Vector(1);
    private IExpression conditions;
    private Hashtable fieldOwners = new Hashtable();
    private Hashtable tableParents = new Hashtable();
    private Vector groups;
    private boolean loaded = false;
    JetString dsName;
    JetString queryName;
    public JetVector tables;
    public JetVector fields;
    public JetString formulaName;
    public JetVector oldconditions;
    private IExpression oldCondition;
    public JetString oldexpr;
    public JetString oldfmlname;
    public JetString delim1;
    public JetString delim2;
    public JetString formulaNames;

    public JetRptHDSDataSet() {
        initProperties();
        this.setDataResourceType(0);
        super.intPropertyGroup();
    }

    @Override
    public boolean isHDS(){
        return true;
    }

    @Override
    public String getQueryName() {
        return queryName.get();
    }

    @Override
    public void setQueryName(String name) {
        this.queryName.set(name);
    }

    public void setRoots(Vector roots) {
        this.roots = roots;
        this.fillTabsAndFlds();
    }

    public Hashtable getFields() {
        return this.fieldOwners;
    }

    public Vector getRoots(JetUUniverse universe) {
        this.loadTabsAndFlds(universe);
        return this.roots;
    }

    public static void disSelTable(Vector roots) {
        if (roots == null) {
            return;
        }

        int size = roots.size();
        for (int i = 0; i < size; ++i) {
            SimpleTreeNode node = (SimpleTreeNode) roots.elementAt(i);
            if (node.getData() instanceof JetUHDSField) {
                node.setSelectable(true);
            } else {
                node.setSelectable(false);
            }

            JetRptHDSDataSet.disSelTable(node.getSubNodes());
        }
    }

    public static void disableParent(Vector roots) {
        if (roots == null || roots.size() == 0) {
            return;
        }

        for (int i = 0; i < roots.size(); ++i) {
            SimpleTreeNode node = (SimpleTreeNode) roots.elementAt(i);
            if (node != null) {
                Vector childs = node.getSubNodes();
                int childSize = childs == null ? -1 : childs.size();
                if (childs != null && (childSize != 0 || node.getData() instanceof JetUHDSTable)) {
                    node.setSelectable(false);
                    JetRptHDSDataSet.disableParent(node.getSubNodes());
                } else {
                    node.setSelectable(true);
                }
            }

        }
    }

    public static void disableIncludeSub(SimpleTreeNode node) {
        Vector childs;
        if (node == null) {
            return;
        }

        node.setSelectable(false);
        if ((childs = node.getSubNodes()) == null || childs.size() == 0) {
            return;
        }

        for (int i = 0; i < childs.size(); ++i) {
            JetRptHDSDataSet.disableIncludeSub((SimpleTreeNode) childs.elementAt(i));
        }
    }

    public static void disableIncludeSub(Vector nodes) {
        if (nodes == null || nodes.size() < 1) {
            return;
        }

        for (int i = 0; i < nodes.size(); ++i) {
            Object obj = nodes.elementAt(i);
            if (!(obj instanceof SimpleTreeNode)) {
                continue;
            }

            JetRptHDSDataSet.disableIncludeSub((SimpleTreeNode) obj);
        }
    }

    public Vector getGroups() {
        if (this.groups == null || this.groups.size() == 0) {

            this.groups = new Vector();
            SimpleTreeNode node = null;
            Vector vec = null;

            for (int i = 0; i < this.roots.size(); ++i) {
                node = (SimpleTreeNode) this.roots.elementAt(i);
                int ntype = this.classifyNode(node);
                if (ntype <= 0) continue;

                if (ntype == 3) {
                    Vector child = node.getSubNodes();
                    boolean hasIndependFields = false;
                    int j = 0;
                    while (j < child.size()) {
                        JetUHDSTable tab = (JetUHDSTable) ((SimpleTreeNode) child.elementAt(j)).getData();
                        if (tab.isAttrib()) {
                            vec = new Vector();
                            this.findFieldNode((SimpleTreeNode) child.elementAt(j));
                            this.groups.addElement(vec);
                            hasIndependFields = true;
                            break;
                        }
                        ++j;
                    }

                    int nodeType = 0;
                    for (j = 0; j < child.size(); ++j) {
                        nodeType = this.classifyNode((SimpleTreeNode) child.elementAt(j));
                        if (!(((SimpleTreeNode) child.elementAt(j)).getData() instanceof JetUHDSTable) || nodeType <= 0) continue;

                        vec = new Vector();
                        if (nodeType == 2) {
                            vec.addElement(((JetUHDSTable) ((SimpleTreeNode) child.elementAt(j)).getData()).getFullName());
                            this.groups.addElement(vec);
                            continue;
                        }

                        if (hasIndependFields) {
                            vec = (Vector) this.groups.elementAt(0);
                        }

                        this.collectLeaves(vec, (SimpleTreeNode) child.elementAt(j));
                        if (hasIndependFields) continue;
                        this.groups.addElement(vec);
                    }

                    continue;
                }

                vec = new Vector();
                this.collectLeaves(vec, node);
                this.groups.addElement(vec);
            }
        }

        return this.groups;
    }

    private SimpleTreeNode findFieldNode(SimpleTreeNode node) {
        SimpleTreeNode fieldNode = null;
        Vector child = node.getSubNodes();

        for (int i = 0; i < child.size(); ++i) {
            if (((SimpleTreeNode) child.elementAt(i)).getData() instanceof JetUHDSField) {
                fieldNode = (SimpleTreeNode) child.elementAt(i);
            }

        }

        if (fieldNode == null) {
            for (int i = 0; i < child.size() && fieldNode == null; ++i) {
                SimpleTreeNode res = this.findFieldNode((SimpleTreeNode) child.elementAt(i));
                fieldNode = res;
            }
        }

        return fieldNode;
    }

    private int classifyNode(SimpleTreeNode node) {
        int kind = 0;

        if (node == null || !(node.getData() instanceof JetUHDSTable)) {
            return kind;
        }

        Vector child2 = node.getSubNodes();
        boolean hasAttributeTab = false;
        for (int i = 0; i < child2.size(); ++i) {
            SimpleTreeNode child = (SimpleTreeNode) child2.elementAt(i);
            if (child.getData() instanceof JetUHDSTable && !((JetUHDSTable) child.getData()).isAttrib()) {
                hasAttributeTab = true;
                break;
            }
        }

        if (!((JetUHDSTable) node.getData()).isAttrib()) {
            if (hasAttributeTab) {
                kind = 1;
            } else if (child2.size() > 0) {
                kind = 2;
            }
        }

        boolean independFields = false;
        boolean independTabs = false;
        for (int i = 0; i < child2.size(); ++i) {
            SimpleTreeNode child = (SimpleTreeNode) child2.elementAt(i);
            if (child.getData() instanceof JetUHDSField) {
                independFields = true;
                continue;
            }
            if (!(child.getData() instanceof JetUHDSTable)) continue;
            independTabs = true;
        }

        if (!independFields && kind == 1) {
            kind = 3;
        }

        return kind;
    }

    private void collectLeaves(Vector vec, SimpleTreeNode node) {
        boolean independentFields = false;
        SimpleTreeNode independFields = null;
        Object result = null;
        Vector vecNew = new Vector(5);
        Vector child = node.getSubNodes();
        SimpleTreeNode child2 = null;
        int count = child.size();
        int kind = this.classifyNode(node);
        if (kind == 2) {
            vec.addElement(((JetUHDSTable) node.getData()).getFullName());
            return;
        }
        if (kind <= 0) {
            return;
        }

        Object vec2 = result;
        for (int i = 0; i < count; ++i) {
            child2 = (SimpleTreeNode) child.elementAt(i);
            if (child2.getData() instanceof JetUHDSField) {
                independentFields = true;
                break;
            }
            if (kind != 1 || !(child2.getData() instanceof JetUHDSField) || independentFields) continue;
            independentFields = true;
            break;
        }

        if (kind == 3) {
            boolean bool = false;

            for (int i = 0; i < child.size(); ++i) {
                SimpleTreeNode temp = (SimpleTreeNode) child.elementAt(i);
                boolean tt = ((JetUHDSTable) temp.getData()).isAttrib();
                if (tt) {
                    vecNew = null;
                    this.findFieldNode((SimpleTreeNode) child.elementAt(i));
                    independentFields = true;
                    vec2 = true;
                    break;
                }
            }

        }
        for (int i = 0; i < count; ++i) {
            child2 = (SimpleTreeNode) child.elementAt(i);
            int kindOfNode = this.classifyNode(child2);
            if (kindOfNode == 1) {
                SimpleTreeNode firstNextNode = child2;
                int kind22 = this.classifyNode(node);

                if (kind22 == 3) {
                    int kind2 = this.groupKind(child);
                    if (this.groupKind(child) == 2) {
                        vecNew = new Vector();
                        this.collectLeaves(vecNew, firstNextNode);
                        vec.addElement(vecNew);
                        continue;
                    }

                    if (kind2 == 3) {
                        vecNew = new Vector();
                        this.collectLeaves(vecNew, firstNextNode);
                        for (int ii = 0; ii < vecNew.size(); ++ii) {
                            vec.addElement(vecNew.elementAt(ii));
                        }

                        continue;
                    }

                    this.collectLeaves(vec, firstNextNode);
                    continue;
                }

                vecNew = new Vector();
                this.collectLeaves(vecNew, firstNextNode);
                vec.addElement(vecNew);
                continue;
            }

            if (kindOfNode == 2) {
                vec.addElement(((JetUHDSTable) child2.getData()).getFullName());
                continue;
            }

            if (kindOfNode != 3) continue;
            Vector children = child2.getSubNodes();
            Vector tempChild = new Vector();
            boolean bool = false;

            for (int k = 0; k < children.size(); ++k) {
                if (((SimpleTreeNode) children.elementAt(k)).getData() instanceof JetUHDSTable) {
                    if (((JetUHDSTable) ((SimpleTreeNode) children.elementAt(k)).getData()).isAttrib()) {
                        bool = true;
                        continue;
                    }
                    tempChild.add(children.elementAt(k));
                    continue;
                }

            }

            if (bool && tempChild.size() > 0) {
                Vector oneFieldsGroup = new Vector();
                SimpleTreeNode fieldNode = this.findFieldNode(child2);

                vec.addElement(oneFieldsGroup);
                vec = oneFieldsGroup;
            }

            for (int k = 0; k < children.size(); ++k) {
                if (((SimpleTreeNode) children.elementAt(k)).getData() instanceof JetUHDSTable) {
                    int kind2 = this.groupKind(child);
                    if (this.groupKind(child) == 2) {
                        Vector tempVec = new Vector();
                        this.collectLeaves(tempVec, (SimpleTreeNode) children.elementAt(k));
                        vec.addElement(tempVec);
                        continue;
                    }

                    if (kind2 == 3) {
                        Vector tempVec = new Vector();
                        this.collectLeaves(tempVec, (SimpleTreeNode) children.elementAt(k));
                        boolean hasTabs = false;

                        if (tempVec.size() > 0) {
                            hasTabs = true;
                        }

                        if (hasTabs) {
                            vec.addElement(tempVec);
                            continue;
                        }

                        for (int ii = 0; ii < tempVec.size(); ++ii) {
                            vec.addElement(tempVec.elementAt(ii));
                        }

                        continue;
                    }

                    this.collectLeaves(vec, (SimpleTreeNode) children.elementAt(k));
                }

            }

        }

    }

    private int groupKind(Vector nodes) {
        int res = 0;
        int num1 = 0;
        int num2 = 0;
        int num3 = 0;

        for (int i = 0; i < nodes.size(); ++i) {
            int tt = this.classifyNode((SimpleTreeNode) nodes.elementAt(i));
            if (tt == 1 || tt == 3) {
                ++num2;
                ++num1;
                continue;
            }

            if (tt != 2) continue;
            ++num1;
        }

        if (num2 > 1) {
            res = 2;
        } else if (num2 > 0) {
            if (num1 >= 1) {
                res = 3;
            }
        } else if (num1 > 1) {
            res = 1;
        }

        return res;
    }

    public Vector getGroupOptions() {
        Vector vec = new Vector();
        SimpleTreeNode node = null;
        node = (SimpleTreeNode) this.roots.elementAt(0);
        int ntype = this.classifyNode(node);
        if (ntype == 1 || ntype == 3) {
            if (ntype == 3) {
                Vector children = node.getSubNodes();
                for (int i = 0; i < children.size(); ++i) {
                    JetUHDSTable tab = (JetUHDSTable) ((SimpleTreeNode) children.elementAt(i)).getData();
                    if (!tab.isAttrib()) continue;
                    SimpleTreeNode firstField = this.findFieldNode((SimpleTreeNode) children.elementAt(i));
                    break;
                }

            }

            this.collectNodeOptions(vec, node);
        }

        return vec;
    }

    private void collectNodeOptions(Vector vec, SimpleTreeNode node) {
        Vector vecNew = new Vector(5);
        Vector child = node.getSubNodes();
        SimpleTreeNode child2 = null;
        boolean independentFields = false;
        SimpleTreeNode independFields = null;
        Object result = null;
        int count = child.size();

        int vec2 = -1;
        for (int i = 0; i < count; ++i) {
            child2 = (SimpleTreeNode) child.elementAt(i);
            if (child2.getData() instanceof JetUHDSField && !independentFields) {
                independentFields = true;
            }

            int kindOfNode = this.classifyNode(child2);
            if (kindOfNode != 1 && kindOfNode != 3) continue;
            if (kindOfNode == 3) {
                SimpleTreeNode firstField = null;
                for (int k = 0; k < child.size(); ++k) {
                    if (independentFields || !(((SimpleTreeNode) child.elementAt(k)).getData() instanceof JetUHDSTable) ||
                            !((JetUHDSTable) ((SimpleTreeNode) child.elementAt(k)).getData()).isAttrib()) continue;
                    firstField = this.findFieldNode((SimpleTreeNode) child.elementAt(k));
                    independentFields = true;
                    break;
                }

            }

            this.collectNodeOptions(vec, child2);
        }

    }

    public void fillTabsAndFlds() {
        this.tables.clear();
        this.fields.clear();
        this.fillTabsAndFlds(this.roots, "");

        Vector tabs = this.tables.get();
        Vector flds = this.fields.get();
        Vector totalResources = new Vector();
        String name = null;
        for (int i = 0; i < tabs.size(); ++i) {
            name = (String) tabs.elementAt(i);
            totalResources.addElement(name);
        }

        for (int i = 0; i < flds.size(); ++i) {
            name = (String) flds.elementAt(i);
            totalResources.addElement(name);
        }

        this.delim1.set("" + JetRptHDSDataSet.getHDSDelim(totalResources)[0]);
        this.delim2.set("" + JetRptHDSDataSet.getHDSDelim(totalResources)[1]);

        this.replaceDelimiters();
    }

    public void fillTabsAndFlds(Vector roots, String prefix) {
        String myName = null;

        if (roots == null) {
            return;
        }

        int size = roots.size();
        for (int i = 0; i < size; ++i) {
            SimpleTreeNode node = (SimpleTreeNode) roots.elementAt(i);
            if (prefix.equals("")) {
                myName = node.getText();
            } else {
                myName = prefix + "\u0005" + node.getText();
            }
            if (node.getData() instanceof JetUHDSTable) {
                String tabName = ((JetUHDSTable) node.getData()).getFullName();
                this.tables.add(myName + "\u0006" + tabName);
            }

            if (node.getData() instanceof JetUHDSField) {
                String fieldName = ((JetUHDSField) node.getData()).getFullName();
                this.fields.add(myName + "\u0006" + fieldName);
            }

            Vector child = node.getSubNodes();
            if (child != null && child.size() > 0) {
                this.fillTabsAndFlds(child, myName);
            }

        }
    }

    public void loadTabsAndFlds(JetUUniverse universe) {
        this.roots.removeAllElements();
        Vector tableItems = this.tables.get();
        Vector fieldItems = this.fields.get();
        if ((tableItems == null || tableItems.isEmpty()) && (fieldItems == null || fieldItems.isEmpty())) {
            return;
        }

        JetUHierDataSource queriableJet = (JetUHierDataSource) universe.getQueriableByResourceName(this.getDsName(),
                this.getQueryName());
        if (queriableJet == null) {
            return;
        }

        SimpleTreeNode root = new SimpleTreeNode(null, queriableJet.toString(), queriableJet);
        this.roots.add(root);

        String str = "";
        String str2 = "";
        for (int i = 0; i < tableItems.size(); ++i) {
            str = (String) tableItems.elementAt(i);
            str2 = this.splitPair(str)[0];
            String tabRes = this.splitPair(str)[1];
            String prefix = this.splitLast(str2)[0];
            String suffix = this.splitLast(str2)[1];
            JetUHDSTable hdsTab = queriableJet.findTablebyName(this.extractTableName(tabRes, false));
            SimpleTreeNode dummy = null;
            if (hdsTab instanceof JetUHierDataSource) {
                dummy = new SimpleTreeNode(null, suffix, (JetUHierDataSource) hdsTab);
            } else if (hdsTab instanceof JetUHDSTable) {
                dummy = new SimpleTreeNode(null, suffix, hdsTab);
                String fullName = hdsTab.fullName.get();
                if (hdsTab.isAttrib()) {
                    this.tableParents.put(fullName, fullName.substring(0, fullName.lastIndexOf(46)));
                } else {
                    String parent = this.findTableParent(fullName);
                    if (parent != null) {
                        this.tableParents.put(hdsTab.fullName.get(), parent);
                    }
                }
            } else {
                continue;
            }

            for (int j = 0; j < this.roots.size(); ++j) {
                this.attachNode((SimpleTreeNode) this.roots.elementAt(j), dummy, prefix, false);
            }

        }

        for (int i = 0; i < fieldItems.size(); ++i) {
            str = (String) fieldItems.elementAt(i);
            str2 = this.splitPair(str)[0];
            String fldRes = this.splitPair(str)[1];
            String tabName = fldRes.substring(0, fldRes.lastIndexOf(46));
            if (this.tableParents.get(tabName) != null) {
                tabName = (String) this.tableParents.get(tabName);
            }

            String delim2s = this.delim2.get();
            if (delim2s.trim().length() == 0) {
                delim2s = "\u0006";
            }
            this.fieldOwners.put(str2.substring(str2.lastIndexOf(delim2s) + 1), tabName);
            String prefix = this.splitLast(str2)[0];
            String suffix = this.splitLast(str2)[1];
            String realTabName = this.extractTableName(fldRes, true);
            JetUHDSTable hdsTab = null;
            if (prefix.equals(queriableJet.toString())) {
                hdsTab = queriableJet;
            } else {
                hdsTab = queriableJet.findTablebyName(realTabName);
            }
            SimpleTreeNode dummy = null;
            JetUHDSField hdsField = null;
            if (hdsTab != null) {
                hdsField = hdsTab.getFieldByPathString(fldRes);
            }
            if (!(hdsField instanceof JetUHDSField)) continue;
            dummy = new SimpleTreeNode(null, suffix, hdsField);
            for (int j = 0; j < this.roots.size(); ++j) {
                this.attachNode((SimpleTreeNode) this.roots.elementAt(j), dummy, prefix, true);
            }

        }

    }

    private String findTableParent(String tabName) {
        Enumeration children = this.tableParents.keys();
        String parentTabName = null;

        while (children.hasMoreElements()) {
            String key = (String) children.nextElement();
            if (!tabName.equals(key) && !tabName.startsWith(key + "."))
                continue;
            parentTabName = (String) this.tableParents.get(key);
        }

        return parentTabName;
    }

    private String[] splitLast(String str) {
        String delim2s = this.delim2.get();
        if (delim2s.trim().length() == 0) {
            delim2s = "\u0006";
        }
        String[] res = new String[] { "", "" };
        int sepIndex = str.lastIndexOf(delim2s);
        if (sepIndex < 0) {
            res[0] = "";
            res[1] = str;
        } else if (sepIndex == 0) {
            res[0] = "";
            res[1] = str.substring(sepIndex + 1);
        } else {
            res[0] = str.substring(0, sepIndex);
            res[1] = str.substring(sepIndex + 1);
        }

        return res;
    }

    private void attachNode(SimpleTreeNode parent, SimpleTreeNode node, String str, boolean field) {
        if (parent == null) {
            return;
        }

        Vector child = parent.getSubNodes();
        if (this.fullPath(parent).equals(str)) {
            int childIndex = -1;
            if (field) {
                if (child != null) {
                    for (int i = 0; i < child.size(); ++i) {
                        if (!(((SimpleTreeNode) child.elementAt(i)).getData() instanceof JetUHDSTable)) continue;
                        childIndex = i;
                        break;
                    }
                }
            }
            parent.insert(node, childIndex);
            node.setParent(parent);
            return;
        }

        if (child == null || child.size() == 0) {
            return;
        }

        int size = child.size();
        for (int i = 0; i < size; ++i) {
            SimpleTreeNode child2 = (SimpleTreeNode) child.elementAt(i);
            this.attachNode(child2, node, str, field);
        }

    }

    private String fullPath(SimpleTreeNode node) {
        String pathName = node.getText();
        SimpleTreeNode parent = (SimpleTreeNode) node.getParent();
        while (parent != null) {
            pathName = (parent.getText()) + this.delim2.get() + pathName;
            parent = (SimpleTreeNode) parent.getParent();
        }

        return pathName;
    }

    private String[] splitPair(String str) {
        StringTokenizer arrgs = null;
        if (this.delim1.get().trim().length() == 0) {
            arrgs = new StringTokenizer(str, "\u0006");
        } else {
            arrgs = new StringTokenizer(str, this.delim1.get());
        }
        String[] ss = new String[] { "", "" };
        int i = 0;
        while (arrgs.hasMoreTokens()) {
            if (i > 1) break;
            ss[i++] = arrgs.nextToken();
        }

        return ss;
    }

    public void setFmlName() {
        this.formulaName.set("_WHEREFORMULA@" + String.valueOf(System.currentTimeMillis()));
    }

    public void setFmlName(String fmlName) {
        this.formulaName.set(fmlName);
    }

    public void setOldFmlName(String fmlName) {
        this.oldfmlname.set(fmlName);
    }

    public void setOldExpr(String fmlExpr) {
        this.oldexpr.set(fmlExpr);
    }

    public String getOldFmlName() {
        return this.oldfmlname.get();
    }

    public String getOldExpr() {
        return this.oldexpr.get();
    }

    public void loadConditions(JetUUniverse universe) {
        this.conditions = null;
        if (universe == null) {
            return;
        }

        JetUDatabase db = universe.getDatabase(this.getDsName());
        JetUFormula formula = null;
        if (db != null) {
            formula = db.getFormulaByResourceName(this.formulaName.get());
            this.loaded = true;
        }

        if (formula != null && formula instanceof JetUHDSWhereFormula) {
            this.conditions = ((JetUHDSWhereFormula) formula).getConditions();
        } else {
            this.setFmlName(null);
        }

    }

    public Hashtable getFormulas() {
        String all = this.formulaNames.get();
        Hashtable map = new Hashtable();
        int tPos = -1;
        if (all != null && all.length() > 0) {
            StringTokenizer st = new StringTokenizer(all, this.delim1.get());
            while (st.hasMoreTokens()) {
                String str = st.nextToken();
                tPos = str.indexOf(this.delim2.get());
                map.put(str.substring(0, tPos), str.substring(tPos + 1));
            }
        }

        return map;
    }

    public void setConditions(IExpression expr) {
        this.conditions = expr;
    }

    public IExpression getConditions(JetUUniverse universe) {
        if (!this.loaded) {
            this.loadConditions(universe);
            this.loaded = true;
        }

        return this.conditions;
    }

    private String extractTableName(String fieldExp, boolean eatLast) {
        String res = "";
        int firstDot = fieldExp.indexOf(".");
        int lastDot = fieldExp.lastIndexOf(".");
        if (eatLast) {
            if (firstDot >= 0 && lastDot >= 0) {
                if (firstDot == lastDot) {
                    res = fieldExp.substring(0, firstDot);
                } else {
                    res = fieldExp.substring(firstDot + 1, lastDot);
                }
            }
        } else if (firstDot > 0 || lastDot > 0) {
            res = fieldExp.substring(firstDot + 1);
        } else {
            res = fieldExp;
        }

        return res;
    }

    private String lastToken(String str) {
        StringTokenizer arrgs = new StringTokenizer(str, ".");
        String res = null;
        while (arrgs.hasMoreTokens()) {
            res = arrgs.nextToken();
        }

        return res;
    }

    public boolean isValidGrp(Vector grpItems) {
        if (grpItems == null || grpItems.size() == 0) {
            return false;
        }
        return true;
    }

    public Vector getSelFields() {
        Vector fields = new Vector();
        if (this.roots.size() > 0) {
            this.collectFieldNames(fields, (SimpleTreeNode) this.roots.elementAt(0));
        }
        return fields;
    }

    private void collectFieldNames(Vector vec, SimpleTreeNode node) {
        if (node == null) {
            return;
        }

        Vector child = node.getSubNodes();
        if (child == null) {
            return;
        }

        int count = child.size();
        for (int i = 0; i < count; ++i) {
            SimpleTreeNode child2 = (SimpleTreeNode) child.elementAt(i);
            if (child2.getData() instanceof JetUHDSField) {
                child2.getText();
                vec.addElement(child2.getText());
            }

            if (!(child2.getData() instanceof JetUHDSTable)) continue;
            this.collectFieldNames(vec, child2);
        }

    }

    public Vector getBranchs(JetUUniverse universe) {
        Vector branchs = new Vector();
        if (this.roots.size() == 0) {
            this.roots = this.getRoots(universe);
        }

        this.collectTables(branchs, this.roots.size() > 0 ? (SimpleTreeNode) this.roots.elementAt(0) : null);
        return branchs;
    }

    private void collectTables(Vector vec, SimpleTreeNode node) {
        String myName = null;
        boolean noMoreChildRen = true;

        if (node == null) {
            return;
        }

        Vector child = node.getSubNodes();
        if (child == null) {
            return;
        }

        int size = child.size();
        for (int i = 0; i < size; ++i) {
            SimpleTreeNode child2 = (SimpleTreeNode) child.elementAt(i);
            if (!(child2.getData() instanceof JetUHDSTable) || ((JetUHDSTable) child2.getData()).isAttrib()) continue;
            this.collectTables(vec, child2);
            noMoreChildRen = false;
        }

        if (noMoreChildRen && !(node.getData() instanceof JetUHDSField)) {
            myName = ((JetUHDSTable) node.getData()).getFullName();
            if (!vec.contains(myName)) {
                vec.addElement(myName);
            }
        }

    }

    public Vector getUsingTabs() {
        Vector tabNames = this.tables.get();
        if (tabNames == null || tabNames.size() == 0) {
            return null;
        }

        Vector names = new Vector();
        int size = tabNames.size();
        for (int i = 0; i < size; ++i) {
            String name = (String) tabNames.elementAt(i);
            names.add(this.splitPair(name)[1]);
        }

        return names;
    }

    public void setConditionNull() {
        this.setFmlName(null);
        this.setOldFmlName(null);
        this.setOldExpr(null);
        JetFilterExpression exp = this.currentFilterExpression();
        if (exp != null) {
            ObjectLogicFactory.getBasicComponentLogic().remove(exp);
        }
    }

    private JetFilterExpression currentFilterExpression() {
        return getFilterExp();
    }

    public IExpression getOldCondition() {
        return this.oldCondition;
    }

    public void setOldCondition(IExpression condition) throws ConditionException {
        this.oldCondition = condition;
    }

    public void setOldCondition(JetUHDSWhereFormula formula) throws ConditionException {
        this.setOldFmlName(this.formulaName.get());
        this.setOldExpr(formula.getExpression());
        this.oldCondition = ExpressionToolKit.cloneExpression(formula.getConditions());
    }

    public static char[] getHDSDelim(Vector totalResources) {
        char[] res = new char[2];
        int wCount = 0;

        for (int i = JetRptHDSDataSet.VDELIMERS.length - 1; i >= 0; --i) {
            char delim = JetRptHDSDataSet.VDELIMERS[i];
            String res2 = null;
            int j = 0;
            for (; j < totalResources.size(); ++j) {
                res2 = (String) totalResources.elementAt(j);
                int contain = res2.indexOf(delim);
                if (contain == -1) continue;
                break;
            }
            if (j != totalResources.size()) continue;
            res[wCount] = delim;
            ++wCount;
            if (wCount >= 2) {
                return res;
            }
        }

        res[0] = JetRptHDSDataSet.VDELIMERS[6];
        res[1] = JetRptHDSDataSet.VDELIMERS[7];
        return res;
    }

    public static void replaceChar(JetVector vec, char oldChar, char newChar) {
        String str = vec.toString();
        vec.set(str.replace(oldChar, newChar));
    }

    private void replaceDelimiters() {
        JetRptHDSDataSet.replaceChar(this.tables, '\u0006', this.delim1.get().charAt(0));
        JetRptHDSDataSet.replaceChar(this.tables, '\u0005', this.delim2.get().charAt(0));
        JetRptHDSDataSet.replaceChar(this.fields, '\u0006', this.delim1.get().charAt(0));
        JetRptHDSDataSet.replaceChar(this.fields, '\u0005', this.delim2.get().charAt(0));
    }

    @Override
    public String getInstancePrefix() {
        return "HDSDataSet";
    }

    @Override
    public int getDatasetType() {
        return 3;
    }

    public Hashtable getFormulaWheres(JetUUniverse universe) {
        Hashtable table = new Hashtable();
        if (getBranchs(universe).size() == 1) {
            if (this.formulaName != null) {
                String name = this.formulaName.toString();
                if (name.length() > 0) {
                    table.put(name, getBranchs(universe).elementAt(0));
                }
            }
        } else {
            table = this.getFormulas();
        }
        return table;
    }

    @Override
    public String getDataSourceName() {
        return this.dsName.get();
    }

    @Override
    public void setDataSourceName(String name) {
        this.dsName.set(name);
    }

    @Override
    public void afterInit() {
    }

    private static HashMap indexCache = null;

    @Override
    public HashMap getIndecialMap() {
        if (JetRptHDSDataSet.indexCache == null) {
            synchronized (getClass()) {
                if (JetRptHDSDataSet.indexCache == null) {
                    HashMap cache = new HashMap();
                    HashMap tableCache = super.getIndecialMap();
                    cache.putAll(tableCache);

                    // 添加自己的属性及属性索引
                    int tableSize = tableCache.size();
                    cache.put("dsName", tableSize++);
                    cache.put("FormulaNames", tableSize++);
                    cache.put("OldExpression", tableSize++);
                    cache.put("Delimiter2", tableSize++);
                    cache.put("OldConditions", tableSize++);
                    cache.put("HDSFields", tableSize++);
                    cache.put("HDSTables", tableSize++);
                    cache.put("OldFormulaName", tableSize++);
                    cache.put("Delimiter1", tableSize++);
                    cache.put("FormularName", tableSize++);
                    cache.put("queryName", tableSize++);

                    JetRptHDSDataSet.indexCache = cache;
                }

            }
        }
        return JetRptHDSDataSet.indexCache;
    }

    private void initProperties() {
        this.dsName = new JetString(this, "dsName", "Data Source 1");
        this.queryName = new JetString(this, "queryName");
        this.tables = new JetVector(this, "HDSTables");
        this.fields = new JetVector(this, "HDSFields");
        this.formulaName = new JetString(this, "FormularName");
        this.oldconditions = new JetVector(this, "OldConditions");
        this.oldexpr = new JetString(this, "OldExpression");
        this.oldfmlname = new JetString(this, "OldFormulaName");
        this.delim1 = new JetString(this, "Delimiter1");
        this.delim2 = new JetString(this, "Delimiter2");
        this.formulaNames = new JetString(this, "FormulaNames");
        this.queryName.setEditFlag(2);
        this.queryName.setEditorType(JetProperty.QUERY_EDITOR);
        this.queryName.setCanChangeByOthers(false);
        this.dsName.setEditFlag(2);
        this.dsName.setEditorType(JetProperty.DATASOURCE_EDITOR);
        this.dsName.setCanChangeByOthers(false);
    }
}
