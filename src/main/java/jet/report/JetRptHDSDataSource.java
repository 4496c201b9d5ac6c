package jet.report;

import guitools.tree.SimpleTreeNode;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.util.GroupOption;

public class JetRptHDSDataSource extends JetRptObject
{
    static final char[] DELIMITERS = new char[] 
    { '\'', '|', '/', '\\', ',', ';', ':', '`' };

    public JetVector tables; //HDSTables
    public JetVector fields; //HDSFields
    public JetString formulaName;   //FormularName
    public JetVector oldconditions; //OldConditions
    public JetString oldexpr;     //OldExpression
    public JetString oldfmlname;  //OldFormulaName
    public JetString delim1;      //Delimiter1
    public JetString delim2;      //Delimiter2
    public JetString formulaNames;     //FormulaNames
    
    @Override
    public String getInstancePrefix()
    {
        return "HDSDataSource";
    }

    private static HashMap cachedIndecialMap = null;
    @Override
    public HashMap getIndecialMap()
    {
        if (cachedIndecialMap == null)
        {
            synchronized (getClass())
            {
                if (cachedIndecialMap == null)
                {
                    HashMap map = new HashMap();
                    HashMap map0 = super.getIndecialMap();
                    map.putAll(map0);
                    int i = map0.size();
                    map.put("FormulaNames", i++);
                    map.put("OldExpression", i++);
                    map.put("Delimiter2", i++);
                    map.put("OldConditions", i++);
                    map.put("HDSFields", i++);
                    map.put("HDSTables", i++);
                    map.put("OldFormulaName", i++);
                    map.put("Delimiter1", i++);
                    map.put("FormularName", i++);
                    cachedIndecialMap = map;
                }
            }
        }
        return cachedIndecialMap;
    }
    
    private void initFields()
    {
        tables = new JetVector(this, "HDSTables");
        fields = new JetVector(this, "HDSFields");
        formulaName = new JetString(this, "FormularName");
        oldconditions = new JetVector(this, "OldConditions");
        oldexpr = new JetString(this, "OldExpression");
        oldfmlname = new JetString(this, "OldFormulaName");
        delim1 = new JetString(this, "Delimiter1");
        delim2 = new JetString(this, "Delimiter2");
        formulaNames = new JetString(this, "FormulaNames");
    }

    public JetRptHDSDataSource()
    {
        initFields();
    }

    private JetRptDataSource dataSource = null;

    private Vector rootNodes = new Vector(1);

    private Hashtable fieldTableNames = new Hashtable();

    private Hashtable tableAliases = new Hashtable();

    private IExpression conditions = null;

    private Vector groups;

    public JetRptHDSDataSource(Object page, JetRptDataSource source)
    {
        initFields();
        setParent(source);
        dataSource = source;
    }

    protected Hashtable getFormulas(Object page)
    {
    		String forms = formulaNames.get();
        Hashtable result;
        int n0;
        if ((forms != null) && (forms.length() > 0))
        {
            result = new Hashtable();
            StringTokenizer st = new StringTokenizer(forms, delim1.get());
            String form;
            while (st.hasMoreTokens())
            {
                form = st.nextToken();
                n0 = form.indexOf(delim2.get());
                result.put(form.substring(0, n0), form.substring(n0 + 1));
            }
            return result;
        } else
        {
            result = new Hashtable();
        }
        return result;
    }

