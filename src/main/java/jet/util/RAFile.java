/*
 * Random-access file that also serves the jet read/write interfaces, reports its file pointer as
 * the position, and copies its whole content to other outputs.
 */
package jet.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RAFile extends RandomAccessFile implements RandomInputOutputable{

    public RAFile(File f, String m)throws IOException{
        super(f, m);
    }

    public RAFile(String name, String m)throws IOException{
        super(name, m);
    }

    public long getPosition()throws IOException{
        return super.getFilePointer();
    }
    
    public void saveTo(OutputStream output) throws IOException{
		byte[] buf = new byte[1024];
		long count = length();
		// Locking the file keeps the seek and the reads together against other code that
		// synchronizes on it; afterwards the pointer sits past the copied data.
		synchronized(this){
			seek(0);
			while(count > 0){
				int len = read(buf);
				if(len==0)
					break;
				output.write(buf, 0, len);
				count-=len;
			}
		}
	}
	
	public void saveTo(RandomOutputable output) throws IOException{
		byte[] buf = new byte[1024];
		long count = length();
		synchronized(this){
			seek(0);
			while(count > 0){
				int len = read(buf);
				if(len==0) break;
				output.write(buf, 0, len);
				count-=len;
			}
		}
	}
	
	public void saveTo(String fileName) throws IOException{
		// Creates or overwrites the named file before copying into it.
		FileOutputStream fos = new FileOutputStream(fileName);
		saveTo(fos);
		fos.close();
	}
}
