/*
 * Opens the app database through DaoMaster.OpenHelper. On a schema upgrade it passes all twelve
 * DAO classes to DbMigrationHelper.migrate.
 */
package com.leo.post.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.leo.post.model.BannerModelDao;
import com.leo.post.model.DaoMaster;
import com.leo.post.model.FiltterModelDao;
import com.leo.post.model.FontModelDao;
import com.leo.post.model.FrameModelDao;
import com.leo.post.model.LayoutModelDao;
import com.leo.post.model.MattModelDao;
import com.leo.post.model.MotionEffectModelDao;
import com.leo.post.model.StickerModelDao;
import com.leo.post.model.TemplateCategoryModelDao;
import com.leo.post.model.TemplateModelDao;
import com.leo.post.model.UserModelDao;
import com.leo.post.model.WorkItemModelDao;

public final class DbUpgradeHelper extends DaoMaster.OpenHelper {
    public DbUpgradeHelper(Context context, String str) {
        super(context, str);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        DbMigrationHelper.migrate(sQLiteDatabase, new Class[]{
           WorkItemModelDao.class,
           TemplateModelDao.class,
           FontModelDao.class,
           FiltterModelDao.class,
           LayoutModelDao.class,
           MattModelDao.class,
           BannerModelDao.class,
           FrameModelDao.class,
           UserModelDao.class,
           StickerModelDao.class,
           TemplateCategoryModelDao.class,
           MotionEffectModelDao.class
        });
    }
}
