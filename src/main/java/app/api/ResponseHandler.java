/*
 * Turns server and map-service replies into app state: it parses distance, route and geocode JSON
 * into string maps, builds the priced lines of a trip invoice, and copies trip, provider, city,
 * settings and user fields into the CurrentTrip singleton and the CountrySettings preferences. One
 * instance is built when the class loads, and its constructor creates the shared date and number
 * formatters. init must be called with a Context before any method that shows a toast, reads a
 * resource or writes preferences. Handlers return true or a map on success and false or null
 * otherwise, so the caller decides what happens next. Settings handling can replace
 * ApiConstants.IMAGE_BASE_URL, which the trip and provider handlers later put in front of image
 * paths.
 */
package app.api;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.datamodels.UserData;
import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.flety.rider.R;
import com.google.gson.Gson;

import retrofit2.Response;

import okhttp3.ResponseBody;

import com.google.gson.reflect.TypeToken;

import utils.ApiConstants;
import utils.CountrySettings;
import utils.CurrencyManager;
import utils.DialogUtils;
import utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton with a private constructor, so getInstance is the only way to reach it. Both prefs and
 * context stay null until init runs.
 */
public class ResponseHandler {

    /**
     * Created at class load, so the formatters exist before init, but the Context does not.
     */
    private static final ResponseHandler instance = new ResponseHandler();
    /**
     * Set by init and used for toasts, string resources and the raw country list, so it must be
     * non-null before any of those paths run.
     */
    private Context context;
    /**
     * Preference store from CountrySettings.getInstance. Every handler that saves keys, flags, the
     * trip id or the user profile writes here.
     */
    private CountrySettings prefs;
    /**
     * The formatter fields are public and shared by all callers. SimpleDateFormat and
     * DecimalFormat keep mutable state while formatting, so using them from several threads at
     * once needs outside synchronization.
     */
    public SimpleDateFormat isoUtcFormat;
    public SimpleDateFormat isoLocalFormat;
    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat timeFormat;
    public SimpleDateFormat time12Format;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat monthYearFormat;
    public SimpleDateFormat dayFormat;
    public SimpleDateFormat displayDateFormat;
    public SimpleDateFormat shortDateFormat;
    /**
     * Always two decimals, for example 3.5 formats as "3.50". Invoice subtitles use it for rates,
     * tax percentages and the surge multiplier.
     */
    public DecimalFormat priceFormat;
    /**
     * One decimal, used for provider ratings: 4.36 becomes "4.4".
     */
    public DecimalFormat oneDecimalFormat;
    /**
     * No fraction digits. With DecimalFormat's default half-even rounding, 7.6 becomes "8" and 2.5
     * becomes "2".
     */
    public DecimalFormat wholeNumberFormat;
    public DecimalFormat roundedFormat;

    /**
     * Must run with a Context before the parsers or handlers are used. A later call replaces both
     * the context and prefs, so toasts and preference writes move to the new ones.
     */
    public void init(Context context) {
        prefs = CountrySettings.getInstance(context);
        this.context = context;
    }

    /**
     * Private so that only the static instance exists, and the formats are ready without a
     * Context.
     */
    private ResponseHandler() {
        initFormats();
    }

    public static ResponseHandler getInstance() {
        return instance;
    }

