/*
 * Holds a map image element of a data stream: a name and value string, zoom factors, an optional
 * embedded binary image, an optional default image and a rounding mode. readProperties,
 * writeProperties and propLength form one serialization contract: propLength must count exactly
 * the bytes writeProperties emits, and readProperties reads the same layout but skips field groups
 * for older stream versions. The static writeDbBinary, readDbBinary and binaryLength helpers
 * handle the nested DbBinary block with the same three-way pairing. paint takes the image either
 * from a record column or from an image resource, and stretches it to the element bounds.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.VersionControlable;

/**
 * DSMap
 * One of DataStream API classes
 * 
 */
public class DSMap extends DSContainer 
{
	String name = "", value = "";
	/**
	 * Zoom factors are copied by dup but never written by writeProperties, so they do not survive
	 * serialization.
	 */
	float wZoom = 1, hZoom = 1;

	/**
	 * Serialized only when hasDataset is true; getImageValue also returns it only then, and
	 * otherwise reads the cell named by ColumnName from the current record.
	 */
	private DbBinary imageValue = null;
	private boolean hasDataset = false;

	private byte imageType;
	private int groupTreeIdx;

	/**
	 * The default image bytes are written only while defaultImage is true, and a null array is
	 * recorded as a true null flag.
	 */
	private boolean defaultImage = false;
	private byte[] defaultImageData = null;

	private int roundingMode = 0;
	
	public String getName()
	{
		return name;
	}
	
	public void setName( String name )
	{
		this.name = name;
	}
	public float getWZoom()
	{
		return wZoom;
	}
	
	public void setWZoom( float wZoom )
	{
		this.wZoom = wZoom;
	}
	public float getHZoom()
	{
		return hZoom;
	}
	
