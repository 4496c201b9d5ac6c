/*
 * Decodes the parts of a stored report stream: block header, parallel info, page declaration,
 * templates, record declarations, constant column values and record buffers. Each reader consumes
 * fields in a fixed order and uses the stream's version number to decide which optional fields are
 * present, so callers must invoke them in the order the parts were written. readParallelInfo
 * records subreport name to index pairs in the static subNameIndex. readTemplate later looks names
 * up there to ask the block reader for a subreport's templates. That table is static, shared by
 * every caller, and these methods only add to it.
 */
package jet.ie;

import java.io.DataInput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.DSTemplate;
import jet.datastream.TextobjFieldable;
import jet.datastream.exportInfo.ExportTimeInfoImpl;
import jet.ie.io.PJFDataInput;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

public class RSTReadTool {
    /**
     * Maps a subreport name to an Integer index; entries are only put by this class, so the table
     * keeps growing across reads.
     */
    private static Hashtable subNameIndex = new Hashtable(10);

    /**
     * Reads the fixed leading fields, then blocks that exist only from a given version on; each
     * threshold has to match what the writer used, otherwise every later field is read from the
     * wrong offset.
     */
    public static RSTBlockHeader readBlockHeader(PJFDataInput in, boolean isExcelNoPageBreak) throws IOException, JRStopEngineException {
        int ver = in.getVersion();
        RSTBlockHeader header = new RSTBlockHeader();
        // The caller's value is only a default: streams at version 262704 or later replace it with
        // the stored flag further down.
        if (isExcelNoPageBreak){
            header.isExcelNoPageBreak = true;
        } else {  //false
            header.isExcelNoPageBreak = false;
        }
        header.PJFtag = new byte[3];
        // Reads into the three-byte tag array before the numeric version and timestamp fields.
        in.read(header.PJFtag);
        ( header).PJFVerNo = in.readInt();
        ( header).UDTRevNo = in.readLong();
        ( header).UDTVerNo = in.readInt();
        ( header).timeOfBuilt = in.readUTC();
        ( header).timeOfDataFetch = in.readUTC();
        header.ie = in.readBoolean();
        // Transparency is stored as a byte, nonzero meaning true, and is followed by the
        // background as an int.
        if (ver >= 12) {
            header.transparent = in.readByte() != 0;
            header.background = in.readInt();
        }

        if (ver > 131077) {
            in.read(header.strLocaleLanguage);
            in.read(header.strLocaleCountry);
            in.read(header.strEncodingName);
        }

        if (ver > 131078) {
            in.read(header.strTimeZone);
        }

        if (ver > 131089) {
            header.excelBufSize = in.readInt();
            header.rootLabel = in.readUTF();
        }

        if (ver >= 131092) {
            // The table-of-contents template reads its properties without a property name table;
            // its template data follows only from version 262145.
            header.toc.readProperties(in, (jet.datastream.DSDataStreamable) null);
            if (ver >= 262145) {
                header.toc.readTemplate(in);
            }

            header.rowsPerSheet = in.readInt();
            header.bPreDefineCo = in.readBoolean();
        }

        if (ver >= 131093) {
            header.embFonts = in.readUTF();
            header.colWidthList = in.readUTF();
        }

        if (ver > 262145) {
            header.isHighPrecision = in.readBoolean();
            header.fromEncoding = in.readInt();
            header.toEncoding = in.readInt();
        }

        if (ver >= 262176) {
            // Four lookup tables follow in this order: field summary pages, chart summary pages,
            // short pairs and string pairs.
            header.fldSummaryInfo = readNestedIndex(in);
            header.chartSummaryInfo = readVectorIndex(in);
            header.antithesesTable = readShortPairs(in);
            header.paramsSting = readStringPairs(in);
        }

        if (ver >= 262656) {
            // The sheet name is preceded by a presence flag and stays unset when the flag is
            // false.
            if (in.readBoolean()) {
                header.excelSheetName = in.readUTF();
            }
        }

        if (ver >= 262704){
            header.isExcelNoPageBreak = in.readBoolean();
        }

        // Export timing info is present only from 262672 up to but not including 262704, and only
        // when its flag is true; from 262704 the page-break flag above is read instead.
        if (ver >= 262672 && ver<262704) {
            if (in.readBoolean()) {
                header.exportTimeInfo = new ExportTimeInfoImpl();
                header.exportTimeInfo.getChartExportTimeInfo().readLayoutInfo(in, ver);
            }
        }

        return header;
    }

