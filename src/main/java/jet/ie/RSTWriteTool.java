/*
 * Serializes a finished report into the output format through PJFDataOutput: a block header
 * carrying locale, encoding, a table of contents template and summary tables, then parallel buffer
 * info, the page declaration, record sets, pagesets, embedded font files, record declarations and
 * NLS data. The creat and create methods copy values out of a Communicator into RSTBlockHeader,
 * ParallelInfo and PageDecl, and the matching write methods serialize those holders field by field
 * in a fixed order that a reader must consume in the same order. Template writing shares one name
 * table, so each property name is stored once and later referred to by a short index. writeFonts
 * and writeRecordset reserve space first and fill it in later.
 */
package jet.ie;

import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptField;
import jet.rptengine.JCommunicator;
import jet.security.DataStreamFilter;
import jet.security.PageFilter;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.image.ImageProviderFactory;
import jet.util.nls.INLSMap;

/**
 * Instance methods are writeFonts and createRecordDecl. Every other helper is static and keeps no
 * state between calls.
 */
public class RSTWriteTool{

	
	public RSTWriteTool(){
		;
	}
	
	/**
	 * Writes the header fields in a fixed order, then the table of contents template, then the
	 * summary tables. Locale, encoding and time zone go out as raw byte arrays, so their lengths
	 * come from creatHeader's padding, not from a prefix.
	 */
	static public void writeBlockHeader(RSTBlockHeader header, String path, PJFDataOutput pdo) throws IOException {
		
		pdo.write(header.PJFtag);
		pdo.writeInt(header.PJFVerNo);
		pdo.writeLong(header.UDTRevNo);
		pdo.writeInt(header.UDTVerNo);
		pdo.writeUTC(header.timeOfBuilt);
		pdo.writeUTC(header.timeOfDataFetch);
		pdo.writeBoolean(header.ie);
		byte tranByte = header.transparent ? (byte)1 : (byte)0;
		pdo.writeByte(tranByte);
		pdo.writeInt(header.background);
		pdo.write(header.strLocaleLanguage);
		pdo.write(header.strLocaleCountry);
		pdo.write(header.strEncodingName);
		pdo.write(header.strTimeZone);
		pdo.writeInt(header.excelBufSize);
		pdo.writeUTF(header.rootLabel);

		// A missing table of contents is replaced by an empty DSTOC, so its properties and
		// template are still written and the reader finds the same layout.
		DSTOC toc = header.toc;
		if (toc == null) {
			toc = new DSTOC();
		}
		toc.writeProperties(pdo);
		
		Vector fontDecls = new Vector();
		Hashtable dstHash = new Hashtable();
		// writeTemplate looks entries up by Short keys from 0 to size minus 1, so the single
		// template must sit under key 0.
		dstHash.put(new Short((short) 0) , toc.getTemplate());
		try{
			writeTemplate(dstHash, path, pdo, fontDecls);
		}
		catch (IOException e){
			// A failed template write is logged and rethrown, so no fields are written after it.
			if (JRLog.isError(2)){
				JRLog.error(2, 2407017, e);
			}
			throw e;
		}
		
		// These fields come after the template block, so their position depends on how many bytes
		// the template wrote.
		pdo.writeInt(header.rowsPerSheet);
		pdo.writeBoolean(header.bPreDefineCo);
		pdo.writeUTF(header.embFonts);
		pdo.writeUTF(header.colWidthList);
		
		pdo.writeBoolean(header.isHighPrecision);
		pdo.writeInt(header.fromEncoding);
		pdo.writeInt(header.toEncoding);

		// Each of these four tables writes -1 when absent and its size otherwise, so a reader can
		// tell a null table from an empty one.
		writeFldSummaryInfo(pdo, header.fldSummaryInfo);
		writeChartSummaryInfo(pdo, header.chartSummaryInfo);
		writeAntithesesTable(pdo, header.antithesesTable);
		writeParamsSting(pdo, header.paramsSting);
		
		// The optional sheet name is stored as a presence flag followed by the name only when the
		// flag is true.
		if(header.excelSheetName == null) {
			pdo.writeBoolean(false);
		}
		else {
			pdo.writeBoolean(true);
			pdo.writeUTF(header.excelSheetName);
		}
		
		pdo.writeBoolean(header.isExcelNoPageBreak) ;
	}
	
