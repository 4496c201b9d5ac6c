/*
 * Builds engine sort expressions from a chain of group models linked through nextGroupModel,
 * updating each visited model's server-sort flags along the way. The first convert keeps keys only
 * while each column is in the caller's sortable list and stops at the first model it cannot
 * handle, falling back to the last leaf's sort group; the second convert sorts on every
 * preprocessed column. The three factories are created once and cached in static fields.
 */
package jet.dataengine8.core;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.util.DSLog;

/**
 * Helper class to create sort expression from group model object.
 */
public class SortConverter {
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInforFactory;
	
	private final static DSLog log = DSLog.getDSLog(SortConverter.class.getName());
	
    /**
     * Returns the cached factory, creating it through ExpressionFactoryCreator on first use; if
     * creation throws, nothing is cached and the next call retries. The other two getters follow
     * the same pattern.
     */
    public static IExpressionFactory getIExpressionFactory() throws ConditionException {
        if(expressionFactory != null) 
            return expressionFactory;
        else
        	expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
        return expressionFactory;        
    }
    
    public static IOperatorFactory getIOperatorFactory()throws ConditionException {
        if(operatorFactory != null) 
            return operatorFactory;
        else
        	operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
        return operatorFactory;
    }
    
    public static IOperatorInforFactory getIOperatorInforFactory()throws ConditionException {
        if(operatorInforFactory != null) 
            return operatorInforFactory;
        else
        	operatorInforFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
        return operatorInforFactory;
    }
    
    public static ISortExpression convert(GroupModel groupModel, String[] allSortableFieldName) throws ConditionException{
    	log.debug("create a sort expression from groupmodel");
    	if(groupModel == null) return null;
        ISortInformationCollector collector = getIOperatorInforFactory().createSortInfoCollector();
    	GroupModel gm = groupModel;
        // gm and groupModel are the same object, so this call and the one below act on the head
        // model, which adds no key because the walk starts at its successor.
        gm.sortByServer();
        List sortedList = new ArrayList();
        boolean sorted = false;
        // collectSortInfo returns false only after reaching the end of the chain without a
        // stopping model, so only then are the last leaf's sort-group models examined, adding keys
        // after those already collected.
        sorted = collectSortInfo(collector, gm.nextGroupModel(), allSortableFieldName, sortedList);     
        if(!sorted){        	
        	sorted = collectSortInfo(collector, ((LeafGroupModel) groupModel.getLastLeaf()).getSortGroupInLeaf(), allSortableFieldName, sortedList);
        }
        // An empty collector gives null, e.g. when the first non-denied model has a special
        // function.
        if(collector.size() > 0){
        	gm.sortByServer();
        	ISortOperator sortOperator = getIOperatorFactory().createSortOp(collector);
        	ISortExpression exp = getIExpressionFactory().createSortExp(sortOperator);
        	log.debug("SortExp: "+exp);
            return exp;
        }
        return null;        
    }

	/**
     * @param collector receives the sort information
     * @param gm the first group model to inspect
     * @param vc names of the fields that can be sorted
     * @param sortedList receives the names of the fields that were sorted
     * @return - true if sort is ended false otherwise
     */
    private static boolean collectSortInfo(ISortInformationCollector collector,
            GroupModel gm, String[] vc, List sortedList) throws ConditionException {
        if(gm == null) return false;
        while(gm != null){
            // Models that deny grouping add no key and get setSortByServer(true); every other
            // model is first set to false.
            if(!gm.isGroupByDeny()){
            	gm.setSortByServer(false);
            	// A special function or a specified order ends the walk with no key added.
            	if(gm.getSpecFunc() != null || gm.isSpecifiedOrder()){
            		return true;
            	}
                DbColDesc preExp = gm.getPreprocess();
                if(preExp == null){
                	//group by default field or by fields specified are finished
                	gm.sortByServer();
                	
                	return true;
                }
                int order = gm.getOrderBeforeGrouping();
                // Order 3 ends the walk, so only 0 and 1 reach convertSortType here.
                if(order == 3){
                	//sort none is the same as orderless, and is the end of sort
                	gm.sortByServer();
                	return true;
                }
                boolean acceptSort = false;
                String accecptName = null;
                // The match ignores case and the reference uses vc's spelling, so column "Amount"
                // with vc {"AMOUNT"} creates a key for "AMOUNT"; vc must be non-null whenever a
                // model reaches this loop.
                for (int j = 0, len = vc.length; j < len; j++) {
					if(preExp.colName.equalsIgnoreCase(vc[j])){
						acceptSort = true;
						accecptName = vc[j];
						break;
					}
				}
                // A column outside the sortable list ends the walk, so the keys collected form a
                // prefix of the chain.
                if(!acceptSort){
                	return true;
                }
                IReference ref = getIExpressionFactory().createReference(accecptName);                
                int type = convertSortType(order);
                collector.addSortInformation(getIOperatorInforFactory().createSortInfo(ref,type,false));   
                gm.sortByServer();
                sortedList.add(accecptName);
            }else{
                gm.setSortByServer(true);
            }
            gm = gm.nextGroupModel();
        }
        return false;
    }

