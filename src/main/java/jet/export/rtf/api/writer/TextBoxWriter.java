/*
 * Text box that renders its contents as a string or writes them to a RandomAccessStream.
 */
package jet.export.rtf.api.writer;

import java.io.IOException;

import jet.export.rtf.api.TextBox;

import util.RandomAccessStream;

public interface TextBoxWriter extends TextBox{
	public String getContents() throws IOException;
    public void writeToStream(RandomAccessStream os);   
}
