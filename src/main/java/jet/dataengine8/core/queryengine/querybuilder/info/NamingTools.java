/*
 * Builds the qualified, possibly quoted names that query text uses for fields, tables and columns,
 * from an RdbConnection plus one of several model types. Each getDSName overload first forms a
 * table-plus-column core, then prepends schema (owner) and catalog (qualifier) according to
 * whether the connection reports one-, two- or three-part naming, skipping blank parts. Quoting is
 * left to the connection's quotedWhenNeed, applied to each part separately, except on Mongo
 * connections, where table and field are joined first and quoted as one token. All methods are
 * static and keep no state.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.util.StringTools;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/****
 * 
 * for supporting building query sql string automatically, naming tools do the transfer-work mostly. 
 *
 */


public class NamingTools {

	/**
	 * Qualifies a relational field by its model's alias or name, then by schema and catalog as the
	 * naming pattern allows. For example, on a three-part, non-Mongo connection with model ORDERS
	 * in schema SALES and catalog DB1, field ID, and quotedWhenNeed leaving each part unchanged,
	 * the result is DB1.SALES.ORDERS.ID.
	 */
	public static String getDSName(RdbConnection connection, JRdbDataField field ) {
		RdbRelationModel model = (RdbRelationModel) field.getRelationModel();
		// With no relation model there is nothing to qualify with, so only the quoted field name
		// comes back.
		if(model == null)
			return connection.quotedWhenNeed(field.getName());
		
		if( field instanceof RdbDataField ){
			RdbDataField rdbdf = (RdbDataField)field;
			// An expression-based field returns its quoted name alone, with no table, schema or
			// catalog prefix.
			if(rdbdf.useExpression()){
				return connection.quotedWhenNeed(rdbdf.getName());
			}
		}
		
		RdbRelationModel rmd =
			(RdbRelationModel) field.getRelationModel();
		String name = null;
		// An aliased model contributes its alias to the column prefix, while schema and catalog
		// below are still read from the model.
		if (rmd.isAlias()) {
			name = rmd.getAliasName();
		} else {
			name = rmd.getName(); 
		}
		String result = null;
		if(!connection.isMongo()){
			result = connection.quotedWhenNeed( name ) + "." + 
				connection.quotedWhenNeed(field.getName());
		}else{
			// On Mongo, table and field are joined before quoting so they form one quoted token; a
			// blank table name leaves just the field.
			if(!StringTools.isEmptyStringWithTrim(name))	{	
				name += "." + field.getName();
				result = connection.quotedWhenNeed(name);
			}
			else{
				result = connection.quotedWhenNeed(field.getName());
			}
		}
		// Schema is prepended before catalog, so the finished name reads catalog, schema, table,
		// field.
		if(connection.is1PartName()){
			return result;
		} else if(connection.is2PartName()){
			if(! StringTools.isEmptyStringWithTrim(model.getSchemaName()))
				result = connection.quotedWhenNeed(model.getSchemaName()) + "." + result;
			return  result;
		}else if(connection.is3PartName()){
			if(! StringTools.isEmptyStringWithTrim(model.getSchemaName()))
				result = connection.quotedWhenNeed(model.getSchemaName()) + "." + result;
			if(! StringTools.isEmptyStringWithTrim(model.getCatalogName()))
				result = connection.quotedWhenNeed(model.getCatalogName()) + "." + result;
			return result;	
		}else{
			// If none of the three patterns matches, this fails when assertions are enabled;
			// otherwise the empty string below is returned.
			assert false : "Unknow name pattern in " + connection.getClass().getName();
		}
		return "";
	}

