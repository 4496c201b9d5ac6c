/*
 * Static entry points for an ImageProvider: a PathCacherImageProvider over a repository folder,
 * optionally backed by a MemoryStore, or one allocated from the ImageTable registered under a
 * report name.
 */
package jet.util.image;

import com.mirevo.resstore.MemoryStore;

import java.io.File;

public class ImageProviderFactory {

	public static ImageProvider createDefaultImageProvider(File repositoryFolder){
		return new PathCacherImageProvider(repositoryFolder);
	}

	public static ImageProvider createDefaultImageProvider(File repositoryfolder, MemoryStore memoryStore){
		return new PathCacherImageProvider(repositoryfolder, memoryStore);
	}

	public static ImageProvider createRegisteredImageProvider(String reportName){
		// An unregistered name still yields a provider, built from a fresh ImageTable that
		// getRegisteredImageResources does not store.
		return ImageResourceCenter.getRegisteredImageResources(reportName).allocImageProvider();
	}
}
