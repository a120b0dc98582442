/*
 * Lets the user fetch PDF reports (loan agreement, repayment schedule, consolidated statements
 * over three selectable durations) and open them in a PDF viewer. Each click handler builds a
 * fresh DocumentBean, sets a default fileName, logs an analytics event and calls
 * fetchIfConnected(false); the request itself is sent from onConnectionReady, which reads the
 * documentRequest the handler left. The server reply yields an encrypted document path that
 * becomes the final fileName and a download URL. downloadPdf fetches the bytes,
 * writeResponseToFile saves them on a background task, and openPdf hands the saved file to a
 * viewer. Because documentRequest and fileName are shared fields, a second click before a download
 * finishes replaces them for the pending steps.
 */
package com.lorritro.activities.shopkeeper;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lorritro.R;
import com.lorritro.Utils.AnalyticsLogger;
import com.lorritro.Utils.AppConfig;
import com.lorritro.Utils.AppUtils2;
import com.lorritro.Utils.CrashReporter;
import com.lorritro.Utils.EncryptDecryptUtil;
import com.lorritro.activities.BaseActivity;
import com.lorritro.models.APIRequest;
import com.lorritro.models.AnalyticsModel;
import com.lorritro.models.DocumentBean;
import com.lorritro.models.ItemDTO;
import com.lorritro.models.ServerResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.network.ApiClient;
import app.network.ApiService2;

import app.prefs.AppPreferences;

