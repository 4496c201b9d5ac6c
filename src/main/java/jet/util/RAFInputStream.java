package jet.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 此类将jet的随机访问文件包装成一个Stream，以便其它的Io类使用。
 *
 */
public class RAFInputStream extends InputStream {

    RandomInputable raf;

    public RAFInputStream(String name)throws IOException{
        this (new RAFile(name, "r"));
    }

    public RAFInputStream(File f)throws IOException{
        this (new RAFile(f,"r"));
    }

    /**
     * Every read, seek and position call goes through this one file, so the stream and the file
     * share the file pointer.
     */
    public RAFInputStream(RandomInputable f)throws IOException{
        raf = f;
    }

    /**
     * @return If reached the end of the file, returns -1. Otherwise,
     *   returns read character (as an integer).
     */
    public int read()throws IOException{
        return raf.read();
    }

    /**
     * @return If reached the end of the file, returns -1. Otherwise,
     *   returns the number of bytes read.
     */
    public int read(byte[] buf, int off, int len)throws IOException{
    	return raf.read(buf, off, len);
    }

    /**
     * @return the number of bytes skipped
     */
    public long skip(long n) throws IOException{
    	//处理随机存取文件以Position指针为准
        long start = raf.getPosition();
        raf.seek(start + n);
        return raf.getPosition() - start;
    }

    /**
     * @return the number of bytes that can be read (or skipped over) from this input stream without
     *    blocking by the next caller of a method for this input stream.
     */
    public int available()throws IOException{
        // Bytes left between the file pointer and the end of the file.
        return (int)(raf.length() - raf.getPosition());
    }

    public boolean markSupported(){
    	// Marking works because reset just seeks back. Nothing is buffered, so readlimit does not
    	// matter.
    	return true;
    }

    public void close()throws IOException{
        raf.close();
    }

    private long markPos = -1;

    /** set a current position
     * @param readlimit always ignored
     */
    public synchronized void mark(int readlimit){
        try{
            markPos = raf.getPosition();
        }catch(IOException e){
            // A failed mark clears any earlier mark, so a later reset stays where it is.
            markPos = -1;
        }
    }

    /** rewind to the marked position, does nothing if no position is marked
     */
    public synchronized void reset()throws IOException{
        if(markPos >= 0){
            raf.seek(markPos);
        }
    }
    
    public RandomInputable getRAF(){
		return raf;
	}
}
