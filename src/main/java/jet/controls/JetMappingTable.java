package jet.controls;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import jet.util.JStringToolKit;

public class JetMappingTable extends JetProperty {

    private static char openBracket = '[';
    private static char closeBracket = ']';
    private static char separator = ',';
    private static char escapeChar = '_';
    private static char entrySeparator = '\u0007';
    private static String nullMarker = "${null}";

    public JetMappingTable(JetObject jo, String nm) {
        super(jo, nm);
        value = new Hashtable();
        defval = new Hashtable();
        canChangeByOther = false;
        canChangeByBL = false;
        canChangeByFmtt = false;
        editFlag = 0;
    }

    public String toString(){
        StringBuffer ret = new StringBuffer();        
        Map map = getValue();
        for(Iterator iterator=map.entrySet().iterator();iterator.hasNext();){
            Entry entry=(Entry)iterator.next();
            ret.append(encodeKey((String)entry.getKey()));
            ret.append(encodeList((List)entry.getValue()));
            ret.append(entrySeparator);
        }
        return ret.toString().trim();
    }
    
    public Map getValue(){
        return (Map)super.getValue();
    }
    private String encodeKey(String name) {
        name = escape(name);
        return openBracket + name + closeBracket;
    }

    private String encodeList(List l) {
        StringBuffer buf = new StringBuffer();
        buf.append(openBracket);
        for (int i=0; i<l.size(); i++) {
            String s = (String)l.get(i);
            buf.append(escape(s));
            if (i < l.size() - 1)
                buf.append(separator);
        }
        buf.append(closeBracket);
        return buf.toString();
    }

    private String decodeValue(String val){
        if (val.equals(nullMarker))
            return null;

        int idx = val.indexOf(escapeChar);
        if (idx < 0)
            return val;

        StringBuffer buf = new StringBuffer();
        do {
            buf.append(val.substring(0, idx));
            char nextChar = val.charAt(idx + 1);
            if (nextChar == escapeChar) {
                buf.append(escapeChar);
                val = val.substring(idx+2);
            } else if (nextChar == 's') {
                buf.append(separator);
                val = val.substring(idx+2);
            } else if (nextChar == 'r') {
                buf.append(closeBracket);
                val = val.substring(idx+2);
            } else if (nextChar == 'c') {
                buf.append(entrySeparator);
                val = val.substring(idx+2);
            } else {
                buf.append(val.charAt(idx));
                val = val.substring(idx+1);
            }
            idx = val.indexOf(escapeChar);
        } while (idx >= 0);
        buf.append(val);
        return buf.toString();
    }

    private String escape(String text){
        if (text == null)
            return nullMarker;

        int length = text.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0 ; i < length ; i++) {
            char c = text.charAt(i);
            if (c == closeBracket)
                buffer.append(escapeChar).append('r');
            else if (c == separator)
                buffer.append(escapeChar).append('s');
            else if (c == escapeChar)
                buffer.append(escapeChar).append(escapeChar);
            else if (c == entrySeparator)
                buffer.append(escapeChar).append('c');
            else
                buffer.append(c);
        }

        return buffer.toString();
    }

    public Vector getItemsVector() {
        Map map=this.getValue();
        Vector vec=new Vector();
        for(Iterator iterator=map.entrySet().iterator();iterator.hasNext();){
            Entry entry=(Entry)iterator.next();
            vec.add(encodeKey((String)entry.getKey())+encodeList((List)entry.getValue()));
        }
        return vec;
    }

    public void set(String newValue) {
        if (newValue.length() == 0)
            return;

        String subs[] = JStringToolKit.splitString(newValue, "\u0007");
        
        for (int i = 0; i < subs.length; i++)
            parseEntry(subs[i]);
    }

    private void parseEntry(String entry) {
        // parse out the name
        int idx = entry.indexOf(closeBracket);
        // cut off the opening and closing [], which are not encoded
        String name = entry.substring(1,idx);
        name = decodeValue(name);


        // parse out the values, which are of the format [v1,v2,...,vN]
        String types[] = JStringToolKit.splitString(entry.substring(idx+2,
            entry.length()-1), "" + separator);
        List entries= new Vector();
        for (int i = 0; i < types.length; i++)
            entries.add(decodeValue(types[i]));
        // an empty value list still maps to a single empty string
        if (types.length == 0)
            entries.add("");
        addMapping(name,entries);
    }

    public void addMapping(String key,List col){
        this.isnull=false;
        ((Map)this.value).put(key,col);
    }
    public String toUnitString(){
        return toString();
    }
    public int getPropType() {
        return 14;
    }

    public void removeAll() {
        ((Map)this.value).clear();
    }
    
    public Map getMappingHash() {
        return (Map)(isnull ? this.defval : this.value);
    }
 
    public void setMappingHash(Map mapping) {
        mapping = new LinkedHashMap(mapping);
        this.clearMapping();
        
        for(Iterator itor=mapping.entrySet().iterator();itor.hasNext();){
            Entry entry=(Entry)itor.next();
            addMapping((String)entry.getKey(),(List)entry.getValue());
            this.isnull=false;
        }
    }
    
    public void clearMapping() {
        if(!isnull){
            ((Map)this.defval).clear();
            ((Map)this.value).clear();
            isnull=true;
        }
    }
    
    public byte[] toByteArray() {
        byte[] byteValues = null;
        ByteArrayOutputStream bos = null;
        ObjectOutputStream fout = null;
        try {
          bos = new ByteArrayOutputStream();
          fout = new ObjectOutputStream(bos);
          fout.writeUTF("H");
          boolean vl = (this.value==null);
          fout.writeBoolean(vl);
          if (!vl)
               fout.writeObject(this.value);
          fout.flush();
          byteValues = bos.toByteArray();
          return byteValues;
        } catch (IOException e) {
          if (JRLog.isTrace(6)) {
              JRLog.trace(6, 6200000, e);
          }
        } finally {
            if (fout != null) {
                try { fout.close();   } catch (Exception e) { }
                fout = null;
            }
            if (bos != null) {
                try { bos.close();   } catch (Exception e) { }
                bos = null;
            }
        }
        return new byte[0];
    }
    
    public void setByteArray(byte[] byteArray) {
        ObjectInputStream fin = null;
        ByteArrayInputStream bis = null;
        try {
          bis = new ByteArrayInputStream(byteArray);
          fin = new ObjectInputStream(bis) {
              protected Class resolveClass(ObjectStreamClass desc)
                      throws IOException, ClassNotFoundException {
                  Class cls = super.resolveClass(desc);
                  if (!isMappingClass(cls))
                      throw new InvalidClassException(desc.getName(), "not a mapping table class");
                  return cls;
              }
          };
          fin.readUTF();
          isnull= fin.readBoolean();
          if (!isnull) {
              this.value = fin.readObject();
          }
        } catch (Exception e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
        } finally {
            if (bis != null) {
                try { bis.close();   } catch (Exception e) { }
                bis = null;
            }
            if (fin != null) {
                try { fin.close();   } catch (Exception e) { }
                fin = null;
            }
        }
        return;
    }    

    private static boolean isMappingClass(Class cls) {
        while (cls.isArray())
            cls = cls.getComponentType();
        return cls.isPrimitive() || cls == Object.class || cls == String.class
            || cls.getName().startsWith("java.util.");
    }
    
    /**
     * Table does not support AutoValue.
     */
    public boolean isEnableAutoValue() {
        return false;
    }


}
