/*
 * Stand-in for com.stripe.android.view.CardMultilineWidget (Stripe Android SDK 16.x,
 * payments-core). Why: billing. The Stripe SDK is replaced by a stand-in that answers unpaid, and
 * this card form belongs to it. A vertical LinearLayout with the three fields it makes itself,
 * in this order: card number, expiry ("MM/YY"), CVC. A card is valid when its number has 13 to
 * 19 digits and passes the Luhn check, the expiry month is not past, and the CVC has 3 or 4
 * digits.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.PaymentMethodCreateParams;

import java.util.Calendar;

public class CardMultilineWidget extends LinearLayout {
    private final EditText numberField;
    private final EditText expiryField;
    private final EditText cvcField;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        numberField = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER);
        expiryField = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvcField = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private EditText addField(Context context, String hint, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** The card in the fields, or null when they are not valid. */
    public PaymentMethodCreateParams.Card getPaymentMethodCard() {
        if (!validateAllFields()) {
            return null;
        }
        int[] expiry = expiry();
        return new PaymentMethodCreateParams.Card(digits(numberField), expiry[0], expiry[1], digits(cvcField));
    }

    public boolean validateAllFields() {
        // Here this only returns the answer, while the SDK's validateAllFields also shows the
        // invalid fields in their error state. Any card here takes a 3- or 4-digit CVC, while the
        // SDK allows four digits only for American Express.
        return validNumber(digits(numberField)) && expiry() != null && digits(cvcField).matches("\\d{3,4}");
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("[\\s-]", "");
    }

    private static boolean validNumber(String number) {
        if (!number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** {month, four-digit year} of an expiry "MM/YY" (or "MMYY") that is not past; else null. */
    private int[] expiry() {
        String text = expiryField.getText().toString().replace("/", "").trim();
        if (!text.matches("\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(text.substring(0, 2));
        int year = 2000 + Integer.parseInt(text.substring(2));
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year * 12 + month < thisMonth) {
            return null;
        }
        return new int[]{month, year};
    }
}
