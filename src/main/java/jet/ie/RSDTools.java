/*
 * Moves report data in and out of a sequential or seekable binary stream, with each write method
 * paired with a load method that reads back the same byte layout in the same order. Report sets
 * and panels travel as object trees through the JetC reader and writer. Catalogs, NLS property
 * files and parameter files are staged as temporary files that the disk store from exportAuxInfo
 * creates, registers and deletes; they are copied into the stream raw with a length prefix or
 * zipped. Result sets become a column header followed by length-prefixed records, and the many
 * small tables become count-prefixed lists of UTF strings and ints. The compressed flag is not
 * written to the stream, so a reader must be configured with the same setCompression value as the
 * writer.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.connect.NDbPage;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.dataengine.api.DSException;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundleManager;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class RSDTools {

  /**
   * Base directory for temporary files; getTempPath adds a trailing separator, but getTempFile
   * passes it to File unchanged.
   */
  protected String tempPath;
  /**
   * SecureRandom source for temporary file names and for fallback catalog names; the numbers are
   * not checked against existing files.
   */
  private Random random;
  /**
   * Chooses zipped or raw copies in the catalog and NLS methods and is passed to the buffered
   * record readers and writers; false until setCompression is called.
   */
  private boolean compressed = false;
  /**
   * Block size recorded by setCompression; 4096 when the one-argument form is used.
   */
  private int blockSize;
  /**
   * Supplies the disk store through which every temporary file here is created, reported with
   * fileUpdated and deleted.
   */
  private ExportAuxInfo exportAuxInfo;

  /**
   * The random source is created once per instance and shared by all temp-name methods;
   * compression starts off.
   */
  public RSDTools(String tempPath, ExportAuxInfo exportAuxInfo) {
    this.tempPath = tempPath;
    random = new SecureRandom();
    this.exportAuxInfo = exportAuxInfo;
  }

  /**
   * Uses a block size of 4096 bytes.
   */
  public void setCompression(boolean isCompressed) {
    setCompression(isCompressed, 4096);
  }

  public void setCompression(boolean isCompressed, int blockSize) {
    this.compressed = isCompressed;
    this.blockSize = blockSize;
  }

  /**
   * Writes the whole report set tree under its instance name; the stream is left open for the
   * caller.
   */
  public void writeReportSet(OutputStream str, JetRptReportSet reportSet) throws WriteFailureException {
    JetCWriter writer = new JetCWriter();
    writer.write(reportSet, str, reportSet.getInstName());
  }

  public JetRptReportSet loadRptReportSet(InputStream str) throws ReadFailureException, IOException {
    return (JetRptReportSet)loadObject(str);
  }

  /**
   * Reads an object tree in editable mode; rootable objects get their naming system before
   * afterNewTree runs on the finished tree.
   */
  private JetObject loadObject(InputStream str) throws ReadFailureException {
    JetCReader reader = new JetCReader();
    reader.setEditable();
    JetObject jo = reader.read(str);
    if (jo instanceof JetRootable) {
      jo.createNamingSystem();
    }
    JetObject.afterNewTree(jo);
    return jo;
  }

  /**
   *
   * @param str
   * @return The index 0 of the result was JetRptObject and the index 1 of the result was the JetUUniverse
   * @throws ReadFailureException
   * @throws JUpgradeException
   * @throws IOException
   */
  public ArrayList loadSelfContainPanelToReportSet(InputStream str) throws ReadFailureException, JUpgradeException, IOException {
    // The cast fails with ClassCastException if the stream holds anything other than a report
    // panel; the returned list holds the upgraded report at index 0 and the bound catalog at index
    // 1.
    JetRptReportPanel panel = (JetRptReportPanel)loadObject(str);
    // The catalog is found through the panel's data source, and the upgrade below is run against
    // that same catalog with the fixed argument 6.
    JetUUniverse jVU = V7XObjectUtil.getBindUniverse(V7XObjectUtil.getDataSource(panel));
    JetRptObject jto = UpgradeUtil.upgradeRpt(panel, jVU, 6);
    ArrayList result = new ArrayList(2);
    result.add(jto);
    result.add(jVU);
    return result;
  }

  public void writeUniverse(PJFDataOutput dos, JetUUniverse uni) throws FMLFileException, WriteFailureException, IOException, OutOfSpaceException {
    // Synchronized so concurrent calls on one instance do not interleave their bytes in the stream
    // or share the temp-name random source mid-call.
    synchronized (this) {
      // Stream layout: the catalog's file name as UTF, then the catalog file body, zipped or as a
      // long length followed by bytes; loadUniverse reads it in this order.
      dos.writeUTF(uni.getFileName());
      // A random name with a ".cat" suffix in the temp directory keeps the saved copy apart from
      // the catalog's own file.
      String tname = getTempFileName() + ".cat";
      File file = new File(tname);
      // The file is reported to the disk store before SaveTo writes it and again after, so both
      // calls see the same path.
      exportAuxInfo.getDiskStore().fileUpdated(file);
      // SaveTo reports a failed write by returning false (it logs the cause itself).
      if (!uni.SaveTo(file.getPath()))
        throw new WriteFailureException();
      exportAuxInfo.getDiskStore().fileUpdated(file);
      // The body format depends only on the compressed flag, which is not recorded, so the loader
      // must use the same setting.
      if (compressed) {
        writeZipped(dos, tname);
      }
      else {
        writeFileByPath(dos, tname);
      }
      // now delete it
      exportAuxInfo.getDiskStore().delete(file);
    }
  }

  public JetUUniverse loadUniverse(PJFDataInput dis, String reportName) throws IOException, ReadFailureException, UniverseFileException, OutOfSpaceException {
    // Mirrors writeUniverse under the same lock, using the same instance state.
    synchronized (this) {
      String fileName = null;
      // Only streams whose version is exactly 132944 or at least 133120 carry the stored file
      // name; for example, a version of 133000 reads no name and gets a random ".cat" name
      // instead.
      if (dis.getVersion() == 132944 ||
          dis.getVersion() >= 133120) {
        String name = dis.readUTF();
        // reportName is used as a plain string prefix, so it must already end with whatever
        // separator or marker the caller wants.
        fileName = reportName + name;
      }
      else {
          fileName = reportName + random.nextInt() + ".cat";
      }
      // The temp file is created through the disk store so it is tracked, filled from the stream,
      // loaded, and then deleted.
      File ut = exportAuxInfo.getDiskStore().createFile(fileName);
      if (compressed) {
        readZipped(dis, ut);
      }
      else {
        readFileContent(dis, ut);
      }
      // The catalog is fully loaded from the name given to createFile before that file is deleted
      // below.
      JetUUniverse uni = JetUUniverse.LoadNoCache(fileName);
      // after loading, delete it
      exportAuxInfo.getDiskStore().delete(ut);
      return uni;
    }
  }

  /**
   * Writes the catalog level NLS manager and its property files.
   * @param dos PJFDataOutput
   * @param fldNLSMgr JFieldValueNLSManager
   * @param locale Locale
   * @param isExport boolean
   * @throws IOException
   */
  public void writeCatalogLevelNLS(PJFDataOutput dos, JFieldValueNLSManager fldNLSMgr, Locale locale, boolean isExport) throws IOException, OutOfSpaceException {
    // All three conditions must hold for NLS data to be written; otherwise only a single false is
    // written, which loadCatalogLevelNLS treats as "disabled".
    if (fldNLSMgr != null && locale != null && isExport) {
      dos.writeBoolean(true); //nls is enabled
      String baseStr = fldNLSMgr.getBaseFolderStr();

      // Maps each bundle prefix found under the base folder for this locale to its property files;
      // the prefixes and files drive both loops below.
      Map bundleMap = NLSResourceBundleManager.getNLSResourcePrefixToFileMapping(new File(baseStr), locale);
      Iterator keySet = bundleMap.keySet().iterator();
      //written it into memory for whole catalog.
      while (keySet.hasNext()) {
        String key = (String) keySet.next();
        fldNLSMgr.removeFieldValueBundleUsePrefix(key);
      }
      // Serialized into memory first so its byte count can precede it as an int; the loader reads
      // exactly that many bytes back.
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      JFieldValueNLSManager.writeFieldValueNLSManager( new JFieldValueNLSManager[] {
          fldNLSMgr}, baos);
      dos.writeInt(baos.size());
      dos.write(baos.toByteArray());
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "The nls manager is saved.");
      }

      // Each present file is written as true, its simple name as UTF, then its body; a final false
      // ends the list.
      Iterator fileLists = bundleMap.values().iterator();
      while (fileLists.hasNext()) {
        List fileList = (List) fileLists.next();
        for (int i = 0; i < fileList.size(); i++) {
          File f = (File) fileList.get(i);
          // Missing files are skipped with no marker, so the reader only ever sees files that
          // existed at write time.
          if (f.exists()) {
            dos.writeBoolean(true);
            dos.writeUTF(f.getName()); //nls property name.
            if(compressed){
              // Zipped through its own temp file name so repeated calls do not share a staging
              // file.
              ZipToolkit.zip(dos, f, getTempFileName() + ".temp", exportAuxInfo.getDiskStore());
            } else {
              writeFileContent(dos, f);
            }
            if (JRLog.isTrace(6)) {
              JRLog.trace(6, "A nls property file " + f.getName() + " is saved.");
            }
          }
        }
      }
      dos.writeBoolean(false); //No more files.
    }
    else {
      dos.writeBoolean(false); //nls is disabled
      if (JRLog.isTrace(6)) {
        if (!isExport) {
          JRLog.trace(6, "The nls is not enabled.");
        }
        JRLog.trace(6, "No catalog level nls to save.");
      }
    }
  }

  /**
   * The given list receives the names of the extracted files,
   * so that they can be removed later.
   * @param dis PJFDataInput
   * @param reportName String
   * @param nlsFileNames List
   * @return JFieldValueNLSManager[]
   * @throws FileNotFoundException
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public JFieldValueNLSManager[] loadCatalogLevelNLS(PJFDataInput dis,
      String reportName, List nlsFileNames) throws FileNotFoundException, IOException, ClassNotFoundException, OutOfSpaceException {
    // Returns null when the stream says NLS is disabled; otherwise it returns every manager
    // written by writeCatalogLevelNLS.
    JFieldValueNLSManager[] fieldValueNLSMgrs = null;
    boolean nlsEnabled = dis.readBoolean();
    if (nlsEnabled) {
      // The int prefix gives the exact size of the serialized managers; readFully fails with
      // EOFException if the stream is shorter.
      byte[] bs = new byte[dis.readInt()];
      dis.readFully(bs);
      ByteArrayInputStream bais = new ByteArrayInputStream(bs);
      fieldValueNLSMgrs = JFieldValueNLSManager.readFieldValueNLSManager(bais); //Read whole catalog one time.
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "The nls manager is loaded.");
      }

      boolean moreFiles = dis.readBoolean();
      // Loops on the boolean markers written after each file; the writer's trailing false stops
      // the loop.
      while(moreFiles){
        String fileName = dis.readUTF();
        // Files are recreated as reportName plus the stored simple name, so reportName acts as a
        // path prefix.
        File f = exportAuxInfo.getDiskStore().createFile(reportName + fileName);
        if(compressed){
          ZipToolkit.unzip(dis, f, getTempFileName() + ".temp", exportAuxInfo.getDiskStore());
        } else {
          readFileContent(dis, f);
        }
        exportAuxInfo.getDiskStore().fileUpdated(f);
        // Absolute paths go into the caller's list; this method never deletes them.
        nlsFileNames.add(f.getAbsolutePath());//Store it to delete later.
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "A nls property file " + f.getName() + " is extracted.");
        }
        moreFiles = dis.readBoolean();
      }
    }else{
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "No catalog level nls is loaded.");
      }
    }
    return fieldValueNLSMgrs;
  }

  /**
   * Header: short column count, then per column an int SQL type, UTF name with null written as "",
   * int precision, short scale, short nullable flag, short 1-based index and a currency boolean. A
   * long row count and the record data follow, and the count is patched at the end, so dos must
   * support getPosition and seek.
   */
  public void writeResultSet(PJFDataOutput dos, ResultSet rs) throws IOException, DSException, SQLException {
    ResultSetMetaData rsmd = rs.getMetaData();
    Buffered4WriteRsd buff = new Buffered4WriteRsd(dos, compressed);
    int columnCount = rsmd.getColumnCount();

    long rows = 0;
    // write header
    dos.writeShort(columnCount);
    int colType = 0;
    int precision = 0;
    short nullable = 0;
    short scale = 0;
    String colName = null;
    // The same metadata builds the attributes that shape VersionRecord's encoding, so records
    // match the header the reader rebuilds.
    JAttribute[] rsmdAtts = new JAttribute[columnCount];
    for (int i = 0; i < columnCount; i++) {
      colType = rsmd.getColumnType(i + 1);
      // write datatype
      dos.writeInt(colType);
      colName = rsmd.getColumnName(i + 1);
      colName = (colName != null) ? colName : "";
      dos.writeUTF(colName);
      precision = rsmd.getPrecision(i + 1);
      // write Length
      dos.writeInt(precision);
      // Scale and nullability are narrowed to short, and values outside the short range would
      // wrap.
      scale = (short) rsmd.getScale(i + 1);
      dos.writeShort(scale);
      nullable = (short) rsmd.isNullable(i + 1);
      dos.writeShort(nullable);
      // write index
      dos.writeShort(i + 1);
      boolean isCurrency = rsmd.isCurrency(i+1);
      dos.writeBoolean(isCurrency);

      rsmdAtts[i] = new Attribute(colName, Types.sqlTypeToType(colType), precision, scale, precision, nullable, isCurrency);
    }
    // NOW FOR THE DATA

    long recordnumberpos = dos.getPosition(); //write recordnumber at the end
    dos.writeLong(rows);

    RelationMetaData rmd = new RelationMetaData(rsmdAtts);
    VersionRecord rd = new VersionRecord(rmd);
    // Each row is encoded column by column into one reusable record; wasNull is checked after each
    // getter because primitive getters return 0 or false for SQL NULL.
    while (rs.next()) {
      int length = 0;
      rows += 1;
      for (int i = 0; i < columnCount; i++) {
        colType = rsmd.getColumnType(i + 1);

        // Null markers fold type families together: BIT and BOOLEAN use BIT, binaries use BINARY,
        // character types use VARCHAR, NUMERIC uses DECIMAL, FLOAT uses DOUBLE, and REAL uses
        // FLOAT.
        switch (colType) {
          case java.sql.Types.BIT:
          case java.sql.Types.BOOLEAN:
            boolean b = rs.getBoolean(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.BIT);
            }
            else {
              rd.putBoolean(b);
            }
            break;
          case java.sql.Types.TINYINT:
            byte bt = rs.getByte(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.TINYINT);
            }
            else {
              rd.putByte(bt);
            }
            break;
          case java.sql.Types.BIGINT:
            long val = rs.getLong(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.BIGINT);
            }
            else {
              rd.putLong(val);
            }
            break;
          case java.sql.Types.BINARY:
          case java.sql.Types.LONGVARBINARY:
          case java.sql.Types.VARBINARY:
            byte[] bb = rs.getBytes(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.BINARY);
            }
            else {
              rd.putBytes(bb);
            }
            break;
          case java.sql.Types.CHAR:
          case java.sql.Types.LONGVARCHAR:
          case java.sql.Types.VARCHAR:
            String str = rs.getString(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.VARCHAR);
            }
            else {
              rd.putString(str);
            }
            break;
          // A column typed NULL always stores a null marker without reading the value.
          case java.sql.Types.NULL:
            rd.putNull(java.sql.Types.NULL);
            break;
          case java.sql.Types.DECIMAL:
          case java.sql.Types.NUMERIC:
            BigDecimal bgdl = rs.getBigDecimal(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.DECIMAL);
            }
            else {
              rd.putBigDecimal(bgdl);
            }
            break;
          case java.sql.Types.INTEGER:
            int ll = rs.getInt(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.INTEGER);
            }
            else {
              rd.putInt(ll);
            }
            break;
          case java.sql.Types.SMALLINT:
            // SMALLINT is widened to long and stored through putLong, the same call used for
            // BIGINT.
            long i4ll = rs.getShort(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.SMALLINT);
            }
            else {
              rd.putLong(i4ll);
            }
            break;
          case java.sql.Types.DOUBLE:
          case java.sql.Types.FLOAT:
            double dd = rs.getDouble(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.DOUBLE);
            }
            else {
              rd.putDouble(dd);
            }
            break;
          case java.sql.Types.REAL:
            float fll = rs.getFloat(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.FLOAT);
            }
            else {
              rd.putFloat(fll);
            }
            break;
          case java.sql.Types.TIMESTAMP:
            Timestamp jst = rs.getTimestamp(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.TIMESTAMP);
            }
            else {
              // Temporal values are carried over through their millisecond getTime value into the
              // library date and time types.
              MirevoTimeStamp jfs = new MirevoTimeStamp(jst.getTime());
              rd.putTimeStamp(jfs);
            }
            break;
          case java.sql.Types.DATE:
            Date jdate = rs.getDate(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.DATE);
            }
            else {
              MirevoDate jt = new MirevoDate(jdate.getTime());
              rd.putDate(jt);
            }
            break;
          case java.sql.Types.TIME:
            Time jtime = rs.getTime(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.TIME);
            }
            else {
              MirevoTime jtm = new MirevoTime(jtime.getTime());
              rd.putTime(jtm);
            }
            break;
          case java.sql.Types.BLOB:
            Blob blob = rs.getBlob(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.BLOB);
            }
            else {
              // LOB and array values are wrapped around the driver objects taken from the current
              // row.
              rd.putBlob(new MirevoBlob(blob));
            }
            break;
          case java.sql.Types.CLOB:
            Clob clob = rs.getClob(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.CLOB);
            }
            else {
              rd.putClob(new MirevoClob(clob));
            }
            break;
          case java.sql.Types.ARRAY:
            Array arr = rs.getArray(i + 1);
            if (rs.wasNull()) {
              rd.putNull(java.sql.Types.ARRAY);
            }
            else {
              MirevoArray jarr = new MirevoArray(arr);
              rd.putArray(jarr);
            }
            break;
          // Any other type, for example OTHER or STRUCT, aborts the write; the header and earlier
          // rows are already in the stream, and the row count is never patched.
          default:
            throw new UnsupportedOperationException("colName = " + rsmd.getColumnName(i + 1) + ";type = "
                + rsmd.getColumnType(i + 1));
        }
      }
      // Each record goes out as its int size followed by that many bytes; reset clears the record
      // so the next row starts empty.
      int size = rd.getRecordSize();
      buff.putInt(size);
      buff.putBytes(rd.getRecordData(), size);
      rd.reset();
    }
    // finish must run before the end position is taken so that any buffered or compressed data is
    // already in the stream.
    buff.finish();
    long end = dos.getPosition();
    // Seeks back to patch the real row count, then returns to the end so later writes follow the
    // records.
    dos.seek(recordnumberpos);
    dos.writeLong(rows);
    dos.seek(end);
  }

  public ResultSet loadResultSet(DataInput dis, int version, String rptType) throws IOException, DSException, OutOfSpaceException {
    // Streams at version 131073 or later use the relation format; the "DHTML Result With PLS"
    // report type is handed to FileBasedResultSet, and all other types are read fully into a
    // relation pool. Older streams use the page format. rptType must not be null.
    if (version >= 131073) {
      if(rptType.equals("DHTML Result With PLS")){
        return new FileBasedResultSet(dis, compressed, version);
      } else {
        IRelationData relationData = readRelationData(dis, version);
        return new ResultSetAdapterRelationDataCanClose(relationData);
      }
    }
    else {
      return readBufferedResultSet(dis);
    }
  }

  /**
   * Adapter whose close also closes the wrapped relation data so that its resources are released;
   * a DSException becomes an SQLException that keeps only the message.
   */
  class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData {
    IRelationData relationData;

    public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException {
      super(relationData);
      this.relationData = relationData;
    }

    @Override
    public void close() throws SQLException {
      super.close();
      try {
        relationData.close();
      }
      catch (DSException ex) {
        throw new SQLException(ex.getMessage());
      }
    }
  }

  private IRelationData readRelationData(DataInput dis, int version) throws IOException, DSException {
    // datatypes is 1-based to match the JDBC column numbering, so it is sized count+1 and slot 0
    // stays 0.
    int[] datatypes;
    RelationMetaData rmd;
    short count = dis.readShort();
    datatypes = new int[count + 1];
    int colType = 0;
    String colName = null;
    int precision = 0;
    short scale = 0;
    short nullable = 0;
    JAttribute[] rs;
    rs = new JAttribute[count];
    for (int i = 0; i < count; i++) {
      datatypes[i + 1] = dis.readInt();
      colType = Types.sqlTypeToType( (datatypes[i + 1]));
      colName = dis.readUTF();
      // Empty column names, such as a null name that writeResultSet turned into "", come back as
      // "NULL".
      colName = colName.equals("") ? "NULL" : colName;
      precision = dis.readInt();

      scale = dis.readShort();
      nullable = dis.readShort();

      // column index, not used here
      dis.readShort();

      boolean isCurrency = dis.readBoolean();
      rs[i] = new Attribute(colName, colType, precision, scale, precision, nullable, isCurrency);
    }
    rmd = new RelationMetaData( rs);
    // The pool uses the export disk store, so any rows it moves out of memory land in tracked
    // files.
    RelationOption option = new RelationOption();
    option.setDiskStore(exportAuxInfo.getDiskStore());
    RelationPool pool = new RelationPool(null, rmd, option);
    // The record decoder is given the stream version and the stored SQL types along with the
    // metadata.
    VersionRecord rd = new VersionRecord(rmd, version, datatypes);
    long len = dis.readLong();
    // Version 131329 and later read records through the buffered reader, which honours the
    // compression flag; older streams hold raw records after an extra int.
    if (version >= 131329) {
      byte[] result = rd.getRecordData();
      Buffered4ReadRsd buff2 = new Buffered4ReadRsd(dis, compressed);
      for (int index = 0; index < len; index++) {
        int length = buff2.readInt();
        rd.setDataLength(length);
        // The record buffer is reused and grows only when needed; for example, with a 256-byte
        // buffer a 300-byte record triggers resetRecordSize(300) and the array is fetched again,
        // while a 100-byte record reuses it.
        if (result.length < length) {
          rd.resetRecordSize(length);
          result = rd.getRecordData();
        }

        buff2.stuffData(result, length);

        pool.appendRecord(rd);
      }
      // appendFinished is called once, after the declared row count has been appended.
      pool.appendFinished();
    }
    else {
        // not used here
        dis.readInt();
        byte[] result = rd.getRecordData();
      for (int index = 0; index < len; index++) {
        int length = dis.readInt();
        rd.setDataLength(length);
        if (result.length < length) {
          rd.resetRecordSize(length);
          result = rd.getRecordData();
        }
        dis.readFully(result, 0, length);
        pool.appendRecord(rd);
      }
        pool.appendFinished();
    }

    return pool;
  }

  private ResultSet readBufferedResultSet(DataInput dis) throws IOException, OutOfSpaceException {
    // Collects the names of the column files created below and passes them to the adapter.
    ArrayList createdFileNames = new ArrayList();
    // Read order must match the stream: record model, column files, one skipped int, then the
    // paged rows.
    DbRecordModel model = readRecordModel(dis);
    String path = getTempFileName();
    Hashtable fileTable = readColumnFiles(dis, model, path, createdFileNames);
    // not used here
    dis.readInt();
    DbBuffer buffer = readBuffer(dis, model, fileTable);
    return new ResultSetAdapterDbBuffer(buffer, createdFileNames);
  }

  private DbRecordModel readRecordModel(DataInput dis) throws IOException {
    // The model is length-prefixed and parsed from an in-memory copy, so a bad model cannot read
    // past its own bytes.
    int len = dis.readInt();
    byte[] bs = new byte[len];
    dis.readFully(bs);
    ByteArrayInputStream bis = new ByteArrayInputStream(bs);
    PJFDataInput pis = new PJFDataInput(bis);
    DbColDesc[] descs = null;
    try{
      descs = readColDescs(pis);
    }finally{
      pis.close();
    }
    return new DbRecordModel(descs, (Groupable)null);
  }

  private DbColDesc[] readColDescs(PJFDataInput dis) throws IOException {
    short count = dis.readShort();
    // The field after the count is a short for versions 1 to 10 and an int for version 0 or 11 and
    // above; it is only checked when the input is VersionControlable.
    if (dis instanceof VersionControlable) {
      int version = dis.getVersion();
      if (version < 11 && version != 0)
        dis.readShort();
      else
        dis.readInt();
    }
    DbColDesc[] descs = new DbColDesc[count];
    short colType;
    String colName;
    int width;
    short precision;
    short position;
    int flag;
    String encode;
    boolean likeGroup;

    int version = dis.getVersion();

    for (int i = 0; i < count; i++) {
      colType = dis.readShort();
      colName = dis.readUTF();
      colName = colName.equals("") ? "NULL" : colName;
      int versionFrom = 131097;
      // Width is a short for nonzero versions below 131097 and an int otherwise; for example,
      // version 5 reads a short, and version 0 reads an int.
      if (version < versionFrom && version != 0) {
        width = dis.readShort();
      }
      else {
        width = dis.readInt();
      }

      precision = dis.readShort();
      position = dis.readShort();
      // Several fields are read only to move past them; keeping every read in place keeps later
      // fields aligned.
      dis.readShort();
      flag = dis.readInt();
      encode = dis.readUTF();
      likeGroup = dis.readBoolean();
      descs[i] = new DbColDesc(colName, colType, width, precision, position);
      descs[i].setFlag(flag);
      descs[i].setEncodingName(encode);
    }

    // A trailing short and two ints close the descriptor block and must be consumed before
    // returning.
    dis.readShort();
    dis.readInt();
    dis.readInt();

    return descs;
  }

  /**
   * Each entry is an int column index, an int byte length and the file bytes, staged into a file
   * named path + ".col" + index and kept open as an RAFile.
   */
  private Hashtable readColumnFiles(DataInput dis, DbRecordModel model, String tempPath, ArrayList createdFileNames) throws IOException, OutOfSpaceException {
    int columnChangedFileCount = 0;
    Hashtable result = new Hashtable();

    columnChangedFileCount = dis.readInt();
    for (int index = 0; index < columnChangedFileCount; index++) {
      int colIndex = dis.readInt();
      String tmpFileName = tempPath + ".col" + colIndex;
      File colFile = exportAuxInfo.getDiskStore().createFile(tmpFileName);
      RAFile raFile = new RAFile(colFile, "rw");
      copyBytes(dis, dis.readInt(), raFile);
      exportAuxInfo.getDiskStore().fileUpdated(colFile);
      DbColDesc tmpColDesc = model.getColDesc(colIndex);
      // The file is rewound so its reader starts at the beginning; if a column index repeats, the
      // later file replaces the earlier one in the table.
      raFile.seek(0);
      result.put(tmpColDesc, raFile);
      createdFileNames.add(tmpFileName);
    }
    return result;
  }

  /**
   * Rows are stored in pages of pageRows records: rows / pageRows full pages, then one partial
   * page if there is a remainder. For example, 250 rows with 100 per page give two full pages and
   * a third holding 50. A pageRows of 0 throws ArithmeticException.
   */
  private DbBuffer readBuffer(DataInput dis, DbRecordModel model, Hashtable positionTable) throws IOException {
    int rows = dis.readInt();
    int pageRows = dis.readInt();
    NDbBuffer buffer = new NDbBuffer(model, positionTable, pageRows);
    NDbPage page;
    buffer.initFile();
    buffer.setNeedWaitFetch(false);
    buffer.setRecPerPage(pageRows);
    int i = rows / pageRows;
    for (int index = 0; index < i; index++) {
      // One record object is refilled for every row of a page and passed to addRecord each time.
      Record temp = null;
      temp = buffer.getRecordModel().createRecord();
      page = new NDbPage(buffer, index);
      page.read(dis);
      for (int ii = 0; ii < pageRows; ii++) {
        page.refreshRecord(ii, temp, false);
        buffer.addRecord(temp);
      }
    }
    if (rows % pageRows > 0) {
      Record temp = buffer.getRecordModel().createRecord();
      page = new NDbPage(buffer, i);
      page.read(dis);
      // The partial page's loop bound comes from getRealRowNumberByRowNumber applied to the
      // remainder rather than the remainder itself.
      for (int ii = 0; ii < buffer.getRealRowNumberByRowNumber(rows % pageRows); ii++) {
        page.refreshRecord(ii, temp, false);
        buffer.addRecord(temp);
      }
    }
    buffer.finish();
    return buffer;
  }

  /**
   * Copies in 4096-byte chunks and then the remainder; for example, 10000 bytes give two full
   * chunks (8192) and then 1808 bytes. A short input throws EOFException from readFully.
   */
  private void copyBytes(DataInput in, int bytesToCopy, DataOutput out) throws IOException {
    long splitCount = (bytesToCopy / (long)4096);
    byte[] bytes;
    int temp = 0;
    bytes = new byte[4096];
      for (long index = 0; index < splitCount; index++) {
        in.readFully(bytes);
        out.write(bytes);
      }

      int remain = bytesToCopy % 4096;
      in.readFully(bytes, temp, remain);
      out.write(bytes, 0, remain);
  }

  /**
   * Writes a count and then each name as UTF; writeUTF rejects strings whose encoded form exceeds
   * 65535 bytes.
   */
  public void writeReportNames(DataOutput dos, String[] names) throws IOException {
    int len = names.length;
    dos.writeInt(len);
    for (int index = 0; index < len; index++) {
      dos.writeUTF(names[index]);
    }
  }

  public String[] loadReportNames(DataInput dis) throws IOException {
    int len = dis.readInt();
    String[] names = new String[len];
    for (int index = 0; index < len; index++) {
      names[index] = dis.readUTF();
    }
    return names;
  }

  /**
   * Keys must be Integer and values Maps of String to Vector of String; entries follow Hashtable
   * enumeration order, and loadRptInfo restores them into a Hashtable.
   */
  public void writeRptInfo(DataOutput dos, Hashtable info) throws IOException {
    dos.writeInt(info.size());
    Enumeration keys = info.keys();
    Integer index = null;
    while (keys.hasMoreElements()) {
      index = (Integer) keys.nextElement();
      dos.writeInt(index.intValue());

      saveMapInfoForVector(dos, (Map) info.get(index));
    }
  }

  public Hashtable loadRptInfo(DataInput dis) throws IOException {
    int len = dis.readInt();
    Hashtable h = new Hashtable(len);
    for (int index = 0; index < len; index++) {
      h.put(new Integer(dis.readInt()), loadMapInfoForVector(dis));
    }
    return h;
  }

  /**
   * Same key layout as writeRptInfo, but each value is a Vector of Strings written as a count plus
   * UTF items.
   */
  public void writeDataSetInfo(DataOutput dos, Hashtable info) throws IOException {
    dos.writeInt(info.size());
    Enumeration keys = info.keys();
    Integer index;
    while (keys.hasMoreElements()) {
      index = (Integer) keys.nextElement();
      dos.writeInt(index.intValue());
      Vector vec = (Vector) info.get(index);
      dos.writeInt(vec.size());
      for (int i2 = 0; i2 < vec.size(); i2++) {
        dos.writeUTF( (String) vec.elementAt(i2));
      }
    }
  }

  public Hashtable loadDataSetInfo(DataInput dis) throws IOException {
    int len = dis.readInt();
    Hashtable h = new Hashtable(len);
    Vector vec = null;
    Integer index = null;
    for (int index1 = 0; index1 < len; index1++) {
      index = new Integer(dis.readInt());
      vec = new Vector();

      int len2 = dis.readInt();
      for (int index2 = 0; index2 < len2; index2++) {
        vec.add(dis.readUTF());
      }
      h.put(index, vec);
    }
    return h;
  }

  /**
   * Uses the array-valued map format, which loadparameter reads only for versions 131585 and
   * later.
   */
  public void writeParameter(final DataOutput dos, Map prompts) throws IOException {
    saveMapInfoForStrings(dos, prompts);
  }

  /**
   * Chooses one of three formats by version: below 131073 a staged ".prm" file converted by
   * ParameterConvertor, below 131585 one string per key, otherwise string arrays. For example,
   * version 131300 uses loadMapInfoForString.
   */
  public Map loadparameter(final DataInput dis, int version) throws IOException, VersionException {
    Map tempMap;
    if (version < 131073) {
      try {
        String fileName = getTempFileName() + ".prm";
        File desFile = new File(fileName);
        // When the stored length is 0, readTempFile creates nothing, so the converter is given a
        // path with no file behind it.
        readTempFile(dis, fileName);

        ParameterConvertor convertor = new ParameterConvertor();
        tempMap = convertor.prepareFileValues(fileName);
        // delete the temporary parameter file
        exportAuxInfo.getDiskStore().delete(desFile);
      }
      catch (IOException e) {
        throw new VersionException(e);
      }
      catch (OutOfSpaceException e) {
        throw new VersionException(e);
      }
    }
    else if (version < 131585) {
      tempMap = loadMapInfoForString(dis);
    }
    else {
      tempMap = loadMapInfoForStrings(dis);
    }
    return tempMap;
  }

  /**
   * Layout: count of data set names, then per name the UTF name, group count, and for each group a
   * count and UTF column names; values must be String[][].
   */
  protected void writeBindInfo(DataOutput dos, Hashtable bindDfToColDf) throws VersionException {
    try {
      Set dataSetNames = bindDfToColDf.keySet();
      dos.writeInt(dataSetNames.size());

      for (Iterator names = dataSetNames.iterator(); names.hasNext(); ) {
        String name = (String) names.next();
        dos.writeUTF(name);

        String[][] bindColumnNames = (String[][]) bindDfToColDf.get(name);
        int groupCount = bindColumnNames.length;
        dos.writeInt(groupCount);

        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
          String[] group = bindColumnNames[groupIndex];
          int length = group.length;
          dos.writeInt(length);

          for (int index = 0; index < length; index++) {
            dos.writeUTF(group[index]);
          }
        }
      }
    }
    catch (IOException e) {
      // IO failures are rethrown as VersionException with code 407207.
      throw new VersionException(407207,e);
    }

  }

  /**
   * Mirrors writeBindInfo and returns a Hashtable of data set name to String[][].
   */
  public Hashtable loadBindInfo(DataInput dis) throws IOException {
    int length = dis.readInt();
    String dsName = null;
    int columnGroup = 0;
    int columnCount = 0;

    Hashtable result = new Hashtable(length);
    for (int index = 0; index < length; index++) {

      dsName = dis.readUTF();
      columnGroup = dis.readInt();
      String[][] bindColumns = new String[columnGroup][];
      for (int index2 = 0; index2 < columnGroup; index2++) {
        columnCount = dis.readInt();
        String[] columns = new String[columnCount];
        for (int index1 = 0; index1 < columns.length; index1++) {
          columns[index1] = dis.readUTF();
        }
        bindColumns[index2] = columns;
      }
      result.put(dsName, bindColumns);
    }
    return result;
  }

  private void writeFileByPath(DataOutput out, String fileName) throws IOException {
    File file = new File(fileName);
    writeFileContent(out, file);
  }

  /**
   * Writes a long length and then the body in 4096-byte chunks; file.length() is read more than
   * once, so the file must not change during the copy.
   */
  private void writeFileContent(DataOutput out, File file) throws IOException {
    DataInputStream dis = new DataInputStream(new FileInputStream(file));
    try {
      long splitCount = file.length() / 4096;
      byte[] bytes  = new byte[4096];
      out.writeLong(file.length());
      for(long index = 0; index < splitCount; index ++){
        dis.readFully(bytes);
        out.write(bytes);
      }
      int remain = (int)(file.length() % 4096);
      dis.readFully(bytes, 0, remain);
      out.write(bytes, 0, remain);
    }
    finally {
      dis.close();
    }
  }

  /**
   * A length of -1 means copy until the input ends. Reads may return fewer bytes than asked, so
   * the loop keeps going until len is used up, and it stops quietly at end of stream.
   */
  public static void writeStream(OutputStream out, InputStream str, long len) throws IOException {

    if (len == -1) {
      len = Long.MAX_VALUE;
    }
    int count = 0;
    byte[] buff = new byte[4096];
    while (len > 0) {
      count = 4096 > len ? (int) len : 4096;
      count = str.read(buff, 0, count);
      if (count == -1) {
        return;
      }
      out.write(buff, 0, count);
      len -= count;
    }
  }

  private void writeZipped(PJFDataOutput dos, String tname) throws IOException, OutOfSpaceException {
    File file = new File(tname);
    // Zips through a fresh temp staging name in the disk store.
    ZipToolkit.zip(dos, file, getTempFileName() + ".temp", exportAuxInfo.getDiskStore());
  }

  private void readZipped(PJFDataInput dis, File ut) throws IOException, OutOfSpaceException {
    // Unzips through a fresh temp staging name; the compressed layout must match what
    // ZipToolkit.zip wrote.
    ZipToolkit.unzip(dis, ut, getTempFileName() + ".temp", exportAuxInfo.getDiskStore());
    return;

  }

  /**
   * Reads a length-prefixed block of bytes into memory.
   */
  private InputStream readByteStream(DataInput dis) throws IOException {
    // An int byte count followed by that many bytes; the whole block is held in memory.
    int count = dis.readInt();
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    byte[] tBytes = new byte[4096];
    long splitCount = count / 4096;
    for (long index = 0; index < splitCount; index++) {
      dis.readFully(tBytes);
      out.write(tBytes);
    }
    int len = count % 4096;
    dis.readFully(tBytes, 0, len);
    out.write(tBytes, 0, len);
    ByteArrayInputStream result = new ByteArrayInputStream(out.toByteArray());
    out.close();
    return result;
  }

  private void readFileContent(PJFDataInput dis, File file) throws IOException, OutOfSpaceException {
    // The file is reported to the disk store before it is opened and again after it is closed, and
    // the second call sits in finally so it also runs on failure.
    exportAuxInfo.getDiskStore().fileUpdated(file);
    FileOutputStream out = new FileOutputStream(file);
    try {
      int length = 0;
      int count = 0;
      long distance = 0;
      byte[] bytes = new byte[4096];
      // Versions before 131329 use an int length prefix and later ones use a long, matching the
      // long that writeFileContent writes.
      if (dis.getVersion() < 131329) {
        length = dis.readInt();
        distance = length / (long)bytes.length;
        for (long index = 0; index < distance; index++) {
          dis.readFully(bytes);
          out.write(bytes);
        }
        count = length % 4096;
      }
      else {
        long longLength = dis.readLong();
        distance = longLength / (long)bytes.length;
        for (long index = 0; index < distance; index++) {
          dis.readFully(bytes);
          out.write(bytes);
        }
        count = (int)(longLength % 4096L);
      }

      dis.readFully(bytes, 0, count);
      out.write(bytes, 0, count);
    }
    finally {
      out.close();
      exportAuxInfo.getDiskStore().fileUpdated(file);
    }
  }

  /**
   * Builds a name only and creates no file; the random part can be negative, for example a temp
   * path followed by "-12345".
   */
  String getTempFileName() {
    return getTempPath() + random.nextInt();
  }

  /**
   * Adds the platform separator only when it is missing; a null tempPath throws
   * NullPointerException.
   */
  public String getTempPath() {
    String path = tempPath;
    if (!path.endsWith(File.separator)) {
      path += File.separator;
    }
    return path;
  }

  public File getTempFile(String fileName) throws OutOfSpaceException, IOException {
    File file = null;
    if (!fileName.equals("")) {
      // Unlike getTempFileName, this creates a real empty file with a unique suffix;
      // File.createTempFile needs a prefix of at least three characters.
      file = File.createTempFile(fileName, ".temp", new File(tempPath));
    }
    else {
        file = File.createTempFile(String.valueOf(random.nextInt()), ".temp", new File(tempPath));
    }
    // The created file's absolute path is then passed through the disk store's createFile.
    return exportAuxInfo.getDiskStore().createFile(file.getAbsolutePath());
  }

  /**
   * Writes a key count and then, per key, the UTF key and a Vector of Strings as a count plus
   * items; a null value throws NullPointerException.
   */
  public void saveMapInfoForVector(DataOutput dos, Map props) throws IOException {
    Set keys = props.keySet();
    dos.writeInt(keys.size());
    String name = null;
    Vector vec = null;
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      name = (String) it.next();
      dos.writeUTF(name);
      vec = (Vector) props.get(name);
      int size = vec.size();
      dos.writeInt(size);
      for (int i = 0; i < size; i++) {
        dos.writeUTF( (String) vec.get(i));
      }
    }
  }

  public Map loadMapInfoForVector(DataInput dis) throws IOException {
    int length = dis.readInt();
    Map result = new HashMap(length);
    int size = 0;
    String name = null;
    Vector vec = null;
    for (int index = 0; index < length; index++) {
      name = dis.readUTF();
      size = dis.readInt();
      vec = new Vector(size);

      for (int i = 0; i < size; i++) {
        vec.add(dis.readUTF());
      }
      result.put(name, vec);
    }
    return result;
  }

  /**
   * Writes each value as a single UTF string, in the layout loadMapInfoForString reads.
   */
  public void saveMapInfoForString(DataOutput dos, Map props) throws IOException {
    Set keys = props.keySet();
    dos.writeInt(keys.size());
    String name = null;
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      name = (String) it.next();
      //write key
      dos.writeUTF(name);

      //write value
      dos.writeUTF( (String) props.get(name));
    }
  }

  /**
   * Writes each value as a String[] given as a length plus UTF items, in the layout
   * loadMapInfoForStrings reads.
   */
  public void saveMapInfoForStrings(final DataOutput dos, final Map prompts) throws
      IOException {
    Set keys = prompts.keySet();
    dos.writeInt(keys.size());
    String name = null;
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      String[] values = (String[]) prompts.get(name = (String) it.next());
      //write key
      dos.writeUTF(name);

      //write value
      dos.writeInt(values.length);
      for (int index = 0; index < values.length; index++) {
        dos.writeUTF(values[index]);
      }
    }
  }

  /**
   * Writes each value as an int unboxed from Integer, in the layout loadMapInfoForInteger reads.
   */
  public void saveMapInfoForInteger(DataOutput dos, Map props) throws IOException {
    Set keys = props.keySet();
    dos.writeInt(keys.size());
    String name = null;
    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      name = (String) it.next();
      //write key
      dos.writeUTF(name);

      //write value
      dos.writeInt( ( (Integer) props.get(name)).intValue());
    }
  }

  /**
   * Rebuilds a HashMap, so the write order of the keys is not kept.
   */
  public Map loadMapInfoForString(DataInput dis) throws IOException {
    int length = dis.readInt();
    Map result = new HashMap(length);
    String name = null;
    for (int index = 0; index < length; index++) {
      //read key
      name = dis.readUTF();

      //read value
      result.put(name, dis.readUTF());
    }
    return result;
  }

  public Map loadMapInfoForStrings(final DataInput dis) throws IOException {
    int length = dis.readInt();
    Map result = new HashMap(length);
    String name = null;
    for (int index = 0; index < length; index++) {
      //read key
      name = dis.readUTF();

      //read value
      String[] values = new String[dis.readInt()];
      for (int i = 0; i < values.length; i++) {
        values[i] = dis.readUTF();
      }
      result.put(name, values);
    }
    return result;
  }

  public Map loadMapInfoForInteger(DataInput dis) throws IOException {
    int length = dis.readInt();
    Map result = new HashMap(length);
    String name = null;
    for (int index = 0; index < length; index++) {
      //read key
      name = dis.readUTF();

      //read value
      result.put(name, new Integer(dis.readInt()));
    }
    return result;
  }

  /**
   * Concatenates the length, the name and the name's length; for example, 3 and "ab" give "3ab2".
   */
  public String getKey(int length, String name) {
    return length + name + name.length();
  }

  private void readTempFile(DataInput dis, String fileName) throws IOException, FileNotFoundException, OutOfSpaceException {
    int len = dis.readInt();
    // Only a positive length creates and fills the file; zero or a negative value leaves nothing
    // on disk.
    if (len > 0) {
      File file = exportAuxInfo.getDiskStore().createFile(fileName);
      FileOutputStream outf = new FileOutputStream(file);

      DataOutputStream dos = new DataOutputStream(outf);
      try {
        copyBytes(dis, len, dos);
      }
      finally {
        dos.close();
        outf.close();
        exportAuxInfo.getDiskStore().fileUpdated(file);
      }
    }
  }

  /**
   * Two indirections: the long stored for the report item points to a long, which points to the
   * table. Each entry is a UTF name and a long pointer to its address list; after reading a list,
   * the next name is read from where that list ended.
   */
  public Hashtable readCQRsAddressTable(Hashtable tempRptInfo, String reportItemName, RandomInputable dis) throws IOException {
    Hashtable reportFileAddrsAndQueryFileAddrs = new Hashtable();
    dis.seek(((Long) tempRptInfo.get(reportItemName)).longValue());
    dis.seek(dis.readLong());

    // The position of the table start is taken here but not used further in this method.
    long skipLen = dis.getPosition();
    int cqrsCount = dis.readInt();

    String cqrsName;
    ArrayList sepFiles;
    for(int cqrsIndex = 0; cqrsIndex < cqrsCount; cqrsIndex ++){
      sepFiles = new ArrayList();
      cqrsName = dis.readUTF();
      dis.seek(dis.readLong());
      int sepFileCount = dis.readInt();
      for(int sepFileIndex = 0; sepFileIndex < sepFileCount; sepFileIndex ++){
        sepFiles.add(new Long(dis.readLong()));
      }
      reportFileAddrsAndQueryFileAddrs.put(cqrsName, sepFiles);
    }
    return reportFileAddrsAndQueryFileAddrs;

  }

  public String[] loadCQRFiles(Hashtable tempRptInfo, RandomInputable dis, String reportFullName) throws IOException, OutOfSpaceException {
    String tempFilePath = getTempFileName();
    // The lookup key is the report name without its last extension; for example, "a.b.cls" gives
    // "a.b", and a name with no dot throws StringIndexOutOfBoundsException.
    ArrayList sepFileAddrs = (ArrayList)tempRptInfo.get(reportFullName.substring(0, reportFullName.lastIndexOf(".")));
    long address = 0;
    long fileLenY = 0;
    byte[] temp = new byte[4096];
    String tempName = new String();
    int splitC = 0;
    RAFile filey = null;
    File result = null;
    String[] sn = new String[sepFileAddrs.size()];
    int index2 = 2;
    for(int index = 0; index < sn.length; index ++){
      address = ((Long)sepFileAddrs.get(index)).longValue();
      dis.seek(address);

      // Each stored file is a UTF suffix, a long length and its bytes, written to the temp name
      // plus the suffix.
      tempName = dis.readUTF();
      String fileName = tempFilePath+tempName;

      result = exportAuxInfo.getDiskStore().createFile(fileName);
      filey = new RAFile(result, "rw");
      try {
      fileLenY = dis.readLong();

      // The length is split into 4096-byte chunks and a remainder, as in the other copy loops.
      splitC = (int)(fileLenY / temp.length);
      for(long index1 = 0; index1 < splitC; index1 ++){
        dis.readFully(temp);
        filey.write(temp);
      }
      int dyn = (int)fileLenY % temp.length;
      dis.readFully(temp, 0, dyn);
      filey.write(temp, 0, dyn);
      } finally {
        filey.close();
      }
      exportAuxInfo.getDiskStore().fileUpdated(result);

      // The empty suffix fills slot 0, ".desc" fills slot 1, and every other file fills slots from
      // 2 upward in stream order; slots with no matching file stay null.
      if(tempName.equals("")){
      sn[0] = fileName;
      } else if(tempName.equals(".desc")){
        sn[1] = fileName;
      } else{
      sn[index2 ++] = fileName;
      }

    }
    return sn;
  }

  /**
   * Writes a count and then, per entry, the UTF file name and its Boolean status; keys must be
   * String and values Boolean.
   */
  public void writePrecision(DataOutputStream out, Hashtable ht) throws VersionException {
    try {
      Enumeration enu = ht.keys();
      //write size
      out.writeInt(ht.size());
      while (enu.hasMoreElements()) {
        String fileName = (String) enu.nextElement();
        //write file name
        out.writeUTF(fileName);
        //write status
        out.writeBoolean( ( (Boolean) ht.get(fileName)).booleanValue());

      }
    }
    catch (IOException e) {
      throw new VersionException(e);
    }
  }

  /**
   * Mirrors writePrecision; IO failures become VersionException.
   */
  public Hashtable readPrecision(DataInput in) throws VersionException {
    String name = "";
    boolean isDel;
    Hashtable ht = new Hashtable();
    try {
      int len = in.readInt();
      for (int index = 0; index < len; index++) {
        //read file name
        name = in.readUTF();
        //read status
        isDel = in.readBoolean();
        ht.put(name, new Boolean(isDel));
      }
    }
    catch (IOException e) {
      throw new VersionException(e);
    }
    return ht;
  }

  /**
   * Write a Serializable object.
   * @param dos DataOutput
   * @param o Serializable
   * @throws IOException
   */
  public void writeSerializable(DataOutput dos, Serializable o) throws IOException {
    // Null is written as a single false with no body; readSerializable returns null for it.
    if (o == null) {
      dos.writeBoolean(false); //Can not be serialized.
    }
    else {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // Closing the object stream flushes it, so the size below covers the whole object.
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      try {
        oos.writeObject(o);
      }
      finally {
        oos.close();
      }
      dos.writeBoolean(true); //Serialized.
      dos.writeInt(baos.size());
      dos.write(baos.toByteArray());
    }
  }

  /**
   * Same to the method writeSerializable.
   * @param dis DataInput
   * @return Object
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public Object readSerializable(DataInput dis) throws IOException, ClassNotFoundException {
    Object o = null;
    // Reads the int-prefixed bytes and deserializes them in memory; the class must be on the
    // classpath or ClassNotFoundException is thrown.
    boolean serialized = dis.readBoolean();
    if (serialized == true) {
      byte[] bs = new byte[dis.readInt()];
      dis.readFully(bs);
      ByteArrayInputStream bais = new ByteArrayInputStream(bs);
      ObjectInputStream ois = new ObjectInputStream(bais);
      try {
        o = ois.readObject();
      }
      finally {
        ois.close();
      }
    }
    return o;
  }

  /**
   * Types of info contains the fiels
   * 0.Part Index of report
   * 1.View Name of report part
   * 2.Name of report
   * 3.Part ID of report
   * 4.Section index of report
   * @param dos DataOutputStream
   * @param idxInfo Vector
   * @throws VersionException
   */
  public void saveIdxInfoForVrctor(DataOutputStream dos, Vector idxInfo) throws VersionException {
    try {
      if (idxInfo == null) {
        // The flag is inverted relative to writeSerializable: true here means the vector is null.
        dos.writeBoolean(true);
      }
      else {
        dos.writeBoolean(false);
        int idxInfoSize = idxInfo.size();
        RSDRptInfo ri = null;
        dos.writeInt(idxInfoSize);

        // Each element must be an RSDRptInfo; its fields are written as int, UTF, UTF, UTF, int in
        // the order loadIdxInfoForVrctor reads them.
        for (int index = 0; index < idxInfoSize; index++) {
          ri = (RSDRptInfo) idxInfo.get(index);
          dos.writeInt(ri.getPIndex()); //PIndex
          dos.writeUTF(ri.getViewName()); //VName
          dos.writeUTF(ri.getRptName()); //RName
          dos.writeUTF(ri.getId()); //ID
          dos.writeInt(ri.getSIndex()); //SIndex
        }
      }
    }
    catch (IOException e) {
      throw new VersionException(e);
    }
  }

  /**
   * Returns null when the flag is true; otherwise it rebuilds each RSDRptInfo from its five
   * fields.
   */
  public Vector loadIdxInfoForVrctor(DataInput dis) throws VersionException {
    try {
      boolean isNull = dis.readBoolean();
      if (isNull == false) {
        Vector v = new Vector();
        int vLen = dis.readInt();
        int pIndex = 0;
        String viewName = null;
        String rptName = null;
        String id = null;
        int sIndex = 0;
        for (int index = 0; index < vLen; index++) {
          pIndex = dis.readInt();
          viewName = dis.readUTF();
          rptName = dis.readUTF();
          id = dis.readUTF();
          sIndex = dis.readInt();
          v.add(new RSDRptInfo(pIndex, viewName, rptName, id, sIndex));
        }
        return v;
      }
      else {
        return null;
      }
    }
    catch (IOException e) {
      throw new VersionException(e);
    }
  }

  public void copyFile(String oldFileStr, String newFileStr) throws IOException, OutOfSpaceException {
    File oldFile = new File(oldFileStr);
    // Does nothing when the source file is missing; the copy is created through the disk store and
    // reported again after closing, even if the copy fails.
    if (oldFile.exists()) { //文件存在时
      FileInputStream in = new FileInputStream(oldFile);
      try {
        File file = exportAuxInfo.getDiskStore().createFile(newFileStr);
        FileOutputStream out = new FileOutputStream(file);
        try {
          byte[] buffer = new byte[1024];
          int byteread = 0;
          while ( (byteread = in.read(buffer)) != -1) {
            out.write(buffer, 0, byteread);
          }
        }finally{
          out.close();
          exportAuxInfo.getDiskStore().fileUpdated(file);
        }
      }
      finally {
        in.close();
      }
    }
  }

}
