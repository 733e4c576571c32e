package edu.alvetec.space.swaves.util.threads;

public class threadWatchDog {

    private internalThreadForTiming                    timerThread;


    /** 
     * Input the recipient class which implements watchDogInterface.  The inputMilleSecTillDeath will cause
     * shutdownFromWatchDog() to be called in the input class (with a delay in milliseconds).  This may cause the app
     * or the thread to terminate.  This timer may be halted with halt() and restarted with beginTimer() - see below.
     */
    public threadWatchDog(watchDogInterface threadToWatchAndPerhapsKill, long inputMilleSecTillDeath) {

        // The thread starts counting at once, so the first expiry follows construction by the
        // given delay without any call to beginTimer.
        timerThread = new internalThreadForTiming(threadToWatchAndPerhapsKill, inputMilleSecTillDeath);
        timerThread.setName("watchDog");
        timerThread.setHaltIsOn(false);
        timerThread.start();
    }


    public synchronized void setName(String inputWatchDogThreadName) {

        timerThread.setName(inputWatchDogThreadName);
    }


    /**
     * Stop and eliminate the timer.  A new threadWatchDog must be created to watch again.
     */
    public synchronized void eliminateTimer() {

        timerThread.setHaltIsOn(true);
        // The loop ends only after the current sleep runs out; the halt flag keeps that last pass
        // from firing.
        timerThread.setKeepLooping(false);
    }



    /**
     * Disable the timer.  Use beginTimer to restart.
     */
    public synchronized void halt() {

        timerThread.setHaltIsOn(true);
    }



    /**
     * Restarts the countdown of the watchdog.  When timerThread times-out shutdownFromWatchDog() is called
     * in the client
     */
    public synchronized void beginTimer() {

        // Interrupting aborts the sleep in progress so the countdown starts over from the full
        // interval.
        timerThread.interrupt();

        // Start the timer - it has already been instantiated with the recipient class in the constructor
        timerThread.setHaltIsOn(false);
    }
    
    


}
