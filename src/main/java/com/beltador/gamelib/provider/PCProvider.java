package com.beltador.gamelib.provider;

import androidx.core.content.FileProvider;

/**
 * The SDK's own FileProvider (authority "<package>.dalremex.provider"), used to share files with
 * other apps.
 */
public class PCProvider extends FileProvider {
}
