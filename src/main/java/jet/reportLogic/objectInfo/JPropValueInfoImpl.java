/*
 * Stores one property value as an object, a string form of it, a type code and optional resource
 * data, built through static factories. TYPE is -1 for a normal value, -2 for the auto value, -3
 * for values made by createOtherQueryResourceValueInfo, and whatever the caller passes for
 * change-by values. toUnitString returns null for type -2, and getResourceType reports the stored
 * resource type only for codes 0 and 2. createUnitStringValue turns normal values into their
 * string form.
 */
package jet.reportLogic.objectInfo;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.report.JetLink;
import jet.report.SubReportLinks;
import jet.textobj.RtfDest;
import jet.util.MiscTools;
import jet.util.image.ImageResource;

import org.apache.commons.codec.binary.Base64;

public class JPropValueInfoImpl implements PropValueInfo
{
	private int TYPE = -1;

	private Object value = "";
	private String unitString = null;
	private short resourceType = 0;
	private QueryInfo resourceScope = null;

	/** 动态绑定表达式的改变后,记下结果 */
	public static final short CHGBY_COMPONETRESOURCE_EXPRESSION = 2;

	/**
	 * Shared instance with TYPE -2, so its toUnitString returns null and its resource type reads
	 * as -1.
	 */
	public static final JPropValueInfoImpl AUTOVALUEINFO = new JPropValueInfoImpl();

	public final static PropValueInfo createNormalValueInfo(Object propObj)
	{
		return new JPropValueInfoImpl(propObj);
	}

	public final static PropValueInfo createNormalValueInfo(Color color)
	{
		return new JPropValueInfoImpl(color);
	}

	public final static PropValueInfo createNormalValueInfo(Object propObj, String unitString)
	{
		return new JPropValueInfoImpl(propObj, unitString);
	}

	public final static PropValueInfo createNormalValueInfo(Color color, String unitString)
	{
		return new JPropValueInfoImpl(color, unitString);
	}

	public final static PropValueInfo createChangeByValueInfo(int valueType, Object changeObj)
	{
		// Uses resource type 0; the overload below takes it explicitly.
		return createChangeByValueInfo(valueType, (short)0, changeObj);
	}

	public final static PropValueInfo createChangeByValueInfo(int valueType, short resourceType,
			Object changeObj)
	{
		return new JPropValueInfoImpl(valueType, resourceType, changeObj);
	}

	public final static PropValueInfo createChangeByExpressionValueInfo(int valueType, String expression)
	{
		// Marks the value with resource type CHGBY_COMPONETRESOURCE_EXPRESSION (2), which
		// getResourceType reports only if valueType is 0 or 2.
		return new JPropValueInfoImpl(valueType, CHGBY_COMPONETRESOURCE_EXPRESSION, expression);
	}

	public final static PropValueInfo createOtherQueryResourceValueInfo(String queryPropName,
			QueryInfo otherQueryInfo)
	{
		return new JPropValueInfoImpl(queryPropName, otherQueryInfo);
	}

	public final static PropValueInfo createInstance(PropValueInfo other)
	{
		return new JPropValueInfoImpl(other);
	}

	JPropValueInfoImpl ()
	{
		TYPE = -2;
	}

	JPropValueInfoImpl(Object value)
	{
		TYPE = -1;
		this.value = value;
		this.unitString = createUnitStringValue(value);
	}

	JPropValueInfoImpl(Object value, String unitString)
	{
		TYPE = -1;
		this.value = value;
		this.unitString = unitString;
	}

	JPropValueInfoImpl(Color color)
	{
		TYPE = -1;
		this.value = color;
		this.unitString = MiscTools.mapColorToString(color);
	}

	JPropValueInfoImpl(PropValueInfo other)
	{
		// A null source gives type -2 with the default empty-string value; otherwise each field
		// comes from the source's getters, so the resource type is what the source reports, not
		// its raw field.
		if(other == null)
		{
			TYPE = -2;
		}
		else
		{
			TYPE = other.getValueType();
			this.value = other.getValueObj();
			this.unitString = other.toUnitString();
			this.resourceType = other.getResourceType();
			this.resourceScope = other.getResourceScope();
		}
	}

	JPropValueInfoImpl(int valueType, short resourceType, Object changeObj)
	{
		super();
		TYPE = valueType;
		this.resourceType = resourceType;
		this.value = changeObj;
		// changeObj is cast to String for unitString, so a non-String value throws
		// ClassCastException; null is allowed.
		this.unitString = (String)changeObj;
	}

	JPropValueInfoImpl(Object queryPropName, QueryInfo scope)
	{
		TYPE = -3;

		value = queryPropName;
		// Same cast rule: queryPropName must be a String or null.
		this.unitString = (String)queryPropName;
		this.resourceScope = scope;
	}

	@Override
	public int getValueType()
	{
		return TYPE;
	}

	@Override
	public String toUnitString()
	{
		if(TYPE == -2)
			return null;
		return unitString;
	}

	@Override
	public Object getValueObj()
	{
		return value;
	}

	@Override
	public short getResourceType()
	{
		// Example: TYPE 0 with resource type 2 returns 2, TYPE 1 always returns 0, and TYPE -1
		// returns -1 whatever was stored.
		if(TYPE == 0 || TYPE == 2)
			return this.resourceType;
		if(TYPE == 1)
			return 0;
		return -1;
	}