	/**
	 * Builds the whole record in a temporary buffer and copies it to pdo in one write. Counts,
	 * positions, lengths and indexes are narrowed to shorts, so values above 32767 do not keep
	 * their value.
	 */
	static public void writeParallelInfo(ParallelInfo para, PJFDataOutput pdo)throws IOException {
		RandomByteArrayOutputStream tmpBos = new RandomByteArrayOutputStream(128);
		PJFDataOutput tmpPdo = new PJFDataOutput(tmpBos);
		try{
			final int size = para.size;
			
			tmpPdo.writeShort((short)size);
			if (size > 0){
				// Each entry is a position and length pair taken from the same index of paraPos
				// and paraLen. Both arrays must hold at least size elements.
				for (int i=0;i<size;i++){
					tmpPdo.writeShort((short)para.paraPos[i]);
					tmpPdo.writeShort((short)para.paraLen[i]);
				}
			}
			
			final int namesize = para.nameIndex.size();
			tmpPdo.writeShort((short)namesize);
			if (namesize>0){
				// Names follow Hashtable enumeration order. Each one is paired with its own index,
				// so a reader must not depend on the order.
				Enumeration names = para.nameIndex.keys();
				while (names.hasMoreElements()){
					String name = (String)names.nextElement();
					int index = ((Integer) (para.nameIndex.get(name))).intValue();
					tmpPdo.writeUTF(name);
					tmpPdo.writeShort(index);
				}
			}
			
			pdo.write(tmpBos.toByteArray());
		}finally{
			tmpBos.close();
			tmpPdo.close();
		}
	}
	
	/**
	 * Writes the eight page values as ints in the order width, height, orientation, left, right,
	 * top and bottom margin, and page count.
	 */
	static public void writePageDecl(PageDecl page, PJFDataOutput pdo)throws IOException {
		final int width = page.width;
		final int height = page.height;
		final int pageOrient = page.pageOrient;
		final int leftMargin = page.leftmargin;
		final int rightMargin = page.rightmargin;
		final int topMargin = page.topmargin;
		final int bottomMargin = page.bottommargin;
		final int pageCount = page.pageCount;
		pdo.writeInt(width);
		pdo.writeInt(height);
		pdo.writeInt(pageOrient);
		pdo.writeInt(leftMargin);
		pdo.writeInt(rightMargin);
		pdo.writeInt(topMargin);
		pdo.writeInt(bottomMargin);
		pdo.writeInt(pageCount);
	}

	/**
	 * Writes the template count, then the shared property name table, then the template bodies.
	 * The bodies go to a memory buffer first because the name table has to come before them, and
	 * its contents are only known once every entry has been written. dst must map each Short from
	 * 0 to size minus 1 to a DSTemplatible.
	 */
	static public void writeTemplate(Hashtable dst, String tempDir, PJFDataOutput pdo, Vector fontDecls)throws IOException {
		final int tempCount = dst.size();
		pdo.writeInt(tempCount);
		
		HashVector names = new HashVector();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		short dataCount=0;
		try {
			for (int i = 0 ; i < tempCount; i++) {
				// dataCount is the next free name index. Each entry call can add names and returns
				// the updated count for the next template.
				dataCount = writeTemplateEntry(dos, tempDir, (DSTemplatible)dst.get(new Short((short)i)), 
                   			       				names, fontDecls, dataCount);
			} 
		
			pdo.writeShort(dataCount);
			// The names are written in index order, so a reader can rebuild the table as a list
			// and resolve each property's short index against it.
			for (int i = 0; i < dataCount; i++) {
				pdo.writeUTF((String) names.elementAt(i));
			} 
			pdo.write(bos.toByteArray());
		
		} finally {
			dos.close();
		}	
	}
	
