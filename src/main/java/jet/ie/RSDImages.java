/*
 * Stores the user images of the reports in two steps. manage turns each table value, either an
 * Image or the path of an image file, into encoded bytes in a second table. save then writes that
 * second table, deflating each image when isZip is set. load reads the same layout, decodes each
 * image, and puts an Image with its type back into the source table. save writes whatever manage
 * last produced, so manage must run after any change to the source.
 */
package jet.ie;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

/**
 * The image block of an RSD file: the user images the reports refer to, keyed by image name.
 * Each value is a two-element List: the Image, or the path of the image file, and the Integer
 * image type. manage turns the values into encoded bytes before save; load decodes them back to
 * Images.
 */
public class RSDImages implements RSDObject
{
	/**
	 * Values are Lists whose element 1 must be an Integer, or the casts in manage fail.
	 */
	private Hashtable src = new Hashtable();

	/**
	 * Image name to the encoded bytes and the type, filled by manage.
	 */
	private Hashtable encoded = new Hashtable();

	/**
	 * Whether the image bytes are stored deflated.
	 */
	private boolean isZip;

	/**
	 * @param isZip whether the image bytes are deflated
	 * @param version the version of the file; every version with an image block has this layout
	 */
	public RSDImages(boolean isZip, int version)
	{
		this.isZip = isZip;
	}

	public void setSrc(Object obj)
	{
		src = (Hashtable) obj;
	}

	public Object getSrc()
	{
		return src;
	}

	/**
	 * Encodes every image of the table: an Image by its type, a path by the bytes of its file.
	 * Images that cannot be read are left out. Returns whether any image was encoded.
	 */
	public boolean manage() throws VersionException
	{
		// Cleared first so that images removed since an earlier call are not saved again.
		encoded.clear();
		if (src == null)
			return false;
		Enumeration keys = src.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			List values = (List) src.get(key);
			Object image = values.get(0);
			int type = ((Integer) values.get(1)).intValue();
			byte[] bytes = null;
			if (image instanceof Image)
			{
				// An Image is encoded by the stored type.
				bytes = ImageResourceUtil.imageToByte((Image) image, type);
			}
			else if (image instanceof String)
			{
				File file = new File((String) image);
				// A path that is not a regular file produces no bytes, and the image is left out.
				if (file.isFile())
				{
					try
					{
						bytes = readFile(file);
					}
					catch (IOException e)
					{
						// An unreadable file drops only this image; the other images are still
						// encoded.
						bytes = null;
					}
				}
			}
			if (bytes != null)
				encoded.put(key, new Object[] { bytes, new Integer(type) });
		}
		return encoded.size() > 0;
	}

	private static byte[] readFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((len = in.read(buf)) > 0)
				bos.write(buf, 0, len);
			return bos.toByteArray();
		}
		finally
		{
			// The stream is closed even when a read fails.
			in.close();
		}
	}

	/**
	 * Layout: image count; per image the UTF name, the type, the length of the plain bytes, and,
	 * when zipped, the length of the deflated bytes; then the bytes.
	 */
	public void save(DataOutputStream out) throws VersionException
	{
		try
		{
			// The count and the entries come from the encoded table, not from src, so an image
			// that manage skipped is not counted.
			out.writeInt(encoded.size());
			Enumeration keys = encoded.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				Object[] entry = (Object[]) encoded.get(key);
				byte[] bytes = (byte[]) entry[0];
				out.writeUTF(key);
				out.writeInt(((Integer) entry[1]).intValue());
				// The plain length goes first, so load can size its buffer before it inflates.
				out.writeInt(bytes.length);
				if (isZip)
				{
					Deflater deflater = new Deflater();
					deflater.setInput(bytes);
					deflater.finish();
					// Only a starting size; the buffer grows as needed.
					ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length / 2 + 16);
					byte[] buf = new byte[8192];
					// Each deflate call fills at most 8192 bytes, so the loop runs until the whole
					// input has been compressed.
					while (!deflater.finished())
						bos.write(buf, 0, deflater.deflate(buf));
					// Releases the deflater's native resources.
					deflater.end();
					bytes = bos.toByteArray();
					out.writeInt(bytes.length);
				}
				out.write(bytes);
			}
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	/**
	 * Reads the layout save writes and decodes each image; returns the table.
	 */
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			int count = in.readInt();
			for (int i = 0; i < count; i++)
			{
				String key = in.readUTF();
				int type = in.readInt();
				// The buffer takes the plain length that save recorded, whether or not the bytes
				// are zipped.
				byte[] bytes = new byte[in.readInt()];
				if (isZip)
				{
					byte[] zipped = new byte[in.readInt()];
					in.readFully(zipped);
					Inflater inflater = new Inflater();
					inflater.setInput(zipped);
					try
					{
						int off = 0;
						// Inflation stops when the buffer is full or the stream ends, whichever
						// comes first.
						while (off < bytes.length && !inflater.finished())
							off += inflater.inflate(bytes, off, bytes.length - off);
					}
					finally
					{
						inflater.end();
					}
				}
				else
				{
					in.readFully(bytes);
				}
				// The decoded Image takes the place of the path or original Image, so every value
				// that load produces holds an Image.
				ImageResource res = ImageResourceUtil.loadImageResourceFromBytes(bytes);
				List values = new Vector(2);
				values.add(res.getImage());
				values.add(new Integer(type));
				// Images are added to the current table; an image of the same name is replaced.
				src.put(key, values);
			}
			return src;
		}
		catch (IOException e)
		{
			throw new VersionException(e);
		}
		catch (DataFormatException e)
		{
			throw new VersionException(e);
		}
	}

	public void clear()
	{
		if (src != null)
			src.clear();
		// Both tables are emptied, so a later save writes no images until manage runs again.
		encoded.clear();
	}
}
