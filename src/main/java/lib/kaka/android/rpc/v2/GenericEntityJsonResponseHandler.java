/*
 * Turns the JSON that a JsonResponseHandler receives into entities: parseRecord handles one object
 * and parseRecordset an array, each element going through parseRecordItem. The subclass's parse
 * builds the entity, and setEntityId fills in its id only when the object has the id node. The
 * results stay in fields until the next parse.
 */
package lib.kaka.android.rpc.v2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.lang.entity.Entity;
import lib.kaka.android.rpc.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 可以把网络返回的Json数据自动公益转换为实体对象。
 * 
 *
 * @param <E>
 */
public abstract class GenericEntityJsonResponseHandler<E extends Entity<? extends Serializable>> extends
		JsonResponseHandler {

	/**
	 * 默认的Id节点的名称。
	 */
	protected static final String ID_JSON_NAME = "id";
	
	/**
	 * parseRecord replaces only this field, so a list from an earlier parseRecordset remains
	 * readable alongside it.
	 */
	private E parsedEntity;
	private List<E> parsedEntities;

	public GenericEntityJsonResponseHandler() {
		super();
	}

	public GenericEntityJsonResponseHandler(String json) {
		super(json);
	}
	
	public E getParsedEntity() {
		return parsedEntity;
	}
	
	/**
	 * 返回结果的所有实体对象编辑。
	 * 
	 * @return 获得所有解析后的实体对象编辑列表。
	 */
	public List<E> getParsedItems() {
		return parsedEntities;
	}
	
	@Override
	public void parseRecord(JSONObject entityJson) throws Exception {
		parsedEntity = parseRecordItem(entityJson);
	}
	
	@Override
	public void parseRecordset(JSONArray jsonArray) throws Exception {
		
		// A new list is made on each call; elements for which parse returns null are skipped, so
		// the list can be shorter than the array.
		parsedEntities = new ArrayList<E>();
		
		for (int j = 0; j < jsonArray.length(); j++) {
			JSONObject pojoJson = jsonArray.getJSONObject(j);

			E entity = parseRecordItem(pojoJson);
			if (entity != null) {
				parsedEntities.add(entity);
			}
		}
	}

	/**
	 * 取得实体的id节点的名称。
	 * <p>
	 * 默认名称为 "id"。
	 * 
	 * @return
	 */
	protected String getIdNodeName() {
		return ID_JSON_NAME;
	}
	
	private E parseRecordItem(JSONObject entityJson) throws Exception {
		
		E entity = parse(entityJson);
		if (entity == null) {
			return null;
		}
		
		//仅当内容中有id节点时才设置实体的id。
		if (entityJson.has(getIdNodeName())) {
			setEntityId(entity, entityJson);
		}
			
		return entity;
	}

	/**
	 * 把json数据的内容解析为对应的实体对象。
	 * 
	 * @param entityJson
	 * @return
	 * @throws Exception
	 */
	protected abstract E parse(JSONObject entityJson) throws Exception;

	protected abstract void setEntityId(Entity<?> entity, JSONObject entityJson) throws Exception;
}
