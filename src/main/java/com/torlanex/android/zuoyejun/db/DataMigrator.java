package com.torlanex.android.zuoyejun.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.torlanex.android.zuoyejun.daos.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级时保留数据: 旧表先复制到临时表, 按新结构重建后再把共有的列拷回来
 */
public class DataMigrator {

    private static DataMigrator instance;

    private DataMigrator() {

    }

    public synchronized static DataMigrator getInstance() {
        if (instance == null) {
            instance = new DataMigrator();
        }
        return instance;
    }

    public void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            String tempTableName = tableName + "_TEMP";
            boolean tableExists = isTableExists(db, tableName);

            if (tableExists) {
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTableName + "\"");
                db.execSQL("CREATE TABLE \"" + tempTableName + "\" AS SELECT * FROM \"" + tableName + "\"");
                db.execSQL("DROP TABLE \"" + tableName + "\"");
            }

            DaoMaster.createAllTables(db, true);

            if (tableExists) {
                List<String> oldColumns = getColumns(db, tempTableName);
                List<String> columns = new ArrayList<>();
                for (String column : daoConfig.allColumns) {
                    if (oldColumns.contains(column)) {
                        columns.add("\"" + column + "\"");
                    }
                }
                if (!columns.isEmpty()) {
                    String columnsStr = TextUtils.join(",", columns);
                    db.execSQL("INSERT INTO \"" + tableName + "\" (" + columnsStr + ") SELECT " + columnsStr
                            + " FROM \"" + tempTableName + "\"");
                }
                db.execSQL("DROP TABLE \"" + tempTableName + "\"");
            }
        }
    }

    private boolean isTableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private List<String> getColumns(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName + "\" LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

}
