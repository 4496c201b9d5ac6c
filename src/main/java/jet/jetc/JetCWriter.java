/*
 * Serializes a JetObject tree into a compact binary stream. writeObjects walks the tree
 * depth-first. writeProperties encodes each object's properties as 9-byte records plus
 * variable-length blocks. internString pools every name and text value into a string table that
 * records refer to by integer id. Object bytes and string bytes gather in separate lists of
 * 5000-byte chunks because the header needs both sizes first. write then emits the header, length
 * table, string text, object content and trailing sections, in that order. All buffers are
 * instance state, so each call holds the instance lock and resets the pools when done.
 */
package jet.jetc;

import com.mirevo.util.JRLog;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.BytedProperty;
import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

@SuppressWarnings("unchecked")
public class JetCWriter {

    /*
     * 输出格式: 文件头 | 字符串长度表 | 字符串内容 | 对象内容 | CatalogName段 | [unitBase段]
     */

    private final static int
            GROW_STEP = 20,           // 内存增长块倍数.
            CHUNK_SIZE = 5000,       // 缓冲块大小.
            BATCH_SIZE = 50;          // 每批处理的属性数.

    //字符串表
    private Hashtable stringIds = new Hashtable();
    /**
     * Bytes in object chunks already closed by newChunk. The return value of writeObjects (closed
     * bytes plus the open chunk's pos) replaces it before the header records it as the object
     * content length.
     */
    private int totalFlushed;
    private byte[][] chunks;             // 内存块
    private byte[] current;              // 当前内存块.
    private int[] chunkLengths;           // 各内存块长度
    /**
     * pos is the next free index in current, and chunkCount is the number of used entries in
     * chunks, the last being current. Bytes are stored through pos without bounds checks, so every
     * writer reserves room through newChunk first.
     */
    private int pos, chunkCount;

    //字符串数据缓冲
    private byte[][] textChunks;
    /**
     * lengthTable holds one 4-byte big-endian byte length per pooled string, indexed by string id.
     * textBuf is the text chunk being filled.
     */
    private byte[] lengthTable, textBuf;
    /**
     * textPos is the fill level of textBuf, textTotal the encoded size of all pooled strings,
     * stringCount the next id to hand out, and textChunkCount the number of used entries in
     * textChunks.
     */
    private int textPos, textTotal, stringCount, textChunkCount;

    /**
     * Captured from a root object's CatalogName property and emitted as section 5 instead of as a
     * property record.
     */
    private String catalogName = null;
    /**
     * When true, every key of the object is visited and only empty values are dropped. When false,
     * only keys of the class prototype are visited, and values equal to the prototype's are
     * dropped.
     */
    private boolean encodeAll = false;

    public JetCWriter() {
    }

    public JetCWriter(boolean encodeAll) {
        this.encodeAll = encodeAll;
    }

    public void write(JetObject o, String fileName, String className) throws WriteFailureException {
        this.write(o, fileName, className, null);
    }

