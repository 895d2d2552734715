/*
 * Holds a validity flag and a message, both fixed by the constructor and read back through the two
 * getters.
 */
package com.jalnoria.eber.models.validations;

/**
 * Result of an input check: whether the input is valid and, when it is not, the message to show.
 */
public class Validator {

    private boolean valid;
    private String errorMsg;

    public Validator(boolean valid, String errorMsg) {
        this.valid = valid;
        this.errorMsg = errorMsg;
    }

    public boolean isValid() {
        return valid;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