    protected void loadTabsAndFlds(Object page)
    {

        rootNodes.removeAllElements(); 
        Vector ts = tables.get();
        Vector fs = fields.get();
        
        if (((ts == null) || (ts.size() < 1)) && 
            ((fs == null) || (fs.size() < 1)))
            return;

        if (getParent() != null)
        {
            dataSource = (JetRptDataSource) getParent();
        }

        JetUHDSTable realtable;
        JetUHierDataSource hds = (JetUHierDataSource) dataSource.getUniverse(page).getQueriableByResourceName(dataSource.sNSourceName, dataSource.sNQueryName);
        JetUHDSField realfield;
        SimpleTreeNode rootnode = new SimpleTreeNode(null, hds.toString(), hds);
        rootNodes.add(rootnode);
        String s, t, al, fi = "", ta = "", tn;
        SimpleTreeNode addnode;

        for (int j = 0; j < ts.size(); j++)
        {
            s = (String) ts.elementAt(j);
            s = splitOnDelim1(s)[0];
            t = splitOnDelim1((String) ts.elementAt(j))[1];
            al = splitOnDelim2(s)[0];
            s = splitOnDelim2(s)[1];
            realtable = hds.findTablebyName(trimPath(t, false));
            if (realtable instanceof JetUHierDataSource)
            {
                addnode = new SimpleTreeNode(null, s, (JetUHierDataSource) realtable);
                
            } else if (realtable instanceof JetUHDSTable)
            {
                addnode = new SimpleTreeNode(null, s, realtable);
                String na = realtable.fullName.get();
                if (realtable.isAttrib())
                {
                    tableAliases.put(na, na.substring(0, na.lastIndexOf('.')));
                } else if ((fi = findMatchingTable(na)) != null)
                {
                    tableAliases.put(realtable.fullName.get(), fi);
                }
            } else
                continue;
            for (int k = 0; k < rootNodes.size(); k++)
                attachNode((SimpleTreeNode) rootNodes.elementAt(k), addnode, al, false);
        }

        for (int i = 0; i < fs.size(); i++)
        {
            s = (String) fs.elementAt(i);
            s = splitOnDelim1(s)[0];
            t = splitOnDelim1((String) fs.elementAt(i))[1];

            tn = t.substring(0, t.lastIndexOf('.'));

            if (tableAliases.get(tn) != null)
                tn = (String) tableAliases.get(tn);
            fieldTableNames.put(s.substring(s.lastIndexOf(delim2.get()) + 1), tn);

            al = splitOnDelim2(s)[0];
            s = splitOnDelim2(s)[1];

            ta = trimPath(t, true);

            if (al.equals(hds.toString()))
            {
                realtable = hds;
            } else
            {
                realtable = hds.findTablebyName(ta);
            }
            if (realtable != null)
                realfield = realtable.getFieldByPathString(t);
            else
                realfield = null;
            if (realfield instanceof JetUHDSField)
            {
                addnode = new SimpleTreeNode(null, s, realfield);
                for (int k = 0; k < rootNodes.size(); k++)
                    attachNode((SimpleTreeNode) rootNodes.elementAt(k), addnode, al, true);
            }
        }
    }

    private String[] splitOnDelim1(String s)
    {
        StringTokenizer st = new StringTokenizer(s, delim1.get());
        String[] fd1 =
        { "", "" };
        int i = 0;
        while ((st.hasMoreTokens()) && (i <= 1))
            fd1[i++] = st.nextToken();
        return fd1;
    }

    private String[] splitOnDelim2(String s)
    {
        String ds = delim2.get();
        String[] fd1 =
        { "", "" };
        int n = s.lastIndexOf(ds);
        if (n < 0)
        {
            fd1[0] = "";
            fd1[1] = s;
        } else if (n == 0)
        {
            fd1[0] = "";
            fd1[1] = s.substring(n + 1);
        } else
        {
            fd1[0] = s.substring(0, n);
            fd1[1] = s.substring(n + 1);
        }
        return fd1;
    }

    private String trimPath(String st, boolean pruneFinal)
    {
        String s = "";
        int n1 = st.indexOf(".");
        int n2 = st.lastIndexOf(".");

        if (pruneFinal)
        {
            if ((n1 >= 0) && (n2 >= 0))
            {
                if (n1 == n2)
                    s = st.substring(0, n1);
                else
                    s = st.substring(n1 + 1, n2);
            }
        } else if ((n1 <= 0) && (n2 <= 0))
            s = st;
        else
            s = st.substring(n1 + 1);

        return (s);
    }

    private String findMatchingTable(String path)
    {
        Enumeration e = tableAliases.keys();
        String name, newpath = null;
        while (e.hasMoreElements())
        {
            name = (String) e.nextElement();
            if ((!path.equals(name)) && 
                (!path.startsWith(name + ".")))
                continue;
            newpath = (String) tableAliases.get(name);
        }
        return (newpath);
    }

