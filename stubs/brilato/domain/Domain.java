package brilato.domain;

/**
 * Stand-in for the platform's bundle brilato.domain: a domain known by its id.
 */
public abstract class Domain {

	/** The domain id */
	protected String id;

	public String getId() {
		return id;
	}
}
