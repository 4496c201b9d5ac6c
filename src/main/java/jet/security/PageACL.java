package jet.security;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.security.tools.IntArrayTool;

/**
 * this class is record which users or roles or group can access which page
 */
public class PageACL {
    /**
     * format : userName -> array of page index
     * role name start with 2_
     * group name start with 1_
     */
    Hashtable pages = new Hashtable();
    
    /**
     * anonymouse
     */
    public static final String ANONYMOUSE = "$$Anonymouse$$";
    
    /**
     * SID name and ID separator
     */
    public static final char SID_TOKEN = '|'; 
    
    public PageACL() {    
    }
    
    /**
     * The table is used directly. write expects String keys and int[] values.
     */
    public PageACL(Hashtable pages) {
        this.pages = pages;
    }
    
    /**
     * add element to the table
     * @param userName can be: user name, role name, group name
     */
    public void put(String userName, int[] pagesIndex) {
        // The array is stored as given, not copied.
        pages.put(userName, pagesIndex);
    }
    
    /**
     * get the page list with the given role/group. if not exist, return anonymouse data
     * @param userName can be: user name, role name, group name
     * @return the page indexes
     */
    public int[] get(String userName) {
        int[] ret = (int[])pages.get(userName);
        // An empty array counts as missing. The anonymous entry used instead may itself be null.
        if (ret == null || ret.length == 0) {
            ret = (int[])pages.get(ANONYMOUSE);
        }
        return ret;
    }
    
    /**
     * get the page list with the given role/group. if not exist, return anonymouse data
     * @param userName can be: user name, role name, group name
     * @param sc security data, null if the ancestors' pages need not be merged
     * @return the page indexes, merged with those of the user's roles and groups
     */
    public int[] get(String userName, SecurityData sc){
        int[] ret = (int[])pages.get(userName); 
        if (ret == null || ret.length == 0) {
            ret = (int[])pages.get(ANONYMOUSE);
        }
        if (null == sc) {
            return ret;
        }
        
        // Merges the user's own pages, or the anonymous fallback, with the pages stored under
        // rolePrefix plus each reachable role and groupPrefix plus each reachable group.
        AncestorPrinciple ancestors = new AncestorPrinciple(sc, userName);
        Vector roles = ancestors.getRoleNameList();
        Vector groups = ancestors.getGroupNameList();
        return collectIds(roles, groups, ret);
    }
    
    private int[] collectIds(Vector roles, Vector groups, int[] userPages) {
        Vector idGroup = new Vector();
        if (null != userPages) {
            idGroup.addElement(userPages);
        }
        addPrefixed(idGroup, roles, AncestorPrinciple.rolePrefix);
        addPrefixed(idGroup, groups, AncestorPrinciple.groupPrefix);
        return IntArrayTool.mergeFromVector(idGroup);
    }
    
    /**
     * A null list, meaning nothing was found, is skipped. Names with no entry contribute nothing.
     */
    private void addPrefixed(Vector target, Vector source, String prefix) {
        if (null == source) {
            return;
        }
        int count = source.size();
        String role = null;
        Object ids = null;
        for (int i = 0; i < count; i ++) {
            role = prefix + source.elementAt(i);
            ids = pages.get(role);
            if (null != ids) {
                target.addElement(ids);
            }
        }
        
    }
    
    public int[] get(String[] names, SecurityData sc){
        int[] ret = null;
        for (int i = 0; i < names.length; i ++) {
            // Stops at the first name that gives a non-null result.
            ret = get(names[i], sc);
            if (ret != null) {
                break;
            }
        }
        if (ret == null || ret.length == 0) {
            ret = (int[])pages.get(ANONYMOUSE);
        }
        return ret;
    }
    
    public int[] get(String[] names) {
        int[] ret = null;
        for (int i = 0; i < names.length; i ++) {
            // A name found with an empty array still ends the search. The anonymous entry is then
            // used, and later names are not tried.
            ret = (int[])pages.get(names[i]);
            if (ret != null) {
                break;
            }
        }
        if (ret == null || ret.length == 0) {
            ret = (int[])pages.get(ANONYMOUSE);
        }
        return ret;        
    }
    
    public Enumeration keys() {
        return pages.keys();
    }
    