	@Override
	public QueryInfo getResourceScope()
	{
		return resourceScope;
	}

	protected static String createUnitStringValue(Object value)
	{
		// Picks a string form by the value's class in the order shown; the first matching branch
		// wins, classes no branch names fall through to String.valueOf, and arrays other than
		// byte[] and JetObject[] return null.
		if(value == null)
			return "";

		Class valueClass = value.getClass();
		String unitString = null;
		if(valueClass.isArray())
		{
			Class componentType = valueClass.getComponentType();
			if(componentType == byte.class)
			{
				byte[] bt = (byte[])value;
				// The bytes are Base64 encoded and the ASCII result read as ISO-8859-1; the
				// fallback uses the platform charset if that lookup fails.
				bt = Base64.encodeBase64(bt);

				try
				{
					unitString = new String(bt, "ISO-8859-1");
				}
				catch(Exception e)
				{
					unitString = new String(bt);
				}
				
			}
			else if(JetObject.class.isAssignableFrom(componentType))
			{
				JetObject[] objs = (JetObject[])value;
				StringBuffer buf = new StringBuffer();
				for(int i=0,len=objs.length;i<len;i++)
				{
					buf.append(objs[i].getInstNameDirectly());
					// Instance names are joined with char 7 between them and none at the end;
					// names a, b, c give a, char 7, b, char 7, c.
					if(i!=len-1)
					{
						buf.append((char)07);
					}
				}
				unitString = buf.toString();
			}
		}
		else if(valueClass == Color.class)
		{
			unitString = MiscTools.mapColorToString((Color)value);
		}
		else if(valueClass==SubReportLinks.class)
		{
			JetLink link = new JetLink();
			link.set((SubReportLinks)value);
			unitString=link.toUnitString();
		}
		else if(Vector.class.isAssignableFrom(valueClass))
		{
			Vector v = (Vector)value;
			// One ImageResource element is enough to send the whole vector through JetImgVector;
			// otherwise JetVector handles it.
			boolean needUnitVector = true;
			Iterator it = v.iterator();
			while(it.hasNext())
			{
				Object ele = it.next();
				if(ele instanceof ImageResource)
				{
					needUnitVector = false;
					break;
				}
			}
			
			if(needUnitVector)
			{
				JetVector pro = new JetVector();
				pro.set(v);
				unitString=pro.toUnitString();
			}
			else
			{
				JetImgVector pro = new JetImgVector(null,"A");
				pro.setEmbedImages(v);
				unitString=pro.toUnitString();
			}
		}
		else if(Map.class.isAssignableFrom(valueClass))
		{
			JetMappingTable table = new JetMappingTable(null,"A");
			table.setMappingHash((Map)value);
			unitString=table.toUnitString();
		}
		else if(JetObject.class.isAssignableFrom(valueClass))
		{
			JetObject jetObj = (JetObject)value;
			unitString=jetObj.getInstNameDirectly();
		}
		else if(valueClass==RtfDest.class)
		{
			RtfDest rtfDest = (RtfDest)value;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			try
			{
				rtfDest.toRTF(dos);
				// The RTF bytes are read back as ISO-8859-1, one char per byte; an IOException
				// while writing gives an empty string instead.
				String RTFString = baos.toString("ISO-8859-1");
				unitString = RTFString;
			}
			catch(IOException e)
			{
				unitString = "";
			}
			finally
			{
				// Closing a ByteArrayOutputStream has no effect, and any Throwable from it is
				// ignored.
				try
				{
					baos.close();
				}
				catch(Throwable e)
				{
				}
				dos = null;
				baos = null;
			}
		}
		else if(Image.class.isAssignableFrom(valueClass))
		{
			JetImgProperty pro=new JetImgProperty();
			pro.setObject((Image)value);
			unitString=pro.toUnitString();
		}
		else if(ImageResource.class.isAssignableFrom(valueClass))
		{
			JetImgProperty pro=new JetImgProperty();
			pro.setObject((ImageResource)value);
			unitString=pro.toUnitString();
		}
		else
		{
			unitString = String.valueOf(value);
		}

		return unitString;
	}

	public void resetValueType(int valueType, short resourceType)
	{
		// Changes only the codes; value and unitString stay as they were.
		TYPE = valueType;
		this.resourceType = resourceType;
	}

	public void resetValueTypeNormal()
	{
		TYPE = -1;
	}

	public void resetValueTypeAuto()
	{
		TYPE = -2;
	}

	public void resetValueObject(Color color)
	{
		// Keeps unitString in step with the new color, unlike the Object overload, which clears
		// it; the overload is chosen by the argument's static type, so a Color held in an Object
		// variable goes to the other one.
		this.value = color;
		unitString = MiscTools.mapColorToString(color);
	}

	/**
	 * unitString设成null。
	 * 
	 * @param valObj
	 */
	public void resetValueObject(Object valObj)
	{
		this.value = valObj;
		this.unitString = null;
	}

	@Override
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("value = ").append(getValueObj()).append(";");
		sb.append("valuetype = ").append(getValueType()).append(";");
		sb.append("resourcetype = ").append(getResourceType()).append(";");
		return sb.toString();
	}
}
