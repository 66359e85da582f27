/*
 * An empty FileProvider subclass that inherits all its behaviour under its own class name.
 */
package com.zalvaza.openadsdk.download;

import android.support.v4.content.FileProvider;

public class ZSFileProvider extends FileProvider {
    //这里不需要实现什么
}
