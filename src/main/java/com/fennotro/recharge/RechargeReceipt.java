/*
 * Displays one transaction from a serialized ProfileRecord extra and exports the receipt view as a
 * single-page PDF to open, share or print. Menu items and the print button record the wanted
 * action in pendingAction and call checkPermissionAndExport. That method exports at once on
 * Android Q and above. Below Q it first asks for storage permission, and
 * onRequestPermissionsResult resumes the export once granted. saveReceiptAsPdf snapshots
 * receiptLayout into a bitmap, writes it through MediaStore or a public Documents folder, and then
 * acts on pendingAction with the resulting Uri.
 */
package com.fennotro.recharge;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;
import app.util.StatusCodes;

import app.model.ProfileRecord;
import app.model.ReceiptPrintAdapter;
import app.model.ApiUrls;
import app.model.AppUtils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Objects;

public class RechargeReceipt extends AppCompatActivity {
    /*
    Variables and Constants.
     */
    public TextView titleText, descriptionText;
    public ImageView logoImage;
    public TextView dateText, numberText, amountText, statusText, referenceText, timeText, balanceText;
    /**
     * The view that is rendered into the PDF; only what it contains appears in the export.
     */
    public LinearLayout receiptLayout;

    public Bitmap screenshot;
    /**
     * Holds 0 for no action, 1 for open, 2 for share and 3 for print. It is set before each export
     * and read only after the PDF has been written.
     */
    public int pendingAction = 0;

