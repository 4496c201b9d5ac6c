/*
 * Holds named images in memory behind a fair read-write lock, and writes them to or reads them
 * from a zip archive. A table is filled from files on disk, from a stream made by storeTo, or by
 * merging another table. Lookups by name return the blank resource instead of null. storeTo copies
 * the entries under the read lock and encodes them outside it, while loadFrom decodes everything
 * before it takes the write lock to merge. The inner provider lets report pictures use an embedded
 * image first and otherwise look up a name in this table.
 */
package jet.util.image;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jet.connect.DbValue;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPicture;
import jet.util.FileUtil;
import jet.util.ImageListPropertiable;
import jet.util.ImagePropertiable;
import jet.util.JRInterruptedException;

public class ImageTable {

	////<<< LOCKS
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);
	////>>> LOCKS

	private static final String HEADER_ENTRY = "IMGCHGBY_HEADER";
	/**
	 * Image entries follow the header, each named with this prefix plus a zero-based index, e.g.
	 * IMAGEDATA0, IMAGEDATA1.
	 */
	private static final String IMAGE_ENTRY_PREFIX = "IMAGEDATA";


	/**
	 * Keyed by the name under which each image was added, such as the file name given to the
	 * constructor.
	 */
	private Hashtable<String, ImageResource> images = new Hashtable<String, ImageResource>();


	public ImageTable() {
		super();
	}

	/**
	 * Loads each listed name that FileUtil treats as a file, resolved against parentPath; names
	 * that don't resolve to an existing file are skipped, and an image that fails to load is
	 * traced and left out.
	 */
	public ImageTable(String parentPath, List<String> filenames) {
		super();
		// If parentPath names a file, names are resolved against its directory instead.
		if (new File (parentPath).isFile()) parentPath = (new File (parentPath)).getParent();
		
		int count;
		List<String> handled;
		String fn, fpath;
		File f;
		ImageResource ires;
		
		// A null list gives zero iterations and an empty table.
		count = (filenames == null) ? 0 : filenames.size();
		handled = new Vector<String>(count);
		
		for (int ii=0; ii < count; ii++) {
			fn = filenames.get(ii);
			if (FileUtil.isFileFormat(fn)) {
				fpath = FileUtil.getFilePath(parentPath, fn);
				f = new File (fpath);
				if (!f.exists() || !f.isFile()) continue;
				// Two names that resolve to the same path load only once: the first name is
				// stored, and later ones are skipped and get no entry.
				if (handled.indexOf(fpath) >= 0) continue;
				handled.add(fpath);
				try {
					ires = ImageResourceUtil.loadImageResourceFromFile(f);
					// Keyed by the name as given, not by the resolved path.
					this.images.put(fn, ires);
				} catch (IOException e) {
					// Skip this images
					if (JRLog.isTrace((byte)6)) JRLog.trace((byte)6, "Can not fill image content to IA :" + fn);
				}
			}
		}
		
		handled.clear();
		handled = null;
	}

	/**
	 * Writes a zip with the header entry first, then one image entry per table entry in index
	 * order. Example: with images a and b iterated in that order, the header holds count 2 and
	 * {a=0, b=1}, followed by IMAGEDATA0 for a and IMAGEDATA1 for b.
	 */
	public void storeTo(OutputStream os) throws IOException, JRInterruptedException {
		int count, ii;
		List<ImageResource> ilist;
		Map<String, Integer> imap;
		Map.Entry<String, ImageResource> entry;
		
		count = this.images.size();
		ilist = new Vector<ImageResource>(count);
		imap = new Hashtable<String, Integer>();
		
		
		////======< Get a read lock
		try {
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "REQ on lock.read in ImageTable");
			this.lock.readLock().lockInterruptibly();
		} catch(InterruptedException ex) {
			if (JRLog.isTrace((byte)5)) JRLog.trace((byte)5, "InterruptedException on lock.read in ImageTable");
			throw new JRInterruptedException();
		}
		try {
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "DOING on lock.read in ImageTable");

		// Only the entries are copied under the read lock, so the encoding below runs without
		// blocking writers; changes made after the lock is released are not in this stream.
		Iterator<Map.Entry<String, ImageResource>> it = this.images.entrySet().iterator();
		ii = 0;
		while (it.hasNext()) {
			entry = it.next();
			imap.put(entry.getKey(), Integer.valueOf(ii));
			ilist.add(entry.getValue());
			ii++;
		}
		// Recounted from the snapshot because the table may have changed between size() and taking
		// the lock.
		count = ii;
		
		}finally {
			this.lock.readLock().unlock();
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "RELEASE on lock.read in ImageTable");
		}////======> Read lock released
		
		//Start store
		ObjectOutputStream oos;
		byte[] buf;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		oos = null;
		try {
			// The header is a Java-serialized int followed by the map, buffered so it can be
			// written as one zip entry.
			oos = new ObjectOutputStream(bos);
			oos.writeInt(count);
			oos.writeObject(imap);
			oos.flush();
		} finally {
			if (oos != null)
				try {oos.close();} catch(Throwable th) {;} finally {oos = null;}
		}
		buf = bos.toByteArray();
		
		ZipOutputStream zos = new ZipOutputStream(os);
		zos.putNextEntry(new ZipEntry(HEADER_ENTRY));
		zos.write(buf);
		zos.flush();
		zos.closeEntry();
		
		// Indices match the map values, so loadFrom can pair each entry with its names by
		// position.
		for(ii=0; ii < count; ii++) {
			zos.putNextEntry(new ZipEntry(IMAGE_ENTRY_PREFIX + ii));
			
			//encode the awt image
			try {
				// If encoding fails, the entry is still closed with whatever was written, possibly
				// nothing, so the next index stays aligned.
				ImageResource ires = ilist.get(ii);
				// A missing image still gets an entry, left empty, to keep later indices aligned.
				if (ires != null && ires.getImage() != null) {
					buf = ImageResourceUtil.imageToByte(ires.getImage(), ires.getImageType());
					zos.write(buf, 0, buf.length);
				} else {
					zos.write(new byte[0]);
				}
			}catch (IOException ex){
				//Skip the problem image
			}

			zos.flush();
			zos.closeEntry();
		}

		// finish completes the archive without closing os, which stays with the caller.
		zos.finish();
	}

	/**
	 * Reads an archive written by storeTo and merges its images into this table. Existing names
	 * not in the stream remain, and same-named entries are replaced. The first entry must be the
	 * header, or UnsupportedOperationException is thrown.
	 */
	public void loadFrom(InputStream is) throws IOException {
		int index;
		byte[] buf;
		ZipEntry ze;
		String ename;
		
		if (is == null) throw new IllegalArgumentException("Error parameter inputted");
		ZipInputStream zis = new ZipInputStream(is);
		
		//Header entry
		ze = zis.getNextEntry();
		ename = ze.getName();
		if (ename.equals(HEADER_ENTRY)) {
			int count;
			Map<String, Integer> imap;
			Map<String, ImageResource> istore;
			
			istore = new Hashtable<String, ImageResource>();
			
			buf = readEntryBytes(zis);
			ByteArrayInputStream bais = new ByteArrayInputStream(buf);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				count = ois.readInt();
				try {
					// If the map can't be read, an empty map is used: the images are still
					// decoded, but none gets a name, so the table is unchanged.
					imap = (Map<String, Integer>) ois.readObject();
				} catch (Exception ex) {
					imap = new Hashtable<String, Integer>();
				}
			}finally{
				if (ois != null) try {ois.close();} catch(Throwable th) {;} finally {ois = null;}
				try {bais.close();} catch(Throwable th) {;} finally {bais = null;}
			}
			
			// Zero images means there is nothing to merge, and the table is not touched.
			if (count == 0) return;
			List<ImageResource> ilist = new Vector<ImageResource>(count);
			for(index=0; index < count; index++) {
				// Entries are read in sequence, relying on storeTo's order rather than checking
				// entry names.
				zis.getNextEntry();
				try {
					buf = readEntryBytes(zis);
					ilist.add(ImageResourceUtil.loadImageResourceFromBytes(buf));
				} catch(IOException ex) {
					// An image that fails to decode becomes the blank resource, keeping positions
					// aligned with the map.
					ilist.add(ImageResource.BLANK_IMAGERES);
				}
				
			}
			
			//So far, the all of the image content were prepared, filling to current image table
			//separate the name index
			for(Map.Entry<String, Integer> entry : imap.entrySet()) {
				// Each name maps to its index, and several names may share one index.
				istore.put(entry.getKey(), ilist.get((entry.getValue()).intValue()));
			}
			
			
			////======< Get a write lock
			try {
				if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "REQ on lock.write in ImageTable");
				this.lock.writeLock().lockInterruptibly();
			} catch(InterruptedException ex) {
				if (JRLog.isTrace((byte)5)) JRLog.trace((byte)5, "InterruptedException on lock.write in ImageTable");
				throw new JRInterruptedException();
			}
			try {

			// All decoding happened before the lock, so the write lock is held only for the merge.
			this.images.putAll(istore);
			
			}finally {
				this.lock.writeLock().unlock();
				if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "RELEASE on lock.write in ImageTable");
				istore.clear();
				istore = null;
			}////======> Write lock released
			
			return;
		}
		throw new UnsupportedOperationException("Can not open inner-test rsd/rst structure:" + ename);

		
	}

	/**
	 * Reads the current zip entry to its end in 1 KB chunks; read returns -1 at the end of the
	 * entry, not at the end of the archive.
	 */
	private byte[] readEntryBytes(ZipInputStream zis) throws IOException {
		int len;
		ByteArrayOutputStream bos;
		byte[] buffer;
		
		bos = new ByteArrayOutputStream();
		try {
			buffer = new byte[1024];
			len = 0;
			while ((len = zis.read(buffer, 0, buffer.length)) >= 0) bos.write(buffer, 0, len);
			bos.flush();
			return bos.toByteArray();
		}finally {
			try {bos.close();} catch(Throwable th) {;} finally {bos = null;}
		}
	}

	/**
	 * Copies all entries of oth into this table, replacing same-named ones; a null oth changes
	 * nothing.
	 */
	protected void mergeWith(ImageTable oth) {

		////======< Get a write lock
		try {
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "REQ on lock.write in ImageTable");
			this.lock.writeLock().lockInterruptibly();
		} catch(InterruptedException ex) {
			if (JRLog.isTrace((byte)5)) JRLog.trace((byte)5, "InterruptedException on lock.write in ImageTable");
			throw new JRInterruptedException();
		}
		try {

		if (oth != null) this.images.putAll(oth.images);
		
		}finally {
			this.lock.writeLock().unlock();
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "RELEASE on lock.write in ImageTable");
		}////======> Write lock released
	}

	/**
	 * Never returns null: a null name or an unknown name gives the blank resource.
	 */
	protected ImageResource getImageResource(String name) {
		ImageResource ires;
		
		////======< Get a read lock
		try {
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "REQ on lock.read in ImageTable");
			this.lock.readLock().lockInterruptibly();
		} catch(InterruptedException ex) {
			if (JRLog.isTrace((byte)5)) JRLog.trace((byte)5, "InterruptedException on lock.read in ImageTable");
			throw new JRInterruptedException();
		}
		try {

		if (name == null) return ImageResource.BLANK_IMAGERES;
		ires = this.images.get(name);
		return (ires == null) ? ImageResource.BLANK_IMAGERES : ires;
		
		}finally {
			this.lock.readLock().unlock();
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "RELEASE on lock.read in ImageTable");
		}////======> Read lock released
	}

	protected void clear() {
		////======< Get a write lock
		try {
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "REQ on lock.write in ImageTable");
			this.lock.writeLock().lockInterruptibly();
		} catch(InterruptedException ex) {
			if (JRLog.isTrace((byte)5)) JRLog.trace((byte)5, "InterruptedException on lock.write in ImageTable");
			throw new JRInterruptedException();
		}
		try {
			this.images.clear();
		}finally {
			this.lock.writeLock().unlock();
			if (JRLog.isTrace((byte)7)) JRLog.trace((byte)7, "RELEASE on lock.write in ImageTable");
		}////======> Write lock released
	}

	/**
	 * Each call gives a new provider that reads this table live, so later merges or clears are
	 * seen through it.
	 */
	protected ImageProvider allocImageProvider() {
		return new DefaultImageTableProvider(this);
	}


	class DefaultImageTableProvider implements ImageProvider {
		ImageTable imageTbl;

		DefaultImageTableProvider(ImageTable itbl) {
			this.imageTbl = itbl;
		}

		/**
		 * An embedded image wins; otherwise the key is looked up in the table.
		 */
		public <T extends ImagePropertiable> ImageResource getImageResource(T pict) {
			if (pict.isEmbed()) return pict.getEmbedImageResource();
			String key = pict.get();
			return this.imageTbl.getImageResource(key);
		}

		public <T extends ImageListPropertiable> List<ImageResource> getImageResources(T pict) {
			if (pict.isEmbed()) return pict.getEmbedImageResources();
			List<String> keys = (List<String>) pict.get();
			List<ImageResource> ires = new Vector<ImageResource>(keys.size());
			for (String key : keys) {
				// A key of a single tab stands for an empty slot and gives the blank resource,
				// keeping the list the same length and order as the keys.
				if ("\t".equals(key)) {
					ires.add(ImageResource.BLANK_IMAGERES);
				} else {
					ires.add(this.imageTbl.getImageResource(key));
				}
			}
			return ires;
		}


		/**
		 * Order of resolution: the embedded image, then the name held in the row's cFPictureName
		 * column when bFPictureName is set and the value is non-null, then the static
		 * sNPictureName.
		 */
		public ImageResource getImageResource(JetRptPicture pict, JRObjectResult row) {
			if (pict.isEmbed()) return pict.pictureName.getEmbedImageResource();

			if (pict.bFPictureName && row != null) {
				DbValue dbv = row.getDbValue(pict.cFPictureName, null);
				if (dbv != null && !dbv.isNull()) return this.imageTbl.getImageResource(dbv.toString());
			}

			// file content and static type without embed
			return this.imageTbl.getImageResource(pict.sNPictureName);
		}
	}
}
