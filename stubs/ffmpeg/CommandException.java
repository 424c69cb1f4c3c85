// Replacement for the ffmpeg loader's exception: thrown when a command fails.
package ffmpeg;

public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }
}
