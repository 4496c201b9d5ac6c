/*
 * Checks whether a stored report panel, report set or LC object needs upgrading, and performs that
 * upgrade by loading the file, upgrading it and saving the result. Both methods first classify the
 * path with Env.getFileType: isNeedUpgrade accepts types 6, 8, 9 and 10, while doUpgrade sends 6,
 * 9 and 10 down the report path and 8 down the LC path. Any other type, and each caught library
 * exception, ends in a ConverterException.
 */
package com.mirevo.report.convert;

import java.io.File;

import jet.Env;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.lc.impl.JetLCObject;
import jet.lc.io.LCObjectIO;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;
import jet.upgrade.UpgradeVersion;

public class RptConverterImpl
implements Converter
{

	public boolean isNeedUpgrade(File in)
	throws 
	ConverterException
	{
		JetObject jobj = null;
		try
		{
			String fi = in.getAbsolutePath();
			final int fiType = Env.getFileType(fi);
			// The type check runs before anything is read, so an unsupported file fails without
			// being loaded.
			if (fiType == 6
			|| fiType == 9
			|| fiType == 8
			|| fiType == 10){
				//ok
			}else{
				throw new ConverterException(new Exception(in+ " is not supportted that only \".cls/.cls.xml/.rpt/.clx/.wls/.lc/.va\" can be converted"));
			}
			jobj = new LoaderNoCache(fi).loadNoInit();
			if (jobj instanceof JetRptReportPanel
			|| jobj instanceof JetRptReportSet
			|| jobj instanceof JetLCObject)
				;
			else
			{
				throw new ConverterException(new Exception("The object in \"" + in + "\" is not Report,WebReport, VA or LC"));
			}
		}
		catch (ReadFailureException ex)
		{
			throw new ConverterException(ex);
		}

		boolean needUpgrade;
		// A report panel always counts as needing upgrade, with no version check.
		if (jobj instanceof JetRptReportPanel)
		{
			needUpgrade = true;
		}
		else if (jobj instanceof JetRptReportSet)
		{
			JetRptReportSet rptObj = (JetRptReportSet) jobj;
			int major = rptObj.major.intValue(), build = rptObj.BuildNumber.intValue();
			// Missing or old numbers are replaced before comparing, while minor and service pack
			// are kept; e.g. major 0, minor 2, build 500, service pack 1 is compared as (8, 2,
			// 800, 1).
			if (major <= 0 || build < 800)
			{
				major = 8;
				build = 800;
			}
			UpgradeVersion curVer = UpgradeVersion.createUVersion(major,
			rptObj.minor.intValue(), build, rptObj.ServicePack.intValue());
			// True only when the version sorts below UpgradeVersion.MAXSUPPORT, so an equal or
			// newer version returns false.
			needUpgrade = (curVer.compareTo(UpgradeVersion.MAXSUPPORT) < 0);
		}
		else
		{
			JetLCObject lcObj = (JetLCObject) jobj;
			int structureVer = lcObj.getLCStructureVersion();
			int componentVer = lcObj.getLCComponentVersion();
			// An LC object with structure version above 1 never needs upgrade; otherwise only its
			// component version is compared.
			if (structureVer > 1)
			{
				needUpgrade = false;
			}
			else
			{
				// The component version goes in the build slot, with major set to
				// Integer.MAX_VALUE and the other parts set to 0.
				UpgradeVersion curVer = UpgradeVersion.createUVersion(Integer.MAX_VALUE, 0, componentVer,
				0);
				needUpgrade = (curVer.compareTo(UpgradeVersion.MAXSUPPORT) < 0);
			}
		}

		return needUpgrade;
	}

	public void doUpgrade(File in, File out, RptConvertEnv env)
	throws 
	ConverterException
	{
		String fi = in.getAbsolutePath();
		final int fiType = Env.getFileType(fi);

		if (fiType == 6
		|| fiType == 9
		|| fiType == 10)
		{
			LoaderNoCache loader = new LoaderNoCache(fi);
			loader.setEditable(true);
			JetObject jobj = null;
			try
			{
				jobj = loader.load();
			}
			catch (ReadFailureException ex)
			{
				throw new ConverterException(ex);
			}

			JetRptReportSet rptset = null;
			if (jobj instanceof JetRptReportPanel
			|| jobj instanceof JetRptReportSet)
				;
			else
				throw new ConverterException(new Exception("The object in \"" + in + "\" is not Report,WebReport or VA"));
			try
			{
				// The result is cast to JetRptReportSet, so a panel and a set both come out as a
				// report set; any other return type throws ClassCastException.
				rptset = (JetRptReportSet) UpgradeUtil.upgradeRpt((JetRptObject) jobj, env.getUniverse(),
				fiType, env.getResourceStore());
			}
			catch (JUpgradeException ex)
			{
				throw new ConverterException(ex);
			}

			// A null out means the input file is overwritten in place.
			if (out == null)
			{
				out = in;
			}
			// The env's universe is bound into the saved set only when the target name ends in
			// .clx, in any case.
			if (out.getName().toLowerCase().endsWith(".clx"))
			{
				rptset.setBoundUniverse(env.getUniverse());
			}
			try
			{
				LoaderNoCache.save(null, rptset, rptset.getInstName(), out.getAbsolutePath());
			}
			catch (WriteFailureException ex)
			{
				throw new ConverterException(ex);
			}
		}
		else if (fiType == 8)
		{
			JetLCObject lcobj = null;
			try
			{
				// No separate upgrade call follows: the object loaded with the env's universe and
				// resource store is saved as it is, and a JUpgradeException from loading is
				// wrapped like a read failure.
				lcobj = (JetLCObject) LCObjectIO.loadLCObject(in, env.getUniverse(),
				env.getResourceStore());
			}
			catch (ReadFailureException ex)
			{
				throw new ConverterException(ex);
			}
			catch (JUpgradeException ex)
			{
				throw new ConverterException(ex);
			}
			if (out == null)
			{
				out = in;
			}

			try
			{
				LCObjectIO.saveLCObject(lcobj, env.getUniverse(), out, null);
			}
			catch (WriteFailureException ex)
			{
				throw new ConverterException(ex);
			}
		}
		else
		{
			throw new ConverterException(new Exception(in+ " is not supportted that only \".cls/.cls.xml/.rpt/.clx/.wls/.lc/.va\" can be converted"));
		}
	}

	public void doUpgrade(File in, File out, ConverterEnv env)
	throws 
	ConverterException
	{
		// A ConverterEnv that is not an RptConvertEnv throws ClassCastException here.
		doUpgrade(in, out, (RptConvertEnv) env);
	}
}
