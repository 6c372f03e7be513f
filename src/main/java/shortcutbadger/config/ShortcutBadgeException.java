package shortcutbadger.config;

/**
 * Thrown by a {@link Badger} when it cannot set the badge count on the launcher icon.
 */
public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}
