/*
 * Keeps one object for the whole app that screens reach through getInstance and fill with plain
 * values in three groups: the trip with its fare, times and places, the trip's provider, and the
 * choices for a trip being built. Its only logic is two resets: clear empties all three groups
 * apart from the country list and the places session token, and clearVehicle empties only the
 * later choices, leaving the chosen type and its use flags. Getters return exactly what the last
 * setter stored, with no checks or copies, so the object holds only what callers put in it.
 */
package com.jalnoria.eber.models.singleton;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.CorporateDetail;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.datamodels.SplitPaymentRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the user's current trip, kept for the whole app run: the trip and its provider as last
 * loaded from the server, and the vehicle, service and options chosen while a new trip is built.
 */
public class CurrentTrip {

    /**
     * Created on the first getInstance call and not set back to null anywhere in this class, so
     * all callers share one object for as long as the class stays loaded. The resets empty its
     * fields in place, so a reference a caller keeps still sees the current state.
     */
    private static CurrentTrip instance;

    // Trip as loaded from the server
    private String tripNumber;
    /**
     * Held as a plain int with no range check. It starts at 0 and clear writes 0, so a read of 0
     * cannot tell a reset object from a trip whose type really is 0.
     */
    private int tripType;
    private double tripTypeAmount;
    /**
     * The status fields down to isPromoUsed are ints rather than booleans and keep whatever value
     * a setter gives. Each starts at 0 and clear writes 0 back.
     */
    private int isProviderStatus;
    private int isProviderAccepted;
    private int isProviderRated;
    private int isTripCanceled;
    private int isTripEnd;
    private int paymentMode;
    private int isPromoUsed;
    /**
     * These five flags start false and clear writes false back; the setters store the value
     * unchanged.
     */
    private boolean fixedRate;
    private boolean askFroFixedRate;
    private boolean tip;
    private boolean rideShare;
    private boolean favouriteProvider;
    /**
     * The amounts down to promoPaymentETA are doubles kept without rounding. Each starts at 0 and
     * clear writes 0, so a 0 read here may be a real zero or simply nothing set since the last
     * reset.
     */
    private double total;
    private double totalAfterSurgeFees;
    private double promoPayment;
    private double referralPayment;
    private double cancellationFee;
    private double estimatedFareTotal;
    private double promoPaymentETA;
    /**
     * Held as an int like the two times below it, so it takes whole values only, unlike the double
     * amounts above.
     */
    private int priceForWaitingTime;
    private int totalWaitTime;
    private int totalTime;
    /**
     * Distance is a double next to the int unit. Nothing here converts between units, so both read
     * back exactly as set.
     */
    private double totalDistance;
    private int unit;
    /**
     * The currency and address strings are null until set and null again after clear, so readers
     * must allow null.
     */
    private String currencyCode;
    private String srcAddress;
    private String destAddress;
    /**
     * The four coordinates start at 0.0 and clear writes 0.0. That is also a real point at
     * latitude 0 and longitude 0, so the value alone does not show whether a place was set.
     */
    private double srcLatitude;
    private double srcLongitude;
    private double destLatitude;
    private double destLongitude;
    /**
     * Server time and city time zone are stored as the strings given; this class does not parse
     * them.
     */
    private String serverTime;
    private String cityTimeZone;
    private String countryName;
    /**
     * Stores the reference passed to the setter, so later changes to that list by any caller show
     * up here too. It is null at start and after clear.
     */
    private List<SplitPaymentRequest> splitPaymentUsers;
    private SplitPaymentRequest splitPaymentRequest;
    private CorporateDetail corporateDetail;
    /**
     * Not touched by clear, so a country list loaded once survives the reset of a trip. It is null
     * until setCountryCodes is called.
     */
    private ArrayList<Country> countryCodes;
    /**
     * Also kept through clear. A Places autocomplete session token groups a run of autocomplete
     * requests into one session, so requests made after a reset still use the same token.
     */
    private AutocompleteSessionToken autocompleteSessionToken;

