/*
 * Caches per-template export facts for XML output, keyed by the DSTemplatible of each result or
 * field: property tables, suppression state, SQL types and format strings. The first lookup for a
 * template computes the value from the object's properties or database value and stores it, so
 * later objects sharing that template reuse it. Suppression is the exception, as it is recomputed
 * whenever the template's visibility can vary per object. clear() empties all four tables.
 */
package jet.export.xml;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ViewerExportingInfo;
import jet.util.Propertiable;

/**
 * This class caches values per template, and
 * returns them during export.
 */
public class XMLCache extends ViewerExportingInfo
{
	private Hashtable propObjects = null;
	/**
	 * Each value is Object[]{reusable, suppressed}, both Booleans; the first says whether the
	 * second may be returned as it is.
	 */
	private Hashtable suppressedCache = null;
	private Hashtable sqlTypes = null;
	private Hashtable formats = null;

	public XMLCache()
	{
		
		propObjects = new Hashtable();
		suppressedCache = new Hashtable();
		sqlTypes = new Hashtable();
		formats = new Hashtable();

	}

	public void putPropObject(DSTemplatible template,Hashtable propObject)
	{
		propObjects.put(template,propObject);
	}

	public Hashtable getPropObject(DSTemplatible template)
	{
		return (Hashtable)propObjects.get(template);
	}

	public boolean getIsSuppressed(JRObjectResult result)
	{

		boolean r = false;
		Object[] obj = null;
		DSTemplatible template = result.getTemplate();
		obj = (Object[]) suppressedCache.get(template);
		if (obj != null)
		{
			// A reusable entry returns the stored flag without reading properties again; otherwise
			// the flag is worked out anew for this result.
			if (((Boolean) obj[0]).booleanValue())
				r = ((Boolean) obj[1]).booleanValue();
			else
			{
				r = CCUtil.getBooleanPropertyByName(result, "Invisible");
				if (!r)
					r = !isExportToXML(result);
			}
		}
		else
		{
			r = CCUtil.getBooleanPropertyByName(result, "Invisible");
			if (!r)
				r = !isExportToXML(result);
			// The entry becomes non-reusable when Invisible is changed by a formula or the
			// template's ExportToXML property reports any change source.
			boolean p = true;
			if (CCUtil.isChangeByFormularProperty(result, "Invisible")
				|| hasChangingProperty(result, "ExportToXML"))
			{
				p = false;
			}
			suppressedCache.put(template, new Object[] { Boolean.valueOf(p), Boolean.valueOf(r)});
		}

		return r;

	}

	public int getSqlType(DSDBField field)
	{

		int r = -1;
		DSTemplatible template = field.getTemplate();
		Object obj = sqlTypes.get(template);
		if (obj != null)
			r = Integer.parseInt(obj.toString());
		else
		{
			DbValue value = field.getValue();
			if (value!= null && !value.isNull())
				r = (value).getColDesc().getSqlType();
			// The -1 for a missing or SQL-null value is cached too, so later fields of this
			// template also get -1 without their values being read.
			sqlTypes.put(template, Integer.toString(r));
		}
		return r;

	}

	public String getFormat(DSDBField field)
	{
		String result = null;
		DSTemplatible template = field.getTemplate();
		Object obj = formats.get(template);
		if (obj != null)
			result = obj.toString();
		else
		{
			result = CCUtil.getStringPropertyByName(field, "Format");
			formats.put(template, result);
		}
		return result;

	}

	private static boolean isExportToXML(JRObjectResult result)
	{

		Propertiable property = result.getPropertyByName("ExportToXML");
		// A result with no ExportToXML property counts as exported.
		if (property != null)
			return ((Boolean) property.getObject()).booleanValue();
		else
			return true;

	}

	private static boolean hasChangingProperty(
		JRObjectResult result,
		String name)
	{

		DSTemplatible template = result.getTemplate();
		Propertiable property = template.getPropertyByName(name);
		if (property != null
			&& (property.isChangeByOther()
			|| property.isChagneByFmtt()
			|| property.isChangeByBL()))
			return true;
		else
			return false;

	}

	@Override
	public void clear()
	{
		propObjects.clear();
		suppressedCache.clear();
		sqlTypes.clear();
		formats.clear();
	}

	@Override
	public boolean isExport(JRObjectResult ds){
		// A visible object with bit 0x100 set in its object type is cast to DSField and dropped
		// when its render type is 1, 3 or 10.
		boolean visible = !getIsSuppressed(ds);
		// fields of render type 1, 3 or 10 are not exported
		if ((visible) && ( (ds.getObjectType() & 0x100) == 256)  && isSpecialRenderType( ((DSField)ds).getRenderType())  )
			return false;
		else
			return visible;
	}

	private boolean isSpecialRenderType(int renderType){
		switch (renderType){
			case 1: return true; 
		  case 3: return true; 
			case 10: return true; 
			default:
				return false;
		}
	}
	
	@Override
	public String getFormat(){
		return "XML";
	}

}
