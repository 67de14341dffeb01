/*
 * Tests the list and detail queries of the first service generation against a local server, using
 * an entity handler whose parser fills only the name while the id comes from the record's "id".
 * Results are cached per request URL under the temporary folder. The offline flag and the server's
 * hit counter show when a call was served from that cache, and deleting the cache for a URL forces
 * a new request.
 */
package lib.kaka.android.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.util.List;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.lang.entity.IntegerEntity;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpcBaseServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LocalHttpServer server;

	static class Shop extends IntegerEntity {
		String name;
	}

	static class ShopHandler extends EntityJsonResponseHandler<Shop> {
		ShopHandler() {
			super(new EntityParser<Shop>() {
				public void process(JSONObject json, Shop shop) throws Exception {
					shop.name = json.getString("name");
				}
			});
		}

		protected Shop createNewItemInstance() {
			return new Shop();
		}
	}

	/**
	 * Inner rather than static, so it can return the test's temporary folder as the cache
	 * directory; online feeds isOnlineMode.
	 */
	class ShopService extends RpcBaseServiceImpl<Shop> {
		boolean online = true;

		protected boolean isOnlineMode() {
			return online;
		}

		protected File getCacheDir() {
			return tmp.getRoot();
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void queriesListAndDetailThroughTheEntityHandler() throws Exception {
		server = new LocalHttpServer().reply("/shops", 200, "{\"recordset\":[{\"id\":3,\"name\":\"东店\"},{\"id\":4,\"name\":\"西店\"}]}")
				.reply("/shop", 200, "{\"status\":200,\"record\":{\"id\":9,\"name\":\"总店\"}}");
		ShopService service = new ShopService();

		List<Shop> shops = service.query(server.url("/shops"), null, new ShopHandler());
		assertEquals(2, shops.size());
		assertEquals(Integer.valueOf(4), shops.get(1).getId());
		assertEquals("西店", shops.get(1).name);
		// served from the cache the second time, and offline
		service.query(server.url("/shops"), null, new ShopHandler());
		service.online = false;
		assertEquals(2, service.query(server.url("/shops"), null, new ShopHandler()).size());
		assertEquals(1, server.hits("/shops"));
		// Offline, the uncached query is expected to return null rather than fall back to the
		// cache.
		assertNull(service.queryWithoutCache(server.url("/shops"), null, new ShopHandler()));

		service.online = true;
		ShopHandler handler = new ShopHandler();
		Shop shop = service.getDetail(server.url("/shop"), null, handler);
		assertEquals(Integer.valueOf(9), shop.getId());
		assertEquals("总店", shop.name);
		// A detail response fills a single record, so the handler reports success while its list
		// of parsed items stays null.
		assertTrue(handler.isSuccess());
		assertNull(handler.getParsedItems());

		// After the cache for this URL is deleted the next getDetail reaches the server, making 2
		// hits, which shows detail responses are cached too.
		service.deleteCacheByRequestUrl(server.url("/shop"));
		service.getDetail(server.url("/shop"), null, new ShopHandler());
		assertEquals(2, server.hits("/shop"));
	}
}
