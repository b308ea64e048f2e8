//Stand-in for the support annotations' @Nullable (not served by any registry): marks a parameter that may be null.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
public @interface Nullable {
}
