/*
 * Gives static access to the event broker for code outside injection, through one cached OSGi
 * service context for this bundle. getEventBroker throws IllegalStateException when no broker is
 * available. So sendEvent (synchronous delivery) and postEvent (asynchronous) either reach a
 * broker or throw.
 */
package com.brametix.core.e4;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.framework.FrameworkUtil;

public class EventBrokerUtil {

	   // One service context for this bundle, made on first use and kept, since each one registers a bundle listener.
	   private static IEclipseContext clientContext;
	  
	   public static synchronized IEventBroker getEventBroker()
	   {
	      if (clientContext == null)
	         clientContext = EclipseContextFactory.getServiceContext(FrameworkUtil.getBundle(EventBrokerUtil.class).getBundleContext());
	      // The broker itself is fetched from the context on each call and is not cached.
	      IEventBroker clientEventBroker = clientContext.get(IEventBroker.class);
	      if(clientEventBroker != null)
	      {
	         return clientEventBroker;
	      }
	      throw new IllegalStateException("IEventBroker could not be found.");
	   }
	   
	   public static void sendEvent(final String topic, final Object data)
	   {
	      IEventBroker clientEventBroker = getEventBroker();
	      if(clientEventBroker != null)
	      {
	         clientEventBroker.send(topic, data);
	      }
	   }

	
	   public static void postEvent(final String topic, final Object data)
	   {
	      IEventBroker clientEventBroker = getEventBroker();
	      if(clientEventBroker != null)
	      {
	         clientEventBroker.post(topic, data);
	      }
	   }
}
