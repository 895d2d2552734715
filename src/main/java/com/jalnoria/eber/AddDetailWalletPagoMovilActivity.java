/*
 * Collects the details of a mobile bank payment for reloading the wallet and hands them to a
 * messaging app as plain text. The bank list is read once from a raw JSON resource; tapping a row
 * in the bank dialog fills the bank field, the date picker fills the displayed date plus a
 * separate yyyy-MM-dd copy, and the spinner supplies the phone prefix. The check button validates
 * every field and only then builds and starts the share intent.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.BankListAdapter;

import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.BankList;
import com.flety.rider.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import listeners.OnItemClickListener;
import listeners.RecyclerItemClickListener;

import utils.DialogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddDetailWalletPagoMovilActivity extends BaseActivity {

    /**
     * Parsed from the raw resource in onCreate; the bank dialog's adapter shows this same list, so
     * a tapped position indexes it directly.
     */
    private ArrayList<BankList> bankList;
    private String errorMessage;

    /**
     * Set together with selectedBankName when a bank row is tapped.
     */
    private String selectedBankCode;
    private String selectedBankName;
    /**
     * Payment date as yyyy-MM-dd in the US locale, kept beside the dd/MM/yyyy text shown in the
     * field; it starts as today and changes only when the picker's select button is pressed.
     */
    private String formattedPaymentDate;

    String[] phoneSuffixes = {"0412", "0414", "0416", "0424", "0426"};


    private MyFontEdittextView bankNameField;
    private MyFontEdittextView phoneNumberField;
    private MyFontEdittextView paymentDateField;
    private MyFontEdittextView referenceNumberField;
    private MyFontEdittextView phoneSuffixField;


    private MyFontButton checkPaymentButton;

    private Dialog bankListDialog;
    /**
     * Shared with the date picker and reset to the current time each time the picker opens.
     */
    private Calendar calendar;
    /**
     * Kept so a second tap on the date field while the picker is showing does not open another
     * one.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Its first entry is a hint string, which validation treats as no prefix chosen.
     */
    private Spinner phoneCodeSpinner;

    private BankListAdapter bankListAdapter;


    @Override
    public void onConnectivityChanged(boolean isConnected) {
    }

    @Override
    public void onRetry() {

    }

    @Override
    public void navigateBack() {
        onBackPressed();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Adds the slide animation pair on every back navigation, including the one from navigateBack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The bank list is loaded before any view can open the bank dialog, and the date field and
     * formattedPaymentDate are both set from the same moment, so they start on the same day in
     * their two formats.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_detail_wallet_pago_movil);
        initToolbar();
        setToolbarTitle(getResources().getString(R.string.text_reload_my_wallet));

        bankList = loadBankList();

        bankNameField = findViewById(R.id.tvBankName);
        bankNameField.setOnClickListener(this);

        phoneNumberField = findViewById(R.id.etContactNumber);

        paymentDateField = findViewById(R.id.etDate);
        Calendar calendar = Calendar.getInstance();

        Date today = calendar.getTime();

        SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String formattedDate = displayDateFormat.format(today);

        paymentDateField.setText(formattedDate);
        formattedPaymentDate = apiDateFormat.format(today);

        paymentDateField.setOnClickListener(this);

        referenceNumberField  = findViewById(R.id.etReferenceNumber);

        phoneSuffixField = findViewById(R.id.etPhNumberSufixList);
        phoneSuffixField.setOnClickListener(this);

        // The hint entry comes first so the spinner starts on it; the five prefixes follow.
        String[] phoneCodes = new String[]{getResources().getString(R.string.ph_number_code), "0412", "0414", "0416", "0424", "0426",};
        phoneCodeSpinner = findViewById(R.id.spinnerPhNumberSufixList);

        checkPaymentButton = findViewById(R.id.btnCheckPayment);
        checkPaymentButton.setOnClickListener(this);

        // This field calendar, not the local one above, is the one the date picker uses.
        this.calendar = Calendar.getInstance();

        setupPhoneCodeSpinner(phoneCodes);
    }



    /**
     * Builds one line per field. The phone is the prefix chosen in the spinner followed directly
     * by the number field text.
     */
    private void shareDetailsToWhatsApp() {

        String referenceNumber = referenceNumberField.getText().toString();
        String bankName        = bankNameField.getText().toString();
        String paymentDate     = paymentDateField.getText().toString();
        // For example prefix "0414" and number "1234567" give "04141234567".
        String phoneNumber     = phoneCodeSpinner.getSelectedItem().toString() + phoneNumberField.getText().toString();

        // Each line is a localized label followed by its value; the bank line puts the name right
        // after its label, while the other lines put a colon between.
        String text = getResources().getString(R.string.text_bank_name) + bankName
                + "\n" + getResources().getString(R.string.text_phone_no_hint) + ":" + phoneNumber
                + "\n" + getResources().getString(R.string.text_hint_payment_date) + ":" + paymentDate
                + "\n" + getResources().getString(R.string.text_reference_number) + ":" + referenceNumber;

        Log.d("aaa", "msg===>" + text);

        // ACTION_SEND with text/plain lets any app that accepts shared text receive the message.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.text_pago_movil));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.putExtra("jid", "580000000000" + "@s.whatsapp.net"); //phone number without "+" prefix

        // Lists the activities that can handle this intent so one from the matching package can be
        // chosen.
        List<ResolveInfo> resInfoList =
                getPackageManager().queryIntentActivities(sharingIntent, 0);

        // Each match sets the package again, so with several matching activities the last one
        // listed wins; with no match the intent stays open to any handler.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.toLowerCase().startsWith("com.whatsapp")) {
                sharingIntent.setPackage(resolveInfo.activityInfo.packageName);
            }

        }

        startActivity(sharingIntent);


    }

    /**
     * Collapsed and dropdown rows use different layouts.
     */
    private void setupPhoneCodeSpinner(String[] phoneCodes) {
        ArrayAdapter<String> phoneCodeAdapter = new ArrayAdapter<String>(this, R.layout.spiner_view_small ,phoneCodes);
        phoneCodeAdapter.setDropDownViewResource(R.layout.item_spinner);
        phoneCodeSpinner.setAdapter(phoneCodeAdapter);
    }



    /**
     * Builds a new dialog on each tap over the shared bank list. A tapped row copies its name and
     * code into the fields and the bank field, toggles the soft keyboard and closes the dialog;
     * long clicks do nothing.
     */
    private void showBankListDialog() {
        bankListDialog = new Dialog(this);
        bankListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bankListDialog.setContentView(R.layout.dialog_bank_list);

        RecyclerView rcvBankList = bankListDialog.findViewById(R.id.rcvBankCode);
        rcvBankList.setLayoutManager(new LinearLayoutManager(this));
        bankListAdapter = new BankListAdapter(bankList);
        rcvBankList.setAdapter(bankListAdapter);

        rcvBankList.addOnItemTouchListener(new RecyclerItemClickListener(this, rcvBankList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedBankName = bankList.get(position).getBankName();
                selectedBankCode = bankList.get(position).getBankCode();
                bankNameField.setText(selectedBankName);

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                bankListDialog.dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Full width with wrapped height and a transparent window background, so only the layout's
        // own content is drawn.
        WindowManager.LayoutParams layoutParams = bankListDialog.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bankListDialog.getWindow().setAttributes(layoutParams);
        bankListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bankListDialog.show();
    }

    /**
     * Opens on today's date, not on the last chosen one, because the calendar is reset first. The
     * chosen date is applied only by the custom select button, which writes the picker's year,
     * month and day into calendar and derives both formatted strings from it.
     */
    private void showDatePicker() {
        calendar.clear();
        Date today = new Date();
        calendar.setTime(today);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            return;
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

            }
        };

        datePickerDialog = new DatePickerDialog(this, onDateSetListener, year, month, day);
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.text_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //set selected date in calendar
                calendar.set(Calendar.YEAR, datePickerDialog.getDatePicker().getYear());
                calendar.set(Calendar.MONTH, datePickerDialog.getDatePicker().getMonth());
                calendar.set(Calendar.DAY_OF_MONTH, datePickerDialog.getDatePicker().getDayOfMonth());

                SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US );

                // The stored copy is yyyy-MM-dd while the field shows dd/MM/yyyy; e.g. day 9 with
                // month index 2 of year Y becomes Y-03-09 and 09/03/Y, since Calendar months count
                // from zero.
                formattedPaymentDate = apiDateFormat.format(calendar.getTime());

                String formattedDateString = outputDateFormat.format(calendar.getTime());

                paymentDateField.setText(formattedDateString);
            }
        });

        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.add(Calendar.DAY_OF_MONTH, 0);

        // The earliest selectable day is fixed, and the latest is the moment the picker opens.
        Calendar minDateCalendar = Calendar.getInstance();
        minDateCalendar.set(2021, Calendar.SEPTEMBER, 27);
        long minDate = minDateCalendar.getTimeInMillis();
        long maxDate = todayCalendar.getTimeInMillis();

        datePickerDialog.getDatePicker().setMinDate(minDate);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);

        datePickerDialog.show();
    }

    /**
     * Copies the raw resource into memory one byte at a time until read returns -1, then lets Gson
     * turn the JSON array into BankList objects. If reading throws, the stack trace is printed and
     * whatever was read so far is still parsed.
     */
    public ArrayList<BankList> loadBankList() {

        InputStream inputStream = this.getResources().openRawResource(R.raw.bank_list);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int nextByte;
        try {
            nextByte = inputStream.read();
            while (nextByte != -1) {
                byteArrayOutputStream.write(nextByte);
                nextByte = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<BankList>>(){}.getType();
        // The buffered bytes are decoded with the platform default charset.
        return gson.fromJson(byteArrayOutputStream.toString(), type);

    }

    /**
     * Routes taps from the bank field, date field and check button, the three views that register
     * this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvBankName) {
            showBankListDialog();
        } else if (id == R.id.etDate) {
            showDatePicker();
        } else if (id == R.id.btnCheckPayment) {
            // Rejects the submit when the bank field is empty or still shows its hint, the spinner
            // is on its hint, the number is not exactly 7 characters, the date is empty, or the
            // reference is not exactly 4 characters; e.g. "123456" as number or "12345" as
            // reference fails. Any failure gives the same generic message.
            if (TextUtils.equals(bankNameField.getText().toString(), getResources().getString(R.string.hint_select_bank)) ||
                    TextUtils.equals(phoneCodeSpinner.getSelectedItem().toString(), getResources().getString(R.string.ph_number_code)) ||
                    TextUtils.isEmpty(bankNameField.getText().toString()) ||
                    TextUtils.isEmpty(phoneNumberField.getText().toString()) ||
                    phoneNumberField.getText().length() != 7 ||
                    TextUtils.isEmpty(paymentDateField.getText()) ||
                    referenceNumberField.getText().length() != 4
                    ) {
                errorMessage = AddDetailWalletPagoMovilActivity.this.getString(R.string.msg_fill_all_detail);
                DialogUtils.showToast(errorMessage, this);
            } else {
                shareDetailsToWhatsApp();
            }
        }
    }
}
