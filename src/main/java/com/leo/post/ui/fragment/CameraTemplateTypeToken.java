/*
 * Carries the generic type OkJson<WorkTemplateResponse> at runtime so Gson can parse the camera
 * template asset into it.
 */
package com.leo.post.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.leo.network.model.OkJson;
import com.leo.network.response.WorkTemplateResponse;

final class CameraTemplateTypeToken extends TypeToken<OkJson<WorkTemplateResponse>> {

    final CameraTemplateMapper mapper;

    CameraTemplateTypeToken(CameraTemplateMapper mapper) {
        this.mapper = mapper;
    }
}
