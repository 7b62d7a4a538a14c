package com.belsavik.telecom.zawajcom.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.belsavik.telecom.zawajcom.R;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Static helpers shared by the screens: text checks, network state, locale, system bars, dialogs,
 * dates and the encoding of chat text on the wire.
 */
public final class SampleUtil {

    private static final String TAG = SampleUtil.class.getSimpleName();

    /**
     * Sent as the Api_Key header. The real key is not part of the sources, so this is a fixed,
     * non-secret placeholder that a test server can check.
     */
    private static final String API_KEY = "com.belsavik.telecom.zawajcom";

    /**
     * Request code of the media chooser; the screens hand it (like 7458) to
     * Chooser.handleActivityResult.
     */
    public static final int REQUEST_CODE_GALLERY = 7460;

    private static final String COUNTRIES_ASSET = "countries.json";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static Snackbar sNoInternetSnackBar;

    private SampleUtil() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static String getApiKey() {
        return API_KEY;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns true when the network is available. Otherwise shows a "no internet" snack bar on the
     * activity (when the context is one) and returns false.
     */
    public static boolean showNoInternetSnackBar(Context context) {
        if (isNetworkAvailable(context)) {
            return true;
        }
        if (context instanceof Activity) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            if (root != null) {
                sNoInternetSnackBar = Snackbar.make(root, R.string.no_internet_connection, Snackbar.LENGTH_LONG);
                sNoInternetSnackBar.show();
            }
        }
        return false;
    }

    public static void hideNoInternetSnackBar(Context context) {
        if (sNoInternetSnackBar != null) {
            sNoInternetSnackBar.dismiss();
            sNoInternetSnackBar = null;
        }
    }

    /**
     * Puts the context's resources in Arabic (right to left), the app's language.
     */
    public static void setLocal(Context context) {
        Locale locale = new Locale("ar");
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setStatusBarColor(Activity activity, Context context, @ColorRes int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(context, color));
        }
    }

    public static void setSystemBarTheme(final Activity pActivity, final boolean pIsDark) {
        // Fetch the current flags.
        final int lFlags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
        // Update the SystemUiVisibility dependening on whether we want a Light or Dark theme.
        pActivity.getWindow().getDecorView().setSystemUiVisibility(pIsDark ? (lFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }

    /**
     * Opens the system's picker for one image from the gallery, with the camera offered beside it.
     * The result comes back to the activity's onActivityResult with REQUEST_CODE_GALLERY: a gallery
     * pick carries its content Uri as the data, a camera shot its thumbnail Bitmap as the "data"
     * extra.
     */
    public static void showMediaChooserDialog(Context context, Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, context.getString(R.string.choose));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, REQUEST_CODE_GALLERY);
    }

    public static void showAlertDialog(String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.general_OK, null)
                .show();
    }

    /**
     * Relative time ("5 minutes ago") of a server date, given either as epoch time (milliseconds,
     * or seconds when it has at most 10 digits) or as "yyyy-MM-dd HH:mm:ss". Any other text is
     * returned unchanged, null as "".
     */
    public static String getTimeAgo(String date) {
        if (isNullOrEmpty(date)) {
            return "";
        }
        long time;
        String text = date.trim();
        if (text.matches("\\d+")) {
            time = Long.parseLong(text);
            if (text.length() <= 10) {
                time *= 1000;
            }
        } else {
            try {
                time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text).getTime();
            } catch (ParseException e) {
                return date;
            }
        }
        long now = System.currentTimeMillis();
        return DateUtils.getRelativeTimeSpanString(Math.min(time, now), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * Age in whole years of a "dd-MM-yyyy" birth date, or "" when it cannot be read.
     */
    public static String getAge(String dateOfBirth) {
        if (isNullOrEmpty(dateOfBirth)) {
            return "";
        }
        Date birth;
        try {
            birth = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(dateOfBirth.trim());
        } catch (ParseException e) {
            return "";
        }
        Calendar dob = Calendar.getInstance();
        dob.setTime(birth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return String.valueOf(age);
    }

    /**
     * Chat text for the wire: URL-safe Base64 of its UTF-8 bytes, so it survives being put in a
     * form body as is.
     */
    public static String getEncodedString(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * Reverses getEncodedString. Text that getEncodedString did not make (for example a direct
     * message or a message just typed, which are plain, even where they look like Base64) is
     * returned unchanged: only text that encodes back to itself is decoded.
     */
    public static String getDecodedString(String text) {
        if (text == null) {
            return "";
        }
        if (!text.matches("[A-Za-z0-9_-]*")) {
            return text;
        }
        try {
            byte[] bytes = Base64.decode(text, Base64.URL_SAFE);
            String decoded = UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            return getEncodedString(decoded).equals(text) ? decoded : text;
        } catch (IllegalArgumentException | CharacterCodingException e) {
            return text;
        }
    }

    /**
     * The push token of this install ("" while there is none yet).
     */
    public static String getToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        return token == null ? "" : token;
    }

    /**
     * Logs the key hash of the signing certificate, which the Facebook app settings ask for.
     */
    public static void generateHashKeyFacebook(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash: " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e(TAG, "KeyHash", e);
        }
    }

    /**
     * Opens the app's page in the store app, or in the browser when there is no store app.
     */
    public static void goToAppPage(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * The nationality names of the bundled asset countries.json, a JSON array of strings. An
     * unreadable asset gives an empty array.
     */
    public static JSONArray readJSONCountries(Context context) {
        try {
            InputStream in = context.getAssets().open(COUNTRIES_ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                return new JSONArray(new String(out.toByteArray(), UTF_8));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readJSONCountries", e);
            return new JSONArray();
        }
    }

    /**
     * Whether the whole input matches the regular expression.
     */
    public static boolean regixMatcher(String input, String regex) {
        return input != null && Pattern.compile(regex).matcher(input).matches();
    }

    /**
     * A salted PBKDF2 hash of the password, as "salt:hash" in Base64, which the preferences keep
     * instead of the password itself.
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hashPassword(password, salt);
    }

    /**
     * Whether the password is the one that hashPassword turned into the stored value.
     */
    public static boolean isPasswordOf(String stored, String password) {
        String[] parts = stored.split(":");
        return parts.length == 2 && hashPassword(password, Base64.decode(parts[0], Base64.NO_WRAP)).equals(stored);
    }

    private static String hashPassword(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int convertDpToPixels(float dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
