/*
 * IOException subtype that only passes its message string to IOException.
 */
package com.eltanix.sun.misc;

import java.io.IOException;

public class CEFormatException extends IOException
{
    public CEFormatException(final String s) {
        super(s);
    }
}
