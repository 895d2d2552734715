/*
 * Shows a full-screen fare estimate for one vehicle type. The constructor binds the views and
 * wires the buttons, the destination text and the share row, and a caller then fills everything
 * through setEstimate. setEstimate mixes its arguments with values from the CurrentTrip singleton
 * and stores continueEnabled and fixedRateType, which onClick and showStandardFare read later.
 * Clicks go to the abstract onGetFareEstimate, onFareDestClick and onCancel, while the share row
 * captures the window into a bitmap, saves it to MediaStore and opens a share chooser.
 */
package com.jalnoria.eber.components;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;

import app.api.ResponseHandler;
import utils.ApiConstants;
import utils.ContextHelper;
import utils.CountrySettings;
import utils.CurrencyManager;
import utils.DialogUtils;
import utils.ImageLoader;

import java.text.NumberFormat;

public abstract class FareEstimateDialog extends Dialog implements View.OnClickListener {
    private final MyFontButton getFareButton;
    private final Context context;
    private final ContextHelper helper;
    private final MyFontTextViewMedium maxSizeView;
    private final MyFontTextViewMedium etaView;
    private final MyFontTextViewMedium etaMinView;
    private final MyFontTextViewMedium minFareView;
    private final MyFontTextViewMedium perMileView;
    private final MyFontTextViewMedium fareTimeCostView;
    private final MyFontTextViewMedium fareDistanceView;
    private final MyFontTextViewMedium mainFareEtaView;
    private final MyFontTextViewMedium fixedRateAmountView;
    private final MyFontTextViewMedium fixedRateMaxSizeView;
    private final MyFontButton cancelButton;
    private final MyFontTextView etaUnitView;
    private final MyFontTextView etaUnitMinView;
    private final MyFontTextView fareDestView;
    private final MyFontTextView fareSrcView;
    private final MyFontTextView etaMessageView;
    private final MyFontTextView vehicleTypeNameView;
    private final MyFontTextView fareUnitView;
    private final MyFontTextViewMedium taxView;
    private final MyFontTextViewMedium cancelFeeView;
    private final LinearLayout taxLayout;
    private final LinearLayout cancelFeeLayout;
    private final LinearLayout surgePricingLayout;

    private final LinearLayout fixedFareLayout;
    private final MyFontTextViewMedium tripTypeView;
    private final LinearLayout baseFareLayout;
    private final MyFontTextViewMedium surgePricingView;
    private final TextView labelMinFareView;

    private final CurrencyManager currencyManager;
    private final ImageView vehicleImageView;
    private LinearLayout maxSizeLayout;
    private LinearLayout pickupLayout;
    private LinearLayout destinationLayout;
    private LinearLayout shareLayout;
    private LinearLayout distancePriceLayout;
    /**
     * Copy of the last continuePressed argument, which onClick hands to onGetFareEstimate.
     */
    private boolean continueEnabled;

    /**
     * Fixed-rate flag from the last setEstimate; a value of 1 makes the standard layout label the
     * minimum-fare row as a fixed rate.
     */
    private int fixedRateType;
    private View pickView;
    private View destView;

