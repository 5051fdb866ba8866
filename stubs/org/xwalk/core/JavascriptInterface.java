/*
 * Stand-in for Crosswalk's org.xwalk.core.JavascriptInterface (Crosswalk is an embedded browser
 * runtime that no registry serves): marks the methods that the page may call.
 */
package org.xwalk.core;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
