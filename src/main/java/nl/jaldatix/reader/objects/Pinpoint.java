package nl.jaldatix.reader.objects;

/**
 * A bookmarked page of a magazine.
 */
public class Pinpoint {
	public Long MagazineID;
	public Integer Page;

	public Pinpoint(Long magazineId, Integer page) {
		MagazineID = magazineId;
		Page = page;
	}
}
