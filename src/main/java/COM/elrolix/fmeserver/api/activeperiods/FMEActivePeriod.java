package COM.elrolix.fmeserver.api.activeperiods;

import java.util.Date;

/**
 * An engine's active period: optional start and end dates, the start and end times of day, and
 * the recurrence days, such as MON WED FRI.
 */
public class FMEActivePeriod {

  /**
   * The Date references are stored as given, not copied, and Date is mutable, so changing a passed
   * Date afterwards changes this period.
   */
  private final Date startDate;
  private final Date endDate;
  /**
   * Start and end times are full Dates; the tests put the end time on a later day to express a
   * window running past midnight.
   */
  private final Date startTime;
  private final Date endTime;
  /**
   * Space-separated day tokens; the tests expect lower case or a double space to throw, and null
   * or empty to evaluate as inactive.
   */
  private final String recurrence;

  /**
   * Creates an active period.
   * @param startDate Active period start date, or null for none.
   * @param endDate Active period end date, or null for none.
   * @param startTime Active period start time.
   * @param endTime Active period end time.
   * @param recurrence Active period recurrence. Example: MON WED FRI
   */
  public FMEActivePeriod(Date startDate, Date endDate, Date startTime, Date endTime, String recurrence) {
    this.startDate = startDate;
    this.endDate = endDate;
    this.startTime = startTime;
    this.endTime = endTime;
    this.recurrence = recurrence;
  }

  /**
   * @return Active period start date.
   */
  public Date getStartDate() {
    return startDate;
  }

  /**
   * @return Active period end date.
   */
  public Date getEndDate() {
    return endDate;
  }

  /**
   * @return Active period start time.
   */
  public Date getStartTime() {
    return startTime;
  }

  /**
   * @return Active period end time.
   */
  public Date getEndTime() {
    return endTime;
  }

  /**
   * @return Active period recurrence.
   */
  public String getRecurrence() {
    return recurrence;
  }
}
