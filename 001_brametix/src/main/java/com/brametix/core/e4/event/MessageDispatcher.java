/*
 * Holds one process-wide dispatcher that the rest of the code uses to report errors, status and
 * info, and to ask yes/no questions. getInstance returns whatever is registered at the time of the
 * call. If nothing is registered yet, it first installs a DummyDispatcher that only logs.
 * registerDispatcher replaces the current instance, so calls made after it reach the new
 * dispatcher.
 */
package com.brametix.core.e4.event;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessageDispatcher
{
  private static final Logger logger = LoggerFactory.getLogger(MessageDispatcher.class);
  private static MessageDispatcher instance = null;
  
  public static synchronized MessageDispatcher getInstance()
  {
    if (instance == null)
    {
      instance = new DummyDispatcher();
      logger.warn("Warning: no message Dispatcher registered; using a dummy (stdout) dispatcher");
    }
    return instance;
  }
  
  /**
   * Passing null clears the holder, so the next getInstance installs a new dummy.
   */
  public static synchronized void registerDispatcher(MessageDispatcher dispatcher)
  {
    instance = dispatcher;
  }
  
  public abstract void notifyError(String message);
  
  public abstract void notifyStatus(String message);
  
  public abstract void notifyErrorStatus(String message);
  
  public abstract void notifyInfo(String message);
  
  public abstract boolean getAnswer(String message);
  
  /**
   * Sends errors to the log at warn level and status and info at info level. It cannot ask the
   * user anything, so getAnswer throws.
   */
  static class DummyDispatcher
    extends MessageDispatcher
  {
    public boolean getAnswer(String message)
    {
      throw new UnsupportedOperationException("No user-input code is registered to handle this method.");
    }
    
    public void notifyError(String message)
    {
      MessageDispatcher.logger.warn(message);
    }
    
    public void notifyErrorStatus(String message)
    {
      MessageDispatcher.logger.warn(message);
    }
    
    public void notifyStatus(String message)
    {
      MessageDispatcher.logger.info(message);
    }
    
    public void notifyInfo(String message)
    {
      MessageDispatcher.logger.info(message);
    }
  }
}
