/*
 * File positions of the document's sections, plus counts and position arrays for sub-reports, link
 * reports and link ancestors; fontsEntry stays -1 unless it is read.
 */
package jet.ie;

public class PJFIndexBlock
{
	long declEntry;

	long tmplEntry;

	long dataDeclEntry;

	long pagesetEntry;

	long datasetEntry;

	int		subReportCount;

	long[] subReportsEntry ;

	long	fontsEntry = -1;

	int		linkReportCount;
	long[]	linkReportsEntry;

	int linkAncestorCount;
	long[]	linkAncestorsEntry;
	int linkTargetCount;
	long	linkTargetsEntry;
}
