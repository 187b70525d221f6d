// Stands in for the maker's build annotation that marks a class for given sales regions only.
package vivo.restrictedusage.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface RestrictedUsage {
    int[] supportRegions() default {};
}
