/*
 * Gives a cross-tab aggregate cell extra numeric settings (function, type, breakBy, refer,
 * referIndex) and an isXheader flag, all created in the constructor with business-logic changes
 * turned off. Integer constants give PERCENTAGE, PERMILLAGE and DIFFERENCE, and, under the breakBy
 * heading, AGG, ROW and COL. Its instance prefix comes from the JetRptCTAggInfo whose index equals
 * this cell's index, and its property position map extends the parent class's map.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;

public class JetRptCTAggSpecialField extends JetRptCTAggField {
	public static final int PERCENTAGE=0;
	public static final int PERMILLAGE=1;
	public static final int DIFFERENCE=2;
	
   // breakBy
   public static final int AGG=0;
   public static final int ROW=1;
   public static final int COL=2;
   public JetNumber function;
   public JetNumber type;
   public JetNumber breakBy;
   public JetNumber refer;
   public JetNumber referIndex;
   public String indexInstName=null;
   /** 是否在crossTab横向展开 true:横,false:纵*/
   public JetBoolean isXheader;
	
    /**
     * The implicit super() first runs the JetRptCTAggField constructor, which sets up the style
     * and the aggregation properties.
     */
    public JetRptCTAggSpecialField(){  
    	initFields();
    }
    
    public String getPrefix(){
    	return JResource.getMessage("CTAggSpecialField");
    }
    
    /**取与本 aggField相应的 JetRptCTAggInfo instancePrefix */
    public String getInstancePrefix(){
    	// Takes the first aggregation info whose primitive index matches and joins its field and
    	// function, so "AMOUNT" and "Sum" give "AMOUNT_Sum". There is no parent, no match, or null
    	// properties on an info not yet made editable, and an empty result falls back to
    	// "CTAggSpecialField".
    	int idx = getIndex();
    	JetRptCTCrossTab crossTab = (JetRptCTCrossTab)getParent();
    	JetRptCTAggInfo ctAggInfo=null;
    	String str=null;
    	if(crossTab!=null){
    		Vector<?> vec=crossTab.getChildren();
    		for(int i=0;ctAggInfo==null && i<vec.size() ;i++){
    			Object o=vec.elementAt(i);
    			if(o instanceof JetRptCTAggInfo){
    				if(((JetRptCTAggInfo)o).getIndex()==idx){
    					ctAggInfo=(JetRptCTAggInfo)o;
    				}
    			}
    		}
    		if(ctAggInfo!=null && ctAggInfo.field!=null && ctAggInfo.aggFunc!=null)
    			str=ctAggInfo.field.get()+"_"+ctAggInfo.aggFunc.get();
    	}
    	if(str==null || str.length()==0){
    		str="CTAggSpecialField";
    	}
		return str;    	
    }
    
    private static HashMap indecialMapCache = null;
	/**
	 * Builds on JetRptCTAggField's cached map; with n entries there, Type gets n and Function gets
	 * n+5, in the order listed.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap hm = new HashMap();
					HashMap parent = super.getIndecialMap();
					hm.putAll(parent);				
					int cnt = parent.size();
					hm.put("Type", cnt++);
					
					hm.put("BreakBy", cnt++);	
					hm.put("Refer", cnt++);	
					hm.put("IsXHeader", cnt++);	
					hm.put("ReferIndex", cnt++);	
					
					hm.put("Function", cnt++);				
					indecialMapCache = hm;
				}				
			}
		}
		return indecialMapCache;
	}    
    
    /**
     * All six properties have setCanChangeByBL false, and all except isXheader get edit flag 0.
     */
    private void initFields(){

       function=new JetNumber(this, "Function");
       type=new JetNumber(this, "Type");
       breakBy=new JetNumber(this, "BreakBy");
       refer=new JetNumber(this, "Refer");
       referIndex=new JetNumber(this, "ReferIndex");
       isXheader=new JetBoolean(this,"IsXHeader");
       
       
       function.setEditFlag(0);
       type.setEditFlag(0);
       breakBy.setEditFlag(0);
       refer.setEditFlag(0);
       referIndex.setEditFlag(0);
       
       function.setCanChangeByBL(false);
       type.setCanChangeByBL(false);
       breakBy.setCanChangeByBL(false);
       refer.setCanChangeByBL(false);
       referIndex.setCanChangeByBL(false);
       isXheader.setCanChangeByBL(false);
	}

}
