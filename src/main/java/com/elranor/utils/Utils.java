package com.elranor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.material.snackbar.Snackbar;
import com.elranor.AppController;
import com.elranor.R;
import com.elranor.data.ScheduledJobService;
import com.elranor.dialog.AppDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: message dialogs, keyboard and snackbar handling, input
 * checks, hashing, device details, date and HTML helpers, sharing, calls and maps, and the
 * scheduling of the background my-deals sync.
 */
public class Utils {

	/** Tag of the background job that refreshes the user's deal list. */
	private static final String MYDEALS_SYNC_JOB_TAG = "mydeals_sync";

	private Utils() {
	}

	/**
	 * Shows a message dialog with one OK button; the click reaches listener.onClick with tag. Not
	 * cancelable, so the screen always gets the click. Nothing is shown for a closing activity.
	 */
	public static void showDialog(Activity activity, AppDialog.AppDialogListener listener, int msgId, String tag) {
		if (checkAcivityDestroy(activity))
			return;
		AppDialog dialog = AppDialog.newInstance(listener);
		dialog.setCancelable(false);
		dialog.setMessage(msgId);
		dialog.setPositiveButton(true);
		dialog.show(activity.getFragmentManager(), tag);
	}

	public static void showDialog(Activity activity, AppDialog.AppDialogListener listener, String msg, String tag) {
		if (checkAcivityDestroy(activity))
			return;
		AppDialog dialog = AppDialog.newInstance(listener);
		dialog.setCancelable(false);
		dialog.setMessage(msg);
		dialog.setPositiveButton(true);
		dialog.show(activity.getFragmentManager(), tag);
	}

