package jet.universe.xml;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.naming.EnumerationConstant;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * Element node in the metadata tree. Every child is kept in children, and also in elts or atts
 * depending on whether it is an XMLElement. isSimple and the getters read those two lists.
 */
public class XMLElement extends JetUResourceContainer implements ElementNode {
	
	// attributes
	public JetEnumeration     type						= new JetEnumeration(this, "DataType", 31);
	public JetEnumeration     patterntype				= new JetEnumeration(this, "FormatPatternType", 75);	
	public JetString          pattern =	 new JetString(this,  "FormatPattern");	
	public JetBoolean         multiplicity = new JetBoolean(this, "IsMultiple", false); 
	public JetBoolean         array = new JetBoolean(this, "List", false);	
	public JetEnumeration     arraydelimiter			= new JetEnumeration(this, "ListDelimiter", 66);
	public JetString def = new JetString(this, "DefaultValue");
	public JetString fix		= new JetString(this, "FixedValue");	
	
	public JetBoolean conflict = new JetBoolean(this, "Conflict", false);
	
	public JetBoolean hasSimContDef		= new JetBoolean(this,"HasText",true);
	public JetUQName qName = new JetUQName(this, "QName");

	/**
	 * These lists mirror children split by kind, so add and remove must keep all three in step.
	 */
	private ArrayList elts = new ArrayList();
	private ArrayList atts = new ArrayList();
	
	private NPKNode npkn = new NPKNode();
	private Vector children;
	/**
	 * Kept so that add can attach the listener to children added later.
	 */
	private PropertyChangeListener pcl = null;
	/**
	 * Child tree nodes that ElementTreeImpl registered here, so a later tree can replace those of
	 * the same path.
	 */
	Vector trees = new Vector();
	public XMLElement()
	{
		// Subclasses override this. It runs before their own field initializers.
		initProperites();
		children = new Vector();		
	}
		

	public XMLElement( String name,
				String type,
				String patt,
				String pattype,
				boolean mul, boolean array, String arryDeli, boolean conf)
	{
		// Defaults must be set first so the setters below can override them.
		this();		
		setName(name);
		setType(type);
		setPattern(patt);
		setPatternType(pattype);
		setMulti( mul);
		setArray(array);	
		setArrDelim(arryDeli);				
		setConflict(conf);				
	}

	public XMLElement( QName qname,
			String type,
			String patt,
			String pattype,
			boolean mul, boolean array, String arryDeli, boolean conf)
{
	this();		
	// The name comes from the local part, and the full QName keeps the namespace.
	setName(qname.getLocalPart());
	setQName(qname);
	setType(type);
	setPattern(patt);
	setPatternType(pattype);
	setMulti( mul);
	setArray(array);	
	setArrDelim(arryDeli);				
	setConflict(conf);				
}
	
	
	/**
	 * Throws DSException 4118 when no property has that name.
	 */
	public void setPropEditFlag( String propName, int eFlag)
	throws DSException
	{
		JetProperty pro = nameToProperty(propName);
			if(pro == null )			
		throw new DSException(4118, new Object[]{propName});
			pro.setEditFlag(eFlag);
	}
	
	
	void initProperites()
	{
		name.setEditFlag(0);
		qName.setEditFlag(0);
		pattern.setEditFlag(0);
		conflict.setEditFlag(3);
		hasSimContDef.setEditFlag(3);
				
		patterntype.set("Default");
	
		// This is the same default that setType uses for a blank type.
		type.set(EnumerationConstant.DATATYPE_STR_NAMES[17]);
		remove("Description");
		for( int i = 0; i < delims.length; i++)
		{
		}
		
		// This is the same default that setArrDelim uses for a blank delimiter.
		arraydelimiter.set(delims[0]);	
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl)
	{
		type.addPropertyChangeListener( pcl);
		pattern.addPropertyChangeListener( pcl);
		patterntype.addPropertyChangeListener( pcl);
		multiplicity.addPropertyChangeListener(pcl);
		array.addPropertyChangeListener( pcl);	
		arraydelimiter.addPropertyChangeListener( pcl);	
		def.addPropertyChangeListener(pcl);
		fix.addPropertyChangeListener(pcl);
		// Only children added after this call get the listener. Children already present are not
		// given it.
		this.pcl = pcl;		
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl)
	{
		type.removePropertyChangeListener( pcl);
		pattern.removePropertyChangeListener( pcl);
		patterntype.removePropertyChangeListener( pcl);
		multiplicity.removePropertyChangeListener(pcl);
		array.removePropertyChangeListener( pcl);
		arraydelimiter.removePropertyChangeListener( pcl);
		def.removePropertyChangeListener(pcl);
		fix.removePropertyChangeListener(pcl);
		if (this.pcl == pcl)
			this.pcl = null;
	}


