/*
 * Wraps a downstream observer and runs a consumer on the disposable at subscription time, before
 * forwarding the disposable. If the consumer throws, the wrapper rethrows fatal errors, marks
 * itself done, disposes the resource and routes the error through ErrorReporter instead of
 * subscribing downstream. Once done, later values are dropped and later errors go to
 * RxPlugins.onError.
 */
package unnamed;

public final class SafeObserver implements ResultObserver {
   /**
    * Set only when the onSubscribe consumer fails; nothing in this class clears it.
    */
   public boolean done;
   public final ResultObserver downstream;
   public final ResultConsumer onSubscribeConsumer;

   public SafeObserver(ResultObserver downstream, ResultConsumer onSubscribeConsumer) {
      this.downstream = downstream;
      this.onSubscribeConsumer = onSubscribeConsumer;
   }

   @Override
   public final void onError(Throwable error) {
      if (this.done) {
         RxPlugins.onError(error);
      } else {
         this.downstream.onError(error);
      }

   }

   @Override
   public final void onNext(Object value) {
      if (!this.done) {
         this.downstream.onNext(value);
      }

   }

   @Override
   public final void onSubscribe(DisposableResource disposable) {
      ResultObserver downstream = this.downstream;

      try {
         this.onSubscribeConsumer.accept(disposable);
      } catch (Throwable error) {
         FatalErrors.throwIfFatal(error);
         this.done = true;
         disposable.dispose();
         ErrorReporter.error(error, downstream);
         return;
      }

      downstream.onSubscribe(disposable);
   }
}
