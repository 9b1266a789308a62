package COM.elrolix.fmeserver.api;

/**
 * Checked exception thrown when a server API call cannot be completed, for example when an
 * active period's recurrence holds an unknown day.
 */
public class FMEServerException extends Exception {

  /**
   * Creates the exception with a message.
   * @param message What went wrong.
   */
  public FMEServerException(String message) {
    // Only the message is kept; no cause is chained.
    super(message);
  }
}
