/*
 * Wraps exactly one JetAcl as the only child of a resource container and caches it in acl. setAcl
 * names the list after the resource and replaces all children with it. getAcl and afterInit
 * rebuild the cache from the children after loading, or create an empty list if none is found. The
 * class also imports and exports the list as XML or text, and collects the column names used in
 * its policies.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetAclEntry;
import jet.acl.JetPermission;
import jet.acl.JetPolicy;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.log.JRLogger;
import jet.util.RLSTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/**
 * Resource container holding a single access control list.
 */
public class JetUAcl extends JetUResourceContainer {

     private static JRLogger logger = JRLogger.getLogger(JetUResourceContainer.class.getName());

    public JetUAcl() {

    }
    /**
     * Two containers match when they have the same name and either the same list instance or lists
     * for which equalsTo holds. A null list on only one side never matches.
     */
    public boolean isSimilar(JetUResourceContainer szr){
        if(!(szr instanceof JetUAcl))
            return false;
        if(!name.equal(szr.name))
            return false;
        JetUAcl uacl=(JetUAcl)szr;
        if(acl==uacl.acl)
            return true;
        if(acl!=null && uacl.acl!=null){
            return acl.equalsTo(uacl.acl);
        }
        return false;
    }
    public JetUAcl(String name) {
        super(name, "");
        setAcl(new JetAcl());
    }

    public JetUAcl(String name, JetAcl acl) {
        super(name, "");
        setAcl(acl);
    }

    private JetAcl acl = null;

    /**
     * acl must be non-null, and this container keeps no child other than this list.
     */
    public void setAcl(JetAcl acl) {
        this.acl = acl;
        acl.setName(getResourceName());
        removeall();
        add(acl);
    }

    /**
     * The first JetAcl among the children is taken and renamed after this resource. If there is
     * none, an empty list is created and attached, so the result is not null.
     */
    public JetAcl getAcl() {
        if (acl != null)
            return acl;

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetObject child = (JetObject) v.elementAt(i);
            if (child instanceof JetAcl) {
                acl = (JetAcl) child;
                acl.setName(getResourceName());
                return acl;
            }
        }
        // if not found,create a default.
        setAcl(new JetAcl());
        return acl;
    }

    /**
     * Runs after the children are loaded, so that the cached field points at the loaded list
     * rather than staying null.
     */
    public void afterInit() {
        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetObject child = (JetObject) v.elementAt(i);
            if (child instanceof JetAcl) {
                acl = (JetAcl) child;
                acl.setName(getResourceName());
                return;
            }
        }
        setAcl(new JetAcl());
    }

    public String generateFileName() {
        return getResourceName();
    }


    /**
     * Requires that this container sits directly under a JetUDatabase; any other parent causes a
     * ClassCastException.
     */
    public JetUDatabase getDatabase() {
        return (JetUDatabase)getParent();
    }

    /**
     * The copy gets a cloned list, so changes to it do not reach this container's entries.
     */
    public JetUAcl cloneEntity() {
        return new JetUAcl(getResourceName(),
                           (JetAcl) getAcl().clone());
    }

    public String getInstancePrefix() {
        return "UACL";
    }

    public void importXMLAsACL(String inputFile) throws ACLException {
        JetAcl acl = JetAcl.importXML(inputFile).copy();
        if (acl != null) {
            acl.setName(getResourceName());
            setAcl(acl);
        }
    }
    public void exportACLToXML(String outFile) throws ACLException {
        JetAcl acl = getAcl();
        if (acl == null)
            return;
        // A list attached under a JetRootable root is exported directly. Otherwise a copy carrying
        // the list's name as its instance name is exported.
        JetObject root = JetObject.getRoot(acl);
        if (root instanceof JetRootable) {
            JetAcl.exportToXML(getUniverse().getResourceStore().getDiskStore(), acl, outFile);
        } else {
            JetAcl copy = acl.copy();
            copy.setInstName(acl.getName());
            JetAcl.exportToXML(getUniverse().getResourceStore().getDiskStore(), copy, outFile);
        }
    }
    public void importTXTAsACL(String inputFile) throws ACLException {
        JetAcl acl = JetAcl.importTxt(inputFile);
        if (acl != null) {
            acl.setName(getResourceName());
            setAcl(acl);
        }
    }

    /**
     * Walks entries, then permissions, then JetPolicy policies. The security condition groups of
     * each policy are merged and rendered as where-clause text, and the mapping names in that text
     * are extracted.
     */
    public Vector getMappingFields(){
        JetAcl acl=getAcl();
        Vector v = new Vector();
        Hashtable names=new Hashtable();
        Vector entries=acl.getEntries();
        int sz1=entries==null?0:entries.size();
        for(int i=0;i<sz1;i++){
            JetAclEntry aclEntry=(JetAclEntry)entries.elementAt(i);
            Vector pers=aclEntry.getPermissions();
            int sz2=pers==null?0:pers.size();
            for(int j=0;j<sz2;j++){
                JetPermission per=(JetPermission)pers.elementAt(j);
                if(!(per.getPolicy() instanceof JetPolicy))
                    continue;
                JetPolicy policy=(JetPolicy)per.getPolicy();
                if(policy==null)continue;
                Vector vGrp=RLSTools.mergeSCGroups(policy);
                Vector strs=DbTools.getMappingNamesInRawSql(PsqlQuery.getStringOfWPGroups(vGrp));
                int sz3=strs==null?0:strs.size();
                for(int k=0;k<sz3;k++){
                    String name=(String)strs.elementAt(k);
                    // Duplicates are dropped without regard to case. The first spelling is kept,
                    // and the order of first appearance is preserved.
                    if(!names.containsKey(name.toUpperCase())){
                        names.put(name.toUpperCase(),name);
                        v.addElement(name);
                    }
                }
            }
        }
        return v;
    }
    /**
     * Maps property names to their index positions for getIndecialMap.
     */
    private static final HashMap nameIdx = new HashMap(2);
    static {
        nameIdx.put("Description", new Integer(0));
        nameIdx.put("Name", new Integer(1));
    }

    public HashMap getIndecialMap(){
        return nameIdx;
    }
}
