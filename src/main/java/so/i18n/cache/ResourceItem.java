/*
 * A cached resource: the key it was really loaded from, its messages and its hash.
 */
package so.i18n.cache;

import java.util.Map;

public interface ResourceItem {

  public  ResourceKey getRealKey();
  public  Map<String, Object> getResource();
  public  byte[] getHash();

}
