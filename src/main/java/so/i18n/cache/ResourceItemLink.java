/*
 * Delegates every ResourceItem method to the wrapped parent item, so its real key, messages and
 * hash are always the parent's own.
 */
package so.i18n.cache;

import java.util.Map;

public class ResourceItemLink implements ResourceItem {

  final ResourceItem parent;
  
  public ResourceItemLink(ResourceItem parent) {
    this.parent = parent;    
  }

  @Override
  public byte[] getHash() {
    return parent.getHash();
  }

  @Override
  public ResourceKey getRealKey() {
    return parent.getRealKey();
  }

  @Override
  public Map<String, Object> getResource() {
    return parent.getResource();
  }
}