    /**
     * Reads position and length pairs (from version 131095) and subreport name to index pairs
     * (from version 131077). Each name pair goes into both the returned object and the static
     * subNameIndex, where readTemplate finds it; a repeated name keeps the last index.
     */
    public static ParallelInfo readParallelInfo(PJFDataInput in) throws IOException {
        int v = in.getVersion();
        ParallelInfo ret = new ParallelInfo();
        if (v >= 131095) {
            short len = in.readShort();
            ( ret).setParaSize(len);
            // setParaSize(len) runs first because this loop writes paraPos[i] and paraLen[i] for
            // every i below len.
            if (len > 0) {
                for(int i = 0; i < len; ++i) {
                    ( ret).paraPos[i] = in.readShort();
                    ( ret).paraLen[i] = in.readShort();
                }
            }
        }

        if (v >= 131077) {
            int size = in.readShort();

            for(int i = 0; i < size; ++i) {
                String subReport = in.readUTF();
                short index = in.readShort();
                ( ret).nameIndex.put(subReport, new Integer(index));
                subNameIndex.put(subReport, new Integer(index));
            }
        }

        return ret;
    }

    /**
     * Eight ints in fixed order: width, height, orientation, left, right, top and bottom margins,
     * then page count.
     */
    public static PageDecl readPageDecl(PJFDataInput in) throws IOException {
        PageDecl ret = new PageDecl();
        ( ret).width = in.readInt();
        ( ret).height = in.readInt();
        ( ret).pageOrient = in.readInt();
        ( ret).leftmargin = in.readInt();
        ( ret).rightmargin = in.readInt();
        ( ret).topmargin = in.readInt();
        ( ret).bottommargin = in.readInt();
        ( ret).pageCount = in.readInt();
        return ret;
    }

