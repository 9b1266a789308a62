package COM.elrolix.enginemanagement.activeperiods;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.fmeserver.api.activeperiods.FMEActivePeriod;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static class to handle active period evaluation.
 * Parameter data types use this class in mind 'as is'. FMEActivePeriod object includes all active period's
 * parameters.
 */
public class ActivePeriodEvaluator {

  /**
   * Only static methods are offered, so no instances are created.
   */
  private ActivePeriodEvaluator() {}

  /**
   * Evaluates active period for specified date.
   * @param now Evaluated day.
   * @param cloudActivePeriod Active period.
   * @return True if evaluated day is within active period.
   * @throws FMEServerException if the recurrence contains an unknown day.
   */
  public static boolean evalActivePeriod(Date now, FMEActivePeriod cloudActivePeriod) throws FMEServerException {
    // The active period must not be null. Its fields are passed through unchanged.
    return evalActivePeriod(now, cloudActivePeriod.getStartDate(), cloudActivePeriod.getEndDate(),
      cloudActivePeriod.getStartTime(), cloudActivePeriod.getEndTime(), cloudActivePeriod.getRecurrence());
  }

  /**
   * Evaluate active period for specified date.
   * @param now Evaluated day.
   * @param start Active period start date.
   * @param end Active period end date.
   * @param startTimeOfDay Active period start time.
   * @param endTimeOfDay Active period end time.
   * @param recurrence Active period recurrence. Example: MON WED FRI
   * @return True if evaluated day is within active period.
   * @throws FMEServerException if the recurrence contains an unknown day.
   */
  public static boolean evalActivePeriod(
    Date now, Date start, Date end, Date startTimeOfDay, Date endTimeOfDay, String recurrence) throws FMEServerException {

    // Without both times of day, no time is ever active.
    if (startTimeOfDay == null || endTimeOfDay == null) {
      return false;
    }
      // Only evaluate if recurrence exist. Other fields are optional.
    if (recurrence != null && !recurrence.isEmpty()) {
      // Convert dates to LocalDateTime for easier processing
      LocalDateTime localNow = now.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
      // All values are converted in the JVM default zone, so the result depends on the server's
      // time zone.
      LocalDateTime localStartTime = startTimeOfDay.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
      LocalDateTime localEndTime = endTimeOfDay.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

      // Check if current day is within active period range
      if (start != null) {
        LocalDateTime localStartDate = start.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        // The date bounds are compared with the full timestamp, inclusive, so a start date with a
        // time part still excludes earlier hours on that day.
        if (localNow.isBefore(localStartDate)) {
          return false;
        }
      }
      if (end != null) {
        LocalDateTime localEndDate = end.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
        if (localNow.isAfter(localEndDate)) {
          return false;
        }
      }

      // Create days of week from recurrence
      List<DayOfWeek> recurrenceDays = new ArrayList<>();
      // Days must be separated by exactly one space. A doubled or leading space yields an empty
      // token, which toDayOfWeek rejects.
      for (String recurrenceParm : recurrence.split(" ")) {
        recurrenceDays.add(toDayOfWeek(recurrenceParm));
      }

      // For each day, process if active times include start time to end time span,
      // start time to midnight, midnight to end time or multiple days until end time
      Map<DayOfWeek, List<ActiveTime>> validActiveTimes = new HashMap<>();
      // The span is measured between the full date-times, so the date parts of the start and end
      // times decide how many days the window covers. For example, 22:00 to 02:00 the next day
      // gives 14400 seconds against 7199 seconds to the end of the start day, so it takes the
      // next-day branch.
      long numSecondsDiff = ChronoUnit.SECONDS.between(localStartTime, localEndTime);
      // LocalTime.MAX is 23:59:59.999999999 and SECONDS.between truncates, so this is 7199 for a
      // 22:00 start rather than 7200.
      long numSecondsDiffStartTimeToEndOfDay = ChronoUnit.SECONDS.between(localStartTime.toLocalTime(), LocalTime.MAX);
      // A whole day is 86400 seconds; the one second that truncation drops is added back.
      long numSecondsFullDay = ChronoUnit.SECONDS.between(LocalTime.MIN, LocalTime.MAX) + 1;
      for (DayOfWeek recurrenceDay: recurrenceDays) {
        // This recurrence day only has a start and end time
        if (numSecondsDiff <= numSecondsDiffStartTimeToEndOfDay) {
          addActiveTime(validActiveTimes, recurrenceDay, localStartTime.toLocalTime(), localEndTime.toLocalTime());
        } else if (numSecondsDiff > numSecondsDiffStartTimeToEndOfDay && 
          numSecondsDiff <= numSecondsDiffStartTimeToEndOfDay + numSecondsFullDay) {
          // This recurrence day has a start and end time into the next day
          addActiveTime(validActiveTimes, recurrenceDay, localStartTime.toLocalTime(), LocalTime.MAX);
          // DayOfWeek.plus wraps around, so a SUN window spills into MON.
          addActiveTime(validActiveTimes, recurrenceDay.plus(1), LocalTime.MIN, localEndTime.toLocalTime());
        } else if (numSecondsDiff > numSecondsDiffStartTimeToEndOfDay + numSecondsFullDay) {
          // This recurrence day has a start and end time spanning multiple days
          long numSecondsRemaining = numSecondsDiff;
          int i = 0;
          while (numSecondsRemaining > 0) {
            // The first pass always covers the start day from the start time to midnight, whatever
            // remains.
            if (i == 0) {
              // First day
              numSecondsRemaining -= numSecondsDiffStartTimeToEndOfDay;
              addActiveTime(validActiveTimes, recurrenceDay, localStartTime.toLocalTime(), LocalTime.MAX);
            } else if (numSecondsRemaining <= numSecondsFullDay) {
              // Last day
              addActiveTime(validActiveTimes, recurrenceDay.plus(i), LocalTime.MIN, localEndTime.toLocalTime());
              break;
            } else {
              // Full day
              numSecondsRemaining -= numSecondsFullDay;
              // Each whole day between the first and last days is active all day. The offset i can
              // pass seven and still wraps onto a valid weekday.
              addActiveTime(validActiveTimes, recurrenceDay.plus(i), LocalTime.MIN, LocalTime.MAX);
            }
            i++;
          }
        }
      }

      // Search valid days list for current day
      List<ActiveTime> activeTimes = validActiveTimes.getOrDefault(localNow.getDayOfWeek(), Collections.emptyList());
      for (ActiveTime activeTime: activeTimes) {
        // Both ends are inclusive, so a time equal to the start or end counts as active.
        if (localNow.toLocalTime().compareTo(activeTime.start) >= 0 &&
           (localNow.toLocalTime().compareTo(activeTime.end) <= 0)) {
          return true;
        }
      }
    } 
    return false;
  }

