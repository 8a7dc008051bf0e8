package com.brametix.core.webdriver;

import org.openqa.selenium.UnhandledAlertException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;

/**
 * Best-effort aliveness check, which makes the assumption that the
 * number of window handles for a driver is greater than 0 for a valid and alive driver.
 *
 */
public class DefaultDriverAlivenessChecker {

    public boolean isAlive(WebDriver driver) {

        // A driver with zero open windows counts as dead even if its session still exists.
        try {
            // Attempt to get window handles
            if (driver.getWindowHandles().size() > 0) {
                return true; // at least one window handle, driver is alive
            } else {
                return false; // no window handles, driver is dead
            }
        } catch (UnhandledAlertException ex) {
            // There is actually a modal dialog open, so WebDriver is obviously still alive
            return true;
        } catch (WebDriverException ex) {
            // Any other WebDriver failure, such as a lost session or unreachable browser, is taken
            // as dead.
            return false;
        }
    }

}
