/*
 * Form element that adds a single int index to its superclass state. The index is written after
 * the superclass properties, read back in the same order, and counted as 4 extra bytes by
 * propLength.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The class is the implement of template's form.
 */

public class DSForm extends JRVisiableResult
{
	private int index;
	/**
	 * The index stays 0 until readProperties or dup sets it.
	 */
	public DSForm()
	{
	}

	public DSForm(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return this.index;
	}

    @Override
    protected void readProperties(DataInput input, DSDataStreamable cache)
        throws IOException, JRStopEngineException
    {
        super.readProperties(input, cache);
        this.index = input.readInt();
    }

    @Override
    protected void writeProperties(DataOutput output)
        throws IOException
    {
        super.writeProperties(output);
        output.writeInt(this.index);
    }

    @Override
    protected int propLength()
    {
        int length = super.propLength();
        length += 4;
        return length;
    }

    @Override
    public Object copyObject()
    {
        return dup(new DSForm());
    }

    public DSForm dup(DSForm dst)
    {
        super.dup(dst);
		dst.index = this.index;
        return dst;
    }
}
