/*
 * Picks the spill implementation: ZipCacheFiles when the attributes ask to zip streams to disk,
 * otherwise plain CacheFiles.
 */
package jet.dataengine8.util.dataswap;

import java.io.IOException;

public class CacheFilesFactory  {

    public static ICacheFiles createCacheFiles(CacheAttributes attributes) throws IOException {
    	if (attributes.isZipStreamToDisk()) {
    	    return new ZipCacheFiles(attributes);
    	}
    	return new CacheFiles(attributes);
    }

}
