/*
 * Converts column metadata between relational attributes (JRelationMetaData, JAttribute) and the
 * engine's DbColDesc descriptors, in both directions. getCols and createrDbColDesc build
 * descriptors from attributes. Both convert2RelationMetaData overloads take a record model's
 * descriptors and pass them to ColDesc2RelationMetaData. On the descriptor side, an array column
 * is held as its element type plus an array flag.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class MetaDataTool {

	public MetaDataTool()
	{}
	
	public static DbColDesc[] getCols(JRelationMetaData metaData) throws DSException
	{
		int count = metaData.getColumnCount();

		DbColDesc[] cols = new DbColDesc[ count ];
		for( int i = 0 ; i < count ; i ++ )
		{
			// Attributes are numbered from 1, descriptors from 0.
			cols[i] = createrDbColDesc(metaData.getAttribute(i+1));
		}
		return cols;
	}
	
	public static DbColDesc createrDbColDesc(JAttribute attr)
	{
		// The alias is upper-cased, and a null alias stays null.
		DbColDesc col = new DbColDesc( 
				attr.getAliasName() == null ? null : attr.getAliasName().toUpperCase() ,
				Types.typeToSQLType(attr.getDataType()) ,
				attr.getPrecision() ,
				attr.getScale() ,
				attr.isNullable() ,
				attr.isCurrency() );
		// Encoding type 0 keeps auto-encoding on; 1 turns it off and enables encoding; any other
		// value turns auto-encoding off without encoding.
		int encodingType = attr.getUseEncodingType();
		
		col.setNotAutoEncode( encodingType != 0 ); 
		col.setEncode( encodingType == 1 );
		col.setConvertEncoding( attr.getFromEncoding() ,attr.getToEncoding() );
		// The descriptor keeps the element type plus an array flag instead of ARRAY.
		if( col.getSqlType() == java.sql.Types.ARRAY )//array

		{
			col.setArray( true );
			col.setSqlType( attr.getBaseType() );
		}
	
		col.setReadOnly( attr.isReadOnly() );
		col.setConstant( attr.isConstant() ); 
		col.setIgnoreCase( !attr.isCaseSensitive() );

		return col;
	}
	
	public static JRelationMetaData convert2RelationMetaData( RecordModelInfo	recordModel )
	{
		DbColDesc[]	descs = recordModel.getColDescs();
		return ColDesc2RelationMetaData( descs );
	}
	
	public static JRelationMetaData convert2RelationMetaData( JRecordModel	recordModel )
	{

		DbColDesc[]	descs = recordModel.getColDescs();
		return ColDesc2RelationMetaData( descs );
	}
	public static JRelationMetaData ColDesc2RelationMetaData( DbColDesc[] descs )
	{
		JAttribute attributes[] = new JAttribute[descs.length];
		for( int i = 0 ; i < descs.length ; i++ )
		{
			String colName = descs[i].getColName();
			int dataType = Types.sqlTypeToType( descs[i].getSqlType() );
			// Array columns get type code 2003 and keep the element type as the base type,
			// reversing the unpacking done in createrDbColDesc.
			if(descs[i].isArray())
				dataType = 2003;
			int precision = descs[i].getPrecision();
			int scale = descs[i].getScale();
			int nullable = descs[i].getNullable();
			int flags = 0;
			boolean currency = descs[i].isCurrency();
			boolean readonly = descs[i].isReadOnly();
			// Groupable and group-level columns are also marked constant.
			boolean constant = descs[i].isGroupable()|| descs[i].isConstant() || descs[i].isGroupLevel();
			attributes[i] = new Attribute( colName ,  dataType ,  precision,  scale ,  flags , nullable , currency , readonly,constant );
			attributes[i].setCaseSensitive( !descs[i].isIgnoreCase() );
			if(descs[i].isArray()){
				attributes[i].setBaseType(Types.sqlTypeToType( descs[i].getSqlType()));
			}
		}

		// All results carry the fixed name "noName".
		return new RelationMetaData( "noName" , attributes );
	}
	
}
