/*
 * Static helpers used across the app's screens. They cover activity launching and transitions,
 * screen metrics and tablet detection, toasts, alert and progress dialogs, and slide animations.
 * Others format prices in the German locale, filter arrays, open a downloaded magazine PDF in
 * MuPDFActivity and scale bitmaps. The class has no fields of its own. setCurrentLanguage and
 * getCurrentLanguage share state through the "Selected_Language" preferences file and its
 * "language" key.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.R;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class CommonUtility {

	/**
	 * Starts the target and passes (0,0) to suppress both transition animations. It then finishes
	 * the calling activity, so the caller leaves the back stack. clearTop also removes activities
	 * above an existing instance of the target.
	 */
	public static void startActivityNoTransition(Activity context,
			Intent intent, boolean clearTop) {
		if (clearTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
		context.overridePendingTransition(0, 0);
		context.finish();
	}

	/**
	 * Resolves this package's launcher entry and adds CLEAR_TOP, so starting it returns to the
	 * app's first screen instead of stacking a new copy.
	 */
	public static Intent getLaunchIntent(Activity context) {
		String packageName = context.getBaseContext().getPackageName();
		Intent i = context.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(packageName);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return i;
	}

	/**
	 * Converts with the display density and truncates. 10 dp at density 1.5 gives 15 px, while 3
	 * dp at density 1.33 gives 3.99, which becomes 3.
	 */
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				res.getDisplayMetrics());
	}

	public static int getScreenWidth(Context context) {
		// A null context returns 0 instead of reaching getDisplayMetrics, which would dereference
		// it.
		if (context == null) {
			return 0;
		} else {
			return getDisplayMetrics(context).widthPixels;
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		// Fills a fresh DisplayMetrics from the default display obtained through the window
		// service.
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	public static void showLog(String msg) {
		Log.v(CoreSetup.TAG, msg);
	}

	public static void showToast(Context context, String msg) {
		// Toast.makeText throws on a thread without a Looper. Such errors are only printed here,
		// so the call never propagates an exception to the caller.
		try {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param context
	 *            : activity context
	 * @param title
	 *            : alert title
	 * @param message
	 *            : message to show
	 */
	public static void showAlert(Context context, String title, String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// The dialog cannot be cancelled, so the back key does not close it and OK is the only way
		// out.
		alertDialog.setCancelable(false);

		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	public static void showDownloadAlert(Context context, String title,
			String message, final Object magObject,
			final OnAlertClickListener listener) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);

		// OK reports "start_download" with the given object and false to the listener when one is
		// set, then closes the dialog.
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onAlertClicked("start_download",
									magObject, false);
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * 
	 * @param context
	 *            : activity context
	 * @param title
	 *            : alert title
	 * @param message
	 *            : message to show
	 */
	public static void showAlert(Context context, String title,
			String message, final OnSubscribeAlertClickListener listener,
			final SubscriptionDto subscription, final String transactionId) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);

		// OK forwards the subscription and transaction id to the listener when one is set, then
		// closes the dialog.
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null)
							listener.onSubscribeAlertClicked(subscription,
									transactionId);
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Slide out animation to the right
	 * 
	 * @param view
	 *            Animation view
	 * @param listner
	 *            Animation listner
	 */
	public static void slideToRight(View view, Animation.AnimationListener listner) {
		// Moves the view its own width to the right over 500 ms. Because fillAfter is false, the
		// view is drawn back in place once the animation ends, so any lasting change belongs in
		// the listener.
		TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(),
				0, 0);
		animate.setDuration(500);
		animate.setFillAfter(false);
		animate.setAnimationListener(listner);
		view.startAnimation(animate);
	}

	/**
	 * Slide out animation to the left
	 * 
	 * @param view
	 *            view which wanted to set slide out effect
	 * @param listner
	 *            animation listener
	 */
	public static void slideToLeft(View view, Animation.AnimationListener listner) {
		// Same as slideToRight, but the negative width moves the view to the left.
		TranslateAnimation animate = new TranslateAnimation(0, -view.getWidth(),
				0, 0);
		animate.setDuration(500);
		animate.setFillAfter(false);
		animate.setAnimationListener(listner);
		view.startAnimation(animate);
	}

	/**
	 * Get ProgressDialog
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param cancelable
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context,
			String title, String msg, boolean cancelable) {
		// The dialog is returned without being shown; the caller must call show().
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		return progressDialog;
	}

	/**
	 * Get ProgressDialog
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog getProgressDialog(Context context) {
		return new ProgressDialog(context);
	}

	/**
	 * Create a String in the format manufacturer_model_version
	 * 
	 * @return String device information
	 */
	public static String getDeviceInfo() {
		// Joins manufacturer, model and release with underscores and encodes only spaces. For
		// example, "abc", "Tab X" and "4.4" give "abc_Tab%20X_4.4".
		String device = Build.MANUFACTURER + "_" + Build.MODEL + "_"
				+ Build.VERSION.RELEASE;
		device = device.replace(" ", "%20");
		return device;
	}

	/**
	 * Function to check device is tab or not
	 * 
	 * @param mcontext
	 * @return true if device is tab, false if device is run on smartphone
	 */
	public static boolean isTablet(Context mcontext) {
		// Screens in both the large and xlarge size buckets count as tablets, and every other
		// bucket counts as a phone.
		boolean xlarge = ((mcontext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((mcontext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	/**
	 * The cast throws for any Context that is not an Activity. overridePendingTransition only
	 * takes effect right after startActivity or finish.
	 */
	public static void pushUpActivity(Context mContext) {
		((Activity) mContext).overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

	public static void pushDownActivity(Context mContext) {
		((Activity) mContext).overridePendingTransition(R.anim.push_down_in,
				R.anim.push_down_out);
	}

	/**
	 * Prefixes the de_DE currency symbol and uses German grouping and decimal comma, so "1234.5"
	 * becomes the symbol plus " 1.234,5". The input must parse as a Double written with a dot;
	 * otherwise parseDouble throws.
	 */
	public static String getPriceWithCurrency(String paidPrice) {
		Locale de = new Locale("de", "DE"); // German - Standard
		NumberFormat nf = NumberFormat.getInstance(de);
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(de);
		String currency = decimalFormatSymbols.getCurrencySymbol();
		paidPrice = currency + " "
				+ nf.format(Double.parseDouble(paidPrice.toString()));

		return paidPrice;
	}

	/**
	 * Utility function to remove every occurrence of an item from a string
	 * array
	 * 
	 * @param articleMenu
	 * @param element
	 * @return
	 */
	public static String[] removeElement(String[] articleMenu, String element) {
		// Takes two passes: the first counts matches so the result can be sized exactly, and the
		// second copies the non-matching entries in order. For example, {"a","b","a"} without "a"
		// gives {"b"}. With no match, the same array instance is returned.
		int count = 0;
		// Counts how many times the value exist in the given list
		for (String tmp : articleMenu) {
			if (tmp.equals(element)) {
				count++;
			}
		}
		// Creates a temporary static list and populates with non-excluded
		// values
		if (count == 0) {
			return articleMenu;
		} else {
			String[] temp = new String[articleMenu.length - count];
			count = 0;
			for (String tmp : articleMenu) {
				if (!tmp.equals(element)) {
					temp[count++] = tmp;
				}
			}
			return temp;
		}
	}

	/**
	 * Utility function to open magazine from downloaded path
	 */
	public static void openMagazine(Context context, long magazineId,
			String downloadPath, String currentPage) {
		// Expects the PDF at downloadPath/id/id.pdf, for example ".../42/42.pdf", and passes the
		// same folder as the overlay library. The spread and pinpoint options come from
		// CoreConstant and the Core singleton's setup.
		Uri uri = Uri.parse(downloadPath + magazineId + "/" + magazineId
				+ ".pdf");
		Intent intent = new Intent(context, MuPDFActivity.class);
		intent.putExtra("OVERLAYLIBRARY", downloadPath + magazineId + "/");
		intent.putExtra("HIDEMORE", true);
		intent.putExtra("ALLOWSPREAD", CoreConstant.showSpreadByDefault);
		intent.putExtra("HIDEPINPOINTS", Core.getInstance().getCoreSetup()
				.isPinpointHidden());
		intent.putExtra("PAGE", currentPage);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		context.startActivity(intent);
	}

	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token identifies whose soft keyboard is hidden; flags 0 sets no restriction
		// on the hide.
		imm.hideSoftInputFromWindow(windowToken, 0);
	}

	public static String getCurrencySymbol() {
		// Uses the same de_DE locale as getPriceWithCurrency, so this symbol matches the formatted
		// prices.
		Locale de = new Locale("de", "DE"); // German - Standard
		DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(de);
		return decimalFormatSymbols.getCurrencySymbol();
	}

	/**
	 * Scales x and y independently, so the aspect ratio is not kept. With height 300 and width
	 * 240, a 400-wide, 600-high image scales by 0.6 and 0.5, while a 480 by 600 image scales by
	 * 0.5 both ways.
	 */
	public static Bitmap getResizedBitmap(Bitmap image, int bitmapHeight,
			int bitmapWidth) {
		int width = image.getWidth();
		int height = image.getHeight();

		float scaleWidth = ((float) bitmapWidth) / width;
		float scaleHeight = ((float) bitmapHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		return Bitmap.createBitmap(image, 0, 0, width, height,
				matrix, false);
	}

	public static void setCurrentLanguage(Context context,
			int selectedLanguagePosition) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Selected_Language", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
		prefsEditor.putInt("language", selectedLanguagePosition);
		// commit writes synchronously, so the choice is saved before getCurrentLanguage can read
		// it.
		prefsEditor.commit();
	}

	public static int getCurrentLanguage(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"Selected_Language", Context.MODE_PRIVATE);
		// Returns position 0 when no language has been stored yet.
		return sharedPreferences.getInt("language", 0);

	}
}
