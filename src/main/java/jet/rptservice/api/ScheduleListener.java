package jet.rptservice.api;

public interface ScheduleListener{
  /**
   * notifyMessage receives one of these stage constants, numbered 1 to 7.
   */
  public static final int START_LOAD_CATALOG = 1;
  public static final int START_LOAD_REPORT_SET = 2;
  public static final int START_PARSE_REPORT = 3;
  public static final int START_PREPARE_PARAMETERS = 4;
  public static final int START_PREPARE_ENGINE_ENV = 5;
  /**
   * the point where the query information for the raw data is being prepared.
   */
  public static final int START_PREPARE_RAW_DATA_QUERIES = 6;
  public static final int START_RUN_REPORTS = 7;

  public void notifyMessage(int message);


}
