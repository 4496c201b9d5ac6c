package jet.api;

import com.mirevo.api.datatypes.Types;
import java.util.List;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.ISingle;
import jet.dataengine.api.expression.ITriple;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.RefResourceException;
import jet.universe.ReferenceResource;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.businesslogic.impl.Aggregation;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Detail;
import jet.universe.businesslogic.impl.Group;
import jet.universe.businesslogic.impl.Prefilter;

/**
 * The CatalogAPI class provides methods to retrieve, create, or manipulate
 * data sources, fields, and filters information.
 *
 */
public class CatalogAPI extends API {
    JetUUniverse cat;
    ReferenceResource referResource=null;

    /**
     * Get the child fields of a given parent field, such as group, measure,
     * dimension, etc
     *
     * @param parentHandle Name of the parent field or handle for which you want to return
     * the child fields information. parentHandle is the unique full name
     * of the corresponding field.
     * @param permission Permission type for the returned children fields.
     * @return An array of field information for all the fields under the given
     * parent field.
     */
    public BLNodeInformation[] getBLNodeInformations(String parentHandle,String permission){
        JetObject jo = (JetObject)handles.get(parentHandle);
        if(jo instanceof BLContainer){
            BLContainer node = (BLContainer)jo;
            BLNode[] children  = node.getBLChildren();
            int inc=0;
            BLNodeInformation[] infos = new BLNodeInformation[children.length];
            for (int i = 0; i < children.length; i++) {
                if(hasPermission(permission,children[i])){
                    // Only children that pass the permission check are kept, packed from index 0,
                    // so inc counts the entries filled so far.
                    infos[inc] = (BLNodeInformation)addDetail((JetObject)children[i]);
                    inc++;
                }
            }
            // Trims the result to the permitted children only. For example, 5 children with 3
            // permitted give an array of length 3.
            BLNodeInformation[] infos1 =new BLNodeInformation[inc];
            System.arraycopy(infos,0,infos1,0,inc);
            return infos1;
        }
        // Null means the handle did not resolve to a BLContainer. A container with no permitted
        // children gives an empty array instead.
        return null;
    }


    /**
     * Builds the field information for one business node. A node outside the four handled kinds
     * still gets an entry, with null names, data type -1 and element type -1. The handle is always
     * the object's qualify name, not the BL qualify name.
     */
    private BLNodeInformation addDetail(JetObject jo) {
		int elementType=-1, dataType=-1;
		String name = null;
		String dispName = null;
		String desc = null;
		BLNodeInformation bni=null;
		JetUResourceEntity refRes = null;
		boolean isFormula = false;
		if(jo!=null){
			JetProperty jp = jo.nameToProperty("Description");
			if(jo instanceof BLNode){
				BLNode bln = (BLNode)jo;
				if(jo instanceof CategoryInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();						
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = -1;
					elementType = 18;//CategoryInfo
				}else if(jo instanceof DimensionInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					// Only dimensions and details are checked for a formula reference, so a
					// measure always reports isFormula false.
					dataType = addDetailInformation((DataElement)jo);
					refRes = getRefObj((DataElement)jo);
					if(refRes!=null && (refRes instanceof JetUFormula)){
						isFormula = true;
					}
					
					if(jo instanceof Group){
						elementType =28;//GroupInfo
                    }else{
						elementType =19;//DimensionInfo
                    }
				}else if(jo instanceof MeasureInfo){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = addDetailInformation((DataElement)jo);
					
					// Aggregations and plain measures get different element codes, in the same way
					// that groups differ from other dimensions.
					if(jo instanceof Aggregation){
						elementType =29;
                    }else{
						elementType =20;
                    }
				}else if(jo instanceof DetailInformation){
					name = bln.getBLQualifyName();
					dispName = bln.getDisplayName();
					bln.getQualifyDisplayName();
					desc = ((JetString)jp).get();
					dataType = addDetailInformation((DataElement)jo);
					refRes = getRefObj((DataElement)jo);
					if(refRes!=null && refRes instanceof JetUFormula){
						isFormula = true;
					}
					
					if(jo instanceof Detail){
						elementType =30;
                    }else{
						elementType =22;
                    }
				}
			}
			bni= new BLNodeInformation(name,dispName,desc,dataType);
			bni.setIsFormula(isFormula);
			bni.setElementType(elementType);
			bni.setHandle(jo.getQualifyName());
		}

        return bni;
    }
    
