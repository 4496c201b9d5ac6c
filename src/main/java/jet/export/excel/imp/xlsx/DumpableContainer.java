/*
 * Buffers objects in memory and spills them to a temp file in chunks once the buffer grows past a
 * threshold, then replays them in insertion order as XML. Subclasses supply the binary dump and
 * load of one object, plus the XML for the head, for each object and for the tail. Callers add
 * objects, then call write, which emits head, objects and tail and clears the container. An empty
 * container writes nothing, not even head or tail.
 */
package jet.export.excel.imp.xlsx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * 中间暂存
 *  
 */
abstract class DumpableContainer
{
    /**
     * Holds the objects not yet dumped; during write it also buffers one reloaded chunk at a time.
     */
    protected Vector mem = new Vector();
    
    private TempFile tempFile;
    
    private int threshold;
    
    /**
     * Temp file ids in the order chunks were written, which is also the order they are replayed.
     */
    private Vector chunkIds = new Vector();
    
    protected long dumpedCount = 0;
    
    public DumpableContainer(TempFile tempFile, int threshold)
    {
        this.tempFile = tempFile;
        
        this.threshold = threshold;
    }
    
    public void add(Object object) throws IOException, XlsxDocumentException
    {
        mem.add(object);
        
        // A flush happens only once the size exceeds the threshold, so with threshold 2 the third
        // add writes a chunk of three records.
        if (mem.size() > threshold) flush();
    }
    
    private void flush() throws IOException, XlsxDocumentException
    {
        if (mem.size() == 0)
        {
            return;
        }
        
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        
        DataOutputStream dos = new DataOutputStream(output);
        
        try
        {
            // Dump the in-memory content.
            for (Iterator ite = mem.iterator(); ite.hasNext();)
            {
                // A 0 flag marks that a record follows.
                dos.write(0);
                
                Object object = ite.next();
                dump(dos, object);
            }
        }
        finally
        {
            dos.close();
        }
        
        // The count and the clear happen only after every record has been serialized; if dump
        // throws, the objects stay in memory.
        dumpedCount += mem.size();
        
        mem.clear();
        
        int chunkId = tempFile.write(output.toByteArray(), 0, output.size());
        
        chunkIds.add(Integer.valueOf(chunkId));
    }
    
    protected abstract void dump(DataOutputStream dos, Object object) throws IOException;
    
    protected abstract Object load(DataInputStream dis) throws IOException;
    
    protected abstract void write(XMLStreamWriter xmlWriter, Object object) throws XMLStreamException, IOException, XlsxDocumentException;
    
    protected abstract void writeHead(XMLStreamWriter xmlWriter) throws XMLStreamException;

    protected abstract void writeTail(XMLStreamWriter xmlWriter) throws XMLStreamException;
    
    private void loadChunk(int chunkId) throws IOException
    {
        byte[] data = tempFile.read(chunkId);
        
        if (data == null)
        {
            return;
        }
        
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        
        DataInputStream dis = new DataInputStream(bais);
        
        try
        {
            // flush writes no end marker, so the loop stops when read returns -1 at the end of the
            // chunk's bytes.
            while (true)
            {
                // A 0 flag precedes each record; anything else ends the chunk.
                int flag = dis.read();
                
                if (flag == 0)
                {
                    Object obj = load(dis);
                    
                    mem.add(obj);
                }
                else
                {
                    break;
                }
            }
        }
        finally
        {
            dis.close();
        }
    }
    
    public void write(XMLStreamWriter xmlWriter) throws IOException, XMLStreamException, XlsxDocumentException
    {
        if (mem.size() == 0 && chunkIds.size() == 0)
        {
            return;
        }
        
        writeHead(xmlWriter);
        
        // When any chunk exists, the remaining in-memory objects are flushed first as a last chunk
        // so the replay keeps insertion order; otherwise the buffer is written directly.
        if (chunkIds.size() > 0)
        {
            flush();
            
            for (Iterator ite = chunkIds.iterator(); ite.hasNext();)
            {
                Integer chunkId = (Integer) ite.next();
                
                loadChunk(chunkId.intValue());
                
                writeMem(xmlWriter);
                
                mem.clear();
            }
            
            chunkIds.clear();
        }
        else
        {
            writeMem(xmlWriter);
            
            mem.clear();
        }
        
        writeTail(xmlWriter);
    }
    
    private void writeMem(XMLStreamWriter xmlWriter) throws XMLStreamException, IOException, XlsxDocumentException
    {
        for (Iterator ite = mem.iterator(); ite.hasNext(); )
        {
            Object object = ite.next();
            
            write(xmlWriter, object);
        }
    }
    
}
