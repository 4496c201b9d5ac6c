/*
 * Describes one attribute of an XML element through editable properties: name, data type, format
 * pattern, list settings, default and fixed values, and QName. As an AttributeNode it builds its
 * XPath by appending "@" and a namespace-qualified name to the parent element's path. Listener
 * registration is spread across eight of the value properties. Blank default and fixed values are
 * reported as null. Static tables give the framework an index for each property name and a single
 * "General" group for the property sheet.
 */
package jet.universe.xml;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class XMLAttribute extends JetObject implements AttributeNode{
    
    public JetString name = new JetString(this, "Name");
    public JetEnumeration type = new JetEnumeration(this, "DataType", 31);
    public JetEnumeration patterntype = new JetEnumeration(this, "FormatPatternType", 75);
    public JetString pattern = new JetString(this, "FormatPattern");
    public JetBoolean multiplicity = new JetBoolean(this, "IsMultiple", false);
    public JetBoolean array = new JetBoolean(this, "List", false);
    public JetEnumeration arraydelimiter = new JetEnumeration(this, "ListDelimiter", 66);
    public JetString def = new JetString(this, "DefaultValue");
    public JetString fix = new JetString(this, "FixedValue");
    public JetUQName qName  = new JetUQName(this, "QName");

    /**
     * While this is null, getXPathExpression derives the path from the parent element.
     */
    private String xpath = null;
    /**
     * Tree nodes that ElementTreeImpl registered here, so a later tree can replace those of the
     * same path.
     */
    Vector trees = new Vector();


    public XMLAttribute() {
        initProperites();
    }

    public XMLAttribute(String name) {
        this();
        setName(name);
    }
    
    /**
     * Only the local part becomes the Name property; the namespace is kept only in qName.
     */
    public XMLAttribute(QName qname) {
    	this();
    	setName(qname.getLocalPart());
    	setQName(qname);
    
    }
    /**
     * setPropEditFlag
     *
     * @param propName String
     * @param eFlag int
     * @throws jet.dataengine.api.DSException
     */
    public void setPropEditFlag(String propName, int eFlag) throws DSException {
        // An unknown property name raises DSException 4119 with that name as its argument.
        JetProperty pro = nameToProperty(propName);
        if (pro == null) {
            throw new DSException(4119, new Object[]{propName});
        }
        pro.setEditFlag(eFlag);
    }

    private void initProperites() {
        // 控制属性的状态
        name.setEditFlag(0);
        qName.setEditFlag(0);
        pattern.setEditFlag(0);
        multiplicity.setEditFlag(0);
        patterntype.set("Default");
        String[] types = XSDTypes.getAllTypeNames();
        for (int i = 0; i < types.length; i++) {
            String tp = types[i];
        }

        String[] delims = XSDTypes.getArrDelimiter();
        for (int i = 0; i < delims.length; i++) {
        }
        // Requires XSDTypes to return at least one delimiter; an empty array throws
        // ArrayIndexOutOfBoundsException.
        arraydelimiter.set(delims[0]);
    }

    /**
     * Name and qName are not included, so renaming the attribute does not notify this listener.
     */
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        type.addPropertyChangeListener(pcl);
        pattern.addPropertyChangeListener(pcl);
        patterntype.addPropertyChangeListener(pcl);
        multiplicity.addPropertyChangeListener(pcl);
        array.addPropertyChangeListener(pcl);
        arraydelimiter.addPropertyChangeListener(pcl);
        def.addPropertyChangeListener(pcl);
        fix.addPropertyChangeListener(pcl);
    }

    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        type.removePropertyChangeListener(pcl);
        pattern.removePropertyChangeListener(pcl);
        patterntype.removePropertyChangeListener(pcl);
        multiplicity.removePropertyChangeListener(pcl);
        array.removePropertyChangeListener(pcl);
        arraydelimiter.removePropertyChangeListener(pcl);
        def.removePropertyChangeListener(pcl);
        fix.removePropertyChangeListener(pcl);
    }

    /**
     * getName
     *
     * @return String
     */
    public String getName() {
        return name.get();
    }

    public QName getQName() {
        // The QName is created lazily from the current name with no namespace and then stored.
        // After that, a later setName does not change it.
        if(qName.isNull()) {
            QName ret = new QName(getName());
            setQName(ret);
        }
        return qName.get();
    }

    /**
     * getType
     *
     * @return String
     */
    public String getType() {
        return type.getCurKey();
    }

    /**
     * getPattern
     *
     * @return String
     */
    public String getPattern() {
        return pattern.get();
    }

    /**
     * getPatternType
     *
     * @return String
     */
    public String getPatternType() {
        return patterntype.getCurKey();
    }

    public int getPatternIntType() {
        // Returns -1 when no pattern type is set; otherwise the stored value must be an Integer.
        return patterntype.isNull() ? -1 : ( (Integer) patterntype.get()).intValue();
    }

    /**
     * isMulti
     *
     * @return boolean
     */
    public boolean isMulti() {
        return multiplicity.get();
    }

    /**
     * isArray
     *
     * @return boolean
     */
    public boolean isArray() {
        return array.get();
    }

    /**
     * getArrDelim
     *
     * @return String
     */
    public String getArrDelim() {
        return (arraydelimiter.getCurKey());
    }

    /**
     * setName
     *
     * @param nm String
     */
    public void setName(String nm) {
        name.set(nm);
    }

    public void setQName(QName qn) {
        qName.set(qn);
    }
    /**
     * setType
     *
     * @param type String
     */
    public void setType(String type) {
        this.type.set(type);
    }

    /**
     * setPattern
     *
     * @param patt String
     */
    public void setPattern(String patt) {
        pattern.set(patt);
    }

    /**
     * setPatternType
     *
     * @param pattype String
     */
    public void setPatternType(String pattype) {
        patterntype.set(pattype);
    }

    /**
     * setMulti
     *
     * @param mul boolean
     */
    public void setMulti(boolean mul) {
        multiplicity.set(mul);
    }

    /**
     * setArray
     *
     * @param arr boolean
     */
    public void setArray(boolean arr) {
        array.set(arr);
    }

    /**
     * setArrDelim
     *
     * @param arrdel String
     */
    public void setArrDelim(String arrdel) {
        arraydelimiter.set(arrdel);
    }

    public void setDefault(String val) {
        def.set(val);
    }

    public String getDefault() {
        // Blank or whitespace-only values become null, while other values come back untrimmed. For
        // example, "  " gives null and " a " gives " a ".
        return (def.isNull() || def.get().trim().length() == 0) ? null : def.get();
    }

    public void setFixed(String val) {
        fix.set(val);
    }

    public String getFixed() {
        // Uses the same blank-to-null rule as getDefault.
        return (fix.isNull() || fix.get().trim().length() == 0) ? null : fix.get();
    }

    public ElementNode getParentElement() {
        // The parent must be an ElementNode, or the cast throws ClassCastException.
        return (ElementNode) getParent();
    }

    public String getQNameXPath() {
    	QName qname = getQName();
    	String nsu = qname.getNamespaceURI();
    	String localPart = qname.getLocalPart();
    	// A null or blank namespace gives just the local part, for example "id".
    	if (nsu == null || nsu.trim().length() <=0) {
    		return localPart;
    	} else {
    		String nenc = null;
    		try {
    			// The namespace is URL-encoded so that its own characters cannot be confused with
    			// the ":" separator. For example, namespace "a b" with local part "id" gives
    			// "a+b:id".
    			nenc = URLEncoder.encode(nsu, "UTF-8");
    		} catch (Exception ex) {
    			if (JRLog.isError(2)) {
    				JRLog.error(2, ex);
    			}
    		}
    		if (nenc != null) {
    			return (nenc +":"+ localPart);
    		} else {
    			// If encoding fails, the error is logged and the namespace is dropped from the
    			// name.
    			return localPart;
    		}
    	}    	
    }
    public String getXPathExpression() {
        if (xpath == null) {
        	// The parent must be an XMLElement. For example, a parent path "/root/item" and
        	// attribute "id" with no namespace give "/root/item/@id".
        	XMLElement parent = (XMLElement)getParentElement();
        	return parent.getXPathExpression()+ "/"+"@" + getQNameXPath();
        } else {
            return xpath;
        }
    }

    public String toString() {
        // getQName may create and store a QName as a side effect of this call.
        return this.getClass().getName() + " ; " + getQName() + " ; ";
    }

	public String getInstancePrefix() {
		return "XMLAttribute";
	}	

	/**
	 * Indexes the nine property names. grpDesc places all nine, in display order, in one group
	 * named "General".
	 */
	private static final HashMap nameIdx = new HashMap(9);
	private static final HashVector grpDesc;
	static {
		nameIdx.put("ListDelimiter", new Integer(0));
		nameIdx.put("DataType", new Integer(1));
		nameIdx.put("Name", new Integer(2));
		nameIdx.put("IsMultiple", new Integer(3));
		nameIdx.put("FixedValue", new Integer(4));
		nameIdx.put("FormatPattern", new Integer(5));
		nameIdx.put("DefaultValue", new Integer(6));
		nameIdx.put("List", new Integer(7));
		nameIdx.put("FormatPatternType", new Integer(8));

		grpDesc = new HashVector(1);
		String grpName = null;
		Vector grpItems = null;

		//设定属性组名
		grpName = "General";

		//get components
		grpItems = new Vector(9);
		grpItems.add("Name");
		grpItems.add("DataType");
		grpItems.add("FormatPatternType");
		grpItems.add("FormatPattern");
		grpItems.add("IsMultiple");
		grpItems.add("List");
		grpItems.add("ListDelimiter");
		grpItems.add("DefaultValue");
		grpItems.add("FixedValue");
		grpDesc.put(grpName, grpItems);

	}

	public HashMap getIndecialMap() { 
		return nameIdx;
	}
	
	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}
	
	/**
	 * An empty group list is reported as null rather than returned empty.
	 */
	public HashVector getPropertyGroups() {
		HashVector grps = super.getPropertyGroups();
		if(grps.size() == 0)
			return null;
		else
			return grps;
	}
}
