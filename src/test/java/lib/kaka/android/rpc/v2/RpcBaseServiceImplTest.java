/*
 * Tests the second-generation service: form and multipart posts with a default "key" parameter
 * merged in, cached list queries under each ReadCacheStrategy, cache removal on empty or malformed
 * answers, and how the JSON handler maps status and exception nodes to results or exceptions. The
 * Service subclass points its cache at the temporary folder and exposes an online flag. Hit counts
 * on the local server show whether each call went to the network or was answered from the cache
 * file that getCacheFile reports.
 */
package lib.kaka.android.rpc.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.util.*;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.lang.SystemException;
import lib.kaka.android.lang.entity.IntegerEntity;
import lib.kaka.android.lang.entity.StringEntity;
import lib.kaka.android.rpc.*;
import lib.kaka.android.rpc.v2.RpcBaseServiceImpl.ReadCacheStrategy;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpcBaseServiceImplTest {

	/**
	 * Paging values are JSON strings, and the last test expects them read as the numbers page size
	 * 2, pages 3 and records 6.
	 */
	static final String LIST = "{\"status\":\"200\",\"recordset\":[{\"id\":\"a1\",\"name\":\"x\"},{\"id\":\"a2\",\"name\":\"y\"}],"
			+ "\"paging\":{\"page\":\"1\",\"page_size\":\"2\",\"pages\":\"3\",\"records\":\"6\"}}";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LocalHttpServer server;
	Service service;

	static class Item extends StringEntity {
		String name;
	}

	static class Num extends IntegerEntity {
	}

	static class ItemHandler extends StringEntityJsonResponseHandler<Item> {
		protected Item parse(JSONObject json) throws Exception {
			Item item = new Item();
			item.name = json.getString("name");
			return item;
		}
	}

	static class NumHandler extends IntegerEntityJsonResponseHandler<Num> {
		protected Num parse(JSONObject json) throws Exception {
			return new Num();
		}
	}

	class Service extends RpcBaseServiceImpl {
		boolean online = true;

		protected boolean isOnlineMode() {
			return online;
		}

		protected File getCacheDir() {
			return tmp.getRoot();
		}

		/**
		 * Every request is expected to carry key=k1 from here, in the query for GET and in the
		 * body for posts.
		 */
		protected Map<String, String> prepareRequestParam() {
			Map<String, String> m = new HashMap<String, String>();
			m.put("key", "k1");
			return m;
		}

		List<Item> list(ReadCacheStrategy strategy) {
			// The last argument is the cache lifetime in minutes: the test below finds 30 minutes
			// 30 seconds still fresh and 31 minutes expired.
			return query(server.url("/list"), null, new ItemHandler(), strategy, 30);
		}
	}

	@Before
	public void setUp() throws Exception {
		server = new LocalHttpServer().reply("/list", 200, LIST).reply("/empty", 200, "{\"recordset\":[]}")
				.reply("/post", 200, "{\"status\":200}");
		service = new Service();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void postsFormAndAttachments() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("name", "张三");
		assertTrue(service.sendPostRequest(server.url("/post"), param, new JsonResponseHandler()));
		String body = server.requests.get(0).body;
		// "张三" is sent as UTF-8 percent-encoding, and key=k1 is merged in beside the caller's
		// parameters.
		assertTrue(body, body.contains("name=%E5%BC%A0%E4%B8%89") && body.contains("key=k1"));

		File file = tmp.newFile("a.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("file-content".getBytes());
		out.close();
		Map<String, RemoteServiceCall.Attachment> attachments = new HashMap<String, RemoteServiceCall.Attachment>();
		attachments.put("upload", new RemoteServiceCall.Attachment(file));
		assertTrue(service.sendPostWithAttachment(server.url("/post"), null, attachments, new JsonResponseHandler()));
		body = server.requests.get(1).body;
		assertTrue(body, body.contains("name=\"upload\"") && body.contains("file-content") && body.contains("k1"));
	}

	@Test
	public void queryReadsCacheFirstUntilItExpires() {
		List<Item> items = service.list(ReadCacheStrategy.READ_CACHE_FIRST);
		assertEquals(2, items.size());
		assertEquals("a2", items.get(1).getId());
		assertEquals("y", items.get(1).name);
		assertTrue(server.requests.get(0).uri.contains("key=k1"));
		File cache = service.getCacheFile();
		assertTrue(cache.exists());

		// The second READ_CACHE_FIRST call is answered from the cache file, so the hit count stays
		// at 1.
		assertEquals(2, service.list(ReadCacheStrategy.READ_CACHE_FIRST).size());
		assertEquals(1, server.hits("/list"));

		// 30 whole minutes old is still fresh, 31 is expired
		cache.setLastModified(System.currentTimeMillis() - 30 * 60 * 1000 - 30 * 1000);
		service.list(ReadCacheStrategy.READ_CACHE_FIRST);
		assertEquals(1, server.hits("/list"));
		cache.setLastModified(System.currentTimeMillis() - 31 * 60 * 1000);
		service.list(ReadCacheStrategy.READ_CACHE_FIRST);
		assertEquals(2, server.hits("/list"));
	}

	@Test
	public void strategiesChooseBetweenCacheAndNetwork() {
		service.list(ReadCacheStrategy.NEVER_READ_CACHE);
		// NEVER_READ_CACHE neither reads nor writes a cache, so no cache file is recorded.
		assertNull("never-read-cache writes no cache", service.getCacheFile());
		service.list(ReadCacheStrategy.ALWAYS_READ_CACHE);
		assertEquals(2, server.hits("/list"));
		// Setting the time to 0 makes the cache file as old as possible, yet ALWAYS_READ_CACHE
		// still serves it without a request, so this strategy ignores age.
		service.getCacheFile().setLastModified(0);
		assertEquals(2, service.list(ReadCacheStrategy.ALWAYS_READ_CACHE).size());
		assertEquals(2, server.hits("/list"));

		// READ_CACHE_ONLY_OFFLINE goes to the network while online even though a cache exists, so
		// the count rises to 3.
		service.list(ReadCacheStrategy.READ_CACHE_ONLY_OFFLINE);
		assertEquals(3, server.hits("/list"));

		// Offline, both cache-reading strategies return the two cached items, NEVER_READ_CACHE
		// returns null, and none of them sends a request.
		service.online = false;
		assertEquals(2, service.list(ReadCacheStrategy.READ_CACHE_ONLY_OFFLINE).size());
		assertEquals(2, service.list(ReadCacheStrategy.READ_CACHE_FIRST).size());
		assertNull(service.list(ReadCacheStrategy.NEVER_READ_CACHE));
		assertEquals(3, server.hits("/list"));
	}

	@Test
	public void emptyOrBrokenAnswersDropTheCache() {
		// An empty recordset gives an empty list and leaves no cache file behind.
		assertEquals(0, service.query(server.url("/empty"), null, new ItemHandler()).size());
		assertFalse(service.getCacheFile().exists());

		// Malformed JSON raises SystemException, and the cache for that query is removed as well.
		server.reply("/bad", 200, "{not json");
		try {
			service.query(server.url("/bad"), null, new ItemHandler());
			fail();
		} catch (SystemException e) {
			assertFalse(service.getCacheFile().exists());
		}
	}

	@Test
	public void getDetailParsesTheRecordWithIntegerId() {
		// The string id "7" becomes Integer 7 through the integer-entity handler.
		server.reply("/detail", 200, "{\"record\":{\"id\":\"7\"}}");
		Num num = service.getDetail(server.url("/detail"), null, new NumHandler());
		assertEquals(Integer.valueOf(7), num.getId());
	}

	@Test
	public void handlerRoutesStatusAndExceptionNodes() {
		JsonResponseHandler handler = new JsonResponseHandler();
		// Status 404 with no exception node does not throw; it only sets isSuccess to false.
		handler.parse("{\"status\":404}");
		assertFalse(handler.isSuccess());
		try {
			// Status 500 with an exception node raises RemoteServerException whose message is the
			// exception text.
			new JsonResponseHandler().parse("{\"status\":500,\"exception\":\"boom\"}");
			fail();
		} catch (RemoteServerException e) {
			assertEquals("boom", e.getMessage());
		}
		try {
			// An exception node with no status raises RpcException, with the code as message and
			// exception_message as description.
			new JsonResponseHandler().parse("{\"exception\":\"E01\",\"exception_message\":\"无效\"}");
			fail();
		} catch (RpcException e) {
			assertEquals("E01", e.getMessage());
			assertEquals("无效", e.getDescription());
		}
		ItemHandler items = new ItemHandler();
		// A recordset of the string "false" gives null items and null paging, even though a paging
		// node is present.
		items.parse("{\"recordset\":\"false\",\"paging\":{\"page\":2}}");
		assertNull(items.getParsedItems());
		assertNull(items.getPaging());

		items.parse(LIST);
		assertEquals(2, items.getPaging().getPageSize());
		assertEquals(3, items.getPaging().getPages());
		assertEquals(6, items.getPaging().getRecords());
	}
}
