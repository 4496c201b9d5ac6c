/*
 * Static helpers used during export: resolving chains of reference objects, ordering the children
 * of pages and some subreports for output, aborting when a stop was requested, and copying a
 * result file. The methods share no state and can be called in any order.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

public class ExportUtil
{
    public static final int FORMAT_DEFAULT = 0x0;
    public static final int FORMAT_GIF = 0x1;
    public static final int FORMAT_JPEG = 0x2;

    /**
     * Follows getRefData while the current object's type is 8192, so a chain of references
     * resolves to the first object of another type; an object not of that type comes back
     * unchanged.
     */
    public static JRObjectResult getRealObject(JRObjectResult pojoResult)
    {
        JRObjectResult realObject = pojoResult;
        for (int objectType = realObject.getObjectType(); objectType == 8192; objectType = realObject.getObjectType())
        {
            realObject = ((DSReference) realObject).getRefData();
        }
        return realObject;
    }

    public static List getContainerChildren(DSContainer container)
    {
        List children = container.getChildren();
        if(children != null)
        {
            if(children.size() > 1)
            {
                // Only a DSSubReport whose object type is 45 is reordered; any other container, or
                // a list of zero or one element, gets back the very list getChildren returned.
                if((container instanceof DSSubReport) && container.getObjectType() == 45)
                {
                    children = reverseElements(children);
                }
            }
        }
        return children;
    }

    public static List getContainerChildren(DSPage pojoPage)
    {
        List children = pojoPage.getChildren();
        if(children != null && children.size() > 1)
        {
            children = reverseElements(children);
        }
        return children;
    }

    /**
     * Builds a new list and leaves the input untouched: shapes of type 22 first in original order,
     * then every element that is neither shape nor table in reverse order, then the other shapes,
     * then tables, both in original order. For example [A, S22, B, T, S] becomes [S22, B, A, S,
     * T].
     */
    public static List reverseElements(List vector){
        List shapeFirst = new ArrayList();
        List shapesLast = new ArrayList();
        List others = new ArrayList();
        List tables = new ArrayList();
        int size = vector.size();
        for (int i = 0; i < size; i++)
        {
            Object obj = vector.get(i);
            if(obj instanceof DSShape){
                if(((JRObjectResult)obj).getObjectType() == 22){
                    shapeFirst.add(obj);
                }else{
                    shapesLast.add(obj);
                }
            }else if(obj instanceof DSTable){
                tables.add(obj);
            }else{
                others.add(obj);
            }
        }
        List list = new ArrayList();
        list.addAll(shapeFirst);
        for(int i = others.size() - 1; i >= 0; i--){
            list.add(others.get(i));
        }

        list.addAll(shapesLast);
        list.addAll(tables);
        return list;
    }

    public static void waitImage(Image i)
    {
        ImageTool.waitImage(i);
    }

    public static void checkStop(Communicator communicator) throws JRStopEngineException{
        // Aborts the export by exception; the trace message is built only when level 6 tracing is
        // on.
        if (communicator.isBeStopping()) {
            if(JRLog.isTrace(6) ){
                JRLog.trace(6, "this communicator: " + communicator + " is stopped when exporting!");
            }
            throw new JRStopEngineException();
        }

    }

    public static long cloneRSTFile(String srcPath, String dstPath) throws  IOException{
        FileInputStream input = null;
        FileOutputStream output = null;
        int read;
        int cnt =0;
        long lenSize = 0;
        byte[] buffer = new byte[1024];
        input = new FileInputStream(srcPath);
        // The destination gets an .rst suffix unless it already ends in .rst or .temp, so out
        // becomes out.rst and a.temp stays as is; the source is opened first, so a missing source
        // fails before any file is created.
        if(! dstPath.endsWith(".rst") && ! dstPath.endsWith(".temp")){
            dstPath += ".rst";
        }
        output = new FileOutputStream(dstPath);
        // Copies in 1024-byte chunks and sums the bytes written, which is the returned length.
        while((read = input.read(buffer)) != -1){
            output.write(buffer, 0, read);
            lenSize += read;
        }

        input.close();  output.close();
        return lenSize;
    }
}
