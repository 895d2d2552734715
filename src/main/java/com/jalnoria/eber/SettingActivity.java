/*
 * Runs the settings screen. It keeps three notification-sound switches in step with
 * preferenceHelper, shows the app version and current language, and restarts the app when a
 * different language is picked. It also manages up to five emergency contacts. These are loaded
 * from the server into one list shared with the RecyclerView adapter, then added, deleted or
 * changed by API calls whose success callbacks update that list in place. Adding a contact goes
 * through the READ_CONTACTS permission check (request code 5), the contact picker (request code
 * 10), then onActivityResult and addEmergencyContact. Each request shows a progress dialog that
 * its callbacks hide.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.EmergencyContactAdapter;

import com.jalnoria.eber.components.EnableDialog;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.LanguageDialog;
import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.jalnoria.eber.models.responsemodels.AllEmergencyContactsResponse;
import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.flety.rider.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.api.ApiService;
import app.api.RequestUtils;

import utils.DialogUtils;
import utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as checked-change listener for the three sound switches, and through onClick for the
 * add-contact button and the language row.
 */
public class SettingActivity extends BaseActivity implements
                                                  CompoundButton.OnCheckedChangeListener {
    private MyFontTextView versionText;
    private MyFontTextView languageText;
    private LanguageDialog languageDialog;
    private EnableDialog permissionDialog;
    private LinearLayout notificationLayout;

    /**
     * Each switch mirrors one boolean in preferenceHelper: read in onCreate, written back in
     * onCheckedChanged.
     */
    SwitchCompat tripStatusSoundSwitch;

    SwitchCompat driverArrivedSoundSwitch;

    SwitchCompat pushSoundSwitch;
    // Emergency Contact Member

    private RecyclerView contactsRecycler;
    private EmergencyContactAdapter contactsAdapter;
    private MyFontButton addContactButton;
    /**
     * The same list instance is handed to the adapter in setupContactsList, so it must be mutated
     * in place, never reassigned, for the list view to see changes.
     */
    private ArrayList<EmergencyContact> emergencyContacts;
    /**
     * Visible only while fewer than five contacts are stored.
     */
    private MyFontTextView maxContactsText;

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        // Shows or hides the no-internet dialog as connectivity changes.
        if (isConnected) {
            closeInternetDialog();
        } else {
            openInternetDialog();
        }
    }

    @Override
    public void onRetry() {
        refreshData();
    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {
        closeInternetDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse slide animation for the screen being closed.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Persists a switch change to the matching preference; ids other than the three sound
        // switches are ignored.
        switch (compoundButton.getId()) {
            case R.id.switchPushNotificationSound:
                preferenceHelper.setPushSound(isChecked);
                break;
            case R.id.switchTripStatusSound:
                preferenceHelper.setTripStatusSound(isChecked);
                break;
            case R.id.switchDriverArrivedSound:
                preferenceHelper.setDriverArrivedSound(isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnAddContact:
                onAddContactClicked();
                break;
            case R.id.llLanguage:
                showLanguageDialog();
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_settings));
        versionText = findViewById(R.id.tvVersion);
        tripStatusSoundSwitch = findViewById(R.id.switchTripStatusSound);
        driverArrivedSoundSwitch = findViewById(R.id.switchDriverArrivedSound);
        pushSoundSwitch = findViewById(R.id.switchPushNotificationSound);
        languageText = findViewById(R.id.tvLanguage);
        notificationLayout = findViewById(R.id.llNotification);
        // On Android 8.0 (API 26) and later the notification section is hidden; earlier versions
        // show it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
        }
        pushSoundSwitch.setOnCheckedChangeListener(SettingActivity.this);
        driverArrivedSoundSwitch.setOnCheckedChangeListener(
                SettingActivity.this);
        tripStatusSoundSwitch.setOnCheckedChangeListener(
                SettingActivity.this);
        languageText.setOnClickListener(this);
        // The listeners are already attached, so if setChecked changes a switch's state,
        // onCheckedChanged fires and writes the same stored value back.
        tripStatusSoundSwitch.setChecked(
                preferenceHelper.isTripStatusSound());
        driverArrivedSoundSwitch.setChecked(
                preferenceHelper.isDriverArrivedSound());
        pushSoundSwitch.setChecked(preferenceHelper.isPushSound());
        versionText.setText(getAppVersion());

        // Init Views Emergency Contact
        addContactButton = findViewById(R.id.btnAddContact);
        maxContactsText = findViewById(R.id.tvMaxContacts);
        addContactButton.setOnClickListener(this);
        findViewById(R.id.llLanguage).setOnClickListener(this);
        // Sets the language label from the stored language code.
        showCurrentLanguage();

        // Init Emergency Contact Member
        setupContactsList();
        // Called after setupContactsList, so the response callback finds the list and adapter
        // already created.
        loadEmergencyContacts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered on every resume.
        registerSocketListener(SettingActivity.this);
        registerNetworkListener(this);
    }

    // Emergency Contact Methods
    private void loadEmergencyContacts() {
        // Fetches the user's emergency contacts with the user id and session token and fills the
        // shared list when the server reports success.
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading),
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .getEmergencyContactList(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<AllEmergencyContactsResponse>() {
                        @Override
                        public void onResponse(final Call<AllEmergencyContactsResponse> call,
                                      final Response<AllEmergencyContactsResponse> res) {
                            // The body is read only when responseHandler accepts the response.
                            if (responseHandler.checkResponse(res)) {
                                if (res.body().isSuccess()) {
                                    // Appends to the list the adapter holds; notifyDataSetChanged
                                    // then redraws every row.
                                    emergencyContacts
                                            .addAll(res.body().getEmergencyContactData());
                                    contactsAdapter.notifyDataSetChanged();
                                    updateMaxContactsVisibility(emergencyContacts);
                                    DialogUtils.hideProgressDialog();
                                } else {
                                    DialogUtils.hideProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<AllEmergencyContactsResponse> call,
                                      final Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), SettingActivity.this);
                            LogUtils.logError(SettingActivity.class.getSimpleName(), t);
                        }
                    });

        } catch (JSONException e) {
            // Reached only if building the JSON body throws, in which case no request is sent.
            LogUtils.logError("EmergencyContact", e);
        }
    }

    /**
     * Deletes the contact at adapter position pos on the server, then removes the same index
     * locally. For example, deleting position 1 of three contacts leaves two, and the former
     * position 2 moves to 1.
     */
    private void deleteEmergencyContact(String emergencyContactId, final int pos) {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading),
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("emergency_contact_detail_id", emergencyContactId);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());
            RequestUtils.getRetrofit().create(ApiService.class)
                    .deleteEmergencyContact(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<IsSuccessResponse>() {
                        @Override
                        public void onResponse(
                                final Call<IsSuccessResponse> call,
                                final Response<IsSuccessResponse> res) {
                            if (responseHandler.checkResponse(res)) {
                                if (res.body().isSuccess()) {
                                    // The int overload of remove, so this removes by index and not
                                    // by object.
                                    emergencyContacts.remove(pos);
                                    contactsAdapter.notifyDataSetChanged();
                                    updateMaxContactsVisibility(emergencyContacts);
                                    DialogUtils.hideProgressDialog();
                                } else {
                                    DialogUtils.hideProgressDialog();
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<IsSuccessResponse> call,
                                      final Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), SettingActivity.this);
                            LogUtils.logError(SettingActivity.class.getSimpleName(), t);
                        }
                    });

        } catch (JSONException e) {
            LogUtils.logError("EmergencyContact", e);
        }
    }

    /**
     * The permission is checked first; only once it is granted does the five-contact limit apply.
     * Request code 5 and the limit of 5 are separate values that happen to match.
     */
    private void onAddContactClicked() {

        if (ContextCompat.checkSelfPermission(SettingActivity.this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SettingActivity.this,
                    new String[] { Manifest.permission.READ_CONTACTS }, 5);
        } else {
            // With five contacts already listed, only a toast is shown and the picker does not
            // open.
            if (emergencyContacts != null && emergencyContacts.size() < 5) {
                pickContact(10);
            } else {
                DialogUtils.showToast(getString(R.string.msg_add_max_5_contact),
                        SettingActivity.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the contacts request (code 5) is handled; an empty result array, as from a
        // cancelled request, is ignored.
        if (grantResults.length > 0 && requestCode == 5) {
            handleContactsPermissionResult(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored for both request
        // codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10) {

                Uri contactData = data.getData();
                // Queries the URI returned by the picker; each row yields a name and, if present,
                // a phone number.
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // HAS_PHONE_NUMBER comes back as a string and is parsed; a value above 0
                        // means the contact has a number.
                        if (Integer.parseInt(
                                cursor.getString(cursor.getColumnIndex(
                                        ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {

                            String phone = cursor.getString(cursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Strips hyphens and spaces, so "555-123 4567" becomes "5551234567".
                            for (int i = 0; i < phone.length(); i++) {
                                phone = phone.replace("-", "");
                                phone = phone.replace(" ", "");
                            }

                            // One add request is sent for each row the cursor returns.
                            addEmergencyContact(name, phone);
                        } else {
                            DialogUtils.showToast(getResources().getString(
                                            R.string.msg_selected_contact_is_empty),
                                    SettingActivity.this);
                        }
                    }
                }
            } else if (requestCode == 5) {

                onAddContactClicked();
            }
        }
    }

    /**
     * Creates a contact on the server with ride-detail sharing switched on (1). On success the
     * server's copy of the contact is appended to the shared list; on a reported failure the
     * server's error code is shown.
     */
    private void addEmergencyContact(String name, String phone) {
        DialogUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading),
                false,
                null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_always_share_ride_detail", 1);
            RequestUtils.getRetrofit().create(ApiService.class)
                    .addEmergencyContact(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<EmergencyContactResponse>() {
                        @Override
                        public void onResponse(final Call<EmergencyContactResponse> call,
                                      final Response<EmergencyContactResponse> res) {
                            if (responseHandler.checkResponse(res)) {
                                if (res.body().isSuccess()) {
                                    emergencyContacts
                                            .add(res.body().getEmergencyContactData());
                                    // Updates the limit hint before redrawing; both read the list
                                    // after the append.
                                    updateMaxContactsVisibility(emergencyContacts);
                                    contactsAdapter.notifyDataSetChanged();
                                    DialogUtils.hideProgressDialog();
                                } else {
                                    DialogUtils.hideProgressDialog();
                                    DialogUtils.showErrorToast(res.body().getErrorCode(),
                                            SettingActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<EmergencyContactResponse> call,
                                      final Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), SettingActivity.this);
                            LogUtils.logError(SettingActivity.class.getSimpleName(), t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("EmergencyContact", e);
        }
    }

    /**
     * Builds the shared contacts list and an adapter subclass whose row callbacks call back into
     * this activity by position, then attaches it to the RecyclerView.
     */
    private void setupContactsList() {
        emergencyContacts = new ArrayList<>();
        emergencyContacts.clear();
        contactsAdapter = new EmergencyContactAdapter(this, emergencyContacts) {
            @Override
            public void onDeleteContact(final int pos) {
                deleteEmergencyContact(emergencyContacts.get(pos).getId(), pos);
            }

            @Override
            public void onShareDetailsChanged(int pos, boolean isChecked) {
                // The switch state maps to 1 (share always) or 0; name, phone and id are sent
                // unchanged along with it.
                if (isChecked) {
                    updateContactShareSetting(emergencyContacts.get(pos).getName(),
                            emergencyContacts.get(pos).getPhone(),
                            emergencyContacts.get(pos).getId(), 1, pos);
                } else {
                    updateContactShareSetting(emergencyContacts.get(pos).getName(),
                            emergencyContacts.get(pos).getPhone(),
                            emergencyContacts.get(pos).getId(), 0, pos);
                }
            }
        };
        contactsRecycler = findViewById(R.id.rcvEmergencyContact);
        contactsRecycler.setLayoutManager(
                new LinearLayoutManager(this));
        contactsRecycler.setAdapter(contactsAdapter);
        contactsRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        contactsRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Limits the picker to phone entries by MIME type, so the returned URI points at a phone row,
     * and onActivityResult reads Phone.NUMBER from it.
     */
    private void pickContact(int requestCode) {
        Intent contactPickerIntent =
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(contactPickerIntent, requestCode);
    }

    /**
     * A grant opens the picker straight away. A denial shows either the explanation dialog or,
     * when the system will no longer prompt, the dialog that leads to app settings.
     */
    private void handleContactsPermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact(10);
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

            // Returns false once the user has chosen not to be asked again, which routes to the
            // app-settings dialog instead.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                showContactsPermissionDialog();
            } else {
                showNotificationPermissionDialog(5);
            }
        }
    }

    private void showContactsPermissionDialog() {
        // Only one permission dialog is shown at a time; a second call while one is showing does
        // nothing.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        permissionDialog = new EnableDialog(this,
                getResources().getString(R.string.msg_reason_for_permission_contacts),
                getString(R.string.text_i_am_sure), getString(R.string.text_re_try)) {
            @Override
            public void onDisable() {
                dismissPermissionDialog();
                goHome();
            }

            @Override
            public void onEnable() {
                ActivityCompat.requestPermissions(SettingActivity.this,
                        new String[] { Manifest.permission.READ_CONTACTS }, 5);
                dismissPermissionDialog();
            }
        };
        permissionDialog.show();
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            // Clearing the field lets the next show call create a new dialog.
            permissionDialog = null;
        }
    }

    private void showNotificationPermissionDialog(final int requestCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }

        // Exit closes every activity in the task; the settings button opens this app's system
        // settings page.
        permissionDialog = new EnableDialog(this,
                getResources().getString(R.string.msg_permission_notification),
                getResources().getString(R.string.text_exit_caps),
                getResources().getString(R.string.text_settings)) {
            @Override
            public void onDisable() {
                dismissPermissionDialog();
                finishAffinity();
            }

            @Override
            public void onEnable() {
                dismissPermissionDialog();
                // The settings screen reports back with request code `requestCode` (5 here), which
                // onActivityResult routes to the add flow.
                startActivityForResult(getAppSettingsIntent(), requestCode);
            }
        };
        permissionDialog.show();
    }

    private void updateContactShareSetting(String name,
                                           String phone,
                                           String emergencyContactId,
                                           int isAlwaysShareRideDetail,
                                           final int pos) {
        // Sends the full contact with the new share flag. On success the flag value returned by
        // the server is copied into the local row at pos, and the adapter is not notified.
        DialogUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject =
                new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("name", name);
            jsonObject.put("emergency_contact_detail_id", emergencyContactId);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_always_share_ride_detail", isAlwaysShareRideDetail);
            RequestUtils.getRetrofit().create(ApiService.class)
                    .updateEmergencyContact(RequestUtils.toJsonBody(jsonObject))
                    .enqueue(new Callback<EmergencyContactResponse>() {
                        @Override
                        public void onResponse(final Call<EmergencyContactResponse> call,
                                      final Response<EmergencyContactResponse> res) {
                            if (responseHandler.checkResponse(res)) {
                                if (res.body().isSuccess()) {
                                    emergencyContacts.get(pos).setIsAlwaysShareRideDetail(res
                                            .body()
                                            .getEmergencyContactData()
                                            .getIsAlwaysShareRideDetail());
                                    DialogUtils.hideProgressDialog();
                                } else {
                                    DialogUtils.hideProgressDialog();
                                    DialogUtils.showErrorToast(res.body().getErrorCode(),
                                            SettingActivity.this);
                                }
                            }
                        }

                        @Override
                        public void onFailure(final Call<EmergencyContactResponse> call,
                                      final Throwable t) {
                            DialogUtils.hideProgressDialog();
                            DialogUtils.showToast(getString(R.string.something_went_wrong), SettingActivity.this);
                            LogUtils.logError(SettingActivity.class.getSimpleName(), t);
                        }
                    });
        } catch (JSONException e) {
            LogUtils.logError("EmergencyContact", e);
        }
    }

    private void updateMaxContactsVisibility(ArrayList<EmergencyContact> contactsList) {
        // Uses the same limit of five as onAddContactClicked: with four contacts the hint shows,
        // and with five it is hidden.
        if (contactsList.size() >= 5) {
            maxContactsText.setVisibility(View.GONE);
        } else {
            maxContactsText.setVisibility(View.VISIBLE);
        }
    }

    private void showLanguageDialog() {
        // A dialog that is already open is not replaced.
        if (languageDialog != null && languageDialog.isShowing()) {
            return;
        }
        languageDialog = new LanguageDialog(SettingActivity.this) {
            @Override
            public void onLanguageSelected(final String language, final String languageCode) {
                languageText.setText(language);
                // Picking the current language only updates the label. A different code is saved,
                // then all activities are finished and the app restarts so the new locale applies.
                if (!TextUtils.equals(preferenceHelper.getLanguageCode(), languageCode)) {
                    preferenceHelper.setLanguageCode(languageCode);
                    finishAffinity();
                    restartApp();
                }
                dismiss();
            }
        };
        languageDialog.show();
    }

    private void showCurrentLanguage() {
        // language_code and language_name are read as parallel arrays, so index i of one matches
        // index i of the other; if no code matches, the label keeps its layout text.
        TypedArray typedArrayCode =
                getResources().obtainTypedArray(R.array.language_code);
        TypedArray typedArrayName =
                getResources().obtainTypedArray(R.array.language_name);
        int codeLength = typedArrayCode.length();
        for (int i = 0; i < codeLength; i++) {
            if (TextUtils.equals(preferenceHelper.getLanguageCode(),
                    typedArrayCode.getString(i))) {
                languageText.setText(typedArrayName.getString(i));
                break;
            }
        }
    }
}
