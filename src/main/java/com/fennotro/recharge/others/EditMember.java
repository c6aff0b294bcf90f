/*
 * Lets a user edit an existing member's profile: it loads the member's details from the server,
 * shows them across tabs and a five-step wizard, checks the entries, and sends the update as a
 * multipart request. The screen tells server replies apart only by requestType, which must be set
 * before a request is queued. The wizard keeps its current step only as the text of stepText, and
 * both navigation handlers read that text back. Document images come from the gallery or the
 * camera and then go through the cropper. pendingImageType must be set before that chain starts,
 * because the camera and crop results read it to choose the target view.
 */
package com.fennotro.recharge.others;

import app.util.FieldUtils;
import app.util.StatusCodes;

import app.listeners.AppConfig;
import app.listeners.ItemClickListener;
import app.listeners.MultiTextWatcher;
import app.listeners.ViewClickListener;

import app.network.ViewResourceHelper;

import app.model.ResponseListener;
import app.model.ToggleListener;
import app.model.ApiUrls;
import app.model.RechargeCallbackDispatcher;
import app.model.ViewUtils;
import app.model.AccountFetcher;
import app.model.AppUtils;
import app.model.DetailsExtra;

import app.data.PhotoPickClickListener;
import app.data.ImageLoadTask;
import app.data.MultipartRequest;

import app.callback.CallbackDispatcher;
import app.callback.ActivityHolder;

import callbacks.ApiContext;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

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

import com.google.android.material.textfield.TextInputEditText;
import com.fennotro.recharge.R;
import com.fennotro.recharge.profile.CameraActivity;
import com.fennotro.recharge.profile.PhotoCameraActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two implemented interfaces bring in onChecked and onListLoaded, the callbacks that feed
 * server replies and the list for the state field into this screen.
 */
public class EditMember extends AppCompatActivity implements ToggleListener, ResponseListener {