    private void attachNode(SimpleTreeNode rootnode, 
                            SimpleTreeNode addnode, 
                            String path, 
                            boolean insertBelowTables)
    {
        if (rootnode == null)
            return;
        Vector v = rootnode.getSubNodes();
        
        if (pathOf(rootnode).equals(path))
        {
            int k = -1;
            
            if (insertBelowTables && v != null)
            {
                for (int i = 0; i < v.size(); i++)
                {
                    
                    if (((SimpleTreeNode) v.elementAt(i)).getData() instanceof JetUHDSTable)
                    {
                        k = i;
                        break;
                    }
                }
            }
             
            rootnode.insert(addnode, k);
            addnode.setParent(rootnode);
            return;
        }

        if ((v == null) || (v.size() == 0))
            return;
            
        int count = v.size();
        for (int i = 0; i < count; i++)
        {
            attachNode((SimpleTreeNode) v.elementAt(i), addnode, path, insertBelowTables);
        }
    }

    private String pathOf(SimpleTreeNode n)
    {
        String path;
        SimpleTreeNode p;
        path = n.getText();
        p = (SimpleTreeNode) n.getParent();
        while (p != null)
        {
            path = p.getText() + delim2.get() + path;
            p = (SimpleTreeNode) p.getParent();
        }
        return (path);
    }

    protected void loadConditions(Object page)
    {

        JetUFormula f;
        JetRptDataSource ds = null;
        if (getParent() != null)
        {
            ds = (JetRptDataSource) getParent();
        }
        if (ds == null)
            return;
        f = ds.getUniverse(page).getDatabase(ds.sNSourceName).getFormulaByResourceName(formulaName.get());
        if ((f != null) && (f instanceof JetUHDSWhereFormula))
        {
            conditions = ((JetUHDSWhereFormula) f).getConditions();
        } else
        {
            setFormulaName(null);
        }
    }

    private void setFormulaName(String s)
    {
        formulaName.set(s);
    }

    public Vector getGroups(Object page)
    {
        boolean attrib = false;
        Vector nga;
        int g, k, c;
        SimpleTreeNode root;
        if ((groups == null) || (groups.size() == 0))
        {
            groups = new Vector();
            Object o = null;
            for (int i = 0; i < rootNodes.size(); i++)
            {
                root = (SimpleTreeNode) rootNodes.elementAt(i);
                g = groupKind(root);
                if (g > 0)
                {
                    if (g == GROUP_BY_RECORD)
                    {
                        Vector chldrn = root.getSubNodes();
                        attrib = false;
                        for (k = 0; k < chldrn.size(); k++)
                        {
                            if (((JetUHDSTable) ((SimpleTreeNode) chldrn.elementAt(k)).getData()).isAttrib())
                            {
                                attrib = true;
                                break;
                            }
                        }
                        if (attrib)
                        {
                            nga = new Vector();
                            for (k = 0; k < chldrn.size(); k++)
                            {
                                if (((JetUHDSTable) ((SimpleTreeNode) chldrn.elementAt(k)).getData()).isAttrib())
                                {
                                    SimpleTreeNode node = findFieldNode((SimpleTreeNode) chldrn.elementAt(k));
                                    GroupOption go = new GroupOption(node.getText(), 0);
                                    go.setBranchName(((JetUHDSTable) root.getData()).getFullName());
                                    nga.addElement(go);
                                    break;
                                }
                            }
                            groups.addElement(nga);
                        }
                        for (k = 0; k < chldrn.size(); k++)
                        {
                            c = groupKind((SimpleTreeNode) chldrn.elementAt(k));
                            if ((((SimpleTreeNode) chldrn.elementAt(k)).getData() instanceof JetUHDSTable) && (c > 0))
                            {
                                nga = new Vector();
                                if (c == GROUP_BY_EACH_RECORD)
                                {
                                    nga.addElement(((JetUHDSTable) ((SimpleTreeNode) chldrn.elementAt(k)).getData()).getFullName());
                                    groups.addElement(nga);
                                } else
                                {
                                    if (attrib)
                                    {
                                        nga = (Vector) groups.elementAt(0);
                                    }
                                    addGroupEntries(nga, (SimpleTreeNode) chldrn.elementAt(k));
                                    if (!attrib)
                                        groups.addElement(nga);
                                }
                            }
                        }
                    } else
                    {
                        nga = new Vector();
                        addGroupEntries(nga, root);
                        groups.addElement(nga);
                    }
                }
            }
        }
        return groups;
    }

    static final int NOT_A_GROUP = 0;

    static final int GROUP_BY_EACH_RECORD = 2;

    static final int GROUP_BY_RECORD = 3;

    static final int GROUP_BY_TABLE = 1;

