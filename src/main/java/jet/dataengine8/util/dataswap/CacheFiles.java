/*
 * Spills fixed-size pages to a growing series of temporary files from a DiskStore, and reads or
 * rewrites them through one long position. Each file is opened twice: sequenceWrite appends to it
 * through a FileOutputStream, and randomWrite and randomRead use a RandomAccessFile kept at the
 * same list index. A position splits into a file index in its high bits and an in-file offset in
 * its low bits, because the addressing treats every file as 2^fileLengthBits bytes long. Callers
 * set the position with seek before each random call. close releases every handle and deletes
 * every file, and finalize does the same for an instance that was never closed.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;

public class CacheFiles implements ICacheFiles {
    static DSLog logger = DSLog.getDSLog(CacheFiles.class.getName());
    private DiskStore diskStore;
    private OutputStream currentStream;
    /**
     * Counts sequenceWrite calls made into the current file. When it reaches pagesPerFile, the
     * next write starts a new file.
     */
    long currentPage = 0; 
    private List randomAccessFiles;
    private final long fileLength;
    private final int fileLengthBits;
    private final long offsetMask;
    private final long pagesPerFile;
    private long position;
    private List tempFiles;
    private Throwable creationStack;
    private boolean closed;
    private String tempPrefix = "DataCache";
    private String tempSuffix = "tem";

    public CacheFiles(CacheAttributes attrs) throws IOException {
        diskStore = attrs.getDiskStore();
        // Example: a max length of 100,000,000 gives 26 bits, since 2^26 = 67,108,864 fits and
        // 2^27 does not. Files are then addressed as 67,108,864 bytes, and offsetMask keeps the
        // low 26 bits.
        fileLengthBits = bitsFor(attrs.getMaxFileLength());
        offsetMask = (1l << fileLengthBits) - 1;
        fileLength = 1L << fileLengthBits;
        // With 8 KB pages and 26 bits, 67,108,864 / 8,192 gives 8,192 pages per file.
        pagesPerFile = fileLength / (attrs.getDataPageSize() * 1024);
        tempFiles = new ArrayList();
        randomAccessFiles = new ArrayList();
        currentStream = newPageStream();
        // Captured only so that finalize can log where an unclosed instance was created.
        creationStack = new Throwable();
    }

    // 返回使 2^n 不超过 value 的最大 n
    private static int bitsFor(long value) {
        for (int i = 0; i < 62; i++) {
            if ((1l << i) > value) {
                return i - 1;
            }
        }
        return 63;
    }

    public void sequenceWrite(byte[] data) throws IOException {
        // currentPage counts calls, not bytes, so the page layout matches the random addressing
        // only when each call writes exactly one page.
        if (currentPage == pagesPerFile) {
            currentStream.close();
            currentStream = newPageStream();
            currentPage = 0;
        }
        currentStream.write(data);
        currentPage++;
    }

    private OutputStream newPageStream() throws IOException {
        File tempFile;
        try {
            tempFile = diskStore.createTempFile(tempPrefix, tempSuffix);
        } catch (OutOfSpaceException e) {
            throw new IOException(e);
        }
        if (logger.isDebugEnabled()) {
            logger.externalDebug(6023, new Object[]{" [" + tempFile.toString() + "]"});
        }
        // This only applies if close never runs; close itself deletes the files through the
        // DiskStore.
        tempFile.deleteOnExit();
        tempFiles.add(tempFile);
        FileOutputStream baseStream = new FileOutputStream(tempFile);
        // The RandomAccessFile is added at the same index as its file, which is what lets position
        // >> fileLengthBits select it.
        RandomAccessFile raf = new RandomAccessFile(tempFile, "rw");
        randomAccessFiles.add(raf);
        return baseStream;
    }


    /**
     * Only stores the position; no I/O happens until the next random call.
     */
    public void seek(long position) {
        this.position = position;
    }

    public void randomWrite(byte[] data) throws IOException {
        // With 26 bits, position 70,000,000 gives index 1 and offset 2,891,136.
        int index = (int) (position >> fileLengthBits);
        //当index越界时，新建文件
        if (index >= randomAccessFiles.size()) {
            currentStream.close();
            currentStream = newPageStream();
            currentPage = 0;
        }
        RandomAccessFile raf = (RandomAccessFile) randomAccessFiles.get(index);
        raf.seek(position & offsetMask);
        raf.write(data);
    }

    
    public void randomRead(byte[] data) throws IOException {
        // Reads never create a file. An index past the list makes ArrayList.get throw
        // IndexOutOfBoundsException.
        int index = (int) (position >> fileLengthBits);
        RandomAccessFile raf = (RandomAccessFile) randomAccessFiles.get(index);
        raf.seek(position & offsetMask);
        raf.read(data);
    }

    public void close() {
        // Repeat calls, including the one from finalize, return at once.
        if (closed) {
            return;
        }
        closed = true;

        int length = randomAccessFiles.size();
        for (int i = 0; i < length; i++) {
            RandomAccessFile raf = (RandomAccessFile) randomAccessFiles.get(i);
            // Close failures are ignored so that every remaining handle and file still gets closed
            // and deleted.
            try {
                raf.close();
            } catch (IOException e) {
            }
        }
        try {
            currentStream.close();
        } catch (IOException ex) {
        }
        length = tempFiles.size();
        for (int i = 0; i < length; i++) {
            File tempFile = (File) tempFiles.get(i); 
            if (logger.isDebugEnabled()) {
                logger.externalDebug(6024, new Object[] {" [" + tempFile.toString() + "]"});
            }
            diskStore.delete(tempFile);
        }
        // With the lists nulled, any later write or read fails with a NullPointerException.
        randomAccessFiles = null;
        tempFiles = null;
        currentStream = null;
    }

    protected void finalize() {
        if (!closed) {
            close();
            logger.warn(0, new String[]{"UnClosed DataCache, creating Stack is : "}, creationStack);
        }
    }
}
