/*
 * Reads the notification history stored as a JSON array under notif in an encrypted preference
 * file and lists it newest first. Each entry is mapped onto an AddressRecord for ReportListAdapter
 * mode 1. After the list is shown, every stored entry is rewritten with is_read set to true, so
 * opening this screen marks all notifications as read.
 */
package com.fennotro.recharge;

import app.listeners.ReportListAdapter;

import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme;
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme;
import android.content.SharedPreferences;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import app.model.AddressRecord;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import base.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsActivity extends BaseActivity {
    /*
    Variables and Constants
     */
    public ListView notificationsListView;

    /*
    Overrides
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        getSupportActionBar().setTitle(R.string.title_notifications);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        notificationsListView = findViewById(R.id.lvNotifications);
        RelativeLayout emptyView = findViewById(R.id.notificationEmptyView);

        // The empty view shows whenever no adapter is set or the adapter has no items, which
        // covers a missing notif key and any parse failure.
        notificationsListView.setEmptyView(emptyView);

        ArrayList<AddressRecord> notificationsList = new ArrayList<>();
        try {
            SharedPreferences sharedPreferences = EncryptedSharedPreferences.create(
                    "notif_pref",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    getApplicationContext(),
                    PrefKeyEncryptionScheme.AES256_SIV,
                    PrefValueEncryptionScheme.AES256_GCM
            );
            // Without the notif key, nothing is listed and nothing is written back.
            if (sharedPreferences.contains("notif")) {
                String notifPref = sharedPreferences.getString("notif", "");
                try {
                    JSONArray jsonArray = new JSONArray(notifPref);
                    // Iterates from the last element down, so the most recently appended entry
                    // appears at the top.
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String title = object.getString("notif_title");
                        String body = object.getString("notif_body");
                        String strDate = object.getString("notif_date");
                        // getBoolean and getString throw if a key is missing. One incomplete entry
                        // aborts the whole block, so no adapter is set and nothing is marked read.
                        Boolean isRead = object.getBoolean("is_read");
                        String imageUrl = object.getString("image_url");
                        Boolean showCashback = object.getBoolean("is_cashback_shown");

                        Date date;
                        String fDate = "";
                        try {
                            // Converts the stored 12-hour format with seconds to a shorter form
                            // with a short month name and no seconds. If parsing fails, fDate
                            // stays empty and the row shows no date.
                            date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").parse(strDate);
                            fDate = new SimpleDateFormat("dd MMM yyyy hh:mm aa").format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // AddressRecord fields are reused: name holds the formatted date, street
                        // the title, city the body and zipCode the image URL.
                        AddressRecord record = new AddressRecord();
                        record.name = fDate;
                        record.street = title;
                        record.city = body;
                        record.zipCode = imageUrl;
                        notificationsList.add(record);
                    }
                    ReportListAdapter notificationListAdapter = new ReportListAdapter(this, R.layout.single_address_item, notificationsList, 1);
                    notificationListAdapter.host = this;
                    notificationListAdapter.layoutId = R.layout.single_address_item;
                    notificationListAdapter.items = notificationsList;
                    notificationsListView.setAdapter(notificationListAdapter);
                    // This second pass keeps the original stored order and sets is_read on every
                    // entry, including any already read.
                    JSONArray jsonArray1 = new JSONArray();
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        object.put("is_read", true);
                        jsonArray1.put(object);
                    }
                    String manitzedNotifications = jsonArray1.toString();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("notif", manitzedNotifications);
                    // commit writes synchronously, so the read state is saved before onCreate
                    // returns.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
