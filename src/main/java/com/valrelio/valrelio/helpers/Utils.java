/*
 * Static helpers for the app's screens: error and success dialogs, toasts and top banners, bitmap
 * cropping with borders, sliding menu animations, keyboard and status bar control, persistence
 * through default shared preferences or serialized files in the app's files directory, locale
 * switching, string translation and a few JSON array edits. The translation methods read the
 * translation pack, web translations and current language from NetworkManager's shared instance,
 * and they read and write one cache in UserManager's shared instance, so a word cached by any of
 * them is served by all. setEnglish and setLanguage change the process default locale, which
 * showHideMenu reads to pick its slide direction. saveToFileSystem, readFromFileSystem and
 * deleteFileFromSystem find the same file through its key, and the first two are synchronized on
 * the class. getTranslatedWord and getKeys build word lists and hand them back through
 * TranslationCallBack rather than a return value.
 */
package com.valrelio.valrelio.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.valrelio.valrelio.R;
import com.valrelio.valrelio.managers.NetworkManager;
import com.valrelio.valrelio.managers.UserManager;
import com.google.gson.Gson;
import com.irozon.sneaker.Sneaker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

/*START Alerts Helpers*/

    public static void showSweetAlertError(String title, String content, Context context) {
        // Builds and shows the error dialog at once; only the confirm button text goes through
        // localizeString, so the title and content must already be in the user's language.
        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(title).setConfirmText(localizeString("OK"))
                .setContentText(content).show();
    }

    public static void showSweetAlertSuccess(String title, String content, Context context) {
        // Same as the error dialog, but with the success icon.
        new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(title).setConfirmText(localizeString("OK"))
                .setContentText(content).show();
    }

