/*
 * Rejects a result only when it has API metadata whose noMetadataAvailable flag is true; results
 * with no API metadata pass, and the result itself must not be null.
 */
package com.garlano.ituner.media.service2.dependencies.metadata;

import io.reactivex.functions.Predicate;

public final class ValidMetadataPredicate implements Predicate<RxServerMetadataResult> {
    public static final ValidMetadataPredicate INSTANCE = new ValidMetadataPredicate();

    @Override
    public boolean test(RxServerMetadataResult result) {
        return result.getApiMetadata() == null || !result.getApiMetadata().noMetadataAvailable;
    }
}
