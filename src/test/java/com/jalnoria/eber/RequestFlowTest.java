/*
 * Robolectric tests for the trip request flow against a local server, with WorkerFilter applied
 * class-wide and HostGeocoder added per test. Each test clears the CurrentTrip and
 * AddressUtilsEber singletons, signs a user in, and sets the device's GPS position before launch.
 * From the home screen's new-trip button it walks the vehicle screens until the choice hands a
 * request intent back to home. requestMap delivers that intent through onNewIntent to show the
 * request map. Addresses are chosen in DestinationSelectionActivity through Places autocomplete,
 * and results are relayed to home by returnTo. Assertions compare what is shown with the server's
 * API answers or its debug state.
 */
package com.jalnoria.eber;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.flety.rider.R;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.jalnoria.eber.components.FareEstimateDialog;
import com.jalnoria.eber.models.datamodels.CityStopAddress;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;
import com.jalnoria.eber.models.singleton.AddressUtilsEber;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.gson.Gson;

import app.api.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The request flow from the home screen's "New trip" (issues 6, 7 and 8): the vehicle choice
 * (J12), the addresses (J13, J14), the fare estimate and the order (J15, J16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RequestFlowTest.WorkerFilter.class)
public class RequestFlowTest {

    /** Caracas, served with every type. */
    private static final double[] CARACAS = {10.4806, -66.9036};
    /** Maracaibo, a city the backend knows but serves with no type. */
    private static final double[] MARACAIBO = {10.6427, -71.6125};
    /** Panama City, where the request passes the payment screen first. */
    private static final double[] PANAMA = {8.9824, -79.5199};

    /**
     * Set by openVehicles; requestMap and returnTo use it, so openVehicles must run first in every
     * test that uses them.
     */
    private MainDrawerActivity home;

