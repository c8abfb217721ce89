package tech.seltabex;

import androidx.core.content.FileProvider;

/**
 * The app's own file provider class.
 * */
public class NbCoreFileProvider extends FileProvider {
}