/*END Alerts Helpers*/

    public static final int getPixelsFromDP(int dips, Context context) {
        // Converts dp to whole pixels by truncation: 3 dp at density 1.5 is 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics());
    }

    public static boolean isValidEmailAddress(String email) {
        String emailPattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+" + "@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        // matches() requires the whole string to fit the pattern, not just a substring of it.
        return matcher.matches();
    }


    /**
     * Crops the bitmap to a rounded rectangle and outlines it; rx and borderSize are in dp and are
     * converted with the display density, and the result has the same size as the input.
     */
    public static Bitmap addBorderNoneCircle(Bitmap bitmap, int strokeColor, int rx, int borderSize, Context context) {
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(dstBitmap);

        int borderSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderSize, context.getResources().getDisplayMetrics());
        int cornerRadiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rx, context.getResources().getDisplayMetrics());

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        canvas.drawARGB(0, 0, 0, 0);
        // The opaque white rounded rectangle is the mask: with SRC_IN, the source bitmap is kept
        // only where this shape already has pixels, so the corners stay transparent.
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSizePx);
        // The paint still carries SRC_IN here, so the stroke shows only where the rounded shape
        // already has pixels, which is the inner half of the stroke.
        canvas.drawRoundRect(rectF, cornerRadiusPx, cornerRadiusPx, paint);
        return dstBitmap;
    }

    /**
     * Masks the bitmap to a circle and rings it on a canvas 8 px larger than the input, with the
     * image offset by 4 px on each side; for 100x60 the result is 108x68, with a circle of radius
     * 30 centred at (54, 34). An empty colour string becomes white, and an unparsable one falls
     * back to green.
     */
    public static Bitmap addBorder(Bitmap bitmap, Context context, String colorStr) {
        if (colorStr.equalsIgnoreCase("")) {
            colorStr = "#FFFFFF";
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int halfHeight = h / 2;
        int halfWidth = w / 2;
        int radius = Math.min(halfHeight, halfWidth);
        Bitmap output = Bitmap.createBitmap(w + 8, h + 8, Bitmap.Config.ARGB_8888);

        Paint p = new Paint();
        p.setAntiAlias(true);


        Canvas canvas = new Canvas(output);

        canvas.drawARGB(0, 0, 0, 0);

        p.setStyle(Paint.Style.FILL);

        // The fill uses the paint's default opaque colour; only its alpha matters, as the mask for
        // the SRC_IN draw that follows, so image pixels outside the circle are dropped.
        canvas.drawCircle(halfWidth + 4, halfHeight + 4, radius, p);

        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, 4, 4, p);

        // Clearing the transfer mode lets the ring draw normally over the image instead of being
        // masked.
        p.setXfermode(null);

        if (colorStr != null && !colorStr.equals("")) {
            try {
                p.setColor(Color.parseColor(colorStr));
            }
            catch(Exception ex) {

                ex.printStackTrace();
                    p.setColor(Color.GREEN);
            }
        }
        else {

                p.setColor(Color.parseColor("#00FFFF"));
        }


        p.setStyle(Paint.Style.STROKE);

        // The stroke width is 2 raw pixels, not dp, so the ring looks thinner on denser screens.
        p.setStrokeWidth(2);

        canvas.drawCircle(halfWidth + 4, halfHeight + 4, radius, p);


        return output;
    }

    /**
     * Returns the display width in pixels, as getMetrics reports it for the default display of
     * this activity's window manager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    /**
     * Returns the toast without showing it, so the caller must call show(); tapping the toast
     * cancels it early.
     */
    public static Toast displayCustomToast(Activity context, String message) {

        final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View view = toast.getView();

        //Sets the background colour of the Toast
        view.setBackgroundColor(Color.parseColor("#FF9300"));

        //Gets the TextView from the Toast so it can be edited
        TextView text = view.findViewById(android.R.id.message);
        text.setPadding(15, 15, 15, 15);
        text.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toast.cancel();

            }
        });

        view.invalidate();
        text.setTextColor(Color.WHITE);

        // This tinted rounded drawable replaces the plain orange background set above, which gives
        // the toast rounded corners in the same colour.
        final Drawable drawable = context.getResources().getDrawable(R.drawable.corner_rounded_btn);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF9300"), PorterDuff.Mode.SRC_ATOP));
        view.setBackground(drawable);

        return toast;
    }

    /**
     * Height counterpart of getScreenWidth.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }

    public static void showHideMenuSlider(Boolean show, RelativeLayout view, Activity context) {
        // The view slides horizontally between a point 200 dp left of its laid-out position and
        // that position: showing animates from -200 dp to 0 and hiding from 0 to -200 dp, over 300
        // ms.
        float from = -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
        float to = 0;


        // Hiding reuses the same two points in reverse order.
        if (!show) {
            float swap = to;
            to = from;
            from = swap;

        }

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animatorSet.playTogether(slide);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


            }
        });
    }

    public static void showHideMenu(Boolean show, RelativeLayout view, Activity context) {
        // The view slides by 200 dp and scales between 1 and 0.7 at the same time: showing moves
        // it from 0 to the offset while shrinking it to 0.7, and hiding moves it back to 0 while
        // growing it to 1.
        float offset = 200;

        // In a right-to-left layout the offset is negated so the view moves the other way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            offset = -offset;
        }
        // Locale.getDefault() above is the locale that setEnglish and setLanguage set, so the
        // slide direction follows the last language applied; the 200 becomes dp here, for example
        // 400 px at density 2.
        float from = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offset, context.getResources().getDisplayMetrics());
        float to = 0;

        float start = 0.7f;
        float end = 1f;
        if (show) {
            float swap = to;
            to = from;
            from = swap;
            start = 1f;
            end = 0.7f;
        }

        AnimatorSet animatorSet = new AnimatorSet();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        ObjectAnimator slide = ObjectAnimator.ofFloat(view, "translationX", from, to);
        // These zero durations have no effect, because AnimatorSet.setDuration below applies 300
        // ms to every child, so the scale animates over 300 ms as well.
        scaleX.setDuration(0);
        scaleY.setDuration(0);
        animatorSet.playTogether(scaleX, scaleY, slide);
        animatorSet.setDuration(300);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


            }
        });
    }

    /**
     * Stores the object as a Gson JSON string under key in the default shared preferences;
     * commit() writes synchronously before the method returns.
     */
    public static void setPreferenceObject(Context context, Object value, String key) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        Gson gson = new Gson();
        String json = gson.toJson(value);
        prefsEditor.putString(key, json);
        prefsEditor.commit();
    }

    /**
     * Writes the object with Java serialization to <files dir>/<key>.bin, replacing any earlier
     * file; the object and everything it references must be Serializable, or the exception is only
     * printed. Synchronizing on the class together with readFromFileSystem keeps a read from
     * overlapping a write made on another thread.
     */
    public static synchronized void saveToFileSystem(Context context, Object object, String key) {
        try {
            String path = context.getFilesDir() + "/" + key + ".bin";
            File file = new File(path);
            try (FileOutputStream fos = new FileOutputStream(file);
                 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(object);
                oos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file that saveToFileSystem wrote for key and returns File.delete()'s result; it
     * returns false when the file is missing or an exception occurs. Unlike the save and read
     * methods, it is not synchronized.
     */
    public static Boolean deleteFileFromSystem(Context context, String key) {

        try {
            String path = context.getFilesDir() + "/" + key + ".bin";

            File file = new File(path);
            if (file.exists()) {
                Log.d("FILED EXISTS", "deleted file now");
                return file.delete();
            } else {
                Log.d("FILE DOES NOT EXIST", "no file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns the deserialized object stored under key, or a plain new Object when the file is
     * missing or reading fails, so callers must test the type with instanceof before casting.
     */
    public static synchronized Object readFromFileSystem(Context context, String key) {
        Object object = new Object();

        try {
            String path = context.getFilesDir() + "/" + key + ".bin";

            File file = new File(path);
            if (file.exists()) {
                Log.d("file read", "exist");
                try (FileInputStream fis = new FileInputStream(file);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {

                    // Reads back the object stored earlier by saveToFileSystem
                    object = ois.readObject();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns a new array holding every element except the one at pos and leaves the input
     * unchanged: removing 1 from [a, b, c] gives [a, c], and a pos outside 0..length-1 gives a
     * full copy. If get throws partway, the elements copied so far are returned.
     */
    public static JSONArray RemoveJSONArray(JSONArray jarray, int pos) {

        JSONArray remaining = new JSONArray();

        try {
            for (int i = 0; i < jarray.length(); i++) {
                if (i != pos) // This is the not to be removed object
                    remaining.put(jarray.get(i));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return remaining;
    }

    public static void errorApplyingTheme(Context context) {
    }

    /**
     * Hides the soft keyboard for the focused view; when nothing has focus, a new unattached View
     * supplies the window token so the call still goes ahead.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();

        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Inserts object at pos in place by moving each element from pos onward up one slot, starting
     * from the end so that none is overwritten before it is copied: for [a, b, c] and pos 1, c
     * goes to 3, then b to 2, then object to 1, giving [a, object, b, c]. When pos is past the
     * length, nothing moves and put fills the gap with nulls.
     */
    public static void addToPos(int pos, JSONObject object, JSONArray theArr) throws JSONException {
        for (int i = theArr.length(); i > pos; i--)
            theArr.put(i, theArr.get(i - 1));
        theArr.put(pos, object);
    }

    public static void errorLoadingStore(Context context) {
    }

    /**
     * Shows a banner that hides itself after 3 seconds and is always titled "Success!"; both
     * colour strings go through Color.parseColor, which throws IllegalArgumentException on text it
     * cannot parse. The typeface is loaded on every call from the asset path in UserManager's
     * fontPath.
     */
    public static void showMessage(Activity activity, final String message, String textColor, String bgColor) {
        Sneaker.with(activity)
                .setTitle("Success!", Color.parseColor(textColor))
                .setMessage(message, Color.parseColor(textColor))
                .autoHide(true)
                .setDuration(3000)
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), UserManager.sharedManager().fontPath))
                .sneak(Color.parseColor(bgColor));
    }

    /**
     * Shows a 10-second banner titled "No internet!" at height 80; it takes colours as ready ints
     * rather than strings and uses the same shared font.
     */
    public static void showNetworkError(Activity activity, String message, int textColor, int bgColor) {
        Sneaker.with(activity)
                .setTitle("No internet!", textColor)
                .setHeight(80)
                .setMessage(message, textColor)
                .autoHide(true)
                .setDuration(10000)
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), UserManager.sharedManager().fontPath))
                .sneak(bgColor);
    }

    /**
     * On API 23 and above, clears the light-status-bar flag for a dark theme, giving light icons,
     * or sets it for a light theme, giving dark icons, and leaves every other system UI flag as it
     * was; earlier versions are left unchanged.
     */
    public static final void setSystemBarTheme(final Activity pActivity, final boolean pIsDark) {
        // Fetch the current flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int lFlags = pActivity.getWindow().getDecorView().getSystemUiVisibility();
            // Update the SystemUiVisibility depending on whether we want a Light or Dark theme.
            pActivity.getWindow().getDecorView().setSystemUiVisibility(pIsDark ? (lFlags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (lFlags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    public static void setEnglish(Context context, String lang) {
        // Applies the given language code as the app locale and layout direction.
        Locale locale;
        // Locale.setDefault changes the default for the whole process, and that default also
        // drives the direction check in showHideMenu.
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copying the current configuration means only the locale and layout direction change;
        // setLayoutDirection makes right-to-left languages mirror the layout.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        config.setLayoutDirection(config.locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context.createConfigurationContext(config);
        }
    }

    public static void setLanguage(Context context, String lang) {
        // Applies the given language; if the app language is English, falls back to setEnglish with "en".

        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
            setEnglish(context, "en");
            return;
        }

        // When the language is not English, the same steps as setEnglish run with lang as given.
        Locale locale;
        locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = locale;
        config.setLayoutDirection(config.locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
            context.createConfigurationContext(config);
        }
    }

    public static String localizeString(String target) {
        // Looks the string up in the cached translations, then in the translation pack; returns the trimmed input if none is found.

        String foundString = target.trim();

        // Unlike the web variants, this does not check currentLanguage, so only an empty
        // translation pack makes it return early.
        if (NetworkManager.sharedManager().translationPack.length() == 0)
            return foundString;

        // The cache key is the trimmed target with its exact case, and the cache is shared with
        // localizeWebString and localizeWebStringContaining. A word cached through any of them is
        // returned by all three, whichever source it came from.
        if (UserManager.sharedManager().cachedTranslations.has(foundString)) {
            // If the cached value cannot be read as a string, the code falls through to the pack
            // search.
            try {
                return UserManager.sharedManager().cachedTranslations.getString(foundString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The search is a linear scan in which the first entry whose word equals the trimmed
        // target, ignoring case, wins: "ok " finds an entry with word "OK", and its translation is
        // cached under "ok". A JSONException from a malformed entry ends the whole search, so
        // later entries are never tried and the trimmed input is returned.
        for (int i = 0; i < NetworkManager.sharedManager().translationPack.length(); i++) {
            JSONObject languageDic = null;
            try {
                languageDic = NetworkManager.sharedManager().translationPack.getJSONObject(i);
                if (languageDic.getString("word").toLowerCase().equalsIgnoreCase(foundString.toLowerCase())) {
                    UserManager.sharedManager().cachedTranslations.put(foundString, languageDic.getString("translation"));
                    return languageDic.getString("translation");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return foundString;
    }

    public static String localizeWebString(String target) {
        // Looks the string up in the web translations and caches a found translation; returns the trimmed input otherwise.

        String foundString = target.trim();

        // English returns before the cache is checked, so cached translations are never returned
        // while English is the current language.
        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English"))
            return foundString;

        if (NetworkManager.sharedManager().webTranslations.length() == 0)
            return foundString;

        if (UserManager.sharedManager().cachedTranslations.has(foundString)) {
            try {
                return UserManager.sharedManager().cachedTranslations.getString(foundString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same scan, caching and early stop as localizeString, but over webTranslations.
        for (int i = 0; i < NetworkManager.sharedManager().webTranslations.length(); i++) {
            JSONObject languageDic = null;
            try {
                languageDic = NetworkManager.sharedManager().webTranslations.getJSONObject(i);
                if (languageDic.getString("word").toLowerCase().equalsIgnoreCase(foundString.toLowerCase())) {
                    UserManager.sharedManager().cachedTranslations.put(foundString, languageDic.getString("translation"));
                    return languageDic.getString("translation");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return foundString;
    }

    public static String localizeWebStringContaining(String target, String name) {
        // Same as localizeWebString(), except that a web translation matches when its word contains the given name.

        String foundString = target.trim();

        if (NetworkManager.sharedManager().currentLanguage.equalsIgnoreCase("English")) {
            return foundString;
        }
        if (NetworkManager.sharedManager().webTranslations.length() == 0) {
            return foundString;
        }
        if (UserManager.sharedManager().cachedTranslations.has(foundString)) {
            try {
                return UserManager.sharedManager().cachedTranslations.getString(foundString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The first entry whose word contains name wins, even when a later entry matches more
        // closely.
        for (int i = 0; i < NetworkManager.sharedManager().webTranslations.length(); i++) {
            JSONObject languageDic = null;
            try {
                languageDic = NetworkManager.sharedManager().webTranslations.getJSONObject(i);
                // The word is lowercased but name is not, so name must be lowercase to match:
                // "shoes" matches the word "Red Shoes", and "Shoes" never does. The translation is
                // cached under target, not name, so a later call with the same target returns it
                // without searching.
                if (languageDic.getString("word").toLowerCase().contains(name)) {
                    UserManager.sharedManager().cachedTranslations.put(foundString, languageDic.getString("translation"));
                    return languageDic.getString("translation");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return foundString;
    }

    /**
     * Turns each object in titles that has a "title" into {"w": title, "t": 1} and passes the new
     * array to the callback synchronously; objects without a title are skipped. An empty input
     * passes the same titles instance back, and a non-object element throws JSONException to the
     * caller before the callback runs.
     */
    public static void getTranslatedWord(final JSONArray titles, final TranslationCallBack translationCallBack) throws JSONException {
        if (titles.length() == 0) {
            translationCallBack.onResponse(titles);
            return;
        }
        final JSONArray newTitles = new JSONArray();
        for (int i = 0; i < titles.length(); i++) {
            JSONObject entry = titles.getJSONObject(i);
            if (entry.has("title")) {
                JSONObject newTitle = new JSONObject();
                newTitle.put("w", entry.getString("title"));
                newTitle.put("t", 1);
                newTitles.put(newTitle);
            }
        }
        translationCallBack.onResponse(newTitles);
    }

    public static void getKeys(final JSONArray translationIDs, final TranslationCallBack translationCallBack) {
        // A null array returns without calling the callback at all, whereas an empty array is
        // reported through the callback.
        if (translationIDs == null)
            return;
        final JSONArray words = new JSONArray();
        if (translationIDs.length() == 0) {
            translationCallBack.onResponse(words);
            return;
        }
        for (int i = 0; i < translationIDs.length(); i++) {

            JSONObject json = null;
            try {
                json = translationIDs.getJSONObject(i);

                // Keys are copied into an array first, then each value is read by its key; only
                // values that are arrays are scanned.
                Iterator keys = json.keys();
                JSONArray jsonArray = new JSONArray();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    jsonArray.put(key);
                }
                for (int j = 0; j < jsonArray.length(); j++) {
                    String key = jsonArray.getString(j);
                    Object value = json.get(key);

                    // Collects the titles of every object inside array values
                    if (value instanceof JSONArray) {
                        JSONArray elements = (JSONArray) value;

                        for (int k = 0; k < elements.length(); k++) {
                            JSONObject element = elements.getJSONObject(k);
                            if (element.has("title")) {
                                JSONObject newElem = new JSONObject();
                                // The title is sent as it is; the reply's word is matched
                                // against it by localizeWebString.
                                newElem.put("w", element.getString("title"));
                                newElem.put("t", 1);
                                words.put(newElem);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException abandons only the rest of this entry; words gathered before it
                // are kept, and the loop goes on to the next entry.
                Log.d("WTF", e.getLocalizedMessage());
                e.printStackTrace();
            }

        }
        // When the input is non-null and non-empty, the callback runs once, synchronously, after
        // every entry has been scanned.
        translationCallBack.onResponse(words);
    }

    /**
     * Rounds half away from zero to the given number of decimals: round(3.14159, 2) gives 3.14,
     * round(2.5, 0) gives 3.0 and round(-2.5, 0) gives -3.0. Negative places throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static void saveValue(Context context, String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(key, value);
        // apply() writes to disk asynchronously, but the in-memory preferences see the value at
        // once.
        edit.apply();
    }

    public static void deleteValue(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = settings.edit();
        edit.remove(key);
        edit.apply();
    }

    public static boolean checkValue(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the key's presence decides the result, so this is true for any stored key.
        if (settings.contains(key)) {
            settings.getString(key, "");
            return true;
        }
        else
            return false;
    }

    public static String loadValueKEY(Context context,String key)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns "no_value" when the key is absent, so a stored string equal to "no_value" reads
        // the same as a missing key.
        if(settings.contains(key))
        {
            return settings.getString(key,"");

        }
        else
        {
            return "no_value";
        }
    }

    /**
     * An amount in the store's currency, as text, in the chosen currency with two decimals ("" stays "").
     */
    public static String currencyConvert(String currency) {
        // Empty text is returned as it is; any other text must be a decimal number, or the
        // BigDecimal constructor throws NumberFormatException.
        if (currency.isEmpty()) {
            return currency;
        }
        // Multiplies by currencyRate and rounds half up to two decimals, written without exponent
        // notation: "19.99" at a rate of 3.67 gives 73.3633, returned as "73.36".
        return new BigDecimal(currency).multiply(NetworkManager.sharedManager().currencyRate).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Receives the word arrays built by getTranslatedWord and getKeys, which call it on the
     * caller's thread before they return.
     */
    public interface TranslationCallBack {
        void onResponse(JSONArray response);
    }
}