    private int groupKind(SimpleTreeNode t)
    {
        int result = NOT_A_GROUP;
        boolean hasKids = false;
        if ((t == null) || !(t.getData() instanceof JetUHDSTable))
        {
            return result;
        }

        Vector chldrn = t.getSubNodes();
        for (int i = 0; i < chldrn.size(); i++)
        {
            SimpleTreeNode ithTable = (SimpleTreeNode) chldrn.elementAt(i);
            if ((ithTable.getData() instanceof JetUHDSTable) && 
                (!((JetUHDSTable) ithTable.getData()).isAttrib()))
            {
                hasKids = true;
                break;
            }
        }

        if (!((JetUHDSTable) t.getData()).isAttrib())
        {
            if (hasKids)
                result = GROUP_BY_TABLE;
            else if (chldrn.size() > 0)
                result = GROUP_BY_EACH_RECORD;
        }

        boolean hasFlds = false;
        hasKids = false;
        for (int i = 0; i < chldrn.size(); i++)
        {
            SimpleTreeNode ithField = (SimpleTreeNode) chldrn.elementAt(i);
            if ((ithField.getData() instanceof JetUHDSField))
            {
                hasFlds = true;
            } else if ((ithField.getData() instanceof JetUHDSTable))
            {
                hasKids = true;
            }
        }

        if ((hasFlds == false) && 
            (result == GROUP_BY_TABLE))
        {
            result = GROUP_BY_RECORD;
        }

        return result;
    }

    private SimpleTreeNode findFieldNode(SimpleTreeNode node)
    {
        SimpleTreeNode result = null;
        Vector chldrn = node.getSubNodes();
        for (int i = 0; i < chldrn.size(); i++)
        {
            if (((SimpleTreeNode) chldrn.elementAt(i)).getData() instanceof JetUHDSField)
                result = (SimpleTreeNode) chldrn.elementAt(i);
        }
        if (result == null)
        {
            for (int i = 0; i < chldrn.size() && result == null; i++)
                result = findFieldNode((SimpleTreeNode) chldrn.elementAt(i));
        }
        return result;
    }