	/**
	 * Builds the same catalog.schema.table.field shape from explicit string parts, each omitted
	 * when blank; a blank field leaves the table part as the core.
	 */
	public static String getDSName(RdbConnection connection, String catalogName,  String schemaName, String tableName, String fieldName)
	{
		String result = "";

		if(!StringTools.isEmptyStringWithTrim(fieldName))
			result =  connection.quotedWhenNeed(fieldName);
		
		if(!StringTools.isEmptyStringWithTrim(tableName)){
			// With a field present, Mongo quotes table and field as one token, e.g. table t and
			// field f give quotedWhenNeed("t.f"), whereas other connections quote each part and
			// join them with a dot.
			if( connection.isMongo() ){
				if(result.length() > 0)
					result =  connection.quotedWhenNeed( tableName + "." + fieldName );
				else
					result = connection.quotedWhenNeed(tableName);
			}else {
				if(result.length() > 0)
					result = connection.quotedWhenNeed(tableName) + "." + result;
				else
					result = connection.quotedWhenNeed(tableName);
			}
		}
		
		
		if(connection.is1PartName()){
			return result;
		}else if(connection.is2PartName()){
			if(!StringTools.isEmptyStringWithTrim(schemaName))
				result = connection.quotedWhenNeed(schemaName) + "." + result;
			return result;
		}else if(connection.is3PartName()){
			if(!StringTools.isEmptyStringWithTrim(schemaName))
				result = connection.quotedWhenNeed(schemaName) + "." + result;
			if(!StringTools.isEmptyStringWithTrim(catalogName))
				result = connection.quotedWhenNeed(catalogName) + "." + result;
			return result;
		}else{
			assert false : "Unknow name pattern in " + connection.getClass().getName();
		}
		return "";
		
	}
	
	
	/**
	 * Qualifies the field with its model's alias name only, whatever the naming pattern: no schema
	 * or catalog is added and expression-based fields get no special case.
	 */
	public static String getDSNameUseRDBRelationModelAliasName(RdbConnection connection, JRdbDataField field ){
		RdbRelationModel md = (RdbRelationModel) field.getRelationModel();
		if(md == null)
			return connection.quotedWhenNeed(field.getName());
		if(!connection.isMongo()){
			return  connection.quotedWhenNeed( field.getRelationModel().getAliasName() ) + "." + 
								connection.quotedWhenNeed(field.getName());
		
		}else
			return connection.quotedWhenNeed(field.getRelationModel().getAliasName() + "." + field.getName());
	}
	
	/**
	 * Returns the qualified table name of a relational model, built from the model's name rather
	 * than any alias.
	 */
	public static String getDSName(RdbConnection connection, RelationModel model ){
		
		// Anything not an RdbRelationModel, including null since instanceof is false for null,
		// yields the empty string.
		if( !(model instanceof RdbRelationModel))
			return "";
		
		RdbRelationModel dm = (RdbRelationModel) model;
		if(model == null)
			return null ;
		String result = connection.quotedWhenNeed(model.getName());
		// E.g. a two-part connection with schema S and table T gives S.T when quoting leaves both
		// unchanged.
		if(connection.is1PartName()){
			return result;
		} else if(connection.is2PartName()){
			if(!StringTools.isEmptyStringWithTrim(dm.getSchemaName()))
				result = connection.quotedWhenNeed(dm.getSchemaName())  + "." + result;
			return result;
		}else if(connection.is3PartName()){
			if(!StringTools.isEmptyStringWithTrim(dm.getSchemaName()))
				result = connection.quotedWhenNeed(dm.getSchemaName())  + "." + result;
			if(!StringTools.isEmptyStringWithTrim(dm.getCatalogName()))
				result = connection.quotedWhenNeed(dm.getCatalogName())  + "." + result;
			return result;	
		}else{
			assert false : "Unknow name pattern in " + connection.getClass().getName();
		}
		return "";
	}
	
