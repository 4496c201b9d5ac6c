/*
 * Holds the options for one relational data run as plain mutable fields with getters and setters.
 * The fields cover row and duration caps, paging sizes, threading and run-mode flags, a listener
 * vector and server information. No value is checked or combined with another; callers set them,
 * and later readers get them back unchanged.
 */
package com.mirevo.dataservice.relational;

import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.server.api.ServerInfo;

public class RelationDataOption {
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Both caps start at -1. The paging counts start at 0, and every flag starts false until a
	 * setter changes it.
	 */
	private long maxRows = -1;
	private long maxDuration = -1;
	private long recordsPerPage;
	private long maxPageNumber;
	private Vector errorlisteners;
	private boolean singleThread;
	private boolean fastPass;
	private boolean lazyRun;
	private boolean useFetchSupportInfo;
	private ServerInfo serverInfo;

	public ServerInfo getServerInfo(){
		return serverInfo;
	}

	public void setServerInfo(ServerInfo si){
		this.serverInfo=si;
	}

	public Vector getErrorlisteners() {
		return errorlisteners;
	}

	/**
	 * The vector is stored and handed back by reference, so a change made through either side is
	 * seen by the other.
	 */
	public void setErrorlisteners(Vector errorlisteners) {
		this.errorlisteners = errorlisteners;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	public boolean isLazyRun() {
		return lazyRun;
	}

	public void setLazyRun(boolean lazyRun) {
		this.lazyRun = lazyRun;
	}

	public boolean isSingleThread() {
		return singleThread;
	}

	public void setSingleThread(boolean singleThread) {
		this.singleThread = singleThread;
	}

	public boolean isUseFetchSupportInfo() {
		return useFetchSupportInfo;
	}

	public void setUseFetchSupportInfo(boolean useFetchSupportInfo) {
		this.useFetchSupportInfo = useFetchSupportInfo;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}

	public long getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(long maxRows) {
		this.maxRows = maxRows;
	}

	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public void dump(){
		
	}
}
