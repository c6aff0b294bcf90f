/*
 * Shows the profile held in AppUtils.userProfile on a three-tab screen (business address, address,
 * documents) and walks the user through a five-step KYC wizard: Aadhaar number, Aadhaar images,
 * PAN number, PAN image, then photo. onCreate binds the views, builds the tabs, shows step 1 and
 * starts the account fetch, and onProfileLoaded later copies the profile into the fields and
 * downloads any stored document images. Image capture is routed by pendingUploadType: an upload
 * click sets it, the camera or gallery result goes to the cropper, and the crop result puts the
 * bitmap into the matching ImageView and clears the label. The wizard position lives only in
 * stepText, which showStep writes and onNextClick and onPreviousClick read back. The last step
 * clicks the submit button, and onUpdateClick checks every field before it queues a multipart
 * update request through Volley.
 */
package com.fennotro.recharge.profile;

import app.callback.ActivityHolder;
import app.data.MultipartRequest;
import app.listeners.AppConfig;
import app.listeners.ItemClickListener;
import app.listeners.MultiTextWatcher;
import app.listeners.ViewClickListener;

import app.model.AccountFetcher;
import app.model.ApiUrls;
import app.model.AppUtils;
import app.model.LifecycleListener;
import app.model.RechargeCallbackDispatcher;
import app.model.ResponseListener;
import app.model.ToggleListener;
import app.model.ViewUtils;

import handlers.DialogClickListener;
import handlers.ImageDownloadTask;
import handlers.RequestErrorListener;

import network.ResponseCallback;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.fennotro.recharge.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view reference is a public field filled once in onCreate, so any method that touches them,
 * the listener callbacks included, must not run before onCreate has bound the views. The String
 * and Boolean state fields are shared by the dialog, camera, cropper and permission callbacks,
 * which arrive as separate events on this activity.
 */
public class Profile extends AppCompatActivity implements LifecycleListener, ToggleListener, ResponseListener {

    /**
     * Fallback role code used when the profile type does not parse as a number; 0 matches no case
     * in onProfileLoaded's switch, so the role text ends up empty.
     */
    public static final int DEFAULT_INT_VALUE = 0;
    public TabHost tabHost;
    /**
     * Localized label of the document being captured. Upload clicks set it, startCaptureActivity
     * and onActivityResult compare it against the same string resources, and every crop result
     * resets it to empty.
     */
    public String pendingUploadType = "";
    public TextInputEditText typeField, referenceField, addressLine1Field, addressLine2Field,
        firstNameField, pincodeField, cityField, districtField, countryField, stateField,
        secondaryField, aadhaarField, panField, talukaField, businessNameField, gstField;
    public ImageView aadhaarFrontImage, panImage, photoImage, aadhaarBackImage;
    /**
     * In the code shown these are set to true together, and only when onProfileLoaded sees KYC
     * status "2"; every new activity starts with them false.
     */
    public Boolean aadhaarFrontDone = false, panDone = false, photoDone = false, aadhaarBackDone = false;
    public LinearLayout aadhaarFrontLayout, panLayout, photoLayout, aadhaarBackLayout;
    public TextInputLayout stateInputLayout;
    /**
     * Becomes true only after onProfileLoaded has copied every profile value into the form fields.
     */
    public Boolean dataLoaded = false;
    public AutoCompleteTextView cityAutoComplete;
    /**
     * stepText holds the current wizard step as text; showStep writes it and the next and previous
     * handlers parse it back, so it is the wizard's only record of position.
     */
    public TextView stateText, stepText, stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLabel5;
    public LinearLayout stepPanel1, stepPanel2, stepPanel3, stepPanel4, stepPanel5;
    public ImageView stepIcon1, stepIcon2, stepIcon3, stepIcon4, stepIcon5;
    /**
     * Four connectors for five steps: connector n is drawn active once the current step is past n,
     * so step 5 lights all four.
     */
    public View stepBackground1, stepBackground2, stepBackground3, stepBackground4;
    public Button submitButton, previousButton, nextButton;
    /**
     * Filled from the is_kyc_view intent extra in onProfileLoaded; it stays false when that extra
     * is absent.
     */
    public Boolean isKycView = false;

