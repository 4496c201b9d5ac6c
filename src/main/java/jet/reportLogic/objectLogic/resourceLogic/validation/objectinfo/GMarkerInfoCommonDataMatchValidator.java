/*
 * Checks that a GMarkerInfo refers only to names present in its DataSetInfo. check first tests the
 * group-by, against resource names for a query-info data set and against BL names otherwise. It
 * then walks the property value map and tests each binding by its value type. The first missing
 * name is returned as MappingNameNotFoundError, which handleValidationError turns into
 * MappingNameNotFoundException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.icontrols.PropValueInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class GMarkerInfoCommonDataMatchValidator extends Validator 
{

	@Override
	protected ValidationError check(ValidationContext context)
	{
		GMarkerInfoMatchValidationContext context2 = (GMarkerInfoMatchValidationContext)context;
		//check group by
		DataSetInfo dsi = context2.getDataSetInfo();
		List allResource = dsi.getAllResourceNames();
		List allBl = dsi.getAllBlNames();
		
		if(dsi.isQueryInfo()) //groupBy is group field name
		{
			String groupBy = context2.getGMarkerInfo().getGroupBy();
			if(groupBy!=null)
			{
				// A null or blank group-by passes; otherwise the lookup uses the trimmed,
				// upper-cased name, so only an upper-case list entry matches.
				groupBy = groupBy.trim().toUpperCase();
				if(!groupBy.equals(""))
				{
					if(!allResource.contains(groupBy))
					{
						return new MappingNameNotFoundError(groupBy);
					}
				}
			}
			
			
		}
		else //blgroupBy is bl name
		{
			String blGroupBy = context2.getGMarkerInfo().getBLGroupBy();
			if(blGroupBy!=null)
			{
				// Handled the same way as the query group-by, but looked up among BL names.
				blGroupBy = blGroupBy.trim().toUpperCase();
				if(!blGroupBy.equals(""))
				{
					if(!allBl.contains(blGroupBy))
					{
						return new MappingNameNotFoundError(blGroupBy);
					}
				}
			}
			
		}
		
		//check property value bindings
		Map map =context2.getGMarkerInfo().getPropertyValues();
		Iterator it = map.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			PropValueInfo pvi = (PropValueInfo)entry.getValue();
			// Value types -2 and -1 are not checked; type 0 must name a resource and type 2 a BL,
			// and any other type passes.
			if(pvi.getValueType() == -2) continue;
			if(pvi.getValueType() == -1) continue;
			Object o = pvi.getValueObj();
			String str = (String)o;
			if(pvi.getValueType() == 0)
			{
				if(!allResource.contains(str.toUpperCase())) 
				{
					return new MappingNameNotFoundError(str);
				}
			}
			else if(pvi.getValueType() == 2)
			{
				// An empty type-2 binding passes, while a type-0 binding is looked up whatever its
				// value.
				if(str != null && !str.equals(""))
				{
					if(!allBl.contains(str.toUpperCase()))
					{
						return new MappingNameNotFoundError(str);
					}
				}
			}
		}
		
		
		return NoError.getInstance();
	}
	
	@Override
	protected void handleValidationError(ValidationError e)throws ValidationException
	{
		// Only MappingNameNotFoundError throws; any other error returns normally.
		if(e instanceof MappingNameNotFoundError) 
		    throw new MappingNameNotFoundException();
	}
	
	
	public class MappingNameNotFoundError extends ValidationError
	{
		
		private String lostMappingName;
		public MappingNameNotFoundError(String mappingName)
		{
			super();
			this.lostMappingName = mappingName;
			this.errorMessage = mappingName + " not found.";
		}
		public final String getLostMappingName()
		{
			return lostMappingName;
		}
		
	}
	
	public class MappingNameNotFoundException extends ValidationException
	{
		private static final long serialVersionUID = 4444829994476404640L;
	}
	
}