	/**
	 * Each supported entity subtype supplies a column name and, where it has them, a table name,
	 * owner (used as schema) and qualifier (used as catalog); the first matching instanceof branch
	 * decides.
	 */
	public static String getDSName(RdbConnection connection, JetUResourceEntity field){
		String colsName = null;
		String tabName = null;
		String owner = null;
		String qualifier = null;
		
		// Formulas, parameters, procedure fields and any unlisted type yield the empty string.
		if(field instanceof JetUFormula || field instanceof JetUParameter){
			return "";
		}else if(field instanceof JetUField){
			colsName = ((JetUField)field).getFldName();
			tabName = ((JetUField)field).getTable().getTableName();
			owner = ((JetUField)field).getTable().getOwner();
			qualifier = ((JetUField)field).getTable().getQualifier(); 
		}else if(field instanceof JetUFileQueryField){
			colsName = ((JetUFileQueryField)field). getFldName();
			tabName = ((JetUFileQueryField)field).getTableName();
		}else if(field instanceof JetUProcField){
			return "";
		}else if(field instanceof JetUUDSField){
			colsName = ((JetUUDSField)field). getFldName();
			tabName = ((JetUUDSField)field).getTableName();
		}else if(field instanceof JetUFldQueryField){
			colsName = ((JetUFldQueryField)field). getFldName();
			// The table name comes from the selected column's PsqlTable, while owner and qualifier
			// come from the field's own table.
			PsqlSelColumn colm = ((JetUFldQueryField)field).getPsqlSelColumn(); 
			tabName = colm.getPsqlTable().name;
			owner = ((JetUFldQueryField)field).getTable().getOwner();
			qualifier = ((JetUFldQueryField)field).getTable().getQualifier(); 		
		}else if(field instanceof JetUCompColQueryField){
			colsName = ((JetUCompColQueryField)field).getFldName();
		}else if(field instanceof JetUHDSField){
			colsName = ((JetUHDSField)field).getFldName();
		}else{
			return "";
		}
		
		assert StringTools.isEmptyStringWithTrim(colsName) == false : "Field Name is Empty!";
		
		// Without a table name the column comes back quoted but unqualified, even on two- or
		// three-part connections; composite-column and HDS fields always take this path.
		if( StringTools.isEmptyStringWithTrim(tabName) ){
			return connection.quotedWhenNeed(colsName);
		}else{
			String result = null;
			if(connection.isMongo()){
				result = tabName + "." + colsName ;
				result =connection.quotedWhenNeed(result);
			} else
				result = connection.quotedWhenNeed (tabName) + "."	+ connection.quotedWhenNeed (colsName) ;
			
			if(connection.is1PartName()){
				return result;
			} else if(connection.is2PartName()){
				if(!StringTools.isEmptyStringWithTrim(owner))
					result = connection.quotedWhenNeed(owner) + "." + result;
				return result;
			}else if (connection.is3PartName()){
				if(!StringTools.isEmptyStringWithTrim(owner))
					result = connection.quotedWhenNeed(owner) + "." + result;
				if(!StringTools.isEmptyStringWithTrim(qualifier))
					result = connection.quotedWhenNeed(qualifier) + "." + result;
				return result;
			}else{
				assert false : "Unknow name pattern in " + connection.getClass().getName();
			}
		}	
		return "";
	}
	
	/**
	 * Qualifies a parsed select column, with owner as schema and qualifier as catalog; a column
	 * whose PsqlTable is null yields the empty string.
	 */
	public static String getDSName(RdbConnection connection, PsqlSelColumn column){
		String result = null;
		String colsName = null;
		String tabName = null;
		String owner = null;
		String qualifier = null;
		PsqlTable table = column.getPsqlTable();
		colsName = column.getName();
		if(table == null)
			return "";
		
		// A non-blank correlation name replaces the table name in the prefix; owner and qualifier
		// are still read from the table.
		if(StringTools.isEmptyStringWithTrim(table.correlationName))
			tabName = table.name;
		else 
			tabName = table.correlationName;
		owner = table.getOwner();
		qualifier = table.getQualifier();
		
		if( StringTools.isEmptyStringWithTrim(tabName) ){
			return connection.quotedWhenNeed(colsName);
		}else{
			if(connection.isMongo()){
				String full = tabName + "." + colsName ;
				result =connection.quotedWhenNeed(full);
			} else
				result = connection.quotedWhenNeed(tabName) + "." + connection.quotedWhenNeed (colsName) ;
			
			if(connection.is1PartName()){
				return result;
			} else if(connection.is2PartName()){
				if(!StringTools.isEmptyStringWithTrim(owner))
					result = connection.quotedWhenNeed(owner) + "." + result;
				return result;
			}else if (connection.is3PartName()){
				if(!StringTools.isEmptyStringWithTrim(owner))
					result = connection.quotedWhenNeed(owner) + "." + result;
				if(!StringTools.isEmptyStringWithTrim(qualifier))
					result = connection.quotedWhenNeed(qualifier) + "." + result;
				return result;
			}else{
				assert false : "Unknow name pattern in " + connection.getClass().getName();
			}
		}	
		return "";
	}
}
