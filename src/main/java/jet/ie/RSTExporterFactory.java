package jet.ie;

import jet.export.ExportAuxInfo;

public class RSTExporterFactory
{
	public static final int WHOLE_MODEL = 0;
	public static final int SEGMENT_MODEL = 1;
	
	/**
	 * create exporter
	 * @param modelType the model of creating rst file, should be one follow of<br>
	 * RSTExporterFactory.WHOLE_MODEL
	 * RSTExporterFactory.SEGMENT_MODEL
	 * @param fileName
	 * @throws VersionException 
	 */
	public static RSTExporter createRSTExporter( int modelType, String fileName, ExportAuxInfo auxInfo ) throws VersionException
	{
		if( modelType == WHOLE_MODEL )
		{
			return new RSTSaveControler( fileName, auxInfo );
		}
		else if( modelType == SEGMENT_MODEL )
		{
			return new RSTBlockSaveController( fileName, auxInfo );
		}
		
		throw new VersionException();
	}
	
	/**
	 * create a exporter
	 * @param modelType
	 * @throws VersionException 
	 */
	public static RSTExporter createRSTExporter( int modelType, ExportAuxInfo info ) throws VersionException
	{
		if( modelType == WHOLE_MODEL )
		{
			return new RSTSaveControler( info );
		}
		else if( modelType == SEGMENT_MODEL )
		{
			return new RSTBlockSaveController( info );
		}
	
		throw new VersionException();
	}
}
