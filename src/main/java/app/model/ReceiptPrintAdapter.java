/*
 * Prints an existing file by streaming it from fileUri, through the receipt activity's content
 * resolver, into the print framework's output. Both fields must be set before printing starts.
 * onLayout reports document info named after the app, and onWrite copies the bytes unchanged.
 */
package app.model;

import com.fennotro.recharge.R;

import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.fennotro.recharge.RechargeReceipt;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ReceiptPrintAdapter extends PrintDocumentAdapter {
    public RechargeReceipt receipt;
    public Uri fileUri;

    @Override
    public final void onLayout(PrintAttributes printAttributes, PrintAttributes printAttributes2, CancellationSignal cancellationSignal, LayoutResultCallback layoutResultCallback, Bundle bundle) {
        if (cancellationSignal.isCanceled()) {
            layoutResultCallback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(receipt.getResources().getString(R.string.app_name) + " Document");
            builder.setContentType(0).setPageCount(-1).build();
            // Layout counts as changed only when the new attributes differ from the old ones.
            layoutResultCallback.onLayoutFinished(builder.build(), !printAttributes2.equals(printAttributes));
        }
    }

    @Override
    public final void onWrite(PageRange[] pageRangeArr, ParcelFileDescriptor parcelFileDescriptor, CancellationSignal cancellationSignal, WriteResultCallback writeResultCallback) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = receipt.getContentResolver().openInputStream(fileUri);
            outputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
            // Copies in 16 KB chunks. The loop stops at the end of the stream or as soon as
            // cancellation is seen, and the partial output is then reported as cancelled.
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0 || cancellationSignal.isCanceled()) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            if (cancellationSignal.isCanceled()) {
                writeResultCallback.onWriteCancelled();
            } else {
                // A finished write reports all pages, since the whole file is passed through.
                writeResultCallback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            writeResultCallback.onWriteFailed(e.getMessage());
            e.printStackTrace();
        } finally {
            // Both streams are closed whatever the outcome; a failure while closing is only
            // printed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