	/**
	 * Writes one template: its type, a linkable flag as an int, a fieldable flag for
	 * TextobjFieldable objects, the property count, the primitive properties, and then the named
	 * properties. Properties are written from a clone of the template's table, so the swaps and
	 * removals below leave the template itself unchanged. Returns the next free name index.
	 */
	private static short writeTemplateEntry(DataOutputStream pdo, String tempDir, DSTemplatible temp,
		                HashVector names, Vector fontDecls, short count) throws IOException {
		int ptype = temp.getObjectType();
		// text objects that can be bound to a field carry an extra flag
		if ((ptype == 4096) && (temp instanceof TextobjFieldable)) {
			// For example, 4096 | 0x100 gives 4352, and that value is written in place of the
			// plain text type.
			ptype = ptype | 0x100;
		}
		pdo.writeInt(ptype);
		pdo.writeInt(temp.isLinkable()?1:0);
		if (temp instanceof TextobjFieldable) {
			pdo.writeBoolean(((TextobjFieldable)temp).isTextobjFieldable());
		}
		Hashtable ht = (Hashtable) temp.getProperties().clone();
		// When "UseDefault" is set, write the default properties instead and store "UseDefault" as false.
		if (ptype == 41) 
		{
			// For type 41 the swap applies only when the "Type" property is nonzero. Both that
			// property and "UseDefault" must exist and hold Integer and Boolean values.
			int nFieldType = ((Integer)temp.getPropertyByName("Type").getObject()).intValue();
			if (nFieldType != 0)
			{
				Propertiable pro = temp.getPropertyByName("UseDefault");
				boolean bUseDefault = ((Boolean)pro.getObject()).booleanValue();
				if (bUseDefault) 
				{
					Hashtable ht4swapNFieldProp = temp.getDefaultProperties();
					if (ht4swapNFieldProp!=null) ht.putAll(ht4swapNFieldProp);
					try {
						// A fresh property of the same class carries the false value, so the
						// template's own "UseDefault" object is not changed. If creating it fails,
						// the copy keeps whatever "UseDefault" entry it already held.
						Propertiable npro = (Propertiable)pro.getClass().newInstance();
						npro.setObject(Boolean.FALSE);
						ht.put("UseDefault",npro);
					} catch (Throwable e) {
					}
				}
			}
		}else
		if (ptype == 393514 || ptype == 393513) 
		{
			Propertiable pro = temp.getPropertyByName("UseDefault");
			boolean bUseDefault = ((Boolean)pro.getObject()).booleanValue();
			if (bUseDefault) 
			{
				Hashtable ht4swapNFieldProp = temp.getDefaultProperties();
				if (ht4swapNFieldProp!=null) ht.putAll(ht4swapNFieldProp);
				try {
					Propertiable npro = (Propertiable)pro.getClass().newInstance();
					npro.setObject(Boolean.FALSE);
					ht.put("UseDefault",npro);
				} catch (Throwable e) {
				}
			}
		}
		Enumeration enum1 = ht.keys();
		while(enum1.hasMoreElements()){
			final String key = (String)enum1.nextElement();
 			JetProperty p = (JetProperty)ht.get(key);
			// Transient properties are dropped from the copy, so they are neither counted nor
			// written.
			if (p.isTransient()){
				ht.remove(key);					 
			}
		}
		final short primPropS = temp.getPrimPropS();
		// The count covers the primitive properties written by writePrim plus the named properties
		// that are left.
		pdo.writeShort(primPropS + ht.size());
		
		if (primPropS > 0){
			// writePrim can register names of its own and returns the advanced index, so the named
			// properties below get numbers after it.
			count=temp.writePrim(count, names, pdo, ImageProviderFactory.createDefaultImageProvider(new File(tempDir)));
		}
		
		Short keyPos;
		Enumeration enum2 = ht.keys();
		while (enum2.hasMoreElements()) {
			final String key = (String)enum2.nextElement();
			keyPos = (Short) names.get(key);
			// A name seen in an earlier property or template reuses its index. A new one takes the
			// current count; for example, with count 5 the key gets 5 and count becomes 6.
			if (keyPos == null) {
				keyPos = new Short(count++);
				names.put(key, keyPos);
			}
            final JetProperty p = (JetProperty)ht.get(key);
           	try{
           		// Font names starting with '*' that resolve to a font path are collected once into
           		// fontDecls. Any failure here, such as an empty name, is ignored, except
           		// JRInterruptedException, which is rethrown.
           		if (temp instanceof JetRptField){
  	   	        		// For a JetRptField this check runs once for each property, not only for
  	   	        		// font properties. The contains test keeps each face in fontDecls just
  	   	        		// once.
  	   	        		String fontName= ((JetRptField)temp).sNFontFace ;
	   	   	   		if (fontName.charAt(0)=='*') {
    		   	        		if (!fontDecls.contains(fontName) && FontSets.getFontPath(fontName)!=null){
							fontDecls.addElement(fontName);
	       	   		}
           			}
			}
			else if (p instanceof JetFont){
				String fontName = p.toString();
				if (fontName.charAt(0)=='*') {
    					if (!fontDecls.contains(fontName) && FontSets.getFontPath(fontName)!=null){
						fontDecls.addElement(fontName);
           	   		}
           		}	   
			}
          }catch (JRInterruptedException e) {
            	 throw e;
          }catch (Exception e) {
          }
          
          // Each property is written with its name index, not its name, and relies on the shared
          // table written in writeTemplate.
          WriterTool.writePropDecl(keyPos.shortValue(), p, pdo, ImageProviderFactory.createDefaultImageProvider(new File(tempDir)));
		}
		return count;
	}
	
