/*
 * Static helpers shared by the app's screens: dialog builders over a handful of layouts, PDF and
 * image saving under the app's external downloads folder, encrypted Retrofit calls for OTP checks
 * and document downloads, TLS setup from a bundled certificate, geocoding, date-based age checks,
 * and the mapping from a server stage code to the screen that handles it. Dialog helpers report
 * taps through the listener's which argument, with a small code per button and 3 used only when a
 * link in HTML content is followed. The document download runs downloadDocumentFile, then
 * downloadPdf, then savePdfStream on a background thread, then openDownloadedPdf. All of these
 * steps share the static pdfFileName, which must be set before the stream is saved. The TLS
 * helpers chain: loadCaKeyStore feeds createTrustManagerFactory, whose result feeds
 * createTlsContext and getX509TrustManager.
 */
package com.lorritro.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorritro.R;
import com.lorritro.activities.BankDetailsLPActivity;
import com.lorritro.activities.BaseActivity;
import com.lorritro.activities.LorriTroApplication;
import com.lorritro.activities.LoginActivity;
import com.lorritro.activities.OTPActivity;
import com.lorritro.activities.registration.DocumentScreen.DocumentsScreenActivity;
import com.lorritro.activities.registration.PanVerificationActivity;
import com.lorritro.activities.registration.PsychometricTest.PsychometricActivity;
import com.lorritro.activities.registration.StateCitySelectionActivity;
import com.lorritro.activities.registration.TermsAndConditionActivity;
import com.lorritro.activities.registration.aadhaarDetails.AadhaarDetailsActivity;
import com.lorritro.activities.registration.addressDetails.AddressDetailsActivity;
import com.lorritro.activities.registration.agentAssigning.AgentAssigningActivity;
import com.lorritro.activities.registration.appointmentschedule.AppointmentDetailsActivity;
import com.lorritro.activities.registration.businessDetails.BusinessDetailsVerificationActivity;
import com.lorritro.activities.registration.businessDetails.GSTListActivity;
import com.lorritro.activities.registration.businessDetails.SupplierBusinessDetails;
import com.lorritro.activities.registration.creditRequest.CreditRequestActivity;
import com.lorritro.activities.registration.documentsForProduct.BankStatementActivity;
import com.lorritro.activities.registration.documentsForProduct.BankStatementAnalysis;
import com.lorritro.activities.registration.documentsForProduct.PendingDocuments;
import com.lorritro.activities.registration.gstOrder.GSTOrderActivity;
import com.lorritro.activities.registration.guarantor.NewGuarantorDetailsActivity;
import com.lorritro.activities.registration.nbfcSelection.NbfcSelectionActivity;
import com.lorritro.activities.registration.personalDetails.PersonalDetailsActivity;
import com.lorritro.activities.registration.productScreen.ProductsActivity;
import com.lorritro.activities.registration.references.ReferencesActivity;
import com.lorritro.activities.registration.shopOutsidePhoto.OutsideShopPhotoActivity;
import com.lorritro.activities.shopkeeper.PaymentDetailsActivity;
import com.lorritro.activities.shopkeeper.UserMandateActivity;
import com.lorritro.activities.shopkeeper.UserProfile;
import com.lorritro.models.APIRequest;
import com.lorritro.models.DocumentBean;
import com.lorritro.models.OTPMaster;
import com.lorritro.models.ServerResponse;
import com.lorritro.models.registration.MobileDetailsDTO;
import com.lorritro.models.registration.RegistrationDTO;
import com.lorritro.models.registration.RegistrationResponseDTO;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;

