/*
 * Resolves report images by key each time they are asked for. Each image comes from a MemoryStore
 * when one is given, or else from a file under the source's directory or from a URL. The source
 * file sets both the lookup context passed to the store and the base path for relative names.
 * Embedded images are returned as they are, and every load failure is logged and yields the blank
 * resource.
 */
package jet.util.image;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.ImageIDImpl;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.JRObjectResult;
import jet.report.JetRptPicture;
import jet.util.FileUtil;
import jet.util.ImageListPropertiable;
import jet.util.ImagePropertiable;

class PathCacherImageProvider implements ImageProvider {
	/**
	 * Directory against which relative file keys are resolved; empty when no source is given.
	 */
	private String basePath = "";
	private File sourceFile;
	private ImageResourceLoader loader = null;
	private MemoryStore store;

	PathCacherImageProvider(File src, MemoryStore store) {
		super();
		this.initPaths(src);
		this.store = store;
	}

	PathCacherImageProvider(File src) {
		super();
		this.initPaths(src);
	}

	/**
	 * A file source uses its parent directory as the base; anything else, including a path that
	 * does not exist, is used as the base itself.
	 */
	private void initPaths(File src) {
		if (src == null) {
			this.sourceFile = new File("");
			this.basePath = "";
		} else {
			if (src.isFile()) {
				this.sourceFile = src;
				this.basePath = src.getParentFile().getAbsolutePath();
			} else {
				this.sourceFile = src;
				this.basePath = src.getAbsolutePath();
			}
		}
	}

	public <T extends ImagePropertiable> ImageResource getImageResource(T pict) {
		if (pict.isEmbed()) {
			return pict.getEmbedImageResource();
		} else {
			String key = pict.get();
			return this.loadResource(key);
		}
	}

	private ImageResource loadResource(String key) {
		ImageResource ires;

		ires = ImageResource.BLANK_IMAGERES;

		// Null or whitespace-only keys return blank at once, without touching the store or the
		// disk.
		if (key == null || key.trim().length() == 0) return ires;

		try {
			if (this.store != null) {
				ires = this.store.loadImage(this.sourceFile, key);
			} else {
				if (this.loader != null) {
					ImageIDImpl id = new ImageIDImpl(this.sourceFile, key);
					ires = this.loader.load(id, false);
				} else {
					// Keys FileUtil treats as files are joined to basePath; any other key is
					// loaded as a URL.
					if (FileUtil.isFileFormat(key)) {
						String full = FileUtil.getFilePath(this.basePath, key);
						ires = ImageResourceUtil.loadImageResourceFromFile(new File(full));
					} else {
						ires = ImageResourceUtil.loadImageResourceFromURL(key);
					}
				}
			}
		} catch (ResourceLoadException ex) {
			// Each failure is logged with the base path and key and replaced by the blank
			// resource, so callers keep rendering.
			if (JRLog.isError((byte)2)) JRLog.error((byte)2, 2200013, new Object[]{this.basePath, key}, ex);
			ires = ImageResource.BLANK_IMAGERES;
		} catch (ResourceNotFoundException ex) {
			if (JRLog.isError((byte)2)) JRLog.error((byte)2, 2200013, new Object[]{this.basePath, key}, ex);
			ires = ImageResource.BLANK_IMAGERES;
		} catch (IOException ex) {
			if (JRLog.isError((byte)2)) JRLog.error((byte)2, 2200013, new Object[]{this.basePath, key}, ex);
			ires = ImageResource.BLANK_IMAGERES;
		}
		return ires;
	}

	public <T extends ImageListPropertiable> List<ImageResource> getImageResources(T pict) {
		if (pict.isEmbed()) return pict.getEmbedImageResources();
		List<String> keys = (List<String>) pict.get();
		List<ImageResource> ires = new Vector<ImageResource>(keys.size());
		for (String key : keys) {
			// A tab key marks an empty slot and keeps list positions aligned with the keys.
			if ("\t".equals(key)) {
				ires.add(ImageResource.BLANK_IMAGERES);
			} else {
				ires.add(this.loadResource(key));
			}
		}
		return ires;
	}

	public ImageResource getImageResource(JetRptPicture pict, JRObjectResult row) {
		if (pict.isEmbed()) return pict.pictureName.getEmbedImageResource();

		// A non-null row value in the cFPictureName column overrides the static sNPictureName.
		if (pict.bFPictureName && row != null) {
			DbValue dbv = row.getDbValue(pict.cFPictureName, null);
			if (dbv != null && !dbv.isNull()) return this.loadResource(dbv.toString());
		}
		return this.loadResource(pict.sNPictureName);
	}

}
