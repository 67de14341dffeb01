package lib.kaka.android.rpc;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.lang.entity.IntegerEntity;
import lib.kaka.android.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Json parser based on the specified entity parser. The class makes an
 * assumption that the {@link EntityParser#process(JSONObject, Object)} is
 * enough to parse the json data. Use {@link #getCurrentItem()} to get the
 * parsed item. For current json record. If you want to do some post process on
 * current parsed json record, then you need to override the
 * {@link #parseRecord(JSONObject)} and do the necessary process.
 */
@Deprecated
public abstract class EntityJsonResponseHandler<E extends IntegerEntity> extends JsonResponseHandler {

	private static final String ID_JSON_NAME = "id";
	private static final String TAG = EntityJsonResponseHandler.class.getName();

	private EntityParser<E> pojoParser;
	private List<E> items;
	private E currentItem;

	public EntityJsonResponseHandler(EntityParser<E> pojoParser) {
		super();
		if (pojoParser == null) {
			throw new IllegalArgumentException("EntityParser can not be null");
		}
		this.pojoParser = pojoParser;
	}

	/**
	 * Calls parse() while still constructing, so createNewItemInstance() and the parser hooks run
	 * before any subclass constructor body or field initializer.
	 */
	public EntityJsonResponseHandler(String respJson, EntityParser<E> pojoParser) {
		this(pojoParser);
		parse(respJson);
	}

	/**
	 * Get current parsed item.
	 */
	public E getCurrentItem() {
		return currentItem;
	}

	/**
	 * Get the full parsed items.
	 */
	public List<E> getParsedItems() {
		return items;
	}

	@Override
	public void parseRecord(JSONObject pojoJson) throws Exception {
		// A single record replaces currentItem but leaves items untouched, so getParsedItems()
		// stays null unless a recordset was parsed.
		currentItem = createNewItemInstance();
		setEntityId(currentItem, pojoJson);
		pojoParser.process(pojoJson, currentItem);
	}

	@Override
	public void parseRecordset(JSONArray jsonArray) throws Exception {
		// A new list on every call. Afterwards currentItem is the last row, or unchanged for an
		// empty array.
		items = new ArrayList<E>();
		JSONObject pojoJson;
		for (int j = 0; j < jsonArray.length(); j++) {
			pojoJson = jsonArray.getJSONObject(j);
			currentItem = createNewItemInstance();
			// The id is set before process(), so process() may overwrite it.
			setEntityId(currentItem, pojoJson);
			pojoParser.process(pojoJson, currentItem);
			items.add(currentItem);
		}
	}

	private void setEntityId(E entity, JSONObject jsonObject) throws Exception {
		if (jsonObject.has(ID_JSON_NAME) && isNotEmpty(jsonObject.getString(ID_JSON_NAME))) {
			// A non-numeric id throws here, and parse() rethrows it as a SystemException.
			int id = jsonObject.getInt(ID_JSON_NAME);
			LogUtils.d(TAG, "Entity id: " + id);
			entity.setId(id);
		}
	}

	protected abstract E createNewItemInstance();

	public static abstract class EntityParser<E> {
		/**
		 * Does nothing by default, so only the id is filled in.
		 */
		public void process(JSONObject pojoJson, E t) throws Exception {
		}
	}
}