import app.network.ApiClient;
import app.network.ApiService2;
import app.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils2 {
	public static int selectedIndex;

	public static boolean isTestMode;
	
	/**
	 * Name of the file the next PDF download is saved under and opened from. downloadDocumentFile,
	 * downloadPdfFromUrl and downloadPdfFromPath set it, savePdfStream writes to it and
	 * openDownloadedPdf reads it. It is one static slot, so a second download that starts before
	 * the first is opened replaces the name both of them use.
	 */
	private static String pdfFileName;

	/**
	 * Position of the next colour nextBrandColor returns. It is shared by every caller and wraps
	 * back to 0 after the last entry.
	 */
	public static int colorIndex = 0;
	/**
	 * Cycles through the three colours in order, one per call. With colorIndex 0, 1 and 2 the
	 * calls return the first, second and third entries; the fourth call sees colorIndex 3, resets
	 * it to 0 and returns the first again. A negative colorIndex, which the public field allows,
	 * makes the lookup throw, so the white default is returned and the index is not advanced.
	 */
	public static String nextBrandColor(){
		int length = 3;
		if(colorIndex>length-1){
			colorIndex = 0;
		}
		String[] colorList = new String[]{"#23BEBC","#FFFFFF","#FAAE1B"};
		String color = "#FFFFFF";
		try{
			color = colorList[colorIndex];
			colorIndex = colorIndex + 1;
		}catch(Exception e){

		}
		return color;
	}
	//function to multiply two values and return formatted value
	public static String multiplyAndFormat(Double value1,Double value2,Boolean needFormatting){
		// Both factors must be positive; a null, zero or negative value leaves the result at
		// "0.00". needFormatting is unboxed, so it must not be null when the factors are valid.
		String valueToReturn = "0.00";
		if(value1 != null && value1 > 0 && value2 != null && value2 > 0){
			BigDecimal bg =null;
			// When either factor is whole, the product is rounded to three decimals, e.g. 2 ×
			// 3.456 gives 6.912. Otherwise it is rounded up to two decimals, e.g. 1.5 × 2.25 =
			// 3.375 becomes 3.38. Going through String.valueOf keeps BigDecimal from taking on the
			// full binary expansion of the double.
			if(value1%1==0 || value2%1==0){
				bg = new BigDecimal(String.valueOf(Math.round(value1*value2*1000)/1000.0d));
			}
			else{
				bg = new BigDecimal(String.valueOf(value1*value2)).setScale(2, RoundingMode.UP);
			}
			if(bg!=null){
				// The grouped pattern always shows two decimals and a thousands comma, e.g. 2469.0
				// becomes "2,469.00" and 6.912 becomes "6.91". The unformatted branch returns the
				// BigDecimal text as it is, such as "2469.0".
				valueToReturn = needFormatting ? new DecimalFormat("##,###.00").format(bg.doubleValue()) : bg.toString();
			}
		}
		return valueToReturn;
	}
	/**
	 * Builds a TLSv1.2 context that trusts whatever the factory's trust managers accept, with no
	 * client key managers and the default random source. A missing protocol returns null. A
	 * KeyManagementException returns the created but uninitialised context. In both cases the
	 * error is only printed, so callers must check the result before use.
	 */
	public static SSLContext createTlsContext(TrustManagerFactory trustManagerFactory) {
		SSLContext tlsContext = null;
		try {
			tlsContext = SSLContext.getInstance("TLSv1.2");
			tlsContext.init(null, trustManagerFactory.getTrustManagers(), null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return tlsContext;
	}

	/**
	 * Draws the view's current contents into a JPEG in the B2CTemp folder of the app's external
	 * downloads directory and returns a FileProvider content URI for sharing, or null on any
	 * failure. The view must already be laid out: a zero width or height makes createBitmap throw,
	 * which ends in the null return. Each call adds a timestamped file until clearTempFiles
	 * empties the folder.
	 */
	public static Uri shareViewAsImage(Activity context, View view) {
		String extStorageDirectory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

		File folder = new File(extStorageDirectory, "/B2CTemp/");
		// mkdir creates only the last level, which is enough because getExternalFilesDir has
		// already created its parent directory.
		if (!folder.exists()){
			folder.mkdir();
		}
		File file = new File(folder, "shareableFile_" + System.currentTimeMillis() + ".jpg");

		try {
			Bitmap belmapBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(belmapBitmap);
			view.draw(c);

			FileOutputStream fo = new FileOutputStream(file);
			belmapBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);

			fo.flush();
			fo.close();


			// The authority must match the FileProvider declared for the app, and the file must
			// sit under a path that provider exposes. Otherwise getUriForFile throws and the
			// method returns null.
			Uri uri = FileProvider.getUriForFile(context, "com.lorritro.provider",file);

			return uri;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Creates a factory of the platform's default trust algorithm, seeded with the given key store
	 * so that only certificates chaining to its entries are trusted. A null key store makes init
	 * fall back to the platform's default trust store. Lookup or init failures are printed and
	 * null is returned.
	 */
	public static TrustManagerFactory createTrustManagerFactory(KeyStore caKeyStore) {
	    TrustManagerFactory tmf = null;
        try {
            tmf = TrustManagerFactory.
                    getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(caKeyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
	    return tmf;
	}

	/**
	 * Builds an in-memory key store holding one X.509 certificate, read from the raw resource
	 * lorritro under the alias "ca". load(null, null) must run first to initialise an empty store,
	 * or setCertificateEntry throws. On failure the store is still returned and may be null or
	 * lack the entry. The resource stream is closed in finally either way.
	 */
	public static KeyStore loadCaKeyStore() {
		KeyStore cAkeyStore = null;
        InputStream caInput = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cAkeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            caInput = LorriTroApplication.getInstance().getResources().openRawResource(R.raw.lorritro);
            String alias = "ca";
            cAkeyStore.load(null, null);
            Certificate ca = cf.generateCertificate(caInput);
            cAkeyStore.setCertificateEntry(alias, ca);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != caInput) {
                    caInput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cAkeyStore;
    }

    /**
     * Returns the factory's single trust manager as an X509TrustManager. A null array, a count
     * other than one, or a manager of another type throws IllegalStateException listing what was
     * found. A null factory throws NullPointerException at the first line.
     */
    public static X509TrustManager getX509TrustManager(TrustManagerFactory tmf) {
	    TrustManager[] trustManagers = tmf.getTrustManagers();
        if (trustManagers == null || trustManagers.length !=1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Wrong trust manager: " + Arrays.toString(trustManagers));
        }
        return (X509TrustManager)trustManagers[0];
    }

	/**
	 * Replaces the spinner's adapter with one holding only the "--Select--" placeholder. Any
	 * earlier items are dropped and the only selectable position is 0.
	 */
	public static void setSpinnerDefault(Spinner spinner, Activity activity) {
		String[] array = new String[1];
		array[0] = "--Select--";
		ArrayAdapter selecopperArrayAdapter = new ArrayAdapter(activity, R.layout.spinner_item, array);
		spinner.setAdapter(selecopperArrayAdapter);
	}

	/**
	 * Returns true if any network whose type name is WIFI or MOBILE, ignoring case, reports itself
	 * connected. Networks of other types never count, even when connected.
	 */
	public static boolean isWifiOrMobileConnected(Activity activity) {
		boolean wifiConnected = false;
		boolean mobileConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = connMgr.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					wifiConnected = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					mobileConnected = true;
		}
		return wifiConnected || mobileConnected;
	}

	/**
	 * Decides by whether the package manager can look the name up; the NameNotFoundException
	 * thrown for an unknown name is the false case.
	 */
	public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Hands the URL to whichever app handles application/pdf views. When none is installed, a
	 * short toast is shown instead of letting ActivityNotFoundException escape. downloadPdfFromUrl
	 * falls back on it when its own request fails.
	 */
	public static void openPdfViewer(String url, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(Uri.parse(url), "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Converts using the screen's measured horizontal dpi against the 160 dpi baseline: 320 px at
	 * an xdpi of 320 gives 320 / 2.0 = 160 dp. Because xdpi is the physical value and not the
	 * density bucket, results can differ slightly from density-based conversions on the same
	 * device.
	 */
	public static int pxToDp(Context context, int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	/**
	 * Opens a chooser whose own target is a bare ACTION_SEND intent, pinned to a package whose
	 * name contains "android.email" if the query finds one. Extra chooser entries are built for
	 * packages containing com.whatsapp and for the default SMS app, each a plain-text send
	 * carrying the given text. Any failure shows the generic error dialog; that needs context to
	 * be an Activity, or the cast itself throws.
	 */
	public static void shareTextToApps(String mediaPath, Context context) {
		try {
			String smsDefaultPackage = "";
			// getDefaultSmsPackage can return null when no SMS app is set, and the null checks
			// below cover that. Below KitKat the empty string remains, and every package name
			// contains it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				smsDefaultPackage = Telephony.Sms.getDefaultSmsPackage(context);
			}
			context.getResources();
			Intent emailIntent = new Intent();
			emailIntent.setAction(Intent.ACTION_SEND);
			PackageManager pm = context.getPackageManager();
			final Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			Intent openInChooser = Intent.createChooser(emailIntent, "Bridge2Capital");
			// Lists every activity that accepts a plain-text ACTION_SEND. Each match is sorted by
			// package name into the email target, the extra chooser entries, or neither.
			List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
			List<LabeledIntent> intentList = new ArrayList<>();
			for (int i = 0; i < resInfo.size(); i++) {
				ResolveInfo ri = resInfo.get(i);
				String packageName = ri.activityInfo.packageName;
				if (packageName.contains("android.email")) {
					emailIntent.setPackage(packageName);
				} else if (packageName.contains("com.whatsapp") || (smsDefaultPackage != null && packageName.contains(smsDefaultPackage))) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					intent.setAction(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, mediaPath);
					intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
				}else if(smsDefaultPackage != null && packageName.contains(smsDefaultPackage)){
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
					intent.setAction(Intent.ACTION_SENDTO);
					intent.putExtra("sms_body", mediaPath);
					intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
				}
			}

			// The LabeledIntents passed as EXTRA_INITIAL_INTENTS appear in the chooser ahead of
			// its normal targets.
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));
			context.startActivity(openInChooser);
		} catch (Exception e) {
			showMessageDialog((Activity) context, "Oops. Something went wrong. Please try again.",false, null);
		}
	}

	/**
	 * Shows a non-cancellable dialog from utils_dialog with a title, a message and one OK button.
	 * With a listener, OK dismisses and calls it with which = 0; without one, OK dismisses and
	 * finishes the parent when EndActivity is set. Any failure, such as a missing view id, goes to
	 * CrashReporter.logException and no dialog appears.
	 */
	public static void showHeaderAlertDialog(final Activity parent, String title, String msg, final boolean EndActivity, final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = parent.getLayoutInflater().inflate(R.layout.utils_dialog, null);
			TextView header = (TextView) view.findViewById(R.id.dialog_header);
			header.setText(title);
			TextView message = (TextView) view.findViewById(R.id.messageText);
			Button okButton = (Button) view.findViewById(R.id.okButton);
			message.setText(msg);
			builder.setCancelable(false);
			builder.setView(view);
			final androidx.appcompat.app.AlertDialog dialog = builder.create();
			// Clearing the window background leaves only the inflated layout drawn, without the
			// default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// dismiss runs before the listener, so a listener that finishes the
						// activity or opens another dialog does not leave this one on screen.
						onClickListener.onClick(dialog, 0);
					}
				});
			} else {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Same flow as showHeaderAlertDialog but without setting a header, so the header keeps
	 * whatever utils_dialog defines. Every call in this class passes EndActivity false and no
	 * listener, so tapping OK only dismisses.
	 */
	public static void showMessageDialog(final Activity parent, String msg, final boolean EndActivity,
										 final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = parent.getLayoutInflater().inflate(R.layout.utils_dialog, null);
			TextView message = (TextView) view.findViewById(R.id.messageText);
			Button okButton = (Button) view.findViewById(R.id.okButton);
			message.setText(msg);
			builder.setCancelable(false);
			builder.setView(view);
			final androidx.appcompat.app.AlertDialog dialog = builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
			} else {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Shows utils_dialog either as plain text with okButton or, when showWebView is set, as HTML
	 * in a freshly created WebView with okWebViewButton. The parent's progress indicator is shown
	 * while a page loads and hidden when it finishes. A load error hides it and dismisses the
	 * dialog. Either button dismisses and, if a listener is given, calls it with which = 0.
	 */
	public static void showWebViewDialog(final BaseActivity parent, String title, String msg, boolean showWebView, final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = parent.getLayoutInflater().inflate(R.layout.utils_dialog, null);
			TextView header = (TextView) view.findViewById(R.id.dialog_header);
			header.setText(title);
			TextView message = (TextView) view.findViewById(R.id.messageText);
			Button okButton = (Button) view.findViewById(R.id.okButton);
			Button okButtonWebBtn = (Button) view.findViewById(R.id.okWebViewButton);

			final WebView webView = new WebView(parent);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);

			LinearLayout webviewContainer = view.findViewById(R.id.webViewContainer);
			if(webView.getParent()!=null){
				((ViewGroup)webView.getParent()).removeView(webView);
			}
			webviewContainer.addView(webView);

			message.setText(msg);
			builder.setCancelable(false);
			builder.setView(view);
			final androidx.appcompat.app.AlertDialog dialog = builder.create();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webView.setWebChromeClient(new WebChromeClient());

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					parent.hideProgress();
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					parent.showProgress();
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					parent.hideProgress();
					dialog.dismiss();
				}
			});
			if(showWebView){
				message.setVisibility(View.GONE);
				okButton.setVisibility(View.GONE);
				okButtonWebBtn.setVisibility(View.VISIBLE);
				// With an empty base URL, msg is rendered as UTF-8 HTML. Loading is asynchronous,
				// so the progress callbacks above fire after the dialog is shown.
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
			}
			else{
				message.setText(msg);
				webviewContainer.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
				okButton.setVisibility(View.VISIBLE);
				okButtonWebBtn.setVisibility(View.GONE);
			}
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
				okButtonWebBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
			} else {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				okButtonWebBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			dialog.show();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Two-button alert whose body is plain text from alert_with_text_msg, or HTML in a WebView
	 * inside message_repayment_alert. Blank texts fall back to the yes string on payButton and the
	 * no string on okButton. With a listener, okButton reports which = 0 and payButton 1. Without
	 * one, only okButton gets a handler, which dismisses and may finish the parent.
	 */
	public static void showPaymentAlert(final Activity parent, String msg, final boolean EndActivity,
										final boolean useWebView, final String btn1Text, final String btn2Text,
										final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = null;
			final androidx.appcompat.app.AlertDialog dialog;
			if (useWebView) {
				view = parent.getLayoutInflater().inflate(R.layout.message_repayment_alert, null);

				LinearLayout webviewContainer = view.findViewById(R.id.webViewContainer);
				final WebView webView = new WebView(parent);
				// The WebView stays hidden until onPageFinished makes it visible, so a
				// half-rendered page is not shown.
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setAppCacheEnabled(true);

				if(webView.getParent()!=null){
					((ViewGroup)webView.getParent()).removeView(webView);
				}
				webviewContainer.addView(webView);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");

				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
						dialog.dismiss();
					}

					// Every navigation the HTML triggers, such as tapping a link, is taken over
					// here: the dialog closes and the listener, if any, gets which = 3. Only tel:
					// URLs then open the dialer. Returning true stops the WebView from loading the
					// URL itself, so other links lead nowhere.
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						dialog.dismiss();
						if (onClickListener != null)
							onClickListener.onClick(dialog, 3);
						if (url.contains("tel:")) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse(url));
							parent.startActivity(callIntent);
						}
						return true;
					}
				});
				webView.setWebChromeClient(new WebChromeClient());
			} else {
				view = parent.getLayoutInflater().inflate(R.layout.alert_with_text_msg, null);
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				TextView message = (TextView) view.findViewById(R.id.messageText);
				message.setText(msg);
			}

			// Both layouts must define okButton and payButton, because these lookups run for
			// either branch.
			Button btn2 = (Button) view.findViewById(R.id.okButton);
			Button btn1 = (Button) view.findViewById(R.id.payButton);
			if (ValidationUtils.isNotBlank(btn1Text))
				btn1.setText(btn1Text);
			else
				btn1.setText(parent.getString(R.string.yes));

			if (ValidationUtils.isNotBlank(btn2Text))
				btn2.setText(btn2Text);
			else
				btn2.setText(parent.getString(R.string.no));

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 1);
					}
				});
			} else {
				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Full-screen, non-cancellable dialog showing a sample ID image and a message. When
	 * isFrontSide is false the back-side drawable is swapped in; otherwise the layout's own image
	 * stays. okButton dismisses and calls onClickListener unconditionally, so that listener must
	 * be non-null.
	 */
	public static void showReclickImageDialog(final Activity parent, String msg, boolean isFrontSide, final View.OnClickListener onClickListener,
											  final View.OnClickListener onClickOfManualButton) {
		try {
			final Dialog dialog = new Dialog(parent, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_to_reclick_image);
			TextView message = (TextView) dialog.findViewById(R.id.messageText);
			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			Button manualButton = (Button) dialog.findViewById(R.id.manualButton);
			manualButton.setVisibility(View.GONE);
			ImageView aadhaarImage = (ImageView) dialog.findViewById(R.id.aadhaarImageSample);
			if(!isFrontSide){
				aadhaarImage.setImageResource(R.drawable.aadhaar_back);
			}
			message.setText(msg);
			dialog.setCancelable(false);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onClickListener.onClick(v);
				}
			});
			if (ValidationUtils.isNotNull(onClickOfManualButton)) {
				manualButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						onClickOfManualButton.onClick(view);
					}
				});
			} else {
				manualButton.setVisibility(View.GONE);
			}
			dialog.show();
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Same layout and flow as showReclickImageDialog, but always shows the generic ID drawable.
	 * When onClickOfManualButton is given, the manual button keeps the layout's visibility and
	 * dismisses, then forwards the click. Otherwise the button is hidden.
	 */
	public static void showIdSampleDialog(final Activity parent, String msg, boolean isFrontSide, final View.OnClickListener onClickListener,
											  final View.OnClickListener onClickOfManualButton) {
		try {
			final Dialog dialog = new Dialog(parent, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_to_reclick_image);
			TextView message = (TextView) dialog.findViewById(R.id.messageText);
			Button okButton = (Button) dialog.findViewById(R.id.okButton);
			Button manualButton = (Button) dialog.findViewById(R.id.manualButton);
			ImageView aadhaarImage = (ImageView) dialog.findViewById(R.id.aadhaarImageSample);
			aadhaarImage.setImageResource(R.drawable.ic_id);
			message.setText(msg);
			dialog.setCancelable(false);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onClickListener.onClick(v);
				}
			});
			if (ValidationUtils.isNotNull(onClickOfManualButton)) {
				manualButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						onClickOfManualButton.onClick(view);
					}
				});
			} else {
				manualButton.setVisibility(View.GONE);
			}
			dialog.show();
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Accept/cancel dialog from dialog_confirm_popup that shows msg as text or, when useWebView is
	 * set, as HTML in the layout's WebView, with the parent's progress indicator around the load.
	 * showPartialPayment relabels the buttons with the inter_payment and full_payment strings.
	 * acceptButton always forwards to onClickListener, so that listener must be non-null.
	 * cancelButton gets a handler only when onClickListener2 is given.
	 */
	public static void showConfirmPopup(final BaseActivity parent, String headerText, String msg, final boolean useWebView, final boolean showPartialPayment, final View.OnClickListener onClickListener,
										final View.OnClickListener onClickListener2) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = parent.getLayoutInflater().inflate(R.layout.dialog_confirm_popup, null);
			TextView header = (TextView) view.findViewById(R.id.dialog_header);
			if (ValidationUtils.isNotBlank(headerText))
				header.setText(headerText);
			TextView message = (TextView) view.findViewById(R.id.messageText);
			Button okButton = (Button) view.findViewById(R.id.acceptButton);
			Button cancelButton = (Button) view.findViewById(R.id.cancelButton);
			message.setText(msg);
			if (showPartialPayment) {
				okButton.setText(parent.getString(R.string.inter_payment));
				cancelButton.setText(parent.getString(R.string.full_payment));
			}

			final WebView webView = (WebView) view.findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			builder.setCancelable(false);
			builder.setView(view);
			final androidx.appcompat.app.AlertDialog dialog = builder.create();
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onClickListener.onClick(v);
				}
			});
			if (ValidationUtils.isNotNull(onClickListener2))
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener2.onClick(v);
					}
				});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					parent.hideProgress();
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					parent.showProgress();
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					parent.hideProgress();
					dialog.dismiss();
				}

			});
			webView.setWebChromeClient(new WebChromeClient());
			if (useWebView) {
				message.setVisibility(View.GONE);
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
			} else {
				message.setText(msg);
				webView.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
			}
			dialog.show();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}
	/**
	 * Full-screen, non-cancellable dialog that puts a second confirmation in front of each choice.
	 * The acceptButton and cancelButton views each open showPaymentAlert with yes/no labels. Only
	 * a yes tap closes this dialog and forwards to onClickListener or onClickListener2; a no tap
	 * leaves it open. Without onClickListener2, both action buttons are hidden and the layout's
	 * okButton view is shown instead.
	 */
	public static void showInstallmentDialog(final BaseActivity parent, String headerText, final String msg, final boolean useWebView,
											 boolean showPartialPayment, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
		try {
			final Dialog dialog = new Dialog(parent, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_confirm_full_screen_message);
			TextView message = (TextView) dialog.findViewById(R.id.messageText);
			TextView headerTextView = (TextView) dialog.findViewById(R.id.header_text);

			if (ValidationUtils.isNotBlank(headerText))
				headerTextView.setText(headerText);
			Button okButton = (Button) dialog.findViewById(R.id.acceptButton);
			Button cancelButton = (Button) dialog.findViewById(R.id.okButton);
			Button cancelPayButton = (Button) dialog.findViewById(R.id.cancelButton);
			WebView webView = (WebView) dialog.findViewById(R.id.webview);

			if (showPartialPayment) {
				okButton.setText(parent.getString(R.string.inter_payment));
				cancelPayButton.setText(parent.getString(R.string.full_payment));
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					parent.hideProgress();
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					parent.showProgress();
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					parent.hideProgress();
					dialog.dismiss();
				}

			});
			webView.setWebChromeClient(new WebChromeClient());

			if (useWebView) {
				message.setVisibility(View.GONE);
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
			} else {
				message.setText(msg);
				webView.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
			}

			dialog.setCancelable(false);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showPaymentAlert(parent, parent.getString(R.string.alert_message_installment_interest), false, false, parent.getString(R.string.yes),
							parent.getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									// which != 0 is the yes branch: showPaymentAlert reports its
									// payButton, labelled yes here, as 1, and its okButton,
									// labelled no, as 0.
									if (which != 0) {
										dialog.dismiss();
										onClickListener.onClick(view);
									}
								}
							});
				}
			});

			if (ValidationUtils.isNotNull(onClickListener2))
				cancelPayButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						showPaymentAlert(parent, parent.getString(R.string.alert_message_installment_full), false, false, parent.getString(R.string.yes),
								parent.getString(R.string.no), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										if (which != 0) {
											dialog.dismiss();
											onClickListener2.onClick(v);
										}
									}
								});
					}
				});
			else {
				cancelPayButton.setVisibility(View.GONE);
				okButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
			}
			dialog.show();
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}
	/**
	 * Full-screen variant without the second confirmation. The acceptButton and okButton views
	 * both dismiss and call onClickListener, which must therefore be non-null, and the
	 * cancelButton view calls onClickListener2. showPartialPayment relabels the pair as yes and
	 * no. Without onClickListener2, only the okButton view stays visible.
	 */
	public static void showConfirmFullScreenDialog(final BaseActivity parent, String headerText, String msg, final boolean useWebView,
												   boolean showPartialPayment, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
		try {
			final Dialog dialog = new Dialog(parent, android.R.style.Theme_Light);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_confirm_full_screen_message);
			TextView message = (TextView) dialog.findViewById(R.id.messageText);
			TextView headerTextView = (TextView) dialog.findViewById(R.id.header_text);

			if (ValidationUtils.isNotBlank(headerText))
				headerTextView.setText(headerText);
			Button okButton = (Button) dialog.findViewById(R.id.acceptButton);
			Button cancelButton = (Button) dialog.findViewById(R.id.okButton);
			Button cancelPayButton = (Button) dialog.findViewById(R.id.cancelButton);
			WebView webView = (WebView) dialog.findViewById(R.id.webview);

			if (showPartialPayment) {
				okButton.setText(parent.getString(R.string.yes));
				cancelPayButton.setText(parent.getString(R.string.no));
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setAppCacheEnabled(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					parent.hideProgress();
					webView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					parent.showProgress();
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					parent.hideProgress();
					dialog.dismiss();
				}
			});
			webView.setWebChromeClient(new WebChromeClient());

			if (useWebView) {
				message.setVisibility(View.GONE);
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
			} else {
				message.setText(msg);
				webView.setVisibility(View.GONE);
				message.setVisibility(View.VISIBLE);
			}

			dialog.setCancelable(false);

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onClickListener.onClick(v);
				}
			});

			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onClickListener.onClick(v);
				}
			});

			if (ValidationUtils.isNotNull(onClickListener2))
				cancelPayButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener2.onClick(v);
					}
				});
			else {
				cancelPayButton.setVisibility(View.GONE);
				okButton.setVisibility(View.GONE);
				cancelButton.setVisibility(View.VISIBLE);
			}
			dialog.show();
		} catch (Exception ex) {
			CrashReporter.logException(ex);
		}
	}

	/**
	 * Yes/no question dialog from alert_with_question, with a close view. With a listener, yes, no
	 * and close each dismiss and report which = 0, 1 and 2. Without one, only the no button gets a
	 * handler, which dismisses and finishes the parent when EndActivity is set. A question that
	 * ValidationUtils.isNotBlank rejects keeps the layout's text.
	 */
	public static void showQuestionDialog(final Activity parent, String title, final boolean EndActivity,
										  String question, final int id, final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			LayoutInflater inflater = parent.getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.alert_with_question, null);

			builder.setCancelable(false);
			builder.setView(dialogView);
			final androidx.appcompat.app.AlertDialog alertDialog = builder.create();

			TextView tvDialogHeader = dialogView.findViewById(R.id.dialogSubTitle);
			tvDialogHeader.setText(title);
			TextView tvQuestion = dialogView.findViewById(R.id.questionLayout);
			if (ValidationUtils.isNotBlank(question)) {
				tvQuestion.setText(question);
			}
			Button yesBtn = dialogView.findViewById(R.id.yesBtn);
			Button noBtn = dialogView.findViewById(R.id.noBtn);
			RelativeLayout closeView = dialogView.findViewById(R.id.closeView);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			alertDialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						onClickListener.onClick(alertDialog, 0);
					}
				});
				noBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						onClickListener.onClick(alertDialog, 1);
					}
				});
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						onClickListener.onClick(alertDialog, 2);
					}
				});
			} else {
				noBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			alertDialog.show();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Uses the same two layouts and button codes as showPaymentAlert, but sets the button texts
	 * exactly as given with no defaults, and disableOkButton hides okButton. Without a listener,
	 * only payButton gets a handler, which dismisses and finishes the parent when EndActivity is
	 * set. In the HTML branch a followed link calls the listener with no null check, so that path
	 * needs a listener.
	 */
	public static void showActionAlert(final Activity parent, String msg, final boolean EndActivity,
									   final boolean disableOkButton, String btn2Text, String btn1Text, final boolean useWebView,
									   final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = null;
			final androidx.appcompat.app.AlertDialog dialog;
			if (useWebView) {
				view = parent.getLayoutInflater().inflate(R.layout.message_repayment_alert, null);
				final WebView webView = new WebView(parent);
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setAppCacheEnabled(true);

				LinearLayout webviewContainer = view.findViewById(R.id.webViewContainer);
				if(webView.getParent()!=null){
					((ViewGroup)webView.getParent()).removeView(webView);
				}
				webviewContainer.addView(webView);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
						dialog.dismiss();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 3);
						if (url.contains("tel:")) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse(url));
							parent.startActivity(callIntent);
						}
						return true;
					}
				});
				webView.setWebChromeClient(new WebChromeClient());
			} else {
				view = parent.getLayoutInflater().inflate(R.layout.alert_with_text_msg, null);
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				TextView message = (TextView) view.findViewById(R.id.messageText);
				message.setText(msg);
			}

			Button okButton = (Button) view.findViewById(R.id.okButton);
			Button btn1 = (Button) view.findViewById(R.id.payButton);

			if (disableOkButton) {
				okButton.setVisibility(View.GONE);
			} else {
				okButton.setVisibility(View.VISIBLE);
			}

			// btn2Text, listed first among the text parameters, labels okButton (which = 0), and
			// btn1Text labels payButton (which = 1). A null text leaves the button label empty.
			okButton.setText(btn2Text);
			btn1.setText(btn1Text);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 1);
					}
				});
			} else {
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * One-button alert from message_alert. OK dismisses and either calls the listener with which =
	 * 0 or, with no listener, finishes the parent when EndActivity is set.
	 */
	public static void showSimpleMessageAlert(final Activity parent, String str, String msg, final boolean EndActivity,
											  final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = parent.getLayoutInflater().inflate(R.layout.message_alert, null);

			TextView message = (TextView) view.findViewById(R.id.messageText);
			Button okButton = (Button) view.findViewById(R.id.okButton);

			message.setText(msg);
			builder.setCancelable(false);
			builder.setView(view);
			final androidx.appcompat.app.AlertDialog dialog = builder.create();

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
			} else {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Same structure as showActionAlert, with fixed labels: showRenewButtons sets payButton to
	 * renew_now and okButton to close; otherwise the layout's texts stay. With a listener,
	 * okButton reports 0 and payButton 1; without one, only okButton gets a handler. A link
	 * followed in the HTML branch calls the listener directly, so that branch needs one.
	 */
	public static void showRenewAlert(final Activity parent, String str, String msg, final boolean EndActivity,
									  final boolean showRenewButtons, final boolean useWebView, final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = null;
			final androidx.appcompat.app.AlertDialog dialog;
			if (useWebView) {
				view = parent.getLayoutInflater().inflate(R.layout.message_repayment_alert, null);
				final WebView webView = new WebView(parent);
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setAppCacheEnabled(true);
				LinearLayout webviewContainer = view.findViewById(R.id.webViewContainer);
				if(webView.getParent()!=null){
					((ViewGroup)webView.getParent()).removeView(webView);
				}
				webviewContainer.addView(webView);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
						dialog.dismiss();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 3);
						if (url.contains("tel:")) {
							Intent callIntent = new Intent(Intent.ACTION_DIAL);
							callIntent.setData(Uri.parse(url));
							parent.startActivity(callIntent);
						}
						return true;
					}
				});
				webView.setWebChromeClient(new WebChromeClient());
			} else {
				view = parent.getLayoutInflater().inflate(R.layout.alert_with_text_msg, null);
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				TextView original = (TextView) view.findViewById(R.id.messageText);
				original.setText(msg);
			}

			Button okButton = (Button) view.findViewById(R.id.okButton);
			Button btn1 = (Button) view.findViewById(R.id.payButton);

			if (showRenewButtons) {
				btn1.setText(parent.getString(R.string.renew_now));
				okButton.setText(parent.getString(R.string.close));
			}

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 1);
					}
				});
			} else {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Decides by trying to open the file with iText's PdfReader and no password. A
	 * BadPasswordException means the PDF is protected and gives true. Any other IOException, such
	 * as a missing or corrupt file, gives false, and so does a successful open.
	 */
	public static boolean isPdfEncrypted(String filepath) {
		try {
			PdfReader reader = new PdfReader(filepath);
		} catch (BadPasswordException e) {
			return true;
		} catch (IOException e) {
			return false;
		}
		return false;
	}

	/**
	 * Variant of showActionAlert whose HTML branch inflates activity_terms_and_condition, which
	 * must therefore contain webViewContainer, okButton and payButton. A link tapped in the HTML
	 * closes the dialog, reports which = 3 to the listener, and opens any non-blank URL with
	 * ACTION_VIEW, not only tel: links.
	 */
	public static void showTermsAlert(final Activity parent, String msg, final boolean EndActivity,
									  final boolean disableOkButton, String btn2Text, String btn1Text, final boolean useWebView,
									  final DialogInterface.OnClickListener onClickListener) {
		try {
			final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(parent);
			View view = null;
			final androidx.appcompat.app.AlertDialog dialog;
			if (useWebView) {
				view = parent.getLayoutInflater().inflate(R.layout.activity_terms_and_condition, null);
				final WebView webView = new WebView(parent);
				webView.setVisibility(View.GONE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setLoadsImagesAutomatically(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setAppCacheEnabled(true);
				LinearLayout webviewContainer = view.findViewById(R.id.webViewContainer);
				if(webView.getParent()!=null){
					((ViewGroup)webView.getParent()).removeView(webView);
				}
				webviewContainer.addView(webView);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
				}
				webView.loadDataWithBaseURL("", msg,"text/html","UTF-8", "");
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						webView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
						dialog.dismiss();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 3);
						if (ValidationUtils.isNotBlank(url)) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(url));
							parent.startActivity(intent);
						}
						return true;
					}
				});
				webView.setWebChromeClient(new WebChromeClient());
			} else {
				view = parent.getLayoutInflater().inflate(R.layout.alert_with_text_msg, null);
				builder.setCancelable(false);
				builder.setView(view);
				dialog = builder.create();
				TextView message = (TextView) view.findViewById(R.id.messageText);
				message.setText(msg);
			}

			Button okButton = (Button) view.findViewById(R.id.okButton);
			Button btn1 = (Button) view.findViewById(R.id.payButton);

			if (disableOkButton) {
				okButton.setVisibility(View.GONE);
			} else {
				okButton.setVisibility(View.VISIBLE);
			}

			okButton.setText(btn2Text);
			btn1.setText(btn1Text);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.NewDialogAnimation;
			if (onClickListener != null) {
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 0);
					}
				});
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onClickListener.onClick(dialog, 1);
					}
				});
			} else {
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (EndActivity) {
							parent.finish();
						}
					}
				});
			}
			dialog.show();

		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	// Method that determines whether the specified File (PDF) is valid.
	public static boolean isValidPdf(String filepath,byte[] byteArray) {
		// The file counts as valid when iText can open it at filepath with byteArray passed as the
		// second PdfReader argument; any IOException during opening gives false.
		try {
			PdfReader reader = new PdfReader(filepath, byteArray);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	/**
	 * Starts slide_down_show and makes the view visible in the same pass, so it appears with the
	 * slide; the animation itself does not change visibility.
	 */
	public static void showWithSlideDown(Context context, View v) {
		Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down_show);
		v.startAnimation(slideDown);
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the MD5 digest of the message's bytes, in the platform default charset, as 32
	 * lowercase hex characters, or null if the runtime has no MD5. A null message throws
	 * NullPointerException.
	 */
	public static String md5Hash(String message) {
		String digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] hash = md.digest(message.getBytes());
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < hash.length; ++i) {
				// & binds tighter than |, so the byte is masked to 0..255 first. OR-ing 0x100 then
				// forces three hex digits, and substring(1, 3) keeps a zero-padded pair: byte 0x0a
				// gives "10a" then "0a", and 0xff gives "1ff" then "ff".
				hexString.append(Integer.toHexString(0x100 | hash[i] & 0xff).substring(1, 3));

			}
			digest = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return digest;
	}

	/**
	 * Makes the view visible first so the slide_up_hide animation can be seen even if the view was
	 * hidden, then sets it GONE 500 ms later on the main thread. The fixed delay, not the end of
	 * the animation, decides when it disappears.
	 */
	public static void hideWithSlideUp(final Context context, final View view) {
		Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up_hide);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slideUp);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(View.GONE);
			}
		}, 500);
	}

	/**
	 * Checks the trimmed text in order: not empty, digits only, at least ten digits, and not ten
	 * zeros. Each failure shows a toast and returns false. "98765" fails the length check, while
	 * an eleven-digit number passes, since there is no upper limit. Only the all-zero case uses
	 * the shorter message string.
	 */
	public static boolean validateMobileNumber(EditText editText, BaseActivity activity) {
		if (editText.getText().toString().trim().isEmpty()) {
			Toast.makeText(activity, R.string.PleaseentervalidMobileNoDonotprefix91, Toast.LENGTH_SHORT).show();
			return false;
		}

		// matchesPattern needs the whole string to match, so "98 76" fails here even after its
		// ends are trimmed.
		if (!matchesPattern(editText.getText().toString().trim(), "[0-9]+")) {
			Toast.makeText(activity, R.string.PleaseentervalidMobileNoDonotprefix91, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (editText.getText().toString().trim().length() < 10) {
			Toast.makeText(activity, R.string.PleaseentervalidMobileNoDonotprefix91, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (editText.getText().toString().trim().equals("0000000000")) {
			Toast.makeText(activity, R.string.PleaseentervalidMobileNo, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Opens the file savePdfStream just wrote, found by pdfFileName in the same LORRITRO DOWNLOAD
	 * folder, through a FileProvider URI that grants the viewer read permission. It must run after
	 * the file is fully written; the download callbacks ensure this by calling it from
	 * onPostExecute.
	 */
	private static void openDownloadedPdf(BaseActivity activity) {
		File pdfFile = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/LORRITRO DOWNLOAD/" + pdfFileName);// File path
		Uri path = FileProvider.getUriForFile(activity, "com.lorritro.provider",pdfFile);
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		pdfIntent.setDataAndType(path, "application/pdf");
		try {
			activity.startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns whole years between a dd-MM-yyyy date and now, one less when this year's birthday is
	 * still ahead; unparseable text gives 0. For 15-08-1990 on 10-03-2024, the year difference is
	 * 34 and the month difference 3 - 8 = -5 is negative, so 33 is returned. The result is the
	 * years value alone.
	 */
	public static int calculateAge(String birthDate) {
		int years = 0;
		int days = 0;
		// create calendar object for birth day
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			// The parser is lenient, so an impossible date such as 31-02-2000 rolls over to
			// 02-03-2000 instead of failing. Only text that does not fit the pattern reaches the 0
			// return.
			Date date = sdf.parse(birthDate);
			Calendar birthDay = Calendar.getInstance();
			birthDay.setTimeInMillis(date.getTime());
			// create calendar object for current day
			long currentTime = System.currentTimeMillis();
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(currentTime);
			// Get difference between years
			years = now.get(Calendar.YEAR) - birthDay.get(Calendar.YEAR);
			int currMonth = now.get(Calendar.MONTH) + 1;
			int birthMonth = birthDay.get(Calendar.MONTH) + 1;
			// Get difference between months
			int months = currMonth - birthMonth;
			// if month difference is in negative then reduce years by one and
			// calculate the number of months.
			if (months < 0) {
				years--;
				months = 12 - birthMonth + currMonth;
				if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE))
					months--;
			} else if (months == 0 && now.get(Calendar.DATE) < birthDay.get(Calendar.DATE)) {
				years--;
				months = 11;
			}
			// Calculate the days
			if (now.get(Calendar.DATE) > birthDay.get(Calendar.DATE))
				days = now.get(Calendar.DATE) - birthDay.get(Calendar.DATE);
			else if (now.get(Calendar.DATE) < birthDay.get(Calendar.DATE)) {
				days = now.get(Calendar.DATE);
				now.add(Calendar.MONTH, -1);
				days = now.getActualMaximum(Calendar.DAY_OF_MONTH) - birthDay.get(Calendar.DAY_OF_MONTH) + days;
			} else if (months == 12) {
				years++;
				months = 0;
			}

			return years;
		} catch (ParseException e1) {
			return 0;
		}
	}

	/**
	 * Copies the response body into LORRITRO DOWNLOAD/pdfFileName under the app's external
	 * downloads folder, replacing any file of that name. Returns true only when the full copy and
	 * flush succeed. It blocks on network reads, so the download callbacks run it from
	 * AsyncTask.doInBackground. A failure while closing the streams is caught by the outer handler
	 * and also gives false.
	 */
	public static boolean savePdfStream(ResponseBody body, BaseActivity activity) {
		boolean writtenToDisk = false;

		try {
			String extStorageDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File folder = new File(extStorageDirectory, "/LORRITRO DOWNLOAD/");
			if (!folder.exists()) {
				folder.mkdir();
			}

			File futureStudioIconFile = new File(folder, pdfFileName);

			try {
				futureStudioIconFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				// Reads 4 KB at a time until read returns -1, writing only the bytes actually
				// read, so a short last chunk is not padded.
				byte[] fileReader = new byte[4096];

				body.contentLength();

				inputStream = body.byteStream();
				outputStream = new FileOutputStream(futureStudioIconFile);

				while (true) {
					int read = inputStream.read(fileReader);

					if (read == -1) {
						break;
					}

					outputStream.write(fileReader, 0, read);

				}

				outputStream.flush();


				writtenToDisk = true;
			} catch (IOException e) {
				writtenToDisk = false;
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}

				if (outputStream != null) {
					outputStream.close();
				}
			}
		} catch (IOException e) {
			writtenToDisk = false;
		}

		return writtenToDisk;
	}

	/**
	 * First step of a document download: the DocumentBean is sent as encrypted JSON to
	 * /mobile/getDocumentFilePath while the progress indicator is shown. On success the entity is
	 * a path string. Its first "@@"-separated part, once decrypted, gives the file name to save
	 * under. The whole entity is URL-encoded into a getPdfByDocumentPath URL, which downloadPdf
	 * fetches, saves and opens.
	 */
	public static void downloadDocumentFile(DocumentBean doc, BaseActivity activity,String fileName) {
		// Set first so a name exists even if the server path cannot be decrypted; the decrypted
		// path's file name replaces it below.
		pdfFileName = fileName;
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json = gson.toJson(doc);
		String encodedString = new EncryptDecryptUtil().encrypt(json);
		APIRequest request = new APIRequest();
		request.setAction("/mobile/getDocumentFilePath");
		request.setEntity(encodedString);
		retrofit2.Call<ServerResponse> call = ApiClient.getRetrofit().create(ApiService2.class)
				.getDocumentFilePath(request);
		activity.showProgress();
		call.enqueue(new retrofit2.Callback<ServerResponse>() {
			@Override
			public void onResponse(retrofit2.Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
				// Progress stays on along the success path because downloadPdf hides it once the
				// file is saved or the request fails. Each error branch here hides it itself.
				try {
					ServerResponse serverResponse = response.body();
					if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
						try {
							String value = null;
							if (serverResponse.getEntity() != null) {
								value = serverResponse.getEntity();
							}
							// A null entity makes split throw, and the inner catch turns that into
							// the error dialog with progress hidden.
							String[] values = value.split("@@");
							String crypto = null;
							if (values.length > 0) {
								crypto = new EncryptDecryptUtil().decrypt(values[0]);

								if (crypto != null) {
									File file = new File(crypto);
									pdfFileName = file.getName();
								}

							}
							// The full entity, not only the decrypted part, goes back as the
							// documentPath query value. URL encoding keeps characters such as @, +
							// or / from being read as URL syntax.
							String pdfUrl = URLEncoder.encode(value,"UTF-8");
							String url = AppConfig.serverKey + "mobile/getPdfByDocumentPath?documentPath=" + pdfUrl;
							downloadPdf(url,activity);
						} catch (Exception ex) {
							ex.printStackTrace();
							AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
							activity.hideProgress();
						}
					} else if (serverResponse != null && serverResponse.getMessage() != null) {
						AppUtils2.showMessageDialog(activity, serverResponse.getMessage(), false, null);
						activity.hideProgress();
					} else {
						AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
						activity.hideProgress();
					}
				} catch (Exception ex) {
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			}
		});
	}

	/**
	 * Sends the mobile number and OTP type as encrypted JSON to /all/generateotp with the
	 * configured content type and pin. The response is handled by OtpSmsCallback, which receives
	 * the activity, a new MySMSBroadcastReceiver and the two resend views.
	 */
	public static void requestOtp(BaseActivity activity, String mobileNo, String requestType, TextView resendText, TextView resendTimer) {
		activity.showProgress();
		final MySMSBroadcastReceiver otpReceiver = new MySMSBroadcastReceiver();
		OTPMaster master = new OTPMaster();
		master.setMobileNo(mobileNo);
		master.setOtpType(requestType);
		com.google.gson.Gson gson = new com.google.gson.Gson();
		String json = gson.toJson(master);
		String encrypted = new EncryptDecryptUtil().encrypt(json);
		APIRequest request = new APIRequest();
		request.setAction("/all/generateotp");
		request.setEntity(encrypted);
		request.setOthers("");
		ApiService2 repos = ApiClient.getRetrofit().create(ApiService2.class);
		retrofit2.Call<ServerResponse> otpCall = repos.generateOtpForAll(AppConfig.contentTypeJson, AppConfig.defaultPin, request);
		otpCall.enqueue(new OtpSmsCallback(activity,otpReceiver,resendText,resendTimer));
	}

	/**
	 * Validates an OTP or an access code for mobNo through /mobile/validateUserOtp. With a stage
	 * code, the mobile details are wrapped in a RegistrationDTO carrying the stage; without one,
	 * they are sent alone. The call succeeds only when the status is success and the decrypted
	 * entity parses as true. The activity's onServerResponse then gets the response; otherwise a
	 * message dialog is shown.
	 */
	public static void verifyOtp(String enteredOtp, String enteredGpsCode,String stageCode, String mobNo, BaseActivity activity) {
		activity.showProgress();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		MobileDetailsDTO mobileDetailsDTO = activity.buildMobileDetails(mobNo);
		mobileDetailsDTO.setOtp(enteredOtp);
		mobileDetailsDTO.setAccessCode(enteredGpsCode);

		// The verification type follows which value is missing. No access code means OTP, even if
		// the OTP is also null; no OTP with an access code means ACCESS_CODE; when both are given,
		// no type is set.
		if(enteredGpsCode == null){
			mobileDetailsDTO.setVerificationType("OTP");
		}else if(enteredOtp == null){
			mobileDetailsDTO.setVerificationType("ACCESS_CODE");
		}

		String json = gson.toJson(mobileDetailsDTO);
		if (stageCode != null){
			RegistrationDTO registrationDTO = new RegistrationDTO();
			registrationDTO.setStageCode(stageCode);
			// The wrapper uses the stored mobile number for both the shopkeeper and login fields,
			// while the nested mobile details were built for mobNo.
			registrationDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
			registrationDTO.setLoginUserMobileNumber(AppPreferences.INSTANCE.getMobileNo());
			registrationDTO.setMobileDetails(mobileDetailsDTO);
			json = gson.toJson(registrationDTO);
		}
		String encrypted = new EncryptDecryptUtil().encrypt(json);
		APIRequest request = new APIRequest();
		request.setAction("/mobile/validateUserOtp");
		request.setEntity(encrypted);
		request.setOthers("");
		ApiService2 repos = ApiClient.getRetrofit().create(ApiService2.class);
		retrofit2.Call<ServerResponse> call = repos.validateUserOtp(request);
		call.enqueue(new retrofit2.Callback<ServerResponse>() {
			@Override
			public void onResponse(retrofit2.Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
				// Progress is hidden before the body is inspected, so every branch below,
				// including the catch, leaves it off.
				activity.hideProgress();
				try {
					ServerResponse serverResponse = response.body();
					if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
						// Boolean.parseBoolean accepts only "true", in any case. Null or any other
						// text, such as "false" or "1", counts as rejected and shows the server
						// message.
						if (Boolean.parseBoolean((String) ValidationUtils.fromEncryptedJson(serverResponse.getEntity(),
								String.class))) {
							activity.onServerResponse(serverResponse);
						} else {
							AppUtils2.showMessageDialog(activity, serverResponse.getMessage(), false, null);
						}
					} else if (serverResponse != null && serverResponse.getMessage() != null) {
						AppUtils2.showMessageDialog(activity, serverResponse.getMessage(), false, null);
					} else {
						AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
					}
				} catch (Exception ex) {
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			}
		});
	}

	/**
	 * Like verifyOtp, but always for the stored mobile number, posted to
	 * /mobile/processMobileOtpValidation, with an entity that decrypts to a
	 * RegistrationResponseDTO. A Failure result logs the first error code and shows that error's
	 * message, or the generic message when the error list is empty. Any other result, or a DTO
	 * that ValidationUtils.isNotNull rejects, goes to the activity's onServerResponse.
	 */
	public static void validateMobileOtp(String enteredOtp, String enteredGpsCode,String stageCode, BaseActivity activity) {
		activity.showProgress();
		com.google.gson.Gson gson = new com.google.gson.Gson();
		MobileDetailsDTO mobileDetailsDTO = activity.buildMobileDetails(AppPreferences.INSTANCE.getMobileNo());
		mobileDetailsDTO.setOtp(enteredOtp);
		mobileDetailsDTO.setAccessCode(enteredGpsCode);

		if(enteredGpsCode == null){
			mobileDetailsDTO.setVerificationType("OTP");
		}else if(enteredOtp == null){
			mobileDetailsDTO.setVerificationType("ACCESS_CODE");
		}

		String json = gson.toJson(mobileDetailsDTO);
		if (stageCode != null){
			RegistrationDTO registrationDTO = new RegistrationDTO();
			registrationDTO.setStageCode(stageCode);
			registrationDTO.setShopkeeperMobileNumber(AppPreferences.INSTANCE.getMobileNo());
			registrationDTO.setLoginUserMobileNumber(AppPreferences.INSTANCE.getMobileNo());
			registrationDTO.setMobileDetails(mobileDetailsDTO);
			json = gson.toJson(registrationDTO);
		}
		String encrypted = new EncryptDecryptUtil().encrypt(json);
		APIRequest request = new APIRequest();
		request.setAction("/mobile/processMobileOtpValidation");
		request.setEntity(encrypted);
		request.setOthers("");
		ApiService2 repos = ApiClient.getRetrofit().create(ApiService2.class);
		retrofit2.Call<ServerResponse> call = repos.processMobileOtpValidation(request);
		call.enqueue(new retrofit2.Callback<ServerResponse>() {
			@Override
			public void onResponse(retrofit2.Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
				activity.hideProgress();
				try {
					ServerResponse serverResponse = response.body();
					if (serverResponse != null && serverResponse.getStatus() != null && serverResponse.getStatus().equalsIgnoreCase("success")) {
						RegistrationResponseDTO responseDTO = (RegistrationResponseDTO)ValidationUtils.fromEncryptedJson(serverResponse.getEntity(),
								RegistrationResponseDTO.class);
						// getResult is compared with Failure ignoring case. A null result throws
						// here and ends in the generic dialog through the catch below.
						if (ValidationUtils.isNotNull(responseDTO) && responseDTO.getResult().equalsIgnoreCase("Failure")){
							if(responseDTO.getErrors().size() > 0) {
								CrashReporter.logMessage(responseDTO.getErrors().get(0).getErrorCode());
								if(responseDTO.getErrors().get(0).getErrorCode().equalsIgnoreCase("ERRAPI04")) {
									AppUtils2.showMessageDialog(activity, responseDTO.getErrors().get(0).getErrorMessage(), false, null);
								}else{
									AppUtils2.showMessageDialog(activity, responseDTO.getErrors().get(0).getErrorMessage(), false, null);
								}
							}else{
								AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
							}
						}else{
							activity.onServerResponse(serverResponse);
						}
					} else if (serverResponse != null && serverResponse.getMessage() != null) {
						AppUtils2.showMessageDialog(activity, serverResponse.getMessage(), false, null);
					} else {
						AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
					}
				} catch (Exception ex) {
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}

			@Override
			public void onFailure(retrofit2.Call<ServerResponse> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			}
		});
	}

	/**
	 * Asks a public IP echo service for the device's public address with a Volley GET (method 0)
	 * and stores the raw response text in BaseActivity.remoteAddress. The queue is created for
	 * this one request and stopped in both callbacks. On error the stored address is left as it
	 * was.
	 */
	public static void fetchPublicIpAddress(BaseActivity activity) {
		com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
		String url = "https://api.ipify.org/";
		com.android.volley.toolbox.StringRequest stringRequest = new com.android.volley.toolbox.StringRequest(0, url,new com.android.volley.Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				BaseActivity.remoteAddress = response;
				queue.stop();
			}
		}, new com.android.volley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(com.android.volley.VolleyError error) {
				queue.stop();
			}
		});
		queue.add(stringRequest);
	}

	/**
	 * Trims the first argument, the text, and requires the regular expression in the second to
	 * match all of what remains: (" 123 ", "[0-9]+") is true and ("12a", "[0-9]+") is false.
	 */
	public static boolean matchesPattern(String patternString, String comparingPattern) {
		return patternString.trim().matches(comparingPattern);
	}

	/**
	 * Deletes every file in the B2CTemp folder that shareViewAsImage fills. If a plain delete
	 * leaves a file behind, the canonical path is tried, then Context.deleteFile with the bare
	 * name, which looks in the app's internal files directory. A missing folder makes listFiles
	 * return null, which is skipped.
	 */
	public static void clearTempFiles(BaseActivity context) {
		String path = context.getBaseContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/B2CTemp";
		File[] files = new File(path).listFiles();
		if(files!=null){
			for (File file : files){
				file.delete();

				if (file.exists()) {
					try {
						file.getCanonicalFile().delete();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (file.exists()) {
						context.getApplicationContext().deleteFile(file.getName());
					}
				}
			}
		}
	}

	/**
	 * Writes the bytes to LORRITRO DOWNLOAD/pdfName, replacing any file of that name, and opens it
	 * in a PDF viewer through a FileProvider URI. The return value is always the empty string.
	 * Write errors are only printed, and in that case no viewer is opened.
	 */
	public static String savePdfAndOpen(Activity activity, String pdfName, byte[] eachStmtByte) {

		String extStorageDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		File folder = new File(extStorageDirectory, "/LORRITRO DOWNLOAD/");
		if (!folder.exists()) {
			folder.mkdir();
		}

		File pdfFile= new File(folder, pdfName);

		FileOutputStream os = null;
		try {
			os = new FileOutputStream(pdfFile);
			os.write(eachStmtByte);
			System.out.println("PDF File Saved");
			Uri path = FileProvider.getUriForFile(activity, "com.lorritro.provider",pdfFile);
			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			pdfIntent.setDataAndType(path, "application/pdf");
			try {
				activity.startActivity(pdfIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * Copies src to dst 1 KB at a time, overwriting dst. The nested finally blocks close the
	 * output before the input, and close the input even if opening dst fails; I/O errors reach the
	 * caller.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Saves the bitmap as a JPEG at quality 90 to LORRITRO DOWNLOAD/b2c_<fileName>.jpg, deleting
	 * any earlier file of that name first. mkdirs creates missing parents and does nothing if the
	 * folder exists. Write failures are only printed, so callers get no signal.
	 */
	public static void saveQrImage(String fileName,Bitmap myBitmap,Activity activity){
		String extStorageDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

		File folder = new File(extStorageDirectory + "/LORRITRO DOWNLOAD");
		folder.mkdirs();

		String filename ="b2c_"+fileName+".jpg";
		File file = new File(folder, filename);
		Log.i("QR_FILE",""+file);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Writes a captured photo to the file as a full-quality JPEG. */
	public static void saveImage(Bitmap bitmap, File file) {
		BitmapUtility.saveJpeg100(bitmap, file.getPath());
	}

	/** Input screens: the keyboard resizes the layout and stays hidden until a field is touched. */
	public static void applyWindowSettings(Activity activity) {
		activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** Screens with their own header row (header_text, back, help) hide the theme's action bar. */
	public static void setupHeader(BaseActivity activity) {
		if (activity.getSupportActionBar() != null) activity.getSupportActionBar().hide();
	}

	/**
	 * new Handler() binds to the calling thread's looper, so this must be called from a thread
	 * that has one, normally the UI thread where click handlers run.
	 */
	public static void disableForThreeSeconds(final View view){

		// Block repeated clicks; the view is enabled again after three seconds
		view.setEnabled(false);
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				view.setEnabled(true);
			}
		}, 3000);
	}

	/**
	 * Fetches url, saves the body under fileName with savePdfStream on a background thread, and
	 * opens it with openDownloadedPdf. Progress is not shown here, only hidden. If the request
	 * itself fails, the URL goes to openPdfViewer so an external app can try it; a non-2xx
	 * response shows the error dialog instead.
	 */
	public static void downloadPdfFromUrl (final String url, final BaseActivity activity,String fileName){
		pdfFileName = fileName;
		retrofit2.Call<ResponseBody> call = ApiClient.getRetrofit().create(ApiService2.class)
				.getFromDynamicUrl(url);

		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
				if(response.isSuccessful()) {
					new AsyncTask<Void, Void,Void>() {
						@Override
						protected Void doInBackground(Void... voids) {
							boolean writtenToDisk = savePdfStream(response.body(),activity);
							if(!writtenToDisk){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										activity.hideProgress();
										AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
									}
								});
								// cancel(true) marks the task as cancelled, so AsyncTask calls
								// onCancelled instead of onPostExecute and the incomplete file is
								// never opened.
								cancel(true);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							activity.hideProgress();
							openDownloadedPdf(activity);
						}
					}.execute();
				}
				else {
					activity.hideProgress();
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.openPdfViewer(url, activity);
			}
		});
	}
	/**
	 * Same save-and-open flow as downloadPdfFromUrl, but it keeps the current pdfFileName, which
	 * downloadDocumentFile sets before calling it, and on request failure it shows the error
	 * dialog instead of trying an external viewer.
	 */
	public static void downloadPdf (String url, final BaseActivity activity){

		retrofit2.Call<ResponseBody> call = ApiClient.getRetrofit().create(ApiService2.class)
				.getFromDynamicUrl(url);

		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
				if(response.isSuccessful()) {
					new AsyncTask<Void, Void,Void>() {
						@Override
						protected Void doInBackground(Void... voids) {
							boolean writtenToDisk = savePdfStream(response.body(),activity);
							if(!writtenToDisk){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										activity.hideProgress();
										AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
									}
								});
								cancel(true);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							activity.hideProgress();
							openDownloadedPdf(activity);
						}
					}.execute();
				}
				else {
					activity.hideProgress();
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			}
		});
	}

	/**
	 * Takes a server document path in the same "@@"-separated form that downloadDocumentFile
	 * receives and sets pdfFileName from the decrypted first part. It then downloads the whole
	 * encoded path through getPdfByDocumentPath. Any failure while decoding or building the URL
	 * hides progress, shows the error dialog and returns before a request is made. A first part
	 * that decrypts to null leaves the name from the previous download.
	 */
	public static void downloadPdfFromPath(String path,BaseActivity activity) {
		String url;
		try {
			String[] values = path.split("@@");
			String crypto = null;
			if (values.length > 0) {
				crypto = new EncryptDecryptUtil().decrypt(values[0]);

				if (crypto != null) {
					File file = new File(crypto);
					pdfFileName = file.getName();
				}

			}
			String pdfUrl = URLEncoder.encode(path,"UTF-8");
			url = AppConfig.serverKey + "mobile/getPdfByDocumentPath?documentPath=" + pdfUrl;
		}
		catch (Exception ex) {
			activity.hideProgress();
			showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			return;
		}

		retrofit2.Call<ResponseBody> call = ApiClient.getRetrofit().create(ApiService2.class)
				.getFromDynamicUrl(url);

		call.enqueue(new retrofit2.Callback<ResponseBody>() {
			@Override
			public void onResponse(retrofit2.Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
				if(response.isSuccessful()) {
					new AsyncTask<Void, Void,Void>() {
						@Override
						protected Void doInBackground(Void... voids) {
							boolean writtenToDisk = savePdfStream(response.body(),activity);
							if(!writtenToDisk){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										activity.hideProgress();
										AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
									}
								});
								cancel(true);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							activity.hideProgress();
							openDownloadedPdf(activity);
						}
					}.execute();
				}
				else {
					activity.hideProgress();
					AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
				}
			}
			@Override
			public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
				activity.hideProgress();
				AppUtils2.showMessageDialog(activity, "Oops. Something went wrong. Please try again.", false, null);
			}
		});
	}

	/**
	 * Returns completed years between a dd-MM-yyyy date and today: the year difference, minus one
	 * if today's month and day come before the date's. For 29-02-2000 checked on 28-02-2024, the
	 * months match and 28 < 29, so 24 - 1 = 23. Any failure, including a null or malformed string,
	 * returns 0.
	 */
	public static int yearsSinceDate(String birthDate) {
		// create calendar object for birth day
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		try {
			Date date = sdf.parse(birthDate);
			Calendar dateToCheck = Calendar.getInstance();
			dateToCheck.setTime(date);
			int dateToCheckYear = dateToCheck.get(Calendar.YEAR);
			int dateToCheckMonth = dateToCheck.get(Calendar.MONTH);
			int dateToCheckDay = dateToCheck.get(Calendar.DAY_OF_MONTH);
			// create calendar object for current day
			Calendar currentDay = Calendar.getInstance();
			currentDay.setTime(new Date());
			int currentDayYear = currentDay.get(Calendar.YEAR);

			int years = currentDayYear - dateToCheckYear;
			int currentDayMonth = currentDay.get(Calendar.MONTH);
			if (currentDayMonth < dateToCheckMonth || (currentDayMonth == dateToCheckMonth && currentDay.get(Calendar.DAY_OF_MONTH) < dateToCheckDay)) {
				years--;
			}
			return years;
		} catch (Exception e1) {
			return 0;
		}
	}

	/**
	 * Returns the text after the last dot only when that dot comes after the last / or \
	 * separator. "docs/report.final.pdf" gives "pdf", "a.b/readme" gives "" because the dot is in
	 * a folder name, and "file." gives "". With no dot, lastDot is -1, which never exceeds a
	 * separator index, so the result is empty.
	 */
	public static String getFileExtension(final String path) {
		String ext = "";
		final int lastDot = path.lastIndexOf('.');
		final int lastUnixPos = path.lastIndexOf('/');
		final int lastWindowsPos = path.lastIndexOf('\\');
		final int lastSeparator = Math.max(lastUnixPos, lastWindowsPos);
		if (lastDot > lastSeparator) {
			ext = path.substring(lastDot + 1);
		}
		return ext;
	}

	/**
	 * Looks up the URL-encoded address with the Google geocoding web service through a one-off
	 * Volley queue. The first result's geometry.location object goes to the activity's
	 * onJsonReceived. An empty results array or a missing key throws JSONException, and that, like
	 * any request error, is logged and then reaches showErrorAndReset.
	 */
	public static void geocodeAddress(final BaseActivity activity, String address) {
		try {
			com.android.volley.RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(activity);

			String url = "https://maps.googleapis.com/maps/api/geocode/json?address=" + URLEncoder.encode(address, "UTF-8") + "" +
					"&key=YOUR_GOOGLE_MAPS_API_KEY";

			com.android.volley.Request<String> jsonObjectRequest = new com.android.volley.toolbox.StringRequest(0, url, new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							queue.stop();
							try {
								JSONObject geoObject = new JSONObject(response);
								JSONArray array = geoObject.getJSONArray("results");
								JSONObject latLng = (JSONObject) array.get(0);
								JSONObject geometry = latLng.getJSONObject("geometry");

									JSONObject location =  geometry.getJSONObject("location");
									activity.onJsonReceived(location);


							} catch (JSONException e) {
								CrashReporter.logException(e);
								activity.showErrorAndReset();
								e.printStackTrace();
							}
						}
					}, new com.android.volley.Response.ErrorListener() {
						@Override
						public void onErrorResponse(com.android.volley.VolleyError error) {
							queue.stop();
							CrashReporter.logException(error);
							activity.showErrorAndReset();
						}
					});
			// Each attempt may wait 60 seconds, and one retry is allowed with a backoff multiplier
			// of 1.0, so a lookup can take about two minutes before the error listener runs.
			jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60*1000, 1, 1.0F));
			queue.add(jsonObjectRequest);
		} catch (Exception e){
			CrashReporter.logException(e);
			activity.showErrorAndReset();
			e.printStackTrace();
		}
	}

	/**
	 * Uses the platform Geocoder to resolve the name, asking for up to five matches and returning
	 * the first. A null list returns null. An empty list makes get(0) throw, and that, like a
	 * Geocoder I/O error, is caught and also returns null.
	 */
	public static Address getAddressFromName(Activity activity, String address) {
		Geocoder selocoder = new Geocoder(activity);
		try{
			List<Address> addresses = selocoder.getFromLocationName(address,
					5);
			if (addresses == null) {
				return null;
			}

			Address location = addresses.get(0);
			location.getLatitude();
			location.getLongitude();
			return location;
		}catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Maps a stage code from the server to an intent for the screen that handles it; several codes
	 * can share one screen. STG002, STG003, STG070, STG019, STG039 and MOBS008 open their screens
	 * without extras, and each other listed code is passed on in the stageCode extra. Any unlisted
	 * code opens the login screen. A null code throws NullPointerException, because a switch on a
	 * String dereferences it.
	 */
	public static Intent getIntentForStage(final BaseActivity activity, final String stageCode){
		Intent intent;
		switch (stageCode){
			case "STG002":
				intent = new Intent(activity, AadhaarDetailsActivity.class);
				break;

			case "STG070":
			case "STG003":
				intent = new Intent(activity, PanVerificationActivity.class);
				break;

			case "STG019":
				intent = new Intent(activity, CreditRequestActivity.class);
				break;

			case "STG039":
				intent = new Intent(activity, NbfcSelectionActivity.class);
				break;

			case "STG020":
			case "STG060":
				intent = new Intent(activity, StateCitySelectionActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG022":
				intent = new Intent(activity, AgentAssigningActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG062":
			case "STG023":
				intent = new Intent(activity, TermsAndConditionActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG063":
				intent = new Intent(activity, SupplierBusinessDetails.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG024":
				intent = new Intent(activity, GSTListActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG071":
			case "MOB_STG003":
			case "MOB_STG001":
			case "STG025":
			case "STG064":
			case "STG026":
				intent = new Intent(activity, AddressDetailsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "MOB_STG004":
				intent = new Intent(activity, BusinessDetailsVerificationActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "MOB_STG002":
			case "STG027":
				intent = new Intent(activity, PersonalDetailsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "MOB_STG005":
			case "STG028":
				intent = new Intent(activity, ReferencesActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG061":
			case "STG021":
				intent = new Intent(activity, OTPActivity.class);
				intent.putExtra("stageCode", stageCode);
				intent.putExtra("otpsent", true);
				break;

			case "STG065":
			case "STG029":
				intent = new Intent(activity, OutsideShopPhotoActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG032":
				intent = new Intent(activity, ProductsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG007":
				intent = new Intent(activity, DocumentsScreenActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG037":
				intent = new Intent(activity, DocumentsScreenActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG012":
				intent = new Intent(activity, PaymentDetailsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "MOBS008":
				intent = new Intent(activity, UserProfile.class);
				break;

			case "STG066":
				intent = new Intent(activity, BankDetailsLPActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG067":
				intent = new Intent(activity, UserMandateActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG068":
				intent = new Intent(activity, AppointmentDetailsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG011":
			case "STG069":
				intent = new Intent(activity, PendingDocuments.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG072":
				intent = new Intent(activity, BankStatementActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG074":
				intent = new Intent(activity, BankStatementAnalysis.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG013":
				intent = new Intent(activity, NewGuarantorDetailsActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG075":
				intent = new Intent(activity, GSTOrderActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			case "STG077":
				intent = new Intent(activity, PsychometricActivity.class);
				intent.putExtra("stageCode", stageCode);
				break;

			default:
				// unknown stage codes go to the login screen
				intent = new Intent(activity, LoginActivity.class);
				break;

		}
		return intent;
	}

	/**
	 * Writes the bytes to LORRITRO DOWNLOAD/pdfName, closing the stream even if the write fails,
	 * and returns a FileProvider content URI for the file without opening anything. On any error,
	 * including an authority or path the provider does not accept, it prints the trace and returns
	 * null.
	 */
	public static Uri savePdfAndGetUri(Activity activity, String pdfName, byte[] data) {
		try {
			String extStorageDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File folder = new File(extStorageDirectory, "/LORRITRO DOWNLOAD/");
			if (!folder.exists()) {
				folder.mkdir();
			}

			File pdfFile= new File(folder, pdfName);
			FileOutputStream os = new FileOutputStream(pdfFile);
			try {
				os.write(data);
			} finally {
				os.close();
			}
			System.out.println("PDF File Saved");
			Uri path = FileProvider.getUriForFile(activity, "com.lorritro.provider",pdfFile);
			return path;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
