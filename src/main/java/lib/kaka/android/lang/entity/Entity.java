package lib.kaka.android.lang.entity;

import java.io.Serializable;

/**
 * Base of the entities with an id of type T.
 */
public class Entity<T extends Serializable> implements Serializable {

	private static final long serialVersionUID = -1390853455402307449L;

	private T id;

	public Entity() {
	}

	public Entity(T id) {
		this.id = id;
	}

	public T getId() {
		return id;
	}

	public void setId(T id) {
		this.id = id;
	}
}
