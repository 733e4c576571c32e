package edu.alvetec.space.swaves.util.threads;

public class internalThreadForTiming extends Thread {

    // Continuous loop controller
    private volatile boolean            KeepLooping = true;

    // If set to true, then do not fire
    private volatile boolean            HaltIsOn;

    // Time to live
    private long                        milliSecTillDeath;

    // Thread to watch
    private watchDogInterface           threadToWatchAndPerhapsKill;




    public internalThreadForTiming(watchDogInterface inputThreadToWatchAndPerhapsKill, long inputMilliSecTillDeath) {

        this.threadToWatchAndPerhapsKill  = inputThreadToWatchAndPerhapsKill;
        this.milliSecTillDeath            = inputMilliSecTillDeath;
    }
    


    public internalThreadForTiming(watchDogInterface inputThreadToWatchAndPerhapsKill) {

        this.threadToWatchAndPerhapsKill = inputThreadToWatchAndPerhapsKill;
    }



    public void setHaltIsOn(boolean inputHaltIsOn) {
        HaltIsOn = inputHaltIsOn;
     }



    public void setMilliSecTillDeath(long inputMilliSecTillDeath) {
        milliSecTillDeath = inputMilliSecTillDeath;
    }



    public void setKeepLooping(boolean inputKeepLooping) {
        KeepLooping = inputKeepLooping;
    }



    @Override
    public void run() {

        // Each pass sleeps the full interval, so after an expiry the callback fires again every
        // interval until halted or stopped.
        while (KeepLooping) {

            boolean FireWatchDogSignal = true;

            try {
                // Without a set time the interval stays zero and the loop does not wait between
                // checks.
                sleep(milliSecTillDeath);
            } catch (InterruptedException e) {
                // An interrupt restarts the countdown without firing
                FireWatchDogSignal = false;
            }

            // If HaltIsOn is true then the timer has been stopped
            if (! HaltIsOn){
                // If FireWatchDogSignal is set to true then the timer ended without a Halt or a restart
                if (FireWatchDogSignal){
                    // Called on this timer thread, not the caller's thread, so the recipient must
                    // tolerate that.
                    threadToWatchAndPerhapsKill.shutdownFromWatchDog();
                }
            }
        }
    }
}