	/**
	 * Decide whether this element is simple or container based on its child elements.
	 * @return true if this element has neither sub-elements nor attributes.
	 */
	public boolean isSimple() 
	{	
		return getSubElements().length == 0 && getAttributes().length == 0;//true means is a simple type element
	}
	
	public synchronized JetObject add( JetObject child, int pos)
	{

		// This locks the list and value properties whenever add is called on a non-JSON element,
		// even when child is null.
		if( !(this instanceof JSonElement))
		{
			array.setEditFlag(0);				
			arraydelimiter.setEditFlag(0);			
			def.setEditFlag(0);	
			fix.setEditFlag(0);
		}
		
		if ( child != null )
		{
			JetContainable parent = child.getParent();
			
			boolean isElt = child instanceof XMLElement;
			
			if ( parent != null )
			{
				// A child that is already here is returned as it is. It is not moved to pos.
				if ( parent == this )
				{
					return child;
				}

				parent.remove( child );
			}
			
			// A pos of -1 appends to the end.
			if(pos == -1)
		{
		children.addElement( child );
		if(isElt)
			elts.add(child);
		else
			atts.add(child);
		}
		else
		{
			children.insertElementAt( child, pos );		
			if(isElt)
				elts.add(kindIndex(pos, true), child);
			else
				atts.add(kindIndex(pos, false), child);
		}
			// When a listener is set, every child must implement InterNode.
			if(pcl != null)
				((InterNode) child).addPropertyChangeListener(pcl);

			child.setParent( this );
			objectModified();
		}
			return child;
	}

	private int kindIndex(int pos, boolean isElt)
	{
		int idx = 0;
		for ( int i = 0; i < pos; i++ )
			if ( (children.elementAt( i ) instanceof XMLElement) == isElt )
				idx++;
		return idx;
	}

	public JetObject remove( JetObject child )
	{
		// The element is marked modified even when child was never added. The kind lists are
		// cleaned regardless.
		objectModified();
		if ( children.contains( child ) )
		{
			children.removeElement( child );

			child.setParent( null );
		}
		boolean isElt = child instanceof XMLElement;
		if(isElt)
			elts.remove(child);
		else
			atts.remove(child);
		return child;
	}

	/**
	 * This is the live vector. Changing it directly bypasses elts and atts.
	 */
	public Vector getChildren()
	{
		return children;
	}


	public ElementNode getParentElement()
	{		
		// The parent must be an ElementNode or null.
		return (ElementNode)getParent();
	}

	/**
	 * Get the sub-elements of this element.
	 * @return the array consisting of sub-elements.
	 */
	public ElementNode[] getSubElements() 
	{	
		return (ElementNode[]) elts.toArray(new ElementNode[0]);
	}

	/**
	 * Returns the first child element whose name matches, in insertion order, or null if none
	 * matches.
	 */
	public XMLElement getSubEltByName(String name)
	{
		XMLElement elt;
		for ( int i = 0; i < children.size(); i++ )
		{ 
			Object obj = children.elementAt( i );
			if(obj instanceof XMLElement)
			{
				elt = (XMLElement) obj;
				if(elt.getName().equals(name))
					return elt;
			}			
		}
		return null;
	}
	/**
	 * Reading a child's QName may assign one to it lazily.
	 */
	public XMLElement getSubEltByName(QName qname)
	{
		XMLElement elt;
		for ( int i = 0; i < children.size(); i++ )
		{ 
			Object obj = children.elementAt( i );
			if(obj instanceof XMLElement)
			{
				elt = (XMLElement) obj;
				if(elt.getQName().equals(qname))
					return elt;
			}			
		}
		return null;
	}

	/**
	 * Get the attributes of this element.
	 * @return the array consisting of attributes.
	 */
	public AttributeNode[] getAttributes() 
	{
		return (AttributeNode[]) atts.toArray(new AttributeNode[0]);
	}

	/**
	 * Get the NPK node of this element.
	 * @return the NPK node of this element.
	 */
	public NPKNode getNPKNode() 
	{	
		return npkn;
	}

	public void setConflict(boolean con)
	{
		conflict.set(con);
	}
	