    /**
     * Opens the file and delegates to the stream overload. That overload turns its own I/O errors
     * into WriteFailureException, so the IOException caught here comes from opening the file. A
     * failure on close gets its own error code.
     */
    public void write(JetObject o, String fileName, String className, byte[] unitBase) throws WriteFailureException {
        check(" o != null && fileName != null && className != null", o != null && fileName != null && className != null);

        // Used only to name the file in error messages; the stream overload's finally block clears
        // it.
        outputName = fileName;

        OutputStream os = null;
        try {
            write(o, os = new FileOutputStream(fileName), className, unitBase);
        } catch (IOException e) {
            throw new WriteFailureException(200043, new String[]{JResource.getMessage("JET_6", fileName)}, null);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    throw new WriteFailureException(200044, new String[]{JResource.getMessage("JET_2", fileName)}, null);
                }
            }
        }
    }

    private String outputName = null;

    public void write(JetObject o, OutputStream os, String className) throws WriteFailureException {
        this.write(o, os, className, null);
    }

    /**
     * Requires o, os and className to be non-null. A non-empty unitBase is appended as section 7
     * after the catalog section.
     */
    public void write(JetObject o, OutputStream os, String className, byte[] unitBase) throws WriteFailureException {
        check("o != null && os != null && className != null", o != null && os != null && className != null);

        // All buffers below are instance fields, so two writes on one writer must not interleave.
        synchronized (this) {//同步块
            //初始化/重置 内部缓存
            chunks = new byte[GROW_STEP][];
            chunks[0] = new byte[CHUNK_SIZE];
            current = chunks[0];
            chunkLengths = new int[GROW_STEP]; //缓存块占用长度
            chunkCount = 1;        //当前第几个块
            pos = 0;               //当前偏移
            totalFlushed = 0;      //当前输出的字节数

            textChunks = new byte[GROW_STEP][];
            textChunks[0] = new byte[CHUNK_SIZE];
            textBuf = textChunks[0];
            // Room for 20 string lengths; internString adds 20 more entries whenever it is full.
            lengthTable = new byte[80]; //4的倍数
            textPos = 0;
            textChunkCount = 1;
            textTotal = 0;
            stringCount = 0;

            String out = outputName == null ? "" : outputName;
            try {

                // Interned first, so the encoding name always receives string id 0.
                internString(BinaryJetC.ENCODING);//编码名称

                // Objects are encoded before anything is output because encoding fills the string
                // table, and the header needs the final string count, text size and object length.
                totalFlushed = writeObjects(o, className, unitBase);

                writeHeader(os); //写文件头

                os.write(lengthTable, 0, stringCount * 4); //写字符串长度信息

                // internString leaves every text chunk before the last completely full, so writing
                // each whole array is exact. The last chunk holds textPos bytes.
                for (int i = 0; i < textChunkCount - 1; i++) {
                    os.write(textChunks[i], 0, textChunks[i].length); //写字符串缓存
                }
                os.write(textChunks[textChunkCount - 1], 0, textPos);  //写字符串缓存

                // Closed object chunks can have unused tails, so each one is written only up to
                // the length newChunk recorded for it.
                for (int i = 0; i < chunkCount - 1; i++) {
                    os.write(chunks[i], 0, chunkLengths[i]); //写内容
                }
                os.write(chunks[chunkCount - 1], 0, pos); //写内容

                // The catalog section is always present. Without a captured CatalogName its
                // content is empty and its size field is 4.
                if (catalogName != null && catalogName.length() > 0) {
                    writeSection(os, (byte) 5, catalogName.getBytes(BinaryJetC.ENCODING));
                } else {
                    writeSection(os, (byte) 5, new byte[0]);
                }

                if (unitBase != null && unitBase.length > 0) {
                    writeSection(os, (byte) 7, unitBase);
                }

            } catch (UnsupportedEncodingException e) {
                // UnsupportedEncodingException is an IOException, so its catch must precede the
                // general one.
                throw new WriteFailureException(200045, new String[]{out, e.getMessage()}, null);
            } catch (IOException e) {
                throw new WriteFailureException(200046, new String[]{out, e.getMessage()}, null);
            } catch (InstantiationException e) {
                // Instantiation and access failures arise when writeProperties creates a class
                // prototype.
                throw new WriteFailureException(200047, new String[]{out, e.getMessage()}, null);
            } catch (IllegalAccessException e) {
                throw new WriteFailureException(200048, new String[]{out, e.getMessage()}, null);
            } finally {
                //尽早释放内存
                chunks = null;
                chunkLengths = null;
                textChunks = null;
                lengthTable = null;
                // Clearing the string pool and the prototype cache makes each write start with
                // fresh ids and prototypes.
                stringIds.clear();

                prototypes.clear();

                catalogName = null;
                outputName = null;
            }
        }
    }

    //写文件头
    private void writeHeader(OutputStream os) throws IOException {
        // Writes eight big-endian ints, 32 bytes in all. The offset is the size of the length
        // table plus the string text, e.g. 3 strings of 20 bytes in total give 12 + 20 = 32.
        DataOutputStream dos = new DataOutputStream(os);
        //FILEID
        dos.writeInt(-87098658);

        //版本
        dos.writeInt(65648);

        //偏移
        dos.writeInt(stringCount * 4 + textTotal);

        //字符串个数
        dos.writeInt(stringCount);

        //对象内容所占长度
        dos.writeInt(totalFlushed);

        dos.writeInt(0);

        dos.writeInt(501);

        dos.writeInt(0);
    }

    /**
     * Precomputed so the CatalogName test compares hash codes before comparing the full string.
     */
    private int catalogNameHash = "CatalogName".hashCode();

    /**
     * Scratch lists of alternating key/value pairs for values that need variable-length blocks.
     * writeProperties clears them on entry and drains them before returning.
     */
    private Vector bytedEntries = new Vector(10), numericEntries = new Vector(10);

    /**
     * Encodes o's properties at pos and returns the number of 9-byte records written: key id (4),
     * value type (1), value (4). Byte arrays and Long/Double values follow the records as
     * self-sized type 6 and type 10/11 blocks. The caller must have reserved room for the first 49
     * records.
     */
    private int writeProperties(JetObject o) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
        int objectCount = 0, valueType, value;
        int advance = 0;
        String key;
        // Only a parentless JetRootable has its CatalogName diverted to the catalog section.
        boolean isRoot = (o instanceof JetRootable && o.getParent() == null);

        // One fresh instance per class, made editable and cached for the whole write, supplies the
        // default values. newInstance needs an accessible no-argument constructor.
        JetObject proto = (JetObject) prototypes.get(o.getClass());
        if (proto == null) {
            proto = (JetObject) o.getClass().newInstance();
            proto.setEditable();
            prototypes.put(o.getClass(), proto);
        }

        Enumeration e;
        int s = 0;
        JetProperty prop, protoprop;
        bytedEntries.removeAllElements();
        numericEntries.removeAllElements();

        if (encodeAll) {//遍历对象的全部属性
            e = o.getProperties().keys();
        } else {//遍历原型的属性
            e = proto.getProperties().keys();
        }

        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            prop = o.nameToProperty(key);         //对象属性
            protoprop = proto.nameToProperty(key);  //默认属性
            // A key the object cannot resolve is logged and produces no record.
            if (prop == null) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, "Cann't get property '" + key +
                            "' on '" + o.getInstNameDirectly());
                }
                continue;
            }
            s = 0;
            valueType = 0;
            value = 0;

            if (isRoot && key.hashCode() == catalogNameHash//RootJet 跳过属性CatalogName
                    && key.equals("CatalogName")) {
                catalogName = prop.toString();
                continue;
            }

            // Written as type 12 with value 0, unless encodeAll is off and the prototype is
            // auto-valued too. With encodeAll the key comes from the object, so each encodeAll
            // path here avoids dereferencing protoprop.
            if (prop.isCurrentAutoValue()) { //自动值属性
                s = internString(key);
                valueType = 12;
                if (!encodeAll && protoprop.isCurrentAutoValue()) {
                    continue;
                }
            } else if (prop instanceof BytedProperty) {
                //byted的属性
                bytedEntries.addElement(key);
                bytedEntries.addElement(((BytedProperty) prop).toByteArray());
                continue;
            } else {
                s = internString(key);
                // If any of these three change-by tests holds, the record is type 3, and its value
                // is the string id of saveFullChangeBy() rather than the current value.
                if ((prop.isChangeByOther() || prop.isChagneByFmtt() || prop.isChangeByBL())) {
                    valueType = 3;
                    value = internString(prop.saveFullChangeBy());
                } else if (protoprop instanceof JetReference) {
                    //引用属性不与原型属性比较
                    String str = prop.toUnitString();
                    if (str == null) {  //null 值
                        valueType = 2;
                    } else {
                        valueType = 1;
                        value = internString(str);
                    }
                } else {
                    String str = prop.toUnitString();
                    // A null value is never written. Otherwise encodeAll drops only empty strings,
                    // while normal mode drops a value equal to the prototype's unit string unless
                    // the prototype is auto-valued.
                    if (str == null //null属性跳过
                            || (encodeAll ? str.isEmpty() : (!protoprop.isCurrentAutoValue()
                                && str.equals(protoprop.toUnitString())))) {  // 默认属性跳过
                        continue;
                    }
                    // Integerable values become type 2 when null, type 4 with the int, or type 5
                    // with Float bits (1.0f gives 0x3F800000). A null getObject() leaves type 4
                    // with value 0. Long and Double are queued for 8-byte blocks, and other
                    // properties are type 0 with the value's string id.
                    if (prop instanceof Integerable) {
                        if (prop.isNull()) {
                            valueType = 2;
                        } else {
                            valueType = 4;
                            Object obj = prop.getObject();
                            if (obj != null) {
                                if (obj instanceof Double || obj instanceof Long ) {
                                    numericEntries.addElement(key);
                                    numericEntries.addElement(obj);
                                    continue;
                                } else if (obj instanceof Float ) {
                                    valueType = 5;
                                    value = Float.floatToIntBits(((Float) obj).floatValue());
                                } else {
                                    value = ((Integerable) prop).getInt();
                                }
                            }
                        }
                    } else {
                        value = internString(str);
                    }
                }
            }

            // Space is checked once per batch instead of once per record. On every 50th record the
            // chunk must hold 451 more bytes, 50 records plus one. e.g. 120 records: objectCount
            // becomes 50 and then 100, and the final advance of 20 makes 120.
            if (++advance >= BATCH_SIZE) {
                if (CHUNK_SIZE < 9 * BATCH_SIZE + 1 + pos) {
                    newChunk(9 * BATCH_SIZE + 1); //预留下一批属性所需空间
                }
                objectCount += BATCH_SIZE;
                advance = 0;
            }

            current[pos++] = (byte) ((s >> 24) & 0xff);
            current[pos++] = (byte) ((s >> 16) & 0xff);
            current[pos++] = (byte) ((s >> 8) & 0xff);
            current[pos++] = (byte) (s & 0xff);
            current[pos++] = (byte) (valueType & 0xff);
            current[pos++] = (byte) ((value >> 24) & 0xff);
            current[pos++] = (byte) ((value >> 16) & 0xff);
            current[pos++] = (byte) ((value >> 8) & 0xff);
            current[pos++] = (byte) (value & 0xff);
        }

        if (advance != 0) {
            objectCount += advance;
        }

        int i;

        /*Byted format: type, len(4Byte), key id(4Byte), [byte value(len-4)Byte]varible length */

        byte[] b;
        int keyid;
        int len = 0;
        // Each block is the type byte, a length of b.length + 4, the key id, then the bytes. e.g.
        // a 100-byte array reserves 109 bytes and stores length 104.
        if ((i = bytedEntries.size()) > 0) {
            int j = 0;
            do {
                key = (String) bytedEntries.elementAt(j++);
                check("j < i", j < i);
                b = (byte[]) bytedEntries.elementAt(j++);
                len = b.length + 8; //value id (4B) + len (4B)
                if (CHUNK_SIZE < len + 1 + pos) {
                    newChunk(len + 1);
                }
                len = len - 4;
                int iIndex = 0;
                current[pos++] = (byte) 6;  //  类型
                current[pos++] = (byte) ((len >> 24) & 0xff); //4Byte的长度
                current[pos++] = (byte) ((len >> 16) & 0xff);
                current[pos++] = (byte) ((len >> 8) & 0xff);
                current[pos++] = (byte) (len & 0xff);

                keyid = internString(key);
                current[pos++] = (byte) ((keyid >> 24) & 0xff); //keyid 4Byte
                current[pos++] = (byte) ((keyid >> 16) & 0xff);
                current[pos++] = (byte) ((keyid >> 8) & 0xff);
                current[pos++] = (byte) (keyid & 0xff);

                // Data longer than the room left is split: fill current to its end, then call
                // newChunk, which switches because pos has reached CHUNK_SIZE. A 12000-byte array
                // after its 9 header bytes spans 4991, 5000 and 2009 bytes.
                while (true) {
                    len = Math.min(current.length - pos, b.length - iIndex);
                    System.arraycopy(b, iIndex, current, pos, len);
                    pos += len;
                    iIndex += len;
                    if (iIndex >= b.length) {
                        break;
                    } else {
                        newChunk(b.length - iIndex);
                    }
                }
            } while (j < i);
        }

        /*Numeric format: type, len(4Byte), key id(4Byte), [Value(8Byte)]*/

        if ((i = numericEntries.size()) > 0) {
            int j = 0;
            do {
                // Each block is 17 bytes: type 10 for Long or 11 for Double, length 12 (key id
                // plus value), the key id, then the value big-endian, with a Double stored as its
                // raw IEEE bits.
                len = 16;
                key = (String) numericEntries.elementAt(j++);
                check("j < i", j < i);
                Object obj = numericEntries.elementAt(j++);
                if (CHUNK_SIZE < len + 1 + pos) {
                    newChunk(len + 1);
                }
                current[pos++] = obj instanceof Long ? (byte) 10 : (byte) 11; //类型

                len = len - 4;   //去掉头部所剩长度
                current[pos++] = (byte) ((len >> 24) & 0xff);  //4Byte的长度
                current[pos++] = (byte) ((len >> 16) & 0xff);
                current[pos++] = (byte) ((len >> 8) & 0xff);
                current[pos++] = (byte) (len & 0xff);

                keyid = internString(key);
                current[pos++] = (byte) ((keyid >> 24) & 0xff); //keyid 4Byte
                current[pos++] = (byte) ((keyid >> 16) & 0xff);
                current[pos++] = (byte) ((keyid >> 8) & 0xff);
                current[pos++] = (byte) (keyid & 0xff);

                long lValue = obj instanceof Long ? (Long)obj:Double.doubleToLongBits(((Double) obj).doubleValue());
                current[pos++] = (byte) ((lValue >> 56) & 0xff);  //value long 8Byte
                current[pos++] = (byte) ((lValue >> 48) & 0xff);
                current[pos++] = (byte) ((lValue >> 40) & 0xff);
                current[pos++] = (byte) ((lValue >> 32) & 0xff);
                current[pos++] = (byte) ((lValue >> 24) & 0xff);
                current[pos++] = (byte) ((lValue >> 16) & 0xff);
                current[pos++] = (byte) ((lValue >> 8) & 0xff);
                current[pos++] = (byte) (lValue & 0xff);
            } while (j < i);
        }
        return objectCount;
    }

    /**
     * Acts only when length plus one more byte would not fit. It then records the closed chunk's
     * fill, adds it to totalFlushed and starts a fresh CHUNK_SIZE chunk, growing both arrays by
     * GROW_STEP slots when full. Content longer than one chunk has to be split by the caller.
     */
    private void newChunk(int length) {
        if (CHUNK_SIZE <= pos + length + 1) {
            check(" size + 1) < (BufferStep / 10) : " + (length + 1) + " : " + (500), length + 1 < 500);

            chunkLengths[chunkCount - 1] = pos;  //记录内存块占用大小
            totalFlushed += pos;
            if (chunkCount >= chunks.length) {
                //切换
                byte[][] t = new byte[chunks.length + GROW_STEP][];
                int[] l = new int[chunks.length + GROW_STEP];
                System.arraycopy(chunks, 0, t, 0, chunks.length);
                System.arraycopy(chunkLengths, 0, l, 0, chunks.length);
                chunks = t;
                chunkLengths = l;
            }
            //申请新内存块.
            byte[] b = new byte[CHUNK_SIZE];
            chunks[chunkCount++] = b;
            current = b; //更换当前写入内存块
            pos = 0;
        }
    }

    /**
     * Walks the tree in pre-order with an explicit stack of parent, child list and next index,
     * instead of recursion. Each serializable object is written as: type byte (0 root, 2 child),
     * class-name id, object-name id, a 1 byte, a 4-byte record-area size, its properties, its
     * children, then one 0xFF. e.g. a root with leaf children A and B gives root, A…0xFF, B…0xFF,
     * 0xFF. Returns the total object bytes.
     */
    private int writeObjects(JetObject o, String className, byte[] unitBase) throws UnsupportedEncodingException, InstantiationException, IllegalAccessException {
        Object[] stackObjs = new Object[GROW_STEP];
        int[] stackIndex = new int[GROW_STEP];
        Vector[] stackChildren = new Vector[GROW_STEP];
        JetObject cur;
        int stackPos = 0, size, stackSize = GROW_STEP;

        cur = o;
        //根对象为实际类名, 子对象为实例名
        String objectName = o.getClass().getName();
        int type = 0;
        do {
            // A non-serializable object is skipped with its whole subtree, because children are
            // pushed only inside this branch.
            if (cur.isJetCSerializable()) {
                //保存当前对象
                if (CHUNK_SIZE <= 466 + pos) {
                    newChunk(466);
                }
                current[pos++] = (byte) (type & 0xFF); //0 根对象, 2 子对象
                size = internString(className);
                current[pos++] = (byte) ((size >> 24) & 0xff);
                current[pos++] = (byte) ((size >> 16) & 0xff);
                current[pos++] = (byte) ((size >> 8) & 0xff);
                current[pos++] = (byte) (size & 0xff);
                size = internString(objectName);
                current[pos++] = (byte) ((size >> 24) & 0xff);
                current[pos++] = (byte) ((size >> 16) & 0xff);
                current[pos++] = (byte) ((size >> 8) & 0xff);
                current[pos++] = (byte) (size & 0xff);

                current[pos++] = (byte) 1;

                // writeProperties may move current to a new chunk, so the size slot's array and
                // index are kept for patching afterwards.
                byte[] c = current;
                int classPtr = pos;
                pos += 4;

                //写入body buffer尾部
                int offset = 9 * writeProperties(cur);
                //保存大小
                c[classPtr++] = (byte) ((offset >> 24) & 0xff);
                c[classPtr++] = (byte) ((offset >> 16) & 0xff);
                c[classPtr++] = (byte) ((offset >> 8) & 0xff);
                c[classPtr++] = (byte) (offset & 0xff);
                // A container is pushed with next index 1 and its first child becomes cur. Its
                // 0xFF is written only when the pop loop finds all its children done.
                if (cur instanceof JetContainable) {
                    Vector v = ((JetContainable) cur).getChildren();
                    if (v.size() != 0) {
                        //压栈.
                        if (stackPos >= stackSize) {
                            Object[] to = new Object[stackSize + GROW_STEP];
                            Vector[] tc = new Vector[stackSize + GROW_STEP];
                            int[] ti = new int[stackSize + GROW_STEP];
                            System.arraycopy(stackObjs, 0, to, 0, stackSize);
                            System.arraycopy(stackChildren, 0, tc, 0, stackSize);
                            System.arraycopy(stackIndex, 0, ti, 0, stackSize);
                            stackObjs = to;
                            stackChildren = tc;
                            stackIndex = ti;
                            stackSize += GROW_STEP;
                        }
                        stackObjs[stackPos] = cur;
                        stackChildren[stackPos] = v;
                        stackIndex[stackPos++] = 1;
                        cur = (JetObject) v.elementAt(0);
                        className = cur.getClass().getName();
                        objectName = cur.getInstName();
                        type = 2;
                        continue;
                    }
                }
                // A leaf, or a container without children, is closed at once.
                if (CHUNK_SIZE <= 1 + pos) {
                    newChunk(1);
                }
                current[pos++] = (byte) 0xFF; //END 没有子孩子

                // Room for the 0xFF markers the pop loop writes, one per open level.
                if (CHUNK_SIZE <= stackPos + 1 + pos) {
                    newChunk(stackPos + 1);
                }
            } else if (JRLog.isTrace(5)) {
                JRLog.trace(5, "Object '" + cur.getClass().getName()
                        + "'(" + cur.hashCode() + ", inst=" + cur.getInstNameDirectly() + ") " +
                        "had been set skip on JetC serializing.");
            }
            //弹出
            while (stackPos > 0) {
                // Takes the next sibling from the top level. An exhausted level is popped and its
                // parent closed with 0xFF, repeating upward. The walk ends after the root's 0xFF.
                Vector v = stackChildren[stackPos - 1];
                check("v != null", v != null);
                int id = stackIndex[stackPos - 1];
                if (v.size() <= id) {
                    stackPos--;
                    if (CHUNK_SIZE <= 1 + pos) {
                        newChunk(1);
                    }
                    current[pos++] = (byte) 0xFF; //END of child fall in area.
                    continue;
                } else {
                    stackIndex[stackPos - 1]++;
                }
                cur = (JetObject) v.elementAt(id);
                className = cur.getClass().getName();
                objectName = cur.getInstName();
                break;
            }
        } while (stackPos > 0);

        if (o instanceof JetRootable) {
            // For a root with naming counts, its closing 0xFF is overwritten with 3, and a block
            // follows: a 4-byte length (8 per entry), pairs of key id and int value, then 0xFF.
            // e.g. 3 entries give length 24 and 29 bytes after the flag.
            Hashtable ht = ((JetRootable) o).getNamingCount();
            if (ht != null && !ht.isEmpty()) {
                // pos is 0 only right after a reservation opened a fresh chunk, so the closing
                // byte is the last byte of the previous chunk.
                if (pos == 0) {
                    check("classBodyBufferPointer >= 2 && classBody[classBodyBufferPointer-1] == currentBodyBuffer",
                            chunkCount >= 2 && Arrays.equals(chunks[chunkCount - 1], current));
                    chunks[chunkCount - 2][chunkLengths[chunkCount - 2] - 1] = (byte) 3;
                } else {
                    current[pos - 1] = (byte) 3;
                }
                int entIt = 0;
                Enumeration e = null;

                if (CHUNK_SIZE <= 409 + pos) //保证长度字段、一批名字值对及结束标记的空间.
                {
                    newChunk(409);
                }
                // The loop may move current to a new chunk, so the length slot is kept by array
                // and index.
                byte[] b = current;
                int ptr = pos;
                pos += 4; //4 bytes for length

                e = ht.keys();
                String key;
                while (e.hasMoreElements()) {
                    key = (String) e.nextElement();
                    int keyidx = internString(key);
                    // Values must be Integer, or the cast and unboxing fail.
                    int value = (Integer) ht.get(key);
                    current[pos++] = (byte) ((keyidx >> 24) & 0xff);
                    current[pos++] = (byte) ((keyidx >> 16) & 0xff);
                    current[pos++] = (byte) ((keyidx >> 8) & 0xff);
                    current[pos++] = (byte) (keyidx & 0xff);
                    current[pos++] = (byte) ((value >> 24) & 0xff);
                    current[pos++] = (byte) ((value >> 16) & 0xff);
                    current[pos++] = (byte) ((value >> 8) & 0xff);
                    current[pos++] = (byte) (value & 0xff);
                    if ((++entIt) % BATCH_SIZE == 0) {
                        if (CHUNK_SIZE <= 405 + pos) //保证下一批名字值对及结束标记的空间.
                        {
                            newChunk(405);
                        }
                    }
                }
                //保存内部命名的数量值对内容
                b[ptr++] = (byte) (((entIt * 8) >> 24) & 0xff);
                b[ptr++] = (byte) (((entIt * 8) >> 16) & 0xff);
                b[ptr++] = (byte) (((entIt * 8) >> 8) & 0xff);
                b[ptr++] = (byte) ((entIt * 8) & 0xff);

                current[pos++] = -1; //只是一个占位, 表示没有内容了.
            }
        }
        // Bytes in closed chunks plus the open chunk's fill.
        return totalFlushed + pos;
    }

    /**
     * Writes the type byte, then a big-endian size equal to the content length plus 4, then the
     * content. e.g. 10 content bytes give size 14 and 15 bytes in all.
     */
    private void writeSection(OutputStream os, byte classType, byte[] content) throws IOException {
        check("content != null", content != null);
        byte[] b = new byte[5];
        int size = content.length + 4;
        b[0] = (byte) (classType & 0xFF);
        b[1] = (byte) ((size >> 24) & 0xff);
        b[2] = (byte) ((size >> 16) & 0xff);
        b[3] = (byte) ((size >> 8) & 0xff);
        b[4] = (byte) (size & 0xff);
        os.write(b);
        os.write(content);
    }

    //记录字符串，放入字符串池
    private int internString(String str) throws UnsupportedEncodingException {
        int i, len;
        Integer I;

        check("s != null", str != null);

        I = (Integer) stringIds.get(str);
        if (I == null) {
            stringIds.put(str, stringCount);

            byte[] stray = str.getBytes(BinaryJetC.ENCODING);

            len = stray.length;
            textTotal += len;

            // A string that does not fit is split so that every closed chunk ends full. e.g. at
            // textPos 4990 a 30-byte string puts 10 bytes here and 20 in a new chunk. A 12000-byte
            // string puts 10 here, 11990 in a chunk sized exactly for them, then opens an empty
            // 5000-byte chunk.
            int freeLength = CHUNK_SIZE - textPos;
            if (len <= freeLength) { //当前块放得下
                System.arraycopy(stray, 0, textBuf, textPos, len);
                textPos += len;
            } else {
                //当前块装不下.
                if (freeLength > 0) {
                    System.arraycopy(stray, 0, textBuf, textPos, freeLength);
                }
                int leftLength = len - freeLength;
                byte[] tmp = new byte[leftLength >= CHUNK_SIZE ? leftLength : CHUNK_SIZE];
                System.arraycopy(stray, freeLength, tmp, 0, leftLength);
                // Grows textChunks before adding one chunk, or two when the remainder gets its own
                // oversized chunk.
                if (textChunkCount + 1 >= GROW_STEP) {
                    byte[][] buf = new byte[textChunkCount + GROW_STEP + (leftLength >= CHUNK_SIZE ? 1 : 0)][];
                    System.arraycopy(textChunks, 0, buf, 0, textChunkCount);
                    textChunks = buf;
                }

                textChunks[textChunkCount++] = tmp;
                if (leftLength >= CHUNK_SIZE) {
                    tmp = new byte[CHUNK_SIZE];
                    textChunks[textChunkCount++] = tmp;
                    textPos = 0;
                } else {
                    textPos = leftLength;
                }
                textBuf = tmp;
            }

            // Grows by 20 entries (80 bytes) once every entry is taken.
            if (stringCount >= (lengthTable.length >> 2)) {
                byte[] tmp = new byte[lengthTable.length + (GROW_STEP << 2)];
                System.arraycopy(lengthTable, 0, tmp, 0, lengthTable.length);
                lengthTable = tmp;
            }
            i = stringCount * 4;
            lengthTable[i] = (byte) ((len >> 24) & 0xff);
            lengthTable[i + 1] = (byte) ((len >> 16) & 0xff);
            lengthTable[i + 2] = (byte) ((len >> 8) & 0xff);
            lengthTable[i + 3] = (byte) (len & 0xff);
            return stringCount++;
        }

        return I.intValue();
    }

    //断言检查, 不做任何处理
    private final void check(String msg, boolean bool) {
    }

    /**
     * Default instance per property-holder class, filled by writeProperties and cleared after each
     * write.
     */
    Hashtable prototypes = new Hashtable(30);
}
