/*
 * An entity whose id is an Integer. One constructor leaves the id unset and the other passes the
 * given id to the Entity base.
 */
package lib.kaka.android.lang.entity;

/**
 * Interger entity
 */
public class IntegerEntity extends Entity<Integer> {

	private static final long serialVersionUID = 6550030825137695173L;

	public IntegerEntity() {

	}

	public IntegerEntity(Integer id) {
		super(id);
	}

}
