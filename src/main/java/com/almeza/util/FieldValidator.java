package com.almeza.util;

import com.almeza.config.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * Format checks for identity numbers and dates typed into forms.
 */
public class FieldValidator {

    // Twelve digits, not starting with 0 or 1.
    private static final Pattern AADHAAR = Pattern.compile("[2-9][0-9]{11}");
    // Five letters, four digits, one letter, e.g. ABCDE1234F.
    private static final Pattern PAN = Pattern.compile("[A-Za-z]{5}[0-9]{4}[A-Za-z]");

    public static boolean isValidAadhaar(String aadhaar) {
        return AADHAAR.matcher(aadhaar).matches();
    }

    public static boolean isValidPan(String pan) {
        return PAN.matcher(pan).matches();
    }

    // A real day-first date (Constants.dateFormatDayFirst), as the report date fields hold it.
    public boolean isValidDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat(Constants.dateFormatDayFirst);
        format.setLenient(false);
        try {
            return date.matches("\\d{2}-\\d{2}-\\d{4}") && format.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
    }
}
