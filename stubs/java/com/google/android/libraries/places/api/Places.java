/*
 * Stand-in for com.google.android.libraries.places.api.Places (Places SDK for Android). Why: the
 * Places SDK is not served here, and its answers come from Google's server, which can't be had.
 * The client answers from the place list in places.tsv next to this file (on the class path).
 * Autocomplete: the places whose name or address contains the typed text (ignoring case and
 * accents), only those in the request's countries when given, nearest to the centre of the
 * location bias first when given, at most 5, as name + address predictions. Fetch: the place
 * with the id, with the fields asked for; an unknown id fails with ApiException status 9011
 * (NOT_FOUND). As in the SDK, createClient needs initialize first.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static boolean initialized;

    private Places() {
    }

    /**
     * Only records that initialize ran: the context and the API key are ignored, whereas the SDK
     * keeps the key and sends it with its requests to Google's server.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new ListPlacesClient(readPlaceList());
    }

    private static List<Row> readPlaceList() {
        List<Row> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cells = line.split("\t");
                rows.add(new Row(new Place(cells[0], cells[1], cells[2],
                        new LatLng(Double.parseDouble(cells[3]), Double.parseDouble(cells[4]))), cells[5]));
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.tsv can't be read", e);
        }
        return rows;
    }

    private static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private static final class Row {
        final Place place;
        final String country;

        Row(Place place, String country) {
            this.place = place;
            this.country = country;
        }
    }

    private static final class ListPlacesClient implements PlacesClient {
        private final List<Row> rows;

        ListPlacesClient(List<Row> rows) {
            this.rows = rows;
        }

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            String query = request.getQuery() == null ? "" : request.getQuery().trim();
            String typed = fold(query);
            List<Row> found = new ArrayList<>();
            if (!typed.isEmpty()) {
                for (Row row : rows) {
                    boolean matches = fold(row.place.getName()).contains(typed)
                            || fold(row.place.getAddress()).contains(typed);
                    if (matches && inCountries(row, request.getCountries())) {
                        found.add(row);
                    }
                }
            }
            // Any LocationBias other than RectangularBounds makes this cast throw
            // ClassCastException, whereas the SDK also takes a CircularBounds bias.
            final RectangularBounds bias = (RectangularBounds) request.getLocationBias();
            if (bias != null) {
                Collections.sort(found, new Comparator<Row>() {
                    @Override
                    public int compare(Row a, Row b) {
                        return Double.compare(distance(a, bias), distance(b, bias));
                    }
                });
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Row row : found.subList(0, Math.min(MAX_PREDICTIONS, found.size()))) {
                predictions.add(new AutocompletePrediction(row.place.getId(), row.place.getName(),
                        row.place.getAddress(), query));
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            for (Row row : rows) {
                if (row.place.getId().equals(request.getPlaceId())) {
                    List<Place.Field> fields = request.getPlaceFields();
                    Place place = row.place;
                    return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(
                            fields.contains(Place.Field.ID) ? place.getId() : null,
                            fields.contains(Place.Field.NAME) ? place.getName() : null,
                            fields.contains(Place.Field.ADDRESS) ? place.getAddress() : null,
                            fields.contains(Place.Field.LAT_LNG) ? place.getLatLng() : null)));
                }
            }
            return Tasks.forException(new ApiException(new Status(9011, "NOT_FOUND: " + request.getPlaceId())));
        }

        private static boolean inCountries(Row row, List<String> countries) {
            if (countries == null || countries.isEmpty()) {
                return true;
            }
            for (String country : countries) {
                if (row.country.equalsIgnoreCase(country)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Ranks by a squared flat-map distance to the centre of the bias rectangle, whereas the
         * SDK's order comes from Google's server; longitude differences are scaled by the cosine
         * of the centre latitude, so at latitude 60 one degree east counts as half a degree north
         * (0.25 once squared).
         */
        private static double distance(Row row, RectangularBounds bounds) {
            double latitude = (bounds.getSouthwest().latitude + bounds.getNortheast().latitude) / 2;
            double longitude = (bounds.getSouthwest().longitude + bounds.getNortheast().longitude) / 2;
            double dLat = row.place.getLatLng().latitude - latitude;
            double dLng = (row.place.getLatLng().longitude - longitude) * Math.cos(Math.toRadians(latitude));
            return dLat * dLat + dLng * dLng;
        }
    }
}
