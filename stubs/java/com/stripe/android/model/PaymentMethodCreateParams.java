/*
 * Stand-in for com.stripe.android.model.PaymentMethodCreateParams (Stripe Android SDK 16.x,
 * payments-core). Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 */
package com.stripe.android.model;

public final class PaymentMethodCreateParams {
    private final Card card;
    private final PaymentMethod.BillingDetails billingDetails;

    private PaymentMethodCreateParams(Card card, PaymentMethod.BillingDetails billingDetails) {
        this.card = card;
        this.billingDetails = billingDetails;
    }

    public static PaymentMethodCreateParams create(Card card, PaymentMethod.BillingDetails billingDetails) {
        return new PaymentMethodCreateParams(card, billingDetails);
    }

    public Card getCard() {
        return card;
    }

    public PaymentMethod.BillingDetails getBillingDetails() {
        return billingDetails;
    }

    /** The card fields as CardMultilineWidget read them. */
    public static final class Card {
        private final String number;
        private final Integer expiryMonth;
        private final Integer expiryYear;
        private final String cvc;

        public Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }

        /** The brand Stripe records for the number: visa, mastercard, amex, discover or unknown. */
        public String getBrand() {
            // Only four brands are told apart here, so numbers that Stripe records as jcb, diners
            // or unionpay come out as unknown.
            if (number.startsWith("4")) return "visa";
            if (number.matches("5[1-5].*|2[2-7].*")) return "mastercard";
            if (number.matches("3[47].*")) return "amex";
            if (number.matches("6(011|5).*")) return "discover";
            return "unknown";
        }

        public String getLast4() {
            return number.substring(number.length() - 4);
        }
    }
}
