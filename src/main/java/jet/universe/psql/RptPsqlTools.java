/*
 * Static helpers that turn universe metadata into the PsqlTable, PsqlColumn and SQL-text forms
 * used to build queries. Formula references are resolved in two steps: getColumnsOfFormula gathers
 * the referenced field names, following nested formulas by recursion, and getRefTablesOfFormula
 * maps those names back to their owning tables or queriables. Table views and queriables are
 * converted to PsqlTable objects column by column, and parameter defaults are rendered as SQL
 * literals.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.naming.EnumerationConstant;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

public class RptPsqlTools
{
	/**
	 * Each operator token has a space on both sides, so pieces can be concatenated into SQL
	 * without extra separators, e.g. "a" + ADD + "b" gives "a + b".
	 */
	public final static String ADD	  = " + ";
	public final static String MIN	  = " - ";
	public final static String MUL	  = " * ";
	public final static String DIV	  = " / ";

	public final static String CMPL	  = " < ";  //LESS THAN
	public final static String CMPG	  = " > ";  //GREATER THAN
	public final static String CMPE	  = " = ";
	public final static String CMPLE  = " <= ";
	public final static String CMPGE  = " >= ";
	public final static String CMPNE  = " <> ";

	public final static String AND	  = " AND ";
	public final static String OR	  = " OR ";
	public final static String NOT	  = " NOT ";
	/**
	 * SQL string concatenation uses || because + is already taken by ADD.
	 */
	public final static String CONCAT = " || ";

	/**
	 *  get the tables and queriables that formula referenced
	 */
	public static Vector getRefTablesOfFormula(JetUUniverse unv , JetUFormula fe)
	{
		String sourceName = fe.getDatabase().getResourceName() ;
		Vector vRet = new Vector() ;
		if ( unv == null || fe == null)
		{
			return vRet ; //returns an empty Vector
		}
		Vector vColumns = new Vector() ;
		getColumnsOfFormula(unv , fe , vColumns) ;
		int sz = vColumns.size() ;
		for (int i = 0 ; i < sz ; i ++)
		{
			String str = (String)vColumns.elementAt(i) ;
			if ( str != null )
			{
				// A name may resolve to a physical field or to a queriable's field; other resource
				// kinds and unknown names are skipped.
				JetUResourceEntity ure = unv.getDatabase(sourceName).getResourceByName(str) ;
				if ( ure != null )
				{
					if ( ure instanceof JetUField )
					{
						JetUField   ufe = (JetUField) ure ;
						JetUTableView utbl = ufe.getTable() ;
						if ( utbl != null )
						{
							// Tables are not checked for duplicates, so a formula using two
							// columns of one table yields that table twice.
							vRet.addElement(utbl) ;
						}
					}
					else if ( ure instanceof JetUQueriableField )
					{
						JetUQueriable queriable = ( ( JetUQueriableField ) ure ).getQueriable();
						if ( queriable != null )
						{
							vRet.addElement( queriable );
						}
					}
				}
			}
		}
		return vRet ;
	}

	/**
	 *  get the columns that formula referenced
	 */
	public static void getColumnsOfFormula(JetUUniverse unv , JetUFormula fe , Vector vColumns)
	{
		// vColumns is both input and output: a field name already present is not added again,
		// which also keeps names from nested formulas unique.
		String sourceName = fe.getDatabase().getResourceName() ;
		// referenced fields
		Vector vRefd = fe.getRefDbFld() ;
		int sz = vRefd.size() ;
		for (int i = 0 ; i < sz ; i ++)
		{
			String str = (String)vRefd.elementAt(i) ;
			if ( str != null && !DbTools.hasTheStringInVector(str , vColumns) )
			{
				vColumns.addElement(str) ;
			}
		}
		// referenced Formulas
		Vector vReff = fe.getRefFormuFld()  ;
		sz = vReff.size() ;
		for (int i = 0 ; i < sz ; i ++)
		{
			String str     = (String)vReff.elementAt(i) ;
			if ( str != null )
			{
				// Nested formulas are expanded by recursion into the same vector, so their fields
				// count as this formula's fields; references that resolve to anything other than a
				// formula are ignored.
				JetUResourceEntity tempURE = unv.getDatabase(sourceName).getResourceByName(str) ;
				if ( tempURE != null && tempURE instanceof JetUFormula )
				{
					JetUFormula tempUFE = (JetUFormula)tempURE ;
					getColumnsOfFormula(unv , tempUFE , vColumns) ;
				}
			}
		}
	}

	/**
	 * get PsqlTable from JetUTableView
	 * @param bShowMappingName if show the jet resource name
	 *
	 */
	public static PsqlTable UTableToPsqlTable(JetUTableView utbl, boolean bShowMappingName)
	{
		if ( utbl == null )
		{
			return null ;
		}
		String qlf   = utbl.getQualifier() ;
		String owner = utbl.getOwner() ;
		String tbname = utbl.getTableName() ;
		// The table type code indexes the enumeration's name table, and the name is upper-cased to
		// form the type string.
		PsqlTable qrytbl = new PsqlTable( qlf , owner , tbname ,
				EnumerationConstant.TABLETYPE_STR_NAMES[utbl.getTableType()].toUpperCase()) ;
		if ( utbl.isAlias() )
		{
			// An alias keeps the underlying table name and gets its resource name as the
			// correlation name, so the SQL can refer to it by the alias.
			qrytbl.setCorrelationName(utbl.getResourceName()) ;
		}
		qrytbl.setDataObj(utbl.getConnection()) ;
		qrytbl.setConnection(utbl.getConnection().getResourceName())  ;
		qrytbl.setMappingName(utbl.getResourceName());
		qrytbl.setShowMappingName(bShowMappingName);
		Vector vUFields = utbl.getFields() ;
		if ( vUFields == null )
			return qrytbl ;
		int sz1 = vUFields.size() ;
		for (int j = 0; j < sz1; j++)
		{
			JetUField ufld = (JetUField) vUFields.elementAt(j) ;
			// Precision is passed for two consecutive arguments. The column takes the physical
			// field name, and the resource name becomes its mapping name.
			PsqlColumn  pcol = new PsqlColumn( ufld.getFldName() , ufld.getSqlType()    ,
					null        , ufld.getPrecision() ,
					ufld.getPrecision()   , ufld.getScale()     ,
					10	 , ufld.getNullable()  , null			,
					ufld.getArray());
			pcol.setMappingName(ufld.getResourceName());
			pcol.setShowMappingName(bShowMappingName);
			qrytbl.addPsqlColumn(pcol) ;
		}
		return qrytbl ;
	}

    /**
     * get PsqlTable from JetUQueriable
     *
     * @param uQueriable
     * @return the PsqlTable derived from the JetQueriable
     */
    public static PsqlTable UQueryToPsqlTable( JetUQueriable uQueriable )
    {
		if ( uQueriable == null )
		{
            return null;
		}

        // A queriable has no qualifier, owner, name or type, so it is marked as a queriable rather
        // than a table and is always shown by its mapping name.
        PsqlTable qrytbl = new PsqlTable( null, null, null, null );

        qrytbl.setQueriable( true );
        qrytbl.isTable = false;
        qrytbl.setMappingName( uQueriable.getResourceName() );
        qrytbl.setShowMappingName( true );
        Vector vUFields = uQueriable.getFields() ;
		if ( vUFields == null )
        {
            return qrytbl;
        }

        int sz1 = vUFields.size() ;
        for ( int j = 0; j < sz1; j++ )
        {
            JetUQueriableField uQueryField = ( JetUQueriableField ) vUFields.elementAt( j );
            DbColDesc colDesc = uQueryField.getColDesc();
            // Unlike table fields, these columns are named by the resource name and take
            // precision, scale, nullability and the array flag from the field's column descriptor.
            PsqlColumn  pcol =
                    new PsqlColumn( uQueryField.getResourceName(), uQueryField.getSqlType(),
                        null,
                        colDesc.getPrecision(),
                        colDesc.getPrecision(),
                        colDesc.getScale(),
                        10,
                        colDesc.getNullable(),
                        null,
                        colDesc.isArray() );
            pcol.setMappingName( uQueryField.getResourceName() );
            pcol.setShowMappingName( true );
            qrytbl.addPsqlColumn( pcol );
        }

        return qrytbl;
    }

	/**
	 *	@param	jp Parameter
	 *	@return	the display value of the default value of jp
	 */
	public static String getDefaultValueOfUParameter(JetUParameter jp)
	{
		if ( jp == null || jp.getDefaultValue() == null )
		{
			return null ;
		}

		// Type names are compared ignoring case. String and date/time defaults are wrapped in
		// single quotes, e.g. a string default abc gives 'abc', while a numeric default 5 stays 5.
		if ( jp.getType().equalsIgnoreCase("string")	||
			 jp.getType().equalsIgnoreCase("date")	||
			 jp.getType().equalsIgnoreCase("time")	||
			 jp.getType().equalsIgnoreCase("datetime")	)
		{
			return "'"+jp.getDefaultValue().getUserInput()+"'" ;
		}
		else
		{
			return jp.getDefaultValue().getUserInput() ;
		}
	}

	/*get PsqlFormulaColumn from vector by formula*/
	public static RptPsqlFormulaColumn getPsqlFmlCol(Vector cols , JetUFormula fe)
	{
		// Entries that are not formula columns are skipped. Names are compared case-sensitively,
		// the first match wins, and null is returned if nothing matches.
		int sz = cols.size() ;
		for (int i = 0 ; i < sz ;i ++)
		{
			Object o = cols.elementAt(i) ;
			if ( o instanceof RptPsqlFormulaColumn )
			{
				if ( ((RptPsqlFormulaColumn)o).getName().equals(fe.getResourceName()) )
				{
					return (RptPsqlFormulaColumn)o ;
				}
			}
		}
		return null ;
	}

    @Deprecated
	public static boolean isQueryLevelAlias(PsqlTable t,JetUConnection connection)
	{
		// True when the table has a correlation name that the connection does not know as a table
		// view resource name, i.e. an alias that exists only at query level.
		return t.correlationName != null && connection.getTableViewsByResourceName(t.correlationName, 11) == null ;
	}

}
