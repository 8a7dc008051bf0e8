/*
 * Builds headless Chrome drivers for the pool: create() sets the driver properties, starts a
 * ChromeDriver with --headless, bumps the shared counter and returns the driver, or rethrows the
 * failure.
 */
package com.brametix.core.webdriver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

@SuppressWarnings("deprecation")
public class ChromeDriverPoolFactory extends AbstractWebDriverPoolFactory {
    
    @Override
    public WebDriver create() throws Exception {
                
        webDriverSetup();
                
        ChromeOptions options = new ChromeOptions();
        options.addArguments("--headless");

        WebDriver driver = null; 
        try {
                
            // If the constructor throws, the exception goes on to the pool, so no null driver is
            // handed out.
            driver = new ChromeDriver(options);

            // Incremented only after the constructor returns, so failed launches are not counted.
            count++;
            System.out.println("##New Create WebDriver Instance : " + count);                
            
        } catch (Exception e) { 
            // If the constructor threw, driver is still null here, so quit() only runs when a
            // later step fails.
            if(driver != null) {
                driver.quit();
                driver = null;
            }                
            e.printStackTrace();
            throw e;
        }           
        return driver;
    } 
}
