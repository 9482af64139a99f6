/*
 * Unchecked exception that carries a numeric error code. The code defaults to the INVALIDATE value
 * 2 unless the two-argument constructor supplies one, and the nested enum maps each error kind to
 * its int code.
 */
package com.renrano.framework.core.exception;

public class ValidateException extends RuntimeException {

    /**
     * The initializer runs before either constructor body, so the two-argument constructor
     * overwrites the default.
     */
    private int code = Errors.INVALIDATE.value();

    public int getCode(){
        return code;
    }


    public ValidateException(String message){
        super(message);
    }

    public ValidateException(String message,int code){
        super(message);
        this.code = code;
    }


    public enum Errors {
        TIMEOUT(1),
        INVALIDATE(2),
        OTHER(99);
        private int nCode;
        private Errors(int _nCode) {
            this.nCode = _nCode;
        }
        public int value() {
            return this.nCode;
        }
        @Override
        public String toString() {
            // Prints the numeric code, for example "99" for OTHER, rather than the constant name.
            return String.valueOf(this.nCode);
        }
    }
}