	public boolean isConflict()
	{
		return conflict.get();
	}
	
	
	public void setSimContDef( boolean scd)
	{
		hasSimContDef.set(scd);
	}
	
	public boolean hasSimContDef()
	{
		return hasSimContDef.get() ;
	}
	
	/**
	 * Check if this element is just a reference to another element.
	 * @return if this element is a reference, return true; otherwise, return false.
	 */
	public boolean isReference()
	{
		return false;
	}

	/**
	 * Get the name of this metadata object.
	 * @return String the name of this metadata object.
	 */
	public String getName()
	{	
		return name.get();
	}
	
	/**
	 * Get the qualified name of this metadata object.
	 * @return QName the qualified name of this metadata object.
	 */
	public QName getQName()
	{
		// The QName is built once and stored, so a later setName does not change it. For example,
		// the name "order" gives QName("order") with no namespace. A blank name falls back to the
		// class name.
		if( qName.isNull())
		{
			QName ret = null;
			if(getName() != null && getName().trim().length() > 0)
				{
				ret =  new QName(this.getName());
				}
			else
			{
				ret = new QName(getClass().getName()) ;
				}
			
			
			setQName(ret);
		}
		return qName.get();
	}
	

	/**
	 * Get the data type of this object.
	 * @return String the data type of this object.
	 */
	public String getType()
	{
		return type.getCurKey();
	}
	
	/**
	 * Get the format pattern of this object.
	 * @return String the format pattern of this object.
	 */
	public String getPattern()
	{	
		return pattern.get();
	}
	/**
	 * Get the format pattern type of this object.
	 * @return String the format pattern type of this object.
	 */
	public String getPatternType()
	{	
		return patterntype.getCurKey();
	}
	
	/**
	 * Get the format pattern type of this object.
	 * @return int the format pattern type of this object.
	 */
	public int getPatternIntType()
	{
		// Returns -1 when unset. Otherwise it returns the enumeration's stored Integer.
		return patterntype.isNull()?-1:((Integer) patterntype.get()).intValue();
	}
	

	/**
	 * Can this object occur multiple times?
	 * @return boolean True if this object is marked as multiple.
	 */
	public boolean isMulti()
	{	
		return multiplicity.get();
	}

	public boolean isArray()
	{	
		return array.get();
	}	
	/**
	 * Get the list delimiter of this object.
	 * @return String the list delimiter of this object.
	 */
	public String getArrDelim()
	{	
		return  arraydelimiter.getCurKey();
	}
	
	/**
	 * Set the name of this metadata object.
	 * @param nm String the name of this metadata object.
	 */
	public void setName( String nm )
	{	
		name.set(nm);
	}

	/**
	 * Set the qualified name of this metadata object.
	 * @param qn QName the qualified name of this metadata object.
	 */
	public void setQName(QName qn )
	{	
		qName.set(qn);
	}
	

	/**
	 * Set the data type of this object.
	 * @param type String the data type of this object.
	 */
	public void setType( String type )
	{	
		// A blank type becomes the default type. A null type is passed through.
		if( type != null && type.trim().length() == 0)
			type = EnumerationConstant.DATATYPE_STR_NAMES[17];
		this.type.set(type);
	}

	/**
	 * Set the format pattern of this object.
	 * @param patt String the format pattern of this object.
	 */
	public void setPattern( String patt )
	{	
		pattern.set(patt);
	}
	
	/**
	 * Set the format pattern type of this object.
	 * @param pattype String the format pattern type of this object.
	 */
	public void setPatternType( String pattype )
	{
		// A blank pattern type becomes "Default". A null pattern type is passed through.
		if( pattype != null && pattype.trim().length() == 0)
			pattype = "Default";
		patterntype.set(pattype);
	}


	/**
	 * Set whether this object can occur multiple times.
	 * @param mul boolean true if this object is marked as multiple.
	 */
	public void setMulti( boolean mul )
	{	
		multiplicity.set(mul);
	}	
	
	/**
	 * Set whether this object is a list.
	 * @param arr boolean true if this object is a list.
	 */
	public void setArray( boolean arr )
	{	
		array.set( arr );
	}	
	
	/**
	 * Set the list delimiter of this object.
	 * @param arrdel String the list delimiter of this object.
	 */
	public void setArrDelim( String arrdel )
	{	
		// A blank delimiter becomes delims[0]. A null delimiter is passed through.
		if( arrdel != null && arrdel.trim().length() == 0)
			arrdel = InterNode.delims[0];
		arraydelimiter.set(arrdel);
	}
	
