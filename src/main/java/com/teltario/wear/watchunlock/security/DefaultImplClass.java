package com.teltario.wear.watchunlock.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so SecurityInfoProvider can read it by reflection; allowed on types only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * interface with default value
 */
public @interface DefaultImplClass {
    /**
     * set the default implements of the IStoreKey interface
     * @return class implements the interface
     */
    Class defaultValue();
}
