/*
 * Loads catalogs, reports and images through three CacheableLoader instances, each keyed by an ID
 * object built from the method arguments. The NoCache variants pass true as the loader's
 * ignoreCache flag, the others false. The catalog and report loaders share an allocator that
 * refuses all space and have zero size and space limits. The image loader has an allocator that
 * grants everything, an Integer.MAX_VALUE size limit and a 10*1024*1024 = 10,485,760 space limit.
 * Every non-null catalog returned is linked back to the owning resource store.
 */
package com.mirevo.resstore.defaultimpl;

import com.mirevo.resstore.MemoryStore;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.loader.CacheableLoader;
import com.mirevo.resstore.loader.CatalogIDImpl;
import com.mirevo.resstore.loader.ImageIDImpl;
import com.mirevo.resstore.loader.ReportIDImpl;

import java.io.File;
import java.util.Locale;

import jet.controls.JetObject;
import jet.jetc.JetObjectLoader;
import jet.jetc.UniverseLoader;
import jet.universe.JetUUniverse;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceLoader;

class DefaultMemoryStore implements MemoryStore {

   public DefaultMemoryStore(ResourceStore resourceStore) {
      this.resourceStore = resourceStore;

      // One instance serves both loaders; its allocate always returns false, and it reports 0 as
      // both max and free space.
      DummySpaceAllocator spaceAllocator = new DummySpaceAllocator(false);

      catalogLoader = new UniverseLoader();
      catalogLoader.setSpaceAllocator(spaceAllocator);
      catalogLoader.setMaxSize(0);
      catalogLoader.setMaxSpace(0);

      reportLoader = new JetObjectLoader();
      reportLoader.setSpaceAllocator(spaceAllocator);
      reportLoader.setMaxSize(0);
      reportLoader.setMaxSpace(0);

      // Images get their own allocator built with true, so every allocation succeeds and free
      // space reads Long.MAX_VALUE.
      CacheableLoader imageLoader = new ImageResourceLoader();
      imageLoader.setSpaceAllocator(new DummySpaceAllocator(true));
      imageLoader.setMaxSize(Integer.MAX_VALUE);
      imageLoader.setMaxSpace(10*1024*1024);
      this.imageLoader = imageLoader;
   }

    @Override
    public JetUUniverse loadCatalog(File file) throws ResourceNotFoundException, ResourceLoadException {
        return loadUniverse(file, false);
    }

    @Override
    public JetUUniverse loadCatalogNoCache(File file) throws ResourceNotFoundException, ResourceLoadException {
        return loadUniverse(file, true);
    }

   /**
    * The loader result may be null, and only a non-null universe gets the store set; any null is
    * handed straight back to the caller.
    */
   private JetUUniverse loadUniverse(File file, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
      JetUUniverse universe = (JetUUniverse)catalogLoader.load(new CatalogIDImpl(file), noCache);
      if (universe != null) {
         universe.setResourceStore(resourceStore);
      }

      return universe;
   }

   public JetObject loadReport(File file, String styleGroup, Locale locale)
         throws
         ResourceNotFoundException,
         ResourceLoadException {
      // The loaders are used as raw types, so results are cast, and a loader returning another
      // type would throw ClassCastException here.
      return (JetObject)reportLoader.load(new ReportIDImpl(file, styleGroup, locale), false);
   }

   public JetObject loadReportNoCache(File file, String styleGroup, Locale locale)
         throws ResourceNotFoundException, ResourceLoadException {
      return (JetObject) reportLoader.load(new ReportIDImpl(file, styleGroup, locale), true);
   }

   public ImageResource loadImage(File file, String imageName)
      throws
         ResourceNotFoundException,
         ResourceLoadException
   {
      return (ImageResource)imageLoader.load(new ImageIDImpl(file, imageName), false);
   }

   // Private instance variables ------------------------------------------------------------------

   private ResourceStore resourceStore;
   private final CacheableLoader catalogLoader;
   private final CacheableLoader reportLoader;
   private final CacheableLoader imageLoader;
}
