/*
 * Callbacks a print viewer fires just before and just after its print run.
 */
package jet.export.print;

public interface JReportPrintListener
{

    void printStart();

    void printEnd();
}
