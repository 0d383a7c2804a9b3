/*
 * Stand-in for the JDK 7/8 internal class sun.util.EmptyListResourceBundle, which JDK 9 and later
 * lack. It is packaged in a jar of its own and loaded into java.base with
 * --patch-module java.base=<that jar> --add-exports java.base/sun.util=ALL-UNNAMED.
 */
package sun.util;

import java.util.ListResourceBundle;

/**
 * A list bundle with no entries, so every lookup falls through to the parent bundles.
 */
public class EmptyListResourceBundle extends ListResourceBundle {

    @Override
    protected final Object[][] getContents() {
        return new Object[0][];
    }
}
