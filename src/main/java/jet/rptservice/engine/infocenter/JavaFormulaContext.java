/*
 * Gives formula code a narrow, package-private view of a report set engine. It exposes locale
 * language, user, report set instance name, modify date, bursting state and time zone, each read
 * from the engine on every call.
 */
package jet.rptservice.engine.infocenter;

import java.util.Date;
import java.util.TimeZone;

import jet.connect.DbSecurityContext;
import jet.rptservice.engine.JRptSetEngine;

public class JavaFormulaContext
{
	private JRptSetEngine m_engine;

	JavaFormulaContext(JRptSetEngine engine)
	{
		m_engine = engine;
	}

	String getLocaleLanguage()
	{
		return m_engine.getLocale().getLanguage();
	}

	DbSecurityContext getSecurityContext()
	{
		// Returns a new DbSecurityContext set from the engine's, rather than the engine's own
		// object.
		DbSecurityContext	secCtx = new DbSecurityContext();
		secCtx.set(m_engine.getSecurityContext());
		return secCtx;
	}

	String getRptSetInstanceName()
	{
		return m_engine.getReportSet().getInstName();
	}

	String getUserName()
	{
		return m_engine.getUserName();
	}

	Date getModifiedDate()
	{
		return m_engine.getModifyDate();
	}

	boolean isBurstingFunction()
	{
		return m_engine.isBurstingFunction();
	}

	String getCurrentBurstingSchemaName()
	{
		return m_engine.getCurrentBurstingSchemaName();
	}

	TimeZone getTimeZone()
	{
		return m_engine.getTimeZone();
	}
}
