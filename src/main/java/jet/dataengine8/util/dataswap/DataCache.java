/*
 * Stores variable-length byte records by passing them to one VariableLengthDC. Blob and clob
 * contents spill to a LobCacheFiles created on first use, and the class also keeps a registry of
 * named indexes. Record positions start at 1: getBytes and updateBytes refuse zero or less before
 * the store sees them. Lob writes return a long position from lobFiles.sequenceWrite, and lob
 * reads pass such a position to lobFiles.RandomRead; clob text crosses that boundary as bytes in
 * charsetName. All typed accessors, plus size, getValue, getType and the DB-null pair, throw
 * UnsupportedOperationException.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public class DataCache implements IDataCache {
    
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private DSLog logger = DSLog.getDSLog(getClass().getName());
    private CacheAttributes attributes = null;
    /**
     * The single store behind putBytes, getBytes and updateBytes. close nulls it, after which
     * every method that forwards to it, close included, would dereference null.
     */
    private VariableLengthDC active = null;
    
    /**
     * Created by the first putBlob or putClob. getBlob and getClob use it without a null check, so
     * a lob must be stored before any is read.
     */
    private LobCacheFiles lobFiles;
    /**
     * The same charset encodes clob text on write and decodes it on read, so both directions must
     * keep agreeing.
     */
    private String charsetName = "UTF-8";
    /**
     * Holds one DataCacheIndexData per index name, and every name lookup scans it linearly.
     */
    public List list;

    public DataCache(CacheAttributes attrs) {
        this.attributes = attrs;
        active = new VariableLengthDC(attrs);
        list = new ArrayList();
        log();
    }

    private void log() {
        if (logger.isDebugEnabled()) {
            StringBuffer s = new StringBuffer();
            s.append("Cache page size:" + attributes.getDataPageSize() + "k\n");
            s.append("Cache address use memory page:" + attributes.getTalMemoryPageNum() + "\n");
            s.append("Cache data use memory page:" + attributes.getDataMemoryPageNum() + "\n");
            s.append("Cache temp file path1:" + attributes.getTemFileDiskPath1() + "\n");
            s.append("Cache temp file path2:" + attributes.getTemFileDiskPath2() + "\n");
            logger.indent("DataCacheAttribute");
            logger.externalDebug(6206, new Object[]{s.toString()});
            logger.deIndent("DataCacheAttribute");
        }
    }
    public int putDBNull() {
    	throw new UnsupportedOperationException();
    }
    public boolean isDBNull(int index) {
    	throw new UnsupportedOperationException();
    }

	/**
	 * Returns the long that lobFiles.sequenceWrite yields; getBlob takes such a value back to read
	 * the bytes.
	 */
	public long putBlob(Blob blob) throws DSException {
	    if (lobFiles == null) {
	        createLobFiles();
	    }
        try {
            // Blob offsets start at 1, and the long length is narrowed to int, so a blob must be
            // under 2^31 bytes to be read whole.
            return lobFiles.sequenceWrite(blob.getBytes(1, (int) blob.length()));
        } catch (IOException e) {
            throw new DSException(6015, e);
        }
    }

    /**
     * Wraps the IOException as DSException 6050, so both lob writers report a creation failure
     * with one code.
     */
    private void createLobFiles() throws DSException {
        try {
            lobFiles = new LobCacheFiles(attributes);
        } catch (IOException e) {
            throw new DSException(6050, e);
        }
    }

	public long putClob(Clob clob) throws DSException {
	    if (lobFiles == null) {
            createLobFiles();
        }
        byte[] data = null;
        try {
            // What gets stored is the encoded form, so a clob's stored length is its byte count in
            // charsetName, not its character count.
            data = clob.getSubString(1, (int) clob.length()).getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {//can't go here
            if (logger.isWarnEnabled()) {
                logger.warn(6021, e);
            }
        }
        try {
            return lobFiles.sequenceWrite(data);
        } catch (IOException e) {
            throw new DSException(6016, e);
        }
	} 
	public Blob getBlob(long position) throws DSException { 
	    Object ret = null;
	    byte[] bytes;
        try {
            bytes = lobFiles.RandomRead(position);
        } catch (IOException e) {
            throw new DSException(6020, e);
        }
        return new MirevoBlobBaseBytes(bytes);
	}
	public Clob getClob(long position) throws DSException {
	    Object ret = null;
        byte[] readValue;
        String readString = null;
        try {
            readValue = lobFiles.RandomRead(position);
        } catch (IOException e) {
            throw new DSException(6022, e);
        }
        try {
            // Decoded with charsetName, mirroring the encoding in putClob.
            readString = new String(readValue, charsetName);
        } catch (UnsupportedEncodingException e) {//can't reach here
            if (logger.isWarnEnabled()) {
                logger.warn(6021, e);
            }
        }
        return new MirevoClobBaseString(readString);
	} 
    /**
     * The int returned is the position that getBytes and updateBytes later take to reach this
     * record.
     */
    public int putBytes(byte[] bytes,int offset,int length) {
        return active.putBytes(bytes, offset, length);
    }
    public int putBytes(byte[] bytes) {
        return putBytes(bytes, 0, bytes.length);
    }
    /**
     * offset counts within the stored record, and start and length count within dst.
     * DataCacheIndex treats a return equal to its buffer length as a sign that more bytes remain.
     */
    public int getBytes(int position,int offset,byte[] dst,int start,int length) {
    	// Zero and negative values are refused here, before the store sees them, because positions
    	// start at 1.
    	if (position <= 0) {
    		throw new IllegalStateException("Illegal index: " + position);
    	}
        return active.getBytes(position, offset, dst,start,length);
    }
    public int getBytes(int position,int offset,byte[] dst) {
        return getBytes(position, offset, dst, 0, dst.length);
    }
    
    /**
     * Closes the byte store first, then the lob files only if a lob was ever written.
     */
    public void close() {
        active.close();
        active = null;
        if (lobFiles != null) {
            lobFiles.close();
        }
        lobFiles = null;
    }
    
    //以下几个方法都UnSupport
    public int putByte(byte b) {
    	throw new UnsupportedOperationException();
	}
    public int putShort(short sval) {
    	throw new UnsupportedOperationException();
	}
    public int putInt(int ival) {
    	throw new UnsupportedOperationException();
	}
    public int putLong(long value) {
    	throw new UnsupportedOperationException();
	}
    public int putFloat(float value) {
    	throw new UnsupportedOperationException();
	}
    public int putDouble(double value) {
    	throw new UnsupportedOperationException();
	}
    public int putChar(char c) {
    	throw new UnsupportedOperationException();
	}
    public int putBoolean(boolean value) {
    	throw new UnsupportedOperationException();
	}
    public byte getByte(int position) {
    	throw new UnsupportedOperationException();
	}
    public short getShort(int position) {
    	throw new UnsupportedOperationException();
	}
    public int getInt(int position) {
    	throw new UnsupportedOperationException();
	}
    public long getLong(int position) {
    	throw new UnsupportedOperationException();
	}
    public float getFloat(int position) {
    	throw new UnsupportedOperationException();
	}
    public double getDouble(int position) {
    	throw new UnsupportedOperationException();
	}
    public char getChar(int position) {
    	throw new UnsupportedOperationException();
	}
    public boolean getBoolean(int position) {
    	throw new UnsupportedOperationException();
	}
    public int putString(String str) {
    	throw new UnsupportedOperationException();
	}
    public String getString(int position) {
    	throw new UnsupportedOperationException();
	}
    public int putBigInteger(BigInteger bi) {
    	throw new UnsupportedOperationException();
	}
    public BigInteger getBigInteger(int position) {
    	throw new UnsupportedOperationException();
	}
    public int putBigDecimal(BigDecimal bd) {
    	throw new UnsupportedOperationException();
	}
    public BigDecimal getBigDecimal(int position) {
    	throw new UnsupportedOperationException();
	}
    public int putDate(Date date) {
    	throw new UnsupportedOperationException();
	}
    public Date getDate(int position) {
    	throw new UnsupportedOperationException();
	}
    public Object getValue(int position) {
    	throw new UnsupportedOperationException();
	}
    public long size() {
    	throw new UnsupportedOperationException();
	}
    public int getType(int position) {
    	throw new UnsupportedOperationException();
	}
    
	/**
	 * 检验是否已经使用该索引名.如果使用过返回true,否则返回false.
	 */
	public  boolean isUsedTheIndexName(String indexName) {
		// Matching uses equals, so it is case-sensitive; a name that no entry has gives false.
		for (int i = 0; i < list.size(); i++) {
			if (((IDataCacheIndex)list.get(i)).getName().equals(indexName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 根据索引类型IndexType和索引名IndexName(要求必须唯一)建立索引.
	 * 返回建立的索引
	 * @param indexType 索引中所包含的数据域.
	 * @param keyMaker 将索引根据所包含的域生成索引关键字的方法接口,不能为null
	 * @param indexName 所建立索引的名称.
	 * @return 返回建立的索引
	 */
	public IDataCacheIndex  buildIndex(int[] indexType, IIndexKeyMaker keyMaker ,Comparator cmp, String indexName) {
		// A duplicate name throws before anything is created. This keeps names unique, which
		// dropIndex and getIndex rely on when they stop at the first match.
		if (isUsedTheIndexName(indexName)) {
			throw new IllegalArgumentException("The specified index name " + indexName + " has been used.");
		}
		// The definition stays in list; the returned DataCacheIndex is only a view with its own
		// cursor.
		DataCacheIndexData indexData = new DataCacheIndexData(indexType,keyMaker , cmp, indexName);
		list.add(indexData);
		return new DataCacheIndex(indexData);
	}
	
	
	/**
	 * 根据索引名IndexName找到对应的索引,找不到返回null
	 */
	public IDataCacheIndex getIndex(String indexName) {
		for (int i = 0; i < list.size(); i++) {
			if (((DataCacheIndexData)list.get(i)).getName().equals(indexName)) {
					// Each call builds a new view, so callers do not share a cursor or sort
					// direction. The method returns null when no index has the name.
					return new DataCacheIndex((DataCacheIndexData)list.get(i));
			}
			
		}
		return null;		
	}
	/**
	 * 根据索引名IndexName找到所对应的索引，将其清除，然后删除掉该索引名所对应的记录。成功返回True,否则返回False
	 */
	public boolean dropIndex(String indexName) {
		for (int i = 0; i < list.size(); i++) {
			// The index's storage is cleared before its entry is removed. false comes back only
			// when no entry has the name.
			if (((DataCacheIndexData)list.get(i)).getName().equals(indexName)) {
					((DataCacheIndexData)list.get(i)).vldcClear();
				list.remove(i);
				return true;
			}
		}
		return false;	
	}
	/**
	 * Same position rule as getBytes; the boolean comes straight from the store.
	 */
	public boolean updateBytes(int position, byte[] dst, int index, int length ) {
		if (position <= 0) {
    		throw new IllegalStateException("Illegal index: " + position);
    	}
		return active.updateBytes(position, dst, index, length);
	}
	/**
	 * Read from the attributes on every call rather than cached.
	 */
	public boolean isFastPass() {
	    return attributes.isFastPass();
	}
    public DataCacheInfo getDataCacheInfo() {
        return active.getDataCacheInfo();
    }
    /**
     * active and hibernate only forward to the store, and the state they change lives in
     * VariableLengthDC.
     */
    public void active() {
        active.active();
    }
    public void hibernate() {
        active.hibernate();
    }
}
