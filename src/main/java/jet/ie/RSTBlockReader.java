/*
 * Reads one stored report-result block from a random-access source. The constructor parses the
 * block and fills its tables: the root header, parallel info and address table, then each
 * sub-report's header and table, its templates, record declarations, group models and data-buffer
 * cursors, and finally export info, fonts, link targets and tables that only some format versions
 * have. Most reads seek the shared source to an entry taken from an address table and then decode
 * through the data input, so they rely on that input reading from the source's current position.
 * Pages, group data and linked reports are read only on request, and linked-report readers are
 * cached per index. Many fields and branches depend on the format version passed in, and version 0
 * is often accepted like the newest formats.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfoImpl;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;
import jet.util.image.ImageResourceCenter;
import jet.util.image.ImageTable;
import jet.util.nls.INLSMap;

/**
 * One parsed block. The arrays indexed by report sequence number have reportCount slots: slot 0 is
 * the root report and slots 1..n are its sub-reports.
 */
public class RSTBlockReader {
   private final int version;
   private final boolean compressed;
   /**
    * Decoder for structured reads. Seeks are done on source, so each structured read assumes this
    * input continues from the source's current position.
    */
   private PJFDataInput input;
   /**
    * Random-access bytes of the block. Page, template, group, buffer and link reads synchronize on
    * this object so that a seek and the reads after it are not interleaved.
    */
   private RandomInputable source;
   private RSTBlockHeader[] headers;
   private RSTBlockAddressTable[] addressTables;
   private ParallelInfo parallelInfo;
   private PageDecl pageDecl;
   /**
    * Start offset of each page, read as consecutive longs from the page-set entry. A page's length
    * is the gap to the next entry, or to the root dataset entry for the last page.
    */
   private long[] pageEntries;
   private RecordDecl[] recordDecls;
   private GroupReader[] groupReaders;
   /**
    * Template tables per report. Reports that name the same template ID hold the same Hashtable
    * instance.
    */
   private Hashtable[] templates;
   private JDbBufferCursor[] dbBuffers;
   private final RSTReadTool readTool;
   private Locale locale;
   private TimeZone timeZone;
   private String encoding;
   private String resourceId;
   private String prefix;
   private String[] linkedTargets;
   /**
    * Added to link ancestor entries in getLinkKey. It stays 0 until setBlockStartPoint is called.
    */
   private long blockStart;
   /**
    * Root plus sub-reports, set by readBlockHeaders. It sizes templates, recordDecls, groupReaders
    * and dbBuffers.
    */
   private int reportCount;
   /**
    * Built only for versions below 262145. For those versions the table of contents comes from the
    * root group models and from each page as it is read.
    */
   private TOCConverter tocConverter;
   private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class.getName());
   private ExportTimeInfo exportTimeInfo;
   /**
    * Table shared with the caller. readChangeByFMLImgList increments the count stored under
    * resourceId each time it registers images.
    */
   private Hashtable imageResourceCounts;
   private boolean useDbBuffer = false;
   private JFieldValueNLSManager[] defaultManagers;
   private INLSMap[] maps;
   private Hashtable idx2rptPath;
   private Hashtable subIdx2catNlsPath = null;
   private Hashtable catalogNlsPrefixTab = null;
   private Hashtable osfCatalogNlsPrefixTab = null;
   private Hashtable inlsMaps = null;
   /**
    * Cache of linked-report communicators, keyed by the autoboxed link index, so each linked block
    * is parsed at most once per reader.
    */
   private Hashtable communicators = new Hashtable();

   /**
    * All structural parsing happens here, so a constructed reader already holds its headers,
    * tables and cursors. An interrupt is logged and rethrown unchanged. Any other failure is
    * logged and wrapped as a VersionException.
    */
   public RSTBlockReader(RandomInputable inputable, PJFDataInput dataInput, int versionNumber, boolean compressed, String pageIDPrefix, Hashtable resourceCountTable, boolean useDbBuffer, JFieldValueNLSManager[] defaultManagers, INLSMap[] maps) throws VersionException {
      super();
      this.version = versionNumber;
      this.useDbBuffer = useDbBuffer;
      this.compressed = compressed;
      this.prefix = pageIDPrefix;
      // identityHashCode keeps the ID distinct per reader instance even when readers share a
      // prefix: prefix p gives p_ followed by this object's hash. Image resources are registered
      // under this ID.
      this.resourceId = pageIDPrefix + "_" + System.identityHashCode(this);
      this.imageResourceCounts = resourceCountTable;
      this.defaultManagers = defaultManagers;
      this.maps = maps;
      this.readTool = new RSTReadTool();
      this.source = inputable;
      this.input = dataInput;
      // Time zone and encoding are fixed defaults. Only the locale is taken from the stored root
      // header.
      this.timeZone = TimeZone.getDefault();
      this.encoding = "UTF-8";

      try {
         this.readStructure();
         // For older versions the TOC converter needs the root group models. getGroupTool(0) reads
         // the root group data on first use before the models are handed over.
         if(this.version < 262145) {
            GroupReader groupTool = this.getGroupTool(0);
            DSLeafGroup[][] models = groupTool.groups.groups;
            String rootLabel = this.headers[0].rootLabel;
            this.tocConverter = new TOCConverter(models, rootLabel, this.encoding);
         }

      } catch (JRInterruptedException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407117L, e);
         }

         throw e;
      } catch (Exception e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407117L, e);
         }

         throw new VersionException(407117, e);
      }
   }

   public String getRegisteredImageResourcesID() {
      return this.resourceId;
   }

   public void setBlockStartPoint(long blockStart) {
      this.blockStart = blockStart;
   }

   public int getVersionNumber() {
      return this.version;
   }

   public RSTBlockHeader getRSTBlockHeader(int reportSequenceIndex) throws VersionException {
      if(this.headers == null) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407109L);
         }

         throw new VersionException(407109);
      } else {
         return this.headers[reportSequenceIndex];
      }
   }

   public PageDecl getPageDecl() {
      return this.pageDecl;
   }

   public Hashtable getTemplates(int tmplID) {
      return this.templates[tmplID];
   }

   public Locale getLocale() {
      return this.locale;
   }

   public String getEncoding() {
      return this.encoding;
   }

   public TimeZone getTimezone() {
      return this.timeZone;
   }

   /**
    * The root table's sub-report count excludes the root itself, so a block with 2 sub-reports
    * reports 3.
    */
   public int getReportCount() {
      return this.addressTables[0].subReportCount + 1;
   }

   public int getLinkReortCount() {
      return this.addressTables[0].linkReportCount;
   }

   public long getLinkKey(int index) {
      // Ancestor entries are stored relative to the block. Adding blockStart turns them into a
      // position-based key; for example, entry 40 with block start 1000 gives 1040.
      return this.addressTables[0].linkAncestorsEntry[index] + this.blockStart;
   }

   public long getLinkReportsEntry(int index) {
      return this.addressTables[0].linkReportsEntry[index];
   }

   public String[] getLinkedTargets() {
      return this.linkedTargets;
   }

   public ParallelInfo getParallelInfo() {
      return this.parallelInfo;
   }

   public DSTOC getDSTOC() {
      // Older versions assemble the TOC through the converter as pages are read. Newer versions
      // read it ready-made from the root header.
      return this.version < 262145?this.tocConverter.getTOC():this.headers[0].toc;
   }

   public boolean isHighPrecision() {
      // Versions below 262176 have no precision or encoding fields in the header, so this method
      // and the two after it return fixed fallbacks: false and -1.
      return this.version < 262176?false:this.headers[0].isHighPrecision;
   }

   public int getFromEncoding() {
      return this.version < 262176?-1:this.headers[0].fromEncoding;
   }

   public int getToEncoding() {
      return this.version < 262176?-1:this.headers[0].toEncoding;
   }

   public JDbBufferCursor getDBBuffer(int index) {
      return this.dbBuffers[index];
   }

   /**
    * Page numbers are 1-based here: page n starts at pageEntries[n-1]. With 3 pages, page 2 spans
    * entries[1] to entries[2], and page 3 spans entries[2] to the root dataset entry.
    */
   public DSPage readDSPage(DataStream stream, int pageNumber) throws VersionException, JRStopEngineException {
      try {
         synchronized(this.source) {
            int length = 0;
            if(this.pageDecl.pageCount > pageNumber) {
               length = (int)(this.pageEntries[pageNumber] - this.pageEntries[pageNumber - 1]);
            } else {
               length = (int)(this.addressTables[0].datasetEntry - this.pageEntries[pageNumber - 1]);
            }

            byte[] bytes = new byte[length];
            this.source.seek(this.pageEntries[pageNumber - 1]);
            this.source.read(bytes);
            // Compressed blocks store each page as a gzip image. The slice is expanded before
            // decoding.
            if(this.compressed) {
               bytes = ZipToolkit.UnGZip(bytes);
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // Decoding uses a private in-memory input over the page bytes, so the shared input's
            // position is not disturbed.
            PJFDataInput dataInput = new PJFDataInput(bais);
            dataInput.setVersion(this.version);
            DSPage page = new DSPage(stream, pageNumber);
            page.setLocale(this.locale);
            page.setTimeZone(this.timeZone);
            page.read(dataInput);
            // Older versions also attach the page declaration to the page and pass each page read
            // to the TOC converter.
            if(this.version < 262145) {
               page.setPageDescription(this.pageDecl);
               this.tocConverter.addPage(page);
            }

            return page;
         }
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407112L, e);
         }

         throw new VersionException(407112, e);
      }
   }

   /**
    * Opens a linked report as a separate reader wrapped in a communicator. The result is cached,
    * so repeated calls with the same index return the same object.
    */
   public PJFCommunicator getLinkCommunicator(int index) throws VersionException {
      // The entry is read before locking, so an index outside linkReportsEntry throws before the
      // cache is checked.
      long entry = this.addressTables[0].linkReportsEntry[index];
      synchronized(this.source) {
         try {
            PJFCommunicator cached = (PJFCommunicator)this.communicators.get(index);
            if(cached != null) {
               return cached;
            }

            this.source.seek(entry);
            RSTBlockReader reader;
            // Below 262176 the child gets a BlockRAInput that starts at the entry, so the child
            // sees its own block-relative offsets. Newer versions hand over the same source,
            // already seeked to the entry, and the child reads its header through the shared input
            // from there.
            if(this.version < 262176) {
               reader = new RSTBlockReader(new BlockRAInput(this.source, entry), this.input, this.version, this.compressed, this.prefix, this.imageResourceCounts, this.useDbBuffer, this.defaultManagers, this.maps);
            } else {
               reader = new RSTBlockReader(this.source, this.input, this.version, this.compressed, this.prefix, this.imageResourceCounts, this.useDbBuffer, this.defaultManagers, this.maps);
            }

            PJFCommunicator communicator = new PJFCommunicator(reader);
            // NLS managers are attached only from version 262160.
            if(this.version >= 262160) {
               this.setNlsManagers(communicator, index);
            }

            this.communicators.put(index, communicator);
            return communicator;
         } catch (IOException e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, 2407108L, e);
            }

            throw new VersionException(407108, e);
         }
      }
   }

   /**
    * Builds the communicator's map of NLS managers. Before 262912 only the first manager is used,
    * stored under FVNLS. Later every non-null manager is keyed by its base folder, so if two share
    * a folder the later one wins. An empty array leaves the communicator's map unset.
    */
   private void setNlsManagers(PJFCommunicator communicator, int idx) throws VersionException {
      JFieldValueNLSManager[] fnms = this.readNlsManagers(idx);
      int len = fnms.length;
      if(len > 0) {
         Hashtable ht = new Hashtable();
         int i;
         if(this.version < 262912) {
            if(fnms[0] != null) {
               ht.put("FVNLS", fnms[0]);
            }
         } else {
            for(i = 0; i < len; ++i) {
               if(fnms[i] != null) {
                  ht.put(fnms[i].getBaseFolderStr(), fnms[i]);
               }
            }
         }

         communicator.setfFieldNlsManagerMap(ht);
      }

   }

   /**
    * Reads the link's NLS record. It starts with a presence flag, then holds either a
    * length-prefixed byte block (older versions) or a start index and count that select from
    * defaultManagers.
    */
   private JFieldValueNLSManager[] readNlsManagers(int idx) throws VersionException {
      JFieldValueNLSManager[] result = null;
      long entry = this.addressTables[0].linkCommNLSEntry[idx];

      try {
         this.source.seek(entry);
         boolean exists = this.source.readBoolean();
         if(!exists) {
            // An absent record yields an empty array, so setNlsManagers sets no map.
            return new JFieldValueNLSManager[0];
         } else if(this.version < 262912) {
            int size = this.source.readInt();
            byte[] serialBuffer = new byte[size];
            this.source.read(serialBuffer);
            ByteArrayInputStream bais = new ByteArrayInputStream(serialBuffer);
            // The byte block is decoded by the manager class's own reader. A
            // ClassNotFoundException from it is wrapped like an I/O failure.
            result = JFieldValueNLSManager.readFieldValueNLSManager(bais);
            if(result != null && JRLog.isTrace(6)) {
               JRLog.trace(6, result.length + " NLS mangers is read.");
            }

            return result;
         } else {
            int start = this.source.readInt();
            int size1 = this.source.readInt();
            if(JRLog.isTrace(6)) {
               JRLog.trace(6, "NLS manager indices (" + start + ", " + size1 + ") is read.");
            }

            result = new JFieldValueNLSManager[size1];

            // Slots whose source index falls outside defaultManagers stay null. For example, start
            // 3 and count 2 with 4 defaults gives [defaults[3], null].
            for(int i = 0; i < size1; ++i) {
               int j = i + start;
               if(j >= 0 && j < this.defaultManagers.length) {
                  result[i] = this.defaultManagers[j];
               }
            }

            return result;
         }
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407107L, e);
         }

         throw new VersionException(407107, e);
      } catch (ClassNotFoundException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407107L, e);
         }

         throw new VersionException(407107, e);
      }
   }

   public JFieldValueNLSManager readResourceManager() throws VersionException {
      return null;
   }

   public Hashtable getSubNameIndex() {
      return RSTReadTool.getSubNameIndex();
   }

   public void saveTo(String unreadRSTFile) throws VersionException {
      try {
         this.source.saveTo(unreadRSTFile);
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407116L, e);
         }

         throw new VersionException(407116, e);
      }
   }

   /**
    * Adds the page counts reported by every linked communicator. This constructs and caches each
    * linked reader that has not been opened yet.
    */
   public int getPhysicalTotalPageNum() throws VersionException {
      int physicalTotalPageNum = this.pageDecl.pageCount;
      int linkedReportCount = this.getLinkReortCount();
      if(linkedReportCount != 0) {
         for(int i = 0; i < linkedReportCount; ++i) {
            physicalTotalPageNum += this.getLinkCommunicator(i).getPhysicalTotalPageNum();
         }
      }

      return physicalTotalPageNum;
   }

   /**
    * Order matters here. Headers and address tables come first because every later seek uses their
    * entries. Then come the page index, templates, record declarations and group models. Buffer
    * cursors come after that because they decode with the record declarations.
    */
   private void readStructure() throws VersionException, JRStopEngineException {
      try {
         this.reportCount = this.readBlockHeaders();
         this.source.seek(this.addressTables[0].declEntry);
         this.pageDecl = this.readTool.readPageDecl(this.input);
         int pageCount = this.pageDecl.pageCount;
         this.pageEntries = new long[pageCount];
         this.source.seek(this.addressTables[0].pagesetEntry);

         for(int i = 0; i < pageCount; ++i) {
            this.pageEntries[i] = this.source.readLong();
         }

         this.templates = new Hashtable[this.reportCount];

         for(int i = 0; i < this.reportCount; ++i) {
            // The null check skips reports whose slot was already filled by an earlier report's
            // shared template ID.
            if(this.templates[i] == null) {
               this.readTemplates(i);
            }
         }

         this.recordDecls = new RecordDecl[this.reportCount];
         this.groupReaders = new GroupReader[this.reportCount];
         Hashtable shareRefs = new Hashtable();

         for(int i = 0; i < this.reportCount; ++i) {
            // Data-declaration entries are relative to the report's block, so the block offset is
            // added. From 262176 that offset is always 0.
            long dataAdd = this.getBlockOffset(this.addressTables[0], i) + this.addressTables[i].dataDeclEntry;
            this.source.seek(dataAdd);
            boolean isDataShared = false;
            // From 262145 a leading flag marks shared data. A shared report gets no record
            // declaration or group model here, so its groupReaders slot stays null.
            if(this.version >= 262145) {
               isDataShared = this.source.readBoolean();
            }

            if(!isDataShared) {
               RecordDecl recordDecl = this.readTool.readRecordDecl(this.input);
               this.recordDecls[i] = recordDecl;
               int shareRef = -1;
               // Versions before 131095, other than 0, store no share reference, so -1 is used and
               // each report reads its own group model.
               if(this.version >= 131095 || this.version == 0) {
                  shareRef = this.source.readInt();
               }

               // A reference of 0 or more means this report reuses another report's group model.
               // The slot is filled by copying the referenced report's reader.
               if(shareRef > -1) {
                  shareRefs.put(new Integer(i), new Integer(shareRef));
               } else {
                  GroupReader groupTool = new GroupReader();
                  groupTool.readModel(this.input);
                  this.groupReaders[i] = groupTool;
               }
            }

            Enumeration keys = shareRefs.keys();

            while(keys.hasMoreElements()) {
               Integer index = (Integer)keys.nextElement();
               Integer shareRefIndex = (Integer)shareRefs.get(index);
               this.groupReaders[index.intValue()] = this.groupReaders[shareRefIndex.intValue()];
            }
         }

         // Each report gets a cursor, and that cursor may be a placeholder when the dataset is
         // flagged.
         this.dbBuffers = new JDbBufferCursor[this.reportCount];

         for(int i = 0; i < this.reportCount; ++i) {
            this.dbBuffers[i] = this.readDBBufferCursor(i);
         }

         this.readExportTimeInfo();
         this.readFonts(this.addressTables[0]);
         this.readLinkedTargets();
         if(this.version >= 262176) {
            this.readChangeByFMLImgList();
         }

         if(this.version >= 262912) {
            this.readIdx2rptPath();
         }

         // Version 264448 and later, plus exactly 264192, carry the three catalog NLS tables. Only
         // 264448 and later carry the INLSMap table.
         if(this.version >= 264448) {
            this.readSubIdx2catNlsPath();
            this.readCatalogNlsPrefixTab();
            this.readOsfCatalogNlsPrefixTab();
         } else if(this.version == 264192) {
            this.readSubIdx2catNlsPath();
            this.readCatalogNlsPrefixTab();
            this.readOsfCatalogNlsPrefixTab();
         }

         if(this.version >= 264448) {
            this.readInlsMaps();
         }

      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407118L, e);
         }

         throw new VersionException(407118, e);
      }
   }

   /**
    * Reads an int-keyed table of report paths: a count, then that many pairs of an int key and a
    * UTF string. Only 264192 and versions from 264448 store a presence flag first; other versions
    * are treated as always having the table.
    */
   private void readIdx2rptPath() throws IOException {
      long idx2rptPathEntry = this.addressTables[0].idx2rptPathEntry;
      this.source.seek(idx2rptPathEntry);
      boolean isExist = true;
      if(this.version < 264448 && this.version != 264192) {
         isExist = true;
      } else {
         isExist = this.source.readBoolean();
      }

      if(isExist) {
         this.idx2rptPath = new Hashtable();
         int num = this.source.readInt();

         for(int i = 0; i < num; ++i) {
            int key = this.source.readInt();
            String path = this.source.readUTF();
            this.idx2rptPath.put(key, path);
         }

         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "Idx2rptPath with " + num + " elements is read.");
         }
      } else if(JRLog.isTrace(6)) {
         JRLog.trace(6, "Idx2rptPath is null.");
      }

   }

   /**
    * Reads an int-keyed table of catalog NLS paths in the same layout: presence flag, count, then
    * that many int and UTF pairs. When the flag is false the field stays null.
    */
   private void readSubIdx2catNlsPath() throws IOException {
      long subIdx2catNlsPathEntry = this.addressTables[0].subIdx2catNlsPathEntry;
      this.source.seek(subIdx2catNlsPathEntry);
      if(this.source.readBoolean()) {
         this.subIdx2catNlsPath = new Hashtable();
         int num = this.source.readInt();

         for(int i = 0; i < num; ++i) {
            int key = this.source.readInt();
            String path = this.source.readUTF();
            this.subIdx2catNlsPath.put(key, path);
         }

         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "SubIdx2catNlsPath with " + num + " elements is read.");
         }
      } else if(JRLog.isTrace(6)) {
         JRLog.trace(6, "SubIdx2catNlsPath is null.");
      }

   }

   /**
    * Same layout as the previous table, but both key and value are UTF strings. A false flag
    * leaves the field null.
    */
   private void readCatalogNlsPrefixTab() throws IOException {
      long catalogNlsPrefixTabEntry = this.addressTables[0].catalogNlsPrefixTabEntry;
      this.source.seek(catalogNlsPrefixTabEntry);
      if(this.source.readBoolean()) {
         this.catalogNlsPrefixTab = new Hashtable();
         int num = this.source.readInt();

         for(int i = 0; i < num; ++i) {
            String key = this.source.readUTF();
            String path = this.source.readUTF();
            this.catalogNlsPrefixTab.put(key, path);
         }

         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "CatalogNlsPrefixTab with " + num + " elements is read.");
         }
      } else if(JRLog.isTrace(6)) {
         JRLog.trace(6, "CatalogNlsPrefixTab is null.");
      }

   }

   /**
    * Each UTF key maps to a list of UTF strings, and each list is preceded by its own count. For
    * example, count 1, key k and inner count 2 gives k mapped to a list of two strings.
    */
   private void readOsfCatalogNlsPrefixTab() throws IOException {
      long osfCatalogNlsPrefixTabEntry = this.addressTables[0].OSF_CatalogNlsPrefixTabEntry;
      this.source.seek(osfCatalogNlsPrefixTabEntry);
      if(this.source.readBoolean()) {
         this.osfCatalogNlsPrefixTab = new Hashtable();
         int num = this.source.readInt();

         int i;
         for(i = 0; i < num; ++i) {
            String key = this.source.readUTF();
            List list = new ArrayList();
            int num0 = this.source.readInt();

            for(int j = 0; j < num0; ++j) {
               String path = this.source.readUTF();
               list.add(path);
            }

            this.osfCatalogNlsPrefixTab.put(key, list);
         }

         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "OSF_CatalogNlsPrefixTab with " + num + " elements is read.");
         }
      } else if(JRLog.isTrace(6)) {
         JRLog.trace(6, "OSF_CatalogNlsPrefixTab is null.");
      }

   }

   /**
    * Each entry has an optional int key and an optional index into the maps array given to the
    * constructor. The entry is kept only when both are present and the index is in range. With 3
    * maps, a value index of 5 is read but the entry is dropped.
    */
   private void readInlsMaps() throws IOException {
      long iNLSMapsEntry = this.addressTables[0].iNLSMapsEntry;
      this.source.seek(iNLSMapsEntry);
      if(this.source.readBoolean()) {
         this.inlsMaps = new Hashtable();
         int num = this.source.readInt();

         for(int i = 0; i < num; ++i) {
            Integer keyInt = null;
            boolean keyExist = this.source.readBoolean();
            if(keyExist) {
               keyInt = this.source.readInt();
               if(JRLog.isTrace(6)) {
                  JRLog.trace(6, "Table of INLSMap key: " + keyInt);
               }
            }

            INLSMap value = null;
            boolean valueExist = this.source.readBoolean();
            if(valueExist) {
               int valueInt = this.source.readInt();
               if(valueInt >= 0 && valueInt < this.maps.length) {
                  value = this.maps[valueInt];
               }

               if(JRLog.isTrace(6)) {
                  JRLog.trace(6, "Table of INLSMap value index: " + valueInt);
               }
            }

            if(keyInt != null && value != null) {
               this.inlsMaps.put(keyInt, value);
            }
         }

         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "Table of INLSMaps with " + num + " elements is read.");
         }
      } else if(JRLog.isTrace(6)) {
         JRLog.trace(6, "Table of INLSMaps is null.");
      }

   }

   public Hashtable getIdx2rptPath() {
      return this.idx2rptPath;
   }

   public Hashtable getSubIdx2catNlsPath() {
      return this.subIdx2catNlsPath;
   }

   public Hashtable getCatalogNlsPrefixTab() {
      return this.catalogNlsPrefixTab;
   }

   public Hashtable getOSF_CatalogNlsPrefixTab() {
      return this.osfCatalogNlsPrefixTab;
   }

   public Hashtable getINLSMaps() {
      return this.inlsMaps;
   }

   /**
    * An address of -1 means no export info was stored, and the field stays null. From 262704,
    * chart info is read into a fresh object, and from 263936 security info is read too. Older
    * versions start from the root header's info, or a fresh object if it has none, and attach
    * conditional chart info read here.
    */
   private void readExportTimeInfo() throws IOException, JRStopEngineException {
      long exportTimeInfoAdd = this.addressTables[0].exportTimeInfoAdd;
      if(exportTimeInfoAdd != -1L) {
         this.source.seek(exportTimeInfoAdd);
         if(this.version >= 262704) {
            this.exportTimeInfo = new ExportTimeInfoImpl();
            this.exportTimeInfo.getChartExportTimeInfo().read(this.input, this.version);
            if(JRLog.isTrace(6)) {
               JRLog.trace(6, "ChartExportTimeInfo is read.");
            }

            if(this.version >= 263936) {
               this.exportTimeInfo.getSecurityExportInfo().read(this.input, this.version);
               if(JRLog.isTrace(6)) {
                  JRLog.trace(6, "SecurityExportInfo is read.");
               }
            }
         } else {
            if(this.headers[0].exportTimeInfo == null) {
               this.exportTimeInfo = new ExportTimeInfoImpl();
            } else {
               this.exportTimeInfo = this.headers[0].exportTimeInfo;
            }

            ConditionalExportTimeInfo timeInfo = new ConditionalExportTimeInfo();
            timeInfo.read(this.input, this.version);
            this.exportTimeInfo.getChartExportTimeInfo().setConditionalChartExportInfo(timeInfo);
         }
      }

   }

   /**
    * Reads the root header, parallel info and root address table from the input's current
    * position. Then, for each sub-report, it seeks to that sub-report's entry and reads its header
    * and address table. It returns the sub-report count plus one.
    */
   private int readBlockHeaders() throws VersionException, JRStopEngineException {
      try {
         RSTBlockHeader header = this.readTool.readBlockHeader(this.input, this.useDbBuffer);
         // The locale is built from the language and country characters stored in the root header.
         String language = new String(header.strLocaleLanguage);
         String country = new String(header.strLocaleCountry);
         this.locale = new Locale(language, country);
         this.parallelInfo = this.readTool.readParallelInfo(this.input);
         RSTBlockAddressTableReader rootAddressTable = new RSTBlockAddressTableReader();
         rootAddressTable.read(this.input);
         int subReportCount = rootAddressTable.subReportCount + 1;
         this.headers = new RSTBlockHeader[subReportCount];
         this.headers[0] = header;
         this.addressTables = new RSTBlockAddressTable[subReportCount];
         this.addressTables[0] = rootAddressTable;
         if(subReportCount > 1) {
            for(int index = 1; index < subReportCount; ++index) {
               this.getBlockOffset(rootAddressTable, index);
               // Sub-report i starts at subReportsEntry[i-1] in the root table, so sub-report 1 is
               // found at the first entry.
               this.source.seek(rootAddressTable.subReportsEntry[index - 1]);
               RSTBlockHeader blockHeader = this.readTool.readBlockHeader(this.input, this.useDbBuffer);
               this.headers[index] = blockHeader;
               RSTBlockAddressTableReader reader = new RSTBlockAddressTableReader();
               reader.read(this.input);
               this.addressTables[index] = reader;
            }
         }

         return subReportCount;
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407109L, e);
         }

         throw new VersionException(407109, e);
      }
   }

   /**
    * Reads one report's template table and then returns the source to its earlier position, so a
    * caller midway through a read can continue.
    */
   public void readTemplates(int index) throws VersionException {
      try {
         long position = this.source.getPosition();
         int tmplID = -1;
         synchronized(this.source) {
            long offset = this.getBlockOffset(this.addressTables[0], index);
            this.source.seek(offset + this.addressTables[index].tmplEntry);
            int inputVersion = this.input.getVersion();
            // The template ID is present only from input version 131081 or at version 0. Otherwise
            // it stays -1 and the report reads its own template.
            if(inputVersion >= 131081 || inputVersion == 0) {
               tmplID = this.input.readInt();
            }

            // A non-negative ID names another report's slot. That slot is read once and shared;
            // for example, reports 1 and 2 with ID 0 both receive templates[0].
            if(tmplID > -1) {
               if(this.templates[tmplID] == null) {
                  this.templates[tmplID] = this.readTool.readTemplate(this, this.input);
               }

               this.templates[index] = this.templates[tmplID];
            } else {
               this.templates[index] = this.readTool.readTemplate(this, this.input);
            }
         }

         this.source.seek(position);
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407114L, e);
         }

         throw new VersionException(407114, e);
      }
   }

   /**
    * Reads a report's group data the first time it is needed. It seeks to the report's dataset
    * entry, skips a short, and follows a long offset, relative to the block, to the group data.
    */
   private GroupReader readGroupData(int index) throws VersionException {
      try {
         synchronized(this.source) {
            long offset = this.getBlockOffset(this.addressTables[0], index);
            this.source.seek(offset + this.addressTables[index].datasetEntry);
            boolean isDataShared = false;
            if(this.version >= 262145) {
               isDataShared = this.source.readBoolean();
            }

            if(!isDataShared) {
               this.source.readShort();
               long dataOffset = this.source.readLong();
               this.source.seek(offset + dataOffset);
               int dataShareRef = -1;
               if(this.version >= 131095 || this.version == 0) {
                  dataShareRef = this.source.readInt();
               }

               // A data share reference loads the referenced report's group data through
               // getGroupTool and reuses that reader for this report.
               if(dataShareRef > -1) {
                  this.groupReaders[index] = this.getGroupTool(dataShareRef);
               } else {
                  long offset1 = -1L;
                  int numBranches = this.groupReaders[index].branches.size();
                  // With more than one branch, the branch buffers are the cursors of consecutive
                  // reports starting at this index. For example, index 2 with 3 branches uses
                  // cursors 2, 3 and 4.
                  if(numBranches > 1) {
                     offset1 = this.source.getPosition();
                     JDbBufferCursor[] models = new JDbBufferCursor[numBranches];

                     for(int cursors = 0; cursors < numBranches; ++cursors) {
                        models[cursors] = this.getDBBuffer(index + cursors);
                     }

                     this.groupReaders[index].setParallelBuffers(models);
                  }

                  // The position saved before collecting the buffers is restored, so readData
                  // starts right after the share reference.
                  if(offset1 != -1L) {
                     this.source.seek(offset1);
                  }

                  this.groupReaders[index].readData(this.input, this.dbBuffers[index]);
               }
            }
         }

         return this.groupReaders[index];
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407113L, e);
         }

         throw new VersionException(407113, e);
      }
   }

   /**
    * Layout at the dataset entry: an optional placeholder flag from 262145, a short, a long, the
    * data offset, and a sub-buffer count followed by that many relative offsets.
    */
   private JDbBufferCursor readDBBufferCursor(int reportSN) throws VersionException {
      synchronized(this.source) {
         try {
            long beginPos = this.getBlockOffset(this.addressTables[0], reportSN);
            this.source.seek(beginPos + this.addressTables[reportSN].datasetEntry);
            boolean isFake = false;
            if(this.version >= 262145) {
               isFake = this.source.readBoolean();
            }

            // A flagged dataset reads nothing more and gets a FakeDbBufferCursor over a new
            // FakeRecordModel.
            if(isFake) {
               FakeRecordModel model = new FakeRecordModel();
               return new FakeDbBufferCursor(model);
            } else {
               this.source.readShort();
               this.source.readLong();
               long dataOffset = this.source.readLong();
               short subBufferLength = this.source.readShort();
               long[] subBufferPositions = null;
               // One extra slot closes the last sub-buffer. It holds the report's first sub-report
               // entry, or the block start when the report has no sub-reports. Example: block
               // 1000, sub-buffers at 100 and 200, first sub-report entry 300 gives [1100, 1200,
               // 1300].
               if(subBufferLength > 0) {
                  subBufferPositions = new long[subBufferLength + 1];

                  for(int i = 0; i < subBufferLength; ++i) {
                     subBufferPositions[i] = beginPos + this.source.readLong();
                  }

                  if(this.addressTables[reportSN].subReportsEntry != null) {
                     subBufferPositions[subBufferLength] = beginPos + this.addressTables[reportSN].subReportsEntry[0];
                  } else {
                     subBufferPositions[subBufferLength] = beginPos;
                  }
               }

               DBBufferConstantValues fixedCols = null;
               // Older versions store constant column values after the header. They are read from
               // the current position before seeking to the data.
               if(this.version < 262145) {
                  fixedCols = RSTReadTool.readDBBufferConstantValues(this.input, this.recordDecls[reportSN]);
               }

               this.source.seek(beginPos + dataOffset);
               return RSTReadTool.readDbBuffer(this.recordDecls[reportSN], fixedCols, subBufferPositions, this.source, this.input.getVersion(), this.compressed);
            }
         } catch (JRInterruptedException e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, 2407110L, e);
            }

            throw e;
         } catch (Exception e) {
            if(JRLog.isError(2)) {
               JRLog.error(2, 2407110L, e);
            }

            throw new VersionException(407110, e);
         }
      }
   }

   // Older formats address sub-report blocks relative to the sub-report's own start.
   private long getBlockOffset(RSTBlockAddressTable rootTable, int index) {
      // For example, below 262176 index 2 gives subReportsEntry[1] and index 0 gives 0. From
      // 262176 every entry is used as stored.
      if(this.version < 262176) {
         return index == 0?0L:rootTable.subReportsEntry[index - 1];
      } else {
         return 0L;
      }
   }

   /**
    * Fonts form a chain of records, each a UTF name followed by a long. That long is the position
    * seeked for the next record, and -1 ends the chain. A fonts entry of -1 means the block has no
    * fonts.
    */
   private void readFonts(RSTBlockAddressTable rootTable) throws VersionException {
      if(rootTable.fontsEntry == -1L) {
         return;
      }

      long offset = rootTable.fontsEntry;

      try {
         do {
            this.source.seek(offset);
            String fontName = this.source.readUTF();
            offset = this.source.readLong();
            long startPos = this.source.getPosition();
            int inputVersion = this.input.getVersion();
            // From input version 131096, or at version 0, the font bytes are built into an AWT
            // font with type 0 (Font.TRUETYPE_FONT). The font is created only when FontSets does
            // not already hold the name.
            if(inputVersion >= 131096 || inputVersion == 0) {
               try {
                  if(!FontSets.exists(fontName)) {
                     FontInputStream fis = new FontInputStream(this.source, (int)offset);
                     Font font = Font.createFont(0, fis);
                     FontSets.putFont(fontName, font);
                  }
               } catch (FontFormatException e) {
                  if(logger.isErrorEnabled()) {
                     logger.error("", e);
                  }

                  throw new VersionException(407115, e);
               }
            } else {
               // Older versions hand the font bytes, starting right after the name and link, to
               // JMFont.
               JMFont.loadFont(fontName, new BlockRAInput(this.source, startPos));
            }

            // The name minus its first character is also registered as an alias for the full name.
            FontSets.addFont(fontName.substring(1), fontName);
         } while(offset != -1L);

      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407115L, e);
         }

         throw new VersionException(407115, e);
      }
   }

   /**
    * A report number at or beyond reportCount falls back to the root report. Reports whose slot
    * has no group model return null. Otherwise the group data is read on first access only.
    */
   public GroupReader getGroupTool(int reportSN) throws VersionException {
      if(reportSN >= this.reportCount) {
         reportSN = 0;
      }

      if(this.groupReaders[reportSN] == null) {
         return null;
      } else {
         if(!this.groupReaders[reportSN].hasRead()) {
            this.readGroupData(reportSN);
         }

         return this.groupReaders[reportSN];
      }
   }

   public void readLinkedTargets() throws VersionException {
      try {
         // The root table gives the count, and the targets are read as consecutive UTF strings
         // from the link-targets entry.
         this.linkedTargets = new String[this.addressTables[0].linkTargetCount];
         long entry = this.addressTables[0].linkTargetsEntry;
         synchronized(this.source) {
            this.source.seek(entry);

            for(int i = 0; i < this.linkedTargets.length; ++i) {
               this.linkedTargets[i] = this.source.readUTF();
            }

         }
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407111L, e);
         }

         throw new VersionException(407111, e);
      }
   }

   public Hashtable getFldSummaryInfoTable() {
      // These header tables exist only from 262176. Older versions return null for this method and
      // the three that follow.
      return this.version >= 262176?this.headers[0].fldSummaryInfo:null;
   }

   public Hashtable getChartSummaryInfoTable() {
      return this.version >= 262176?this.headers[0].chartSummaryInfo:null;
   }

   public Hashtable getAntithesesTable() {
      return this.version >= 262176?this.headers[0].antithesesTable:null;
   }

   public Hashtable getParamsSting() {
      return this.version >= 262176?this.headers[0].paramsSting:null;
   }

   /**
    * Loads an image table and registers it under this reader's resource ID.
    */
   public void readChangeByFMLImgList() throws VersionException {
      long offset = this.addressTables[0].changByFLMImgEntry;

      try {
         this.source.seek(offset);
         ImageTable table = new ImageTable();
         table.loadFrom(this.input);
         ImageResourceCenter.registerImageResources(this.resourceId, table);
         if(JRLog.isTrace(6)) {
            JRLog.trace(6, "Register image resource when loading rst file. The registering id is " + this.resourceId + ".");
         }

         // The first registration under an ID stores 1, and each later one adds 1. The caller's
         // table thus holds how many registrations were made under each ID.
         Integer count = (Integer)this.imageResourceCounts.get(this.resourceId);
         if(count == null) {
            this.imageResourceCounts.put(this.resourceId, 1);
         } else {
            this.imageResourceCounts.put(this.resourceId, count.intValue() + 1);
         }

      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407318L, e);
         }

         throw new VersionException(407318, e);
      }
   }

   /**
    * A failure while closing is logged and not rethrown.
    */
   public void close() {
      try {
         this.source.close();
      } catch (IOException e) {
         if(JRLog.isError(2)) {
            JRLog.error(2, 2407125L, e);
         }

      }

   }

   ExportTimeInfo getExportTimeInfo() {
      return this.exportTimeInfo;
   }
}
