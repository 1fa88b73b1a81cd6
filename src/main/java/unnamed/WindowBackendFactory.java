/*
 * Zero-argument factory that builds a window layout backend from the extensions
 * WindowLayoutComponent when the device provides one. It picks the backend by vendor API level: 2
 * or more gives a WindowLayoutRegistry, 1 gives a BasicBackend with a consumer adapter, and
 * anything lower gives a NoOpBackend. It returns null when there is no class loader or no
 * component, and any throwable during the build also turns into null.
 */
package unnamed;

import androidx.window.core.ConsumerAdapter;
import androidx.window.core.ExtensionsUtil;
import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.layout.SafeWindowLayoutComponentProvider;

import java.util.Objects;

public final class WindowBackendFactory extends ArityFunction implements BackendProvider {
   public static final WindowBackendFactory INSTANCE = new WindowBackendFactory(0);

   public WindowBackendFactory(int arity) {
      super(arity);
   }

   @Override
   public final Object call() {
      try {
         // The same ExtensionMarker class loader feeds the component provider and both consumer
         // adapters.
         ClassLoader classLoader = ExtensionMarker.class.getClassLoader();
         SafeWindowLayoutComponentProvider loader;
         if (classLoader != null) {
            loader = new SafeWindowLayoutComponentProvider(classLoader, new ConsumerAdapter(classLoader));
         } else {
            loader = null;
         }

         if (loader != null) {
            WindowLayoutComponent component = loader.getWindowLayoutComponent();
            if (component != null) {
               ConsumerAdapter wrapper = new ConsumerAdapter(Objects.requireNonNull(classLoader));
               int version = ExtensionsUtil.INSTANCE.getSafeVendorApiLevel();
               if (version >= 2) {
                  return new WindowLayoutRegistry(component);
               }

               if (version == 1) {
                  return new BasicBackend(component, wrapper);
               }

               return new NoOpBackend();
            }
         }

         return null;
      } catch (Throwable e) {
         return null;
      }
   }
}