    public boolean containsKey(String key) {
        return pages.containsKey(key);
    }
    
    public boolean isEmpty() {
        return pages.isEmpty();
    }
    
    public void remove(String key) {
        pages.remove(key);
    }
    
    /**
     * reads a flag (0) and a version (1), then key / page index array pairs
     * until the end of the stream
     */
    public void read(InputStream in) throws IOException {
        // The table is cleared first, so an unknown flag or version leaves it empty rather than
        // partly filled.
        pages.clear();

        int flag = readInt(in);
        int ver = readInt(in);
        if (flag != 0 || ver != 1) {
            return;
        }

        String key = readString(in);
        // There is no end marker. At the end of the stream readInt gets -1 from each of its four
        // reads, and these OR together to -1. That is the value readString treats as "no more
        // keys".
        while (key != null) {
            int len = readInt(in);
            if (len < 0) {
                throw new IOException("Invalid page index count: " + len);
            }
            // The array starts at no more than 1024 entries and doubles toward len, so a large
            // count allocates nothing until the data actually arrives. For example, len 3000 grows
            // 1024 → 2048 → 3000.
            int[] pageIndexes = new int[Math.min(len, 1024)];
            for (int i = 0; i < len; i++) {
                if (i == pageIndexes.length) {
                    pageIndexes = Arrays.copyOf(pageIndexes, (int) Math.min((long) len, 2L * i));
                }
                // readByte throws EOFException on truncated data, so -1 bits never end up in an
                // index.
                pageIndexes[i] = (readByte(in) << 24) | (readByte(in) << 16) | (readByte(in) << 8) | readByte(in);
            }

            this.pages.put(key, pageIndexes);
            key = readString(in);
        }
    }

    int readInt(InputStream in) throws IOException {
        // Big-endian. There is no end-of-stream check, so at the end this returns -1.
        return (in.read() << 24) | (in.read() << 16) | (in.read() << 8) | (in.read());
    }

    char readChar(InputStream in) throws IOException {
        return (char) ((in.read() << 8) | (in.read()));
    }

    private int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * A length of -1 means there are no more keys. Each char takes two bytes, big-endian.
     */
    String readString(InputStream in) throws IOException {
        int len = readInt(in);
        if (len == -1) {
            return null;
        }
        if (len < 0) {
            throw new IOException("Invalid string length: " + len);
        }

        StringBuffer chars = new StringBuffer(Math.min(len, 1024));
        for (int i = 0; i < len; i++) {
            chars.append((char) ((readByte(in) << 8) | readByte(in)));
        }
        return chars.toString();
    }

    /**
     * writes a flag (0) and a version (1), then each key followed by its
     * page index array
     */
    public void write(OutputStream out) throws IOException {
        int flag = 0;
        int ver = 1;
        writeInt(out, flag);
        writeInt(out, ver);
        // Keys are written in Hashtable enumeration order. Nothing follows the last pair, because
        // read stops at the end of the stream.
        for (Enumeration iter = this.pages.keys(); iter.hasMoreElements();) {
            String key = (String) iter.nextElement();
            writeString(out, key);
            int[] pageIndexes = (int[]) this.pages.get(key);
            writeInt(out, pageIndexes.length);
            for (int i = 0; i < pageIndexes.length; i++) {
                writeInt(out, pageIndexes[i]);
            }
        }
    }

    void writeInt(OutputStream out, int n) throws IOException {
        out.write((n >>> 24) & 0xff);
        out.write((n >>> 16) & 0xff);
        out.write((n >>> 8) & 0xff);
        out.write(n & 0xff);
    }

    void writeChar(OutputStream out, char n) throws IOException {
        out.write((n >>> 8) & 0xff);
        out.write((int) n & 0xff);
    }

    /**
     * The length counts chars, not bytes. It matches readString.
     */
    void writeString(OutputStream out, String userName) throws IOException {
        char[] name = userName.toCharArray();
        writeInt(out, name.length);
        for (int i = 0; i < name.length; i++) {
            writeChar(out, name[i]);
        }
    }

    /**
     * Returns the live table, not a copy.
     */
    public Hashtable getPLSTable() {
        return pages;
    }
}