	/**
	 * Writes a record set in this order: column count, record count, a no-record flag, one
	 * descriptor per column with constant values inline, a reserved size map, and then each record
	 * as its byte size followed by its data. autoDe is passed on to Buffered4WriteRst.
	 */
	static public void writeRecordset(JDbBufferCursor record, PJFDataOutput pdo, boolean autoDe)
		throws IOException, DSException {
		JRecord jr = record.createRecord();

		// The cursor is moved to the first row only to load the record's value array and column
		// types, then rewound, so the main loop below still starts at the first row.
		record.beforeFirst();
		if (record.next()) {
			jr.setPosition(record.getPosition());
			jr.refresh(false);
			record.beforeFirst();
		}

		DbValue dbValues[] = jr.getValueArray();
		DbColDesc colDescs[] = new DbColDesc[dbValues.length];
		int size=dbValues.length;
		for (int i = 0; i < size; ++i) {
			colDescs[i] = dbValues[i].getColDesc();
		}

		RecordModelInfo rmi = new RecordModelInfo(colDescs);
		
		int collength = colDescs.length;
		pdo.writeShort(collength);
		int reclength = record.size();
		int len = -1;
		boolean isnorecord=false;
		try{
			// Only a no-record state of 2 sets the flag. A SQLException from the check is ignored
			// and leaves the flag false.
			if (record.isNoRecord()==2){
				isnorecord=true;
			}
		}catch(SQLException se){
			;
		}
		pdo.writeInt(reclength);
		pdo.writeBoolean(isnorecord);
		
		for (int i = 0; i < collength; i++){
			DbColDesc dbColDesc = colDescs[i];
			pdo.writeInt(dbColDesc.getSqlType());
			String colName = dbColDesc.getColName();
			if (colName == null) {
				colName = "";
			}
			pdo.writeUTF(colName);
			pdo.writeInt(dbColDesc.getPrecision());
			pdo.writeShort(dbColDesc.getScale());
			pdo.writeShort(dbColDesc.getNullable());
			pdo.writeShort(dbColDesc.getColIndex());
			pdo.writeInt(dbColDesc.getFlag());
			pdo.writeUTF(dbColDesc.getEncodingName());	
			pdo.writeBoolean(dbColDesc.isCurrency());	
			boolean isc = dbColDesc.isConstant();
			 
			pdo.writeBoolean(isc);
			// A constant column's value is written once here, in the declaration, and each record
			// later stores a null of that type in its place.
			if (isc) {
				RecordDataTool.writeDbValue(jr.getCell(dbColDesc), pdo);
			}
		}
		long offset = pdo.getPosition();
		Buffered4WriteRst buf = new Buffered4WriteRst(pdo, offset, autoDe);
		// The map holds 12 bytes per record; for example, 100 records reserve 1200 bytes right
		// after the column descriptors.
		byte[] sizeMap  = new byte[reclength * 12];
		pdo.write(sizeMap);  //reserve space for the size map
		RecordDataTool tool = new RecordDataTool(rmi);
		// The viewer's group list finds a record's groups only by the leaf line in its first cell,
		// so a record the engine looks up by its number is written with the line of its leaf.
		Groupable groupable = record.getRecordModel().getGroupable();
		int line = -1;
		
		while (record.next()) {
			jr.setPosition(record.getPosition());
			jr.refresh(false);
			// This runs only when the first column is null and the groupable is a LeafGroupList.
			// The first value must then be a DbInteger, since the leaf index is stored into it.
			if (groupable instanceof LeafGroupList && collength > 0 && dbValues[0].isNull()) {
				Vector leafs = ((LeafGroupList) groupable).getLeafGroups();
				int rn = jr.getRecordIndex();
				// The leaf found for the previous record is tried first, because consecutive
				// records often share one. Otherwise the leaves are scanned from the last down;
				// for example, with three leaves and the record in leaf 1, the scan checks 2 and
				// then 1.
				if (line < 0 || line >= leafs.size() || !((Group) leafs.get(line)).getRecordIndexs().contains(rn)) {
					line = leafs.size() - 1;
					while (line >= 0 && !((Group) leafs.get(line)).getRecordIndexs().contains(rn))
						line--;
				}
				// When no leaf holds the record, line ends at -1 and the first cell keeps its
				// null.
				if (line >= 0)
					((DbInteger) dbValues[0]).set(line);
			}
			for (int i = 0; i < collength; ++i) {
				DbColDesc colDesc = colDescs[i];
				// Constant columns write only a null placeholder, since their value is already in
				// the column descriptor.
				if (colDesc.isConstant()) {
					tool.putNull(colDesc.getSqlType());
				}
				else if (colDesc.isArray()) {
					if (((DbArray)dbValues[i]).isNull()) {
						tool.putNull(Types.ARRAY);
					}
					else {
						tool.putArray(new ArrayBaseDbArray((DbArray)dbValues[i]));
					}
				}
				else {
					// Each SQL type is read through its matching Db value class. Some null types
					// are mapped to another type: REAL nulls use FLOAT, FLOAT values are written
					// as doubles, and BOOLEAN is handled as BIT.
					switch (colDesc.getSqlType()){
						case Types.BIT :
						case Types.BOOLEAN:
							if (((DbBit)dbValues[i]).isNull()) {
								tool.putNull(Types.BIT);
							}
							else {
								tool.putBoolean(((DbBit)dbValues[i]).get());
							}
							break;

						case Types.TINYINT :
							if (((DbTinyInt)dbValues[i]).isNull()) {
								tool.putNull(Types.TINYINT);
							}
							else {
								tool.putByte(((DbTinyInt)dbValues[i]).byteValue());
							}
							break;

						case Types.BIGINT :
							if (((DbBigInt)dbValues[i]).isNull()) {
								tool.putNull(Types.BIGINT);
							}
							else {
								tool.putLong(((DbBigInt)dbValues[i]).longValue());
							}
							break;
						case Types.VARBINARY :
						case Types.LONGVARBINARY :
						case Types.BINARY :
							if (((DbBinary)dbValues[i]).isNull()) {
								tool.putNull(Types.BINARY);
							}
							else {
								tool.putBytes(((DbBinary)dbValues[i]).get());
							}
							break;

						case Types.CHAR :
						case Types.VARCHAR :
						case Types.LONGVARCHAR :
							if (((DbChar)dbValues[i]).isNull()) {
								tool.putNull(Types.VARCHAR);
							}
							else {
								tool.putString(((DbChar)dbValues[i]).get());
							}
							break;

						case Types.DECIMAL :
						case Types.NUMERIC :
							if (((DbDecimal)dbValues[i]).isNull()) {
								tool.putNull(Types.DECIMAL);
							}
							else {
								tool.putBigDecimal(((DbDecimal)dbValues[i]).get());
							}
							break;

						case Types.INTEGER :
							if (((DbInteger)dbValues[i]).isNull()) {
								tool.putNull(Types.INTEGER);
							}
							else {
								tool.putInt(((DbInteger)dbValues[i]).intValue());
							}
							break;

						case Types.SMALLINT :
							if (((DbSmallInt)dbValues[i]).isNull()) {
								tool.putNull(Types.SMALLINT);
							}
							else {
								tool.putShort(((DbSmallInt)dbValues[i]).shortValue());
							}
							break;

						case Types.REAL :
							if (((DbReal)dbValues[i]).isNull()) {
								tool.putNull(Types.FLOAT);
							}
							else {
								tool.putFloat(((DbReal)dbValues[i]).floatValue());
							}
							break;

						case Types.FLOAT :
						case Types.DOUBLE :
							if (((DbDouble)dbValues[i]).isNull()) {
								tool.putNull(Types.DOUBLE);
							}
							else {
								tool.putDouble(((DbDouble)dbValues[i]).doubleValue());
							}
							break;

						case Types.DATE :
							if (((DbDate)dbValues[i]).isNull()) {
								tool.putNull(Types.DATE);
							}
							else {
								tool.putDate(((DbDate)dbValues[i]).get());
							}
							break;

						case Types.TIME :
							if (((DbTime)dbValues[i]).isNull()) {
								tool.putNull(Types.TIME);
							}
							else {
								tool.putTime(((DbTime)dbValues[i]).get());
							}
							break;

						case Types.TIMESTAMP :
							if (((DbTimestamp)dbValues[i]).isNull()) {
								tool.putNull(Types.TIMESTAMP);
							}
							else {
								tool.putTimeStamp(((DbTimestamp)dbValues[i]).get());
							}
							break;

						case Types.BLOB :
							if (((DbBinary)dbValues[i]).isNull()) {
								tool.putNull(Types.BLOB);
							}
						        else{
       				   	tool.putBlob(new MirevoBlobBaseBytes(((DbBinary)dbValues[i]).get()));
						}
       						break;
	       	case Types.CLOB :
						if (((DbChar)dbValues[i]).isNull()) {
                               	tool.putNull(Types.CLOB);
	       			} 
	       			else{
       					tool.putClob(new MirevoClobBaseString(((DbChar)dbValues[i]).get()));
	       			}
		   			break;

		   	case Types.NULL :
		   		tool.putNull(Types.NULL);
		   		break;

		   	default :
						// Any column type not listed above stops the whole write with error code
						// 5867 and the column's name.
						throw new DSException(5867, new String[] { "unknow sql type : " +
							colDesc.getSqlType() + " of the column " + colDesc.colName });
				}
			}
		}
	       	// Each record goes to the buffer as its byte length followed by that many bytes, and
	       	// then the tool is reset so the next record starts empty.
	       	int reclen = tool.getRecordSize();
	       	len++;
	       	buf.putInt(reclen );
		buf.putBytes(tool.getRecordData(), reclen);
			tool.reset();
		}
		// The buffer is finished before the tool is closed, after the last record's bytes have
		// been handed to it.
		buf.finish();
		buf = null;
		tool.close();
	}
	/** Write pageset to a rst file.
	 *
	 */
	public static long [] writePageset(DataStream ds, PJFDataOutput pdo, Communicator lastPage, boolean encryptFilter)
		throws IOException, JRStopEngineException {
		// Only a DataStreamFilter receives lastPage. A plain DataStream saves without it. Either
		// way the long array returned by saveTo is passed straight back.
		if (ds instanceof DataStreamFilter) {	
			return ((DataStreamFilter)ds).saveTo(pdo, lastPage, encryptFilter);
		}
		return ds.saveTo(pdo, encryptFilter);
	}
	
