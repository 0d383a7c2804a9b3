/*
 * Gives subclasses a static reader that loads a list bundle class by name. The reader builds that
 * class through its no-argument constructor, even a non-public one, and calls its own protected
 * getContents to copy the key/value table.
 */
package so.i18n.locale.resources;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ListResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base bundle able to read the contents of another list bundle by reflection.
 */
public abstract class AbstractListResourceBundle extends ListResourceBundle {
    public final static Object[][] getContents(String className) {
        try {
            Class clazz = Class.forName(className);
            Constructor c = clazz.getDeclaredConstructor();
            // Opens a non-public constructor; because getContents is protected, the second
            // setAccessible call is needed as well.
            c.setAccessible(true);
            Object bundle = c.newInstance();
            // Finds only a getContents declared by the named class itself; an inherited one throws
            // NoSuchMethodException, so the result is null.
            Method m = clazz.getDeclaredMethod("getContents");
            m.setAccessible(true);
            return (Object[][]) m.invoke(bundle);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(AbstractListResourceBundle.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached after any caught failure, each logged at SEVERE, so callers receive null instead
        // of an exception.
        return null;
    }
}
