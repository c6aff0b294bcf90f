/*
 * Shows a mini statement passed in through intent extras and can render it as a PDF to save or
 * share. onCreate fills the header (bank, account, balance and reference) and inflates one row for
 * each statement line. The save and share buttons set pdfAction, then ensureStoragePermission
 * either calls createPdf directly or requests storage permission, in which case createPdf runs
 * from onRequestPermissionsResult. createPdf takes a snapshot of pdfContent as a bitmap, writes it
 * as a one-page PDF to the shared Documents folder, and then opens or shares it according to
 * pdfAction.
 */
package com.fennotro.recharge.banking.aeps.pay2new;

import app.network.ItemList;
import app.network.NamedValue;
import app.network.TaggedText;

import app.model.AppUtils;
import app.model.ViewUtils;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import base.BaseActivity;

import com.fennotro.recharge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class Pay2NewViewStatement extends BaseActivity {

    // Statement View
    public LinearLayout accountNumberRow;
    public TextView accountNumberView, balanceView, bankNameView, referenceView;
    public LinearLayout statementList;
    public LinearLayout pdfContent;
    /**
     * Holds the latest snapshot of pdfContent; createPdf replaces it with the scaled copy that is
     * drawn on the page.
     */
    public Bitmap pdfBitmap;

    // PDF Buttons
    public Button savePdfButton, sharePdfButton;
    /**
     * 0 means no action, 1 means open after saving and 2 means share after saving. The click
     * handlers set it before createPdf reads it, which may happen later.
     */
    public int pdfAction = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay2new_view_statement);

        getSupportActionBar().setTitle(R.string.mini_statement);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        savePdfButton = findViewById(R.id.savePDFButton);
        sharePdfButton = findViewById(R.id.sharePDFButton);
        accountNumberRow = findViewById(R.id.tr_account);
        accountNumberView = findViewById(R.id.accountNumberLabel);
        balanceView = findViewById(R.id.balanceLabel);
        statementList = findViewById(R.id.miniStatementList);
        LinearLayout statementLayout = findViewById(R.id.statementLayout);

        pdfContent = findViewById(R.id.PDFContent);
        bankNameView = findViewById(R.id.Bank1);
        referenceView = findViewById(R.id.REF);

        Intent intent = getIntent();
        // All four extras must be present, or the screen keeps its layout defaults. Within that,
        // account_no, instant_pay_bank and reference_no are optional.
        if (intent.hasExtra("balance") && intent.hasExtra("mini_statement") && intent.hasExtra("aadhaar_number") && intent.hasExtra("mobile_number")) {
            // Expected to hold ItemList entries, each with a date title and a list of TaggedText
            // lines; the casts below throw ClassCastException if it holds anything else.
            ArrayList miniStatementList = (ArrayList) intent.getSerializableExtra("mini_statement");

            if (intent.hasExtra("instant_pay_bank")) {
                NamedValue bank = (NamedValue) intent.getSerializableExtra("instant_pay_bank");
                bankNameView.setText(bank.value);
            }

            // The account row is hidden when no account number is passed.
            if (intent.hasExtra("account_no")) {
                accountNumberRow.setVisibility(View.VISIBLE);
                accountNumberView.setText(intent.getStringExtra("account_no"));
            } else {
                accountNumberRow.setVisibility(View.GONE);
            }

            balanceView.setText(intent.getStringExtra("balance"));
            intent.getStringExtra("aadhaar_number");
            intent.getStringExtra("mobile_number");

            if (intent.hasExtra("reference_no")) {
                referenceView.setText(intent.getStringExtra("reference_no"));
            }

            // One row is inflated for each TaggedText line, not for each ItemList, so every line
            // in a group shows that group's date.
            for (int i = 0; i < miniStatementList.size(); i++) {
                ItemList transaction = (ItemList) miniStatementList.get(i);
                String date = transaction.title;
                ArrayList lineItems = transaction.items;

                for (int j = 0; j < lineItems.size(); j++) {
                    TaggedText miniStatementLine = (TaggedText) lineItems.get(j);
                    String type = miniStatementLine.key;

                    LayoutInflater inflater = LayoutInflater.from(this);
                    // Inflated with a null parent, so the row root's layout parameters from XML
                    // are not applied; addView gives it default ones instead.
                    View subView = inflater.inflate(R.layout.activity_pay2new_mini_statement_row, null);
                    TextView textView1 = subView.findViewById(R.id.line1);
                    TextView textViewDate = subView.findViewById(R.id.dateLabel);
                    TextView amountLabel = subView.findViewById(R.id.amountLabel);

                    String formattedDate = "";

                    try {
                        // A title of "05/03" parses as day 5, month 3 and prints as "05 Mar" in
                        // the default locale. A title in any other format logs the ParseException
                        // and leaves the date blank.
                        Date d = new SimpleDateFormat("dd/MM").parse(date);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
                        formattedDate = sdf.format(d);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    textViewDate.setText(formattedDate);
                    // The row text is the aadhaar_pay_rs string followed by the line's label and
                    // its key, and the amount column shows detail.
                    textView1.setText(getResources().getString(R.string.aadhaar_pay_rs) + " " + miniStatementLine.label + " " + type);
                    amountLabel.setText(miniStatementLine.detail);

                    // Only the exact key "CR" is shown in green; every other key, including
                    // lower-case "cr", is shown in red.
                    if (type.equals("CR")) {
                        textView1.setTextColor(ContextCompat.getColor(this, android.R.color.holo_green_dark));
                    } else {
                        textView1.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
                    }

                    statementList.addView(subView);
                }
            }
        }

        ViewUtils.applyClickEffect(savePdfButton, sharePdfButton);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * pdfContent must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw. That call is not covered by the catch below, so the exception
     * reaches the caller.
     */
    public final void createPdf() {
        View v = pdfContent;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), pdfContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        pdfBitmap = bitmap;

        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // hight holds the screen width and becomes the page width, while width becomes the
            // page height so the content keeps its aspect ratio. For example, a 1080 px screen and
            // 1000x1500 content give a 1080x1620 page.
            int hight = displaymetrics.widthPixels;
            int width = (int) (hight * ((double) pdfContent.getHeight() / pdfContent.getWidth()));
            PdfDocument pdfDocument = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(hight, width, 1).create();
            PdfDocument.Page page = pdfDocument.startPage(pageInfo);
            Canvas canvas1 = page.getCanvas();

            Paint paint = new Paint();
            // A new Paint fills the whole page with its default color before the scaled bitmap is
            // drawn over it at the origin.
            canvas1.drawPaint(paint);
            // The snapshot is rescaled to exactly the page size, so it covers the page from edge
            // to edge.
            pdfBitmap = Bitmap.createScaledBitmap(pdfBitmap, hight, width, true);
            paint.setColor(Color.BLUE);
            canvas1.drawBitmap(pdfBitmap, 0, 0, paint);
            pdfDocument.finishPage(page);

            // The name is the mini_statement string plus today's date, so saving twice on the same
            // day reuses the same name.
            String fileName = getResources().getString(R.string.mini_statement) + " " + new SimpleDateFormat("dd-MM-yyyy").format(new Date());
            Uri uri;
            OutputStream outputStream;
            // Android 10 and later insert a MediaStore entry under Documents in a folder named
            // after app_name, which needs no storage permission. Older versions write a real file
            // to that folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.app_name) + "/");

                uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
                // requireNonNull throws if the insert returned null, and the outer catch logs it.
                outputStream = resolver.openOutputStream(Objects.requireNonNull(uri));
            } else {
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.app_name);
                File directory = new File(dir);
                // If the folder cannot be created, FileOutputStream throws below and the outer
                // catch logs it.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File file = new File(dir, fileName + ".pdf");
                // FileOutputStream replaces any existing file with the same name.
                outputStream = new FileOutputStream(file);
                Context context = this;
                // The content URI lets other apps read the file. getUriForFile needs a
                // FileProvider registered under the package name plus ".provider", and throws
                // otherwise.
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            }

            // The nested finally blocks close the stream even if writeTo fails, and close the
            // document even if closing the stream fails.
            try {
                pdfDocument.writeTo(outputStream);
            } finally {
                try {
                    Objects.requireNonNull(outputStream).close();
                } finally {
                    pdfDocument.close();
                }
            }

            // Both actions grant read access on the URI so the receiving app can open the file. If
            // no app can view PDFs, the toast shows the exception message.
            if (pdfAction == 1) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showStatusToast(this, 1, e.getMessage());
                }
            } else if (pdfAction == 2) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Share using"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSavePDFClick(View view) {
        // pdfAction is set before the permission step because createPdf may run later, from
        // onRequestPermissionsResult, and reads it at that point.
        pdfAction = 1;
        ensureStoragePermission();
    }

    public void onSharePDFClick(View view) {
        pdfAction = 2;
        ensureStoragePermission();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1234:
                // Only the first result, for WRITE_EXTERNAL_STORAGE, is checked, and an empty
                // array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createPdf();
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.storage_permission_error));
                }
        }
    }

    public final void ensureStoragePermission() {
        // From Android 10 onward, createPdf writes through MediaStore, so the permission request
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createPdf();
        } else {
            // Both branches request write and read permission together under 1234, the code that
            // onRequestPermissionsResult listens for.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(Pay2NewViewStatement.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(Pay2NewViewStatement.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                } else {
                    ActivityCompat.requestPermissions(Pay2NewViewStatement.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                }
            } else {
                createPdf();
            }
        }
    }
}
