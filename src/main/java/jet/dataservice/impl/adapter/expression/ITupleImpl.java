package jet.dataservice.impl.adapter.expression;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.nio.charset.Charset;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.impl.adapter.WRecordImpl;

/**
 * Implements <code>ITuple</code> represents one single line of row, which already be converted
 * from <code>WRecord</code>.
 *
 * @see ITuple
 * @see WRecord
 *
 */
public class ITupleImpl implements ITuple
{
	/**
	 * Set by every typed getter through fetchCell and read by wasNull(). isNull(int) leaves it
	 * unchanged.
	 */
	private JRelationMetaData  metaData = null;
	private WRecordImpl   cellRecord = null;
	private boolean lastWasNull = false;

	/**
	 * Constructs a new <code>ITuple</code> from a specified record within a
	 * metadata.
	 *
	 * @param	metaData the metadata for current tuple.
	 * @param	cellRecord  the initialized tuple.
	 *
	 */
	public ITupleImpl(JRelationMetaData metaData , WRecord cellRecord)
	{
		this.metaData 	= metaData;
		// The cast requires a WRecordImpl, and any other WRecord throws ClassCastException here.
		// refreshRecord relies on its clear and addCell.
		this.cellRecord = (WRecordImpl)cellRecord;
	}
	public void close()throws DSException
	{
		// Always throws an unchecked RuntimeException, not the declared DSException.
		throw new RuntimeException("Unsupported methods in ITupleImpl.");
	}

	/**
	 * Get data type
	 * 
	 * @param jdx index
	 * @return int data type
	 */
	public int 	dataType(int jdx) throws DSException{
		return metaData.getColumnType(jdx);
	}
	/**
	 * fetch by column index
	 * 
	 * @param idx column index
	 * @param dType requested column type
	 * @return WDbValue
	 * @throws DSException DSException
	 */
	private WDbValue fetchCell(int idx , int dType) throws DSException {
		// Only the upper bound is checked here.
		if(idx >= cellRecord.size()){
			throw new RuntimeException("Index out of range + " + idx + ", record size is " + cellRecord.size());
		}
		// The type check runs before the cell is read, so a mismatched getter throws even for a
		// null cell. In that case lastWasNull keeps its value from the previous call.
		int metaDataType = metaData.getAttribute(idx).getDataType();
		checkConvertible(metaDataType, dType);
		WDbValue ret = cellRecord.getCell(idx);
		this.lastWasNull = ret.isNull();
		return ret;
	}
	
