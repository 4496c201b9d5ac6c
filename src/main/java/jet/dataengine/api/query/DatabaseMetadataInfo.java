/*
 * Mutable holder for per-database settings: quote and extra characters, date, datetime and time
 * format strings, an escape-replacement pair and three coded integers. The coded integers start at
 * NOTSET. Their setters accept only a fixed range of raw values and throw IllegalArgumentException
 * for anything else, so NOTSET cannot be restored through a setter. toString lists every field,
 * one per line, and turns each coded integer into text by indexing an EnumerationConstant name
 * array unless it is NOTSET. The fields have package access, so classes in this package can write
 * them without the setter checks.
 */
package jet.dataengine.api.query;

import jet.naming.EnumerationConstant;

public class DatabaseMetadataInfo {
    
    /**
     * Marks a coded field as never set; toString prints "NOTSET" for it instead of indexing a name
     * array.
     */
    public static final int NOTSET = -1;

    /**
     * Defaults to false; in this class it is read back only through the getter and toString.
     */
    boolean refreshSupportInfo;
    
    String quoteCharacters;
    
    String extraCharacters;
    
    String dateFormat;

    String datetimeFormat;

    String timeFormat;

    /**
     * Starts at NOTSET; setReadWriteMode only stores 0, 1 or 2.
     */
    int readWriteMode = NOTSET;

    /**
     * Starts at NOTSET; setNamePattern only stores 0, 1 or 2.
     */
    int namePattern = NOTSET;

    /**
     * Starts at NOTSET; setTransactionIsolation only stores 0 through 5.
     */
    int transactionIsolation = NOTSET;

    /**
     * Stored and printed as given; nothing here checks that it is set together with replacedBy.
     */
    String escapeReplaced;

    String replacedBy;

    /**
     * @return the refreshSupportInfo
     */
    public boolean isRefreshSupportInfo() {
        return refreshSupportInfo;
    }

    /**
     * @param refreshSupportInfo
     *            the refreshSupportInfo to set
     */
    public void setRefreshSupportInfo(boolean refreshSupportInfo) {
        this.refreshSupportInfo = refreshSupportInfo;
    }

    /**
     * @return the quoteCharacters
     */
    public String getQuoteCharacters() {
        return quoteCharacters;
    }

    /**
     * @param quoteCharacters
     *            the quoteCharacters to set
     */
    public void setQuoteCharacters(String quoteCharacters) {
        this.quoteCharacters = quoteCharacters;
    }

    /**
     * @return the extraCharacters
     */
    public String getExtraCharacters() {
        return extraCharacters;
    }

    /**
     * @param extraCharacters
     *            the extraCharacters to set
     */
    public void setExtraCharacters(String extraCharacters) {
        this.extraCharacters = extraCharacters;
    }

    /**
     * @return the dateFormat
     */
    public String getDateFormat() {
        return dateFormat;
    }

    /**
     * @param dateFormat
     *            the dateFormat to set
     */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    /**
     * @return the datetimeFormat
     */
    public String getDatetimeFormat() {
        return datetimeFormat;
    }

    /**
     * @param datetimeFormat
     *            the datetimeFormat to set
     */
    public void setDatetimeFormat(String datetimeFormat) {
        this.datetimeFormat = datetimeFormat;
    }

    /**
     * @return the timeFormat
     */
    public String getTimeFormat() {
        return timeFormat;
    }

    /**
     * @param timeFormat
     *            the timeFormat to set
     */
    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * @return the readWriteMode
     */
    public int getReadWriteMode() {
        return readWriteMode;
    }

    /**
     * @param readWriteMode
     *            the readWriteMode to set
     */
    public void setReadWriteMode(int readWriteMode) {
        // Checks the raw values 0 to 2. The message names EnumerationConstant constants, but the
        // check does not read them, and passing NOTSET (-1) is rejected as well.
        switch (readWriteMode) {
        case 0:
        case 1:
        case 2:
            this.readWriteMode = readWriteMode;
            break;
        default:
            throw new IllegalArgumentException(
                    "readWriteMode must be one of "
                            + " EnumerationConstant.READONLY_READWRITE, EnumerationConstant.READONLY_DEFAULT,EnumerationConstant.READONLY_READONLY");
        }
    }

    /**
     * @return the transactionIsolation
     */
    public int getTransactionIsolation() {
        return transactionIsolation;
    }

