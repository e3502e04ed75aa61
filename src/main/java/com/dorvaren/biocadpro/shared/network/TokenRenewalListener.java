/*
 * Callback that a subscriber implements to retry its work after a token renewal completes.
 */
package com.dorvaren.biocadpro.shared.network;

public interface TokenRenewalListener {
    void onTokenRenewalFinish();
}
