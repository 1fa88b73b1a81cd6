/*
 * Singleton one-argument function whose invoke casts its input to a SidecarDisplayFeature and
 * returns the Boolean from isIgnorable.
 */
package unnamed;

import androidx.window.sidecar.SidecarDisplayFeature;

public final class FoldingFeatureFilter extends ArityFunction implements Invoker {
   public static final FoldingFeatureFilter INSTANCE = new FoldingFeatureFilter(1);

   public FoldingFeatureFilter(int arity) {
      super(arity);
   }

   // True for features of another type than 1 or with an empty width or height.
   public final Boolean isIgnorable(SidecarDisplayFeature feature) {
      // A null feature throws NullPointerException here before any getter runs.
      feature.getClass();
      boolean result;
      if (feature.getType() != 1 || feature.getRect().width() == 0 || feature.getRect().height() == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public Object invoke(Object feature) {
      return this.isIgnorable((SidecarDisplayFeature)feature);
   }
}
