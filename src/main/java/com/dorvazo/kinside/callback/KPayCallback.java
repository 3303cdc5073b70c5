package com.dorvazo.kinside.callback;

/**
 * Handed to the platform with a payment; PlatformSenn reports through the recharge listener instead.
 */
public interface KPayCallback {
}