	/**
	 * Appends each named font file at the end of the output, as a UTF name followed by an 8-byte
	 * link and the file's bytes. Each link holds the position where the next font's name starts.
	 * An empty vector writes nothing and does not move the position.
	 */
	public void writeFonts(Vector fonts, PJFDataOutput output) throws VersionException
	{
		try
		{
			int size = fonts.size();
			if (size==0)
				return;
			// Fonts are always appended after the current end, whatever position the caller left
			// the output at.
			output.seek(output.length());
			for (int i=0;i<size;i++)
			{
				String name = (String)fonts.elementAt(i);
				output.writeUTF(name);

				// This is where the link will be patched once the file's length is known.
				long posStart = output.getPosition();

				//write a zero holder
				output.writeLong(0);

				BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(FontSets.getFontPath(name))));
				// The file is copied in chunks of at most 32768 bytes while available() still
				// reports bytes to read.
				for(int len=0;(len=in.available())>0;)
				{
					byte[] cache = new byte[Math.min(len,32768)];
					in.read(cache);
					output.write(cache);
				}
				in.close();

				long posEnd = output.getPosition();

				// The code seeks back to patch the link, then returns to posEnd so the next font
				// starts right after this file's bytes.
				output.seek(posStart);

				// replace the holder with the offset of the next font
				if (i==size-1)
					output.writeLong(-1); //-1 marks the last font
				else
					output.writeLong(posEnd);

				output.seek(posEnd);
			}
		}
		catch(FileNotFoundException fne)
		{
			// A missing font file is reported as code 407014, and any other I/O failure as 407015.
			throw new VersionException(407014, fne);
		}
		catch(IOException ioe)
		{
			throw new VersionException(407015, ioe);
		}
	}
	
    /**
     * Writes the record declaration that RSTReadTool.readRecordDecl reads back: the column count,
     * the record size, then per column its type, name, precision, scale, nullability, index,
     * flag and encoding name and a false array flag, and last the records per block, the block
     * size and the record count.
     */
    public static void writeRecordDecl(RecordDecl decl, PJFDataOutput out) throws IOException {
        DbColDesc[] colDescs = decl.colDescs;
        out.writeShort(colDescs.length);
        out.writeInt(decl.recSize);
        for (int i = 0; i < colDescs.length; i++) {
            DbColDesc colDesc = colDescs[i];
            // The SQL type is written as a short here, while writeRecordset writes it as an int,
            // so the two layouts are not the same.
            out.writeShort(colDesc.getSqlType());
            String colName = colDesc.getColName();
            // A null column name is written as an empty string, as RecordDeclWriter does.
            out.writeUTF((colName == null) ? "" : colName);
            out.writeInt(colDesc.getPrecision());
            out.writeShort(colDesc.getScale());
            out.writeShort(colDesc.getNullable());
            out.writeShort(colDesc.getColIndex());
            out.writeInt(colDesc.getFlag());
            out.writeUTF(colDesc.getEncodingName());
            out.writeBoolean(false);
        }
        out.writeShort(decl.recordsPerBlock);
        out.writeInt(decl.blockSize);
        out.writeInt(decl.recCount);
    }

    /**
     * Only the column descriptors are filled in. Record size, block values and record count keep
     * RecordDecl's initial values until the caller sets them.
     */
    public RecordDecl createRecordDecl(JDbBufferCursor record) {
    	RecordDecl recordDecl = new RecordDecl();
        recordDecl.colDescs = record.getRecordModel().getColDescs();
        
        return recordDecl;
    }
	/**
	 * Writes the key count, and for each key its list size, then the key, then each String array
	 * as its length and elements. An empty map writes only the 0 count. Each value must be a
	 * Vector of String arrays.
	 */
	public static void writeMapInfo(Map map, DataOutput output) throws IOException
	{
		Set key = map.keySet();

		int size = key.size();
		output.writeInt(size);
		if(size==0)
			return;

		Iterator it = key.iterator();
		while(it.hasNext())
		{
			String cur = (String)it.next();

			Vector value = (Vector)map.get(cur);
			output.writeInt(value.size());
			output.writeUTF(cur);
			for(int j=0;j<value.size();j++)
			{

				String[] n = (String[])value.get(j);
				output.writeInt(n.length);
				for(int k=0;k<n.length;k++)
				{
					output.writeUTF(n[k]);
				}
			}
		}
	}
	/**
	 * Serializes every manager into memory first, so the block can be written with its byte length
	 * in front. The index table follows, as a count and then each communicator name with the first
	 * two ints of its array. An I/O failure is logged and reported as code 407004.
	 */
	public static void writeNLSManagers(PJFDataOutput out, Vector pageNLSMgrs, Hashtable mainCommNLSMgrIdx) throws VersionException
	{
		try
		{
			JFieldValueNLSManager[] mgrs = new JFieldValueNLSManager[pageNLSMgrs.size()];
			pageNLSMgrs.toArray(mgrs);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try 
			{
		     JFieldValueNLSManager.writeFieldValueNLSManager(mgrs, baos);
	        }
			finally
			{
		         baos.close();
	        }
			
			int size = baos.size();
			out.writeInt(size);
		    out.write(baos.toByteArray());
		    
		    if(JRLog.isTrace(6))
		    	JRLog.trace(6, "The general NLS manager array with "+mgrs.length +" elements is written.");			
			
			// Entries follow Hashtable enumeration order, and each name is stored beside its own
			// two indexes.
			out.writeInt(mainCommNLSMgrIdx.size());
			Enumeration keys = mainCommNLSMgrIdx.keys();
			while(keys.hasMoreElements())
			{
				String name = (String)keys.nextElement();
				int[] index = (int[])mainCommNLSMgrIdx.get(name);
				out.writeUTF(name);
				out.writeInt(index[0]);
				out.writeInt(index[1]);
			}
			
			if(JRLog.isTrace(6))
		    	JRLog.trace(6, "The indices of the NLS managers for the main communicators whose size is "+mainCommNLSMgrIdx.size()+ " is written.");
		}
		catch(IOException e)
		{
			if(JRLog.isError(2))
				JRLog.error(2, 2407004);
			
			throw new VersionException(407004, e);
		}
	}
	/**
	 * Writes the map count and then lets each INLSMap save itself. The size measured from the
	 * position change is used only for the trace message.
	 */
	public static void writeNLSMaps(PJFDataOutput out, List nlsMaps)throws VersionException
	{
		try
		{
			out.writeInt(nlsMaps.size());
			
			for(int i=0;i<nlsMaps.size();i++)
			{
				long start = out.getPosition();
				((INLSMap)nlsMaps.get(i)).saveToRST(out);
				long size = out.getPosition()- start;
				
				if(JRLog.isTrace(6))
			    	JRLog.trace(6, "The INLSMap object of index " +i + " is written. Size in bytes: "+size);
			}
			
			if(JRLog.isTrace(6))
		    	JRLog.trace(6, nlsMaps.size() + " INLSMap objects are written.");
		}
		catch(IOException e)
		{
    	   if(JRLog.isError(2))
     	      JRLog.error(2, "Write NLS maps error.");
    	   
    	   throw new VersionException(e);
		}
	}
    /**
     * Builds a header from header info 0 of the communicator. A null background marks it
     * transparent and leaves background unset. A null locale, encoding or time zone leaves the
     * matching field at RSTBlockHeader's initial value.
     */
    static public RSTBlockHeader creatHeader(Communicator comm){
    	RSTBlockHeader header = new RSTBlockHeader();
    	
		header.ie = comm.getHeaderInfo(0).getie() == 1 ? true : false;
		Color back = comm.getHeaderInfo(0).background;
		header.transparent = (back == null) ? true : false;
		if (back != null) {
			header.background = back.getRGB();
		}

		if (comm.getLocale() != null) {
			String lang = comm.getLocale().getLanguage();
			// An empty language or country is stored as two zero bytes. Otherwise the string's
			// bytes are used; for example, "en" gives two bytes.
			header.strLocaleLanguage = lang.equals("") ? (new byte[2]) : lang.getBytes();
			String country = comm.getLocale().getCountry();
			header.strLocaleCountry = country.equals("") ? (new byte[2]) : country.getBytes();
		}
		if (comm.getEncoding() != null) {
			StringBuffer encode = new StringBuffer(comm.getEncoding());
			// setLength pads with NUL characters or truncates, so the encoding name is always 16
			// characters before conversion; for example, "UTF-8" gets 11 NULs added. The time zone
			// ID below is handled the same way, with 25 characters.
			encode.setLength(16);
			header.strEncodingName = encode.toString().getBytes();
		}
		if (comm.getTimeZone() != null) {
			StringBuffer timeZone = new StringBuffer(comm.getTimeZone().getID());
			timeZone.setLength(25);
			header.strTimeZone = timeZone.toString().getBytes();
		}
		header.excelBufSize = comm.getHeaderInfo(0).getExcelBufSize();
		header.rowsPerSheet = comm.getHeaderInfo(0).getRowsPerSheet();
		header.rootLabel = comm.getHeaderInfo(0).getRootLabel();
		header.bPreDefineCo = comm.getHeaderInfo(0).isPreDefinedCol();
		header.embFonts = comm.getHeaderInfo(0).getEmbFonts();
		header.colWidthList = comm.getHeaderInfo(0).getColWidthList();
		header.toc = comm.getDSTOC();

		header.isHighPrecision = comm.isHighPrecision();
		header.fromEncoding = comm.getFromEncoding();
		header.toEncoding = comm.getToEncoding();
		
		// A PageFilter is read through ConvertToJCommunicator. Any other communicator must be a
		// JCommunicator, or the cast fails.
		if (comm instanceof PageFilter) {
			ConvertToJCommunicator cc = new ConvertToJCommunicator( (PageFilter)comm);
			//for getting summary info from communicator.
			header.fldSummaryInfo = cc.getFldSummaryInfoTable();
			header.chartSummaryInfo = cc.getChartSummaryInfoTable();
			header.antithesesTable = cc.getAntithesesTable();
		}
		else{
			header.fldSummaryInfo = ((JCommunicator)comm).getFldSummaryInfoTable();
			header.chartSummaryInfo = ((JCommunicator)comm).getChartSummaryInfoTable();
			header.antithesesTable = ((JCommunicator)comm).getAntithesesTable();
		}

		header.paramsSting = comm.getparamsSting();
		
		header.excelSheetName = comm.getHeaderInfo(0).getExcelSheetName();
		header.isExcelNoPageBreak = comm.getHeaderInfo(0).isNoPageBreakForExcel();
		
		return header;
	}
	
	/**
	 * The position and length arrays are fetched only when the size set on ParallelInfo is
	 * positive. The name index is always copied.
	 */
	static public ParallelInfo creatParallelInfo(JCommunicator record){
		final int paraSize = record.getParallelBufSize();
		ParallelInfo para= new ParallelInfo();
		para.setParaSize(paraSize);
		if(para.size > 0){
			para.paraLen = record.getParallelLength();
			para.paraPos = record.getParallelPos();
		}
		para.nameIndex = record.getSubNameIndex();
		return para;	
	}
	
	/**
	 * Margins come from the paper and printable rectangles of header info 0. For example, paper
	 * 600x800 with a printable area at (50,40) of size 500x700 gives left 50, right 50, top 40 and
	 * bottom 60. Orientation is always written as 0.
	 */
	static public PageDecl createPageDecl(Communicator comm){
		PageDecl pdecl= new PageDecl();
		boolean isfinish = comm.isFinish();
		ReportHeaderInfo header = comm.getHeaderInfo(0);
		java.awt.Rectangle paper = header.getPaperArea();
		java.awt.Rectangle printable = header.getPrintableArea();
		pdecl.width = paper.width;
		pdecl.height = paper.height;
		pdecl.pageOrient =  0;
		pdecl.leftmargin = printable.x;
		pdecl.rightmargin = paper.width - printable.x - printable.width;
		pdecl.topmargin = printable.y;
		pdecl.bottommargin = paper.height - printable.y - printable.height;
		pdecl.pageCount = comm.getPageNum();
		return pdecl;
	}
	/**
	 * Each entry is a field name followed by its own table of Integer keys and String values, each
	 * with a count in front.
	 */
	private static void writeFldSummaryInfo(PJFDataOutput pdo, Hashtable infoTable) throws IOException {
		if (infoTable == null) {
			pdo.writeInt(-1);
		}
		else {
			int size = infoTable.size();
			pdo.writeInt(size);
			Enumeration names = infoTable.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				pdo.writeUTF(name);
				Hashtable summaryTable = (Hashtable)infoTable.get(name);
				pdo.writeInt(summaryTable.size());
				Enumeration lModels = summaryTable.keys();
				while (lModels.hasMoreElements()) {
					Integer lModel = (Integer)lModels.nextElement();
					pdo.writeInt(lModel.intValue());
					String summary = (String)summaryTable.get(lModel);
					pdo.writeUTF(summary);
				}
			}
		}
	}
	/**
	 * Four levels are nested: name, then Integer key, then a list of property tables, then Integer
	 * property and String value. Each level writes its size before its elements.
	 */
	private static void writeChartSummaryInfo(PJFDataOutput pdo, Hashtable infoTable) throws IOException {
		if (infoTable == null) {
			pdo.writeInt(-1);
		}
		else {
			Enumeration names = infoTable.keys();
			pdo.writeInt(infoTable.size());
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				pdo.writeUTF(name);
				Hashtable table4scroll = (Hashtable)infoTable.get(name);
				pdo.writeInt(table4scroll.size());
				Enumeration lModels = table4scroll.keys();
				while (lModels.hasMoreElements()) {
					Integer lModel = (Integer)lModels.nextElement();
					pdo.writeInt(lModel.intValue());
					Vector scrollInfoVector = (Vector)table4scroll.get(lModel);
					int scrollNum = scrollInfoVector.size();
					pdo.writeInt(scrollNum);
					for (int i=0; i<scrollNum; i++) {
						Hashtable info = (Hashtable)scrollInfoVector.get(i);
						pdo.writeInt(info.size());
						Enumeration properties = info.keys();
						while (properties.hasMoreElements()) {
							Integer property = (Integer)properties.nextElement();
							pdo.writeInt(property.intValue());
							String valueStr = (String)info.get(property);
							pdo.writeUTF(valueStr);
						}
					}
				}
			}
		}
	}
	/**
	 * Writes each entry as a Short key and Short value pair after the count. Both keys and values
	 * must be Shorts.
	 */
	private static void writeAntithesesTable(PJFDataOutput pdo, Hashtable infoTable) throws IOException {
		if (infoTable == null) {
			pdo.writeInt(-1);
		}
		else {
			Enumeration oi = infoTable.keys();
			pdo.writeInt(infoTable.size());
			while (oi.hasMoreElements()) {
				Short obj = (Short)oi.nextElement();
				pdo.writeShort(obj.shortValue());
				Short ti = (Short)infoTable.get(obj);
				pdo.writeShort(ti.shortValue());
			}
		}
	}
	
	/**
	 * Writes the parameter table as a count followed by name and value strings. Every value must
	 * be a String.
	 */
	private static void writeParamsSting(PJFDataOutput pdo, Hashtable table) throws IOException {
		if (table == null) {
			pdo.writeInt(-1);
		}
		else {
			pdo.writeInt(table.size());
			Enumeration names = table.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();
				pdo.writeUTF(name);
				pdo.writeUTF((String)table.get(name));
			}
		}
	}
}