    private void addGroupEntries(Vector gv, SimpleTreeNode t)
    {
        Vector chldrn;
        Vector records = new Vector(5);
        int n;
        SimpleTreeNode child;
        int i = 0;
        Object o = null;
        boolean attrib = false;

        chldrn = t.getSubNodes();
        n = chldrn.size();

        int g = groupKind(t);
        if (g == GROUP_BY_EACH_RECORD)
        {
            gv.addElement(((JetUHDSTable) t.getData()).getFullName());
            return;
        }

        if (g > 0)
        {
            o = null;
            for (i = 0; i < n; i++)
            {
                child = (SimpleTreeNode) chldrn.elementAt(i);
                if ((g == GROUP_BY_TABLE) && 
                    ((child.getData() instanceof JetUHDSField)) && 
                    (o == null))
                {
                    GroupOption go = new GroupOption(child.getText(), 0);
                    go.setBranchName(((JetUHDSTable) ((SimpleTreeNode) child.getParent()).getData()).getFullName());
                    gv.addElement(go);
                    o = go;
                    break;
                }
            }

            if (g == GROUP_BY_RECORD)
            {
                for (i = 0; i < t.getSubNodes().size(); i++)
                {
                    if (((JetUHDSTable) ((SimpleTreeNode) t.getSubNodes().elementAt(i)).getData()).isAttrib())
                    {
                        o = null;
                        child = findFieldNode((SimpleTreeNode) t.getSubNodes().elementAt(i));
                        GroupOption go = new GroupOption(child.getText(), 0);
                        go.setBranchName(((JetUHDSTable) t.getData()).getFullName());
                        gv.addElement(go);
                        o = go;
                        attrib = true;
                        break;

                    }
                }
            }
            for (i = 0; i < n; i++)
            {
                child = (SimpleTreeNode) chldrn.elementAt(i);
                int k = groupKind(child);
                if (k == GROUP_BY_TABLE)
                {
                    SimpleTreeNode st = child;
                    if (groupKind(t) == GROUP_BY_RECORD)
                    {
                        if (classifyChildren(chldrn) == INDEPENDENT)
                        {
                            Vector recrds = new Vector();
                            addGroupEntries(recrds, st);
                            gv.addElement(recrds);
                        } else if (classifyChildren(chldrn) == COMBINED)
                        {
                            Vector recrds = new Vector();
                            addGroupEntries(recrds, st);
                            for (int q = 0; q < recrds.size(); q++)
                            {
                                gv.addElement(recrds.elementAt(q));
                            }
                        } else
                        {
                            addGroupEntries(gv, st);
                        }
                    } else
                    {
                        Vector recrds = new Vector();
                        addGroupEntries(recrds, st);
                        gv.addElement(recrds);
                    }
                } else if (k == GROUP_BY_EACH_RECORD)
                {
                    gv.addElement(((JetUHDSTable) child.getData()).getFullName());
                } else if (k == GROUP_BY_RECORD)
                {
                    Vector outer = gv;
                    Vector chldrn2 = child.getSubNodes();
                    Vector record = new Vector();
                    attrib = false;
                    for (int l = 0; l < chldrn2.size(); l++)
                    {
                        if (((SimpleTreeNode) chldrn2.elementAt(l)).getData() instanceof JetUHDSTable)
                        {
                            if (((JetUHDSTable) ((SimpleTreeNode) chldrn2.elementAt(l)).getData()).isAttrib())
                            {
                                attrib = true;
                            } else
                            {
                                record.add(chldrn2.elementAt(l));
                            }
                        }
                    }
                    if ((attrib) && 
                        (record.size() > 0))
                    {
                        Vector recrds = new Vector();
                        SimpleTreeNode nd = findFieldNode(child);
                        GroupOption go = new GroupOption(nd.getText(), 0);
                        go.setBranchName(((JetUHDSTable) child.getData()).getFullName());
                        recrds.addElement(go);
                        gv.addElement(recrds);
                        // for this child's tables, entries go into the new sub-group
                        gv = recrds;
                    }
                    for (int l = 0; l < chldrn2.size(); l++)
                    {
                        if (((SimpleTreeNode) chldrn2.elementAt(l)).getData() instanceof JetUHDSTable)
                        {
                            if (classifyChildren(chldrn) == INDEPENDENT)
                            {
                                Vector recrds = new Vector();
                                addGroupEntries(recrds, (SimpleTreeNode) chldrn2.elementAt(l));
                                gv.addElement(recrds);
                            } else if (classifyChildren(chldrn) == COMBINED)
                            {
                                Vector recrds = new Vector();
                                addGroupEntries(recrds, (SimpleTreeNode) chldrn2.elementAt(l));
                                boolean hasOption = false;
                                for (int q = 0; q < recrds.size(); q++)
                                {
                                    if (recrds.elementAt(q) instanceof GroupOption)
                                    {
                                        hasOption = true;
                                        break;
                                    }
                                }
                                if (hasOption)
                                {
                                    gv.addElement(recrds);
                                    continue;
                                }
                                for (int q = 0; q < recrds.size(); q++)
                                {
                                    gv.addElement(recrds.elementAt(q));
                                }
                            } else
                            {
                                addGroupEntries(gv, (SimpleTreeNode) chldrn2.elementAt(l));
                            }
                        }
                    }
                    gv = outer;
                }
            }

        }
    }

    static final int EMPTY = 0;

    static final int HIERARCHICAL = 1;

    static final int INDEPENDENT = 2;

    static final int COMBINED = 3;

    private int classifyChildren(Vector chldrn)
    {
        int struct = EMPTY;
        int numberOfRecordsEncountered = 0;
        int numberOfNonRecordsEncountered = 0;

        for (int i = 0; i < chldrn.size(); i++)
        {
            switch (groupKind((SimpleTreeNode) chldrn.elementAt(i)))
            {
                case GROUP_BY_TABLE :
                case GROUP_BY_RECORD :
                    numberOfRecordsEncountered++;
                    numberOfNonRecordsEncountered++;
                    break;
                case GROUP_BY_EACH_RECORD :
                    numberOfNonRecordsEncountered++;
                    break;
            }
        }

        if (numberOfRecordsEncountered > 1)
            struct = INDEPENDENT;
        else if (numberOfRecordsEncountered > 0)
        {
            if (numberOfNonRecordsEncountered >= 1)
                struct = COMBINED;
        } else if (numberOfNonRecordsEncountered > 1)
            struct = HIERARCHICAL;
        else
            struct = EMPTY;
        return struct;
    }

    public void setRoots(Object page, Vector newRootNodes)
    {
        rootNodes = newRootNodes;
        groups = null;
        fillTabsAndFlds(page);
    }

