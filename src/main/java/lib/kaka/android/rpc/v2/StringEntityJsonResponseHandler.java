/*
 * Reads each entity's id as a JSON string from the node named by getIdNodeName, for
 * StringEntity-based handlers.
 */
package lib.kaka.android.rpc.v2;

import lib.kaka.android.lang.entity.Entity;
import lib.kaka.android.lang.entity.StringEntity;

import org.json.JSONObject;

public abstract class StringEntityJsonResponseHandler<E extends StringEntity>
        extends GenericEntityJsonResponseHandler<E> {
    public StringEntityJsonResponseHandler() {
        super();
    }

    public StringEntityJsonResponseHandler(String jsonStr) {
        super(jsonStr);
    }

    @Override
    protected void setEntityId(Entity<?> entity, JSONObject jsonObject) throws Exception {
        StringEntity stringEntity = (StringEntity) entity;
        // org.json getString throws when the id node is missing; the cast throws
        // ClassCastException for non-StringEntity entities.
        stringEntity.setId(jsonObject.getString(getIdNodeName()));
    }
}