	/**
	 * @see ITuple
	 */
	public Array  getArray(int jdx) throws DSException{	
		WDbValue Icell = fetchCell(jdx, Types.ARRAY);
		if(!Icell.isArray()){
			throw new RuntimeException("The element is not array object ");
		}
		int objectType = Icell.getArrayObjectType();
		return new MirevoArrayBaseObject(objectType,Icell.getArray());
	}
	/**
	 * @see ITuple
	 */	
	public BigDecimal getBigDecimal(int jdx) throws DSException
	{	
		WDbValue Icell = fetchCell(jdx, Types.BIGDECIMAL);
		return Icell.getBigDecimal();
	}
	/**
	 * @see ITuple
	 */		
	public Blob   getBlob(int jdx) throws DSException{	
		WDbValue Icell = fetchCell(jdx, Types.BLOB);
		if(Icell == null||Icell.isNull()) {
			return null;
		}
		return new MirevoBlobBaseBytes(Icell.getBytes());
	}
	/**
	 * @see ITuple
	 */		
	public boolean getBoolean(int jdx) throws DSException{
		
		WDbValue Icell = fetchCell(jdx, Types.BOOLEAN);
		// A null cell reads as false, because null == Boolean.TRUE is always false.
		if(Icell == null||Icell.isNull())
			return null == Boolean.TRUE;
		return  Icell.getBoolean();
	}
	/**
	 * @see ITuple
	 */		
	public byte   getByte(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.BYTE);
		// Primitive getters return 0 for a null cell. Callers tell a real 0 from null through
		// wasNull().
		if(Icell == null||Icell.isNull()) {
			return 0;
		}
		Object ret = Icell.getValue();
		// An Integer is narrowed to its low 8 bits, so 300 becomes 44.
		if(ret instanceof Integer) return ((Integer)ret).byteValue();
		return Icell.getByte();
	}
	/**
	 * @see ITuple
	 */		
	public byte[] getBytes(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.BYTES);
		return Icell.getBytes();
	}
	/**
	 * @see ITuple
	 */		
	public Clob   getClob(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.CLOB);
		if(Icell == null||Icell.isNull()) {
			return null;
		}
		// The bytes are decoded with the JVM default charset, so the text depends on that setting.
		return new MirevoClobBaseString(new String(Icell.getBytes(), Charset.defaultCharset()));
	}
	/**
	 * @see ITuple
	 */		
	public Date getDate(int jdx) throws DSException{	
		WDbValue Icell = fetchCell(jdx, Types.DATE);
		if(Icell == null||Icell.isNull()) {
			return null;
		}
		// Only the millisecond value is carried into the MirevoDate.
		return new MirevoDate(Icell.getDate().getTime());
	}
	/**
	 * @see ITuple
	 */		
	public double getDouble(int jdx) throws DSException
	{
		WDbValue Icell = fetchCell(jdx, Types.DOUBLE);
		if(Icell == null||Icell.isNull()) {
			return 0;
		}
		return Icell.getDouble();
	}
	/**
	 * @see ITuple
	 */		
	public float  getFloat(int jdx) throws DSException{	
		
		WDbValue Icell = fetchCell(jdx, Types.FLOAT);
		if (Icell == null||Icell.isNull()) {
			return 0;
		}
		return Icell.getFloat();
	}
	/**
	 * @see ITuple
	 */		
	public int 	 getInt(int jdx) throws DSException{	
	
		WDbValue Icell = fetchCell(jdx, Types.INTEGER);
		if (Icell == null||Icell.isNull()) {
			return 0;
		}
		return Icell.getInt();
	}
	/**
	 * @see ITuple
	 */		
	public long   getLong(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.LONG);
		if(Icell == null||Icell.isNull()) {
			return 0;
		}
		return Icell.getLong();
	}
	/**
	 * @see ITuple
	 */		
	public JRelationMetaData    getMetaData()throws DSException{		
		return metaData;
	}
	/**
	 * @see ITuple
	 */	
	public Object getObject(int jdx) throws DSException{
		throw new UnsupportedOperationException();
	}
	/**
	 * @see ITuple
	 */		
	public IRelationData        getRelationData(int jdx)throws DSException{
		throw new UnsupportedOperationException();
	}
	/**
	 * @see ITuple
	 */		
	public short  getShort(int jdx) throws DSException{
		WDbValue Icell = fetchCell(jdx, Types.SHORT);
		if(Icell == null||Icell.isNull()) {
			return 0;
		}
		Object ret = Icell.getValue();
		// An Integer is narrowed to its low 16 bits, so 70000 becomes 4464.
		if(ret instanceof Integer) return ((Integer)ret).shortValue();
		return Icell.getShort();
	}
	/**
	 * @see ITuple
	 */		
	public String getString(int jdx) throws DSException{
		
		WDbValue Icell = fetchCell(jdx, Types.STRING);
		return Icell.getString();
	}
	/**
	 * @see ITuple
	 */		
	public Time 	  getTime(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.TIME);
		if(Icell == null||Icell.isNull()) {
			return null;
		}
		return new MirevoTime(Icell.getTime().getTime()); 
	}
	/**
	 * @see ITuple
	 */		
	public Timestamp	getTimeStamp(int jdx) throws DSException{		
		WDbValue Icell = fetchCell(jdx, Types.TIMESTAMP);
		if(Icell == null||Icell.isNull()) {
			return null;
		}
		return new MirevoTimeStamp(Icell.getTimestamp().getTime());
	}
	/**
	 * @see ITuple
	 */		
	public void 	init(int jdx) throws DSException{		
		throw new UnsupportedOperationException();
	}
	/**
	 * @see ITuple
	 */		
	public boolean isNull(int jdx) throws DSException{
		// Unlike fetchCell, this does no type check and does not update lastWasNull.
		if(jdx >= cellRecord.size()){
			throw new RuntimeException("Index out of range + " + jdx + ", record size is " + cellRecord.size());
		}
		return cellRecord.getCell(jdx).isNull(); 
	}
	/**
	 * @see ITuple
	 */		
	public boolean wasNull() throws DSException {
		return this.lastWasNull;
	}
	/**
	 * Refresh the data, actually set to a new tuple. A null cell is put first,
	 * so the given cells start at index 1.
	 * 
	 * @param	valueCells set of cells for the refreshing row.
	 */
	public void refreshRecord(WDbValue[] valueCells){
		// Index 0 holds the null placeholder, so valueCells[i] ends up at index i + 1. Three cells
		// give a record size of 4, and an empty array gives size 1.
		this.cellRecord.clear();
		this.cellRecord.addCell(null);
		for(WDbValue value:valueCells){
			cellRecord.addCell(value);
		}
	}
	
	/**
	 * Throws when the metadata type cannot be read as the requested type.
	 */
	private void checkConvertible(int metaDataType, int requestDT){
		// Besides an exact match, only widening reads pass: SHORT accepts BYTE; INTEGER accepts
		// BYTE and SHORT; LONG accepts BYTE, SHORT and INTEGER; DOUBLE accepts FLOAT. So getLong on
		// an INTEGER column passes, while getInt on a LONG column throws. Every other pair throws
		// RuntimeException.
		if(metaDataType == requestDT){
			return;
		}else if(requestDT == Types.SHORT && metaDataType == Types.BYTE){
			return;
		}else if(requestDT == Types.INTEGER && (metaDataType == Types.BYTE || metaDataType == Types.SHORT)){
			return;
		}else if(requestDT == Types.LONG && (metaDataType == Types.BYTE || metaDataType == Types.SHORT || metaDataType == Types.INTEGER)){
			return;
		}else if(requestDT == Types.DOUBLE && metaDataType == Types.FLOAT){
			return;
		}
		throw new RuntimeException("cannot convert " + Types.getDataTypeName(metaDataType) + " type to " + Types.getDataTypeName(requestDT) + " type");
	}
}
