// Stand-in for the host platform's component base class: logging switches and log methods.
// Error and warning logging are on by default; debug logging is off. Log lines go to standard error.
package atg.nucleus;

/**
 * Base class of the components the container creates and wires.
 */
public class GenericService {

  /**
   * Debug logging has no switch here and is always off; the platform's GenericService lets it be
   * turned on.
   */
  private boolean mLoggingWarning = true;
  private boolean mLoggingError = true;

  /** Returns whether debug messages are logged: never, as nothing here switches them on. */
  public boolean isLoggingDebug() { return false; }

  /** Returns whether warnings are logged. */
  public boolean isLoggingWarning() { return mLoggingWarning; }

  /** Sets whether warnings are logged. */
  public void setLoggingWarning(boolean pLoggingWarning) { mLoggingWarning = pLoggingWarning; }

  /** Returns whether errors are logged. */
  public boolean isLoggingError() { return mLoggingError; }

  /** Sets whether errors are logged. */
  public void setLoggingError(boolean pLoggingError) { mLoggingError = pLoggingError; }

  /** Logs a debug message. */
  public void logDebug(String pMessage) { log("debug", pMessage, null); }

  /** Logs a warning. */
  public void logWarning(String pMessage) { log("warning", pMessage, null); }

  /** Logs a warning with its cause. */
  public void logWarning(String pMessage, Throwable pCause) { log("warning", pMessage, pCause); }

  /** Logs an error. */
  public void logError(String pMessage) { log("error", pMessage, null); }

  /** Logs an exception as an error. */
  public void logError(Throwable pCause) { log("error", String.valueOf(pCause), pCause); }

  /** Logs an error with its cause. */
  public void logError(String pMessage, Throwable pCause) { log("error", pMessage, pCause); }

  private void log(String pLevel, String pMessage, Throwable pCause) {
    System.err.println("**** " + pLevel + "\t" + getClass().getName() + "\t" + pMessage
                       + (pCause == null ? "" : " (" + pCause + ")"));
  }
}
