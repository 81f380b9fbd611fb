/*
 * Runs one step of consent handling for a request on the owner's worker, with the step chosen by
 * mode. Every mode first calls prepare. Modes 1 and 2 then assert they run on the worker thread,
 * verify state and require a non-empty package name. Mode 0 only processes the request, and any
 * mode other than 0 to 2 finishes it.
 */
package unnamed;

public final class ConsentTask implements Runnable {
    public final WorkerHolder owner;
    public final ConsentRequest request;
    public final int mode;
    public ConsentTask(WorkerHolder owner, ConsentRequest request, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        ConsentRequest request = this.request;
        WorkerHolder owner = this.owner;
        switch(mode) {
            case 0:
                owner.worker.prepare();
                owner.worker.processRequest(request);

                break;
            case 1:
                owner.worker.prepare();
                owner.worker.scheduler().assertOnWorkerThread();
                owner.worker.verifyState();
                Exceptions.checkNotEmpty(request.packageName);
                owner.worker.applyRequest(request);

                break;
            case 2:
                owner.worker.prepare();
                owner.worker.scheduler().assertOnWorkerThread();
                owner.worker.verifyState();
                Exceptions.checkNotEmpty(request.packageName);
                ConsentSetting newSetting = ConsentSetting.create(100, request.consent);
                String package_name = request.packageName;
                ConsentSetting consentSetting = owner.worker.getConsent(package_name);
                owner.worker.logger().verbose.write("Setting consent, package, consent", package_name, newSetting);
                owner.worker.setConsent(package_name, newSetting);
                // The stored setting is replaced before this comparison, and processing runs only
                // when the new setting differs from the previous one on the keys the new setting
                // holds.
                if(newSetting.differsFrom(consentSetting, (ConsentKey[])newSetting.states.keySet().toArray(new ConsentKey[0]))) {
                    owner.worker.processRequest(request);
                }

                break;
            default:
                owner.worker.prepare();
                owner.worker.finishRequest(request);
        }

    }

}
