/*
 * IOException subtype with no message or fields; only its type carries meaning.
 */
package com.eltanix.sun.misc;

import java.io.IOException;

public class CEStreamExhausted extends IOException
{
}
