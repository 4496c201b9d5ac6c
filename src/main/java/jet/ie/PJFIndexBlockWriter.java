/*
 * Writes the index block in two passes. skip writes the counts directly and zero placeholders for
 * every position, recording where each placeholder sits. Once the sections are written and the
 * entry fields set, fillBack seeks to each recorded spot and overwrites it. The counts must not
 * change between the two calls, because fillBack writes that many values into the slots skip
 * reserved.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class PJFIndexBlockWriter extends PJFIndexBlock
{
	/**
	 * Stream positions of the placeholder slots that skip records and fillBack returns to.
	 */
	long offdeclEntry;

	long offtmplEntry;

	long offdataDeclEntry;

	long offpagesetEntry;

	long offdatasetEntry;

	long offsubReportsEntry;

	long offfontsEntry;

	long offlinkReportsEntry;
	
	long	offlinkTargetsEntry;
	long	offlinkAncestorsEntry;

	public void skip(PJFDataOutput out) throws IOException
	{
		offdeclEntry = out.getPosition();
		out.writeLong(0);

		offtmplEntry = out.getPosition();
		out.writeLong(0);

		offdataDeclEntry = out.getPosition();
		out.writeLong(0);

		offpagesetEntry = out.getPosition();
		out.writeLong(0);

		offdatasetEntry = out.getPosition();
		out.writeLong(0);

		// The count is known before the section positions are, so it is written now; one zero slot
		// per sub-report follows it.
		out.writeInt(subReportCount);

		offsubReportsEntry = out.getPosition();
		for( int i=0; i<subReportCount; i++ ) {
			out.writeLong(0);
		}
		
		offfontsEntry = out.getPosition();
		out.writeLong(0);

		out.writeInt(linkReportCount);
		offlinkReportsEntry = out.getPosition();
		for( int i=0; i<linkReportCount; i++ ) {
			out.writeLong(0);
		}
		
		out.writeInt(linkAncestorCount);
		offlinkAncestorsEntry = out.getPosition();
		for (int i = 0; i < linkAncestorCount; i++) {
			out.writeLong(0);	// reserved for linkAncestorsEntry
		}
		
		out.writeInt(linkTargetCount);
		
		offlinkTargetsEntry = out.getPosition();
		out.writeLong(0);						// reserved for linkTargetsEntry
	}

	/**
	 * After this method the stream position is just past the last slot written, not at the end of
	 * the output.
	 */
	public void fillBack(PJFDataOutput pdo) throws IOException {

		pdo.seek(offdeclEntry);
		pdo.writeLong(declEntry);

		pdo.seek(offtmplEntry);
		pdo.writeLong(tmplEntry);

		pdo.seek(offdataDeclEntry);
		pdo.writeLong(dataDeclEntry);

		pdo.seek(offpagesetEntry);
		pdo.writeLong(pagesetEntry);

		pdo.seek(offdatasetEntry);
		pdo.writeLong(datasetEntry);

		// A zero count skips this group, so subReportsEntry may be null in that case.
		if(subReportCount != 0)
		{
			pdo.seek(offsubReportsEntry);
			for( int i=0; i<subReportCount; i++ )
			{
				pdo.writeLong(subReportsEntry[i]);
			}
		}
		
		pdo.seek(offfontsEntry);
		pdo.writeLong(fontsEntry);	
		
		if( linkReportCount != 0 ) {
			pdo.seek(offlinkReportsEntry);
			for( int i=0; i<linkReportCount; i++ ) {
				pdo.writeLong(linkReportsEntry[i]);
			}
		}
		
		if( linkAncestorCount != 0 ) {
			pdo.seek((int)offlinkAncestorsEntry);
			for( int i=0; i<linkAncestorCount; i++ ) {
				pdo.writeLong(linkAncestorsEntry[i]);
			}
		}
		// With no link targets the reserved slot keeps the zero written by skip.
		if( linkTargetCount != 0) {
			pdo.seek((int)offlinkTargetsEntry);
			pdo.writeLong(linkTargetsEntry);
		}
		

	}
}
