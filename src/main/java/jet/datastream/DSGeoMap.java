/*
 * Container element with no fields of its own. Stream writing, reading and length all defer to
 * DSContainer, and copyObject passes a new instance to dup, which returns its argument after the
 * superclass copy.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

public class DSGeoMap extends DSContainer
{
    public DSGeoMap()
    {
    }
    @Override
    protected void writeProperties(DataOutput output) throws IOException
    {
        super.writeProperties(output);
    }
    @Override
    protected void readProperties(DataInput input, DSDataStreamable cache) throws IOException, JRStopEngineException
    {
        super.readProperties(input, cache);
    }
    @Override
    protected int propLength()
    {
        return super.propLength();
    }
    @Override
    public Object copyObject()
    {
        return dup(new DSGeoMap());
    }
    public DSGMap dup(DSGMap dst)
    {
        super.dup(dst);
        return dst;
    }
    /**
     * Accepts a start index and ignores it, so a call has no effect.
     */
    public void setGroupTreeIDX(int startIDX)
    {
    }
}