    // Provider of the trip
    private String providerId;
    private String providerFirstName;
    private String providerLastName;
    private String providerPhone;
    private String phoneCountryCode;
    private String providerProfileImage;
    private String providerCarModal;
    private String providerCarNumber;
    private String driverCarImage;
    private String rating;

    // Choices made while a new trip is built
    private CityType selectedCityType;
    /**
     * Like selectedCityType, the price type and the three use flags survive clearVehicle; only
     * clear writes 0 to them.
     */
    private int vehiclePriceType;
    private int useModel;
    private int useCapacity;
    private int useService;
    private String vehicleModelId;
    private String vehicleModelName;
    private String vehicleCapacityId;
    /**
     * Starts as an empty string, not null, and both resets write the empty string back. The getter
     * therefore gives null only if the setter was handed null.
     */
    private String vehicleCapacityName = "";
    private int capacityUnit;
    /**
     * Like everything from vehicleModelId down, the courier fields are emptied by both clear and
     * clearVehicle: the id and name become null and courierType becomes 0.
     */
    private String courierServiceId;
    private String courierServiceName;
    private int courierType;
    private String repeatServiceTypeId;
    /**
     * isUseSpecification is an int flag kept beside the id and name of the chosen specification;
     * both reset methods reset all three.
     */
    private int isUseSpecification;
    private String specificationId;
    private String specificationName;
    /**
     * The helper counts are held as text. The "0" here matches what both resets write, so their
     * getters give "0" rather than null until a caller sets something else.
     */
    private String numberOfHelper = "0";
    private String numberOfUnloadHelper = "0";
    /**
     * Starts null, unlike the "0" strings around it, and both resets set it back to null, so
     * readers must allow null here.
     */
    private String nightShift;
    /**
     * Text like the helper counts, starting at "0", the same value both resets write.
     */
    private String boatTicketCheck = "0";
    /**
     * The three selections are ints that start at 0, and both resets write 0 back.
     */
    private int selectedPrecess;
    private int selectedTransitService;
    private int selectedTransitTypeNumber;

    /**
     * Private, so getInstance is the only way to get an object of this class.
     */
    private CurrentTrip() {
    }

    /**
     * Synchronized, so two threads that call it at the same moment on first use get the same
     * single object. The lock covers only this lookup; the getters and setters take no lock.
     */
    public static synchronized CurrentTrip getInstance() {
        if (instance == null) {
            instance = new CurrentTrip();
        }
        return instance;
    }

    /**
     * Forgets the trip, its provider and the choices for a new trip, as after sign-in or when a
     * finished trip is closed. The country list and the places session are kept.
     */
    public void clear() {
        // Every value written here equals the field's starting value, so after clear the object
        // matches a new one except for countryCodes and autocompleteSessionToken. A new field
        // needs a line here, and also one in clearVehicle if it is a choice for a new trip, or its
        // value will carry over into the next trip.
        tripNumber = null;
        tripType = 0;
        tripTypeAmount = 0;
        isProviderStatus = 0;
        isProviderAccepted = 0;
        isProviderRated = 0;
        isTripCanceled = 0;
        isTripEnd = 0;
        paymentMode = 0;
        isPromoUsed = 0;
        fixedRate = false;
        askFroFixedRate = false;
        tip = false;
        rideShare = false;
        favouriteProvider = false;
        total = 0;
        totalAfterSurgeFees = 0;
        promoPayment = 0;
        referralPayment = 0;
        cancellationFee = 0;
        estimatedFareTotal = 0;
        promoPaymentETA = 0;
        priceForWaitingTime = 0;
        totalWaitTime = 0;
        totalTime = 0;
        totalDistance = 0;
        unit = 0;
        currencyCode = null;
        srcAddress = null;
        destAddress = null;
        srcLatitude = 0;
        srcLongitude = 0;
        destLatitude = 0;
        destLongitude = 0;
        serverTime = null;
        cityTimeZone = null;
        countryName = null;
        splitPaymentUsers = null;
        splitPaymentRequest = null;
        corporateDetail = null;
        providerId = null;
        providerFirstName = null;
        providerLastName = null;
        providerPhone = null;
        phoneCountryCode = null;
        providerProfileImage = null;
        providerCarModal = null;
        providerCarNumber = null;
        driverCarImage = null;
        rating = null;
        selectedCityType = null;
        vehiclePriceType = 0;
        useModel = 0;
        useCapacity = 0;
        useService = 0;
        vehicleModelId = null;
        vehicleModelName = null;
        vehicleCapacityId = null;
        // The empty string, not null, to match the field's starting value.
        vehicleCapacityName = "";
        capacityUnit = 0;
        courierServiceId = null;
        courierServiceName = null;
        courierType = 0;
        repeatServiceTypeId = null;
        isUseSpecification = 0;
        specificationId = null;
        specificationName = null;
        // Reset to the text "0" rather than null, to match the starting values.
        numberOfHelper = "0";
        numberOfUnloadHelper = "0";
        nightShift = null;
        boatTicketCheck = "0";
        selectedPrecess = 0;
        selectedTransitService = 0;
        selectedTransitTypeNumber = 0;
    }

