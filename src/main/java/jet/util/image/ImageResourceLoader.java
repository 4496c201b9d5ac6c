/*
 * A caching loader that turns an ImageID into an ImageResource. load returns the blank placeholder
 * for an empty name. It sends names FileUtil recognises as files through the inherited cache, and
 * loads any other name directly as a URL through ImageResourceUtil, without caching. A cache key
 * reduces an ImageID to a path resolved against its catalog file's folder. Each cached item
 * reloads once that file's modification time passes the time recorded at its last load.
 */
package jet.util.image;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.loader.ImageID;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.util.FileUtil;
import jet.util.JRInterruptedException;
import jet.util.loader.AbsCacheableLoader;
import jet.util.loader.AbsCacherKey;
import jet.util.loader.AbsCacherValue;

@SuppressWarnings("unchecked")
public class ImageResourceLoader extends AbsCacheableLoader<ImageID, ImageResource, ImageResourceLoader.LoadImageResKey>{

	public ImageResourceLoader(){
		super();
	}

	/** 重写,使用文件的路径来创建key值对象 */
	@Override
	protected LoadImageResKey convertToCacherKey(ImageID keyObj) {
		return new LoadImageResKey(keyObj);
	}

	/** 重写,返回ImageResourceItem实例 */
	@Override
	protected AbsCacherValue<ImageID, ImageResource, LoadImageResKey> createObjectItemInst(LoadImageResKey key){
		return new ImageResourceItem(key);
	}

	/** 重写,如果图片名是URL地址，就不缓存了，直接加载  */
	@Override
	public ImageResource load(ImageID keyObj, boolean isExpand) throws ResourceNotFoundException, ResourceLoadException, JRInterruptedException {
		String imgName = keyObj.getImageName();
		//空的图片，直接返回BLANK_IMAGERES
		if(null == imgName || imgName.isEmpty()) {
			return ImageResource.BLANK_IMAGERES;
		}
		//是文件，加入缓存
		if(FileUtil.isFileFormat(imgName)){
			return super.load(keyObj, isExpand);
		}else{//是URL地址，直接加载，不缓存
			try {
				return ImageResourceUtil.loadImageResourceFromURL(imgName);
			} catch (IOException e) {
				// An I/O failure on the URL path surfaces as a ResourceLoadException that keeps
				// the cause.
				throw new ResourceLoadException(e);
			}
		}
	}

	/** 缓存实体对象 */
	private final class ImageResourceItem extends AbsCacherValue<ImageID, ImageResource, LoadImageResKey>{
		/**
		 * Modification time of the file as read at the start of the last forced load; 0 until
		 * then.
		 */
		private long lastLoadTime = 0;
		private ImageResourceItem(LoadImageResKey key){
			super(key);
		}
		/**不需要外部通知，内部也不做刷新*/
		@Override
		protected void updateValueNeedNotReload(){}

		/**通过判断文件是否有改变来加载*/
		@Override
		public boolean isNeedReload() {
			File reportMetaFile = new File(keyInst.filePath);
			// A missing file reports 0 from lastModified, which is never greater than a recorded
			// time, so it never triggers a reload.
			return reportMetaFile.lastModified() > this.lastLoadTime;
		}
		/** 强制加载 */
		@Override
		public ImageResource foreceLoadValue() throws Throwable {
			ImageResource result;
			File reportMetaFile = new File(keyInst.filePath);
			// Recorded before reading, so a change made while the file is being read still counts
			// as newer on the next check.
			this.lastLoadTime = reportMetaFile.lastModified();
			try {
				result = ImageResourceUtil.loadImageResourceFromFile(reportMetaFile);
			} catch (FileNotFoundException e) {
				// This subtype is caught before the general IOException; both fall back to the
				// blank placeholder, but only the IOException branch logs the exception itself.
				result = ImageResource.BLANK_IMAGERES;
				if(JRLog.isError(2)) {
					JRLog.error(2, 
							2200013, 
							new Object[]{keyInst.file.getAbsolutePath(), reportMetaFile.getAbsolutePath()}, null);
				}
			} catch (IOException e) {
				result = ImageResource.BLANK_IMAGERES;
				if(JRLog.isError(2)) {
					JRLog.error(2, 2200013, 
							new Object[]{keyInst.file.getAbsolutePath(), reportMetaFile.getAbsolutePath()}, e);
				}
			}
			return result;
		}

		@Override
		protected void fireValueIsCached(boolean isCached) {}
		
		@Override
		protected long estimateLength() {
			// The blank placeholder has no image, so its size is estimated from null.
			if(valueObj == ImageResource.BLANK_IMAGERES) {
				return super.doEstimateLength(null);
			} else {
				return super.doEstimateLength(valueObj.getImage());
			}
		}

		/** 只缓冲特定类型的图片 */
		@Override
		protected boolean sureCanPutInfoCacher() {
			// The blank placeholder is always cacheable; any other resource is cacheable only when
			// its type is one of the four codes listed.
			if (valueObj == ImageResource.BLANK_IMAGERES) return true;
			int imgType = valueObj.getImageType();
			
			return 1 == imgType
					|| 4 == imgType
					|| 0 == imgType
					|| 3 == imgType;
		}

	}

	protected final class LoadImageResKey extends AbsCacherKey<ImageID>{
		
		private final File file;
		private final String imageName;
		private final String filePath;
		private LoadImageResKey(ImageID keyObj) {
			super(keyObj);
			this.file = keyObj.getCatFile();
			this.imageName = keyObj.getImageName();
			// filePath is the only field used by equals, hashCode and toString, so two IDs naming
			// the same image from catalogs in the same folder map to one key.
			this.filePath = FileUtil.getFilePath(file.getParent(), imageName);
		}
		/** equals() && hashCode() 只判断 filePath */
		@Override	
		public boolean equals(Object obj) {
			if(obj instanceof LoadImageResKey) {
				LoadImageResKey other = (LoadImageResKey)obj;
				return filePath.equals(other.filePath);
			} else if(obj instanceof ImageID) {
				// Lets a key be matched directly against an ImageID without first building a key
				// from it.
				return matches(((ImageID)obj).getCatFile(), ((ImageID)obj).getImageName());
			} 
			return false;
		}

		/**
		 * File names are resolved against the catalog's folder in the same way as in the
		 * constructor; any other name is compared as given.
		 */
		private boolean matches(File catFile, String pictruePath) {
			//比较文件
			if(FileUtil.isFileFormat(pictruePath)){
				String fromPath = catFile.getParent();
				return filePath.equals(FileUtil.getFilePath(fromPath, pictruePath));
			}else {
				return filePath.equals(pictruePath);
			}
		}

		@Override
		public int hashCode() {
			return filePath.hashCode();
		}

		@Override
		public String toString() {
			return filePath.toString();
		}
	}
}
