/*
 * Keeps the data service's settings in one shared instance backed by a Properties table, with a
 * typed getter and setter for each key. Integer settings are stored as Integer objects and text
 * settings as String values, and each getter casts the stored value back. Only the connection and
 * thread limits get defaults when the instance is built.
 */
package com.mirevo.dataservice.enviroment;

import java.util.Properties;

public class DSConfig {

	/**
	 * Built while the class initializes, so the defaults are already in place before instance()
	 * first returns it.
	 */
	private static DSConfig INSTANCE = new DSConfig();
	/**
	 * Properties is a Hashtable, so the text setters throw NullPointerException when given null.
	 * Integer values are put in directly and are not strings, so getProperty would not return
	 * them.
	 */
	private Properties properties = new Properties();

	public static DSConfig instance() {
		return INSTANCE;
	}

	private DSConfig() {
		initDefaults();
	}

	private void initDefaults() {
		// Both limits default to 5. They are the only int keys set here, so any other int getter
		// throws NullPointerException until its setter has run, because the missing value cannot
		// be unboxed.
		this.setMaxNumOfConnections(5);
		this.setMaxNumOfThreads(5);
	}

	public void read() {
	}

	public void write() {
	}

	/**
	 * LogType
	 */
	public int getLogType() {
		return ((Integer) properties.get("LogType")).intValue();
	}

	public void setLogType(int value) {
		properties.put("LogType", new Integer(value));
	}

	/**
	 * LogLevel
	 */
	public int getLogLevel() {
		return ((Integer) properties.get("LogLevel")).intValue();
	}

	public void setLogLevel(int value) {
		properties.put("LogLevel", new Integer(value));
	}

	/**
	 * LogPath
	 */
	public String getLogPath() {
		return (String) properties.get("LogPath");
	}

	public void setLogPath(String value) {
		properties.put("LogPath", value);
	}

	/**
	 * WorkPath
	 */
	public String getWorkPath() {
		return (String) properties.get("WorkPath");
	}

	public void setWorkPath(String value) {
		properties.put("WorkPath", value);
	}

	/**
	 * MaxMemory
	 */
	public int getMaxMemory() {
		return ((Integer) properties.get("MaxMemory")).intValue();
	}

	public void setMaxMemory(int value) {
		properties.put("MaxMemory", new Integer(value));
	}

	/**
	 * MaxDisk
	 */
	public int getMaxDisk() {
		return ((Integer) properties.get("MaxDisk")).intValue();
	}

	public void setMaxDisk(int value) {
		properties.put("MaxDisk", new Integer(value));
	}

	/**
	 * NumOfThreads
	 */
	public int getMaxNumOfThreads() {
		// The stored key is "NumOfThreads", not "MaxNumOfThreads". It is shared with
		// setMaxNumOfThreads and the default above, so any rename must change all three together.
		return ((Integer) properties.get("NumOfThreads")).intValue();
	}

	public void setMaxNumOfThreads(int value) {
		properties.put("NumOfThreads", new Integer(value));
	}
	
	/**
	 * MaxNumOfConnections
	 */
	public int getMaxNumOfConnections() {
		return ((Integer) properties.get("MaxNumOfConnections")).intValue();
	}

	public void setMaxNumOfConnections(int value) {
		properties.put("MaxNumOfConnections", new Integer(value));
	}
	
	/**
	 * ConnectionTimeOut
	 */
	public int getConnectionTimeOut() {
		return ((Integer) properties.get("ConnectionTimeOut")).intValue();
	}

	public void setConnectionTimeOut(int value) {
		properties.put("ConnectionTimeOut", new Integer(value));
	}
	
	/**
	 * MailList
	 */
	public String getMailList() {
		return (String) properties.get("MailList");
	}

	public void setMailList(String value) {
		properties.put("MailList", value);
	}
	
	/**
	 * MailSmtpServer
	 */
	public String getMailSmtpServer() {
		return (String) properties.get("MailSmtpServer");
	}

	public void setMailSmtpServer(String value) {
		properties.put("MailSmtpServer", value);
	}

	/**
	 * TempPath
	 */
	public String getTempPath() {
		return (String) properties.get("TempPath");
	}

	public void setTempPath(String value) {
		properties.put("TempPath", value);
	}
	
	/**
	 * DumpPath
	 */	
	public String getDumpPath() {
		return (String) properties.get("DumpPath");
	}
	
	public void setDumpPath(String value) {
		properties.put("DumpPath", value);
	}
}
