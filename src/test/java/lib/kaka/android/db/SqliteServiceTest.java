/*
 * Exercises SqliteBaseService through two small subclasses. CouponDb creates its coupon table in
 * onCreate, and CityDb extends SqliteWithTemplateDbService and names cities.db as its template.
 * The first test runs parameterized inserts, list and single-row queries, a committed and a
 * rolled-back transaction, and integer lookups with a default. The second shows CityDb fails
 * without a template, then opens one placed in the system database folder while CouponDb works
 * alongside it.
 */
package lib.kaka.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import lib.kaka.android.lang.SystemException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqliteServiceTest {

	/**
	 * Prefixes each name with the row number passed to mapRow, so results also show the 0-based
	 * row order. getString is a RowMapper helper.
	 */
	static final SqliteBaseService.RowMapper<String> NAME = new SqliteBaseService.RowMapper<String>() {
		public String mapRow(Cursor cursor, int rowNum) {
			return rowNum + ":" + getString(cursor, "name");
		}
	};

	static class CouponDb extends SqliteBaseService {
		CouponDb(Context context) {
			super(context);
		}

		protected String getDatabasePath() {
			return "coupons.db";
		}

		public void onCreate(SQLiteDatabase database) {
			database.execSQL("create table coupon (id integer primary key autoincrement, name text, amount integer)");
		}
	}

	static class CityDb extends SqliteWithTemplateDbService {
		CityDb(Context context) {
			super(context);
		}

		protected String getDbNameInAssets() {
			return "cities.db";
		}
	}

	@Test
	public void runsParameterizedStatementsQueriesAndTransactions() {
		CouponDb db = new CouponDb(RuntimeEnvironment.getApplication());
		db.execute("insert into coupon (name, amount) values (?, ?)", "满减券", "10");
		// The apostrophe in the value shows bound parameters need no quoting.
		db.execute("insert into coupon (name, amount) values (?, ?)", "it's free", "0");
		List<String> names = db.query("select name from coupon where amount >= ? order by id", new String[] { "0" }, NAME);
		assertEquals("[0:满减券, 1:it's free]", names.toString());
		// The row number restarts at 0 for each query, so the single row found by get is labelled
		// 0 although it is the second coupon.
		assertEquals("0:it's free", db.get("select name from coupon where amount = ?", new String[] { "0" }, NAME));
		assertEquals(null, db.get("select name from coupon where id = ?", new String[] { "99" }, NAME));

		final int[] lastId = new int[1];
		db.executeInTransaction(new SqliteBaseService.TransactionBlock() {
			public void doInTransaction(SQLiteDatabase database) {
				db.execute(database, "insert into coupon (name, amount) values (?, ?)", "礼品券", "5");
				// lastId is a one-element array so the anonymous block can write it. The committed
				// insert gets id 3 after the two earlier rows.
				lastId[0] = db.getLastInsertRowId(database);
			}
		});
		assertEquals(3, lastId[0]);
		try {
			db.executeInTransaction(new SqliteBaseService.TransactionBlock() {
				public void doInTransaction(SQLiteDatabase database) {
					db.execute(database, "insert into coupon (name, amount) values (?, ?)", "rolled back", "1");
					// The insert into a missing table fails and surfaces as SystemException. The
					// earlier insert in the same block is rolled back, leaving the count at 3.
					db.execute(database, "insert into nowhere values (1)");
				}
			});
			fail();
		} catch (SystemException expected) {
		}
		assertEquals(3, db.getIntResult("select count(*) from coupon", null, -1, db.new SingleIntegerValueRowMaper()));
		// No row has id 42, so the given default of -1 comes back.
		assertEquals(-1, db.getIntResult("select amount from coupon where id = ?", new String[] { "42" }, -1,
				db.new SingleIntegerValueRowMaper()));
	}

	@Test
	public void templateDatabaseIsUsedBesideAnotherService() {
		Context context = RuntimeEnvironment.getApplication();
		try {
			new CityDb(context);
			fail("no template in the assets and none installed");
		} catch (SystemException expected) {
		}
		// an installed template is opened in place
		File folder = new CouponDb(context).getSystemDatabaseFolder(context, true);
		SQLiteDatabase template = SQLiteDatabase.openOrCreateDatabase(new File(folder, "cities.db"), null);
		template.execSQL("create table city (name text)");
		template.execSQL("insert into city values ('上海')");
		template.close();

		CouponDb coupons = new CouponDb(context);
		coupons.execute("insert into coupon (name, amount) values (?, ?)", "券", "1");
		CityDb cities = new CityDb(context);
		assertEquals("[0:上海]", cities.query("select name from city", NAME).toString());
		assertEquals("[0:券]", coupons.query("select name from coupon", NAME).toString());
		assertTrue(new File(folder, "cities.db").exists());
	}
}
