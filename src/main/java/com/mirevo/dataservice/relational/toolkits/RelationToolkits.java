/*
 * Derives new relations from in-memory relation data by chaining identity or target projections,
 * extension relations that compute extra columns, filter relations and a set-expression wrapper.
 * recalculate is the main entry point. It turns requested names into target attributes, using the
 * universe catalog and a map of fly formulas. It then checks that every reference in the filter
 * expression exists in the source metadata and hands off to add. add builds one executor
 * environment and one attribute container and reuses them across the extension, filter and
 * projection stages. Constant formula values are stored on that environment before an extension
 * relation is created over it. The private array helpers compare aliases case-insensitively by
 * upper-casing them.
 */
package com.mirevo.dataservice.relational.toolkits;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.relational.ExtendInformationImpl;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendRelatioinData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.util.RefObjectCollector;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

/**
 * Holds only static members; the private constructor below stops instantiation.
 */
public final class RelationToolkits
{
    private RelationToolkits()
    {
    }

    /**
     * Projects every source column onto itself, runs the projection with a fresh empty executor
     * environment, and wraps the result in SetExpRelationData with both flags true.
     */
    public static IRelationData distinct(IRelationData sourceData, RelationMetaData sourceMeta) throws Exception
    {
        int columns = sourceMeta.getColumnCount();
        // Row 0 holds the input column name and row 1 the output name, one column per source
        // column.
        String[][] modes = new String[2][columns];
        for ( int i = 0; i < columns; i++ )
        {
            // RelationMetaData column indexes are 1-based, hence i + 1.
            modes[0][i] = sourceMeta.getColumnName( i + 1 );
            // Using the same name in both rows means no column is renamed.
            modes[1][i] = modes[0][i];
        }

        ProjectInformationImpl projection = new ProjectInformationImpl( modes );
        ProjectImpl project = new ProjectImpl( projection );
        IExpressionExecutorEnv env = new IExpressionExecutorEnv( );
        ProjectOpExecutor executor = new ProjectOpExecutor( project , "" , sourceData , sourceMeta , env );
        IRelationData rel = executor.execute( );

        SetExpRelationData distinctData = new SetExpRelationData( "" , rel , true , true );
        return distinctData;
    }

    // Adds mappings for all formulas referenced by the container's constant formulas
    private static AttributeContainer addReferencedFormulas( JetUUniverse universe , AttributeContainer container , String database , String resource , Hashtable refMap ) throws DSException
    {
        // Tracks the names already handled, so each referenced formula is added to the container
        // only once; Vector.contains uses case-sensitive String equality.
        Vector formulaNames = new Vector( );
        // The loop walks this array as fetched, so mappings added during the loop are not visited
        // themselves. Their own references are covered only as far as getRefFormulas reports them
        // for the original formulas.
        FormulaMapping[] mappings = container.getConstantFormula( );
        for ( FormulaMapping mapping : mappings )
        {
            String name = mapping.getName( );
            formulaNames.add( name );
            // A null result means the name is not a catalog resource, and the else branch treats
            // it as a fly formula from refMap.
            Object o = universe.getResourceByName( database , null , name );

            if ( null != o )
            {
                // In the catalog branch getRefFormulas receives the database and yields names,
                // each resolved back through the catalog below.
                Vector tmpNames = RefObjectCollector.getRefFormulas( ( (JetUFormula) o ).getFormulaInfo( ) ,
                        universe.getDatabase( database ) );

                for ( Object o2 : tmpNames )
                {
                    String tmpName = (String) o2;
                    if ( !formulaNames.contains( tmpName ) )
                    {
                        // This alias is the caller's container, so the mapping is added to the
                        // same object that is returned.
                        AttributeContainer attributeContainer = container;
                        attributeContainer.add( QueryTransform.createFormulaMapping( (JetUFormula) universe.getResourceByName( database , null , tmpName ) ) );
                        formulaNames.add( tmpName );
                    }
                }
            }
            else
            {
                // In the refMap branch getRefFormulas receives refMap and yields JetUFormula
                // objects, whose names are read from their name property.
                Object object = refMap.get( name );
                Vector tmpNames = RefObjectCollector.getRefFormulas( ( ( (JetUFormula) object ).getFormulaInfo( ) ) , refMap );

                for ( Object o2 : tmpNames )
                {
                    JetUFormula tmpFormula = (JetUFormula) o2;
                    String tmpName = tmpFormula.name.get( );

                    if ( !formulaNames.contains( tmpName ) )
                    {
                        AttributeContainer attributeContainer = container;
                        attributeContainer.add( QueryTransform.createFormulaMapping( tmpFormula ) );
                        formulaNames.add( tmpName );
                    }
                }
            }
        }
        // Returns the container that was passed in, now holding the added formula mappings.
        return container;
    }

