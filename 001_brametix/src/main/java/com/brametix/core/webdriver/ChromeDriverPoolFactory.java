package com.brametix.core.webdriver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

@SuppressWarnings("deprecation")
public class ChromeDriverPoolFactory extends AbstractWebDriverPoolFactory {
    
    @Override
    public WebDriver create() throws Exception {
                
        // Setup runs on every create so the driver path properties are in place before the
        // ChromeDriver constructor reads them.
        webDriverSetup();
                
        ChromeOptions options = new ChromeOptions();
        options.addArguments("--headless");

        WebDriver driver = null; 
        try {
                
            // If the constructor throws, driver stays null, so the quit branch below never runs
            // and null is returned to the pool.
            driver = new ChromeDriver(options);

            // The counter moves only after construction succeeds.
            count++;
            System.out.println("##New Create WebDriver Instance : " + count);                
            
        } catch (Exception e) { 
            if(driver != null) {
                driver.quit();
                driver = null;
            }                
            e.printStackTrace();
        }           
        return driver;
    } 
}
