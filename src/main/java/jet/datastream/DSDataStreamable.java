/*
 * Deprecated interface through which stream objects reach group and calculation records, templates
 * by index, the NLS manager, communicator, report header, sub-index and resource store;
 * DSDBField.readProperties receives an implementation of it.
 */
package jet.datastream;

import com.mirevo.resstore.ResourceStore;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.JFieldValueNLSManager;

@Deprecated
public interface DSDataStreamable {

    public JRecord getRecord(int groupIdx);

    public JRecord getCalculateRecord(int groupIdx);

    @Deprecated
    public JRecord getSynRecord(int recLayer);

    @Deprecated
    public JRecord getSynRecord2(int recLayer);

    public DSTemplatible getTemplate(short index);

    public JFieldValueNLSManager getNlsManager();

    public Communicator getCommunicator();

    public ReportHeaderInfo getHeaderInfo();

    public int getSubIndex();

    public ResourceStore getResourceStore();

    public void setResourceStore(ResourceStore rs);
}
