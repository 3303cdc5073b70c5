package com.dorvazo.kinside.platform.bean;

/**
 * The game's role; PlatformSenn's role calls take it and do nothing with it.
 */
public class KRoleInfo {
}
