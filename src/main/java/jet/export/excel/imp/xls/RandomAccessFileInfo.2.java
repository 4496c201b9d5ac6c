package jet.export.excel.imp.xls;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Keeps an open RandomAccessFile together with its File; neither is opened nor closed here.
 */
class RandomAccessFileInfo {
    private RandomAccessFile randomFile;    
    private File file;

    RandomAccessFileInfo(RandomAccessFile randomFile,File file){
        this.randomFile = randomFile;
        this.file = file;
    }
    
    public RandomAccessFile getStream(){
        return randomFile;
    }
    
    public File getFile(){
        return file;
    }

}
