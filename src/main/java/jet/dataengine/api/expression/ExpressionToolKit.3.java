package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IDataContainerReference;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IQueryInfoFormula;
import jet.dataengine.api.expression.variable.IQueryInfoReference;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.util.DSLog;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.tools.QueryInfo;
import jet.util.CharBinaryFormat;

public class ExpressionToolKit {
    /**
     * Logger named addConstant; in this class it only writes debug output about escape
     * replacement.
     */
    private static final DSLog addConstant;

    /**
     * Fills in the runtime value of a special-field constant from sf, matching names ignoring
     * case. USERNAME and PAGENUMBER are set directly. MaxExistValue, MinExistValue and
     * LastRefreshTime are looked up by an AggregationKey built from the operands of exp, then
     * passed through createSortInfoCollector with SortType and SortOrder. Other names and
     * non-special constants are left as they are.
     */
    private static void append(IExpression exp, IConstant constant, String SortType, String SortOrder, SpecialFields sf) throws DSException {
        if(constant.isSpecialField()){
            try{
                String FieldName = constant.getName();
                if(FieldName.equalsIgnoreCase("USERNAME")){
                    constant.setValue(sf.getUserName());
                    constant.setDataType(12);
                }else if(FieldName.equalsIgnoreCase("PAGENUMBER")){
                    constant.setValue(String.valueOf(sf.getPageNumber()));
                    constant.setDataType(4);
                }else if(FieldName.equalsIgnoreCase("MaxExistValue") || FieldName.equalsIgnoreCase("MinExistValue") || FieldName.equalsIgnoreCase("LastRefreshTime")){
                    // Slot 2 stays null for a binary parent. If exp is neither binary nor triple,
                    // all three slots stay null.
                    IExpression[] tmpExp = new IExpression[3];
                    if(ExpressionToolKit.isBinaryExp(exp.expressionType())){
                        tmpExp[0] = ((IBinary)exp).getExpression1();
                        tmpExp[1] = ((IBinary)exp).getExpression2();
                        tmpExp[2] = null;
                    }else if(ExpressionToolKit.isTripleExp(exp.expressionType())){
                        tmpExp[0] = ((ITriple)exp).getExpression1();
                        tmpExp[1] = ((ITriple)exp).getExpression2();
                        tmpExp[2] = ((ITriple)exp).getExpression3();
                    }
                    String strFreeReferenceQueryInfo = createQueryInfoFormula(tmpExp[0], tmpExp[1], tmpExp[2]);
                    int refID = createReference(constant);
                    // 0x80000000 is Integer.MIN_VALUE as an int, so this comparison is true only
                    // when refID equals that value. In every other case the lookup goes ahead
                    // whenever the query info string is non-null.
                    if(strFreeReferenceQueryInfo == null || refID <= 0x80000000){
                        return;
                    }
                    DbValue returnObj = sf.getSpecial2Value(new AggregationKey(refID, strFreeReferenceQueryInfo));
                    IExpressionFactory iExpressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
                    IVariableExpression exp2 = ExpressionToolKit.createSortInfoCollector(returnObj, SortType, SortOrder, iExpressionFactory);
                    // Only a constant result is copied back; any other expression kind leaves the
                    // constant unchanged.
                    if(ExpressionToolKit.isConstant(exp2.expressionType())){
                        // A null result marks the constant null instead of copying a value.
                        if(((IConstant)exp2).isNull()){
                            constant.setNull(true);
                        }else{
                            constant.setValue(((IConstant)exp2).getValue());
                            constant.setDataType(((IConstant)exp2).getDataType());
                        }
                    }
                }
            }catch(ConditionException conditionException){
                // A ConditionException is rewrapped with code 0, so callers only see DSException.
                throw new DSException(0, conditionException);
            }
        }
    }