    public void fillTabsAndFlds(Object page)
    {
        tables.clear();
        fields.clear();
        fields(rootNodes, "");
        Vector ts = tables.get();
        Vector fs = fields.get();

        Vector all = new Vector();
        for (int i = 0; i < ts.size(); i++)
        {
            all.addElement((String) ts.elementAt(i));
        }
        for (int i = 0; i < fs.size(); i++)
        {
            all.addElement((String) fs.elementAt(i));
        }
        delim1.set("" + chooseDelimiters(all)[0]);
        delim2.set("" + chooseDelimiters(all)[1]);
        findTablebyName();
    }

    private void fields(Vector ns, String pr)
    {
        SimpleTreeNode n;
        int num, i;
        String dispname, fn;
        
        if (ns != null)
        {
            num = ns.size();
            for (i = 0; i < num; i++)
            {
                n = (SimpleTreeNode) ns.elementAt(i);
                if (pr.equals(""))
                    dispname = n.getText();
                else
                    dispname = pr + "" + '\u0005' + n.getText();

                if (n.getData() instanceof JetUHDSTable)
                {
                    
                    fn = ((JetUHDSTable) n.getData()).getFullName();
                    tables
                        .add(dispname + "" + '\u0006' + fn);
                }
                
                if (n.getData() instanceof JetUHDSField)
                {
                    fn = ((JetUHDSField) n.getData()).getFullName();
                    fields
                        .add(dispname + "" + '\u0006' + fn);
                }
                Vector children = n.getSubNodes();
                if ((children != null) && (children.size() > 0))
                {
                    fields(children, dispname);
                }
            }
        }
    }

    private static char[] chooseDelimiters(Vector v)
    {
        int i, j;
        char c = ' ';
        char[] result = new char[2];
        int delimsFound = 0;
        int n;

        for (i = DELIMITERS.length - 1; i >= 0; i--)
        {
            c = DELIMITERS[i];
            n = -1;
            for (j = 0; j < v.size() && n == -1; j++)
            {
                n = ((String) v.elementAt(j)).indexOf(c);
            }
            if (n == -1)
            {
                result[delimsFound++] = c;
                if (delimsFound >= 2)
                    return result;
            }
        }
        result[0] = DELIMITERS[6];
        result[1] = DELIMITERS[7];
        return result;
    }

    private void findTablebyName()
    {

        replaceChars(tables, '\u0006', (delim1.get()).charAt(0));
        replaceChars(tables, '\u0005', (delim2.get()).charAt(0));
        replaceChars(fields, '\u0006', (delim1.get()).charAt(0));
        replaceChars(fields, '\u0005', (delim2.get()).charAt(0));
    }

    private static void replaceChars(JetVector fTableFields, char oldChar, char newChar)
    {

        fTableFields.set(fTableFields.toString().replace(oldChar, newChar));

    }

    public Hashtable getFields(Object page)
    {
        return fieldTableNames;
    }

    protected Vector getBranchs(Object page)
    {
        Vector v = new Vector();
        if (rootNodes.size() == 0)
        {
            rootNodes = loadAndGetNodes(page);
        }
        if (rootNodes.size() > 0)
            collectTableNames(v, (SimpleTreeNode) rootNodes.elementAt(0));
        return v;
    }

    private void collectTableNames(Vector v, SimpleTreeNode st)
    {
        String tablename;
        Vector chldrn;
        SimpleTreeNode child;
        boolean childLess = true;

        if (st == null)
            return;
        chldrn = st.getSubNodes();
        if (chldrn == null)
            return;
        for (int i = 0; i < chldrn.size(); i++)
        {
            child = (SimpleTreeNode) chldrn.elementAt(i);
            if ((((SimpleTreeNode) chldrn.elementAt(i)).getData() instanceof JetUHDSTable) && 
                 (!((JetUHDSTable) ((SimpleTreeNode) chldrn.elementAt(i)).getData()).isAttrib()))
            {
                collectTableNames(v, child);
                childLess = false;
            }
        }

        if (childLess && 
            
            !(st.getData() instanceof JetUHDSField))
        {
            tablename = ((JetUHDSTable) st.getData()).getFullName();
            if (!v.contains(tablename))
            {
                v.addElement(tablename);
            }
        }

    }

    private Vector loadAndGetNodes(Object page)
    {
        loadTabsAndFlds(page);
        return rootNodes;
    }
}
