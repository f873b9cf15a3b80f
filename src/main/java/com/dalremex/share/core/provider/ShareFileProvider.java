/*
 * Subclasses FileProvider with no changes, giving it a distinct class name.
 */
package com.dalremex.share.core.provider;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {

    public ShareFileProvider() {
        super();
    }
}
