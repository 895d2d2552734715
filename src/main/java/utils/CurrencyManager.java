/*
 * Keeps one shared wallet currency code and builds a fresh two-decimal NumberFormat on each call,
 * using the passed code or, when it is empty, the stored one.
 */
package utils;

import android.content.Context;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Builds currency formats. The currency code of the user's wallet is kept and used when a caller
 * passes no code.
 */
public class CurrencyManager {

    private static CurrencyManager instance;
    private String currencyCode;

    private CurrencyManager() {
    }

    /**
     * The context is not used; the first call creates the instance and later calls return it.
     */
    public static CurrencyManager getInstance(Context context) {
        if (instance == null) {
            instance = new CurrencyManager();
        }
        return instance;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * A currency format with two decimals for the given ISO code. An empty or unknown code falls
     * back to the stored wallet currency, and then to the plain number format of the device locale.
     */
    public NumberFormat getCurrencyFormat(String code) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // With no stored code, null reaches Currency.getInstance and throws, as does an unknown
        // code such as "XYZ"; both land in the catch.
        String selectedCode = (code == null || code.isEmpty()) ? currencyCode : code;
        try {
            format.setCurrency(Currency.getInstance(selectedCode));
        } catch (RuntimeException e) {
            format = NumberFormat.getNumberInstance(Locale.getDefault());
        }
        // Two decimals for every currency, so 1234 yen prints with ".00".
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        return format;
    }
}