    /**
     * Builds the target relation from relationData. The container starts with every source
     * attribute plus a parameter mapping per parameter description, so expressions and formulas
     * can resolve both. If every target alias is already in the source, the data is optionally
     * extended and filtered, then projected to the target. Otherwise it is identity-projected,
     * extended with the missing target columns and extend attributes, filtered, then projected to
     * the target.
     */
    private static IRelationData add( JetUUniverse universe , String database , String resource , IRelationData relationData , RelationMetaData sourceMeta , RelationMetaData targetMeta , ParameterValueList parameterValues , SpecialFields specialFields , ITupleExpression expression , JavaFormula javaFormula , JAttribute[] extendAttributes , Hashtable refMap ) throws DSException , ConditionException
    {
        IExpressionExecutorEnv executorEnv = new IExpressionExecutorEnv( );
        executorEnv.setJavaFormula( javaFormula );
        executorEnv.setSpecialFields( specialFields );
        AttributeContainer container = new AttributeContainer( );
        JAttribute[] attributes = sourceMeta.getAttributes( );
        for ( JAttribute attribute : attributes )
        {
            container.add( attribute );
        }
        // The queriable is resolved once and reused for every parameter mapping.
        ParamDesc[] paramDesc = parameterValues.getParameterDescriptions( );
        JetUQueriable queriable = RawDataQueryTools.getJetUQueriable( universe , database , resource );
        for ( ParamDesc desc : paramDesc )
        {
            ParameterMapping mapping = QueryTransform.createParameterMapping( universe , database , queriable , desc );
            container.add( mapping );
        }

        executorEnv.setContainer( container );
        IRelationData rel = null;
        // Example: source A,B and target A,C give [C]. An empty result means the source already
        // supplies every target column, which selects the first branch.
        JAttribute[] subtractionAttr = append( targetMeta , sourceMeta );
        JAttribute[] extendAttrs = null;

        if ( subtractionAttr.length == 0 )
        {
            IRelationData selectData;
            if ( expression != null )
            {
                IRelationData extendData = relationData;

                // Extend attributes whose alias already exists in the source are dropped, so no
                // alias gets a second column.
                if ( extendAttributes != null && extendAttributes.length != 0 )
                    extendAttrs = check( extendAttributes , sourceMeta.getAttributes( ) );

                if ( extendAttrs != null && extendAttrs.length != 0 )
                {
                    // tempContainer gets only the parameters and the new columns, not the source
                    // attributes. It feeds constant formula evaluation, while container keeps
                    // everything for expression checking.
                    AttributeContainer tempContainer = new AttributeContainer( );
                    ParameterMapping[] parameterMappings = container.getAllParameters( );
                    for ( int k = 0; k < parameterMappings.length; k++ )
                    {
                        tempContainer.add( parameterMappings[k] );
                    }
                    for ( int i = 0; i < extendAttrs.length; i++ )
                    {
                        // Also adding the columns to the shared container lets
                        // ExpressionInit.check and FilterRelationData resolve them.
                        container.add( extendAttrs[i] );
                        tempContainer.add( extendAttrs[i] );
                    }

                    // Formulas from tempContainer, plus the formulas they reference, are evaluated
                    // with specialFields and javaFormula. The values go onto the environment that
                    // the extension relation receives.
                    executorEnv.setConstantFormulaValues( QueryTransform.computeConstantFormulas( addReferencedFormulas( universe , tempContainer , database , resource , refMap ) , specialFields , javaFormula ) );

                    // The extended metadata is the source columns followed by the extend columns
                    // in order.
                    JAttribute[] addAttrs = addElement( sourceMeta , extendAttrs );
                    RelationMetaData rmd = new RelationMetaData( addAttrs );

                    // The alias names become the names of the computed columns.
                    String[] tempNames = new String[extendAttrs.length];
                    for ( int i = 0; i < extendAttrs.length; i++ )
                    {
                        tempNames[i] = extendAttrs[i].getAliasName( );
                    }
                    ExtendInformationImpl extendInfo = new ExtendInformationImpl( tempNames , extendAttrs );
                    extendData = new ExtendRelatioinData( "" , extendInfo , relationData , rmd , executorEnv );
                }

                ExpressionInit expressionInit = new ExpressionInit( container );
                // The checked expression replaces the original one; the container now holds
                // source, parameter and extend attributes.
                expression = (ITupleExpression) expressionInit.check( expression );
                selectData = new FilterRelationData( "" , extendData , expression , null , container , DSLog.getDSLog( FilterRelationData.class.getName( ) ) , true );
            }
            else
            {
                // Without an expression the data is not filtered, and extendAttributes are ignored
                // in this branch.
                selectData = relationData;
            }
            // The final projection keeps only the target columns by name, all of which the source
            // already provides.
            int size = targetMeta.getColumnCount( );
            String[][] strs = new String[2][size];
            for ( int i = 0; i < size; i++ )
            {
                strs[0][i] = targetMeta.getColumnName( i + 1 );
                strs[1][i] = strs[0][i];
            }
            ProjectInformationImpl piii = new ProjectInformationImpl( strs );
            ProjectImpl project = new ProjectImpl( piii );
            ProjectOpExecutor executor2 = new ProjectOpExecutor( project , "" , selectData , targetMeta , executorEnv );
            rel = executor2.execute( );
        }
        else
        {
            // Every source column is projected onto itself. The output metadata of this step is
            // the base for the extension below.
            int size = sourceMeta.getColumnCount( );
            String[][] strs = new String[2][size];
            for ( int i = 0; i < size; i++ )
            {
                strs[0][i] = sourceMeta.getColumnName( i + 1 );
                strs[1][i] = strs[0][i];
            }
            ProjectInformationImpl projectInfo = new ProjectInformationImpl( strs );
            ProjectImpl project = new ProjectImpl( projectInfo );
            ProjectOpExecutor executor = new ProjectOpExecutor( project , "" , relationData , sourceMeta , executorEnv );
            IRelationData projectData = executor.execute( );

            if ( extendAttributes != null && extendAttributes.length != 0 )
            {
                // Example: source A,B, target A,C and extendAttributes B,D. check against A,B,C
                // keeps D, so subtractionAttr becomes [C,D]. The helper used here only
                // concatenates arrays. Unlike the first branch, extend attributes are added even
                // without an expression.
                subtractionAttr = computeConstantFormulas( subtractionAttr , check( extendAttributes , computeConstantFormulas( sourceMeta.getAttributes( ) , subtractionAttr ) ) );
            }
            // In this branch subtractionAttr starts non-empty and can only grow at the previous
            // step, so this block always runs.
            if ( subtractionAttr.length != 0 )
            {

                // Same split as the first branch: tempContainer holds the parameters and the
                // computed columns for constant formula evaluation, while container holds
                // everything.
                AttributeContainer tempContainer = new AttributeContainer( );

                ParameterMapping[] parameterMappings = container.getAllParameters( );
                for ( int k = 0; k < parameterMappings.length; k++ )
                {
                    tempContainer.add( parameterMappings[k] );
                }

                for ( int i = 0; i < subtractionAttr.length; i++ )
                {
                    container.add( subtractionAttr[i] );
                    tempContainer.add( subtractionAttr[i] );
                }

                executorEnv.setConstantFormulaValues( QueryTransform.computeConstantFormulas( addReferencedFormulas( universe , tempContainer , database , resource , refMap ) , specialFields , javaFormula ) );

                // The extension metadata is the projected columns followed by the computed
                // columns.
                JAttribute[] addAttrs = addElement( (RelationMetaData) projectData.getMetaData( ) , subtractionAttr );
                RelationMetaData rmd = new RelationMetaData( addAttrs );
                String[] tempNames = new String[subtractionAttr.length];
                for ( int i = 0; i < subtractionAttr.length; i++ )
                {
                    tempNames[i] = subtractionAttr[i].getAliasName( );
                }
                ExtendInformationImpl extendInfo = new ExtendInformationImpl( tempNames , subtractionAttr );
                projectData = new ExtendRelatioinData( "" , extendInfo , projectData , rmd , executorEnv );
            }


            // Filtering comes after extension, so the expression can refer to computed target
            // columns and to extend attributes.
            if ( expression != null )
            {
                ExpressionInit expressionInit = new ExpressionInit( container );
                expression = (ITupleExpression) expressionInit.check( expression );
                projectData = new FilterRelationData( "" , projectData , expression , null , container , DSLog.getDSLog( FilterRelationData.class.getName( ) ) , true );
            }

            // Projecting to the target drops source-only and extend-only columns; in the example
            // above, A,B,C,D becomes A,C.
            int size2 = targetMeta.getColumnCount( );
            String[][] strs2 = new String[2][size2];
            for ( int i = 0; i < size2; i++ )
            {
                strs2[0][i] = targetMeta.getColumnName( i + 1 );
                strs2[1][i] = strs2[0][i];
            }
            ProjectInformationImpl projectInfo2 = new ProjectInformationImpl( strs2 );
            ProjectImpl project2 = new ProjectImpl( projectInfo2 );
            ProjectOpExecutor executor2 = new ProjectOpExecutor( project2 , "" , projectData , targetMeta , executorEnv );
            rel = executor2.execute( );
        }
        return rel;
    }