import com.google.gson.Gson;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends BaseActivity {

    /**
     * Created in onCreate from the shared Retrofit instance; used for both the path lookup and the
     * file download.
     */
    private ApiService2 apiService;
    /**
     * Replaced by every click handler and serialized to JSON in onConnectionReady, so it must be
     * set before that callback runs.
     */
    DocumentBean documentRequest;
    TextView oneMonthText, twoMonthText, threeMonthText, headerText;
    /**
     * Today's date as MM-dd-yyyy, set in onCreate and embedded in each handler's default file
     * name.
     */
    String dateString;
    /**
     * Set first by a click handler, then usually overwritten with the server-supplied name;
     * writeResponseToFile and openPdf both read it to build the same path.
     */
    String fileName;
    /**
     * Duration options from preferences; the handlers use them only when at least three entries
     * exist, otherwise fixed defaults apply.
     */
    List<ItemDTO> itemList;

    /**
     * Called from several callbacks; any exception from dismissing, for example once the window is
     * gone, is swallowed so a late callback cannot crash.
     */
    private void dismissProgress() {
        try {
            if (primaryProgressDialog.isShowing()) {
                primaryProgressDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Copies the response body into the app's Downloads directory under REPORTS DOWNLOAD/fileName
     * and returns true only after the whole stream is written and flushed; any IOException,
     * including one raised while closing the streams, ends in false.
     */
    private boolean writeResponseToFile(ResponseBody body) {
        try {


            String path = null;

            // openPdf rebuilds this same directory path, so the two must change together or the
            // viewer is handed a missing file.
            path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File folder = new File(path, "/REPORTS DOWNLOAD/");

            if (!folder.exists()) {
                // mkdir creates only the final REPORTS DOWNLOAD folder, relying on the Downloads
                // directory above it.
                folder.mkdir();
            }

            File file = new File(folder, fileName);


            try {
                // A failure here is only logged; the FileOutputStream below creates or truncates
                // the file anyway.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream is = null;
            OutputStream os = null;
            try {
                // Buffer of 4096 bytes: a 10,000-byte body is copied as reads of 4096, 4096 and
                // 1808 bytes, then read returns -1.
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(file);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    // Writes only the bytes actually read, since the final chunk is usually
                    // shorter than the buffer.
                    os.write(fileReader, 0, read);

                }

                os.flush();
                return true;
            } catch (IOException e) {

            } finally {
                // Streams are closed in finally so the file handle and network body are released
                // whether copying succeeded or not.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Downloads the given URL and, on an HTTP success, saves the body off the main thread before
     * opening it; every failure path dismisses the progress dialog and shows the generic error
     * dialog.
     */
    public void downloadPdf(String fileUrlData) {

        apiService.getFromDynamicUrl(fileUrlData).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {

                    // Disk writing runs in an AsyncTask because the Retrofit callback arrives on
                    // the main thread.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {


                            boolean writtenToDisk = writeResponseToFile(response.body());
                            if (!writtenToDisk) {
                                // The dialog must be shown from the UI thread because this code
                                // runs on the background thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                                    }
                                });
                                // Cancelling makes AsyncTask skip onPostExecute, so openPdf is not
                                // attempted after a failed write.
                                cancel(true);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // Runs on the UI thread only after a successful write, closing the
                            // dialog shown in onConnectionReady before launching the viewer.
                            dismissProgress();
                            openPdf();
                        }
                    }.execute();

                } else {
                    dismissProgress();
                    AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismissProgress();
                AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Opens the saved report through a content URI so the external viewer can read a file in
     * app-private storage.
     */
    public void openPdf() {
        String path = null;

        path = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        File directory = new File(path + "/REPORTS DOWNLOAD/" + fileName);

        // The authority string must match the FileProvider declared for the app, or getUriForFile
        // throws.
        Uri photoURI = FileProvider.getUriForFile(this, "com.lorritro.provider",
                directory);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Grants the receiving viewer temporary read access to this URI only.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(photoURI, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No application to view PDFs
            Toast.makeText(this, getString(R.string.no_application_in_pdf), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the current documentRequest as encrypted JSON to look up the document path, then
     * starts the download with a URL built from the reply.
     */
    @Override
    public void onConnectionReady() {
        super.onConnectionReady();
        Gson gson = new Gson();
        String jsonRequest = gson.toJson(documentRequest);
        EncryptDecryptUtil encrypter = new EncryptDecryptUtil();
        String requestEntity = encrypter.encrypt(jsonRequest);
        APIRequest request = new APIRequest();
        request.setAction("/mobile/getDocumentFilePath");
        request.setEntity(requestEntity);
        request.setOthers("");
        Call<ServerResponse> call = apiService.getDocumentFilePath(request);

        // The dialog is shown here and stays up through downloadPdf until the file opens or an
        // error path dismisses it.
        primaryProgressDialog.show();
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                try {
                    ServerResponse apiResponse = response.body();

                    // Only a status equal to "success", ignoring case, continues to the download;
                    // other replies show the server's message when present.
                    if (apiResponse != null && apiResponse.getStatus() != null && apiResponse.getStatus().equalsIgnoreCase("success")) {
                        try {
                            // A null entity reaches split below and throws, which the inner catch
                            // turns into the generic error dialog.
                            String documentFilePath = apiResponse.getEntity() != null ? apiResponse.getEntity() : null;
                            // The first part of the entity holds the encrypted path of the document
                            String[] splitedData = documentFilePath.split("@@");

                            // split returns at least one element for any non-null string; for an
                            // entity "A@@B", "A" is decrypted and, if it gives "/x/y/report.pdf",
                            // fileName becomes "report.pdf".
                            if (splitedData.length > 0) {
                                String document_name = new EncryptDecryptUtil().decrypt(splitedData[0]);
                                // When decryption yields null, the default name set by the click
                                // handler is kept.
                                if (document_name != null) {
                                    File documentFile = new File(document_name);
                                    fileName = documentFile.getName();
                                }
                            }
                            // The whole entity, including the "@@" separator and any second part,
                            // is URL-encoded so characters such as '@', '/', '+' and '=' survive
                            // as one query parameter.
                            documentFilePath = URLEncoder.encode(documentFilePath, "UTF-8");

                            String DOCUMENT_URL = AppConfig.serverKey + "mobile/getPdfByDocumentPath?documentPath=" + documentFilePath;
                            downloadPdf(DOCUMENT_URL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                            primaryProgressDialog.dismiss();
                        }
                    } else if (apiResponse != null && apiResponse.getMessage() != null) {
                        // A server-supplied message replaces the generic text when the status is
                        // not success.
                        AppUtils2.showMessageDialog(ReportsActivity.this, apiResponse.getMessage(), false, null);
                        primaryProgressDialog.dismiss();
                    } else {
                        AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                        primaryProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                primaryProgressDialog.dismiss();
                AppUtils2.showMessageDialog(ReportsActivity.this, "Oops. Something went wrong. Please try again.", false, null);
            }
        });
    }

    /**
     * Requests the loan agreement with duration "0"; a non-numeric stored user id makes parseLong
     * throw, which is caught so nothing is sent.
     */
    public void downloadAgreement(View view) {
        documentRequest = new DocumentBean();
        try {
            documentRequest.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            documentRequest.setRequestType("loan_agreement");
            documentRequest.setDurationPeriod("0");
            documentRequest.setChecklistName("loan_agreement");
            documentRequest.setChecklistValue("Loan Agreement");
            fileName = "LoanAgreement" + dateString + ".pdf";
            AnalyticsLogger.logEventWithDetails(this, new AnalyticsModel(
                    AppPreferences.INSTANCE.getMobileNo(), "loan_agreement", "loan_agreement"));
            fetchIfConnected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the repayment schedule with duration "0" and clears the highlight on all three
     * duration buttons, since this report has no duration.
     */
    public void futureLedger(View view) {
        documentRequest = new DocumentBean();

        // -1 as a color int is opaque white, the unselected text color used throughout.
        threeMonthText.setTextColor(-1);
        twoMonthText.setTextColor(-1);
        oneMonthText.setTextColor(-1);
        twoMonthText.setBackgroundResource(R.drawable.unselected_background);
        oneMonthText.setBackgroundResource(R.drawable.unselected_background);
        threeMonthText.setBackgroundResource(R.drawable.unselected_background);

        try {
            documentRequest.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            documentRequest.setRequestType("repayment_schedule");
            documentRequest.setDurationPeriod("0");
            fileName = "FutureLedger_" + dateString + ".pdf";
            AnalyticsLogger.logEventWithDetails(this, new AnalyticsModel(
                    AppPreferences.INSTANCE.getMobileNo(), "repayment_schedule", "repayment_schedule"));
            fetchIfConnected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // apiService must be created before any click handler can trigger onConnectionReady.
        apiService = ApiClient.getRetrofit().create(ApiService2.class);
        oneMonthText = findViewById(R.id.text1month);
        twoMonthText = findViewById(R.id.text2month);
        threeMonthText = findViewById(R.id.text3month);
        headerText = findViewById(R.id.header_text);
        headerText.setText(getString(R.string.reports));
        itemList = AppPreferences.INSTANCE.getReportDurationItems();
        // Labels come from items 0, 1 and 2 only when the list has more than two entries;
        // otherwise the layout's own texts stay.
        if (itemList != null && itemList.size() > 2) {
            oneMonthText.setText(itemList.get(0).getItemValue());
            twoMonthText.setText(itemList.get(1).getItemValue());
            threeMonthText.setText(itemList.get(2).getItemValue());
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

        Date date = new Date();
        // dateString is formatted once here, so file names keep the date the screen was opened.
        dateString = dateFormat.format(date);
        /*From System Time*/
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -30);
        SimpleDateFormat format1 = new SimpleDateFormat("MM-dd-yyyy");
        String onemonthAgo = format1.format(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, -60);
        SimpleDateFormat format2 = new SimpleDateFormat("MM-dd-yyyy");
        String twomonthAgo = format2.format(cal.getTime());

        cal.add(Calendar.DAY_OF_MONTH, -90);
        SimpleDateFormat format3 = new SimpleDateFormat("MM-dd-yyyy");
        String threemonthAgo = format3.format(cal.getTime());
        /*From System Date Ended*/
    }

    /**
     * Requests a consolidated statement for the first duration option, highlighting the clicked
     * view and resetting the other two buttons.
     */
    public void oneMonthLedger(View view) {
        view.setBackgroundResource(R.drawable.selected_background);
        String durationPeriodToSend = "3";
        if (itemList != null && itemList.size() > 2) {
            // The item name, not its display value, is sent as the duration; without a full list
            // the default "3" is used.
            durationPeriodToSend = itemList.get(0).getItemName();
        }
        oneMonthText.setTextColor(getResources().getColor(R.color.upload_invoice_header));
        twoMonthText.setTextColor(-1);
        threeMonthText.setTextColor(-1);
        twoMonthText.setBackgroundResource(R.drawable.unselected_background);
        threeMonthText.setBackgroundResource(R.drawable.unselected_background);

        documentRequest = new DocumentBean();

        try {
            documentRequest.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            documentRequest.setRequestType("consolidated_statement");
            documentRequest.setDurationPeriod(durationPeriodToSend);
            fileName = "1MonthLedger_" + dateString + ".pdf";
            AnalyticsLogger.logEventWithDetails(this, new AnalyticsModel(
                    AppPreferences.INSTANCE.getMobileNo(), "consolidated_statement_" + durationPeriodToSend, "consolidated_statement_" + durationPeriodToSend));
            fetchIfConnected(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions here are also sent to CrashReporter besides being printed.
            CrashReporter.logException(e);
        }
    }

    /**
     * Same flow as oneMonthLedger but reads the third item, defaulting to "9", and names the file
     * 3MonthsLedger.
     */
    public void threeMonthLedger(View view) {
        view.setBackgroundResource(R.drawable.selected_background);

        String durationPeriodToSend = "9";
        if (itemList != null && itemList.size() > 2) {
            durationPeriodToSend = itemList.get(2).getItemName();
        }

        threeMonthText.setTextColor(getResources().getColor(R.color.upload_invoice_header));
        twoMonthText.setTextColor(-1);
        oneMonthText.setTextColor(-1);
        twoMonthText.setBackgroundResource(R.drawable.unselected_background);
        oneMonthText.setBackgroundResource(R.drawable.unselected_background);
        documentRequest = new DocumentBean();

        try {
            documentRequest.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            documentRequest.setRequestType("consolidated_statement");
            documentRequest.setDurationPeriod(durationPeriodToSend);
            fileName = "3MonthsLedger_" + dateString + ".pdf";
            AnalyticsLogger.logEventWithDetails(this, new AnalyticsModel(
                    AppPreferences.INSTANCE.getMobileNo(), "consolidated_statement_" + durationPeriodToSend, "consolidated_statement_" + durationPeriodToSend));
            fetchIfConnected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as oneMonthLedger but reads the second item, defaulting to "6", and names the file
     * 2MonthsLedger.
     */
    public void twoMonthLedger(View view) {
        view.setBackgroundResource(R.drawable.selected_background);
        String durationPeriodToSend = "6";
        if (itemList != null && itemList.size() > 2) {
            durationPeriodToSend = itemList.get(1).getItemName();
        }
        // Highlights only this button's text; the other two get white text and the unselected
        // background.
        twoMonthText.setTextColor(getResources().getColor(R.color.upload_invoice_header));
        oneMonthText.setTextColor(-1);
        threeMonthText.setTextColor(-1);
        oneMonthText.setBackgroundResource(R.drawable.unselected_background);
        threeMonthText.setBackgroundResource(R.drawable.unselected_background);

        documentRequest = new DocumentBean();

        try {
            documentRequest.setUserId(Long.parseLong(AppPreferences.INSTANCE.getUserId()));
            documentRequest.setRequestType("consolidated_statement");
            documentRequest.setDurationPeriod(durationPeriodToSend);
            fileName = "2MonthsLedger_" + dateString + ".pdf";
            AnalyticsLogger.logEventWithDetails(this, new AnalyticsModel(
                    AppPreferences.INSTANCE.getMobileNo(), "consolidated_statement_" + durationPeriodToSend, "consolidated_statement_" + durationPeriodToSend));
            fetchIfConnected(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
