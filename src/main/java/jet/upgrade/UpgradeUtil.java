/*
 * Upgrades a loaded report object to the current format by choosing an upgrade task, giving it an
 * UpgradeContext built from the universe and resource store, and returning the new object held in
 * the task's result. A report panel with no parent always goes through the V7 panel task. A report
 * set is first ranked as an UpgradeVersion and then rejected, returned unchanged or upgraded,
 * depending on how it compares with UpgradeVersion.MAXSUPPORT. Any other object is logged and
 * returned as it is.
 */
package jet.upgrade;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;

import jet.BuildEnv;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.upgrade.impl.URptReportSetTask;
import jet.upgrade.impl.v7x.URptV7ReportPanelTask;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;

import timer.Clocker;

public class UpgradeUtil {

    /**
     * Same as the four-argument form with no resource store, so the image provider is created
     * without a memory store.
     */
    public final static JetRptObject upgradeRpt(JetRptObject rptobject, JetUUniverse universe, int useType) throws JUpgradeNotSupportedException, JUpgradeFailtureException {
        return upgradeRpt(rptobject, universe, useType, null);
    }

    public final static JetRptObject upgradeRpt(JetRptObject rptobject, JetUUniverse universe, int useType, ResourceStore resstore) throws JUpgradeNotSupportedException, JUpgradeFailtureException {
        // Only a panel with no parent is taken by this branch; a panel that sits inside another
        // object is not upgraded on its own here.
        if (rptobject instanceof JetRptReportPanel && ((JetRptReportPanel) rptobject).getParent() == null) {
            Clocker clocker = null;
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ReportPanel upgrade start, reportpanel=" + rptobject);
                // The clocker exists only when level 6 tracing is on, and the finally block reads
                // it under the same check.
                clocker = new Clocker();
                clocker.reset();
            }


            UpgradeDataContext uDataContext = new UpgradeDataContext(universe);
            UpgradeResContext uResContext = new UpgradeResContext();
            ImageProvider ip = null;
            // Without a universe the image provider gets no base file; otherwise it is rooted at
            // the universe's file. The memory store is passed only when a resource store was
            // given.
            if (universe == null) {
                ip = ImageProviderFactory.createDefaultImageProvider(null, resstore == null ? null : resstore.getMemoryStore());
            } else {
                ip = ImageProviderFactory.createDefaultImageProvider(new File(universe.getFullFileName()), resstore == null ? null : resstore.getMemoryStore());
            }
            uResContext.setCurrentImageProvider(ip);
            uResContext.setCurrentResourceStore(resstore);
            // The panel context is built with the fixed use type 6; the useType argument only
            // reaches the report set branch.
            UpgradeContext context = new UpgradeContext(6, uDataContext, uResContext);
            URptV7ReportPanelTask task = new URptV7ReportPanelTask((JetRptReportPanel) rptobject, context);

            try {
                ((JetRptReportPanel) rptobject).refer();
                return (JetRptObject) task.call().newObject;
            } finally {
                ((JetRptReportPanel) rptobject).free();
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportPanel upgrade end; reportpanel=" + rptobject + ",Elapsed:" + clocker.elapsed());
                }
            }
        } else if (rptobject instanceof JetRptReportSet) {
            JetRptReportSet reportSet = (JetRptReportSet) rptobject;
            int ma = reportSet.major.intValue();
            int bnum = reportSet.BuildNumber.intValue();
            // A zero, negative or pre-800 version is treated as 8.x build 800 while minor and
            // service pack are kept. For example, major 0 and minor 1 become createUVersion(8, 1,
            // 800, sp), which gives V8D1.
            if (ma <= 0 || bnum < 800) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, "[Upgrade WARNING log]:Try to use upgrade from V800 rule to upgrade a report with version is 0.0.0.0000,");
                }
                ma = 8;
                bnum = 800;
            }
            UpgradeVersion reportVersion = UpgradeVersion.createUVersion(ma,
                    reportSet.minor.intValue(),
                    bnum,
                    reportSet.ServicePack.intValue());
            // Only UNSUPPORTED ranks above MAXSUPPORT, so a positive result means the build number
            // mapped past the last known V13D5 build.
            int compareResult = reportVersion.compareTo(UpgradeVersion.MAXSUPPORT);

            if (compareResult > 0) { //don`t support
                // The message pairs the report set's raw fields, including dot3 rather than the
                // adjusted ma and bnum, with the running build's own version; 219001 is the
                // message code given to the exception.
                StringBuffer oldversion = new StringBuffer();
                oldversion.append(reportSet.major.get()).append('.');
                oldversion.append(reportSet.minor.get()).append('.');
                oldversion.append(reportSet.dot3.get()).append('.');
                oldversion.append(reportSet.BuildNumber.get()).append('.').append("SP");
                oldversion.append(reportSet.ServicePack.get());

                StringBuffer curVersion = new StringBuffer();
                curVersion.append(BuildEnv.getMajor()).append('.');
                curVersion.append(BuildEnv.getMinor()).append('.');
                curVersion.append(BuildEnv.getDot3()).append('.');
                curVersion.append(BuildEnv.getBuildNumber()).append('.').append("SP");
                curVersion.append(BuildEnv.getServicepack());
                throw new JUpgradeNotSupportedException(219001, new String[]{oldversion.toString(), curVersion.toString()}, null);
            } else if (compareResult == 0) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSet built in same Version, need not upgrade, reportset=" + rptobject);
                }
                return rptobject;
            } else { //can upgrade.
                // Level 6 tracing also times the upgrade; level 4 only logs its start and end.
                Clocker clocker = null;
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "ReportSet upgrade start, For Reportset=" + rptobject + ", " + reportVersion);
                    clocker = new Clocker();
                } else if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "ReportSet upgrade start, For Reportset=" + rptobject + ", " + reportVersion);
                }
                UpgradeDataContext uDataContext = new UpgradeDataContext(universe);
                String fullFileName = reportSet.getFullFileName();
                // The report set is registered with the data context under its own file as a
                // preloaded linked or sub object; this step is skipped when the report set has no
                // file name.
                if (fullFileName != null) {
                    uDataContext.setPreLoadedLinkedOrSubObject(new File(fullFileName), reportSet);
                }
                UpgradeResContext uResContext = new UpgradeResContext();
                ImageProvider ip = null;
                if (universe == null) {
                    ip = ImageProviderFactory.createDefaultImageProvider(null, resstore == null ? null : resstore.getMemoryStore());
                } else {
                    ip = ImageProviderFactory.createDefaultImageProvider(new File(universe.getFullFileName()), resstore == null ? null : resstore.getMemoryStore());
                }
                uResContext.setCurrentImageProvider(ip);
                uResContext.setCurrentResourceStore(resstore);
                // Unlike the panel branch, this context carries the caller's useType.
                UpgradeContext context = new UpgradeContext(useType, uDataContext, uResContext);
                URptReportSetTask task = new URptReportSetTask(reportSet, reportVersion, context);

                try {
                    // As in the panel branch, the report set is held for the length of the task
                    // and released even on failure.
                    reportSet.refer();
                    return (JetRptObject) task.call().newObject;
                } finally {
                    reportSet.free();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Reportset upgrade end; For Reportset=" + rptobject + ",Elapsed:" + clocker.elapsed());
                    } else if (JRLog.isTrace(4)) {
                        JRLog.trace(4, "Reportset upgrade end; For Reportset=" + rptobject);
                    }
                }
            }
        } else {
            // Objects that are neither a parentless panel nor a report set are logged at error
            // level 1 and returned untouched.
            if (JRLog.isError(1)) {
                JRLog.error(1, "[Upgrade Fatal log]:Unkown Object, can not start upgrade. object=" + rptobject);
            }
            return rptobject;
        }
    }
}