    /**
     * Returns true as soon as any parameter in targetList is found in params with all values
     * selected. Non-parameter entries and names with no match are skipped, and an empty list gives
     * false.
     */
    private static boolean appendStringToBuffer(IVariableList targetList, ParamDesc[] params) throws ConditionException{
        for(int i = 0; i < targetList.size(); i++){
            if( !ExpressionToolKit.isParameter(targetList.getVariableExp(i).expressionType()) ){
                continue;
            }
            ParamDesc desc = ExpressionToolKit.beforeWCParse(params, targetList.getVariableExp(i).getName());
            if(desc != null){
                if(desc.isAllSelected()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces operand slot expK of toBeAppended with the value of parameter targetP taken from
     * appendedParams. Nothing changes when the parameter is not found or when all its values are
     * selected. An array value becomes a variable list with one constant per element; a scalar
     * becomes a single constant.
     */
    private static void applyPattern(ParamDesc[] appendedParams, IExpression toBeAppended, IParameter targetP, int expK, String strEscapeCharacters, String strEscapeReplaced) throws ConditionException, DSException {
        IExpressionFactory ief = ExpressionFactoryCreator.getIExpressionFactory();
        IConstant appendedConst = null;
        String mappingName = targetP.getName();
        String param4Op = mappingName;
        ParamDesc param = beforeWCParse(appendedParams, param4Op);
        if (param != null) {
            IVariableExpression apiVar = null;
            boolean isAllSelected = param.isAllSelected();
            // With all values selected, the operand keeps whatever it held before.
            if (isAllSelected) {
                return;
            }
            DbValue DV = param.getValue();
            if (!DV.isNull()) {
                if (DV instanceof fArray) {
                    IConstant appendedsubconst = null;
                    fArray collectionDV = (fArray) DV;
                    IVariableList appendedVarlist = ief.createVariableList("");
                    DbValue[] valueList = collectionDV.value;
                    for (int i = 0; i < valueList.length; i++) {
                        appendedsubconst = ief.createConstant(mappingName);
                        if (!valueList[i].isNull()) {
                            // The type comes from each element's own column description, not from
                            // the array as a whole.
                            int type = Types.sqlTypeToType(valueList[i].getColDesc().getSqlType());
                            if (Types.isTimeType(type)) {
                                // Date, time and date-time elements (the cases cast to DbDate,
                                // DbTime and DbDateTime) become strings with fixed patterns.
                                switch (type) {
                                    case 91: {
                                        DbDate db = (DbDate) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("yyyy-MM-dd"));
                                        break;
                                    }
                                    case 92: {
                                        DbTime db = (DbTime) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("HH:mm:ss.SSS"));
                                        break;
                                    }
                                    case 93: {
                                        DbDateTime db = (DbDateTime) valueList[i];
                                        appendedsubconst.setValue(db.toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                                        break;
                                    }
                                }
                            } else {
                                appendedsubconst.setValue(valueList[i].toString());
                            }
                            appendedsubconst.setDataType(type);
                        } else {
                            // A null element still takes a slot in the list, as a constant marked
                            // null.
                            appendedsubconst.setNull(true);
                        }
                        appendedVarlist.addConstant(appendedsubconst);
                    }
                    apiVar = appendedVarlist;
                } else {
                    appendedConst = ief.createConstant(mappingName);
                    if (!param.getValue().isNull()) {
                        int type = Types.sqlTypeToType(param.getValue().getSqlType());
                        if (Types.isTimeType(type)) {
                            switch (type) {
                                case 91: {
                                    DbDate db = (DbDate) param.getValue();
                                    appendedConst.setValue(db.toFormatString("yyyy-MM-dd"));
                                    break;
                                }
                                case 92: {
                                    DbTime db = (DbTime) param.getValue();
                                    appendedConst.setValue(db.toFormatString("HH:mm:ss.SSS"));
                                    break;
                                }
                                case 93: {
                                    DbDateTime db = (DbDateTime) param.getValue();
                                    appendedConst.setValue(db.toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
                                    break;
                                }
                            }
                        } else {
                            String oldVal;
                            String newVal;
                            DbValue dv = param.getValue();
                            // Only this scalar path runs the escape replacement. Elements of an
                            // array value are converted with toString or the fixed date patterns
                            // and are never escaped.
                            if (dv.getSqlType() == 12) {
                                newVal = new CharBinaryFormat("XX").format(dv);
                                // escape characters are only replaced in string-typed values
                                if (strEscapeCharacters != null && newVal != null) {
                                    oldVal = newVal;
                                    // String.replace swaps every literal occurrence, not a regex
                                    // match. For example, "a_b_c" with "_" replaced by "\_"
                                    // becomes "a\_b\_c".
                                    newVal = oldVal.replace(strEscapeCharacters, strEscapeReplaced);
                                    if (addConstant.isDebugEnabled()) {
                                        addConstant.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="+oldVal+", newVal ="+newVal+"; paramName ="+mappingName+"; strEscapeCharacters ="+strEscapeCharacters+", strEscapeReplaced="+strEscapeReplaced);
                                    }
                                }
                            } else
                                newVal = dv.toString();
                            appendedConst.setValue(newVal);
                        }
                        appendedConst.setDataType(type);
                    } else {
                        appendedConst.setNull(true);
                    }
                    apiVar = appendedConst;
                }
            } else {
                // A null parameter value becomes a constant named after the parameter and marked
                // null.
                apiVar = ief.createConstant(mappingName);
                if (param.getValue().isNull())
                    ((IConstant) apiVar).setNull(true);
            }
            // expK is 1-based for single, binary and triple expressions. An index outside the
            // slots the expression has raises 8479, 8480 or 8481 with expK in the message.
            if (isSingleExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((ISingle) toBeAppended).setExpression(apiVar);
                else
                    throw new DSException(8479, new Object[]{String.valueOf(expK)});
            } else if (isBinaryExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((IBinary) toBeAppended).setExpression1(apiVar);
                else if (expK == 2)
                    ((IBinary) toBeAppended).setExpression2(apiVar);
                else
                    throw new DSException(8480, new Object[]{String.valueOf(expK)});
            } else if (isTripleExp(toBeAppended.expressionType())) {
                if (expK == 1)
                    ((ITriple) toBeAppended).setExpression1(apiVar);
                else if (expK == 2)
                    ((ITriple) toBeAppended).setExpression2(apiVar);
                else if (expK == 3)
                    ((ITriple) toBeAppended).setExpression3(apiVar);
                else
                    throw new DSException(8481, new Object[]{String.valueOf(expK)});
            } else if (isVariableList(toBeAppended.expressionType())) {
                // For a variable list, expK is used as the list index. A list value removes that
                // entry and then adds each element with addConstant rather than at index expK.
                IVariableList vl = (IVariableList) toBeAppended;
                if (apiVar instanceof IVariableExpression) {
                    if (apiVar instanceof IVariableList) {
                        IVariableList subvl = (IVariableList) apiVar;
                        vl.remove(expK);
                        for (int j = 0; j < subvl.size(); j++)
                            vl.addConstant((IConstant) subvl.getVariableExp(j));
                    } else if (apiVar instanceof IConstant) {
                        vl.setConstant((IConstant) apiVar, expK);
                    }
                }
            }
        }
    }

    /**
     * Finds the parameter description with the given name, ignoring case.
     *
     * @return ParamDesc When	not found, return null.
     */
    private static ParamDesc beforeWCParse(ParamDesc[] wcps, String name) {
        // wcps must not be null. With duplicate names, the first match wins.
        for (int i = 0, s = wcps.length; i < s; i++)
            if (wcps[i].getName().equalsIgnoreCase(name))
                return wcps[i];
        return null;
    }

    /**
     * Returns exp itself; ju is not read.
     */
    public static IExpression changeConstantEncoding(IExpression exp, JetUDatabase ju) throws DSException {
        return exp;
    }

    /**
     * A non-formula field trips the assertion when assertions are enabled and otherwise yields
     * null.
     */
    private static JAttribute buildAndExpression(JetUResourceField jetUResourceField) throws DSException {
        if (jetUResourceField instanceof JetUFormula) {
        	JetUFormula ajetUFormula = (JetUFormula) jetUResourceField;
        	String dsName = ajetUFormula.getResourceName();
        	Formula newFormula = new Formula(dsName, ajetUFormula);
        	return new FormulaMapping(newFormula.getName(), newFormula);
        } else {
        	assert false : "resourceNode not JetUFormula";
        	return null;
        }
    }

    public static void checkIVarExpTypeCompatible(JetUUniverse parent, String dsName, BLNode rootBLNode, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException {
        try {
            buildExpression(parent, dsName, rootBLNode, exp1, exp2, scope);
        } catch (DSException e) {
            // Any DSException from type resolution becomes ConditionException 8503, carrying the
            // original message and cause.
            throw new ConditionException(8503, new String[]{e.getMessage()}, e);
        }
    }

    /**
     * Only like and not like are checked; other operators return without any check.
     */
    public static void checkLikeOrNotLikeExp(JetUUniverse parent, String dsName, BLNode rootBLNode, IBinaryConditionOperator op, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException {
        if (OperatorToolKit.isLike(op.operatorType()) || OperatorToolKit.isNotLike(op.operatorType())) { //if OP is like or not like
            try {
                // ConditionExceptions 8504 and 8505 pass through this try unchanged. Only a
                // DSException from type resolution is rewrapped, as 8506.
                int exp1DataType = buildOrExpression(parent.getDatabase(dsName), rootBLNode, exp1, scope);
                if (!Types.isStringType(exp1DataType)) {
                    throw new ConditionException(8504);
                }

                // a constant on the right side is not type-checked here
                if (!isConstant(exp2.expressionType())) {
                    int exp2DataType = buildOrExpression(parent.getDatabase(dsName), rootBLNode, exp2, scope);
                    if (!Types.isStringType(exp2DataType)) {
                        throw new ConditionException(8505);
                    }
                }
            } catch (DSException e) {
                throw new ConditionException(8506, new String[]{e.getMessage()}, e);
            }
        }
    }

    /**
     * Checks that the two sides of a condition have compatible types and throws on the first
     * mismatch. A constant is checked against the resolved type of the other side, and a list is
     * checked element by element through recursion. Two constants, two lists, or a list on the
     * left with a constant on the right return without any check.
     */
    private static void buildExpression(JetUUniverse parent, String dsName, BLNode rootBLNode, IVariableExpression exp1, IVariableExpression exp2, Scope scope) throws ConditionException, DSException {
        int exp1Type = exp1.expressionType();
        int exp2Type = exp2.expressionType();

        IVariableExpression leftVE, rightVE;
        leftVE = exp1;
        rightVE = exp2;
        // Both types are resolved and compared directly only when neither side is a constant or a
        // list.
        if (!isConstant(exp1Type) && !isVariableList(exp1Type) && !isConstant(exp2Type) && !isVariableList(exp2Type)) {
            if (!changeParam2Constant(buildOrExpression(parent.getDatabase(dsName), rootBLNode, leftVE, scope), buildOrExpression(parent.getDatabase(dsName), rootBLNode, rightVE, scope))) {
                throw new ConditionException(8485); //the two sides of expression must have compatible data types
            }
        }

        if (isConstant(exp1Type)) {
            if (isConstant(exp2Type)) {
                return;
            } else if (isVariableList(exp2Type)) {
                IVariableList vl = (IVariableList) exp2;
                for (int j = 0; j < vl.size(); j++) {
                    buildExpression(parent, dsName, rootBLNode, exp1, vl.getVariableExp(j), scope);
                }
            } else {
                if (!parseConstantType(buildOrExpression(parent.getDatabase(dsName), rootBLNode, exp2, scope), (IConstant) exp1)) {
                    throw new ConditionException(8486);
                }
            }
        }

        if (isConstant(exp2Type)) {
            if (isConstant(exp1Type)) {
                return;
            } else if (isVariableList(exp1Type)) {
                return;
            } else {
                if (!parseConstantType(buildOrExpression(parent.getDatabase(dsName), rootBLNode, exp1, scope), (IConstant) exp2)) {
                    throw new ConditionException(8487);
                }
            }
        }

        if (isVariableList(exp1Type)) { //已知exp2不会为constant
            if (isVariableList(exp2Type)) {
                return;
            } else {
                IVariableList vl = (IVariableList) exp1;
                for (int j = 0; j < vl.size(); j++) {
                    buildExpression(parent, dsName, rootBLNode, vl.getVariableExp(j), exp2, scope);
                }
            }
        }
        if (isVariableList(exp2Type)) {
            if (isVariableList(exp1Type)) { //already handled by the block above, so it never comes in here
                return;
            } else {
                IVariableList vl = (IVariableList) exp2;
                for (int j = 0; j < vl.size(); j++) {
                    buildExpression(parent, dsName, rootBLNode, exp1, vl.getVariableExp(j), scope);
                }
            }
        }
    }

    /**
     * Returns null for a null cube or a null name. Unified business views are searched by display
     * name. Any other node is cast to JBusinessLogic, so other BLNode kinds fail with
     * ClassCastException.
     */
    public static DataElementInfo getElement(BLNode cube, String elementDisplayName) {
        if (cube == null || elementDisplayName == null)
            return null;
        DataElementInfo element = null;
        if (cube instanceof JUnifiedBusinessView) {
            JUnifiedBusinessView jube = (JUnifiedBusinessView) cube;
            element = (DataElementInfo) jube.getByDisplayName(elementDisplayName);
        } else {
            JBusinessLogic jbl = (JBusinessLogic) cube;
            element = (DataElementInfo) jbl.get(elementDisplayName);
        }
        return element;
    }

    /**
     * Returns the Types code of one operand. Expression kinds that cannot be resolved throw
     * ConditionException 5869 with the expression type.
     */
    private static int buildOrExpression(JetUDatabase dbImpl, BLNode rootBLNode, IVariableExpression exp, Scope scope) throws ConditionException, DSException {
        int exp1DataType = exp.expressionType();

        String expName = exp.getName();
        String oldAggFunctionName = null;
        if (isDataContainerReference(exp1DataType)) {
            IDataContainerReference dcr = (IDataContainerReference) exp;
            // A data type of 0 is resolved as SQL type 3 instead of being passed through.
            if (dcr.getDataType() == 0) {
                return Types.sqlTypeToType(3);
            } else {
                return Types.sqlTypeToType(dcr.getDataType());
            }
        } else if (isReference(exp1DataType) || isQueryInfoReference(exp1DataType)) {
            IReference exp1TempExp = (IReference) exp;

            QueryInfo queryInfo = null;
            // For a qualified name, the display name is mapped to its mapping name. For a measure,
            // the aggregate function is kept so the final type reflects the aggregation rather
            // than the raw column.
            if (exp1TempExp.isQualifyName()) {
                BLNode cube = null;
                if (isReference(exp1DataType)) {
                    cube = rootBLNode;
                } else { // \u5bf9\u4e8e\u8de8\u6e90\u5bf9\u8c61
                    JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                    IQueryInfoReference queryInfoReference = (IQueryInfoReference) exp;
                    queryInfo = queryInfoReference.getQueryInfo();
                    // query type 5 is resolved against a business view
                    if (queryInfo.getQueryType() == 5) {
                        String SelectedDS = queryInfo.getDSName();
                        String SelectedUBV = queryInfo.getUBVName();
                        cube = jetUUniverse.getBV(SelectedDS, SelectedUBV);
                    }
                }
                if (cube != null) {
                    DataElementInfo element = getElement(cube, expName);
                    if (element != null) {
                        expName = element.getRefMappingName();
                        if (element instanceof MeasureInfo) {
                            MeasureInfo MEasureinfo = (MeasureInfo) element;
                            oldAggFunctionName = MEasureinfo.getAggFunction();
                        }
                    } else {
                    	// When the business view has no element with that name, the report scope
                    	// is tried for on-the-fly formulas and measures.
                    	BLNode _cube = scope.getBLNodeByQualifiedDisplayName(expName);
                		if (_cube != null) {
            	    		if(_cube instanceof JetRptFlyFormula) {
       		    	    		JetRptFlyFormula aFormula = (JetRptFlyFormula) _cube;
       		    	    		JetUFormula parentFormula = aFormula.getJetUFormula();
       		    	    		if (parentFormula != null) {
       		    	    			String dsName = parentFormula.getResourceName();
       		    	    			Formula formula = new Formula(dsName, parentFormula);
       		    	    			int dataType = formula.getDataType();
       		    	    			return Types.sqlTypeToType(dataType);
       		    	    		}
            	    		} else if(_cube instanceof JetRptFlyMeasure) {
            	    			JetRptFlyMeasure aMeasure = (JetRptFlyMeasure) _cube;
            	    			// An on-the-fly measure takes its type from its base field,
            	    			// adjusted by the measure's aggregate function. A formula base
            	    			// returns the formula's type without that adjustment.
            	    			String oldAggFn = aMeasure.getAggFunction();
            	    			String baseElement = aMeasure.getBasedFieldName();
            	    			_cube = scope.getBLNodeByQualifiedDisplayName(baseElement);
            	    			JetUResourceEntity jetUResourceEntity = null;
                		    	if (_cube != null) {
            	                	if(_cube instanceof JetRptFlyFormula) {
       		    	                    JetRptFlyFormula aFormula = (JetRptFlyFormula) _cube;
       		    	                    JetUFormula parentFormula = aFormula.getJetUFormula();
       		    	                    if (parentFormula != null) {
       		    	                        String dsName = parentFormula.getResourceName();
       		    	                        Formula formula = new Formula(dsName, parentFormula);
       		    	                        int dataType = formula.getDataType();
       		    	                        return Types.sqlTypeToType(dataType);
       		    	                   }
            	    				} else if(_cube instanceof DataElementInfo) {
                		    	    	DataElementInfo aElement = (DataElementInfo) _cube;
                		    	    	String expName_ = aElement.getRefMappingName();
                		    	        jetUResourceEntity = dbImpl.getResourceByName(expName_);
       		    	                }
            	    				if (null != jetUResourceEntity) {
                    	                int _type = jetUResourceEntity.getColDesc().getSqlType();
                    	                return Types.getFuncSqlType(oldAggFn, _type);
            	    				}
            	            	}
            	    		}
                		}
                    }
                }
            }

            int _type;
            if (queryInfo == null) {
                String DSName = dbImpl.getResourceName();
                JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                JetUResourceEntity jetUResourceEntity = jetUUniverse.getResourceByName(DSName, null, expName);
                _type = jetUResourceEntity.getColDesc().getSqlType();
            } else { // \u5bf9\u4e8e\u8de8\u6e90\u5bf9\u8c61
                String DSName = queryInfo.getDSName();
                JetUUniverse jetUUniverse = (JetUUniverse) dbImpl.getParent();
                JetUResourceEntity jetUResourceEntity = jetUUniverse.getResourceByName(DSName, null, expName);
                _type = jetUResourceEntity.getColDesc().getSqlType();
            }
            // With an aggregate function, the column type goes through getFuncSqlType first, so
            // the result is the aggregate's type.
            return oldAggFunctionName == null ? Types.sqlTypeToType(_type) : Types.sqlTypeToType(Types.getFuncSqlType(oldAggFunctionName, _type));
        } else if (isParameter(exp1DataType)) {
            // The database's parameters are searched first, then the scope.
            JetUParameter jupm = dbImpl.getParameterByResourceName(expName);
            if (jupm == null) {
                JetUResourceEntity jres = scope.getResourceEntity(expName, false);
                if (jres instanceof JetUParameter) {
                    jupm = (JetUParameter) jres;
                }
            }
            int dtype = jupm.getParamDesc().getValue().getSqlType();
            return Types.sqlTypeToType(dtype);
        } else if (isFormula(exp1DataType) || isQueryInfoFormula(exp1DataType)) {
            String dsName = null;
            JetUResourceEntity jres = null;
            if (isQueryInfoFormula(exp1DataType)) {
                dsName = ((IQueryInfoFormula) exp).getQueryInfo().getDSName();
            } else {
            	dsName = dbImpl.getResourceName();
            }
            jres = ((JetUUniverse) dbImpl.getParent()).getResourceByName(dsName, null, expName);
            // A matching JetUFormula in the universe takes precedence. The scope's on-the-fly
            // formulas are searched only when none matches.
            if (jres == null || !(jres instanceof JetUFormula)) {
                if (scope != null) { // for on-the-fly formulas
                	JetRptFlyFormula aFormula = scope.getOnTheFlyFormulaByMappingName(expName);
                	if (aFormula != null) {
                		JetUFormula parentFormula = aFormula.getJetUFormula();
                		String dsName_ = parentFormula.getResourceName();
                        Formula formula = new Formula(dsName_, parentFormula);
            			int dataType = formula.getDataType();
            			return Types.sqlTypeToType(dataType);
                	}
                }
            } else {
                JetUFormula ajetUFormula = (JetUFormula) jres;
            	String dsName_ = ajetUFormula.getResourceName();
            	Formula formula = new Formula(dsName_, ajetUFormula);
                return formula.getDataType();
            }
        }
        throw new ConditionException(5869, new String[]{String.valueOf(exp1DataType)});
    }

    private static boolean changeParam2Constant(int arg, int arg1) {
        return Types.isCompatible(arg, arg1);
    }

    private static boolean changeParamSpecial2Constant(int arg) {
        return arg == 4
                || arg == -5
                || arg == 5
                || arg == -6;
    }

    private static boolean checkExpAllName(int arg) {
        return arg == 8
                || arg == 6
                || arg == 3;
    }

    /**
     * Tells whether constant can stand against a value of dataType. A nonzero declared type
     * decides by compatibility alone. An untyped constant is accepted if it is one of the runtime
     * special fields, or if parseConstant returns non-null for it.
     */
    public static boolean parseConstantType(int dataType, IConstant constant) throws DSException, ConditionException {
        int constDataType = constant.getDataType();
        if (constDataType != 0) {
            return Types.isCompatible(dataType, constDataType);
        }
        // special fields whose value is only known at runtime are accepted as compatible
        if (constant.isSpecialField() && (constant.getName().equalsIgnoreCase("MaxExistValue")
                || constant.getName().equalsIgnoreCase("MinExistValue")
                || constant.getName().equalsIgnoreCase("LastRefreshTime"))) {
            return true;
        }
        return parseConstant(dataType, constant) != null;
    }

}
