package so.util.jndi.prop;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Reads settings from the system properties, or from the JNDI environment where none is set.
 */
public final class SysPropUtil {

	private SysPropUtil(){
	}

	/**
	 * The system property of that name; where none is set, the entry "java:comp/env/NAME" when a
	 * naming context answers; else null.
	 */
	public static String getPropertyDef(String name){
		String value = System.getProperty(name);
		if(value != null)
			return value;
		try{
			// Where no naming context is configured, the lookup ends in NamingException and null.
			Object o = new InitialContext().lookup("java:comp/env/" + name);
			return o != null ? o.toString() : null;
		}catch(NamingException ex){
			// Logged at FINEST because an absent entry is an expected outcome.
			Logger.getLogger(SysPropUtil.class.getName()).log(Level.FINEST, null, ex);
			return null;
		}
	}
}