    /**
     * Returns the SQL type of the column that the element maps to, or -1 when no ancestor is a
     * JetUDatabase, the mapping name is unknown, or the column has no descriptor.
     */
    private int addDetailInformation(DataElement bln){
    	JetContainable p = bln.getParent();
        int dataType = -1;

    	// walk up to the owning data source and read the mapped column's SQL type
    	while(p!=null){
    		if(p instanceof JetUDatabase){
        		JetUDatabase db = (JetUDatabase)p;
        		JetUResourceEntity e = db.getResourceByName(((DataElement)bln).getRefMappingName());
        		if(e!=null){
        			DbColDesc dcd = e.getColDesc();
        			if(dcd!=null){
        				dataType = dcd.getSqlType();
        			}
        			// For measures the aggregate function can change the result type. This runs
        			// even when the column type is still -1.
        			if(bln instanceof MeasureInfo){
        				MeasureInfo mi = (MeasureInfo)bln;
        				dataType = Types.getFuncSqlType(mi.getAggFunction(),dataType);
        			}
        		}
    			// Only the nearest database ancestor is searched; a failed lookup there does not
    			// go on to outer ancestors.
    			break;
    		}else{
    			p = ((JetObject)p).getParent();
    		}
    	}
        return dataType;
    }

    /**
     * Refresh the relationship between the current universe and all of its
     * data sources.
     *
     * @return true if the operation was successful.
     */
    public boolean refreshReference(){
        // The default refresh covers every data source in the universe with the default reference
        // types.
        CrossReferenceConfigure conf = new CrossReferenceConfigure(cat.getAllDatabaseNames(),CrossReferenceConfigure.getDefaultTypes());
        return refreshReference(conf);
    }

    /**
     * Rebuilds the cross reference only when the configuration differs. Vector.equals compares
     * element by element, so the same names in a different order count as a change and force a
     * rebuild.
     */
    boolean refreshReference(CrossReferenceConfigure conf){
        if(referResource==null){
            try{
                referResource = ReferenceResource.getInstance(cat);
            } catch(RefResourceException e){
                setError("Failed to refresh cross reference.");
                setError(e);
                return false;
            }
        }
        if(referResource!=null && referResource.isCreated()){
            Vector dsConf = referResource.getCfgDsNames();
            Vector typeConf = referResource.getCfgTypes();
            Vector dsNames = conf.getDatasourceNames();
            Vector types = conf.getTypes();
            if(dsConf.equals(dsNames) && typeConf.equals(types)){
                return true;
            }
        }
        try{
            // Any exception from creating the catalog, unchecked ones included, is reported
            // through setError and gives false.
            referResource = ReferenceResource.getInstance(cat);
            referResource.CreateCatalog(conf.getDatasourceNames(),conf.getTypes());
        } catch(Exception e){
            setError("Failed to config refresh reference.");
            setError(e);
            return false;
        }

        return true;
    }

    /**
     * Change the default data source from current one to the specified data
     * source.
     *
     * @param jetDataSource Name of the new default data source.
     * @return true if the operation was successful.
     */
    public boolean setDefaultDataSource(String jetDataSource) {
        return cat.setDefaultDatasource(jetDataSource);
    }

