package lib.kaka.android.db;

import android.content.Context;

import java.io.File;

/**
 * the sqlite with template database service base class.
 * 
 */
public abstract class SqliteWithTemplateDbService extends SqliteBaseService {

	private File databaseFile;

	public SqliteWithTemplateDbService(Context context) {
		this(context, true);
	}

	public SqliteWithTemplateDbService(Context context, boolean initDbImmediately) {
		super(context);
		if (initDbImmediately) {
			this.checkAndInitDatabase(context);
		}
	}

	/**
	 * check and init database file in system application folder.
	 * 
	 * @param context
	 */
	protected void checkAndInitDatabase(Context context) {
		this.initDatabaseFile(context);
		if (!this.databaseFile.exists()) {
			this.copyDatabaseFromAssetsToSystemFolder(this.getDbNameInAssets(), this.getDbNameInSystemDatabaseFolder());
		}
	}

	/**
	 * get database file name in system database folder.
	 * 
	 * @return
	 */
	protected String getDbNameInSystemDatabaseFolder() {
		return this.getDbNameInAssets();
	}

	/**
	 * get database file string in assets.
	 * 
	 * @return
	 */
	abstract protected String getDbNameInAssets();

	@Override
	protected String getDatabasePath() {
		return this.databaseFile.getAbsolutePath();
	}

	private void initDatabaseFile(Context context) {
		if (this.databaseFile == null) {
			File databaseFolder = this.getSystemDatabaseFolder(context, true);
			this.databaseFile = new File(databaseFolder, this.getDbNameInSystemDatabaseFolder());
		}
	}
}
