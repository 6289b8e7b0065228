package nl.jaldatix.reader.interfaces;

/**
 * A module view that frees what it holds when its page leaves the screen.
 */
public interface CleanUpListener {
	public void sendInCleanupCrew();
}
