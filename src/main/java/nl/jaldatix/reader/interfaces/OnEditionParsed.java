package nl.jaldatix.reader.interfaces;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Outcome of ParseEdition: the edition, or the string resource of the error.
 */
public interface OnEditionParsed {
	public void onSuccess(Edition edition);

	public void onError(int errorStringRes);
}
