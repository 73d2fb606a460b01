/*
 * greenDAO open helper that, after the parent's upgrade step, runs DataMigrator on AppPropertyDao
 * once for each schema version crossed.
 */
package com.torlanex.android.zuoyejun.db;

import android.content.Context;

import com.torlanex.android.zuoyejun.daos.AppPropertyDao;
import com.torlanex.android.zuoyejun.daos.DaoMaster;
import com.torlanex.android.zuoyejun.utils.Logger;

import org.greenrobot.greendao.database.Database;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    private boolean migrateOnUpgrade = true;

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        super.onUpgrade(db, oldVersion, newVersion);

        if (migrateOnUpgrade) {
            // Going from version 3 to 5 runs the loop twice; both passes log "3 to 5" and migrate
            // AppPropertyDao again. Equal versions run no pass.
            for(int i=oldVersion;i<newVersion;i++) {
                Logger.log("Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables data");
                DataMigrator.getInstance().migrate(db, AppPropertyDao.class);
            }
        }

    }

}
