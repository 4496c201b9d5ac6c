/*
 * Base for report containers that carry data, creating properties for child style, dataset binding
 * (an inherit flag plus a qualified reference), a runtime instance name and a reference to a
 * JetRptColumns object. setBindedDataSet writes the flag and the reference together, and
 * getBindedDataSet reads the reference only when the flag says the dataset is not inherited. Child
 * objects are scanned for message-to-action items on each request and for an on-the-fly formula
 * measure set, which is cached once found. The setInt, setPrimUnit and setChangeBy overrides only
 * pass their arguments to the parent.
 */
package jet.report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.ireport.IDataContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.DataSet;

public abstract class JetRptDataContainer extends JetRptRectangle implements IDataContainer
{
    public JetString childStyle;
    public JetBoolean dataInherit;
    public JetQualifyReference dataSet;
    public JetString runTimeInstName;
    private volatile JetQualifyReference columnAttrs;//ref to JetRptColumns
    /**
     * Filled during the first afterInit or by the first successful getFlyFormulaMeasureSet lookup.
     */
    private JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = null;
    /**
     * constructor
     */
    public JetRptDataContainer()
    {
        add();
    }
    /**
     * 设置整数类型的原始属性值
     */
    public void setInt(String name, int n, int oadd)
    {
        super.setInt(name,n,oadd);
    }

    /**
     * 设置字符串类型的原始属性值
     */
    public void setPrimUnit(String name,String value)
    {
        super.setPrimUnit(name,value);
    }

    /**
     * 记录该属性在runtime时使用的公式
     */
    public void setChangeBy(String name,String value)
    {
        super.setChangeBy(name,value);
    }

    private static HashMap indecialMapCache = null;
    /**
     * Same lazy double-checked pattern as other report classes, with its own static cache: with a
     * parent size of n, ChildStyle is n and ColumnAttrs n+4, in the order of the puts.
     */
    public HashMap getIndecialMap()
    {
        if(indecialMapCache==null)
        {
            synchronized(this.getClass())
            {
                if(indecialMapCache==null)
                {
                    HashMap map = new HashMap();
                    HashMap indecialMapBase = super.getIndecialMap();
                    map.putAll(indecialMapBase);
                    int nIndex = indecialMapBase.size();

                    map.put("ChildStyle",nIndex++);
                    map.put("dataInherit",nIndex++);
                    map.put("dataSet",nIndex++);
                    map.put("RunTimeInstName",nIndex++);
                    map.put("ColumnAttrs",nIndex++);

                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    //============================================
    private void add()
    {
        childStyle = new JetString(this,"ChildStyle","None");
        // New containers inherit their dataset until setBindedDataSet is called with inherit
        // false.
        dataInherit = new JetBoolean(this,"dataInherit",true);
        dataSet = new JetQualifyReference(this,"dataSet");
        runTimeInstName = new JetString(this,"RunTimeInstName"); 
        runTimeInstName.enableAllChangeBys(false);
        columnAttrs = new JetQualifyReference(this,"ColumnAttrs");
        childStyle.setTransient(true);
    }

    public void afterInit()
    {
        // Children are scanned only on the first afterInit; with several measure-set children the
        // last one is kept here, whereas getFlyFormulaMeasureSet keeps the first.
        if(!bAfterInited) {
            for(JetObject child: (Vector<JetObject>)getChildren()) {
                if(child instanceof JetRptFlyFormulaMeasureSet) {
                    flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)child;
                }
            }
        }
        super.afterInit();
        // Set after the parent's afterInit, so a repeated call skips the scan.
        bAfterInited = true;
    }

    //set the ref to jetrptcolumns.
    public void setColumnAttrs(JetRptColumns colAttrs)
    {
        columnAttrs.setObject(colAttrs);
    }
    public JetRptColumns getColumnAttrs()
    {
        // Null when no object is referenced; otherwise the referenced object must be a
        // JetRptColumns.
        return columnAttrs.getObject()==null?null:(JetRptColumns)columnAttrs.getObject();
    }
    public JetRptMsgToActionItem getMessageToActionItem(int msgType, String msgName) {

        // Returns the first child whose message id and name both match, or null when none does.
        for(JetObject child: (Vector<JetObject>)getChildren()) {
            if(child instanceof JetRptMsgToActionItem) {
                JetRptMsgToActionItem msgToItem = (JetRptMsgToActionItem)child;
                if(msgToItem.getMessageId() == msgType &&
                        msgToItem.getMessageName().equals(msgName))
                    return msgToItem;
            }
        }
        return null;
    }

    public List getAllMessageToItemList()
    {
        // A new list is built on each call, in child order.
        List lst = new Vector();
        for(JetObject child: (Vector<JetObject>)getChildren()) {
            if(child instanceof JetRptMsgToActionItem) {
                lst.add((JetRptMsgToActionItem)child);
            }
        }
        return lst;
    }
    //returns null when the dataset is inherited
    public DataSet getBindedDataSet() {
        // Returns null while inheriting, even if the reference still points to a dataset.
        if(isInheritDataSet()) return null;
        return (DataSet) dataSet.getObject();
    }

    public boolean isInheritDataSet() {
        return dataInherit.booleanValue();
    }

    public void setBindedDataSet(boolean inherit, DataSet ds) {
        if(inherit) {
            dataInherit.set(true);
            // Inheriting clears any stored reference, as does passing a null dataset with inherit
            // false.
            dataSet.set((String)null);
        }
        else {
            dataInherit.set(false);
            if(ds != null)
                dataSet.setObject(ds);
            else
                dataSet.set((String)null);
        }
    }

    public String getRuntimeInstName() {
        return runTimeInstName.get();
    }

    public void setRuntimeInstName(String name) {
        this.runTimeInstName.set(name);
    }
    /**
     * 获得子对象中的即时公式度量集。
     */
    public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(){
    	// When no such child exists the cache stays null, so each call scans the children again.
    	if(flyFormulaMeasureSet==null){
    		for(JetObject child: (Vector<JetObject>)getChildren()){
                if(child instanceof JetRptFlyFormulaMeasureSet) {
                	flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)child;
                	break;
                }
    		}
    	}
    	return flyFormulaMeasureSet;
    	
    }
}
