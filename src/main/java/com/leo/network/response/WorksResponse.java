/*
 * Pairs a "works" list of WorkItemBean with a "next" Next object, the same layout MaterialResponse
 * uses.
 */
package com.leo.network.response;

import com.google.gson.annotations.SerializedName;
import com.leo.network.model.Next;
import com.leo.network.model.WorkItemBean;

import java.util.List;

public class WorksResponse {
    @SerializedName("works")
    public List<WorkItemBean> works;

    @SerializedName("next")
    public Next next;
}
