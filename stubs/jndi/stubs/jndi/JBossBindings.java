/*
 * Stand-in for JBoss's JNDI bindings of security domains: java:jboss/jaas/<domain> (its
 * AuthenticationManager), .../<domain>/authorizationMgr and .../<domain>/jsse. A flat in-memory
 * name space, so that one name can be both an object and the parent of others, as in JBoss.
 * Selected with java.naming.factory.initial=stubs.jndi.JBossBindings; the host binds with bind.
 */
package stubs.jndi;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Initial context factory over a map of names to objects; lookups only.
 */
public class JBossBindings implements InitialContextFactory {

	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	/** Binds a value under a full name, as the host does when it deploys a security domain. */
	public static void bind(String name, Object value) {
		BINDINGS.put(name, value);
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					if ("lookup".equals(method.getName())) {
						Object value = BINDINGS.get(String.valueOf(args[0]));
						if (value == null) {
							throw new NameNotFoundException(args[0] + " is not bound");
						}
						return value;
					}
					if ("close".equals(method.getName())) {
						return null;
					}
					throw new OperationNotSupportedException(method.getName());
				});
	}
}