    /**
     * Binds the received list as suggestions for the autocomplete view bound to the state id; each
     * element is shown through its toString in the custom row layout.
     */
    @Override
    public void onListLoaded(ArrayList itemList) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.autocomplete_list_item, R.id.itemView, itemList);
        cityAutoComplete.setAdapter(adapter);
        // Suggestions appear only once three characters are typed: "ab" shows nothing, "abc"
        // starts matching.
        cityAutoComplete.setThreshold(3);
        cityAutoComplete.setOnItemClickListener(new ItemClickListener(this, 10));
    }

    /**
     * Handles a lookup result that fills taluka and district. Nothing happens when the caller
     * flags a parse error; a literal "0" means the server failed and shows a toast; anything else
     * is read as a JSON object.
     */
    @Override
    public void onChecked(String response, boolean parseError) {
        if (!parseError) {
            if (response.equals("0")) {
                AppUtils.showStatusToast(Profile.this, 4, getResources().getString(R.string.server_error));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The fields are set one at a time, so if "taluka" is present but "district"
                    // is missing, taluka is already updated when the JSONException is logged and
                    // district keeps its old text.
                    talukaField.setText(jsonObject.getString("taluka"));
                    districtField.setText(jsonObject.getString("district"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks the form in a fixed order through one else-if chain, so only the first failing field
     * is reported. Each failure switches to the tab that holds that field (0 business address, 1
     * address, 2 documents, by the order onCreate adds them) and shows an inline error or a toast.
     * The update request is queued only when every check passes.
     */
    public void onUpdateClick(View view) {

        Boolean checkStatus = true;

        String gst = gstField.getText().toString().trim();

        if (referenceField.getText().toString().trim().equals("")) {
            checkStatus = false;
            referenceField.setError(getResources().getString(R.string.please_enter_reference));
            tabHost.setCurrentTab(0);
            referenceField.requestFocus();
        }  else  if (addressLine1Field.getText().toString().trim().equals("")) {
            checkStatus = false;
            addressLine1Field.setError(getResources().getString(R.string.please_enter_address1));
            tabHost.setCurrentTab(0);
            addressLine1Field.requestFocus();
        } else if (firstNameField.getText().toString().trim().equals("")) {
            checkStatus = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_first_name));
            tabHost.setCurrentTab(0);
            firstNameField.requestFocus();
        }else if (pincodeField.getText().toString().trim().equals("")) {
            checkStatus = false;
            pincodeField.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            pincodeField.requestFocus();
        } else if (addressLine2Field.getText().toString().trim().equals("")) {
            checkStatus = false;
            addressLine2Field.setError(getResources().getString(R.string.please_enter_address2));
            tabHost.setCurrentTab(1);
            addressLine2Field.requestFocus();
        } else if (!pincodeField.getText().toString().trim().equals("") && pincodeField.getText().toString().trim().length() != 6) {
            checkStatus = false;
            pincodeField.setError(getResources().getString(R.string.please_enter_valid_pincode));
            tabHost.setCurrentTab(1);
            pincodeField.requestFocus();
        } else if (cityField.getText().toString().trim().equals("")) {
            checkStatus = false;
            cityField.setError(getResources().getString(R.string.please_enter_city));
            tabHost.setCurrentTab(1);
            cityField.requestFocus();
        }else if (talukaField.getText().toString().trim().equals("")) {
            checkStatus = false;
            talukaField.setError(getResources().getString(R.string.please_enter_taluka));
            tabHost.setCurrentTab(1);
            talukaField.requestFocus();
        }else if (districtField.getText().toString().trim().equals("")) {
            checkStatus = false;
            districtField.setError(getResources().getString(R.string.please_enter_district));
            tabHost.setCurrentTab(1);
            districtField.requestFocus();

        } else if (stateText.getText().toString().trim().equals("")) {
            checkStatus = false;
            // The state is judged by stateText, which onProfileLoaded fills from the profile's
            // state code, but the error and focus go to the autocomplete view the user edits.
            cityAutoComplete.setError(getResources().getString(R.string.please_select_state));
            tabHost.setCurrentTab(1);
            cityAutoComplete.requestFocus();

        }else if (aadhaarField.getText().toString().trim().equals("")) {
            checkStatus = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_aadhar_number));
            tabHost.setCurrentTab(2);
        } else if (aadhaarField.getText().toString().trim().length() != 12) {
            checkStatus = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_aadhar_number));
            tabHost.setCurrentTab(2);
        } else if (panField.getText().toString().trim().equals("")) {
            checkStatus = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_pan_number));
            tabHost.setCurrentTab(2);
        } else if (!Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(panField.getText().toString().trim()).find()) {
            checkStatus = false;
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_pan_number));
            tabHost.setCurrentTab(2);
        } else if (!gst.equals("") && (gst.length() != 15 || !AppUtils.isValidPan(gst))) {
            checkStatus = false;
            gstField.setError(getResources().getString(R.string.please_enter_valid_gst_number));
            gstField.requestFocus();
            tabHost.setCurrentTab(0);
        }

        // The flag is only cleared by a failed check, so reaching here true means every branch
        // above was passed over.
        if (checkStatus) {
            // The request, its response callback (code 28) and its error listener (code 0) all
            // share one ActivityHolder wrapping this activity.
            ActivityHolder holder = new ActivityHolder(this);
            Request request = new MultipartRequest(holder, ApiUrls.UPDATE_PROFILE_URL,
                    new ResponseCallback(holder, 28), new RequestErrorListener(holder, 0), 1);
            RequestQueue requestQueue = RechargeCallbackDispatcher.getInstance(getApplicationContext()).createRequestQueue();
            // Volley's policy here is a 60-second timeout, zero retries and a 1.0 backoff
            // multiplier, so a slow multipart upload is sent once and never resent on timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            requestQueue.add(request);
        }
    }
    /**
     * Navigates back first, then still lets the superclass handle the up action and returns its
     * result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    /**
     * Returns JPEG bytes no larger than 300 KB by integer kilobytes. The first pass uses quality
     * 100; each loop pass then recompresses from the original bitmap at 90, 80, 70 and so on until
     * the size fits.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Lower the JPEG quality until the image is at most 300 KB
        while (stream.toByteArray().length / 1024 > 300) {
            // The reset is needed because compress appends to the stream; without it the passes
            // would add up and the size could never fall. With integer division the loop continues
            // only while the output is at least 301 × 1024 = 308,224 bytes, so a 308,000-byte
            // image counts as 300 KB and is kept.
            stream.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
        }
        return stream.toByteArray();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().setTitle(R.string.profile);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0);

        tabHost = (TabHost) findViewById(R.id.profile_th_tab_host);
        // A TabHost found by id must have setup() called before tabs are added to it.
        tabHost.setup();

        // Tabs are added as business address, address, documents, which fixes the indexes 0, 1 and
        // 2 that setCurrentTab uses in onUpdateClick and onProfileLoaded.
        TabHost.TabSpec BusinessAddressTab = tabHost.newTabSpec(getResources().getString(R.string.business_address));
        BusinessAddressTab.setContent(R.id.businessAddressContent);
        BusinessAddressTab.setIndicator(getResources().getString(R.string.business_address));
        tabHost.addTab(BusinessAddressTab);

        TabHost.TabSpec accountdetailsTab = tabHost.newTabSpec(getResources().getString(R.string.address));
        accountdetailsTab.setContent(R.id.addressContent);
        accountdetailsTab.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(accountdetailsTab);

        TabHost.TabSpec documentTab = tabHost.newTabSpec(getResources().getString(R.string.documents));
        documentTab.setContent(R.id.documentContent);
        documentTab.setIndicator(getResources().getString(R.string.documents));
        tabHost.addTab(documentTab);

        typeField = findViewById(R.id.profile_et_type);
        referenceField = findViewById(R.id.profile_et_reference);
        addressLine1Field = findViewById(R.id.profile_et_address_line_1);
        addressLine2Field = findViewById(R.id.profile_et_address_line_2);
        firstNameField = findViewById(R.id.profile_et_first_name);
        pincodeField = findViewById(R.id.profile_et_pincode);
        cityField = findViewById(R.id.profile_et_city);
        districtField = findViewById(R.id.profile_et_district);
        // The autocomplete bound here uses the state id; it receives the suggestion list in
        // onListLoaded and the state error in onUpdateClick.
        cityAutoComplete = findViewById(R.id.profile_et_state);
        countryField = findViewById(R.id.profile_ct_country);
        stateField = findViewById(R.id.profile_et_state_name);
        secondaryField = findViewById(R.id.profile_et_secondary_number);
        submitButton = findViewById(R.id.profile_bt_submit);
        aadhaarField = findViewById(R.id.profile_et_aadhar_no);
        panField = findViewById(R.id.profile_et_pan_no);
        aadhaarFrontImage = findViewById(R.id.aadhaarFrontImage);
        panImage = findViewById(R.id.panImage);
        photoImage = findViewById(R.id.photoImage);
        aadhaarBackImage = findViewById(R.id.aadhaarBackImage);
        stateInputLayout = findViewById(R.id.profile_et_state_name_layout);
        talukaField = findViewById(R.id.profile_et_taluka);
        businessNameField = findViewById(R.id.profile_et_business_name);
        gstField = findViewById(R.id.profile_et_gst_no);
        stateText = findViewById(R.id.profile_tt_state);
        stepText = findViewById(R.id.profile_tv_step);

        stepIcon1 = findViewById(R.id.profile_iv_marker_1);
        stepIcon2 = findViewById(R.id.profile_iv_marker_2);
        stepIcon3 = findViewById(R.id.profile_iv_marker_3);
        stepIcon4 = findViewById(R.id.profile_iv_marker_4);
        stepIcon5 = findViewById(R.id.profile_iv_marker_5);
        stepBackground1 = findViewById(R.id.profile_v_step_marker_1);
        stepBackground2 = findViewById(R.id.profile_v_step_marker_2);
        stepBackground3 = findViewById(R.id.profile_v_step_marker_3);
        stepBackground4 = findViewById(R.id.profile_v_step_marker_4);
        stepLabel1 = findViewById(R.id.profile_tv_step_1);
        stepLabel2 = findViewById(R.id.profile_tv_step_2);
        stepLabel3 = findViewById(R.id.profile_tv_step_3);
        stepLabel4 = findViewById(R.id.profile_tv_step_4);
        stepLabel5 = findViewById(R.id.profile_tv_step_5);
        stepPanel1 = findViewById(R.id.profile_ll_step_item_1);
        stepPanel2 = findViewById(R.id.profile_ll_step_item_2);
        stepPanel3 = findViewById(R.id.profile_ll_step_item_3);
        stepPanel4 = findViewById(R.id.profile_ll_step_item_4);
        stepPanel5 = findViewById(R.id.profile_ll_step_item_5);
        previousButton = findViewById(R.id.profile_bt_previous);
        nextButton = findViewById(R.id.profile_bt_next);

        aadhaarFrontLayout = findViewById(R.id.layout_aadhaar_front);
        panLayout = findViewById(R.id.layout_pan);
        photoLayout = findViewById(R.id.layout_photo);
        aadhaarBackLayout = findViewById(R.id.layout_aadhaar_back);
        // Capitals plus a length cap keep PAN entry uppercase and at most 10 characters, which the
        // PAN pattern check relies on; GST is capped at 15, the exact length onUpdateClick
        // requires.
        panField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
        gstField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(15)});

        // Each setFilters call replaces the view's filter array, so a single AllCaps filter is the
        // only filter on each of these fields.
        businessNameField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        referenceField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressLine1Field .setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        addressLine2Field.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cityField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        talukaField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        districtField.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cityAutoComplete.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Started only after every view field is bound, so callbacks on this activity find those
        // fields set.
        new callbacks.ApiTask(this, this, this, true).execute();

        firstNameField.setOnClickListener(new ViewClickListener(this, 16));
        pincodeField.addTextChangedListener(new MultiTextWatcher(this, 9));

        ViewUtils.applyClickEffect(firstNameField, submitButton, aadhaarFrontImage, panImage, photoImage, aadhaarBackImage);

        // Step 1 is drawn before the account fetch starts, so stepText holds a valid step even
        // when the fetch is slow or fails.
        showStep(1);
        // The fetch starts last; onProfileLoaded, which fills the form from AppUtils.userProfile,
        // expects every field bound above.
        new AccountFetcher(this, this, this).fetch();
    }

    /**
     * Offers files or camera for the Aadhaar front in the shared dailog_select_file layout; the
     * choices go to DialogClickListener with codes 7 for files and 8 for camera, each given the
     * dialog as well.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_select_file, null);

        RoundRectView selectDOC = dialogView.findViewById(R.id.layout_choose_from_files);
        RoundRectView selectCamera = dialogView.findViewById(R.id.layout_click_a_photo);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape be the visible edge
        // of the dialog instead of the default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        selectDOC .setOnClickListener(new DialogClickListener(this, dialog, 7));
        selectCamera.setOnClickListener(new DialogClickListener(this, dialog, 8));

        ViewUtils.applyClickEffect(selectDOC, selectCamera);
    }

    /**
     * Same dialog as the Aadhaar front; only the codes differ, 9 for files and 0 for camera.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_select_file, null);

        RoundRectView selectDOC = dialogView.findViewById(R.id.layout_choose_from_files);
        RoundRectView selectCamera = dialogView.findViewById(R.id.layout_click_a_photo);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        selectDOC .setOnClickListener(new DialogClickListener(this, dialog, 9));
        selectCamera.setOnClickListener(new DialogClickListener(this, dialog, 0));

        ViewUtils.applyClickEffect(selectDOC, selectCamera);
    }

    /**
     * Same dialog again for the PAN image, with codes 1 for files and 2 for camera.
     */
    public void onPANImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_select_file, null);

        RoundRectView selectDOC = dialogView.findViewById(R.id.layout_choose_from_files);
        RoundRectView selectCamera = dialogView.findViewById(R.id.layout_click_a_photo);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        selectDOC.setOnClickListener(new DialogClickListener(this, dialog, 1));
        selectCamera.setOnClickListener(new DialogClickListener(this, dialog, 2));

        ViewUtils.applyClickEffect(selectDOC, selectCamera);
    }

    /**
     * Same dialog for the personal photo, with codes 3 for files and 4 for camera.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_select_file, null);

        RoundRectView selectDOC = dialogView.findViewById(R.id.layout_choose_from_files);
        RoundRectView selectCamera = dialogView.findViewById(R.id.layout_click_a_photo);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        selectDOC.setOnClickListener(new DialogClickListener(this, dialog, 3));
        selectCamera.setOnClickListener(new DialogClickListener(this, dialog, 4));

        ViewUtils.applyClickEffect(selectDOC, selectCamera);
    }

    /**
     * Records which document is being captured before the picker opens, because the camera,
     * gallery and crop results learn the target only from pendingUploadType.
     */
    public void onAadhaarUploadClick(View view) {
        pendingUploadType = getResources().getString(R.string.aadhaar_front);
        showImagePickerDialog();
    }

    /**
     * Same as the front upload but labels the capture as the Aadhaar back, so the crop result
     * lands in aadhaarBackImage.
     */
    public void onAadhaarBackUploadClick(View view) {
        pendingUploadType = getResources().getString(R.string.aadhaar_back);
        showImagePickerDialog();
    }

    /**
     * Labels the capture as PAN, so the camera shows the PAN guide and the crop result lands in
     * panImage.
     */
    public void onPANUploadClick(View view) {
        pendingUploadType = getResources().getString(R.string.pan);
        showImagePickerDialog();
    }

    /**
     * The photo skips the picker dialog and goes straight to the camera, asking for CAMERA
     * permission first when it is missing; request code 6874 brings the answer to
     * onRequestPermissionsResult, which starts the capture once it is granted.
     */
    public void onPhotoUploadClick(View view) {
        pendingUploadType = getResources().getString(R.string.photo);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Profile.this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, 6874);
            } else {
                ActivityCompat.requestPermissions(Profile.this, new String[]{Manifest.permission.CAMERA}, 6874);
            }
        } else {
            startCaptureActivity();
        }
    }

    /**
     * Handles three request codes: 100 is a gallery pick and 101 an in-app camera capture, both
     * forwarded to the cropper as request 203, and 203 is the cropped image that lands in the view
     * chosen by pendingUploadType.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // Documents ask the cropper for 500 wide by 1000 high; the photo switches to 1000 wide
            // by 700 high.
            int height = 1000, width = 500;
            if (pendingUploadType.equals(getResources().getString(R.string.photo))) {
                height = 700;
                width = 1000;
            }
            CropImageOptions options = new CropImageOptions();
            // A free aspect ratio lets the user frame the card or face without a fixed shape, and
            // validate() checks the options before they are parceled.
            options.fixAspectRatio = false;
            options.outputRequestHeight = height;
            options.outputRequestWidth = width;
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(Profile.this, CropImageActivity.class);
            Bundle bundle = new Bundle();
            // The cropper reads both the source Uri and the options from a nested bundle stored
            // under CROP_IMAGE_EXTRA_BUNDLE.
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, selectedImage);
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
            startActivityForResult(intent, 203);
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // The camera activities return the saved image path in the file_path extra; it becomes
            // a file Uri for the cropper, with the same sizes as the gallery branch.
            String picturePath = data.getStringExtra("file_path");
            Uri cameraImageUri = Uri.fromFile(new File(picturePath));
            int height = 1000, width = 500;
            if (pendingUploadType.equals(getResources().getString(R.string.photo))) {
                height = 700;
                width = 1000;
            }
            CropImageOptions options = new CropImageOptions();
            options.fixAspectRatio = false;
            options.outputRequestHeight = height;
            options.outputRequestWidth = width;
            options.validate();
            options.validate();
            Intent intent = new Intent();
            intent.setClass(Profile.this, CropImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, cameraImageUri);
            bundle.putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
            startActivityForResult(intent, 203);
        } else if (requestCode == 203) {
            // data can be null, for example when the cropper is backed out of, so the result is
            // read only when an Intent came back.
            CropImage.ActivityResult result = data != null ? ((CropImage.ActivityResult) data.getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_RESULT)) : null;
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // Loads the cropped image at full size; any failure is caught and logged,
                    // leaving the target view unchanged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    if (bitmap != null) {
                        // The label picks the target view. Setting a bitmap gives that view the
                        // drawable that onNextClick checks, and the matching upload layout is
                        // hidden; a label that matches none leaves every view as it was.
                        if (pendingUploadType.equals(getResources().getString(R.string.aadhaar_front))) {
                            aadhaarFrontImage.setImageBitmap(bitmap);
                            aadhaarFrontLayout.setVisibility(View.GONE);
                        } else if (pendingUploadType.equals(getResources().getString(R.string.aadhaar_back))) {
                            aadhaarBackImage.setImageBitmap(bitmap);
                            aadhaarBackLayout.setVisibility(View.GONE);
                        } else if (pendingUploadType.equals(getResources().getString(R.string.pan))) {
                            panImage.setImageBitmap(bitmap);
                            panLayout.setVisibility(View.GONE);
                        } else if (pendingUploadType.equals(getResources().getString(R.string.photo))) {
                            photoImage.setImageBitmap(bitmap);
                            photoLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError().printStackTrace();
            }
            // Cleared after every crop result, whether success, cancel or error, so a stale label
            // cannot route a later image.
            pendingUploadType = "";
        }
    }

    /**
     * Opens the in-app camera, PhotoCameraActivity for the photo and CameraActivity for document
     * labels, and passes a title, message and drawable id picked from pendingUploadType; Photo is
     * sent as 0 when the label matches none. The answer returns as request 101.
     */
    public void startCaptureActivity() {
        //Open Camera Activity
        Intent cameraIntent = null;
        if (pendingUploadType.equals(getResources().getString(R.string.photo))) {
            cameraIntent = new Intent(Profile.this, PhotoCameraActivity.class);
        } else {
            cameraIntent = new Intent(Profile.this, CameraActivity.class);
        }
        String TitleStr = "";
        String SubTitleStr = "";
        int resImage = 0;
        if (pendingUploadType.equals(getResources().getString(R.string.aadhaar_front))) {
            TitleStr = getResources().getString(R.string.cropper_default_rect_holder);
            SubTitleStr = getResources().getString(R.string.aadhaar_front_text);
            resImage = R.drawable.aadhaar_front;
        } else if (pendingUploadType.equals(getResources().getString(R.string.aadhaar_back))) {
            TitleStr = getResources().getString(R.string.cropper_default_rect_holder);
            SubTitleStr = getResources().getString(R.string.aadhaar_back_text);
            resImage = R.drawable.aadhaar_back;
        } else if (pendingUploadType.equals(getResources().getString(R.string.pan))) {
            TitleStr = getResources().getString(R.string.place_pan_card);
            SubTitleStr = getResources().getString(R.string.pan_card_text);
            resImage = R.drawable.pan_card_bg;
        } else if (pendingUploadType.equals(getResources().getString(R.string.photo))) {
            TitleStr = getResources().getString(R.string.upload_user_image);
            SubTitleStr = getResources().getString(R.string.upload_user_image_info);
            resImage = R.drawable.user_profile_bg;
        }
        cameraIntent.putExtra("Title", TitleStr);
        cameraIntent.putExtra("Message", SubTitleStr);
        cameraIntent.putExtra("Photo", resImage);

        startActivityForResult(cameraIntent, 101);
    }
    /**
     * 6874 answers the camera request from onPhotoUploadClick and starts the capture; 7844 opens
     * the system gallery as request 100 when granted. An empty grantResults array counts as a
     * denial, and either denial shows the permissions toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6874) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startCaptureActivity();
            } else {
                AppUtils.showStatusToast(Profile.this, 4, getResources().getString(R.string.we_need_some_permissions_from_you));
            }
        } else if (requestCode == 7844) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 100);
            } else {
                AppUtils.showStatusToast(Profile.this, 4, getResources().getString(R.string.we_need_some_permissions_from_you));
            }
        }
    }

    /**
     * Picker used by the Aadhaar front, Aadhaar back and PAN upload clicks after they set
     * pendingUploadType; it inflates dailog_select_image_doc and wires codes 5 and 6.
     */
    public void showImagePickerDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dailog_select_image_doc, null);

        RoundRectView selectDOC = dialogView.findViewById(R.id.layout_choose_from_doc);
        RoundRectView selectCamera = dialogView.findViewById(R.id.layout_capture_photo);

        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        selectDOC.setOnClickListener(new DialogClickListener(this, dialog, 5));
        selectCamera.setOnClickListener(new DialogClickListener(this, dialog, 6));

        ViewUtils.applyClickEffect(selectDOC, selectCamera);
    }

    /**
     * Fills the form from AppUtils.userProfile, locks the documents when KYC status is "2",
     * downloads stored document images, decides whether the state can be edited, and opens the
     * documents tab when an intent flag asks for it.
     */
    @Override
    public void onProfileLoaded() {
        int roleInt = DEFAULT_INT_VALUE;
        // A null or non-numeric type throws inside parseInt, is logged, and leaves roleInt at 0.
        try {
            roleInt = Integer.parseInt(AppUtils.userProfile.type);
        } catch (Exception e){
            e.printStackTrace();
        }

        String roleName = "";

        // Codes 1, 3, 4, 5 and 6 map to role names; 2, 0 or any other value leaves roleName empty,
        // so the type field shows nothing.
        switch (roleInt) {
            case 1:
                roleName =getResources().getString(R.string.distributor);
                break;
            case 3:
                roleName = getResources().getString(R.string.retailer);
                break;
            case 4:
                roleName = getResources().getString(R.string.business_associate);
                break;
            case 5:
                roleName = getResources().getString(R.string.registered_member);
                break;
            case 6:
                roleName = getResources().getString(R.string.business);
                break;
        }

        typeField.setText(roleName);
        referenceField.setText(AppUtils.userProfile.businessName);
        addressLine1Field.setText(AppUtils.userProfile.lastName);
        addressLine2Field.setText(AppUtils.userProfile.addressLine2);
        firstNameField.setText(AppUtils.userProfile.dateOfBirth);
        pincodeField.setText(AppUtils.userProfile.pincode);
        cityField.setText(AppUtils.userProfile.city);
        districtField.setText(AppUtils.userProfile.district);
        stateText.setText(AppUtils.userProfile.stateCode);
        cityAutoComplete.setText(AppUtils.userProfile.stateName);
        // Country is fixed text here and does not come from the profile.
        countryField.setText("India");
        stateField.setText(AppUtils.userProfile.stateValue);
        secondaryField.setText(AppUtils.userProfile.secondaryNumber);
        aadhaarField.setText(AppUtils.userProfile.aadhaarNumber);
        panField.setText(AppUtils.userProfile.panNumber);
        talukaField.setText(AppUtils.userProfile.taluka);
        businessNameField.setText(AppUtils.userProfile.firstName);
        gstField.setText(AppUtils.userProfile.gstNumber);

        dataLoaded = true;

        // KYC status "2" locks all four documents: the done flags are set, the Aadhaar and PAN
        // number fields and all four images are disabled, and the upload layouts are hidden. Any
        // other status leaves them editable.
        if (AppUtils.userProfile.kycStatus.equals("2")) {
            aadhaarFrontDone = true;
            aadhaarField.setEnabled(false);
            aadhaarFrontLayout.setVisibility(View.GONE);
            aadhaarFrontImage.setEnabled(false);

            aadhaarBackDone = true;
            aadhaarField.setEnabled(false);
            aadhaarBackLayout.setVisibility(View.GONE);
            aadhaarBackImage.setEnabled(false);

            panDone = true;
            panField.setEnabled(false);
            panLayout.setVisibility(View.GONE);
            panImage.setEnabled(false);

            photoDone = true;
            photoLayout.setVisibility(View.GONE);
            photoImage.setEnabled(false);
        }

        // Each stored path hides its upload layout and starts a download from IMAGE_BASE_URL plus
        // the path; the index passed with it runs 0 to 3 for front, back, PAN and photo, in that
        // order.
        if (!AppUtils.userProfile.aadhaarFrontPath.trim().equals("")) {
            aadhaarFrontLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 0).execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.aadhaarFrontPath);
        }
        if (!AppUtils.userProfile.aadhaarBackPath.trim().equals("")) {
            aadhaarBackLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 1).execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.aadhaarBackPath);
        }
        if (!AppUtils.userProfile.panPath.trim().equals("")) {
            panLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 2).execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.panPath);
        }
        if (!AppUtils.userProfile.photoPath.trim().equals("")) {
            photoLayout.setVisibility(View.GONE);
            new ImageDownloadTask(this, 3).execute(AppConfig.IMAGE_BASE_URL + AppUtils.userProfile.photoPath);
        }

        // The state field is editable only when the profile gives no state value; a filled value
        // is locked and its box greyed with disable_color.
        if (stateField.getText().toString().trim().equals("")) {
            stateField.setEnabled(true);
            stateInputLayout.setBoxBackgroundColor(Color.WHITE);
        } else {
            stateField.setEnabled(false);
            stateInputLayout.setBoxBackgroundColor(ContextCompat.getColor(this, R.color.disable_color));
        }

        // Check for Intent Extras
        Intent intent = getIntent();
        // The KYC flag opens the documents tab. Otherwise the QR flag alone can open the same tab.
        if(intent.hasExtra("is_kyc_view")) {
            isKycView = intent.getBooleanExtra("is_kyc_view", false);
            intent.getIntExtra("request_type", 0);
            if (isKycView) {
                tabHost.setCurrentTab(2);
            }
        } else if (intent.hasExtra("is_qr_view")) {
            boolean isQRView = intent.getBooleanExtra("is_qr_view", false);
            if (isQRView) {
                tabHost.setCurrentTab(2);
            }
        }
    }

    /**
     * Validates only the current step's input and advances one step when it passes. The step is
     * parsed from stepText; a value that fails to parse stays 0, matches no branch, and the click
     * does nothing.
     */
    public void onNextClick(View view) {

        int stepSequence = 0;
        try {
            stepSequence = Integer.parseInt(stepText.getText().toString().trim());
        }catch (Exception e){

        }

        boolean validationStatus = false;

        // Step 1 needs a non-empty Aadhaar number of exactly 12 characters after trimming before
        // step 2 is shown.
        if (stepSequence == 1) {

          if (aadhaarField.getText().toString().trim().equals("")) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_aadhar_number));
            } else if (aadhaarField.getText().toString().trim().length() != 12) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_aadhar_number));
            } else {
                validationStatus = true;
            }

            if (validationStatus) {
                showStep(stepSequence + 1);
            }

        } else if (stepSequence == 2) {

            // An image counts as provided when its ImageView has any drawable, which the crop
            // result sets; the front is checked before the back, so a missing front is reported
            // first.
            if (aadhaarFrontImage.getDrawable() == null) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_upload_aadhar_front));
            } else if (aadhaarBackImage.getDrawable() == null) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_upload_aadhar_back));
            } else {
                validationStatus = true;
            }

            if (validationStatus) {
                showStep(stepSequence + 1);
            }
        } else if (stepSequence == 3) {

            // Same PAN rules as onUpdateClick: at step 3 "ABCDE1234F" moves on to step 4, while an
            // empty or malformed value shows a toast and stays put.
            if (panField.getText().toString().trim().equals("")) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_pan_number));
            } else if (!Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}").matcher(panField.getText().toString().trim()).find()) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_pan_number));
            } else {
                validationStatus = true;
            }

            if (validationStatus) {
                showStep(stepSequence + 1);
            }
        } else if (stepSequence == 4) {

            if (this.panImage.getDrawable() == null) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_upload_pan_card));
            } else {
                validationStatus = true;
            }

            if (validationStatus) {
                showStep(stepSequence + 1);
            }
        } else if (stepSequence == 5) {

            if (photoImage.getDrawable() == null) {
                validationStatus = false;
                AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_upload_photo));
            } else {
                validationStatus = true;
            }

            if (validationStatus) {
                // The last step does not advance; it clicks the submit button, so whatever click
                // handling that button has runs from here.
                submitButton.performClick();
            }
        }
    }

    /**
     * Moves back one step; at step 1 it redraws step 1 instead of going to 0.
     */
    public void onPreviousClick(View view) {

        int stepSequence = 0;
        try {
            stepSequence = Integer.parseInt(stepText.getText().toString().trim());
        }catch (Exception e){

        }

        if (stepSequence == 1) {
            showStep(stepSequence);
        }else {

            showStep(stepSequence - 1);
        }
    }

    /**
     * Redraws the indicator from scratch: every marker, connector, label and panel is first set
     * inactive or hidden and both buttons disabled, then only the branch for the given step turns
     * things on. For showStep(3), panel 3 and marker 3 are active, markers 1 and 2 show done, and
     * connectors 1 and 2 are active. A number outside 1 to 5 leaves everything in the reset state.
     */
    public void showStep(int currentStepSeq) {

        stepIcon1.setImageResource(R.drawable.profile_circle_inactive_bg);
        stepIcon2.setImageResource(R.drawable.profile_circle_inactive_bg);
        stepIcon3.setImageResource(R.drawable.profile_circle_inactive_bg);
        stepIcon4.setImageResource(R.drawable.profile_circle_inactive_bg);
        stepIcon5.setImageResource(R.drawable.profile_circle_inactive_bg);

        stepBackground1.setBackground(getResources().getDrawable(R.drawable.profile_step_background_inactive, null));
        stepBackground2.setBackground(getResources().getDrawable(R.drawable.profile_step_background_inactive, null));
        stepBackground3.setBackground(getResources().getDrawable(R.drawable.profile_step_background_inactive, null));
        stepBackground4.setBackground(getResources().getDrawable(R.drawable.profile_step_background_inactive, null));

        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.light_black));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.light_black));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.light_black));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.light_black));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.light_black));

        stepPanel1.setVisibility(View.GONE);
        stepPanel2.setVisibility(View.GONE);
        stepPanel3.setVisibility(View.GONE);
        stepPanel4.setVisibility(View.GONE);
        stepPanel5.setVisibility(View.GONE);

        previousButton.setEnabled(false);
        nextButton.setEnabled(false);

        nextButton.setText(R.string.next);

        // onNextClick and onPreviousClick read this number back, so any change to how steps move
        // must go through this method.
        stepText.setText(String.valueOf(currentStepSeq));

        if (currentStepSeq == 1) {

            stepIcon1.setImageResource(R.drawable.profile_circle_active_bg);
            stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.app_background));
            stepPanel1.setVisibility(View.VISIBLE);

            // Previous stays disabled on the first step, since there is no earlier step to show.
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);

            nextButton.setText(R.string.next);

        } else if (currentStepSeq == 2) {

            stepIcon2.setImageResource(R.drawable.profile_circle_active_bg);
            stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.app_background));
            stepPanel2.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);

            nextButton.setText(R.string.next);

            stepBackground1.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepIcon1.setImageResource(R.drawable.profile_circle_done_bg);

        } else if (currentStepSeq == 3) {

            stepIcon3.setImageResource(R.drawable.profile_circle_active_bg);
            stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.app_background));
            stepPanel3.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);

            nextButton.setText(R.string.next);

            stepBackground1.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground2.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));

            stepIcon1.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon2.setImageResource(R.drawable.profile_circle_done_bg);

        } else if (currentStepSeq == 4) {

            stepIcon4.setImageResource(R.drawable.profile_circle_active_bg);
            stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.app_background));
            stepPanel4.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);

            nextButton.setText(R.string.next);

            stepBackground1.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground2.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground3.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));

            stepIcon1.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon2.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon3.setImageResource(R.drawable.profile_circle_done_bg);

        } else if (currentStepSeq == 5) {

            stepIcon5.setImageResource(R.drawable.profile_circle_active_bg);
            stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.app_background));
            stepPanel5.setVisibility(View.VISIBLE);

            previousButton.setEnabled(true);
            nextButton.setEnabled(true);

            // Only the last step relabels the next button as update; every other step gets the
            // next label from the reset above.
            nextButton.setText(R.string.update);

            stepBackground1.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground2.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground3.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));
            stepBackground4.setBackground(getResources().getDrawable(R.drawable.profile_step_background_active, null));

            stepIcon1.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon2.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon3.setImageResource(R.drawable.profile_circle_done_bg);
            stepIcon4.setImageResource(R.drawable.profile_circle_done_bg);
        }
    }
}