    /**
     * Reads itemSize templates keyed by their Short position, all sharing one property name table
     * read first (version 4 and up; null before). A subreport template triggers
     * reader.readTemplates with that subreport's index, so nested templates may be read in the
     * middle of this loop.
     */
    public static Hashtable readTemplate(RSTBlockReader reader, PJFDataInput in) throws IOException, VersionException {
        int count = 1;
        Hashtable ret = new Hashtable();
        int itemSize = in.readInt();
        String[] props = null;
        if (in.getVersion() >= 4) {
            short size = in.readShort();
            if (size < 0) {
                throw new IOException("Invalid property count: " + size);
            }
            props = new String[size];

            for(int i = 0; i < size; ++i) {
                props[i] = in.readUTF();
            }
        }

        int v = in.getVersion();

        for(int i = 0; i < itemSize; ++i) {
            String subName = null;
            int type;
            // Version 0 takes the newest layout: the type is an int unless the version is nonzero
            // and below 131097.
            if (v < 131097 && v != 0) {
                type = in.readShort();
            } else {
                type = in.readInt();
            }

            boolean isFirst = in.readInt() == 1;
            // A type with both the 4096 and 256 bits set is read as plain 4096 and the boolean it
            // carries is discarded; for example 4352 becomes 4096.
            if ((type & 4096) == 4096 && (type & 256) == 256) {
                type = 4096;
                in.readBoolean();
            }

            DSTemplate tmpl = DSTemplate.makeTemplate(type, isFirst);
            // Text field templates take their own flag; a type 129 template that is not
            // TextobjFieldable still consumes the boolean so the stream stays aligned.
            if (tmpl instanceof TextobjFieldable) {
                ( (TextobjFieldable) tmpl).setTextobjFieldable(in.readBoolean());
            } else if (type == 129) {
                in.readBoolean();
            }

            tmpl.readProperties(in, props);
            ret.put(new Short((short)i), tmpl);
            // These four types name a subreport, taken from RunTimeInstName from version 262145
            // and from Report before, and compared in lower case.
            if (type == 33 || type == 37 || type == 45 || type == 262179) {
                if (in.getVersion() >= 262145) {
                    subName = (String)tmpl.getPropertyByName("RunTimeInstName").getObject();
                } else {
                    subName = (String)tmpl.getPropertyByName("Report").getObject();
                }

                subName = subName.toLowerCase();
                boolean isSuppress;
                // When the Suppressed property does not yield a Boolean, the subreport counts as
                // not suppressed.
                try {
                    isSuppress = ( (Boolean)tmpl.getPropertyByName("Suppressed").getObject()).booleanValue();
                } catch (ClassCastException e) {
                    isSuppress = false;
                } catch (NullPointerException e) {
                    isSuppress = false;
                }

                Vector nameList = new Vector(3);
                if (!nameList.contains(subName) && !isSuppress) {
                    nameList.addElement(subName);
                    // Older streams carry no stored indices, so subreports are numbered 1, 2, 3 in
                    // template order: the first gets 1 and leaves count at 2. Newer streams take
                    // the index from readParallelInfo, so index 5 sets count to 6 and asks for
                    // templates 5; a name not in the table loads nothing.
                    if (in.getVersion() < 131077) {
                        subNameIndex.put(subName, new Integer(count++));
                        reader.readTemplates(count - 1);
                    } else if ((Integer)subNameIndex.get(subName) != null) {
                        count = (Integer)subNameIndex.get(subName) + 1;
                        reader.readTemplates(count - 1);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Reads one template like the loop in readTemplate, but reads the text field flag whenever the
     * 256 bit is set, before the type is collapsed, and applies it only if the created template is
     * TextobjFieldable.
     */
    private static DSTemplate readTemplateItem(String[] props, PJFDataInput in) throws IOException {
        int type;
        if (in.getVersion() < 131097 && in.getVersion() != 0) {
            type = in.readShort();
        } else {
            type = in.readInt();
        }

        boolean isFirst = in.readInt() == 1;
        boolean isTextObjFieldable = false;
        if ((type & 256) == 256) {
            isTextObjFieldable = in.readBoolean();
        }

        if ((type & 4096) == 4096 && (type & 256) == 256) {
            type = 4096;
        }

        DSTemplate tmpl = DSTemplate.makeTemplate(type, isFirst);
        if (tmpl instanceof TextobjFieldable) {
            ( (TextobjFieldable) tmpl).setTextobjFieldable(isTextObjFieldable);
        }

        tmpl.readProperties(in, props);
        return tmpl;
    }

    /**
     * Returns the shared table itself, so changes made by a caller affect later readTemplate
     * calls.
     */
    public static Hashtable getSubNameIndex() {
        return subNameIndex;
    }

    /**
     * Reads a column count, the record size, the column descriptions and three trailing block
     * figures. The record size is read only when the input is VersionControlable: as a short below
     * version 11 (except 0), as an int otherwise. Each column also casts the input to
     * VersionControlable, so that type is required whenever the count is above zero.
     */
    public static RecordDecl readRecordDecl(DataInput in) throws IOException {
        RecordDecl ret = new RecordDecl();
        short cNum = in.readShort();
        if (in instanceof VersionControlable) {
            int ver = ((VersionControlable)in).getVersion();
            if (ver < 11 && ver != 0) {
                ( ret).recSize = in.readShort();
            } else {
                ( ret).recSize = in.readInt();
            }
        }

        if (cNum < 0) {
            throw new IOException("Invalid column count: " + cNum);
        }

        ( ret).colDescs = new DbColDesc[cNum];

        for(int i = 0; i < cNum; ++i) {
            short type = in.readShort();
            String name = in.readUTF();
            int length;
            int ver = ((VersionControlable)in).getVersion();
            // Column length follows the same short or int rule as template types, switching at
            // 131097.
            if (ver < 131097 && ver != 0) {
                length = in.readShort();
            } else {
                length = in.readInt();
            }

            short scale = in.readShort();
            short precision = in.readShort();
            // One short and, after the encoding name, one boolean are read and discarded to keep
            // the stream aligned.
            in.readShort();
            int flag = in.readInt();
            String encodingName = in.readUTF();
            in.readBoolean();
            ( ret).colDescs[i] = new DbColDesc(name, type, length, scale, precision);
            ( ret).colDescs[i].setFlag(flag);
            ( ret).colDescs[i].setEncodingName(encodingName);
        }

        ( ret).recordsPerBlock = in.readShort();
        ( ret).blockSize = in.readInt();
        ( ret).recCount = in.readInt();
        return ret;
    }

    /**
     * Only constant columns have a stored value, read in column order into the slot cv already
     * holds; other columns consume no bytes.
     */
    public static DBBufferConstantValues readDBBufferConstantValues(PJFDataInput in, RecordDecl decl) throws IOException {
        DbColDesc[] colDescs = ( decl).colDescs;
        DBBufferConstantValues cv = new DBBufferConstantValues(colDescs);

        for(int i = 0; i < colDescs.length; ++i) {
            if (colDescs[i].isConstant()) {
                ReaderTools.readDbValue(cv.values[i], in);
            }
        }

        return cv;
    }

    /**
     * Picks the layout by version. From 262145 the buffer describes its own columns and constants,
     * and decl, cv and offsets are not consulted. Up to 131102 it relies on the separately read
     * RecordDecl, constant values and block offsets. Any version in between yields null.
     */
    public static JDbBufferCursor readDbBuffer(RecordDecl decl, DBBufferConstantValues cv, long[] offsets, RandomInputable in, int version, boolean enableSwap) throws IOException, DSException {
        RSTDbBufferCursor cursor;
        DbColDesc[] colDescs;
        int recordsPerBlock;
        int recSize;
        int recCount;
        int blockSize;
        if (version >= 262145) {
            HashMap constants = new HashMap();
            recordsPerBlock = 0;
            short fieldNum = in.readShort();
            recCount = in.readInt();
            boolean noRecord = in.readBoolean();
            if (fieldNum < 0) {
                throw new IOException("Invalid column count: " + fieldNum);
            }
            colDescs = new DbColDesc[fieldNum];

            // blockSize serves as the column index in this loop.
            for(blockSize = 0; blockSize < fieldNum; ++blockSize) {
                boolean isConstant = false;
                int type = in.readInt();
                String name = in.readUTF();
                int length = in.readInt();
                short scale = in.readShort();
                short precision = in.readShort();
                in.readShort();
                int flag = in.readInt();
                String encodingName = in.readUTF();
                boolean encoding = in.readBoolean();
                // From version 262160 each column has a constant flag, and a constant column's
                // value follows its description directly, stored in the map under its DbColDesc.
                if (version >= 262160) {
                    isConstant = in.readBoolean();
                }

                colDescs[blockSize] = new DbColDesc(name, type, length, scale, precision, encoding);
                ( colDescs[blockSize]).setFlag(flag);
                ( colDescs[blockSize]).setConstant(isConstant);
                if (isConstant) {
                    DbValue constValue = DbValue.makeDbValue(colDescs[blockSize]);
                    RecordDataTool.readDbValue(constValue, in, version);
                    constants.put(colDescs[blockSize], constValue);
                }
            }

            RecordModelInfo recordModelInfo = new RecordModelInfo(colDescs);
            RSTDbBufferCursor ret = new RSTDbBufferCursor(recordModelInfo, in, recCount, constants, enableSwap);
            ret.setVersionNum(version);
            ret.setNoRecord(noRecord);
            return ret;
        } else if (version <= 131102) {
            colDescs = ( decl).colDescs;
            recordsPerBlock = ( decl).recordsPerBlock;
            recSize = ( decl).recSize;
            recCount = ( decl).recCount;
            blockSize = ( decl).blockSize;
            DbRecordModel recordModel = new DbRecordModel(colDescs, (Groupable)null);
            RSTDbBuffer buffer = new RSTDbBuffer(recordModel, recordsPerBlock, recSize, recCount, blockSize, false, offsets, in);
            cursor = new RSTDbBufferCursor(buffer, cv);
            return cursor;
        } else {
            cursor = null;
            return cursor;
        }
    }

    /**
     * Reads a count of names, each followed by a count of (int page id, title) pairs, into name to
     * (Integer to String). A repeated name or page id replaces the earlier entry, and a count of
     * zero or less gives an empty table.
     */
    private static Hashtable readNestedIndex(PJFDataInput in) throws IOException {
        Hashtable ret = new Hashtable();
        String name = null;
        int size;
        Integer pid;
        String ttl;
        int i = size = in.readInt();

        while(i > 0) {
            --i;
            name = in.readUTF();
            int size2 = in.readInt();
            Hashtable pages = new Hashtable();

            for(int j = 0; j < size2; ++j) {
                pid = new Integer(in.readInt());
                ttl = in.readUTF();
                pages.put(pid, ttl);
            }

            ret.put(name, pages);
            name = null;
        }

        return ret;
    }

    /**
     * Adds one level to readNestedIndex: name to page id to a Vector of tables, each mapping an
     * Integer to a title. A name with one page holding two single-title tables reads counts 1, a
     * page id, 2, then 1 with one pair, twice.
     */
    private static Hashtable readVectorIndex(PJFDataInput in) throws IOException {
        Hashtable ret = new Hashtable();
        String name = null;
        Hashtable pages = null;
        Vector v = null;
        Integer pid = null;
        int size;
        int i = size = in.readInt();

        while(i > 0) {
            --i;
            name = in.readUTF();
            int size2 = in.readInt();
            pages = new Hashtable();

            for(int j = 0; j < size2; ++j) {
                pid = new Integer(in.readInt());
                int loop = in.readInt();
                v = new Vector();

                for(int k = 0; k < loop; ++k) {
                    int size3 = in.readInt();
                    Hashtable titles = new Hashtable();

                    for(int ii = 0; ii < size3; ++ii) {
                        titles.put(new Integer(in.readInt()), in.readUTF());
                    }

                    v.add(titles);
                }

                pages.put(pid, v);
            }

            ret.put(name, pages);
            name = null;
            pages = null;
            v = null;
            pid = null;
        }

        return ret;
    }

    /**
     * Reads a count then that many pairs of shorts; a repeated first value keeps the last second
     * value.
     */
    private static Hashtable readShortPairs(PJFDataInput in) throws IOException {
        Hashtable ret = new Hashtable();
        int size = in.readInt();

        for(int i = 0; i < size; ++i) {
            short a = in.readShort();
            short b = in.readShort();
            ret.put(new Short(a), new Short(b));
        }

        return ret;
    }

    private static Hashtable readStringPairs(PJFDataInput in) throws IOException {
        Hashtable ret = new Hashtable();
        int size = in.readInt();

        for(int i = 0; i < size; ++i) {
            // Java evaluates arguments left to right, so the first string read is the key and the
            // second is the value.
            ret.put(in.readUTF(), in.readUTF());
        }

        return ret;
    }
}
