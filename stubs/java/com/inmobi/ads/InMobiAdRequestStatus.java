/* Stand-in for the InMobi ad SDK (see com.inmobi.sdk.InMobiSdk): the status of a failed banner load. */
package com.inmobi.ads;

/**
 * Carries no status code or message, unlike the InMobi SDK's class.
 */
public final class InMobiAdRequestStatus {
}
