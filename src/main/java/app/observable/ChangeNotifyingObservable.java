/*
 * Calls setChanged before notifying, so every notifyObservers call reaches observers.
 */
package app.observable;

import java.util.Observable;

public class ChangeNotifyingObservable extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
