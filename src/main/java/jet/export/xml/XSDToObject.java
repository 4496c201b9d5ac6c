/*
 * Turns an XSD description of a report or catalog into a tree of JetObject instances, and can
 * write that tree to a file with JetCWriter. Either constructor reads the schema and picks the
 * root element by the schema's notation. buildObject then walks that element and its referenced
 * child elements depth-first, creating each object from its class tag and filling its properties
 * from the matching complex type. Reference properties are collected in referenceNames during the
 * walk and get their instance names only after createNamingSystem has run on the finished tree.
 * The static toObject methods and getRptCatName wrap construction, and writeFile needs a fully
 * built instance.
 */
package jet.export.xml;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetUnitNumber;
import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSSimpleElement;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JetRptReportPanel;
import jet.util.Propertiable;

import timer.Clocker;

public class XSDToObject extends OutputControl {

	private XSSerializer xsSerializer;
	private String className;
	private String xsdPath;
	private JetObject rootObject;
	/**
	 * Maps each reference property met during buildObject to the instance name read from the
	 * schema; these names are applied only once the whole tree exists.
	 */
	private Hashtable referenceNames = new Hashtable(6);
	/**
	 * Set to true and not changed here; while true, the first enumeration property takes its
	 * lookup index from the object's type.
	 */
	private boolean useObjectType = true;
	private static JRLogger logger = JRLogger.getLogger(XSDToObject.class.getName());
public XSDToObject(String path) throws LoadXSDException{
	Clocker clock = new Clocker();
	// Throws 200020 when the schema cannot be opened or read, 200017 when it has no notation, and
	// 200016 when no root element matches the notation.
	try {
		XSSerializer ser = XSSerializer.setExistXSFile(path, false);
		if( ser == null )
			throw new LoadXSDException(200020,new String[]{path},null);
		String str = ser.getNotation();
		xsdPath = path;
		outputRpt = new OutputReport(this, null);
		if( str == null )
			throw new LoadXSDException(200017,new String[]{path,str},null);
		XSElement ele = null;
		// A report uses the element's own name as className, while a catalog takes it from the
		// name value of its complex type; writeFile later uses className as the output file name.
		if( str.equalsIgnoreCase(CLSToXML.PUBLIC_ID)){
			ele = ser.getXSEleByType(outputRpt.getTag("report", false));
			if( ele != null )
				className = ele.getName();
		}else if( str.equalsIgnoreCase(CATToXML.PUBLIC_ID)){
			ele = ser.getXSEleByType(outputRpt.getTag("Catalog", false));
			XSComplexType cType = ser.getComplexType(outputRpt.getTag("Catalog", false));
			if( cType != null )
				className = cType.getValue(outputRpt.getTag("name",true));
		}
		if( ele == null )
			throw new LoadXSDException(200016,new String[]{path},null);
		xsSerializer = ser;
		outPuts = new java.util.Stack();
		rootObject = buildObject(null, ele);
		// The naming system must exist before references receive their target names, so these two
		// steps have to stay in this order.
		rootObject.createNamingSystem();
		if( referenceNames.size() > 0 ){
			Enumeration em = referenceNames.keys();
			while(em.hasMoreElements()){
				JetReference ref = (JetReference)em.nextElement();
				ref.setInstanceName((String)referenceNames.get(ref));
			}
		}
	}catch(java.io.IOException ex){
		throw new LoadXSDException(200020,new String[]{path},ex);
	}
	clock.output(path+" to Object :");
}

private JetObject getObject(){
	return rootObject;
}
private JetObject buildObject(JetContainable owner,XSElement ele) throws LoadXSDException{
	XSSerializer ser = xsSerializer;
	String clsTag = ele.getAttDefault("Catalog");
	JetObject obj = null;
	obj = createObject(clsTag);
	obj.setInstName(stripPrefix(ele.getName()));
	if( obj != null ){
		Hashtable ht = obj.getProperties();
		// Properties are visited in sortPropKey order. A property with no tag in outputRpt is
		// skipped, and an absent or empty value leaves the object's default in place.
		Object[] os = XSSerializer.sortPropKey(ht, false);
		XSComplexType cType = xsSerializer.getComplexType(ele.getType());
		for(int i=0;i<os.length;i++){
			String key = (String)os[i];
			//key is property name
			String tag = outputRpt.getTag(key,true);
			boolean isAttr = false;
			if( tag != null ){
				// Tags marked as attributes are read from the complex type's attribute defaults
				// once the marker is trimmed; all others are read from its element values.
				if( outputRpt.isAttStartTag(tag)){
					tag = OutputReport.trimHeader(tag);
					isAttr = true;
				}
				String str = null;
				if( isAttr )//is attribute
					str = cType.getAttDefault(tag);
				else
					str = cType.getValue(tag);
				Propertiable prop = (Propertiable)ht.get(key);
				int idx = 1;//default will use meta property
				if( useObjectType ){
					//enumeration property
					if( prop.getPropType() == 3 ){
						if( key.equalsIgnoreCase((String)PropertyValue.enumPropNames[0][0])){
							idx = outputRpt.getObjectType(obj);
						}
					}
				}
				// With no value, an untyped simple element may still carry a condition formula,
				// which is attached to the property instead.
				if( str == null ){
					XSSimpleElement sEle  = cType.getSimpleElement(key);
					if( sEle != null ){
						if( sEle.getType() == null){
							String ft = sEle.getAttDefault(XSSerializer.ATT_CONDITONFML);
							if( ft != null && ft.trim().length() > 0 ){
								prop.setChangeByObject(ft.trim());
							}
						}
					}
				}
				if( str != null && str.length() > 0 ){
					setProperty(str,key,prop,idx);
					if( prop.isChangeByOther()){
						if(logger.isErrorEnabled())
							logger.error("ASSERT\n"+key+" is Changed by "+prop.getObject());
					}
				}
			}
		}
		// Each referenced child is built recursively and added to this object, so any element that
		// has references must describe a container.
		java.util.Vector v = ele.getRefElements();
		if( v != null ){
			for(int i=0;i<v.size();i++){
				RefElement ref = (RefElement)v.elementAt(i);
				//build it's children
				XSElement child = xsSerializer.getElement(ref.getName());
				buildObject((JetContainable)obj, child);
			}
		}
	}

	// The object joins its owner only after its properties and children are filled; the root has
	// no owner.
	if( obj != null && owner != null )
		owner.add(obj);
	return obj;
}

/**
 * The property type selects the conversion; type 0 and any type without its own case end in a
 * plain set of the text.
 */
private void setProperty(String value,String key,Propertiable prop,int idx){
	switch(prop.getPropType()){
	case 0:
		// Apostrophes in a references list become the \007 character before the value is set.
		if( prop instanceof JetReferences ){
			if( value.indexOf('\'') > -1 )
				value = value.replace('\'',"\007".charAt(0));
			((JetReferences)prop).set(value);
		}
		//falls through to the plain set
	default:
		prop.set(value);
		break;
	case 2:
		//color, transparent is left unchanged
		if( !value.equalsIgnoreCase("Transparent")){
			// The first two characters are skipped and the rest is read as hex, so "0x00FF00"
			// gives 65280, a pure green.
			int pos = Integer.parseInt(value.substring(2),16);
			JetColor jc = (JetColor)prop;
			jc.set(new Color(pos));
		}
		break;
	case 3:
		// Maps the stored text to the enumeration's internal value using idx, and writes the
		// property only when that value differs from the current one.
		Object mobj = PropertyValue.getInterValue(key,value,idx);
		Object ob = ((JetEnumeration)prop).get();
	 	  
		if( !mobj.equals(ob))
			((JetEnumeration)prop).set(mobj);
		break;
	case 4:
		// Inches are converted to the current unit, and adding 0.5 before the cast rounds a
		// non-negative result to the nearest integer.
		int d = (int)(Unit.convertInchToUnit(Double.parseDouble(value)) + 0.5);
		((JetUnitNumber)prop).setUnitValue(d);
		break;
	case 9:
		//check fml valid
		char delimer;
		int ck = 0;
		// A formula may carry a prefix such as D2DaDb, where D is a delimiter and 2 is the part
		// count. D appears 3 times, which equals size + 1, so the prefix is dropped and the
		// remaining D becomes \007, leaving a\007b. A non-numeric count, a zero count or a count
		// that does not match keeps the text unchanged.
		if( OutputReport.isDelimer(value.charAt(0))){
			delimer = value.charAt(0);
			ck = value.indexOf(delimer, 1);
			if( ck > -1 ){
				try{
					int size = Integer.parseInt(value.substring(1,ck));
					if( size > 0 ){
						if( countChar(value, delimer) == (size + 1)){
							ck = value.indexOf(delimer,1);
							value = value.substring(ck+1);
							value = value.replace(delimer,"\007".charAt(0)); 
						}
					}
				}catch(NumberFormatException ex){
				}
			}
		}
		prop.set(value);
		break;
	case 10:
		//will set after build
		//value is instance name
		referenceNames.put(prop, value);
		break;
	}
}
/**
 * Each found index is stepped past by the loop's increment, so "a,b,,c" searched for ',' gives 3.
 */
private static int countChar(String str, char ch){
	int c = 0;
	for(int i=0;i<str.length() && i != -1;i++){
		i = str.indexOf(ch, i);
		if( i > -1 ){
			c++;
		}else
			break;
	}
	return c;
}
/**
 * Keeps the text after the last underscore, so "Report_Table1" becomes "Table1"; a name without an
 * underscore is returned as is.
 */
private static String stripPrefix(String str){
	int pos = str.lastIndexOf('_');
	if( pos > -1 )
		str = str.substring(pos+1);
	return str;
}
/**
 * Maps each class tag to a fully qualified class name, taken from ClassType plus one extra entry
 * for WherePortion.
 */
final static Hashtable mapping = new Hashtable();
static{
	for(int i=0;i<ClassType.ClassTag.length;i++)
		mapping.put(ClassType.ClassTag[i], jet.naming.ClassType.getClassNameByClassTag(ClassType.ClassTag[i]));
	mapping.put("WherePortion","jet.universe.JetUWherePortion");
}
/**
 * Instantiates the mapped class through its no-argument constructor. An unknown tag throws 200011,
 * and a reflection failure throws 200010 naming the exception class.
 */
public static JetObject createObject( String tag ) throws LoadXSDException{
	JetObject obj = null;
	String clsName = (String)mapping.get(tag);
	if( clsName != null ){
		try{
			Class cls = Class.forName(clsName);
			obj = (JetObject)cls.newInstance();
		}catch(java.lang.ClassNotFoundException e){
			throw new LoadXSDException(200010,
										new String[]{e.getClass().getName()},e);
		}catch(java.lang.InstantiationException e){
			throw new LoadXSDException(200010,
										new String[]{e.getClass().getName()},e);
		}catch(java.lang.IllegalAccessException e){
			throw new LoadXSDException(200010,
										new String[]{e.getClass().getName()},e);
		}
	}else{
		throw new LoadXSDException(200011,
									new String[]{tag},null);
	}
	return obj;
}
private void writeFile(String path,String ext) throws WriteFailureException{
	Clocker clock = new Clocker();
	// A null or blank ext falls back to a name derived from the schema file. When path is a file,
	// its parent directory is used instead. The written file's absolute path is pushed onto
	// outPuts.
	String extension = ext != null && ext.trim().length() != 0 ? ext : getExtension(xsdPath);
	if( !extension.startsWith("."))
		extension = '.' + extension;
	String dir;
	if( (new File(path)).isDirectory())
		dir = path;
	else
		dir = (new File(path)).getParent();
	File file = new File(dir,new StringBuffer().append(className).append(extension).toString());
	JetCWriter writer = new JetCWriter();
	writer.write(rootObject,file.getAbsolutePath(),className);
	outPuts.push(file.getAbsolutePath());
	clock.output("XML Write to file : "+file+" : ");
}

/**
 * Takes the text between the last underscore and the last dot of the file name, so "sales_cls.xsd"
 * gives "cls"; without an underscore the default ".cls" is kept.
 */
private static String getExtension(String xsdPath){
	String cls = ".cls";
	File f = new File(xsdPath);
	String name = f.getName();
	int pos = name.lastIndexOf('_');
	if( pos > -1 ){
		cls = name.substring(pos+1);
		pos = cls.lastIndexOf('.');
		if( pos > -1 )
			cls = cls.substring(0, pos);
	}
	return cls;
}

public static JetObject toObject(String path)throws LoadXSDException{
	return new XSDToObject(path).getObject();
}
public static Vector toObject(String xsdPath,String outDir) throws JetRptReportIOException{
	return toObject(xsdPath,outDir,null);
}
public static Vector toObject(String xsdPath,String outDir,String extension) throws JetRptReportIOException{
	// Builds the tree from the schema, writes it into outDir and returns the collected output
	// paths.
	XSDToObject xtoo = new XSDToObject(xsdPath);
	xtoo.writeFile(outDir,extension);
	return xtoo.getOutputs();
}
/**
 * get catalogname if xsdPath is report
 */
public static String getRptCatName(String xsdPath) throws LoadXSDException{
	XSDToObject xtoo = new XSDToObject(xsdPath);
	// A catalog schema returns null; for a report, CatalogName is read from the complex type named
	// after the report element.
	if(xtoo.getObject() instanceof JetRptReportPanel){
		XSComplexType ct = xtoo.xsSerializer.getComplexType(xtoo.className);
		return ct.getValue("CatalogName");
	}
	else
		return null;
}

public static JetObject toObject(InputStream in) throws LoadXSDException{
	return new XSDToObject(in).getObject();
}

private XSDToObject(InputStream in) throws LoadXSDException {
		// Follows the same steps as the path constructor, except that the report output uses
		// diskStore and error messages name a placeholder instead of a path.
		Clocker clock = new Clocker();
		try {
			XSSerializer ser = XSSerializer.setExistXSInputStream(in, false);
			if (ser == null)
				throw new LoadXSDException(200020, new String[]{"<UNKOWN INPUTSTREAM>"}, null);
			String str = ser.getNotation();
			this.outputRpt = new OutputReport(this, this.diskStore);
			if (str == null)
				throw new LoadXSDException(200017, new String[] { "<UNKOWN INPUTSTREAM>", str }, null);
			XSElement ele = null;
			if (str.equalsIgnoreCase(CLSToXML.PUBLIC_ID)) {
				ele = ser.getXSEleByType(this.outputRpt.getTag("report", false));
				if (ele != null)
					this.className = ele.getName();
			} else if (str.equalsIgnoreCase(CATToXML.PUBLIC_ID)) {
				ele = ser.getXSEleByType(this.outputRpt.getTag("Catalog", false));
				XSComplexType cType = ser.getComplexType(this.outputRpt.getTag("Catalog", false));
				if (cType != null)
					this.className = cType.getValue(this.outputRpt.getTag("name", true));
			}
			if (ele == null)
				throw new LoadXSDException(200016, new String[] { "<UNKOWN INPUTSTREAM>" }, null);
			this.xsSerializer = ser;
			this.outPuts = new Stack();
			this.rootObject = buildObject(null, ele);
			this.rootObject.createNamingSystem();
			if (this.referenceNames.size() > 0) {
				Enumeration em = this.referenceNames.keys();
				while (em.hasMoreElements()) {
					JetReference ref = (JetReference) em.nextElement();
					ref.setInstanceName((String) this.referenceNames.get(ref));
				}
			}
		} catch (IOException ex) {
			throw new LoadXSDException(200020, new String[] { "<UNKOWN INPUTSTREAM>" }, ex);
		}
		clock.output("<INPUTSTREAM> to Object :");
	}
}
