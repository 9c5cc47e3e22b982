/**
 * Timer for timed repetitive events.
 */
public final class Timer {

    public long interval;
    private long until = 0;
    private long now;
    /**
     * A flag indicating whether this timer is active.
     */
    public boolean active;

    /**
     * Constructor for specifying the time interval for this timer.
     * @param interval the time interval in milliseconds
     */
    public Timer(long interval) {
        this.interval = interval;
    }

    /**
     * Checks if this timer has expired. If it has, it is then automatically restarted.
     * This should be called in a loop to keep the timer running continuously.
     * @return true if the timer has expired, or false if it has not expired yet
     */
    public final boolean isExpired() {
        now = System.currentTimeMillis();
        if (until == 0) // start the timer if it hasn't been started
            until = now + interval;
        if (now >= until) {
            until = 0; // reset the timer when it expires
            return true;
        }
        return false;
    }
}
