/*
 * Holds a compiled formula class as a class name plus its bytecode, stored in property controls.
 * reinit compresses the bytecode with Deflater at best compression and records the uncompressed
 * length, and getClassBytes inflates it back into an array of that recorded length. Both paths
 * depend on the deflate constant, so bytes must be read with the same setting they were written
 * with.
 */
package jet.report.formula;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.controls.JetBytes;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

public abstract class JetRptAbstractFormulaClass extends JetRptObject
{
    private final static boolean deflate=true;
    private JetString className =null;
    private JetBytes classBytes=null;
    private JetNumber originalLength=null;

    protected JetRptAbstractFormulaClass(){
		   removePropertiesAndGroups();
       classBytes=new JetBytes(this,"FormulaClassBytes");
       className=new JetString(this,"ClassName");
       originalLength=new JetNumber(this,"OriginalClassBytesLength");
    }
    protected JetRptAbstractFormulaClass(String className,byte[] classBytes){
       this();
       reinit(className,classBytes);
    }

    protected void reinit(String className,byte[] classBytes){
       // Saved first because getClassBytes sizes its inflate output from this length.
       originalLength.set(classBytes.length);
       if(deflate){
           // The buffer starts at the input length; an empty input gives a zero-length buffer that
           // the loop grows to 64 bytes before the first deflate call.
           byte[] inputBuffer=new byte[classBytes.length];
           Deflater dfl=new Deflater(Deflater.BEST_COMPRESSION);
           dfl.setInput(classBytes);
           dfl.finish();
           // Deflate is called until the stream is finished, growing the buffer as needed, and
           // whatever it wrote is copied into an array of exactly that length.
           int outputLength=0;
           while(!dfl.finished()){
             if(outputLength==inputBuffer.length){
               // Each growth doubles and adds 64, so a filled 1000-byte buffer becomes 2064 bytes.
               byte[] grown=new byte[inputBuffer.length*2+64];
               System.arraycopy(inputBuffer,0,grown,0,outputLength);
               inputBuffer=grown;
             }
             outputLength+=dfl.deflate(inputBuffer,outputLength,inputBuffer.length-outputLength);
           }
           // Copies only the bytes deflate wrote, so the stored array has no unused tail.
           byte[] outputBuffer=new byte[outputLength];
           for(int i=0;i<outputLength;i++){
             outputBuffer[i]=inputBuffer[i];
           }
           inputBuffer=null;
           classBytes=outputBuffer;
       }
       this.classBytes.set(classBytes);
       this.className.set(className);
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    private static HashMap indecialMapCache=null;
    public HashMap getIndecialMap()
    {
        if (indecialMapCache==null)
        {
            // Built once with double-checked locking; the three properties take the indices right
            // after the parent's, e.g. 5, 6 and 7 after a five-entry parent map.
            synchronized(this.getClass())
            {
                if (indecialMapCache==null)
                {
                    HashMap map=new HashMap();
                    HashMap superMap=super.getIndecialMap();

                    map.putAll(superMap);
                    int ind=superMap.size();
                    map.put("FormulaClassBytes", ind++);
                    map.put("OriginalClassBytesLength", ind++);
                    map.put("ClassName", ind++);

                    indecialMapCache=map;
                }
            }
        }

        return indecialMapCache;
    }

   public String getClassName(){
       return className.get();
   }

   public byte[] getClassBytes() throws DataFormatException{
      byte[] bs=classBytes.get();
      if(deflate){
          Inflater ifl=new Inflater();
          ifl.setInput(bs);
          // A single inflate call fills an array of the recorded length; if fewer bytes come out,
          // an error is logged at level 2 but the array is still returned with its unfilled tail
          // left as zeros.
          byte[] obs=new byte[originalLength.get()];
          int len=ifl.inflate(obs);
          ifl.end();
          if(len!=originalLength.get() && JRLog.isError(2)){
              JRLog.error(2, new Exception("When decompress the class bytes , the length of the decompressed bytes not equals the original "));
          }
          bs=obs;
      }
      return bs;
   }


}
