package com.almeza.model2;

/**
 * The app-version state LoginActivity publishes in AppData.versionInfo.
 */
public class VersionInfo {
}
