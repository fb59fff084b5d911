package com.leo.network.request;

import com.leo.network.model.CategoryBean;
import com.leo.network.model.MatrialItemBean;
import com.leo.network.model.OkJson;
import com.leo.network.model.SentenceBody;
import com.leo.network.model.UserModel;
import com.leo.network.param.ModifyPasswordParam;
import com.leo.network.param.SentenceParam;
import com.leo.network.param.UpdateUserParam;
import com.leo.network.param.UploadParam;
import com.leo.network.response.BannerResponse;
import com.leo.network.response.EffectResponse;
import com.leo.network.response.EffectsResponse;
import com.leo.network.response.FontResponse;
import com.leo.network.response.FrameResponse;
import com.leo.network.response.LayoutResponse;
import com.leo.network.response.MaterialMoreResponse;
import com.leo.network.response.MaterialResponse;
import com.leo.network.response.MattResponse;
import com.leo.network.response.SentenceResponse;
import com.leo.network.response.SingleMaterialResponse;
import com.leo.network.response.StickerResponse;
import com.leo.network.response.TemplateResponse;
import com.leo.network.response.TextEffectResponse;
import com.leo.network.response.UpdateResponse;
import com.leo.network.response.UploadResponse;
import com.leo.network.response.WorkTemplateResponse;
import com.leo.network.response.WorksResponse;

