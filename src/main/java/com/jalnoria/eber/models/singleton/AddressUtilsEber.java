/*
 * One lazily created instance holds the addresses for every caller of getInstance, so a value one
 * screen sets is what the next one reads. Full and trimmed forms have separate setters and neither
 * is derived from the other, so a caller that changes one must set the other itself. resetAddress
 * and the clear methods return groups of fields to their starting values: empty strings, null
 * LatLng and 0 coordinates.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.gms.maps.model.LatLng;
import com.jalnoria.eber.models.datamodels.CityStopAddress;
import com.jalnoria.eber.models.datamodels.TripStopAddresses;

import java.util.ArrayList;

/**
 * Addresses of the trip being built, kept for the whole app run: pickup, destination and stops,
 * the saved home, work and other addresses, and the country they are searched in. Each address is
 * kept in full and in the trimmed one-line form shown in the fields.
 */
public class AddressUtilsEber {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static AddressUtilsEber instance;

    /**
     * Address strings start as empty strings, not null, so their getters return "" until a setter
     * stores something else; a setter given null stores null.
     */
    private String pickupAddress = "";
    private String trimedPickupAddress = "";
    /**
     * Starts null and is reset to null, unlike the string fields, so reads need a null check.
     */
    private LatLng pickupLatLng;
    private String destinationAddress = "";
    private String trimedDestinationAddress = "";
    private LatLng destinationLatLng;
    /**
     * Final and handed out by its getter as the same object, so callers that add to or clear the
     * returned list change this shared state directly.
     */
    private final ArrayList<TripStopAddresses> tripStopAddressesArrayList = new ArrayList<>();
    /**
     * Same ownership as the stop list above; it has only a getter, so it is filled through that
     * returned list and emptied by resetAddress.
     */
    private final ArrayList<CityStopAddress> destinationStops = new ArrayList<>();

    private String homeAddress = "";
    private String trimmedHomeAddress = "";
    /**
     * Primitive coordinates start at 0 and the clear methods set them back to 0.
     */
    private double homeLatitude;
    private double homeLongitude;
    private String workAddress = "";
    private String trimmedWorkAddress = "";
    private double workLatitude;
    private double workLongitude;
    private String otherAddress = "";
    private String trimmedOtherAddress = "";
    private double otherLatitude;
    private double otherLongitude;

    /**
     * Both start null and no method here resets them.
     */
    private String countryCode;
    private String currentCountry;

    private AddressUtilsEber() {
    }

    /**
     * Synchronized so two first calls cannot each create an instance; later calls just return the
     * stored one.
     */
    public static synchronized AddressUtilsEber getInstance() {
        if (instance == null) {
            instance = new AddressUtilsEber();
        }
        return instance;
    }

    /**
     * Forgets the pickup, the destination and the stops. The saved addresses and the country stay.
     */
    public void resetAddress() {
        // Strings go back to "" and the LatLng to null, matching the starting values.
        pickupAddress = "";
        trimedPickupAddress = "";
        pickupLatLng = null;
        // Reuses clearDestination so the destination is reset the same way in both places.
        clearDestination();
        // Cleared in place, not replaced, because the lists are final and callers may still hold
        // them.
        tripStopAddressesArrayList.clear();
        destinationStops.clear();
    }

    /**
     * Resets only the destination; pickup and stops stay.
     */
    public void clearDestination() {
        destinationAddress = "";
        trimedDestinationAddress = "";
        destinationLatLng = null;
    }

    /**
     * Afterwards the home address reads as "" and both coordinates as 0.
     */
    public void clearHomeAddress() {
        homeAddress = "";
        trimmedHomeAddress = "";
        homeLatitude = 0;
        homeLongitude = 0;
    }

    public void clearWorkAddress() {
        workAddress = "";
        trimmedWorkAddress = "";
        workLatitude = 0;
        workLongitude = 0;
    }

