/*
 * Empty FileProvider subclass; its distinct class name lets it be declared as a separate provider.
 */
package com.ad.paltform.provider;

import android.support.v4.content.FileProvider;

public class FkHmFileProvider extends FileProvider {
}
