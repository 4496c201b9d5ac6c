/*
 * Collects text as a list of strings and keeps their total length, so each conversion can size its
 * result once and copy the pieces in order. Pieces are never merged, and add(Pcdata) appends the
 * other object's pieces one by one.
 */
package jet.textobj.rtf;

import jet.util.CharBuf;
import jet.util.ObjBuf;

/**
 *  class simplifies collecting, copying and transforming of PCDATA
 */

public class Pcdata {
    ObjBuf datas = new ObjBuf(5,5);
    /**
     * Sum of the lengths of all added strings, which sizes every conversion.
     */
    int len = 0;

    public Pcdata() {}

    public Pcdata(String s) { add(s); }

    public void add(String s) {
        datas.add(s);
        len += s.length();
    }

    public void add(Pcdata p) {
        for (int i = 0; i < p.datas.size(); i++) {
            add(p.stringAt(i));
        }
    }

    public String stringAt(int i) { return (String)datas.objAt(i); }

    public int size() { return len; }

    /** translate to a byte array (byte always has 8 Bits)
     * @return the data as bytes
     */
    public byte[] toBinArray() {
        if (len == 0) return new byte[0];

        byte data[] = new byte[len];
        int k = 0;
        for (int i = 0; i < datas.size(); i++) {
            char[] ch = stringAt(i).toCharArray();
            for (int j = 0; j < ch.length; j++) {
                // The cast keeps only the low 8 bits of each char, so a char above 255 loses its
                // high byte.
                data[k++] = (byte)ch[j];
            }
        }
        return data;
    }
    
    /**
     * returns underlaying data as char array
     *
     * @return   the data as chars
     */
    public char[] toCharArray() {
        if (len == 0) return new char[0];

        char data[] = new char[len];
        int k = 0;
        for (int i = 0; i < datas.size(); i++) {
            System.arraycopy( stringAt(i).toCharArray(),0,data,k,stringAt(i).length() );
            k += stringAt(i).length();
        }
        return data;
    }

    public CharBuf toCharBuf() {
        CharBuf ret = new CharBuf();
        for (int i = 0; i < datas.size(); i++) {
            ret.append( (String)datas.objAt(i) );
        }
        return ret;
    }

    /** clones the dataobject
     *
     * @return clone
     */
    @Override
    public Object clone() {
        Pcdata ret = new Pcdata();
        for (int i = 0; i < datas.size(); i++) {
            // Each piece is copied into a new String, and the clone keeps its own list.
            ret.add(new String( (String)datas.objAt(i)));
        }
        return ret;
    }
    
    @Override
    public String toString() {
    	return new String(toCharArray());
    }
}