    /**
     * Holds three tabs, in this order: personal (index 0), address (index 1) and KYC (index 2).
     * onUpdateClick switches to a tab by these indexes.
     */
    public TabHost tabHost;
    public TextInputEditText firstName, lastName, mobile, email, pincode, customerType, businessName, gstNumber, dateOfBirth, village, district, taluka, address, aadhaarNumber, panNumber;
    public AutoCompleteTextView stateInput;
    public TextView stateText, stepText, stepLabel1, stepLabel2, stepLabel3, stepLabel4, stepLabel5;
    public ImageView aadhaarImage,aadhaarBackImage, panImage, photoImage, stepIcon1, stepIcon2, stepIcon3, stepIcon4, stepIcon5;
    public LinearLayout stepPanel1, stepPanel2, stepPanel3, stepPanel4, stepPanel5;
    public View stepBg1, stepBg2, stepBg3, stepBg4;
    public LinearLayout aadhaarUploadLayout, panUploadLayout, photoUploadLayout,aadhaarBackUploadLayout;
    public Button nextButton, previousButton, updateButton;
    /**
     * Empty unless the launching intent carries a Details extra; it is passed through
     * AppUtils.encryptAes before it goes into the request parameters.
     */
    public String memberId = "";
    public static final int NONE = 0;
    /**
     * Chooses how onChecked reads a reply. It starts at NONE (0), which matches neither branch
     * there, so a reply that arrives while it is 0 is ignored.
     */
    public Integer requestType = NONE;
    /**
     * onChecked compares requestType with these two values through compareTo, so only the values 3
     * and 4 lead to any parsing.
     */
    public final Integer pincodeRequestType = 3, memberRequestType = 4;
    /**
     * Becomes true once a member-details reply has been parsed and its fields applied, even when
     * the date of birth could not be reformatted.
     */
    public Boolean detailsLoaded = false;
    /**
     * Holds the text of one of four string resources (Aadhaar front, Aadhaar back, PAN or photo),
     * or an empty string when no image is being captured. It is compared by value in
     * openCameraForImage and onActivityResult.
     */
    public String pendingImageType = "";
    /**
     * Set to true only when the member reply has kyc_status 2; nothing in this class sets them
     * back to false.
     */
    public Boolean aadhaarLocked = false, panLocked = false, photoLocked = false,aadhaarBackLocked = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_member);

        // The title and the Up arrow are set here, and onSupportNavigateUp handles the arrow.
        getSupportActionBar().setTitle(R.string.edit_member1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        // --- Tabs ---
        tabHost = findViewById(R.id.tabHost);
        // A TabHost found by id must have setup() called before any addTab; without it, adding a
        // tab throws.
        tabHost.setup();

        // The same localized string serves as both the tab's tag and its visible label. The
        // content id names the child layout that the tab shows.
        TabHost.TabSpec tabPersonal = tabHost.newTabSpec(getResources().getString(R.string.personal));
        tabPersonal.setContent(R.id.personal);
        tabPersonal.setIndicator(getResources().getString(R.string.personal));
        tabHost.addTab(tabPersonal);

        TabHost.TabSpec tabAddress = tabHost.newTabSpec(getResources().getString(R.string.address));
        tabAddress.setContent(R.id.address);
        tabAddress.setIndicator(getResources().getString(R.string.address));
        tabHost.addTab(tabAddress);

        TabHost.TabSpec tabKYC = tabHost.newTabSpec(getResources().getString(R.string.kyc));
        tabKYC.setContent(R.id.kyc);
        tabKYC.setIndicator(getResources().getString(R.string.kyc));
        tabHost.addTab(tabKYC);

        // --- Edit texts ---
        firstName = findViewById(R.id.etFirstName);
        lastName = findViewById(R.id.etLastName);
        mobile = findViewById(R.id.etMobile);
        email = findViewById(R.id.etEmail);
        pincode = findViewById(R.id.etPincode);
        updateButton = findViewById(R.id.btnUpdate);
        customerType = findViewById(R.id.customerType);
        businessName = findViewById(R.id.businessName);
        gstNumber = findViewById(R.id.gstNumber);
        dateOfBirth = findViewById(R.id.etDateOfBirth);
        village = findViewById(R.id.etVillage);
        district = findViewById(R.id.etDistrict);
        stateInput = findViewById(R.id.etState);
        taluka = findViewById(R.id.etTaluka);
        address = findViewById(R.id.etAddress);
        stateText = findViewById(R.id.stateText);
        aadhaarImage = findViewById(R.id.aadhaarImage);
        panImage = findViewById(R.id.panImage);
        photoImage = findViewById(R.id.photoImage);
        aadhaarBackImage = findViewById(R.id.aadhaarBackImage);
        // --- Step controls ---
        stepText = findViewById(R.id.stepText);
        stepIcon1 = findViewById(R.id.stepIcon1);
        stepIcon2 = findViewById(R.id.stepIcon2);
        stepIcon3 = findViewById(R.id.stepIcon3);
        stepIcon4 = findViewById(R.id.stepIcon4);
        stepIcon5 = findViewById(R.id.stepIcon5);
        stepBg1 = findViewById(R.id.stepBg1);
        stepBg2 = findViewById(R.id.stepBg2);
        stepBg3 = findViewById(R.id.stepBg3);
        stepBg4 = findViewById(R.id.stepBg4);
        stepLabel1 = findViewById(R.id.stepLabel1);
        stepLabel2 = findViewById(R.id.stepLabel2);
        stepLabel3 = findViewById(R.id.stepLabel3);
        stepLabel4 = findViewById(R.id.stepLabel4);
        stepLabel5 = findViewById(R.id.stepLabel5);
        stepPanel1 = findViewById(R.id.stepPanel1);
        stepPanel2 = findViewById(R.id.stepPanel2);
        stepPanel3 = findViewById(R.id.stepPanel3);
        stepPanel4 = findViewById(R.id.stepPanel4);
        stepPanel5 = findViewById(R.id.stepPanel5);

        previousButton = findViewById(R.id.btnPrevious);
        nextButton = findViewById(R.id.btnNext);

        // --- Upload layouts ---
        aadhaarUploadLayout = findViewById(R.id.aadhaarUploadLayout);
        panUploadLayout = findViewById(R.id.panUploadLayout);
        photoUploadLayout = findViewById(R.id.photoUploadLayout);
        aadhaarBackUploadLayout = findViewById(R.id.aadhaarBackUploadLayout);

        aadhaarNumber = findViewById(R.id.aadhaarNumber);
        panNumber = findViewById(R.id.panNumber);

        // setFilters replaces any filters the field already has. Upper-casing plus a 10-character
        // cap fits the PAN pattern checked in onNextClick, which is also exactly 10 characters
        // long.
        panNumber.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        Intent intent = getIntent();
        // The member is identified by the customerId field of the Details extra. Without that extra,
        // memberId stays empty and is sent as is.
        if (intent.hasExtra("Details")) {
            memberId = ((DetailsExtra) intent.getSerializableExtra("Details")).customerId;
        }

        // Attaches a shared watcher to the pincode field, created with code 5 and this activity.
        pincode.addTextChangedListener(new MultiTextWatcher(this, 5));
        // Must be set before the request is queued, so that onChecked reads the reply as member
        // details rather than as a pincode lookup.
        requestType = memberRequestType;

        HashMap<String, String> params = new HashMap<>();
        params.put("downline_customer", AppUtils.encryptAes(memberId));
        // The helper receives this activity in three roles, the member-details URL and the
        // parameter map, and enqueueRequest sends the request.
        ViewResourceHelper queryHandler = new ViewResourceHelper(this, this, ApiUrls.GET_MEMBER_DETAILS, params, this, Boolean.TRUE);
        queryHandler.enqueueRequest();

        dateOfBirth.setOnClickListener(new ViewClickListener(this, 11));
        // Applies the shared click effect to the update button, the date field and all four image
        // views in a single call.
        ViewUtils.applyClickEffect(updateButton, dateOfBirth, aadhaarImage, panImage, photoImage, aadhaarBackImage);

        // --- Initialize steps ---
        showStep(1);

        // Each setFilters call leaves only the AllCaps filter on its field, so these fields get
        // upper-casing with no length limit.
        businessName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        firstName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        lastName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        address.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        village.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        taluka.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        district.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
        stateInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });


        // The fetcher is handed this activity in three roles and started right after the member
        // request has been queued.
        AccountFetcher fetcher = new AccountFetcher(
                this,
                this,
                this);

        fetcher.fetch();


    }

    // Step visibility and button control
    public final void showStep(int step) {
        stepIcon1.setImageResource(R.drawable.step_unchecked);
        stepIcon2.setImageResource(R.drawable.step_unchecked);
        stepIcon3.setImageResource(R.drawable.step_unchecked);
        stepIcon4.setImageResource(R.drawable.step_unchecked);
        stepIcon5.setImageResource(R.drawable.step_unchecked);

        stepBg1.setBackground(getResources().getDrawable(R.drawable.dash_line, null));
        stepBg2.setBackground(getResources().getDrawable(R.drawable.dash_line, null));
        stepBg3.setBackground(getResources().getDrawable(R.drawable.dash_line, null));
        stepBg4.setBackground(getResources().getDrawable(R.drawable.dash_line, null));

        stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.vandyke));
        stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.vandyke));
        stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.vandyke));
        stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.vandyke));
        stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.vandyke));

        stepPanel1.setVisibility(View.GONE);
        stepPanel2.setVisibility(View.GONE);
        stepPanel3.setVisibility(View.GONE);
        stepPanel4.setVisibility(View.GONE);
        stepPanel5.setVisibility(View.GONE);

        // Default button states
        previousButton.setEnabled(false);

        nextButton.setEnabled(false);
        nextButton.setText(R.string.next);

        // stepText is the only record of the current step; the navigation handlers parse this
        // string back into a number.
        stepText.setText(String.valueOf(step));
        // Step 1 has nothing to go back to, so Previous stays disabled.
        if (step == 1) {
            stepIcon1.setImageResource(R.drawable.step_active);
            stepLabel1.setTextColor(ContextCompat.getColor(this, R.color.amethyst));
            stepPanel1.setVisibility(View.VISIBLE);
            previousButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);
        }else if (step == 2) {
            stepIcon2.setImageResource(R.drawable.step_active);
            stepLabel2.setTextColor(ContextCompat.getColor(this, R.color.amethyst));
            stepPanel2.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepBg1.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepIcon1.setImageResource(R.drawable.round_check);
        }else if (step == 3) {
            stepIcon3.setImageResource(R.drawable.step_active);
            stepLabel3.setTextColor(ContextCompat.getColor(this, R.color.amethyst));
            stepPanel3.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepBg1.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg2.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepIcon1.setImageResource(R.drawable.round_check);
            stepIcon2.setImageResource(R.drawable.round_check);
        }else if (step == 4) {
            stepIcon4.setImageResource(R.drawable.step_active);
            stepLabel4.setTextColor(ContextCompat.getColor(this, R.color.amethyst));
            stepPanel4.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.next);

            stepBg1.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg2.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg3.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepIcon1.setImageResource(R.drawable.round_check);
            stepIcon2.setImageResource(R.drawable.round_check);
            stepIcon3.setImageResource(R.drawable.round_check);
        }else if (step == 5) {
            // Only the last step relabels Next as update. onNextClick then turns a click on it
            // into a click on the update button.
            stepIcon5.setImageResource(R.drawable.step_active);
            stepLabel5.setTextColor(ContextCompat.getColor(this, R.color.amethyst));
            stepPanel5.setVisibility(View.VISIBLE);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(R.string.update);

            stepBg1.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg2.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg3.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepBg4.setBackground(getResources().getDrawable(R.drawable.dash_line_highlight, null));
            stepIcon1.setImageResource(R.drawable.round_check);
            stepIcon2.setImageResource(R.drawable.round_check);
            stepIcon3.setImageResource(R.drawable.round_check);
            stepIcon4.setImageResource(R.drawable.round_check);
        }
    }

    // Step navigation
    public void onNextClick(View view) {

        // If stepText cannot be parsed, currentStep stays 0, no branch below matches, and the
        // click does nothing.
        int currentStep = 0;
        try {
            currentStep = Integer.parseInt(stepText.getText().toString().trim());
        } catch (Exception ignored) {
        }

        // Step-wise validation
        if (currentStep == 1) {

            Boolean ok = true;

            if (Boolean.TRUE.equals(ok)) {
                // The Aadhaar number must be non-empty and exactly 12 characters long. For
                // example, an 11-digit entry fails the length test and shows the "valid number"
                // toast instead of the "enter number" one.
                if (FieldUtils.textEquals(aadhaarNumber, "")) {
                    ok = false;
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_aadhaar_number));
                } else if (FieldUtils.inputLength(aadhaarNumber) != 12) {
                    ok = false;
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_aadhaar_number));
                }
            }
            if (ok) {
                // The wizard moves forward only when the step's checks left ok true; otherwise it
                // stays on the current step, with the toast explaining why.
                showStep(currentStep + 1);
            }

        } else if (currentStep == 2) {
            // Steps 2 and 4 have no checks, so Next always moves on from them.
            Boolean ok = true;
            if (ok) {
                showStep(currentStep + 1);
            }
        } else if (currentStep == 3) {

            Boolean ok = true;

            if (Boolean.TRUE.equals(ok)) {
                // An empty PAN gets its own message before the pattern is tried.
                if (FieldUtils.textEquals(panNumber, "")) {
                    ok = false;
                    AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_pan_number));
                } else {
                    String panText = panNumber.getText().toString().trim();
                    // Five capital letters, four digits, then one capital letter. The input is
                    // capped at 10 characters and the pattern needs 10, so find can only succeed
                    // on the whole entry: "ABCDE1234F" passes and "ABCD12345F" fails.
                    String panPattern = "[A-Z]{5}[0-9]{4}[A-Z]{1}";

                    if (!Pattern.compile(panPattern).matcher(panText).find()) {
                        ok = false;
                        AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_valid_pan_number));
                    }
                }
            }
            if (ok) {
                showStep(currentStep + 1);
            }

        } else if (currentStep == 4) {
            Boolean ok = true;
            if (ok) {
                showStep(currentStep + 1);
            }
        } else if (currentStep == 5) {
            // performClick runs the update button's own click handler, so finishing the wizard
            // submits through the same path as pressing that button.
            updateButton.performClick();
        }
    }

    public void onPreviousClick(View view) {
        // If parsing fails, currentStep is 0, so the else branch calls showStep(-1), which hides
        // every panel and disables both buttons.
        int currentStep = 0;
        try {
            currentStep = Integer.parseInt(stepText.getText().toString().trim());
        } catch (Exception ignored) {
        }
        if (currentStep == 1) {
            // On step 1, Back only redraws the same step.
            showStep(currentStep);
        } else {
            showStep(currentStep - 1);
        }
    }

    @Override
    public final void onChecked(String result, boolean error) {
        // Replies flagged as errors are dropped with no message.
        if (!error) {
            if (requestType.compareTo(pincodeRequestType) == 0) {
                // A reply matching status code 0 counts as an invalid pincode. Any other reply is
                // read as JSON carrying taluka and district.
                if (StatusCodes.matchesCode(0, result)) {
                    AppUtils.showStatusToast(EditMember.this, 4, getResources().getString(R.string.invalid_pincode));
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        taluka.setText(jsonObj.getString("taluka"));
                        district.setText(jsonObj.getString("district"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestType.compareTo(memberRequestType) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // All keys are read before any field is touched. getString throws on a missing
                    // key, so one absent key drops the whole reply and leaves the form unchanged.
                    String user_type = jsonObject.getString("customer_type");
                    String package_id = jsonObject.getString("package_id");
                    String package_name = jsonObject.getString("package_name");
                    String businessname = jsonObject.getString("business_name");
                    String gst_number = jsonObject.getString("gst_number");
                    String first_name = jsonObject.getString("first_name");
                    String last_name = jsonObject.getString("last_name");
                    String date_of_birth = jsonObject.getString("date_of_birth");
                    String mobileNumber = jsonObject.getString("mobile");
                    String email_id = jsonObject.getString("email");
                    String recharge_wallet_lock = jsonObject.getString("recharge_wallet_lock");
                    String fund_request_lock = jsonObject.getString("fund_request_lock");
                    String MoneyTransferWalletLock = jsonObject.getString("money_transfer_wallet_lock");
                    String address_value = jsonObject.getString("address");
                    String pincode_value = jsonObject.getString("pincode");
                    String village_value = jsonObject.getString("village");
                    String district_value = jsonObject.getString("district");
                    String taluka_value = jsonObject.getString("taluka");
                    String state_value = jsonObject.getString("state");
                    String kyc_status = jsonObject.getString("kyc_status");
                    String aadhaar_file = jsonObject.getString("aadhaar_file");
                    String pan_file = jsonObject.getString("pan_file");
                    String photo_file = jsonObject.getString("photo_file");
                    String aadhaar_back_file = jsonObject.getString("aadhaar_back_file");
                    String dmt_activated = jsonObject.getString("dmt_activated");
                    String aadhaar_number_value = jsonObject.getString("aadhaar_number");
                    String pan_number_value = jsonObject.getString("pan_number");

                    businessName.setText(businessname);
                    gstNumber.setText(gst_number);
                    firstName.setText(first_name);
                    lastName.setText(last_name);
                    mobile.setText(mobileNumber);
                    email.setText(email_id);
                    address.setText(address_value);
                    pincode.setText(pincode_value);
                    village.setText(village_value);
                    district.setText(district_value);
                    taluka.setText(taluka_value);
                    // The server's state value goes into stateText, which is the field
                    // onUpdateClick checks. The optional state_name only fills the visible
                    // autocomplete field.
                    stateText.setText(state_value);
                    aadhaarNumber.setText(aadhaar_number_value);
                    panNumber.setText(pan_number_value);

                    if (jsonObject.has("state_name")) {
                        stateInput.setText(jsonObject.getString("state_name"));
                    }

                    // A customer_type that is not a number leaves 0. Neither 0 nor the unlisted
                    // values such as 2 match any case, so the customer type field is set to an
                    // empty string.
                    int user_type_value = 0;
                    try {
                        user_type_value = Integer.parseInt(user_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String customerType1 = "";
                    switch (user_type_value) {
                        case 1:
                            customerType1 = getResources().getString(R.string.general_public);
                            break;
                        case 3:
                            customerType1 = getResources().getString(R.string.retailer);
                            break;
                        case 4:
                            customerType1 = getResources().getString(R.string.distributor);
                            break;
                        case 5:
                            customerType1 = getResources().getString(R.string.white_label);
                            break;
                        case 6:
                            customerType1 = getResources().getString(R.string.api_user);
                            break;
                    }
                    customerType.setText(customerType1);

                    try {
                        // Reformats the date from year-first to day-first, for example
                        // "1990-07-15" becomes "15/07/1990". If parsing fails, the field keeps its
                        // current text.
                        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date_of_birth);
                        String formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                        dateOfBirth.setText(formattedDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    detailsLoaded = true;

                    // KYC status 2 locks the document numbers and uploads
                    if (kyc_status.equals(String.valueOf(2))) {
                        aadhaarLocked = true;
                        // Besides disabling the inputs, hiding the upload layouts keeps their
                        // click handlers out of reach, while disabled image views no longer
                        // respond to taps.
                        aadhaarNumber.setEnabled(false);
                        aadhaarUploadLayout.setVisibility(View.GONE);
                        aadhaarImage.setEnabled(false);

                        aadhaarBackLocked = true;
                        aadhaarNumber.setEnabled(false);
                        aadhaarBackUploadLayout.setVisibility(View.GONE);
                        aadhaarBackImage.setEnabled(false);

                        panLocked = true;
                        panNumber.setEnabled(false);
                        panUploadLayout.setVisibility(View.GONE);
                        panImage.setEnabled(false);

                        photoLocked = true;
                        photoUploadLayout.setVisibility(View.GONE);
                        photoImage.setEnabled(false);
                    }

                    // A non-empty file name hides the upload prompt and loads the stored image
                    // from IMAGE_BASE_URL with the name appended directly. The four tasks get
                    // indexes 0 to 3 in the order Aadhaar front, Aadhaar back, PAN, photo.
                    if (!aadhaar_file.equals("")) {
                        aadhaarUploadLayout.setVisibility(View.GONE);
                        ImageLoadTask task = new ImageLoadTask(EditMember.this, 0);
                        task.execute(AppConfig.IMAGE_BASE_URL + aadhaar_file);
                    }

                    // The back and PAN names are trimmed before the test, so a name made only of
                    // spaces starts no load for those two.
                    if (!aadhaar_back_file.trim().equals("")) {
                        aadhaarBackUploadLayout.setVisibility(View.GONE);
                        ImageLoadTask task = new ImageLoadTask(EditMember.this, 1);
                        task.execute(AppConfig.IMAGE_BASE_URL + aadhaar_back_file);
                    }

                    if (!pan_file.trim().equals("")) {
                        panUploadLayout.setVisibility(View.GONE);
                        ImageLoadTask task = new ImageLoadTask(EditMember.this, 2);
                        task.execute(AppConfig.IMAGE_BASE_URL + pan_file);
                    }

                    if (!photo_file.equals("")) {
                        photoUploadLayout.setVisibility(View.GONE);
                        ImageLoadTask task = new ImageLoadTask(EditMember.this, 3);
                        task.execute(AppConfig.IMAGE_BASE_URL + photo_file);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onUpdateClick(View view) {

        // The checks run in order and only the first failure is reported. Each failure switches to
        // the tab that holds the field (0 personal, 1 address), so the error is visible.
        String GstNo = gstNumber.getText().toString().trim();

        Boolean details_valid = false;
        // GST is optional: an empty value passes. A non-empty value must be 15 characters and pass
        // AppUtils.isValidPan. A 14-character value fails on length before isValidPan is called,
        // because || short-circuits.
        if (!GstNo.equals("") && (GstNo.length() != 15 || !AppUtils.isValidPan(GstNo))) {
            gstNumber.setError(getResources().getString(R.string.incorrect_gst_no));
            gstNumber.requestFocus();
            tabHost.setCurrentTab(0);
        }  else if (FieldUtils.textEquals(firstName, "")) {
            firstName.setError(getResources().getString(R.string.enter_first_name));
            tabHost.setCurrentTab(0);
            firstName.requestFocus();
        } else if (FieldUtils.textEquals(lastName, "")) {
            lastName.setError(getResources().getString(R.string.enter_last_name));
            tabHost.setCurrentTab(0);
            lastName.requestFocus();
        } else if (FieldUtils.textEquals(dateOfBirth, "")) {
            AppUtils.showStatusToast(this, 3, getResources().getString(R.string.please_enter_date_of_birth));
            tabHost.setCurrentTab(0);
        } else if (FieldUtils.textEquals(address, "")) {
            address.setError(getResources().getString(R.string.enter_address));
            tabHost.setCurrentTab(1);
            address.requestFocus();
        } else if (FieldUtils.textEquals(pincode, "")) {
            pincode.setError(getResources().getString(R.string.please_enter_pincode));
            tabHost.setCurrentTab(1);
            pincode.requestFocus();
        } else if (!FieldUtils.textEquals(pincode, "") && FieldUtils.inputLength(pincode) != 6) {
            pincode.setError(getResources().getString(R.string.please_enter_valid_pincode));
            tabHost.setCurrentTab(1);
            pincode.requestFocus();
        } else if (FieldUtils.textEquals(village, "")) {
            village.setError(getResources().getString(R.string.enter_village));
            tabHost.setCurrentTab(1);
            village.requestFocus();
        } else if (FieldUtils.textEquals(taluka, "")) {
            taluka.setError(getResources().getString(R.string.enter_taluka));
            tabHost.setCurrentTab(1);
            taluka.requestFocus();
        } else if (FieldUtils.textEquals(district, "")) {
            district.setError(getResources().getString(R.string.enter_district));
            tabHost.setCurrentTab(1);
            district.requestFocus();
        } else if (FieldUtils.textEquals(stateText, "")) {
            stateInput.setError(getResources().getString(R.string.enter_state));
            tabHost.setCurrentTab(1);
            stateInput.requestFocus();
        } else {
            details_valid = true;
        }

        // Nothing is sent unless every check above passed.
        if (details_valid) {
            RequestQueue queue;

            ApiContext context = new ApiContext(this);

            // The multipart request is built around an ApiContext for this activity, with a
            // callback dispatcher (code 15) and an activity holder (code 23) as its listeners.
            Request request = new MultipartRequest(context, ApiUrls.UPDATE_MEMBER,
                    new CallbackDispatcher(context, 15),
                    new ActivityHolder(context, 23), 0);
            RechargeCallbackDispatcher callbackDispatcher = RechargeCallbackDispatcher.getInstance(getApplicationContext());
            // The queue comes from the shared dispatcher instance, which is built on the
            // application context rather than the activity.
            queue = callbackDispatcher.createRequestQueue();
            int socketTimeout = 60000;
            // Volley's policy takes the timeout in milliseconds, the number of retries and the
            // backoff multiplier. With 60000, 0 and 1.0 the update is tried once, with a 60-second
            // timeout.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
            request.setRetryPolicy(policy);
            queue.add(request);
        }

    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Handles the Up arrow by running the same path as the system back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Source picker used by the upload clicks. It passes listener codes 6 for gallery and 5 for
     * camera.
     */
    public final void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.select_image_source, null);

        RoundRectView galleryLayout = view.findViewById(R.id.uploadGalleryLayout);
        RoundRectView cameraLayout = view.findViewById(R.id.uploadCameraLayout);



        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // A transparent window background lets the rounded layout of the dialog show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The listeners are attached after show(), and each one is handed the dialog it belongs to
        // along with its code.
        galleryLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 6));

        cameraLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 5));

        ViewUtils.applyClickEffect(galleryLayout, cameraLayout);

    }

    public final void openCameraForImage() {
        String title = "";
        String message = "";
        Intent cameraIntent;
        int imageResource = 0;

        // The photo uses PhotoCameraActivity and every document uses CameraActivity. An empty or
        // unknown pendingImageType also falls to CameraActivity.
        if (pendingImageType.equals(getResources().getString(R.string.photo))) {
            cameraIntent = new Intent(EditMember.this, PhotoCameraActivity.class);
        } else {
            cameraIntent = new Intent(EditMember.this, CameraActivity.class);
        }

        // Each type supplies its own instruction title, message and guide drawable. An unmatched
        // type sends empty strings and drawable 0.
        if(pendingImageType.equals(getResources().getString(R.string.aadhaar_back_image))) {
            title = getResources().getString(R.string.instructions_for_photo_clicking);
            message = getResources().getString(R.string.keep_aadhaar_back_in_this_frame);
            imageResource = R.drawable.aadhaar_back;
        }
        else if (pendingImageType.equals(getResources().getString(R.string.aadhaar_Image))) {
            title = getResources().getString(R.string.instructions_for_photo_clicking);
            message = getResources().getString(R.string.keep_aadhaar_in_this_frame);
            imageResource = R.drawable.aadhaar;
        }
        else if (pendingImageType.equals(getResources().getString(R.string.pan_image))) {
            title = getResources().getString(R.string.pan_card_instructions);
            message = getResources().getString(R.string.keep_pan_card_in_this_frame_while_capturing_image);
            imageResource = R.drawable.pan;
        }
        else if (pendingImageType.equals(getResources().getString(R.string.photo))) {
            title = getResources().getString(R.string.instructions_for_photo_clicking1);
            message = getResources().getString(R.string.keep_the_photo_in_this_frame);
            imageResource = R.drawable.face;
        }

        cameraIntent.putExtra("Title", title);
        cameraIntent.putExtra("Message", message);
        cameraIntent.putExtra("Photo", imageResource);
        cameraIntent.putExtra("isEditMember", true);
        // Request code 101 sends the result to the camera branch of onActivityResult, which
        // expects the captured file path in the file_path extra.
        startActivityForResult(cameraIntent, 101);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 comes from the gallery pick started in onRequestPermissionsResult; its result
        // carries the chosen image as the intent's data URI.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();

            CropImageOptions options = new CropImageOptions();
            // The aspect ratio is left free; only the requested output size differs between the
            // photo and the documents.
            options.fixAspectRatio = false;

            int aspectX = 500;
            int aspectY = 700;

            // Crop target sizes: a photo uses 1000 x 700, every other document 500 x 1000. aspectY
            // goes to outputRequestHeight and aspectX to outputRequestWidth.
            if (pendingImageType.equals(getResources().getString(R.string.photo))) {
                aspectX = 1000;
            } else {
                aspectY = 1000;
            }

            options.outputRequestHeight = aspectY;
            options.outputRequestWidth = aspectX;
            options.validate();
            options.validate();

            // Starts the cropper directly by its activity class. The source URI and the options
            // travel inside a bundle under the keys the cropper reads, and 203 sends its result
            // back to the crop branch below.
            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

            startActivityForResult(intent, 203);
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {

            String imagePath = data.getStringExtra("file_path");
            Uri imageUri = Uri.fromFile(new File(imagePath));

            CropImageOptions options = new CropImageOptions();
            options.fixAspectRatio = false;



            int aspectX = 500;
            int aspectY = 700;

            // Same sizing as the gallery branch: a photo is cropped to 1000 wide by 700 high, any
            // other type to 500 wide by 1000 high.
            if (pendingImageType.equals(getResources().getString(R.string.photo))) {
                aspectX = 1000;
            } else {
                aspectY = 1000;
            }

            options.outputRequestHeight = aspectY;
            options.outputRequestWidth = aspectX;

            options.validate();
            options.validate();


            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", imageUri);
            bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
            intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);

            startActivityForResult(intent, 203);

        } else if (requestCode == 203) {

            // The cropper's result parcel is read only when the returned intent exists.
            CropImage.ActivityResult resultImage = null;

            if (data != null) {
                resultImage = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }

            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = resultImage.getUri();
                    // Decodes the cropped image at full size from the URI that the cropper
                    // returned.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    if (bitmap != null) {
                        // pendingImageType decides which view receives the bitmap and which upload
                        // prompt is hidden. If it matches none of the four types, the bitmap is
                        // discarded.
                        if (pendingImageType.equals(getResources().getString(R.string.aadhaar_Image))) {
                            aadhaarImage.setImageBitmap(bitmap);
                            aadhaarUploadLayout.setVisibility(View.GONE);
                        } else if (pendingImageType.equals(getResources().getString(R.string.aadhaar_back_image))) {
                            aadhaarBackImage.setImageBitmap(bitmap);
                            aadhaarBackUploadLayout.setVisibility(View.GONE);
                        }else if (pendingImageType.equals(getResources().getString(R.string.pan_image))) {
                            panImage.setImageBitmap(bitmap);
                            panUploadLayout.setVisibility(View.GONE);
                        } else if (pendingImageType.equals(getResources().getString(R.string.photo))) {
                            photoImage.setImageBitmap(bitmap);
                            photoUploadLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 204) {
                resultImage.getError().printStackTrace();
            }

            // Cleared after every crop result, whether success, error or cancel, so a later result
            // is not assigned to the previous image type.
            pendingImageType = "";
        }
    }

    /**
     * Encodes the whole bitmap as JPEG at quality 100 into an in-memory buffer and returns the
     * bytes.
     */
    public final byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // On grant, opens the system image picker with request code 100, which leads to the
            // gallery branch of onActivityResult.
            case 7844:
                // Only the first grant result is checked. An empty result array, as happens when
                // the request is interrupted, is treated as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 100);
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
            // On grant, goes straight to the camera screen for the type already stored in
            // pendingImageType.
            case 6874: // camera
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraForImage();
                } else {
                    AppUtils.showStatusToast(this, 4, getResources().getString(R.string.permission_denied));
                }
                break;
        }
    }

    @Override
    public final void onListLoaded(ArrayList stateList) {
        ArrayAdapter adapter = new ArrayAdapter<>(
                this,
                R.layout.list_item_state,
                R.id.textViewName,
                stateList
        );

        stateInput.setAdapter(adapter);

        // Suggestions appear only after three characters have been typed.
        stateInput.setThreshold(3);
        // The item click listener is created with code 7 and this activity.
        stateInput.setOnItemClickListener(
                new ItemClickListener(
                        this,
                        7));
    }

    /**
     * Shows the shared gallery-or-camera dialog with codes 7 and 8. Unlike onAadhaarUploadClick,
     * it does not set pendingImageType first.
     */
    public void onAadhaarImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.gallery_camera, null);

        RoundRectView galleryLayout = viewDialog.findViewById(R.id.galleryDialogLayout);
        RoundRectView cameraLayout = viewDialog.findViewById(R.id.cameraDialogLayout);


        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        galleryLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 7));

        cameraLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 8));

        ViewUtils.applyClickEffect(galleryLayout, cameraLayout);
    }

    /**
     * pendingImageType must be set before the dialog opens, because the camera screen and the crop
     * result both read it to pick the target.
     */
    public void onAadhaarUploadClick(View view) {
        pendingImageType = getResources().getString(R.string.aadhaar_Image);
        showImageSourceDialog();
    }

    /**
     * Same dialog as for the Aadhaar image, but with codes 1 and 2, and pendingImageType is left
     * as it is.
     */
    public void onPANImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.gallery_camera, null);

        RoundRectView galleryLayout = viewDialog.findViewById(R.id.galleryDialogLayout);
        RoundRectView cameraLayout = viewDialog.findViewById(R.id.cameraDialogLayout);


        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        galleryLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 1));

        cameraLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 2));

        ViewUtils.applyClickEffect(galleryLayout, cameraLayout);
    }

    public void onPANUploadClick(View view) {
        pendingImageType = getResources().getString(R.string.pan_image);
        showImageSourceDialog();
    }

    /**
     * Same dialog with codes 3 and 4 for the photo view, with pendingImageType left as it is.
     */
    public void onPhotoImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.gallery_camera, null);

        RoundRectView galleryLayout = viewDialog.findViewById(R.id.galleryDialogLayout);
        RoundRectView cameraLayout = viewDialog.findViewById(R.id.cameraDialogLayout);


        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        galleryLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 3));

        cameraLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 4));

        ViewUtils.applyClickEffect(galleryLayout, cameraLayout);
    }

    public void onPhotoUploadClick(View view) {
        pendingImageType = getResources().getString(R.string.photo);
        showImageSourceDialog();
    }

    /**
     * Same dialog with codes 9 and 0 for the Aadhaar back view, with pendingImageType left as it
     * is.
     */
    public void onAadhaarBackImageClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View viewDialog = LayoutInflater.from(this).inflate(R.layout.gallery_camera, null);

        RoundRectView galleryLayout = viewDialog.findViewById(R.id.galleryDialogLayout);
        RoundRectView cameraLayout = viewDialog.findViewById(R.id.cameraDialogLayout);


        builder.setView(viewDialog);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        galleryLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 9));

        cameraLayout.setOnClickListener(new PhotoPickClickListener(this, dialog, 0));

        ViewUtils.applyClickEffect(galleryLayout, cameraLayout);
    }

    /**
     * Stores the Aadhaar back type before the source dialog opens, so that the crop result later
     * lands in aadhaarBackImage.
     */
    public void onAadhaarBackUploadClick(View view) {
        pendingImageType = getResources().getString(R.string.aadhaar_back_image);
        showImageSourceDialog();
    }

}
