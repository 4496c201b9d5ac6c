/*
 * Converts an Array into a flat byte buffer and rebuilds it, for arrays that must be kept as raw
 * bytes. array2Bytes writes the JDBC base type as the first 4 bytes and then a layout chosen by
 * that type; bytes2Array reads that int back, picks the matching layout and wraps the rebuilt
 * element array in a MirevoArrayBaseObject. The two switch statements must stay in step case by
 * case, since nothing else in the buffer describes its layout. Fixed-width layouts store no
 * element count and derive it from the buffer length, while string and decimal layouts store an
 * explicit count because their entries vary in size.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.DSException;

public class ArrayTool {
    /**
     * Array 2 byte[]
     * @throws jet.dataengine.api.DSException
     */
    public static byte[] array2Bytes(Array ary) throws DSException {
        byte[] bytes=null;
        int baseType=ary.getBaseType();
        // The element array is cast in each case to the Java type that matches baseType, so an
        // Array whose contents disagree with its base type fails with a ClassCastException.
        Object obj=ary.getArray();
        byte[] tempbytes=null;
        int i=0;
        int pos=0;
        switch(baseType){
            case Types.LONGVARCHAR: //-1
            case Types.CHAR: //1
            case Types.VARCHAR: //12
            case Types.CLOB: //2005

                // String layout is [type][count][length of each string][all chars, 2 bytes each].
                // For {"ab","c"} the header is 4+4+2*4 = 16 bytes and the chars add 3*2 = 6,
                // giving 22 bytes.
                int intSize=4;
                int charSize=2;
                String[] strs=(String[])obj;
                int strMaxSize=0;
                // base type, string count and one length per string
                int allbytessize=4+intSize+strs.length*intSize;
                for (i = 0; i < strs.length; i++) {
                    allbytessize += strs[i].length()*charSize;
                    if(strMaxSize<strs[i].length()){
                        strMaxSize=strs[i].length();
                    }
                }

                // One scratch char buffer, sized to the longest string, is reused for every
                // string; only the first length() chars of it are written each time.
                char[] charsi=new char[strMaxSize];
                bytes = new byte[allbytessize];
                Bits.putInt(bytes, pos, baseType);
                pos += intSize;
                Bits.putInt(bytes, pos, strs.length);
                pos += intSize;
                // All lengths are written before any chars, so the reader can size each string
                // before it decodes its characters.
                for (i = 0; i < strs.length; i++) {
                    Bits.putInt(bytes, pos, strs[i].length());
                    pos += intSize;
                }
                for (i = 0; i < strs.length; i++) {
                    strs[i].getChars(0, strs[i].length(), charsi, 0);
                    for (int j = 0; j < strs[i].length(); j++) {
                        Bits.putChar(bytes, pos, charsi[j]);
                        pos += charSize;
                    }
                }
                break;
            case Types.LONGVARBINARY: //-4
            case Types.VARBINARY: //-3
            case Types.BINARY: //-2
            case Types.BLOB: //2004
                // Binary base types fall through to this throw and are never encoded.
                throw new UnsupportedOperationException("unSupported Array's base-dataType:" + baseType);
            case Types.TINYINT: //-6
                byte[] bs=(byte[]) obj;
                // TINYINT stores the raw bytes after the header with no count; the reader takes
                // the count from the buffer length minus 4.
                bytes = new byte[4 + bs.length];
                pos=0;
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < bs.length; i++) {
                    bytes[pos+i]=bs[i];
                }
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal[] bds=(BigDecimal[])obj;
                // Decimal layout is [type][count], then for each value [byte
                // length][scale][unscaled bytes]. For 12.5 the unscaled value is 125 with scale 1,
                // and 125 fits in one two's-complement byte, so that entry takes 4+4+1 = 9 bytes.
                allbytessize=4+4;
                 for (i = 0; i < bds.length; i++) {
                     // The unscaled bytes are computed once here to size the buffer and again in
                     // the write loop, so both passes must produce the same length.
                     allbytessize+=bds[i].unscaledValue().toByteArray().length+4+4;
                }
                bytes = new byte[allbytessize];
                pos=0;
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                Bits.putInt(bytes, pos, bds.length);
                pos += 4;
                for (i = 0; i < bds.length; i++) {
                    tempbytes=bds[i].unscaledValue().toByteArray();
                    Bits.putInt(bytes, pos, tempbytes.length);
                    pos+=4;
                    Bits.putInt(bytes, pos, bds[i].scale());
                    pos+=4;

                    Bits.putBytes(bytes, pos, tempbytes);
                    pos+=tempbytes.length;
                }
                break;
            case Types.BIT: //-7
                boolean[] bools=(boolean[])obj;
                // Each boolean becomes one byte, 1 or 0, and is then copied behind the header; pos
                // is still 0 at this point, so the type goes at offset 0.
                bytes=new byte[bools.length];
                for (i = 0; i < bools.length; i++) {
                     bytes[i]=bools[i]? (byte)1:0;
                }
                tempbytes=bytes;
                bytes = new byte[4 + bytes.length];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < tempbytes.length; i++) {
                    bytes[pos + i] =tempbytes[i];
                }
                break;
            case Types.INTEGER:
                int[] us=(int[])obj;
                // Ints are 4 bytes each with no count; 3 ints give 4+12 = 16 bytes.
                bytes = new byte[4 + us.length * 4];

                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < us.length; i++) {
                    Bits.putInt(bytes, pos, us[i]);
                    pos += 4;
                }
                break;
            case Types.REAL: //7
                float[] fs=(float[])obj;
                bytes = new byte[4 + fs.length * 4];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;

                for (i = 0; i < fs.length; i++) {
                    Bits.putFloat(bytes, pos, fs[i]);
                    pos += 4;
                }
                break;
            case Types.SMALLINT:
                short[] sis=(short[])obj;
                bytes = new byte[4 + sis.length * 2];
                pos=0;
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < sis.length; i++) {
                    Bits.putShort(bytes, pos, sis[i]);
                    pos += 2;
                }
                break;
            case Types.BIGINT:
                long[] ls=(long[])obj;
                bytes = new byte[4 + ls.length * 8];
                pos=0;
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < ls.length; i++) {
                    Bits.putLong(bytes, pos, ls[i]);
                    pos += 8;
                }
                break;
            case Types.FLOAT: //6
            case Types.DOUBLE: //8
                double[] ds=(double[])obj;
                // FLOAT and DOUBLE both arrive as double[] and are stored as raw IEEE bit
                // patterns, 8 bytes each; the raw form keeps NaN bit patterns intact.
                ls=new long[ds.length];
                for (i = 0; i < ls.length; i++) {
                    ls[i]=Double.doubleToRawLongBits(ds[i]);
                }
                bytes = new byte[4 + ls.length * 8];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < ls.length; i++) {
                    Bits.putLong(bytes, pos, ls[i]);
                    pos += 8;
                }
                break;
            case Types.TIMESTAMP: //93
                MirevoTimeStamp[] tss=(MirevoTimeStamp[])obj;
                ls = new long[tss.length];
                int[] nanos=new int[tss.length];
                for (i = 0; i < ls.length; i++) {
                    ls[i] = tss[i].getTime();
                    nanos[i]=tss[i].getNanos();
                }
                // Each timestamp takes 12 bytes: 8 for getTime() and then 4 for getNanos(). Three
                // timestamps give 4+36 = 40 bytes.
                bytes = new byte[4 + ls.length * 12];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < ls.length; i++) {
                    Bits.putLong(bytes, pos, ls[i]);
                    Bits.putInt(bytes, pos+8, nanos[i]);
                    pos += 12;
                }
                break;
            case Types.TIME: //92
                MirevoTime[] ts=(MirevoTime[])obj;
                ls=new long[ts.length];
                for (i = 0; i < ls.length; i++) {
                    ls[i] = ts[i].getTime();
                }
                // TIME and DATE keep only getTime(), 8 bytes per element.
                bytes = new byte[4 + ls.length * 8];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < ls.length; i++) {
                    Bits.putLong(bytes, pos, ls[i]);
                    pos += 8;
                }
                break;

            case Types.DATE: //91
                MirevoDate[] ds2=(MirevoDate[])obj;
                ls=new long[ds2.length];
                for (i = 0; i < ls.length; i++) {
                    ls[i] = ds2[i].getTime();
                }
                bytes = new byte[4 + ls.length * 8];
                Bits.putInt(bytes, pos, baseType);
                pos += 4;
                for (i = 0; i < ls.length; i++) {
                    Bits.putLong(bytes, pos, ls[i]);
                    pos += 8;
                }
                break;
            default:
                // Any base type without a case here is rejected before a buffer is built.
                throw new UnsupportedOperationException("unSupported Array's base-dataType:" + baseType);

        }
        return bytes;
    }


    /**
     * Rebuilds an Array from a buffer made by array2Bytes; the buffer must hold exactly one
     * encoded array, because several layouts derive their element count from bytes.length.
     */
    public static Array bytes2Array(byte[] bytes) {
        Array ary=null;
        int pos=0;
        // The leading int selects the layout and also becomes the base type of the returned array.
        int baseType=Bits.getInt(bytes, pos);
        pos=pos+4;
        switch(baseType){
                case Types.LONGVARCHAR: //-1
                case Types.CHAR: //1
                case Types.VARCHAR: //12
                case Types.CLOB: //2005

                    int intSize=4;
                    int charSize=2;
                    // The explicit count comes first, then all lengths are read, then each string
                    // is rebuilt from its run of 2-byte chars.
                    int strsSize=Bits.getInt(bytes, pos);
                    pos += intSize;
                    String[] strsAry = new String[strsSize];
                    int i = 0;
                    int j = 0;
                    int[] ls2 = new int[strsAry.length];
                    for (i = 0; i < strsAry.length; i++) {
                        ls2[i]=Bits.getInt(bytes, pos);
                        pos += intSize;
                    }
                    for (i = 0; i < strsAry.length; i++) {
                        char[] charsi=new char[ls2[i]];
                        for (j = 0; j < ls2[i]; j++) {
                            charsi[j]=Bits.getChar(bytes, pos);
                            pos +=charSize;
                        }
                        strsAry[i]=new String(charsi);
                    }
                    ary = new MirevoArrayBaseObject(baseType, strsAry);
                    break;
                case Types.TINYINT: //-6
                    // The count is everything after the 4-byte type header.
                    int len=bytes.length-4;
                    byte[] bs=new byte[len];
                    for (i = 0; i < bs.length; i++) {
                        bs[i]=bytes[i+4];
                    }
                    ary = new MirevoArrayBaseObject(baseType, bs);
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    int bigSize=Bits.getInt(bytes, pos);
                    pos+=4;
                    BigDecimal[] bigAry = new BigDecimal[bigSize];
                    byte[] bsi;
                    int bsiLen=0;
                    int scaleInt=0;
                    for (i = 0; i < bigAry.length; i++) {
                        // Each decimal entry is read in the same order it was written: byte
                        // length, then scale, then the unscaled bytes.
                        bsiLen= Bits.getInt(bytes, pos);
                        pos+=4;
                        scaleInt=Bits.getInt(bytes, pos);
                        pos+=4;

                        bsi = new byte[bsiLen];
                        System.arraycopy(bytes, pos, bsi, 0, bsiLen);
                        pos+=bsiLen;
                        // The unscaled bytes are two's complement, so new BigInteger restores the
                        // sign, and the stored scale puts the decimal point back: 125 with scale 1
                        // gives 12.5.
                        bigAry[i] = new BigDecimal(new BigInteger(bsi),scaleInt);
                    }
                    ary = new MirevoArrayBaseObject(baseType, bigAry);
                    break;
                case Types.BIT: //-7
                    len=bytes.length-4;
                    bs=new byte[len];
                    for (i = 0; i < bs.length; i++) {
                        bs[i]=bytes[i+4];
                    }
                    boolean[] bools=new boolean[bs.length];
                    for (i = 0; i < bools.length; i++) {
                         // Only a stored 1 reads as true; any other byte value reads as false.
                         bools[i]=bs[i]==1;
                    }
                    ary = new MirevoArrayBaseObject(baseType, bools);
                    break;
                case Types.INTEGER:
                    // The count is (bytes.length - 4) / 4; a 20-byte buffer gives 4 ints, and
                    // trailing bytes short of a whole element are ignored.
                    int[] uint = new int[(bytes.length - 4) / 4];
                    for (i = 0; i < uint.length; i++) {
                        uint[i] = Bits.getInt(bytes, pos);
                        pos += 4;
                    }
                    ary = new MirevoArrayBaseObject(baseType, uint);
                    break;
                case Types.REAL: //7
                    float[] fs = new float[(bytes.length - 4) / 4];
                    for (i = 0; i < fs.length; i++) {
                        fs[i] = Bits.getFloat(bytes, pos);
                        pos += 4;
                    }
                    ary = new MirevoArrayBaseObject(baseType, fs);
                    break;
                case Types.SMALLINT:
                    // Shorts are 2 bytes each, so a 10-byte buffer gives (10-4)/2 = 3 values.
                    short[] ss = new short[(bytes.length - 4) / 2];
                    for (i = 0; i < ss.length; i++) {
                        ss[i] = Bits.getShort(bytes, pos);
                        pos += 2;
                    }
                    ary = new MirevoArrayBaseObject(baseType, ss);
                    break;
                case Types.BIGINT:
                    long[] ls = new long[(bytes.length - 4) / 8];
                    for (i = 0; i < ls.length; i++) {
                        ls[i] = Bits.getLong(bytes, pos);
                        pos += 8;
                    }
                    ary = new MirevoArrayBaseObject(baseType, ls);
                    break;
                case Types.FLOAT: //6
                case Types.DOUBLE: //8
                    // Longs are read first and then turned back into doubles from their raw bits,
                    // matching the write side.
                    ls = new long[(bytes.length - 4) / 8];
                    for (i = 0; i < ls.length; i++) {
                        ls[i] = Bits.getLong(bytes, pos);
                        pos += 8;
                    }
                    double[] ds = new double[ls.length];
                    for (i = 0; i < ds.length; i++) {
                        ds[i] = Double.longBitsToDouble(ls[i]);
                    }
                    ary = new MirevoArrayBaseObject(baseType, ds);
                    break;
                case Types.TIMESTAMP: //93
                    // Each entry is 12 bytes, so a 40-byte buffer gives (40-4)/12 = 3 timestamps.
                    ls = new long[(bytes.length - 4)/12 ];
                    int[] nanos=new int[ls.length];
                    for (i = 0; i < ls.length; i++) {
                        ls[i] = Bits.getLong(bytes, pos) ;
                        nanos[i]=Bits.getInt(bytes, pos+8);
                        pos += 12;
                    }
                    MirevoTimeStamp[] tss=new MirevoTimeStamp[ls.length];
                    for (i = 0; i < tss.length; i++) {
                        tss[i]=new MirevoTimeStamp(ls[i]);
                        // The nanos are applied after the timestamp is built from its stored
                        // millis, in the same pairing the writer used at offset +8.
                        tss[i].setNanos(nanos[i]);
                    }
                    ary = new MirevoArrayBaseObject(baseType, tss);
                    break;
                case Types.TIME: //92
                    // TIME and DATE buffers hold one 8-byte getTime() value per element after the
                    // header.
                    ls = new long[(bytes.length - 4)/8 ];
                    for (i = 0; i < ls.length; i++) {
                        ls[i] = Bits.getLong(bytes, pos) ;

                        pos += 8;
                    }
                    MirevoTime[] ts=new MirevoTime[ls.length];
                    for (i = 0; i < ts.length; i++) {
                        ts[i]=new MirevoTime(ls[i]);

                    }
                    ary = new MirevoArrayBaseObject(baseType, ts);
                    break;
                case Types.DATE: //91
                    ls = new long[(bytes.length - 4)/8 ];
                    for (i = 0; i < ls.length; i++) {
                        ls[i] = Bits.getLong(bytes, pos) ;

                        pos += 8;
                    }
                    MirevoDate[] ds2=new MirevoDate[ls.length];
                    for (i = 0; i < ds2.length; i++) {
                        ds2[i]=new MirevoDate(ls[i]);
                    }
                    ary = new MirevoArrayBaseObject(baseType, ds2);
                    break;
                default:
                    // Unknown types fail the same way as in array2Bytes, which also covers the
                    // binary types that are never written.
                    throw new UnsupportedOperationException("unSupported Array's base-dataType:" + baseType);
            }

        return ary;
    }
}
