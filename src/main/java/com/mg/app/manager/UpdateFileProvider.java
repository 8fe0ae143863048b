/*
 * Plain FileProvider subclass that adds no behavior of its own.
 */
package com.mg.app.manager;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
