/*
 * Callback that receives the id of the device picked in the site step.
 */
package com.dorvaren.biocadpro.user.fingerprint;

interface DeviceIdListener {
  void onDeviceIdSelected(final int id);
}
