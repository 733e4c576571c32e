package edu.alvetec.space.swaves.util.threads;

/**
 * The single callback invoked each time a threadWatchDog countdown expires without a halt or
 * restart.
 */
public interface watchDogInterface {

    /**
     * A recipient class should implement this routine.  It is called when the threadWatchDog timer times out,
     * in which case an implementing class may shut itself down.
     */
    public void shutdownFromWatchDog ();
}
