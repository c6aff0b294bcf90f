/*
 * Shows the result of a money transfer as a receipt screen built from Intent extras, and lets the
 * user save that screen as a PDF. onCreate fills the text views only when all ten required extras
 * are present, and computes the total as amount plus charges. The save menu item leads to
 * saveReceiptPdf, either directly on Android Q and later or, on older versions, after the storage
 * permission is granted through onRequestPermissionsResult. saveReceiptPdf draws receiptLayout
 * into the shared bitmap field, writes a one-page PDF to the Documents folder and opens it in a
 * viewer app.
 */
package com.fennotro.recharge.banking.dmt.pay2new;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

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
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fennotro.recharge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class Pay2NewDMTReceipt extends AppCompatActivity {

    public TextView accountNumber, beneficiaryName, ifscCode, mode, bank, amount, title, totalAmount, charges, message, requestId, referenceNumber, date, status;
    public LinearLayout receiptLayout, modeLayout;
    public ImageView statusIcon;
    /**
     * Holds the last rendered receipt; saveReceiptPdf replaces it first with the full-size capture
     * and then with the copy scaled to the page width.
     */
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmt_receipt);
        getSupportActionBar().setTitle(R.string.title_dmt_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        beneficiaryName = findViewById(R.id.beneficiaryName);
        accountNumber = findViewById(R.id.accountNumber);
        bank = findViewById(R.id.bank);
        ifscCode = findViewById(R.id.ifscCode);
        mode = findViewById(R.id.mode);
        amount = findViewById(R.id.amount);
        referenceNumber = findViewById(R.id.referenceNumber);
        requestId = findViewById(R.id.requestId);
        message = findViewById(R.id.message);
        receiptLayout = findViewById(R.id.receiptLayout);
        totalAmount = findViewById(R.id.totalAmount);
        date = findViewById(R.id.date);
        charges = findViewById(R.id.charges);
        TextView paymentFor = findViewById(R.id.paymentFor);
        LinearLayout paymentForLayout = findViewById(R.id.paymentForLayout);
        status = findViewById(R.id.status);
        LinearLayout banking = findViewById(R.id.banking);
        LinearLayout statusLayout = findViewById(R.id.statusLayout);
        statusIcon = findViewById(R.id.statusIcon);
        title = findViewById(R.id.title);
        modeLayout = findViewById(R.id.modeLayout);

        // The status icon starts hidden; the status branches below set its image and tint but do
        // not change its visibility.
        statusIcon.setVisibility(View.GONE);

        // 12-hour clock with an AM/PM marker; this current time is only the default and is
        // replaced below when a TransactionDate or TxnDate extra is present.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
        date.setText(sdf.format(new Date()));

        Intent intent = getIntent();
        // All ten extras must be present; if any one is missing, nothing below runs and every view
        // keeps its layout text, except the date set above.
        if (intent.hasExtra("BeneficiaryName")
                && intent.hasExtra("AccountNumber")
                && intent.hasExtra("Bank")
                && intent.hasExtra("IFSCode")
                && intent.hasExtra("Amount")
                && intent.hasExtra("ReferenceNumber")
                && intent.hasExtra("RequestID")
                && intent.hasExtra("CCF")
                && intent.hasExtra("Message")
                && intent.hasExtra("Status")) {

            String BeneficiaryName = intent.getStringExtra("BeneficiaryName");
            String AccountNumber = intent.getStringExtra("AccountNumber");
            String Bank = intent.getStringExtra("Bank");
            String IFSCode = intent.getStringExtra("IFSCode");
            String Amount = intent.getStringExtra("Amount");
            String Reference = intent.getStringExtra("ReferenceNumber");
            String RequestID = intent.getStringExtra("RequestID");
            String Message = intent.getStringExtra("Message");
            String CCF = intent.getStringExtra("CCF");
            String Status = intent.getStringExtra("Status");


            bank.setText(Bank);
            ifscCode.setText(IFSCode);
            beneficiaryName.setText(BeneficiaryName);
            accountNumber.setText(AccountNumber);
            referenceNumber.setText(Reference);
            requestId.setText(RequestID);
            message.setText(Message);
            status.setText(Status);

            // A null or non-numeric CCF or Amount makes the BigDecimal constructor throw, and that
            // value is treated as zero, so a bad charge still leaves the amount alone as the
            // total.
            BigDecimal Charges;
            try {
                Charges = new BigDecimal(CCF);
            } catch (Exception e) {
                Charges = BigDecimal.ZERO;
            }
            BigDecimal Amount1;
            try {
                Amount1 = new BigDecimal(Amount);
            } catch (Exception e) {
                Amount1 = BigDecimal.ZERO;
            }
            // Example: Amount "100.50" and CCF "10.00" sum to 110.50, shown as 110.5. A total of
            // 100 strips to 1E+2 but toPlainString prints "100". A zero value is swapped for a
            // scale-0 zero so it prints as 0.
            BigDecimal addAmount = Amount1.add(Charges);
            BigDecimal removeZeroTotal = addAmount.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : addAmount.stripTrailingZeros();
            totalAmount.setText(removeZeroTotal.toPlainString());
            BigDecimal removeZeroAmount = Amount1.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : Amount1.stripTrailingZeros();
            amount.setText(removeZeroAmount.toPlainString());
            BigDecimal removeZeroCharge = Charges.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : Charges.stripTrailingZeros();
            charges.setText(removeZeroCharge.toPlainString());

            // TxnDate is applied after this, so when both extras exist the TxnDate text wins.
            if (intent.hasExtra("TransactionDate")) {
                date.setText(intent.getStringExtra("TransactionDate"));
            }

            // Status is matched case-insensitively against localized strings; a value matching
            // none of the five keeps the default text colour. Reversed reuses the pending icon
            // with its own yellow tint.
            if (Status.equalsIgnoreCase(getResources().getString(R.string.Success))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                statusIcon.setImageResource(R.drawable.success);
                statusIcon.setColorFilter(getResources().getColor(android.R.color.holo_green_dark));
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.Failed))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusIcon.setImageResource(R.drawable.failed);
                statusIcon.setColorFilter(getResources().getColor(android.R.color.holo_red_dark));
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.Pending))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                statusIcon.setImageResource(R.drawable.pending);
                statusIcon.setColorFilter(getResources().getColor(android.R.color.holo_orange_dark));
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.Refunded))) {
                status.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                statusIcon.setImageResource(R.drawable.ic_refund);
                statusIcon.setColorFilter(getResources().getColor(android.R.color.holo_blue_dark));
            } else if (Status.equalsIgnoreCase(getResources().getString(R.string.Reversed))) {
                status.setTextColor(getResources().getColor(R.color.yellow_dark));
                statusIcon.setImageResource(R.drawable.pending);
                statusIcon.setColorFilter(getResources().getColor(R.color.yellow_dark));
            }


            // Without a Mode extra the whole mode row is hidden rather than left blank.
            if (intent.hasExtra("Mode")) {
                String Mode = intent.getStringExtra("Mode");
                mode.setText(Mode);
            } else {
                modeLayout.setVisibility(View.GONE);
            }

            if (intent.hasExtra("Title")) {
                title.setText(intent.getStringExtra("Title"));
            }

            if (intent.hasExtra("TxnDate")) {
                date.setText(intent.getStringExtra("TxnDate"));
            }

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.share_menu, menu);
        // The shared menu carries a print item this screen does not use, so it is hidden; only
        // saveMenu is handled below.
        MenuItem printMenu = menu.findItem(R.id.printMenu);
        printMenu.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.saveMenu) {
            // From Android Q the file goes through MediaStore and no storage permission is asked
            // for. Older versions need WRITE_EXTERNAL_STORAGE first, and the save then resumes in
            // onRequestPermissionsResult under request code 1234.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                saveReceiptPdf();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
                    }
                } else {
                    saveReceiptPdf();
                }
            }
        }
        // Every item, saveMenu included, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1234) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE given the order of
            // the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveReceiptPdf();
            } else {
                AppUtils.showStatusToast(this, 4, getResources().getString(R.string.error_msg_permission_denial));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like Back, so this screen is closed rather than a parent activity
        // being started.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // Renders the receipt layout into a single-page PDF, saves it under Documents and opens it
    public final void saveReceiptPdf() {
        // The layout's current measured width and height size the capture. This step sits outside
        // the try, so a failure here is not handled by the catch below.
        Bitmap returnedBitmap = Bitmap.createBitmap(receiptLayout.getWidth(), receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        receiptLayout.draw(canvas);
        bitmap = returnedBitmap;
        try {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displaymetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            // The page is as wide as the screen in pixels and keeps the layout's aspect ratio: a
            // 720x1280 layout on a 1080-pixel-wide display gives a 1080x1920 page.
            int height = (int) (width * ((double) receiptLayout.getHeight() / receiptLayout.getWidth()));

            PdfDocument document = new PdfDocument();

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas1 = page.getCanvas();

            Paint paint = new Paint();
            // Fills the page with the new Paint's default colour; the scaled bitmap drawn next has
            // the same width and height, so it covers the page exactly.
            canvas1.drawPaint(paint);

            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

            paint.setColor(Color.BLUE);
            canvas1.drawBitmap(bitmap, 0, 0, paint);
            document.finishPage(page);

            // The file name combines request ID and beneficiary name: R1 and A B give "R1 (A
            // B).pdf".
            String filename = requestId.getText().toString().trim() + " (" + beneficiaryName.getText().toString().trim() + ")";

            Uri uri;
            OutputStream outputStream;
            // Android Q and later insert a MediaStore entry under Documents/<parent folder> and
            // write through the returned content URI. A null insert result stops at requireNonNull
            // and lands in the outer catch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = getContentResolver();
                ContentValues contentValues = new ContentValues();

                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".pdf");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + "/" + getResources().getString(R.string.parent_folder_name) + "/");

                uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);

                Objects.requireNonNull(uri);
                outputStream = resolver.openOutputStream(uri);
            } else {
                // Older versions write straight into the public Documents directory, creating the
                // folder if absent. The file is then wrapped in a FileProvider URI with authority
                // packageName.provider so a viewer app can read it.
                String directory_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/" + getResources().getString(R.string.parent_folder_name);
                File file = new File(directory_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File pdfFile = new File(directory_path, filename + ".pdf");
                outputStream = new FileOutputStream(pdfFile);
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
            }

            // The nested finally closes the stream and then the document, even if writing or
            // closing throws.
            try {
                document.writeTo(outputStream);
                Objects.requireNonNull(outputStream);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } finally {
                    document.close();
                }
            }

            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer open the content or FileProvider URI.
            // If no PDF viewer is installed the user gets a toast, while any other failure above
            // is only printed to the log.
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(uri, "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(target);
            } catch (ActivityNotFoundException e) {
                AppUtils.showStatusToast(this, 1, getResources().getString(R.string.no_pdf_app_found));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