    /**
     * Forgets the vehicle, service and options chosen for a new trip. The selected type and its
     * use flags stay: VehicleActivity sets them just before calling this.
     */
    public void clearVehicle() {
        // Writes the same values that clear uses for these fields, so after either method the
        // choices from vehicleModelId down read the same. The trip and provider fields are not
        // written.
        vehicleModelId = null;
        vehicleModelName = null;
        vehicleCapacityId = null;
        vehicleCapacityName = "";
        capacityUnit = 0;
        courierServiceId = null;
        courierServiceName = null;
        courierType = 0;
        repeatServiceTypeId = null;
        isUseSpecification = 0;
        specificationId = null;
        specificationName = null;
        numberOfHelper = "0";
        numberOfUnloadHelper = "0";
        nightShift = null;
        boatTicketCheck = "0";
        selectedPrecess = 0;
        selectedTransitService = 0;
        selectedTransitTypeNumber = 0;
    }

    /**
     * Null before any trip is set and again after clear.
     */
    public String getTripNumber() {
        return tripNumber;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    public void setTripTypeAmount(double tripTypeAmount) {
        this.tripTypeAmount = tripTypeAmount;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public void setIsProviderStatus(int isProviderStatus) {
        this.isProviderStatus = isProviderStatus;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public void setIsProviderAccepted(int isProviderAccepted) {
        this.isProviderAccepted = isProviderAccepted;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public void setIsProviderRated(int isProviderRated) {
        this.isProviderRated = isProviderRated;
    }

    public int getIsTripCanceled() {
        return isTripCanceled;
    }

    public void setIsTripCanceled(int isTripCanceled) {
        this.isTripCanceled = isTripCanceled;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public void setIsTripEnd(int isTripEnd) {
        this.isTripEnd = isTripEnd;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public void setIsPromoUsed(int isPromoUsed) {
        this.isPromoUsed = isPromoUsed;
    }

    public boolean isFixedRate() {
        return fixedRate;
    }

    public void setFixedRate(boolean fixedRate) {
        this.fixedRate = fixedRate;
    }

    public void setAskFroFixedRate(boolean askFroFixedRate) {
        this.askFroFixedRate = askFroFixedRate;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public void setRideShare(boolean rideShare) {
        this.rideShare = rideShare;
    }

    public boolean isFavouriteProvider() {
        return favouriteProvider;
    }

    public void setFavouriteProvider(boolean favouriteProvider) {
        this.favouriteProvider = favouriteProvider;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setTotalAfterSurgeFees(double totalAfterSurgeFees) {
        this.totalAfterSurgeFees = totalAfterSurgeFees;
    }

    public void setPromoPayment(double promoPayment) {
        this.promoPayment = promoPayment;
    }

    public void setReferralPayment(double referralPayment) {
        this.referralPayment = referralPayment;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public double getEstimatedFareTotal() {
        return estimatedFareTotal;
    }

    public void setEstimatedFareTotal(double estimatedFareTotal) {
        this.estimatedFareTotal = estimatedFareTotal;
    }

    public double getPromoPaymentETA() {
        return promoPaymentETA;
    }

    public int getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public void setPriceForWaitingTime(int priceForWaitingTime) {
        this.priceForWaitingTime = priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public void setTotalWaitTime(int totalWaitTime) {
        this.totalWaitTime = totalWaitTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getSrcAddress() {
        return srcAddress;
    }

    public void setSrcAddress(String srcAddress) {
        this.srcAddress = srcAddress;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public double getSrcLatitude() {
        return srcLatitude;
    }

    public void setSrcLatitude(double srcLatitude) {
        this.srcLatitude = srcLatitude;
    }

    public double getSrcLongitude() {
        return srcLongitude;
    }

    public void setSrcLongitude(double srcLongitude) {
        this.srcLongitude = srcLongitude;
    }

    public double getDestLatitude() {
        return destLatitude;
    }

    public void setDestLatitude(double destLatitude) {
        this.destLatitude = destLatitude;
    }

    public double getDestLongitude() {
        return destLongitude;
    }

    public void setDestLongitude(double destLongitude) {
        this.destLongitude = destLongitude;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public void setCityTimeZone(String cityTimeZone) {
        this.cityTimeZone = cityTimeZone;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change the state held
     * here.
     */
    public List<SplitPaymentRequest> getSplitPaymentUsers() {
        return splitPaymentUsers;
    }

    /**
     * Keeps the caller's list as it is. Passing null removes the list until it is set again.
     */
    public void setSplitPaymentUsers(List<SplitPaymentRequest> splitPaymentUsers) {
        this.splitPaymentUsers = splitPaymentUsers;
    }

    public SplitPaymentRequest getSplitPaymentRequest() {
        return splitPaymentRequest;
    }

    public void setSplitPaymentRequest(SplitPaymentRequest splitPaymentRequest) {
        this.splitPaymentRequest = splitPaymentRequest;
    }

    public CorporateDetail getCorporateDetail() {
        return corporateDetail;
    }

    public void setCorporateDetail(CorporateDetail corporateDetail) {
        this.corporateDetail = corporateDetail;
    }

    /**
     * Returns the same ArrayList that was set, or null if setCountryCodes has not been called.
     */
    public ArrayList<Country> getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(ArrayList<Country> countryCodes) {
        this.countryCodes = countryCodes;
    }

    /**
     * Null until a token is set. clear leaves it in place, so only setAutocompleteSessionToken
     * replaces it.
     */
    public AutocompleteSessionToken getAutocompleteSessionToken() {
        return autocompleteSessionToken;
    }

    public void setAutocompleteSessionToken(AutocompleteSessionToken autocompleteSessionToken) {
        this.autocompleteSessionToken = autocompleteSessionToken;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderFirstName() {
        return providerFirstName;
    }

    public void setProviderFirstName(String providerFirstName) {
        this.providerFirstName = providerFirstName;
    }

    public String getProviderLastName() {
        return providerLastName;
    }

    public void setProviderLastName(String providerLastName) {
        this.providerLastName = providerLastName;
    }

    public String getProviderPhone() {
        return providerPhone;
    }

    public void setProviderPhone(String providerPhone) {
        this.providerPhone = providerPhone;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public String getProviderProfileImage() {
        return providerProfileImage;
    }

    public void setProviderProfileImage(String providerProfileImage) {
        this.providerProfileImage = providerProfileImage;
    }

    public void setProviderCarModal(String providerCarModal) {
        this.providerCarModal = providerCarModal;
    }

    public void setProviderCarNumber(String providerCarNumber) {
        this.providerCarNumber = providerCarNumber;
    }

    public String getDriverCarImage() {
        return driverCarImage;
    }

    public void setDriverCarImage(String driverCarImage) {
        this.driverCarImage = driverCarImage;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * May be null, either after clear or before a type is chosen.
     */
    public CityType getSelectedCityType() {
        return selectedCityType;
    }

    public void setSelectedCityType(CityType selectedCityType) {
        this.selectedCityType = selectedCityType;
    }

    public int getVehiclePriceType() {
        return vehiclePriceType;
    }

    public void setVehiclePriceType(int vehiclePriceType) {
        this.vehiclePriceType = vehiclePriceType;
    }

    public int getUseModel() {
        return useModel;
    }

    public void setUseModel(int useModel) {
        this.useModel = useModel;
    }

    public int getUseCapacity() {
        return useCapacity;
    }

    public void setUseCapacity(int useCapacity) {
        this.useCapacity = useCapacity;
    }

    public int getUseService() {
        return useService;
    }

    public void setUseService(int useService) {
        this.useService = useService;
    }

    public String getVehicleModelId() {
        return vehicleModelId;
    }

    public void setVehicleModelId(String vehicleModelId) {
        this.vehicleModelId = vehicleModelId;
    }

    public String getVehicleModelName() {
        return vehicleModelName;
    }

    public void setVehicleModelName(String vehicleModelName) {
        this.vehicleModelName = vehicleModelName;
    }

    public String getVehicleCapacityId() {
        return vehicleCapacityId;
    }

    public void setVehicleCapacityId(String vehicleCapacityId) {
        this.vehicleCapacityId = vehicleCapacityId;
    }

    /**
     * An empty string, not null, after either reset.
     */
    public String getVehicleCapacityName() {
        return vehicleCapacityName;
    }

    public void setVehicleCapacityName(String vehicleCapacityName) {
        this.vehicleCapacityName = vehicleCapacityName;
    }

    public int getCapacityUnit() {
        return capacityUnit;
    }

    public void setCapacityUnit(int capacityUnit) {
        this.capacityUnit = capacityUnit;
    }

    public String getCourierServiceId() {
        return courierServiceId;
    }

    public void setCourierServiceId(String courierServiceId) {
        this.courierServiceId = courierServiceId;
    }

    public String getCourierServiceName() {
        return courierServiceName;
    }

    public void setCourierServiceName(String courierServiceName) {
        this.courierServiceName = courierServiceName;
    }

    public int getCourierType() {
        return courierType;
    }

    public void setCourierType(int courierType) {
        this.courierType = courierType;
    }

    public String getRepeatServiceTypeId() {
        return repeatServiceTypeId;
    }

    public void setRepeatServiceTypeId(String repeatServiceTypeId) {
        this.repeatServiceTypeId = repeatServiceTypeId;
    }

    public int getIsUseSpecification() {
        return isUseSpecification;
    }

    public void setIsUseSpecification(int isUseSpecification) {
        this.isUseSpecification = isUseSpecification;
    }

    public String getSpecificationId() {
        return specificationId;
    }

    public void setSpecificationId(String specificationId) {
        this.specificationId = specificationId;
    }

    public String getSpecificationName() {
        return specificationName;
    }

    public void setSpecificationName(String specificationName) {
        this.specificationName = specificationName;
    }

    public String getNumberOfHelper() {
        return numberOfHelper;
    }

    public void setNumberOfHelper(String numberOfHelper) {
        this.numberOfHelper = numberOfHelper;
    }

    public String getNumberOfUnloadHelper() {
        return numberOfUnloadHelper;
    }

    public void setNumberOfUnloadHelper(String numberOfUnloadHelper) {
        this.numberOfUnloadHelper = numberOfUnloadHelper;
    }

    /**
     * Null after either reset, unlike the helper counts.
     */
    public String getNightShift() {
        return nightShift;
    }

    public void setNightShift(String nightShift) {
        this.nightShift = nightShift;
    }

    public String getBoatTicketCheck() {
        return boatTicketCheck;
    }

    public void setBoatTicketCheck(String boatTicketCheck) {
        this.boatTicketCheck = boatTicketCheck;
    }

    public int getSelectedPrecess() {
        return selectedPrecess;
    }

    public void setSelectedPrecess(int selectedPrecess) {
        this.selectedPrecess = selectedPrecess;
    }

    public int getSelectedTransitService() {
        return selectedTransitService;
    }

    public void setSelectedTransitService(int selectedTransitService) {
        this.selectedTransitService = selectedTransitService;
    }

    public int getSelectedTransitTypeNumber() {
        return selectedTransitTypeNumber;
    }

    public void setSelectedTransitTypeNumber(int selectedTransitTypeNumber) {
        this.selectedTransitTypeNumber = selectedTransitTypeNumber;
    }
}
