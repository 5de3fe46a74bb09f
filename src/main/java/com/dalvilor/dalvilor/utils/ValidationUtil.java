/*
 * Input validation plus a set of helpers for email, password and phone number checks, reverse
 * geocoding to a display address, and Play Services availability. It also builds quoted,
 * comma-joined id lists and converts populated note responses into flat Note objects. Every method
 * is static and stateless except the shared compiled email pattern.
 */
package com.dalvilor.dalvilor.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.dalvilor.dalvilor.pojo.response.notes.File;
import com.dalvilor.dalvilor.pojo.response.notes.Note;
import com.dalvilor.dalvilor.pojo.response.notes.NotePopulated;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class ValidationUtil {
    private static final String TAG = "getAddress";
    public static final Pattern EMAIL_ADDRESS
            = Pattern.compile(
            "[a-zA-Z0-9\\=\\+\\.\\_\\%\\-\\+]{1,256}" +
                    "\\@" +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                    "(" +
                    "\\." +
                    "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,256}" +
                    ")+"
    );

    public static boolean isValidEmail(String text) {
        return EMAIL_ADDRESS.matcher(text).matches();
    }

    public static boolean isValidPassword(String text) {
        // The only rule is length: null or fewer than 8 characters fails, and any content of 8 or
        // more characters passes.
        return !(text == null || text.length() < 8);
    }

    public static boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        // Numbers shorter than 8 characters are rejected before the phone library is consulted.
        if (phoneNumber.length() < 8) {
            return false;
        }
        return validateUsing_libphonenumber(countryCode, phoneNumber);
    }

    private static boolean validateUsing_libphonenumber(String countryCode, String phoneNumber) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The country calling code must be a decimal string, because Integer.parseInt throws
        // NumberFormatException on anything else. The code is turned into a region so the local
        // number can be parsed in that region's format.
        String isoCode = phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
        Phonenumber.PhoneNumber phoneNumberKit = null;
        try {
            phoneNumberKit = phoneUtil.parse(phoneNumber, isoCode);
        } catch (NumberParseException e) {
            System.err.println(e);
        }
        // A parse failure leaves phoneNumberKit null, so the method returns false instead of
        // throwing.
        return phoneNumberKit != null && phoneUtil.isValidNumber(phoneNumberKit);
    }

    /**
     * Reverse-geocodes a point to "feature name, second address line" (the first when there is
     * only one) with ", city" appended when a locality is present. Only the first result is used.
     * Returns null when the lookup fails or finds nothing.
     */
    public static String getAddress(Context ctx, double latitude, double longitude) {
        String fullAdd = null;
        Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
        List<Address> addresses = null;
        try {
            // Asks for at most one result, which is why only index 0 is read below.
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException ioException) {

            Log.e(TAG, "error", ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, "address not found for . Latitude = " +
                    latitude + ", Longitude = " +
                    longitude, illegalArgumentException);
        }
        if (addresses == null || addresses.size() == 0) {

            Log.e(TAG, "address not found");
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();


            String city = address.getLocality();

            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            // Math.min(1, size - 1) takes the second address line when there are two or more, and
            // the only line when there is one. With lines [street, district, city] it picks
            // "district".
            String line = addressFragments.get(Math.min(1, addressFragments.size() - 1));
            if (TextUtils.isEmpty(city)) {
                fullAdd = address.getFeatureName() + ", " + line;
            } else {
                fullAdd = address.getFeatureName() + ", " + line
                        + ", " + city;
            }
        }

        return fullAdd;
    }

    public static boolean isPlayServiceAvailable(Context context) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS counts as unavailable, including one that the user could
        // resolve by updating.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public static boolean isEmptyOrNull(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Returns true as soon as any argument is null or empty, and false only when all of them have
     * text.
     */
    public static boolean isEmpty(String... strings) {
        for (String s : strings) {
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps each id in single quotes and joins them with commas. For example ["a","b"] becomes
     * "'a','b'": the loop leaves a trailing comma, and the substring drops it.
     */
    public static String getIdsFromList(List<String> ids) {
        if (isEmptyOrNull(ids)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String constantId : ids) {
            builder.append("'").append(constantId).append("'").append(",");
        }
        return builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Same quoting and joining as getIdsFromList, applied to each file's id.
     */
    public static String getIdsFromFileList(List<File> ids) {
        if (isEmptyOrNull(ids)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (File file : ids) {
            builder.append("'").append(file.getId()).append("'").append(",");
        }
        return builder.toString().substring(0, builder.length() - 1);
    }

    public static String getIdsFromList(String[] ids) {
        // An empty array yields "". A non-empty one is quoted and joined the same way as the List
        // version.
        if (ids.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String constantId : ids) {
            builder.append("'").append(constantId).append("'").append(",");
        }
        return builder.toString().substring(0, builder.length() - 1);
    }

    /**
     * Flattens a populated note into a Note. The boolean private flag becomes the string "true" or
     * "false", and the nested course becomes its name and id fields. Those two stay unset when the
     * course is null.
     */
    public static Note convertNotePopulateToNote(NotePopulated notePopulated) {
        Note note = new Note();
        note.setId(notePopulated.getId());
        note.setTitle(notePopulated.getTitle());
        note.setDescription(notePopulated.getDescription());
        note.setNoteBody(notePopulated.getNoteBody());
        note.setTags(notePopulated.getTags());
        note.setFiles(notePopulated.getFiles());
        note.setCreatedOn(notePopulated.getCreatedOn());
        note.setNoteType(notePopulated.getNoteType());
        note.setCreatorId(notePopulated.getCreatorId());
        note.setCreatorName(notePopulated.getCreatorName());
        note.setParentId(notePopulated.getParentNoteId());
        note.setUpdatedOn(notePopulated.getUpdatedOn());
        note.setIsPrivate(String.valueOf(notePopulated.isPrivate()));
        if (notePopulated.get__course() != null) {
            note.set__course(notePopulated.get__course().getCourseName());
            note.setCourseId(notePopulated.get__course().get_id());
        }
        return note;
    }

    public static List<Note> convertNotesPopulatedListToNotesList(List<NotePopulated> notePopulated) {
        List<Note> notes = new ArrayList<>();
        // The input list must not be null, because it is iterated directly. The result keeps the
        // input order.
        for (NotePopulated populated : notePopulated) {
            notes.add(convertNotePopulateToNote(populated));
        }
        return notes;
    }

    public static boolean isUrl(String url) {
        // Only https URLs count as valid here, so a plain http link returns false.
        return URLUtil.isHttpsUrl(url);
    }
}