	public void setHZoom( float hZoom )
	{
		this.hZoom = hZoom;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue( String value )
	{
		this.value = value;
	}

	/**
	 * Reads after the superclass block in the order writeProperties writes. Each group is present
	 * only when the stream version reaches its threshold or is 0, so older streams leave those
	 * fields at their defaults. The stream must implement VersionControlable or the cast fails.
	 */
	protected void readProperties(DataInput os, DSDataStreamable dstream) 
		throws IOException, JRStopEngineException
	{
		super.readProperties(os, dstream);
		int version = ((VersionControlable) os).getVersion();
		name 		= os.readUTF();
		value 		= os.readUTF();
		if (version >= 262145 || version == 0)
		{
			hasDataset = os.readBoolean();
			if (hasDataset)
			{
				imageValue = readDbBinary(os);
			}
		}
		
		if (version >= 262176 || version == 0)
			imageType = os.readByte();

		if (version >= 262416 || version == 0)
		{
			groupTreeIdx 	= os.readInt();
			defaultImage 	= os.readBoolean();
			if (defaultImage)
			{
				// The flag is true for a null array, so false means a length and bytes follow; a
				// 3-byte image reads as false, 3, then 3 bytes.
				boolean isNullArray = os.readBoolean();
				if (isNullArray == false)
				{
					int byteCnt = os.readInt();
					byte[] imgData = new byte[byteCnt];
					os.readFully(imgData, 0, byteCnt);
					setDefaultImageData(imgData);
				}
				else
					defaultImageData = null;
			}
		}

		if (version >= 263168 || version == 0)
			roundingMode = os.readInt();
	}
	
	/**
	 * Always writes the newest layout with every group present, whatever version was read; each
	 * write here needs a matching count in propLength.
	 */
	protected void writeProperties(DataOutput os) throws IOException
	{		
		super.writeProperties(os);
		os.writeUTF(name);
		os.writeUTF(value);
		os.writeBoolean(hasDataset);
		
		if (hasDataset)
		{
			writeDbBinary(os, imageValue);
		}		
		
		os.writeByte(imageType);

		os.writeInt( groupTreeIdx ) ;
		os.writeBoolean( defaultImage ) ;
		if (defaultImage)
		{
			if (defaultImageData != null)
			{
				os.writeBoolean(false);
				int size = defaultImageData.length;
				os.writeInt(size);
				os.write(defaultImageData, 0, size);
			}
			else
				os.writeBoolean(true);
		}

		os.writeInt(roundingMode);
	}
	
	/**
	 * Each UTF string costs its encoded length plus a 2-byte prefix, booleans and the image type 1
	 * byte, and ints 4 bytes.
	 */
	protected int propLength() 
	{
		int len = super.propLength();

		len += UTFLength(name) + 2;
		len += UTFLength(value) + 2;		
		len++;
		if (hasDataset)
		{
			len += binaryLength(imageValue);
		}
		
		// imageType byte, then groupTreeIdx int.
		len += 1 ;
		len += 4 ;

		len ++; //defaultImage
		if (defaultImage)
		{
			len ++; //isNullArray
			if (defaultImageData != null)
			{
				len += 4 + 1 * getDefaultImageData().length;
			}
		}

		len += 4; // roundingMode
		return len;		
	}

	public Object copyObject()
	{
		DSMap object = 
			dup(new DSMap());
		return object;
	}
	
	/**
	 * Copies state onto a given instance so copyObject can reuse it; imageValue is shared by
	 * reference, while the default image bytes are cloned so the two copies never share that
	 * array.
	 */
	public DSMap dup(DSMap object)
	{
		super.dup(object);
		object.name = name;
		object.wZoom = wZoom;
		object.hZoom = hZoom;
		object.value = value;
		object.groupTreeIdx = groupTreeIdx;
		object.imageType = imageType;
		object.hasDataset = hasDataset;
		object.imageValue = imageValue;
		object.defaultImage = defaultImage;
		if (defaultImageData != null)
		{
			object.setDefaultImageData(defaultImageData.clone());
		}
		else
			object.defaultImageData = null;
		object.roundingMode = roundingMode;
		return object;
	}

	/**
	 * FromDatabase chooses the source: when true the bytes come from the record cell named by
	 * ColumnName and are decoded by signature; otherwise getImgInfo runs and the ImageSource
	 * resource is used. The superclass paints after the image.
	 */
	public void paint(Graphics g)
	{
		boolean fromDB = ((Boolean) getPropertyByName("FromDatabase").getObject()).booleanValue();
		Image image = null;
		
		if (fromDB == true)
		{
			String columnName = (String) getPropertyByName("ColumnName").getObject();
			DbBinary source = (DbBinary) getRecord().getCell(columnName);
			
			if (source.isNull() == false)
			{
				byte[] fileByteArr = source.get();
				
				// assumed type of image: 1 = BMP, 4 = GIF, 0 = JPEG
				int type = -1;
				// Type is guessed from leading signature bytes: BM, GIF, or FF D8 FF E0 to EF. Any other
				// content leaves type at -1, and nothing is drawn.
				if (fileByteArr != null && fileByteArr.length > 0)
				{	
					// assume image type in depending on first 2(3,4) bytes
					if ( (fileByteArr[0] == 'B') && (fileByteArr[1] == 'M') )
						type = 1;
					else if ( (fileByteArr[0] == 'G') && (fileByteArr[1] == 'I') && (fileByteArr[2] == 'F') )
						type = 4;
					else if ( (fileByteArr[0] == (byte) 0xFF) && (fileByteArr[1] == (byte) 0xD8) &&	(fileByteArr[2] == (byte) 0xFF) && ((fileByteArr[3] & 0xF0) == 0xE0) )
						type = 0;
				}

				// Waiting on the tracker makes the image fully loaded before drawImage, so a
				// partially decoded image is not drawn.
				MediaTracker tracker = new MediaTracker(new java.awt.Container());
				
				if (type == 4 || type == 0)
				{
					image = Toolkit.getDefaultToolkit().createImage(fileByteArr);					
				}
				else if (type == 1)
				{
					// BMP bytes go through BitmapReader rather than Toolkit.createImage; a null
					// reader leaves image null and nothing is drawn.
					java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(fileByteArr);
					java.io.DataInputStream fData = new java.io.DataInputStream( bais );
					jet.util.BitmapReader bmpReader = jet.util.BitmapReader.loadFromBMP( fData );					
					if (bmpReader != null)
						image = Toolkit.getDefaultToolkit().createImage( bmpReader.getMemImgSrc() );
					try
					{
						bais.close();
						fData.close();
					}
					catch (java.io.IOException e)
					{
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}
				}
				
				if (image != null)
				{
					tracker.addImage( image, 0 );
				
					try
					{
						tracker.waitForID( 0 );
					} catch( InterruptedException e )
					{
						if (JRLog.isError(2))
							JRLog.error(2, e);
					}	
				}
			}
		}
		else
		{
			getImgInfo();
			image = this.getImgResourceByPropertyName("ImageSource").getImage();
		}
		
		if (image != null)
		{
			Rectangle rect = getBounds();

			g.drawImage(image, 0, 0, rect.width, rect.height, null);
		}
		
		super.paint(g);
	}
	
	public void setHasDataset()
	{
		hasDataset = true;
	}
	/**
	 * A null argument is ignored and the previous value is kept.
	 */
	public void setImageValue(DbBinary imgVal)
	{
		if (imgVal != null)
			imageValue = imgVal;
	}
	public DbBinary getImageValue()
	{
		if (hasDataset)
			return imageValue;

		String columnName = (String) getPropertyByName("ColumnName").getObject();
		return (DbBinary) getRecord().getCell(columnName);
	}

	/**
	 * Layout: null flag, SQL type (-2 when v is null), then, for non-null values only, a
	 * column-name flag, the optional name, the byte count and the bytes. binaryLength must mirror
	 * this order.
	 */
	static void writeDbBinary(DataOutput out, DbBinary v) throws IOException
	{
		boolean isNull = false;
		int type = -2;

		if (v == null)
			isNull = true;
		else 
		{
			isNull = v.isNull();
			type = v.getSqlType();
		}

		out.writeBoolean(isNull);
		out.writeInt(type);

		if (!isNull)
		{
			boolean hasColName = false;

			String colName = v.desc.colName;
			if (colName != null)
				hasColName = true;

			out.writeBoolean(hasColName);
			if (hasColName)
				out.writeUTF( colName );

			byte[] byteArr = v.get();
			int size = byteArr.length;
			out.writeInt(size);
			out.write(byteArr, 0, size);
		}
	}

	/**
	 * Mirrors writeDbBinary with version gates. For old streams a null value carries no type int,
	 * and the method returns null. Otherwise it builds a DbBinary from a column descriptor with
	 * the read type and, when present, the column name, then fills it with the bytes or sets it
	 * null.
	 */
	static DbBinary readDbBinary(DataInput in) throws java.io.IOException
	{
		int vers = ((VersionControlable) in).getVersion();

		DbBinary v = null;
		
		boolean isNull = in.readBoolean();

		int type = -2;

		// The type int is present for newer streams, for version 0, or whenever the value is not
		// null.
		if (vers >= 131084 || vers == 0 || isNull == false)
		{
			type = in.readInt();
			
			DbColDesc cdesc = null;

			if (isNull == false && (vers >= 262145 || vers == 0))
			{
				boolean hasColName = in.readBoolean();
				if (hasColName)
				{
					String colName = in.readUTF();				
					cdesc = new DbColDesc(colName, type, 0, 0, 2);
				}
				else
				{
					cdesc = new DbColDesc(null, type, 0, 0, 2);
				}
			}
			else
			{
				cdesc = new DbColDesc(null, type, 0, 0, 2);
			}
			

			v = (DbBinary) DbValue.makeDbValue(cdesc);
		}

		if (isNull == false)
		{
			int size = in.readInt();

			byte[] byteArr = new byte[size];
			in.readFully(byteArr, 0 , size);

			if (v != null)
			{
				v.set(byteArr);
			}
		}
		else
		{
			if (v != null)
				v.setNull();
		}
		
		return v;
	}
	
	/**
	 * A null value costs 1 + 4 = 5 bytes; a non-null one with no column name and 10 bytes costs 1
	 * + 4 + 1 + 4 + 10 = 20.
	 */
	static int binaryLength(DbBinary v)
	{
		int len = 0;
		
		boolean isNull = false;

		if (v == null)
			isNull = true;
		else 
			isNull = v.isNull();
		
		len ++;
		len += 4;

		if (!isNull)
		{
			boolean hasColName = false;
	
			String colName = v.desc.colName;
			if (colName != null)
				hasColName = true;

			len ++;
			if (hasColName)
				len += 2 + UTFLength(colName);
	
			len += 4 + 1 * v.get().length;
		}
		
		
		return len;
	}
			
	public int getImageType()
	{
		return imageType;
	}

	/**
	 * Narrowed to a byte, so values outside -128..127 wrap; 256 is stored as 0.
	 */
	public void setImageType(int nImageType)
	{
		imageType = (byte)nImageType;
	}

	public int getGroupTreeIDX()
	{
		return groupTreeIdx;
	}
	
	public void setGroupTreeIDX(int node_IDX)
	{
		groupTreeIdx = node_IDX;
	}
	
	/**
	 * 
	 * Returns java.awt.Image object correspondent to default image
	 */
	
	public Image getDefaultImage()
	{
		Image theImage = null;

		// Returns null when the default-image flag is off, the default image data is null, or when
		// loading is interrupted.
		if (isDefaultImage() && defaultImageData != null)
		{
			MediaTracker tracker = new MediaTracker( new java.awt.Container() );
				// Toolkit decodes the raw bytes as a GIF, JPEG or PNG.
				theImage = Toolkit.getDefaultToolkit().createImage(defaultImageData);
			if ( theImage != null )
			{
				tracker.addImage( theImage, 0 );
			
				try
				{
					tracker.waitForID( 0 );
					// Once loading finishes, the image is taken off the tracker.
					tracker.removeImage( theImage, 0 );
				} catch( InterruptedException e )
				{
					//Interrupted
					if (JRLog.isError(2))
						JRLog.error(2, e);
					tracker.removeImage( theImage );
					theImage = null;
				}
			}
		}
		return theImage;
	}
	
	public boolean isDefaultImage()
	{
		return defaultImage;
	}
	
	public void setDefaultImage(boolean defImgStatus)
	{
		defaultImage = defImgStatus;
	}
	
	public byte[] getDefaultImageData()
	{
		return defaultImageData;
	}
	
	public void setDefaultImageData(byte[] imgData)
	{
		defaultImageData = imgData;
	}

	public int getRoundingMode()
	{
		return roundingMode;
	}

	public void setRoundingMode( int rMode )
	{
		roundingMode = rMode;
	}
}
