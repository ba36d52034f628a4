// Stand-in for the map engine SDK (com.ellaza.mapdal): marks members meant for the SDK's own use.
package com.ellaza.mapdal;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Internal {
}