    public void clearOtherAddress() {
        otherAddress = "";
        trimmedOtherAddress = "";
        otherLatitude = 0;
        otherLongitude = 0;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    /**
     * Stores only the full form; the trimmed form keeps its old value until setTrimedPickupAddress
     * is called.
     */
    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getTrimedPickupAddress() {
        return trimedPickupAddress;
    }

    public void setTrimedPickupAddress(String trimedPickupAddress) {
        this.trimedPickupAddress = trimedPickupAddress;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    public void setPickupLatLng(LatLng pickupLatLng) {
        this.pickupLatLng = pickupLatLng;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Like the pickup setter, this leaves the trimmed destination unchanged.
     */
    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getTrimedDestinationAddress() {
        return trimedDestinationAddress;
    }

    public void setTrimedDestinationAddress(String trimedDestinationAddress) {
        this.trimedDestinationAddress = trimedDestinationAddress;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<TripStopAddresses> getTripStopAddressesArrayList() {
        return tripStopAddressesArrayList;
    }

    /**
     * Copies the given stops; the list returned by getTripStopAddressesArrayList stays the same
     * object.
     */
    public void setTripStopAddressesArrayList(ArrayList<TripStopAddresses> tripStopAddresses) {
        // Compares references: passing the list from getTripStopAddressesArrayList back in would
        // otherwise clear it and then copy nothing, leaving it empty.
        if (tripStopAddresses != tripStopAddressesArrayList) {
            tripStopAddressesArrayList.clear();
            // A null argument gets past the check, so the list is cleared and then addAll throws
            // NullPointerException.
            tripStopAddressesArrayList.addAll(tripStopAddresses);
        }
    }

    public ArrayList<CityStopAddress> getDestinationStops() {
        return destinationStops;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    /**
     * Each saved address has full and trimmed setters plus separate latitude and longitude
     * setters; nothing keeps them in step.
     */
    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getTrimmedHomeAddress() {
        return trimmedHomeAddress;
    }

    public void setTrimmedHomeAddress(String trimmedHomeAddress) {
        this.trimmedHomeAddress = trimmedHomeAddress;
    }

    public double getHomeLatitude() {
        return homeLatitude;
    }

    public void setHomeLatitude(double homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public double getHomeLongitude() {
        return homeLongitude;
    }

    public void setHomeLongitude(double homeLongitude) {
        this.homeLongitude = homeLongitude;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public void setWorkAddress(String workAddress) {
        this.workAddress = workAddress;
    }

    public String getTrimmedWorkAddress() {
        return trimmedWorkAddress;
    }

    public void setTrimmedWorkAddress(String trimmedWorkAddress) {
        this.trimmedWorkAddress = trimmedWorkAddress;
    }

    public double getWorkLatitude() {
        return workLatitude;
    }

    public void setWorkLatitude(double workLatitude) {
        this.workLatitude = workLatitude;
    }

    public double getWorkLongitude() {
        return workLongitude;
    }

    public void setWorkLongitude(double workLongitude) {
        this.workLongitude = workLongitude;
    }

    public String getOtherAddress() {
        return otherAddress;
    }

    public void setOtherAddress(String otherAddress) {
        this.otherAddress = otherAddress;
    }

    public String getTrimmedOtherAddress() {
        return trimmedOtherAddress;
    }

    public void setTrimmedOtherAddress(String trimmedOtherAddress) {
        this.trimmedOtherAddress = trimmedOtherAddress;
    }

    public double getOtherLatitude() {
        return otherLatitude;
    }

    public void setOtherLatitude(double otherLatitude) {
        this.otherLatitude = otherLatitude;
    }

    public double getOtherLongitude() {
        return otherLongitude;
    }

    public void setOtherLongitude(double otherLongitude) {
        this.otherLongitude = otherLongitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCurrentCountry(String currentCountry) {
        this.currentCountry = currentCountry;
    }
}