    @Before
    public void server() throws Exception {
        // Every backend call below, including the geocoder lookups and the fare checks, goes to
        // this server.
        AppHost.startServer();
        // Each test is a fresh start of the app: its in-memory request and addresses begin empty.
        for (Class<?> singleton : new Class<?>[]{CurrentTrip.class, AddressUtilsEber.class}) {
            // Each singleton's static "instance" field is nulled by reflection. Static fields
            // outlive a single test, so without this one test's chosen type or addresses would
            // still be set in the next.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    // ---------------------------------------------------------------- J12 vehicle choice

    @Test
    public void typeWithModelsWalksModelCapacityServiceSpecification() throws Exception {
        VehicleActivity vehicles = openVehicles("Walk", "4125550601", CARACAS);
        // A type with models opens the model screen. From there, row 0 of models, row 1 of
        // capacities, row 0 of services and specification row 1 are taken in turn.
        AppHost.tapRow(typeList(vehicles), position(vehicles, "Truck"));
        Activity models = AppHost.follow(vehicles);
        assertEquals(VehicleModelActivity.class, models.getClass());
        AppHost.tapRow(models.findViewById(R.id.rcvVehicle), 0);
        Activity capacities = AppHost.follow(models);
        assertEquals(VehicleCapacityActivity.class, capacities.getClass());
        AppHost.tapRow(capacities.findViewById(R.id.rcvVehicle), 1);
        Activity services = AppHost.follow(capacities);
        assertEquals(VehicleServiceTypeActivity.class, services.getClass());
        AppHost.tapRow(services.findViewById(R.id.rcvVehicle), 0);
        Activity specifications = AppHost.follow(services);
        assertEquals(SpecificationActivity.class, specifications.getClass());
        RecyclerView list = specifications.findViewById(R.id.rcvSpecification);
        // Waits until specification row 1 is bound before clicking the llService view inside it.
        AppHost.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llService).performClick();

        // The specification click ends the vehicle choice, and the trip singleton must hold every
        // step's pick.
        assertRequestStep(specifications);
        CurrentTrip trip = CurrentTrip.getInstance();
        assertEquals("Truck", trip.getSelectedCityType().getTypename());
        assertEquals("Box truck", trip.getVehicleModelName());
        assertEquals("10 t", trip.getVehicleCapacityName());
        assertEquals("Moving", trip.getCourierServiceName());
        assertEquals("Heavy load", trip.getSpecificationName());
    }

    @Test
    public void typeWithoutModelsGoesStraightOn() throws Exception {
        VehicleActivity vehicles = openVehicles("Straight", "4125550602", CARACAS);
        AppHost.tapRow(typeList(vehicles), position(vehicles, "Sedan"));
        // A type without models hands the request to home straight from the type list.
        assertRequestStep(vehicles);
        assertEquals("Sedan", CurrentTrip.getInstance().getSelectedCityType().getTypename());
    }

    @Test
    public void cityWithoutTypesShowsEmptyView() throws Exception {
        VehicleActivity vehicles = openVehicles("Empty", "4125550603", MARACAIBO);
        View empty = vehicles.findViewById(R.id.tvNoItemHistory);
        AppHost.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView list = vehicles.findViewById(R.id.rcvVehicle);
        // Passes both when no adapter was set and when an empty one was.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }


    @Test
    public void panamaGoesToPaymentFirst() throws Exception {
        String user = "{\"first_name\":\"Istmo\",\"last_name\":\"Test\",\"phone\":\"61550641\","
                + "\"country_phone_code\":\"+507\",\"password\":\"secret1\",\"login_by\":\"manual\"}";
        // A user with the +507 phone code is registered and logged in by direct posts.
        // ResponseHandler then stores the login as the app would after its own sign-in.
        AppHost.post("userregister", user);
        UserDataResponse signedIn = new Gson().fromJson(AppHost.post("userslogin", "{\"email\":\"61550641\","
                + "\"country_phone_code\":\"+507\",\"password\":\"secret1\",\"login_by\":\"manual\"}"),
                UserDataResponse.class);
        // init must come before handleUserDataResponse.
        ResponseHandler.getInstance().init(RuntimeEnvironment.getApplication());
        ResponseHandler.getInstance().handleUserDataResponse(signedIn, true, false);
        // This overload skips signIn, so the session just stored stays in use.
        VehicleActivity vehicles = openVehicles(PANAMA);
        AppHost.tapRow(typeList(vehicles), position(vehicles, "Sedan"));
        Intent next = nextStarted(vehicles);
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        // The payment screen is opened as a step of the request, not from the drawer; the default
        // of true makes a missing extra fail.
        assertFalse(next.getBooleanExtra("is_click_inside_drawer", true));
    }

    @Test
    public void craneTypeOffersContactInstead() throws Exception {
        VehicleActivity vehicles = openVehicles("Crane", "4125550604", CARACAS);
        AppHost.tapRow(typeList(vehicles), position(vehicles, "Camion Brazo Hidraulico"));
        // This type shows a notice dialog instead of continuing the request; its yes button opens
        // an external VIEW link.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(vehicles.getString(R.string.msg_for_camion_brazo),
                ((TextView) notice.findViewById(R.id.tvDialogMessage)).getText().toString());
        notice.findViewById(R.id.btnYes).performClick();
        Intent contact = nextStarted(vehicles);
        assertEquals(Intent.ACTION_VIEW, contact.getAction());
        assertTrue(contact.getDataString().startsWith("https://wa.me/"));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void typesLoadedAgainWithoutNetworkLeaveNoProgress() throws Exception {
        VehicleActivity vehicles = openVehicles("Reload", "4125550605", CARACAS);
        // Waits for the first load of types so that it completes before the network is cut.
        typeList(vehicles);
        // Back from the location settings the types load again; without network that fails.
        AppHost.offline(true);
        vehicles.onActivityResult(32, Activity.RESULT_OK, null);
        // A failed reload shows the generic error toast, and after that no progress dialog may be
        // left showing.
        AppHost.idleUntil(() -> vehicles.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        AppHost.idleUntil(RequestFlowTest::noProgressShown);
    }

    @Test
    public void panamaTransitAnswersCountAfterSwitchingBack() throws Exception {
        AppHost.signIn("Transit", "4125550606");
        // The screen is built directly for a signed-in user, without the vehicle flow.
        Activity screen = Robolectric.buildActivity(SelectSerivceTypeForPanamaActivity.class).setup().get();
        Spinner process = screen.findViewById(R.id.spTypeOfProcess), transit = screen.findViewById(R.id.spInternalTransit);
        View next = screen.findViewById(R.id.btnContinue);
        // Switching the process type away and back must keep the transit answer already given, so
        // continue stays enabled.
        select(process, 1);
        select(transit, 2);     // Fiscal, no internal transit
        select(process, 0);
        select(process, 1);     // General, then Fiscal again: "no" still shown
        assertTrue(next.isEnabled());
        select(transit, 1);
        // The number-of-transits spinner is shown once transit is answered yes.
        select(screen.findViewById(R.id.spNumberOfInternalTransit), 3);
        select(transit, 2);
        select(transit, 1);     // yes with 3, no, yes again: the 3 still shown
        assertTrue(next.isEnabled());
    }

    // ---------------------------------------------------------------- J13 addresses and stops

    @Test
    public void flowOpensAddressScreenWhosePlacesGoBackToTheRequest() throws Exception {
        Activity map = requestMap("Places", "4125550611", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        AutoCompleteTextView pickup = addresses.findViewById(R.id.acPickupLocation);
        AutoCompleteTextView destination = addresses.findViewById(R.id.acDestinationLocation);
        choosePlace(pickup, "plaza bol", "Plaza Bolívar");
        choosePlace(destination, "Altam", "Plaza Altamira");
        AddressUtilsEber chosen = AddressUtilsEber.getInstance();
        // Waiting for this exact pickup latitude holds the test until the chosen pickup's point
        // has arrived, and not merely any earlier pickup point.
        AppHost.idleUntil(() -> chosen.getDestinationLatLng() != null && chosen.getPickupLatLng() != null
                && chosen.getPickupLatLng().latitude == 10.5061);
        assertEquals("Plaza Bolívar, Av. Urdaneta, Caracas, Venezuela", chosen.getPickupAddress());
        assertEquals(-66.8496, chosen.getDestinationLatLng().longitude, 1e-9);

        // Continue finishes the screen with result code 1, and returnTo then hands that result to
        // home.
        addresses.findViewById(R.id.btnContinue).performClick();
        assertTrue(addresses.isFinishing());
        assertEquals(1, shadowOf(addresses).getResultCode());
        returnTo(addresses);
        // The destination's full address must appear somewhere in the home screen's visible view
        // tree.
        List<String> shown = AppHost.visibleTexts(map.findViewById(R.id.tvDestinationAddress).getRootView());
        assertTrue(shown.toString(), shown.contains("Plaza Altamira, Av. Luis Roche, Altamira, Caracas, Venezuela"));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void stopsUpToTheLimitAndDuplicateRefused() throws Exception {
        Activity map = requestMap("Stops", "4125550612", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        // With HostGeocoder, the pickup is named from the device's position before any typing.
        AppHost.idleUntil(() -> !AddressUtilsEber.getInstance().getPickupAddress().isEmpty());
        choosePlace(addresses.findViewById(R.id.acDestinationLocation), "Altam", "Plaza Altamira");
        LinearLayout stops = addresses.findViewById(R.id.llTripStops);
        View add = addresses.findViewById(R.id.ivAddStop);
        // Four clicks give only three stop rows; the fourth shows the stop-limit message instead.
        for (int i = 0; i < 4; i++) {
            add.performClick();
        }
        assertEquals(3, stops.getChildCount());
        assertEquals(View.VISIBLE, addresses.findViewById(R.id.tvMsgStopLimit).getVisibility());
        for (int i = 0; i < 3; i++) {
            AutoCompleteTextView stop = stops.getChildAt(i).findViewById(R.id.acStopLocation);
            stop.requestFocus();
            // Row 0 gets one place and rows 1 and 2 both get the same other place, so continue
            // must refuse the duplicate.
            choosePlace(stop, i == 0 ? "Sambil" : "Las Merc", i == 0 ? "Centro Sambil Caracas" : "Las Mercedes");
        }
        addresses.findViewById(R.id.btnContinue).performClick();
        assertEquals(addresses.getString(R.string.mag_duplicate_stop_added), ShadowToast.getTextOfLatestToast());
        assertFalse(addresses.isFinishing());
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void stopsKeepTheirPlacesThroughSavedAddressRemovalAndReopening() throws Exception {
        Activity map = requestMap("StopRows", "4125550615", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        AppHost.idleUntil(() -> !AddressUtilsEber.getInstance().getPickupAddress().isEmpty());
        choosePlace(addresses.findViewById(R.id.acDestinationLocation), "Altam", "Plaza Altamira");
        // Saves a home address, so that the saved-home row can later fill a stop.
        pickFavourite(addresses, R.id.llHome, "Universidad", "Universidad Central de Venezuela")
                .findViewById(R.id.btnConfirmFavAddress).performClick();
        // The delete link becomes visible only once the home address has been saved.
        AppHost.idleUntil(() -> addresses.findViewById(R.id.tvDeleteHome).getVisibility() == View.VISIBLE);
        LinearLayout stops = addresses.findViewById(R.id.llTripStops);
        addresses.findViewById(R.id.ivAddStop).performClick();
        addresses.findViewById(R.id.ivAddStop).performClick();
        choosePlace(stops.getChildAt(0).findViewById(R.id.acStopLocation), "Sambil", "Centro Sambil Caracas");
        // The saved home fills the second stop; the first keeps its place.
        stops.getChildAt(1).findViewById(R.id.acStopLocation).requestFocus();
        addresses.findViewById(R.id.llHome).performClick();
        // The latest toast is the assertion's message, so a refused continue shows its reason.
        addresses.findViewById(R.id.btnContinue).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), addresses.isFinishing());
        // Stops are kept in row order: the chosen place first, the saved home second.
        List<TripStopAddresses> chosen = AddressUtilsEber.getInstance().getTripStopAddressesArrayList();
        assertTrue(chosen.get(0).getAddress().startsWith("Centro Sambil Caracas"));
        assertTrue(chosen.get(1).getAddress().startsWith("Universidad Central"));
        returnTo(addresses);

        // Reopened without network: the failed ferry check leaves no progress; "set location"
        // serves the destination, which has the focus.
        AppHost.offline(true);
        DestinationSelectionActivity again = openAddresses(map);
        AppHost.idleUntil(RequestFlowTest::noProgressShown);
        assertSetLocationOpensAt(again, "Plaza Altamira");
        // The first stop removed, the second moves up and "set location" opens at its place.
        stops = again.findViewById(R.id.llTripStops);
        stops.getChildAt(0).findViewById(R.id.ivClearStopTextMap).performClick();
        // Focus leaves the stop and comes back, so the stop field's focus handling runs for the
        // row that is now first.
        again.findViewById(R.id.acPickupLocation).requestFocus();
        stops.getChildAt(0).findViewById(R.id.acStopLocation).requestFocus();
        assertSetLocationOpensAt(again, "Universidad Central");
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void cityStopsKeepEachRowsPlace() throws Exception {
        Activity map = requestMap("CityStops", "4125550616", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        AppHost.idleUntil(() -> !AddressUtilsEber.getInstance().getPickupAddress().isEmpty());
        choosePlace(addresses.findViewById(R.id.acDestinationLocation), "Altam", "Plaza Altamira");
        // A stop, then the dialog's pickup: the stop keeps its place.
        Dialog dialog = openCityStops(addresses);
        choosePlace(cityStop(dialog, 0), "Sambil", "Centro Sambil Caracas");
        choosePlace(dialog.findViewById(R.id.acPickupLocation), "plaza bol", "Plaza Bolívar");
        assertEquals(List.of("Centro Sambil Caracas"), verifyCityStops(dialog));
        // The only row cleared and chosen again.
        dialog = openCityStops(addresses);
        // Clearing the only row and choosing again must replace its place, not add a second stop.
        dialog.findViewById(R.id.ivClearCityStopTextMap).performClick();
        choosePlace(cityStop(dialog, 0), "Las Merc", "Las Mercedes");
        assertEquals(List.of("Las Mercedes"), verifyCityStops(dialog));
        // Three rows; the first removed, then the last: the middle one is left.
        dialog = openCityStops(addresses);
        dialog.findViewById(R.id.llAddStop).performClick();
        choosePlace(cityStop(dialog, 1), "Altam", "Plaza Altamira");
        dialog.findViewById(R.id.llAddStop).performClick();
        choosePlace(cityStop(dialog, 2), "Parque del", "Parque del Este");
        // Rows A, B and C: removing row 0 leaves B and C, so row 1 is now C, and removing it
        // leaves B alone.
        cityStopRow(dialog, 0).findViewById(R.id.ivClearCityStopTextMap).performClick();
        cityStopRow(dialog, 1).findViewById(R.id.ivClearCityStopTextMap).performClick();
        assertEquals(List.of("Plaza Altamira"), verifyCityStops(dialog));
    }

    @Test
    public void missingPickupRefused() throws Exception {
        // Single-destination mode (no stops): choosing the destination ends the screen, once a
        // pickup is there. The device's geocoder names no place, so the pickup is still empty.
        AppHost.post("__admin/settings", "{\"allow_multiple_stops\":false}");
        try {
            Activity map = requestMap("NoPickup", "4125550613", "Sedan");
            DestinationSelectionActivity addresses = openAddresses(map);
            // In single-destination mode, choosing the destination alone tries to end the screen;
            // with no pickup it shows the pickup message instead.
            choosePlace(addresses.findViewById(R.id.acDestinationLocation), "Altam", "Plaza Altamira");
            AppHost.idleUntil(() -> addresses.getString(R.string.msg_plz_select_pic_up_add)
                    .equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(addresses.isFinishing());
        } finally {
            AppHost.post("__admin/settings", "{\"allow_multiple_stops\":true}");
        }
    }

    // ---------------------------------------------------------------- J14 saved addresses

    @Test
    @Config(shadows = HostGeocoder.class)
    public void savedAddressesAreSavedReusedAndDeleted() throws Exception {
        Activity map = requestMap("Saved", "4125550614", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        // The user's id, used to find their saved addresses in the server's debug state.
        String userId = utils.CountrySettings.getInstance(addresses).getUserId();
        // Each pair holds the row that opens the picker and the label that shows the saved
        // address.
        int[][] rows = {{R.id.llHome, R.id.tvHomeAddress}, {R.id.llWork, R.id.tvWorkAddress}, {R.id.llOther, R.id.tvOtherAddress}};
        String[][] places = {{"Universidad", "Universidad Central de Venezuela"}, {"Las Merc", "Las Mercedes"},
                {"Altam", "Plaza Altamira"}};
        for (int i = 0; i < rows.length; i++) {
            int[] row = rows[i];
            String place = places[i][1];
            addresses.findViewById(row[0]).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // The picker first names the device's place; typing starts after that.
            AppHost.idleUntil(() -> ((TextView) picker.findViewById(R.id.acFavAddress)).length() > 0);
            choosePlace(picker.findViewById(R.id.acFavAddress), places[i][0], place);
            // The map's point geocoded by the backend names the place (the Places suggestion names its street).
            AppHost.idleUntil(() -> ((TextView) picker.findViewById(R.id.acFavAddress)).getText().toString()
                    .startsWith(place + ", Caracas"));
            // Confirming saves the address; the row's label then starts with the place name.
            picker.findViewById(R.id.btnConfirmFavAddress).performClick();
            TextView label = addresses.findViewById(row[1]);
            AppHost.idleUntil(() -> label.getText().toString().startsWith(place));
        }
        // The server holds each saved address under its own key.
        JSONObject saved = userState(userId).getJSONObject("addresses");
        assertTrue(saved.getString("home_address").startsWith("Universidad Central de Venezuela, Caracas"));
        assertTrue(saved.getString("other_address").contains("Altamira"));

        // Reused: with the destination field in focus, the saved "Other" fills it.
        addresses.findViewById(R.id.acDestinationLocation).requestFocus();
        addresses.findViewById(R.id.llOther).performClick();
        assertTrue(AddressUtilsEber.getInstance().getDestinationAddress().contains("Altamira"));

        addresses.findViewById(R.id.tvDeleteOther).performClick();
        addresses.findViewById(R.id.tvDeleteHome).performClick();
        TextView other = addresses.findViewById(R.id.tvOtherAddress);
        TextView homeLabel = addresses.findViewById(R.id.tvHomeAddress);
        // Deleted rows fall back to their "add" texts. The wait covers both rows, because each
        // delete is its own request.
        AppHost.idleUntil(() -> other.getText().toString().equals(addresses.getString(R.string.text_add_other))
                && homeLabel.getText().toString().equals(addresses.getString(R.string.text_add_home)));
        saved = userState(userId).getJSONObject("addresses");
        // The deleted address is stored as an empty string, and the untouched work address stays.
        assertEquals("", saved.getString("other_address"));
        assertTrue(saved.getString("work_address").contains("Las Mercedes"));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void favouriteKeepsTheNamedPointWhenTheMapMovesWhereNothingIsNamed() throws Exception {
        Activity map = requestMap("Unnamed", "4125550617", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        String userId = utils.CountrySettings.getInstance(addresses).getUserId();
        Dialog picker = pickFavourite(addresses, R.id.llHome, "Universidad", "Universidad Central de Venezuela");
        // "My location" at sea, where the geocoder names nothing.
        placeDevice(11.5, -67.5);
        // The lookup count is taken before the click, so the wait below sees only the lookup that
        // this click causes.
        int looked = HostGeocoder.lookups.get();
        picker.findViewById(R.id.ivDialogLocation).performClick();
        AppHost.idleUntil(() -> HostGeocoder.lookups.get() > looked);
        // After the lookup, the pause and the looper drain give any work posted from it time to
        // run before confirming.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.btnConfirmFavAddress).performClick();
        AppHost.idleUntil(() -> addresses.findViewById(R.id.tvDeleteHome).getVisibility() == View.VISIBLE);
        JSONObject saved = userState(userId).getJSONObject("addresses");
        assertTrue(saved.getString("home_address").startsWith("Universidad Central de Venezuela"));
        // The saved point must stay within 0.003 degrees of the named place, not move to the
        // unnamed sea point.
        assertEquals(10.4906, saved.getDouble("home_latitude"), 0.003);
        assertEquals(-66.8899, saved.getDouble("home_longitude"), 0.003);
    }

    // ---------------------------------------------------------------- J15 fare estimate

    @Test
    @Config(shadows = HostGeocoder.class)
    public void fareEstimateShowsTheServersFareForEachDestination() throws Exception {
        Activity map = requestMap("Fare", "4125550621", "Sedan");
        setAddresses(map, "Altam", "Plaza Altamira");
        // The dialog's fare must equal the server's own fare for the same pickup and destination.
        double near = estimate(map);
        assertEquals(serverFare(10.4961, -66.8496), near, 0.001);
        // Checks the sedan's size text and a cancellation fee of 10 percent of the fare.
        assertEstimateDetails("4 persons", 10, near);
        ((FareEstimateDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btnCancel).performClick();

        setAddresses(map, "Parque del", "Parque del Este");
        // A farther destination must give a different fare, so the shown fare is computed and not
        // fixed.
        double far = estimate(map);
        assertEquals(serverFare(10.4966, -66.8379), far, 0.001);
        assertNotEquals(near, far, 0.001);

        // A van, chosen with its model and capacity, shows its capacity and its own cancellation fee.
        map = requestMap("Van", "4125550622", "Van");
        setAddresses(map, "Altam", "Plaza Altamira");
        assertEstimateDetails("500 kg", 3, estimate(map));
    }

    /** The shown estimate's size and cancellation fee (its percentage of the fare), fare and arrival apart. */
    private static void assertEstimateDetails(String size, double feePercent, double fare) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tvMaxSize)).getText().toString().startsWith(size));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.llCancelFee).getVisibility());
        // The fee is fare times percentage over 100, formatted in USD; for example a fare of 12.50
        // at 10 percent must show the formatted 1.25.
        assertEquals(utils.CurrencyManager.getInstance(dialog.getContext()).getCurrencyFormat("USD").format(fare * feePercent / 100),
                ((TextView) dialog.findViewById(R.id.tvCancelFee)).getText().toString());
        // The fare and the ETA must sit in different parent layouts.
        assertNotEquals(dialog.findViewById(R.id.tvMainFareEta).getParent(), dialog.findViewById(R.id.tvEta).getParent());
        assertEquals("min", ((TextView) dialog.findViewById(R.id.tvEtaUnit)).getText().toString());
    }

    // ---------------------------------------------------------------- J16 placing the request

    @Test
    @Config(shadows = HostGeocoder.class)
    public void orderNowShowsThankYouAndRuns() throws Exception {
        Activity map = requestMap("Now", "4125550631", "Sedan");
        setAddresses(map, "Altam", "Plaza Altamira");
        estimate(map);
        // Paid by card (the flow's default mode) without a card: the backend refuses, the user is told why.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetFareEstimate).performClick();
        AppHost.idleUntil(() -> map.getString(R.string.error_code_435).equals(ShadowToast.getTextOfLatestToast()));
        // The estimate is opened again, and confirm adds a card before placing the order.
        estimate(map);
        String tripId = confirm(map);
        assertFalse(tripState(tripId).getBoolean("is_schedule_trip"));
        // Moving the trip to status 1 on the server is what makes it appear among the running
        // trips.
        AppHost.post("__driver/advance", "{\"trip_id\":\"" + tripId + "\",\"status\":1}");
        assertTrue(runningTrips(map).toString().contains(tripId));
    }

    @Test
    @Config(shadows = HostGeocoder.class)
    public void scheduledOrderIsBooked() throws Exception {
        Activity map = requestMap("Later", "4125550632", "Sedan");
        setAddresses(map, "Altam", "Plaza Altamira");
        map.findViewById(R.id.btnScheduleTrip).performClick();
        // Two days ahead, so the scheduled time is always in the future.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date posts the opening of the time picker, which appears once the looper
        // is drained.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the time is chosen, the fare estimate dialog opens for the scheduled request.
        AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FareEstimateDialog);
        String tripId = confirm(map);
        JSONObject trip = tripState(tripId);
        assertTrue(trip.getBoolean("is_schedule_trip"));
        // 09:30 in the device's default time zone on the chosen day. The server's instant is
        // compared in epoch milliseconds, so both sides mean the same moment.
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 30);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(),
                java.time.Instant.parse(trip.getString("server_start_time_for_schedule")).toEpochMilli());
        // A scheduled trip is listed among the future trips and not among the running ones.
        assertTrue(scheduledTrips(map).toString().contains(tripId));
        assertFalse(runningTrips(map).toString().contains(tripId));
    }

    @Test
    public void thankYouExitCancelsTheOrder() throws Exception {
        UserDataResponse user = AppHost.signIn("Regret", "4125550634");
        // The trip is created directly on the server; ThankYouActivity only needs its id in the
        // intent.
        String tripId = AppHost.createTrip(user, 1, 0);
        Intent thanks = new Intent(RuntimeEnvironment.getApplication(), ThankYouActivity.class).putExtra("trip_id", tripId);
        Activity screen = Robolectric.buildActivity(ThankYouActivity.class, thanks).setup().get();
        // Exit goes back to home and cancels the trip on the server.
        screen.findViewById(R.id.btnExit).performClick();
        Intent next = nextStarted(screen);
        assertEquals(MainDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, tripState(tripId).getInt("is_trip_cancelled"));
    }

    @Test
    public void requestWithoutNeededDestinationRefused() throws Exception {
        Activity map = requestMap("NoDest", "4125550633", "Sedan");
        DestinationSelectionActivity addresses = openAddresses(map);
        // Only a pickup is chosen, so continue must refuse with the valid-address message.
        choosePlace(addresses.findViewById(R.id.acPickupLocation), "plaza bol", "Plaza Bolívar");
        addresses.findViewById(R.id.btnContinue).performClick();
        assertEquals(addresses.getString(R.string.text_select_valid_address), ShadowToast.getTextOfLatestToast());
        assertFalse(addresses.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Signed in, with the device at the place, from the launcher to home, then "New trip". */
    private VehicleActivity openVehicles(String name, String phone, double[] at) throws Exception {
        AppHost.signIn(name, phone);
        return openVehicles(at);
    }

    private VehicleActivity openVehicles(double[] at) throws Exception {
        // The position is set before launch, so the app's first location read already finds it.
        placeDevice(at[0], at[1]);
        Activity splash = AppHost.launch();
        AppHost.completeVideo(splash);
        home = (MainDrawerActivity) AppHost.follow(splash);
        // The new-trip button starts the vehicle type screen, which AppHost.follow brings up.
        home.findViewById(R.id.llCreateNewTrip).performClick();
        return (VehicleActivity) AppHost.follow(home);
    }

    /** The device's location, as its GPS would give it. */
    private static void placeDevice(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Location services and the GPS provider are both switched on; otherwise the app would not
        // receive the fix.
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5);
        // Both time stamps are set so that the fix counts as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to listeners and makes it the last known location.
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * From home: "New trip", a type without further choices, and back on home, which shows the
     * request map (the flow's next step).
     */
    private Activity requestMap(String name, String phone, String type) throws Exception {
        VehicleActivity vehicles = openVehicles(name, phone, CARACAS);
        AppHost.tapRow(typeList(vehicles), position(vehicles, type));
        Activity step = vehicles;
        // peekNext waits for each screen's next start without consuming it. Until that start is
        // home, the next screen is followed and its row 0 tapped.
        while (!MainDrawerActivity.class.getName().equals(peekNext(step))) {   // the type's model, capacity, ...: the first
            step = AppHost.follow(step);
            AppHost.tapRow(step.findViewById(R.id.rcvVehicle), 0);
        }
        Intent next = assertRequestStep(step);
        // Robolectric does not deliver the intent to the running home screen, so it is passed to
        // onNewIntent directly.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, next);
        // The map fragment and the fare button both have to be present before the map is returned.
        AppHost.idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("MapFragmentApp") != null
                && home.findViewById(R.id.btnFareEstimate) != null);
        return home;
    }

    /** The request map's destination row opens the address screen. */
    private static DestinationSelectionActivity openAddresses(Activity map) throws Exception {
        map.findViewById(R.id.tvDestinationAddress).performClick();
        return (DestinationSelectionActivity) AppHost.follow(map);
    }

    /** The address screen's result goes back to the screen that asked for it. */
    private void returnTo(Activity addresses) {
        // The result is delivered to home, which is the activity that opened the address screen;
        // idling lets home handle it.
        shadowOf(home).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(),
                shadowOf(addresses).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** On the request map: the pickup the device is at, and a destination chosen by name. */
    private void setAddresses(Activity map, String typed, String placeName) throws Exception {
        DestinationSelectionActivity addresses = openAddresses(map);
        // Waits for the pickup to be named from the device's position, so that continue is not
        // refused for a missing pickup.
        AppHost.idleUntil(() -> !AddressUtilsEber.getInstance().getPickupAddress().isEmpty());
        choosePlace(addresses.findViewById(R.id.acDestinationLocation), typed, placeName);
        AppHost.idleUntil(() -> AddressUtilsEber.getInstance().getDestinationLatLng() != null);
        addresses.findViewById(R.id.btnContinue).performClick();
        // The latest toast is the assertion's message, so a refused continue shows its reason.
        assertTrue(ShadowToast.getTextOfLatestToast(), addresses.isFinishing());
        returnTo(addresses);
    }

    /** "Fare estimate" on the request map; the fare the dialog shows. */
    private static double estimate(Activity map) {
        map.findViewById(R.id.btnFareEstimate).performClick();
        try {
            // On failure the wait is rethrown with the last toast and dialog, which usually name
            // the cause.
            AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof FareEstimateDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } catch (AssertionError e) {
            throw new AssertionError("no estimate shown; last toast: " + ShadowToast.getTextOfLatestToast()
                    + ", last dialog: " + ShadowDialog.getLatestDialog());
        }
        TextView fare = ShadowDialog.getLatestDialog().findViewById(R.id.tvMainFareEta);
        // Everything except digits and dots is dropped: "$12.50" gives 12.5, and a grouping comma
        // is dropped too, so "1,234.5" gives 1234.5.
        return Double.parseDouble(fare.getText().toString().replaceAll("[^0-9.]", ""));
    }

    /** The fare the backend computes for a sedan from the device's place in Caracas. */
    private static double serverFare(double latitude, double longitude) throws Exception {
        utils.CountrySettings settings = utils.CountrySettings.getInstance(RuntimeEnvironment.getApplication());
        // The same estimate the app requests, with the sedan service type id of the test city and
        // the fixed Caracas pickup; only the destination varies.
        JSONObject body = new JSONObject().put("user_id", settings.getUserId()).put("token", settings.getSessionToken())
                .put("service_type_id", "city_ccs_sedan")
                .put("pickup_latitude", CARACAS[0]).put("pickup_longitude", CARACAS[1])
                .put("destination_latitude", latitude).put("destination_longitude", longitude);
        return new JSONObject(AppHost.post("getfareestimate", body.toString())).getDouble("estimated_fare");
    }

    /** Confirms the shown estimate; the order is placed and ThankYou opens with its id. */
    private static String confirm(Activity map) throws Exception {
        // The request goes out paid by card (the flow's default mode), with the user's saved card.
        AppHost.post("addcard", session(map).put("payment_method", "pm_card_visa_4242").toString());
        // Read before confirming, because the order status screen must later show the same text.
        String fare = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMainFareEta)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGetFareEstimate).performClick();
        // The wait also ends on the generic error toast, so a refused order fails fast in follow
        // instead of waiting out the timeout.
        AppHost.idleUntil(() -> shadowOf(map).peekNextStartedActivity() != null
                || map.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        Activity thanks = AppHost.follow(map);
        assertEquals(ThankYouActivity.class, thanks.getClass());
        // Order status shows the price the estimate showed.
        thanks.findViewById(R.id.btnOrderStatus).performClick();
        Activity status = AppHost.follow(thanks);
        // The order status screen's tvEta must end up showing exactly the text the estimate showed
        // as the fare.
        AppHost.idleUntil(() -> fare.equals(((TextView) status.findViewById(R.id.tvEta)).getText().toString()));
        return thanks.getIntent().getStringExtra("trip_id");
    }

    private static JSONObject runningTrips(Activity activity) throws Exception {
        // The server's running trips for the current session.
        return new JSONObject(AppHost.post("get_user_running_trips", session(activity).toString()));
    }

    private static JSONObject scheduledTrips(Activity activity) throws Exception {
        // The server's future trips for the current session.
        return new JSONObject(AppHost.post("getfuturetrip", session(activity).toString()));
    }

    /**
     * user_id and token from the app's preferences, as every session-bound API call needs them.
     */
    private static JSONObject session(Context context) throws Exception {
        utils.CountrySettings settings = utils.CountrySettings.getInstance(context);
        return new JSONObject().put("user_id", settings.getUserId()).put("token", settings.getSessionToken());
    }

    private static JSONObject tripState(String tripId) throws Exception {
        // Linear scan of the debug state by id; a missing trip fails the test.
        JSONArray trips = new JSONObject(AppHost.get("__state")).getJSONArray("trips");
        for (int i = 0; i < trips.length(); i++) {
            if (trips.getJSONObject(i).getString("_id").equals(tripId)) return trips.getJSONObject(i);
        }
        throw new AssertionError("no trip " + tripId + " on the backend");
    }

    private static JSONObject userState(String userId) throws Exception {
        // Same scan for users; a missing user fails the test.
        JSONArray users = new JSONObject(AppHost.get("__state")).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("_id").equals(userId)) return users.getJSONObject(i);
        }
        throw new AssertionError("no user " + userId + " on the backend");
    }

    /** No progress dialog is left showing. */
    private static boolean noProgressShown() {
        // Checks every dialog shown so far, not just the latest one.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Chooses the spinner's entry and lets it report the choice. */
    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Advancing the clock by 100 ms lets the spinner's posted selection reach its listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The saved address's row opens the picker; a place chosen there and named on the map, not confirmed yet. */
    private static Dialog pickFavourite(Activity addresses, int row, String typed, String place) throws Exception {
        addresses.findViewById(row).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker first fills in the device's place; typing waits for it so that the prefill
        // does not land after the typed text.
        AppHost.idleUntil(() -> ((TextView) picker.findViewById(R.id.acFavAddress)).length() > 0);
        choosePlace(picker.findViewById(R.id.acFavAddress), typed, place);
        // The wait ends once the backend's geocoded name for the map point is shown, so the place
        // is named but not yet confirmed.
        AppHost.idleUntil(() -> ((TextView) picker.findViewById(R.id.acFavAddress)).getText().toString()
                .startsWith(place + ", Caracas"));
        return picker;
    }

    /** "Set location" opens the map picker at the named place; then back. */
    private static void assertSetLocationOpensAt(Activity addresses, String place) {
        addresses.findViewById(R.id.llSetLocation).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> ((TextView) picker.findViewById(R.id.acFavAddress)).getText().toString().startsWith(place));
        // Going back closes the picker without choosing.
        picker.findViewById(R.id.ivDialogBack).performClick();
    }

    /** "Add city stop" opens the city stops dialog. */
    private static Dialog openCityStops(Activity addresses) {
        addresses.findViewById(R.id.tvAddCityStop).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static View cityStopRow(Dialog dialog, int row) {
        // A city stop row is a direct child of the dialog's llTripStops.
        return ((LinearLayout) dialog.findViewById(R.id.llTripStops)).getChildAt(row);
    }

    private static AutoCompleteTextView cityStop(Dialog dialog, int row) {
        return cityStopRow(dialog, row).findViewById(R.id.acCityStopLocation);
    }

    /** Confirms the city stops dialog; the names of the stops kept. */
    private static List<String> verifyCityStops(Dialog dialog) {
        dialog.findViewById(R.id.btnVerify).performClick();
        List<String> names = new ArrayList<>();
        for (CityStopAddress stop : AddressUtilsEber.getInstance().getDestinationStops()) {
            // Only the part before the first comma is kept, so an address "X, Y, Z" gives "X".
            names.add(stop.getAddress().split(",")[0]);
        }
        return names;
    }

    /** Types into the place field and picks the suggestion with the name from the list shown. */
    private static void choosePlace(AutoCompleteTextView field, String typed, String placeName) throws Exception {
        // Waits for the field's adapter before typing, since there is nothing to filter until it
        // is set.
        AppHost.idleUntil(() -> field.getAdapter() != null);
        field.requestFocus();
        field.setText(typed);
        // Suggestions arrive from the Places request on WorkerFilter's thread, so the list is
        // polled until the named place is in it.
        AppHost.idleUntil(() -> suggestion(field, placeName) >= 0);
        int position = suggestion(field, placeName);
        if (!field.isPopupShowing()) field.showDropDown();
        // The private mPopup is read by reflection so that the item is clicked through the popup,
        // as a tap would be.
        Field popup = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListPopupWindow window = (ListPopupWindow) popup.get(field);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A popup list that has not been laid out has no child views, so it is measured at 1080
        // wide and up to 1920 tall and laid out before the click.
        if (window.getListView().getChildCount() == 0) {
            window.getListView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            window.getListView().layout(0, 0, 1080, window.getListView().getMeasuredHeight());
        }
        // performItemClick returns true only when the item click was handled.
        assertTrue(window.performItemClick(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The position of the place among the suggestions the field offers, or -1. */
    private static int suggestion(AutoCompleteTextView field, String placeName) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            AutocompletePrediction prediction = (AutocompletePrediction) field.getAdapter().getItem(i);
            // Compared by prefix, so a suggestion whose full text continues after the place name
            // still matches.
            if (prediction.getFullText(null).toString().startsWith(placeName)) return i;
        }
        return -1;
    }

    /**
     * The device's geocoder, answered by the host from the backend's place data (the Google
     * geocode answer for the same point): one address with its lines, city, country and point.
     */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /** How many lookups were answered. */
        static final AtomicInteger lookups = new AtomicInteger();

        /**
         * Reporting the geocoder as present keeps the app from skipping geocoding.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            try {
                // The coordinates are sent to the server's geocode endpoint; only the first result
                // is used, and no results give an empty list.
                JSONObject answer = new JSONObject(AppHost.get("maps/api/geocode/json?latlng=" + latitude + "," + longitude));
                JSONArray results = answer.getJSONArray("results");
                if (results.length() == 0) return found;
                JSONObject result = results.getJSONObject(0);
                Address address = new Address(Locale.US);
                address.setAddressLine(0, result.getString("formatted_address"));
                JSONArray parts = result.getJSONArray("address_components");
                for (int i = 0; i < parts.length(); i++) {
                    JSONObject part = parts.getJSONObject(i);
                    // Only each component's first type decides whether it is used as the locality,
                    // the admin area or the country.
                    String type = part.getJSONArray("types").getString(0);
                    if (type.equals("locality")) address.setLocality(part.getString("long_name"));
                    if (type.equals("administrative_area_level_1")) address.setAdminArea(part.getString("long_name"));
                    if (type.equals("country")) {
                        address.setCountryName(part.getString("long_name"));
                        address.setCountryCode(part.getString("short_name"));
                    }
                }
                address.setLatitude(latitude);
                address.setLongitude(longitude);
                found.add(address);
            } catch (Exception e) {
                // JSON or network failures are rethrown unchecked, because the shadowed method
                // declares no checked exception.
                throw new IllegalStateException(e);
            } finally {
                // Counted in finally, so lookups that fail or find nothing are counted too.
                lookups.incrementAndGet();
            }
            return found;
        }
    }

    private static RecyclerView typeList(VehicleActivity vehicles) {
        RecyclerView list = vehicles.findViewById(R.id.rcvVehicle);
        // Waits until at least one type is listed.
        AppHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    private static int position(VehicleActivity vehicles, String typeName) {
        RecyclerView list = typeList(vehicles);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows the RecyclerView has bound are searched, so a type in an unbound row is
            // reported as not listed.
            View row = list.findViewHolderForAdapterPosition(i) == null ? null
                    : list.findViewHolderForAdapterPosition(i).itemView;
            if (row != null && AppHost.visibleTexts(row).contains(typeName)) {
                return i;
            }
        }
        throw new AssertionError("no type " + typeName + " listed");
    }

    /** The next screen the activity started (waiting for the answers it needs first). */
    private static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // Consumes the started intent. The one-element array carries it out of the lambda, which
        // cannot assign a local.
        AppHost.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The class of the next screen the activity starts, once it starts one (left to be followed). */
    private static String peekNext(Activity from) {
        Intent[] next = new Intent[1];
        // Peeks without consuming, so AppHost.follow can still start the activity.
        AppHost.idleUntil(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** The vehicle choice ended by handing the request to the home screen's request map. */
    private static Intent assertRequestStep(Activity from) {
        Intent next = nextStarted(from);
        assertEquals(MainDrawerActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells home to show the request map; it defaults to false here, so a missing
        // extra fails.
        assertTrue(next.getBooleanExtra(BaseActivity.EXTRA_SHOW_REQUEST, false));
        return next;
    }
    /**
     * Filtering as on a device, on the filter's worker thread (Robolectric's own Filter runs it on
     * the calling thread, where the Places task may not be awaited).
     */
    @Implements(Filter.class)
    public static class WorkerFilter {
        @RealObject
        private Filter filter;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            // The @Direct reflector calls Filter's real filter method, bypassing Robolectric's
            // shadow of it.
            reflector(FilterReflector.class, filter).filter(constraint, listener);
        }

        @ForType(Filter.class)
        interface FilterReflector {
            @Direct
            void filter(CharSequence constraint, Filter.FilterListener listener);
        }
    }
}
