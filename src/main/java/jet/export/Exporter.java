/*
 * Contract shared by the format exporters: the engine sets listeners and auxiliary info first,
 * then runs either exportToFile, which returns a result list, or exportToStream, which writes to
 * the given output stream.
 */
package jet.export;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.EngineErrorListener;

public interface Exporter
{

    /**
     * The engine passes the target directory path as s.
     */
    public abstract List exportToFile(String s) throws ExpException, JRStopEngineException;

    public abstract void exportToStream(OutputStream outputstream) throws ExpException, JRStopEngineException;

    public abstract void setListeners(EngineErrorListener listeners[][]);
    
    public abstract void setAuxiliaryInfo(ExportAuxInfo aux);
}
