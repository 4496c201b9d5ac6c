/*
 * Mutable record for one raw data query: its id, whether it is running, whether fetching of the
 * result set has begun or finished, how many records were fetched and the thread bound to it, with
 * toString listing every field.
 */
package jet.util;

/**
 * <p>Title: RawDataQueryInfo</p>
 * <p>Description: Information about Raw Data Query.</p>
 */
public class RawDataQueryInfo {
  public RawDataQueryInfo() {
  }
  public void setQueryID(int id){
    queryID = id;
  }
  int queryID;
  public int getQueryID(){
    return queryID;
  }

  public void setIsRunning(boolean isRunning){
    this.isRunning = isRunning;
  }
  boolean isRunning;
  public boolean getIsRunning(){
    return isRunning;
  }

  public void setBeginGetResultset(boolean hasBegun){
    this.hasBegun = hasBegun;
  }
  boolean hasBegun;
  public boolean getBeginGetResultset(){
    return this.hasBegun;
  }

  public void setGotResultset(boolean hasGotResult){
    this.hasGotResult = hasGotResult;
  }
  boolean hasGotResult;
  public boolean getGotResultset(){
    return hasGotResult;
  }
  public void setFetchedRecord(int fetchedRecords){
    this.fetchedRecords = fetchedRecords;
  }
  int fetchedRecords;
  /**
   * This no-argument overload returns the count stored by setFetchedRecord(int).
   */
  public int setFetchedRecord(){
    return this.fetchedRecords;
  }

  Thread theThread = null;
  public void setThread(Thread theThread){
    this.theThread = theThread;
  }
  public Thread getThread(){
    return theThread;
  }

  public String toString(){
    return new StringBuffer("RayDataQuery")
    .append(" queryID=").append(queryID)
    .append("; isRunning=").append(isRunning)
    .append("; hasBegun=").append(hasBegun)
    .append("; hasGotResult=").append(hasGotResult)
    .append("; fetchedRecords=").append(fetchedRecords)
    .append("; thread=").append(theThread)
    .toString();
  }
}
