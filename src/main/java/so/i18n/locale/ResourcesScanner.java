/*
 * Locates the jar that holds this class and lists the locale suffixes of bundle files packed in it
 * under the package's resources and hack subfolders. The jar is opened once when the class is
 * initialized and is shared by both listing methods. Each listing method walks all of the jar's
 * entries and returns the codes it finds as a space-delimited string. Bundle loading does not read
 * the jar directly; it goes through the standard ResourceBundle lookup, using the package's
 * resources subpackage as the name prefix.
 */
package so.i18n.locale;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides service to scan internal bundles with resources.
 */
public class ResourcesScanner {
    /**
     * Any exception thrown while opening the jar ends class initialization with an
     * ExceptionInInitializerError.
     */
    static final JarFile jar = getJarFile();

    private static JarFile getJarFile() {
        URL resource = ResourcesScanner.class.getResource("ResourcesScanner.class");
        // For a class inside a jar the file part reads like
        // file:/dir/app.jar!/so/i18n/locale/ResourcesScanner.class. Without "!/" the index is -1
        // and substring throws, so this class must be loaded from a jar.
        String path = resource.getFile();
        // look for the jar separator `!/`
        int index = path.indexOf("!/");
        String snUrl = path.substring(0, index);
        if (snUrl.startsWith("file:")) {
            // jar file on the local file system
            int begin = path.indexOf(':');
            // Drops the "file:" scheme and decodes the URL escapes, such as %20 for a space, leaving
            // the local path before "!/".
            path = URI.create(path.substring(begin + 1, index)).getPath();
            try {
                return new JarFile(path);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        } else {
            // Jar URLs whose inner location is not a file: URL are opened through the connection,
            // which supplies the JarFile.
            try {
                JarURLConnection uc = (JarURLConnection) resource.openConnection();
                return uc.getJarFile();
            } catch (MalformedURLException ex) {
                throw new IllegalStateException(ex);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    static String getSupported(String base) {
        StringBuilder sb = new StringBuilder();
        String prefix = ResourcesScanner.class.getName().replace('.', '/');
        prefix = prefix.substring(0, prefix.lastIndexOf('/'));
        // Example: base CurrencyNames gives so/i18n/locale/resources/CurrencyNames_, so the entry
        // so/i18n/locale/resources/CurrencyNames_de_CH.class yields de_CH.
        prefix = prefix + "/resources/" + base + "_";
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry je = entries.nextElement();
            String name = je.getName();
            // Only compiled .class bundles are counted. The base bundle has no underscore suffix,
            // so it is not listed.
            if (name.endsWith(".class") && name.startsWith(prefix)) {
                String locale = name.substring(prefix.length(), name.length() - ".class".length());
                // Each code gets its own pair of spaces, the format ProviderHelper depends on for
                // its contains test.
                sb.append(" ").append(locale).append(" ");
            }
        }
        return sb.toString();
    }

    static ResourceBundle getBundle(String base, Locale loc) {
        String prefix = ResourcesScanner.class.getName();
        prefix = prefix.substring(0, prefix.lastIndexOf('.')) + ".resources.";
        prefix = prefix + base;
        try {
            // The standard lookup may return a bundle for a fallback locale, such as de for a
            // de_CH request, or the base bundle.
            ResourceBundle bundle = ResourceBundle.getBundle(prefix, loc);
            System.out.println("Returns " + bundle);
            return bundle;
        } catch (MissingResourceException ex) {
            // A missing bundle is logged and reported as null, which ProviderHelper treats as
            // nothing found.
            Logger.getLogger(ResourcesScanner.class.getName()).log(Level.SEVERE, null, ex);
            return null;
        }
    }

    static String getHackTextSupported(String base) {
        StringBuilder sb = new StringBuilder();
        String prefix = ResourcesScanner.class.getName().replace('.', '/');
        prefix = prefix.substring(0, prefix.lastIndexOf('/'));
        // Dots in base become path separators, so base a.b is matched under hack/a/b_.
        prefix = prefix + "/hack/" + base.replace('.', '/') + "_";
        Enumeration<JarEntry> entries = jar.entries();
        while (entries.hasMoreElements()) {
            JarEntry je = entries.nextElement();
            String name = je.getName();
            if (name.endsWith(".class") && name.startsWith(prefix)) {
                String locale = name.substring(prefix.length(), name.length() - ".class".length());
                sb.append(" ").append(locale).append(" ");
            } else if (name.endsWith(".properties") && name.startsWith(prefix)) {
                String locale = name.substring(prefix.length(), name.length() - ".properties".length());
                sb.append(" ").append(locale).append(" ");
            }
        }
        return sb.toString();
    }
    
}