	/**
	 * Set the default value of this object.
	 * @param val String the default value of this object.
	 */
	public void setDefault( String val )
	{	
		
		def.set(val);
	}	
	
	/**
	 * Get the default value of this object.
	 * @return String the default value, or null if it is blank.
	 */
	public String getDefault()
	{	
		
		// A blank default is reported as null.
		return def.isNull() || def.get().trim().length() == 0?null:def.get();
	}

	/**
	 * Set the fixed value of this object.
	 * @param val String the fixed value of this object.
	 */
	public void setFixed( String val )
	{	
		
		fix.set(val);
	}	
	
	/**
	 * Get the fixed value of this object.
	 * @return String the fixed value, or null if it is blank.
	 */
	public String getFixed()
	{	
		
		// A blank fixed value is reported as null.
		return fix.isNull() || fix.get().trim().length() == 0?null:fix.get();
	}
	

	public String toString()
	{
		// For example, "order ; jet.universe.xml.XMLLocalElement".
		String ret = getQName().toString();
		ret += " ; " + this.getClass().getName();
		return ret;
	}
	
	
	/**
	 * This is cached on first use and is not recomputed after a rename or move.
	 */
	private String xpath = null;
	private static final HashMap nameIdx = new HashMap(10);
  
	private static final HashVector grpDesc;
	public  String getQNameXPath()
	{

		QName qname = getQName();
		// The namespace is URL-encoded so its ':' and '/' cannot be read as path separators. For
		// example, "urn:x" with "item" gives "urn%3Ax:item". If encoding fails, only the local
		// part is used.
		String nsu = qname.getNamespaceURI();
		String localPart = qname.getLocalPart();
		if(nsu != null && nsu.trim().length()> 0)
		{
			String nenc= null;
			try
		{
			nenc = URLEncoder.encode(nsu, "UTF-8");
		} catch (Exception ex)
		{
			if(JRLog.isError(2))
				JRLog.error(2, ex);
			
		}
		if(nenc != null)
			return nenc +":"+localPart;
			else
				return localPart;
		}
		else
		{
			return localPart;
		}

	}
	
	public String getXPathExpression()
	{
		// The element must sit under a MetadataContainerImpl, because the cast below expects one.
		// A container itself gets "/".
		if(xpath == null)
		{
			String name = getQNameXPath();
			String path = name;
			ElementNode parent = getParentElement();
			XMLElement xe = this;		
			if(xe instanceof MetadataContainerImpl)
			{
				xpath = "/";	
			}
			else
			{
				// The loop climbs to the topmost element below the container and prefixes each
				// ancestor's step.
				for( ; parent != null && !(parent instanceof MetadataContainerImpl); parent = xe.getParentElement())
				{
					xe = (XMLElement) parent;
					name = xe.getQNameXPath();
					path = name + "/"+path; 
				}
				// The container decides from the topmost element's QName whether the path is
				// anchored. For example, "/a/b/c" when anchored, otherwise "//a/b/c".
				boolean isAbs = ((MetadataContainerImpl) parent).isAbsolutePath(xe.getQName());
				if(isAbs)
					path = "/"+path;
				else
					path = "//"+path;


				xpath = path;

			}
		}

		return xpath;
	}
	public String getInstancePrefix()
	{
		return "XMLElement";
	}
	/**
	 * nameIdx gives each property name an index. grpDesc lists the "General" group in display
	 * order. Conflict appears in nameIdx but not in the group.
	 */
	static
	{
		nameIdx.put("ListDelimiter",new Integer(0));
		nameIdx.put("DataType",new Integer(1));
		nameIdx.put("Name",new Integer(2));
		nameIdx.put("IsMultiple",new Integer(3));
		nameIdx.put("FixedValue",new Integer(4));
		nameIdx.put("Conflict",new Integer(5));		
		nameIdx.put("FormatPattern",new Integer(6));				
		nameIdx.put("DefaultValue",new Integer(7));				
		nameIdx.put("List",new Integer(8));		
		nameIdx.put("FormatPatternType",new Integer(9));				
		grpDesc = new HashVector(1);
		String grpName = null;
		Vector grpItems = null;

		grpName = "General";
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
	/**
	 * This is a shared static map, so a change made through any instance affects all of them.
	 */
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
	public HashVector getPropGrpsDesc()
	{
		return grpDesc;
	}

}
