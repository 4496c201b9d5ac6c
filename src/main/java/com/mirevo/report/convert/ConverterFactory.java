/*
 * Hands out one RptConverterImpl per thread. The three getters share a single ThreadLocal slot, so
 * whichever is called first creates the instance, and all three then return that same object on
 * the thread.
 */
package com.mirevo.report.convert;

public abstract class ConverterFactory
{

	private static final ThreadLocal converters = new ThreadLocal();

	public static void destroy()
	{
		// Clears only the calling thread's slot, so the next getter call on that thread builds a
		// new converter.
		converters.set(null);
	}

	public static Converter getReportConverter()
	{
		Converter converter = (Converter) converters.get();
		if (converter == null)
		{
			converter = new RptConverterImpl();
			converters.set(converter);
		}
		return converter;
	}

	public static Converter getVAConverter()
	{
		Converter converter = (Converter) converters.get();
		if (converter == null)
		{
			converter = new RptConverterImpl();
			converters.set(converter);
		}
		return converter;
	}

	public static Converter getLCConverter()
	{
		Converter converter = (Converter) converters.get();
		if (converter == null)
		{
			converter = new RptConverterImpl();
			converters.set(converter);
		}

		return converter;
	}
}
