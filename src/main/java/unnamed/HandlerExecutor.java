/*
 * Executor that hands every task to the wrapped media3 HandlerWrapper through post, so tasks run
 * on that handler's thread.
 */
package unnamed;

import androidx.media3.common.util.HandlerWrapper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
   public final byte kind;
   public final HandlerWrapper handler;

   public HandlerExecutor(HandlerWrapper handler, byte kind) {
      this.kind = kind;
      this.handler = handler;
   }

   @Override
   public final void execute(Runnable runnable) {
      this.handler.post(runnable);
   }
}
