/*
 * Turns a UserPlan into calendar state: parsed join and expiry dates, a map from day keys to
 * check-in status, a count of checked days, the month to show first and which navigation arrow to
 * show. The constructor does all the work once, so fields and getters reflect the plan and the
 * clock at construction time. Keys in checkinStatsMap come from buildStatsKey, so any lookup must
 * build keys the same way. Month getters return Calendar's zero-based months.
 */
package com.solvilix.community.model;

import com.solvilix.biz.plan.sdk.UserPlan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PlanModel {

  public static final int PLAN_TYPE_SEVEN = 1;
  public static final int PLAN_TYPE_THIRTY = 2;

  /**
   * RIGHT when the current month is the join month and expiry falls in a later month, NONE when
   * join and expiry share a month, LEFT whenever the current month is not the join month.
   */
  public static final int ARROW_STATS_RIGHT = 0;
  public static final int ARROW_STATS_LEFT = 1;
  public static final int ARROW_STATS_NONE = 2;

  /**
   * The constructor only stores CHECKED and TODAY in the map.
   */
  public static final int CHECKIN_STATS_CHECKED = 0;
  public static final int CHECKIN_STATS_UNCHECKED = 1;
  public static final int CHECKIN_STATS_TODAY = 2;
  public static final int CHECKIN_STATS_UNKNOWN = 3;

  public int arrowStats;
  public int planStats;
  /**
   * stats of check in in Date, definition is given above
   */
  public Map<String, Integer> checkinStatsMap = new HashMap<String, Integer>();
  public int period;
  /**
   * Counts distinct valid dates: duplicates in validDates collapse onto one key, and today's TODAY
   * mark is added after this count.
   */
  public int checkinDays = 0;

  public Calendar joinedCalendar;
  /**
   * Set to the join date when the current month is the join month, otherwise to the expiry date.
   */
  public Calendar planCalendar;
  public Calendar expiredCalendar;

  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

  /**
   * Assumes userPlan, its plan and its date strings are present; each date must be yyyy-MM-dd to
   * parse.
   */
  public PlanModel(UserPlan userPlan) {
    period = userPlan.plan.period;
    joinedCalendar = formatDate(userPlan.dateJoined);
    expiredCalendar = formatDate(userPlan.dateExpired);

    boolean isTodayStatsAdded = false;
    // now carries the time of day, but parsed dates sit at midnight, so before() still treats any
    // moment on the join day as not before the join date.
    Calendar now = Calendar.getInstance();
    for (String dateString : userPlan.validDates) {
      Calendar calendar = formatDate(dateString);
      // Matches only year, month and day, so today's entry counts as checked whatever time it is.
      if (isDateEqual(now, calendar)) {
        isTodayStatsAdded = true;
      }
      String key = buildStatsKey(calendar);
      checkinStatsMap.put(key, CHECKIN_STATS_CHECKED);
    }
    checkinDays = checkinStatsMap.size();

    // Today is marked TODAY only when it is not already checked and falls on or after the join
    // date.
    if (!isTodayStatsAdded && !now.before(joinedCalendar)) {
      String key = buildStatsKey(now);
      checkinStatsMap.put(key, CHECKIN_STATS_TODAY);
     }

    // Compares only year and month; a join month that is already past, or still ahead, both take
    // the LEFT branch below.
    boolean isJoinMonth = compareDateYM(joinedCalendar, now) == 0;
    boolean isJoinExpireMonth = compareDateYM(joinedCalendar, expiredCalendar) == 0;

    if (isJoinMonth) {
      this.planCalendar = new GregorianCalendar(
          joinedCalendar.get(Calendar.YEAR),
          joinedCalendar.get(Calendar.MONTH),
          joinedCalendar.get(Calendar.DAY_OF_MONTH));
      if (isJoinExpireMonth) {
        arrowStats = ARROW_STATS_NONE;
      } else {
        arrowStats = ARROW_STATS_RIGHT;
      }
    } else {
      this.planCalendar = new GregorianCalendar(
          expiredCalendar.get(Calendar.YEAR),
          expiredCalendar.get(Calendar.MONTH),
          expiredCalendar.get(Calendar.DAY_OF_MONTH));
      arrowStats = ARROW_STATS_LEFT;
    }
  }

  /**
   * On a parse failure the stack trace is printed and the calendar keeps the current date and
   * time.
   */
  private Calendar formatDate(String dateString) {
    Calendar calendar = Calendar.getInstance();
    try {
      calendar.setTime(format.parse(dateString));
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return calendar;
  }

  /**
   * Ignores time of day and compares only the three date fields.
   */
  private boolean isDateEqual(Calendar c1, Calendar c2) {
    return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
        && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
        && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * compare year and month
   * year first
   *
   * @return > 0: calendar1 > calendar2
   * < 0: calendar1 < calendar2
   * == 0: calendar1 == calendar2
   */
  private int compareDateYM(Calendar calendar1, Calendar calendar2) {
    // Year difference wins; only equal years fall through to months, so months 3 and 5 of one year
    // give -2.
    int ret;
    if (calendar1.get(Calendar.YEAR) != calendar2.get(Calendar.YEAR)) {
      ret = calendar1.get(Calendar.YEAR) - calendar2.get(Calendar.YEAR);
    } else {
      ret = calendar1.get(Calendar.MONTH) - calendar2.get(Calendar.MONTH);
    }
    return ret;
  }

  /**
   * Joins year, zero-based month and day with no separators or padding, so month index 2 and day 7
   * append "27" after the year.
   */
  private String buildStatsKey(Calendar calendar) {
    return "" + calendar.get(Calendar.YEAR)
        + calendar.get(Calendar.MONTH)
        + calendar.get(Calendar.DAY_OF_MONTH);
  }

  /**
   * Returns the same value as getJoinDayOfMonth.
   */
  public int getJoinDate() {
    return joinedCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getJoinYear() {
    return joinedCalendar.get(Calendar.YEAR);
  }

  public int getJoinMonth() {
    return joinedCalendar.get(Calendar.MONTH);
  }

  public int getJoinDayOfMonth() {
    return joinedCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getExpiredDate() {
    return expiredCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getExpiredYear() {
    return expiredCalendar.get(Calendar.YEAR);
  }

  public int getExpiredMonth() {
    return expiredCalendar.get(Calendar.MONTH);
  }

  public int getPlanDate() {
    return planCalendar.get(Calendar.DAY_OF_MONTH);
  }

  public int getPlanMonth() {
    return planCalendar.get(Calendar.MONTH);
  }

  public int getPlanYear() {
    return planCalendar.get(Calendar.YEAR);
  }

  /**
   * Comes from the calendar's default locale rather than the plan.
   */
  public int getFirstDayOfWeek() {
    return planCalendar.getFirstDayOfWeek();
  }

}