    /**
     * Builds a new array from the source metadata attributes followed by extendAttrs, with no
     * de-duplication. Callers first filter extendAttrs with check or append.
     */
    private static JAttribute[] addElement( RelationMetaData sourceMeta , JAttribute[] extendAttrs ) throws DSException
    {
        List list = new ArrayList( );
        JAttribute[] sourceAttrs = sourceMeta.getAttributes( );
        JAttribute attr = null;
        for ( int i = 0; i < sourceAttrs.length; i++ )
        {
            attr = sourceAttrs[i];
            list.add( attr );
        }
        JAttribute attrExtend = null;
        for ( int i = 0; i < extendAttrs.length; i++ )
        {
            attrExtend = extendAttrs[i];
            list.add( attrExtend );
        }
        return (JAttribute[]) list.toArray( new JAttribute[0] );
    }

    // Returns the target attributes whose alias (case-insensitive) is not present in the source
    private static JAttribute[] append( RelationMetaData targetMeta , RelationMetaData sourceMeta ) throws DSException
    {
        // Collects upper-cased source aliases, so a target alias matches regardless of case, for
        // example amount against AMOUNT.
        Set set = new HashSet( );
        JAttribute[] attrs2 = sourceMeta.getAttributes( );
        for ( int i = 0; i < attrs2.length; i++ )
        {
            set.add( attrs2[i].getAliasName( ).toUpperCase( ) );
        }

        int n = 0;

        List list = new ArrayList( );
        JAttribute[] attrs1 = targetMeta.getAttributes( );
        n = attrs1.length;
        for ( int i = 0; i < n; i++ )
        {
            // Target attributes missing from the source keep their target order.
            if ( !set.contains( attrs1[i].getAliasName( ).toUpperCase( ) ) )
                list.add( attrs1[i] );
        }

        return (JAttribute[]) list.toArray( new JAttribute[0] );
    }

