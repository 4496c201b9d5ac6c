/*
 * Creator for file-based sources: createInputStream opens a FileInputStream on the file held by
 * the JFileConnection, and getType reports FILE_CONNECTION_CREATOR.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.relational.datasource.file.JFileConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import jet.dataengine.api.DSException;

import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.XMLReader;

public class FileConnectionCreator extends AConnectionCreator
{

	public FileConnectionCreator(JFileConnection conn)
	{
		super(conn);
	}
	
	public XMLInputSource createInputSource() throws DSException{
		throw new RuntimeException();
	}
	
	public XMLReader createXMLReader() throws DSException{
		throw new RuntimeException();
	}
	
	/**
	 * Each call opens a new stream that nothing here keeps, so the caller owns it and must close
	 * it.
	 */
	public InputStream createInputStream() throws DSException{
		try
		{
			return new FileInputStream(((JFileConnection)connInfo).getFile());
		}
		catch (FileNotFoundException e)
		{
			// A file that cannot be opened becomes DSException 2060, which carries only the file's
			// name.
			throw new DSException(2060, new Object[]{  ((JFileConnection)connInfo).getFile().getName()});
		}
	}

	@Override
	public int getType()
	{
		return AConnectionCreator.FILE_CONNECTION_CREATOR;
	}

}
