/*
 * Stores pages Deflate-compressed in temp files taken from a DiskStore, while callers address them
 * as if uncompressed, at id * pageSize. Each file covers fileSize bytes of that space, which is
 * pagesPerFile pages. The offsets and lengths arrays record where each page's compressed bytes sit
 * in its file. sequenceWrite appends the next page through an output stream; seek followed by
 * randomWrite or randomRead works on any page through a RandomAccessFile opened on the same file.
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
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.dataengine.util.DSLog;

public class ZipCacheFiles implements ICacheFiles {
    static DSLog logger = DSLog.getDSLog(CacheFiles.class.getName());
    private DiskStore diskStore;
    private String prefix;
    private String suffix;
    private OutputStream currentOutput;
    /**
     * Pages appended by sequenceWrite to the newest file; reaching pagesPerFile starts a new file.
     */
    long currentPage = 0;
    /**
     * Pages written by sequenceWrite in total; they take page numbers 0, 1, 2 in call order.
     */
    int totalPage = 0;
    private List randomAccessFiles;
    private final long fileSize;
    private final int fileShift;
    private final long fileOffsetMask;
    /**
     * Uncompressed pages each file stands for, e.g. a 64 MiB file over 64 KiB pages gives 1024.
     */
    private final long pagesPerFile;
    private long position;
    private List tempFiles;
    private final byte[] cBuffer;
    private final byte[] cmBuffer;
    private final byte[] dcBuffer;
    /**
     * Indexed by page number, these hold the compressed page's byte offset in its file and its
     * compressed length; a length of 0 marks a page never written.
     */
    private long[] offsets;
    private int[] lengths;
    /**
     * Bytes written through currentOutput to the newest file, which is where its next append
     * lands.
     */
    private long ofs = 0;
    private int pageShift;

    public ZipCacheFiles(CacheAttributes attrs) throws IOException {
        int pageSize = attrs.getDataPageSize() * 1024;
        pageShift = computePageShift(pageSize);
        cBuffer = new byte[pageSize];
        cmBuffer = new byte[pageSize];
        dcBuffer = new byte[pageSize];
        this.prefix = "ZipDataCache";
        this.suffix = "tem";
        this.diskStore = attrs.getDiskStore();
        this.fileShift = computeShift(attrs.getMaxFileLength());
        this.fileOffsetMask = (1L << this.fileShift) - 1L;
        this.fileSize = 1L << this.fileShift;
        this.pagesPerFile = this.fileSize
                / (attrs.getDataPageSize() * 1024);
        tempFiles = new ArrayList();
        randomAccessFiles = new ArrayList();
        this.currentOutput = openNewFile();
        this.offsets = new long[1024];
        this.lengths = new int[1024];
    }

    /**
     * Returns the largest i with 2^i <= range, so the file size is range rounded down to a power
     * of two: 104857600 gives 26, a 64 MiB file.
     */
    private static int computeShift(final long range) {
        for (int i = 0; i < 62; i++) {
            if (1L << i > range) {
                return i - 1;
            }
        }

        return 63;
    }

    @Override
    public void sequenceWrite(byte[] buffer) throws IOException {
        // A new file starts once the newest holds pagesPerFile pages, so page n lands in file n /
        // pagesPerFile as the positions expect.
        if (currentPage == this.pagesPerFile) {
            currentOutput.close();
            currentOutput = openNewFile();
            currentPage = 0;
            this.ofs = 0;
        }
        Deflater d = null;
        try {
            d = new Deflater();
            d.setInput(buffer);
            d.finish();
            int len = 0;
            // Deflates in cBuffer-sized chunks and writes each one straight to the stream, so len
            // ends as the page's compressed size.
            while (!d.finished()) {
                int n = d.deflate(cBuffer);
                currentOutput.write(cBuffer, 0, n);
                len += n;
            }
            currentPage++;
            ensureCapacity(totalPage);
            this.offsets[totalPage] = this.ofs;
            this.ofs += len;
            this.lengths[totalPage] = len;
            
            totalPage++;
        } finally {
            d.end();
        }
    }

    private OutputStream openNewFile() throws IOException {
        File file;
        try {
            file = diskStore.createTempFile(this.prefix, this.suffix);
        } catch (OutOfSpaceException e) {
            throw new IOException(e);
        }
    	logger.externalDebug( 6023, new Object[]{ " [" +file.toString() + "]"  });
        file.deleteOnExit();
        tempFiles.add(file);
        // FileOutputStream writes without buffering, so appended bytes are visible at once through
        // the RandomAccessFile on the same file.
        FileOutputStream out = new FileOutputStream(file);
        RandomAccessFile fil = new RandomAccessFile(file, "rw");
        randomAccessFiles.add(fil);
        return out;
    }

    @Override
    public void seek(long position) {
        this.position = position;
    }

    @Override
    public void randomWrite(byte[] buffer) throws IOException {
        int fileId = (int) (this.position >> this.fileShift);
        // A position past the last file opens a new file, which becomes the append target.
        if (fileId >= randomAccessFiles.size()) {
            currentOutput.close();
            currentOutput = openNewFile();
            currentPage = 0;
            this.ofs = 0;
        }
        RandomAccessFile randomAccessFile = (RandomAccessFile) randomAccessFiles.get(fileId);
        // E.g. with 64 MiB files and 1024 pages per file, page 1500 at 1500 * 65536 = 98304000
        // lies in file 1 as its page 476, giving 1024 + 476 = 1500.
        int pageNum = (int) ((this.position >> this.fileShift) * this.pagesPerFile
                + ((this.position & this.fileOffsetMask) >> this.pageShift));
        ensureCapacity(pageNum);
        Deflater d = null;
        try {
            d = new Deflater();
            d.setInput(buffer);
            d.finish();
            byte[] cData = dcBuffer;
            int len = d.deflate(cData);
            // The output array is doubled while deflate still has data, so only the first attempt
            // uses dcBuffer.
            while (!d.finished()) {
                cData = Arrays.copyOf(cData, cData.length * 2);
                len += d.deflate(cData, len, cData.length - len);
            }
            
            // If the new compressed form fits the page's old slot, it is rewritten there and the
            // recorded length shrinks, leaving the slot's tail bytes unused. Otherwise it is
            // appended at the end of the page's own file and the old bytes are abandoned.
            if(len<=this.lengths[pageNum]) {
                this.lengths[pageNum] = len;
                randomAccessFile.seek(this.offsets[pageNum]);
                randomAccessFile.write(cData,0,len);
            } else if (fileId < randomAccessFiles.size() - 1) {
                long end = randomAccessFile.length();
                randomAccessFile.seek(end);
                randomAccessFile.write(cData, 0, len);
                this.offsets[pageNum] = end;
                this.lengths[pageNum] = len;
            } else {
                currentOutput.write(cData, 0, len);
                this.offsets[pageNum] = this.ofs;
                this.ofs += len;
                this.lengths[pageNum] = len;
            }
        }finally {
            d.end();
        }
    }

    @Override
    public void randomRead(byte[] buffer) throws IOException {
        RandomAccessFile randomAccessFile = (RandomAccessFile) this.randomAccessFiles
                .get((int) (this.position >> this.fileShift));
        int pageNum = (int) ((this.position >> this.fileShift) * this.pagesPerFile
                + ((this.position & this.fileOffsetMask) >> this.pageShift));
        int len = this.lengths[pageNum];
        // Compressed data that fits a page uses cmBuffer; anything larger gets a temporary array.
        byte[] cData = len <= cmBuffer.length ? cmBuffer : new byte[len];
        randomAccessFile.seek(this.offsets[pageNum]);
        randomAccessFile.read(cData,0,len);
        
        Inflater i = new Inflater();
        i.setInput(cData,0,len);
        try {
            i.inflate(buffer);
        } catch (DataFormatException e) {
            assert(false);
        }
        i.end();
    }

    @Override
    public void close() {
        // Closes each file handle and the stream, ignoring failures, then deletes every temp file
        // through the DiskStore; the instance can't be used afterwards.
        int len = this.randomAccessFiles.size();
        RandomAccessFile af;
        for (int i = 0; i < len; i++) {
            af = (RandomAccessFile) this.randomAccessFiles.get(i);
            try {
                af.close();
            } catch (IOException e) {
            }
        }
        try {
            this.currentOutput.close();
        } catch (IOException e) {
        }
        len = this.tempFiles.size();
        File f;
        for (int i = 0; i < len; i++) {
            f = (File) this.tempFiles.get(i);
			logger.externalDebug( 6025, new Object[]{ " [" + f.toString() + "]" });
            this.diskStore.delete(f);
        }
        randomAccessFiles = null;
        tempFiles = null;
        currentOutput = null;
    }

    private static int computePageShift(int length) {
        for (int i = 10; i < 32; i++) {
            if ((1 << i) >= length) {
                return i;
            }
        }
        return 31;
    }
    
    /**
     * Grows offsets and lengths together when index newCapacity would not fit, to 1.5 times plus
     * one or to newCapacity if that is larger, keeping the old entries; e.g. 1024 becomes 1537.
     */
    public void ensureCapacity(int newCapacity) {
        int oldCapacity = this.offsets.length;
        if (newCapacity >= oldCapacity) {
            long oldData[] = this.offsets;
            int oldData2[] = this.lengths;
            int newLength = oldCapacity * 3 / 2 + 1;
            if (newLength < newCapacity) newLength = newCapacity;
            this.offsets = new long[newLength];
            this.lengths = new int[newLength];
            System.arraycopy(oldData, 0, this.offsets, 0, oldData.length);
            System.arraycopy(oldData2, 0, this.lengths, 0, oldData2.length);
        }
    }
}
