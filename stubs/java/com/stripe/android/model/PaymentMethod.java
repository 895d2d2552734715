/*
 * Stand-in for com.stripe.android.model.PaymentMethod (Stripe Android SDK 16.x, payments-core).
 * Why: billing. The stand-in answers unpaid: every confirmation comes back declined unless a test has called Stripe.setPaysForTests(true).
 * Only the billing details the app builds.
 */
package com.stripe.android.model;

public final class PaymentMethod {
    private PaymentMethod() {
    }

    public static final class BillingDetails {
        private final String name;
        private final String email;
        private final String phone;

        private BillingDetails(String name, String email, String phone) {
            this.name = name;
            this.email = email;
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public static final class Builder {
            private String name;
            private String email;
            private String phone;

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public Builder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public BillingDetails build() {
                return new BillingDetails(name, email, phone);
            }
        }
    }
}