    /**
     * Change the default connection of a specified data source to the specified
     * database connection.
     *
     * @param jetDatasourceName Name of the data source.
     * @param jetConnectionName Name of the new default database
     * connection.
     */
    public void setDefaultConnection(String jetDatasourceName,String jetConnectionName){
        // Failures are reported only through setError, because there is no return value.
        JetUDatabase db = cat.getDatabase(jetDatasourceName);
        if(db!=null){
            JetUConnection conn = db.getConnectionByResourceName(jetConnectionName);
            if(conn!=null){
                conn.setDefault();
            }else{
                setError("setDefaultConnection(\""+jetDatasourceName+"\",\""+jetConnectionName+"\"), " + jetConnectionName +" is invalid.");
            }
        }else{
            setError("setDefaultConnection(\""+jetDatasourceName+"\",\""+jetConnectionName+"\"), " + jetDatasourceName +" is invalid.");
        }
    }

    /**
     * Get the current default database connection of the given data source.
     *
     * @param jetDatasourceName Data source by which you want to get default database
     * connection name.
     * @return Name of the current default database connection.
     */
    public String getDefaultConnectionName(String jetDatasourceName){
        // Also returns null, without an error, when the data source exists but has no connection.
        String str=null;
        JetUDatabase db = cat.getDatabase(jetDatasourceName);
        if(db!=null){
            JetUConnection cn = db.getConnection();
            if(cn!=null){
                str = cn.getResourceName();
            }
        } else{
            setError("getDefaultConnectionName(\""+jetDatasourceName+"\"), " + jetDatasourceName +" is invalid.");
        }
        return str;
    }

    /**
     * Get the current default data source from a universe.
     *
     * @return Name of current default data source.
     */
    public String getDefaultDataSourceName(){
        String str=null;
        JetUDatabase db = cat.getDatabase();
        if(db!=null){
            str = db.getResourceName();
        }
        return str;
    }

