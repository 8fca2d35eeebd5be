/**
 * Measures running time in milliseconds against a limit given in seconds: resume() marks a start
 * and each update() adds the time since then, while paused or expired watches stop counting. It
 * starts paused unless startChecked is set.
 */
public final class StopWatch extends TimerBase {

  private boolean paused = false;

  public long elapsed;

  public long limit;

  public long lastStart;

  public StopWatch(int seconds,boolean startChecked)
  {
        this.limit = seconds * 1000;
        reset();
        if (startChecked) {
          resume();
        }

  }

  public final void pause() {
        paused = true;
  }

  public final boolean isPaused() {
        return paused;
  }

  public final boolean isExpired() {
        if (elapsed >= limit) {
          return true;
        }
        return false;
  }

  public final void resume()
  {
        paused = false;
        lastStart = System.currentTimeMillis();
  }

  public final void update()
  {
        if (paused) {
          return;
        }
        if (isExpired()) {
          return;
        }
        // Time is added only here, so elapsed can pass the limit by one interval.
        elapsed += System.currentTimeMillis() - lastStart;
        lastStart = System.currentTimeMillis();
  }

  public final void reset()
  {
        paused = true;
        elapsed = 0;
        lastStart = System.currentTimeMillis();
  }

  public final int getSeconds()
  {
        return (int) elapsed / 1000;
  }
}
