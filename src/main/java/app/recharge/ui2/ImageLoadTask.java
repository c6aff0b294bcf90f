/*
 * Background task that downloads one operator's image and writes it back into the owning screen's
 * operator list. doInBackground takes the OperatorInfo as its first argument, keeps it in item,
 * and decodes a bitmap from the API base URL plus its image path. onPostExecute then builds a copy
 * carrying that bitmap and puts it in place of the first list entry with the same id. Mode 0
 * expects the owner to be a Mobile screen and updates its operatorList, while any other mode
 * expects a Service screen and updates its operators.
 */
package app.recharge.ui2;

import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.OperatorInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.fennotro.recharge.services.Mobile;
import com.fennotro.recharge.services.Service;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public final class ImageLoadTask extends AsyncTask {
    public final int mode;
    /**
     * Set on the worker thread in doInBackground and read back in onPostExecute, which is how the
     * result step knows which operator the bitmap belongs to.
     */
    public OperatorInfo item;
    public final AppCompatActivity owner;

    public ImageLoadTask(AppCompatActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(Object[] arr) {
        switch (mode) {
            case 0:
                OperatorInfo operator = (OperatorInfo) arr[0];
                item = operator;

                // An empty image path skips the network call and yields a null bitmap, which
                // onPostExecute still stores into the list.
                if (!operator.imagePath.equals("")) {
                    String imageUrl = ApiUrls.baseUrl + operator.imagePath;
                    // Any failure while opening or decoding the stream is logged and becomes a
                    // null bitmap instead of failing the task.
                    try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(imageUrl))) {
                        return BitmapFactory.decodeStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            default:
                operator = (OperatorInfo) arr[0];
                item = operator;

                if (!operator.imagePath.equals("")) {
                    String imageUrl = ApiUrls.baseUrl + operator.imagePath;
                    try (InputStream inputStream = FirebasePerfUrlConnection.openStream(new URL(imageUrl))) {
                        return BitmapFactory.decodeStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
        }
    }

    @Override
    public final void onPostExecute(Object bitmapObject) {
        int matchIndex = -1;
        Bitmap bitmap = (Bitmap) bitmapObject;
        switch (mode) {
            case 0:
                super.onPostExecute(bitmap);
                Mobile mobile = (Mobile) owner;
                OperatorInfo opInfo = item;
                // A new OperatorInfo is built rather than changing the old one: id, name and image
                // path are copied, and the bitmap is the decoded result, which may be null.
                OperatorInfo mOpInfo = new OperatorInfo(opInfo.id, opInfo.name, opInfo.imagePath, bitmap);
                ArrayList<OperatorInfo> list = mobile.operatorList;
                String tag = AppUtils.TAG;
                int size = list.size();
                // Linear scan by id that stops at the first match; in a list of 5 whose third
                // entry has the same id, matchIndex becomes 2 and that slot is replaced.
                for (int i = 0; i < size; i++) {
                    if (list.get(i).id.equals(opInfo.id)) {
                        matchIndex = i;
                        break;
                    }
                }
                list.set(matchIndex, mOpInfo);

                break;
            default:
                super.onPostExecute(bitmap);

                Service srv = (Service) owner;
                opInfo = item;
                mOpInfo = new OperatorInfo(opInfo.id, opInfo.name, opInfo.imagePath, bitmap);
                ArrayList<OperatorInfo> list2 = srv.operators;
                tag = AppUtils.TAG;
                int size2 = list2.size();
                for (int i = 0; i < size2; i++) {
                    if (list2.get(i).id.equals(opInfo.id)) {
                        matchIndex = i;
                        break;
                    }
                }
                list2.set(matchIndex, mOpInfo);

                break;
        }
    }
}
