/*
 * Interface that extends a configuration type and exposes a single untyped Map through one getter.
 */
package unnamed;

import java.util.Map;

public interface AdUnitViewHandlerProvider extends com.unity3d.splash.services.core.configuration.c {
    Map getAdUnitViewHandlers();
}
