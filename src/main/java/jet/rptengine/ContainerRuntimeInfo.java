/*
 * Holds the runtime state of one data container in fields that package or subclass code reads and
 * writes directly. That state covers column descriptors, group models, Java formula objects, a
 * formula queue, query ids, size limits and dynamic summary data. Three collections are created
 * with the object; the rest start as null, -1 or false. clearMem drops or empties the reference
 * fields but leaves the flags, ids, sizes, inheritGroupIdx and strSubLinkKey as they are.
 * clearJavaFormula drops only the four Java formula references.
 */
package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.util.HashVector;
import jet.util.IntVector;

public class ContainerRuntimeInfo {

    /**
     * 在这里保存Container 运行信息
     */
    public Hashtable usedColDescs = new Hashtable();
    protected  LeafGroupList groupable = null;
    protected  JavaFormulaContainer javaFormula = null;
    protected  JavaFormula catJavaFormula = null;
    protected JavaFormula rptJavaFormula = null;
    protected JavaFormulaContainer javaFormula_raw = null;
    protected FormulaQueue fQueue = null;
    RecordModelInfo recordModelInfo = null;
    /**
     * Created with the object and only emptied by clearMem, never set to null there, so code can
     * use it without a null check.
     */
    protected Vector specFormulas = new Vector();
    protected Vector specFormulasGName = new Vector();
    protected GroupModel groupModel = null;
    protected Vector inheritColDescs = null;
    /**
     * -1 until a group index is assigned; clearMem does not reset it.
     */
    protected int inheritGroupIdx = -1;
    protected HashVector frmlsBuff ;
    protected Hashtable groupables = null;
    protected Hashtable fmlToBranch;
    protected Vector branchNames = null;
    protected Hashtable dbFields_self = null;
    protected IExpression ie = null;
    boolean bGetQuery = false;
    boolean bCacheTempl = false;
    Vector vecDataSetP = null;
    boolean bCacheGroupP = false;
    /**
     * These query ids start at -1 and survive clearMem, so a cleared object still carries the last
     * ids set.
     */
    int currQid = -1;
    int currPQid = -1;
    int currRQid = -1;
    String strSubLinkKey = null;
    int maxRSize = -1;
    int maxGSize = -1;
    IntVector rptSetRQueryIds = null;
    Hashtable javaFormulaMapping = null;
    IntVector intVecDelayClosedRawIds = null;
    Hashtable htRefDymSumFormulas_runtime = null;
	Vector allRefDymSumFormulaRuntimeColumnNames_runtime = null;
    Hashtable htDynamicSummary_runtime = null;
    RptFormulaContainer fContainer_runtime = null;
    public ContainerRuntimeInfo() {
    }

    /**
     * Collections are emptied before the reference is dropped, so any other code still holding the
     * same collection also sees it empty.
     */
    public void clearMem( ){
    	
    	groupModel = null;
    	// frmlsBuff is emptied but kept, so it stays non-null if it was set before.
    	if( frmlsBuff!= null )
    		frmlsBuff.clear();
    	
    	
    	if( inheritColDescs!= null ){
    		inheritColDescs .clear();
    		inheritColDescs = null;
    	}
    	if( fmlToBranch!= null ){
    		fmlToBranch.clear();
    		fmlToBranch = null;
    	}
    	
    	groupable = null;
    	groupables = null;
    	recordModelInfo = null;
    	// The three collections created with the object are emptied rather than dropped, so they
    	// remain usable afterwards.
    	specFormulas.removeAllElements();
    	usedColDescs.clear();
    	javaFormula = null;
    	if( dbFields_self!= null ){
    		dbFields_self.clear();
    		dbFields_self = null;
    	}
    	
    	if( rptSetRQueryIds!= null ){
    		rptSetRQueryIds.removeAllElements();
    		rptSetRQueryIds = null;
    	}
    	if( intVecDelayClosedRawIds!= null ){
    		intVecDelayClosedRawIds.removeAllElements();	
    		intVecDelayClosedRawIds = null;
    	}
    	
    	
    	javaFormula_raw = null;
    	catJavaFormula = null;
    	rptJavaFormula = null;
    	fQueue = null;
    	specFormulasGName.removeAllElements();
    	
    	if( branchNames!= null ){
    		branchNames.clear();
    		branchNames = null;
    	}
    	ie = null;
        if( vecDataSetP!= null ){
        	vecDataSetP.clear();
        	vecDataSetP = null;
        }
        if( javaFormulaMapping!= null ){
        	javaFormulaMapping.clear();
        	javaFormulaMapping = null;
        }
        	
        if( htRefDymSumFormulas_runtime!= null ){
        	htRefDymSumFormulas_runtime.clear();
    		htRefDymSumFormulas_runtime = null;
        }
        if( allRefDymSumFormulaRuntimeColumnNames_runtime!= null ){
        	allRefDymSumFormulaRuntimeColumnNames_runtime.clear();
        	allRefDymSumFormulaRuntimeColumnNames_runtime = null;
        }
        
        if( htRefDymSumFormulas_runtime!= null ){
        	htRefDymSumFormulas_runtime.clear();
    		htRefDymSumFormulas_runtime = null;
        }
        
        if( allRefDymSumFormulaRuntimeColumnNames_runtime!= null ){
        	allRefDymSumFormulaRuntimeColumnNames_runtime.clear();
        	allRefDymSumFormulaRuntimeColumnNames_runtime = null;
        }
        
        if( htDynamicSummary_runtime!= null ){
        	htDynamicSummary_runtime.clear();
    		htDynamicSummary_runtime = null;
        }
        fContainer_runtime = null;
    }
    /**
     * Clears only the four Java formula fields and leaves all other runtime state in place.
     */
    public void clearJavaFormula(){
    	javaFormula = null;
        javaFormula_raw = null;
        catJavaFormula = null;
        rptJavaFormula = null;
    }
}