    // Save As PDF
    public final void saveReceiptAsPdf() {
        // Runs before the try block, so receiptLayout must already be laid out: createBitmap
        // throws when width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        receiptLayout.draw(canvas);
        screenshot = bitmap;

        PdfDocument pdfDocument = null;
        OutputStream fOut = null;
        try {
            int pageHeight = 0, pageWidth = 0;

            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // Page width is the screen width, and height keeps the layout's aspect ratio. For
            // example, a 1080-pixel screen and a 540x900 layout give a ratio of 1.666… and a page
            // height of 1800.
            int height = (int) (width * (receiptLayout.getHeight() / (double) receiptLayout.getWidth()));

            pageHeight = height;
            pageWidth = width;

            pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pi = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pi);

            Canvas canvas1 = page.getCanvas();

            Paint paint = new Paint();
            // Fills the page with the default paint colour; the scaled snapshot then covers it
            // completely because it matches the page size.
            canvas1.drawPaint(paint);

            screenshot = Bitmap.createScaledBitmap(screenshot, pageWidth, pageHeight, true);

            paint.setColor(Color.BLUE);
            canvas1.drawBitmap(screenshot, 0, 0, paint);
            pdfDocument.finishPage(page);

            // The file name is built from the displayed number and reference. For example, "TX1"
            // and "R9" become "TX1 (R9).pdf".
            String pdfName = numberText.getText().toString().trim() + " (" + referenceText.getText().toString().trim() + ")";

            Uri uri;

            // On Q and above, MediaStore places the file under Documents/<app name>/ without any
            // storage permission. A null insert result makes requireNonNull throw into the catch
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, pdfName + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.app_name) + "/");
                uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                fOut = resolver.openOutputStream(Objects.requireNonNull(uri));
            } else {
                // Below Q, the file is written directly to public storage, which needs the
                // WRITE_EXTERNAL_STORAGE permission requested in checkPermissionAndExport.
                String pdfPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.app_name);
                File myDir = new File(pdfPath);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                File pdfFile = new File(pdfPath, pdfName + ".pdf");
                fOut = new FileOutputStream(pdfFile);
                // getUriForFile only works if a FileProvider with this authority is declared and
                // covers the directory; otherwise it throws into the catch.
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
            }

            // The stream is closed before the document, and both are closed before the Uri is
            // handed to another app.
            pdfDocument.writeTo(fOut);
            Objects.requireNonNull(fOut).close();
            pdfDocument.close();

            if(pendingAction == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The read grant lets the receiving viewer open a content Uri it could not
                // otherwise access.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showStatusToast(this, 1, getResources().getString(R.string.no_pdf_app_installed));
                }
            } else if (pendingAction == 2) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("application/pdf");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lets the user pick the target app each time instead of a saved
                    // default.
                    Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pendingAction == 3) {
                printPdf(uri);
            }
        } catch (Exception e) {
            // On any failure, the stream and the document are each closed in their own try, so a
            // failing close on one does not skip the other.
            e.printStackTrace();
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (pdfDocument != null) {
                    pdfDocument.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Prints by handing this activity and the saved PDF Uri to ReceiptPrintAdapter, with default
     * print attributes.
     */
    public final void printPdf(Uri pdfUri) {
        try {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            String jobName = getString(R.string.app_name) + " Document";

            ReceiptPrintAdapter adapter = new ReceiptPrintAdapter();
            adapter.receipt = this;
            adapter.fileUri = pdfUri;

            PrintAttributes attributes = new PrintAttributes.Builder().build();
            printManager.print(jobName, adapter, attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the receipt from reused ProfileRecord fields: state is the title, photo is appended to
     * IMAGE_BASE_URL for the logo, name is the date, dob the number, email the amount, city the
     * reference, pincode the time, phone the balance, address the description and gender the
     * status code.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_receipt);

        getSupportActionBar().setTitle(R.string.title_payment_receipt);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        descriptionText = findViewById(R.id.lblDescription);
        titleText = findViewById(R.id.lblTitle);
        logoImage = findViewById(R.id.imgLogo);
        dateText = findViewById(R.id.lblRechargeDateValue);
        numberText = findViewById(R.id.lblCheckStatusTransactionIDValue);
        amountText = findViewById(R.id.lblCheckStatusAmountValue);
        statusText = findViewById(R.id.lblCheckStatusStatusValue);
        referenceText = findViewById(R.id.lblRefCodeValue);
        timeText = findViewById(R.id.lblRechargeTimeValue);
        balanceText = findViewById(R.id.lblWalletAmountValue);

        receiptLayout = findViewById(R.id.layCheckStatus);

        Intent intent = getIntent();
        if(intent.hasExtra("Transaction")) {
            ProfileRecord transaction = (ProfileRecord) intent.getSerializableExtra("Transaction");

            titleText.setText(transaction.state);
            AppUtils.loadImageInto(this, logoImage, ApiUrls.IMAGE_BASE_URL + transaction.photo);

            dateText.setText(transaction.name);
            numberText.setText(transaction.dob);
            amountText.setText(transaction.email);
            referenceText.setText(transaction.city);
            timeText.setText(transaction.pincode);
            balanceText.setText(transaction.phone);
            descriptionText.setText(transaction.address);

            String status = transaction.gender;
            // Only "1" and codes 2 to 5 set a status. Any other value leaves the status text and
            // colour as the layout defines them.
            if(status.equals(Integer.valueOf(1).toString())) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                statusText.setText(R.string.status_success);
            } else if (StatusCodes.matchesCode(2, status)) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusText.setText(R.string.status_failed);
            } else if (StatusCodes.matchesCode(3, status)) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                statusText.setText(R.string.status_pending);
            } else if (StatusCodes.matchesCode(4, status)) {
                statusText.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                statusText.setText(R.string.status_other);
            } else if (StatusCodes.matchesCode(5, status)) {
                statusText.setTextColor(getResources().getColor(R.color.progress_orange));
                statusText.setText(R.string.status_refunded);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recharge_receipt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each export item sets pendingAction before checking permission, because the export may
     * finish later in onRequestPermissionsResult.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.open) {
            pendingAction = 1;
            checkPermissionAndExport();
        } else if (item.getItemId() == R.id.share) {
            pendingAction = 2;
            checkPermissionAndExport();
        } else if (item.getItemId() == R.id.print) {
            pendingAction = 3;
            checkPermissionAndExport();
        }
        return super.onOptionsItemSelected(item);
    }

    // Presentation Layer Events

    public void onPrintClick(View view) {
        // Same path as the Print menu item.
        pendingAction = 3;
        checkPermissionAndExport();
    }

    // Overrides

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    // Helper Methods

    public final void checkPermissionAndExport() {
        // On Q and above, MediaStore writes need no storage permission, so the export runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveReceiptAsPdf();
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Both branches make the same request under code 1234, the value
                // onRequestPermissionsResult checks.
                if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                }
            } else {
                saveReceiptAsPdf();
            }
        }
    }

    /**
     * Resumes the export that was pending when the permission dialog appeared, reusing the
     * pendingAction set before the request.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // Only the first result, for WRITE_EXTERNAL_STORAGE, decides whether the export runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReceiptAsPdf();
            } else {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.storage_permission_not_granted));
            }
        }
    }
}
