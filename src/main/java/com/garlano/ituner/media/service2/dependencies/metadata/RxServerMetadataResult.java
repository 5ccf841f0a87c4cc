package com.garlano.ituner.media.service2.dependencies.metadata;

import androidx.annotation.Nullable;

import com.garlano.mytuner.dataprovider.api.APIResponse;

import java.util.Date;

/**
 * One answer of the metadata server and when it was asked; the metadata is null when the request
 * was not made or failed.
 */
public class RxServerMetadataResult {
    private final APIResponse.RadioMetadata apiMetadata;
    private final Date requestDate;

    /**
     * requestDate is set even when the request failed, so every answer keeps its timing.
     */
    public RxServerMetadataResult(@Nullable APIResponse.RadioMetadata apiMetadata, Date requestDate) {
        this.apiMetadata = apiMetadata;
        this.requestDate = requestDate;
    }

    @Nullable
    public APIResponse.RadioMetadata getApiMetadata() {
        return apiMetadata;
    }

    public Date getRequestDate() {
        return requestDate;
    }
}