    /**
     * @param transactionIsolation
     *            the transactionIsolation to set
     */
    public void setTransactionIsolation(int transactionIsolation) {
        // Accepts 0 to 5 only; any other value, including NOTSET, throws and leaves the current
        // value unchanged.
        switch (transactionIsolation) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            this.transactionIsolation = transactionIsolation;
            break;
        default:
            throw new IllegalArgumentException(
                    "transactionIsolation must be one of "
                            + " EnumerationConstant.TRANSACTIONISOLATION_DEFAULT,"
                            + "TRANSACTIONISOLATION_NONE,"
                            + "TRANSACTIONISOLATION_READUNCOMMITTED,"
                            + "TRANSACTIONISOLATION_READCOMMITTED,"
                            + "TRANSACTIONISOLATION_REPEATABLEREAD,"
                            + "TRANSACTIONISOLATION_SERIALIZABLE");

        }
    }

    /**
     * @return the namePattern
     */
    public int getNamePattern() {
        return namePattern;
    }

    /**
     * @param namePattern
     *            the namePattern to set
     */
    public void setNamePattern(int namePattern) {
        // Follows the same pattern as the other coded setters: 0, 1 or 2 is stored, and anything
        // else throws without changing the field.
        switch (namePattern) {
        case 0:
        case 1:
        case 2:
            this.namePattern = namePattern;
            break;
        default:
            throw new IllegalArgumentException(
                    "NamePattern must be one of "
                            + " EnumerationConstant.QUALIFIEDNAMEPATTERN_UNQUALIFIED,"
                            + "QUALIFIEDNAMEPATTERN_2PART,"
                            + "QUALIFIEDNAMEPATTERN_3PART");
        }
    }

    /**
     * @return the escapeReplaced
     */
    public String getEscapeReplaced() {
        return escapeReplaced;
    }

    /**
     * @param escapeReplaced
     *            the escapeReplaced to set
     */
    public void setEscapeReplaced(String escapeReplaced) {
        this.escapeReplaced = escapeReplaced;
    }

    /**
     * @return the replacedBy
     */
    public String getReplacedBy() {
        return replacedBy;
    }

    /**
     * @param replacedBy
     *            the replacedBy to set
     */
    public void setReplacedBy(String replacedBy) {
        this.replacedBy = replacedBy;
    }

    @Override
    public String toString() {
        // String fields that were never set print as "null".
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("refreshSupportInfo :" + refreshSupportInfo + "\n");
        strBuilder.append("quoteCharacters :" + quoteCharacters + "\n");
        strBuilder.append("extraCharacters :" + extraCharacters + "\n");
        strBuilder.append("dateFormat :" + dateFormat + "\n");
        strBuilder.append("datetimeFormat :" + datetimeFormat + "\n");
        strBuilder.append("timeFormat :" + timeFormat + "\n");
        strBuilder.append("readWriteMode :" + readWriteMode);
        if (readWriteMode == NOTSET){
            strBuilder.append(" NOTSET\n");
        }else{
            strBuilder.append(" ");
            // Uses the stored value as the array index, e.g. readWriteMode 1 appends "1 " followed
            // by READONLY_STR_NAMES[1].
            strBuilder.append(EnumerationConstant.READONLY_STR_NAMES[readWriteMode]);
            strBuilder.append("\n");
        }
        strBuilder.append("namePattern :" + namePattern);
        if (namePattern == NOTSET){
            strBuilder.append(" NOTSET\n");
        }else{
            strBuilder.append(" ");
            // e.g. namePattern 2 appends QUALIFIEDNAMEPATTERN_STR_NAMES[2].
            strBuilder.append(EnumerationConstant.QUALIFIEDNAMEPATTERN_STR_NAMES[namePattern]);
            strBuilder.append("\n");
        }
        strBuilder.append("transactionIsolation :" + transactionIsolation);
        if (transactionIsolation == NOTSET){
            strBuilder.append(" NOTSET\n");
        }else{
            strBuilder.append(" ");
            // The index is from 0 to 5 when the value came through the setter.
            strBuilder.append(EnumerationConstant.TRANSACTIONISOLATION1_STR_NAMES[transactionIsolation]);
            strBuilder.append("\n");
        }
        strBuilder.append("escapeReplaced :" + escapeReplaced + "\n");
        strBuilder.append("replacedBy :" + replacedBy + "\n");
        return strBuilder.toString();
    }
}