import rx.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface PosttoServiceApi {

    /**
     * Looks up a single background material by id; it shares its path with the paged overload
     * below and differs only in its query and response type.
     */
    @GET("/material/background")
    Observable<OkJson<SingleMaterialResponse>> getMaterials(@HeaderMap Map<String, String>map, @Query("id")String id);

    /**
     * Both int queries are always sent, since primitives cannot be null.
     */
    @GET("/material/background")
    Observable<OkJson<MaterialResponse>> getMaterials(@HeaderMap Map<String, String>map, @Query("page_size")int pageSize,
                                                   @Query("page")int page);
    @GET("/home/banner")
    Observable<OkJson<BannerResponse>> getBanner(@HeaderMap Map<String, String>map);

    @POST("/sentence")
    Observable<OkJson<SentenceResponse>> getSentence(@HeaderMap Map<String, String>map, @Body SentenceParam sentenceParam);

    @GET("/editor")
    Observable<OkJson<EffectResponse>> getEffectInfo(@HeaderMap Map<String, String>map);

    @GET("/editor/layout")
    Observable<OkJson<LayoutResponse>> getLayouts(@HeaderMap Map<String, String>map);

    @GET("/editor/frame")
    Observable<OkJson<FrameResponse>> getFrames(@HeaderMap Map<String, String>map);

    @GET("/editor/sticker")
    Observable<OkJson<StickerResponse>> getStickers(@HeaderMap Map<String, String>map);

    @GET("/editor/font")
    Observable<OkJson<FontResponse>> getFonts(@HeaderMap Map<String, String>map);

    @GET("/editor/effect")
    Observable<OkJson<EffectsResponse>> getEffects(@HeaderMap Map<String, String>map);

    /**
     * Same path as getFrames, narrowed by an id query; Retrofit omits a null id, so the URL then
     * matches getFrames.
     */
    @GET("/editor/frame")
    Observable<OkJson<FrameResponse>> getFrame(@HeaderMap Map<String, String>map,@Query("id")String id);

    @GET("/editor/matting")
    Observable<OkJson<MattResponse>> getMatts(@HeaderMap Map<String, String>map,@Query("id")String id);

    @GET("/editor/matting")
    Observable<OkJson<MattResponse>> getMatts(@HeaderMap Map<String, String>map);

    @GET("/editor/template")
    Observable<OkJson<TemplateResponse>> getTemplates(@HeaderMap Map<String, String>map);
    /**
     * Takes no header map, so none of the caller-supplied headers are sent; encoded = true puts
     * the email into the URL unchanged, so the caller must encode it.
     */
    @POST("/user/password/reset")
    Observable<OkJson> resetPswd(@Query(value = "email", encoded = true) String str);
    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path, unlike
     * the absolute paths used elsewhere; the same holds for useInfo.
     */
    @POST("user")
    Observable<OkJson<UpdateResponse>> userModify(@HeaderMap Map<String, String>map, @Body UpdateUserParam updateUserParam, @Query("id")String id);

    @GET("user")
    @Headers({"x-leo-agent-platform: android"})
    Observable<OkJson<UserModel>> useInfo(@HeaderMap Map<String, String>map, @Query("id")String id );

    @GET
    Observable<OkJson<MaterialResponse>> getNextMaterials(@HeaderMap Map<String, String>map,@Url() String url);

    @GET
    Observable<OkJson<WorksResponse>> getNextWorks(@HeaderMap Map<String, String>map,@Url() String url);

    /**
     * Query map entries are appended to the given URL; the POST variant below sends a SentenceBody
     * instead.
     */
    @GET
    Observable<OkJson<MaterialMoreResponse>> getNextSentenceMaterialsByGet(@HeaderMap Map<String, String>map, @Url() String url, @QueryMap Map<String,String> body);

    @POST
    Observable<OkJson<MaterialMoreResponse>> getNextSentenceMaterialsByPost(@HeaderMap Map<String, String>map, @Body SentenceBody body, @Url() String url);


    /**
     * The id selects the user in the query, while the body carries the old and new passwords.
     */
    @POST("/user/password")
    Observable<OkJson<UserModel>> modifyPswd(@HeaderMap Map<String, String>map, @Query("id")String id,
                                                  @Body ModifyPasswordParam param);

    @POST("/api/v1/works")
    Observable<OkJson<UploadResponse>> postWorks(@HeaderMap Map<String, String>map, @Body UploadParam uploadParam);

    @GET("/api/v1/works")
    Observable<OkJson<WorksResponse>> getV1Works(@HeaderMap Map<String, String>map, @Query("page_size")int page_size);

    /**
     * Unversioned listing; an overload under /api/v1/works adds page and user_id.
     */
    @GET("/works")
    Observable<OkJson<WorksResponse>> getWorks(@HeaderMap Map<String, String>map,@Query("page_size")int page_size);

    @GET("/works/template")
    Observable<OkJson<WorksResponse>> getWorkTemplate(@HeaderMap Map<String, String>map);

    @GET("/template/categories")
    Observable<OkJson<WorkTemplateResponse>> getWorkCategories(@HeaderMap Map<String, String>map);

    @GET("/api/v1/template/categories")
    Observable<OkJson<WorkTemplateResponse>> getV1WorkCategories(@HeaderMap Map<String, String>map,@Query("full_screen")boolean fullScreen);

    @GET("/material/text_effect")
    Observable<OkJson<TextEffectResponse>> getTextEffect(@HeaderMap Map<String,String>map,@Query("id")String id);

    /**
     * Here the payload is a bare list rather than a response class.
     */
    @GET("/studio/categories")
    Observable<OkJson<List<CategoryBean>>> getCategories(@HeaderMap Map<String, String>map);

    @GET("/studio/category_materials")
    Observable<OkJson<List<MatrialItemBean>>> getCategoriesMaterials(@HeaderMap Map<String, String>map,
                                                                 @Query("id")String id);

    /**
     * Overloads getWorks by parameter count and targets the versioned path; a null userId is
     * dropped from the query.
     */
    @GET("/api/v1/works")
    Observable<OkJson<WorksResponse>> getWorks(@HeaderMap Map<String, String>map, @Query("page_size")int page_size,
                                              @Query("page")int page,@Query("user_id")String userId);

    /**
     * Deletes by the id query; the reply is parsed as WorksResponse.
     */
    @DELETE("/works")
    Observable<OkJson<WorksResponse>> deleteWorks(@HeaderMap Map<String, String> map,
                                                 @Query("id") String id);
}
