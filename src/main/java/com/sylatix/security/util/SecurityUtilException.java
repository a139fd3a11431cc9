/*
 * Checked exception raised by the security utility factory when the environment is invalid or its
 * implementation class cannot be loaded or instantiated.
 */
package com.sylatix.security.util;

public class SecurityUtilException extends Exception {

	private static final long serialVersionUID = -1706787716628223697L;

	public SecurityUtilException()
    {
        super();
    }

    public SecurityUtilException(String message)
    {
        super(message);
    }

    public SecurityUtilException(Throwable cause)
    {
        super(cause);
    }

    public SecurityUtilException(String message, Throwable cause)
    {
        super(message, cause);
    }


}