    public FareEstimateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fare_est_detail);
        this.context = context;


        getFareButton = findViewById(R.id.btnGetFareEstimate);
        getFareButton.setOnClickListener(FareEstimateDialog.this);


        minFareView = findViewById(R.id.tvMinFare);
        perMileView = findViewById(R.id.tvPerMile);

        fareTimeCostView = findViewById(R.id.tvFareTimeCost);
        maxSizeView = findViewById(R.id.tvMaxSize);
        etaView = findViewById(R.id.tvEta);
        etaMinView = findViewById(R.id.tvEtaMin);

        mainFareEtaView = findViewById(R.id.tvMainFareEta);
        fareDestView = findViewById(R.id.tvFareDest);
        // Setting a click listener also makes the view clickable, but setEstimate later resets
        // clickable from continuePressed, and that decides whether onFareDestClick can fire.
        fareDestView.setOnClickListener(FareEstimateDialog.this);
        fareSrcView = findViewById(R.id.tvFareSrc);

        cancelButton = findViewById(R.id.btnCancel);
        taxView = findViewById(R.id.tvTax);
        etaUnitView = findViewById(R.id.tvEtaUnit);
        etaUnitMinView = findViewById(R.id.tvEtaUnitMin);
        etaMessageView = findViewById(R.id.tvEtaMessage);
        cancelButton.setOnClickListener(FareEstimateDialog.this);
        vehicleTypeNameView = findViewById(R.id.tvVehicleTypeName);
        fareDistanceView = findViewById(R.id.tvFareDistance);

        fareUnitView = findViewById(R.id.tvFareUnit);
        cancelFeeView = findViewById(R.id.tvCancelFee);
        vehicleImageView = findViewById(R.id.ivVehicleImage);
        taxLayout = findViewById(R.id.llTax);
        cancelFeeLayout = findViewById(R.id.llCancelFee);

        surgePricingLayout = findViewById(R.id.llSurgePricing);

        surgePricingView = findViewById(R.id.tvSurgePricing);
        baseFareLayout = findViewById(R.id.llBaseFareLayout);
        fixedFareLayout = findViewById(R.id.llFixedFareLayout);
        tripTypeView = findViewById(R.id.tvTripType);
        fixedRateAmountView = findViewById(R.id.tvFixedRateAmount);
        fixedRateMaxSizeView = findViewById(R.id.tvFixedRateMaxSize);
        labelMinFareView = findViewById(R.id.tvLabelMinFare);
        pickView = findViewById(R.id.viewPick);
        destView = findViewById(R.id.viewDest);
        pickupLayout = findViewById(R.id.llPickup);
        destinationLayout = findViewById(R.id.llDestination);
        distancePriceLayout = findViewById(R.id.llDistancePrice);

        maxSizeLayout = findViewById(R.id.llMaxSize);

        shareLayout = findViewById(R.id.llShareEstimate);

        helper = new ContextHelper(context);
        shareLayout.setOnClickListener(v -> shareEstimate(v));

        // Unlike the other dialogs, this one matches the parent in both width and height, so the
        // estimate fills the screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setAttributes(layoutParams);
        currencyManager = CurrencyManager.getInstance(context);
    }


    /**
     * Switches to the standard breakdown: base fare rows shown, fixed-fare block hidden. It reads
     * fixedRateType, so setEstimate assigns that field before calling here.
     */
    private void showStandardFare() {
        baseFareLayout.setVisibility(View.VISIBLE);
        fixedFareLayout.setVisibility(View.GONE);
        surgePricingLayout.setVisibility(View.VISIBLE);
        if (fixedRateType == 1) {
            labelMinFareView.setText(context.getResources().getString(R.string.text_fixed_rate));
        } else {
            labelMinFareView.setText(context.getResources().getString(R.string.text_min_fare_caps));

        }
    }

    /**
     * Switches to the fixed-price block, showing the trip label, the capacity in persons and
     * fixedPrice in the trip currency, and hides the surge row.
     */
    private void showFixedFare(NumberFormat priceFormat, double fixedPrice, int maxSize, String tripType) {
        baseFareLayout.setVisibility(View.GONE);
        fixedFareLayout.setVisibility(View.VISIBLE);
        tripTypeView.setText(tripType);
        fixedRateMaxSizeView.setText(maxSize + " " + context.getResources().getString(R.string.text_person));
        fixedRateAmountView.setText(priceFormat.format(fixedPrice));
        surgePricingLayout.setVisibility(View.GONE);
        labelMinFareView.setText(context.getResources().getString(R.string.text_fixed_rate));


    }

    /**
     * Captures the whole decor view, not just the clicked row, so the image holds everything the
     * window draws.
     */
    private void shareEstimate(View v) {
        View rootView = getWindow().getDecorView().getRootView();

        Bitmap screenShot = captureView(rootView); //method to get bitmap of screenview
        shareBitmap(screenShot);

    }

    private Bitmap captureView(View v) {
        // The share row is hidden before drawing so it does not appear in the image; shareBitmap
        // shows it again after launching the chooser.
        shareLayout.setVisibility(View.GONE);
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 2340 window needs 1080 × 2340 × 4 =
        // 10,108,800 bytes.
        Bitmap screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        v.draw(canvas);
        return screenshot;
    }


    private void shareBitmap(Bitmap bitmap) {
        // insertImage saves the bitmap to the shared image store and returns its content URI as a
        // string, or null when saving fails.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "title", null);
        if (path != null) {
            // success
            Uri screenshotUri = Uri.parse(path);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");
            shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // The chooser lets the user pick the app that receives the image through EXTRA_STREAM;
            // the subject and text extras are empty.
            context.startActivity(Intent.createChooser(shareIntent, "share your fare estimate"));
            shareLayout.setVisibility(View.VISIBLE);


        } else {
            DialogUtils.showToast("Failed to take screenshot", context);
            // failure
        }
    }


    /**
     * Fills every view from the given estimate plus trip-wide state in CurrentTrip. It must run
     * before the dialog is clicked, because it sets continueEnabled and fixedRateType. Money
     * values use the currency format for currencyCode, while distance, ETA and surge values use
     * the shared ResponseHandler format.
     */
    @SuppressLint("SetTextI18n")
    public void setEstimate(String vehicleTypeName, double minFare, double distance, double farePerDist, double farePerMin, int maxSize, double totalFare, double eta, String from, String to, String currencyCode, Double totalDistance, Double tax, String unit, double cancelFee, String vehicleImage, boolean continuePressed, double surgePricingValue, boolean isSurgeTime, int tripType, int fixedRateType, int distancePricingType) {
        NumberFormat priceFormat = currencyManager.getCurrencyFormat(currencyCode);
        continueEnabled = continuePressed;
        vehicleTypeNameView.setText(vehicleTypeName);
        this.fixedRateType = fixedRateType;
        // Courier type 1 drops the pickup row and type 2 the destination row, each making the
        // opposite viewDest or viewPick INVISIBLE so its space stays; other types leave both rows
        // as laid out.
        if (CurrentTrip.getInstance().getCourierType() == 1) {
            pickupLayout.setVisibility(View.GONE);
            destView.setVisibility(View.INVISIBLE);
        } else if (CurrentTrip.getInstance().getCourierType() == 2) {
            destinationLayout.setVisibility(View.GONE);
            pickView.setVisibility(View.INVISIBLE);
        }
        // Trip type 0 shows the standard breakdown, while 11, 12 and 13 show the fixed block with
        // the airport, zone or city label and totalFare as the price. Any other value leaves both
        // blocks as they were.
        switch (tripType) {
            case 0:
                showStandardFare();
                break;
            case 13:
                showFixedFare(priceFormat, totalFare, maxSize, context.getResources().getString(R.string.text_city_trip));
                break;
            case 12:
                showFixedFare(priceFormat, totalFare, maxSize, context.getResources().getString(R.string.text_zone_trip));
                break;
            case 11:
                showFixedFare(priceFormat, totalFare, maxSize, context.getResources().getString(R.string.text_airport_trip));
                break;
        }


        // The formatted minimum fare is followed directly by the text that
        // DialogUtils.formatDistance builds from distance and unit.
        minFareView.setText(priceFormat.format(minFare) + DialogUtils.formatDistance(getContext(), distance, unit));

        // Per-distance pricing is hidden when either distancePricingType or fixedRateType is 1.
        distancePriceLayout.setVisibility(distancePricingType == 1 || fixedRateType == 1 ? View.GONE : View.VISIBLE);
        perMileView.setText(priceFormat.format(farePerDist) + context.getResources().getString(R.string.text_unit_per_kms) + unit);
        fareTimeCostView.setText(priceFormat.format(farePerMin) + context.getResources().getString(R.string.text_unit_per_min));


        // Both helper counts are stored as strings and must parse as integers, or parseInt throws
        // NumberFormatException; for example, "2" and "1" give 3.
        int noOfHelper = Integer.parseInt(CurrentTrip.getInstance().getNumberOfHelper()) + Integer.parseInt(CurrentTrip.getInstance().getNumberOfUnloadHelper());


        // The helper line is hidden when the sum is 0, and the country name picks between two
        // label strings.
        etaMessageView.setVisibility(noOfHelper == 0 ? View.GONE : View.VISIBLE);
        if (CountrySettings.getInstance(context).getCountryName().equals("Panama")) {
            etaMessageView.setText(context.getResources().getString(R.string.text_no_of_helper_panama) + ": " + noOfHelper);

        } else {
            etaMessageView.setText(context.getResources().getString(R.string.text_no_of_helper) + ": " + noOfHelper);

        }

        String capacityUnitName;
        // Capacity unit codes outside 0 to 2 give an empty unit name.
        if (CurrentTrip.getInstance().getCapacityUnit() == 0) {
            capacityUnitName = getContext().getString(R.string.text_person);
        } else if (CurrentTrip.getInstance().getCapacityUnit() == 1) {
            capacityUnitName = getContext().getString(R.string.text_unit_ltr);
        } else if (CurrentTrip.getInstance().getCapacityUnit() == 2) {
            capacityUnitName = getContext().getString(R.string.text_unit_m3);
        } else {
            capacityUnitName = "";
        }
        // A non-empty capacity name from the trip takes priority and is shown with the unit above.
        // Otherwise maxSize is shown in persons, whatever the capacity unit is. The name must not
        // be null, since isEmpty is called on it.
        if (!CurrentTrip.getInstance().getVehicleCapacityName().isEmpty()) {
            maxSizeView.setText(CurrentTrip.getInstance().getVehicleCapacityName() + " " + capacityUnitName);
        } else {
            maxSizeView.setText(maxSize + " " + getContext().getString(R.string.text_person));
        }
        // The headline fare subtracts the trip's promo amount, so a totalFare of 20.0 with a promo
        // of 5.0 shows 15.0 in the trip currency.
        Double newFare = totalFare - CurrentTrip.getInstance().getPromoPaymentETA();
        mainFareEtaView.setText(priceFormat.format(newFare));

        fareSrcView.setText(from);

        fareDestView.setText(to);
        // With no destination, distance reads 0.00 and ETA reads 0, and the unit texts keep
        // whatever they held.
        if (TextUtils.isEmpty(to)) {
            fareDistanceView.setText("0.00");
            etaView.setText("0");

        } else {
            fareDistanceView.setText(ResponseHandler.getInstance().priceFormat.format(totalDistance));
            // eta is in minutes. Under 60 it shows as minutes; otherwise it splits into whole
            // hours and leftover minutes. For example, 135 gives 2 hour 15 min, 120 gives 2 hour
            // with the minute views hidden, and 135.7 truncates to 2 and 15.
            if (eta < 60) {
                etaView.setText(ResponseHandler.getInstance().priceFormat.format(eta));

                etaUnitView.setText(context.getResources().getString(R.string.text_unit_min));
                etaMinView.setVisibility(View.GONE);
                etaUnitMinView.setVisibility(View.GONE);
            } else {
                int hour = (int) (eta / 60);
                int minute = (int) (eta % 60);
                if (minute != 0) {
                    etaView.setText(String.valueOf(hour));
                    etaUnitView.setText("hour");
                    etaMinView.setText(String.valueOf(minute));
                    etaUnitMinView.setText(getContext().getResources().getString(R.string.text_unit_min));
                } else {
                    etaView.setText(ResponseHandler.getInstance().priceFormat.format(hour));
                    etaUnitView.setText("hour");
                    etaMinView.setVisibility(View.GONE);
                    etaUnitMinView.setVisibility(View.GONE);
                }
            }

        }
        // The tax row appears only when the trip's boat ticket check is the string "1".
        if (CurrentTrip.getInstance().getBoatTicketCheck().equals("1")) {
            taxLayout.setVisibility(View.VISIBLE);
            taxView.setText(priceFormat.format(tax));
        } else {
            taxLayout.setVisibility(View.GONE);
        }
        // Example: a cancelFee of 10 on a 50.00 total shows 0.01 × 10 × 50 = 5.00.
        if (cancelFee > 0) {
            cancelFeeLayout.setVisibility(View.VISIBLE);
            // cancel fee is a percentage of the total fare
            cancelFeeView.setText(priceFormat.format(0.01 * cancelFee * totalFare));

        }
        // In continue mode the main button reads as continue and the destination text accepts
        // taps. Otherwise destination taps are switched off, overriding the clickable state the
        // listener set in the constructor.
        if (continuePressed) {
            getFareButton.setText(context.getResources().getString(
                    R.string.text_continue));
            fareDestView.setClickable(true);
        } else {
            fareDestView.setClickable(false);
        }
        // Runs after the trip-type switch, so its visibility wins over the one set by
        // showStandardFare or showFixedFare; a surge value of 1.5 shows in the shared format
        // followed by x.
        if (isSurgeTime) {
            surgePricingLayout.setVisibility(View.VISIBLE);
            surgePricingView.setText(ResponseHandler.getInstance().priceFormat.format(surgePricingValue)
                    + "x");
        } else {
            surgePricingLayout.setVisibility(View.GONE);
            surgePricingView.setText("1.0x");
        }


        fareUnitView.setText(unit);

        // Loads the vehicle image from ApiConstants.IMAGE_BASE_URL followed by vehicleImage, with
        // an override size of 200 by 200 and a placeholder resource id.
        ImageLoader.with(context).load(ApiConstants.IMAGE_BASE_URL + vehicleImage).override(200, 200).placeholder(2131230963).into(vehicleImageView);

    }

    @Override
    public void onClick(View view) {
        // Routes the three wired views to their callbacks. The share row has its own lambda
        // listener, and other ids fall to default and do nothing.
        switch (view.getId()) {
            case R.id.btnGetFareEstimate:
                // Passes the flag stored by the last setEstimate, or false if setEstimate has not
                // run.
                onGetFareEstimate(continueEnabled);
                break;
            case R.id.tvFareDest:
                onFareDestClick();
                break;
            case R.id.btnCancel:
                onCancel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    public abstract void onGetFareEstimate(boolean paymentSelected);

    public abstract void onCancel();

    public abstract void onFareDestClick();
}
