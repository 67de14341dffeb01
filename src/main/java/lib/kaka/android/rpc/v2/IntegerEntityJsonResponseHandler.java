/*
 * Sets integer ids on IntegerEntity results, reading the id node with JSONObject.getInt, which
 * throws when the value cannot be read as an int.
 */
package lib.kaka.android.rpc.v2;

import lib.kaka.android.lang.entity.Entity;
import lib.kaka.android.lang.entity.IntegerEntity;

import org.json.JSONObject;

public abstract class IntegerEntityJsonResponseHandler<E extends IntegerEntity> extends GenericEntityJsonResponseHandler<E> {

	public IntegerEntityJsonResponseHandler() {
		super();
	}

	public IntegerEntityJsonResponseHandler(String json) {
		super(json);
	}
	
	protected void setEntityId(Entity<?> entity, JSONObject entityJson) throws Exception {
		// The cast holds because E is bound to IntegerEntity.
		IntegerEntity idEntity = (IntegerEntity) entity;
		idEntity.setId(entityJson.getInt(getIdNodeName()));
	}
	
}
