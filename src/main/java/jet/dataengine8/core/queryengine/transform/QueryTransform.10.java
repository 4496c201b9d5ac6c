package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.ProcedureParameter;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetURefQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import toolkit.db.gui.MappingSQLType;

public class QueryTransform{
    /**
     * Builds a data field from a universe field without a relation model. Formulas, parameters and
     * formula query fields return null. Table details go into infos. Reference, file, procedure
     * and UDS fields fill slots 0 and 1, table fields fill 0 through 4, and computed columns fill
     * none. The caller must pass at least five slots. A type that no branch matches still yields a
     * field, with a null name and every number left at -1.
     */
    public static RdbDataField createRdbDataFiledWithoutRebRelationModel(JetUResourceEntity field, String[] infos) throws DSException{
        String aliasName = null;
        String fldName = null;
        int colIdnex = -1;
        int dataType = -1;
        int nullable = -1;
        int precison = -1;
        int len = -1;
        int scale = -1;
        int fileindex = -1;
        int fromEncoding = -1;
        int toEncoding = -1;
        int base = -1;
        boolean isnotautoencode = false;
        boolean isEncode = false;
        boolean useExpression = false;
        String expression = null;
        DbColDesc colDesc = null;
        if(field instanceof JetUFormula || field instanceof JetUParameter || field instanceof JetUFmlQueryField){
            return null;
        } else if(field instanceof JetURefQueryField){
            JetURefQueryField refField = (JetURefQueryField)field;
            colDesc = refField.getColDesc();
            fldName = refField.getFldName();
            if (colDesc.isArray()) {
                // Array columns are typed 2003 and keep the element type in the base type. Other
                // columns leave base at -1.
                dataType = 2003;
                base = Types.sqlTypeToType(refField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(refField.getSqlType());
            }
            colIdnex = colDesc.getColIndex();
            nullable = refField.getNullable();
            precison = refField.getPrecision();
            // Length is taken from the precision, so the length and precision setters below
            // receive the same number.
            len = refField.getPrecision();
            scale = refField.getScale();
            aliasName = refField.getResourceName();
            infos[0] = refField.getRefQueryName();
            infos[1] = refField.getRefQueryName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUField){
            JetUField jfield = (JetUField)field;
            colDesc = jfield.getColDesc();
            fldName = jfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(jfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(jfield.getSqlType());
            }
            colIdnex = colDesc.getColIndex();
            nullable = jfield.getNullable();
            precison = jfield.getPrecision();
            len = jfield.getPrecision();
            scale = jfield.getScale();
            aliasName = jfield.getResourceName();
            infos[0] = jfield.getTable().getTableName();
            infos[1] = jfield.getTable().getResourceName();
            infos[2] = jfield.getTable().getQualifier();
            infos[3] = jfield.getTable().getOwner();
            infos[4] = jfield.getTable().isAlias()?"1":"0";
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUFileQueryField){
            JetUFileQueryField fField = (JetUFileQueryField)field;
            colDesc = fField.getColDesc();
            fldName = fField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(fField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(fField.getSqlType());
            }
            // The column index comes from the field itself here, not from its column descriptor.
            colIdnex = fField.getColIndex();
            nullable = fField.getNullable();
            precison = fField.getPrecision();
            len = fField.getPrecision();
            scale = fField.getScale();
            aliasName = fField.getResourceName();
            infos[0] = fField.getTableName();
            infos[1] = fField.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        } else if(field instanceof JetUProcField){
            JetUProcField junprocfield = (JetUProcField)field;
            colDesc = junprocfield.getColDesc();
            fldName = junprocfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(junprocfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(junprocfield.getSqlType());
            }
            colIdnex = junprocfield.getColIndex();
            nullable = junprocfield.getNullable();
            precison = junprocfield.getPrecision();
            len = junprocfield.getPrecision();
            scale = junprocfield.getScale();
            aliasName = junprocfield.getResourceName();
            infos[0] = junprocfield.getTableName();
            infos[1] = junprocfield.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        } else if(field instanceof JetUUDSField){
            JetUUDSField udsfield = (JetUUDSField)field;
            colDesc = udsfield.getColDesc();
            fldName = udsfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(udsfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(udsfield.getSqlType());
            }
            colIdnex = udsfield.getColIndex();
            nullable = udsfield.getNullable();
            precison = udsfield.getPrecision();
            len = udsfield.getPrecision();
            scale = udsfield.getScale();
            aliasName = udsfield.getResourceName();
            infos[0] = udsfield.getTableName();
            infos[1] = udsfield.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUFldQueryField){
            JetUFldQueryField afField = (JetUFldQueryField)field;
            colDesc = afField.getColDesc();
            fldName = afField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(afField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(afField.getSqlType());
            }
            // No column index is read here or for computed columns, so both keep -1.
            nullable = afField.getNullable();
            precison = afField.getPrecision();
            len = afField.getPrecision();
            scale = afField.getScale();
            aliasName = afField.getResourceName();
            JetUTableView table = afField.getTable();
            infos[0] = table.getTableName();
            infos[1] = table.getResourceName();
            infos[2] = table.getQualifier();
            infos[3] = table.getOwner();
            infos[4] = table.isAlias()?"1":"0";
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUCompColQueryField){
            JetUCompColQueryField ccField = (JetUCompColQueryField)field;
            colDesc = ccField.getColDesc();
            fldName = ccField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(ccField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(ccField.getSqlType());
            }
            nullable = ccField.getNullable();
            precison = ccField.getPrecision();
            len = ccField.getPrecision();
            scale = ccField.getScale();
            aliasName = ccField.getResourceName();
            expression = ccField.getExpression();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
            // A blank expression fails here with an unchecked exception, after every other value
            // has been read.
            if(StringTools.isEmptyStringWithTrim(expression)) throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
            useExpression = true;
        }

        RdbDataField ref = null;
        ref = new RdbDataField(fldName);
        ref.setFieldIndex(colIdnex);
        ref.setDataType(dataType);
        ref.setIsNullable(nullable);
        ref.setLength(len);
        ref.setPrecision(precison);
        ref.setScale(scale);
        ref.setAliasName(aliasName);
        ref.setFromEncoding(fromEncoding);
        ref.setBaseType(base);

        // Encoding mode is 0 when encoding is automatic. It is 1 when encoding is not automatic
        // and is on, and 2 when it is not automatic and is off.
        if (isnotautoencode){
            if (isEncode){
                ref.setUseEncodingType(1);
            }
            else{
                ref.setUseEncodingType(2);
            }
        }
        else{
            ref.setUseEncodingType(0);
        }
        // Null only when no branch above matched.
        if(colDesc != null){
            ref.setCaseSensitive(!colDesc.isIgnoreCase());
            ref.setIsCurrency(colDesc.isCurrency());
        }
        if(useExpression){
            ref.setUseExpression(true);
            ref.setExpression(expression);
        }
        return ref;
    }
    /**
     * Gathers everything the query needs into one container, in this order: axis fields, fields
     * the filter refers to, parameters, axis formulas, constant and pass-1 report formulas, filter
     * formulas, where formulas, formulas in join paths, then the relation models found on the way.
     * Filter and join-path names are skipped when a case-insensitive match is already present.
     * Axis fields, parameters and report formulas are added without that check.
     */
    private static AttributeContainer createFormulaMapping(JetUUniverse universe,JTransformRelationSchema transformRelationSchmea,
            JRawDataQuery query,String[] axisNames)throws DSException{
        Hashtable relationModelTable = new Hashtable();
        String [] displayMappingNames = query.getMappingNames();
        AttributeContainer formulaMappings = new AttributeContainer();
        String dataSrcName = RawDataQueryTools.getDataSourceName(query);
        String queryResourceName = RawDataQueryTools.getQueryName(query);
        JetUQueriable queryEntity = universe.getQueriableByResourceName(dataSrcName,queryResourceName);
        IExpression expression = $assertionsDisabled(query, null);
        JAttribute formula = null;
        for(String axisName:axisNames){
            JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,queryResourceName,axisName);
            JAttribute ref = RawDataQueryTools.getDataField(transformRelationSchmea,ruf,relationModelTable);
            if(ref != null) formulaMappings.add(ref);
        }
        if(expression != null){
            String[] expressionaoa = ExpressionToolKit.getDependentRefNames(expression);
            if(expressionaoa != null){
                for(int i=0;i<expressionaoa.length;i++){
                    if(!formulaMappings.isContainsIgnoreCase(expressionaoa[i])){
                        JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,queryResourceName,expressionaoa[i]);
                        JAttribute ref = RawDataQueryTools.getDataField(transformRelationSchmea,ruf,relationModelTable);
                        if(ref != null) formulaMappings.add(ref);
                    }
                }
            }
        }