    /**
     * Event 0 inserts, 1 removes and 2 modifies the reference; other values are ignored. Nothing
     * is recorded until refreshReference has created referResource.
     */
    void notifyReference(JetObject ref, int event){
        if(referResource!=null){
            switch(event){
                case 0:
                try{referResource.insert(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                break;
                case 1:
                try{referResource.remove(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                break;
                case 2:
                // Falling through into default only reaches its break, so modify behaves like the
                // other cases.
                try{referResource.modify(ref);}catch(RefResourceException e1){setError("Failed to notify cross reference.");setError(e1);};
                default:
                break;
            }
        }
    }

	/**
     * Get all predefined filters information in a user's universe.
	 *
	 * @param parentHandle The unique full name of the parent object from which you 
	 * want to get the predefiend filters, such as universe, category, dimension, 
	 * measure, etc
	 * 
	 * @return The array of all predefined filter information.
	 */
	public BLFilterInformation[] getBLFilterInfos(String parentHandle) {		
        // Stays null when the handle is not a JBusinessLogic or it has no prefilter array, so
        // callers must test for null rather than for an empty array.
        BLFilterInformation[] result = null;

        JetObject obj1 = (JetObject)handles.get(parentHandle);
        if(obj1!=null && obj1 instanceof JBusinessLogic){
            JBusinessLogic bl = (JBusinessLogic) obj1;

            jet.universe.businesslogic.FilterInfo[] filters = bl.getPrefilterInfo();
                
            if(filters!=null){
            	result = new BLFilterInformation[filters.length];
        
                for(int i=0;i<filters.length;i++){
                	result[i] = getBLFilterInfo(filters[i]);				
                }
            }
        }
        
		return result ;
	}

	/**
	 * Get the predefined filter information according to a unique query 
	 * parameter, such as universe, category, dimension, measure, etc.
	 * @param queryParam The handle of query parameter from which you want to get 
	 * the predefined filter information
	 * @return Predefined filter information
	 * @see BLFilterInformation
	 */
	public BLFilterInformation getBLFilterInfo(String queryParam) {
        BLFilterInformation result = null;
        JetObject predefinedFilter = (JetObject)handles.get(queryParam);
        if(predefinedFilter!=null && predefinedFilter instanceof jet.universe.businesslogic.FilterInfo){
            result = getBLFilterInfo((jet.universe.businesslogic.FilterInfo)predefinedFilter);
        }
		return result;
	}

	/**
     * Insert a predefined filter into a user's universe. 
     * 
     * @param parentHandle The unique full name of the parent object to which you 
     * want to insert or add the predefiend filters, such as universe, or category. 
     * @param bfi BLFilterInformation instance you want to insert or add into the universe or category.
     * 
     * @return Handle of the inserted fitler.
     * 
     * @throws DesignerErrorException If any exception occurs during the execution.
     * 
     * @see BLFilterInformation
     */
    public String insertPredefinedBLFilterInfo(String parentHandle,BLFilterInformation bfi) throws DesignerErrorException {
        clearMsg();
        // Makes cat the current universe before the filter expression is built and attached.
        JetUUniverse.setUniverse(cat);

        String result = null;

        JetObject obj1 = (JetObject)handles.get(parentHandle);
        if(obj1!=null && obj1 instanceof JBusinessLogic){
            JBusinessLogic bl = (JBusinessLogic) obj1;

            IExpression ie = null;
            ExpressionNode en = bfi.getExpression();
            String name = bfi.getDisplayName();
            try{
                if(en instanceof ExpressionGroupInfo){
                    ie = buildConditionExpression((ExpressionGroupInfo)en);
                } else if(en instanceof ExpressionInfo){
                    ie = buildConditionExpression((ExpressionInfo)en);
                }
                // A node of another type, or a group whose build failed, gives a null handle with
                // no error set.
                if(ie==null)
                    return null;
        
                Prefilter pf = new Prefilter();
                pf.setTitle(name);
                pf.setDesc(bfi.getDescription());
                pf.setFilter(ie);
        
                jet.universe.businesslogic.FilterInfo fi = bl.addPrefilter(pf);
                result = pf.getQualifyName();
                // Registers the new filter under its qualify name so that getBLFilterInfo(String)
                // and the other handle lookups can find it.
                handles.put(result,fi);
            } catch(Exception e){
                // Every failure while building or adding the filter is wrapped, so callers see
                // only DesignerErrorException.
                throw new DesignerErrorException(e);
            }
        }
			
		return result;
	}

	/**
     * Get the list of all prefiltered objects at a given level in the 
     * universe structure.
     *
     * @param busObjHandle Handle of the universe or category level that contains 
     * the prefiltered objects
	 * @return An array of prefiltered object handles. 
	 */
	public String[] getPredifinedFilterHandles(String busObjHandle) {
		clearMsg();

        JetObject obj = (JetObject)handles.get(busObjHandle);
        if(obj!=null){
            if(obj instanceof JBusinessLogic){
                JBusinessLogic bl = (JBusinessLogic)obj;
                jet.universe.businesslogic.FilterInfo[] filters = bl.getPrefilterInfo();
                // A missing prefilter array is treated as empty.
                int len = filters==null?0:filters.length;
                String[] result = new String[len];
                JetObject jo = null;
                for(int i=0;i<len;i++){
                    jo = (JetObject)filters[i];
                    result[i] = jo.getQualifyName();
                }
                return result;
            } else{
                setError("getPredifinedFilterHandles(" + busObjHandle + "): invalid handle " + busObjHandle);
            }
        } else{
            setError("getPredifinedFilterHandles(" + busObjHandle + "): invalid handle " + busObjHandle);
        }
		// An invalid handle gives an empty array after the error is recorded, never null.
		return new String[0];
	}

	/**
	 * Always returns a non-null object. On ConditionException the exception is stored on it, and
	 * the fields set before the failure keep their values.
	 */
	BLFilterInformation getBLFilterInfo(jet.universe.businesslogic.FilterInfo fi) {
		BLFilterInformation filter = new BLFilterInformation();
        if(fi!=null){
            try{
                filter.setDisplayName(fi.getTitle());
                filter.setName(fi.getBLQualifyName());
                filter.setDescription(fi.getComment());

                IExpression expression = fi.getFilter();
                filter.setIExpression(expression);
                filter.setExpressionNode(getExpressionInfo(expression));
            }  catch(ConditionException e){
                filter.setException(e);
                setError( e );
            }
        }

		return filter;
	}

	
	/**
	 * Returns null for an operator that is not single, binary or triple, and for a single operator
	 * whose operand is not a field reference.
	 */
	IConditionExpression buildConditionExpression(ExpressionInfo ei) throws ConditionException{
		IConditionExpression ie=null;
		IExpressionFactory expFac = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory opFac = ExpressionFactoryCreator.getIOperatorFactory();
		ExpressionFieldInfo efi1 = ei.get1stExpression();
		ExpressionFieldInfo efi2 = ei.get2ndExpression();
		ExpressionFieldInfo efi3 = ei.get3rdExpression();		
		// 32769 marks a field reference, 32770 a literal value
		if(ExpressionInfo.isBinaryConditionOperator(ei.getOperatorType())){
			IVariableExpression ivei1=null;
			IVariableExpression ivei2=null;
			// Any value type other than 32770 is built as a reference, not only 32769.
			if(efi1.getExpressionValueType() == 32770){
				ivei1 = expFac.createConstant(efi1.getExpressionValue());
			}else{
				ivei1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
			}
			if (efi2.getExpressionValueType() == 32770){
				ivei2 = expFac.createConstant(efi2.getExpressionValue());
			}else{
				ivei2 = expFac.createReference(efi2.getExpressionValue(),!efi1.isMappingName());				
			}
			
			ie = expFac.createBinaryConditionExp(opFac.createBinaryConditionOp(ei.getOperatorType()), ivei1, ivei2);
		}else if(ExpressionInfo.isSingleConditionOperator(ei.getOperatorType())){
			if(efi1.getExpressionValueType() == 32769){
				IReference ieRef1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
				ie = expFac.createSingleConditionExp(opFac.createSingleConsitionOp(ei.getOperatorType()),ieRef1);			
			}
		}else if(ExpressionInfo.isTripleConditionOperator(ei.getOperatorType())){
			IVariableExpression ivei1=null;
			IVariableExpression ivei2=null;
			IVariableExpression ivei3=null;
			if(efi1.getExpressionValueType() == 32770){
				ivei1 = expFac.createConstant(efi1.getExpressionValue());
			}else{
				ivei1 = expFac.createReference(efi1.getExpressionValue(),!efi1.isMappingName());
			}
			if (efi2.getExpressionValueType() == 32770){
				ivei2 = expFac.createConstant(efi2.getExpressionValue());
			}else{
				ivei2 = expFac.createReference(efi2.getExpressionValue(),!efi1.isMappingName());				
			}
			if (efi3.getExpressionValueType() == 32770){
				ivei3 = expFac.createConstant(efi3.getExpressionValue());
			}else{
				ivei3 = expFac.createReference(efi3.getExpressionValue(),!efi1.isMappingName());				
			}		
			
			ie = expFac.createTripleConditionExp(opFac.createTripleConditionOp(ei.getOperatorType()), ivei1, ivei2, ivei3);
		}
												
		return ie;		
	}

	/**
	 * Builds nested groups recursively. A ConditionException anywhere in the subtree makes the
	 * whole group null, not just the failing child.
	 */
	IExpression buildConditionExpression(ExpressionGroupInfo egi) {
		IMultiLogicExpression ie = null;
		List mutiList = egi.getExpressions();
		
		try {
			IExpressionFactory expFac = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory opFac = ExpressionFactoryCreator.getIOperatorFactory();
			// Children keep their list order in the built expression.
			IExpression[] exps = new IExpression[mutiList.size()];
			
			for(int i=0;i<mutiList.size();i++){
				ExpressionNode oneNode = (ExpressionNode)mutiList.get(i);
				if(oneNode instanceof ExpressionInfo){
					exps[i] = (buildConditionExpression((ExpressionInfo)oneNode));
				}else{
					exps[i] = (buildConditionExpression((ExpressionGroupInfo)oneNode));
				}
			}
			
			ie = expFac.createMultiLogicExp(opFac.createMultiLogicOp(egi.getExpressionLogicType()),exps);						
		} catch (ConditionException e) {			
			// an invalid condition leaves the result null
		}		
		
		return ie;
	}
	

	/**
	 * Returns null for an operand that is neither a reference nor a constant, and also when
	 * reading its string value fails. In that case the error is recorded.
	 */
	ExpressionFieldInfo getExpressionFieldInfo(IExpression ie){
		ExpressionFieldInfo efi = null;
		int iExpType = ie.expressionType();
		try{
			if(ExpressionToolKit.isReference(iExpType)){
				efi = new ExpressionFieldInfo(ie.getStringValue(ie.isParenthesized()),32769,false);
			}else if(ExpressionToolKit.isConstant(iExpType)){
				efi = new ExpressionFieldInfo(ie.getStringValue(ie.isParenthesized()),32770,false);
			}
		}catch(Exception e){
			setError(e);			
		}		
		return efi;
	} 
	
	/**
	 * Converts a stored expression back into the node tree. A multi-logic expression that is not a
	 * tuple expression gives null.
	 */
	ExpressionNode getExpressionInfo(IExpression ie) {
		int exp_type = ie.expressionType();
		ExpressionNode exp = null;
		
		if(ExpressionToolKit.isMultiLogicExp(exp_type)){
			if(ExpressionToolKit.isTupleExp(exp_type)){
				ITupleExpression ite = (ITupleExpression)ie;
				ITupleOperator ito = ite.getOperator();
				ExpressionGroupInfo group = new ExpressionGroupInfo();
				group.setExpressionLogicType(ito.operatorType());
				ExpressionNode oneNode = null;
				IExpression[] exps = ((IMulti)ie).getExpressions();
				int iExpLen = exps == null ? 0 : exps.length;
				
				for(int i=0;i<iExpLen;i++){
					oneNode = getExpressionInfo(exps[i]);
					// Children that cannot be converted are dropped, so the group can hold fewer
					// conditions than the stored expression.
					if(oneNode != null){
						group.addExpression(oneNode);
					}
				}	
				exp = group;			
			} 
			
		}else if(ExpressionToolKit.isTupleExp(exp_type)){				
				ITupleExpression ite = (ITupleExpression)ie;
				ITupleOperator ito = ite.getOperator();
				ExpressionInfo info = null;
				ExpressionFieldInfo efi1=null;
				ExpressionFieldInfo efi2=null;
				ExpressionFieldInfo efi3=null;
				
				if(ExpressionToolKit.isSingleConditionExp(exp_type)){
					efi1 = getExpressionFieldInfo(((ISingle)ie).getExpression());
					if(efi1!=null){
						info = new ExpressionInfo(efi1,ito.operatorType());
					}
				}else if(ExpressionToolKit.isBinaryConditionExp(exp_type)){
					efi1 = getExpressionFieldInfo(((IBinary)ie).getExpression1());
					efi2 = getExpressionFieldInfo(((IBinary)ie).getExpression2());
					if(efi1!=null && efi2!=null){
						info = new ExpressionInfo(efi1,efi2,ito.operatorType());
					}
				}else if(ExpressionToolKit.isTripleConditonExp(exp_type)){
					efi1 = getExpressionFieldInfo(((ITriple)ie).getExpression1());
					efi2 = getExpressionFieldInfo(((ITriple)ie).getExpression2());
					efi3 = getExpressionFieldInfo(((ITriple)ie).getExpression3());
					if(efi1!=null && efi2!=null &&efi3!=null){
						info = new ExpressionInfo(efi1,efi2,efi3,ito.operatorType());
					}
				}	
				// Stays null when any operand could not be converted, or when the condition has an
				// arity other than one, two or three.
				exp = info;			
		} 		
		
		return exp;
	}

}
