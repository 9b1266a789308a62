import COM.elrolix.enginemanagement.activeperiods.ActivePeriodEvaluator;
import COM.elrolix.fmeserver.api.activeperiods.FMEActivePeriod;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * Tells whether a moment lies inside an active period.
 * Usage: NOW START_DATE END_DATE START_TIME END_TIME "RECURRENCE", each date an ISO local
 * date-time such as 2026-12-14T08:00, read in the default time zone.
 */
public class ActivePeriodExample {

  /**
   * Prints true if NOW lies inside the active period, else false.
   * @param args NOW START_DATE END_DATE START_TIME END_TIME RECURRENCE
   * @throws Exception if the recurrence contains an unknown day.
   */
  public static void main(String[] args) throws Exception {
    // Missing arguments throw ArrayIndexOutOfBoundsException and a malformed date throws
    // DateTimeParseException, both before any evaluation.
    FMEActivePeriod activePeriod = new FMEActivePeriod(
      toDate(args[1]), toDate(args[2]), toDate(args[3]), toDate(args[4]), args[5]);
    System.out.println(ActivePeriodEvaluator.evalActivePeriod(toDate(args[0]), activePeriod));
  }

  /**
   * The text is read as wall-clock time in the system default zone, so the same input names
   * different instants on machines in other zones.
   */
  private static Date toDate(String isoLocalDateTime) {
    return Date.from(LocalDateTime.parse(isoLocalDateTime).atZone(ZoneId.systemDefault()).toInstant());
  }
}
