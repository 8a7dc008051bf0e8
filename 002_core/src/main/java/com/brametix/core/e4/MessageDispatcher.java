/*
 * Process-wide holder for one MessageDispatcher, through which code reports errors, info and
 * status, asks yes/no questions and posts events. registerDispatcher replaces the held instance.
 * If getInstance runs before any registration, a logging fallback is installed and kept until a
 * real dispatcher is registered.
 */
package com.brametix.core.e4;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessageDispatcher {
	private static final Logger logger = LoggerFactory.getLogger(MessageDispatcher.class);
	private static MessageDispatcher instance = null;

	public static synchronized MessageDispatcher getInstance() {
		if (instance == null) {
			instance = new DummyDispatcher();
			logger.warn("Warning: no message Dispatcher registered; using a dummy (stdout) dispatcher");
		}
		return instance;
	}

	public static synchronized void registerDispatcher(MessageDispatcher dispatcher) {
		instance = dispatcher;
	}
		
	/**
	 * Fallback that writes notifications to the SLF4J logger. It cannot ask the user, has no
	 * context and drops events.
	 */
	static class DummyDispatcher extends MessageDispatcher {

		@Override
		public boolean getAnswer(String message) {
			// Callers that need an answer get this exception until a real dispatcher is
			// registered.
			throw new UnsupportedOperationException("No user-input code is registered to handle this method.");
		}

		@Override
		public void notifyError(String message) {
			logger.warn(message);
		}

		@Override
		public void notifyErrorStatus(String message) {
			logger.warn(message);

		}

		@Override
		public void notifyStatus(final String message) {
			logger.info(message);
		}

		@Override
		public void notifyInfo(String message) {
			logger.info(message);
		}
		
		@Override
		public IEclipseContext getContext() {
			return null;
		}

		@Override
		public void postEvent(final String eventTopic, final Object data)
		{}
	}

	public abstract void notifyError(String message);

	public abstract boolean getAnswer(String message);

	public abstract void notifyInfo(String message);
	public abstract void notifyStatus(String message);

	public abstract void notifyErrorStatus(String message);
	public abstract IEclipseContext getContext();
	public abstract void postEvent(final String eventTopic, final Object data);
	
}
