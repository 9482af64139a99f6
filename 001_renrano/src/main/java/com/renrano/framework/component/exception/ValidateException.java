/*
 * Unchecked exception carrying a numeric error code, which is 2 (INVALIDATE) unless the
 * two-argument constructor sets another.
 */
package com.renrano.framework.component.exception;

public class ValidateException extends RuntimeException
{
    public enum Errors
    {
        TIMEOUT(1),
        INVALIDATE(2),
        OTHER(99);

        private int  nCode;

        Errors(int _nCode)
        {
            nCode = _nCode;
        }

        public int value()
        {
            return nCode;
        }

        @Override
        public String toString()
        {
            // Renders the numeric code, so TIMEOUT prints as "1" rather than its name.
            return String.valueOf(nCode);
        }
    }

    private int code = Errors.INVALIDATE.value();

    public int getCode()
    {
        return code;
    }

    public ValidateException(String message) {
        super(message);
    }

    /**
     * The code is a plain int, so values outside Errors are kept as given.
     */
    public ValidateException(String message, int code) {
        super(message);
        this.code = code;
    }
}