    // Returns the attributes of addAttrs whose alias (case-insensitive) is not present in attrs2
    private static JAttribute[] check( JAttribute[] addAttrs , JAttribute[] attrs2 ) throws DSException
    {
        // Upper-cased aliases of attrs2; the result keeps the order of addAttrs.
        Set set = new HashSet( );
        for ( int i = 0; i < attrs2.length; i++ )
        {
            set.add( attrs2[i].getAliasName( ).toUpperCase( ) );
        }

        int n = 0;

        List list = new ArrayList( );

        n = addAttrs.length;
        for ( int i = 0; i < n; i++ )
        {
            if ( !set.contains( addAttrs[i].getAliasName( ).toUpperCase( ) ) )
                list.add( addAttrs[i] );
        }

        return (JAttribute[]) list.toArray( new JAttribute[0] );
    }

    /**
     * Concatenates sourceAttrs and then subtractionAttr into a new array; nothing is evaluated or
     * filtered here.
     */
    private static JAttribute[] computeConstantFormulas( JAttribute[] sourceAttrs , JAttribute[] subtractionAttr ) throws DSException
    {
        List list = new ArrayList( );

        JAttribute attr = null;
        for ( int i = 0; i < sourceAttrs.length; i++ )
        {
            attr = sourceAttrs[i];
            list.add( attr );
        }
        for ( int i = 0; i < subtractionAttr.length; i++ )
        {
            attr = subtractionAttr[i];
            list.add( attr );
        }
        return (JAttribute[]) list.toArray( new JAttribute[0] );
    }

