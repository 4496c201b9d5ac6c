/*
 * Holds the per-relation limits and memory settings that a RelationPool is built with. The
 * no-argument constructor keeps the field initialisers. The QueryOption constructor copies every
 * limit, the distinct settings and the cache-zip flag, and derives the level-one memory size from
 * page count, records per page and record length. The disk store is set only through its setter.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.resstore.DiskStore;

import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.dbbuffer.RecordTool;

public class RelationOption {

    /**
     * -1 marks a limit as unset. All four max fields and recordsPerPage start at it, and the
     * QueryOption constructor computes a memory size only when neither page count nor records per
     * page equals it.
     */
    public final static int LimitessValue = -1;
    public final static int DefaultLevelOneMemorySize = 2 * 1024;
    public final static int DefaultLevelTwoMemorySize = 0 * 1024;
    /**
     * A single shared instance built by the no-argument constructor, so it carries the defaults:
     * level one 2048, level two 0 and every limit -1.
     */
    public final static RelationOption DefaultOption = new RelationOption();

    private int levelOneMemorySize = DefaultLevelOneMemorySize;
    private int levelTwoMemorySize = DefaultLevelTwoMemorySize;

    /**
     * These stay at -1 until set; the QueryOption constructor overwrites maxDuration, maxRows,
     * maxPageNumber and maxRecords.
     */
    private long maxDuration = LimitessValue;
    private int maxRows = LimitessValue;
    private long maxPageNumber = LimitessValue;
    private int maxRecords = LimitessValue;

    private long recordsPerPage = LimitessValue;
    private SpecialFields specialFields;
    private boolean isCacheZip;

    private boolean isDistinct;// distinct
    private String[] distinctColNames;// distinct keys

    private DiskStore diskStore;
    
    public RelationOption() {

    }

    public RelationOption(QueryOption qrgOption, JAttribute[] attributes, SpecialFields specialFields) {
        // With either value at -1 the product is skipped, and levelOneMemorySize keeps its default
        // of 2048.
        if (LimitessValue != qrgOption.getMaxPageNumber() && LimitessValue != qrgOption.getRecordsPerPage()) {
            // Pages times records per page times the record length, divided by 1024 and narrowed
            // to int. For example, 10 pages, 50 records and length 40 give 20000 / 1024 =
            // 19.
            this.levelOneMemorySize = (int) (qrgOption.getMaxPageNumber() * qrgOption.getRecordsPerPage()
                    * RecordTool.getRecordLen(attributes) / (1024));
        }
        this.setMaxRow(qrgOption.getMaxRows());
        this.setMaxDuration(qrgOption.getMaxDuration());
        this.setMaxPageNumber(qrgOption.getMaxPageNumber());
        this.setRecordsPerPage(qrgOption.getRecordsPerPage());
        this.setMaxRecords(qrgOption.getMaxRecords());
        this.setSpecialFields(specialFields);
        this.setDistinct(qrgOption.isDistinct());
        this.setDistinctColNames(qrgOption.getDistinctKeys());
        this.setCacheZip(qrgOption.isCacheZip());

    }

    public void setDistinct(boolean distinct) {
        this.isDistinct = distinct;
    }

    public boolean isDistinct() {
        return this.isDistinct;
    }

    public String[] getDistinctColNames() {
        return this.distinctColNames;
    }

    public void setDistinctColNames(String[] cols) {
        this.distinctColNames = cols;
    }

    public int getLevelOneMemorySize() {
        return levelOneMemorySize;
    }

    public void setLevelOneMemorySize(int levelOneMemorySize) {
        this.levelOneMemorySize = levelOneMemorySize;
    }

    public int getLevelTwoMemeorySize() {
        return levelTwoMemorySize;
    }

    public void setLevelTwoMemeorySize(int levelTwoMemeorySize) {
        this.levelTwoMemorySize = levelTwoMemeorySize;
    }

    public int getMaxRows() {
        return maxRows;
    }

    /**
     * The cast to int keeps -1 as -1, but a long beyond the int range keeps only its low 32 bits.
     */
    public void setMaxRow(long maxRow) {
        this.maxRows = (int) maxRow;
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

    public long getRecordsPerPage() {
        return recordsPerPage;
    }

    public void setMaxPageNumber(long maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public void setRecordsPerPage(long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    public void setSpecialFields(SpecialFields specialFields) {
        this.specialFields = specialFields;
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    /**
     * Narrowed to int in the same way as setMaxRow.
     */
    public void setMaxRecords(long maxRecords) {
        this.maxRecords = (int) maxRecords;
    }

    public boolean isCacheZip() {
        return isCacheZip;
    }

    public void setCacheZip(boolean cacheZip) {
        this.isCacheZip = cacheZip;
    }

	/**
	 * Null unless setDiskStore is called, because neither constructor sets it.
	 */
	public DiskStore getDiskStore() {
		return diskStore;
	}

	public void setDiskStore(DiskStore diskStore) {
		this.diskStore = diskStore;
	}
    
}
