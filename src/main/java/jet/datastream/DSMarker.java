/*
 * Map marker element holding a latitude, longitude, place name and location text on top of
 * container properties. readProperties, writeProperties and propLength share one fixed layout: two
 * floats followed by two UTF strings, with no version checks. initialProperty rebuilds a property
 * from a database value, and getRecord and getSynRecord expose component-level values as a record.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;

/**
 * DSMarker
 * One of DataStream API classes 
 * 
 *
 */
public class DSMarker extends DSContainer 
{	
	/**
	 * Latitude and longitude are stored as 4-byte floats, counted as 4 + 4 in propLength.
	 */
	private float lat = 0;
	private float lng = 0;
	private String geoname = "";
	private String location = "";

	public String getLocation()
	{
		return location;
	}
	
	public void setLocation( String loc )
	{
		this.location = loc;
	}
	
	public float getLat()
	{
		return lat;
	}
	
	public void setLat( float Lat )
	{
		this.lat = Lat;
	}
	
	public float getLng()
	{
		return lng;
	}
	
	public void setLng( float Lng )
	{
		this.lng = Lng;
	}
	
	public String getGeoname()
	{
		return geoname;
	}
	
	public void setGeoname( String gName )
	{
		this.geoname = gName;
	}
	
	protected void readProperties(DataInput in, DSDataStreamable dstream)
		throws IOException, JRStopEngineException
	{
		super.readProperties(in, dstream);
		lat = in.readFloat();
		lng = in.readFloat();
		geoname = in.readUTF();
		location = in.readUTF();
	}
	
	protected void writeProperties(DataOutput out) throws IOException
	{		
		super.writeProperties(out);
		out.writeFloat(lat);
		out.writeFloat(lng);
		out.writeUTF(geoname);
		out.writeUTF(location);
	}
	
	/**
	 * Two floats add 8 bytes, and each string adds its UTF length plus a 2-byte prefix.
	 */
	protected int propLength() {
		int len = super.propLength();

		len += UTFLength(geoname) + 2;
		len += UTFLength(location) + 2;
		len += 4 + 4;
		return len;
	}
	
	public Object copyObject() 
	{
		DSMarker object = dup(new DSMarker());
		return object;
	}
	
	/**
	 * All four marker fields are copied onto the given instance after the superclass state; the
	 * strings are shared references.
	 */
	public DSMarker dup( DSMarker object )
	{
		super.dup(object);
		object.geoname = geoname;
		object.lat = lat;
		object.lng = lng;
		object.location = location;
		return object;
	}

	protected Propertiable initialProperty( String prop_nm
										, String str
										, Propertiable p
										, DbValue dbValue )
	{
		int propType = 0;
		boolean is_PropType = false;
		if( p instanceof PropertyValue )
		{
			is_PropType = true;
			propType = ( (PropertyValue)p ).getPropType();
		}
		Propertiable value = p;
		// take information about property from field.
		// create and initial a property.
		boolean is_other = p.isChangeByOther();
		boolean is_fmtt = p.isChagneByFmtt();
		boolean is_BL = p.isChangeByBL();

		try
		{
			// If instantiation fails, the error is logged and p stays the original property, which
			// is then filled in place.
			p = (Propertiable)p.getClass().newInstance();
		}
		catch (java.lang.InstantiationException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		catch (java.lang.IllegalAccessException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		
		// The property type is restored on the new instance, which newInstance creates with
		// default state.
		if( is_PropType )
		{
			( (PropertyValue)p ).resetPropertyType( propType );
		}		
				
		if ( dbValue.isNull() )
		{
			if (JRLog.isAd())
				JRLog.print( "property " + prop_nm + ", value " + str + " is null" );
		}
		// Format is exempt: a null value still goes through the conversions below.
		if ( ( dbValue.isNull() ) && (!prop_nm.equals( "Format" )) )
		{
			p.setObject( value.getNormalObject() );
		}
		else
		{
			if( dbValue instanceof DbBinary )
			{
				byte[] imgByteArr = ( (DbBinary)dbValue).get();		
				Image image = null;
				if( imgByteArr != null )
					image = Toolkit.getDefaultToolkit().createImage( imgByteArr );					
				// Waiting on the tracker makes the property hold a fully decoded image.
				MediaTracker tracker = new MediaTracker( new Canvas() );
				tracker.addImage( image, 0 );			
				try
				{
					tracker.waitForID( 0 );
				}
				catch( InterruptedException e )
				{
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
				p.setObject( image );
			}
			else if( prop_nm.equals("X") ||	prop_nm.equals("Y") || prop_nm.equals("Width") || prop_nm.equals("Height") )
			{
				// A value such as 1.5 is parsed as a double, converted from inches to pixels by
				// Unit.convertInchToPixel, and stored as a string.
				p.set( Integer.toString( Unit.convertInchToPixel(Double.valueOf(dbValue.toString()).doubleValue())) );
			}
			else if ( is_fmtt && (		prop_nm.equals("ImageWidth") 
									|| 	prop_nm.equals("ImageHeight") 
									|| 	prop_nm.equals("ShadowWidth") 
									|| 	prop_nm.equals("ShadowHeight")) ) 
			{
				// take the string as a integer not a float
				p.setObject( Integer.parseInt(dbValue.toString()) );
			}
			else if( dbValue instanceof jet.connect.DbChar )
			{
				// DbChar values are read through get rather than toString.
				String cv = get( (DbChar) dbValue );
				p.set(cv);
			}
			else
				p.set( dbValue.toString() );
		}
		
		boolean httpConType = false;
		if (p instanceof ImagePropertiable)
		{
			String imgURL = ( (ImagePropertiable) p ).get();
			if ( (imgURL != null) && (imgURL.length() >= 7) && ( (imgURL.substring(0, 7)).equalsIgnoreCase("http://") ) )
			{
				httpConType = true;
			}
		}
		
		if (httpConType == false)
		{
			if( is_other )
				p.setChangeByObject( p.getObject() );
			else if( is_fmtt )
				p.setChangeByFmtt( p.getObject() );
			else if( is_BL )
				p.setChangeByBL( p.getObject() );	
		}
		return p;
	}
	
	/**
	 * Returns null when there are no component-level values; otherwise wraps them in a new
	 * RecordWithFakeCursor on each call, as getRecord does.
	 */
	public Record getSynRecord() 
	{	
		RecordWithFakeCursor rec = null;
		Hashtable values = componentLevelValues;
		if( values != null && values.size() != 0 )
		{
			rec = new RecordWithFakeCursor(values);
		}
		return rec;
	}
	
	public JRecord getRecord()
	{
		RecordWithFakeCursor rec = null;
		Hashtable values = componentLevelValues;
		if( values != null && values.size() != 0 )
		{
			rec = new RecordWithFakeCursor(values);
		}
		return rec;
	}	
}