        //make parameter
        ParameterValueList plv = query.getParameterValues();
        if(plv != null && plv.size()>0){
            ParamDesc[] paramDescs = plv.getParameterDescriptions();
            for(ParamDesc pd:paramDescs){
                ParameterMapping ref = createParameterMapping(universe,dataSrcName,queryEntity,pd);
                if(ref != null){
                    formulaMappings.add(ref);
                }
            }
        }
        FormulaMapping ref = null;


        //make formula
        for(String axisName:axisNames){
            // Formulas are looked up with a null query name, at the data source level, unlike the
            // fields above.
            JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,axisName);
            if(ruf instanceof JetUFormula){
                formulaMappings.add(createFormulaMapping((JetUFormula)ruf));
            }
        }

        //system formula
        ref = null;
        for (Iterator itor = query.getReportFormulas().values().iterator(); itor.hasNext();) {
            JetUFormula formula1 = (JetUFormula)itor.next();
            if(isConstantFormula(formula1) || isPass1Formula(formula1)){
                ref = createFormulaMapping(formula1);
                formulaMappings.add(ref);
            }
        }
        //formula in filter:
        if(expression != null){
            String[] expressionaoa = ExpressionToolKit.getDependentForNames(expression);
            for(int i=0;i<expressionaoa.length;i++){
                if(!formulaMappings.isContainsIgnoreCase(expressionaoa[i])){
                    JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,expressionaoa[i]);
                    if(ruf instanceof JetUFormula){
                        ref = (FormulaMapping)createFormulaMapping((JetUFormula)ruf);
                        ref.dump();
                        formulaMappings.add(ref);
                    }
                }
            }
        }


        //where formulas:
        if(queryEntity instanceof JetUQuery){
            JetUWhereFormula[] jetFormulas = getWhereFormula((JetUQuery) queryEntity,query);
            if(jetFormulas != null && jetFormulas.length > 0)setFormulaWhereToAC(jetFormulas,formulaMappings);
        }

        //formula in join path
        JetUConnection[] jetUConnections = queryEntity.getConnections();
        // A null connection array counts as no connections.
        int len = jetUConnections == null?0:jetUConnections.length;
        for(int i=0;i<len;i++){
            ArrayList foas = PrepareInfoTools.collectionMappingNameInConnection(jetUConnections[i]);
            int ll = 0;
            for(int ii=0,n=foas.size();ii<n;ii++){
                if(!formulaMappings.isContainsIgnoreCase((String)foas.get(ii))){
                    JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,(String)foas.get(ii));
                    if(ruf instanceof JetUFormula){
                        ref = (FormulaMapping)createFormulaMapping((JetUFormula)ruf);
                        ref.dump();
                        formulaMappings.add(ref);
                    }
                }
            }

        }


        // The getDataField calls above fill relationModelTable as a side effect. This loop has to
        // stay after every lookup that can add a field.
        for (Enumeration fs = relationModelTable.keys(); fs.hasMoreElements();) {
            ModelKey modelKey = (ModelKey)fs.nextElement();
            formulaMappings.addRelationModelFromParse(modelKey, (RelationModel)relationModelTable.get(modelKey));
        }

        formulaMappings.setDisplayMappingNames(displayMappingNames);
        return formulaMappings;
    }

    /**
     * Builds the mapping for one parameter and returns null when the name does not resolve to a
     * JetUParameter in the data source. A procedure's own parameter list may hold a
     * case-insensitive match. In that case the mapping carries that parameter's index, precision,
     * scale and length, and takes its SQL type from the value. Otherwise it is a plain parameter
     * typed from the declared type name, with -1 for precision, scale and length.
     */
    public static ParameterMapping createParameterMapping(JetUUniverse uni,String dataSrcName,JetUQueriable queryEntity,ParamDesc pd)throws DSException{
        ParameterMapping attr = null;
        if(queryEntity instanceof JetUProcedure){
            JetUProcedure ju = (JetUProcedure)queryEntity;
            Vector vector = ju.getParameters();
            JetUResourceEntity ruf = uni.getMaterialByName(dataSrcName,pd.getName());
            if(ruf instanceof JetUParameter){
                String resName = pd.getName();
                AParameter parameter = null;
                // This check guarantees createJAttribue finds a match, so pr is not null below.
                if(createJoinPathFinder(vector,resName)){
                    JetUProcParameter pr = createJAttribue(vector,resName);
                    parameter = new ProcedureParameter(pd.getName(), pr.getIndex(),pd.getValue().getSqlType(),
                            pd.getFormat(),pr.getPrecision(), pr.getScale(),
                            pr.getLength(), pd,pd.getValue());
                }else{
                    JetUParameter jp = (JetUParameter)ruf;
                    parameter = new NormalParameter(pd.getName(),pd.isReferedBy(),pd.getValue(),
                            Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(pd.getType())),
                            pd.getFormat() ,-1,-1,-1, jp.getParamDesc());
                }
                attr = new ParameterMapping(parameter.getName(),parameter);
                attr.setAliasName(resName);
                attr.dump();
            }
        }
        // Reached for non-procedure queries and when the procedure branch did not find a
        // JetUParameter. Unlike the procedure path, this one passes pd itself as the description.
        if(attr == null){
            JetUResourceEntity ruf = uni.getMaterialByName(dataSrcName,pd.getName());
            if(! (ruf instanceof JetUParameter)) return null;
            JetUParameter jp = (JetUParameter)ruf;
            String resName = pd.getName();
            AParameter parameter = new NormalParameter(pd.getName(),pd.isReferedBy(),pd.getValue(),
                    Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(pd.getType())),
                    pd.getFormat() ,-1,-1,-1, pd);
            attr = new ParameterMapping(parameter.getName(),parameter);
            attr.setAliasName(resName);
            attr.dump();
        }
        return attr;
    }

    /**
     * Returns null for a null entity. Each call makes a new report formula instance, so two
     * mappings never share one.
     */
    public static FormulaMapping createFormulaMapping(JetUFormula formulaEntity)throws DSException{
        if(formulaEntity == null)return null;
        Formula formula = null;
        FormulaMapping formulaMapping = null;
        String formulaName = formulaEntity.getResourceName();
        JetRptFormula rptf = null;
        rptf = formulaEntity.createNewJetRptFmlInstance();
        formula = new Formula(formulaName, rptf);
        formulaMapping = new FormulaMapping(formula.getName(),formula);
        formulaMapping.setAliasName(formulaName);
        formulaMapping.setCaseSensitive(!formulaEntity.getColDesc().isIgnoreCase());
        formulaMapping.setIsCurrency(formulaEntity.getColDesc().isCurrency());
        return formulaMapping;
    }

    /**
     * Turns each where formula into the test formula = "true" and stores their conjunction. With
     * one formula that test is used directly, and with more they are ANDed. Only the mapping of
     * the last formula is kept as the where formula.
     */
    public static void setFormulaWhereToAC(JetUFormula[] jetUFormulas,AttributeContainer formulaMappings)throws DSException{
        if(jetUFormulas != null && jetUFormulas.length > 0){
            IExpression whereFormulaExpression = null;
            FormulaMapping ref = null;
            IExpression[] expA = new IExpression[jetUFormulas.length];
            for(int i=0;i<jetUFormulas.length;i++){
                ref = createFormulaMapping(jetUFormulas[i]);
                if(ref != null){
                    try{
                        EqualsImpl op = new EqualsImpl();
                        FormulaImpl leftOperand = new FormulaImpl(ref.getAliasName());
                        IConstant rightOperand = new ConstantImpl("");
                        rightOperand.setValue("true");
                        expA[i] = new BinaryConditionExpressionImpl(op,leftOperand,rightOperand);
                    }catch(ConditionException e){
                        assert false : "Build where formula expression error!";
                    }
                }
            }
            whereFormulaExpression = expA[0];
            if(jetUFormulas.length > 1){
                try{
                    whereFormulaExpression = ExpressionToolKit.buildAndExpression(expA);
                }catch(ConditionException e){
                    assert false : "Build where formula expression error!";
                }
            }
            formulaMappings.setWhereFormulaExpression(whereFormulaExpression);
            formulaMappings.setWhereFormula(ref);
        }
    }

    /**
     * Returns the first procedure parameter whose resource name matches ignoring case, or null.
     * Entries of other types are passed over.
     */
    private static JetUProcParameter createJAttribue(List v,String resName){
        JetUProcParameter ref = null;
        for(int i=0,len=v.size();i<len;i++){
            Object r = v.get(i);
            if(r instanceof JetUProcParameter){
                if(resName.equalsIgnoreCase(((JetUProcParameter)r).getResourceName())){
                    ref = (JetUProcParameter)r;
                    break;
                }
            }
        }
        return ref;
    }

    /**
     * True exactly when createJAttribue would find a match for the same list and name.
     */
    private static boolean createJoinPathFinder(List v,String resName){
        boolean flag = false;
        for(int i=0,len=v.size();i<len;i++){
            Object r = v.get(i);
            if(r instanceof JetUProcParameter){
                if(resName.equalsIgnoreCase(((JetUProcParameter)r).getResourceName())){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
