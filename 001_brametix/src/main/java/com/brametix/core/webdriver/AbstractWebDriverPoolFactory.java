/*
 * Supplies WebDriver instances to a commons-pool2 pool. The Chrome subclass calls webDriverSetup()
 * to set the chromedriver system properties before it builds each driver. wrap() stores each
 * driver in a DefaultPooledObject, and destroyObject() quits the browser when the pool discards
 * it. A static counter is shared by every factory, and a static block silences several noisy
 * loggers once, when the class loads.
 */
package com.brametix.core.webdriver;

import com.brametix.core.service.FileManager;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.openqa.selenium.WebDriver;

public abstract class AbstractWebDriverPoolFactory extends BasePooledObjectFactory<WebDriver> {

    
    /**
     * Shared by all factory instances, and never decremented in destroyObject, so it counts
     * drivers created, not live ones.
     */
    protected static int count = 0;

    public void webDriverSetup() {
        String driverFilePath = "";
        try {
            driverFilePath = FileManager.getInstance().getChromeDriverFilePath();
        } catch(Exception e) {
            System.out.println("chromedriver path error! alt path load: " + e.getMessage());

            // The fallback path is relative to the working directory, for example
            // ext\chromedriver.exe on Windows.
            driverFilePath = "ext" + File.separator + "chromedriver.exe";
        }       
        // These are process-wide system properties, so each call overwrites them for every driver
        // created afterwards.
        System.setProperty("webdriver.chrome.driver", driverFilePath); 
        System.setProperty("webdriver.chrome.args", "--disable-logging"); 
        System.setProperty("webdriver.chrome.silentOutput", "true"); 

    }
    
    /* GetCount */
    public static int getObjectCount() {
        return count;
    }
    
    /* PooledObject */
    @Override
    public PooledObject<WebDriver> wrap(WebDriver webDriver) {
        return new DefaultPooledObject<WebDriver>(webDriver);
    }

    /* DestroyObject */
    @Override
    public void destroyObject(PooledObject<WebDriver> pooledObject) throws Exception {
        try {
            WebDriver driver = pooledObject.getObject();     
            if(driver != null) {   
                System.out.println("#### Destroy WebDriver.. ");
                driver.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs in finally so the base pool cleanup still happens when quit() throws; that
            // exception is only printed.
            super.destroyObject(pooledObject);
        }
    }
    /* Shut up Greedy Logging */
    private static final Logger[] pin = {
        Logger.getLogger("com.gargoylesoftware.htmlunit"),
        Logger.getLogger("org.apache.commons.httpclient"),
        Logger.getLogger("org.openqa.selenium.remote.ProtocolHandshake"),
        Logger.getLogger("org.openqa.selenium.remote.RemoteWebDriver")
    };
    static {            
        // Runs once at class load; keeping the loggers in a static array holds strong references,
        // so java.util.logging cannot drop them and lose the OFF level.
        for(Logger l : pin)
            l.setLevel(Level.OFF);
    }
}