    /**
     * Convert from DTE sort type to engine's definition, there maybe mapping.
     * @param order the DTE sort type
     * @return the engine's sort type, or -1 if the type is unknown
     */
    private static int convertSortType(int order) {
        // Maps 0 to 1, 1 to 2 and 3 to 0; both callers handle 3 before calling, so in practice 0
        // gives 1 and 1 gives 2.
        if(order == 0)
            return 1;
        else if(order == 1)
            return 2;
        else if(order == 3)
            return 0;
        assert false :  "unknown sort type: " + order;
        return -1;
    }
        
    /**
     * Wraps source in up to two sort layers, first the first LeafGroupModel's sort-group keys,
     * then the whole chain's keys, so the chain sort ends up outermost. A null source starts a new
     * sort expression, a tuple or set source is wrapped, and any other kind passes through
     * unchanged; a ConditionException becomes a DSException with code 01081.
     */
    public static IExpression convert(IExpression source, GroupModel groupModel) throws DSException{
    	log.debug("create a sort expression from groupmodel");
    	LeafGroupModel lgmodel = null;
    	
    	GroupModel gm = groupModel;
    	//fetches the leaf group model
    	while(gm != null && !(gm instanceof LeafGroupModel))
    		gm = gm.nextGroupModel();
    	if(gm != null)
    		lgmodel = (LeafGroupModel) gm;
    	
    	// Without a leaf in the chain only the chain sort below applies.
    	if(lgmodel != null){
    		try {
				ISortOperator leafOperator = createSortOperator(lgmodel.getSortGroupInLeaf());
				if(leafOperator != null)
					if(source == null)
						source = getIExpressionFactory().createSortExp(leafOperator);
					else if(source instanceof ITupleExpression)
						source = getIExpressionFactory().createSortExp((ITupleExpression)source, leafOperator);
					else if(source instanceof ISetExpression)
						source = getIExpressionFactory().createSortExp((ISetExpression)source, leafOperator);
			} catch (ConditionException e) {
				throw new DSException("01081");
			}
    	}
    	
    	
    	
        ISortOperator operator;
		try {
			// The walk starts at the head, so the leaf found above is visited here too.
			operator = createSortOperator(groupModel);
			if(operator != null){
	        	if(source == null)
	        		source = getIExpressionFactory().createSortExp(operator);
	        	else if(source instanceof ITupleExpression)
	        		source = getIExpressionFactory().createSortExp((ITupleExpression)source, operator);
	        	else if(source instanceof ISetExpression){
	        		source = getIExpressionFactory().createSortExp((ISetExpression)source, operator);
	        	}
	        }
		} catch (ConditionException e) {
			throw new DSException("01081");
		}
        
        
        // Null only when source was null and neither walk produced a key.
        return source;
    }
    
    
    /**
     * Unlike collectSortInfo, visits every model to the end without checking deny flags, special
     * functions or a field list, and uses each column name as stored. Returns null when no model
     * has a preprocessed column with an order other than 3.
     */
    private static ISortOperator createSortOperator(GroupModel groupModel)throws ConditionException{
    	if(groupModel == null) return null;
    	GroupModel gm = groupModel;
        ISortInformationCollector collector = getIOperatorInforFactory().createSortInfoCollector();
        while(gm != null){
                DbColDesc preExp = gm.getPreprocess();
                if(preExp == null){
                	//no preprocessed column to sort on
                	gm.sortByServer();
                }else{
                    int order = gm.getOrderBeforeGrouping();
                    if(order == 3){
                    	//sort none is the same as orderless
                    	gm.sortByServer();
                    }else{
                    	IReference ref = getIExpressionFactory().createReference(preExp.colName);                
                        int type = convertSortType(order);
                        collector.addSortInformation(getIOperatorInforFactory().createSortInfo(ref,type,false));   
                        gm.sortByServer();
                    }
                }
            gm = gm.nextGroupModel();
        }
        if(collector.size() < 1)
        	return null;
        return getIOperatorFactory().createSortOp(collector);
    }
}
