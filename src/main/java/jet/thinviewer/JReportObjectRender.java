/*
 * Extends JRObjectRender with setters for auxiliary export info, the LC view flag and exporting
 * info.
 */
package jet.thinviewer;

import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.udo.JRObjectRender;

public interface JReportObjectRender extends JRObjectRender
{
    public void getAuxinfo();
    public void setauxinfo(ExportAuxInfo aio);
    public void setLcView(boolean isLCView);
    public void setExportInfo(ExportingInfo expInfo);

}
