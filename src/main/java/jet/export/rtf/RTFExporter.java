/*
 * Writes the report pages held by the communicators to RTF, as a flowing document or as a
 * positioned layout, chosen by the export parameter. exportToFile fixes the .rtf name and
 * registers the file with the aux info's disk store. It then streams the output through
 * exportToStream and publish, reports the update and returns the file name. setAuxiliaryInfo must
 * be called first, because auxInfo is read without a null check. outputDir is set only by
 * exportToFile and is handed on to the publishing exporter.
 */
package jet.export.rtf;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;

public final class RTFExporter extends AbstractExporter {

    private BaseRtfExport rtfExport;

    private boolean flowMode;

    private boolean noMargin;

    private File outputDir;

    private ExportAuxInfo auxInfo;

    /**
     * Both mode flags are copied here, so later changes to the parameter object have no effect on
     * this exporter.
     */
    public RTFExporter(Communicator[] _commuList, RtfParameter parameter) {
        super._commuList = _commuList;

        flowMode = parameter.isExportFlow();
        noMargin = parameter.isNoMargin();

    }

    @Override
    public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
        // "report" becomes "report.rtf" and "report.rtf" is kept as is; the check is case
        // sensitive, so "report.RTF" becomes "report.RTF.rtf".
        String rtfFileName = fileName.endsWith(".rtf") ? fileName : fileName + ".rtf";
        // Null when the name has no directory part; publish passes it on unchanged.
        outputDir = new File(rtfFileName).getParentFile();

        FileOutputStream fos = null;

        try {
            // The file is registered with the disk store before any byte is written; a lack of
            // space aborts the export as an ExpException.
            auxInfo.getDiskStore().createFile(rtfFileName);
        } catch (OutOfSpaceException ose) {
            throw new ExpException(ose);
        } catch (IOException ioe) {
            throw new ExpException(ioe);
        }

        try {
            fos = new FileOutputStream(rtfFileName);
            exportToStream(fos);
            // Closing here and then nulling the reference keeps the finally block from closing the
            // stream a second time.
            fos.close();
            fos = null;
        } catch (IOException e) {
            treatIOException(e, fileName, true);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    treatIOException(e, fileName, true);
                }
            }
        }
        List ls = new ArrayList();

        try {
            // Runs only after the stream is closed, so the store is told about the finished file.
            auxInfo.getDiskStore().fileUpdated(new File(rtfFileName));
        } catch (OutOfSpaceException ose) {
            throw new ExpException(ose);
        } catch (IOException ioe) {
            throw new ExpException(ioe);
        }

        // The returned list always holds exactly one entry, the adjusted file name.
        ls.add(rtfFileName);

        return ls;
    }


    @Override
    public void exportToStream(OutputStream ostream) throws ExpException, JRStopEngineException {
        // The caller's stream is flushed through the buffer but not closed.
        BufferedOutputStream bostream = new BufferedOutputStream(ostream);
        try {
            publish(bostream);
            bostream.flush();
        } catch (IOException e) {
            treatIOException(e, null, false);
        }
    }

    private void publish(BufferedOutputStream bostream)
            throws ExpException, JRStopEngineException, FileNotFoundException, UnsupportedEncodingException, IOException {
        if (flowMode) {
            // The flow exporter is a local object; only the positioned exporter is kept in
            // rtfExport.
            ExportToRtfFlow flowRtfExp = new ExportToRtfFlow(_commuList, noMargin);
            flowRtfExp.setAuxiliaryInfo(auxInfo);
            flowRtfExp.publish(bostream, outputDir);
        } else {
            rtfExport = new ExportToRtf(_commuList, noMargin);
            rtfExport.setAuxiliaryInfo(auxInfo);
            try {
                rtfExport.publish(bostream, outputDir);
            } catch (OutOfSpaceException ose) {
                throw new ExpException(ose);
            }
        }
    }

    @Override
    public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
        this.auxInfo = auxInfo;
    }

}
