/*
 * Stand-in for RxGalleryFinal's (cn.finalteam.rxgalleryfinal) result subscriber: the caller's
 * onEvent receives the picker's result event, on the main thread.
 */
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultSubscriber<T> {

    protected abstract void onEvent(T event);

    /** Hands a result to onEvent; the picker calls it when the user has picked. */
    public final void onNext(T event) {
        onEvent(event);
    }
}
