/*
 * Holds one DAO for each of twelve entity types and ties them all to a single database connection.
 * The constructor takes each DAO's shared configuration from the given map, copies it, gives the
 * copy the requested identity scope, builds the DAO on that copy with this session as owner, and
 * finally registers each DAO under its entity class. Callers then get DAOs through the getters,
 * and clear() empties every copy's identity scope at once. Because each config is a copy, several
 * sessions built from the same map keep separate caches.
 */
package com.leo.post.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each table's configuration; they hold the identity scopes that clear()
     * empties.
     */
    private final DaoConfig workItemModelDaoConfig;
    private final DaoConfig bannerModelDaoConfig;
    private final DaoConfig userModelDaoConfig;
    private final DaoConfig frameModelDaoConfig;
    private final DaoConfig filtterModelDaoConfig;
    private final DaoConfig fontModelDaoConfig;
    private final DaoConfig templateModelDaoConfig;
    private final DaoConfig motionEffectModelDaoConfig;
    private final DaoConfig stickerModelDaoConfig;
    private final DaoConfig mattModelDaoConfig;
    private final DaoConfig layoutModelDaoConfig;
    private final DaoConfig templateCategoryModelDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and returned unchanged by the getters.
     */
    private final WorkItemModelDao workItemModelDao;
    private final BannerModelDao bannerModelDao;
    private final UserModelDao userModelDao;
    private final FrameModelDao frameModelDao;
    private final FiltterModelDao filtterModelDao;
    private final FontModelDao fontModelDao;
    private final TemplateModelDao templateModelDao;
    private final MotionEffectModelDao motionEffectModelDao;
    private final StickerModelDao stickerModelDao;
    private final MattModelDao mattModelDao;
    private final LayoutModelDao layoutModelDao;
    private final TemplateCategoryModelDao templateCategoryModelDao;

    /**
     * The map must hold an entry for every one of the twelve DAO classes used below; a missing
     * entry makes get return null and the following clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType identityScope, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // Hands the connection to the base session before any DAO is created.
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's copy and leaves the
        // map's entry untouched for any other session built from the same map.
        workItemModelDaoConfig = daoConfigMap.get(WorkItemModelDao.class).clone();
        // The same identity scope type is applied to all twelve configs, so every entity type is
        // cached the same way within one session.
        workItemModelDaoConfig.initIdentityScope(identityScope);

        bannerModelDaoConfig = daoConfigMap.get(BannerModelDao.class).clone();
        bannerModelDaoConfig.initIdentityScope(identityScope);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(identityScope);

        frameModelDaoConfig = daoConfigMap.get(FrameModelDao.class).clone();
        frameModelDaoConfig.initIdentityScope(identityScope);

        filtterModelDaoConfig = daoConfigMap.get(FiltterModelDao.class).clone();
        filtterModelDaoConfig.initIdentityScope(identityScope);

        fontModelDaoConfig = daoConfigMap.get(FontModelDao.class).clone();
        fontModelDaoConfig.initIdentityScope(identityScope);

        templateModelDaoConfig = daoConfigMap.get(TemplateModelDao.class).clone();
        templateModelDaoConfig.initIdentityScope(identityScope);

        motionEffectModelDaoConfig = daoConfigMap.get(MotionEffectModelDao.class).clone();
        motionEffectModelDaoConfig.initIdentityScope(identityScope);

        stickerModelDaoConfig = daoConfigMap.get(StickerModelDao.class).clone();
        stickerModelDaoConfig.initIdentityScope(identityScope);

        mattModelDaoConfig = daoConfigMap.get(MattModelDao.class).clone();
        mattModelDaoConfig.initIdentityScope(identityScope);

        layoutModelDaoConfig = daoConfigMap.get(LayoutModelDao.class).clone();
        layoutModelDaoConfig.initIdentityScope(identityScope);

        templateCategoryModelDaoConfig = daoConfigMap.get(TemplateCategoryModelDao.class).clone();
        templateCategoryModelDaoConfig.initIdentityScope(identityScope);

        // Each DAO is created only after its config has its identity scope, and receives both that
        // prepared config and this session.
        workItemModelDao = new WorkItemModelDao(workItemModelDaoConfig, this);
        bannerModelDao = new BannerModelDao(bannerModelDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);
        frameModelDao = new FrameModelDao(frameModelDaoConfig, this);
        filtterModelDao = new FiltterModelDao(filtterModelDaoConfig, this);
        fontModelDao = new FontModelDao(fontModelDaoConfig, this);
        templateModelDao = new TemplateModelDao(templateModelDaoConfig, this);
        motionEffectModelDao = new MotionEffectModelDao(motionEffectModelDaoConfig, this);
        stickerModelDao = new StickerModelDao(stickerModelDaoConfig, this);
        mattModelDao = new MattModelDao(mattModelDaoConfig, this);
        layoutModelDao = new LayoutModelDao(layoutModelDaoConfig, this);
        templateCategoryModelDao = new TemplateCategoryModelDao(templateCategoryModelDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic methods
        // can find the right DAO from an entity's class.
        registerDao(WorkItemModel.class, workItemModelDao);
        registerDao(BannerModel.class, bannerModelDao);
        registerDao(UserModel.class, userModelDao);
        registerDao(FrameModel.class, frameModelDao);
        registerDao(FiltterModel.class, filtterModelDao);
        registerDao(FontModel.class, fontModelDao);
        registerDao(TemplateModel.class, templateModelDao);
        registerDao(MotionEffectModel.class, motionEffectModelDao);
        registerDao(StickerModel.class, stickerModelDao);
        registerDao(MattModel.class, mattModelDao);
        registerDao(LayoutModel.class, layoutModelDao);
        registerDao(TemplateCategoryModel.class, templateCategoryModelDao);
    }

    /**
     * Empties the identity scope of every config, so later loads read from the database instead of
     * returning cached entity objects; stored rows are not affected.
     */
    public void clear() {
        workItemModelDaoConfig.clearIdentityScope();
        bannerModelDaoConfig.clearIdentityScope();
        userModelDaoConfig.clearIdentityScope();
        frameModelDaoConfig.clearIdentityScope();
        filtterModelDaoConfig.clearIdentityScope();
        fontModelDaoConfig.clearIdentityScope();
        templateModelDaoConfig.clearIdentityScope();
        motionEffectModelDaoConfig.clearIdentityScope();
        stickerModelDaoConfig.clearIdentityScope();
        mattModelDaoConfig.clearIdentityScope();
        layoutModelDaoConfig.clearIdentityScope();
        templateCategoryModelDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the instance built in the constructor, so repeated calls give the same
     * DAO for the session's lifetime.
     */
    public WorkItemModelDao getWorkItemModelDao() {
        return workItemModelDao;
    }

    public BannerModelDao getBannerModelDao() {
        return bannerModelDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

    public FrameModelDao getFrameModelDao() {
        return frameModelDao;
    }

    public FiltterModelDao getFiltterModelDao() {
        return filtterModelDao;
    }

    public FontModelDao getFontModelDao() {
        return fontModelDao;
    }

    public TemplateModelDao getTemplateModelDao() {
        return templateModelDao;
    }

    public MotionEffectModelDao getMotionEffectModelDao() {
        return motionEffectModelDao;
    }

    public StickerModelDao getStickerModelDao() {
        return stickerModelDao;
    }

    public MattModelDao getMattModelDao() {
        return mattModelDao;
    }

    public LayoutModelDao getLayoutModelDao() {
        return layoutModelDao;
    }

    public TemplateCategoryModelDao getTemplateCategoryModelDao() {
        return templateCategoryModelDao;
    }

}