    /**
     * Unlike the fields, this fixes Locale.ENGLISH, so month names, day names and digits stay
     * English whatever the device locale is. Each call returns a new formatter that no one else
     * shares.
     */
    public SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    /**
     * Reads the raw country resource one byte at a time into memory, then parses it with Gson as a
     * JSON array of Country. It needs init first because it goes through context. An IOException
     * is only printed, and any bytes read before it are still parsed.
     */
    public ArrayList<Country> loadCountries() {
        InputStream inputStream = context.getResources().openRawResource(
                R.raw.country_list);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            int i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            // Closes the stream on the normal path. closeQuietly in finally covers the path where
            // an exception is thrown.
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            RequestUtils.closeQuietly(inputStream);
        }
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Country>>() {
        }.getType();
        // toString decodes the bytes with the platform default charset. The anonymous TypeToken
        // subclass keeps the generic List<Country> type so Gson knows what to build.
        return gson.fromJson(byteArrayOutputStream.toString(), listType);
    }

    /**
     * Called from the constructor. Calling it again replaces every formatter set here, but not
     * monthFormat and weekdayFormat, which are set in their own declarations.
     */
    public void initFormats() {

        // The pattern ends in a literal Z and the zone is forced to UTC, so the output is a UTC
        // timestamp whatever the device zone is.
        isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        isoUtcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // 12-hour clock without a leading zero: 14:05 prints as "2:05 PM" in English locales.
        time12Format = new SimpleDateFormat("h:mm a", Locale.getDefault());
        priceFormat = new DecimalFormat("0.00");
        oneDecimalFormat = new DecimalFormat("0.0");
        wholeNumberFormat = new DecimalFormat("#");
        roundedFormat = new DecimalFormat("#");
        monthYearFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        dayFormat = new SimpleDateFormat("d", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        shortDateFormat = new SimpleDateFormat("EE, dd MMM", Locale.getDefault());
        // Same text pattern as isoUtcFormat but in the device time zone, so the same instant can
        // print with a different hour.
        isoLocalFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        isoLocalFormat.setTimeZone(TimeZone.getDefault());
    }


    /**
     * Needs init, because it resolves the string against the stored context rather than a Context
     * passed in by the caller.
     */
    private String getResString(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Builds the per-unit suffix for a rate. A value of 1 or less gives only the unit, such as
     * "/km". Larger values include the number, so 2.5 with "km" gives "/2.5km". A null value
     * throws NullPointerException when it is unboxed for the comparison.
     */
    private String formatPerUnit(Double value, String unit) {
        if (value <= 1) {
            return "/" + unit;
        } else {
            return "/" + value + unit;
        }
    }

    /**
     * Invoice line with no subtitle. The price arrives already formatted as text.
     */
    private Invoice createInvoice(String title, String value) {
        Invoice invoice = new Invoice();
        invoice.setPrice(value);
        invoice.setTitle(title);
        return invoice;
    }

    private Invoice createInvoiceWithSubtitle(String title, String value, String subTitle) {
        Invoice invoiceItem = new Invoice();
        invoiceItem.setPrice(value);
        invoiceItem.setSubTitle(subTitle);
        invoiceItem.setTitle(title);
        return invoiceItem;
    }

    /**
     * Fails when the HTTP status is not 2xx or the body is null. On failure it shows the HTTP
     * reason phrase as a toast and hides any progress dialog, so callers only need to return.
     */
    public boolean checkResponse(Response<?> response) {
        if (!response.isSuccessful() || response.body() == null) {
            DialogUtils.showToast(response.message(), context);
            DialogUtils.hideProgressDialog();
            return false;
        }
        return true;
    }

    /**
     * Reads only the first origin, destination and element of a distance-matrix reply. The
     * distance and duration keys hold the raw value fields as strings, and text holds the
     * duration's display text. Returns null when checkResponse fails, when status is not OK (after
     * a toast of error_message), or when any expected field is missing.
     */
    public HashMap<String, String> parseDistanceMatrix(Response<ResponseBody> response) {
        if (checkResponse(response)) {
            JSONObject jObject;
            HashMap<String, String> routeDetail = new HashMap<>();
            String distance;
            String time;
            String text;
            String destinationAddress, originAddress;
            try {
                // string() consumes the body, so the response cannot be read again afterwards.
                jObject = new JSONObject(response.body().string());
                String status = jObject.getString("status");
                if (status.equals("OK")) {
                    JSONArray desAdr = jObject.getJSONArray("destination_addresses");
                    destinationAddress = desAdr.getString(0);

                    JSONArray orgAdr = jObject.getJSONArray("origin_addresses");
                    originAddress = orgAdr.getString(0);


                    JSONArray rows = jObject.getJSONArray("rows");
                    JSONObject rowElement = rows.getJSONObject(0);
                    JSONArray elements = rowElement.getJSONArray("elements");
                    // If the element has no distance object, for example when the service could
                    // not route it, a JSONException is thrown here and the method returns null.
                    JSONObject element = elements.getJSONObject(0);
                    JSONObject distanceObj = element.getJSONObject("distance");
                    distance = distanceObj.getString("value");
                    JSONObject timeObj = element.getJSONObject("duration");
                    time = timeObj.getString("value");
                    text = elements.getJSONObject(0).getJSONObject("duration")
                            .getString("text");
                    routeDetail.put("destination_addresses", destinationAddress);
                    routeDetail.put("distance", distance);
                    routeDetail.put("duration", time);
                    routeDetail.put("origin_addresses", originAddress);
                    routeDetail.put("text", text);
                    return routeDetail;
                } else {
                    // optString gives an empty string when error_message is absent, so the toast
                    // can be blank.
                    DialogUtils.showToast("" + jObject.optString("error_message"), context);
                }
            } catch (JSONException | IOException e) {
                LogUtils.logError("ParseContent", e);
            }
        }
        return null;
    }



    /**
     * Takes raw JSON text rather than a Retrofit response, so no HTTP check is made. Only the
     * first result is read. A returned map always has formatted_address, lat and lng. The
     * locality, the two administrative levels, country and country_code are present only if some
     * component carries them.
     */
    public HashMap<String, String> parseGeocodeResponse(String response) {
        JSONObject jObject;
        HashMap<String, String> responsePairs = new HashMap<>();
        try {
            jObject = new JSONObject(response);
            String status = jObject.getString("status");
            if (status.equals("OK")) {
                JSONArray results = jObject.getJSONArray("results");
                JSONObject object = results.getJSONObject(0);
                JSONArray addressComponents = object.getJSONArray("address_components");
                responsePairs.put("formatted_address", object.getString("formatted_address"));
                JSONObject geometry = object.getJSONObject("geometry");
                responsePairs.put("lat", geometry.getJSONObject("location").getString("lat"));
                responsePairs.put("lng", geometry.getJSONObject("location").getString("lng"));
                // Each component is matched on its first type only, so a component listed as
                // political first and locality second is skipped. A later component of the same
                // type overwrites an earlier one.
                for (int i = 0, len = addressComponents.length(); i < len; i++) {
                    JSONObject addressComponent = addressComponents.getJSONObject(i);
                    JSONArray typesComponents = addressComponent.getJSONArray("types");
                    if (typesComponents.length() > 0) {
                        if ("locality".equals(typesComponents.get(0).toString())) {
                            responsePairs.put("locality", addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_2".equals(typesComponents.get(0).toString())) {
                            responsePairs.put("administrative_area_level_2",
                                    addressComponent.getString("long_name"));
                        } else if ("administrative_area_level_1".equals(typesComponents.get(0).toString())) {
                            responsePairs.put("administrative_area_level_1",
                                    addressComponent.getString("long_name"));
                        } else if ("country".equals(typesComponents.get(0).toString())) {
                            responsePairs.put("country", addressComponent.getString("long_name"));
                            responsePairs.put("country_code", addressComponent.getString("short_name"));
                        }
                    }
                }
                return responsePairs;
            } else {
                DialogUtils.showToast("" + jObject.optString("error_message"), context);
            }
        } catch (JSONException e) {
            LogUtils.logError("ParseContent", e);
        }
        return null;
    }

    /**
     * Adds up distance and duration over every leg of every route, then returns the totals as
     * Double strings: legs of 1200 and 800 give distance "2000.0". A non-OK status returns null
     * with no toast, unlike the other parsers.
     */
    public HashMap<String, String> parseRoutes(Response<ResponseBody> response) {
        try {
            if (checkResponse(response)) {
                HashMap<String, String> responsePairs = new HashMap<>();
                // Boxed Doubles so that toString can produce the map values. Each += unboxes and
                // reboxes the total.
                Double totalDist = 0.0, totalTime = 0.0;
                JSONObject jObject = new JSONObject(response.body().string());
                String status = jObject.getString("status");
                if (status.equals("OK")) {
                    JSONArray jRoutes = jObject.getJSONArray("routes");
                    for (int i = 0, len = jRoutes.length(); i < len; i++) {

                        JSONArray jLegs = ((JSONObject) jRoutes.get(i)).getJSONArray("legs");

                        for (int k = 0, length = jLegs.length(); k < length; k++) {
                            // parseDouble throws NumberFormatException on a non-numeric value, and
                            // this method does not catch that exception.
                            totalDist += Double.parseDouble(((JSONObject) jLegs.get(k))
                                    .getJSONObject("distance").getString("value"));
                            totalTime += Double.parseDouble(((JSONObject) jLegs.get(k))
                                    .getJSONObject("duration").getString("value"));
                        }
                    }
                    responsePairs.put("distance", totalDist.toString());
                    responsePairs.put("duration", totalTime.toString());
                    return responsePairs;
                }
            }
        } catch (JSONException | IOException e) {
            LogUtils.logError("ParseContent", e);
        }
        return null;
    }


    /**
     * Builds the invoice lines for a trip in display order. Each line is added only when its
     * amount is positive, so a zero fee leaves no row. Money values go through the caller's
     * formatter, while percentage and multiplier subtitles use priceFormat. Returns an empty list
     * when trip or typeDetail is null.
     */
    public ArrayList<Invoice> buildInvoiceItems(Context c, Trip trip, CityType typeDetail, NumberFormat formatter) {
        ArrayList<Invoice> invoiceArrayList = new ArrayList<>();
        if (trip != null && typeDetail != null) {
            String distanceUnit = DialogUtils.getDistanceUnit(c, trip.getUnit());

            Resources res = c.getResources();
            // Trip type 0 shows the fixed price only for fixed-fare trips with a positive price.
            // Any other trip type shows its trip-type amount under the same fixed-rate title.
            if (trip.getTripType() == 0) {

                if (trip.isFixedFare() && trip.getFixedPrice() > 0) {
                    invoiceArrayList.add(createInvoice(
                            res.getString(R.string.text_fixed_rate), formatter.format(trip.getFixedPrice())));
                }
            } else if (trip.getTripTypeAmount() > 0.0d) {
                invoiceArrayList.add(createInvoice(
                        res.getString(R.string.text_fixed_rate), formatter.format(trip.getTripTypeAmount())));
            }
            // A non-empty rental id selects the rental base-price line. Its subtitle joins the
            // type's base-price time and distance values, so 30 and 10 give "30.00", the minutes
            // label, " & 10.00" and the distance unit. Otherwise, a positive base price on a fare
            // that is not fixed gets a subtitle of the price followed by formatPerUnit's suffix,
            // such as "/2.0km".
            if (!TextUtils.isEmpty(trip.getCarRentalId())) {
                String rateByTime = ResponseHandler.getInstance().priceFormat.format(typeDetail.getBasePriceTime())
                        + c.getResources().getString(R.string.text_unit_mins)
                        + " & " + ResponseHandler.getInstance().priceFormat.format(typeDetail.getBasePriceDistance())
                        + DialogUtils.getDistanceUnit(c, trip.getUnit());
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_base_price),
                        formatter.format(typeDetail.getBasePrice()), rateByTime));
            } else if (typeDetail.getBasePrice() > 0.0d && !trip.isFixedFare()) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_base_price),
                        formatter.format(typeDetail.getBasePrice()),
                        formatter.format(typeDetail.getBasePrice()) + formatPerUnit(typeDetail.getBasePriceDistance(), distanceUnit)));
            }
            // Passing 0.0 to formatPerUnit forces the plain "/unit" suffix, so the rate reads as a
            // price per single unit.
            if (trip.getDistanceCost() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_distance_cost),
                        formatter.format(trip.getDistanceCost()), formatter.format(typeDetail.getPricePerUnitDistance()) + formatPerUnit(0.0, distanceUnit)));
            }
            // The time and waiting-time rates get their unit suffix through getResString, which
            // uses the stored context rather than c.
            if (trip.getTimeCost() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_time_cost),
                        formatter.format(trip.getTimeCost()), formatter.format(typeDetail.getPriceForTotalTime()) + getResString(R.string.text_unit_per_time)));
            }
            if (trip.getWaitingTimeCost() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_wait_time_cost),
                        formatter.format(trip.getWaitingTimeCost()), formatter.format(typeDetail.getPriceForWaitingTime()) + getResString(R.string.text_unit_per_time)));
            }
            // The tax subtitle is the city type's tax rate as a percentage, so 5 gives "5.00%".
            if (trip.getTaxFee() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_tax),
                        formatter.format(trip.getTaxFee()), getInstance().priceFormat.format(typeDetail.getTax()) + "%"));
            }
            // The surge subtitle shows the multiplier, so 1.5 gives "x1.50".
            if (trip.getSurgeFee() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_surge_price),
                        formatter.format(trip.getSurgeFee()), "x" + getInstance().priceFormat.format(trip.getSurgeMultiplier())));
            }
            if (trip.getTipAmount() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_tip),
                        formatter.format(trip.getTipAmount())));
            }

            if (trip.getTollAmount() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_toll),
                        formatter.format(trip.getTollAmount())));
            }
            if (trip.getUserMiscellaneousFee() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_user_miscellaneous_fee),
                        formatter.format(trip.getUserMiscellaneousFee())));
            }
            if (trip.getUserTaxFee() > 0.0d) {
                invoiceArrayList.add(createInvoiceWithSubtitle("" + res.getString(R.string.text_user_city_tax),
                        formatter.format(trip.getUserTaxFee()), getInstance().priceFormat.format(typeDetail.getUserTax()) + "%"));
            }
            // The payment and discount lines come after the charges. Like the charges, each is
            // added only when positive.
            if (trip.getReferralPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_referral_bonus),
                        formatter.format(trip.getReferralPayment())));
            }
            if (trip.getPromoPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_promo_bonus),
                        formatter.format(trip.getPromoPayment())));
            }
            if (trip.getWalletPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_wallet),
                        formatter.format(trip.getWalletPayment())));
            }
            if (trip.getRemainingPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_remain),
                        formatter.format(trip.getRemainingPayment())));
            }
            if (trip.getCardPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_payment_with_card),
                        formatter.format(trip.getCardPayment())));
            }

            if (trip.getCashPayment() > 0.0d) {
                invoiceArrayList.add(createInvoice("" + res.getString(R.string.text_payment_with_cash),
                        formatter.format(trip.getCashPayment())));
            }
        }
        return invoiceArrayList;
    }

    /**
     * On success, copies the provider's name, id, car, phone, country code, image URL and rating
     * into CurrentTrip, then returns true. On failure, shows the error-code toast and changes
     * nothing.
     */
    public boolean handleProviderDetail(ProviderDetailResponse detailResponse) {
        if (detailResponse.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            Provider provider = detailResponse.getProvider();
            currentTrip.setProviderFirstName(provider.getFirstName());
            currentTrip.setProviderLastName(provider.getLastName());
            currentTrip.setProviderId(provider.getId());
            currentTrip.setProviderCarModal(provider.getCarModel());
            currentTrip.setProviderCarNumber(provider.getCarNumber());
            // The image URL is built from whatever ApiConstants.IMAGE_BASE_URL holds right now.
            // handleSettingsResponse may replace that value, so which one runs first changes the
            // URL.
            currentTrip.setProviderProfileImage(ApiConstants.IMAGE_BASE_URL
                    + provider.getPicture());
            currentTrip.setProviderPhone(provider.getPhone());
            currentTrip.setRating(oneDecimalFormat
                    .format(provider.getRate()));
            currentTrip.setPhoneCountryCode(provider.getCountryPhoneCode());
            return true;
        }
        DialogUtils.showErrorToast(detailResponse.getErrorCode(), context);
        return false;
    }

    /**
     * Only a successful reply stores the trip id in prefs. A failed reply returns false with no
     * toast, so the caller handles the message.
     */
    public boolean handleCreateTrip(CreateTripResponse tripResponse) {
        if (tripResponse.isSuccess()) {
            prefs.setTripId(tripResponse.getTripId());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies a successful trip reply into CurrentTrip, along with the city's payment flags into
     * prefs, and returns true. A failed reply returns false and changes nothing. A successful
     * reply must carry a trip, a city detail and a source location, because each is used without a
     * null check.
     */
    public boolean handleTripResponse(TripResponse tripResponse) {
        if (tripResponse.isSuccess()) {
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setPriceForWaitingTime(tripResponse
                    .getPriceForWaitingTime());
            currentTrip.setTotalWaitTime(tripResponse.getTotalWaitTime());
            Trip trip = tripResponse.getTrip();
            currentTrip.setIsTripCanceled(trip.getIsTripCancelled());
            currentTrip.setTotal(trip.getTotal());
            currentTrip.setPromoPayment(trip.getPromoPayment());
            currentTrip.setReferralPayment(trip.getReferralPayment());
            currentTrip.setTotalAfterSurgeFees(trip.getTotalAfterSurgeFees());
            currentTrip.setFixedRate(trip.isFixedFare());
            currentTrip.setIsTripEnd(trip.getIsTripEnd());
            currentTrip.setTip(trip.isIsTip());
            prefs.setTripId(trip.getId());
            currentTrip.setPaymentMode(trip.getPaymentMode());
            currentTrip.setProviderId(trip.getConfirmedProvider());
            currentTrip.setSrcAddress(trip.getSourceAddress());
            currentTrip.setDestAddress(trip.getDestinationAddress());
            currentTrip.setIsProviderStatus(trip.getIsProviderStatus());
            currentTrip.setIsProviderRated(trip.getIsProviderRated());
            currentTrip.setUnit(trip.getUnit());
            currentTrip.setCurrencyCode(trip.getCurrencycode());
            currentTrip.setTripNumber(String.valueOf(trip.getUniqueId()));
            currentTrip.setTripTypeAmount(trip.getTripTypeAmount());
            currentTrip.setTripType(trip.getTripType());
            currentTrip.setCancellationFee(tripResponse.getCancellationFee());

            // The source location is read as index 0 for latitude and index 1 for longitude. A
            // list with fewer than two entries throws IndexOutOfBoundsException.
            currentTrip.setSrcLatitude((trip.getSourceLocation().get(0)));
            currentTrip.setSrcLongitude((trip.getSourceLocation().get(1)));

            // A missing or empty destination, or one whose first entry is null, is stored as 0.0,
            // 0.0, so a trip without a drop-off still leaves numeric coordinates.
            if (trip.getDestinationLocation() == null || trip.getDestinationLocation().isEmpty()
                    || trip.getDestinationLocation().get(0) == null) {
                currentTrip.setDestLatitude(0.0);
                currentTrip.setDestLongitude(0.0);
            } else {
                currentTrip.setDestLatitude(trip.getDestinationLocation().get(0));
                currentTrip.setDestLongitude(trip.getDestinationLocation().get(1));
            }
            CityDetail cityDetail = tripResponse.getCityDetail();
            // handleTypesResponse writes the same four city payment flags, so whichever handler
            // runs last decides their values.
            prefs.setPaymentModeCard(cityDetail.getIsPaymentModeCard());
            prefs.setPaymentModeCash(cityDetail.getIsPaymentModeCash());
            prefs.setPromoApplyForCard(cityDetail.getIsPromoApplyForCard());
            prefs.setPromoApplyForCash(cityDetail.getIsPromoApplyForCash());

            currentTrip.setIsPromoUsed(tripResponse.getIsPromoUsed());
            // The map pin image path gets the current image base URL in front, the same way the
            // provider picture does.
            currentTrip.setDriverCarImage(ApiConstants.IMAGE_BASE_URL
                    + tripResponse.getMapPinImageUrl());
            // The cast drops any fraction, so 12.9 becomes 12.
            currentTrip.setTotalTime((int) trip.getTotalTime());
            currentTrip.setTotalDistance(trip.getTotalDistance());
            currentTrip.setFavouriteProvider(trip.isFavouriteProvider());

            currentTrip.setSplitPaymentUsers(trip.getSplitPaymentUsers());
            currentTrip.setRideShare(trip.isRideShare());
            return true;

        } else {

            return false;
        }
    }

    /**
     * Succeeds only when the reply is successful and lists at least one city type. Only then are
     * the city's payment and promo flags saved, and the server time, city time zone, fixed-fare
     * prompt flag and country name put on CurrentTrip. A null or empty type list returns false and
     * leaves all state unchanged.
     */
    public boolean handleTypesResponse(TypesResponse typesResponse) {
        if (typesResponse.isSuccess() && typesResponse.getCityTypes() != null && !typesResponse.getCityTypes().isEmpty()) {
            CityDetail cityDetail = typesResponse.getCityDetail();
            prefs.setPaymentModeCard(cityDetail
                    .getIsPaymentModeCard());
            prefs.setPaymentModeCash(cityDetail
                    .getIsPaymentModeCash());
            prefs.setPromoApplyForCard(cityDetail
                    .getIsPromoApplyForCard());
            prefs.setPromoApplyForCash(cityDetail
                    .getIsPromoApplyForCash());
            CurrentTrip currentTrip = CurrentTrip.getInstance();
            currentTrip.setServerTime(typesResponse.getServerTime());
            currentTrip.setCityTimeZone(cityDetail.getTimezone());
            currentTrip.setAskFroFixedRate(cityDetail
                    .isIsAskUserForFixedFare());
            currentTrip.setCountryName(cityDetail
                    .getCountryname()
            );
            return true;
        }
        return false;
    }

    /**
     * Applies the admin settings to prefs and, when user data is present, the user's trip,
     * currency and country state. It returns nothing, checks no success flag, and needs a non-null
     * settings object.
     */
    public void handleSettingsResponse(SettingsDetailsResponse settingsResponse) {
        AdminSettings adminSettings = settingsResponse.getAdminSettings();
        // The image base URL is replaced only by a non-empty value, so a blank setting keeps the
        // previous one.
        if (!TextUtils.isEmpty(settingsResponse.getAdminSettings().getImageBaseUrl())) {
            ApiConstants.IMAGE_BASE_URL = settingsResponse.getAdminSettings().getImageBaseUrl();
        }
        prefs.setShowEstimation(adminSettings
                .isShowEstimationInUserApp());
        prefs.setGoogleKey(adminSettings.getAndroidUserAppGoogleKey());

        // The places key is chosen in this order: the dedicated places key, then the app's maps
        // key, then the key bundled in string resources.
        if (!TextUtils.isEmpty(adminSettings.getAndroidPlacesAutoCompleteKey())) {
            prefs.setPlacesKey(adminSettings.getAndroidPlacesAutoCompleteKey());
        } else if (!TextUtils.isEmpty(adminSettings.getAndroidUserAppGoogleKey())) {
            prefs.setPlacesKey(adminSettings.getAndroidUserAppGoogleKey());
        } else {
            prefs.setPlacesKey(context.getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        }

        prefs.setStripeKey(adminSettings
                .getStripePublishableKey());
        prefs.setTwilioNumber(adminSettings.getTwilioNumber());
        prefs.setTermsUrl(adminSettings.getTermsAndConditionUrl());
        prefs.setPrivacyUrl(adminSettings.getPrivacyPolicyUrl());
        prefs.setEmailRequired(adminSettings.isUserEmailVerification());
        prefs.setSocialLogin(adminSettings.isUserSocialLogin());
        prefs.setSmsEnabled(adminSettings.isUserSms());
        prefs.setAdminEmail(adminSettings.getContactUsEmail());
        prefs.setAdminContact(adminSettings.getAdminPhone());
        prefs.setScheduledPreStartMinute(adminSettings.getScheduledRequestPreStartMinute());
        prefs.setShowPath(adminSettings.isUserPath());
        prefs.setTwilioCallMasking(adminSettings.isTwilioCallMasking());
        prefs.setMinPhoneLength(adminSettings.getMinimumPhoneNumberLength());
        prefs.setMaxPhoneLength(adminSettings.getMaximumPhoneNumberLength());
        prefs.setSplitPayment(adminSettings.isSplitPayment());
        prefs.setMaxSplitPaymentUsers(adminSettings.getMaxSplitUser());
        prefs.setMultipleStopsEnabled(adminSettings.isAllowMultipleStops());
        prefs.setScheduleRequestLimit(adminSettings.getScheduleRequestLimit());
        prefs.setAdLink(adminSettings.getUserAppInstaAdUrl());
        prefs.setAdImage(adminSettings.getUserAdsUrl());

        // When the reply has no user data, the session token is cleared, so any later check for a
        // saved token finds none.
        if (settingsResponse.getUserData() != null) {
            UserData userData = settingsResponse.getUserData();
            prefs.setReferral(userData.getIsReferral());
            prefs.setTripId(userData.getTripId());
            CurrentTrip.getInstance().setIsTripEnd(userData.getIsTripEnd());
            CurrentTrip.getInstance().setProviderId(userData.getProviderId());
            CurrentTrip.getInstance().setIsProviderStatus(userData.getIsProviderStatus());
            CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            // The wallet currency is applied only when non-empty, to both CurrentTrip and
            // CurrencyManager, so a blank value keeps the current currency.
            if (!TextUtils.isEmpty(userData.getWalletCurrencyCode())) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                CurrencyManager.getInstance(context).setCurrencyCode(userData.getWalletCurrencyCode());
            }
            if (userData.getCountryDetail() != null) {
                prefs.setCountryReferral(userData.getCountryDetail().isReferral());
            }

            CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            prefs.setCountryName(userData.getCountry());
            if (userData.getCountryDetail() != null) {
                prefs.setCountryCode(userData.getCountryDetail().getCountryCode());
            }

        } else {
            prefs.setSessionToken(null);
        }
        // A pending split-payment request is stored when present. A null value leaves any earlier
        // request on CurrentTrip in place.
        if (settingsResponse.getSplitPaymentRequest() != null) {
            CurrentTrip.getInstance().setSplitPaymentRequest(settingsResponse.getSplitPaymentRequest());
        }
    }

    /**
     * On success, always saves the basic profile. saveToken adds the session token, wallet
     * currency, social id, referral, approval and country fields, and showMessage shows the server
     * message as a toast. On failure, loads the bundled country list into CurrentTrip, shows the
     * error toast only when the code is non-zero, and returns false.
     */
    public boolean handleUserDataResponse(UserDataResponse userDataResponse, boolean saveToken, boolean showMessage) {
        if (userDataResponse.isSuccess()) {
            UserData userData = userDataResponse.getUserData();
            prefs.setUserId(userData.getUserId());
            prefs.setPhone(userData.getPhone());
            prefs.setFirstName(userData.getFirstName());
            prefs.setLastName(userData.getLastName());
            prefs.setPicture(userData.getPicture());
            prefs.setCountryPhoneCode(userData.getCountryPhoneCode());
            prefs.setEmail(userData.getEmail());
            prefs.setCity(userData.getCity());
            prefs.setAddress(userData.getAddress());
            prefs.setCountryName(userData.getCountry());
            if (saveToken) {
                CurrentTrip.getInstance().setCurrencyCode(userData.getWalletCurrencyCode());
                prefs.setSessionToken(userData.getToken());
                // Only the first social id is kept. A null or empty list stores an empty string,
                // which replaces any earlier id.
                if (userData.getSocialIds() != null && userData.getSocialIds().size() > 0) {
                    prefs.setSocialId(userData.getSocialIds().get(0));
                } else {
                    prefs.setSocialId("");
                }
                prefs.setReferralCode(userData.getReferralCode());
                prefs.setDocumentUploaded(userData.getIsDocumentUploaded());
                prefs.setApproved(userData.getIsApproved());
                prefs.setReferral(userData.getIsReferral());
                if (userData.getCountryDetail() != null) {
                    prefs.setCountryCode(userData.getCountryDetail().getCountryCode());
                }
                if(userData.getCountryDetail() != null) {
                    prefs.setCountryReferral(userData.getCountryDetail().isReferral());
                }
                CurrentTrip.getInstance().setCorporateDetail(userData.getCorporateDetail());
            }

            if (showMessage) {
                DialogUtils.showToast(userDataResponse.getMessage(), context);
            }

            if(userDataResponse.getSplitPaymentRequest()!=null){
                CurrentTrip.getInstance().setSplitPaymentRequest(userDataResponse.getSplitPaymentRequest());
            }

            return true;

        } else {
            // loadCountries reads a raw resource through context, so this path needs init to have
            // run.
            CurrentTrip.getInstance().setCountryCodes(loadCountries());
            if (userDataResponse.getErrorCode() != 0) {
                DialogUtils.showErrorToast(userDataResponse.getErrorCode(), context);
            }
            return false;
        }
    }

    /**
     * Month of a date as digits, for example "03" for March. Callers turn the number into a month
     * name, so the text must stay numeric.
     */
    public SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());

    /**
     * Day of the week as one digit, 1 for Monday up to 7 for Sunday. Callers turn the number into
     * a day name, so the text must stay numeric.
     */
    public SimpleDateFormat weekdayFormat = new SimpleDateFormat("u", Locale.getDefault());
}