    /**
     * Returns null when expression is null. Otherwise it records each name the expression
     * references into vector, upper-cased, and returns the mappings that PrepareInfoTools derives
     * from the expression's formula names. The same vector and a new empty Vector are passed to
     * that call.
     */
    private static JAttribute[] contains( ITupleExpression expression , JetUUniverse universe , String database , String resource , Hashtable refMap , Vector vector ) throws DSException
    {
        FormulaMapping[] tempRefMappings = null;

        if ( expression != null )
        {
            String[] formulaNames = ExpressionToolKit.getDependentForNames( expression );
            String[] refNames = ExpressionToolKit.getDependentRefNames( expression );
            if ( refNames != null )
            {
                for ( int i = 0; i < refNames.length; i++ )
                {
                    // Duplicates are skipped by upper-cased name; recalculate later reads vector
                    // to check each name against the source metadata.
                    if ( !vector.contains( refNames[i].toUpperCase( ) ) )
                    {
                        vector.addElement( refNames[i].toUpperCase( ) );
                    }
                }
            }
            tempRefMappings = PrepareInfoTools.getRefMappingNameFromFormulas( formulaNames , universe , database , resource , refMap , vector , new Vector() );
        }
        return tempRefMappings;
    }

    public static IRelationData recalculate( JetUUniverse universe , String database , String resource , IRelationData relationData , RelationMetaData sourceMeta , String[] attributes2 , ParameterValueList parameterValues , SpecialFields specialFields , ITupleExpression expression , JavaFormula javaFormula , Hashtable refMap ) throws DSException , ConditionException
    {
        JetUQueriable queriable = RawDataQueryTools.getJetUQueriable( universe , database , resource );
        List listJAttribute = new ArrayList(  );

        // One table is shared by every createRdbDataField call in this loop.
        Hashtable fieldHashTable = new Hashtable(  );

        for ( int i = 0; i < attributes2.length; i++ )
		{
			String atrName = attributes2[i];

			JetUResourceEntity resourceObj = universe.getResourceByName( database , null , atrName );

			if ( resourceObj == null )
			{
				// Fallback to fly formulas, looked up by the exact name requested.
				resourceObj = (JetUResourceEntity) refMap.get( atrName );
				if ( resourceObj instanceof JetUFormula )
				{
					// For a fly formula, the formulas it references in refMap are added here,
					// ahead of the formula itself. The formula itself is added by the formula
					// branch below, since resourceObj still holds it.
					Vector formulaObj = RefObjectCollector.getRefFormulas( ( (JetUFormula) resourceObj ).getFormulaInfo( ) ,
							refMap );

					for ( Object o : formulaObj )
					{
						JetUFormula f = (JetUFormula) o;
						listJAttribute.add( QueryTransform.createFormulaMapping( f ) );
					}
				}
			}

			if ( resourceObj instanceof JetUParameter ) {
				// The parameter description is looked up by the requested name in parameterValues.
				listJAttribute.add( QueryTransform.createParameterMapping( universe , database , queriable ,
						parameterValues.getParameterDescription( atrName ) ) );
			}
			else if ( resourceObj instanceof JetUFormula )
			{
				JetUFormula formulaObj = (JetUFormula) resourceObj;
				listJAttribute.add( QueryTransform.createFormulaMapping( formulaObj ) );

				// Referenced names are resolved in the catalog, and only those that resolve to a
				// JetUFormula add a mapping. This also runs for fly formulas, against the
				// database.
				Vector formulaRefObj = RefObjectCollector.getRefFormulas( formulaObj.getFormulaInfo( ) ,
						universe.getDatabase( database ) );

				for ( Object o : formulaRefObj )
				{
					String fname = (String) o;
					JetUResourceEntity objName = universe.getResourceByName( database , null , fname );
					if ( objName instanceof JetUFormula )
					{
						listJAttribute.add( QueryTransform.createFormulaMapping( (JetUFormula) objName ) );
					}
				}
			}
			else if ( resourceObj instanceof JetUField || resourceObj instanceof JetUQueryField
					|| resourceObj instanceof JetUField || resourceObj instanceof JetUCompColQueryField
			        || resourceObj instanceof JetUUDSField || resourceObj instanceof JetUProcField
			        || resourceObj instanceof JetUFldQueryField || resourceObj instanceof JetUFileQueryField )
			{
				listJAttribute.add( QueryTransform.createRdbDataField( resourceObj , fieldHashTable ) );
			}
			else
			{
				// A null here means neither the catalog nor refMap holds the name; a non-null
				// value is a resource of a type not handled above.
				if ( resourceObj == null )
				{
					throw new IllegalArgumentException( "Can not found [" + atrName + "] in catalog and fly formula" );
				}
				throw new IllegalArgumentException( "know field Type[" + resourceObj.getClass( ).getName( ) + "]" );
			}
        }
       
        // Because referenced formulas were added too, targetMeta can have more columns than
        // attributes2 has names.
        JAttribute[] jAtrs = (JAttribute[]) listJAttribute.toArray( new JAttribute[0] );
        RelationMetaData targetMeta = new RelationMetaData( jAtrs );

        JAttribute[] attrs = null;
        if ( expression != null )
        {
            // Receives the upper-cased reference names the expression depends on.
            Vector vector = new Vector( );
            // These formula mappings are passed to add as extendAttributes, so they are computed
            // as extra columns before filtering.
            attrs = contains( expression , universe , database , resource , refMap , vector );
            JAttribute[] addAttrs = sourceMeta.getAttributes( );
            int n = vector.size( );
            String refName = null;
            boolean isHas = false;
            for ( int i = 0; i < n; i++ )
            {
                isHas = false;
                refName = (String) vector.elementAt( i );
                for ( int j = 0; j < addAttrs.length; j++ )
                {
                    // Each reference must match a source alias ignoring case; for example a
                    // reference AMOUNT matches a source alias Amount.
                    if ( refName.equalsIgnoreCase( addAttrs[j].getAliasName( ) ) )
                    {
                        isHas = true;
                        break;
                    }
                }
                if ( !isHas )
                {
                    // Fails before any relation is built if the expression uses a column the
                    // source data lacks.
                    throw new IllegalArgumentException( "Can not found [" + refName + "] in oraginal matadata" );
                }
            }
        }
        // When expression is null, attrs stays null, and add skips the extend attributes.
        return add( universe , database , resource , relationData , sourceMeta , targetMeta , parameterValues , specialFields , expression , javaFormula , attrs , refMap );
    }
}
