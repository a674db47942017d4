package com.midavo.mobile.aprivapay.common.data.serializers.gson;

import com.midavo.mobile.aprivapay.common.data.models.internal.MidavoMobileLogger;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts three encodings in order: a positive epoch-seconds number, a "/Date(ms±hhmm)/" string,
 * then ISO 8601 in UTC.
 */
public class DateDeserializer implements JsonDeserializer<Date> {

  // Format is 2013-08-14T10:14:58.310Z
  private static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

  static {
    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public DateDeserializer() {
  }

  /**
   * Returns null and logs, rather than throwing, when the text does not match the ISO pattern.
   */
  public static Date parseIso8601(String s) {
    try {
      synchronized (isoFormat) {
        return isoFormat.parse(s);
      }
    } catch (Throwable t) {
      MidavoMobileLogger.logError("getDateForIso8601 failed to parse " + s + " with " + t.getMessage());
    }
    return null;
  }

  /**
   * Gson invokes this call-back method during deserialization when it encounters a field of the
   * specified type.
   * <p/>
   * In the implementation of this call-back method, you should consider invoking {@link
   * JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects for any
   * non-trivial field of the returned object. However, you should never invoke it on the same
   * type passing {@code json} since that will cause an infinite loop (Gson will call your
   * call-back method again).
   *
   * @param json    The Json data being deserialized
   * @param typeOfT The type of the Object to deserialize to
   * @return a deserialized object of the specified type typeOfT
   */
  @Override
  public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    try {
      // A non-numeric string throws NumberFormatException here and is caught, so it falls through
      // to the string formats.
      long millis = json.getAsJsonPrimitive().getAsLong();
      // Zero or negative values are not treated as timestamps and drop to the string parsing
      // below.
      if (millis > 0) {
        // Seconds to milliseconds, e.g. 1376475298 becomes 1376475298000.
        Date date = new Date(millis * 1000);  // json time is seconds, Java is ms
        return date;
      }
    } catch (NumberFormatException mfe) {
      // Intentionally ignored
    }

    String jsonString = json.getAsJsonPrimitive().getAsString();

    // Matches e.g. "/Date(1376475298310+0200)/": group 1 is milliseconds, groups 2-4 the optional
    // sign, hours and minutes.
    String DATE_REGEX = ("^/Date\\((-?\\d++)(?:([+-])(\\d{2})(\\d{2}))?\\)/$");
    Pattern DATE_PATTERN = Pattern.compile(DATE_REGEX);
    Matcher matcher = DATE_PATTERN.matcher(jsonString);
    if (matcher.find()) {
      long date = Long.valueOf(matcher.group(1));
      // This pattern always reports four groups; an absent offset leaves group 3 null, checked
      // below.
      if (matcher.groupCount() == 4) {
        String sign = matcher.group(2);
        String offset = matcher.group(3);
        if (offset != null) {
          // "02" and "00" give 2 * 3600000 + 0 = 7200000 ms, added for "+" and subtracted for "-".
          int millis = Integer.valueOf(offset) * 3600000 + Integer.valueOf(
              matcher.group(4)) * 60000;
          date += sign.equals("+") ? +millis : -millis;
        }
      }
      return new Date(date);
    }

    // Try ISO date?
    Date date = DateDeserializer.parseIso8601(jsonString);
    if (date != null) {
      return date;
    }

    // Null when no format matches, leaving the field unset.
    return null;
  }

}