  /**
   * Convert string to day of week.
   * @param dayOfWeek Day abbreviation, e.g. MON.
   * @return day of week.
   * @throws FMEServerException if the day is unknown.
   */
  private static DayOfWeek toDayOfWeek(String dayOfWeek) throws FMEServerException {
    DayOfWeek day;
    // Only exact upper-case three-letter abbreviations are accepted. Any other token aborts the
    // whole evaluation instead of being skipped.
    switch (dayOfWeek) {
      case "MON":
        day = DayOfWeek.MONDAY;
        break;
      case "TUE":
        day = DayOfWeek.TUESDAY;
        break;
      case "WED":
        day = DayOfWeek.WEDNESDAY;
        break;
      case "THU":
        day = DayOfWeek.THURSDAY;
        break;
      case "FRI":
        day = DayOfWeek.FRIDAY;
        break;
      case "SAT":
        day = DayOfWeek.SATURDAY;
        break;
      case "SUN":
        day = DayOfWeek.SUNDAY;
        break;
      default:
        throw new FMEServerException("Unknown day");
    }
    return day;
  }

  private static void addActiveTime(Map<DayOfWeek, List<ActiveTime>> validActiveTimes, 
    DayOfWeek recurrenceDay, LocalTime start, LocalTime end) {
      // Add current active time to list of existing active times for this recurrence day if any
    List<ActiveTime> activeTimes = new ArrayList<>(validActiveTimes.getOrDefault(recurrenceDay, Collections.emptyList()));
    activeTimes.add(new ActiveTime(start, end));
    validActiveTimes.put(recurrenceDay, activeTimes);
  }

  private static record ActiveTime(LocalTime start, LocalTime end) {}
}
