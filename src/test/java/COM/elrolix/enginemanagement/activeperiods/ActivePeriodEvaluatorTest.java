/*
 * Checks ActivePeriodEvaluator against fixed December 2026 moments, through both its
 * FMEActivePeriod overload and its overload taking separate values. The helper at turns ISO local
 * date-times into Dates, and eval passes null for both date bounds so a test exercises only the
 * daily window and the recurrence. The tests treat the time of day in startTime and endTime as the
 * window, and the day gap between their dates as how far the window runs past the listed day.
 */
package COM.elrolix.enginemanagement.activeperiods;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.activeperiods.FMEActivePeriod;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import org.junit.jupiter.api.Test;

// December 2026: the 14th is a Monday, the 20th a Sunday.
class ActivePeriodEvaluatorTest {

  /**
   * Reads the text in the JVM's default zone, so every moment a test builds shares one zone;
   * 2026-12-14T08:00 is 08:00 on that Monday wherever the tests run.
   */
  private static Date at(String isoLocalDateTime) {
    return Date.from(LocalDateTime.parse(isoLocalDateTime).atZone(ZoneId.systemDefault()).toInstant());
  }

  private static boolean eval(String now, String startTime, String endTime, String recurrence)
    throws FMEServerException {
    // Both date bounds are null, so no start or end date limits the period here.
    return ActivePeriodEvaluator.evalActivePeriod(at(now), null, null, at(startTime), at(endTime), recurrence);
  }

  @Test
  void evaluatesActivePeriodObject() throws FMEServerException {
    FMEActivePeriod period = new FMEActivePeriod(at("2026-12-01T00:00"), at("2026-12-31T23:59"),
      at("2026-12-01T08:00"), at("2026-12-01T17:00"), "MON WED FRI");
    // The 16th is a Wednesday, listed in the recurrence and inside 08:00 to 17:00; the 15th is a
    // Tuesday, which is not listed.
    assertTrue(ActivePeriodEvaluator.evalActivePeriod(at("2026-12-16T09:30"), period));
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(at("2026-12-15T09:30"), period));
  }

  @Test
  void evaluatesGivenValues() throws FMEServerException {
    assertTrue(ActivePeriodEvaluator.evalActivePeriod(at("2026-12-18T12:00"), at("2026-12-01T00:00"),
      at("2026-12-31T00:00"), at("2026-12-01T08:00"), at("2026-12-01T17:00"), "FRI"));
  }

  @Test
  void sameDayWindowIsInclusiveAtBothEnds() throws FMEServerException {
    // Both 08:00 and 17:00 count as active, while one minute either side does not.
    assertTrue(eval("2026-12-14T08:00", "2026-12-01T08:00", "2026-12-01T17:00", "MON"));
    assertTrue(eval("2026-12-14T17:00", "2026-12-01T08:00", "2026-12-01T17:00", "MON"));
    assertFalse(eval("2026-12-14T07:59", "2026-12-01T08:00", "2026-12-01T17:00", "MON"));
    assertFalse(eval("2026-12-14T17:01", "2026-12-01T08:00", "2026-12-01T17:00", "MON"));
  }

  @Test
  void windowPastMidnightSpillsIntoNextDay() throws FMEServerException {
    // The window opens Friday 22:00 and ends Saturday 02:00, so Friday 01:00 falls before it
    // opens.
    assertTrue(eval("2026-12-18T23:00", "2026-12-01T22:00", "2026-12-02T02:00", "FRI"));
    assertTrue(eval("2026-12-19T01:00", "2026-12-01T22:00", "2026-12-02T02:00", "FRI"));
    assertFalse(eval("2026-12-19T03:00", "2026-12-01T22:00", "2026-12-02T02:00", "FRI"));
    assertFalse(eval("2026-12-18T01:00", "2026-12-01T22:00", "2026-12-02T02:00", "FRI"));
    // A Sunday window reaches into Monday the 21st.
    assertTrue(eval("2026-12-21T01:00", "2026-12-01T22:00", "2026-12-02T02:00", "SUN"));
    // Ending at 23:59:59 on the next day leaves the day after that inactive.
    assertFalse(eval("2026-12-16T12:00", "2026-12-01T22:00", "2026-12-02T23:59:59", "MON"));
  }

  @Test
  void windowOverSeveralDaysCoversEachDay() throws FMEServerException {
    // Monday 22:00 until Thursday 02:00.
    assertFalse(eval("2026-12-14T21:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
    // End time on the 4th and start time on the 1st are three days apart, so a Monday 22:00 start
    // runs until Thursday 02:00.
    assertTrue(eval("2026-12-14T23:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
    assertTrue(eval("2026-12-15T12:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
    assertTrue(eval("2026-12-16T12:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
    assertTrue(eval("2026-12-17T01:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
    assertFalse(eval("2026-12-17T03:00", "2026-12-01T22:00", "2026-12-04T02:00", "MON"));
  }

  @Test
  void dateBoundsLimitThePeriodAndMayBeAbsent() throws FMEServerException {
    Date now = at("2026-12-16T09:30");
    Date startTime = at("2026-12-01T08:00");
    Date endTime = at("2026-12-01T17:00");
    // A start date after now, or an end date before it, gives false.
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, at("2026-12-16T10:00"), null, startTime, endTime, "WED"));
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, null, at("2026-12-16T09:00"), startTime, endTime, "WED"));
    // Bounds equal to now still count as active, so both bounds are inclusive.
    assertTrue(ActivePeriodEvaluator.evalActivePeriod(now, at("2026-12-16T09:30"), at("2026-12-16T09:30"),
      startTime, endTime, "WED"));
    assertTrue(ActivePeriodEvaluator.evalActivePeriod(now, null, null, startTime, endTime, "WED"));
  }

  @Test
  void missingTimeOrRecurrenceGivesFalse() throws FMEServerException {
    Date now = at("2026-12-16T09:30");
    Date startTime = at("2026-12-01T08:00");
    Date endTime = at("2026-12-01T17:00");
    // Each missing input gives false rather than an exception.
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, null, null, null, endTime, "WED"));
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, null, null, startTime, null, "WED"));
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, null, null, startTime, endTime, null));
    assertFalse(ActivePeriodEvaluator.evalActivePeriod(now, null, null, startTime, endTime, ""));
  }

  @Test
  void unknownDayTokenThrows() {
    // Day tokens must be upper case, and a doubled space between them is rejected.
    assertThrows(FMEServerException.class,
      () -> eval("2026-12-16T09:30", "2026-12-01T08:00", "2026-12-01T17:00", "wed"));
    assertThrows(FMEServerException.class,
      () -> eval("2026-12-16T09:30", "2026-12-01T08:00", "2026-12-01T17:00", "MON  WED"));
  }
}
