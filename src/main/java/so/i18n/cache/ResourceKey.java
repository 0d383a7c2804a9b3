/*
 * Names a resource by a base name and the language, country and variant parts of a locale. equals
 * and hashCode use the four strings, while toString uses the stored Locale. getParent drops the
 * most specific non-empty part to give the next fallback key. toString builds the
 * underscore-joined name that the cache's prefix matching compares.
 */
package so.i18n.cache;

import java.util.Locale;

public class ResourceKey
{
  private String base;
  private String language;
  private String country;
  private String variant;
  /**
   * The setters for the three parts rebuild it, but setLocale replaces only this field, so
   * toString reads the new locale while equals and hashCode still read the old strings.
   */
  private Locale locale;
  
  /**
   *
   * @param base String
   * @param language String
   * @param country String
   * @param variant String
   */
  public ResourceKey(String base, String language, String country, String variant) {

  	 this.base = base;
  	 this.language = language;
  	 this.country = country;
  	 this.variant = variant;
  	 locale = new Locale(language, country, variant);
   }

  /**
   * l must be non-null; its three parts are copied, and Locale.ROOT gives three empty strings.
   */
  public ResourceKey(String base, Locale l) {

  	 this.base = base;
  	 this.language = l.getLanguage();
  	 this.country = l.getCountry();
  	 this.variant = l.getVariant();
  	 this.locale = l;
   }


  /**
   * @return the key with the most specific locale part removed, or null if the locale is already empty
   */
  public ResourceKey getParent() {


    // Clears one part per call: ("app", de_DE_X) gives de_DE, then de, then root, and a further
    // call on root returns null.
    String lng = language;
    String cnt = country;
    String var = variant;

    	if (var.length() > 0)
    	  var = "";

    	 else if (cnt.length() > 0)
    	   cnt = "";

    	 else if (lng.length() > 0)
    	   lng = "";

    	 else
    	     return null;

    	 return new ResourceKey(base, lng, cnt, var);

   }


   /**
    * @return String
    */
   public String getBase() {
       return base;
   }

   /*
    * @param base String
    */
   public void setBase(String base) {
       this.base = base;
   }

   /**
    * @return String
    */
   public String getCountry() {
       return country;
   }

   /**
    * @param country String
    */
   public void setCountry(String country) {
       this.country = country;
       locale = new Locale(language, country, variant);
   }

   /**
    * @return String
    */
   public String getLanguage() {
       return language;
   }

   /**
    * @param language String
    */
   public void setLanguage(String language) {
       this.language = language;
       locale = new Locale(language, country, variant);
   }

   /**
    * @return Locale
    */
   public Locale getLocale() {
       return locale;
   }

   /*
    * @param locale Locale
    */
   public void setLocale(Locale locale) {
       this.locale = locale;
   }

   /**
    * @return String
    */
   public String getVariant() {
       return variant;
   }

   /**
    * @param variant String
    */
   public void setVariant(String variant) {
       this.variant = variant;
       locale = new Locale(language, country, variant);
   }


   /**
    * XOR of the four string hashes; it agrees with equals because both read the same four fields.
    */
   @Override
public int hashCode() {

     int retval = base.hashCode();

     retval ^= language.hashCode();
     retval ^= country.hashCode();
     retval ^= variant.hashCode();

     return retval;
   }

   @Override
public boolean equals(Object o) {

     if (o instanceof ResourceKey) {

       ResourceKey other = (ResourceKey)o;

       return base.equals(other.base) &&
           language.equals(other.language) &&
           country.equals(other.country) &&
           variant.equals(other.variant);


     } else
       return false;
   }

  @Override
public String toString() {

    String s = locale.toString();

    // Locale.toString is empty when language and country are both empty even if a variant exists,
    // so the variant is added as "___" plus the variant. For example, it_IT gives "app_it_IT" and
    // the root locale gives "app".
    if (s.length() == 0 && variant.length()>0)
      s = "___" + variant;

    else if (s.length() > 0)
      s = "_" + s;

    return base + s;
  }


}