	/**
	 * Tells the user that a permission was refused, with an action that opens the app's system
	 * settings where it can be granted.
	 */
	public static void showSettingSnackBar(final Activity activity, View layout, int msgId) {
		if (checkAcivityDestroy(activity) || layout == null)
			return;
		Snackbar.make(layout, msgId, Snackbar.LENGTH_LONG)
				.setAction(R.string.settings, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no settings screen on this device
						}
					}
				}).show();
	}

	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null)
			return;
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** The server escapes quotes in names ("Domino\'s"); this drops the backslashes. Null stays null. */
	public static String removeBackSlash(String text) {
		if (text == null)
			return null;
		return text.replace("\\", "");
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of text, 32 characters. */
	public static String getMD5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
			String hex = new BigInteger(1, hash).toString(16);
			while (hex.length() < 32)
				hex = "0" + hex;
			return hex;
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/** Manufacturer and model, e.g. "samsung SM-G950F"; the model alone when it already names the maker. */
	public static String getDeviceModel() {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)))
			return model;
		return (manufacturer + " " + model).trim();
	}

	/** A 10-digit mobile number. */
	public static boolean isValidPhoneNumber(String number) {
		return !TextUtils.isEmpty(number) && number.trim().matches("[0-9]{10}");
	}

	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/** At least 6 characters. */
	public static boolean isValidPassword(String password) {
		return !TextUtils.isEmpty(password) && password.length() >= 6;
	}

	/** Opens the share chooser with text as the message and subject as its subject. */
	public static void shareIntent(Context context, String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, subject);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			// nothing can share text on this device
		}
	}

	/**
	 * HTML page for a WebView in which firstChar is drawn as a large drop capital floated to the
	 * left of the rest of the content.
	 */
	public static String modifiedHtmlString(String firstChar, String content) {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
				+ "<style>body{margin:0;padding:0;color:#444444;font-size:15px;line-height:1.5;}"
				+ "img{max-width:100%;height:auto;}"
				+ ".dropcap{float:left;font-size:48px;line-height:40px;padding:4px 8px 0 0;color:#222222;}"
				+ "</style></head><body><span class=\"dropcap\">" + firstChar + "</span>"
				+ (content == null ? "" : content) + "</body></html>";
	}

	/** The row view of listView at an adapter position, built by the adapter when it is off screen. */
	public static View getViewByPosition(int position, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
		if (position < firstListItemPosition || position > lastListItemPosition) {
			return listView.getAdapter().getView(position, null, listView);
		}
		return listView.getChildAt(position - firstListItemPosition);
	}

	/** Name of the mobile network operator, or "" when unknown. */
	public static String getOperatorName(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (manager != null && manager.getNetworkOperatorName() != null)
				return manager.getNetworkOperatorName();
		} catch (Exception e) {
			// no telephony on this device
		}
		return "";
	}

	/**
	 * Cards an offer is valid on, as card id -> card type ("cc", "dc", "ccdc", "lo" for loyalty).
	 * cards is a comma separated list whose entries carry an id and a type ("12_cc", "cc:12"); an
	 * entry with a type only takes its id from the same place in the comma separated sequence.
	 */
	public static SparseArray<String> getCardDetails(String cards, String sequence) {
		SparseArray<String> details = new SparseArray<>();
		if (TextUtils.isEmpty(cards))
			return details;
		String[] entries = cards.split(",");
		String[] ids = TextUtils.isEmpty(sequence) ? new String[0] : sequence.split(",");
		Pattern number = Pattern.compile("[0-9]+");
		Pattern letters = Pattern.compile("[A-Za-z]+");
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim();
			if (entry.length() == 0)
				continue;
			Matcher typeMatcher = letters.matcher(entry);
			String type = typeMatcher.find() ? typeMatcher.group().toLowerCase(Locale.US) : "";
			Matcher idMatcher = number.matcher(entry);
			String id = idMatcher.find() ? idMatcher.group() : (i < ids.length ? ids[i].trim() : "");
			try {
				details.put(Integer.parseInt(id), type);
			} catch (NumberFormatException e) {
				// entry without a card id
			}
		}
		return details;
	}

	/** Screen size in pixels (x width, y height). */
	public static Point getScreenDimen(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/** Now minus days days. */
	public static Calendar getLastDate(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -days);
		return calendar;
	}

	public static long getDateInMillis(String date, SimpleDateFormat format) throws ParseException {
		return format.parse(date).getTime();
	}

	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
		return Html.fromHtml(html == null ? "" : html);
	}

	/** JPEG (quality 80) of the bitmap as a Base64 string. */
	public static String convertImagetoBase64String(Bitmap bitmap) {
		if (bitmap == null)
			return "";
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}

	/** True when the activity is gone or going, so no dialog or fragment may be shown on it. */
	public static boolean checkAcivityDestroy(Activity activity) {
		return activity == null || activity.isFinishing()
				|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
	}

	/**
	 * Lets the user pick one of the numbers in contact (separated by ",", "/" or ";") and opens
	 * the dialer with it.
	 */
	public static void showCallDialog(final Activity activity, String contact) {
		if (checkAcivityDestroy(activity) || TextUtils.isEmpty(contact))
			return;
		final List<String> numbers = new ArrayList<>();
		for (String number : contact.split("[,/;]")) {
			if (number.trim().length() > 0)
				numbers.add(number.trim());
		}
		if (numbers.isEmpty())
			return;
		new AlertDialog.Builder(activity)
				.setItems(numbers.toArray(new CharSequence[numbers.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which)));
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// no dialer on this device
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Schedules ScheduledJobService once, on any network, within the next minute, replacing a
	 * pending one, so the my-deals list is fetched again after a deal was taken.
	 */
	public static void scheduleMydealsSyncJob(Context context) {
		try {
			FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
			Job job = dispatcher.newJobBuilder()
					.setService(ScheduledJobService.class)
					.setTag(MYDEALS_SYNC_JOB_TAG)
					.setTrigger(Trigger.executionWindow(0, 60))
					.setReplaceCurrent(true)
					.setConstraints(Constraint.ON_ANY_NETWORK)
					.build();
			dispatcher.mustSchedule(job);
		} catch (Exception e) {
			// the scheduler is not available; the list is fetched again when it is opened
		}
	}

	/** Opens directions from (lat, lng) to (toLat, toLng) in a maps app or the browser. */
	public static void openMap(Activity activity, String lat, String lng, String toLat, String toLng) {
		Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + lat + "," + lng
				+ "&daddr=" + toLat + "," + toLng);
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// no app can show the map
		}
	}

	/** Calls number at once; the caller has checked the call permission (207). */
	public static void makeDirectPhoneCall(Activity activity, String number) {
		if (activity == null || TextUtils.isEmpty(number))
			return;
		try {
			activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number.trim())));
		} catch (SecurityException | ActivityNotFoundException e) {
			// without the permission or a phone app nothing happens
		}
	}

	/** The device's Android id, or a random id when it cannot be read. */
	public static String getudid() {
		try {
			String id = Settings.Secure.getString(AppController.getInstance().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (!TextUtils.isEmpty(id))
				return id;
		} catch (Exception e) {
			// no application context yet
		}
		return UUID.randomUUID().toString();
	}

	/**
	 * "2017-03-09 17:30:00" -> "Thu, 09 Mar 2017, 05:30 PM"; a date without time gives the date
	 * part only; anything else is returned unchanged.
	 */
	public static String getFormatedDateTime(String dateTime) {
		if (TextUtils.isEmpty(dateTime))
			return "";
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
			return new SimpleDateFormat("EEE, dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateTime);
				return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(date);
			} catch (ParseException e1) {
				return dateTime;
			}
		}
	}

	/** Shows the action bar overflow button even on devices with a hardware menu key. */
	public static void forceShowActionBarOverflowMenu(Activity activity) {
		try {
			ViewConfiguration config = ViewConfiguration.get(activity);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			// the field is not there on this platform version
		}
	}

	/** value parsed with pattern, or null when it is empty or does not match. */
	public static Date convertStringIntoDate(String pattern, String value) {
		if (TextUtils.isEmpty(value))
			return null;
		try {
			return new SimpleDateFormat(pattern, Locale.US).parse(value);
		} catch (ParseException e) {
			return null;
		}
	}
}
