/*
 * Node of a tree that mirrors the table's data groups, holding each group's row ranges, its depth,
 * the repeat signs of headers to pop at its end, and the parent and child links set by add.
 * endGroup runs once the footer range is known and writes the pop row into each repeat sign.
 * getCascade and getGrant read the security settings of the group panel template, using either the
 * fixed property value or a field of the group's first available record, and TableGroupBreaker
 * uses both to block page breaks. The root node, which has no parent, always cascades and has no
 * grant.
 */
package jet.table;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.security.AncestorPrinciple;

public class TableGroupInfo 
{
    Group group;
    JetRptObject template;
    int headerStart;//该分组所占头部区域的起始行
    /**
     * Table row indexes; TableGroupBreaker compares row.index with headerStart + 1, headerEnd - 1,
     * footerStart, footerStart - 1 and footerEnd - 2.
     */
    int headerEnd;
    int footerStart;
    int footerEnd;
    int depth;
    /**
     * RepeatSign entries whose popIndex endGroup sets.
     */
    List rptHeaders;
    TableGroupInfo parent;
    List children;
    private boolean useKeepTogether = true;
    
    public TableGroupInfo(Group group, JetRptObject template) {
        this.group = group;
        this.template = template;
        this.rptHeaders = new ArrayList();
        this.children = new ArrayList();
        this.parent = null;
    }
    
    /**
     * Also sets the child's parent, which getCascade, getGrant and isKeepTogether use to tell the
     * root apart.
     */
    void add(TableGroupInfo groupInfo) {
        this.children.add(groupInfo);
        groupInfo.parent = this;
    }
    
    void startGroup() {
        
    }
    boolean belongLastChain = false;
    
    void endGroup() {
        for (int i = 0; i < rptHeaders.size(); i++) {
            // Depth 0 pops at footerEnd - 1 and deeper groups at footerEnd - 2; for example,
            // footerEnd 20 gives 19 at the top and 18 below.
            if (this.depth == 0) {
                
                ((RepeatSign)rptHeaders.get(i)).popIndex = this.footerEnd - 1;
            } else {
                ((RepeatSign)rptHeaders.get(i)).popIndex = this.footerEnd - 2;
            }          
        }
    }
    
    public boolean getCascade() {
        if (this.parent == null) {
            return true;
        }
        // A non-root node must have a JetRptGroupPanel template; a panel that is not secured
        // always cascades.
        JetRptGroupPanel panel = (JetRptGroupPanel)template;
        boolean ret = true;      
        if (panel.isSecurity()) {
            if (panel.cascade.isChangeByOther()){
            	String changeName = ((String)panel.cascade.getChangeByObject()).toUpperCase();
                // The record from peekFirstRecord(0) is passed to peekFirstAvailRecord and
                // refreshed before the field named by the cascade property is read.
                JRecord record = this.group.peekFirstRecord(0);
                this.group.peekFirstAvailRecord(record);
                record.refresh(false);
                try {
                	// If getCell gives null, the NullPointerException is caught and ret stays
                	// true.
                	ret = ((DbBit)record.getCell(changeName)).get();
                } catch (NullPointerException npe) {
                }
                return ret;
            } else {
                ret = panel.cascade.get();          
            }
        }

        return ret;
    }
    
    public void setUseKeepTogether(boolean value) {
        useKeepTogether = value;
    }
    
    public String getGrant() {
        // Builds the user, then the groups, then the roles, each group or role prefixed with "|"
        // plus its AncestorPrinciple prefix; with user u, groups "g1|g2" and no roles, the result
        // is u, then "|"+G+"g1", then "|"+G+"g2", where G is the group prefix.
        StringBuffer ret = new StringBuffer();
        String originUserName = null;
        String originRoleName = null;
        String originGroupName = null;
        //组和角色的权限前缀
        String groupPrefix = "|" + AncestorPrinciple.groupPrefix;
        String rolePrefix = "|" + AncestorPrinciple.rolePrefix;
        if (this.parent != null) {
            JetRptGroupPanel panel = (JetRptGroupPanel)template;
            // The first available record is read for every non-root group, before the security
            // check.
            JRecord record = this.group.peekFirstRecord(0);
            this.group.peekFirstAvailRecord(record);
            record.refresh(false);          
            if (panel.isSecurity()) {
                String changeName = null;
                if (panel.grant.isChangeByOther()) {
                    changeName = (String)panel.grant.getChangeByObject();
                	changeName = changeName.toUpperCase();
                    
                    try {
                        // When the field is absent, the caught NullPointerException makes the
                        // column name itself the user name.
                        originUserName = (record.getCell(changeName).toString());
                    } catch (NullPointerException e) {
                        originUserName = changeName;
                    }
                } else {
                    originUserName = panel.grant.get();
                }
                if (originUserName != null && !originUserName.equals("")) {
                    ret.append(originUserName);
                }
                  
                if (panel.getPropertyByName("Groups").isChangeByOther()) {
                    changeName = panel.getPropertyByName("Groups").getObject().toString();
                    changeName = changeName.toUpperCase();
                    try {
                        originGroupName = record.getCell(changeName).toString();
                    } catch (NullPointerException e) {
                        originGroupName = changeName;
                    }
                } else {
                    originGroupName = panel.getPropertyByName("Groups").toString();
                }
                if (originGroupName != null && !originGroupName.equals("")) {
                    ret.append(groupPrefix);
                    // Every "|" inside the value becomes the full prefix, so each listed group
                    // gets its own prefix.
                    ret.append(originGroupName.replaceAll("[|]", groupPrefix));
                }
                
                if (panel.getPropertyByName("Roles").isChangeByOther()) {
                    changeName = panel.getPropertyByName("Roles").getObject().toString();
                    changeName = changeName.toUpperCase();
                    try {
                        originRoleName = record.getCell(changeName).toString();
                    } catch (NullPointerException e) {
                        originRoleName = changeName;
                    }
                } else {
                    originRoleName = panel.getPropertyByName("Roles").toString();
                }             
                if (originRoleName != null && !originRoleName.equals("")) {
                    ret.append(rolePrefix);
                    ret.append(originRoleName.replaceAll("[|]", rolePrefix));
                }               
            }          
        }
        // Returns null rather than an empty string when nothing was added, which is the case
        // TableGroupBreaker tests for.
        if ( ret.length() == 0) {
            return null;
        }
        return ret.toString();
    }
    
    public int length() {
        // Rows spanned from header start to footer end; for example, 4 to 12 gives 8.
        return this.footerEnd - this.headerStart;
    }
    
    public boolean isKeepTogether() {
        // The root never keeps together; other groups need useKeepTogether and the panel's
        // keepGroupTogether property.
        return this.useKeepTogether && parent != null && ((JetRptGroupPanel) this.template).keepGroupTogether.get();
    }    
}
