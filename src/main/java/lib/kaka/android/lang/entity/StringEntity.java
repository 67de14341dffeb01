/*
 * An entity whose id is a String. One constructor leaves the id unset and the other passes the
 * given id to the Entity base.
 */
package lib.kaka.android.lang.entity;

/**
 * String entity
 */
public class StringEntity extends Entity<String> {

	private static final long serialVersionUID = 3350455699039188100L;

	public StringEntity() {

	}

	public StringEntity(String id) {
		super(id);
	}
}
